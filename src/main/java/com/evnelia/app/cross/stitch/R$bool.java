/*
 * Holds the IDs of ten boolean resources under type byte 0x05, entries 0x0000 through 0x0009. An
 * ID only points to the boolean, so code must read the true or false value from the app's
 * resources at run time, and that value can change with device configuration.
 */
package com.evnelia.app.cross.stitch;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;

  public static final int config_materialPreferenceIconSpaceReserved = 0x7f050002;

  public static final int dummy_bool = 0x7f050003;

  public static final int enable_system_alarm_service_default = 0x7f050004;

  public static final int enable_system_foreground_service_default = 0x7f050005;

  public static final int enable_system_job_service_default = 0x7f050006;

  /**
   * This is the ID of a boolean, not the boolean itself, so a test such as is_tablet != 0 is
   * always true; read the value through the app's resources instead.
   */
  public static final int is_tablet = 0x7f050007;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050008;

  public static final int workmanager_test_configuration = 0x7f050009;

  private R$bool() {}
}
