package com.vallera.pay.oversea.lib;

/**
 * 项目R资源
 */
public final class R {

	private R() {
	}

	public static final class color {
		public static int unipay_abort_channel_bg_color = 0x7f060093;
		public static int unipay_abort_link_color = 0x7f060094;
		public static int unipay_abroad_container_bg = 0x7f060095;
		public static int unipay_abroad_dark_bg = 0x7f060096;
		public static int unipay_abroad_em1 = 0x7f060097;
		public static int unipay_abroad_em2 = 0x7f060098;
		public static int unipay_abroad_thin1 = 0x7f060099;
		public static int unipay_abroad_thin2 = 0x7f06009a;
		public static int unipay_abroad_trans = 0x7f06009b;
		public static int unipay_abroad_transparent = 0x7f06009c;
		public static int unipay_btn_color = 0x7f06009d;
		public static int unipay_btn_high1_color = 0x7f06009e;
		public static int unipay_country_list_color = 0x7f06009f;
		private color() {
		}

	}

	public static final class dimen {
		public static int unipay_abroad_hori_simplegrid_space = 0x7f0700b3;
		public static int unipay_abroad_horizontal_padding = 0x7f0700b4;
		public static int unipay_abroad_item_space = 0x7f0700b5;
		public static int unipay_abroad_size1 = 0x7f0700b6;
		public static int unipay_activity_horizontal_margin = 0x7f0700b7;
		public static int unipay_activity_vertical_margin = 0x7f0700b8;
		private dimen() {
		}

	}

	public static final class drawable {
		public static int unipay_abroad_drawable_btn = 0x7f08011a;
		public static int unipay_abroad_drawable_embtn = 0x7f08011b;
		public static int unipay_abroad_drawable_embtn1 = 0x7f08011c;
		public static int unipay_abroad_drawable_embtn2 = 0x7f08011d;
		public static int unipay_abroad_drawable_loading = 0x7f08011e;
		public static int unipay_abroad_drawable_net_refresh_50dp = 0x7f08011f;
		public static int unipay_abroad_drawable_thinbtn = 0x7f080120;
		public static int unipay_abroad_drawable_topbg = 0x7f080121;
		public static int unipay_abroad_embtn = 0x7f080122;
		public static int unipay_abroad_embtn_h = 0x7f080123;
		public static int unipay_abroad_iconback = 0x7f080124;
		public static int unipay_abroad_iconclose = 0x7f080125;
		public static int unipay_abroad_iconloading = 0x7f080126;
		public static int unipay_abroad_iconsuc = 0x7f080127;
		public static int unipay_abroad_iconwarn = 0x7f080128;
		public static int unipay_abroad_pic_embtnbg = 0x7f080129;
		public static int unipay_abroad_pic_embtnbg_high = 0x7f08012a;
		public static int unipay_abroad_pic_thinbtnbg = 0x7f08012b;
		public static int unipay_abroad_pic_thinbtnbg_high = 0x7f08012c;
		public static int unipay_abroad_tipsbg = 0x7f08012d;
		public static int unipay_abroad_toastbg = 0x7f08012e;
		private drawable() {
		}

	}

	public static final class id {
		public static int progressBar = 0x7f0900f3;
		public static int unipay_dialog_clear = 0x7f090160;
		public static int unipay_dialog_content = 0x7f090161;
		public static int unipay_dialog_message_content = 0x7f090162;
		public static int unipay_dialog_sure = 0x7f090163;
		public static int unipay_head_release = 0x7f090164;
		public static int unipay_head_release_image = 0x7f090165;
		public static int unipay_head_release_title = 0x7f090166;
		public static int unipay_head_test = 0x7f090167;
		public static int unipay_head_test_subTitle = 0x7f090168;
		public static int unipay_head_test_title = 0x7f090169;
		public static int unipay_id_DialogCancel = 0x7f09016a;
		public static int unipay_id_DialogEnsure = 0x7f09016b;
		public static int unipay_id_DialogLayout = 0x7f09016c;
		public static int unipay_id_DialogMessage = 0x7f09016d;
		public static int unipay_id_DialogNeutral = 0x7f09016e;
		public static int unipay_id_DialogTittle = 0x7f09016f;
		public static int unipay_id_LoadingTxt = 0x7f090170;
		public static int unipay_id_apToastImg = 0x7f090173;
		public static int unipay_id_apToastText = 0x7f090174;
		public static int unipay_id_changeq = 0x7f090175;
		public static int unipay_id_close = 0x7f090176;
		public static int unipay_id_h5_close = 0x7f090177;
		public static int unipay_id_h5_err_content = 0x7f090178;
		public static int unipay_id_h5_err_refresh = 0x7f090179;
		public static int unipay_id_h5_refresh_layout = 0x7f09017a;
		public static int unipay_id_h5_title = 0x7f09017b;
		public static int unipay_id_h5_webview_container = 0x7f09017c;
		public static int unipay_id_name = 0x7f09017d;
		public static int unipay_id_succnum = 0x7f09017e;
		public static int unipay_progress = 0x7f09017f;
		public static int unipay_webview_container = 0x7f090180;
		private id() {
		}

	}

	public static final class layout {
		public static int unipay_abroad_layout_custom_dialog = 0x7f0c0045;
		public static int unipay_abroad_layout_h5 = 0x7f0c0046;
		public static int unipay_abroad_layout_mdialog = 0x7f0c0047;
		public static int unipay_abroad_layout_web = 0x7f0c0048;
		public static int unipay_abroad_loadding = 0x7f0c0049;
		public static int unipay_abroad_tips_fail = 0x7f0c004a;
		public static int unipay_abroad_tips_suc = 0x7f0c004b;
		public static int unipay_abroad_toast_custom = 0x7f0c004c;
		private layout() {
		}

	}

	public static final class string {
		public static int Ike = 0x7f0f0000;
		public static int ankee = 0x7f0f0020;
		public static int ce = 0x7f0f0024;
		public static int elta = 0x7f0f0051;
		public static int harlie = 0x7f0f005d;
		public static int ierra = 0x7f0f005f;
		public static int ike = 0x7f0f0060;
		public static int ima = 0x7f0f0061;
		public static int lpha = 0x7f0f006f;
		public static int niform = 0x7f0f0074;
		public static int olf = 0x7f0f0075;
		public static int ot = 0x7f0f0077;
		public static int ravo = 0x7f0f0082;
		public static int scar = 0x7f0f0087;
		public static int unipay_abroad_iconsuc = 0x7f0f009c;
		public static int unipay_abroad_iconwarn = 0x7f0f009d;
		public static int unipay_abroad_warnpic = 0x7f0f009e;
		public static int unipay_buy = 0x7f0f009f;
		public static int unipay_cancel = 0x7f0f00a0;
		public static int unipay_clear = 0x7f0f00a1;
		public static int unipay_clear_hind = 0x7f0f00a2;
		public static int unipay_country_AC = 0x7f0f00a3;
		public static int unipay_country_AD = 0x7f0f00a4;
		public static int unipay_country_AE = 0x7f0f00a5;
		public static int unipay_country_AF = 0x7f0f00a6;
		public static int unipay_country_AG = 0x7f0f00a7;
		public static int unipay_country_AI = 0x7f0f00a8;
		public static int unipay_country_AL = 0x7f0f00a9;
		public static int unipay_country_AM = 0x7f0f00aa;
		public static int unipay_country_AN = 0x7f0f00ab;
		public static int unipay_country_AO = 0x7f0f00ac;
		public static int unipay_country_AR = 0x7f0f00ad;
		public static int unipay_country_AT = 0x7f0f00ae;
		public static int unipay_country_AU = 0x7f0f00af;
		public static int unipay_country_AZ = 0x7f0f00b0;
		public static int unipay_country_BA = 0x7f0f00b1;
		public static int unipay_country_BB = 0x7f0f00b2;
		public static int unipay_country_BD = 0x7f0f00b3;
		public static int unipay_country_BE = 0x7f0f00b4;
		public static int unipay_country_BF = 0x7f0f00b5;
		public static int unipay_country_BG = 0x7f0f00b6;
		public static int unipay_country_BH = 0x7f0f00b7;
		public static int unipay_country_BI = 0x7f0f00b8;
		public static int unipay_country_BJ = 0x7f0f00b9;
		public static int unipay_country_BM = 0x7f0f00ba;
		public static int unipay_country_BN = 0x7f0f00bb;
		public static int unipay_country_BO = 0x7f0f00bc;
		public static int unipay_country_BR = 0x7f0f00bd;
		public static int unipay_country_BS = 0x7f0f00be;
		public static int unipay_country_BT = 0x7f0f00bf;
		public static int unipay_country_BW = 0x7f0f00c0;
		public static int unipay_country_BY = 0x7f0f00c1;
		public static int unipay_country_BZ = 0x7f0f00c2;
		public static int unipay_country_CA = 0x7f0f00c3;
		public static int unipay_country_CF = 0x7f0f00c4;
		public static int unipay_country_CG = 0x7f0f00c5;
		public static int unipay_country_CH = 0x7f0f00c6;
		public static int unipay_country_CI = 0x7f0f00c7;
		public static int unipay_country_CK = 0x7f0f00c8;
		public static int unipay_country_CL = 0x7f0f00c9;
		public static int unipay_country_CM = 0x7f0f00ca;
		public static int unipay_country_CN = 0x7f0f00cb;
		public static int unipay_country_CO = 0x7f0f00cc;
		public static int unipay_country_CR = 0x7f0f00cd;
		public static int unipay_country_CU = 0x7f0f00ce;
		public static int unipay_country_CV = 0x7f0f00cf;
		public static int unipay_country_CY = 0x7f0f00d0;
		public static int unipay_country_CZ = 0x7f0f00d1;
		public static int unipay_country_DE = 0x7f0f00d2;
		public static int unipay_country_DJ = 0x7f0f00d3;
		public static int unipay_country_DK = 0x7f0f00d4;
		public static int unipay_country_DM = 0x7f0f00d5;
		public static int unipay_country_DO = 0x7f0f00d6;
		public static int unipay_country_DZ = 0x7f0f00d7;
		public static int unipay_country_EC = 0x7f0f00d8;
		public static int unipay_country_EE = 0x7f0f00d9;
		public static int unipay_country_EG = 0x7f0f00da;
		public static int unipay_country_ER = 0x7f0f00db;
		public static int unipay_country_ES = 0x7f0f00dc;
		public static int unipay_country_ET = 0x7f0f00dd;
		public static int unipay_country_FI = 0x7f0f00de;
		public static int unipay_country_FJ = 0x7f0f00df;
		public static int unipay_country_FM = 0x7f0f00e0;
		public static int unipay_country_FR = 0x7f0f00e1;
		public static int unipay_country_GA = 0x7f0f00e2;
		public static int unipay_country_GB = 0x7f0f00e3;
		public static int unipay_country_GD = 0x7f0f00e4;
		public static int unipay_country_GE = 0x7f0f00e5;
		public static int unipay_country_GF = 0x7f0f00e6;
		public static int unipay_country_GH = 0x7f0f00e7;
		public static int unipay_country_GI = 0x7f0f00e8;
		public static int unipay_country_GM = 0x7f0f00e9;
		public static int unipay_country_GN = 0x7f0f00ea;
		public static int unipay_country_GQ = 0x7f0f00eb;
		public static int unipay_country_GR = 0x7f0f00ec;
		public static int unipay_country_GT = 0x7f0f00ed;
		public static int unipay_country_GU = 0x7f0f00ee;
		public static int unipay_country_GW = 0x7f0f00ef;
		public static int unipay_country_GY = 0x7f0f00f0;
		public static int unipay_country_HN = 0x7f0f00f1;
		public static int unipay_country_HR = 0x7f0f00f2;
		public static int unipay_country_HT = 0x7f0f00f3;
		public static int unipay_country_HU = 0x7f0f00f4;
		public static int unipay_country_ID = 0x7f0f00f5;
		public static int unipay_country_IE = 0x7f0f00f6;
		public static int unipay_country_IL = 0x7f0f00f7;
		public static int unipay_country_IN = 0x7f0f00f8;
		public static int unipay_country_IQ = 0x7f0f00f9;
		public static int unipay_country_IR = 0x7f0f00fa;
		public static int unipay_country_IS = 0x7f0f00fb;
		public static int unipay_country_IT = 0x7f0f00fc;
		public static int unipay_country_JM = 0x7f0f00fd;
		public static int unipay_country_JO = 0x7f0f00fe;
		public static int unipay_country_JP = 0x7f0f00ff;
		public static int unipay_country_KE = 0x7f0f0100;
		public static int unipay_country_KG = 0x7f0f0101;
		public static int unipay_country_KH = 0x7f0f0102;
		public static int unipay_country_KI = 0x7f0f0103;
		public static int unipay_country_KM = 0x7f0f0104;
		public static int unipay_country_KP = 0x7f0f0105;
		public static int unipay_country_KR = 0x7f0f0106;
		public static int unipay_country_KT = 0x7f0f0107;
		public static int unipay_country_KW = 0x7f0f0108;
		public static int unipay_country_KY = 0x7f0f0109;
		public static int unipay_country_KZ = 0x7f0f010a;
		public static int unipay_country_LA = 0x7f0f010b;
		public static int unipay_country_LB = 0x7f0f010c;
		public static int unipay_country_LC = 0x7f0f010d;
		public static int unipay_country_LI = 0x7f0f010e;
		public static int unipay_country_LK = 0x7f0f010f;
		public static int unipay_country_LR = 0x7f0f0110;
		public static int unipay_country_LS = 0x7f0f0111;
		public static int unipay_country_LT = 0x7f0f0112;
		public static int unipay_country_LU = 0x7f0f0113;
		public static int unipay_country_LV = 0x7f0f0114;
		public static int unipay_country_LY = 0x7f0f0115;
		public static int unipay_country_MA = 0x7f0f0116;
		public static int unipay_country_MC = 0x7f0f0117;
		public static int unipay_country_MD = 0x7f0f0118;
		public static int unipay_country_MG = 0x7f0f0119;
		public static int unipay_country_MH = 0x7f0f011a;
		public static int unipay_country_MK = 0x7f0f011b;
		public static int unipay_country_ML = 0x7f0f011c;
		public static int unipay_country_MM = 0x7f0f011d;
		public static int unipay_country_MN = 0x7f0f011e;
		public static int unipay_country_MP = 0x7f0f011f;
		public static int unipay_country_MQ = 0x7f0f0120;
		public static int unipay_country_MR = 0x7f0f0121;
		public static int unipay_country_MS = 0x7f0f0122;
		public static int unipay_country_MT = 0x7f0f0123;
		public static int unipay_country_MU = 0x7f0f0124;
		public static int unipay_country_MV = 0x7f0f0125;
		public static int unipay_country_MW = 0x7f0f0126;
		public static int unipay_country_MX = 0x7f0f0127;
		public static int unipay_country_MY = 0x7f0f0128;
		public static int unipay_country_MZ = 0x7f0f0129;
		public static int unipay_country_NA = 0x7f0f012a;
		public static int unipay_country_NE = 0x7f0f012b;
		public static int unipay_country_NG = 0x7f0f012c;
		public static int unipay_country_NI = 0x7f0f012d;
		public static int unipay_country_NL = 0x7f0f012e;
		public static int unipay_country_NO = 0x7f0f012f;
		public static int unipay_country_NP = 0x7f0f0130;
		public static int unipay_country_NR = 0x7f0f0131;
		public static int unipay_country_NZ = 0x7f0f0132;
		public static int unipay_country_OM = 0x7f0f0133;
		public static int unipay_country_PA = 0x7f0f0134;
		public static int unipay_country_PE = 0x7f0f0135;
		public static int unipay_country_PF = 0x7f0f0136;
		public static int unipay_country_PG = 0x7f0f0137;
		public static int unipay_country_PH = 0x7f0f0138;
		public static int unipay_country_PK = 0x7f0f0139;
		public static int unipay_country_PL = 0x7f0f013a;
		public static int unipay_country_PR = 0x7f0f013b;
		public static int unipay_country_PS = 0x7f0f013c;
		public static int unipay_country_PT = 0x7f0f013d;
		public static int unipay_country_PW = 0x7f0f013e;
		public static int unipay_country_PY = 0x7f0f013f;
		public static int unipay_country_QA = 0x7f0f0140;
		public static int unipay_country_RE = 0x7f0f0141;
		public static int unipay_country_RO = 0x7f0f0142;
		public static int unipay_country_RU = 0x7f0f0143;
		public static int unipay_country_RW = 0x7f0f0144;
		public static int unipay_country_SA = 0x7f0f0145;
		public static int unipay_country_SB = 0x7f0f0146;
		public static int unipay_country_SC = 0x7f0f0147;
		public static int unipay_country_SD = 0x7f0f0148;
		public static int unipay_country_SE = 0x7f0f0149;
		public static int unipay_country_SG = 0x7f0f014a;
		public static int unipay_country_SI = 0x7f0f014b;
		public static int unipay_country_SK = 0x7f0f014c;
		public static int unipay_country_SL = 0x7f0f014d;
		public static int unipay_country_SM = 0x7f0f014e;
		public static int unipay_country_SN = 0x7f0f014f;
		public static int unipay_country_SO = 0x7f0f0150;
		public static int unipay_country_SR = 0x7f0f0151;
		public static int unipay_country_ST = 0x7f0f0152;
		public static int unipay_country_SV = 0x7f0f0153;
		public static int unipay_country_SY = 0x7f0f0154;
		public static int unipay_country_SZ = 0x7f0f0155;
		public static int unipay_country_TD = 0x7f0f0156;
		public static int unipay_country_TG = 0x7f0f0157;
		public static int unipay_country_TH = 0x7f0f0158;
		public static int unipay_country_TJ = 0x7f0f0159;
		public static int unipay_country_TM = 0x7f0f015a;
		public static int unipay_country_TN = 0x7f0f015b;
		public static int unipay_country_TO = 0x7f0f015c;
		public static int unipay_country_TR = 0x7f0f015d;
		public static int unipay_country_TT = 0x7f0f015e;
		public static int unipay_country_TV = 0x7f0f015f;
		public static int unipay_country_TZ = 0x7f0f0160;
		public static int unipay_country_UA = 0x7f0f0161;
		public static int unipay_country_UG = 0x7f0f0162;
		public static int unipay_country_US = 0x7f0f0163;
		public static int unipay_country_UY = 0x7f0f0164;
		public static int unipay_country_UZ = 0x7f0f0165;
		public static int unipay_country_VA = 0x7f0f0166;
		public static int unipay_country_VC = 0x7f0f0167;
		public static int unipay_country_VE = 0x7f0f0168;
		public static int unipay_country_VN = 0x7f0f0169;
		public static int unipay_country_VU = 0x7f0f016a;
		public static int unipay_country_WS = 0x7f0f016b;
		public static int unipay_country_YE = 0x7f0f016c;
		public static int unipay_country_YU = 0x7f0f016d;
		public static int unipay_country_ZA = 0x7f0f016e;
		public static int unipay_country_ZM = 0x7f0f016f;
		public static int unipay_country_ZR = 0x7f0f0170;
		public static int unipay_country_ZW = 0x7f0f0171;
		public static int unipay_dlg_tip = 0x7f0f0172;
		public static int unipay_error = 0x7f0f0173;
		public static int unipay_error_network_not_connected = 0x7f0f0174;
		public static int unipay_error_not_installed = 0x7f0f0175;
		public static int unipay_error_sub_owned_diffuser = 0x7f0f0176;
		public static int unipay_error_sub_owned_sameuser = 0x7f0f0177;
		public static int unipay_error_sub_upgrade_purchase_null = 0x7f0f0178;
		public static int unipay_gw_pay_error_account = 0x7f0f0179;
		public static int unipay_gw_pay_error_device = 0x7f0f017a;
		public static int unipay_gw_pay_error_item_owned = 0x7f0f017b;
		public static int unipay_gw_pay_error_null_data = 0x7f0f017c;
		public static int unipay_hints = 0x7f0f017d;
		public static int unipay_jlz_query_productinfo_error = 0x7f0f017e;
		public static int unipay_key_time_error = 0x7f0f017f;
		public static int unipay_network_error_1 = 0x7f0f0180;
		public static int unipay_network_error_2 = 0x7f0f0181;
		public static int unipay_network_error_3 = 0x7f0f0182;
		public static int unipay_network_error_4 = 0x7f0f0183;
		public static int unipay_network_error_5 = 0x7f0f0184;
		public static int unipay_no_charge_hints = 0x7f0f0185;
		public static int unipay_no_sim = 0x7f0f0186;
		public static int unipay_order_release_tip = 0x7f0f0187;
		public static int unipay_order_sanbox_tip = 0x7f0f0188;
		public static int unipay_pay_busy = 0x7f0f0189;
		public static int unipay_pay_buy = 0x7f0f018a;
		public static int unipay_pay_error_tip = 0x7f0f018b;
		public static int unipay_pay_fortumo_tip = 0x7f0f018c;
		public static int unipay_pay_no_goods = 0x7f0f018d;
		public static int unipay_pay_send_explain = 0x7f0f018e;
		public static int unipay_pay_send_once = 0x7f0f018f;
		public static int unipay_pay_unkwon = 0x7f0f0190;
		public static int unipay_payment_successful = 0x7f0f0191;
		public static int unipay_sure = 0x7f0f0192;
		public static int unipay_tip_setting = 0x7f0f0193;
		public static int unipay_try_again = 0x7f0f0194;
		public static int unipay_waiting = 0x7f0f0195;
		private string() {
		}

	}

	public static final class style {
		public static int AppBaseTheme = 0x7f100005;
		public static int unipay_CustomProgressDialog = 0x7f100183;
		public static int unipay_abroad_btn = 0x7f100184;
		public static int unipay_abroad_btn_cancel_style = 0x7f100185;
		public static int unipay_abroad_btn_ok_style = 0x7f100186;
		public static int unipay_abroad_btn_wrap = 0x7f100187;
		public static int unipay_abroad_embtn = 0x7f100188;
		public static int unipay_abroad_fill = 0x7f100189;
		public static int unipay_abroad_fill_bg = 0x7f10018a;
		public static int unipay_abroad_h1 = 0x7f10018b;
		public static int unipay_abroad_head = 0x7f10018c;
		public static int unipay_abroad_linear = 0x7f10018d;
		public static int unipay_abroad_linear_ver = 0x7f10018e;
		public static int unipay_abroad_result_txt = 0x7f10018f;
		public static int unipay_abroad_result_txt_sub = 0x7f100190;
		public static int unipay_abroad_result_txt_sub_em = 0x7f100191;
		public static int unipay_abroad_text = 0x7f100192;
		public static int unipay_abroad_text_em = 0x7f100193;
		public static int unipay_abroad_text_em2 = 0x7f100194;
		public static int unipay_abroad_text_middle = 0x7f100195;
		public static int unipay_abroad_topiccn = 0x7f100196;
		public static int unipay_abroad_wrap = 0x7f100197;
		public static int unipay_abroad_wrap_iconfail = 0x7f100198;
		public static int unipay_abroad_wrap_iconsuc = 0x7f100199;
		public static int unipay_btn = 0x7f10019a;
		public static int unipay_btn_thinbtn = 0x7f10019b;
		public static int unipay_customDialog = 0x7f10019c;
		public static int unipay_dialog = 0x7f10019d;
		public static int unipay_dialog_land = 0x7f10019e;
		public static int unipay_dialog_linearLayout = 0x7f10019f;
		public static int unipay_iconwarn = 0x7f1001a0;
		public static int unipay_tiptitle = 0x7f1001a2;
		public static int unipay_tiptitle_sub = 0x7f1001a3;
		public static int unipay_toast = 0x7f1001a4;
		private style() {
		}

	}

}
