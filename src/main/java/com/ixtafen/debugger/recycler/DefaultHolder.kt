/*
 * A plain view holder around the given view, adding no behavior.
 */
package com.ixtafen.debugger.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class DefaultHolder(view: View) : RecyclerView.ViewHolder(view)
