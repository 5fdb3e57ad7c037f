package com.eltetor.drift.traffic;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int risesdk_btn_close = 2130837506;
    }

    public static final class layout {
        public static final int risesdk_ad_sales = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034115;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131165185;
    }
}
