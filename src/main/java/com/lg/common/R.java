package com.lg.common;

public final class R {

    public static final class attr {
        public static final int consumeWindowInsets = 2130903279;
        public static final int et_accentColor = 2130903395;
        public static final int et_endText = 2130903396;
        public static final int et_expandText = 2130903397;
        public static final int et_useGradientAlphaEndText = 2130903398;
        public static final int maxHeight = 2130903688;
        public static final int roundFrameCornerSize = 2130903803;

        private attr() {}
    }

    public static final class drawable {
        public static final int background_shape_white_radius_16_top_only = 2131165272;
        public static final int background_shape_white_radius_4 = 2131165273;
        public static final int background_shape_white_radius_5 = 2131165274;
        public static final int background_shape_white_radius_5_bottm_only = 2131165275;
        public static final int background_shape_white_radius_5_top_only = 2131165276;
        public static final int background_shape_white_radius_6 = 2131165277;
        public static final int background_shape_white_radius_8 = 2131165278;
        public static final int background_shape_white_radius_8_bottom_only = 2131165279;
        public static final int background_shape_white_radius_8_top_only = 2131165280;
        public static final int bg_blue_radius_100 = 2131165284;
        public static final int bg_shape_f8_radius_5 = 2131165296;
        public static final int ic_dialog_close = 2131165324;
        public static final int ic_network_error = 2131165339;
        public static final int ic_no_content = 2131165340;
        public static final int shape_list_loading = 2131165395;

        private drawable() {}
    }

    public static final class dimen {
        public static final int default_dialog_width = 2131099744;

        private dimen() {}
    }

    public static final class color {
        public static final int colorWhite = 2131034187;

        private color() {}
    }

    public static final class string {
        public static final int no_data = 2131624073;

        private string() {}
    }

    public static final class style {
        public static final int DefaultAlertDialog = 2131689749;
        public static final int DialogWindowTransparent = 2131689750;

        private style() {}
    }

    public static final class layout {
        public static final int fragment_web = 2131427385;
        public static final int piece_list = 2131427442;
        public static final int piece_list_error = 2131427443;
        public static final int piece_list_footer = 2131427444;

        private layout() {}
    }

    public static final class id {
        public static final int btn_error = 2131230857;
        public static final int container_error = 2131230887;
        public static final int container_footer = 2131230888;
        public static final int container_list = 2131230889;
        public static final int news_bottom = 2131231070;
        public static final int pg_list_loading = 2131231096;
        public static final int pg_loading_more = 2131231097;
        public static final int recyclerview = 2131231113;
        public static final int swiperefresh = 2131231211;
        public static final int tv_error = 2131231291;
        public static final int tv_footer = 2131231292;
        public static final int webview = 2131231313;

        private id() {}
    }

    public static final class styleable {
        public static final int ExpandableTextView_et_accentColor = 0;
        public static final int ExpandableTextView_et_endText = 1;
        public static final int ExpandableTextView_et_expandText = 2;
        public static final int ExpandableTextView_et_useGradientAlphaEndText = 3;
        public static final int LimitHeightLinearLayout_maxHeight = 0;
        public static final int MaterializedRelativeLayout_consumeWindowInsets = 0;
        public static final int RoundFrame_roundFrameCornerSize = 0;
        public static final int[] ExpandableTextView = {R.attr.et_accentColor, R.attr.et_endText, R.attr.et_expandText, R.attr.et_useGradientAlphaEndText};
        public static final int[] LimitHeightLinearLayout = {R.attr.maxHeight};
        public static final int[] MaterializedRelativeLayout = {R.attr.consumeWindowInsets};
        public static final int[] RoundFrame = {R.attr.roundFrameCornerSize};

        private styleable() {}
    }
}
