/*
 * Enumerates the selectable image filters; each constant bundles an icon drawable, a name string
 * resource, a numeric filter type and a string id, all exposed through plain getters.
 */
package com.evnelia.app.cross.stitch.filter;

import com.creative.cross.stitch.relaxing.game.R;

public enum FilterEnum {
    Filter_None(R.drawable.ic_filter_none, R.string.filter_none, 1, "filter_none"),
    Filter_Dither(R.drawable.ic_filter_dither, R.string.filter_dither, 2, "filter_dither"),
    Filter_Amaro(R.drawable.ic_filter_amaro, R.string.filter_amaro, 4, "filter_amaro"),
    Filter_Brannan(R.drawable.ic_filter_brannan, R.string.filter_brannan, 5, "filter_brannan"),
    Filter_Hudson(R.drawable.ic_filter_hudson, R.string.filter_hudson, 8, "filter_hudson"),
    Filter_Inkwell(R.drawable.ic_filter_inkwell, R.string.filter_inkwell, 9, "filter_inkwell"),
    Filter_Lomofi(R.drawable.ic_filter_lomofi, R.string.filter_lomofi, 10, "filter_lomofi");

    /**
     * The type codes are sparse (1, 2, 4, 5, 8, 9, 10), so code that needs a filter's type must
     * use getFilterType rather than ordinal().
     */
    private int imgId, nameId, type;
    private String umengId;

    FilterEnum(int imgId, int nameId, int type, String id) {
        this.imgId = imgId;
        this.nameId = nameId;
        this.type = type;
        this.umengId = id;
    }

    public int getImgId() {
        return imgId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getFilterType() {
        return type;
    }

    public String getUmengId() {
        return umengId;
    }

    /**
     * Yields 1 only for Filter_Dither, the sole constant with type 2, and 0 for all others.
     */
    public int getDither() {
        return type == 2 ? 1 : 0;
    }
}
