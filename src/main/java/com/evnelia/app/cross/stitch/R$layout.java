/*
 * Maps each layout resource name to the int id that Android layout APIs take in place of the name.
 * All 394 values share the upper half 0x7f0e, and the lower 16 bits rise by exactly one per field
 * in declaration order, from 0x0000 to 0x0189, so no two names share an id. The class holds only
 * constants and a private constructor, so there is no state, no call order and nothing to set up
 * before reading a field. Each value must match the entry the packaged resource table gives that
 * name, or a lookup finds a different layout or none.
 */
package com.evnelia.app.cross.stitch;

/**
 * Final, with only static members, so the class works purely as a namespace: callers read
 * R$layout.name directly and never create or extend it.
 */
public final class R$layout {
    /**
     * An Android resource id packs three parts: the top byte is the package id, the next byte the
     * resource type, and the low 16 bits the entry index. Tracing 0x7f0e0000 gives package 0x7f,
     * type 0x0e and entry 0, the first layout; in this class the Nth field carries entry N-1.
     */
    public static final int abc_action_bar_title_item = 0x7f0e0000;
    /**
     * Each field is a compile-time constant, so a class that reads abc_action_bar_up_container
     * gets 0x7f0e0001 copied into its own code when it is built. If the value here changes, that
     * class keeps the old number until it is rebuilt, and then loads whichever layout owns the new
     * number.
     */
    public static final int abc_action_bar_up_container = 0x7f0e0001;
    public static final int abc_action_menu_item_layout = 0x7f0e0002;
    public static final int abc_action_menu_layout = 0x7f0e0003;
    public static final int abc_action_mode_bar = 0x7f0e0004;
    public static final int abc_action_mode_close_item_material = 0x7f0e0005;
    public static final int abc_activity_chooser_view = 0x7f0e0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;
    public static final int abc_alert_dialog_material = 0x7f0e0009;
    public static final int abc_alert_dialog_title_material = 0x7f0e000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0e000b;
    public static final int abc_dialog_title_material = 0x7f0e000c;
    public static final int abc_expanded_menu_layout = 0x7f0e000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0e000e;
    public static final int abc_list_menu_item_icon = 0x7f0e000f;
    public static final int abc_list_menu_item_layout = 0x7f0e0010;
    public static final int abc_list_menu_item_radio = 0x7f0e0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;
    public static final int abc_popup_menu_item_layout = 0x7f0e0013;
    public static final int abc_screen_content_include = 0x7f0e0014;
    public static final int abc_screen_simple = 0x7f0e0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;
    public static final int abc_screen_toolbar = 0x7f0e0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;
    public static final int abc_search_view = 0x7f0e0019;
    public static final int abc_select_dialog_material = 0x7f0e001a;
    /**
     * abc_tooltip closes the abc_ block at 0x1b, entry 27, so the block fills entries 0 to 27,
     * twenty-eight ids. The prefix is not encoded in the id; these names are adjacent only because
     * they are declared together.
     */
    public static final int abc_tooltip = 0x7f0e001b;
    /**
     * Worked check of the index rule: 0x001c is 28, so activity_ads_display is the 29th field,
     * straight after the twenty-eight abc_ entries.
     */
    public static final int activity_ads_display = 0x7f0e001c;
    public static final int activity_album = 0x7f0e001d;
    /**
     * A trailing digit makes a separate name: activity_album2 at 0x7f0e001e and activity_album at
     * 0x7f0e001d are two unrelated layouts, and Android does not choose between them; the caller
     * names the one it wants.
     */
    public static final int activity_album2 = 0x7f0e001e;
    public static final int activity_coins_store = 0x7f0e001f;
    public static final int activity_cross_stitch = 0x7f0e0020;
    public static final int activity_group = 0x7f0e0021;
    public static final int activity_import = 0x7f0e0022;
    public static final int activity_invite = 0x7f0e0023;
    /**
     * Activity.setContentView and LayoutInflater.inflate take an int like this one, 0x7f0e0024,
     * which is entry 36. The type byte 0x0e marks it as a layout, while ids from the menu, mipmap
     * and plurals classes carry 0x10, 0x11 and 0x12 and refer to other kinds of resource.
     */
    public static final int activity_main = 0x7f0e0024;
    public static final int activity_play_link = 0x7f0e0025;
    public static final int activity_share = 0x7f0e0026;
    public static final int activity_share2 = 0x7f0e0027;
    public static final int activity_splash = 0x7f0e0028;
    public static final int activity_stitch = 0x7f0e0029;
    public static final int activity_test_share = 0x7f0e002a;
    public static final int activity_turntable = 0x7f0e002b;
    public static final int activity_webview = 0x7f0e002c;
    /**
     * Every value here is nonzero because the top byte is 0x7f, so none can be mistaken for 0,
     * which Android treats as meaning no resource.
     */
    public static final int admob_empty_layout = 0x7f0e002d;
    public static final int applovin_debugger_list_item_detail = 0x7f0e002e;
    public static final int applovin_exo_list_divider = 0x7f0e002f;
    public static final int applovin_exo_player_control_view = 0x7f0e0030;
    public static final int applovin_exo_player_view = 0x7f0e0031;
    public static final int applovin_exo_styled_player_control_ffwd_button = 0x7f0e0032;
    public static final int applovin_exo_styled_player_control_rewind_button = 0x7f0e0033;
    public static final int applovin_exo_styled_player_control_view = 0x7f0e0034;
    public static final int applovin_exo_styled_player_view = 0x7f0e0035;
    public static final int applovin_exo_styled_settings_list = 0x7f0e0036;
    public static final int applovin_exo_styled_settings_list_item = 0x7f0e0037;
    public static final int applovin_exo_styled_sub_settings_list_item = 0x7f0e0038;
    public static final int applovin_exo_track_selection_dialog = 0x7f0e0039;
    public static final int applovin_native_ad_media_view = 0x7f0e003a;
    public static final int aps_interstitial_activity = 0x7f0e003b;
    public static final int bm_exo_legacy_player_control_view = 0x7f0e003c;
    public static final int bm_exo_list_divider = 0x7f0e003d;
    /**
     * A prefix changes the name, and so the id, even when the rest of the name matches.
     * bm_exo_player_control_ffwd_button is entry 0x3e (62), while exo_player_control_ffwd_button
     * further down is 0x96 (150), so code must use the exact field it means.
     */
    public static final int bm_exo_player_control_ffwd_button = 0x7f0e003e;
    public static final int bm_exo_player_control_rewind_button = 0x7f0e003f;
    public static final int bm_exo_player_control_view = 0x7f0e0040;
    public static final int bm_exo_player_view = 0x7f0e0041;
    public static final int bm_exo_styled_settings_list = 0x7f0e0042;
    public static final int bm_exo_styled_settings_list_item = 0x7f0e0043;
    public static final int bm_exo_styled_sub_settings_list_item = 0x7f0e0044;
    public static final int bm_exo_track_selection_dialog = 0x7f0e0045;
    public static final int browser_actions_context_menu_page = 0x7f0e0046;
    public static final int browser_actions_context_menu_row = 0x7f0e0047;
    public static final int com_facebook_activity_layout = 0x7f0e0048;
    public static final int com_facebook_device_auth_dialog_fragment = 0x7f0e0049;
    public static final int com_facebook_login_fragment = 0x7f0e004a;
    public static final int com_facebook_smart_device_dialog_fragment = 0x7f0e004b;
    public static final int com_facebook_tooltip_bubble = 0x7f0e004c;
    public static final int content_info_left_aligned_layout = 0x7f0e004d;
    /**
     * Short unprefixed names such as controls share one flat namespace with the prefixed ones, so
     * every layout name must be unique across the class; Java rejects a second field with the same
     * name.
     */
    public static final int controls = 0x7f0e004e;
    public static final int creative_debugger_displayed_ad_detail_activity = 0x7f0e004f;
    public static final int custom_dialog = 0x7f0e0050;
    /**
     * Nine debugger_ names take 0x51 to 0x59, entries 81 to 89.
     */
    public static final int debugger_conifg_edit_dialog = 0x7f0e0051;
    public static final int debugger_divider_line = 0x7f0e0052;
    public static final int debugger_edit_dialog = 0x7f0e0053;
    public static final int debugger_item_bool = 0x7f0e0054;
    public static final int debugger_item_config = 0x7f0e0055;
    public static final int debugger_item_group = 0x7f0e0056;
    public static final int debugger_item_simple = 0x7f0e0057;
    public static final int debugger_item_sp_value = 0x7f0e0058;
    public static final int debugger_item_value = 0x7f0e0059;
    /**
     * The design_ block spans 0x5a to 0x68, entries 90 to 104, fifteen consecutive ids.
     */
    public static final int design_bottom_navigation_item = 0x7f0e005a;
    public static final int design_bottom_sheet_dialog = 0x7f0e005b;
    public static final int design_layout_snackbar = 0x7f0e005c;
    public static final int design_layout_snackbar_include = 0x7f0e005d;
    public static final int design_layout_tab_icon = 0x7f0e005e;
    public static final int design_layout_tab_text = 0x7f0e005f;
    public static final int design_menu_item_action_area = 0x7f0e0060;
    public static final int design_navigation_item = 0x7f0e0061;
    public static final int design_navigation_item_header = 0x7f0e0062;
    public static final int design_navigation_item_separator = 0x7f0e0063;
    public static final int design_navigation_item_subheader = 0x7f0e0064;
    public static final int design_navigation_menu = 0x7f0e0065;
    public static final int design_navigation_menu_item = 0x7f0e0066;
    public static final int design_text_input_end_icon = 0x7f0e0067;
    public static final int design_text_input_start_icon = 0x7f0e0068;
    /**
     * The dialog_ block holds thirty-two names, from 0x69 to 0x88 (entries 105 to 136). Pairs such
     * as dialog_reward at 0x80 and dialog_reward2 at 0x81 are neighbours in id only; each is its
     * own layout.
     */
    public static final int dialog_ad_loading = 0x7f0e0069;
    public static final int dialog_banner = 0x7f0e006a;
    public static final int dialog_choose = 0x7f0e006b;
    public static final int dialog_coins_store = 0x7f0e006c;
    public static final int dialog_cross_stitch = 0x7f0e006d;
    public static final int dialog_daily_interruption = 0x7f0e006e;
    public static final int dialog_daily_reward = 0x7f0e006f;
    public static final int dialog_daily_reward2 = 0x7f0e0070;
    public static final int dialog_finish = 0x7f0e0071;
    public static final int dialog_game_wait = 0x7f0e0072;
    public static final int dialog_generate_video = 0x7f0e0073;
    public static final int dialog_get_coins = 0x7f0e0074;
    public static final int dialog_get_coins_width_close = 0x7f0e0075;
    public static final int dialog_import = 0x7f0e0076;
    public static final int dialog_info = 0x7f0e0077;
    public static final int dialog_invited = 0x7f0e0078;
    public static final int dialog_inviter = 0x7f0e0079;
    public static final int dialog_limited_gift = 0x7f0e007a;
    public static final int dialog_login = 0x7f0e007b;
    public static final int dialog_number_letter_choose = 0x7f0e007c;
    public static final int dialog_purchase_dialog = 0x7f0e007d;
    public static final int dialog_rate = 0x7f0e007e;
    public static final int dialog_rate2 = 0x7f0e007f;
    public static final int dialog_reward = 0x7f0e0080;
    public static final int dialog_reward2 = 0x7f0e0081;
    public static final int dialog_setting = 0x7f0e0082;
    public static final int dialog_show_items = 0x7f0e0083;
    public static final int dialog_skip_tutorial = 0x7f0e0084;
    public static final int dialog_special_offer = 0x7f0e0085;
    public static final int dialog_tutorial = 0x7f0e0086;
    public static final int dialog_tutorial_finish = 0x7f0e0087;
    public static final int dialog_upgrade_opt = 0x7f0e0088;
    public static final int edit_pool_value = 0x7f0e0089;
    /**
     * Twelve ew_policy_ names take 0x8a through 0x95. ew_policy_debugger_item_simple at 0x8b has a
     * different id from debugger_item_simple at 0x57, despite the shared ending.
     */
    public static final int ew_policy_content = 0x7f0e008a;
    public static final int ew_policy_debugger_item_simple = 0x7f0e008b;
    public static final int ew_policy_dialog_auth_exit_confirm = 0x7f0e008c;
    public static final int ew_policy_dialog_health_system = 0x7f0e008d;
    public static final int ew_policy_dialog_health_tips = 0x7f0e008e;
    public static final int ew_policy_dialog_network_error = 0x7f0e008f;
    public static final int ew_policy_dialog_policy_exit_confirm = 0x7f0e0090;
    public static final int ew_policy_dialog_private_policy = 0x7f0e0091;
    public static final int ew_policy_dialog_private_policy_gp = 0x7f0e0092;
    public static final int ew_policy_dialog_real_name_auth = 0x7f0e0093;
    public static final int ew_policy_dialog_school_age = 0x7f0e0094;
    public static final int ew_policy_toast = 0x7f0e0095;
    public static final int exo_player_control_ffwd_button = 0x7f0e0096;
    public static final int exo_player_control_rewind_button = 0x7f0e0097;
    public static final int expand_button = 0x7f0e0098;
    /**
     * Declaration order here is not strictly alphabetical. The ixtafen_ pair sits between
     * expand_button (0x98) and the feedback_ block (from 0x9b) and takes 0x99 and 0x9a, so a
     * name's id cannot be worked out from its alphabetical rank and must be read from its field.
     */
    public static final int ixtafen_lib_rate_layout = 0x7f0e0099;
    public static final int ixtafen_sdk_toast_layout = 0x7f0e009a;
    /**
     * The feedback_ block covers 0x9b to 0xa8, fourteen ids, entries 155 to 168.
     */
    public static final int feedback_check_button = 0x7f0e009b;
    public static final int feedback_dialog = 0x7f0e009c;
    public static final int feedback_in_app_dialog = 0x7f0e009d;
    public static final int feedback_page_finish = 0x7f0e009e;
    public static final int feedback_page_in_app = 0x7f0e009f;
    public static final int feedback_page_in_app_hint = 0x7f0e00a0;
    public static final int feedback_page_main = 0x7f0e00a1;
    public static final int feedback_page_main_custom = 0x7f0e00a2;
    public static final int feedback_page_main_question = 0x7f0e00a3;
    public static final int feedback_page_start = 0x7f0e00a4;
    public static final int feedback_page_tips = 0x7f0e00a5;
    public static final int feedback_recovery_dialog = 0x7f0e00a6;
    public static final int feedback_shot_item = 0x7f0e00a7;
    public static final int feedback_tips_dialog = 0x7f0e00a8;
    /**
     * The fragment_ ids, 0xa9 to 0xb0, are plain layout ids like the rest. Nothing in the number
     * says whether the layout is inflated for a fragment, an activity or a dialog; only the
     * calling code decides that.
     */
    public static final int fragment_finish = 0x7f0e00a9;
    public static final int fragment_free = 0x7f0e00aa;
    public static final int fragment_gallery = 0x7f0e00ab;
    public static final int fragment_home = 0x7f0e00ac;
    public static final int fragment_left_menu = 0x7f0e00ad;
    public static final int fragment_my_work = 0x7f0e00ae;
    public static final int fragment_puchased = 0x7f0e00af;
    public static final int fragment_turntable = 0x7f0e00b0;
    /**
     * Twelve ia_ names use 0xb1 through 0xbc.
     */
    public static final int ia_endcard_container = 0x7f0e00b1;
    public static final int ia_layout_activity_internal_store_webpage = 0x7f0e00b2;
    public static final int ia_layout_buffering_overlay = 0x7f0e00b3;
    public static final int ia_layout_click_overlay = 0x7f0e00b4;
    public static final int ia_layout_default_video_end_card = 0x7f0e00b5;
    public static final int ia_layout_fullscreen_activity = 0x7f0e00b6;
    public static final int ia_layout_fyber_ad_identifier = 0x7f0e00b7;
    public static final int ia_layout_fyber_ad_identifier_relative = 0x7f0e00b8;
    public static final int ia_layout_rich_media_video = 0x7f0e00b9;
    public static final int ia_layout_skip_rewarded_dialog = 0x7f0e00ba;
    public static final int ia_layout_video_view = 0x7f0e00bb;
    public static final int ia_video_view_remote_ui = 0x7f0e00bc;
    public static final int image_frame = 0x7f0e00bd;
    public static final int ime_base_split_test_activity = 0x7f0e00be;
    public static final int ime_secondary_split_test_activity = 0x7f0e00bf;
    /**
     * import_pager_1 and import_pager_2 get consecutive ids, 0xc0 and 0xc1, only because of their
     * order here. Adding one to the first to reach the second holds only while that order and the
     * resource table agree, so each field should be named directly.
     */
    public static final int import_pager_1 = 0x7f0e00c0;
    public static final int import_pager_2 = 0x7f0e00c1;
    /**
     * The item_ block runs from 0xc2 to 0xcc, eleven ids.
     */
    public static final int item_activity_coins_store = 0x7f0e00c2;
    public static final int item_ad_category = 0x7f0e00c3;
    public static final int item_album = 0x7f0e00c4;
    public static final int item_category = 0x7f0e00c5;
    public static final int item_coins_store = 0x7f0e00c6;
    public static final int item_daily_reward = 0x7f0e00c7;
    public static final int item_daily_reward2 = 0x7f0e00c8;
    public static final int item_filter = 0x7f0e00c9;
    public static final int item_gallery = 0x7f0e00ca;
    public static final int item_picture = 0x7f0e00cb;
    public static final int item_spinner = 0x7f0e00cc;
    public static final int linear_player_count_down = 0x7f0e00cd;
    public static final int loading_alert = 0x7f0e00ce;
    /**
     * Five m3_ names hold 0xcf to 0xd3; m3_alert_dialog (0xcf) and mtrl_alert_dialog (0x133) are
     * separate layouts despite the shared ending.
     */
    public static final int m3_alert_dialog = 0x7f0e00cf;
    public static final int m3_alert_dialog_actions = 0x7f0e00d0;
    public static final int m3_alert_dialog_title = 0x7f0e00d1;
    public static final int m3_auto_complete_simple_item = 0x7f0e00d2;
    public static final int m3_side_sheet_dialog = 0x7f0e00d3;
    public static final int mainlayout = 0x7f0e00d4;
    /**
     * Fourteen material_ names use 0xd5 to 0xe2.
     */
    public static final int material_chip_input_combo = 0x7f0e00d5;
    public static final int material_clock_display = 0x7f0e00d6;
    public static final int material_clock_display_divider = 0x7f0e00d7;
    public static final int material_clock_period_toggle = 0x7f0e00d8;
    /**
     * The _land ending is part of this resource's name, so it gets its own id, 0x7f0e00d9. Android
     * selects orientation-specific versions of one resource through directory qualifiers under a
     * single shared id, not through separately named entries like this one.
     */
    public static final int material_clock_period_toggle_land = 0x7f0e00d9;
    public static final int material_clockface_textview = 0x7f0e00da;
    public static final int material_clockface_view = 0x7f0e00db;
    public static final int material_radial_view_group = 0x7f0e00dc;
    public static final int material_textinput_timepicker = 0x7f0e00dd;
    public static final int material_time_chip = 0x7f0e00de;
    public static final int material_time_input = 0x7f0e00df;
    public static final int material_timepicker = 0x7f0e00e0;
    public static final int material_timepicker_dialog = 0x7f0e00e1;
    public static final int material_timepicker_textinput_display = 0x7f0e00e2;
    /**
     * Twelve max_ names take 0xe3 through 0xee.
     */
    public static final int max_hybrid_native_ad_view = 0x7f0e00e3;
    public static final int max_native_ad_banner_icon_and_text_layout = 0x7f0e00e4;
    public static final int max_native_ad_banner_view = 0x7f0e00e5;
    public static final int max_native_ad_leader_view = 0x7f0e00e6;
    public static final int max_native_ad_media_banner_view = 0x7f0e00e7;
    public static final int max_native_ad_medium_template_1 = 0x7f0e00e8;
    public static final int max_native_ad_mrec_view = 0x7f0e00e9;
    public static final int max_native_ad_recycler_view_item = 0x7f0e00ea;
    public static final int max_native_ad_small_template_1 = 0x7f0e00eb;
    public static final int max_native_ad_vertical_banner_view = 0x7f0e00ec;
    public static final int max_native_ad_vertical_leader_view = 0x7f0e00ed;
    public static final int max_native_ad_vertical_media_banner_view = 0x7f0e00ee;
    /**
     * The mbridge_ block is the largest group here, forty-seven ids from 0xef to 0x11d (entries
     * 239 to 285).
     */
    public static final int mbridge_activity = 0x7f0e00ef;
    public static final int mbridge_alertview_layout = 0x7f0e00f0;
    public static final int mbridge_bt_container = 0x7f0e00f1;
    public static final int mbridge_cm_alertview = 0x7f0e00f2;
    public static final int mbridge_cm_feedback_notice_layout = 0x7f0e00f3;
    public static final int mbridge_cm_feedbackview = 0x7f0e00f4;
    public static final int mbridge_cm_loading_layout = 0x7f0e00f5;
    public static final int mbridge_interstitial_activity = 0x7f0e00f6;
    public static final int mbridge_more_offer_activity = 0x7f0e00f7;
    public static final int mbridge_nativex_fullbasescreen = 0x7f0e00f8;
    public static final int mbridge_nativex_fullscreen_top = 0x7f0e00f9;
    public static final int mbridge_nativex_mbmediaview = 0x7f0e00fa;
    public static final int mbridge_nativex_playerview = 0x7f0e00fb;
    public static final int mbridge_order_layout_item = 0x7f0e00fc;
    public static final int mbridge_order_layout_list_landscape = 0x7f0e00fd;
    public static final int mbridge_order_layout_list_portrait = 0x7f0e00fe;
    public static final int mbridge_playercommon_player_view = 0x7f0e00ff;
    /**
     * At 0x7f0e0100 the entry index reaches 256, the first value that needs the second byte of the
     * 16-bit entry field. That field allows up to 65536 entries of one type, and 394 are used
     * here.
     */
    public static final int mbridge_reward_activity_video_templete = 0x7f0e0100;
    public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0e0101;
    public static final int mbridge_reward_clickable_cta = 0x7f0e0102;
    public static final int mbridge_reward_end_card_layout_landscape = 0x7f0e0103;
    public static final int mbridge_reward_end_card_layout_landscape_1302 = 0x7f0e0104;
    public static final int mbridge_reward_end_card_layout_portrait = 0x7f0e0105;
    public static final int mbridge_reward_end_card_layout_portrait_1302 = 0x7f0e0106;
    public static final int mbridge_reward_end_card_more_offer_item = 0x7f0e0107;
    public static final int mbridge_reward_endcard_h5 = 0x7f0e0108;
    public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0e0109;
    public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0e010a;
    public static final int mbridge_reward_endcard_native_hor = 0x7f0e010b;
    public static final int mbridge_reward_endcard_native_land = 0x7f0e010c;
    public static final int mbridge_reward_endcard_vast = 0x7f0e010d;
    public static final int mbridge_reward_layer_floor = 0x7f0e010e;
    /**
     * Numeric endings are just characters of the names, and each gives a separate layout with its
     * own consecutive id: _302 at 0x10f, _5002010 at 0x110 and _802 at 0x111.
     */
    public static final int mbridge_reward_layer_floor_302 = 0x7f0e010f;
    public static final int mbridge_reward_layer_floor_5002010 = 0x7f0e0110;
    public static final int mbridge_reward_layer_floor_802 = 0x7f0e0111;
    public static final int mbridge_reward_layer_floor_902 = 0x7f0e0112;
    public static final int mbridge_reward_layer_floor_904 = 0x7f0e0113;
    public static final int mbridge_reward_layer_floor_bottom = 0x7f0e0114;
    public static final int mbridge_reward_layer_floor_half_portrait = 0x7f0e0115;
    public static final int mbridge_reward_more_offer_view = 0x7f0e0116;
    public static final int mbridge_reward_videoend_cover = 0x7f0e0117;
    public static final int mbridge_reward_videoview_item = 0x7f0e0118;
    public static final int mbridge_reward_view_tag_item = 0x7f0e0119;
    public static final int mbridge_same_choice_one_layout_landscape = 0x7f0e011a;
    public static final int mbridge_same_choice_one_layout_portrait = 0x7f0e011b;
    public static final int mbridge_splash_landscape = 0x7f0e011c;
    public static final int mbridge_splash_portrait = 0x7f0e011d;
    public static final int mdtb_interstitial_ad = 0x7f0e011e;
    /**
     * Seven mediation_debugger_ names hold 0x11f to 0x125.
     */
    public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0e011f;
    public static final int mediation_debugger_list_item_right_detail = 0x7f0e0120;
    public static final int mediation_debugger_list_section = 0x7f0e0121;
    public static final int mediation_debugger_list_section_centered = 0x7f0e0122;
    public static final int mediation_debugger_list_view = 0x7f0e0123;
    public static final int mediation_debugger_multi_ad_activity = 0x7f0e0124;
    public static final int mediation_debugger_text_view_activity = 0x7f0e0125;
    /**
     * Six messenger_ ids, 0x126 to 0x12b.
     */
    public static final int messenger_button_send_blue_large = 0x7f0e0126;
    public static final int messenger_button_send_blue_round = 0x7f0e0127;
    public static final int messenger_button_send_blue_small = 0x7f0e0128;
    public static final int messenger_button_send_white_large = 0x7f0e0129;
    public static final int messenger_button_send_white_round = 0x7f0e012a;
    public static final int messenger_button_send_white_small = 0x7f0e012b;
    /**
     * The renlarix_ block also breaks alphabetical order. Its seven ids, 0x12c to 0x132, sit
     * between the messenger_ names ending at 0x12b and the mtrl_ names starting at 0x133.
     */
    public static final int renlarix_ad_fullscreen = 0x7f0e012c;
    public static final int renlarix_mraid_fullscreen_content = 0x7f0e012d;
    public static final int renlarix_native_interstitial_fullscreen = 0x7f0e012e;
    public static final int renlarix_native_interstitial_layout = 0x7f0e012f;
    public static final int renlarix_splash_ad_fullscreen = 0x7f0e0130;
    public static final int renlarix_vast_fullscreen_content = 0x7f0e0131;
    public static final int renlarix_vast_player_view = 0x7f0e0132;
    /**
     * Thirty-two mtrl_ names fill 0x133 to 0x152, entries 307 to 338.
     */
    public static final int mtrl_alert_dialog = 0x7f0e0133;
    public static final int mtrl_alert_dialog_actions = 0x7f0e0134;
    public static final int mtrl_alert_dialog_title = 0x7f0e0135;
    public static final int mtrl_alert_select_dialog_item = 0x7f0e0136;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e0137;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e0138;
    public static final int mtrl_auto_complete_simple_item = 0x7f0e0139;
    public static final int mtrl_calendar_day = 0x7f0e013a;
    public static final int mtrl_calendar_day_of_week = 0x7f0e013b;
    public static final int mtrl_calendar_days_of_week = 0x7f0e013c;
    public static final int mtrl_calendar_horizontal = 0x7f0e013d;
    public static final int mtrl_calendar_month = 0x7f0e013e;
    public static final int mtrl_calendar_month_labeled = 0x7f0e013f;
    public static final int mtrl_calendar_month_navigation = 0x7f0e0140;
    public static final int mtrl_calendar_months = 0x7f0e0141;
    public static final int mtrl_calendar_vertical = 0x7f0e0142;
    public static final int mtrl_calendar_year = 0x7f0e0143;
    public static final int mtrl_layout_snackbar = 0x7f0e0144;
    public static final int mtrl_layout_snackbar_include = 0x7f0e0145;
    public static final int mtrl_navigation_rail_item = 0x7f0e0146;
    public static final int mtrl_picker_actions = 0x7f0e0147;
    public static final int mtrl_picker_dialog = 0x7f0e0148;
    public static final int mtrl_picker_fullscreen = 0x7f0e0149;
    public static final int mtrl_picker_header_dialog = 0x7f0e014a;
    public static final int mtrl_picker_header_fullscreen = 0x7f0e014b;
    public static final int mtrl_picker_header_selection_text = 0x7f0e014c;
    public static final int mtrl_picker_header_title_text = 0x7f0e014d;
    public static final int mtrl_picker_header_toggle = 0x7f0e014e;
    public static final int mtrl_picker_text_input_date = 0x7f0e014f;
    public static final int mtrl_picker_text_input_date_range = 0x7f0e0150;
    public static final int mtrl_search_bar = 0x7f0e0151;
    public static final int mtrl_search_view = 0x7f0e0152;
    /**
     * Four nac_ ids, 0x153 to 0x156.
     */
    public static final int nac_activity_layout = 0x7f0e0153;
    public static final int nac_item_image_layout = 0x7f0e0154;
    public static final int nac_item_video_layout = 0x7f0e0155;
    public static final int nac_item_video_v2_layout = 0x7f0e0156;
    /**
     * The notification_ block covers fifteen ids, 0x157 to 0x165.
     */
    public static final int notification_action = 0x7f0e0157;
    public static final int notification_action_tombstone = 0x7f0e0158;
    public static final int notification_media_action = 0x7f0e0159;
    public static final int notification_media_cancel_action = 0x7f0e015a;
    public static final int notification_template_big_media = 0x7f0e015b;
    public static final int notification_template_big_media_custom = 0x7f0e015c;
    public static final int notification_template_big_media_narrow = 0x7f0e015d;
    public static final int notification_template_big_media_narrow_custom = 0x7f0e015e;
    public static final int notification_template_custom_big = 0x7f0e015f;
    public static final int notification_template_icon_group = 0x7f0e0160;
    public static final int notification_template_lines_media = 0x7f0e0161;
    public static final int notification_template_media = 0x7f0e0162;
    public static final int notification_template_media_custom = 0x7f0e0163;
    public static final int notification_template_part_chronometer = 0x7f0e0164;
    public static final int notification_template_part_time = 0x7f0e0165;
    public static final int offline_ads_dialog = 0x7f0e0166;
    public static final int open_url = 0x7f0e0167;
    /**
     * player_count_down (0x168), linear_player_count_down (0xcd), progress_count_down (0x17f) and
     * timer_count_down (0x187) share an ending but sit far apart, because position follows the
     * whole name; a search by suffix finds them, while scanning neighbouring ids does not.
     */
    public static final int player_count_down = 0x7f0e0168;
    /**
     * Five pob_ names, 0x169 to 0x16d.
     */
    public static final int pob_custom_product_layout = 0x7f0e0169;
    public static final int pob_layout_rewardedad_skip_alert = 0x7f0e016a;
    public static final int pob_medium_template = 0x7f0e016b;
    public static final int pob_monitor_view = 0x7f0e016c;
    public static final int pob_small_template = 0x7f0e016d;
    public static final int popup_more = 0x7f0e016e;
    /**
     * Sixteen preference_ entries run from 0x16f to 0x17e; preference and preference_material are
     * separate names, with ids 0x16f and 0x178.
     */
    public static final int preference = 0x7f0e016f;
    public static final int preference_category = 0x7f0e0170;
    public static final int preference_category_material = 0x7f0e0171;
    public static final int preference_dialog_edittext = 0x7f0e0172;
    public static final int preference_dropdown = 0x7f0e0173;
    public static final int preference_dropdown_material = 0x7f0e0174;
    public static final int preference_information = 0x7f0e0175;
    public static final int preference_information_material = 0x7f0e0176;
    public static final int preference_list_fragment = 0x7f0e0177;
    public static final int preference_material = 0x7f0e0178;
    public static final int preference_recyclerview = 0x7f0e0179;
    public static final int preference_widget_checkbox = 0x7f0e017a;
    public static final int preference_widget_seekbar = 0x7f0e017b;
    public static final int preference_widget_seekbar_material = 0x7f0e017c;
    public static final int preference_widget_switch = 0x7f0e017d;
    public static final int preference_widget_switch_compat = 0x7f0e017e;
    public static final int progress_count_down = 0x7f0e017f;
    /**
     * The sdkx_ pair takes 0x180 and 0x181.
     */
    public static final int sdkx_native_ad_banner = 0x7f0e0180;
    public static final int sdkx_native_ad_mrec = 0x7f0e0181;
    /**
     * Three select_dialog_ ids, 0x182 to 0x184.
     */
    public static final int select_dialog_item_material = 0x7f0e0182;
    public static final int select_dialog_multichoice_material = 0x7f0e0183;
    public static final int select_dialog_singlechoice_material = 0x7f0e0184;
    public static final int support_simple_spinner_dropdown_item = 0x7f0e0185;
    public static final int temple904 = 0x7f0e0186;
    public static final int timer_count_down = 0x7f0e0187;
    public static final int tip_content = 0x7f0e0188;
    /**
     * This is the last field: entry 0x189 is 393, so the class holds 394 ids, 0 through 393. The
     * value for any new name has to come from the resource table that assigns entries, not from
     * adding one to this value.
     */
    public static final int topon_dialog_interstitial = 0x7f0e0189;

    /**
     * Private so that no instance can exist; with every member static, an instance would have
     * nothing to hold.
     */
    private R$layout() {}
}
