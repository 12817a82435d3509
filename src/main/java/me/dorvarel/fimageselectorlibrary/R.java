package me.dorvarel.fimageselectorlibrary;

public final class R {
    public static final class anim {
        public static final int popuphide_anim = 2130772000;
        public static final int popupshow_anim = 2130772001;
    }

    public static final class attr {
        public static final int layoutManager = 2130903194;
        public static final int reverseLayout = 2130903272;
        public static final int spanCount = 2130903292;
        public static final int stackFromEnd = 2130903299;
    }

    public static final class color {
        public static final int register_titlebar_color = 2131034255;
        public static final int register_titletext_color = 2131034256;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131102337;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131102338;
        public static final int item_touch_helper_swipe_escape_velocity = 2131102339;
    }

    public static final class drawable {
        public static final int back_btn = 2131165272;
        public static final int back_btn_selector = 2131165273;
        public static final int back_btna = 2131165274;
        public static final int selector_btn_submit = 2131165513;
        public static final int selector_check_selected = 2131165514;
        public static final int shape_ben_submit_n = 2131165525;
        public static final int shape_ben_submit_p = 2131165526;
        public static final int sign_in_ntick = 2131165544;
        public static final int sign_in_tick = 2131165545;
        public static final int takephoto = 2131165625;
    }

    public static final class id {
        public static final int btn_back = 2131230782;
        public static final int btn_select = 2131230789;
        public static final int btn_submit = 2131230790;
        public static final int item_touch_helper_previous_elevation = 2131230896;
        public static final int iv_check_selected = 2131230927;
        public static final int iv_photo = 2131230933;
        public static final int iv_point = 2131230934;
        public static final int iv_select = 2131230935;
        public static final int ll_select = 2131230954;
        public static final int rl_bottom = 2131231115;
        public static final int rl_bottombar = 2131231116;
        public static final int rl_titlebar = 2131231117;
        public static final int rv_folder = 2131231140;
        public static final int rv_photo = 2131231141;
        public static final int tv_date = 2131231290;
        public static final int tv_icon = 2131231291;
        public static final int tv_num = 2131231293;
        public static final int tv_photofloder = 2131231294;
        public static final int tv_preview = 2131231295;
        public static final int tv_title = 2131231300;
        public static final int v_shadow = 2131231306;
        public static final int vp_photo = 2131231322;
    }

    public static final class layout {
        public static final int activity_photo_pager = 2131361822;
        public static final int activity_photo_select = 2131361823;
        public static final int item_folder_layout = 2131361868;
        public static final int item_photo_detal = 2131361872;
        public static final int item_select_photo = 2131361875;
        public static final int item_take_photo = 2131361879;
        public static final int popup_date_layout = 2131361922;
        public static final int popup_folder_layout = 2131361923;
    }

    public static final class string {
        public static final int app_name = 2131623970;
    }

    public static final class style {
        public static final int mypopwindow_anim_style = 2131689853;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, 2130903194, 2130903272, 2130903292, 2130903299};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
