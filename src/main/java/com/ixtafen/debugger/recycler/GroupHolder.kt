/*
 * Binds a group's title row and toggles the group on click, reporting rows added or removed
 * through the group's own adapter.
 */
package com.ixtafen.debugger.recycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.Group

internal class GroupHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private var bindData: Group? = null

    init {
        view.setOnClickListener(this)
    }

    fun onBindData(data: Group) {
        bindData = data
        // Indents by paddingRight per nesting level and clears vertical padding; for example,
        // paddingRight 16 with deep 2 gives a left padding of 48.
        itemView.setPadding(itemView.paddingRight * (data.deep + 1), 0, itemView.paddingRight, 0)

        itemView.findViewById<TextView>(R.id.content)!!.text = data.title

        itemView.findViewById<ImageView>(R.id.arrow)!!.rotation = if (data.expand) 0F else 270F
    }

    override fun onClick(v: View?) {
        val bindData = bindData ?: return

        if(bindData.disallowFolding) return

        val adapter = bindData.adapter
        if (adapter is SimpleGroupAdapter) {
            adapter.computeActualCount()
        }

        // Counted before toggling; the extra row is the divider that follows an expanded group's
        // children.
        val size = adapter.itemCount + 1
        bindData.expand = !bindData.expand

        if (bindData.expand) adapter.notifyItemRangeInserted(0, size)
        else adapter.notifyItemRangeRemoved(0, size)
    }
}
