package com.tencent.stc.cfl;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_banner = 2131230802;
        public static int app_icon = 2131230803;
        public static int unity_static_splash = 2131231025;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131689505;
        public static int gcm_defaultSenderId = 2131689560;
        public static int google_api_key = 2131689561;
        public static int google_app_id = 2131689562;
        public static int google_crash_reporting_api_key = 2131689563;
        public static int google_storage_bucket = 2131689564;
        public static int project_id = 2131689595;

        private string() {
        }
    }

    public static final class style {
        public static int UnityThemeSelector = 2131755298;

        private style() {
        }
    }
}
