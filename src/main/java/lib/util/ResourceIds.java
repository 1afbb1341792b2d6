/*
 * Holds hard-coded integer ids for string resources, in a nested Strings class that code such as
 * AndroidUtils.sendFeedback passes to Resources.getString.
 */
package lib.util;

/**
 * ResourceIds contains the string resource ids.
 */

public final class ResourceIds {



    /**
     * Each constant is a plain int literal. A lookup returns whatever resource has that id in the
     * running app's resource table, so these values must match the resources actually built into
     * the app.
     */
    public static final class Strings {
        /**
         * Declared as a blank final and set in the static initializer, so it is not a compile-time
         * constant. Callers read the field at run time instead of having the literal copied into
         * their own class files, as happens with the other constants.
         */
        public static final int app_name;
        /**
         * These constants use constant initializers, so javac inlines their values into any class
         * that reads them; changing a value here needs those classes to be recompiled.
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
         * The constants are not in numeric order, and they need not be; each one is looked up only
         * by its own value.
         */
        public static final int search_menu_title = 2131886471;
        public static final int status_bar_notification_info_overflow = 2131886527;
        public static final int v7_preference_off = 2131886567;
        public static final int v7_preference_on = 2131886568;
        /**
         * This value is lower than the two constants above it.
         */
        public static final int summary_collapsed_preference_list = 2131886528;
        public static final int expand_button_title = 2131886294;
        /**
         * This group's values are consecutive but listed out of numeric order; only each id's own
         * value matters.
         */
        public static final int library_smoothprogressbar_authorWebsite = 2131886338;
        public static final int library_smoothprogressbar_isOpenSource = 2131886339;
        public static final int library_smoothprogressbar_libraryName = 2131886341;
        public static final int library_smoothprogressbar_repositoryLink = 2131886345;
        public static final int library_smoothprogressbar_libraryVersion = 2131886342;
        public static final int library_smoothprogressbar_libraryWebsite = 2131886343;
        public static final int library_smoothprogressbar_libraryDescription = 2131886340;
        public static final int library_smoothprogressbar_author = 2131886337;
        public static final int library_smoothprogressbar_licenseId = 2131886344;
        /**
         * No two constants in this class share a value, so each name identifies its own resource
         * id.
         */
        public static final int define_smoothprogressbar = 2131886246;
        public static final int spb_default_speed = 2131886526;

        static {
            // Runs once, when Strings is first initialized, before any code can read app_name.
            app_name = 2131886134;
        }
    }
}
