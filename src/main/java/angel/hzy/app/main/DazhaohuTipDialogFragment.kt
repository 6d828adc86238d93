/*
 * Shows the people passed under "list" as a three-column grid, and each cell's selected look
 * mirrors the bean's isSelectBase. initView copies the list into mList and marks everyone chosen.
 * An item tap flips one flag and redraws that cell. Confirm collects the flagged people into a new
 * list and hands it to the dismiss listener before closing. The close button dismisses without
 * calling the listener.
 */
package angel.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * Today's matches: every person starts chosen, a tap toggles one, and "一键打招呼" hands the
 * chosen ones to onConfirmClick(list).
 */
class DazhaohuTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(list: ArrayList<PersonInfoBean>): DazhaohuTipDialogFragment {
            val fragment = DazhaohuTipDialogFragment()
            // The list is stored as a Serializable argument and is read back in initView; the
            // fragment keeps no field for it.
            fragment.arguments = Bundle().apply { putSerializable("list", list) }
            return fragment
        }
    }

    /**
     * Backs the adapter. The isSelectBase flag on each bean is the only selection state.
     */
    private val mList = ArrayList<PersonInfoBean>()

    override fun getLayoutId(): Int = R.layout.main_fragment_dialog_dazhaohu_tip

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    @Suppress("UNCHECKED_CAST")
    override fun initView(mView: View) {
        // Cleared first, so running initView again does not duplicate the people.
        mList.clear()
        (arguments?.getSerializable("list") as? ArrayList<PersonInfoBean>)?.let { mList.addAll(it) }
        // Every person starts selected, whatever flag the beans arrived with.
        mList.forEach { it.isSelectBase = true }
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_dazhaohu_tip_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                // The root's selected state gives a cell its chosen look, taken from isSelectBase
                // on every bind.
                holder.itemView.findViewById<LinearLayout>(R.id.item_root_layout).isSelected = bean.isSelectBase
                holder.itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(bean.headIcon, R.drawable.morentouxiang_update)
                holder.itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Flips the bean's flag and redraws only that cell. The redraw rereads the flag in
                // initView above.
                mList[position].isSelectBase = !mList[position].isSelectBase
                adapter.notifyItemChanged(position)
            }
        })
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Example: five people with two tapped off gives a new ArrayList of three. mList
            // itself is not changed.
            val selectList = ArrayList(mList.filter { it.isSelectBase })
            // If everyone is tapped off, a toast asks for a choice and the dialog stays open.
            if (selectList.isEmpty()) {
                showToast(mContext, "请选择打招呼的人")
                return@setOnClickListener
            }
            // The listener is called before dismiss, so the dialog is still showing when it runs.
            mOnDismissListener.onConfirmClick(selectList)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start: wrap-content height, centred, with the platform dialog
        // animation.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }
}
