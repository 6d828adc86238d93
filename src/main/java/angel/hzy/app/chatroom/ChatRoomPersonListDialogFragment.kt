/*
 * Shows a frame-less full-screen dialog that hosts a PaihangbangTabChatRoomFragment, passing along
 * the room and role values it was created with. newInstance packs those values into a Bundle,
 * onCreate reads them back, and the initView override wires up cancel behaviour, the close button
 * and the child fragment. While the dialog is alive, the host window's soft input mode is switched
 * to SOFT_INPUT_ADJUST_NOTHING. The original mode is remembered once and restored in onDestroy.
 * setTitleTipText writes an online-user count into the title.
 */
package angel.hzy.app.chatroom

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import angel.hzy.app.R
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

class ChatRoomPersonListDialogFragment : BaseDialogFragment() {

    private var objectId: Int = 0
    private var entryType: Int = 0
    private var ownerId: Int = 0
    private var isAdmin: Int = 0
    private var isOwner: Int = 0
    private var total: Int = 0
    /**
     * Controls three things: cancelling by touching outside, the back key, and dismissing on a tap
     * of the top strip. Stays true if no arguments were given.
     */
    private var isCancel: Boolean = true
    /**
     * Stays null until the first onCreateView, which stores the host window's original soft input
     * mode here for onDestroy to restore.
     */
    private var hostSoftInputMode: Int? = null

    override fun getEmptyLayout(): View {
        return getMView().findViewById(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyleFullScreen)
        val args = arguments
        if (args != null) {
            // Bundle getters return false or 0 for absent keys, but newInstance always writes
            // every key.
            isCancel = args!!.getBoolean("isCancel")
            entryType = args!!.getInt("entryType")
            objectId = args!!.getInt("objectId")
            ownerId = args!!.getInt("ownerId")
            total = args!!.getInt("total")
            isAdmin = args!!.getInt("isAdmin")
            isOwner = args!!.getInt("isOwner")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Builds the root only once, when the dialog becomes visible and the root has not been
        // built yet.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        hostSoftInputMode?.let { getMContext().getWindow()?.setSoftInputMode(it) }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Captured only on the first call, so a recreated view does not record ADJUST_NOTHING as
        // the original mode.
        if (hostSoftInputMode == null) hostSoftInputMode = getMContext().getWindow()?.attributes?.softInputMode
        // Both the host window and the dialog window are set, so the keyboard neither resizes nor
        // pans either of them.
        getMContext().getWindow()?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        initRootLayout()
        initData()
        return getMView() as View
    }

    override fun getLayoutId(): Int {
        return R.layout.chatroom_fragment_dialog_person_list
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back press, keeping the dialog open when it is not
                // cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    return true //用户点击回退建不会走到onDissmiss中
                }
                return false
            }
        })

        mView.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returns false afterwards, so the touch still reaches other handlers.
                    if (isCancel) dismiss()
                }
                return false
            }
        })
        // The strip is sized to a quarter of the display height, for example 500 px on a 2000 px
        // display. It is then set to GONE, so it takes no space and receives no touches.
        mView.findViewById<View>(R.id.view_temp_comment_list).viewSetLayoutParamsWh(-1, AppUtil.getDisplayH() / 4)
        mView.findViewById<View>(R.id.view_temp_comment_list).setVisibility(View.GONE)
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Repeated rapid taps are ignored, so dismiss is not called twice.
                if (AppUtil.isFastClick()) return
                dismiss()
            }
        })
        val fragment = PaihangbangTabChatRoomFragment.newInstance(
            objectId = objectId, entryType = entryType, isOwner = isOwner, isAdmin = isAdmin, ownerId = ownerId, total = total
        )
        // commitAllowingStateLoss commits even after the state has been saved, accepting that the
        // transaction may be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss()
    }

    //在线用户
    fun setTitleTipText(total: Int) {
        (getMView() as View).findViewById<TextViewApp>(R.id.title_tip_text).text = "在线用户($total)"
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every onStart, together with the AnimToUp animation style.
        setDialogHeight(-1, 80, -1, R.style.AnimToUp, 0, 0, false)
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(
            objectId: Int,
            entryType: Int = 0,
            isOwner: Int = 0,
            isAdmin: Int = 0,
            ownerId: Int = 0,
            chatRoomInfo: DataInfoBean? = null,
            total: Int = 0,
            isCancel: Boolean = true
        ): ChatRoomPersonListDialogFragment {
            // Room info is not put in the Bundle. It is posted as a sticky event, so subscribers
            // that register later still receive it.
            chatRoomInfo?.let {
                val event = UserInfoDialogFragment.ChatRoomInfoEvent()
                event.chatRoomInfo = it
                EventBusUtil.postSticky(event)
            }
            val fra = ChatRoomPersonListDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("isAdmin", isAdmin)
            bundle.putInt("ownerId", ownerId)
            bundle.putInt("total", total)
            bundle.putInt("isOwner", isOwner)
            // Arguments survive fragment recreation, unlike constructor fields, and onCreate reads
            // them from here.
            fra.setArguments(bundle)
            return fra
        }
    }
}
