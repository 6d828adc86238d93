/*
 * Shows a centered tip dialog with two image buttons and configurable dismissal. newInstance packs
 * entryType and isCancel into the arguments Bundle, and onCreate copies them back into fields.
 * initView then applies isCancel to outside touches and to the back key, and wires the buttons:
 * cancel only dismisses, while confirm notifies mOnDismissListener first. onStart sizes the dialog
 * window to the root layout's measured height.
 */
package angel.hzy.app.custom

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import angel.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

class HongbaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(
            entryType: Int = 0,
            isCancel: Boolean = true
        ): HongbaoTipDialogFragment {
            // Values travel through the arguments Bundle rather than constructor parameters, so
            // the system can restore them when it recreates the fragment.
            val fragment = HongbaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isFirstVisible: Boolean = true
    private var isCancel: Boolean = true
    private var entryType = 0
    override fun getEmptyLayout() = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.custom_chat_fragment_dialog_tip_hongbao_jinbi


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments is null only when the fragment was built without newInstance; the field
        // defaults then stay (cancelable, entryType 0).
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            entryType = it.getInt("entryType")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {//做预加载时使用，进入这里时，View可能还未创建，因此onCreateView也必须初始化数据
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {//对用户可见时触发
            if (isFirstVisible) {//第一次可见时
                isFirstVisible = false

            } else {//不是第一次可见,用户重新回到当前页面时

            }
        } else {//对用户不可见时触发

        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()//必须
        initData()

        return mView

    }

    override fun initView(mView: View) {
        // With isCancel false, taps outside the dialog do not close it.
        dialog?.setCanceledOnTouchOutside(isCancel)

        //设置禁用返回键
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //是否可以消除dialog
                return@OnKeyListener !isCancel
            }
            // Any key other than back returns false and gets the dialog's normal handling; for
            // back, isCancel false returns true, which consumes the press and keeps the dialog
            // open.
            false
        })


        mView.findViewById<ImageView>(R.id.cancel_text).setOnClickListener {
            //避免多次连续点击，防止启动两次
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }

        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener {
            //避免多次连续点击，防止启动两次
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener runs before dismiss(); when no listener is set, confirm only closes the
            // dialog, like cancel.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0,0) passes two MeasureSpecs of 0, which encode UNSPECIFIED mode, so
        // measuredHeight is the content's natural height with no parent limit.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        // onStart runs after onCreateView, so mView exists here; -1 is the value of
        // ViewGroup.LayoutParams.MATCH_PARENT.
        setDialogHeight(
            mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER, //居中
            -1, //宽
            android.R.style.Animation_Dialog //动画
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun onPause() {
        super.onPause()
    }


    private fun initData() {


    }

}
