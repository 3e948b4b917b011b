/*
 * Orders StitchPiece values by remainNum ascending, so the smallest remaining count comes first.
 */
package com.evnelia.app.cross.stitch.activity

import com.evnelia.app.cross.stitch.bean.StitchPiece

class StitchPieceOrderComparator : Comparator<StitchPiece> {
    override fun compare(o1: StitchPiece, o2: StitchPiece): Int {
        return compareValues(o1.remainNum, o2.remainNum)
    }
}
