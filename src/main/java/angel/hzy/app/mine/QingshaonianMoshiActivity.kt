/*
 * Lets the user switch a youth mode on or off behind a four-digit password kept in stored values.
 * initView mirrors two VerificationCodeView inputs into inputContent and inputContentQueren, then
 * labels the main button from whether the stored on-flag is empty. Tapping confirm_text opens the
 * password panel. confirm_text_mima then either runs a set-then-confirm sequence or checks the
 * entry against the stored password. Both click handlers read the button text containing "开启" as
 * the current mode, so its label must stay in step with what setQsnMoshiKaiqi stores.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getQsnMoshiKaiqi
import hzy.app.networklibrary.util.getQsnMoshiPwd
import hzy.app.networklibrary.util.getYaoqingmaMine
import hzy.app.networklibrary.util.setQsnMoshiKaiqi
import hzy.app.networklibrary.util.setQsnMoshiPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.codeview.VerificationCodeView

/**
 * 青少年模式界面
 */
class QingshaonianMoshiActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras, so everything it shows comes from stored values read
         * in initView.
         */
        fun newInstance(mContext: Context) {

            val intent = Intent(mContext, QingshaonianMoshiActivity::class.java)

            mContext.startActivity(intent)

        }
    }



    override fun getEmptyLayout(): View {
        // Hands the base class the root layout; that id must exist in the layout returned by
        // getLayoutId.
        return findViewById<LinearLayout>(R.id.root_layout)// 继承AppBaseActivity 返回一个空视图即可

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    /**
     * 当界面失去焦点时回调的方法
     */
    override fun onPause() {
        super.onPause()

    }

    /**
     * Latest full content of code_view, re-read on each complete or delete callback. It is shared
     * by the set, confirm and disable steps and reset to "" after a successful change.
     */
    private var inputContent = ""
    /**
     * Latest full content of code_view_queren, read only by the confirm step while enabling.
     */
    private var inputContentQueren = ""
    /**
     * Exact password length both flows require; with 4, an entry of "123" shows the toast and
     * leaves the user on the same step.
     */
    private val inputLength = 4

    override fun initView() {

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("青少年模式")




        // Both callbacks copy the whole current content rather than appending. Deleting one digit
        // from "1234" therefore leaves "123", which the length check later rejects.
        findViewById<VerificationCodeView>(R.id.code_view).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========${findViewById<VerificationCodeView>(R.id.code_view).inputContent}")
                //获取数据
                inputContent = findViewById<VerificationCodeView>(R.id.code_view).inputContent
            }

            override fun deleteContent() {
                LogUtil.show("delete========${findViewById<VerificationCodeView>(R.id.code_view).inputContent}")
                //获取数据
                inputContent = findViewById<VerificationCodeView>(R.id.code_view).inputContent
            }
        })

        // Same mirroring for the confirm view, so a mismatch is detected from its full content,
        // not from keystrokes.
        findViewById<VerificationCodeView>(R.id.code_view_queren).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========${findViewById<VerificationCodeView>(R.id.code_view_queren).inputContent}")
                //获取数据
                inputContentQueren = findViewById<VerificationCodeView>(R.id.code_view_queren).inputContent
            }

            override fun deleteContent() {
                LogUtil.show("delete========${findViewById<VerificationCodeView>(R.id.code_view_queren).inputContent}")
                //获取数据
                inputContentQueren = findViewById<VerificationCodeView>(R.id.code_view_queren).inputContent
            }
        })



        // An empty stored flag offers enabling and any other value offers disabling. After this,
        // the label text is the only mode state the click handlers consult.
        findViewById<TextViewApp>(R.id.confirm_text).text = if (getQsnMoshiKaiqi(mContext).isEmpty()) "开启青少年模式" else "关闭青少年模式"
        findViewById<TextViewApp>(R.id.id_text).text = "UID：${getYaoqingmaMine(mContext)}"



        // The password panel stays hidden until the main button is tapped, so only the label and
        // tips show at first.
        findViewById<LinearLayout>(R.id.mima_set_layout).visibility = View.GONE

        //开启青少年模式
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Drops rapid repeated taps so the panel setup and keyboard call run once per tap.
                if (AppUtil.isFastClick()) {
                    return
                }
                //如果当前未设置密码，则需要先设置一个密码



                if (findViewById<TextViewApp>(R.id.confirm_text).text.toString().contains("开启")){
                    // Enabling branch: shows only the first code view and hides the confirm view,
                    // so a new password is typed before it is confirmed.
                    findViewById<LinearLayout>(R.id.mima_set_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.shezhi_mima_tip_text).text = "请设置密码"
                    findViewById<VerificationCodeView>(R.id.code_view).visibility = View.VISIBLE
                    findViewById<VerificationCodeView>(R.id.code_view_queren).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.id_text).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.wangji_mima_text).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.confirm_text_mima).visibility = View.VISIBLE//点击后，组件切换成设置密码界面
                    findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.content_tip_img).visibility = View.GONE


                    //弹出输入法
                    EditTextUtil.showSoft(mContext, findViewById<VerificationCodeView>(R.id.code_view).editText)


                }else{
                    // Disabling branch: shows the same single view as enabling, differing only in
                    // prompt text. confirm_text_mima later compares these digits with the stored
                    // password instead of asking for confirmation.
                    findViewById<LinearLayout>(R.id.mima_set_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.shezhi_mima_tip_text).text = "请输入密码"
                    findViewById<VerificationCodeView>(R.id.code_view).visibility = View.VISIBLE
                    findViewById<VerificationCodeView>(R.id.code_view_queren).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.id_text).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.wangji_mima_text).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.confirm_text_mima).visibility = View.VISIBLE//点击后，组件切换成输入密码界面
                    findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.content_tip_img).visibility = View.GONE

                    //弹出输入法
                    EditTextUtil.showSoft(mContext, findViewById<VerificationCodeView>(R.id.code_view).editText)
                }
            }
        })



//        忘记密码
        findViewById<TextViewApp>(R.id.wangji_mima_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

        }


//        设置密码
        findViewById<TextViewApp>(R.id.confirm_text_mima).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Reads the label, not stored values, to pick the flow. During enabling it still
                // contains "开启" because the label only changes after success.
                if (findViewById<TextViewApp>(R.id.confirm_text).text.toString().contains("开启")){

                    // code_view visibility marks the step. Visible means the first entry is
                    // pending; gone means the user has moved on to the confirm view.
                    if (findViewById<VerificationCodeView>(R.id.code_view).visibility == View.VISIBLE) {

                        if (inputContent.length != inputLength) {
                            showToast(mContext, "请输入${inputLength}位数密码")
                            return
                        }

                        // Hides the keyboard before swapping views, then reopens it on the confirm
                        // view's edit text.
                        AppUtil.hideInput(mContext)



                        findViewById<TextViewApp>(R.id.shezhi_mima_tip_text).text = "请确认密码"
                        findViewById<VerificationCodeView>(R.id.code_view).visibility = View.GONE
                        findViewById<VerificationCodeView>(R.id.code_view_queren).visibility = View.VISIBLE
                        //弹出输入法
                        EditTextUtil.showSoft(mContext, findViewById<VerificationCodeView>(R.id.code_view_queren).editText)
                    }else{
                        // The confirm step needs a full-length entry that equals the first one.
                        // For example, 1234 then 1243 shows the mismatch toast and keeps the
                        // confirm view, with 1234 still held in inputContent.
                        if(inputContentQueren.length != inputLength){
                            showToast(mContext, "请输入${inputLength}位数密码")
                            return
                        }

                        if(inputContent != inputContentQueren){
                            showToast(mContext, "两次密码不一致")
                            return
                        }


                        AppUtil.hideInput(mContext)

                        // The same digits go into both the password store and the on-flag. Since
                        // initView only tests the flag for emptiness, any non-empty value reads as
                        // on at next launch.
                        setQsnMoshiPwd(mContext,inputContent)//保存当前青少年模式的密码
                        setQsnMoshiKaiqi(mContext,inputContent)//青少年模式开启

                        showToast(mContext, "已开启青少年模式")


                        // Clears the cached strings and both views, so the next flow starts blank
                        // and leftover digits cannot pass a length check.
                        inputContent = ""
                        inputContentQueren = ""

                        findViewById<VerificationCodeView>(R.id.code_view).clearInputContent()
                        findViewById<VerificationCodeView>(R.id.code_view_queren).clearInputContent()




                        //文本修改成已开启
                        findViewById<TextViewApp>(R.id.confirm_text).text = "关闭青少年模式"

                        // Returns to the main view; with the label flipped, the next tap on
                        // confirm_text takes the disabling branch.
                        findViewById<LinearLayout>(R.id.mima_set_layout).visibility = View.GONE
                        findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.content_tip_img).visibility = View.VISIBLE



                    }



                }else{//关闭青少年模式
                    // Disabling needs a single correct entry in code_view, which the disabling
                    // branch of confirm_text makes visible.
                    if (findViewById<VerificationCodeView>(R.id.code_view).visibility == View.VISIBLE) {

                        if (inputContent.length != inputLength) {
                            showToast(mContext, "请输入${inputLength}位数密码")
                            return
                        }


                        // Compared with the stored password. A wrong entry keeps the panel open
                        // with its digits still cached, so the user can correct them.
                        if (inputContent != getQsnMoshiPwd(mContext)) {
                            showToast(mContext, "密码错误")
                            return
                        }


                        // Empties both stores, so initView at next launch shows the enable label.
                        setQsnMoshiPwd(mContext,"")//清空当前青少年模式的密码
                        setQsnMoshiKaiqi(mContext,"")//青少年模式关闭


                        AppUtil.hideInput(mContext)

                        showToast(mContext, "已关闭青少年模式")

                        inputContent = ""
                        inputContentQueren = ""

                        findViewById<VerificationCodeView>(R.id.code_view).clearInputContent()
                        findViewById<VerificationCodeView>(R.id.code_view_queren).clearInputContent()


                        // Flips the label back so the next tap on confirm_text starts the enabling
                        // flow.
                        findViewById<TextViewApp>(R.id.confirm_text).text = "开启青少年模式"
                        findViewById<LinearLayout>(R.id.mima_set_layout).visibility = View.GONE
                        findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.content_tip_img).visibility = View.VISIBLE


                    }
                }

            }
        })

    }

    override fun onResume() {
        super.onResume()



    }


    override fun getLayoutId(): Int {
        // Supplies the layout containing every id this screen looks up with findViewById.
        return R.layout.mine_activity_qingshaonian_moshi
    }

}
