/*
 * A popup action menu for another user: report, private chat, follow or unfollow, block or
 * unblock, and cancel. newInstance packs the position, follow and block flags, user id and
 * cancelability into arguments, and onCreate copies them into fields before initView reads them.
 * Each action button sends a numeric code to mOnDismissListener.onConfirmClick and then dismisses.
 * onStart measures the root layout and passes its height and the x, y offsets to setDialogHeight
 * to place the window.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import angel.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 左上角选择列表
 */
class DongtaiMoreDialogFragment : BaseDialogFragment() {
    /**
     * 0 shows "关注" on the follow button; any other value shows "取关". isShield works the same way
     * for "拉黑" and "解除".
     */
    private var isCare: Int = 0
    private var isShield: Int = 0
    private var userId: Int = 0
    /**
     * Position offsets for the window, passed to setDialogHeight in onStart.
     */
    private var x: Int = 0
    private var y: Int = 0
    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }
    companion object {
        /**
         * Codes the buttons pass to onConfirmClick. initView uses literal numbers, so these
         * constants and those literals must stay in step.
         */
        const val JUBAO: Int = 1
        const val SILIAO: Int = 2
        const val GUANZHU: Int = 3
        const val HEIMINGDAN: Int = 4
        fun newInstance(x:Int, y:Int, isCare: Int, isShield: Int,  userId: Int, isCancel: Boolean = true): DongtaiMoreDialogFragment {
            val dialog = DongtaiMoreDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("userId", userId)
            bundle.putInt("isCare", isCare)
            bundle.putInt("isShield", isShield)
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults: 0, and true for isCancel.
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
            isCare = arguments!!.getInt("isCare")
            isShield = arguments!!.getInt("isShield")
            x = arguments!!.getInt("x")
            userId = arguments!!.getInt("userId")
            y = arguments!!.getInt("y")
        }
    }

    /**
     * Builds the layout only once the view exists, the fragment is visible, and the root layout is
     * not yet initialised.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
        else if (!isUserVisible || isInitRoot()) {
        } else {
            initRootLayout()
            initData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_more_dongtai_list_dialog
    }

    private var isCancel = true

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returns true, consuming the event, only for the back key when isCancel is false, so back
        // cannot close the dialog then. Other keys pass through.
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        val isSelf = userId == getUserId(mContext).toInt()

        mView.findViewById<TextViewApp>(R.id.heimingdan_text).text = if (isShield == 0) {
            "拉黑"
        } else {
            "解除"
        }
        mView.findViewById<TextViewApp>(R.id.heimingdan_text).setOnClickListener {
            // isFastClick drops rapid repeat taps, so the listener is not notified twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Only the code 4 is sent, not whether the user is currently blocked.
            mOnDismissListener?.onConfirmClick(4)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.guanzhu_text).text = if (isCare == 0) {
            "关注"
        } else {
            "取关"
        }
        mView.findViewById<TextViewApp>(R.id.guanzhu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(3)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.jubao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(1)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.siliao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(2)
            dismiss()
        }

        // Closes the dialog without notifying the listener.
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED with size 0, so measuredHeight becomes the layout's
        // natural content height.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        // With TOP or START gravity, the x and y offsets are counted from the window's top-left
        // corner.
        setDialogHeight( mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, Gravity.TOP or Gravity.START, StringUtil.dp2px(90f), android.R.style.Animation_Dialog, x, y)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun initData() {
    }

    override fun retry() {
        super.retry()
    }
}
