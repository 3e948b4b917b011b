/*
 * Holds five plurals resource ids, type byte 0x12, entries 0 to 4; Resources.getQuantityString
 * takes one with a count to choose the matching quantity wording.
 */
package com.evnelia.app.cross.stitch;

public final class R$plurals {
    public static final int al_exo_controls_fastforward_by_amount_description = 0x7f120000;
    public static final int al_exo_controls_rewind_by_amount_description = 0x7f120001;
    public static final int exo_controls_fastforward_by_amount_description = 0x7f120002;
    public static final int exo_controls_rewind_by_amount_description = 0x7f120003;
    public static final int mtrl_badge_content_description = 0x7f120004;

    private R$plurals() {}
}
