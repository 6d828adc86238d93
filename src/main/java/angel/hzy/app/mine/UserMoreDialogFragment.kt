/*
 * Shows a small popup menu dialog placed at screen coordinates x and y, with two action rows and a
 * cancel row. newInstance packs x, y, isShield and isCancel into the arguments Bundle, and
 * onCreate copies them into fields before any view work uses them. initView wires the rows: each
 * action row sends its constant (JUBAO or HEIMINGDAN) to mOnDismissListener and then dismisses,
 * while cancel only dismisses. onStart measures the root layout and passes its height, a fixed
 * width and the x/y offsets to setDialogHeight, so the window's top-left corner sits at that
 * point.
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
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

class UserMoreDialogFragment : BaseDialogFragment() {


    companion object {

        /**
         * isCancel defaults to true, so callers that omit it get a dialog that closes on an
         * outside tap or the back key.
         */
        fun newInstance(x: Int, y: Int, isShield: Int, isCancel: Boolean = true): UserMoreDialogFragment {
            val reservedFragment = UserMoreDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("isShield", isShield)
            args.putInt("x", x)
            args.putInt("y", y)
            reservedFragment.arguments = args
            return reservedFragment
        }

        /**
         * Action codes passed to onConfirmClick so the listener can tell which row was tapped.
         */
        const val JUBAO = 1
        const val HEIMINGDAN = 2
    }

    private var isCancel = true
    private var isShield = 0
    private var x = 0
    private var y = 0
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null only when the fragment is built without newInstance, and then the
        // field defaults stay in force.
        arguments?.apply {
            isCancel = getBoolean("isCancel")
            isShield = getInt("isShield")
            x = getInt("x")
            y = getInt("y")
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skips set-up until the view exists, and the second check below keeps the root from being
        // set up a second time once it has been done.
        if (!isInitView()) {  //如果未初始化完成
            return
        }
        if (isUserVisible() && !isInitRoot()) {    //显示给用户且没有网络数据加载过
            initRootLayout()  //设置页面数据
            initData()  //加载数据
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout() //设置页面数据
        initData()  //加载数据
        return mView
    }

    override fun initView(mView: View) {


    LogUtil.show("========initview","height")

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, which keeps a non-cancelable dialog open; other
        // keys and the cancelable case return false and pass through.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {// 不响应返回键
                true
            } else {
                false
            }
        }
        mView.findViewById<TextViewApp>(R.id.jubao_text).setOnClickListener {
            // Drops rapid repeat taps so the listener is not notified twice for one action.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(JUBAO)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.heimingdan_text).apply {
            // isShield 0 selects the first label, and any other value selects the second.
            this.text = if (isShield == 0) "拉黑" else "解除"
        }
        mView.findViewById<TextViewApp>(R.id.heimingdan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(HEIMINGDAN)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Passing 0 for both specs means UNSPECIFIED mode, so the layout reports its natural
        // content height before the window is sized.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        //动态获取popwindow的高度，宽度可以使用固定大小
        val popupHeight =
            mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight  //获取测量后的高度
        // Width is fixed in dp and converted to pixels, while height follows the measured content.
        val popupWidth = StringUtil.dp2px(90.toFloat())
        //设置dialog宽高
        setDialogHeight(
            popupHeight, Gravity.TOP or Gravity.START,
            popupWidth, android.R.style.Animation_Dialog, x, y
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }


    private fun initData() {

    }


    override fun getLayoutId(): Int = R.layout.mine_user_fragment_more_dialog

}
