/*
 * Holds a fixed table of named int identifiers in the 32-bit form Android uses for resource ids,
 * and nothing else: the class has no state beyond its constants and no behavior. Every constant
 * from ALT to zoom_out is a public static final int whose hex value starts with 0x7f0b. The values
 * climb by one per declaration from 0x7f0b0000 to 0x7f0b05a9, so 1450 names share one id space.
 * Callers read the constants directly; no method has to run first and no instance can be made.
 */
package com.evnelia.app.cross.stitch;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and all access goes through the static fields. Each field is a static final int
 * set from a literal, so Java treats it as a constant expression. Code compiled against it copies
 * the number in at compile time. That lets the values serve as switch case labels, and it means a
 * value changed here reaches other classes only after they are compiled again.
 */
public final class R$id {

    /**
     * An empty private constructor, and the only one declared. Because it is private, writing new
     * R$id() outside this class does not compile, which keeps the type a pure holder of constants.
     */
    private R$id() {}

    /**
     * The first entry. Each value splits into three parts: 0x7f in the top byte, 0x0b in the next
     * byte and a 16-bit entry index in the low half, which Android's resource id layout reads as
     * package, type and entry. ALT therefore holds index 0x0000, which is 2131427328 in decimal.
     * An entry's index equals its position in this list counting from zero. Every value is
     * positive and nonzero, so none can equal 0 (Resources.ID_NULL) or -1 (View.NO_ID).
     */
    public static final int ALT                               = 0x7f0b0000;
    /**
     * The digits and the letter x in these four names are only spelling; the values follow list
     * position alone, running 0x7f0b0001 through 0x7f0b0004. BANNER_300x250 comes before
     * BANNER_300x50 because the names are compared character by character, and the character 2
     * ranks below 5.
     */
    public static final int BANNER_300x250                    = 0x7f0b0001;
    public static final int BANNER_300x50                     = 0x7f0b0002;
    public static final int BANNER_320x50                     = 0x7f0b0003;
    public static final int BANNER_728x90                     = 0x7f0b0004;
    /**
     * BOTTOM_END and BOTTOM_START sit at 0x7f0b0005 and 0x7f0b0006, and TOP_END and TOP_START at
     * 0x7f0b0020 and 0x7f0b0021. The names read as a set of four, but the values are not
     * contiguous. A loop over the range 0x7f0b0005 to 0x7f0b0021 would also visit twenty-four
     * unrelated names in between.
     */
    public static final int BOTTOM_END                        = 0x7f0b0005;
    public static final int BOTTOM_START                      = 0x7f0b0006;
    /**
     * ALT, CTRL, FUNCTION, META, SHIFT and SYM hold 0x7f0b0000, 0x7f0b0007, 0x7f0b0008,
     * 0x7f0b0016, 0x7f0b001a and 0x7f0b001f. They are separate ids in one sequence, not bit flags,
     * so combining them with | does not make a set. For example, ALT | CTRL gives 0x7f0b0007
     * again, which is simply CTRL.
     */
    public static final int CTRL                              = 0x7f0b0007;
    public static final int FUNCTION                          = 0x7f0b0008;
    /**
     * The eleven names from 0x7f0b0009 to 0x7f0b0013 share a leading G followed by a p in one case
     * or the other, and each has its own value. Java identifiers are case-sensitive, so the single
     * all-capitals GP name at 0x7f0b0009 and the mixed-case Gp names cannot stand in for one
     * another.
     */
    public static final int GPHunDongSoulBox                  = 0x7f0b0009;
    public static final int GpColorFit                        = 0x7f0b000a;
    public static final int GpColorJoy                        = 0x7f0b000b;
    public static final int GpCreativeApps                    = 0x7f0b000c;
    public static final int GpDrawAPP                         = 0x7f0b000d;
    public static final int GpIxtafen                         = 0x7f0b000e;
    public static final int GpFocusApps                       = 0x7f0b000f;
    public static final int GpHappyColoring                   = 0x7f0b0010;
    public static final int GpHappyDraw                       = 0x7f0b0011;
    public static final int GpHydodo                          = 0x7f0b0012;
    public static final int GpPuzzleGameForFree               = 0x7f0b0013;
    /**
     * LEADERBOARD and MEDIUM take 0x7f0b0014 and 0x7f0b0015. Along with STANDARD at 0x7f0b001e,
     * these uppercase names are distinct from any lowercase twin. For example, STANDARD is
     * 0x7f0b001e while standard is 0x7f0b0502, so comparing the two gives false.
     */
    public static final int LEADERBOARD                       = 0x7f0b0014;
    public static final int MEDIUM                            = 0x7f0b0015;
    public static final int META                              = 0x7f0b0016;
    public static final int MainlandChina                     = 0x7f0b0017;
    public static final int NO_DEBUG                          = 0x7f0b0018;
    /**
     * PrivatePolicy at 0x7f0b0019 and TermsOfService at 0x7f0b0022 are separate from menu_policy
     * at 0x7f0b03bd and menu_terms at 0x7f0b03c0. Code that checks for one of these spellings does
     * not match a view or item given the other.
     */
    public static final int PrivatePolicy                     = 0x7f0b0019;
    public static final int SHIFT                             = 0x7f0b001a;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take the consecutive values 0x7f0b001b to 0x7f0b001d.
     * Nothing in the class ties them together beyond their shared spelling and their adjacent
     * positions.
     */
    public static final int SHOW_ALL                          = 0x7f0b001b;
    public static final int SHOW_PATH                         = 0x7f0b001c;
    public static final int SHOW_PROGRESS                     = 0x7f0b001d;
    public static final int STANDARD                          = 0x7f0b001e;
    public static final int SYM                               = 0x7f0b001f;
    public static final int TOP_END                           = 0x7f0b0020;
    public static final int TOP_START                         = 0x7f0b0021;
    public static final int TermsOfService                    = 0x7f0b0022;
    /**
     * The first lowercase name. In character code order every uppercase letter ranks below every
     * lowercase one, so the uppercase block ends at TermsOfService, 0x7f0b0022, and accelerate
     * takes the next index, 0x0023. From here on, each name starts with a lowercase letter.
     */
    public static final int accelerate                        = 0x7f0b0023;
    /**
     * This entry sits just ahead of the numbered custom action names at 0x7f0b0024. It shares
     * their accessibility_ prefix but is not one of the numbered series.
     */
    public static final int accessibility_action_clickable_span = 0x7f0b0024;
    /**
     * The thirty-two custom action names take consecutive ids 0x7f0b0025 through 0x7f0b0044, but
     * they are ordered as text, not by number. _0 is 0x7f0b0025 and _1 is 0x7f0b0026, then _10 to
     * _19 fill 0x7f0b0027 to 0x7f0b0030, and _2 lands at 0x7f0b0031. The digit in a name therefore
     * does not give its offset, and a loop that adds n to the _0 value picks the wrong entry from
     * n = 2 onward.
     */
    public static final int accessibility_custom_action_0      = 0x7f0b0025;
    public static final int accessibility_custom_action_1      = 0x7f0b0026;
    public static final int accessibility_custom_action_10     = 0x7f0b0027;
    public static final int accessibility_custom_action_11     = 0x7f0b0028;
    public static final int accessibility_custom_action_12     = 0x7f0b0029;
    public static final int accessibility_custom_action_13     = 0x7f0b002a;
    public static final int accessibility_custom_action_14     = 0x7f0b002b;
    public static final int accessibility_custom_action_15     = 0x7f0b002c;
    public static final int accessibility_custom_action_16     = 0x7f0b002d;
    public static final int accessibility_custom_action_17     = 0x7f0b002e;
    public static final int accessibility_custom_action_18     = 0x7f0b002f;
    public static final int accessibility_custom_action_19     = 0x7f0b0030;
    public static final int accessibility_custom_action_2      = 0x7f0b0031;
    public static final int accessibility_custom_action_20     = 0x7f0b0032;
    public static final int accessibility_custom_action_21     = 0x7f0b0033;
    public static final int accessibility_custom_action_22     = 0x7f0b0034;
    public static final int accessibility_custom_action_23     = 0x7f0b0035;
    public static final int accessibility_custom_action_24     = 0x7f0b0036;
    public static final int accessibility_custom_action_25     = 0x7f0b0037;
    public static final int accessibility_custom_action_26     = 0x7f0b0038;
    public static final int accessibility_custom_action_27     = 0x7f0b0039;
    public static final int accessibility_custom_action_28     = 0x7f0b003a;
    public static final int accessibility_custom_action_29     = 0x7f0b003b;
    public static final int accessibility_custom_action_3      = 0x7f0b003c;
    public static final int accessibility_custom_action_30     = 0x7f0b003d;
    public static final int accessibility_custom_action_31     = 0x7f0b003e;
    public static final int accessibility_custom_action_4      = 0x7f0b003f;
    public static final int accessibility_custom_action_5      = 0x7f0b0040;
    public static final int accessibility_custom_action_6      = 0x7f0b0041;
    public static final int accessibility_custom_action_7      = 0x7f0b0042;
    public static final int accessibility_custom_action_8      = 0x7f0b0043;
    public static final int accessibility_custom_action_9      = 0x7f0b0044;
    /**
     * action0 comes before actionDown because the digit 0 has a lower character code than D.
     * actionDown, actionDownUp and actionUp (0x7f0b0046 to 0x7f0b0048) come before action_bar at
     * 0x7f0b0049 because D and U rank below the underscore. The order is by raw character code,
     * not by word.
     */
    public static final int action0                           = 0x7f0b0045;
    public static final int actionDown                        = 0x7f0b0046;
    public static final int actionDownUp                      = 0x7f0b0047;
    public static final int actionUp                          = 0x7f0b0048;
    /**
     * Eighteen action_ names run from 0x7f0b0049 to 0x7f0b005a. action_mode_bar and
     * action_mode_bar_stub differ only by a suffix, yet they hold separate consecutive values,
     * 0x7f0b0056 and 0x7f0b0057. A findViewById call with one therefore does not return a view
     * whose id is the other.
     */
    public static final int action_bar                        = 0x7f0b0049;
    public static final int action_bar_activity_content       = 0x7f0b004a;
    public static final int action_bar_container              = 0x7f0b004b;
    public static final int action_bar_root                   = 0x7f0b004c;
    public static final int action_bar_spinner                = 0x7f0b004d;
    public static final int action_bar_subtitle               = 0x7f0b004e;
    public static final int action_bar_title                  = 0x7f0b004f;
    public static final int action_container                  = 0x7f0b0050;
    public static final int action_context_bar                = 0x7f0b0051;
    public static final int action_divider                    = 0x7f0b0052;
    public static final int action_image                      = 0x7f0b0053;
    public static final int action_menu_divider               = 0x7f0b0054;
    public static final int action_menu_presenter             = 0x7f0b0055;
    public static final int action_mode_bar                   = 0x7f0b0056;
    public static final int action_mode_bar_stub              = 0x7f0b0057;
    public static final int action_mode_close_button          = 0x7f0b0058;
    public static final int action_share                      = 0x7f0b0059;
    public static final int action_text                       = 0x7f0b005a;
    public static final int actions                           = 0x7f0b005b;
    public static final int activity_chooser_view_content     = 0x7f0b005c;
    /**
     * The container-like names adContainer (0x7f0b005e), adViewContainer (0x7f0b005f),
     * ad_container (0x7f0b0060), ad_view (0x7f0b0065) and ad_view_container (0x7f0b0066) are all
     * separate ids. A camel-case name and an underscore name that read alike do not share a value,
     * so the exact spelling used in code has to match the one used where the id was assigned.
     */
    public static final int ad                                = 0x7f0b005d;
    public static final int adContainer                       = 0x7f0b005e;
    public static final int adViewContainer                   = 0x7f0b005f;
    public static final int ad_container                      = 0x7f0b0060;
    /**
     * ad_control_button at 0x7f0b0061 is followed by ad_controls_view at 0x7f0b0062. The plural
     * controls makes it a different name from the control_view spelling used by the other button
     * and view pairs further down.
     */
    public static final int ad_control_button                 = 0x7f0b0061;
    public static final int ad_controls_view                  = 0x7f0b0062;
    public static final int ad_notification_view              = 0x7f0b0063;
    public static final int ad_presenter_view                 = 0x7f0b0064;
    public static final int ad_view                           = 0x7f0b0065;
    public static final int ad_view_container                 = 0x7f0b0066;
    /**
     * add, add_coins and add_coins_1 hold 0x7f0b0067, 0x7f0b0068 and 0x7f0b0069. The _1 suffix is
     * just part of a separate name, not an index relative to add_coins.
     */
    public static final int add                               = 0x7f0b0067;
    public static final int add_coins                         = 0x7f0b0068;
    public static final int add_coins_1                       = 0x7f0b0069;
    public static final int adjust_height                     = 0x7f0b006a;
    public static final int adjust_width                      = 0x7f0b006b;
    public static final int advertiser_txt                    = 0x7f0b006c;
    /**
     * The forty-two al_exo_ names fill 0x7f0b006d to 0x7f0b0096, and the forty-nine exo_ names
     * fill 0x7f0b01c1 to 0x7f0b01f1. A name in one set never equals its twin in the other. For
     * example, al_exo_play is 0x7f0b0086 and exo_play is 0x7f0b01dd, so a lookup with one misses a
     * view tagged with the other.
     */
    public static final int al_exo_ad_overlay                 = 0x7f0b006d;
    public static final int al_exo_artwork                    = 0x7f0b006e;
    public static final int al_exo_audio_track                = 0x7f0b006f;
    public static final int al_exo_basic_controls             = 0x7f0b0070;
    public static final int al_exo_bottom_bar                 = 0x7f0b0071;
    public static final int al_exo_buffering                  = 0x7f0b0072;
    public static final int al_exo_center_controls            = 0x7f0b0073;
    public static final int al_exo_content_frame              = 0x7f0b0074;
    public static final int al_exo_controller                 = 0x7f0b0075;
    public static final int al_exo_controller_placeholder     = 0x7f0b0076;
    public static final int al_exo_controls_background        = 0x7f0b0077;
    public static final int al_exo_duration                   = 0x7f0b0078;
    public static final int al_exo_error_message              = 0x7f0b0079;
    public static final int al_exo_extra_controls             = 0x7f0b007a;
    public static final int al_exo_extra_controls_scroll_view = 0x7f0b007b;
    public static final int al_exo_ffwd                       = 0x7f0b007c;
    public static final int al_exo_ffwd_with_amount           = 0x7f0b007d;
    public static final int al_exo_fullscreen                 = 0x7f0b007e;
    public static final int al_exo_minimal_controls           = 0x7f0b007f;
    public static final int al_exo_minimal_fullscreen         = 0x7f0b0080;
    public static final int al_exo_next                       = 0x7f0b0081;
    public static final int al_exo_overflow_hide              = 0x7f0b0082;
    public static final int al_exo_overflow_show              = 0x7f0b0083;
    public static final int al_exo_overlay                    = 0x7f0b0084;
    /**
     * al_exo_pause, al_exo_play and al_exo_play_pause hold 0x7f0b0085, 0x7f0b0086 and 0x7f0b0087.
     * The combined name is a third id of its own, not the two shorter values joined, so code that
     * handles both play and pause has to test for it separately.
     */
    public static final int al_exo_pause                      = 0x7f0b0085;
    public static final int al_exo_play                       = 0x7f0b0086;
    public static final int al_exo_play_pause                 = 0x7f0b0087;
    public static final int al_exo_playback_speed             = 0x7f0b0088;
    public static final int al_exo_position                   = 0x7f0b0089;
    public static final int al_exo_prev                       = 0x7f0b008a;
    public static final int al_exo_progress                   = 0x7f0b008b;
    public static final int al_exo_progress_placeholder       = 0x7f0b008c;
    public static final int al_exo_repeat_toggle              = 0x7f0b008d;
    public static final int al_exo_rew                        = 0x7f0b008e;
    public static final int al_exo_rew_with_amount            = 0x7f0b008f;
    public static final int al_exo_settings                   = 0x7f0b0090;
    public static final int al_exo_shuffle                    = 0x7f0b0091;
    public static final int al_exo_shutter                    = 0x7f0b0092;
    public static final int al_exo_subtitle                   = 0x7f0b0093;
    public static final int al_exo_subtitles                  = 0x7f0b0094;
    public static final int al_exo_time                       = 0x7f0b0095;
    public static final int al_exo_vr                         = 0x7f0b0096;
    /**
     * alertTitle at 0x7f0b0097 is a camel-case name. It is unrelated to the title entry at
     * 0x7f0b0550 and to the many prefixed _title names further down.
     */
    public static final int alertTitle                        = 0x7f0b0097;
    public static final int aligned                           = 0x7f0b0098;
    public static final int all                               = 0x7f0b0099;
    public static final int allStates                         = 0x7f0b009a;
    /**
     * always (0x7f0b009b), display_always (0x7f0b0174), enterAlways (0x7f0b0199) and
     * enterAlwaysCollapsed (0x7f0b019a) share a word but are four separate ids. Testing a value
     * against one of them says nothing about the others.
     */
    public static final int always                            = 0x7f0b009b;
    public static final int animateToEnd                      = 0x7f0b009c;
    public static final int animateToStart                    = 0x7f0b009d;
    public static final int animation_view                    = 0x7f0b009e;
    public static final int animator_bg                       = 0x7f0b009f;
    public static final int animator_view                     = 0x7f0b00a0;
    /**
     * antiClockwise (0x7f0b00a1), clockwise (0x7f0b011a), counterclockwise (0x7f0b014a),
     * dragAnticlockwise (0x7f0b017a) and dragClockwise (0x7f0b017b) are spread across the table.
     * antiClockwise and counterclockwise read as opposites of clockwise but hold different values
     * from each other.
     */
    public static final int antiClockwise                     = 0x7f0b00a1;
    public static final int anticipate                        = 0x7f0b00a2;
    public static final int app_bar                           = 0x7f0b00a3;
    /**
     * Several names come as a control button and control view pair, and in each pair the button is
     * one below the view, because button ranks below view as text. Here the pair is 0x7f0b00a4 and
     * 0x7f0b00a5. The banner pair is 0x7f0b00d6/d7, interstitial 0x7f0b02a9/aa, mrec
     * 0x7f0b03db/dc, native 0x7f0b0402/03, rewarded 0x7f0b0497/98 and rewarded_interstitial
     * 0x7f0b0499/9a.
     */
    public static final int app_open_ad_control_button        = 0x7f0b00a4;
    public static final int app_open_ad_control_view          = 0x7f0b00a5;
    public static final int appbar                            = 0x7f0b00a6;
    /**
     * Twenty-six names sharing one prefix run from 0x7f0b00a7 through 0x7f0b00c0. Several pairs
     * differ only by an inner native_ segment. For example, the two cta_button names hold
     * 0x7f0b00aa and 0x7f0b00b3, so choosing the wrong form gives an id nine away from the
     * intended one.
     */
    public static final int applovin_ad_options_view          = 0x7f0b00a7;
    public static final int applovin_advertiser_textView      = 0x7f0b00a8;
    public static final int applovin_body_text_view           = 0x7f0b00a9;
    public static final int applovin_cta_button               = 0x7f0b00aa;
    public static final int applovin_icon_image_view          = 0x7f0b00ab;
    public static final int applovin_media_view_container     = 0x7f0b00ac;
    public static final int applovin_native_ad_badge_and_title_text_view = 0x7f0b00ad;
    public static final int applovin_native_ad_content_linear_layout = 0x7f0b00ae;
    public static final int applovin_native_ad_view_container = 0x7f0b00af;
    public static final int applovin_native_advertiser_text_view = 0x7f0b00b0;
    public static final int applovin_native_badge_text_view   = 0x7f0b00b1;
    public static final int applovin_native_body_text_view    = 0x7f0b00b2;
    public static final int applovin_native_cta_button        = 0x7f0b00b3;
    public static final int applovin_native_guideline         = 0x7f0b00b4;
    public static final int applovin_native_icon_and_text_layout = 0x7f0b00b5;
    public static final int applovin_native_icon_image_view   = 0x7f0b00b6;
    public static final int applovin_native_icon_view         = 0x7f0b00b7;
    public static final int applovin_native_inner_linear_layout = 0x7f0b00b8;
    public static final int applovin_native_inner_parent_layout = 0x7f0b00b9;
    public static final int applovin_native_leader_icon_and_text_layout = 0x7f0b00ba;
    public static final int applovin_native_media_content_view = 0x7f0b00bb;
    public static final int applovin_native_options_view      = 0x7f0b00bc;
    public static final int applovin_native_star_rating_view  = 0x7f0b00bd;
    public static final int applovin_native_title_text_view   = 0x7f0b00be;
    public static final int applovin_star_rating_view         = 0x7f0b00bf;
    public static final int applovin_title_text_view          = 0x7f0b00c0;
    /**
     * arrow is 0x7f0b00c2 and arrow_1 to arrow_4 follow directly, so here arrow_n equals arrow
     * plus n: arrow_3 is 0x7f0b00c2 + 3 = 0x7f0b00c5. This holds only because the suffixes are
     * single digits and no other name sorts between them; the custom action names above show how
     * two-digit suffixes break the pattern.
     */
    public static final int arc                               = 0x7f0b00c1;
    public static final int arrow                             = 0x7f0b00c2;
    public static final int arrow_1                           = 0x7f0b00c3;
    public static final int arrow_2                           = 0x7f0b00c4;
    public static final int arrow_3                           = 0x7f0b00c5;
    public static final int arrow_4                           = 0x7f0b00c6;
    public static final int asConfigured                      = 0x7f0b00c7;
    public static final int async                             = 0x7f0b00c8;
    public static final int auto                              = 0x7f0b00c9;
    public static final int autoComplete                      = 0x7f0b00ca;
    public static final int autoCompleteToEnd                 = 0x7f0b00cb;
    public static final int autoCompleteToStart               = 0x7f0b00cc;
    public static final int automatic                         = 0x7f0b00cd;
    public static final int avatar                            = 0x7f0b00ce;
    public static final int back                              = 0x7f0b00cf;
    /**
     * ball_view_1 to ball_view_3 take 0x7f0b00d0 to 0x7f0b00d2, three consecutive values with no
     * unsuffixed ball_view entry ahead of them.
     */
    public static final int ball_view_1                       = 0x7f0b00d0;
    public static final int ball_view_2                       = 0x7f0b00d1;
    public static final int ball_view_3                       = 0x7f0b00d2;
    /**
     * The lowercase banner names run from banner at 0x7f0b00d3 to banner_text at 0x7f0b00d9. They
     * are unrelated in value to the uppercase BANNER_ names at 0x7f0b0001 to 0x7f0b0004, so a
     * switch needs a case for each spelling it handles.
     */
    public static final int banner                            = 0x7f0b00d3;
    public static final int banner_ad_view_container          = 0x7f0b00d4;
    public static final int banner_container                  = 0x7f0b00d5;
    public static final int banner_control_button             = 0x7f0b00d6;
    public static final int banner_control_view               = 0x7f0b00d7;
    public static final int banner_label                      = 0x7f0b00d8;
    public static final int banner_text                       = 0x7f0b00d9;
    public static final int bar_1                             = 0x7f0b00da;
    public static final int bar_2                             = 0x7f0b00db;
    public static final int barrier                           = 0x7f0b00dc;
    public static final int base_price                        = 0x7f0b00dd;
    public static final int baseline                          = 0x7f0b00de;
    public static final int beginOnFirstDraw                  = 0x7f0b00df;
    public static final int beginning                         = 0x7f0b00e0;
    public static final int bestChoice                        = 0x7f0b00e1;
    public static final int bevel                             = 0x7f0b00e2;
    public static final int blocking                          = 0x7f0b00e3;
    public static final int body_txt                          = 0x7f0b00e4;
    public static final int bomb                              = 0x7f0b00e5;
    public static final int bottom                            = 0x7f0b00e6;
    public static final int bottom_bg                         = 0x7f0b00e7;
    public static final int bottom_tools                      = 0x7f0b00e8;
    public static final int bounce                            = 0x7f0b00e9;
    public static final int bounceBoth                        = 0x7f0b00ea;
    public static final int bounceEnd                         = 0x7f0b00eb;
    public static final int bounceStart                       = 0x7f0b00ec;
    public static final int box_count                         = 0x7f0b00ed;
    /**
     * The five browser_actions_ names hold 0x7f0b00ee through 0x7f0b00f2, with the menu item icon
     * and text entries adjacent at 0x7f0b00ef and 0x7f0b00f0.
     */
    public static final int browser_actions_header_text       = 0x7f0b00ee;
    public static final int browser_actions_menu_item_icon     = 0x7f0b00ef;
    public static final int browser_actions_menu_item_text    = 0x7f0b00f0;
    public static final int browser_actions_menu_items        = 0x7f0b00f1;
    public static final int browser_actions_menu_view         = 0x7f0b00f2;
    /**
     * btRate at 0x7f0b00f3, menu_rate at 0x7f0b03bf and rate at 0x7f0b047f are three distinct ids.
     * A handler that reacts to one of them does not fire for the other two unless each is checked.
     */
    public static final int btRate                            = 0x7f0b00f3;
    public static final int bucket                            = 0x7f0b00f4;
    public static final int butt                              = 0x7f0b00f5;
    /**
     * button4 to button7 (0x7f0b00f7 to 0x7f0b00fa) come before buttonPanel (0x7f0b00fb) because
     * digits rank below letters. button_1 and button_2 follow at 0x7f0b00fc and 0x7f0b00fd because
     * the underscore ranks above uppercase P. The table holds no button1, button2, button3 or
     * button_3, so those names do not compile.
     */
    public static final int button                            = 0x7f0b00f6;
    public static final int button4                           = 0x7f0b00f7;
    public static final int button5                           = 0x7f0b00f8;
    public static final int button6                           = 0x7f0b00f9;
    public static final int button7                           = 0x7f0b00fa;
    public static final int buttonPanel                       = 0x7f0b00fb;
    public static final int button_1                          = 0x7f0b00fc;
    public static final int button_2                          = 0x7f0b00fd;
    /**
     * These two names close the first 256 entries: button_fullscreen_close_small holds index
     * 0x00ff, and buy starts the next at 0x7f0b0100. The carry lands in the low 16 bits, so the
     * 0x0b type byte and the 0x7f package byte stay the same across the boundary.
     */
    public static final int button_fullscreen_close           = 0x7f0b00fe;
    public static final int button_fullscreen_close_small     = 0x7f0b00ff;
    public static final int buy                               = 0x7f0b0100;
    /**
     * cache_measures comes before callMeasure, at 0x7f0b0101 and 0x7f0b0102, because their second
     * characters compare as a against a and their third as c against l. The underscore is never
     * reached in the comparison.
     */
    public static final int cache_measures                    = 0x7f0b0101;
    public static final int callMeasure                       = 0x7f0b0102;
    /**
     * cancel, cancel_action and cancel_button take 0x7f0b0103 to 0x7f0b0105. Here the shortest
     * name comes first because it is a prefix of the other two.
     */
    public static final int cancel                            = 0x7f0b0103;
    public static final int cancel_action                     = 0x7f0b0104;
    public static final int cancel_button                     = 0x7f0b0105;
    public static final int carryVelocity                     = 0x7f0b0106;
    public static final int center                            = 0x7f0b0107;
    public static final int centerCrop                        = 0x7f0b0108;
    public static final int centerInside                      = 0x7f0b0109;
    public static final int center_horizontal                 = 0x7f0b010a;
    public static final int center_vertical                   = 0x7f0b010b;
    public static final int center_view                       = 0x7f0b010c;
    /**
     * chain, chain2 and chains hold 0x7f0b010d, 0x7f0b010e and 0x7f0b010f. chain2 comes before
     * chains because the digit 2 ranks below the letter s.
     */
    public static final int chain                             = 0x7f0b010d;
    public static final int chain2                            = 0x7f0b010e;
    public static final int chains                            = 0x7f0b010f;
    public static final int check                             = 0x7f0b0110;
    public static final int checkbox                          = 0x7f0b0111;
    public static final int checked                           = 0x7f0b0112;
    /**
     * choose1 and choose2 take 0x7f0b0113 and 0x7f0b0114. Their digits happen to match their order
     * here, as they are the only two names in the group.
     */
    public static final int choose1                           = 0x7f0b0113;
    public static final int choose2                           = 0x7f0b0114;
    public static final int chronometer                       = 0x7f0b0115;
    public static final int circle_center                     = 0x7f0b0116;
    public static final int clear_text                        = 0x7f0b0117;
    public static final int clip_horizontal                   = 0x7f0b0118;
    public static final int clip_vertical                     = 0x7f0b0119;
    public static final int clockwise                         = 0x7f0b011a;
    /**
     * close (0x7f0b011b), closeBtn (0x7f0b011c), close_btn (0x7f0b011d), close_button_container
     * (0x7f0b011e) and close_view (0x7f0b011f) are five consecutive but distinct ids. closeBtn and
     * close_btn differ by exactly one, so a single wrong character in the name shifts the id to
     * its neighbor instead of failing to compile.
     */
    public static final int close                             = 0x7f0b011b;
    public static final int closeBtn                          = 0x7f0b011c;
    public static final int close_btn                         = 0x7f0b011d;
    public static final int close_button_container            = 0x7f0b011e;
    public static final int close_view                        = 0x7f0b011f;
    public static final int closest                           = 0x7f0b0120;
    /**
     * coin_icon is 0x7f0b0121 and coins_icon is 0x7f0b0124, with coins and coins_bonus between
     * them. The singular and plural spellings name separate ids three apart.
     */
    public static final int coin_icon                         = 0x7f0b0121;
    public static final int coins                             = 0x7f0b0122;
    public static final int coins_bonus                       = 0x7f0b0123;
    public static final int coins_icon                        = 0x7f0b0124;
    public static final int coins_info                        = 0x7f0b0125;
    /**
     * coins_store_1 through coins_store_4 take 0x7f0b0126 to 0x7f0b0129. No unsuffixed coins_store
     * entry exists, so the series starts at _1.
     */
    public static final int coins_store_1                     = 0x7f0b0126;
    public static final int coins_store_2                     = 0x7f0b0127;
    public static final int coins_store_3                     = 0x7f0b0128;
    public static final int coins_store_4                     = 0x7f0b0129;
    public static final int coins_text                        = 0x7f0b012a;
    public static final int collapseActionView                = 0x7f0b012b;
    public static final int colors                            = 0x7f0b012c;
    public static final int colors_linear                     = 0x7f0b012d;
    /**
     * The ten names from 0x7f0b012e to 0x7f0b0137 share one long prefix. As Java names they are
     * ordinary identifiers, and their values continue the same single sequence as every other
     * entry.
     */
    public static final int com_facebook_body_frame           = 0x7f0b012e;
    public static final int com_facebook_button_xout          = 0x7f0b012f;
    public static final int com_facebook_device_auth_instructions = 0x7f0b0130;
    public static final int com_facebook_fragment_container   = 0x7f0b0131;
    public static final int com_facebook_login_fragment_progress_bar = 0x7f0b0132;
    public static final int com_facebook_smart_instructions_0 = 0x7f0b0133;
    public static final int com_facebook_smart_instructions_or = 0x7f0b0134;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0b0135;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0b0136;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0b0137;
    public static final int compress                          = 0x7f0b0138;
    /**
     * conLayout at 0x7f0b0139 comes before confirm at 0x7f0b013a. The uppercase L in the fourth
     * place ranks below the lowercase f.
     */
    public static final int conLayout                         = 0x7f0b0139;
    public static final int confirm                           = 0x7f0b013a;
    public static final int confirm_button                    = 0x7f0b013b;
    public static final int confirmation_code                 = 0x7f0b013c;
    public static final int constraint                        = 0x7f0b013d;
    /**
     * container (0x7f0b013e), container_click_progress (0x7f0b013f), content (0x7f0b0140) and
     * contentPanel (0x7f0b0141) are four separate ids. container and content read alike but are
     * two apart.
     */
    public static final int container                         = 0x7f0b013e;
    public static final int container_click_progress          = 0x7f0b013f;
    public static final int content                           = 0x7f0b0140;
    public static final int contentPanel                      = 0x7f0b0141;
    public static final int contiguous                        = 0x7f0b0142;
    public static final int continuousVelocity                = 0x7f0b0143;
    public static final int control                           = 0x7f0b0144;
    public static final int control_view                      = 0x7f0b0145;
    public static final int coordinator                       = 0x7f0b0146;
    public static final int copy_link                         = 0x7f0b0147;
    /**
     * cos at 0x7f0b0148 and sin at 0x7f0b04e0 are unrelated positions in the sequence, so neither
     * value can be derived from the other.
     */
    public static final int cos                               = 0x7f0b0148;
    public static final int countdown                         = 0x7f0b0149;
    public static final int counterclockwise                  = 0x7f0b014a;
    public static final int cover                             = 0x7f0b014b;
    public static final int cradle                            = 0x7f0b014c;
    public static final int cross_stitch                      = 0x7f0b014d;
    public static final int cta                               = 0x7f0b014e;
    public static final int cta_btn                           = 0x7f0b014f;
    public static final int ctrl_panel                        = 0x7f0b0150;
    /**
     * currentState holds 0x7f0b0151, and its neighbors custom and customPanel take 0x7f0b0152 and
     * 0x7f0b0153.
     */
    public static final int currentState                      = 0x7f0b0151;
    public static final int custom                            = 0x7f0b0152;
    public static final int customPanel                       = 0x7f0b0153;
    public static final int custom_dialog_view                = 0x7f0b0154;
    public static final int cut                               = 0x7f0b0155;
    public static final int cut_photo_view                    = 0x7f0b0156;
    /**
     * daily_bottom, daily_right, daily_text and daily_top hold 0x7f0b0157 to 0x7f0b015a.
     * menu_daily at 0x7f0b03b3 is a separate id.
     */
    public static final int daily_bottom                      = 0x7f0b0157;
    public static final int daily_right                       = 0x7f0b0158;
    public static final int daily_text                        = 0x7f0b0159;
    public static final int daily_top                         = 0x7f0b015a;
    public static final int dark                              = 0x7f0b015b;
    public static final int data_type                         = 0x7f0b015c;
    public static final int date_picker_actions               = 0x7f0b015d;
    /**
     * decelerate (0x7f0b015e) and decelerateAndComplete (0x7f0b015f) are adjacent, while
     * accelerate sits at 0x7f0b0023. The names pair up in meaning only; their values are far
     * apart.
     */
    public static final int decelerate                        = 0x7f0b015e;
    public static final int decelerateAndComplete             = 0x7f0b015f;
    public static final int decor_content_parent              = 0x7f0b0160;
    public static final int default_activity_button           = 0x7f0b0161;
    public static final int degree_scale_view                 = 0x7f0b0162;
    public static final int deltaRelative                     = 0x7f0b0163;
    public static final int dependency_ordering               = 0x7f0b0164;
    public static final int design_bottom_sheet               = 0x7f0b0165;
    public static final int design_menu_item_action_area      = 0x7f0b0166;
    public static final int design_menu_item_action_area_stub = 0x7f0b0167;
    public static final int design_menu_item_text             = 0x7f0b0168;
    public static final int design_navigation_view            = 0x7f0b0169;
    public static final int detailImageView                   = 0x7f0b016a;
    public static final int dialog_button                     = 0x7f0b016b;
    public static final int dimensions                        = 0x7f0b016c;
    public static final int direct                            = 0x7f0b016d;
    /**
     * disableHome, disableIntraAutoTransition, disablePostScroll and disableScroll take 0x7f0b016e
     * to 0x7f0b0171, in character order of the part after disable.
     */
    public static final int disableHome                       = 0x7f0b016e;
    public static final int disableIntraAutoTransition        = 0x7f0b016f;
    public static final int disablePostScroll                 = 0x7f0b0170;
    public static final int disableScroll                     = 0x7f0b0171;
    public static final int discount                          = 0x7f0b0172;
    public static final int disjoint                          = 0x7f0b0173;
    public static final int display_always                    = 0x7f0b0174;
    /**
     * divider (0x7f0b0175), divider1 (0x7f0b0176), divider2 (0x7f0b0177) and divider_2
     * (0x7f0b0178) are four ids. divider2 and divider_2 differ only by the underscore and are one
     * apart, so a typo between them is not caught by the compiler.
     */
    public static final int divider                           = 0x7f0b0175;
    public static final int divider1                          = 0x7f0b0176;
    public static final int divider2                          = 0x7f0b0177;
    public static final int divider_2                         = 0x7f0b0178;
    public static final int done                              = 0x7f0b0179;
    /**
     * The eight drag names from dragAnticlockwise (0x7f0b017a) to dragUp (0x7f0b0181) are ordered
     * by the first letter after drag. Each is an independent id; direction is carried only by the
     * name.
     */
    public static final int dragAnticlockwise                 = 0x7f0b017a;
    public static final int dragClockwise                     = 0x7f0b017b;
    public static final int dragDown                          = 0x7f0b017c;
    public static final int dragEnd                           = 0x7f0b017d;
    public static final int dragLeft                          = 0x7f0b017e;
    public static final int dragRight                         = 0x7f0b017f;
    public static final int dragStart                         = 0x7f0b0180;
    public static final int dragUp                            = 0x7f0b0181;
    public static final int drawer                            = 0x7f0b0182;
    public static final int drawer_layout                     = 0x7f0b0183;
    public static final int dropdown_menu                     = 0x7f0b0184;
    /**
     * easeIn, easeInOut and easeOut take 0x7f0b0185 to 0x7f0b0187. easeInOut sits between the
     * other two because it shares easeIn as a prefix.
     */
    public static final int easeIn                            = 0x7f0b0185;
    public static final int easeInOut                         = 0x7f0b0186;
    public static final int easeOut                           = 0x7f0b0187;
    /**
     * east is 0x7f0b0188, north 0x7f0b0418, south 0x7f0b04f2 and west 0x7f0b059c. The four compass
     * names are scattered by spelling, so their values carry no angle or order that arithmetic
     * could use.
     */
    public static final int east                              = 0x7f0b0188;
    public static final int edge                              = 0x7f0b0189;
    public static final int edit_parent                       = 0x7f0b018a;
    public static final int edit_photo_view                   = 0x7f0b018b;
    public static final int edit_query                        = 0x7f0b018c;
    public static final int edit_text_id                      = 0x7f0b018d;
    public static final int edittext                          = 0x7f0b018e;
    public static final int elastic                           = 0x7f0b018f;
    public static final int email_report_tv                   = 0x7f0b0190;
    public static final int embed                             = 0x7f0b0191;
    public static final int emoji                             = 0x7f0b0192;
    public static final int empty                             = 0x7f0b0193;
    public static final int end                               = 0x7f0b0194;
    public static final int endToStart                        = 0x7f0b0195;
    public static final int end_card_skip_view                = 0x7f0b0196;
    public static final int end_card_skip_view_small          = 0x7f0b0197;
    public static final int end_padder                        = 0x7f0b0198;
    public static final int enterAlways                       = 0x7f0b0199;
    public static final int enterAlwaysCollapsed              = 0x7f0b019a;
    public static final int escape                            = 0x7f0b019b;
    /**
     * Thirty-six names with the ew_ prefix run from 0x7f0b019c to 0x7f0b01bf. Within them, the
     * twenty-four ew_policy_ names span 0x7f0b01a1 (ew_policy_accept) to 0x7f0b01b8
     * (ew_policy_submit), and each is a separate id.
     */
    public static final int ew_buttons                        = 0x7f0b019c;
    public static final int ew_desc                           = 0x7f0b019d;
    public static final int ew_exit_confirm_desc              = 0x7f0b019e;
    public static final int ew_exit_confirm_title             = 0x7f0b019f;
    public static final int ew_health_system_title            = 0x7f0b01a0;
    public static final int ew_policy_accept                  = 0x7f0b01a1;
    public static final int ew_policy_auth_exit_img           = 0x7f0b01a2;
    public static final int ew_policy_auth_exit_msg           = 0x7f0b01a3;
    public static final int ew_policy_back                    = 0x7f0b01a4;
    public static final int ew_policy_check                   = 0x7f0b01a5;
    public static final int ew_policy_check_bg                = 0x7f0b01a6;
    public static final int ew_policy_check_button            = 0x7f0b01a7;
    public static final int ew_policy_check_text              = 0x7f0b01a8;
    public static final int ew_policy_close                   = 0x7f0b01a9;
    public static final int ew_policy_content                 = 0x7f0b01aa;
    public static final int ew_policy_continue                = 0x7f0b01ab;
    public static final int ew_policy_disagree                = 0x7f0b01ac;
    public static final int ew_policy_exit                    = 0x7f0b01ad;
    public static final int ew_policy_goto_setting            = 0x7f0b01ae;
    public static final int ew_policy_i_know                  = 0x7f0b01af;
    public static final int ew_policy_id_card_input           = 0x7f0b01b0;
    public static final int ew_policy_img                     = 0x7f0b01b1;
    public static final int ew_policy_name_input              = 0x7f0b01b2;
    public static final int ew_policy_network_error_msg       = 0x7f0b01b3;
    public static final int ew_policy_network_error_title     = 0x7f0b01b4;
    public static final int ew_policy_private_policy_msg      = 0x7f0b01b5;
    public static final int ew_policy_progress_bar            = 0x7f0b01b6;
    public static final int ew_policy_school_age_msg          = 0x7f0b01b7;
    public static final int ew_policy_submit                  = 0x7f0b01b8;
    public static final int ew_real_name_auth_desc            = 0x7f0b01b9;
    public static final int ew_real_name_auth_id_tip          = 0x7f0b01ba;
    public static final int ew_real_name_auth_name_tip        = 0x7f0b01bb;
    public static final int ew_real_name_auth_title           = 0x7f0b01bc;
    public static final int ew_school_age_desc                = 0x7f0b01bd;
    public static final int ew_school_age_title               = 0x7f0b01be;
    public static final int ew_title                          = 0x7f0b01bf;
    public static final int exitUntilCollapsed                = 0x7f0b01c0;
    /**
     * The exo_ set has seven names with no al_exo_ twin, such as exo_check at 0x7f0b01c8, and each
     * of them shifts the alignment with the al_exo_ set. exo_ad_overlay minus al_exo_ad_overlay is
     * 0x7f0b01c1 - 0x7f0b006d = 0x154, but for content_frame the gap is 0x7f0b01c9 - 0x7f0b0074 =
     * 0x155. No fixed offset converts one set into the other.
     */
    public static final int exo_ad_overlay                    = 0x7f0b01c1;
    public static final int exo_artwork                       = 0x7f0b01c2;
    public static final int exo_audio_track                   = 0x7f0b01c3;
    public static final int exo_basic_controls                = 0x7f0b01c4;
    public static final int exo_bottom_bar                    = 0x7f0b01c5;
    public static final int exo_buffering                     = 0x7f0b01c6;
    public static final int exo_center_controls               = 0x7f0b01c7;
    public static final int exo_check                         = 0x7f0b01c8;
    public static final int exo_content_frame                 = 0x7f0b01c9;
    public static final int exo_controller                    = 0x7f0b01ca;
    public static final int exo_controller_placeholder        = 0x7f0b01cb;
    public static final int exo_controls_background           = 0x7f0b01cc;
    public static final int exo_duration                      = 0x7f0b01cd;
    public static final int exo_error_message                 = 0x7f0b01ce;
    public static final int exo_extra_controls                = 0x7f0b01cf;
    public static final int exo_extra_controls_scroll_view    = 0x7f0b01d0;
    public static final int exo_ffwd                          = 0x7f0b01d1;
    public static final int exo_ffwd_with_amount              = 0x7f0b01d2;
    public static final int exo_fullscreen                    = 0x7f0b01d3;
    public static final int exo_icon                          = 0x7f0b01d4;
    public static final int exo_main_text                     = 0x7f0b01d5;
    public static final int exo_minimal_controls              = 0x7f0b01d6;
    public static final int exo_minimal_fullscreen            = 0x7f0b01d7;
    public static final int exo_next                          = 0x7f0b01d8;
    public static final int exo_overflow_hide                 = 0x7f0b01d9;
    public static final int exo_overflow_show                 = 0x7f0b01da;
    public static final int exo_overlay                       = 0x7f0b01db;
    public static final int exo_pause                         = 0x7f0b01dc;
    public static final int exo_play                          = 0x7f0b01dd;
    public static final int exo_play_pause                    = 0x7f0b01de;
    public static final int exo_playback_speed                = 0x7f0b01df;
    public static final int exo_position                      = 0x7f0b01e0;
    public static final int exo_prev                          = 0x7f0b01e1;
    public static final int exo_progress                      = 0x7f0b01e2;
    public static final int exo_progress_placeholder          = 0x7f0b01e3;
    public static final int exo_repeat_toggle                 = 0x7f0b01e4;
    public static final int exo_rew                           = 0x7f0b01e5;
    public static final int exo_rew_with_amount               = 0x7f0b01e6;
    public static final int exo_settings                      = 0x7f0b01e7;
    public static final int exo_settings_listview             = 0x7f0b01e8;
    public static final int exo_shuffle                       = 0x7f0b01e9;
    public static final int exo_shutter                       = 0x7f0b01ea;
    public static final int exo_sub_text                      = 0x7f0b01eb;
    public static final int exo_subtitle                      = 0x7f0b01ec;
    public static final int exo_subtitles                     = 0x7f0b01ed;
    public static final int exo_text                          = 0x7f0b01ee;
    public static final int exo_time                          = 0x7f0b01ef;
    public static final int exo_track_selection_view          = 0x7f0b01f0;
    public static final int exo_vr                            = 0x7f0b01f1;
    public static final int expand_activities_button          = 0x7f0b01f2;
    public static final int expanded_menu                     = 0x7f0b01f3;
    /**
     * This name holds 0x7f0b01f4, and the lone neighbors fade and feedback take 0x7f0b01f5 and
     * 0x7f0b01f6.
     */
    public static final int facebook                          = 0x7f0b01f4;
    public static final int fade                              = 0x7f0b01f5;
    /**
     * Fifty-two feedback names run from feedback at 0x7f0b01f6 to feedback_user_input_text at
     * 0x7f0b0229. The numbered members follow their base name: feedback_reason_1 to _4 are
     * 0x7f0b020c to 0x7f0b020f, and feedback_shot_card (0x7f0b0217) is followed by _1 to _4 at
     * 0x7f0b0218 to 0x7f0b021b. menu_feedback at 0x7f0b03b4 is separate.
     */
    public static final int feedback                          = 0x7f0b01f6;
    public static final int feedback_close                    = 0x7f0b01f7;
    public static final int feedback_contact                  = 0x7f0b01f8;
    public static final int feedback_contact_input_text       = 0x7f0b01f9;
    public static final int feedback_continue                 = 0x7f0b01fa;
    public static final int feedback_custom_layout            = 0x7f0b01fb;
    public static final int feedback_debug_view               = 0x7f0b01fc;
    public static final int feedback_division                 = 0x7f0b01fd;
    public static final int feedback_finish_anim              = 0x7f0b01fe;
    public static final int feedback_finish_button            = 0x7f0b01ff;
    public static final int feedback_finish_text              = 0x7f0b0200;
    public static final int feedback_finish_title             = 0x7f0b0201;
    public static final int feedback_import                   = 0x7f0b0202;
    public static final int feedback_in_app                   = 0x7f0b0203;
    public static final int feedback_in_app_hint              = 0x7f0b0204;
    public static final int feedback_indicator                = 0x7f0b0205;
    public static final int feedback_main_layout              = 0x7f0b0206;
    public static final int feedback_page_parent              = 0x7f0b0207;
    public static final int feedback_page_tips                = 0x7f0b0208;
    public static final int feedback_prev                     = 0x7f0b0209;
    public static final int feedback_query_order              = 0x7f0b020a;
    public static final int feedback_query_order_2            = 0x7f0b020b;
    public static final int feedback_reason_1                 = 0x7f0b020c;
    public static final int feedback_reason_2                 = 0x7f0b020d;
    public static final int feedback_reason_3                 = 0x7f0b020e;
    public static final int feedback_reason_4                 = 0x7f0b020f;
    public static final int feedback_recovery_root            = 0x7f0b0210;
    public static final int feedback_recreate                 = 0x7f0b0211;
    public static final int feedback_root_layout              = 0x7f0b0212;
    public static final int feedback_scene                    = 0x7f0b0213;
    public static final int feedback_scene_button             = 0x7f0b0214;
    public static final int feedback_scene_indicator          = 0x7f0b0215;
    public static final int feedback_select_layout            = 0x7f0b0216;
    public static final int feedback_shot_card                = 0x7f0b0217;
    public static final int feedback_shot_card_1              = 0x7f0b0218;
    public static final int feedback_shot_card_2              = 0x7f0b0219;
    public static final int feedback_shot_card_3              = 0x7f0b021a;
    public static final int feedback_shot_card_4              = 0x7f0b021b;
    public static final int feedback_shot_card_text           = 0x7f0b021c;
    public static final int feedback_shot_close               = 0x7f0b021d;
    public static final int feedback_shot_image               = 0x7f0b021e;
    public static final int feedback_start_anim               = 0x7f0b021f;
    public static final int feedback_sub_title                = 0x7f0b0220;
    public static final int feedback_submit                   = 0x7f0b0221;
    public static final int feedback_subtype                  = 0x7f0b0222;
    public static final int feedback_subtype_button           = 0x7f0b0223;
    public static final int feedback_subtype_indicator        = 0x7f0b0224;
    public static final int feedback_tips_anim                = 0x7f0b0225;
    public static final int feedback_tips_user_input          = 0x7f0b0226;
    public static final int feedback_title                    = 0x7f0b0227;
    public static final int feedback_user_input               = 0x7f0b0228;
    public static final int feedback_user_input_text          = 0x7f0b0229;
    /**
     * file_delete, file_download and file_share take 0x7f0b022a to 0x7f0b022c. file_share is
     * unrelated to share_button and the other share_ names near 0x7f0b04ce.
     */
    public static final int file_delete                       = 0x7f0b022a;
    public static final int file_download                     = 0x7f0b022b;
    public static final int file_share                        = 0x7f0b022c;
    /**
     * fill (0x7f0b022d), fill_horizontal, fill_vertical, filled and fills (0x7f0b0231) are five
     * ids. fill_horizontal comes before filled because the underscore, code 95, ranks below e,
     * code 101.
     */
    public static final int fill                              = 0x7f0b022d;
    public static final int fill_horizontal                   = 0x7f0b022e;
    public static final int fill_vertical                     = 0x7f0b022f;
    public static final int filled                            = 0x7f0b0230;
    public static final int fills                             = 0x7f0b0231;
    public static final int finish_msg                        = 0x7f0b0232;
    /**
     * fit, fitCenter, fitEnd, fitStart, fitToContents and fitXY take 0x7f0b0233 to 0x7f0b0238.
     * Although the names read like scaling choices, each is only an int id, and none matches
     * centerCrop (0x7f0b0108), centerInside (0x7f0b0109) or matrix (0x7f0b02f3).
     */
    public static final int fit                               = 0x7f0b0233;
    public static final int fitCenter                         = 0x7f0b0234;
    public static final int fitEnd                            = 0x7f0b0235;
    public static final int fitStart                          = 0x7f0b0236;
    public static final int fitToContents                     = 0x7f0b0237;
    public static final int fitXY                             = 0x7f0b0238;
    /**
     * fixed, fixed_height and fixed_width hold 0x7f0b0239 to 0x7f0b023b, with the shortest name
     * first because it is a prefix of the others.
     */
    public static final int fixed                             = 0x7f0b0239;
    public static final int fixed_height                      = 0x7f0b023a;
    public static final int fixed_width                       = 0x7f0b023b;
    public static final int flCenter                          = 0x7f0b023c;
    public static final int flip                              = 0x7f0b023d;
    public static final int floating                          = 0x7f0b023e;
    public static final int footer                            = 0x7f0b023f;
    public static final int forever                           = 0x7f0b0240;
    public static final int fragment                          = 0x7f0b0241;
    public static final int fragment_container_view_tag       = 0x7f0b0242;
    public static final int free                              = 0x7f0b0243;
    public static final int free_recycler_view                = 0x7f0b0244;
    public static final int frost                             = 0x7f0b0245;
    public static final int fullscreen_header                 = 0x7f0b0246;
    public static final int get_now                           = 0x7f0b0247;
    public static final int ghost_view                        = 0x7f0b0248;
    public static final int ghost_view_holder                 = 0x7f0b0249;
    /**
     * gift is 0x7f0b024a, and gift_1 to gift_6 follow directly, so gift_n equals gift plus n:
     * gift_6 is 0x7f0b024a + 6 = 0x7f0b0250. The named gift_ entries from gift_img to gift_tip
     * continue at 0x7f0b0251 to 0x7f0b0255.
     */
    public static final int gift                              = 0x7f0b024a;
    public static final int gift_1                            = 0x7f0b024b;
    public static final int gift_2                            = 0x7f0b024c;
    public static final int gift_3                            = 0x7f0b024d;
    public static final int gift_4                            = 0x7f0b024e;
    public static final int gift_5                            = 0x7f0b024f;
    public static final int gift_6                            = 0x7f0b0250;
    public static final int gift_img                          = 0x7f0b0251;
    public static final int gift_price                        = 0x7f0b0252;
    public static final int gift_store                        = 0x7f0b0253;
    public static final int gift_timer                        = 0x7f0b0254;
    public static final int gift_tip                          = 0x7f0b0255;
    /**
     * gone (0x7f0b0256), invisible (0x7f0b02ab) and visible (0x7f0b0593) are ids, not visibility
     * states. The platform's View.VISIBLE, View.INVISIBLE and View.GONE are 0, 4 and 8, so passing
     * one of these constants to setVisibility would not mean what its name says.
     */
    public static final int gone                              = 0x7f0b0256;
    public static final int google                            = 0x7f0b0257;
    public static final int graph                             = 0x7f0b0258;
    public static final int graph_wrap                        = 0x7f0b0259;
    public static final int group_divider                     = 0x7f0b025a;
    public static final int grouping                          = 0x7f0b025b;
    public static final int groups                            = 0x7f0b025c;
    public static final int hand_animation                    = 0x7f0b025d;
    public static final int hardware                          = 0x7f0b025e;
    public static final int header                            = 0x7f0b025f;
    public static final int header_content                    = 0x7f0b0260;
    public static final int header_title                      = 0x7f0b0261;
    public static final int headline                          = 0x7f0b0262;
    public static final int headline_txt                      = 0x7f0b0263;
    public static final int hide_ime_id                       = 0x7f0b0264;
    public static final int hideable                          = 0x7f0b0265;
    public static final int home                              = 0x7f0b0266;
    public static final int homeAsUp                          = 0x7f0b0267;
    public static final int honorRequest                      = 0x7f0b0268;
    public static final int horizontal_only                   = 0x7f0b0269;
    /**
     * Forty names with the ia_ prefix run from 0x7f0b026a to 0x7f0b0291. Several differ only in a
     * short segment, such as the close button names at 0x7f0b026e, 0x7f0b026f, 0x7f0b0275,
     * 0x7f0b0283 and 0x7f0b028e, and each is its own id.
     */
    public static final int ia_ad_content                     = 0x7f0b026a;
    public static final int ia_b_end_card_call_to_action      = 0x7f0b026b;
    public static final int ia_buffering_overlay              = 0x7f0b026c;
    public static final int ia_click_overlay                  = 0x7f0b026d;
    public static final int ia_clickable_close_button         = 0x7f0b026e;
    public static final int ia_close_button                   = 0x7f0b026f;
    public static final int ia_close_button_background_item   = 0x7f0b0270;
    public static final int ia_default_endcard_video_overlay  = 0x7f0b0271;
    public static final int ia_endcard_container              = 0x7f0b0272;
    public static final int ia_endcard_tv_app_info_button     = 0x7f0b0273;
    public static final int ia_endcard_video_overlay          = 0x7f0b0274;
    public static final int ia_fl_close_button                = 0x7f0b0275;
    public static final int ia_fyber_identifier_image         = 0x7f0b0276;
    public static final int ia_fyber_identifier_text          = 0x7f0b0277;
    public static final int ia_identifier_overlay             = 0x7f0b0278;
    public static final int ia_inn_texture_view               = 0x7f0b0279;
    public static final int ia_inneractive_vast_endcard_gif   = 0x7f0b027a;
    public static final int ia_inneractive_vast_endcard_html  = 0x7f0b027b;
    public static final int ia_inneractive_vast_endcard_iframe = 0x7f0b027c;
    public static final int ia_inneractive_vast_endcard_static = 0x7f0b027d;
    public static final int ia_inneractive_webview_internal_browser = 0x7f0b027e;
    public static final int ia_inneractive_webview_mraid      = 0x7f0b027f;
    public static final int ia_inneractive_webview_report_ad  = 0x7f0b0280;
    public static final int ia_inneractive_webview_vast_endcard = 0x7f0b0281;
    public static final int ia_inneractive_webview_vast_vpaid  = 0x7f0b0282;
    public static final int ia_iv_close_button                = 0x7f0b0283;
    public static final int ia_iv_expand_collapse_button      = 0x7f0b0284;
    public static final int ia_iv_mute_button                 = 0x7f0b0285;
    public static final int ia_iv_play_button                 = 0x7f0b0286;
    public static final int ia_keep_watching_button           = 0x7f0b0287;
    public static final int ia_paused_video_overlay           = 0x7f0b0288;
    public static final int ia_skip_dialog_sub_title_textview = 0x7f0b0289;
    public static final int ia_skip_dialog_title_textview     = 0x7f0b028a;
    public static final int ia_texture_view_host              = 0x7f0b028b;
    public static final int ia_tv_app_info_button             = 0x7f0b028c;
    public static final int ia_tv_call_to_action              = 0x7f0b028d;
    public static final int ia_tv_close_button                = 0x7f0b028e;
    public static final int ia_tv_remaining_time              = 0x7f0b028f;
    public static final int ia_tv_skip                        = 0x7f0b0290;
    public static final int ia_video_progressbar              = 0x7f0b0291;
    /**
     * ic_context_icon and ic_context_icon_custom take 0x7f0b0292 and 0x7f0b0293. They come before
     * icon at 0x7f0b0294 because c ranks below o.
     */
    public static final int ic_context_icon                   = 0x7f0b0292;
    public static final int ic_context_icon_custom            = 0x7f0b0293;
    public static final int icon                              = 0x7f0b0294;
    public static final int icon_container                    = 0x7f0b0295;
    public static final int icon_frame                        = 0x7f0b0296;
    public static final int icon_group                        = 0x7f0b0297;
    public static final int icon_only                         = 0x7f0b0298;
    public static final int ifRoom                            = 0x7f0b0299;
    public static final int ignore                            = 0x7f0b029a;
    public static final int ignoreRequest                     = 0x7f0b029b;
    /**
     * image (0x7f0b029c), imageView (0x7f0b029d), image_view (0x7f0b029e), imageloader_uri
     * (0x7f0b029f) and img (0x7f0b02a0) are distinct. imageloader_uri comes after image_view
     * because l, code 108, ranks above the underscore, code 95. ivImage at 0x7f0b02b8 is yet
     * another id.
     */
    public static final int image                             = 0x7f0b029c;
    public static final int imageView                         = 0x7f0b029d;
    public static final int image_view                        = 0x7f0b029e;
    public static final int imageloader_uri                   = 0x7f0b029f;
    public static final int img                               = 0x7f0b02a0;
    public static final int img_linear                        = 0x7f0b02a1;
    public static final int immediateStop                     = 0x7f0b02a2;
    public static final int included                          = 0x7f0b02a3;
    public static final int indeterminate                     = 0x7f0b02a4;
    public static final int info                              = 0x7f0b02a5;
    public static final int inline                            = 0x7f0b02a6;
    public static final int inter_container                   = 0x7f0b02a7;
    public static final int internal_store_content            = 0x7f0b02a8;
    public static final int interstitial_control_button       = 0x7f0b02a9;
    public static final int interstitial_control_view         = 0x7f0b02aa;
    public static final int invisible                         = 0x7f0b02ab;
    public static final int inward                            = 0x7f0b02ac;
    public static final int is_pooling_container_tag          = 0x7f0b02ad;
    public static final int italic                            = 0x7f0b02ae;
    /**
     * item is 0x7f0b02af and item_1 to item_5 follow at 0x7f0b02b0 to 0x7f0b02b4, so item_n equals
     * item plus n. The long item_touch_helper_previous_elevation name then takes 0x7f0b02b5.
     */
    public static final int item                              = 0x7f0b02af;
    public static final int item_1                            = 0x7f0b02b0;
    public static final int item_2                            = 0x7f0b02b1;
    public static final int item_3                            = 0x7f0b02b2;
    public static final int item_4                            = 0x7f0b02b3;
    public static final int item_5                            = 0x7f0b02b4;
    public static final int item_touch_helper_previous_elevation = 0x7f0b02b5;
    /**
     * ivClose, ivHand and ivImage hold 0x7f0b02b6 to 0x7f0b02b8. They are unrelated to close at
     * 0x7f0b011b and image at 0x7f0b029c.
     */
    public static final int ivClose                           = 0x7f0b02b6;
    public static final int ivHand                            = 0x7f0b02b7;
    public static final int ivImage                           = 0x7f0b02b8;
    public static final int jumpToEnd                         = 0x7f0b02b9;
    public static final int jumpToStart                       = 0x7f0b02ba;
    public static final int labeled                           = 0x7f0b02bb;
    public static final int large                             = 0x7f0b02bc;
    public static final int layout                            = 0x7f0b02bd;
    /**
     * left (0x7f0b02be) and leftToRight (0x7f0b02bf) are adjacent, and so are right (0x7f0b049b)
     * and rightToLeft (0x7f0b049c). The mirrored names sit far apart, so one side's value cannot
     * be derived from the other's.
     */
    public static final int left                              = 0x7f0b02be;
    public static final int leftToRight                       = 0x7f0b02bf;
    public static final int legacy                            = 0x7f0b02c0;
    /**
     * len_desc, len_title and lens_img take 0x7f0b02c1 to 0x7f0b02c3. len_title comes before
     * lens_img because the underscore ranks below s. setting_lens and switch_lens further down are
     * separate ids.
     */
    public static final int len_desc                          = 0x7f0b02c1;
    public static final int len_title                         = 0x7f0b02c2;
    public static final int lens_img                          = 0x7f0b02c3;
    public static final int level                             = 0x7f0b02c4;
    public static final int light                             = 0x7f0b02c5;
    /**
     * line1 is 0x7f0b02c6 and line3 is 0x7f0b02c7. The table has no line2, yet the indices stay
     * consecutive, so the digit in the name and the value do not track each other.
     */
    public static final int line1                             = 0x7f0b02c6;
    public static final int line3                             = 0x7f0b02c7;
    /**
     * linear, linear_1, linear_2 and linear_count_down hold 0x7f0b02c8 to 0x7f0b02cb. Here the
     * numbered names follow linear directly.
     */
    public static final int linear                            = 0x7f0b02c8;
    public static final int linear_1                          = 0x7f0b02c9;
    public static final int linear_2                          = 0x7f0b02ca;
    public static final int linear_count_down                 = 0x7f0b02cb;
    public static final int link_linear                       = 0x7f0b02cc;
    public static final int listMode                          = 0x7f0b02cd;
    public static final int listView                          = 0x7f0b02ce;
    public static final int list_item                         = 0x7f0b02cf;
    public static final int loaderView                        = 0x7f0b02d0;
    public static final int loading                           = 0x7f0b02d1;
    public static final int loading_text                      = 0x7f0b02d2;
    /**
     * lottie_layer_name, lottie_loading and lottie_view take 0x7f0b02d3 to 0x7f0b02d5, three
     * adjacent but independent ids.
     */
    public static final int lottie_layer_name                 = 0x7f0b02d3;
    public static final int lottie_loading                    = 0x7f0b02d4;
    public static final int lottie_view                       = 0x7f0b02d5;
    public static final int lucky_text                        = 0x7f0b02d6;
    public static final int m3_side_sheet                     = 0x7f0b02d7;
    public static final int mainContainer                     = 0x7f0b02d8;
    public static final int main_content                      = 0x7f0b02d9;
    public static final int marquee                           = 0x7f0b02da;
    public static final int mask                              = 0x7f0b02db;
    public static final int masked                            = 0x7f0b02dc;
    public static final int match_constraint                  = 0x7f0b02dd;
    /**
     * match_parent here is the id 0x7f0b02de, and wrap_content below is 0x7f0b05a3. They are not
     * the layout size values ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, which are -1
     * and -2, so using one of these constants as a width or height would request a huge positive
     * size.
     */
    public static final int match_parent                      = 0x7f0b02de;
    /**
     * Twenty material_ names run from material_clock_display at 0x7f0b02df to material_value_index
     * at 0x7f0b02f2, each a separate id.
     */
    public static final int material_clock_display            = 0x7f0b02df;
    public static final int material_clock_display_and_toggle = 0x7f0b02e0;
    public static final int material_clock_face               = 0x7f0b02e1;
    public static final int material_clock_hand               = 0x7f0b02e2;
    public static final int material_clock_level              = 0x7f0b02e3;
    public static final int material_clock_period_am_button   = 0x7f0b02e4;
    public static final int material_clock_period_pm_button   = 0x7f0b02e5;
    public static final int material_clock_period_toggle      = 0x7f0b02e6;
    public static final int material_hour_text_input          = 0x7f0b02e7;
    public static final int material_hour_tv                  = 0x7f0b02e8;
    public static final int material_label                    = 0x7f0b02e9;
    public static final int material_minute_text_input        = 0x7f0b02ea;
    public static final int material_minute_tv                = 0x7f0b02eb;
    public static final int material_textinput_timepicker     = 0x7f0b02ec;
    public static final int material_timepicker_cancel_button = 0x7f0b02ed;
    public static final int material_timepicker_container     = 0x7f0b02ee;
    public static final int material_timepicker_mode_button   = 0x7f0b02ef;
    public static final int material_timepicker_ok_button     = 0x7f0b02f0;
    public static final int material_timepicker_view          = 0x7f0b02f1;
    public static final int material_value_index              = 0x7f0b02f2;
    public static final int matrix                            = 0x7f0b02f3;
    /**
     * The 187 names from 0x7f0b02f4 to 0x7f0b03ae share one prefix and form the longest single run
     * in the table. Its first three names put a capital letter straight after the prefix, so they
     * sort ahead of the underscore names and take 0x7f0b02f4 to 0x7f0b02f6.
     */
    public static final int mbridgeAttached                   = 0x7f0b02f4;
    public static final int mbridgeClicked                    = 0x7f0b02f5;
    public static final int mbridgeDetached                   = 0x7f0b02f6;
    public static final int mbridge_alertview_close_button    = 0x7f0b02f7;
    public static final int mbridge_alertview_contentview     = 0x7f0b02f8;
    public static final int mbridge_alertview_continue_button = 0x7f0b02f9;
    public static final int mbridge_alertview_titleview       = 0x7f0b02fa;
    public static final int mbridge_animation_click_view      = 0x7f0b02fb;
    public static final int mbridge_bottom_finger_bg          = 0x7f0b02fc;
    public static final int mbridge_bottom_icon_iv            = 0x7f0b02fd;
    public static final int mbridge_bottom_item_rl            = 0x7f0b02fe;
    public static final int mbridge_bottom_iv                 = 0x7f0b02ff;
    public static final int mbridge_bottom_play_bg            = 0x7f0b0300;
    public static final int mbridge_bottom_ration             = 0x7f0b0301;
    public static final int mbridge_bottom_title_tv           = 0x7f0b0302;
    public static final int mbridge_bt_container              = 0x7f0b0303;
    public static final int mbridge_bt_container_root         = 0x7f0b0304;
    public static final int mbridge_center_view               = 0x7f0b0305;
    public static final int mbridge_choice_frl                = 0x7f0b0306;
    public static final int mbridge_choice_one_countdown_tv   = 0x7f0b0307;
    public static final int mbridge_cta_layout                = 0x7f0b0308;
    public static final int mbridge_ec_layout_center          = 0x7f0b0309;
    public static final int mbridge_ec_layout_top             = 0x7f0b030a;
    public static final int mbridge_full_animation_content    = 0x7f0b030b;
    public static final int mbridge_full_animation_player     = 0x7f0b030c;
    public static final int mbridge_full_iv_close             = 0x7f0b030d;
    public static final int mbridge_full_pb_loading           = 0x7f0b030e;
    public static final int mbridge_full_player_parent        = 0x7f0b030f;
    public static final int mbridge_full_rl_close             = 0x7f0b0310;
    public static final int mbridge_full_rl_playcontainer     = 0x7f0b0311;
    public static final int mbridge_full_tv_display_content   = 0x7f0b0312;
    public static final int mbridge_full_tv_display_description = 0x7f0b0313;
    public static final int mbridge_full_tv_display_icon      = 0x7f0b0314;
    public static final int mbridge_full_tv_display_title     = 0x7f0b0315;
    public static final int mbridge_full_tv_feeds_star        = 0x7f0b0316;
    public static final int mbridge_full_tv_install           = 0x7f0b0317;
    public static final int mbridge_interstitial_iv_close     = 0x7f0b0318;
    public static final int mbridge_interstitial_pb           = 0x7f0b0319;
    public static final int mbridge_interstitial_wv           = 0x7f0b031a;
    public static final int mbridge_iv_adbanner               = 0x7f0b031b;
    public static final int mbridge_iv_adbanner_bg            = 0x7f0b031c;
    public static final int mbridge_iv_appicon                = 0x7f0b031d;
    public static final int mbridge_iv_close                  = 0x7f0b031e;
    public static final int mbridge_iv_flag                   = 0x7f0b031f;
    public static final int mbridge_iv_icon                   = 0x7f0b0320;
    public static final int mbridge_iv_iconbg                 = 0x7f0b0321;
    public static final int mbridge_iv_link                   = 0x7f0b0322;
    public static final int mbridge_iv_logo                   = 0x7f0b0323;
    public static final int mbridge_iv_pause                  = 0x7f0b0324;
    public static final int mbridge_iv_play                   = 0x7f0b0325;
    public static final int mbridge_iv_playend_pic            = 0x7f0b0326;
    public static final int mbridge_iv_sound                  = 0x7f0b0327;
    public static final int mbridge_iv_sound_animation        = 0x7f0b0328;
    public static final int mbridge_iv_vastclose              = 0x7f0b0329;
    public static final int mbridge_iv_vastok                 = 0x7f0b032a;
    public static final int mbridge_layout_bottomLayout       = 0x7f0b032b;
    public static final int mbridge_ll_loading                = 0x7f0b032c;
    public static final int mbridge_ll_playerview_container   = 0x7f0b032d;
    public static final int mbridge_lv_desc_tv                = 0x7f0b032e;
    public static final int mbridge_lv_icon_iv                = 0x7f0b032f;
    public static final int mbridge_lv_item_rl                = 0x7f0b0330;
    public static final int mbridge_lv_iv                     = 0x7f0b0331;
    public static final int mbridge_lv_iv_bg                  = 0x7f0b0332;
    public static final int mbridge_lv_iv_burl                = 0x7f0b0333;
    public static final int mbridge_lv_iv_cover               = 0x7f0b0334;
    public static final int mbridge_lv_sv_starlevel           = 0x7f0b0335;
    public static final int mbridge_lv_title_tv               = 0x7f0b0336;
    public static final int mbridge_lv_tv_install             = 0x7f0b0337;
    public static final int mbridge_more_offer_ll_item        = 0x7f0b0338;
    public static final int mbridge_moreoffer_hls             = 0x7f0b0339;
    public static final int mbridge_my_big_img                = 0x7f0b033a;
    public static final int mbridge_native_ec_controller      = 0x7f0b033b;
    public static final int mbridge_native_ec_layer_layout    = 0x7f0b033c;
    public static final int mbridge_native_ec_layout          = 0x7f0b033d;
    public static final int mbridge_native_ec_rl              = 0x7f0b033e;
    public static final int mbridge_native_endcard_feed_btn   = 0x7f0b033f;
    public static final int mbridge_native_order_camp_controller = 0x7f0b0340;
    public static final int mbridge_native_order_camp_feed_btn = 0x7f0b0341;
    public static final int mbridge_native_pb                 = 0x7f0b0342;
    public static final int mbridge_native_rl_root            = 0x7f0b0343;
    public static final int mbridge_nativex_webview_layout    = 0x7f0b0344;
    public static final int mbridge_nativex_webview_layout_webview = 0x7f0b0345;
    public static final int mbridge_order_view_h_lv           = 0x7f0b0346;
    public static final int mbridge_order_view_iv_close       = 0x7f0b0347;
    public static final int mbridge_order_view_lv             = 0x7f0b0348;
    public static final int mbridge_order_viewed_tv           = 0x7f0b0349;
    public static final int mbridge_playercommon_ll_loading   = 0x7f0b034a;
    public static final int mbridge_playercommon_ll_sur_container = 0x7f0b034b;
    public static final int mbridge_playercommon_rl_root      = 0x7f0b034c;
    public static final int mbridge_progress                  = 0x7f0b034d;
    public static final int mbridge_progressBar               = 0x7f0b034e;
    public static final int mbridge_progressBar1              = 0x7f0b034f;
    public static final int mbridge_reward_bottom_layout      = 0x7f0b0350;
    public static final int mbridge_reward_bottom_widget      = 0x7f0b0351;
    public static final int mbridge_reward_choice_one_like_iv = 0x7f0b0352;
    public static final int mbridge_reward_click_tv           = 0x7f0b0353;
    public static final int mbridge_reward_cta_layout         = 0x7f0b0354;
    public static final int mbridge_reward_desc_tv            = 0x7f0b0355;
    public static final int mbridge_reward_end_card_item_iv   = 0x7f0b0356;
    public static final int mbridge_reward_end_card_item_title_tv = 0x7f0b0357;
    public static final int mbridge_reward_end_card_like_tv   = 0x7f0b0358;
    public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0b0359;
    public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0b035a;
    public static final int mbridge_reward_header_layout      = 0x7f0b035b;
    public static final int mbridge_reward_icon_riv           = 0x7f0b035c;
    public static final int mbridge_reward_logo_iv            = 0x7f0b035d;
    public static final int mbridge_reward_popview            = 0x7f0b035e;
    public static final int mbridge_reward_root_container     = 0x7f0b035f;
    public static final int mbridge_reward_scale_webview_layout = 0x7f0b0360;
    public static final int mbridge_reward_segment_progressbar = 0x7f0b0361;
    public static final int mbridge_reward_stars_mllv         = 0x7f0b0362;
    public static final int mbridge_reward_title_tv           = 0x7f0b0363;
    public static final int mbridge_rl_content                = 0x7f0b0364;
    public static final int mbridge_rl_mediaview_root         = 0x7f0b0365;
    public static final int mbridge_rl_playing_close          = 0x7f0b0366;
    public static final int mbridge_sound_switch              = 0x7f0b0367;
    /**
     * Within that run, the nineteen splash names fill 0x7f0b0368 to 0x7f0b037a, ordered by the
     * text after the splash segment.
     */
    public static final int mbridge_splash_feedback           = 0x7f0b0368;
    public static final int mbridge_splash_iv_foregroundimage = 0x7f0b0369;
    public static final int mbridge_splash_iv_icon            = 0x7f0b036a;
    public static final int mbridge_splash_iv_image           = 0x7f0b036b;
    public static final int mbridge_splash_iv_image_bg        = 0x7f0b036c;
    public static final int mbridge_splash_iv_link            = 0x7f0b036d;
    public static final int mbridge_splash_landscape_foreground = 0x7f0b036e;
    public static final int mbridge_splash_layout_appinfo     = 0x7f0b036f;
    public static final int mbridge_splash_layout_foreground  = 0x7f0b0370;
    public static final int mbridge_splash_topcontroller      = 0x7f0b0371;
    public static final int mbridge_splash_tv_adcircle        = 0x7f0b0372;
    public static final int mbridge_splash_tv_adrect          = 0x7f0b0373;
    public static final int mbridge_splash_tv_app_desc        = 0x7f0b0374;
    public static final int mbridge_splash_tv_appinfo         = 0x7f0b0375;
    public static final int mbridge_splash_tv_click           = 0x7f0b0376;
    public static final int mbridge_splash_tv_permission      = 0x7f0b0377;
    public static final int mbridge_splash_tv_privacy         = 0x7f0b0378;
    public static final int mbridge_splash_tv_skip            = 0x7f0b0379;
    public static final int mbridge_splash_tv_title           = 0x7f0b037a;
    public static final int mbridge_sv_starlevel              = 0x7f0b037b;
    public static final int mbridge_tag_icon                  = 0x7f0b037c;
    public static final int mbridge_tag_title                 = 0x7f0b037d;
    public static final int mbridge_temp_container            = 0x7f0b037e;
    public static final int mbridge_textView                  = 0x7f0b037f;
    public static final int mbridge_text_layout               = 0x7f0b0380;
    public static final int mbridge_textureview               = 0x7f0b0381;
    public static final int mbridge_title_layout              = 0x7f0b0382;
    public static final int mbridge_top_control               = 0x7f0b0383;
    public static final int mbridge_top_finger_bg             = 0x7f0b0384;
    public static final int mbridge_top_icon_iv               = 0x7f0b0385;
    public static final int mbridge_top_item_rl               = 0x7f0b0386;
    public static final int mbridge_top_iv                    = 0x7f0b0387;
    public static final int mbridge_top_play_bg               = 0x7f0b0388;
    public static final int mbridge_top_ration                = 0x7f0b0389;
    public static final int mbridge_top_title_tv              = 0x7f0b038a;
    public static final int mbridge_tv_appdesc                = 0x7f0b038b;
    public static final int mbridge_tv_apptitle               = 0x7f0b038c;
    public static final int mbridge_tv_count                  = 0x7f0b038d;
    public static final int mbridge_tv_cta                    = 0x7f0b038e;
    public static final int mbridge_tv_desc                   = 0x7f0b038f;
    public static final int mbridge_tv_flag                   = 0x7f0b0390;
    public static final int mbridge_tv_install                = 0x7f0b0391;
    public static final int mbridge_tv_number                 = 0x7f0b0392;
    public static final int mbridge_tv_number_layout          = 0x7f0b0393;
    public static final int mbridge_tv_reward_status          = 0x7f0b0394;
    public static final int mbridge_tv_title                  = 0x7f0b0395;
    public static final int mbridge_tv_vasttag                = 0x7f0b0396;
    public static final int mbridge_tv_vasttitle              = 0x7f0b0397;
    public static final int mbridge_vec_btn                   = 0x7f0b0398;
    public static final int mbridge_vec_iv_close              = 0x7f0b0399;
    public static final int mbridge_vec_iv_icon               = 0x7f0b039a;
    public static final int mbridge_vec_tv_desc               = 0x7f0b039b;
    public static final int mbridge_vec_tv_title              = 0x7f0b039c;
    public static final int mbridge_vfpv                      = 0x7f0b039d;
    public static final int mbridge_vfpv_fl                   = 0x7f0b039e;
    /**
     * The longest names in this run, the video_common_alertview entries at 0x7f0b039f to
     * 0x7f0b03a4, still map to a single int each. Name length has no bearing on the value.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 0x7f0b039f;
    public static final int mbridge_video_common_alertview_confirm_button = 0x7f0b03a0;
    public static final int mbridge_video_common_alertview_contentview = 0x7f0b03a1;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0b03a2;
    public static final int mbridge_video_common_alertview_private_action_button = 0x7f0b03a3;
    public static final int mbridge_video_common_alertview_titleview = 0x7f0b03a4;
    public static final int mbridge_video_progress_bar        = 0x7f0b03a5;
    public static final int mbridge_video_templete_container  = 0x7f0b03a6;
    public static final int mbridge_video_templete_progressbar = 0x7f0b03a7;
    public static final int mbridge_video_templete_videoview  = 0x7f0b03a8;
    public static final int mbridge_video_templete_webview_parent = 0x7f0b03a9;
    public static final int mbridge_videoview_bg              = 0x7f0b03aa;
    public static final int mbridge_view_cover                = 0x7f0b03ab;
    public static final int mbridge_viewgroup_ctaroot         = 0x7f0b03ac;
    public static final int mbridge_windwv_close              = 0x7f0b03ad;
    public static final int mbridge_windwv_content_rl         = 0x7f0b03ae;
    /**
     * media_actions (0x7f0b03af), media_controller_compat_view_tag (0x7f0b03b0), media_view
     * (0x7f0b03b1) and media_view_container (0x7f0b03b2) are four distinct ids.
     */
    public static final int media_actions                     = 0x7f0b03af;
    public static final int media_controller_compat_view_tag  = 0x7f0b03b0;
    public static final int media_view                        = 0x7f0b03b1;
    public static final int media_view_container              = 0x7f0b03b2;
    /**
     * Fifteen menu_ names run from menu_daily at 0x7f0b03b3 to menu_tips at 0x7f0b03c1. Code that
     * switches on a selected menu id needs these exact values. menu_feedback (0x7f0b03b4) is not
     * feedback (0x7f0b01f6), and menu_home (0x7f0b03b7) is not home (0x7f0b0266).
     */
    public static final int menu_daily                        = 0x7f0b03b3;
    public static final int menu_feedback                     = 0x7f0b03b4;
    public static final int menu_gallery                      = 0x7f0b03b5;
    public static final int menu_gift_pkg                     = 0x7f0b03b6;
    public static final int menu_home                         = 0x7f0b03b7;
    public static final int menu_import                       = 0x7f0b03b8;
    public static final int menu_invite                       = 0x7f0b03b9;
    public static final int menu_logout                       = 0x7f0b03ba;
    public static final int menu_lucky_spin                   = 0x7f0b03bb;
    public static final int menu_my_work                      = 0x7f0b03bc;
    public static final int menu_policy                       = 0x7f0b03bd;
    public static final int menu_purchased                    = 0x7f0b03be;
    public static final int menu_rate                         = 0x7f0b03bf;
    public static final int menu_terms                        = 0x7f0b03c0;
    public static final int menu_tips                         = 0x7f0b03c1;
    public static final int message                           = 0x7f0b03c2;
    public static final int messenger_send_button             = 0x7f0b03c3;
    public static final int middle                            = 0x7f0b03c4;
    public static final int mini                              = 0x7f0b03c5;
    public static final int mistake                           = 0x7f0b03c6;
    public static final int miter                             = 0x7f0b03c7;
    public static final int month_grid                        = 0x7f0b03c8;
    public static final int month_navigation_bar              = 0x7f0b03c9;
    public static final int month_navigation_fragment_toggle  = 0x7f0b03ca;
    public static final int month_navigation_next             = 0x7f0b03cb;
    public static final int month_navigation_previous         = 0x7f0b03cc;
    public static final int month_title                       = 0x7f0b03cd;
    /**
     * more is 0x7f0b03ce and more_banner through more_share follow at 0x7f0b03cf to 0x7f0b03d4.
     * more_save and more_share are separate from save (0x7f0b04a6) and share_button (0x7f0b04ce).
     */
    public static final int more                              = 0x7f0b03ce;
    public static final int more_banner                       = 0x7f0b03cf;
    public static final int more_delete                       = 0x7f0b03d0;
    public static final int more_game                         = 0x7f0b03d1;
    public static final int more_new                          = 0x7f0b03d2;
    public static final int more_save                         = 0x7f0b03d3;
    public static final int more_share                        = 0x7f0b03d4;
    public static final int motion_base                       = 0x7f0b03d5;
    /**
     * mraidCloseButton (0x7f0b03d6) comes before mraid_ad_view (0x7f0b03d7) because uppercase C
     * ranks below the underscore. It is unrelated in value to mraid_close_indicator at 0x7f0b03d8.
     */
    public static final int mraidCloseButton                  = 0x7f0b03d6;
    public static final int mraid_ad_view                     = 0x7f0b03d7;
    public static final int mraid_close_indicator             = 0x7f0b03d8;
    public static final int mraid_video_view                  = 0x7f0b03d9;
    public static final int mrec_ad_view_container            = 0x7f0b03da;
    public static final int mrec_control_button               = 0x7f0b03db;
    public static final int mrec_control_view                 = 0x7f0b03dc;
    /**
     * msg, msg_1 and msg_2 take 0x7f0b03dd to 0x7f0b03df. message at 0x7f0b03c2 is a separate id,
     * even though it reads as the long form of msg.
     */
    public static final int msg                               = 0x7f0b03dd;
    public static final int msg_1                             = 0x7f0b03de;
    public static final int msg_2                             = 0x7f0b03df;
    /**
     * Twenty-three mtrl_ names fill 0x7f0b03e0 to 0x7f0b03f6, each an independent id with no
     * arithmetic link to the material_ names above.
     */
    public static final int mtrl_anchor_parent                = 0x7f0b03e0;
    public static final int mtrl_calendar_day_selector_frame  = 0x7f0b03e1;
    public static final int mtrl_calendar_days_of_week        = 0x7f0b03e2;
    public static final int mtrl_calendar_frame               = 0x7f0b03e3;
    public static final int mtrl_calendar_main_pane           = 0x7f0b03e4;
    public static final int mtrl_calendar_months              = 0x7f0b03e5;
    public static final int mtrl_calendar_selection_frame     = 0x7f0b03e6;
    public static final int mtrl_calendar_text_input_frame    = 0x7f0b03e7;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0b03e8;
    public static final int mtrl_card_checked_layer_id        = 0x7f0b03e9;
    public static final int mtrl_child_content_container      = 0x7f0b03ea;
    public static final int mtrl_internal_children_alpha_tag  = 0x7f0b03eb;
    public static final int mtrl_motion_snapshot_view         = 0x7f0b03ec;
    public static final int mtrl_picker_fullscreen            = 0x7f0b03ed;
    public static final int mtrl_picker_header                = 0x7f0b03ee;
    public static final int mtrl_picker_header_selection_text = 0x7f0b03ef;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0b03f0;
    public static final int mtrl_picker_header_toggle         = 0x7f0b03f1;
    public static final int mtrl_picker_text_input_date       = 0x7f0b03f2;
    public static final int mtrl_picker_text_input_range_end  = 0x7f0b03f3;
    public static final int mtrl_picker_text_input_range_start = 0x7f0b03f4;
    public static final int mtrl_picker_title_text            = 0x7f0b03f5;
    public static final int mtrl_view_tag_bottom_padding      = 0x7f0b03f6;
    public static final int multiply                          = 0x7f0b03f7;
    public static final int muteView                          = 0x7f0b03f8;
    public static final int name                              = 0x7f0b03f9;
    public static final int name_text                         = 0x7f0b03fa;
    /**
     * The native_ad_ names take 0x7f0b03fb to 0x7f0b0400. native_banner_switch (0x7f0b0401) and
     * native_mrec_switch (0x7f0b0404) sit on either side of the native control button and view
     * pair.
     */
    public static final int native_ad_background              = 0x7f0b03fb;
    public static final int native_ad_brief                   = 0x7f0b03fc;
    public static final int native_ad_button                  = 0x7f0b03fd;
    public static final int native_ad_image                   = 0x7f0b03fe;
    public static final int native_ad_title                   = 0x7f0b03ff;
    public static final int native_ad_view_container          = 0x7f0b0400;
    public static final int native_banner_switch              = 0x7f0b0401;
    public static final int native_control_button             = 0x7f0b0402;
    public static final int native_control_view               = 0x7f0b0403;
    public static final int native_mrec_switch                = 0x7f0b0404;
    /**
     * Six navigation_bar_item_ names run from 0x7f0b0405 to 0x7f0b040a. The large and small label
     * view names are adjacent at 0x7f0b0409 and 0x7f0b040a.
     */
    public static final int navigation_bar_item_active_indicator_view = 0x7f0b0405;
    public static final int navigation_bar_item_icon_container = 0x7f0b0406;
    public static final int navigation_bar_item_icon_view     = 0x7f0b0407;
    public static final int navigation_bar_item_labels_group  = 0x7f0b0408;
    public static final int navigation_bar_item_large_label_view = 0x7f0b0409;
    public static final int navigation_bar_item_small_label_view = 0x7f0b040a;
    public static final int navigation_header_container       = 0x7f0b040b;
    /**
     * never (0x7f0b040c), neverCompleteToEnd, neverCompleteToStart and never_display (0x7f0b040f)
     * are four ids. never_display comes last of the four because the underscore ranks above
     * uppercase C.
     */
    public static final int never                             = 0x7f0b040c;
    public static final int neverCompleteToEnd                = 0x7f0b040d;
    public static final int neverCompleteToStart              = 0x7f0b040e;
    public static final int never_display                     = 0x7f0b040f;
    public static final int new_tag                           = 0x7f0b0410;
    public static final int next                              = 0x7f0b0411;
    public static final int noScroll                          = 0x7f0b0412;
    public static final int noState                           = 0x7f0b0413;
    /**
     * no_stitch (0x7f0b0414) comes before noads (0x7f0b0415) and none (0x7f0b0416) because the
     * underscore, code 95, ranks below a, code 97. All three are plain ids with no shared meaning
     * encoded in their values.
     */
    public static final int no_stitch                         = 0x7f0b0414;
    public static final int noads                             = 0x7f0b0415;
    public static final int none                              = 0x7f0b0416;
    public static final int normal                            = 0x7f0b0417;
    public static final int north                             = 0x7f0b0418;
    public static final int notification_background           = 0x7f0b0419;
    public static final int notification_main_column          = 0x7f0b041a;
    public static final int notification_main_column_container = 0x7f0b041b;
    public static final int number_desc                       = 0x7f0b041c;
    public static final int number_img                        = 0x7f0b041d;
    public static final int number_title                      = 0x7f0b041e;
    /**
     * off is 0x7f0b041f, on is 0x7f0b0424 and one is 0x7f0b0426. on and off do not hold 1 and 0 or
     * any other boolean-like values, so they cannot be used as switch states directly.
     */
    public static final int off                               = 0x7f0b041f;
    public static final int offline_dialog_advertiser_name    = 0x7f0b0420;
    public static final int offline_dialog_image              = 0x7f0b0421;
    public static final int offline_dialog_text               = 0x7f0b0422;
    public static final int ok                                = 0x7f0b0423;
    public static final int on                                = 0x7f0b0424;
    public static final int onInterceptTouchReturnSwipe       = 0x7f0b0425;
    public static final int one                               = 0x7f0b0426;
    public static final int op_bar                            = 0x7f0b0427;
    public static final int openURL                           = 0x7f0b0428;
    public static final int openUrlLayout                     = 0x7f0b0429;
    public static final int open_graph                        = 0x7f0b042a;
    /**
     * Fourteen open_search_ names run from 0x7f0b042b to 0x7f0b0438, each its own id.
     */
    public static final int open_search_bar_text_view         = 0x7f0b042b;
    public static final int open_search_view_background       = 0x7f0b042c;
    public static final int open_search_view_clear_button     = 0x7f0b042d;
    public static final int open_search_view_content_container = 0x7f0b042e;
    public static final int open_search_view_divider          = 0x7f0b042f;
    public static final int open_search_view_dummy_toolbar    = 0x7f0b0430;
    public static final int open_search_view_edit_text        = 0x7f0b0431;
    public static final int open_search_view_header_container = 0x7f0b0432;
    public static final int open_search_view_root             = 0x7f0b0433;
    public static final int open_search_view_scrim            = 0x7f0b0434;
    public static final int open_search_view_search_prefix    = 0x7f0b0435;
    public static final int open_search_view_status_bar_spacer = 0x7f0b0436;
    public static final int open_search_view_toolbar          = 0x7f0b0437;
    public static final int open_search_view_toolbar_container = 0x7f0b0438;
    public static final int options                           = 0x7f0b0439;
    public static final int outline                           = 0x7f0b043a;
    public static final int outward                           = 0x7f0b043b;
    public static final int overshoot                         = 0x7f0b043c;
    /**
     * package_1 at 0x7f0b043d comes before packages at 0x7f0b043e because the underscore ranks
     * below s. The _1 here is not paired with any unsuffixed package name.
     */
    public static final int package_1                         = 0x7f0b043d;
    public static final int packages                          = 0x7f0b043e;
    public static final int packed                            = 0x7f0b043f;
    public static final int page                              = 0x7f0b0440;
    public static final int pager                             = 0x7f0b0441;
    public static final int parallax                          = 0x7f0b0442;
    public static final int parent                            = 0x7f0b0443;
    public static final int parentPanel                       = 0x7f0b0444;
    public static final int parentRelative                    = 0x7f0b0445;
    public static final int parent_matrix                     = 0x7f0b0446;
    public static final int password_toggle                   = 0x7f0b0447;
    public static final int path                              = 0x7f0b0448;
    public static final int pathRelative                      = 0x7f0b0449;
    public static final int peekHeight                        = 0x7f0b044a;
    public static final int percent                           = 0x7f0b044b;
    public static final int pin                               = 0x7f0b044c;
    public static final int play                              = 0x7f0b044d;
    /**
     * Twenty-seven names with the pob_ prefix fill 0x7f0b044e to 0x7f0b0468. Their close button
     * names, such as the ones at 0x7f0b044f and 0x7f0b0451, are separate ids.
     */
    public static final int pob_ad_icon                       = 0x7f0b044e;
    public static final int pob_close_btn                     = 0x7f0b044f;
    public static final int pob_cta_text                      = 0x7f0b0450;
    public static final int pob_custom_product_close_btn      = 0x7f0b0451;
    public static final int pob_description                   = 0x7f0b0452;
    public static final int pob_dialog_id                     = 0x7f0b0453;
    public static final int pob_dsa_info_btn                  = 0x7f0b0454;
    public static final int pob_forward_btn                   = 0x7f0b0455;
    public static final int pob_icon_image                    = 0x7f0b0456;
    public static final int pob_industry_icon_one             = 0x7f0b0457;
    public static final int pob_install_btn                   = 0x7f0b0458;
    public static final int pob_instl_modal_view              = 0x7f0b0459;
    public static final int pob_learn_more_btn                = 0x7f0b045a;
    public static final int pob_main_image                    = 0x7f0b045b;
    public static final int pob_modal_view                    = 0x7f0b045c;
    public static final int pob_monitor_close_btn             = 0x7f0b045d;
    public static final int pob_monitor_floating_btn          = 0x7f0b045e;
    public static final int pob_monitor_floating_frame        = 0x7f0b045f;
    public static final int pob_mute_btn                      = 0x7f0b0460;
    public static final int pob_ow_adview                     = 0x7f0b0461;
    public static final int pob_privacy_icon                  = 0x7f0b0462;
    public static final int pob_skip_alert_close_btn          = 0x7f0b0463;
    public static final int pob_skip_alert_msg_txt            = 0x7f0b0464;
    public static final int pob_skip_alert_resume_btn         = 0x7f0b0465;
    public static final int pob_skip_alert_title_txt          = 0x7f0b0466;
    public static final int pob_skip_duration_timer           = 0x7f0b0467;
    public static final int pob_title                         = 0x7f0b0468;
    public static final int policy_base                       = 0x7f0b0469;
    public static final int pooling_container_listener_holder_tag = 0x7f0b046a;
    public static final int position                          = 0x7f0b046b;
    public static final int positive                          = 0x7f0b046c;
    public static final int postLayout                        = 0x7f0b046d;
    public static final int pressed                           = 0x7f0b046e;
    public static final int preview                           = 0x7f0b046f;
    public static final int preview_switch                    = 0x7f0b0470;
    /**
     * price (0x7f0b0471) and price_text (0x7f0b0472) are adjacent. base_price (0x7f0b00dd),
     * gift_price (0x7f0b0252) and sale_price_text (0x7f0b04a5) lie elsewhere, so a lookup by one
     * price name never returns a view tagged with another.
     */
    public static final int price                             = 0x7f0b0471;
    public static final int price_text                        = 0x7f0b0472;
    public static final int primary                           = 0x7f0b0473;
    public static final int privacy_icon_button               = 0x7f0b0474;
    /**
     * progressBar is 0x7f0b0475 and progress_bar is 0x7f0b0477, with progressSkipView between
     * them. The camel-case and underscore spellings are two apart. The progress_ names continue to
     * progress_text at 0x7f0b047c.
     */
    public static final int progressBar                       = 0x7f0b0475;
    public static final int progressSkipView                  = 0x7f0b0476;
    public static final int progress_bar                      = 0x7f0b0477;
    public static final int progress_circular                 = 0x7f0b0478;
    public static final int progress_container                = 0x7f0b0479;
    public static final int progress_horizontal               = 0x7f0b047a;
    public static final int progress_reward_tip               = 0x7f0b047b;
    public static final int progress_text                     = 0x7f0b047c;
    public static final int protect                           = 0x7f0b047d;
    public static final int radio                             = 0x7f0b047e;
    public static final int rate                              = 0x7f0b047f;
    /**
     * ratingBar (0x7f0b0480) and rating_bar (0x7f0b0481) are adjacent yet distinct, so the exact
     * spelling decides which view a lookup finds.
     */
    public static final int ratingBar                         = 0x7f0b0480;
    public static final int rating_bar                        = 0x7f0b0481;
    public static final int ratio                             = 0x7f0b0482;
    public static final int re_correct                        = 0x7f0b0483;
    public static final int receive                           = 0x7f0b0484;
    public static final int rectangles                        = 0x7f0b0485;
    public static final int recycler_view                     = 0x7f0b0486;
    /**
     * redo is 0x7f0b0487 and undo is 0x7f0b0572. The paired names are far apart, and neither value
     * can be derived from the other.
     */
    public static final int redo                              = 0x7f0b0487;
    public static final int refresh                           = 0x7f0b0488;
    /**
     * remain is 0x7f0b0489 and remain_1 to remain_3 follow at 0x7f0b048a to 0x7f0b048c, so
     * remain_n equals remain plus n. remain_coins then takes 0x7f0b048d.
     */
    public static final int remain                            = 0x7f0b0489;
    public static final int remain_1                          = 0x7f0b048a;
    public static final int remain_2                          = 0x7f0b048b;
    public static final int remain_3                          = 0x7f0b048c;
    public static final int remain_coins                      = 0x7f0b048d;
    public static final int remove_ad                         = 0x7f0b048e;
    public static final int remove_watermark                  = 0x7f0b048f;
    public static final int report_ad_button                  = 0x7f0b0490;
    public static final int report_drawn                      = 0x7f0b0491;
    public static final int reset                             = 0x7f0b0492;
    public static final int restart                           = 0x7f0b0493;
    public static final int reverse                           = 0x7f0b0494;
    /**
     * reverseSawtooth (0x7f0b0495), sawtooth (0x7f0b04a9), sin (0x7f0b04e0), square (0x7f0b04fe),
     * triangle (0x7f0b0568) and cos (0x7f0b0148) are ordinary ids. Their values encode no wave
     * shape or parameter.
     */
    public static final int reverseSawtooth                   = 0x7f0b0495;
    public static final int reward_progress                   = 0x7f0b0496;
    public static final int rewarded_control_button           = 0x7f0b0497;
    public static final int rewarded_control_view             = 0x7f0b0498;
    public static final int rewarded_interstitial_control_button = 0x7f0b0499;
    public static final int rewarded_interstitial_control_view = 0x7f0b049a;
    public static final int right                             = 0x7f0b049b;
    public static final int rightToLeft                       = 0x7f0b049c;
    public static final int right_icon                        = 0x7f0b049d;
    public static final int right_side                        = 0x7f0b049e;
    public static final int root                              = 0x7f0b049f;
    public static final int rotate                            = 0x7f0b04a0;
    public static final int round                             = 0x7f0b04a1;
    public static final int rounded                           = 0x7f0b04a2;
    public static final int row_index_key                     = 0x7f0b04a3;
    public static final int row_two                           = 0x7f0b04a4;
    public static final int sale_price_text                   = 0x7f0b04a5;
    /**
     * save, save_non_transition_alpha and save_overlay_view take 0x7f0b04a6 to 0x7f0b04a8,
     * separate from more_save at 0x7f0b03d3.
     */
    public static final int save                              = 0x7f0b04a6;
    public static final int save_non_transition_alpha         = 0x7f0b04a7;
    public static final int save_overlay_view                 = 0x7f0b04a8;
    public static final int sawtooth                          = 0x7f0b04a9;
    public static final int scale                             = 0x7f0b04aa;
    public static final int screen                            = 0x7f0b04ab;
    public static final int scroll                            = 0x7f0b04ac;
    public static final int scrollIndicatorDown               = 0x7f0b04ad;
    public static final int scrollIndicatorUp                 = 0x7f0b04ae;
    public static final int scrollView                        = 0x7f0b04af;
    public static final int scrollable                        = 0x7f0b04b0;
    /**
     * Eleven search_ names run from search_badge (0x7f0b04b1) to search_voice_btn (0x7f0b04bb),
     * independent of the open_search_ names near 0x7f0b042b.
     */
    public static final int search_badge                      = 0x7f0b04b1;
    public static final int search_bar                        = 0x7f0b04b2;
    public static final int search_button                     = 0x7f0b04b3;
    public static final int search_close_btn                  = 0x7f0b04b4;
    public static final int search_edit_frame                 = 0x7f0b04b5;
    public static final int search_go_btn                     = 0x7f0b04b6;
    public static final int search_mag_icon                   = 0x7f0b04b7;
    public static final int search_plate                      = 0x7f0b04b8;
    public static final int search_src_text                   = 0x7f0b04b9;
    public static final int search_title                      = 0x7f0b04ba;
    public static final int search_voice_btn                  = 0x7f0b04bb;
    public static final int secondary                         = 0x7f0b04bc;
    /**
     * seek_bar_colors (0x7f0b04bd) and seek_bar_stitches (0x7f0b04be) come before seekbar
     * (0x7f0b04bf) and seekbar_value (0x7f0b04c0) because the underscore ranks below b. The two
     * spellings of seek bar therefore form two groups.
     */
    public static final int seek_bar_colors                   = 0x7f0b04bd;
    public static final int seek_bar_stitches                 = 0x7f0b04be;
    public static final int seekbar                           = 0x7f0b04bf;
    public static final int seekbar_value                     = 0x7f0b04c0;
    public static final int select                            = 0x7f0b04c1;
    public static final int select_dialog_listview            = 0x7f0b04c2;
    public static final int selected                          = 0x7f0b04c3;
    public static final int selection_type                    = 0x7f0b04c4;
    public static final int send_button                       = 0x7f0b04c5;
    /**
     * The setting_ names start at 0x7f0b04c6 and the switch_ names at 0x7f0b0518. Matching pairs
     * happen to sit 0x53 apart: setting_lens 0x7f0b04c7 against switch_lens 0x7f0b051a,
     * setting_single 0x7f0b04c9 against switch_single 0x7f0b051c, and setting_vibrate 0x7f0b04cc
     * against switch_vibrate 0x7f0b051f. The gap comes only from how many names lie between them.
     */
    public static final int setting                           = 0x7f0b04c6;
    public static final int setting_lens                      = 0x7f0b04c7;
    public static final int setting_number                    = 0x7f0b04c8;
    public static final int setting_single                    = 0x7f0b04c9;
    public static final int setting_tip                       = 0x7f0b04ca;
    public static final int setting_tutorial                  = 0x7f0b04cb;
    public static final int setting_vibrate                   = 0x7f0b04cc;
    public static final int shadow                            = 0x7f0b04cd;
    /**
     * Nine share_ names fill 0x7f0b04ce to 0x7f0b04d6, running share_button, share_fb, share_ins
     * and so on through share_view. They are distinct from action_share (0x7f0b0059), file_share
     * (0x7f0b022c) and more_share (0x7f0b03d4).
     */
    public static final int share_button                      = 0x7f0b04ce;
    public static final int share_fb                          = 0x7f0b04cf;
    public static final int share_ins                         = 0x7f0b04d0;
    public static final int share_linear                      = 0x7f0b04d1;
    public static final int share_more                        = 0x7f0b04d2;
    public static final int share_msg_text                    = 0x7f0b04d3;
    public static final int share_op                          = 0x7f0b04d4;
    public static final int share_twi                         = 0x7f0b04d5;
    public static final int share_view                        = 0x7f0b04d6;
    public static final int sharedValueSet                    = 0x7f0b04d7;
    public static final int sharedValueUnset                  = 0x7f0b04d8;
    public static final int shortcut                          = 0x7f0b04d9;
    public static final int showCustom                        = 0x7f0b04da;
    public static final int showHome                          = 0x7f0b04db;
    public static final int showTitle                         = 0x7f0b04dc;
    public static final int show_dialog                       = 0x7f0b04dd;
    public static final int show_mrec_button                  = 0x7f0b04de;
    public static final int show_native_button                = 0x7f0b04df;
    public static final int sin                               = 0x7f0b04e0;
    public static final int single_desc                       = 0x7f0b04e1;
    public static final int single_img                        = 0x7f0b04e2;
    public static final int single_title                      = 0x7f0b04e3;
    public static final int size                              = 0x7f0b04e4;
    public static final int size_text                         = 0x7f0b04e5;
    /**
     * skip, skipCollapsed, skipView, skipView_small and skipped hold 0x7f0b04e6 to 0x7f0b04ea.
     * skipView_small follows skipView because it extends that name.
     */
    public static final int skip                              = 0x7f0b04e6;
    public static final int skipCollapsed                     = 0x7f0b04e7;
    public static final int skipView                          = 0x7f0b04e8;
    public static final int skipView_small                    = 0x7f0b04e9;
    public static final int skipped                           = 0x7f0b04ea;
    public static final int slide                             = 0x7f0b04eb;
    public static final int small                             = 0x7f0b04ec;
    public static final int snackbar_action                   = 0x7f0b04ed;
    public static final int snackbar_text                     = 0x7f0b04ee;
    public static final int snap                              = 0x7f0b04ef;
    public static final int snapMargins                       = 0x7f0b04f0;
    public static final int software                          = 0x7f0b04f1;
    public static final int south                             = 0x7f0b04f2;
    public static final int spacer                            = 0x7f0b04f3;
    public static final int special_effects_controller_view_tag = 0x7f0b04f4;
    public static final int special_offer                     = 0x7f0b04f5;
    public static final int spherical_gl_surface_view         = 0x7f0b04f6;
    public static final int spin                              = 0x7f0b04f7;
    public static final int spinner                           = 0x7f0b04f8;
    public static final int spline                            = 0x7f0b04f9;
    public static final int split_action_bar                  = 0x7f0b04fa;
    public static final int spread                            = 0x7f0b04fb;
    public static final int spread_inside                     = 0x7f0b04fc;
    public static final int spring                            = 0x7f0b04fd;
    public static final int square                            = 0x7f0b04fe;
    /**
     * src_atop, src_in and src_over take 0x7f0b04ff to 0x7f0b0501. Like multiply (0x7f0b03f7) and
     * screen (0x7f0b04ab), they are plain ids, not values of the platform's blend or Porter-Duff
     * mode enums.
     */
    public static final int src_atop                          = 0x7f0b04ff;
    public static final int src_in                            = 0x7f0b0500;
    public static final int src_over                          = 0x7f0b0501;
    /**
     * standard (0x7f0b0502) and stander (0x7f0b0503) differ by one letter and one value. A typo
     * between them still compiles, and the uppercase STANDARD at 0x7f0b001e is a third id.
     */
    public static final int standard                          = 0x7f0b0502;
    public static final int stander                           = 0x7f0b0503;
    public static final int start                             = 0x7f0b0504;
    public static final int startHorizontal                   = 0x7f0b0505;
    public static final int startToEnd                        = 0x7f0b0506;
    public static final int startVertical                     = 0x7f0b0507;
    public static final int staticLayout                      = 0x7f0b0508;
    public static final int staticPostLayout                  = 0x7f0b0509;
    public static final int status_bar_bg                     = 0x7f0b050a;
    public static final int status_bar_latest_event_content   = 0x7f0b050b;
    public static final int status_textview                   = 0x7f0b050c;
    /**
     * stitches (0x7f0b050d) and stitches_1 (0x7f0b050e) are adjacent. seek_bar_stitches
     * (0x7f0b04be) and text_stitches (0x7f0b053f) are separate ids that share the word.
     */
    public static final int stitches                          = 0x7f0b050d;
    public static final int stitches_1                        = 0x7f0b050e;
    public static final int stop                              = 0x7f0b050f;
    public static final int stretch                           = 0x7f0b0510;
    public static final int stroke                            = 0x7f0b0511;
    public static final int sub_title                         = 0x7f0b0512;
    public static final int submenuarrow                      = 0x7f0b0513;
    public static final int submit_area                       = 0x7f0b0514;
    public static final int supportScrollUp                   = 0x7f0b0515;
    public static final int surface_view                      = 0x7f0b0516;
    public static final int switchWidget                      = 0x7f0b0517;
    /**
     * Eight switch_ names run from switch_ad at 0x7f0b0518 to switch_vibrate at 0x7f0b051f. They
     * come after switchWidget at 0x7f0b0517 because uppercase W ranks below the underscore.
     */
    public static final int switch_ad                         = 0x7f0b0518;
    public static final int switch_desc                       = 0x7f0b0519;
    public static final int switch_lens                       = 0x7f0b051a;
    public static final int switch_opt                        = 0x7f0b051b;
    public static final int switch_single                     = 0x7f0b051c;
    public static final int switch_text                       = 0x7f0b051d;
    public static final int switch_title                      = 0x7f0b051e;
    public static final int switch_vibrate                    = 0x7f0b051f;
    public static final int tabMode                           = 0x7f0b0520;
    public static final int tabs                              = 0x7f0b0521;
    /**
     * Fifteen tag_ names fill 0x7f0b0522 to 0x7f0b0530. tag_linear (0x7f0b0526) and tag_text
     * (0x7f0b052c) sit among the accessibility and listener names, since the names are ordered
     * purely by character.
     */
    public static final int tag_accessibility_actions         = 0x7f0b0522;
    public static final int tag_accessibility_clickable_spans  = 0x7f0b0523;
    public static final int tag_accessibility_heading         = 0x7f0b0524;
    public static final int tag_accessibility_pane_title      = 0x7f0b0525;
    public static final int tag_linear                        = 0x7f0b0526;
    public static final int tag_on_apply_window_listener      = 0x7f0b0527;
    public static final int tag_on_receive_content_listener   = 0x7f0b0528;
    public static final int tag_on_receive_content_mime_types = 0x7f0b0529;
    public static final int tag_screen_reader_focusable       = 0x7f0b052a;
    public static final int tag_state_description             = 0x7f0b052b;
    public static final int tag_text                          = 0x7f0b052c;
    public static final int tag_transition_group              = 0x7f0b052d;
    public static final int tag_unhandled_key_event_manager   = 0x7f0b052e;
    public static final int tag_unhandled_key_listeners       = 0x7f0b052f;
    public static final int tag_window_insets_animation_callback = 0x7f0b0530;
    public static final int tap_free_protect                  = 0x7f0b0531;
    /**
     * text (0x7f0b0532), text2 (0x7f0b0533) and textEnd (0x7f0b0534) come in that order because
     * the digit 2 ranks below uppercase E. The table has no text1, so text2 is simply the second
     * name in character order.
     */
    public static final int text                              = 0x7f0b0532;
    public static final int text2                             = 0x7f0b0533;
    public static final int textEnd                           = 0x7f0b0534;
    public static final int textSpacerNoButtons               = 0x7f0b0535;
    public static final int textSpacerNoTitle                 = 0x7f0b0536;
    public static final int textStart                         = 0x7f0b0537;
    public static final int textTop                           = 0x7f0b0538;
    public static final int textView                          = 0x7f0b0539;
    public static final int text_colors                       = 0x7f0b053a;
    public static final int text_input_end_icon               = 0x7f0b053b;
    public static final int text_input_error_icon             = 0x7f0b053c;
    public static final int text_input_start_icon             = 0x7f0b053d;
    public static final int text_linear                       = 0x7f0b053e;
    public static final int text_stitches                     = 0x7f0b053f;
    public static final int textinput_counter                 = 0x7f0b0540;
    public static final int textinput_error                   = 0x7f0b0541;
    public static final int textinput_helper_text             = 0x7f0b0542;
    public static final int textinput_placeholder             = 0x7f0b0543;
    public static final int textinput_prefix_text             = 0x7f0b0544;
    public static final int textinput_suffix_text             = 0x7f0b0545;
    /**
     * textureView (0x7f0b0546), textureViewLayout (0x7f0b0547) and texture_view (0x7f0b0548) are
     * three ids. textureView and texture_view are two apart, so the spelling decides which one a
     * lookup finds.
     */
    public static final int textureView                       = 0x7f0b0546;
    public static final int textureViewLayout                 = 0x7f0b0547;
    public static final int texture_view                      = 0x7f0b0548;
    /**
     * time is 0x7f0b0549, and timer_container, timer_text and timer_view follow at 0x7f0b054a to
     * 0x7f0b054c. time is not part of the timer_ group's values beyond being adjacent to it.
     */
    public static final int time                              = 0x7f0b0549;
    public static final int timer_container                   = 0x7f0b054a;
    public static final int timer_text                        = 0x7f0b054b;
    public static final int timer_view                        = 0x7f0b054c;
    public static final int tip_img                           = 0x7f0b054d;
    public static final int tip_root                          = 0x7f0b054e;
    public static final int tip_text                          = 0x7f0b054f;
    /**
     * title at 0x7f0b0550 is separate from tvTitle (0x7f0b056f), header_title (0x7f0b0261),
     * sub_title (0x7f0b0512) and the many prefixed _title names.
     */
    public static final int title                             = 0x7f0b0550;
    public static final int titleDividerNoCustom              = 0x7f0b0551;
    public static final int title_template                    = 0x7f0b0552;
    public static final int toggle                            = 0x7f0b0553;
    /**
     * tool_bar (0x7f0b0554) and tool_bar_h (0x7f0b0555) come before toolbar_layout (0x7f0b0556)
     * because the underscore, code 95, ranks below b, code 98.
     */
    public static final int tool_bar                          = 0x7f0b0554;
    public static final int tool_bar_h                        = 0x7f0b0555;
    public static final int toolbar_layout                    = 0x7f0b0556;
    public static final int top                               = 0x7f0b0557;
    public static final int topPanel                          = 0x7f0b0558;
    public static final int top_banner                        = 0x7f0b0559;
    public static final int top_on_splash_container           = 0x7f0b055a;
    public static final int total_coins                       = 0x7f0b055b;
    public static final int total_text                        = 0x7f0b055c;
    public static final int touch_outside                     = 0x7f0b055d;
    /**
     * Eight transition_ names run from transition_clip at 0x7f0b0560 to transition_transform at
     * 0x7f0b0567, each an independent id.
     */
    public static final int transitionToEnd                   = 0x7f0b055e;
    public static final int transitionToStart                 = 0x7f0b055f;
    public static final int transition_clip                   = 0x7f0b0560;
    public static final int transition_current_scene          = 0x7f0b0561;
    public static final int transition_image_transform        = 0x7f0b0562;
    public static final int transition_layout_save            = 0x7f0b0563;
    public static final int transition_pause_alpha            = 0x7f0b0564;
    public static final int transition_position               = 0x7f0b0565;
    public static final int transition_scene_layoutid_cache   = 0x7f0b0566;
    public static final int transition_transform              = 0x7f0b0567;
    public static final int triangle                          = 0x7f0b0568;
    /**
     * turntable (0x7f0b0569) and turntable_view (0x7f0b056a) are adjacent ids. The shorter name
     * comes first because it is a prefix of the longer one.
     */
    public static final int turntable                         = 0x7f0b0569;
    public static final int turntable_view                    = 0x7f0b056a;
    public static final int tutorial_img                      = 0x7f0b056b;
    /**
     * tvContent, tvGo, tvTip and tvTitle take 0x7f0b056c to 0x7f0b056f, and tv_context_text
     * follows at 0x7f0b0570 because uppercase letters rank below the underscore.
     */
    public static final int tvContent                         = 0x7f0b056c;
    public static final int tvGo                              = 0x7f0b056d;
    public static final int tvTip                             = 0x7f0b056e;
    public static final int tvTitle                           = 0x7f0b056f;
    public static final int tv_context_text                   = 0x7f0b0570;
    public static final int unchecked                         = 0x7f0b0571;
    public static final int undo                              = 0x7f0b0572;
    public static final int uniform                           = 0x7f0b0573;
    public static final int unknown                           = 0x7f0b0574;
    public static final int unlabeled                         = 0x7f0b0575;
    public static final int unpick                            = 0x7f0b0576;
    public static final int unpick_all                        = 0x7f0b0577;
    /**
     * up (0x7f0b0578) and upgrade (0x7f0b0579) are adjacent only because one name is a prefix of
     * the other. They share no meaning through their values.
     */
    public static final int up                                = 0x7f0b0578;
    public static final int upgrade                           = 0x7f0b0579;
    public static final int useLogo                           = 0x7f0b057a;
    public static final int use_time                          = 0x7f0b057b;
    public static final int uxLayout                          = 0x7f0b057c;
    public static final int value                             = 0x7f0b057d;
    public static final int vastPlayer                        = 0x7f0b057e;
    public static final int vertical_only                     = 0x7f0b057f;
    public static final int vibrate_img                       = 0x7f0b0580;
    public static final int videoPlayerLayout                 = 0x7f0b0581;
    public static final int videoPlayerLayoutContainer        = 0x7f0b0582;
    public static final int videoPlayerView                   = 0x7f0b0583;
    /**
     * videoView (0x7f0b0584) and video_view (0x7f0b0587) are three apart, with video_coins and
     * video_decoder_gl_surface_view between them. The three videoPlayer names just above hold
     * 0x7f0b0581 to 0x7f0b0583.
     */
    public static final int videoView                         = 0x7f0b0584;
    public static final int video_coins                       = 0x7f0b0585;
    public static final int video_decoder_gl_surface_view     = 0x7f0b0586;
    public static final int video_view                        = 0x7f0b0587;
    public static final int view                              = 0x7f0b0588;
    /**
     * viewPager (0x7f0b0589) and view_pager (0x7f0b058b) are two apart, with view_offset_helper
     * between them, so the choice of spelling changes the id.
     */
    public static final int viewPager                         = 0x7f0b0589;
    public static final int view_offset_helper                = 0x7f0b058a;
    public static final int view_pager                        = 0x7f0b058b;
    public static final int view_progress_bar                 = 0x7f0b058c;
    public static final int view_progress_text                = 0x7f0b058d;
    public static final int view_transition                   = 0x7f0b058e;
    /**
     * The four view_tree_ names take 0x7f0b058f to 0x7f0b0592, each a separate id.
     */
    public static final int view_tree_lifecycle_owner         = 0x7f0b058f;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0b0590;
    public static final int view_tree_saved_state_registry_owner = 0x7f0b0591;
    public static final int view_tree_view_model_store_owner  = 0x7f0b0592;
    public static final int visible                           = 0x7f0b0593;
    public static final int visible_removing_fragment_view_tag = 0x7f0b0594;
    public static final int warning                           = 0x7f0b0595;
    /**
     * watch_ad (0x7f0b0596) and watch_ad_coins (0x7f0b0597) are adjacent. video_coins at
     * 0x7f0b0585 is a separate id despite the related wording.
     */
    public static final int watch_ad                          = 0x7f0b0596;
    public static final int watch_ad_coins                    = 0x7f0b0597;
    public static final int web_view                          = 0x7f0b0598;
    /**
     * weight_1 to weight_3 hold 0x7f0b0599 to 0x7f0b059b. There is no unsuffixed weight entry, so
     * the series starts at _1.
     */
    public static final int weight_1                          = 0x7f0b0599;
    public static final int weight_2                          = 0x7f0b059a;
    public static final int weight_3                          = 0x7f0b059b;
    public static final int west                              = 0x7f0b059c;
    public static final int when_playing                      = 0x7f0b059d;
    public static final int wide                              = 0x7f0b059e;
    public static final int withText                          = 0x7f0b059f;
    public static final int with_icon                         = 0x7f0b05a0;
    public static final int withinBounds                      = 0x7f0b05a1;
    /**
     * wrap, wrap_content and wrap_content_constrained take 0x7f0b05a2 to 0x7f0b05a4. The shortest
     * name comes first because it is a prefix of the other two.
     */
    public static final int wrap                              = 0x7f0b05a2;
    public static final int wrap_content                      = 0x7f0b05a3;
    public static final int wrap_content_constrained          = 0x7f0b05a4;
    /**
     * x_left (0x7f0b05a5) and x_right (0x7f0b05a6) are adjacent, unrelated to left at 0x7f0b02be
     * and right at 0x7f0b049b.
     */
    public static final int x_left                            = 0x7f0b05a5;
    public static final int x_right                           = 0x7f0b05a6;
    /**
     * zoom, zoom_in and zoom_out close the table at 0x7f0b05a7 to 0x7f0b05a9. zoom_in comes before
     * zoom_out because i ranks below o.
     */
    public static final int zoom                              = 0x7f0b05a7;
    public static final int zoom_in                           = 0x7f0b05a8;
    /**
     * The last entry holds index 0x05a9, which is 1449, so the table spans 1450 values from
     * 2131427328 to 2131428777 in decimal. All of them stay far below 0xffff, the ceiling of the
     * 16-bit entry field, so the type and package bytes stay the same from the first constant to
     * the last.
     */
    public static final int zoom_out                          = 0x7f0b05a9;

}
