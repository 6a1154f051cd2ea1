package com.brivetor.player;

public final class R {

    private R() {
    }

    public static final class color {

        public static int blue_accent = 2131099681;

        public static int ic_launcher_background = 2131099752;

        public static int purple_primary = 2131100416;

        private color() {
        }
    }

    public static final class drawable {

        public static int badge_live = 2131230841;

        public static int btn_close_selector = 2131230846;

        public static int btn_gradient = 2131230847;

        public static int btn_gradient_focused = 2131230848;

        public static int btn_gradient_selector = 2131230849;

        public static int category_pill_bg = 2131230854;

        public static int episode_bg_selector = 2131230860;

        public static int ic_live = 2131230951;

        public static int ic_movie = 2131230955;

        public static int input_bg = 2131230961;

        public static int item_bg = 2131230962;

        public static int item_poster_bg = 2131230963;

        public static int menu_card_bg = 2131230994;

        public static int season_btn_selector = 2131231047;

        public static int spinner_bg = 2131231048;

        public static int tab_selected = 2131231049;

        public static int tab_unselected = 2131231050;

        private drawable() {
        }
    }

    public static final class id {

        public static int action_logout = 2131361855;

        public static int action_search = 2131361861;

        public static int badgeLive = 2131361883;

        public static int btnBack = 2131361895;

        public static int btnDialogClose = 2131361896;

        public static int btnDialogPlay = 2131361897;

        public static int btnLogin = 2131361898;

        public static int btnLogout = 2131361899;

        public static int btnPlay = 2131361900;

        public static int btnSearch = 2131361901;

        public static int cardLive = 2131361907;

        public static int cardSeries = 2131361908;

        public static int cardVod = 2131361909;

        public static int cbRemember = 2131361911;

        public static int etPassword = 2131361989;

        public static int etSearch = 2131361990;

        public static int etUsername = 2131361991;

        public static int indicator = 2131362090;

        public static int ivAppLogo = 2131362097;

        public static int ivDetailPoster = 2131362098;

        public static int ivDialogPoster = 2131362099;

        public static int ivIcon = 2131362100;

        public static int ivMenuLogo = 2131362101;

        public static int ivPoster = 2131362102;

        public static int playerView = 2131362230;

        public static int progressBar = 2131362238;

        public static int progressDetail = 2131362239;

        public static int recyclerView = 2131362245;

        public static int rvCategories = 2131362256;

        public static int rvEpisodes = 2131362257;

        public static int rvSeasons = 2131362258;

        public static int scrollPlot = 2131362267;

        public static int tvAnnouncement = 2131362375;

        public static int tvAppName = 2131362376;

        public static int tvAppTitle = 2131362377;

        public static int tvCatName = 2131362378;

        public static int tvCategoryName = 2131362379;

        public static int tvCount = 2131362380;

        public static int tvDetailCast = 2131362381;

        public static int tvDetailDirector = 2131362382;

        public static int tvDetailGenre = 2131362383;

        public static int tvDetailPlot = 2131362384;

        public static int tvDetailRating = 2131362385;

        public static int tvDetailTitle = 2131362386;

        public static int tvDetailYear = 2131362387;

        public static int tvDialogCast = 2131362388;

        public static int tvDialogDirector = 2131362389;

        public static int tvDialogGenre = 2131362390;

        public static int tvDialogPlot = 2131362391;

        public static int tvDialogRating = 2131362392;

        public static int tvDialogTitle = 2131362393;

        public static int tvDialogYear = 2131362394;

        public static int tvEmpty = 2131362395;

        public static int tvEpDuration = 2131362396;

        public static int tvEpNumber = 2131362397;

        public static int tvEpTitle = 2131362398;

        public static int tvError = 2131362399;

        public static int tvExpDate = 2131362400;

        public static int tvName = 2131362401;

        public static int tvRating = 2131362402;

        public static int tvSeasonBtn = 2131362403;

        public static int tvTabTitle = 2131362404;

        public static int tvTitle = 2131362405;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_detail = 2131558428;

        public static int activity_home = 2131558429;

        public static int activity_login = 2131558430;

        public static int activity_menu = 2131558431;

        public static int activity_player = 2131558432;

        public static int custom_player_controls = 2131558434;

        public static int dialog_detail = 2131558450;

        public static int item_category = 2131558465;

        public static int item_category_pill = 2131558466;

        public static int item_episode = 2131558467;

        public static int item_live = 2131558468;

        public static int item_season_btn = 2131558469;

        public static int item_vod = 2131558470;

        public static int spinner_dropdown_item = 2131558556;

        public static int spinner_item = 2131558557;

        private layout() {
        }
    }

    public static final class menu {

        public static int home_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131755008;

        public static int ic_launcher_foreground = 2131755009;

        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_name = 2131886108;

        private string() {
        }
    }

    public static final class style {

        public static int DarkDialog = 2131951907;

        public static int Theme_IPTVPlayer = 2131952237;

        private style() {
        }
    }

    public static final class xml {

        public static int network_security_config = 2132082688;

        private xml() {
        }
    }
}
