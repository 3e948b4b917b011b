/*
 * Flattens a collection of items into one RecyclerView list: each plain item takes one row, and
 * each group takes a title row. When a group is expanded, its title is followed by its child
 * adapter's rows and then a divider row. getItemViewType and onBindViewHolder find a position by
 * counting down through the collection in that order, and computeActualCount adds up the same
 * layout into a cached count. Child view types are renumbered into this adapter's types through
 * viewTypeList, which onCreateViewHolder reads back. One observer per group shifts the child's
 * notifications to absolute positions.
 */
package com.ixtafen.debugger.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.debugger.R
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.Item
import com.ixtafen.debugger.item.RecyclerItem

internal class SimpleGroupAdapter(private val list: Collection<Item>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the absolute row of each group's title, recorded while getItemViewType passes that
     * group; a missing key also means no child observer is registered for the group yet.
     */
    private val observerMap: HashMap<Group, Int> = HashMap(list.size)
    /**
     * Cached row count, which stays 0 until computeActualCount first runs.
     */
    private var actualCount = 0
    /**
     * For each group, maps a child view type to its renumbered type; for each plain
     * non-RecyclerItem item, maps the single key 0.
     */
    private var viewTypeMap = HashMap<Item, HashMap<Int, Int>>()
    /**
     * Renumbered type n is the entry at index n: the item that creates the view and the type it
     * was requested under.
     */
    private var viewTypeList = ArrayList<Pair<Item, Int>>()
    /**
     * Shared by every RecyclerItem and keyed by viewType, so items with the same viewType share
     * one type, and views are created by whichever item was seen first.
     */
    private var selfViewTypeMap = HashMap<Int, Int>(0)

    init {
        // Keeps the cached count in step whenever this adapter reports a reset, an insertion or a
        // removal.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                computeActualCount()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                computeActualCount()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                computeActualCount()
            }
        })
    }

    /**
     * Three entries, one of them an expanded group whose adapter has 4 rows, give 3 + 4 + 1 = 8.
     * Nested SimpleGroupAdapters are refreshed first so that their itemCount is current.
     */
    internal fun computeActualCount() {
        var total = list.size
        for (item in list) {
            if (item !is Group || !item.expand) continue

            val adapter = item.adapter
            if (adapter is SimpleGroupAdapter) {
                adapter.computeActualCount()
            }
            total += adapter.itemCount + 1
        }
        actualCount = total
    }

    override fun getItemCount(): Int {
        return actualCount
    }

    override fun getItemViewType(position: Int): Int {
        // temp counts down the rows still to pass.
        var temp = position
        for (item in list) {
            if (item is Group) {
                if (observerMap[item] == null) {
                    item.adapter.registerAdapterDataObserver(InnerAdapterDataObserver(item))
                }
                // position - temp is the number of rows before this group, which is the position
                // of its title.
                observerMap[item] = position - temp
                // Group title
                if (temp == 0) return -1

                // Uses up the title row; a collapsed group has no more rows, and continue skips
                // the later decrement.
                temp--
                if (!item.expand) continue

                val adapter = item.adapter
                val itemCount = adapter.itemCount
                if (temp < itemCount) {
                    val itemViewType = adapter.getItemViewType(temp)
                    // Types in defaultInnerViewType coming from a nested SimpleGroupAdapter pass
                    // through unchanged, so this adapter's own fixed branches inflate them.
                    if (adapter is SimpleGroupAdapter
                            && RecyclerItem.defaultInnerViewType.contains(itemViewType)) {
                        return itemViewType
                    }
                    val map = viewTypeMap[item] ?: HashMap<Int, Int>().also {
                        viewTypeMap[item] = it
                    }
                    // The first request for child type 7 while viewTypeList has 2 entries returns
                    // 2, records 7 to 2, and appends the group paired with 7.
                    return map[itemViewType] ?: viewTypeList.size.also {
                        map[itemViewType] = it
                        viewTypeList += item to itemViewType
                    }
                }
                temp -= itemCount

                // Divider line after an expanded group
                if (temp == 0) return -2
            } else {
                if (temp == 0) {
                    val typeMap:HashMap<Int, Int>
                    val key:Int
                    if (item is RecyclerItem) {
                        typeMap = selfViewTypeMap
                        key = item.viewType
                    } else {
                        // Each plain item gets its own map with the single key 0, and so its own
                        // type.
                        key = 0
                        typeMap = viewTypeMap[item] ?: HashMap<Int, Int>().also {
                            viewTypeMap[item] = it
                        }
                    }
                    return typeMap[key] ?: viewTypeList.size.also {
                        typeMap[key] = it
                        viewTypeList += item to key
                    }
                }
            }
            // Uses up a plain item's row, or an expanded group's divider row.
            temp--
        }

        // Positions past every row fall through to type 0.
        return 0
    }

    /**
     * Uses the same countdown as getItemViewType; child rows are bound by the child adapter at
     * their local position, and the divider row by the group's dividerLine.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var temp = position
        for (item in list) {
            if (item is Group) {
                if (temp == 0) {
                    (holder as? GroupHolder)?.onBindData(item)
                    return
                }

                temp--
                if (!item.expand) continue

                val itemCount = item.adapter.itemCount
                if (temp < itemCount) {
                    item.adapter.onBindViewHolder(holder, temp)
                    return
                }
                temp -= itemCount

                if (temp == 0) {
                    item.dividerLine.onBindRecycledView(holder.itemView)
                    return
                }
            } else if (temp == 0) {
                item.onBindRecycledView(holder.itemView)
                return
            }
            temp--
        }
    }


    /**
     * Negative types map to fixed layouts; a group entry in viewTypeList lets its child adapter
     * create the holder using the child's original type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> GroupHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debugger_item_group, parent, false))
            -5 -> DefaultHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debugger_item_bool, parent, false))
            -4 -> DefaultHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debugger_item_value, parent, false))
            -3 -> DefaultHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debugger_item_simple, parent, false))
            -2 -> DefaultHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debugger_divider_line, parent, false))
            else -> {
                if(viewType in 0..viewTypeList.lastIndex) {
                    val pair = viewTypeList[viewType]
                    val item = pair.first
                    return if (item is Group) {
                        item.adapter.onCreateViewHolder(parent, pair.second);
                    } else {
                        DefaultHolder(item.onCreateRecycledView(parent))
                    }
                }
                // Types outside viewTypeList get an empty View.
                DefaultHolder(View(parent.context))
            }
        }
    }

    /**
     * Child positions shift past the title row; for example, with the title at 5, two children
     * inserted at 0 become rows 6 and 7. Events are dropped until getItemViewType has recorded the
     * group's position.
     */
    inner class InnerAdapterDataObserver(private var group: Group) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // A reset of a child redraws the whole flattened list, and this adapter's own observer
            // then recomputes the count.
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            val absPosition = observerMap[group] ?: return
            notifyItemRangeChanged(absPosition + positionStart + 1, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val absPosition = observerMap[group] ?: return
            notifyItemChanged(absPosition) // Update expand arrow.
            notifyItemRangeInserted(absPosition + positionStart + 1, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val absPosition = observerMap[group] ?: return
            // Moves are reported one row at a time, each shifted by the same offset.
            for (i in 0 until itemCount) {
                notifyItemMoved(absPosition + fromPosition + 1 + i, absPosition + toPosition + 1 + i)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val absPosition = observerMap[group] ?: return
            notifyItemChanged(absPosition) // Update expand arrow.
            notifyItemRangeRemoved(absPosition + positionStart + 1, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val absPosition = observerMap[group] ?: return
            notifyItemRangeChanged(absPosition + positionStart + 1, itemCount, payload)
        }
    }
}
