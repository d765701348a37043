package com.selvavia.gamespace;

public final class R {
    public static final class color {
        private color() {}
        public static final int background = 0x7f05001d;
        public static final int black = 0x7f050022;
        public static final int colorA1White = 0x7f050033;
        public static final int colorAccent = 0x7f050034;
        public static final int colorBackground = 0x7f050035;
        public static final int colorBlack = 0x7f050036;
        public static final int colorBlack0Alpha = 0x7f050037;
        public static final int colorBlack30Alpha = 0x7f050038;
        public static final int colorBlack30PAlpha = 0x7f050039;
        public static final int colorBlack40Alpha = 0x7f05003a;
        public static final int colorBlack75Alpha = 0x7f05003b;
        public static final int colorBlack90Alpha = 0x7f05003c;
        public static final int colorBlue = 0x7f05003d;
        public static final int colorBlueDark = 0x7f05003e;
        public static final int colorBlueTheme = 0x7f05003f;
        public static final int colorLightBlack = 0x7f050040;
        public static final int colorLightBlue = 0x7f050041;
        public static final int colorLightBlue2 = 0x7f050042;
        public static final int colorLightBlueBg = 0x7f050043;
        public static final int colorLightGray = 0x7f050044;
        public static final int colorLightGreen = 0x7f050045;
        public static final int colorLightRed = 0x7f050046;
        public static final int colorLightWhite = 0x7f050047;
        public static final int colorMeItem = 0x7f050048;
        public static final int colorRed = 0x7f050049;
        public static final int colorRedTheme = 0x7f05004a;
        public static final int colorWhite = 0x7f05004b;
        public static final int colorWhite30Alpha = 0x7f05004c;
        public static final int defaultProgressBarBackgroundBorderColor = 0x7f05004e;
        public static final int defaultProgressBarBackgroundColor = 0x7f05004f;
        public static final int defaultProgressBarProgressBorderColor = 0x7f050050;
        public static final int defaultProgressBarProgressEndColor = 0x7f050051;
        public static final int defaultProgressBarProgressStartColor = 0x7f050052;
        public static final int defaultTagBackgroundColor = 0x7f050053;
        public static final int defaultTagStrokeColor = 0x7f050054;
        public static final int defaultTagTextColor = 0x7f050055;
        public static final int divider = 0x7f050080;
        public static final int dot = 0x7f050081;
        public static final int downloadButtonDefaultPlaceholderColor = 0x7f050082;
        public static final int downloadButtonDefaultRingColor = 0x7f050083;
        public static final int downloadButtonDefaultTextColor = 0x7f050084;
        public static final int downloadButtonGradientEndColor = 0x7f050085;
        public static final int downloadButtonGradientEndColor2 = 0x7f050086;
        public static final int downloadButtonGradientStartColor = 0x7f050087;
        public static final int downloadButtonGradientStartColor2 = 0x7f050088;
        public static final int downloadButtonWaitingRingColor = 0x7f050089;
        public static final int downloadButtonWaitingTextColor = 0x7f05008a;
        public static final int inactiveProgressBarBackgroundBorderColor = 0x7f050091;
        public static final int inactiveProgressBarBackgroundColor = 0x7f050092;
        public static final int inactiveProgressBarProgressBorderColor = 0x7f050093;
        public static final int inactiveProgressBarProgressEndColor = 0x7f050094;
        public static final int inactiveProgressBarProgressStartColor = 0x7f050095;
        public static final int progressBarReached = 0x7f050272;
        public static final int progressBarReachedStroke = 0x7f050273;
        public static final int progressBarUnReachedStroke = 0x7f050274;
        public static final int progressBarUnreached = 0x7f050275;
        public static final int purple_200 = 0x7f050276;
        public static final int purple_500 = 0x7f050277;
        public static final int purple_700 = 0x7f050278;
        public static final int tag_text_color_static_dynamic_card = 0x7f050288;
        public static final int tag_text_color_static_dynamic_card_default = 0x7f050289;
        public static final int teal_200 = 0x7f05028a;
        public static final int teal_700 = 0x7f05028b;
        public static final int textBody = 0x7f05028f;
        public static final int textLink = 0x7f050290;
        public static final int textSubtitle = 0x7f050291;
        public static final int textSubtitleDesc = 0x7f050292;
        public static final int textTitle = 0x7f050293;
        public static final int textTitleLight = 0x7f050294;
        public static final int textTitleSubtitleDescLight = 0x7f050295;
        public static final int textTitleSubtitleLight = 0x7f050296;
        public static final int textTop1 = 0x7f050297;
        public static final int textTop2 = 0x7f050298;
        public static final int textTop3 = 0x7f050299;
        public static final int textWarning = 0x7f05029a;
        public static final int theme = 0x7f05029b;
        public static final int themeAssist = 0x7f05029c;
        public static final int themeText = 0x7f05029d;
        public static final int white = 0x7f0502a8;
    }
    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0e001d;
    }
    public static final class style {
        private style() {}
        public static final int GamespaceActivityStyle = 0x7f0f0118;
        public static final int InputSpeedActivityStyle = 0x7f0f0119;
        public static final int Theme_Gamespace = 0x7f0f01f9;
    }
    public static final class xml {
        private xml() {}
        public static final int openadsdk_paths = 0x7f110000;
        public static final int provider_paths = 0x7f110001;
    }
}
