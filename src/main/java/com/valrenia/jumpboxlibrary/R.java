package com.valrenia.jumpboxlibrary;

public final class R {

    public static final class anim {
        public static final int pop_enter_anim = 2130968585;
        public static final int pop_exit_anim = 2130968586;
        public static final int screen_enter_anim = 2130968593;
        public static final int screen_exit_anim = 2130968594;
        public static final int update_loading_progressbar_anim = 2130968599;
    }

    public static final class attr {
        public static final int border_color1 = 2130771971;
        public static final int border_width1 = 2130771970;
        public static final int loadingText = 2130771972;
        public static final int loadingTextAppearance = 2130771973;
        public static final int progress = 2130771969;
        public static final int progressBackground = 2130771968;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131034126;
        public static final int bg = 2131034113;
        public static final int black = 2131034116;
        public static final int blue = 2131034122;
        public static final int blue2 = 2131034115;
        public static final int circle = 2131034134;
        public static final int dialog_bg = 2131034138;
        public static final int gray = 2131034124;
        public static final int gray2 = 2131034125;
        public static final int gray3 = 2131034127;
        public static final int green = 2131034117;
        public static final int green2 = 2131034118;
        public static final int green3 = 2131034119;
        public static final int mainbg = 2131034112;
        public static final int orange = 2131034128;
        public static final int possible_result_points = 2131034132;
        public static final int province_line_border = 2131034139;
        public static final int rect = 2131034135;
        public static final int red = 2131034120;
        public static final int red2 = 2131034123;
        public static final int red3 = 2131034121;
        public static final int result_view = 2131034130;
        public static final int shadow = 2131034137;
        public static final int triangle = 2131034133;
        public static final int user_text_color = 2131034129;
        public static final int view_bg = 2131034136;
        public static final int viewfinder_mask = 2131034131;
        public static final int white = 2131034114;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int base_text_size = 2131099650;
        public static final int picture_pull_to_refresh_footer_height = 2131099654;
        public static final int picture_pull_to_refresh_last_update_time_text_size = 2131099652;
        public static final int picture_pull_to_refresh_last_update_time_top_margin = 2131099653;
        public static final int picture_pull_to_refresh_loading_text_size = 2131099651;
    }

    public static final class drawable {
        public static final int aa_dialog_bg = 2130837505;
        public static final int default_ptr_rotate = 2130837532;
        public static final int icon_clear = 2130837718;
        public static final int item_attention = 2130837721;
        public static final int loading_01 = 2130837731;
        public static final int loading_02 = 2130837732;
        public static final int loading_03 = 2130837733;
        public static final int loading_04 = 2130837734;
        public static final int loading_05 = 2130837735;
        public static final int loading_06 = 2130837736;
        public static final int loading_07 = 2130837737;
        public static final int loading_08 = 2130837738;
        public static final int loading_09 = 2130837739;
        public static final int loading_10 = 2130837740;
        public static final int loading_11 = 2130837741;
        public static final int loading_12 = 2130837742;
        public static final int my_self_single_normal = 2130837766;
        public static final int my_self_single_pressed = 2130837767;
        public static final int my_self_single_selector = 2130837768;
        public static final int my_self_top_normal = 2130837769;
        public static final int selector_greentored = 2130837787;
        public static final int shadow = 2130837799;
        public static final int shape_green_solid = 2130837812;
        public static final int shape_red_solid = 2130837817;
        public static final int tips_bg = 2130837835;
        public static final int wheel_bg = 2130837866;
        public static final int wheel_val = 2130837867;
        public static final int xsearch_loading = 2130837879;
        public static final int xsearch_msg_pull_arrow_down = 2130837880;
    }

    public static final class id {
        public static final int action_settings = 2131296855;
        public static final int indication = 2131296800;
        public static final int loadView = 2131296803;
        public static final int promptTV = 2131296801;
        public static final int pull_to_load_footer_content = 2131296824;
        public static final int pull_to_load_footer_hint_textview = 2131296826;
        public static final int pull_to_load_footer_progressbar = 2131296825;
        public static final int pull_to_refresh_header_content = 2131296827;
        public static final int pull_to_refresh_header_hint_textview = 2131296829;
        public static final int pull_to_refresh_header_text = 2131296828;
        public static final int pull_to_refresh_header_time = 2131296831;
        public static final int pull_to_refresh_last_update_time_text = 2131296830;
        public static final int shapeLoadingView = 2131296802;
        public static final int title_bar = 2131296268;
        public static final int tv_cancel = 2131296467;
        public static final int tv_commit = 2131296470;
        public static final int wv_ccity = 2131296511;
        public static final int wv_city = 2131296510;
        public static final int wv_country = 2131296509;
        public static final int wv_view = 2131296514;
        public static final int month = 2131296516;
        public static final int day = 2131296517;
        public static final int year = 2131296515;
        public static final int id_clipImageLayout = 2131296267;
        public static final int rl_botom_clip = 2131296269;
        public static final int rl_cancel = 2131296270;
        public static final int pull_to_refresh_header_progressbar = 2131296833;
        public static final int pull_to_refresh_header_arrow = 2131296832;
        public static final int start_time = 2131296770;
        public static final int end_time = 2131296771;
    }

    public static final class layout {
        public static final int activity_clipimage = 2130903045;
        public static final int city_choose_dialog2 = 2130903121;
        public static final int city_choose_dialog = 2130903120;
        public static final int custom_select_view = 2130903124;
        public static final int dialog_datapick = 2130903125;
        public static final int layout_date = 2130903224;
        public static final int load_view = 2130903236;
        public static final int loading_dialog = 2130903237;
        public static final int pull_to_load_footer = 2130903248;
        public static final int pull_to_refresh_header2 = 2130903250;
        public static final int pull_to_refresh_header = 2130903249;
    }

    public static final class menu {
        public static final int main = 2131361792;
    }

    public static final class string {
        public static final int action_settings = 2131165204;
        public static final int app_name = 2131165202;
        public static final int hello_world = 2131165203;
        public static final int picture_image_loading = 2131165192;
        public static final int picture_load_image_failed = 2131165191;
        public static final int pull_to_refresh_footer_hint_ready = 2131165198;
        public static final int pull_to_refresh_header_last_time = 2131165197;
        public static final int pull_to_refresh_network_error = 2131165201;
        public static final int pull_to_refresh_no_more_data = 2131165200;
        public static final int pull_to_refresh_refreshing_label = 2131165199;
        public static final int pushmsg_center_load_more_ongoing_text = 2131165189;
        public static final int pushmsg_center_pull_down_text = 2131165186;
        public static final int pushmsg_center_pull_down_update_time = 2131165188;
        public static final int pushmsg_center_pull_release_text = 2131165187;
        public static final int pushmsg_center_pull_up_text = 2131165185;
        public static final int xsearch_loading = 2131165190;
        public static final int pull_to_refresh_header_hint_normal2 = 2131165194;
        public static final int pull_to_refresh_header_hint_normal = 2131165193;
        public static final int pull_to_refresh_header_hint_ready = 2131165195;
        public static final int pull_to_refresh_header_hint_loading = 2131165196;
        public static final int pushmsg_center_no_more_msg = 2131165184;
        public static final int unknown_error = 2131165205;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int PopupAnimation = 2131230722;
        public static final int ScreenAnimation = 2131230723;
        public static final int custom_dialog = 2131230724;
    }

    public static final class styleable {
        public static final int CircleImageView_border_width1 = 0;
        public static final int CircleImageView_border_color1 = 1;
        public static final int ProgressLayout_progressBackground = 0;
        public static final int ProgressLayout_progress = 1;
        public static final int LoadingView_loadingText = 0;
        public static final int LoadingView_loadingTextAppearance = 1;
        public static final int[] CircleImageView = {R.attr.border_width1, R.attr.border_color1};
        public static final int[] LoadingView = {R.attr.loadingText, R.attr.loadingTextAppearance};
        public static final int[] ProgressLayout = {R.attr.progressBackground, R.attr.progress};
    }
}
