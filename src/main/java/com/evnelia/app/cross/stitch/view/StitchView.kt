package com.evnelia.app.cross.stitch.view

import android.content.Context
import android.util.AttributeSet

/**
 * The stitch-mode board: the cross-stitch grid with its counts read as errorCount and
 * remainCount. Its companion holds the symbol chars the boards and the colour balls show; a game
 * starts with the default ones, and label i + 1 is the text of symbol i.
 */
class StitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CrossStitchView(context, attrs) {
    val errorCount: Int get() = errorNum
    val remainCount: Int get() = remainNum

    @Suppress("ClassName")
    companion object companion {
        val defaultChars: CharArray = SYMBOLS.copyOf()
        var chars: CharArray = defaultChars
        val labels: Array<String> get() = arrayOf("") + chars.map { it.toString() }
    }
}
