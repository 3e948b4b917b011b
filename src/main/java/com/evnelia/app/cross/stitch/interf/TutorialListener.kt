/*
 * Tutorial callbacks for finish, back and skip; only finish returns a Boolean.
 */
package com.evnelia.app.cross.stitch.interf

interface TutorialListener {
    fun onTutorialFinish(): Boolean
    fun onTutorialBack()
    fun onTutorialSkip()
}
