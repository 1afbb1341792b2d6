/*
 * Maps drawable names to fixed int identifiers, held as public static final fields of the nested
 * DrawableIds class so other code reads them as ResourceIds.DrawableIds.name. The file holds no
 * logic, only the table of numbers. Each value is distinct, and values rise in the same order as
 * the names sort, with gaps between some neighbours. All fields but one are compile-time
 * constants. The exception, ic_info_outline_black_24dp, is assigned in a static block, which
 * changes how it is compiled and when the nested class is initialized.
 */
package lib.resources;

/**
 * The first suppressed name silences reports that fields go unread. The second silences reports,
 * under that inspection name, of unqualified field access, the form the static block uses when it
 * assigns ic_info_outline_black_24dp by its simple name. Removing the annotation changes no
 * behaviour, only what an inspection tool reports.
 */
@SuppressWarnings({"unused", "UnqualifiedFieldAccess"})
public final class ResourceIds {
    // Every field here is public, static and final and holds an int. Values must stay unique: the
    // entries are strictly ascending from 2131230729 to 2131231478, so a duplicate would break
    // that ordering and give two names the same id. The largest value is well below the int
    // maximum of 2147483647.
    public static final class DrawableIds {
        /**
         * Each field initialized with a literal is a constant variable, so other classes that read
         * it are compiled with the number itself; a changed value reaches them only when they are
         * recompiled. The abc_ entries form one unbroken run: 2131230812 - 2131230729 + 1 = 84
         * values, matching the 84 fields from here to abc_vector_test, so no value inside that
         * range is free.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230729;
        public static final int abc_action_bar_item_background_material = 2131230730;
        public static final int abc_btn_borderless_material = 2131230731;
        public static final int abc_btn_check_material = 2131230732;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
        public static final int abc_btn_colored_material = 2131230735;
        public static final int abc_btn_default_mtrl_shape = 2131230736;
        public static final int abc_btn_radio_material = 2131230737;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
        public static final int abc_cab_background_internal_bg = 2131230742;
        public static final int abc_cab_background_top_material = 2131230743;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
        public static final int abc_control_background_material = 2131230745;
        public static final int abc_dialog_material_background = 2131230746;
        public static final int abc_edit_text_material = 2131230747;
        public static final int abc_ic_ab_back_material = 2131230748;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
        public static final int abc_ic_clear_material = 2131230750;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
        public static final int abc_ic_go_search_api_material = 2131230752;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_overflow_material = 2131230755;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
        public static final int abc_ic_search_api_material = 2131230759;
        public static final int abc_ic_star_black_16dp = 2131230760;
        public static final int abc_ic_star_black_36dp = 2131230761;
        public static final int abc_ic_star_black_48dp = 2131230762;
        public static final int abc_ic_star_half_black_16dp = 2131230763;
        public static final int abc_ic_star_half_black_36dp = 2131230764;
        public static final int abc_ic_star_half_black_48dp = 2131230765;
        public static final int abc_ic_voice_search_api_material = 2131230766;
        public static final int abc_item_background_holo_dark = 2131230767;
        public static final int abc_item_background_holo_light = 2131230768;
        public static final int abc_list_divider_material = 2131230769;
        public static final int abc_list_divider_mtrl_alpha = 2131230770;
        public static final int abc_list_focused_holo = 2131230771;
        public static final int abc_list_longpressed_holo = 2131230772;
        public static final int abc_list_pressed_holo_dark = 2131230773;
        public static final int abc_list_pressed_holo_light = 2131230774;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
        public static final int abc_list_selector_background_transition_holo_light = 2131230776;
        public static final int abc_list_selector_disabled_holo_dark = 2131230777;
        public static final int abc_list_selector_disabled_holo_light = 2131230778;
        public static final int abc_list_selector_holo_dark = 2131230779;
        public static final int abc_list_selector_holo_light = 2131230780;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
        public static final int abc_popup_background_mtrl_mult = 2131230782;
        public static final int abc_ratingbar_indicator_material = 2131230783;
        public static final int abc_ratingbar_material = 2131230784;
        public static final int abc_ratingbar_small_material = 2131230785;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
        public static final int abc_seekbar_thumb_material = 2131230791;
        public static final int abc_seekbar_tick_mark_material = 2131230792;
        public static final int abc_seekbar_track_material = 2131230793;
        public static final int abc_spinner_mtrl_am_alpha = 2131230794;
        public static final int abc_spinner_textfield_background_material = 2131230795;
        public static final int abc_switch_thumb_material = 2131230796;
        public static final int abc_switch_track_mtrl_alpha = 2131230797;
        public static final int abc_tab_indicator_material = 2131230798;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
        public static final int abc_text_cursor_material = 2131230800;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
        public static final int abc_textfield_default_mtrl_alpha = 2131230808;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
        public static final int abc_textfield_search_material = 2131230811;
        public static final int abc_vector_test = 2131230812;
        /**
         * After abc_vector_test at 2131230812 the next value is 2131230818, so 2131230813 to
         * 2131230817 are not declared in this class. The baseline_ entries then run without gaps
         * from 2131230818 to 2131230839, which is 22 fields.
         */
        public static final int baseline_delete_white_24 = 2131230818;
        public static final int baseline_edit_white_24 = 2131230819;
        public static final int baseline_list_black_24dp = 2131230820;
        public static final int baseline_open_in_browser_white_24 = 2131230821;
        public static final int baseline_open_in_new_white_24 = 2131230822;
        public static final int baseline_pause_white_24 = 2131230823;
        public static final int baseline_playlist_add_black_24dp = 2131230824;
        public static final int baseline_playlist_add_black_36dp = 2131230825;
        public static final int baseline_playlist_add_check_black_24dp = 2131230826;
        public static final int baseline_playlist_add_check_black_36dp = 2131230827;
        public static final int baseline_playlist_add_check_black_48dp = 2131230828;
        public static final int baseline_playlist_add_white_48dp = 2131230829;
        public static final int baseline_playlist_play_black_24dp = 2131230830;
        public static final int baseline_playlist_play_black_36dp = 2131230831;
        public static final int baseline_playlist_play_black_48dp = 2131230832;
        public static final int baseline_remove_circle_outline_white_24 = 2131230833;
        public static final int baseline_share_white_24 = 2131230834;
        public static final int baseline_tap_and_play_black_18 = 2131230835;
        public static final int baseline_tap_and_play_black_24 = 2131230836;
        public static final int baseline_tap_and_play_black_36 = 2131230837;
        public static final int baseline_volume_down_black_24dp = 2131230838;
        public static final int baseline_volume_up_black_24dp = 2131230839;
        /**
         * The bg_round entries use 2131230840 to 2131230843, and button at 2131230845 skips
         * 2131230844. Adjacent names therefore do not always have adjacent values: adding 1 to
         * bg_round_big_green gives 2131230844, which no field here declares, so one id cannot be
         * computed from a neighbour by an offset.
         */
        public static final int bg_round = 2131230840;
        public static final int bg_round_big = 2131230841;
        public static final int bg_round_big_ad = 2131230842;
        public static final int bg_round_big_green = 2131230843;
        /**
         * The four button entries are consecutive, 2131230845 to 2131230848, in name order.
         */
        public static final int button = 2131230845;
        public static final int button_active = 2131230846;
        public static final int button_pressed = 2131230847;
        public static final int button_round = 2131230848;
        /**
         * drawer_shadow at 2131230892 follows button_round at 2131230848, a jump of 44, so the 43
         * values between them appear nowhere in this class.
         */
        public static final int drawer_shadow = 2131230892;
        /**
         * The ic_ entries form the largest block, from 2131230931 to 2131231379. Their values
         * follow plain character order of the names, where a digit sorts before an underscore:
         * ic_play1 at 2131231287 comes before ic_play_blue at 2131231288, and ic_clock_2 at
         * 2131230979 directly follows ic_clock.
         */
        public static final int ic_access_time_black_24dp = 2131230931;
        public static final int ic_account_circle_black_24dp = 2131230932;
        public static final int ic_action_repeat = 2131230933;
        public static final int ic_action_shuffle = 2131230934;
        public static final int ic_add = 2131230935;
        public static final int ic_add_white_24dp = 2131230938;
        public static final int ic_album_black_24dp = 2131230940;
        public static final int ic_album_white_24dp = 2131230941;
        public static final int ic_all = 2131230942;
        public static final int ic_all_orange = 2131230944;
        public static final int ic_android_cry = 2131230945;
        public static final int ic_apps_black_24dp = 2131230946;
        public static final int ic_audio = 2131230949;
        public static final int ic_audiobooky = 2131230950;
        public static final int ic_audiotrack_black_18dp = 2131230951;
        public static final int ic_audiotrack_black_24dp = 2131230952;
        public static final int ic_autorenew_black_24dp = 2131230955;
        public static final int ic_back = 2131230957;
        public static final int ic_battery_charging_full_black_24dp = 2131230959;
        public static final int ic_block_black_24dp = 2131230960;
        public static final int ic_book = 2131230961;
        public static final int ic_border_all_black_24dp = 2131230962;
        public static final int ic_cake = 2131230963;
        public static final int ic_calendar = 2131230964;
        /**
         * ic_check at 2131230970 comes after ic_calendar at 2131230964; the five values between
         * them are not declared here.
         */
        public static final int ic_check = 2131230970;
        public static final int ic_check_box_black_24dp = 2131230971;
        public static final int ic_check_circle_white_24dp = 2131230972;
        public static final int ic_clock = 2131230978;
        public static final int ic_clock_2 = 2131230979;
        public static final int ic_cloud_black_24dp = 2131230981;
        public static final int ic_copy = 2131230984;
        public static final int ic_create_black_24dp = 2131230985;
        public static final int ic_delete_black_24dp = 2131230986;
        public static final int ic_delete_white_24dp = 2131230987;
        public static final int ic_desktop_windows_black_24dp = 2131230988;
        public static final int ic_dna = 2131230993;
        public static final int ic_dollar = 2131230994;
        public static final int ic_donut = 2131230995;
        /**
         * The twelve ic_dots_vertical_ fields hold the consecutive values 2131230996 to
         * 2131231007, grouped by the colour word and then by size, in the order the names sort.
         */
        public static final int ic_dots_vertical_black_18dp = 2131230996;
        public static final int ic_dots_vertical_black_24dp = 2131230997;
        public static final int ic_dots_vertical_black_36dp = 2131230998;
        public static final int ic_dots_vertical_black_48dp = 2131230999;
        public static final int ic_dots_vertical_grey600_18dp = 2131231000;
        public static final int ic_dots_vertical_grey600_24dp = 2131231001;
        public static final int ic_dots_vertical_grey600_36dp = 2131231002;
        public static final int ic_dots_vertical_grey600_48dp = 2131231003;
        public static final int ic_dots_vertical_white_18dp = 2131231004;
        public static final int ic_dots_vertical_white_24dp = 2131231005;
        public static final int ic_dots_vertical_white_36dp = 2131231006;
        public static final int ic_dots_vertical_white_48dp = 2131231007;
        /**
         * ic_download at 2131231008 directly follows the last dots entry, while ic_drawer at
         * 2131231010 skips 2131231009.
         */
        public static final int ic_download = 2131231008;
        public static final int ic_drawer = 2131231010;
        public static final int ic_earth = 2131231011;
        public static final int ic_email = 2131231012;
        public static final int ic_error = 2131231013;
        public static final int ic_fast_forward_black_24dp = 2131231015;
        public static final int ic_fast_rewind_black_24dp = 2131231016;
        public static final int ic_fiber_manual_record_black_24dp = 2131231018;
        public static final int ic_file_download_black_24dp = 2131231019;
        public static final int ic_file_download_white_24dp = 2131231020;
        public static final int ic_film = 2131231022;
        public static final int ic_filter_list_white_24dp = 2131231023;
        /**
         * ic_flag and the nineteen suffixed flag entries after it are consecutive: 2131231025 for
         * ic_flag up to 2131231044 for ic_flag_us, 20 values in all.
         */
        public static final int ic_flag = 2131231025;
        public static final int ic_flag_ar = 2131231026;
        public static final int ic_flag_au = 2131231027;
        public static final int ic_flag_br = 2131231028;
        public static final int ic_flag_ca = 2131231029;
        public static final int ic_flag_cn = 2131231030;
        public static final int ic_flag_de = 2131231031;
        public static final int ic_flag_es = 2131231032;
        public static final int ic_flag_fr = 2131231033;
        public static final int ic_flag_in = 2131231034;
        public static final int ic_flag_it = 2131231035;
        public static final int ic_flag_mx = 2131231036;
        public static final int ic_flag_nl = 2131231037;
        public static final int ic_flag_nz = 2131231038;
        public static final int ic_flag_ph = 2131231039;
        public static final int ic_flag_pl = 2131231040;
        public static final int ic_flag_ru = 2131231041;
        public static final int ic_flag_se = 2131231042;
        public static final int ic_flag_uk = 2131231043;
        public static final int ic_flag_us = 2131231044;
        public static final int ic_folder_black_24dp = 2131231045;
        public static final int ic_folder_white_24dp = 2131231046;
        public static final int ic_format_list_numbered_white_24dp = 2131231047;
        public static final int ic_forward_black_24dp = 2131231049;
        public static final int ic_frame = 2131231050;
        public static final int ic_graduation = 2131231051;
        /**
         * ic_hamburger at 2131231084 follows ic_graduation at 2131231051, a gap of 33.
         */
        public static final int ic_hamburger = 2131231084;
        public static final int ic_help_black_24dp = 2131231085;
        public static final int ic_help_outline_black_24dp = 2131231086;
        public static final int ic_history_black_24dp = 2131231087;
        public static final int ic_home_black_24dp = 2131231088;
        public static final int ic_hotdog = 2131231089;
        public static final int ic_icon = 2131231090;
        public static final int ic_image_black_24dp = 2131231091;
        public static final int ic_import_export_black_24dp = 2131231092;
        public static final int ic_info = 2131231094;
        /**
         * This field is a blank final: it has no initializer and gets 2131231096 in the static
         * block at the end of the class. So it is not a constant variable. Other classes read the
         * field at run time instead of having the number compiled in, the first such read
         * initializes DrawableIds, and the field cannot serve as a switch case label or an
         * annotation value. Its value still fits the ascending order, between ic_info at
         * 2131231094 and ic_invert_colors_black_24dp at 2131231098.
         */
        public static final int ic_info_outline_black_24dp;
        public static final int ic_invert_colors_black_24dp = 2131231098;
        public static final int ic_item = 2131231099;
        public static final int ic_keyboard_arrow_down_white_24dp = 2131231101;
        public static final int ic_keyboard_arrow_left_black_24dp = 2131231102;
        public static final int ic_keyboard_arrow_right_black_24dp = 2131231103;
        public static final int ic_keyboard_arrow_up_white_24dp = 2131231105;
        public static final int ic_keyboard_white_24dp = 2131231106;
        public static final int ic_language_black_24dp = 2131231107;
        public static final int ic_language_white_24dp = 2131231108;
        public static final int ic_launcher = 2131231109;
        public static final int ic_lightbulb = 2131231110;
        public static final int ic_lightning = 2131231111;
        public static final int ic_list = 2131231112;
        public static final int ic_local_parking_black_24dp = 2131231113;
        public static final int ic_low_priority_black_24dp = 2131231114;
        /**
         * ic_menu_white_24dp at 2131231126 follows ic_low_priority_black_24dp at 2131231114,
         * skipping eleven values.
         */
        public static final int ic_menu_white_24dp = 2131231126;
        public static final int ic_mode_edit_black_24dp = 2131231127;
        /**
         * The step from ic_mode_edit_black_24dp at 2131231127 to ic_music at 2131231262 is the
         * widest in the file, 135, leaving 134 values undeclared here.
         */
        public static final int ic_music = 2131231262;
        public static final int ic_network_wifi_black_24dp = 2131231264;
        public static final int ic_open_in_browser_black_24dp = 2131231268;
        public static final int ic_open_in_new_black_24dp = 2131231269;
        public static final int ic_paperclip = 2131231271;
        public static final int ic_paperclip_add = 2131231272;
        public static final int ic_paperclip_added = 2131231273;
        public static final int ic_pause = 2131231274;
        public static final int ic_pause_black_24dp = 2131231275;
        public static final int ic_pc = 2131231276;
        public static final int ic_person = 2131231278;
        public static final int ic_phone_android_black_24dp = 2131231281;
        public static final int ic_picture = 2131231283;
        public static final int ic_pizza = 2131231285;
        public static final int ic_play = 2131231286;
        public static final int ic_play1 = 2131231287;
        public static final int ic_play_blue = 2131231288;
        public static final int ic_play_circle_outline_black_24dp = 2131231290;
        public static final int ic_play_orange = 2131231291;
        public static final int ic_play_sm = 2131231292;
        public static final int ic_player_notification = 2131231293;
        public static final int ic_playlist = 2131231294;
        public static final int ic_playlists = 2131231295;
        public static final int ic_playlists_white = 2131231296;
        public static final int ic_plus_one_black_24dp = 2131231297;
        public static final int ic_prize = 2131231299;
        public static final int ic_puzzle = 2131231300;
        public static final int ic_queue_first = 2131231301;
        public static final int ic_queue_last = 2131231302;
        public static final int ic_queue_next = 2131231303;
        public static final int ic_radio_button_unchecked_white_24dp = 2131231306;
        public static final int ic_refresh = 2131231307;
        public static final int ic_refresh_black_24dp = 2131231308;
        public static final int ic_refresh_white_24dp = 2131231309;
        public static final int ic_remove_circle_outline_black_24dp = 2131231310;
        public static final int ic_replay_white_24dp = 2131231311;
        public static final int ic_return = 2131231313;
        public static final int ic_rocket = 2131231314;
        public static final int ic_rss = 2131231316;
        public static final int ic_rss_feed_black_24dp = 2131231317;
        public static final int ic_rss_feed_white_24dp = 2131231318;
        public static final int ic_runner = 2131231319;
        public static final int ic_science = 2131231320;
        public static final int ic_sd_card_black_24dp = 2131231321;
        public static final int ic_sd_storage_black_24dp = 2131231322;
        public static final int ic_sdcard = 2131231323;
        /**
         * ic_search, ic_search2 and ic_search_black_24dp take 2131231324 to 2131231326, the same
         * digit-before-underscore ordering as the ic_play entries.
         */
        public static final int ic_search = 2131231324;
        public static final int ic_search2 = 2131231325;
        public static final int ic_search_black_24dp = 2131231326;
        public static final int ic_search_white_24dp = 2131231327;
        public static final int ic_select_all_black_24dp = 2131231328;
        public static final int ic_select_all_white_24dp = 2131231329;
        public static final int ic_settings_backup_restore_black_24dp = 2131231331;
        public static final int ic_settings_black_24dp = 2131231332;
        public static final int ic_share = 2131231333;
        public static final int ic_share_black_24dp = 2131231334;
        public static final int ic_signal_wifi_off_black_24dp = 2131231335;
        public static final int ic_soccer = 2131231338;
        public static final int ic_soda = 2131231339;
        public static final int ic_sort = 2131231340;
        public static final int ic_sort_black_24dp = 2131231341;
        public static final int ic_star = 2131231342;
        public static final int ic_star_black_24dp = 2131231343;
        public static final int ic_star_border_white_24dp = 2131231344;
        public static final int ic_star_off = 2131231345;
        public static final int ic_star_off_2 = 2131231346;
        public static final int ic_star_rate_black_18dp = 2131231347;
        /**
         * The six ic_status_ entries are consecutive from 2131231348 to 2131231353, with
         * ic_status_white_black at 2131231352 between ic_status_white and ic_status_yellow.
         */
        public static final int ic_status_gray = 2131231348;
        public static final int ic_status_green = 2131231349;
        public static final int ic_status_red = 2131231350;
        public static final int ic_status_white = 2131231351;
        public static final int ic_status_white_black = 2131231352;
        public static final int ic_status_yellow = 2131231353;
        public static final int ic_steak = 2131231354;
        public static final int ic_subtitles_black_24dp = 2131231355;
        public static final int ic_subtitles_white_24dp = 2131231356;
        public static final int ic_sync = 2131231357;
        public static final int ic_sync_black_24dp = 2131231358;
        public static final int ic_tag = 2131231359;
        public static final int ic_tech = 2131231360;
        public static final int ic_tool = 2131231362;
        public static final int ic_video = 2131231365;
        public static final int ic_videocam_black_18dp = 2131231366;
        public static final int ic_videocam_black_24dp = 2131231367;
        public static final int ic_view_list_black_24dp = 2131231368;
        public static final int ic_volume_up_black_24dp = 2131231375;
        public static final int ic_warn = 2131231376;
        public static final int ic_wifi_white_24dp = 2131231378;
        public static final int ic_x = 2131231379;
        /**
         * After ic_x at 2131231379, values resume at 2131231385, skipping five.
         */
        public static final int line_divider = 2131231385;
        /**
         * The md_ entries run without gaps from 2131231386 to 2131231398, 13 fields, and each
         * _dark variant sits directly after its counterpart.
         */
        public static final int md_btn_selected = 2131231386;
        public static final int md_btn_selected_dark = 2131231387;
        public static final int md_btn_selector = 2131231388;
        public static final int md_btn_selector_dark = 2131231389;
        public static final int md_btn_selector_ripple = 2131231390;
        public static final int md_btn_selector_ripple_dark = 2131231391;
        public static final int md_btn_shape = 2131231392;
        public static final int md_item_selected = 2131231393;
        public static final int md_item_selected_dark = 2131231394;
        public static final int md_nav_back = 2131231395;
        public static final int md_selector = 2131231396;
        public static final int md_selector_dark = 2131231397;
        public static final int md_transparent = 2131231398;
        /**
         * The notification_ and notify_ entries cover 2131231433 to 2131231444, twelve consecutive
         * values, 35 above md_transparent.
         */
        public static final int notification_action_background = 2131231433;
        public static final int notification_bg = 2131231434;
        public static final int notification_bg_low = 2131231435;
        public static final int notification_bg_low_normal = 2131231436;
        public static final int notification_bg_low_pressed = 2131231437;
        public static final int notification_bg_normal = 2131231438;
        public static final int notification_bg_normal_pressed = 2131231439;
        public static final int notification_icon_background = 2131231440;
        public static final int notification_template_icon_bg = 2131231441;
        public static final int notification_template_icon_low_bg = 2131231442;
        public static final int notification_tile_bg = 2131231443;
        public static final int notify_panel_notification_icon_bg = 2131231444;
        /**
         * From here to the end the values are sparse, with steps of 1, 6, 3 and 16, before a final
         * run of three consecutive values ending at 2131231478, the largest value in the class.
         */
        public static final int pressable = 2131231450;
        public static final int progress = 2131231451;
        public static final int refresh = 2131231457;
        public static final int rounded_rectangle_22dp = 2131231460;
        public static final int tooltip_frame_dark = 2131231476;
        public static final int tooltip_frame_light = 2131231477;
        public static final int top_border = 2131231478;

        static {
            // This is the only assignment to the blank final. Java requires it to be assigned
            // exactly once before class initialization completes, so both deleting this line and
            // adding a second assignment are compile errors. The block runs once, when DrawableIds
            // is first initialized, and no code in this class reads the field before it. Moving
            // the number into the declaration would make the field a compile-time constant like
            // the others, inlined into callers.
            ic_info_outline_black_24dp = 2131231096;
        }
    }
}
