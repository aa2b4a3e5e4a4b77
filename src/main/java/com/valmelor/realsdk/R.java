package com.valmelor.realsdk;

public final class R {
    public static final class style {
        public static final int dialog = 2131230720;
    }
    public static final class string {
        public static final int com_valmelor_realsdk_english_digits = 2131099650;
        public static final int com_valmelor_realsdk_identity_digits = 2131099651;
        public static final int com_valmelor_realsdk_numbers_digits = 2131099652;
        public static final int login_success_tip_account_text = 2131099648;
        public static final int login_success_user_account_text = 2131099649;
        public static final int normal_login_connect_clinet = 2131099653;
        public static final int normal_login_tip_to_download = 2131099654;
    }
    public static final class mipmap {
        public static final int com_valmelor_realsdk_auto_login = 2130903040;
        public static final int com_valmelor_realsdk_auto_login_rotate = 2130903041;
        public static final int com_valmelor_realsdk_close = 2130903042;
        public static final int com_valmelor_realsdk_close_white = 2130903043;
        public static final int com_valmelor_realsdk_down_arraw = 2130903044;
        public static final int com_valmelor_realsdk_login_success = 2130903045;
        public static final int com_valmelor_realsdk_mobile_code = 2130903046;
        public static final int com_valmelor_realsdk_password = 2130903047;
        public static final int com_valmelor_realsdk_phone = 2130903048;
        public static final int com_valmelor_realsdk_right_arraw_grey = 2130903049;
        public static final int com_valmelor_realsdk_top_arraw = 2130903050;
        public static final int com_valmelor_realsdk_usercard = 2130903051;
        public static final int com_valmelor_realsdk_username = 2130903052;
        public static final int com_valmelor_sdk_logo = 2130903053;
        public static final int shiwan = 2130903054;
        public static final int zhuce = 2130903055;
    }
    public static final class layout {
        public static final int act_exit = 2130968576;
        public static final int act_identity = 2130968577;
        public static final int act_login = 2130968578;
        public static final int act_login_layout_auto_login = 2130968579;
        public static final int act_login_layout_init_ui = 2130968580;
        public static final int act_login_layout_login_success_tip = 2130968581;
        public static final int act_login_layout_miss_password = 2130968582;
        public static final int act_login_layout_mobile_login = 2130968583;
        public static final int act_login_layout_normal_login = 2130968584;
        public static final int act_login_layout_normal_regist = 2130968585;
        public static final int act_notify = 2130968586;
        public static final int act_pay = 2130968587;
        public static final int act_tip_bind_mobile = 2130968588;
        public static final int dialog_accounts = 2130968589;
        public static final int holder_account = 2130968590;
        public static final int layout_mobile = 2130968591;
    }
    public static final class integer {
        public static final int exit_center_size1 = 2131034112;
        public static final int exit_empty_size1 = 2131034113;
        public static final int login_center_size = 2131034114;
        public static final int login_center_size1 = 2131034115;
        public static final int login_empty_size = 2131034116;
        public static final int login_empty_size1 = 2131034117;
        public static final int pay_center_size = 2131034118;
        public static final int pay_empty_size = 2131034119;
    }
    public static final class id {
        public static final int accountListView;
        public static final int accountRotateLoading = 2131296281;
        public static final int autoLoginPage;
        public static final int autoLoginPageGotoNorLogin;
        public static final int autoLoginRotateLoading;
        public static final int autoLoginUserName;
        public static final int backToShowNormalLogin;
        public static final int cancelExit;
        public static final int closeLoginPage;
        public static final int closePay;
        public static final int closeWindow;
        public static final int containerView;
        public static final int exitImage;
        public static final int fragmentContainer = 2131296325;
        public static final int gotoBind;
        public static final int identityCard;
        public static final int identityClose;
        public static final int identityLayout;
        public static final int identityName;
        public static final int layoutMobile2 = 2131296326;
        public static final int layoutScroll = 2131296277;
        public static final int loginBackgroundContrainer = 2131296268;
        public static final int loginInitLayout;
        public static final int loginLayout;
        public static final int loginSuccessLayout;
        public static final int loginTipUserName;
        public static final int loginUserAccount;
        public static final int loginUserPassword;
        public static final int misPawdPage;
        public static final int mobLoginPage;
        public static final int mobileLoginCode;
        public static final int mobileLoginDoLogin;
        public static final int mobileLoginGetCode;
        public static final int mobileLoginGotoLogin;
        public static final int mobileLoginNumber;
        public static final int mobileMoneyCount = 2131296327;
        public static final int mobileRegistTab;
        public static final int nameRegistTab;
        public static final int noTipMobile;
        public static final int norLoginDoLogin;
        public static final int norLoginDownloadValmelor;
        public static final int norLoginGotoPassword;
        public static final int norLoginGotoRegist;
        public static final int norLoginGotoRegist1;
        public static final int norLoginPage;
        public static final int norLoginShowAccounts;
        public static final int norRegistAccount;
        public static final int norRegistAccountImage;
        public static final int norRegistDoRegist;
        public static final int norRegistGotoLogin;
        public static final int norRegistPage;
        public static final int norRegistPawd;
        public static final int norRegistPawdButton;
        public static final int norRegistPawdImage;
        public static final int norRegistQuickRegist;
        public static final int norRegistQuickRegist1;
        public static final int norRegistTab1;
        public static final int norRegistTab2;
        public static final int pawdMobile;
        public static final int pawdMobileCode;
        public static final int pawdMobileDoFind;
        public static final int pawdMobileGetCode;
        public static final int pawdMobilePassword;
        public static final int progressBar;
        public static final int rotateLayout;
        public static final int showMobileLogin;
        public static final int submitIdentity;
        public static final int sureExit;
        public static final int textView = 2131296263;
        public static final int textView2 = 2131296257;
        public static final int userDelete = 2131296324;
        public static final int userGame = 2131296323;
        public static final int userName = 2131296322;
        public static final int webView;

        static {
            accountListView = 2131296321;
            autoLoginPage = 2131296272;
            autoLoginPageGotoNorLogin = 2131296280;
            autoLoginRotateLoading = 2131296279;
            autoLoginUserName = 2131296278;
            backToShowNormalLogin = 2131296284;
            cancelExit = 2131296261;
            closeLoginPage = 2131296295;
            closePay = 2131296258;
            closeWindow = 2131296318;
            containerView = 2131296256;
            exitImage = 2131296259;
            gotoBind = 2131296329;
            identityCard = 2131296266;
            identityClose = 2131296264;
            identityLayout = 2131296262;
            identityName = 2131296265;
            loginInitLayout = 2131296269;
            loginLayout = 2131296271;
            loginSuccessLayout = 2131296270;
            loginTipUserName = 2131296283;
            loginUserAccount = 2131296296;
            loginUserPassword = 2131296298;
            misPawdPage = 2131296275;
            mobLoginPage = 2131296276;
            mobileLoginCode = 2131296291;
            mobileLoginDoLogin = 2131296293;
            mobileLoginGetCode = 2131296292;
            mobileLoginGotoLogin = 2131296294;
            mobileLoginNumber = 2131296290;
            mobileRegistTab = 2131296307;
            nameRegistTab = 2131296306;
            noTipMobile = 2131296328;
            norLoginDoLogin = 2131296301;
            norLoginDownloadValmelor = 2131296305;
            norLoginGotoPassword = 2131296299;
            norLoginGotoRegist = 2131296300;
            norLoginGotoRegist1 = 2131296303;
            norLoginPage = 2131296273;
            norLoginShowAccounts = 2131296297;
            norRegistAccount = 2131296311;
            norRegistAccountImage = 2131296310;
            norRegistDoRegist = 2131296315;
            norRegistGotoLogin = 2131296316;
            norRegistPage = 2131296274;
            norRegistPawd = 2131296313;
            norRegistPawdButton = 2131296314;
            norRegistPawdImage = 2131296312;
            norRegistQuickRegist = 2131296317;
            norRegistQuickRegist1 = 2131296304;
            norRegistTab1 = 2131296308;
            norRegistTab2 = 2131296309;
            pawdMobile = 2131296285;
            pawdMobileCode = 2131296287;
            pawdMobileDoFind = 2131296289;
            pawdMobileGetCode = 2131296288;
            pawdMobilePassword = 2131296286;
            progressBar = 2131296320;
            rotateLayout = 2131296282;
            showMobileLogin = 2131296302;
            submitIdentity = 2131296267;
            sureExit = 2131296260;
            webView = 2131296319;
        }
    }
    public static final class drawable {
        public static final int layer_list_progress_bar = 2130837504;
        public static final int selector_account_check = 2130837505;
        public static final int selector_auto_login_goto_login_page_button = 2130837506;
        public static final int selector_auto_login_goto_login_page_text = 2130837507;
        public static final int selector_get_mobile_code_button = 2130837508;
        public static final int selector_normal_login_do_login_event_button = 2130837509;
        public static final int selector_normal_login_mobile_do_login_button = 2130837510;
        public static final int selector_normal_regist_radio_button_text = 2130837511;
        public static final int shadow1 = 2130837512;
        public static final int shadow2 = 2130837513;
        public static final int shape_account_list_bar_style = 2130837514;
        public static final int shape_edit_text_cursor = 2130837515;
        public static final int shape_green_round_background = 2130837516;
        public static final int shape_grey_round_background = 2130837517;
        public static final int shape_list_view_account_background = 2130837518;
        public static final int shape_pay_background = 2130837519;
        public static final int shape_white_round_background = 2130837520;
    }
    public static final class color {
        public static final int auto_login_goto_login_page_disable_color = 2131165184;
        public static final int auto_login_goto_login_page_normal_color = 2131165185;
        public static final int auto_login_goto_login_page_pressed_color = 2131165186;
        public static final int auto_login_user_id_color = 2131165187;
        public static final int common_background_color = 2131165188;
        public static final int common_divider_color = 2131165189;
        public static final int common_transparent_color = 2131165190;
        public static final int divider_color = 2131165191;
        public static final int green_color = 2131165192;
        public static final int login_success_tip_account_color = 2131165193;
        public static final int login_success_user_account_color = 2131165194;
    }
    public static final class attr {
    }
}
