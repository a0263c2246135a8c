package com.belneno.baseui;

public final class R {
    public static final class anim {
        public static int popup_enter = 2130772014;
        public static int popup_exit = 2130772015;
    }

    public static final class attr {
        public static int colorClickableText = 2130968812;
        public static int showTrimExpandedText = 2130969581;
        public static int trimCollapsedText = 2130969826;
        public static int trimExpandedText = 2130969827;
        public static int trimLength = 2130969828;
        public static int trimLines = 2130969829;
        public static int trimMode = 2130969830;
    }

    public static final class drawable {
        public static int bg_popup_window = 2131230842;
    }

    public static final class id {
        public static int bottom_container = 2131361884;
        public static int bottom_progress = 2131361885;
        public static int curr_time = 2131361924;
        public static int fullscreen = 2131362043;
        public static int iv_play = 2131362081;
        public static int ll_speed_menu = 2131362125;
        public static int seekBar = 2131362286;
        public static int speed_tv = 2131362304;
        public static int total_time = 2131362374;
        public static int trimModeLength = 2131362387;
        public static int trimModeLine = 2131362388;
        public static int tv_speed_05 = 2131362394;
        public static int tv_speed_10 = 2131362395;
        public static int tv_speed_15 = 2131362396;
        public static int tv_speed_20 = 2131362397;
    }

    public static final class layout {
        public static int layout_speed_menu = 2131558473;
        public static int v2_dkplayer_layout_vod_control_view = 2131558544;
    }

    public static final class mipmap {
        public static int check_selected = 2131755024;
        public static int check_unselected = 2131755025;
        public static int empty = 2131755035;
        public static int ic_launcher = 2131755045;
        public static int ic_launcher_round = 2131755046;
        public static int icon_add = 2131755047;
        public static int icon_back = 2131755048;
        public static int icon_close = 2131755050;
        public static int icon_delete = 2131755051;
        public static int icon_more = 2131755057;
        public static int icon_play = 2131755061;
        public static int icon_restore = 2131755064;
        public static int icon_tab_select = 2131755070;
        public static int icon_v2_close = 2131755073;
        public static int tabs_selected = 2131755133;
        public static int video_bg = 2131755142;
        public static int icon_step = 2131755163;
    }

    public static final class string {
        public static int read_less = 2131951960;
        public static int read_more = 2131951961;
    }

    public static final class style {
        public static int PopupWindowAnimation = 2132017514;
        public static int Theme_VideoApp_Fullscreen = 2132017826;
        public static int TransparentTheme = 2132017941;
        public static int mDialog = 2132018330;
    }

    public static final class styleable {
        public static int[] ReadMoreTextView = new int[]{2130968812, 2130969581, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830};
        public static int ReadMoreTextView_colorClickableText = 0;
        public static int ReadMoreTextView_showTrimExpandedText = 1;
        public static int ReadMoreTextView_trimCollapsedText = 2;
        public static int ReadMoreTextView_trimExpandedText = 3;
        public static int ReadMoreTextView_trimLength = 4;
        public static int ReadMoreTextView_trimLines = 5;
        public static int ReadMoreTextView_trimMode = 6;
    }

    public static final class xml {
        public static int file_paths = 2132148226;
    }
}
