package de.selririx;

/**
 * Each field is an Android resource identifier packed as 0xPPTTEEEE: the package byte, then the
 * type byte, then a 16-bit entry index. Every field here shares package 0x7f and type 0x0b, so
 * only the low 16 bits tell them apart. Those bits must stay unique across the class. Two fields
 * with one value would make view lookups by id and any switch over these ids ambiguous. The fields
 * are static final int constants set from literals, so Java copies each number into every class
 * that reads it at compile time. A value changed here reaches callers only once they are rebuilt
 * with it. Being constants also lets these ids serve as case labels in a switch.
 */
public final class R$id {
    /**
     * Worked split: 0x7f0b0000 is package 0x7f, type 0x0b and entry 0x0000, the first entry of
     * this type. The entries run without gaps from 0x0000 to 0x016f, which is 368 values for the
     * 368 fields declared below.
     */
    public static final int academy = 0x7f0b0000;
    public static final int academy_layout = 0x7f0b0001;
    public static final int academy_name = 0x7f0b0002;
    public static final int account = 0x7f0b0003;
    public static final int actionbar = 0x7f0b0004;
    public static final int actionbar_btn_left_icon = 0x7f0b0005;
    public static final int actionbar_btn_right_icon = 0x7f0b0006;
    public static final int actionbar_btn_text = 0x7f0b0007;
    public static final int actionbar_compose = 0x7f0b0008;
    public static final int actionbar_layout = 0x7f0b0009;
    public static final int actionbar_transparent_back = 0x7f0b000a;
    public static final int actionbar_transparent_custom_leftbutton_container = 0x7f0b000b;
    public static final int actionbar_transparent_custom_rightbutton_container = 0x7f0b000c;
    public static final int actionbar_transparent_title = 0x7f0b000d;
    public static final int actionbar_unread = 0x7f0b000e;
    public static final int address = 0x7f0b000f;
    public static final int alertTitle = 0x7f0b0010;
    public static final int arrow = 0x7f0b0011;
    public static final int arrow_edit_profile = 0x7f0b0012;
    public static final int audio = 0x7f0b0013;
    public static final int avatar_icon = 0x7f0b0014;
    public static final int background = 0x7f0b0015;
    public static final int block = 0x7f0b0016;
    public static final int block_layout = 0x7f0b0017;
    /**
     * Entry numbers do not follow the order of the fields. both is 0x014f while its neighbours sit
     * at 0x0017 and 0x0018. Entries 0x0000 to 0x0146 follow the alphabetical order of their names.
     * Entries 0x0147 to 0x016f form a second run numbered in another order and scattered through
     * the list. Never derive one id from another by arithmetic or by its position in this file.
     */
    public static final int both = 0x7f0b014f;
    public static final int bottom = 0x7f0b015b;
    public static final int button1 = 0x7f0b0018;
    public static final int button2 = 0x7f0b0019;
    public static final int button3 = 0x7f0b001a;
    public static final int cancel = 0x7f0b001b;
    public static final int capture = 0x7f0b001c;
    public static final int career = 0x7f0b001d;
    public static final int chat = 0x7f0b001e;
    public static final int chat_layout = 0x7f0b001f;
    public static final int choice = 0x7f0b015f;
    public static final int city = 0x7f0b0020;
    public static final int clear = 0x7f0b0021;
    public static final int clear_confirm = 0x7f0b0022;
    public static final int clear_password = 0x7f0b0023;
    public static final int clear_phone_number = 0x7f0b0024;
    public static final int close = 0x7f0b0025;
    public static final int comment = 0x7f0b0026;
    /**
     * commentCount, disableIcon and likeCount belong to the second run at 0x014c to 0x014e, apart
     * from the comment, disabled and like entries near them by name.
     */
    public static final int commentCount = 0x7f0b014c;
    public static final int comment_content = 0x7f0b0027;
    public static final int comment_content_layout = 0x7f0b0028;
    public static final int comment_loading = 0x7f0b0029;
    public static final int confirm_password = 0x7f0b002a;
    public static final int container = 0x7f0b002b;
    public static final int content = 0x7f0b002c;
    public static final int count = 0x7f0b002d;
    public static final int cover = 0x7f0b002e;
    public static final int create_time = 0x7f0b002f;
    public static final int crop_overlay_view = 0x7f0b0030;
    public static final int cropper = 0x7f0b0031;
    public static final int current_password = 0x7f0b0032;
    public static final int current_verson = 0x7f0b0033;
    public static final int customViewHolder = 0x7f0b0034;
    public static final int delete = 0x7f0b0035;
    public static final int desc1 = 0x7f0b0036;
    public static final int dialog_btn_layout = 0x7f0b0037;
    public static final int dialog_btn_seperator1 = 0x7f0b0038;
    public static final int dialog_btn_seperator2 = 0x7f0b0039;
    public static final int disableIcon = 0x7f0b014d;
    public static final int disabled = 0x7f0b0150;
    public static final int dismiss = 0x7f0b0160;
    public static final int do_next = 0x7f0b003a;
    public static final int do_retry = 0x7f0b003b;
    public static final int edit = 0x7f0b003c;
    public static final int edit_line = 0x7f0b003d;
    public static final int edit_profile_layout = 0x7f0b003e;
    public static final int emoji_input_icon = 0x7f0b003f;
    public static final int emoji_input_layout = 0x7f0b0040;
    public static final int emoji_input_switch = 0x7f0b0041;
    public static final int emoji_item_id = 0x7f0b0042;
    public static final int empty_prompt = 0x7f0b0043;
    public static final int failed = 0x7f0b0044;
    public static final int feed = 0x7f0b0045;
    public static final int feed_comment_row_comment_content = 0x7f0b0046;
    public static final int feed_comment_row_top = 0x7f0b0047;
    public static final int feed_comment_row_user_avatar = 0x7f0b0048;
    public static final int feedmore_more = 0x7f0b0049;
    public static final int feedmore_qq_friend = 0x7f0b004a;
    public static final int feedmore_qzone = 0x7f0b004b;
    public static final int feedmore_sina_wiebo = 0x7f0b004c;
    public static final int feedmore_wechat = 0x7f0b004d;
    public static final int feedmore_wechat_friends = 0x7f0b004e;
    public static final int filter = 0x7f0b004f;
    /**
     * fl_inner at 0x016f is the highest entry, index 367, so no value above 0x7f0b016f is an id of
     * this class.
     */
    public static final int fl_inner = 0x7f0b016f;
    public static final int flip = 0x7f0b0156;
    public static final int follow = 0x7f0b0050;
    public static final int follow_layout = 0x7f0b0051;
    public static final int followers = 0x7f0b0052;
    public static final int followers_unread = 0x7f0b0053;
    public static final int following = 0x7f0b0054;
    public static final int footer = 0x7f0b0055;
    public static final int footprint = 0x7f0b0056;
    public static final int footprint_img = 0x7f0b0057;
    public static final int footprint_layout = 0x7f0b0058;
    public static final int footprint_relativelayout = 0x7f0b0059;
    public static final int forget = 0x7f0b005a;
    public static final int frmQueue = 0x7f0b0162;
    public static final int from = 0x7f0b005b;
    public static final int gender = 0x7f0b005c;
    public static final int gender_female = 0x7f0b005d;
    public static final int gender_layout = 0x7f0b005e;
    public static final int gender_male = 0x7f0b005f;
    public static final int gif_view = 0x7f0b0060;
    public static final int grade = 0x7f0b0061;
    public static final int grid = 0x7f0b0165;
    public static final int group_name = 0x7f0b0062;
    public static final int guid_popup_bg = 0x7f0b0063;
    public static final int guid_popup_content = 0x7f0b0064;
    public static final int guide_button = 0x7f0b0065;
    public static final int guide_image = 0x7f0b0066;
    public static final int guide_text = 0x7f0b0067;
    public static final int guide_tip = 0x7f0b0068;
    public static final int header_title = 0x7f0b0069;
    public static final int hobby = 0x7f0b006a;
    public static final int holder = 0x7f0b006b;
    public static final int home_chat_unread_count = 0x7f0b006c;
    public static final int home_message_icon = 0x7f0b006d;
    public static final int home_message_unread_count = 0x7f0b006e;
    public static final int home_profile_icon = 0x7f0b006f;
    public static final int home_rss_icon = 0x7f0b0070;
    public static final int home_school_unread_tip = 0x7f0b0071;
    /**
     * horizontal and vertical are consecutive at 0x014a and 0x014b in the second run, so they sort
     * far apart by name but stay adjacent by value.
     */
    public static final int horizontal = 0x7f0b014a;
    public static final int icon = 0x7f0b0072;
    /**
     * The id_ fields sit in the second run between 0x0164 and 0x016d, in an order unrelated to
     * their names. id_item_select has the lowest value and id_dir_item_count the highest.
     */
    public static final int id_bottom_ly = 0x7f0b0167;
    public static final int id_choose_dir = 0x7f0b0168;
    public static final int id_dir_item_count = 0x7f0b016d;
    public static final int id_dir_item_image = 0x7f0b016b;
    public static final int id_dir_item_name = 0x7f0b016c;
    public static final int id_item_select = 0x7f0b0164;
    public static final int id_list_dir = 0x7f0b016a;
    public static final int id_ok = 0x7f0b0169;
    public static final int image = 0x7f0b0073;
    public static final int image1 = 0x7f0b0074;
    public static final int indicator = 0x7f0b0075;
    public static final int invitation = 0x7f0b0076;
    public static final int item = 0x7f0b0077;
    public static final int item1 = 0x7f0b0078;
    public static final int item2 = 0x7f0b0079;
    public static final int item3 = 0x7f0b007a;
    public static final int item4 = 0x7f0b007b;
    public static final int item_lable_title = 0x7f0b007c;
    public static final int item_layout = 0x7f0b0163;
    public static final int item_layout1 = 0x7f0b007d;
    public static final int item_layout2 = 0x7f0b007e;
    public static final int item_layout3 = 0x7f0b007f;
    public static final int latest = 0x7f0b0080;
    public static final int layout = 0x7f0b0081;
    public static final int layout1 = 0x7f0b0082;
    public static final int layout2 = 0x7f0b0083;
    public static final int layout_container_main = 0x7f0b0084;
    public static final int layout_title = 0x7f0b0085;
    /**
     * left, right, top and bottom hold 0x015d, 0x015e, 0x015c and 0x015b, a
     * descending-then-ascending cluster that a range check must not assume is ordered.
     */
    public static final int left = 0x7f0b015d;
    public static final int like = 0x7f0b0086;
    public static final int likeCount = 0x7f0b014e;
    public static final int like_message_hint = 0x7f0b0087;
    public static final int line = 0x7f0b0088;
    public static final int list = 0x7f0b0089;
    public static final int llBottomContainer = 0x7f0b016e;
    public static final int loading = 0x7f0b0166;
    public static final int lock = 0x7f0b008a;
    public static final int login = 0x7f0b008b;
    public static final int logout = 0x7f0b008c;
    public static final int manualOnly = 0x7f0b0151;
    public static final int mask = 0x7f0b008d;
    public static final int message = 0x7f0b008e;
    public static final int message_icon = 0x7f0b008f;
    public static final int more = 0x7f0b0090;
    public static final int msg_content = 0x7f0b0091;
    public static final int msg_title = 0x7f0b0092;
    public static final int name = 0x7f0b0093;
    public static final int name_ifok = 0x7f0b0094;
    public static final int no_result = 0x7f0b0095;
    public static final int none = 0x7f0b0158;
    public static final int number = 0x7f0b0096;
    public static final int number2 = 0x7f0b0097;
    public static final int obtain_verify = 0x7f0b0098;
    /**
     * off, on and onTouch take 0x0147 to 0x0149, the first three entries of the second run,
     * directly after wuya_wall at 0x0146.
     */
    public static final int off = 0x7f0b0147;
    public static final int ok = 0x7f0b0099;
    public static final int on = 0x7f0b0148;
    public static final int onTouch = 0x7f0b0149;
    public static final int pager = 0x7f0b009a;
    public static final int parentPanel = 0x7f0b009b;
    public static final int password = 0x7f0b009c;
    public static final int phone_number = 0x7f0b009d;
    public static final int photo = 0x7f0b009e;
    public static final int post = 0x7f0b009f;
    public static final int post_background = 0x7f0b00a0;
    public static final int profile_address = 0x7f0b00a1;
    public static final int profile_constellation = 0x7f0b00a2;
    public static final int profile_edit_academy = 0x7f0b00a3;
    public static final int profile_edit_academy_name = 0x7f0b00a4;
    public static final int profile_edit_age_image = 0x7f0b00a5;
    public static final int profile_edit_birthday_age = 0x7f0b00a6;
    public static final int profile_edit_birthday_age_title = 0x7f0b00a7;
    public static final int profile_edit_birthday_item_layout = 0x7f0b00a8;
    public static final int profile_edit_birthday_layout = 0x7f0b00a9;
    public static final int profile_edit_constellation = 0x7f0b00aa;
    public static final int profile_edit_constellation_image = 0x7f0b00ab;
    public static final int profile_edit_constellation_layout = 0x7f0b00ac;
    public static final int profile_edit_constellation_title = 0x7f0b00ad;
    public static final int profile_edit_grade = 0x7f0b00ae;
    public static final int profile_edit_name = 0x7f0b00af;
    public static final int profile_edit_name_layout = 0x7f0b00b0;
    public static final int profile_edit_personal_signal = 0x7f0b00b1;
    public static final int profile_edit_personal_signal_count = 0x7f0b00b2;
    public static final int profile_edit_personalsignal_layout = 0x7f0b00b3;
    public static final int profile_edit_profession = 0x7f0b00b4;
    public static final int profile_edit_profession_layout = 0x7f0b00b5;
    public static final int profile_edit_school = 0x7f0b00b6;
    public static final int profile_edit_school_layout = 0x7f0b00b7;
    public static final int profile_edit_school_name_layout = 0x7f0b00b8;
    public static final int profile_edit_seniorschool = 0x7f0b00b9;
    public static final int profile_edit_seniorschool_layout = 0x7f0b00ba;
    public static final int profile_edit_seniorschool_name_layout = 0x7f0b00bb;
    public static final int profile_edit_year = 0x7f0b00bc;
    public static final int profile_footer_layout = 0x7f0b00bd;
    public static final int profile_hobby = 0x7f0b00be;
    public static final int profile_wuya = 0x7f0b00bf;
    public static final int progress = 0x7f0b00c0;
    public static final int progress_bar = 0x7f0b00c1;
    public static final int province = 0x7f0b00c2;
    public static final int province_layout = 0x7f0b00c3;
    public static final int publish = 0x7f0b00c4;
    /**
     * The four pull fields are consecutive, 0x0152 to 0x0155, and sit right after manualOnly at
     * 0x0151 and before flip at 0x0156.
     */
    public static final int pullDownFromTop = 0x7f0b0152;
    public static final int pullFromEnd = 0x7f0b0153;
    public static final int pullFromStart = 0x7f0b0154;
    public static final int pullUpFromBottom = 0x7f0b0155;
    public static final int pull_to_refresh_image = 0x7f0b00c5;
    public static final int pull_to_refresh_progress = 0x7f0b00c6;
    public static final int pull_to_refresh_text = 0x7f0b00c7;
    public static final int real_avatar = 0x7f0b00c8;
    public static final int record_cancel_layout = 0x7f0b00c9;
    public static final int record_layout = 0x7f0b00ca;
    public static final int record_status = 0x7f0b00cb;
    public static final int record_switch = 0x7f0b00cc;
    public static final int record_text = 0x7f0b00cd;
    public static final int refresh_progress = 0x7f0b00ce;
    public static final int register = 0x7f0b00cf;
    /**
     * The request_ names are ordinary entries of the same 0x0b type and share its numbering. They
     * fill the block 0x00d0 to 0x00fe, which is 47 values, and request_user_info follows at
     * 0x00ff. Because they come from one type and one counter, none of them can equal a view id
     * declared in this class.
     */
    public static final int request_id_add_contacts = 0x7f0b00d0;
    public static final int request_id_aloha_sessions = 0x7f0b00d1;
    public static final int request_id_block = 0x7f0b00d2;
    public static final int request_id_block_list = 0x7f0b00d3;
    public static final int request_id_comment = 0x7f0b00d4;
    public static final int request_id_comment_asc = 0x7f0b00d5;
    public static final int request_id_config = 0x7f0b00d6;
    public static final int request_id_create_account = 0x7f0b00d7;
    public static final int request_id_delete_comment = 0x7f0b00d8;
    public static final int request_id_delete_post = 0x7f0b00d9;
    public static final int request_id_feed = 0x7f0b00da;
    public static final int request_id_follow = 0x7f0b00db;
    public static final int request_id_group_change_check = 0x7f0b00dc;
    public static final int request_id_inbox = 0x7f0b00dd;
    public static final int request_id_is_user_blocked = 0x7f0b00de;
    public static final int request_id_like = 0x7f0b00df;
    public static final int request_id_login = 0x7f0b00e0;
    public static final int request_id_message = 0x7f0b00e1;
    public static final int request_id_mobile_verify = 0x7f0b00e2;
    public static final int request_id_mobile_verify_code = 0x7f0b00e3;
    public static final int request_id_pm_read = 0x7f0b00e4;
    public static final int request_id_pm_session_delete = 0x7f0b00e5;
    public static final int request_id_post_detail = 0x7f0b00e6;
    public static final int request_id_private_msg = 0x7f0b00e7;
    public static final int request_id_register = 0x7f0b00e8;
    public static final int request_id_relation_contact = 0x7f0b00e9;
    public static final int request_id_relation_follower = 0x7f0b00ea;
    public static final int request_id_relation_followling = 0x7f0b00eb;
    public static final int request_id_report_post = 0x7f0b00ec;
    public static final int request_id_reset_password = 0x7f0b00ed;
    public static final int request_id_search_contacts = 0x7f0b00ee;
    public static final int request_id_search_follower = 0x7f0b00ef;
    public static final int request_id_search_following = 0x7f0b00f0;
    public static final int request_id_select_college = 0x7f0b00f1;
    public static final int request_id_select_school = 0x7f0b00f2;
    public static final int request_id_setting_sync = 0x7f0b00f3;
    public static final int request_id_tag_info = 0x7f0b00f4;
    public static final int request_id_unfollow = 0x7f0b00f5;
    public static final int request_id_unread_info = 0x7f0b00f6;
    public static final int request_id_update_career = 0x7f0b00f7;
    public static final int request_id_update_identification = 0x7f0b00f8;
    public static final int request_id_update_school = 0x7f0b00f9;
    public static final int request_id_upload_file = 0x7f0b00fa;
    public static final int request_id_user_update = 0x7f0b00fb;
    public static final int request_id_wall = 0x7f0b00fc;
    public static final int request_id_wall_join = 0x7f0b00fd;
    public static final int request_id_wuya_wall = 0x7f0b00fe;
    /**
     * request_user_info lacks the id_ part of its neighbours' names, yet it continues their block
     * at 0x00ff, and reset_password resumes at 0x0100.
     */
    public static final int request_user_info = 0x7f0b00ff;
    public static final int reset_password = 0x7f0b0100;
    public static final int reveal = 0x7f0b0161;
    public static final int right = 0x7f0b015e;
    public static final int root = 0x7f0b0101;
    public static final int rotate = 0x7f0b0157;
    public static final int row_item = 0x7f0b0102;
    public static final int row_item_comment = 0x7f0b0103;
    public static final int save = 0x7f0b0104;
    public static final int school = 0x7f0b0105;
    public static final int school_layout = 0x7f0b0106;
    public static final int scrollView = 0x7f0b0107;
    public static final int search = 0x7f0b0108;
    public static final int search_tip = 0x7f0b0109;
    public static final int selected = 0x7f0b010a;
    public static final int send_to = 0x7f0b010b;
    public static final int seperator = 0x7f0b010c;
    public static final int setting_feedback = 0x7f0b010d;
    public static final int setting_push = 0x7f0b010e;
    public static final int setting_push_friend_impression = 0x7f0b010f;
    public static final int setting_push_friend_post = 0x7f0b0110;
    public static final int setting_push_friend_private = 0x7f0b0111;
    public static final int setting_push_sound = 0x7f0b0112;
    public static final int setting_push_vibrate = 0x7f0b0113;
    public static final int setting_rate_app = 0x7f0b0114;
    public static final int setting_update_tip = 0x7f0b0115;
    public static final int setting_version = 0x7f0b0116;
    public static final int setting_version_latest = 0x7f0b0117;
    public static final int setting_version_text = 0x7f0b0118;
    public static final int shareEditText = 0x7f0b0119;
    public static final int slider_background_layout = 0x7f0b011a;
    public static final int slider_layout = 0x7f0b011b;
    public static final int splash_logo_curstom_image = 0x7f0b011c;
    public static final int splash_logo_image = 0x7f0b011d;
    public static final int star = 0x7f0b011e;
    public static final int status = 0x7f0b011f;
    public static final int sub_title = 0x7f0b0120;
    public static final int swipe_back_layout = 0x7f0b0121;
    public static final int swipe_front_layout = 0x7f0b0122;
    public static final int swiperefreshlayout = 0x7f0b0123;
    public static final int tab_account = 0x7f0b0124;
    public static final int tab_chat = 0x7f0b0125;
    public static final int tab_home = 0x7f0b0126;
    public static final int tag_name = 0x7f0b0127;
    public static final int text = 0x7f0b0128;
    public static final int time = 0x7f0b0129;
    public static final int timeline_just_have_a_look = 0x7f0b012a;
    public static final int timeline_search_friend = 0x7f0b012b;
    public static final int timeline_unstar_title = 0x7f0b012c;
    public static final int tip = 0x7f0b012d;
    public static final int title = 0x7f0b012e;
    public static final int top = 0x7f0b015c;
    public static final int transparent_place = 0x7f0b012f;
    public static final int triangle = 0x7f0b0159;
    public static final int underline = 0x7f0b015a;
    public static final int unread = 0x7f0b0130;
    public static final int unread_count = 0x7f0b0131;
    public static final int update_password = 0x7f0b0132;
    public static final int user_acadmy = 0x7f0b0133;
    public static final int user_acadmy_count = 0x7f0b0134;
    public static final int user_acadmy_layout = 0x7f0b0135;
    public static final int user_avatar = 0x7f0b0136;
    public static final int user_grade = 0x7f0b0137;
    public static final int user_grade_count = 0x7f0b0138;
    public static final int user_grade_layout = 0x7f0b0139;
    public static final int user_head = 0x7f0b013a;
    public static final int user_head_right = 0x7f0b013b;
    public static final int user_personal_signal = 0x7f0b013c;
    public static final int user_school = 0x7f0b013d;
    public static final int user_school_count = 0x7f0b013e;
    public static final int user_school_layout = 0x7f0b013f;
    public static final int user_title = 0x7f0b0140;
    public static final int verify_code = 0x7f0b0141;
    public static final int vertical = 0x7f0b014b;
    public static final int viewpager_layout = 0x7f0b0142;
    public static final int web_view = 0x7f0b0143;
    public static final int whisper_star = 0x7f0b0144;
    public static final int word_layout = 0x7f0b0145;
    /**
     * wuya_wall at 0x0146 ends the alphabetical run. Entry 0x0147 belongs to off, which is why
     * values after this point bear no relation to name order.
     */
    public static final int wuya_wall = 0x7f0b0146;
}
