/*
 * Maps six mipmap resource names to int ids sharing type byte 0x11, entries 0 to 5, with a private
 * constructor blocking instances.
 */
package com.evnelia.app.cross.stitch;

public final class R$mipmap {
    public static final int close = 0x7f110000;
    public static final int ic_launcher = 0x7f110001;
    public static final int mute = 0x7f110002;
    public static final int replay = 0x7f110003;
    public static final int skip = 0x7f110004;
    public static final int unmute = 0x7f110005;

    private R$mipmap() {}
}
