/*
 * Holds the integer IDs of the app's animation resources, one public constant per resource, for
 * code to pass to Android calls that load or run an animation by ID. Each value follows the
 * Android resource ID layout: top byte 0x7f is the app package, the next byte 0x01 is this
 * resource type, and the low 16 bits are the entry index. The indexes run without gaps from 0x0000
 * to 0x003f, so the class holds 64 IDs. The class only holds constants and is never instantiated.
 */
package com.evnelia.app.cross.stitch;

public final class R$anim {
  /**
   * Worked decoding: 0x7f010000 is package 0x7f, type 0x01, entry 0, the first animation entry.
   * The constants are compile-time constants, so Java copies their values into the classes that
   * use them, and a caller compiled against an older value keeps that value until it is
   * recompiled.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * Entry 0x000c is index 12, so this is the thirteenth animation entry; the IDs from here to
   * 0x0012 go in pairs or triples used for activity enter and exit transitions.
   */
  public static final int activity_bottom_in = 0x7f01000c;

  public static final int activity_bottom_in_bg = 0x7f01000d;

  public static final int activity_bottom_out = 0x7f01000e;

  public static final int activity_enter_of_in = 0x7f01000f;

  public static final int activity_enter_of_out = 0x7f010010;

  public static final int activity_exit_of_in = 0x7f010011;

  public static final int activity_exit_of_out = 0x7f010012;

  public static final int applovin_slide_down_animation = 0x7f010013;

  public static final int applovin_slide_up_animation = 0x7f010014;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010016;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010017;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010018;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010019;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001a;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001b;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001c;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001d;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001e;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001f;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010020;

  public static final int design_bottom_sheet_slide_in = 0x7f010021;

  public static final int design_bottom_sheet_slide_out = 0x7f010022;

  public static final int design_snackbar_in = 0x7f010023;

  public static final int design_snackbar_out = 0x7f010024;

  public static final int dialog_enter = 0x7f010025;

  public static final int dialog_exit = 0x7f010026;

  public static final int dialog_from_bottom = 0x7f010027;

  public static final int dialog_to_bottom = 0x7f010028;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010029;

  /**
   * These four IDs name interpolator curves, yet they are listed with the animations because they
   * share the 0x01 type byte.
   */
  public static final int linear_indeterminate_line1_head_interpolator = 0x7f01002a;

  public static final int linear_indeterminate_line1_tail_interpolator = 0x7f01002b;

  public static final int linear_indeterminate_line2_head_interpolator = 0x7f01002c;

  public static final int linear_indeterminate_line2_tail_interpolator = 0x7f01002d;

  public static final int m3_bottom_sheet_slide_in = 0x7f01002e;

  public static final int m3_bottom_sheet_slide_out = 0x7f01002f;

  public static final int m3_motion_fade_enter = 0x7f010030;

  public static final int m3_motion_fade_exit = 0x7f010031;

  public static final int m3_side_sheet_enter_from_left = 0x7f010032;

  public static final int m3_side_sheet_enter_from_right = 0x7f010033;

  public static final int m3_side_sheet_exit_to_left = 0x7f010034;

  public static final int m3_side_sheet_exit_to_right = 0x7f010035;

  public static final int mbridge_reward_activity_open = 0x7f010036;

  public static final int mbridge_reward_activity_stay = 0x7f010037;

  /**
   * The index keeps counting up by one here, even though the names do not follow alphabetical
   * order, so the position of an entry cannot be worked out from its name.
   */
  public static final int renlarix_bounce_edge_bottom = 0x7f010038;

  public static final int renlarix_bounce_edge_left = 0x7f010039;

  public static final int renlarix_bounce_edge_right = 0x7f01003a;

  public static final int renlarix_bounce_edge_top = 0x7f01003b;

  public static final int renlarix_close_pulltab = 0x7f01003c;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f01003d;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f01003e;

  public static final int mtrl_card_lowers_interpolator = 0x7f01003f;

  /**
   * The private constructor stops anyone from creating an instance, since the class is only a
   * holder for static IDs.
   */
  private R$anim() {}
}
