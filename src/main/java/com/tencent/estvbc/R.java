package com.tencent.estvbc;

public final class R {
    private R() {
    }

    public static final class id {
        public static int container = 2131296384;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_load = 2131492893;

        private layout() {
        }
    }

    public static final class style {
        public static int dialog_activity = 2131755384;
        public static int troop_Transparent = 2131755386;
        public static int troop_normal = 2131755387;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886089;

        private xml() {
        }
    }
}
