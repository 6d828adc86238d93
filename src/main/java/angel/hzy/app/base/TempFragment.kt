/*
 * A placeholder fragment that shows a text and, in one mode, a status-bar spacer; tapping the text
 * can start a logout confirmation. newInstance packs text, entryType and isDelayLoad into
 * arguments, and onCreate reads them back. onCreateView either builds the root layout at once or
 * defers it until the fragment is visible, and setUserVisibleHint finishes a deferred build once.
 * Confirming the dialog logs out, clears stored login info, closes the App WebSocket, opens the
 * login screen and finishes the host activity.
 */
package angel.hzy.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.login.LoginLayoutTaskActivity
import angel.hzy.app.login.LoginUtil
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp

class TempFragment : BaseFragment() {

    override fun getEmptyLayout(): View? {
        // mView!! assumes the view is already inflated; root_layout serves as the empty-state
        // container.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {

        /**
         * initView compares entryType only with ENTRY_TYPE_MAIN, so any value other than 1 hides
         * the spacer.
         */
        const val ENTRY_TYPE_NORMAL = 0//一般类型
        const val ENTRY_TYPE_MAIN = 1 // 沉浸式类型

        /**
         * The defaults are entryType 1 (MAIN) and isDelayLoad true. Values go into the arguments
         * Bundle so they survive fragment recreation.
         */
        fun newInstance(
            text:String,
            entryType: Int = 1,
            isDelayLoad:Boolean = true
        ): TempFragment {
            val args = Bundle()
            args.putString("text", text)
            args.putInt("entryType", entryType)
            args.putBoolean("isDelayLoad", isDelayLoad)
            val fragment = TempFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These defaults apply only when there are no arguments. If a key is missing from the Bundle,
     * getBoolean returns false and getInt returns 0.
     */
    private var entryType = 0
    private var text = ""
    private var isDelayLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle = arguments
        if (bundle != null) {
            isDelayLoad = bundle.getBoolean("isDelayLoad")
            entryType = bundle.getInt("entryType")
            // A missing or null text falls back to an empty string.
            text = bundle.getString("text") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //只为第一个使用Viewpager的Fragment初始化布局，其他后面fragment的在切换时才初始化，
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // All three checks together stop initRootLayout from running twice when the visibility
        // hint toggles repeatedly.
        if (isInitView() && isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.temp_fragment_temp
    }

    override fun initView(mView: View) {
        // In MAIN mode, view_temp becomes visible with a top margin equal to the status bar
        // height, which pushes the content below the status bar.
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.findViewById<View>(R.id.view_temp).visibility = View.VISIBLE
            viewSetLayoutParamsMarginLinear(
                mView.findViewById<View>(R.id.view_temp),
                left = 0,
                top = AppUtil.getStatusHeight(mContext),
                right = 0,
                bottom = 0
            )
        } else {
            mView.findViewById<View>(R.id.view_temp).visibility = View.GONE
        }
        mView.findViewById<TextViewApp>(R.id.temp_text).setText(text)

        mView.findViewById<TextViewApp>(R.id.temp_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // isFastClick drops rapid repeated taps.
                if (AppUtil.isFastClick()) return
                // The confirmation dialog is shown only when isNoLoginToLogin(mContext) returns
                // true.
                if (isNoLoginToLogin(mContext)) {
                    val tuichuTishiDialog = AppTipDialogFragment.newInstance("确定退出当前账号吗？")

                    tuichuTishiDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        /**
                         * 对话框消失时的回调方法
                         */
                        override fun onDismissClick() {

                        }

                        /**
                         * 当点击了确定按钮时的回调方法
                         */
                        override fun onConfirmClick() {
                            // The steps run in order: request logout, clear local login info,
                            // close the socket, open the login screen, then finish the host
                            // activity.
                            mContext.requestTuichuDenglu()
                            LoginUtil.clearLoginInfo(mContext)
                            // The type check guards the cast, so the socket is closed only when
                            // the Application is this App class.
                            if (mContext.getApplication() is App) {
                                (mContext.getApplication() as App).getWebSocketUtil()?.closeConnect()
                            }
                            LoginLayoutTaskActivity.newInstance(mContext, 1, 2);
                            mContext.finish()
                        }
                    }
                    // The dialog's class name is used as its fragment tag.
                    tuichuTishiDialog.show(mContext.getSupportFragmentManager(), tuichuTishiDialog.javaClass.getName())
                }
            }
        })
    }

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {
    }
}
