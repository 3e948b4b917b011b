/*
 * Holds the IDs of four array resources, entries 0 to 3 under type byte 0x03.
 */
package com.evnelia.app.cross.stitch;

public final class R$array {
  public static final int al_exo_playback_speeds = 0x7f030000;

  public static final int al_exo_speed_multiplied_by_100 = 0x7f030001;

  public static final int exo_controls_playback_speeds = 0x7f030002;

  public static final int pool_spinner = 0x7f030003;

  private R$array() {}
}
