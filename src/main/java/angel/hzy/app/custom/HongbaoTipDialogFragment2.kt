/*
 * Shows a centered red-packet status dialog with a points amount, an optional person name and one
 * of three status layouts. newInstance stores jifenNum, entryType, isCancel and name in the
 * arguments Bundle, and onCreate copies them into fields. initView fills the points text, picks
 * the layout by entryType and wires the buttons. isCancel governs both outside-touch and back-key
 * dismissal, and confirm notifies mOnDismissListener before closing. onStart then fits the window
 * height to the measured root layout.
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
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class HongbaoTipDialogFragment2 : BaseDialogFragment() {

    companion object {

        /**
         * These values select a branch of the when in initView; any value other than 0 or 1 falls
         * through to the waiting layout used for ENTRY_TYPE_WEILINGQU_RIGHT.
         */
        const val ENTRY_TYPE_YILINGQU_LEFT =0//已领取 - 左侧
        const val ENTRY_TYPE_YILINGQU_RIGHT =1//已领取 - 右侧
        const val ENTRY_TYPE_WEILINGQU_RIGHT =2//未领取 - 右侧
        /**
         * jifenNum and entryType have no defaults and must be given. Only isCancel (true) and name
         * ("") have defaults.
         */
        fun newInstance(
            jifenNum: Int,//积分数
            entryType: Int,//进入类型
            isCancel: Boolean = true,
            name: String = ""//发红包的人 (已领取 - 左侧) / 领取的人 (已领取 - 右侧)
        ): HongbaoTipDialogFragment2 {
            val fragment = HongbaoTipDialogFragment2()
            val bundle = Bundle()
            bundle.putInt("jifenNum", jifenNum)
            bundle.putInt("entryType", entryType)
            // An empty name is still stored, so a fragment built here always carries a non-null
            // name string.
            bundle.putString("name", name)

            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isFirstVisible: Boolean = true
    private var jifenNum: Int = 0
    private var isCancel: Boolean = true
    private var entryType: Int = 0
    private var name: String = ""
    override fun getEmptyLayout() = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.custom_chat_fragment_dialog_tip_hongbao_jinbi2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments are missing, the field defaults stay: cancelable, 0 points, entry type 0
        // and an empty name.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            jifenNum = it.getInt("jifenNum")
            entryType = it.getInt("entryType")
            // getString returns null for an absent key, and the elvis keeps name non-null for the
            // string templates in initView.
            name = it.getString("name") ?: ""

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
            // Keys other than back fall through to normal handling; for back, returning true when
            // isCancel is false consumes the press so the dialog stays.
            false
        })


        // The points are shown as a plain decimal with no unit or grouping; for example, jifenNum
        // 50 becomes "50".
        mView.findViewById<TextViewApp>(R.id.jifen_tip_text).text=jifenNum.toString()
        // Each branch sets the visibility of hongbao_tip_text, header_icon_img and name_text
        // explicitly, so the result does not depend on the layout's defaults. Example: entryType 1
        // with name "A" gives top "已被领取", bottom "已被 A 领取", a visible avatar and name_text "A".
        when (entryType) {
            ENTRY_TYPE_YILINGQU_LEFT -> {
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_top).text="已领取"
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_bot).text="已存入钱包余额"
                mView.findViewById<TextViewApp>(R.id.hongbao_tip_text).apply {
                    visibility = View.VISIBLE
                    // With the default empty name, this reads "来自  的金币红包" with two spaces in the
                    // middle.
                    text="来自 $name 的金币红包"
                }
                mView.findViewById<CircleImageView>(R.id.header_icon_img).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.name_text).visibility = View.GONE
            }

            ENTRY_TYPE_YILINGQU_RIGHT -> {
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_top).text="已被领取"
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_bot).text="已被 $name 领取"

                mView.findViewById<TextViewApp>(R.id.hongbao_tip_text).visibility = View.GONE
                val view = mView.findViewById<CircleImageView>(R.id.header_icon_img)
                view.visibility = View.VISIBLE
                // Loads the avatar through the setImageURLRound extension, passing 6dp converted
                // to pixels and R.drawable.morentouxiang_update among its arguments.
                view.setImageURLRound("https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg", AppUtil.dp2px(6F), true, 0, 0, R.drawable.morentouxiang_update)
                mView.findViewById<TextViewApp>(R.id.name_text).apply {
                    visibility = View.VISIBLE
                    text=name
                }
            }

            else -> {
                // Reached for ENTRY_TYPE_WEILINGQU_RIGHT and for any unknown type; both status
                // lines read "等待领取", and all three optional views are hidden, so neither name nor
                // avatar appears.
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_top).text="等待领取"
                mView.findViewById<TextViewApp>(R.id.zhuangtai_tip_text_bot).text="等待领取"

                mView.findViewById<TextViewApp>(R.id.hongbao_tip_text).visibility = View.GONE
                mView.findViewById<CircleImageView>(R.id.header_icon_img).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.name_text).visibility = View.GONE
            }


        }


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
            // The listener runs before dismiss(); with no listener set, confirm only closes the
            // dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0,0) uses MeasureSpecs of 0, meaning UNSPECIFIED, so measuredHeight is the
        // natural height of whatever views are visible at this point; for example, the left layout
        // shows hongbao_tip_text while the waiting layout hides it.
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
