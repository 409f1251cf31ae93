package com.milaza.dungeonmaster;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ic_background_color = 2130837515;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher = 2130968597;
    }

    public static final class string {
        private string() {
        }

        public static int achievement_egypt_done = 2131230720;
        public static int achievement_egypt_master = 2131230721;
        public static int achievement_greece_done = 2131230722;
        public static int achievement_greece_master = 2131230723;
        public static int achievement_help_is_on_the_way = 2131230724;
        public static int achievement_love_the_game = 2131230725;
        public static int achievement_mexico_done = 2131230726;
        public static int achievement_mexico_master = 2131230727;
        public static int achievement_persistant = 2131230728;
        public static int achievement_you_came_back = 2131230729;
        public static int app_name = 2131230730;
        public static int game_services_project_id = 2131230749;
        public static int package_name = 2131230750;
    }
}
