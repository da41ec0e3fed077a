package com.dradario.android.advt.moreapps;

public final class R {

    public static final class string {
        public static final int advt_moreapps_cost_free = 2131099680;
        public static final int advt_moreapps_promo = 2131099681;
        public static final int advt_moreapps_cost_paid = 2131099704;
        public static final int app_name = 2131099706;
        public static final int dialog_close_app_msg = 2131099687;
        public static final int dialog_close_app_no = 2131099688;
        public static final int dialog_close_app_yes = 2131099689;
        public static final int dialog_paid_promo_msg = 2131099690;
        public static final int dialog_paid_promo_title = 2131099691;
        public static final int dialog_rate_later = 2131099692;
        public static final int dialog_rate_msg = 2131099693;
        public static final int dialog_rate_now = 2131099694;
        public static final int dialog_rate_title = 2131099695;
    }

    public static final class layout {
        public static final int advt_moreapps_activity = 2130903040;
        public static final int advt_moreapps_content_all = 2130903041;
        public static final int advt_moreapps_content_texts = 2130903042;
        public static final int advt_moreapps_image = 2130903043;
        public static final int advt_moreapps_logo_and_close = 2130903044;
    }

    public static final class id {
        public static final int advt_moreapps_promo_iv = 2131492876;
        public static final int advt_moreapps_promo_tv = 2131492879;
        public static final int advt_moreapps_cost_tv = 2131492880;
        public static final int buttons_layout = 2131492878;
        public static final int close = 2131492877;
        public static final int logo = 2131492882;
        public static final int point = 2131492881;
    }

    public static final class drawable {
        public static final int advt_moreapps_bg = 2130837504;
        public static final int advt_moreapps_btn_close = 2130837505;
        public static final int advt_moreapps_btn_cost = 2130837506;
        public static final int advt_moreapps_btn_google = 2130837507;
        public static final int advt_moreapps_drums = 2130837508;
        public static final int advt_moreapps_guitar = 2130837509;
        public static final int advt_moreapps_logo = 2130837510;
        public static final int advt_moreapps_metronome = 2130837511;
        public static final int advt_moreapps_piano = 2130837512;
        public static final int advt_moreapps_tuner = 2130837513;
        public static final int advt_moreapps_ukulele = 2130837514;
        public static final int advt_moreapps_xylophone = 2130837515;
    }

    public static final class dimen {
        public static final int advt_more_btn_cost_height = 2131230720;
        public static final int advt_more_btn_cost_round = 2131230721;
        public static final int advt_more_btn_cost_width = 2131230722;
        public static final int advt_more_logo_height = 2131230723;
        public static final int advt_more_logo_margin_bottom = 2131230724;
        public static final int advt_more_logo_margin_left = 2131230725;
        public static final int advt_more_logo_width = 2131230726;
        public static final int advt_more_text_margin = 2131230727;
        public static final int advt_more_text_size = 2131230728;
        public static final int advt_more_window_margin = 2131230729;
    }

    public static final class array {
        public static final int advt_moreapps_names_free = 2131165184;
        public static final int advt_moreapps_names_paid = 2131165185;
        public static final int advt_moreapps_keys_free = 2131165187;
        public static final int advt_moreapps_keys_paid = 2131165188;
        public static final int advt_moreapps_packages_free = 2131165189;
        public static final int advt_moreapps_packages_paid = 2131165190;
        public static final int priority_free = 2131165193;
        public static final int priority_paid = 2131165194;
    }

    public static final class style {
        public static final int advt_moreapps_CloseButton = 2131361799;
        public static final int advt_moreapps_CostText = 2131361800;
        public static final int advt_moreapps_PromoImage = 2131361801;
        public static final int advt_moreapps_PromoText = 2131361802;
        public static final int advt_moreapps_Window = 2131361803;
        public static final int advt_moreapps_theme_transparent = 2131361804;
    }
}
