package de.selririx;

/**
 * Integer IDs for the app's drawable resources, produced by the Android resource tooling rather
 * than written by hand, so edits here are lost on the next build. Each value has three parts: the
 * top byte 0x7f is the app's own package, the next byte 0x02 marks the drawable type, and the low
 * 16 bits are the entry index. Entries are numbered in alphabetical order of name, so adding,
 * removing or renaming one drawable changes the ID of every drawable that sorts after it. Because
 * of that, an ID must never be saved to preferences, a database or the network; store the name
 * instead and look it up again. The fields are static final int constants, so javac copies their
 * values into every class that uses them. A class compiled against an older copy keeps the old
 * numbers until it is recompiled too.
 */
public final class R$drawable {
	/**
	 * Entry index 0 is the lowest ID in this type. The first name in alphabetical order gets it.
	 */
	public static final int action_button_white = 0x7f020000;
	public static final int action_button_white_disable = 0x7f020001;
	public static final int action_button_white_normal = 0x7f020002;
	public static final int action_button_white_pressed = 0x7f020003;
	public static final int actionbar_back = 0x7f020004;
	public static final int actionbar_bg = 0x7f020005;
	public static final int actionbar_more = 0x7f020006;
	public static final int actionbar_transparent_btn_bg = 0x7f020007;
	public static final int actionbar_transparent_press = 0x7f020008;
	public static final int actionbar_trash = 0x7f020009;
	public static final int actionbar_x_black = 0x7f02000a;
	public static final int add_contacts = 0x7f02000b;
	public static final int aquarius = 0x7f02000c;
	public static final int aries = 0x7f02000d;
	/**
	 * Each field name must match the resource file name exactly as it is spelled. Renaming one
	 * means renaming the file and every Java and XML reference. It can also move the entry to a
	 * new alphabetical position, which renumbers the drawables that follow.
	 */
	public static final int arraw_down_middle = 0x7f02000e;
	public static final int arraw_up_right = 0x7f02000f;
	public static final int arrow_orange = 0x7f020010;
	public static final int arrow_right = 0x7f020011;
	public static final int arrow_white = 0x7f020012;
	public static final int audio_left_play = 0x7f020013;
	public static final int audio_right_play = 0x7f020014;
	public static final int auditing_bg = 0x7f020015;
	public static final int author_default = 0x7f020016;
	public static final int bg_tow_line_sep = 0x7f020017;
	public static final int buttom_black_border = 0x7f020018;
	public static final int button_ok = 0x7f020019;
	public static final int button_verify_code_forgetpwd_selector = 0x7f02001a;
	public static final int button_verify_code_selector = 0x7f02001b;
	public static final int button_yellow_border = 0x7f02001c;
	public static final int button_yellow_light_border = 0x7f02001d;
	public static final int button_yellow_normal_bg = 0x7f02001e;
	public static final int button_yellow_selected_bg = 0x7f02001f;
	public static final int button_yellow_selector = 0x7f020020;
	public static final int camera_while = 0x7f020021;
	public static final int cancer = 0x7f020022;
	public static final int capricorn = 0x7f020023;
	public static final int chat_header_go = 0x7f020024;
	public static final int chat_icon = 0x7f020025;
	public static final int chat_item_alohi = 0x7f020026;
	public static final int chat_no_result = 0x7f020027;
	public static final int chat_orange = 0x7f020028;
	public static final int chat_right_arrow = 0x7f020029;
	public static final int chat_white = 0x7f02002a;
	public static final int checked_icon = 0x7f02002b;
	public static final int circle = 0x7f02002c;
	public static final int circle_avatar_bg = 0x7f02002d;
	public static final int circle_avatar_grey_bg = 0x7f02002e;
	public static final int crown = 0x7f02002f;
	public static final int crown_disable = 0x7f020030;
	public static final int crown_enable = 0x7f020031;
	public static final int customized_login_sign = 0x7f020032;
	public static final int daily_spank_btn_bg = 0x7f020033;
	public static final int default_color = 0x7f020034;
	public static final int del_btn_nor = 0x7f020035;
	public static final int denied_bg = 0x7f020036;
	public static final int dialog_bg = 0x7f020037;
	public static final int dialog_bg_round = 0x7f020038;
	public static final int dialog_btn_bg = 0x7f020039;
	public static final int dialog_btn_layout_bg = 0x7f02003a;
	public static final int dialog_btn_seperator = 0x7f02003b;
	public static final int dialog_capture = 0x7f02003c;
	public static final int dialog_gallery = 0x7f02003d;
	public static final int dialog_schoolfilter_img = 0x7f02003e;
	public static final int dialog_unstar_img = 0x7f02003f;
	public static final int dividing_orange = 0x7f020040;
	public static final int drop_down_with_top_shadow = 0x7f020041;
	public static final int duicuo_cuo = 0x7f020042;
	public static final int duicuo_dui = 0x7f020043;
	public static final int edit = 0x7f020044;
	public static final int edittext_bottom_bg = 0x7f020045;
	public static final int editview_bg = 0x7f020046;
	public static final int editview_bg_normal = 0x7f020047;
	public static final int editview_bg_pressed = 0x7f020048;
	/**
	 * This block of 40 emoji_ entries runs from 0x7f020049 to 0x7f020070 without gaps. The
	 * suffixes sort as text, not as numbers. A new emoji_ name with a shorter or longer suffix can
	 * land inside the block and shift every entry after it.
	 */
	public static final int emoji_1f44c = 0x7f020049;
	public static final int emoji_1f44d = 0x7f02004a;
	public static final int emoji_1f44e = 0x7f02004b;
	public static final int emoji_1f47b = 0x7f02004c;
	public static final int emoji_1f47f = 0x7f02004d;
	public static final int emoji_1f48b = 0x7f02004e;
	public static final int emoji_1f494 = 0x7f02004f;
	public static final int emoji_1f601 = 0x7f020050;
	public static final int emoji_1f602 = 0x7f020051;
	public static final int emoji_1f604 = 0x7f020052;
	public static final int emoji_1f606 = 0x7f020053;
	public static final int emoji_1f609 = 0x7f020054;
	public static final int emoji_1f60a = 0x7f020055;
	public static final int emoji_1f60b = 0x7f020056;
	public static final int emoji_1f60c = 0x7f020057;
	public static final int emoji_1f60d = 0x7f020058;
	public static final int emoji_1f60e = 0x7f020059;
	public static final int emoji_1f60f = 0x7f02005a;
	public static final int emoji_1f612 = 0x7f02005b;
	public static final int emoji_1f613 = 0x7f02005c;
	public static final int emoji_1f614 = 0x7f02005d;
	public static final int emoji_1f618 = 0x7f02005e;
	public static final int emoji_1f61d = 0x7f02005f;
	public static final int emoji_1f621 = 0x7f020060;
	public static final int emoji_1f622 = 0x7f020061;
	public static final int emoji_1f62a = 0x7f020062;
	public static final int emoji_1f62b = 0x7f020063;
	public static final int emoji_1f62d = 0x7f020064;
	public static final int emoji_1f630 = 0x7f020065;
	public static final int emoji_1f631 = 0x7f020066;
	public static final int emoji_1f632 = 0x7f020067;
	public static final int emoji_1f633 = 0x7f020068;
	public static final int emoji_1f637 = 0x7f020069;
	public static final int emoji_1f648 = 0x7f02006a;
	public static final int emoji_1f649 = 0x7f02006b;
	public static final int emoji_1f64a = 0x7f02006c;
	public static final int emoji_1f64f = 0x7f02006d;
	public static final int emoji_270c = 0x7f02006e;
	public static final int emoji_2728 = 0x7f02006f;
	public static final int emoji_2764 = 0x7f020070;
	public static final int emoji_btn_bg = 0x7f020071;
	public static final int emoji_button = 0x7f020072;
	public static final int emoji_button_n = 0x7f020073;
	public static final int emoji_button_p = 0x7f020074;
	public static final int emoji_input_emoji = 0x7f020075;
	public static final int feedmore_more = 0x7f020076;
	public static final int feedmore_qq_friend = 0x7f020077;
	public static final int feedmore_qq_friend_disable = 0x7f020078;
	public static final int feedmore_qq_friend_n = 0x7f020079;
	public static final int feedmore_qzone = 0x7f02007a;
	public static final int feedmore_qzone_disable = 0x7f02007b;
	public static final int feedmore_qzone_n = 0x7f02007c;
	public static final int feedmore_sina_wiebo = 0x7f02007d;
	public static final int feedmore_sina_wiebo_disable = 0x7f02007e;
	public static final int feedmore_sina_wiebo_n = 0x7f02007f;
	public static final int feedmore_wechat = 0x7f020080;
	public static final int feedmore_wechat_disable = 0x7f020081;
	public static final int feedmore_wechat_friends = 0x7f020082;
	public static final int feedmore_wechat_friends_disable = 0x7f020083;
	public static final int feedmore_wechat_friends_n = 0x7f020084;
	public static final int feedmore_wechat_n = 0x7f020085;
	public static final int filter_mosaic = 0x7f020086;
	public static final int follow_eachother_white = 0x7f020087;
	public static final int follow_orange = 0x7f020088;
	public static final int follow_white = 0x7f020089;
	public static final int followed = 0x7f02008a;
	public static final int followed_white = 0x7f02008b;
	public static final int followers_tip = 0x7f02008c;
	public static final int following_tip = 0x7f02008d;
	public static final int fragment_register_account_edit_top_bg = 0x7f02008e;
	public static final int fragment_register_normal = 0x7f02008f;
	public static final int gemini = 0x7f020090;
	/**
	 * The loading frames are numbered 1 to 3 with no padding. That order holds only while there
	 * are fewer than ten frames. A tenth frame named with "10" would sort between 1 and 2.
	 */
	public static final int gif_loading_cloud_1 = 0x7f020091;
	public static final int gif_loading_cloud_2 = 0x7f020092;
	public static final int gif_loading_cloud_3 = 0x7f020093;
	public static final int gif_register_frame1 = 0x7f020094;
	public static final int gif_register_frame2 = 0x7f020095;
	public static final int gif_register_frame3 = 0x7f020096;
	public static final int gif_wuya_loading_1 = 0x7f020097;
	public static final int gif_wuya_loading_2 = 0x7f020098;
	public static final int guide_button = 0x7f020099;
	public static final int guide_chat_tip = 0x7f02009a;
	public static final int guide_circle_bg = 0x7f02009b;
	public static final int guide_message_tip = 0x7f02009c;
	public static final int guide_message_whisper_tip = 0x7f02009d;
	public static final int guide_message_whisper_title = 0x7f02009e;
	public static final int guide_profile_author_image = 0x7f02009f;
	public static final int guide_profile_author_tip = 0x7f0200a0;
	public static final int guide_profile_take_photo_tip = 0x7f0200a1;
	public static final int guide_timeline_tip = 0x7f0200a2;
	/**
	 * The three upload frames get consecutive IDs 0x7f0200a3 to 0x7f0200a5. The same caution about
	 * offset arithmetic applies as for the volume levels.
	 */
	public static final int guide_upload_image_1 = 0x7f0200a3;
	public static final int guide_upload_image_2 = 0x7f0200a4;
	public static final int guide_upload_image_3 = 0x7f0200a5;
	public static final int hide_icon = 0x7f0200a6;
	public static final int holo_edit_style_bg = 0x7f0200a7;
	public static final int home_item_follow = 0x7f0200a8;
	public static final int home_like_icon = 0x7f0200a9;
	public static final int home_like_icon_selected = 0x7f0200aa;
	public static final int home_navigation_inbox = 0x7f0200ab;
	public static final int home_navigation_inbox_activated = 0x7f0200ac;
	public static final int home_navigation_inbox_normal = 0x7f0200ad;
	public static final int home_navigation_profile = 0x7f0200ae;
	public static final int home_navigation_profile_activated = 0x7f0200af;
	public static final int home_navigation_profile_normal = 0x7f0200b0;
	public static final int home_navigation_timeline = 0x7f0200b1;
	public static final int home_navigation_timeline_activated = 0x7f0200b2;
	public static final int home_navigation_timeline_normal = 0x7f0200b3;
	/**
	 * Worked example: 0x7f0200b4 splits into package 0x7f, type 0x02 and entry 0x00b4, which is
	 * 180. This is the 181st name in alphabetical order.
	 */
	public static final int ic_error = 0x7f0200b4;
	public static final int icon_clear = 0x7f0200b5;
	public static final int icon_comment_gray = 0x7f0200b6;
	public static final int icon_discover_tip = 0x7f0200b7;
	public static final int image_mark = 0x7f0200b8;
	public static final int image_mark_bg = 0x7f0200b9;
	public static final int image_mark_bg_gray = 0x7f0200ba;
	public static final int inbox_add_image = 0x7f0200bb;
	public static final int inbox_enter = 0x7f0200bc;
	public static final int inbox_enter_d = 0x7f0200bd;
	public static final int inbox_enter_n = 0x7f0200be;
	public static final int indicator_weather_normal = 0x7f0200bf;
	public static final int indicator_weather_selected = 0x7f0200c0;
	public static final int info_whtie = 0x7f0200c1;
	public static final int input_clear = 0x7f0200c2;
	public static final int input_editview_bg = 0x7f0200c3;
	public static final int item_bottom_line_gray = 0x7f0200c4;
	public static final int keyboard_button = 0x7f0200c5;
	public static final int left_arr_msg_bg = 0x7f0200c6;
	public static final int left_arr_msg_bg_body = 0x7f0200c7;
	public static final int leo = 0x7f0200c8;
	public static final int libra = 0x7f0200c9;
	public static final int list_item = 0x7f0200ca;
	public static final int list_item_bg_small_padding = 0x7f0200cb;
	public static final int list_item_bg_small_padding_normal = 0x7f0200cc;
	public static final int list_item_line_n = 0x7f0200cd;
	public static final int list_item_no_sep = 0x7f0200ce;
	public static final int list_item_normal_pressed = 0x7f0200cf;
	public static final int list_item_profile_edit = 0x7f0200d0;
	public static final int list_item_unread_normal_bg = 0x7f0200d1;
	public static final int list_item_white_bg = 0x7f0200d2;
	public static final int loading_image = 0x7f0200d3;
	public static final int loading_inner = 0x7f0200d4;
	public static final int loading_outer = 0x7f0200d5;
	public static final int message_no_result = 0x7f0200d6;
	public static final int more_middle_icon = 0x7f0200d7;
	public static final int multiple_take_photo = 0x7f0200d8;
	public static final int navigation_tab_bg = 0x7f0200d9;
	public static final int no_result = 0x7f0200da;
	public static final int orange_shader = 0x7f0200db;
	public static final int orca_emoji_tab_background = 0x7f0200dc;
	public static final int overlay_view_bg = 0x7f0200dd;
	public static final int photo_dir_bg = 0x7f0200de;
	public static final int photo_fav = 0x7f0200df;
	public static final int photo_fav_while = 0x7f0200e0;
	public static final int photo_faved = 0x7f0200e1;
	public static final int photo_message = 0x7f0200e2;
	public static final int photo_more = 0x7f0200e3;
	public static final int photo_preview_loading = 0x7f0200e4;
	public static final int pictrues_select = 0x7f0200e5;
	public static final int pictrues_select_round = 0x7f0200e6;
	public static final int picture_normal = 0x7f0200e7;
	public static final int picture_selected = 0x7f0200e8;
	public static final int pisces = 0x7f0200e9;
	public static final int pop_yellow = 0x7f0200ea;
	public static final int pop_yellow_empty = 0x7f0200eb;
	public static final int popup_bg = 0x7f0200ec;
	public static final int profile_add_image = 0x7f0200ed;
	public static final int profile_add_image_n = 0x7f0200ee;
	public static final int profile_add_image_p = 0x7f0200ef;
	public static final int profile_address = 0x7f0200f0;
	public static final int profile_constellation = 0x7f0200f1;
	public static final int profile_divider = 0x7f0200f2;
	public static final int profile_hobby = 0x7f0200f3;
	public static final int profile_intent_multiple = 0x7f0200f4;
	public static final int profile_sp = 0x7f0200f5;
	public static final int profile_to_message = 0x7f0200f6;
	public static final int profile_wuya = 0x7f0200f7;
	public static final int progressbar = 0x7f0200f8;
	public static final int publisher_submit_cancel = 0x7f0200f9;
	public static final int publisher_submit_cancel_normal = 0x7f0200fa;
	public static final int publisher_submit_cancel_pressed = 0x7f0200fb;
	public static final int pulltorefresh_down_arrow = 0x7f0200fc;
	public static final int push_icon = 0x7f0200fd;
	public static final int quit_icon = 0x7f0200fe;
	public static final int record_button = 0x7f0200ff;
	public static final int record_button_bg = 0x7f020100;
	public static final int record_button_bg_normal = 0x7f020101;
	public static final int record_cancel_button_bg = 0x7f020102;
	public static final int record_layout_bg = 0x7f020103;
	/**
	 * Numbered frames sort ahead of the record_left_animation entry that shares their prefix,
	 * because digits sort before letters. The right-side entries from 0x7f020108 follow the same
	 * pattern.
	 */
	public static final int record_left_01 = 0x7f020104;
	public static final int record_left_02 = 0x7f020105;
	public static final int record_left_03 = 0x7f020106;
	public static final int record_left_animation = 0x7f020107;
	public static final int record_right_01 = 0x7f020108;
	public static final int record_right_02 = 0x7f020109;
	public static final int record_right_03 = 0x7f02010a;
	public static final int record_right_animation = 0x7f02010b;
	/**
	 * The fifteen levels 00 through 14 have consecutive IDs, 0x7f02010c to 0x7f02011a. Code that
	 * finds a level by adding an offset to record_volume_00 only works while no other name sorts
	 * between them. Two-digit padding keeps 10 through 14 after 09 in the sort order. With single
	 * digits, 10 would sort between 1 and 2.
	 */
	public static final int record_volume_00 = 0x7f02010c;
	public static final int record_volume_01 = 0x7f02010d;
	public static final int record_volume_02 = 0x7f02010e;
	public static final int record_volume_03 = 0x7f02010f;
	public static final int record_volume_04 = 0x7f020110;
	public static final int record_volume_05 = 0x7f020111;
	public static final int record_volume_06 = 0x7f020112;
	public static final int record_volume_07 = 0x7f020113;
	public static final int record_volume_08 = 0x7f020114;
	public static final int record_volume_09 = 0x7f020115;
	public static final int record_volume_10 = 0x7f020116;
	public static final int record_volume_11 = 0x7f020117;
	public static final int record_volume_12 = 0x7f020118;
	public static final int record_volume_13 = 0x7f020119;
	public static final int record_volume_14 = 0x7f02011a;
	/**
	 * record_volume_mute sorts after the numbered levels because digits sort before letters. Its
	 * ID, 0x7f02011b, is therefore not part of the level range. Treat it as its own ID, not as
	 * level 15.
	 */
	public static final int record_volume_mute = 0x7f02011b;
	public static final int red_tip = 0x7f02011c;
	public static final int refresh_spinner_dark = 0x7f02011d;
	public static final int right_arr_msg_bg = 0x7f02011e;
	public static final int right_arr_msg_bg_body = 0x7f02011f;
	public static final int round_orange = 0x7f020120;
	public static final int round_orange_solid = 0x7f020121;
	public static final int round_orange_timeline = 0x7f020122;
	public static final int sagittarius = 0x7f020123;
	public static final int save_pic = 0x7f020124;
	public static final int school_no_result = 0x7f020125;
	public static final int scorpio = 0x7f020126;
	public static final int scrollbar_vertical_track = 0x7f020127;
	public static final int search_gray = 0x7f020128;
	public static final int search_input_bg = 0x7f020129;
	public static final int search_school = 0x7f02012a;
	public static final int search_school_n = 0x7f02012b;
	public static final int search_school_s = 0x7f02012c;
	public static final int see_author_detail = 0x7f02012d;
	public static final int select_gray = 0x7f02012e;
	public static final int select_grey_n = 0x7f02012f;
	public static final int send_message_bg = 0x7f020130;
	public static final int send_msg_failure = 0x7f020131;
	public static final int seperator_h = 0x7f020132;
	public static final int seperator_large = 0x7f020133;
	public static final int seperator_v = 0x7f020134;
	public static final int setting = 0x7f020135;
	public static final int share_default = 0x7f020136;
	public static final int single_choice_checked = 0x7f020137;
	public static final int single_choice_unchecked = 0x7f020138;
	public static final int singlefeed_item_bg = 0x7f020139;
	public static final int slider_lock_while = 0x7f02013a;
	public static final int slider_unlock = 0x7f02013b;
	public static final int slider_whisper_shader = 0x7f02013c;
	public static final int splash_bg = 0x7f02013d;
	public static final int star = 0x7f02013e;
	public static final int star_users_bg = 0x7f02013f;
	public static final int switch_bg = 0x7f020140;
	public static final int switch_checked_bg = 0x7f020141;
	public static final int switch_thumb = 0x7f020142;
	public static final int switch_thumb_normal = 0x7f020143;
	public static final int switch_thumb_pressed = 0x7f020144;
	public static final int switch_uncheck_bg = 0x7f020145;
	public static final int taurus = 0x7f020146;
	public static final int timeline_title_left = 0x7f020147;
	public static final int timeline_title_left_n = 0x7f020148;
	public static final int timeline_title_left_p = 0x7f020149;
	public static final int timeline_title_right = 0x7f02014a;
	public static final int timeline_title_right_n = 0x7f02014b;
	public static final int timeline_title_right_p = 0x7f02014c;
	public static final int transparent = 0x7f02014d;
	public static final int upload_chats_img = 0x7f02014e;
	public static final int upload_people_bg = 0x7f02014f;
	public static final int vertical_line = 0x7f020150;
	public static final int virgo = 0x7f020151;
	/**
	 * The double underscore is part of the resource name. The Java field keeps it unchanged.
	 */
	public static final int vpi__tab_indicator = 0x7f020152;
	public static final int vpi__tab_selected_focused_holo = 0x7f020153;
	public static final int vpi__tab_selected_holo = 0x7f020154;
	public static final int vpi__tab_selected_pressed_holo = 0x7f020155;
	public static final int vpi__tab_unselected_focused_holo = 0x7f020156;
	public static final int vpi__tab_unselected_holo = 0x7f020157;
	public static final int vpi__tab_unselected_pressed_holo = 0x7f020158;
	public static final int wall_tip_bg_green = 0x7f020159;
	public static final int wall_tip_bg_grey = 0x7f02015a;
	public static final int wall_tip_bg_yellow = 0x7f02015b;
	public static final int wheel_val = 0x7f02015c;
	public static final int whisper_audio_icon = 0x7f02015d;
	public static final int whisper_audio_icon_s = 0x7f02015e;
	public static final int whisper_emotion_icon = 0x7f02015f;
	public static final int whisper_emotion_icon_s = 0x7f020160;
	public static final int whisper_image_icon = 0x7f020161;
	public static final int whisper_image_icon_s = 0x7f020162;
	public static final int whisper_left_drag = 0x7f020163;
	public static final int whisper_lock = 0x7f020164;
	public static final int whisper_right_drag = 0x7f020165;
	public static final int whisper_star = 0x7f020166;
	public static final int whisper_status_bg_start_black = 0x7f020167;
	public static final int whisper_status_bg_start_yellow = 0x7f020168;
	public static final int who_see_me = 0x7f020169;
	public static final int wuya_chat = 0x7f02016a;
	public static final int wuya_icon = 0x7f02016b;
	public static final int wuya_icon_download = 0x7f02016c;
	public static final int wuya_icon_download_bg = 0x7f02016d;
	public static final int wuya_icon_progress = 0x7f02016e;
	public static final int wuya_loading_animation = 0x7f02016f;
	public static final int wuya_tab_bg_normal = 0x7f020170;
	public static final int wuya_tab_bg_selected = 0x7f020171;
	/**
	 * This is the highest entry. 0x0172 is 370, so this type holds 371 drawables, indices 0
	 * through 370 with no gaps. A new drawable whose name sorts after this one would get index
	 * 371, 0x7f020173.
	 */
	public static final int wuya_tab_bg_top_line = 0x7f020172;
}
