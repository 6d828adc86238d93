/*
 * Every row uses one layout and one view type. A null list counts as empty. onCreateViewHolder
 * takes its holder from getViewHolder, and a null from an override makes it throw. Binding wires
 * the clicks first, then calls initView and onBindView for the same position.
 */
package hzy.app.networklibrary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over list, each row made from layoutId: getViewHolder gives the row's holder,
 * initView (or onBindView, with the row's item) fills it, and taps go to the OnItemClickListener.
 */
open class BaseRecyclerAdapter<T>(private val layoutId: Int, private val list: List<T?>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
    }

    var onItemClickListener: OnItemClickListener? = null
        /**
         * Renames the generated JVM setter, which would otherwise clash with
         * setOnItemClickListener below because both have the same signature.
         */
        @JvmName("onItemClickListenerSet") set

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    open fun getViewHolder(view: View): RecyclerView.ViewHolder? = object : RecyclerView.ViewHolder(view) {}

    open fun initView(holder: RecyclerView.ViewHolder, position: Int) {}

    open fun onBindView(holder: RecyclerView.ViewHolder?, headView: View, position: Int, item: T, payloads: MutableList<Any>?) {}

    /** The holder's place in the list, -1 while it has none. */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int = holder.layoutPosition

    override fun getItemCount() = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))!!

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Click handlers are attached at bind time only, so a listener set after rows are bound
        // reaches them on their next bind.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                // Reads the position at tap time rather than bind time, so the index follows later
                // inserts and removals; a -1 or out-of-range index is ignored.
                val index = holder.layoutPosition
                if (index in 0 until itemCount) listener.onItemClickListener(index, holder)
            }
            holder.itemView.setOnLongClickListener {
                val index = holder.layoutPosition
                if (index in 0 until itemCount) listener.onItemLongClickListener(index, holder)
                // Returning true consumes the long press, so no click fires after it.
                true
            }
        }
        initView(holder, position)
        // The list holds T?, so a null item passes this unchecked cast and reaches onBindView as a
        // null T.
        @Suppress("UNCHECKED_CAST")
        onBindView(holder, holder.itemView, position, list?.get(position) as T, null)
    }
}
