/*
 * Holds three menu resource ids, type byte 0x10, entries 0 to 2, for MenuInflater.inflate.
 */
package com.evnelia.app.cross.stitch;

public final class R$menu {
    public static final int creative_debugger_displayed_ad_activity_menu = 0x7f100000;
    public static final int mediation_debugger_activity_menu = 0x7f100001;
    public static final int menu_main = 0x7f100002;

    private R$menu() {}
}
