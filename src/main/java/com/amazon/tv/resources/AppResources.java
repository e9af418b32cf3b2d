/*
 * Holds integer constants for views, colors and custom attributes in three nested holder classes
 * that other code reads statically. Id and Color each hold single resource identifiers matched by
 * value. Styleable pairs each int[] of attribute ids with index constants that name positions in
 * that array, which is the shape obtainStyledAttributes and the TypedArray getters expect. Nothing
 * is computed or stored at run time beyond these constants, so correctness rests on the numbers
 * matching the packaged resources and on every index agreeing with its array.
 */
package com.amazon.tv.resources;

/**
 * Resource ids, colors and styleable attribute indexes used by code.
 */
public final class AppResources {
    /**
     * View ids grouped by the screens that use them. Each is a plain int compared by exact value,
     * so the order of declaration inside this class never matters. Only the number assigned to
     * each name does.
     */
    public static final class Id {

        /**
         * A lookup such as findViewById with one of these ids returns null when no view in the
         * inflated hierarchy carries that exact number. So a value that drifts from the packaged
         * layouts shows up as a null view, not as a compile error.
         */
        public static final int add_to_watch_btn = 2131230723;
        public static final int air_date_text = 2131230724;
        public static final int bottomMargin_boxArt = 2131230739;
        public static final int boxArt = 2131230740;
        public static final int close_paren_view = 2131230757;
        public static final int definition = 2131230764;
        public static final int details_activity_gradient = 2131230766;
        public static final int details_activity_root = 2131230767;
        public static final int details_fragment_content = 2131230768;
        public static final int director_title = 2131230770;
        public static final int director_view = 2131230771;
        public static final int duration = 2131230772;
        public static final int eachLine = 2131230773;
        public static final int ellipsized_description_text = 2131230774;
        public static final int empty_carousel_container = 2131230775;
        public static final int empty_stub = 2131230776;
        public static final int empty_subtext = 2131230777;
        public static final int empty_text = 2131230778;
        public static final int horizontal = 2131230788;
        public static final int imdb_logo = 2131230790;
        public static final int imdb_rating_view = 2131230791;
        public static final int known_for_text = 2131230792;
        public static final int leaderboards_icon = 2131230793;
        public static final int leaderboards_text = 2131230794;
        public static final int leaderboards_title = 2131230795;
        public static final int linear_top = 2131230797;
        public static final int loading_stub = 2131230801;
        public static final int loading_text = 2131230802;
        public static final int more_indicator = 2131230813;
        public static final int more_ways_to_watch_button = 2131230816;
        public static final int music_item_type = 2131230817;
        public static final int noGradient = 2131230818;
        public static final int num_review_group = 2131230819;
        public static final int num_reviews = 2131230820;
        public static final int open_paren_view = 2131230821;
        public static final int primaryContentSpacer = 2131230832;
        public static final int progress_bar = 2131230833;
        /**
         * The four provider_button ids are consecutive, 2131230839 through 2131230842. So
         * provider_button_0 + 2 equals provider_button_2 only while the values stay contiguous.
         * Each one is still a separate constant that can change independently.
         */
        public static final int provider_button_0 = 2131230839;
        public static final int provider_button_1 = 2131230840;
        public static final int provider_button_2 = 2131230841;
        public static final int provider_button_3 = 2131230842;
        public static final int rating_stars_view = 2131230846;
        public static final int read_more_dialog_container = 2131230848;
        public static final int read_more_text = 2131230849;
        public static final int read_more_title = 2131230850;
        public static final int remaining_text = 2131230851;
        public static final int remove_from_list_button = 2131230852;
        public static final int ribbon_category_name_view = 2131230854;
        public static final int ribbon_icon_view_image = 2131230855;
        public static final int ribbon_item_number_view_denominator = 2131230856;
        public static final int ribbon_item_number_view_numerator = 2131230857;
        public static final int ribbon_item_number_view_separator = 2131230858;
        public static final int rightMargin_primaryContent = 2131230859;
        public static final int rightMargin_secondaryContent = 2131230860;
        public static final int runtime_text = 2131230861;
        public static final int scrollDown = 2131230862;
        public static final int scrollUp = 2131230863;
        public static final int seasons_text = 2131230864;
        public static final int settings_column = 2131230867;
        public static final int stub_import = 2131230873;
        public static final int subscribe_now = 2131230875;
        public static final int subtitle_image = 2131230876;
        public static final int tombstone_text_view = 2131230882;
        public static final int uilib_detail_frame = 2131230885;
        public static final int uilib_more_indicator = 2131230888;
        public static final int view_count = 2131230892;
        public static final int watchlist_button = 2131230896;
        public static final int wizard_container_root = 2131230898;
        public static final int year = 2131230900;
        public static final int year_text = 2131230901;
        /**
         * These two sit out of numeric order. 2131230730 and 2131230728 fall inside the ascending
         * run above, which goes from 2131230723 to 2131230901, and they are also in descending
         * order relative to each other. For scalar constants this has no effect.
         */
        public static final int app_release_date_text = 2131230730;
        public static final int app_rating_text = 2131230728;

        // Banner Cover view
        public static final int cover_banner = 2131230761;
        /**
         * The group heading reflects use, not numbering. cover_banner is 2131230761 while the
         * banner_ ids after it run 2131230732 to 2131230735, so a new id's value cannot be
         * inferred from the entries next to it.
         */
        public static final int banner_ownership = 2131230732;
        public static final int banner_ownership_text = 2131230733;
        public static final int banner_text_box = 2131230734;
        public static final int banner_text_view = 2131230735;

        // Mini Details
        public static final int mini_details_container = 2131230807;
        public static final int mini_details_frame = 2131230808;
        public static final int title = 2131230877;
        /**
         * Ids ending in _tag read as keys rather than layout views. When a key like this is passed
         * to View.setTag(int, Object), the platform rejects any key that is not an application
         * resource id. So these have to stay real id values rather than arbitrary ints.
         */
        public static final int mini_details_item_tag = 2131230809;
        public static final int mini_details_view_alpha_no_focus_tag = 2131230810;
        public static final int mini_details_view_focusable_tag = 2131230811;
        public static final int mini_details_view_visible_tag = 2131230812;
        public static final int content_container = 2131230759;

        /**
         * title_ribbon_layout at 2131230878 falls between title (2131230877) and title_text
         * (2131230879) in the numeric sequence, even though it is declared apart from both.
         */
        public static final int title_ribbon_layout = 2131230878;

        /**
         * From here to the end of Id the constants are in strictly ascending numeric order, from
         * 2131230720 to 2131230899. They fill values the earlier blocks skip; for example,
         * achievements_ takes 2131230720 to 2131230722, just below air_date_text's neighbour
         * add_to_watch_btn at 2131230723.
         */
        public static final int achievements_icon = 2131230720;
        public static final int achievements_text = 2131230721;
        public static final int achievements_title = 2131230722;
        public static final int allText = 2131230725;
        public static final int app_rating_label = 2131230726;
        public static final int app_rating_padding = 2131230727;
        public static final int app_release_date_label = 2131230729;
        public static final int background_dimmer = 2131230731;
        public static final int banner_title = 2131230736;
        public static final int bkgHolder = 2131230737;
        public static final int bkgPrimaryContent = 2131230738;
        public static final int browse_album_music_button = 2131230741;
        public static final int browse_artist_music_button = 2131230742;
        public static final int buy_episode_button = 2131230743;
        public static final int buy_season_button = 2131230744;
        public static final int carousel_2d_id = 2131230745;
        public static final int carousel_cover_holder = 2131230746;
        public static final int carousel_dimmerView = 2131230747;
        public static final int carousel_nestedlist_item = 2131230748;
        public static final int carousel_row_2D_view_tag = 2131230749;
        public static final int carousel_row_2d_holder_tag = 2131230750;
        public static final int carousel_suppliedView = 2131230751;
        public static final int carousel_view_debug_color = 2131230752;
        public static final int carousel_view_item_tag = 2131230753;
        public static final int carousel_view_view_type = 2131230754;
        public static final int cast = 2131230755;
        public static final int center = 2131230756;
        public static final int container_view = 2131230758;
        public static final int cover = 2131230760;
        public static final int cover_container = 2131230762;
        public static final int cover_list_container = 2131230763;
        public static final int details = 2131230765;
        public static final int dialog_background = 2131230769;
        public static final int failed_loading_title_view = 2131230779;
        public static final int failure_container = 2131230780;
        public static final int failure_stub = 2131230781;
        public static final int flex = 2131230782;
        public static final int fragment_container = 2131230783;
        public static final int friends_icon = 2131230784;
        public static final int friends_text = 2131230785;
        public static final int friends_title = 2131230786;
        public static final int headers = 2131230787;
        public static final int image = 2131230789;
        public static final int left = 2131230796;
        public static final int list_footer = 2131230798;
        public static final int list_fragment = 2131230799;
        public static final int loading_spinner = 2131230800;
        public static final int loading_tile = 2131230803;
        public static final int loading_tile_bg_view = 2131230804;
        public static final int loading_tile_fg_view = 2131230805;
        public static final int loading_tile_icon_view = 2131230806;
        public static final int more_info_btn = 2131230814;
        public static final int more_info_button = 2131230815;
        public static final int ownership_container = 2131230822;
        public static final int paging_carousel_id = 2131230823;
        public static final int person_name_text = 2131230824;
        public static final int person_role_text = 2131230825;
        public static final int play_album_music_button = 2131230826;
        public static final int play_all_music_button = 2131230827;
        public static final int play_movie_button = 2131230828;
        public static final int play_trailer_button = 2131230829;
        public static final int prerating_padding = 2131230830;
        public static final int primaryContent = 2131230831;
        public static final int progress_dialog = 2131230834;
        public static final int progress_dialog_text = 2131230835;
        public static final int progress_dialog_title = 2131230836;
        public static final int progress_filler = 2131230837;
        public static final int progress_view = 2131230838;
        /**
         * pseudo_visibility_tag is another key-style id. The same setTag rule applies to it as to
         * the mini_details tag ids above.
         */
        public static final int pseudo_visibility_tag = 2131230843;
        public static final int rating = 2131230844;
        public static final int rating_image = 2131230845;
        public static final int readDialogParent = 2131230847;
        public static final int retry_button = 2131230853;
        public static final int secondaryContent = 2131230865;
        public static final int set_as_screen_saver_button = 2131230866;
        public static final int shuffle_album_music_button = 2131230868;
        public static final int shuffle_all_music_button = 2131230869;
        public static final int simple_text = 2131230870;
        public static final int starring_view = 2131230871;
        public static final int start_slideshow_button = 2131230872;
        public static final int stub_view = 2131230874;
        public static final int title_text = 2131230879;
        public static final int tombstone = 2131230880;
        public static final int tombstone_dimmer = 2131230881;
        public static final int txt = 2131230883;
        public static final int txtScroll = 2131230884;
        public static final int uilib_double_pane_background = 2131230886;
        public static final int uilib_list_footer = 2131230887;
        public static final int uilib_settings_column = 2131230889;
        public static final int uilib_title_text = 2131230890;
        public static final int vertical = 2131230891;
        public static final int views = 2131230893;
        public static final int watch_from_start_button = 2131230894;
        public static final int watch_on_vevo = 2131230895;
        public static final int web_view = 2131230897;
        /**
         * Last entry of Id. A new id cannot safely take the next integer after this one, because
         * 2131230900 is already year and 2131230901 is year_text.
         */
        public static final int x_more_watch_button = 2131230899;
    }


    /**
     * Values here are color resource ids, not packed ARGB colors. Each must be resolved through
     * Resources or a Context before it is used for painting. Passing the raw int where a color is
     * expected would read it as an unrelated ARGB value.
     */
    public static final class Color {

        // Details Menu
        public static final int details_page_menu_focus_gradient_bottom = 2131034123;
        /**
         * The six details-menu entries pair a top and a bottom color for three states: focus,
         * default and selected. Together they cover 2131034121 to 2131034126, but they are
         * declared out of that order; focus bottom is 2131034123 while default bottom is
         * 2131034121.
         */
        public static final int details_page_menu_focus_gradient_top = 2131034124;
        public static final int details_page_menu_default_gradient_bottom = 2131034121;
        public static final int details_page_menu_default_gradient_top = 2131034122;
        public static final int details_page_menu_selected_bottom = 2131034125;
        public static final int details_page_menu_selected_top = 2131034126;

        /**
         * tombstone_faceted (2131034152) is declared apart from tombstone_text (2131034153),
         * though the two values are adjacent.
         */
        public static final int tombstone_faceted = 2131034152;

        public static final int banner_text = 2131034112;
        public static final int bg_solid = 2131034113;
        public static final int bottom_preference_text = 2131034114;
        public static final int bottom_selectable_text = 2131034115;
        public static final int cover_banner_title = 2131034116;
        public static final int cover_banner_title_highlighted = 2131034117;
        public static final int cover_banner_title_shadow = 2131034118;
        public static final int details_button_text = 2131034119;
        /**
         * details_page_menu_bottom_colors at 2131034120 and details_page_menu_top_colors at
         * 2131034127 bracket the six state colors declared at the top of Color. Every value from
         * 2131034120 to 2131034127 is therefore used by the details-menu group.
         */
        public static final int details_page_menu_bottom_colors = 2131034120;
        public static final int details_page_menu_top_colors = 2131034127;
        public static final int item_dialog_bkg_dim = 2131034128;
        public static final int listview_background = 2131034129;
        public static final int listview_title = 2131034130;
        public static final int mini_details_button_text = 2131034131;
        public static final int preference_divider_color = 2131034132;
        public static final int preference_list_pressed_bg_color = 2131034133;
        public static final int preference_onoff_button_default_TextColor = 2131034134;
        public static final int preference_onoff_button_focused_TextColor = 2131034135;
        public static final int preference_onoff_button_pressed_TextColor = 2131034136;
        public static final int preference_onoff_button_selected_TextColor = 2131034137;
        public static final int preference_text_selected_bottom = 2131034138;
        public static final int preference_text_selected_top = 2131034139;
        public static final int preference_text_unselected_bottom = 2131034140;
        public static final int preference_text_unselected_top = 2131034141;
        public static final int preference_toggle_button_text = 2131034142;
        public static final int progress_bar_total = 2131034143;
        public static final int progress_bar_watched = 2131034144;
        public static final int ratings_bar_text_color = 2131034145;
        public static final int read_dialog_scrollbar_track = 2131034146;
        public static final int right_pane = 2131034147;
        public static final int summary_preference_text = 2131034148;
        public static final int text_focus_gradient_bottom = 2131034149;
        public static final int text_focus_gradient_top = 2131034150;
        public static final int text_shimmer_dim_color = 2131034151;
        public static final int tombstone_text = 2131034153;
        public static final int top_preference_text = 2131034154;
        public static final int top_selectable_text = 2131034155;
        /**
         * tv_cover_missing_image_bg is a color id like the others. Any code painting a placeholder
         * behind a missing cover still has to resolve it to a color first.
         */
        public static final int tv_cover_missing_image_bg = 2131034156;
        public static final int ux_LowPriorityTextColor = 2131034157;
        public static final int ux_MiniDMetaDataTextColor = 2131034158;
        public static final int ux_baseTextColor = 2131034159;
        public static final int ux_black = 2131034160;
        public static final int ux_darkGrey = 2131034161;
        public static final int ux_descriptionTextColor = 2131034162;
        public static final int ux_focusedButtonTextColor = 2131034163;
        public static final int ux_lightGrey = 2131034164;
        public static final int ux_shadow_color = 2131034165;
        public static final int ux_synopsisColor = 2131034166;
        /**
         * Last Color entry. From banner_text at 2131034112 to here, the block after
         * tombstone_faceted runs in ascending order without gaps, apart from the values already
         * taken by the details-menu group and tombstone_faceted.
         */
        public static final int ux_topPriorityText = 2131034167;
    }


    /**
     * Each int[] lists attribute ids, and each Name_attr int is a zero-based index into the array
     * of the same prefix. The TypedArray returned by obtainStyledAttributes for that array is read
     * with those indexes. The literal arrays here are in ascending order, which
     * obtainStyledAttributes requires. Inserting an entry shifts every later position, so the
     * index constants must be renumbered together with the array.
     */
    public static final class Styleable {

        // Carousel View
        public static final int[] CarouselView = {
                2130968577, 2130968580,
                2130968581, 2130968585, 2130968586,
                2130968587, 2130968588,
                2130968589, 2130968590,
                2130968591, 2130968594,
                2130968595, 2130968596, 2130968597,
                2130968599, 2130968600,
                2130968601, 2130968603,
                2130968604, 2130968605,
                2130968606, 2130968607, 2130968608,
                2130968609, 2130968610, 2130968629,
                2130968631, 2130968633,
                2130968634, 2130968635, 2130968638,
                2130968639, 2130968640, 2130968641,
                2130968643, 2130968645, 2130968647,
                2130968650, 2130968651,
                2130968652};
        /**
         * CarouselView has 40 entries and the indexes below run 0 through 39, one per entry, in
         * alphabetical order of attribute name. Worked example: counting 0-based through the
         * literal rows, CarouselView_name = 22 lands on 2130968608.
         */
        public static final int CarouselView_bottom_fading_edge_constant_strength = 0;
        public static final int CarouselView_constant_spacing = 1;
        public static final int CarouselView_content_size = 2;
        public static final int CarouselView_enable_bump_at_end = 3;
        public static final int CarouselView_enable_bump_at_start = 4;
        public static final int CarouselView_enable_long_scroll = 5;
        public static final int CarouselView_flex_padding_end_selected = 6;
        public static final int CarouselView_flex_padding_end_unselected = 7;
        public static final int CarouselView_flex_padding_start_selected = 8;
        public static final int CarouselView_flex_padding_start_unselected = 9;
        public static final int CarouselView_ignore_carousel_focus_scale = 10;
        public static final int CarouselView_ignore_focus_scale = 11;
        /**
         * jumping_allowed = 12 reads 2130968596, the middle value of the sixth literal row.
         */
        public static final int CarouselView_jumping_allowed = 12;
        public static final int CarouselView_keep_left_aligned = 13;
        public static final int CarouselView_left_fading_edge_constant_strength = 14;
        public static final int CarouselView_list_end_padding = 15;
        public static final int CarouselView_list_start_padding = 16;
        public static final int CarouselView_long_scroll_selector_target_offset = 17;
        public static final int CarouselView_long_scroll_speed = 18;
        public static final int CarouselView_long_scroll_threshold = 19;
        public static final int CarouselView_long_scroll_transition_duration = 20;
        public static final int CarouselView_minSpacing = 21;
        public static final int CarouselView_name = 22;
        public static final int CarouselView_no_recycle = 23;
        public static final int CarouselView_orientation = 24;
        public static final int CarouselView_resizing_children = 25;
        public static final int CarouselView_right_fading_edge_constant_strength = 26;
        public static final int CarouselView_scale_animated = 27;
        public static final int CarouselView_scale_duration = 28;
        public static final int CarouselView_scale_view_id = 29;
        public static final int CarouselView_selected_item_scale = 30;
        public static final int CarouselView_selected_item_spacing = 31;
        public static final int CarouselView_selection_alignment = 32;
        public static final int CarouselView_selection_offset = 33;
        public static final int CarouselView_spacing = 34;
        public static final int CarouselView_stop_animation_on_enter = 35;
        public static final int CarouselView_tap_scroll_duration = 36;
        public static final int CarouselView_top_fading_edge_constant_strength = 37;
        public static final int CarouselView_unselected_item_scale = 38;
        /**
         * Highest CarouselView index, 39, which reads the final entry 2130968652. Any index of 40
         * or more would fail as out of range of the TypedArray.
         */
        public static final int CarouselView_v_scale_origin = 39;

        /**
         * A one-element array, so its only valid index is 0.
         */
        public static final int[] ClickAnimation = {
                2130968579
        };
        /**
         * Index 0 of ClickAnimation, which reads its single entry 2130968579.
         */
        public static final int ClickAnimation_click_background = 0;

        // Read More Text
        public static final int[] EllipsizedTextView = {
                2130968593, 2130968626, 2130968627
        };
        /**
         * EllipsizedTextView has three entries. guillemetDrawable = 0 reads 2130968593,
         * readDialogHeight = 1 reads 2130968626 and readDialogWidth = 2 reads 2130968627, matching
         * the array's left-to-right order.
         */
        public static final int EllipsizedTextView_guillemetDrawable = 0;
        public static final int EllipsizedTextView_readDialogHeight = 1;
        public static final int EllipsizedTextView_readDialogWidth = 2;

        /**
         * IconTextView mixes two platform attributes from android.R.attr with one app attribute.
         * Positions still decide the indexes: textSize comes first, text second and the app
         * attribute 2130968648 third.
         */
        public static final int[] IconTextView = {
                android.R.attr.textSize,
                android.R.attr.text,
                2130968648
        };
        /**
         * These are declared out of index order. _android_text is 1 because android.R.attr.text is
         * the second array entry, while _android_textSize is 0 and appears on the next line.
         * Declaration order of the constants has no effect; only the number each holds does.
         */
        public static final int IconTextView_android_text = 1;
        public static final int IconTextView_android_textSize = 0;
        /**
         * textPaddingTop = 2 reads the third entry, 2130968648, the only app-defined attribute in
         * IconTextView.
         */
        public static final int IconTextView_textPaddingTop = 2;

        /**
         * MarqueeTextView has seven entries, with indexes 0 through 6 below in alphabetical order
         * of attribute name.
         */
        public static final int[] MarqueeTextView = {
                2130968583, 2130968598,
                2130968611, 2130968628, 2130968630,
                2130968636, 2130968637
        };
        /**
         * easeOutWidth = 0 reads 2130968583, the first entry of the first literal row.
         */
        public static final int MarqueeTextView_easeOutWidth = 0;
        public static final int MarqueeTextView_leftEdgeFadeWidth = 1;
        public static final int MarqueeTextView_pixelsPerSec = 2;
        public static final int MarqueeTextView_repeatLimit = 3;
        public static final int MarqueeTextView_rightEdgeFadeWidth = 4;
        public static final int MarqueeTextView_scrollPauseTime = 5;
        /**
         * scrollSpacing = 6 is the last MarqueeTextView index and reads 2130968637, the final
         * entry.
         */
        public static final int MarqueeTextView_scrollSpacing = 6;


        /**
         * GradientText has three entries. bottomColor = 0 reads 2130968576, the smallest literal
         * in any array in Styleable.
         */
        public static final int[] GradientText = {
                2130968576,
                2130968592,
                2130968653
        };
        public static final int GradientText_bottomColor = 0;
        public static final int GradientText_gradientType = 1;
        /**
         * xLineOffset = 2 reads 2130968653, the last GradientText entry. gradientType = 1 reads
         * 2130968592 between them.
         */
        public static final int GradientText_xLineOffset = 2;

        // Shimmer
        public static final int[] ShimmerTextView = {
                2130968642,
                2130968644
        };
        /**
         * ShimmerTextView has two entries. shimmerColor = 0 reads 2130968642 and startAnimating =
         * 1 reads 2130968644.
         */
        public static final int ShimmerTextView_shimmerColor = 0;
        public static final int ShimmerTextView_startAnimating = 1;
        /**
         * Theme holds 13 attribute ids, with index constants 0 to 12 below. Worked example:
         * Theme_preferenceFragmentStyle = 3 skips 2130968578, 2130968582 and 2130968584 and lands
         * on 2130968619, the first entry of the third row.
         */
        public static final int[] Theme = {2130968578,
                2130968582, 2130968584,
                2130968619, 2130968620,
                2130968621, 2130968622,
                2130968623, 2130968624,
                2130968625, 2130968632, 2130968646,
                2130968654};
        /**
         * checkBoxPreferenceStyle = 0 reads 2130968578, the value on the same line as the array
         * opening.
         */
        public static final int Theme_checkBoxPreferenceStyle = 0;
        public static final int Theme_dialogPreferenceStyle = 1;
        public static final int Theme_editTextPreferenceStyle = 2;
        public static final int Theme_preferenceFragmentStyle = 3;
        public static final int Theme_preferenceFrameLayoutStyle = 4;
        public static final int Theme_preferenceInformationStyle = 5;
        public static final int Theme_preferenceLayoutChild = 6;
        public static final int Theme_preferencePanelStyle = 7;
        public static final int Theme_preferenceScreenStyle = 8;
        public static final int Theme_preferenceStyle = 9;
        public static final int Theme_ringtonePreferenceStyle = 10;
        public static final int Theme_switchPreferenceStyle = 11;
        /**
         * Highest Theme index, 12, which reads the last entry 2130968654. Adding an attribute past
         * it means appending both a literal and index 13.
         */
        public static final int Theme_yesNoPreferenceStyle = 12;
    }
}
