/*
 * Holds a titled, foldable list of child items and serves as a read-only List by delegating to an
 * internal ArrayList. Adding or replacing a child sets its depth to one more than the group's
 * depth, and the depth setter in Item carries that into nested groups and the divider. The JSON
 * export writes the children into an object keyed by the title. Equality compares titles, so a
 * group also equals a plain String with the same title.
 */
package com.ixtafen.debugger.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.debugger.recycler.SimpleGroupAdapter
import org.json.JSONObject

class Group internal constructor(title: String, expand: Boolean = false,
                                 val disallowFolding: Boolean = false,
                                 adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null)
    : Item(null), List<Item> {

    /**
     * When folding is disallowed, the group starts expanded and later assignments are ignored.
     */
    var expand: Boolean = disallowFolding || expand
        set(value) {
            if (!disallowFolding) {
                field = value
            }
        }

    private val list = ArrayList<Item>()

    /**
     * Without a supplied adapter, a SimpleGroupAdapter is built over this group.
     */
    val adapter =
            (adapter ?: SimpleGroupAdapter(this)) as RecyclerView.Adapter<RecyclerView.ViewHolder>

    val dividerLine = DividerLine()


    var title: String = title

    override fun equals(other: Any?): Boolean {
        if (other is String) {
            return other == title
        } else {
            if (other !is Group) {
                return false
            }
            return title == other.title
        }
    }

    override fun onBindView(view: View) {
        // Nothing
    }

    override fun onCreateRecycledView(parent: ViewGroup): View = View(parent.context)

    override fun toJson(parent: JSONObject) {
        val obj = JSONObject()
        // Children that write the same key overwrite each other, because put replaces an existing
        // key.
        forEach { it.toJson(obj) }
        parent.put(title, obj)
    }

    override val size: Int
        get() = list.size

    override fun contains(element: Item): Boolean = list.contains(element)

    override fun containsAll(elements: Collection<Item>): Boolean = list.containsAll(elements)

    override fun get(index: Int): Item = list[index]

    override fun indexOf(element: Item): Int = list.indexOf(element)

    override fun isEmpty(): Boolean = list.isEmpty()

    override fun iterator(): Iterator<Item> = list.iterator()

    override fun lastIndexOf(element: Item): Int = list.lastIndexOf(element)

    override fun listIterator(): ListIterator<Item> = list.listIterator()

    override fun listIterator(index: Int): ListIterator<Item> = list.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int): List<Item> = list.subList(fromIndex, toIndex)

    fun add(index: Int, value: Item) {
        value.deep = deep + 1
        list.add(index, value)
    }

    /**
     * Matches children by title through their equals, so children whose equals does not accept a
     * String never match.
     */
    fun contains(element: String): Boolean = list.any { it.equals(element) }

    fun set(index: Int, value: Item) {
        value.deep = deep + 1
        list.set(index, value)
    }

    fun add(value: Item): Boolean {
        value.deep = deep + 1
        return list.add(value)
    }
}
