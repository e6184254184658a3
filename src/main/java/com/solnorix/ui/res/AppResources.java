/*
 * Integer ids for views, layouts and strings, grouped by kind in nested classes. Some fields get a
 * literal initializer and others are blank finals set in a static block. Both kinds are final, but
 * only the literal ones are compile-time constants, which the compiler copies into classes that
 * use them and which may serve as switch case labels.
 */
package com.solnorix.ui.res;

public final class AppResources {
    /**
     * Of these ids, only the literal ones can appear as case labels; the statically assigned ones
     * cannot.
     */
    public static final class IdResources {
    
        /**
         * Blank final: the static block below must assign it exactly once, and other classes read
         * it at run time after this class initializes.
         */
        public static final int toast_text;

        public static final int hint_text =
                2131427518;

        public static final int left_btn_container =
                2131427516;

        public static final int right_btn_container =
                2131427517;

        public static final int title_container =
                2131427515;

        public static final int detail_btn =
                2131427519;

        public static final int left_view =
                2131427445;

        public static final int middle_view =
                2131427444;

        public static final int right_view =
                2131427446;

        public static final int title =
                2131427375;

        public static final int content =
                2131427418;

        public static final int tips =
                2131427419;

        public static final int head_contentLayout =
                2131427440;

        /**
         * head_tipsTextView sits between literal neighbours, but as a blank final it is not a
         * constant expression.
         */
        public static final int head_tipsTextView;

        public static final int head_progressBar =
                2131427442;

        public static final int head_arrowImageView;

        public static final int firstInImg;

        public static final int listReloadBtn;

        public static final int load_error_img;

        public static final int load_error_tip;

        public static final int empty_img;

        public static final int empt_data;

        public static final int foot_progress;

        public static final int foot_promt;

        /**
         * Literal constants like these are inlined into calling code, so changing one means
         * recompiling those callers.
         */
        public static final int fab_expand_menu_button = 2131427338;
        public static final int fab_label = 2131427339;
        public static final int mini = 2131427347;
        public static final int normal = 2131427348;
        public static final int left = 2131427349;
        public static final int right = 2131427350;
        public static final int down = 2131427351;
        public static final int up = 2131427352;
        public static final int BOTTOM = 2131427353;
        public static final int CENTER = 2131427354;
        public static final int TOP = 2131427355;
        public static final int gone = 2131427356;
        public static final int invisible = 2131427357;
        public static final int visible = 2131427358;

        static {
            // Assigns each blank final declared above; leaving one out or assigning it twice would
            // not compile.
            empt_data = 2131427430;
            empty_img = 2131427429;
            firstInImg = 2131427437;
            foot_progress = 2131427438;
            foot_promt = 2131427439;
            head_arrowImageView = 2131427441;
            head_tipsTextView = 2131427443;
            listReloadBtn = 2131427436;
            load_error_img = 2131427434;
            load_error_tip = 2131427435;
            toast_text = 2131427414;
        }
    }

    public static final class LayoutResources {
        /**
         * Set in the static block below, like the other blank finals in this class.
         */
        public static final int list_empty_layout;

        public static final int wlqq_widget_base_title_bar =
                2130968634;

        public static final int wlqq_widget_network_hint =
                2130968635;

        public static final int list_error_view_layout;

        public static final int list_first_in_view_layout;

        public static final int listview_foot;

        public static final int listview_head;

        public static final int custom_toast;

        public static final int full_toast_layout =
                2130968596;

        public static final int menu_animation_button =
                2130968606;

        static {
            // The assignment order here need not follow the declaration order, since each field is
            // written once and none reads another.
            custom_toast = 2130968593;
            list_empty_layout = 2130968600;
            list_error_view_layout = 2130968602;
            list_first_in_view_layout = 2130968603;
            listview_foot = 2130968604;
            listview_head = 2130968605;
        }
    }


    /**
     * String ids; app_name holds the same value as CommonsStringResources.app_name.
     */
    public static final class StringResources {
        public static final int loading_data =
                2131558611;

        public static final int list_load_error =
                2131558607;

        public static final int list_reload_refresh =
                2131558608;

        public static final int empty_data_tip =
                2131558527;

        public static final int last_update =
                2131558601;

        /**
         * release_to_refresh and pull_to_refresh are read at run time because they are assigned in
         * the static block.
         */
        public static final int release_to_refresh;

        public static final int pull_to_refresh;

        public static final int back =
                2131558428;

        public static final int app_name =
                2131558416;

        public static final int view_detail =
                2131558809;

        public static final int action_settings =
                2131558407;

        public static final int final_update_time =
                2131558565;

        public static final int listview_loading =
                2131558610;

        public static final int listview_foot_loading =
                2131558609;

        public static final int no_network_tip =
                2131558651;

        public static final int no_more_data;

        public static final int refreshing;

        static {
            // Sets the four blank finals of this class before any other class can read them.
            no_more_data = 2131558650;
            pull_to_refresh = 2131558691;
            refreshing = 2131558706;
            release_to_refresh = 2131558711;
        }
    }
}
