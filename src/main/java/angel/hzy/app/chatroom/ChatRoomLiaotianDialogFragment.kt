/*
 * Serves as the base for the room's bottom sheets, which override the title, the inner page and
 * the height. initView sets the title, wires the close button and places createFragment's page
 * into fragment_layout through the child fragment manager. onStart sizes the window at the bottom
 * with the slide-up animation every time the sheet starts.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * Bottom sheet of the voice room that holds one page: here the private chat list
 * (ChatRoomLiaotianFragment), so messages can be read without leaving the room.
 */
open class ChatRoomLiaotianDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = ChatRoomLiaotianDialogFragment()
    }

    protected open fun getTitleText() = "消息"

    /**
     * The page is added through childFragmentManager, so it lives and dies with the sheet.
     */
    protected open fun createFragment(): Fragment = ChatRoomLiaotianFragment.newInstance()

    /**
     * Example: on a 1920 px tall display the sheet is 1280 px tall.
     */
    protected open fun getDialogHeightCustom() = AppUtil.getDisplayH() * 2 / 3

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_dialog_person_list

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text = getTitleText()
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener { dismiss() }
        // replace rather than add, so a recreated view doesn't stack a second page.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout, createFragment()).commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart because the dialog window exists by then.
        setDialogHeight(getDialogHeightCustom(), Gravity.BOTTOM, -1, R.style.AnimToUp)
    }
}
