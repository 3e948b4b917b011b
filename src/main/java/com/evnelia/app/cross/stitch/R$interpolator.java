/*
 * Holds the IDs of 18 interpolator resources, the timing curves that animations use to ease in and
 * out, under type byte 0x0d with entries 0x0000 through 0x0011. Code passes an ID to the platform
 * to load the matching curve. These IDs cannot be confused with the animation IDs, which share
 * some names but carry type byte 0x01.
 */
package com.evnelia.app.cross.stitch;

public final class R$interpolator {
  /**
   * Worked decoding: 0x7f0d0000 is type 0x0d, entry 0. The _0 and _1 suffixes are separate
   * consecutive entries, not parts of one resource.
   */
  public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 0x7f0d0000;

  public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 0x7f0d0001;

  public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 0x7f0d0002;

  public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 0x7f0d0003;

  public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 0x7f0d0004;

  public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 0x7f0d0005;

  public static final int fast_out_slow_in = 0x7f0d0006;

  public static final int m3_sys_motion_easing_emphasized = 0x7f0d0007;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f0d0008;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f0d0009;

  public static final int m3_sys_motion_easing_linear = 0x7f0d000a;

  public static final int m3_sys_motion_easing_standard = 0x7f0d000b;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f0d000c;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f0d000d;

  public static final int mtrl_fast_out_linear_in = 0x7f0d000e;

  public static final int mtrl_fast_out_slow_in = 0x7f0d000f;

  public static final int mtrl_linear = 0x7f0d0010;

  public static final int mtrl_linear_out_slow_in = 0x7f0d0011;

  /**
   * Prevents instances, since the class only exposes static IDs.
   */
  private R$interpolator() {}
}
