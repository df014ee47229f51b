package com.tencent.tmgp.cf;

public final class R {
    private R() {}

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;

        private dimen() {}
    }

    public static final class drawable {
        public static int a = 2131230721;
        public static int agreement_bottom = 2131230801;
        public static int button = 2131230813;
        public static int button_blue = 2131230814;
        public static int camera_sprite = 2131230815;
        public static int ic_launcher = 2131230879;
        public static int icon_01 = 2131230884;
        public static int icon_02 = 2131230885;
        public static int icon_03 = 2131230886;
        public static int icon_04 = 2131230887;
        public static int icon_05 = 2131230888;
        public static int icon_06 = 2131230889;
        public static int icon_07 = 2131230890;
        public static int icon_08 = 2131230891;
        public static int icon_09 = 2131230892;
        public static int icon_10 = 2131230893;
        public static int icon_11 = 2131230894;
        public static int icon_12 = 2131230895;
        public static int icon_13 = 2131230896;
        public static int icon_14 = 2131230897;
        public static int icon_15 = 2131230898;
        public static int icon_16 = 2131230899;
        public static int icon_17 = 2131230900;
        public static int icon_18 = 2131230901;
        public static int icon_19 = 2131230902;
        public static int icon_20 = 2131230903;
        public static int icon_21 = 2131230904;
        public static int icon_22 = 2131230905;
        public static int icon_23 = 2131230906;
        public static int icon_24 = 2131230907;
        public static int icon_25 = 2131230908;
        public static int icon_26 = 2131230909;
        public static int icon_27 = 2131230910;
        public static int icon_28 = 2131230911;
        public static int icon_29 = 2131230912;
        public static int icon_30 = 2131230913;
        public static int loading_anim = 2131230935;
        public static int logo = 2131230936;
        public static int microphone_sprite = 2131230937;
        public static int permissions_content = 2131230950;
        public static int photo_sprite = 2131230951;

        private drawable() {}
    }

    public static final class id {
        public static int action_settings = 2131296319;
        public static int back = 2131296339;
        public static int childText = 2131296368;
        public static int container = 2131296384;
        public static int license = 2131296457;
        public static int loadingImg = 2131296465;
        public static int no = 2131296475;
        public static int privacy = 2131296498;
        public static int thirdParty = 2131296586;
        public static int title = 2131296588;
        public static int web = 2131296651;
        public static int webView = 2131296653;
        public static int yes = 2131296659;

        private id() {}
    }

    public static final class layout {
        public static int activity_apollo_test = 2131492892;
        public static int fragment_apollo_test = 2131492904;
        public static int loading_frame = 2131492910;
        public static int private_policy_dialog = 2131492926;

        private layout() {}
    }

    public static final class menu {
        public static int apollo_test = 2131558400;

        private menu() {}
    }

    public static final class string {
        public static int action_settings = 2131689500;
        public static int app_name = 2131689505;
        public static int gcloud_GameId = 2131689557;
        public static int gcloud_GameId_VNG = 2131689558;
        public static int hello_world = 2131689566;
        public static int permission_body = 2131689592;
        public static int privacy_body = 2131689593;
        public static int privacy_header = 2131689594;
        public static int tdm_AppId = 2131689619;
        public static int tdm_AppId_VNG = 2131689620;
        public static int tdm_AppKey = 2131689621;
        public static int tdm_AppKey_VNG = 2131689622;

        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme = 2131755013;
        public static int AppTheme = 2131755014;

        private style() {}
    }
}
