/*
 * Maps each of up to 25 view types to a row layout once, at construction, then inflates rows by
 * that map and leaves holder creation and binding to subclasses. The row count follows dataList.
 */
package hzy.app.chatlibrary.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Chat list adapter: layout1..layout25 are the row layouts of viewTypes[0..24], in that order.
 * Subclasses pick the view type per row and bind it in initView.
 */
abstract class ChatRecyclerAdapterCustom(
    layout1: Int, layout2: Int, layout3: Int, layout4: Int, layout5: Int,
    layout6: Int, layout7: Int, layout8: Int, layout9: Int, layout10: Int,
    layout11: Int, layout12: Int, layout13: Int, layout14: Int, layout15: Int,
    layout16: Int, layout17: Int, layout18: Int, layout19: Int, layout20: Int,
    layout21: Int, layout22: Int, layout23: Int, layout24: Int, layout25: Int,
    viewTypes: List<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutByType = HashMap<Int, Int>()

    /** The rows this adapter shows; set by whoever builds it. */
    var dataList: List<*> = emptyList<Any>()

    init {
        val layouts = listOf(layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9, layout10,
            layout11, layout12, layout13, layout14, layout15, layout16, layout17, layout18, layout19, layout20,
            layout21, layout22, layout23, layout24, layout25)
        // Pairs by position: with viewTypes 1..25, type 7 gets layout7. More than 25 types throw
        // at layouts[i], and a repeated type keeps its last layout.
        for (i in viewTypes.indices) layoutByType[viewTypes[i]] = layouts[i]
    }

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getValue throws for a type no viewTypes entry names, so the view types a subclass
        // returns must all be listed.
        return getViewHolder(LayoutInflater.from(parent.context).inflate(layoutByType.getValue(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder, position)
    }

    /**
     * Assigning dataList does not notify the recycler view by itself.
     */
    override fun getItemCount(): Int = dataList.size
}
