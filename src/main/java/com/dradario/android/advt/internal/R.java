package com.dradario.android.advt.internal;

public final class R {

    public static final class id {
        public static final int btn_close = 2131492885;
        public static final int btn_gp = 2131492886;
        public static final int ic_logo = 2131492887;
        public static final int iv_bg = 2131492883;
        public static final int iv_content = 2131492884;
    }

    public static final class layout {
        public static final int app_promo = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2131099706;
    }

    public static final class drawable {
        public static final int arrow_banner = 2130837516;
        public static final int background = 2130837517;
        public static final int btn_close = 2130837518;
        public static final int btn_google = 2130837519;
        public static final int logo_dradario = 2130837558;
        public static final int text_icon = 2130837559;
    }
}
