/*
 * Sorts StitchPiece values ascending by remainNum, using compareValues on the two counts.
 */
package com.evnelia.app.cross.stitch.activity

import com.evnelia.app.cross.stitch.bean.StitchPiece

class StitchPieceRemainComparator : Comparator<StitchPiece> {
    override fun compare(o1: StitchPiece, o2: StitchPiece): Int {
        return compareValues(o1.remainNum, o2.remainNum)
    }
}
