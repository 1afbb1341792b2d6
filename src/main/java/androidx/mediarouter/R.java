package androidx.mediarouter;

/**
 * Holder for int constants grouped by kind in the nested classes below. Within each nested class
 * the values rise in the same order as the field names, so a new field has to take a value that
 * keeps that ordering and does not collide with a neighbour. No value is shared between two fields
 * here: every string value is above every drawable value.
 */
public final class R {
    /**
     * Every field here is static final. Those given a literal are compile-time constants and are
     * copied into any class that reads them at compile time. Changing one of those values
     * therefore has no effect on such readers until they are recompiled too.
     */
    public static final class string {
        /**
         * This run is contiguous, one step per field: it starts at 2131886080 and ends at
         * 2131886118 on abc_toolbar_collapse_description, 39 fields in all.
         */
        public static final int abc_action_bar_home_description = 2131886080;
        public static final int abc_action_bar_up_description = 2131886081;
        public static final int abc_action_menu_overflow_description = 2131886082;
        public static final int abc_action_mode_done = 2131886083;
        public static final int abc_activity_chooser_view_see_all = 2131886084;
        public static final int abc_activitychooserview_choose_application = 2131886085;
        public static final int abc_capital_off = 2131886086;
        public static final int abc_capital_on = 2131886087;
        public static final int abc_font_family_body_1_material = 2131886088;
        public static final int abc_font_family_body_2_material = 2131886089;
        public static final int abc_font_family_button_material = 2131886090;
        public static final int abc_font_family_caption_material = 2131886091;
        public static final int abc_font_family_display_1_material = 2131886092;
        public static final int abc_font_family_display_2_material = 2131886093;
        public static final int abc_font_family_display_3_material = 2131886094;
        public static final int abc_font_family_display_4_material = 2131886095;
        public static final int abc_font_family_headline_material = 2131886096;
        public static final int abc_font_family_menu_material = 2131886097;
        public static final int abc_font_family_subhead_material = 2131886098;
        public static final int abc_font_family_title_material = 2131886099;
        public static final int abc_menu_alt_shortcut_label = 2131886100;
        public static final int abc_menu_ctrl_shortcut_label = 2131886101;
        public static final int abc_menu_delete_shortcut_label = 2131886102;
        public static final int abc_menu_enter_shortcut_label = 2131886103;
        public static final int abc_menu_function_shortcut_label = 2131886104;
        public static final int abc_menu_meta_shortcut_label = 2131886105;
        public static final int abc_menu_shift_shortcut_label = 2131886106;
        public static final int abc_menu_space_shortcut_label = 2131886107;
        public static final int abc_menu_sym_shortcut_label = 2131886108;
        public static final int abc_prepend_shortcut_label = 2131886109;
        public static final int abc_search_hint = 2131886110;
        public static final int abc_searchview_description_clear = 2131886111;
        public static final int abc_searchview_description_query = 2131886112;
        public static final int abc_searchview_description_search = 2131886113;
        public static final int abc_searchview_description_submit = 2131886114;
        public static final int abc_searchview_description_voice = 2131886115;
        public static final int abc_shareactionprovider_share_with = 2131886116;
        public static final int abc_shareactionprovider_share_with_application = 2131886117;
        public static final int abc_toolbar_collapse_description = 2131886118;
        /**
         * The values jump here from 2131886118 to 2131886377 and then run contiguously through
         * 2131886400, counting the four fields set in the static block. Values inside the jump are
         * not used by any field in this class.
         */
        public static final int mr_button_content_description = 2131886377;
        public static final int mr_cast_button_connected = 2131886378;
        public static final int mr_cast_button_connecting = 2131886379;
        public static final int mr_cast_button_disconnected = 2131886380;
        public static final int mr_cast_dialog_title_view_placeholder = 2131886381;
        public static final int mr_chooser_searching = 2131886382;
        public static final int mr_chooser_title = 2131886383;
        public static final int mr_controller_album_art = 2131886384;
        public static final int mr_controller_casting_screen = 2131886385;
        public static final int mr_controller_close_description = 2131886386;
        /**
         * Blank final with no initializer here, so it is not a constant expression. It cannot be a
         * case label in a switch, and readers fetch it at run time instead of copying it in. The
         * static block below has to assign it exactly once, or the class does not compile.
         */
        public static final int mr_controller_collapse_group;
        public static final int mr_controller_disconnect = 2131886388;
        /**
         * Same rule as mr_controller_collapse_group: a blank final that gets its value only from
         * the static block, and is not usable where a constant expression is required.
         */
        public static final int mr_controller_expand_group;
        public static final int mr_controller_no_info_available = 2131886390;
        public static final int mr_controller_no_media_selected = 2131886391;
        public static final int mr_controller_pause = 2131886392;
        public static final int mr_controller_play = 2131886393;
        public static final int mr_controller_stop = 2131886394;
        public static final int mr_controller_stop_casting = 2131886395;
        public static final int mr_controller_volume_slider = 2131886396;
        public static final int mr_dialog_device_header = 2131886397;
        public static final int mr_dialog_route_header = 2131886398;
        /**
         * Blank final like the two above. Reading it from another class starts initialization of
         * this nested class, which runs the static block first, so a reader never sees the default
         * zero.
         */
        public static final int mr_system_route_name;
        /**
         * Blank final set in the static block. Its value is the next one after
         * mr_system_route_name, and together they close the contiguous mr_ run.
         */
        public static final int mr_user_route_category_name;
        /**
         * Past the contiguous mr_ run the values are no longer consecutive: 2131886471 here, then
         * 2131886527. Ordering by name is still kept.
         */
        public static final int search_menu_title = 2131886471;
        public static final int status_bar_notification_info_overflow = 2131886527;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Each assignment fills the slot its field's name would take in the ascending
            // sequence. 2131886387 lies between mr_controller_close_description (2131886386) and
            // mr_controller_disconnect (2131886388). 2131886389 lies between
            // mr_controller_disconnect and mr_controller_no_info_available (2131886390).
            mr_controller_collapse_group = 2131886387;
            mr_controller_expand_group = 2131886389;
            // 2131886399 follows mr_dialog_route_header (2131886398), and 2131886400 follows that.
            // Swapping the two lines changes nothing, but swapping the values breaks the name
            // order.
            mr_system_route_name = 2131886399;
            mr_user_route_category_name = 2131886400;
        }
    }

    /**
     * Same layout as the string class: literal-initialized fields are compile-time constants, and
     * the two blank finals are set in the static block at the end. Values rise with the field
     * names. The first run goes from 2131230729 contiguously to 2131230812.
     */
    public static final class drawable {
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
         * The values jump from 2131230812 to 2131230953. From here on they rise by name, but with
         * gaps between groups.
         */
        public static final int ic_audiotrack_dark = 2131230953;
        public static final int ic_audiotrack_light = 2131230954;
        public static final int ic_dialog_close_dark = 2131230990;
        public static final int ic_dialog_close_light = 2131230991;
        /**
         * Sixteen frames, _00 to _15, with consecutive values, so frame n is 2131231052 + n. For
         * example, n = 5 gives 2131231057, the value of ic_group_collapse_05. The expand run
         * follows straight on, so collapse_15 (2131231067) plus one is expand_00.
         */
        public static final int ic_group_collapse_00 = 2131231052;
        public static final int ic_group_collapse_01 = 2131231053;
        public static final int ic_group_collapse_02 = 2131231054;
        public static final int ic_group_collapse_03 = 2131231055;
        public static final int ic_group_collapse_04 = 2131231056;
        public static final int ic_group_collapse_05 = 2131231057;
        public static final int ic_group_collapse_06 = 2131231058;
        public static final int ic_group_collapse_07 = 2131231059;
        public static final int ic_group_collapse_08 = 2131231060;
        public static final int ic_group_collapse_09 = 2131231061;
        public static final int ic_group_collapse_10 = 2131231062;
        public static final int ic_group_collapse_11 = 2131231063;
        public static final int ic_group_collapse_12 = 2131231064;
        public static final int ic_group_collapse_13 = 2131231065;
        public static final int ic_group_collapse_14 = 2131231066;
        public static final int ic_group_collapse_15 = 2131231067;
        /**
         * Sixteen frames again, expand_00 to expand_15. Frame n is 2131231068 + n, so n = 15 gives
         * 2131231083.
         */
        public static final int ic_group_expand_00 = 2131231068;
        public static final int ic_group_expand_01 = 2131231069;
        public static final int ic_group_expand_02 = 2131231070;
        public static final int ic_group_expand_03 = 2131231071;
        public static final int ic_group_expand_04 = 2131231072;
        public static final int ic_group_expand_05 = 2131231073;
        public static final int ic_group_expand_06 = 2131231074;
        public static final int ic_group_expand_07 = 2131231075;
        public static final int ic_group_expand_08 = 2131231076;
        public static final int ic_group_expand_09 = 2131231077;
        public static final int ic_group_expand_10 = 2131231078;
        public static final int ic_group_expand_11 = 2131231079;
        public static final int ic_group_expand_12 = 2131231080;
        public static final int ic_group_expand_13 = 2131231081;
        public static final int ic_group_expand_14 = 2131231082;
        public static final int ic_group_expand_15 = 2131231083;
        public static final int ic_media_pause_dark = 2131231119;
        public static final int ic_media_pause_light = 2131231120;
        /**
         * 2131231121 is skipped between ic_media_pause_light and ic_media_play_dark. No field in
         * this class holds that value.
         */
        public static final int ic_media_play_dark = 2131231122;
        public static final int ic_media_play_light = 2131231123;
        public static final int ic_media_stop_dark = 2131231124;
        public static final int ic_media_stop_light = 2131231125;
        /**
         * Thirty-one frames, _00 to _30, with dark and light interleaved. Frame n dark is
         * 2131231130 + 2n and its light is that plus one. For example, n = 10 gives dark
         * 2131231150 and light 2131231151. That arithmetic holds only while no frame or variant is
         * added or removed inside the run.
         */
        public static final int ic_mr_button_connected_00_dark = 2131231130;
        public static final int ic_mr_button_connected_00_light = 2131231131;
        public static final int ic_mr_button_connected_01_dark = 2131231132;
        public static final int ic_mr_button_connected_01_light = 2131231133;
        public static final int ic_mr_button_connected_02_dark = 2131231134;
        public static final int ic_mr_button_connected_02_light = 2131231135;
        public static final int ic_mr_button_connected_03_dark = 2131231136;
        public static final int ic_mr_button_connected_03_light = 2131231137;
        public static final int ic_mr_button_connected_04_dark = 2131231138;
        public static final int ic_mr_button_connected_04_light = 2131231139;
        public static final int ic_mr_button_connected_05_dark = 2131231140;
        public static final int ic_mr_button_connected_05_light = 2131231141;
        public static final int ic_mr_button_connected_06_dark = 2131231142;
        public static final int ic_mr_button_connected_06_light = 2131231143;
        public static final int ic_mr_button_connected_07_dark = 2131231144;
        public static final int ic_mr_button_connected_07_light = 2131231145;
        public static final int ic_mr_button_connected_08_dark = 2131231146;
        public static final int ic_mr_button_connected_08_light = 2131231147;
        public static final int ic_mr_button_connected_09_dark = 2131231148;
        public static final int ic_mr_button_connected_09_light = 2131231149;
        public static final int ic_mr_button_connected_10_dark = 2131231150;
        public static final int ic_mr_button_connected_10_light = 2131231151;
        public static final int ic_mr_button_connected_11_dark = 2131231152;
        public static final int ic_mr_button_connected_11_light = 2131231153;
        public static final int ic_mr_button_connected_12_dark = 2131231154;
        public static final int ic_mr_button_connected_12_light = 2131231155;
        public static final int ic_mr_button_connected_13_dark = 2131231156;
        public static final int ic_mr_button_connected_13_light = 2131231157;
        public static final int ic_mr_button_connected_14_dark = 2131231158;
        public static final int ic_mr_button_connected_14_light = 2131231159;
        public static final int ic_mr_button_connected_15_dark = 2131231160;
        public static final int ic_mr_button_connected_15_light = 2131231161;
        public static final int ic_mr_button_connected_16_dark = 2131231162;
        public static final int ic_mr_button_connected_16_light = 2131231163;
        public static final int ic_mr_button_connected_17_dark = 2131231164;
        public static final int ic_mr_button_connected_17_light = 2131231165;
        public static final int ic_mr_button_connected_18_dark = 2131231166;
        public static final int ic_mr_button_connected_18_light = 2131231167;
        public static final int ic_mr_button_connected_19_dark = 2131231168;
        public static final int ic_mr_button_connected_19_light = 2131231169;
        public static final int ic_mr_button_connected_20_dark = 2131231170;
        public static final int ic_mr_button_connected_20_light = 2131231171;
        public static final int ic_mr_button_connected_21_dark = 2131231172;
        public static final int ic_mr_button_connected_21_light = 2131231173;
        public static final int ic_mr_button_connected_22_dark = 2131231174;
        public static final int ic_mr_button_connected_22_light = 2131231175;
        public static final int ic_mr_button_connected_23_dark = 2131231176;
        public static final int ic_mr_button_connected_23_light = 2131231177;
        public static final int ic_mr_button_connected_24_dark = 2131231178;
        public static final int ic_mr_button_connected_24_light = 2131231179;
        public static final int ic_mr_button_connected_25_dark = 2131231180;
        public static final int ic_mr_button_connected_25_light = 2131231181;
        public static final int ic_mr_button_connected_26_dark = 2131231182;
        public static final int ic_mr_button_connected_26_light = 2131231183;
        public static final int ic_mr_button_connected_27_dark = 2131231184;
        public static final int ic_mr_button_connected_27_light = 2131231185;
        public static final int ic_mr_button_connected_28_dark = 2131231186;
        public static final int ic_mr_button_connected_28_light = 2131231187;
        public static final int ic_mr_button_connected_29_dark = 2131231188;
        public static final int ic_mr_button_connected_29_light = 2131231189;
        public static final int ic_mr_button_connected_30_dark = 2131231190;
        public static final int ic_mr_button_connected_30_light = 2131231191;
        /**
         * Follows straight on from connected_30_light (2131231191), with the same interleaving
         * over thirty-one frames. Frame n dark is 2131231192 + 2n and light is that plus one. For
         * n = 30 that gives 2131231252 and 2131231253.
         */
        public static final int ic_mr_button_connecting_00_dark = 2131231192;
        public static final int ic_mr_button_connecting_00_light = 2131231193;
        public static final int ic_mr_button_connecting_01_dark = 2131231194;
        public static final int ic_mr_button_connecting_01_light = 2131231195;
        public static final int ic_mr_button_connecting_02_dark = 2131231196;
        public static final int ic_mr_button_connecting_02_light = 2131231197;
        public static final int ic_mr_button_connecting_03_dark = 2131231198;
        public static final int ic_mr_button_connecting_03_light = 2131231199;
        public static final int ic_mr_button_connecting_04_dark = 2131231200;
        public static final int ic_mr_button_connecting_04_light = 2131231201;
        public static final int ic_mr_button_connecting_05_dark = 2131231202;
        public static final int ic_mr_button_connecting_05_light = 2131231203;
        public static final int ic_mr_button_connecting_06_dark = 2131231204;
        public static final int ic_mr_button_connecting_06_light = 2131231205;
        public static final int ic_mr_button_connecting_07_dark = 2131231206;
        public static final int ic_mr_button_connecting_07_light = 2131231207;
        public static final int ic_mr_button_connecting_08_dark = 2131231208;
        public static final int ic_mr_button_connecting_08_light = 2131231209;
        public static final int ic_mr_button_connecting_09_dark = 2131231210;
        public static final int ic_mr_button_connecting_09_light = 2131231211;
        public static final int ic_mr_button_connecting_10_dark = 2131231212;
        public static final int ic_mr_button_connecting_10_light = 2131231213;
        public static final int ic_mr_button_connecting_11_dark = 2131231214;
        public static final int ic_mr_button_connecting_11_light = 2131231215;
        public static final int ic_mr_button_connecting_12_dark = 2131231216;
        public static final int ic_mr_button_connecting_12_light = 2131231217;
        public static final int ic_mr_button_connecting_13_dark = 2131231218;
        public static final int ic_mr_button_connecting_13_light = 2131231219;
        public static final int ic_mr_button_connecting_14_dark = 2131231220;
        public static final int ic_mr_button_connecting_14_light = 2131231221;
        public static final int ic_mr_button_connecting_15_dark = 2131231222;
        public static final int ic_mr_button_connecting_15_light = 2131231223;
        public static final int ic_mr_button_connecting_16_dark = 2131231224;
        public static final int ic_mr_button_connecting_16_light = 2131231225;
        public static final int ic_mr_button_connecting_17_dark = 2131231226;
        public static final int ic_mr_button_connecting_17_light = 2131231227;
        public static final int ic_mr_button_connecting_18_dark = 2131231228;
        public static final int ic_mr_button_connecting_18_light = 2131231229;
        public static final int ic_mr_button_connecting_19_dark = 2131231230;
        public static final int ic_mr_button_connecting_19_light = 2131231231;
        public static final int ic_mr_button_connecting_20_dark = 2131231232;
        public static final int ic_mr_button_connecting_20_light = 2131231233;
        public static final int ic_mr_button_connecting_21_dark = 2131231234;
        public static final int ic_mr_button_connecting_21_light = 2131231235;
        public static final int ic_mr_button_connecting_22_dark = 2131231236;
        public static final int ic_mr_button_connecting_22_light = 2131231237;
        public static final int ic_mr_button_connecting_23_dark = 2131231238;
        public static final int ic_mr_button_connecting_23_light = 2131231239;
        public static final int ic_mr_button_connecting_24_dark = 2131231240;
        public static final int ic_mr_button_connecting_24_light = 2131231241;
        public static final int ic_mr_button_connecting_25_dark = 2131231242;
        public static final int ic_mr_button_connecting_25_light = 2131231243;
        public static final int ic_mr_button_connecting_26_dark = 2131231244;
        public static final int ic_mr_button_connecting_26_light = 2131231245;
        public static final int ic_mr_button_connecting_27_dark = 2131231246;
        public static final int ic_mr_button_connecting_27_light = 2131231247;
        public static final int ic_mr_button_connecting_28_dark = 2131231248;
        public static final int ic_mr_button_connecting_28_light = 2131231249;
        public static final int ic_mr_button_connecting_29_dark = 2131231250;
        public static final int ic_mr_button_connecting_29_light = 2131231251;
        public static final int ic_mr_button_connecting_30_dark = 2131231252;
        public static final int ic_mr_button_connecting_30_light = 2131231253;
        /**
         * Dark and light pairs go on at consecutive values after the connecting run. The single
         * ic_mr_button_grey then ends the group at 2131231258.
         */
        public static final int ic_mr_button_disabled_dark = 2131231254;
        public static final int ic_mr_button_disabled_light = 2131231255;
        public static final int ic_mr_button_disconnected_dark = 2131231256;
        public static final int ic_mr_button_disconnected_light = 2131231257;
        public static final int ic_mr_button_grey = 2131231258;
        /**
         * Within these pairs the order follows the names, not dark-then-light. The speaker_group
         * pair sorts between speaker_dark and speaker_light.
         */
        public static final int ic_vol_type_speaker_dark = 2131231369;
        public static final int ic_vol_type_speaker_group_dark = 2131231370;
        public static final int ic_vol_type_speaker_group_light = 2131231371;
        public static final int ic_vol_type_speaker_light = 2131231372;
        public static final int ic_vol_type_tv_dark = 2131231373;
        public static final int ic_vol_type_tv_light = 2131231374;
        /**
         * Contiguous mr_ run from 2131231410 to 2131231429. It includes the two blank finals
         * mr_group_collapse and mr_group_expand, which take 2131231420 and 2131231421 in the
         * static block.
         */
        public static final int mr_button_connected_dark = 2131231410;
        public static final int mr_button_connected_light = 2131231411;
        public static final int mr_button_connecting_dark = 2131231412;
        public static final int mr_button_connecting_light = 2131231413;
        public static final int mr_button_dark = 2131231414;
        public static final int mr_button_light = 2131231415;
        public static final int mr_dialog_close_dark = 2131231416;
        public static final int mr_dialog_close_light = 2131231417;
        public static final int mr_dialog_material_background_dark = 2131231418;
        public static final int mr_dialog_material_background_light = 2131231419;
        /**
         * Blank final, set only in the static block, so it is not a compile-time constant. That
         * keeps it out of switch case labels and any other place that needs a constant expression.
         */
        public static final int mr_group_collapse;
        public static final int mr_group_expand;
        public static final int mr_media_pause_dark = 2131231422;
        public static final int mr_media_pause_light = 2131231423;
        public static final int mr_media_play_dark = 2131231424;
        public static final int mr_media_play_light = 2131231425;
        public static final int mr_media_stop_dark = 2131231426;
        public static final int mr_media_stop_light = 2131231427;
        public static final int mr_vol_type_audiotrack_dark = 2131231428;
        public static final int mr_vol_type_audiotrack_light = 2131231429;
        /**
         * A new group starts after a gap: contiguous from 2131231433 up to
         * notify_panel_notification_icon_bg at 2131231444.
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
         * Last pair in this class, dark then light at consecutive values.
         */
        public static final int tooltip_frame_dark = 2131231476;
        public static final int tooltip_frame_light = 2131231477;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // These values fill the two slots left in the mr_ run. 2131231420 follows
            // mr_dialog_material_background_light (2131231419), and 2131231421 comes before
            // mr_media_pause_dark (2131231422). Moving either one out of that place breaks the
            // name order the rest of the class keeps.
            mr_group_collapse = 2131231420;
            mr_group_expand = 2131231421;
        }
    }
}
