package com.welmevo;

public final class R {

    private R() {}

    public static final class color {
        public static int black = 2131099681;
        public static int ic_launcher_background = 2131099767;
        public static int white = 2131100447;

        private color() {}
    }

    public static final class drawable {
        public static int baseline_arrow_back_24 = 2131230844;
        public static int bdfag = 2131230845;
        public static int bg_card = 2131230846;
        public static int bglist = 2131230847;
        public static int closebtn = 2131230856;
        public static int copyicon = 2131230876;
        public static int fullmode = 2131230961;
        public static int gradient_background = 2131230964;
        public static int homebg = 2131230965;
        public static int ic_baseline_privacy_tip_24 = 2131230967;
        public static int ic_launcher_background = 2131230977;
        public static int ic_launcher_foreground = 2131230978;
        public static int inflag = 2131230989;
        public static int logo = 2131230990;
        public static int menuicon = 2131231012;
        public static int moreapp = 2131231013;
        public static int pasbtn = 2131231065;
        public static int pipicon = 2131231066;
        public static int plybtn = 2131231067;
        public static int trm = 2131231071;
        public static int update = 2131231072;

        private drawable() {}
    }

    public static final class id {
        public static int Policy = 2131361799;
        public static int animationLive = 2131361875;
        public static int bottomSheetContent = 2131361895;
        public static int bottomSheetTitle = 2131361896;
        public static int btn_back = 2131361906;
        public static int btn_pip = 2131361907;
        public static int channelLogo = 2131361922;
        public static int channelName = 2131361923;
        public static int cl1 = 2131361928;
        public static int cl1_img = 2131361929;
        public static int cl1_text = 2131361930;
        public static int cl2 = 2131361931;
        public static int cl2_img = 2131361932;
        public static int cl2_text = 2131361933;
        public static int cl3 = 2131361934;
        public static int cl3_img = 2131361935;
        public static int cl3_text = 2131361936;
        public static int copyright = 2131361952;
        public static int custom_bck = 2131361959;
        public static int custom_controls = 2131361960;
        public static int drawarHeader = 2131361992;
        public static int drawer_layout = 2131361993;
        public static int group2 = 2131362089;
        public static int imageMenu = 2131362109;
        public static int join = 2131362119;
        public static int listView = 2131362132;
        public static int match_status = 2131362140;
        public static int match_time = 2131362141;
        public static int match_title = 2131362142;
        public static int nav_View = 2131362200;
        public static int player_view = 2131362257;
        public static int progressBar = 2131362262;
        public static int recyclerView = 2131362268;
        public static int share = 2131362302;
        public static int swipeRefresh = 2131362345;
        public static int swipeRefreshLayout = 2131362346;
        public static int tabLayout = 2131362347;
        public static int team1_flag = 2131362362;
        public static int team1_flag_Name = 2131362363;
        public static int team2_flag = 2131362364;
        public static int team2_flag_Name = 2131362365;
        public static int termconditon = 2131362366;
        public static int textView = 2131362374;
        public static int update = 2131362408;
        public static int viewPager = 2131362413;

        private id() {}
    }

    public static final class layout {
        public static int activity_home = 2131558428;
        public static int activity_main = 2131558429;
        public static int bottom_sheet_info = 2131558430;
        public static int drawar_head_layout = 2131558449;
        public static int fragment_all_channels = 2131558461;
        public static int fragment_home = 2131558462;
        public static int item_channel = 2131558465;
        public static int list_item_match = 2131558466;

        private layout() {}
    }

    public static final class menu {
        public static int navigation_menu = 2131689472;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class raw {
        public static int comingsoon = 2131886080;
        public static int live = 2131886084;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131951645;
        public static int app_version_1_6 = 2131951646;
        public static int close = 2131951665;
        public static int gcm_defaultSenderId = 2131951747;
        public static int google_api_key = 2131951748;
        public static int google_app_id = 2131951749;
        public static int google_crash_reporting_api_key = 2131951750;
        public static int google_storage_bucket = 2131951751;
        public static int hello_blank_fragment = 2131951752;
        public static int open = 2131951862;
        public static int project_id = 2131951871;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_Welmevo = 2132017241;
        public static int Theme_Welmevo = 2132017735;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;
        public static int network_security_config = 2132148228;

        private xml() {}
    }

}
