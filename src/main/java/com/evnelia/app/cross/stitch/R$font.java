/*
 * Holds the ID of the single font resource, type byte 0x09, entry 0.
 */
package com.evnelia.app.cross.stitch;

public final class R$font {
  public static final int roboto_medium_numbers = 0x7f090000;

  private R$font() {}
}
