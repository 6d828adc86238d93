/*
 * The menu's content is kept in the arguments: setMenu writes it before the dialog is shown and
 * initView reads it back, so the list survives recreation. showMenu inflates one item per text,
 * pairs it by index with codes and marks the item whose code equals selected. Subclasses can pass
 * a ready list through setMenu, or call showMenu again after loading, and can override
 * onMenuClick.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * Bottom list of choices of the voice room; the current one is selected. A tap hands the choice's
 * code to onConfirmClick(code) and closes the list.
 */
open class ChatRoomMenuDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_dialog_menu

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // Missing arguments give an empty title and an empty list.
        val args = arguments ?: Bundle()
        mView.findViewById<TextViewApp>(R.id.title_text).text = args.getString("title") ?: ""
        // The default selection of -1 marks nothing unless some code is -1.
        showMenu(args.getStringArrayList("texts") ?: arrayListOf(), args.getIntArray("codes") ?: intArrayOf(), args.getInt("selected", -1))
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }
    }

    /**
     * codes must be at least as long as texts. Example: texts ["A","B"], codes [3,4], selected 4
     * marks B, and tapping A reports 3.
     */
    protected fun showMenu(texts: List<String>, codes: IntArray, selected: Int) {
        val layout = mView.findViewById<LinearLayout>(R.id.menu_layout)
        // Views are cleared first, so a second call replaces the list instead of appending to it.
        layout.removeAllViews()
        texts.forEachIndexed { index, text ->
            val item = LayoutInflater.from(mContext).inflate(R.layout.chatroom_item_dialog_menu, layout, false) as TextViewApp
            item.text = text
            item.isSelected = codes[index] == selected
            item.setOnClickListener {
                if (!AppUtil.isFastClick()) onMenuClick(codes[index])
            }
            layout.addView(item)
        }
    }

    /**
     * The listener is told before the dialog closes.
     */
    protected open fun onMenuClick(code: Int) {
        mOnDismissListener.onConfirmClick(code)
        dismiss()
    }

    /**
     * This replaces the whole arguments bundle, so any extra key must be added after this call.
     */
    fun setMenu(title: String, texts: ArrayList<String>, codes: IntArray, selected: Int = -1) {
        arguments = Bundle().apply {
            putString("title", title)
            putStringArrayList("texts", texts)
            putIntArray("codes", codes)
            putInt("selected", selected)
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM, -1, R.style.AnimToUp)
    }
}
