/*
 * Binds KindInfoBean entries to rows by writing each entry's name into changyongyu_tip_text_top.
 */
package angel.hzy.app.custom

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

class MainChangyongyuRecyclerAdapter(
    private val list: ArrayList<KindInfoBean>,
    @LayoutRes layoutResId: Int, data: List<KindInfoBean?>?
) :
    BaseRecyclerAdapter<KindInfoBean>(layoutResId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

        // getViewHolder only creates MainViewHolder, so this check passes for every holder the
        // adapter makes.
        if (holder is MainViewHolder) {

            // Rows read from the separate list field, not from the data passed to
            // BaseRecyclerAdapter, so every bound position must be a valid index in list.
            val data = list[position]

            val textView = holder.itemView.findViewById<TextViewApp>(R.id.changyongyu_tip_text_top)
            // A null name shows as empty text.
            textView.text = data.name ?: ""
        }
    }
}
