package de.selririx;

/**
 * Style resource IDs use the same 0xPPTTEEEE layout as the string table, but with type byte 0x0F.
 * This keeps them in a range that never overlaps the 0x0E string IDs. Like the string fields, they
 * are compile-time constants that get inlined into callers.
 */
public final class R$style {
    /**
     * 2131689472 is 0x7F0F0000: package 0x7F, type 0x0F, entry 0. Each later style takes the next
     * index, so the values run without gaps.
     */
    public static final int AlertDialog = 2131689472;
    public static final int ClearBtnStyle = 2131689473;
    public static final int DailySpankBtnStyle = 2131689474;
    public static final int GrayBtnStyle = 2131689475;
    public static final int GrayLineStyle = 2131689476;
    public static final int HoloAutoCompleteEditStyle = 2131689477;
    public static final int InputEditStyle = 2131689478;
    public static final int LoginRegisterInputStyle = 2131689479;
    public static final int NotificationText = 2131689480;
    public static final int NotificationTitle = 2131689481;
    public static final int Style_TabPageIndicator = 2131689482;
    public static final int SwitchStyle = 2131689483;
    public static final int TextAppearance_TabPageIndicator = 2131689484;
    public static final int Theme_PageIndicatorDefaults = 2131689485;
    /**
     * A dotted style name such as Widget.TabPageIndicator shows up here with the dot replaced by
     * an underscore, because a Java identifier cannot contain a dot.
     */
    public static final int Widget = 2131689486;
    public static final int Widget_IconPageIndicator = 2131689487;
    public static final int Widget_TabPageIndicator = 2131689488;
    public static final int WuyaDialog = 2131689489;
    public static final int WuyaFullscreenDialog = 2131689490;
    public static final int WuyaSavePicDialog = 2131689491;
    public static final int WuyaSplashTheme = 2131689492;
    public static final int WuyaTheme = 2131689493;
    public static final int WuyaTranslucentTheme = 2131689494;
    public static final int YellowBtnStyle = 2131689495;
    public static final int actionbar_title_style = 2131689496;
    public static final int anim_popup_dir = 2131689497;
    public static final int animationDialog = 2131689498;
    public static final int animationFadeInOutDialog = 2131689499;
    public static final int animationUpdownDialog = 2131689500;
    public static final int buttonBarButtonStyle = 2131689501;
    public static final int contact_title = 2131689502;
    public static final int edittext_profile_edit = 2131689503;
    public static final int edittext_profile_edit_gray = 2131689504;
    public static final int edittext_profile_wrap_content = 2131689505;
    public static final int guidDialog = 2131689506;
    public static final int iconTextWhile = 2131689507;
    public static final int listItem = 2131689508;
    public static final int listItem_profile_edit = 2131689509;
    public static final int listItem_profile_edit_name = 2131689510;
    public static final int listLabelGray = 2131689511;
    public static final int list_item_gray = 2131689512;
    public static final int loading_dialog = 2131689513;
    public static final int normal_title = 2131689514;
    public static final int register_edit_view = 2131689515;
    public static final int search_friend_bar = 2131689516;
    public static final int setting_item_style = 2131689517;
    public static final int style_dialog_negative = 2131689518;
    public static final int style_dialog_positive = 2131689519;
    public static final int style_dividing_line = 2131689520;
    public static final int style_school_filter_dialog = 2131689521;
    public static final int style_search_school = 2131689522;
    public static final int style_text = 2131689523;
    public static final int style_text_black = 2131689524;
    public static final int style_text_black_multi_lines = 2131689525;
    public static final int style_text_center = 2131689526;
    public static final int style_text_center_18 = 2131689527;
    public static final int style_text_center_gray2 = 2131689528;
    public static final int style_text_center_orange = 2131689529;
    public static final int style_text_center_orange_16 = 2131689530;
    public static final int style_text_multi_lines = 2131689531;
    public static final int style_text_multi_lines_little = 2131689532;
    public static final int style_text_multi_lines_little_10 = 2131689533;
    public static final int style_text_orange = 2131689534;
    public static final int style_text_title = 2131689535;
    public static final int style_timeline_school = 2131689536;
    public static final int style_user_title = 2131689537;
    public static final int textview_gray_profile_edit = 2131689538;
    public static final int title_normal_style = 2131689539;
    /**
     * Up to this line the names are in sorted order. This entry is index 68, since 2131689540 -
     * 2131689472 = 68.
     */
    public static final int upload_chats_style = 2131689540;
    /**
     * This entry takes index 69 (2131689541 - 2131689472 = 69 = 0x45). That makes 70 style
     * entries, indices 0 to 69. Its number comes from its place in the ID sequence, not from
     * alphabetical order. Moving the line has no effect on the value, but a new style added before
     * it would renumber it.
     */
    public static final int TranslucentDarkActionBar = 2131689541;
}
