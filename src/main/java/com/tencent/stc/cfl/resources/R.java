package com.tencent.stc.cfl.resources;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int unipay_anim_in_from_left = 2130772000;
        public static int unipay_anim_in_from_right = 2130772001;
        public static int unipay_anim_out_to_left = 2130772002;
        public static int unipay_anim_out_to_right = 2130772003;

        private anim() {
        }
    }

    public static final class dimen {
        public static int white_list_body_size = 2131165369;
        public static int white_list_button_corner_radius = 2131165370;
        public static int white_list_button_text_size = 2131165371;
        public static int white_list_title_size = 2131165372;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int appfw_home_list_devider = 2131230804;
        public static int cf_c_logo = 2131230816;
        public static int cf_c_logo_small = 2131230817;
        public static int com_tencent_tmassistant_sdk_button_bg = 2131230847;
        public static int com_tencent_tmassistant_sdk_button_blue = 2131230848;
        public static int com_tencent_tmassistant_sdk_button_gray = 2131230849;
        public static int com_tencent_tmassistant_sdk_button_green = 2131230850;
        public static int com_tencent_tmassistant_sdk_negtive_btn = 2131230851;
        public static int com_tencent_tmassistant_sdk_negtive_btn_pressed = 2131230852;
        public static int com_tencent_tmassistant_sdk_popup_bg = 2131230853;
        public static int com_tencent_tmassistant_sdk_positive_btn = 2131230854;
        public static int com_tencent_tmassistant_sdk_positive_btn_pressed = 2131230855;
        public static int com_tencent_tmassistant_sdk_pregress_button = 2131230856;
        public static int diamond = 2131230876;
        public static int loading_anim = 2131230935;
        public static int trans_cf_logo_00 = 2131230972;
        public static int trans_cf_logo_01 = 2131230973;
        public static int trans_cf_logo_02 = 2131230974;
        public static int trans_cf_logo_03 = 2131230975;
        public static int trans_cf_logo_04 = 2131230976;
        public static int trans_cf_logo_05 = 2131230977;
        public static int trans_cf_logo_06 = 2131230978;
        public static int trans_cf_logo_07 = 2131230979;
        public static int trans_cf_logo_08 = 2131230980;
        public static int trans_cf_logo_09 = 2131230981;
        public static int trans_cf_logo_10 = 2131230982;
        public static int trans_cf_logo_11 = 2131230983;
        public static int trans_cf_logo_12 = 2131230984;
        public static int trans_cf_logo_13 = 2131230985;
        public static int trans_cf_logo_14 = 2131230986;
        public static int trans_cf_logo_15 = 2131230987;
        public static int trans_cf_logo_16 = 2131230988;
        public static int trans_cf_logo_17 = 2131230989;
        public static int trans_cf_logo_18 = 2131230990;
        public static int trans_cf_logo_19 = 2131230991;
        public static int trans_cf_logo_20 = 2131230992;
        public static int trans_cf_logo_21 = 2131230993;
        public static int trans_cf_logo_22 = 2131230994;
        public static int trans_cf_logo_23 = 2131230995;
        public static int trans_cf_logo_24 = 2131230996;
        public static int trans_cf_logo_25 = 2131230997;
        public static int trans_cf_logo_26 = 2131230998;
        public static int trans_cf_logo_27 = 2131230999;
        public static int trans_cf_logo_28 = 2131231000;
        public static int trans_cf_logo_29 = 2131231001;
        public static int unipay_pic_load = 2131231023;
        public static int unipay_pic_tipsbg_thin = 2131231024;

        private drawable() {
        }
    }

    public static final class id {
        public static int ButtonLayout = 2131296257;
        public static int LinearLayout1 = 2131296260;
        public static int content = 2131296385;
        public static int dlg_body_tv = 2131296403;
        public static int dlg_title_tv = 2131296404;
        public static int download_pb = 2131296405;
        public static int line = 2131296459;
        public static int loadingImg = 2131296465;
        public static int negtive_btn = 2131296472;
        public static int positive_btn = 2131296495;
        public static int positive_btn_frame_layout = 2131296496;
        public static int progress_txt_tv = 2131296503;
        public static int scrollView1 = 2131296523;
        public static int unipay_id_LoadingTxt = 2131296624;
        public static int unipay_id_ProgressDialog = 2131296625;
        public static int unipay_id_WebView = 2131296626;
        public static int unipay_progress = 2131296639;

        private id() {
        }
    }

    public static final class layout {
        public static int com_tencent_tmassistant_sdk_white_list_dlg = 2131492902;
        public static int loading_frame = 2131492910;
        public static int unipay_layout_activity_web = 2131492941;
        public static int unipay_layout_loadding = 2131492942;

        private layout() {
        }
    }

    public static final class string {
        public static int white_list_dlg_body = 2131689877;
        public static int white_list_dlg_title = 2131689878;
        public static int white_list_download_fail = 2131689879;
        public static int white_list_negtive = 2131689880;
        public static int white_list_negtive_known = 2131689881;
        public static int white_list_network_error = 2131689882;
        public static int white_list_network_not_connected = 2131689883;
        public static int white_list_positive_continue = 2131689884;
        public static int white_list_positive_download = 2131689885;
        public static int white_list_positive_downloading = 2131689886;
        public static int white_list_positive_install = 2131689887;
        public static int white_list_positive_redirect = 2131689888;
        public static int white_list_positive_retry = 2131689889;
        public static int white_list_positive_retry_again = 2131689890;
        public static int white_list_positive_update = 2131689891;
        public static int white_list_server_error = 2131689892;
        public static int white_list_submit = 2131689893;
        public static int white_list_title = 2131689894;

        private string() {
        }
    }

    public static final class style {
        public static int unipay_text = 2131755424;
        public static int unipay_toast = 2131755427;
        public static int while_list_dialog = 2131755428;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886085;

        private xml() {
        }
    }
}
