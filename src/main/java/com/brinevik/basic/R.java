package com.brinevik.basic;

public final class R {

    public static final class anim {
        public static final int dialog_bottom_in = 2130771978;
        public static final int dialog_bottom_out = 2130771979;
        public static final int dialog_enter = 2130771980;
        public static final int dialog_enter_2 = 2130771981;
        public static final int dialog_exit = 2130771982;
        public static final int dialog_exit_2 = 2130771983;
        public static final int dialog_right_in = 2130771984;
        public static final int dialog_right_out = 2130771985;
        public static final int in_from_right = 2130771986;
        public static final int interpolator_cycle = 2130771989;
        public static final int out_from_left = 2130771996;
        public static final int shake_x = 2130772003;
        public static final int slide_in_left = 2130772006;
        public static final int slide_in_right = 2130772007;
        public static final int slide_out_left = 2130772008;
        public static final int slide_out_right = 2130772009;
        public static final int slide_stay = 2130772012;
    }

    public static final class attr {
        public static final int activeColor = 2130903073;
        public static final int activeType = 2130903074;
        public static final int aspect = 2130903085;
        public static final int autoTimeSpan = 2130903087;
        public static final int autoflow = 2130903088;
        public static final int background_normal_circle = 2130903094;
        public static final int background_right_circle = 2130903095;
        public static final int background_wrong_circle = 2130903096;
        public static final int centered = 2130903114;
        public static final int fadeOut = 2130903167;
        public static final int height = 2130903170;
        public static final int inactiveColor = 2130903177;
        public static final int inactiveType = 2130903178;
        public static final int isEnable = 2130903182;
        public static final int itemNumber = 2130903189;
        public static final int lineColor = 2130903195;
        public static final int line_alpha = 2130903196;
        public static final int line_width = 2130903197;
        public static final int maskHight = 2130903212;
        public static final int noEmpty = 2130903226;
        public static final int normalTextColor = 2130903227;
        public static final int normalTextSize = 2130903228;
        public static final int normal_line_color = 2130903229;
        public static final int radius = 2130903268;
        public static final int selecredTextColor = 2130903277;
        public static final int selecredTextSize = 2130903278;
        public static final int sidebuffer = 2130903288;
        public static final int snap = 2130903290;
        public static final int spacing = 2130903291;
        public static final int svLineColor = 2130903308;
        public static final int svLineWidth = 2130903309;
        public static final int unitHight = 2130903350;
        public static final int width = 2130903354;
        public static final int wrong_line_color = 2130903365;
    }

    public static final class color {
        public static final int Calendar_DayBgColor = 2131034112;
        public static final int Calendar_WeekBgColor = 2131034113;
        public static final int Calendar_WeekFontColor = 2131034114;
        public static final int black = 2131034149;
        public static final int blue = 2131034150;
        public static final int brown = 2131034157;
        public static final int commonReminder = 2131034167;
        public static final int currentmonth_biankuang = 2131034169;
        public static final int currentmonth_textcolor = 2131034170;
        public static final int cyan = 2131034171;
        public static final int dark_blue = 2131034172;
        public static final int dark_gray = 2131034173;
        public static final int dark_green = 2131034174;
        public static final int dark_orange = 2131034175;
        public static final int dark_pink = 2131034176;
        public static final int default_normal_line_color = 2131034177;
        public static final int default_wrong_line_color = 2131034178;
        public static final int gold = 2131034186;
        public static final int gray = 2131034187;
        public static final int green = 2131034188;
        public static final int half_transparent = 2131034189;
        public static final int isHoliday_BgColor = 2131034195;
        public static final int isToday_BgColor = 2131034196;
        public static final int light_blue = 2131034205;
        public static final int light_cyan = 2131034206;
        public static final int light_gray = 2131034207;
        public static final int light_green = 2131034208;
        public static final int light_pink = 2131034209;
        public static final int light_yellow = 2131034210;
        public static final int mine_line_grey = 2131034225;
        public static final int moneyin = 2131034228;
        public static final int moneyout = 2131034229;
        public static final int moneyout2 = 2131034230;
        public static final int olive = 2131034236;
        public static final int orange = 2131034237;
        public static final int othermonth_biankuang = 2131034238;
        public static final int othermonth_textcolor = 2131034239;
        public static final int pink = 2131034242;
        public static final int purple = 2131034252;
        public static final int red = 2131034254;
        public static final int snow = 2131034268;
        public static final int specialReminder = 2131034269;
        public static final int textColor_notice = 2131034284;
        public static final int transparent = 2131034286;
        public static final int white = 2131034292;
        public static final int yellow = 2131034293;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099720;
        public static final int activity_horizontal_short_margin = 2131099721;
        public static final int activity_vertical_margin = 2131099722;
        public static final int activity_vertical_short_margin = 2131099723;
        public static final int dialog_btn_marginBottom = 2131102299;
        public static final int list_padding = 2131102356;
        public static final int text_size_13 = 2131102419;
        public static final int text_size_15 = 2131102421;
    }

    public static final class drawable {
        public static final int calendar_left_arrow = 2131165288;
        public static final int calendar_right_arrow = 2131165289;
        public static final int canlendar_showdate_bg = 2131165293;
        public static final int ic_launcher = 2131165322;
        public static final int loading = 2131165355;
        public static final int loading_00000 = 2131165356;
        public static final int loading_00001 = 2131165357;
        public static final int loading_00002 = 2131165358;
        public static final int loading_00003 = 2131165359;
        public static final int loading_00004 = 2131165360;
        public static final int loading_00005 = 2131165361;
        public static final int loading_00006 = 2131165362;
        public static final int loading_00007 = 2131165363;
        public static final int loading_00008 = 2131165364;
        public static final int loading_00009 = 2131165365;
        public static final int loading_00010 = 2131165366;
        public static final int loading_00011 = 2131165367;
        public static final int lockpattern_direction_error = 2131165371;
        public static final int lockpattern_direction_normal = 2131165372;
        public static final int lockpattern_point_error = 2131165373;
        public static final int lockpattern_point_normal = 2131165374;
        public static final int lockpattern_point_selected = 2131165375;
        public static final int login_gesture_no_checked = 2131165389;
        public static final int login_gesture_normal = 2131165390;
        public static final int login_gesture_wrong = 2131165391;
        public static final int shape_corner = 2131165527;
        public static final int topbar_left_icon = 2131165631;
        public static final int topbar_left_icon_black = 2131165632;
        public static final int topbar_left_icon_white = 2131165633;
        public static final int topbar_right_icon = 2131165634;
        public static final int wheel_picker_title_bg = 2131165664;
    }

    public static final class id {
        public static final int Top_Date = 2131230720;
        public static final int btnCommentPointNegative = 2131230763;
        public static final int btnCommentPointPositive = 2131230764;
        public static final int btnPickerCancel = 2131230772;
        public static final int btnPickerOK = 2131230773;
        public static final int btn_next_month = 2131230785;
        public static final int btn_next_year = 2131230786;
        public static final int btn_pre_month = 2131230787;
        public static final int btn_pre_year = 2131230788;
        public static final int calendarLayout = 2131230793;
        public static final int dialog_btn_cancel = 2131230837;
        public static final int dialog_btn_confirm = 2131230838;
        public static final int download_dialog_pbar = 2131230844;
        public static final int download_dialog_txt_title = 2131230845;
        public static final int flayout_datepicker_content = 2131230863;
        public static final int flayout_datepicker_title = 2131230864;
        public static final int fragments_contain = 2131230871;
        public static final int fragments_contains = 2131230872;
        public static final int indication = 2131230890;
        public static final int llayout_keyboard_panel = 2131230965;
        public static final int promptTV = 2131231073;
        public static final int relativeLayout1 = 2131231108;
        public static final int tvCommentPointContentB = 2131231230;
        public static final int tvCommentPointTitle = 2131231231;
        public static final int viewCommentPointLine = 2131231309;
        public static final int wlvHour = 2131231332;
        public static final int wlvMinute = 2131231333;
        public static final int wlvSecond = 2131231334;
    }

    public static final class layout {
        public static final int calendar_main = 2131361832;
        public static final int datepicker_panel = 2131361842;
        public static final int datepicker_time = 2131361843;
        public static final int datepicker_title = 2131361844;
        public static final int dialog_comment_pointb = 2131361847;
        public static final int download_dialog = 2131361849;
        public static final int load_view = 2131361893;
    }

    public static final class string {
        public static final int HijackingTip = 2131623936;
        public static final int app_name = 2131623970;
        public static final int font_oem1 = 2131624015;
        public static final int font_oem2 = 2131624016;
        public static final int font_oem3 = 2131624017;
        public static final int info_main_about = 2131624023;
        public static final int info_main_copied = 2131624024;
        public static final int info_nfc_disabled = 2131624025;
        public static final int info_nfc_error = 2131624026;
        public static final int info_nfc_nocard = 2131624027;
        public static final int info_nfc_notsupport = 2131624028;
        public static final int info_nfc_unknown = 2131624029;
        public static final int lockscreen_access_pattern_cell_added = 2131624037;
        public static final int lockscreen_access_pattern_cleared = 2131624038;
        public static final int lockscreen_access_pattern_detected = 2131624039;
        public static final int lockscreen_access_pattern_start = 2131624040;
        public static final int screen_shot_point = 2131624133;
        public static final int spec_app_beijing = 2131624138;
        public static final int spec_app_changantong = 2131624139;
        public static final int spec_app_credit = 2131624140;
        public static final int spec_app_debit = 2131624141;
        public static final int spec_app_octopus_hk = 2131624142;
        public static final int spec_app_qcredit = 2131624143;
        public static final int spec_app_quickpass = 2131624144;
        public static final int spec_app_shanghai = 2131624145;
        public static final int spec_app_shenzhentong = 2131624146;
        public static final int spec_app_unknown = 2131624147;
        public static final int spec_app_wuhantong = 2131624148;
        public static final int spec_cur_cny = 2131624149;
        public static final int spec_cur_hkd = 2131624150;
        public static final int spec_cur_unknown = 2131624151;
        public static final int spec_cur_usd = 2131624152;
        public static final int spec_prop_access = 2131624153;
        public static final int spec_prop_balance = 2131624154;
        public static final int spec_prop_count = 2131624155;
        public static final int spec_prop_currency = 2131624156;
        public static final int spec_prop_date = 2131624157;
        public static final int spec_prop_dlimit = 2131624158;
        public static final int spec_prop_ecash = 2131624159;
        public static final int spec_prop_exception = 2131624160;
        public static final int spec_prop_id = 2131624161;
        public static final int spec_prop_param = 2131624162;
        public static final int spec_prop_serial = 2131624163;
        public static final int spec_prop_tlimit = 2131624164;
        public static final int spec_prop_translog = 2131624165;
        public static final int spec_prop_version = 2131624166;
    }

    public static final class style {
        public static final int MyDialog = 2131689647;
        public static final int TranslucentNoFrameDialogStyle = 2131689755;
        public static final int TransparentNoFrameDialogStyle = 2131689756;
        public static final int bottom_show_dialog_anim_style = 2131689829;
        public static final int check_pwd_dialog = 2131689830;
        public static final int mine_divide_line_style = 2131689848;
    }

    public static final class styleable {
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 1;
        public static final int CircleFlowIndicator_centered = 2;
        public static final int CircleFlowIndicator_fadeOut = 3;
        public static final int CircleFlowIndicator_inactiveColor = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 6;
        public static final int CircleFlowIndicator_snap = 7;
        public static final int CircleFlowIndicator_spacing = 8;
        public static final int NumberPicker_isEnable = 0;
        public static final int NumberPicker_itemNumber = 1;
        public static final int NumberPicker_lineColor = 2;
        public static final int NumberPicker_maskHight = 3;
        public static final int NumberPicker_noEmpty = 4;
        public static final int NumberPicker_normalTextColor = 5;
        public static final int NumberPicker_normalTextSize = 6;
        public static final int NumberPicker_selecredTextColor = 7;
        public static final int NumberPicker_selecredTextSize = 8;
        public static final int NumberPicker_unitHight = 9;
        public static final int RectFlowIndicator_activeColor = 0;
        public static final int RectFlowIndicator_activeType = 1;
        public static final int RectFlowIndicator_centered = 2;
        public static final int RectFlowIndicator_fadeOut = 3;
        public static final int RectFlowIndicator_height = 4;
        public static final int RectFlowIndicator_inactiveColor = 5;
        public static final int RectFlowIndicator_inactiveType = 6;
        public static final int RectFlowIndicator_snap = 7;
        public static final int RectFlowIndicator_spacing = 8;
        public static final int RectFlowIndicator_width = 9;
        public static final int SignView_svLineColor = 0;
        public static final int SignView_svLineWidth = 1;
        public static final int ViewFlow_autoTimeSpan = 0;
        public static final int ViewFlow_autoflow = 1;
        public static final int ViewFlow_sidebuffer = 2;
        public static final int LockPatternView_aspect = 0;
        public static final int LockPatternView_background_normal_circle = 1;
        public static final int LockPatternView_background_right_circle = 2;
        public static final int LockPatternView_background_wrong_circle = 3;
        public static final int LockPatternView_line_alpha = 4;
        public static final int LockPatternView_line_width = 5;
        public static final int LockPatternView_normal_line_color = 6;
        public static final int LockPatternView_wrong_line_color = 7;
        public static final int[] CircleFlowIndicator = {R.attr.activeColor, R.attr.activeType, R.attr.centered, R.attr.fadeOut, R.attr.inactiveColor, R.attr.inactiveType, R.attr.radius, R.attr.snap, R.attr.spacing};
        public static final int[] NumberPicker = {R.attr.isEnable, R.attr.itemNumber, R.attr.lineColor, R.attr.maskHight, R.attr.noEmpty, R.attr.normalTextColor, R.attr.normalTextSize, R.attr.selecredTextColor, R.attr.selecredTextSize, R.attr.unitHight};
        public static final int[] RectFlowIndicator = {R.attr.activeColor, R.attr.activeType, R.attr.centered, R.attr.fadeOut, R.attr.height, R.attr.inactiveColor, R.attr.inactiveType, R.attr.snap, R.attr.spacing, R.attr.width};
        public static final int[] SignView = {R.attr.svLineColor, R.attr.svLineWidth};
        public static final int[] ViewFlow = {R.attr.autoTimeSpan, R.attr.autoflow, R.attr.sidebuffer};
        public static final int[] LockPatternView = {R.attr.aspect, R.attr.background_normal_circle, R.attr.background_right_circle, R.attr.background_wrong_circle, R.attr.line_alpha, R.attr.line_width, R.attr.normal_line_color, R.attr.wrong_line_color};
    }

    public static final class xml {
        public static final int nfc_tech_filter = 2131820545;
    }
}
