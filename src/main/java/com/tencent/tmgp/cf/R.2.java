package com.tencent.tmgp.cf;

public final class R {
    private R() {}

    public static final class dimen {
        public static int activity_horizontal_margin;
        public static int activity_vertical_margin;

        static {
            activity_horizontal_margin = 2131165265;
            activity_vertical_margin = 2131165266;
        }

        private dimen() {}
    }

    public static final class drawable {
        public static int a;
        public static int agreement_bottom;
        public static int button;
        public static int button_blue;
        public static int camera_sprite;
        public static int ic_launcher;
        public static int icon_01;
        public static int icon_02;
        public static int icon_03;
        public static int icon_04;
        public static int icon_05;
        public static int icon_06;
        public static int icon_07;
        public static int icon_08;
        public static int icon_09;
        public static int icon_10;
        public static int icon_11;
        public static int icon_12;
        public static int icon_13;
        public static int icon_14;
        public static int icon_15;
        public static int icon_16;
        public static int icon_17;
        public static int icon_18;
        public static int icon_19;
        public static int icon_20;
        public static int icon_21;
        public static int icon_22;
        public static int icon_23;
        public static int icon_24;
        public static int icon_25;
        public static int icon_26;
        public static int icon_27;
        public static int icon_28;
        public static int icon_29;
        public static int icon_30;
        public static int loading_anim;
        public static int logo;
        public static int microphone_sprite;
        public static int permissions_content;
        public static int photo_sprite;

        static {
            a = 2131230721;
            agreement_bottom = 2131230801;
            button = 2131230813;
            button_blue = 2131230814;
            camera_sprite = 2131230815;
            ic_launcher = 2131230879;
            icon_01 = 2131230884;
            icon_02 = 2131230885;
            icon_03 = 2131230886;
            icon_04 = 2131230887;
            icon_05 = 2131230888;
            icon_06 = 2131230889;
            icon_07 = 2131230890;
            icon_08 = 2131230891;
            icon_09 = 2131230892;
            icon_10 = 2131230893;
            icon_11 = 2131230894;
            icon_12 = 2131230895;
            icon_13 = 2131230896;
            icon_14 = 2131230897;
            icon_15 = 2131230898;
            icon_16 = 2131230899;
            icon_17 = 2131230900;
            icon_18 = 2131230901;
            icon_19 = 2131230902;
            icon_20 = 2131230903;
            icon_21 = 2131230904;
            icon_22 = 2131230905;
            icon_23 = 2131230906;
            icon_24 = 2131230907;
            icon_25 = 2131230908;
            icon_26 = 2131230909;
            icon_27 = 2131230910;
            icon_28 = 2131230911;
            icon_29 = 2131230912;
            icon_30 = 2131230913;
            loading_anim = 2131230935;
            logo = 2131230936;
            microphone_sprite = 2131230937;
            permissions_content = 2131230950;
            photo_sprite = 2131230951;
        }

        private drawable() {}
    }

    public static final class id {
        public static int action_settings;
        public static int back;
        public static int childText;
        public static int container;
        public static int license;
        public static int loadingImg;
        public static int no;
        public static int privacy;
        public static int thirdParty;
        public static int title;
        public static int web;
        public static int webView;
        public static int yes;

        static {
            action_settings = 2131296319;
            back = 2131296339;
            childText = 2131296368;
            container = 2131296384;
            license = 2131296457;
            loadingImg = 2131296465;
            no = 2131296475;
            privacy = 2131296498;
            thirdParty = 2131296586;
            title = 2131296588;
            web = 2131296651;
            webView = 2131296653;
            yes = 2131296659;
        }

        private id() {}
    }

    public static final class layout {
        public static int activity_apollo_test;
        public static int fragment_apollo_test;
        public static int loading_frame;
        public static int private_policy_dialog;

        static {
            activity_apollo_test = 2131492892;
            fragment_apollo_test = 2131492904;
            loading_frame = 2131492910;
            private_policy_dialog = 2131492926;
        }

        private layout() {}
    }

    public static final class menu {
        public static int apollo_test;

        static {
            apollo_test = 2131558400;
        }

        private menu() {}
    }

    public static final class string {
        public static int action_settings;
        public static int app_name;
        public static int gcloud_GameId;
        public static int gcloud_GameId_VNG;
        public static int hello_world;
        public static int permission_body;
        public static int privacy_body;
        public static int privacy_header;
        public static int tdm_AppId;
        public static int tdm_AppId_VNG;
        public static int tdm_AppKey;
        public static int tdm_AppKey_VNG;

        static {
            action_settings = 2131689500;
            app_name = 2131689505;
            gcloud_GameId = 2131689557;
            gcloud_GameId_VNG = 2131689558;
            hello_world = 2131689566;
            permission_body = 2131689592;
            privacy_body = 2131689593;
            privacy_header = 2131689594;
            tdm_AppId = 2131689619;
            tdm_AppId_VNG = 2131689620;
            tdm_AppKey = 2131689621;
            tdm_AppKey_VNG = 2131689622;
        }

        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme;
        public static int AppTheme;

        static {
            AppBaseTheme = 2131755013;
            AppTheme = 2131755014;
        }

        private style() {}
    }
}
