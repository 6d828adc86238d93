/*
 * Shows a chat room user's info in a bottom dialog by hosting a child UserInfoDialogFragment.
 * newInstance packs the options into arguments, and onCreate reads them back. onCreateView
 * switches the host activity and the dialog to SOFT_INPUT_ADJUST_NOTHING, remembering the host's
 * original mode so onDestroy can restore it. initView sets up cancelling and inserts the child
 * fragment. onStart then anchors the dialog at the bottom with a height of 300dp.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import angel.hzy.app.R
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

/**
 * 聊天室用户信息底部dialog fragment
 */
class ChatRoomUserInfoDialogFragment : BaseDialogFragment() {

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    /**
     * Controls both touch-outside cancelling and back-key handling; it stays true when no
     * arguments are supplied.
     */
    private var isCancel = true
    private var objectId = 0
    private var chatRoomId = 0
    private var ownerId = 0
    private var isAdmin = 0
    private var isOwner = 0
    /**
     * Stays null until the first onCreateView, and is captured only once so a recreated view
     * cannot overwrite the saved mode with ADJUST_NOTHING.
     */
    private var hostSoftInputMode: Int? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Returns early until the base class reports its views are initialised, so a visibility
        // change before then builds nothing.
        if (!isInitView()) return

        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_dialog_userinfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            objectId = it.getInt("objectId")
            chatRoomId = it.getInt("chatRoomId")
            ownerId = it.getInt("ownerId")
            isAdmin = it.getInt("isAdmin")
            isOwner = it.getInt("isOwner")
        }
    }

    override fun onDestroy() {
        // Puts the host window back to its mode from before the dialog opened; nothing happens if
        // onCreateView never ran.
        hostSoftInputMode?.let { mContext.window?.setSoftInputMode(it) }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Reads the mode before changing it on the next line, otherwise the saved value would
        // already be ADJUST_NOTHING.
        if (hostSoftInputMode == null) hostSoftInputMode = mContext.window?.attributes?.softInputMode
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        initRootLayout()
        initData()
        return mView
    }

    private fun initData() {

    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog?.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        mView.findViewById<View?>(R.id.view_temp_comment_list).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && isCancel) {
                dismiss()
                return@setOnTouchListener false
            }
            false
        }

        // Sets the height to one sixth of the display, for example 1920 / 6 = 320 pixels.
        mView.findViewById<View?>(R.id.view_temp_comment_list).viewSetLayoutParamsWh(
            LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.displayH / 6
        )

        mView.findViewById<View?>(R.id.view_temp_comment_list).visibility = View.GONE

        mView.findViewById<ImageButton?>(R.id.close_img).setOnClickListener {
            // Ignores rapid repeat taps so dismiss is not triggered twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }

        // Arguments are passed in the order isOwner, isAdmin, objectId, chatRoomId, ownerId.
        val leftMsgListFragment = UserInfoDialogFragment.newInstance(
            isOwner,
            isAdmin,
            objectId,
            chatRoomId,
            ownerId
        )
        // replace keeps a single child fragment in the container, and allowing state loss avoids
        // an exception if state has already been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_layout, leftMsgListFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Uses the same bottom gravity, full width and animation as onStart, but the next onStart
     * resets the height to 300dp.
     */
    fun setDialogHeightCustom(height: Int) {
        setDialogHeight(
            height,
            Gravity.BOTTOM,
            LinearLayout.LayoutParams.MATCH_PARENT,
            R.style.AnimToUp,
            0,
            0,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(
            AppUtil.dp2px(300f),
            Gravity.BOTTOM,
            LinearLayout.LayoutParams.MATCH_PARENT,
            R.style.AnimToUp,
            0,
            0,
            false
        )
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

        }
    }

    companion object {

        /**
         * 创建聊天室用户信息底部框
         */
        fun newInstance(
            isOwner: Int,
            isAdmin: Int,
            objectId: Int,
            chatRoomId: Int,
            ownerId: Int,
            chatRoomInfo: DataInfoBean? = null,
            isCancel: Boolean = true
        ): ChatRoomUserInfoDialogFragment {
            // Posts the event as sticky before the fragment exists, so the child can still receive
            // it when it registers later.
            chatRoomInfo?.let {
                EventBusUtil.postSticky(UserInfoDialogFragment.ChatRoomInfoEvent().apply {
                    this.chatRoomInfo = it
                })
            }

            val fragment = ChatRoomUserInfoDialogFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onCreate.
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("objectId", objectId)
            bundle.putInt("isOwner", isOwner)
            bundle.putInt("isAdmin", isAdmin)
            bundle.putInt("ownerId", ownerId)
            bundle.putInt("chatRoomId", chatRoomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
