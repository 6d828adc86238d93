/*
 * Shows a dialog that collects one piece of text from the user and hands it back through
 * mOnDismissListener.onConfirmClick. newInstance packs every option into arguments, onCreate reads
 * them into fields, and initView picks the input filters and wires the cancel, confirm and IME
 * Done paths. Confirming, by button or Done, runs the same checks in order: required text,
 * MinganciUtil, then the consecutive-number rule. Only after all three pass does it hide the
 * keyboard, deliver the text and dismiss. After onResume, a timer calls requestLayout on the root
 * every 100 ms until onPause or onDestroy cancels it. The isPause flag makes showKeyBoard ignore
 * the first keyboard change after a pause.
 */
package angel.hzy.app.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.common_fragment_input_content.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputContentDialogFragment : BaseDialogFragment() {


    /**
     * Nothing in this class sets it to true, so on its own only an empty edit box makes
     * showKeyBoard dismiss when the keyboard hides.
     */
    private var isDismissByHideKeyboard: Boolean = false//是否在弹出键盘后 ，收键盘该dialog隐藏


    private var keyBoardUtil: KeyBoardUtil? = null
    private var timerUtilTime: TimerUtil? = null
    /**
     * The first timer tick comes 100 ms after start, then another every 100 ms, so the root is
     * re-laid out about ten times a second while resumed.
     */
    private val requestTimeDelayDuration: Long = 100//定时器延迟触发时间 毫秒

    private val requestTimePeriodDuration: Long = 100//定时器间隔时间 毫秒

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_input_content
    }

    /**
     * Set in onPause and cleared by the next showKeyBoard call, so exactly one keyboard-visibility
     * callback after a pause is ignored instead of possibly dismissing the dialog.
     */
    private var isPause: Boolean = false//触发过onPause

    private var contentHint: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle getters fall back to false, 0 or 0.0 for absent keys, so with arguments present
        // the field defaults (such as maxLength 60) are replaced; newInstance always writes every
        // key.
        arguments?.let { arguments ->
            isCancel = arguments.getBoolean("isCancel")
            isInputNumber = arguments.getBoolean("isInputNumber")
            isInputFloat = arguments.getBoolean("isInputFloat")
            isMustContent = arguments.getBoolean("isMustContent")
            isPwd = arguments.getBoolean("isPwd")
            isAllowEnter = arguments.getBoolean("isAllowEnter")
            isAllowLianxuNum = arguments.getBoolean("isAllowLianxuNum")
            eventType = arguments.getString("eventType") ?: ""
            titleStr = arguments.getString("titleStr") ?: ""
            contentComment = arguments.getString("content") ?: ""
            contentHint = arguments.getString("contentHint") ?: ""
            maxLength = arguments.getInt("maxLength")

            isMax = arguments.getDouble("isMax")
            isMin = arguments.getDouble("isMin")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView){
            return
        }
        // Builds the root and data lazily for a fragment that became visible after its view
        // existed but before its root was initialised.
        if (isUserVisible && !isInitRoot){
            //对于没初始化的 进行数据初始化
            initRootLayout()
            initData()
        }
    }

    override fun showKeyBoard(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        if (isPause) {
            isPause = false
            return
        }
        // Dismisses only when the keyboard is hidden and either the flag is set or the box is
        // empty, so typed text keeps the dialog open after the keyboard closes.
        if (isDismissByHideKeyboard || mView.comment_edit.text.isNullOrEmpty()) {
            if (!isShow) {
                this.dismiss()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MsgEditText.BackPressedEvent) {
        // Ignores the back-press event until the root layout exists, so an early event cannot
        // dismiss a dialog with no views.
        if (!isInitRoot) return
        dismiss()
    }

    override fun onDestroy() {
        // Stops the relayout timer and detaches the keyboard listener before the base teardown, so
        // neither touches mView afterwards.
        cancelTimeUtil()
        keyBoardUtil?.removeListener()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    /**
     * Carrier for the caller's eventType plus the current text, posted on EventBus by
     * MyTextWatcher.
     */
    class InputContentEvent {
        var eventType: String = ""
        var content: String = ""
    }

    override fun onStart() {
        super.onStart()
        //设置dialog的高度为屏幕高度的三分之一
        setDialogHeight(AppUtil.getDisplayH() / 3) //单位是像素
    }

    override fun initView(mView: View) {
        initTimeUtil()
        //键盘状态监听
        addOnSoftKeyBoardVisibleListener(mView.root_layout)
        //设置触摸外面是否取消

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so back is blocked only when the dialog is not
        // cancellable; with isCancel true the key passes through.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }//能截取


        // Returning false leaves the touch unconsumed, so the area still receives it after a
        // cancellable dismiss.
        mView.view_temp_comment.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN && isCancel) {
                this@InputContentDialogFragment.dismiss()
            }
            false
        }

        // Falls back to the hint when no title was supplied.
        mView.title_text.text = if (titleStr.isEmpty()) contentHint else titleStr
        mView.comment_edit.hint = contentHint
        if (isInputNumber) {
            if (isInputFloat) {
                // Digit count is capped at 11 even when maxLength is larger, so the default
                // maxLength of 500 gives 11; isMin and isMax go through unchanged.
                AppUtil.setFloatPriceEdit(mContext, mView.comment_edit, isMin, isMax, 3, minOf(maxLength, 11))
            } else {
                AppUtil.setFloatPriceEdit(mContext, mView.comment_edit, isMin, isMax, 3, minOf(maxLength, 11), true)
            }
        } else if (isPwd) {
            // Password mode ignores maxLength and always caps input at 50 characters.
            mView.comment_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(50))
        } else {
            if (isAllowEnter) {
                //全字符限制输入
                AppUtil.setInputFilterEmoji(mView.comment_edit, maxLength)
            } else {
                //全字符限制输入
                AppUtil.setInputFilterEnterEmoji(mView.comment_edit, maxLength)
            }
        }

        if (contentComment.isNotEmpty()) {
            mView.comment_edit.setText(contentComment)
            // Puts the cursor after the prefilled text so typing continues at the end.
            mView.comment_edit.setSelection(contentComment.length)
        }

        mView.comment_edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (!isAllowLianxuNum) {
                    LogUtil.show("afterTextChanged正则匹配  comment_edit.text：${mView.comment_edit.text}")

                    if (s != null && !mView.comment_edit.text.isNullOrEmpty()) {
                        //清除旧的高亮后重新标记连续数字
                        val spans = mView.comment_edit.text!!.getSpans<ForegroundColorSpan>(0, mView.comment_edit.text!!.length, ForegroundColorSpan::class.java)
                        if (!spans.isNullOrEmpty()) {
                            for (span in spans) {
                                mView.comment_edit.text!!.removeSpan(span)
                            }
                        }
                        // The Boolean result is ignored here; this call only refreshes the
                        // highlight while typing, and the confirm paths act on the result.
                        AppUtil.setMatchContentLimitNum(mContext,mView.comment_edit.text, s, R.color.orange_f6b00)

                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


        mView.cancel_text.setOnClickListener {
            // isFastClick drops rapid repeat taps so one burst cannot run the handler twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            this@InputContentDialogFragment.dismiss()
        }

        // Without newlines the field becomes plain single-line text with a Done action, and Done
        // then runs the same checks as the confirm button.
        if (!isAllowEnter) {
            mView.comment_edit.inputType = EditorInfo.TYPE_CLASS_TEXT
            mView.comment_edit.imeOptions = EditorInfo.IME_ACTION_DONE
            mView.comment_edit.setOnEditorActionListener { view, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val content = mView.comment_edit.text.toString()
                    if (isMustContent && TextUtils.isEmpty(content)) {
                        (mContext as Activity).showToast(contentHint)
                        return@setOnEditorActionListener true
                    }
                    if (MinganciUtil.isContainMinganci(mContext, content)) {
                        (mContext as Activity).showToast("含违禁内容请重新输入")
                        return@setOnEditorActionListener true
                    }
                    if (!isAllowLianxuNum) {
                        // A true result means a run of consecutive digits was found and
                        // highlighted, so confirmation is refused until the user edits it.
                        if (AppUtil.setMatchContentLimitNum(mContext, mView.comment_edit.text, mView.comment_edit.editableText, R.color.orange_f6b00)) {
                            (mContext as Activity).showToast("不允许连续出现4位及以上数字，请修改")
                            return@setOnEditorActionListener true
                        }
                    }
                    // The keyboard is hidden before the callback and dismiss; onConfirmClick
                    // receives the text exactly as typed, with no trimming.
                    AppUtil.hideInput(mContext as Activity)
                    mOnDismissListener?.onConfirmClick(content)

                    this@InputContentDialogFragment.dismiss()
                }
                // A failed check returns true so the keyboard stays open; otherwise this returns false, including after a successful confirm and dismiss.
                false
            }
        }



        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val content = mView.comment_edit.text.toString()
            if (isMustContent && TextUtils.isEmpty(content)) {
                (mContext as Activity).showToast(contentHint)
                return@setOnClickListener
            }
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                (mContext as Activity).showToast("含违禁内容请重新输入")
                return@setOnClickListener
            }
            if (!isAllowLianxuNum) {
                if (AppUtil.setMatchContentLimitNum(mContext, mView.comment_edit.text, mView.comment_edit.editableText, R.color.orange_f6b00)) {
                    (mContext as Activity).showToast("不允许连续出现4位及以上数字，请修改")
                    return@setOnClickListener
                }
            }
            AppUtil.hideInput(mContext as Activity)
            mOnDismissListener?.onConfirmClick(content)
            this@InputContentDialogFragment.dismiss()
        }
    }


    private fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // Skips the timer and flag work when the root was never built, matching the guard in
        // onResume.
        if (!isInitRoot) return
        cancelTimeUtil()
        LogUtil.show("onPause====", "location")
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        LogUtil.show("onResume====", "location")
        // The 100 ms delay lets the dialog window settle before the soft keyboard is requested for
        // comment_edit; the relayout timer starts in the same runnable.
        mView.comment_layout_real.postDelayed(Runnable {
            EditTextUtil.showSoft(
                    mContext as Context,
                    mView.comment_edit
            )
            startTimeUtil()
        }, 100)
    }

    //初始化定时器对象
    private fun initTimeUtil() {
        timerUtilTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Guards against ticks that arrive before the root layout exists.
                if (!isInitRoot) return
                //定时刷新根布局
                LogUtil.show("mView.root_layout.requestLayout", "keyboardHeight")
                mView.root_layout.requestLayout()
            }
        })
    }

    private fun startTimeUtil() {
        // Cancels first so each start begins from a stopped timer instead of running alongside an
        // earlier one.
        cancelTimeUtil()
        if (timerUtilTime != null) {
            timerUtilTime!!.startTimer(mContext as Activity, requestTimeDelayDuration, requestTimePeriodDuration)
        }
    }

    private fun cancelTimeUtil() {
        if (timerUtilTime != null) {
            timerUtilTime!!.cancelTime()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override  fun retry() {
        super.retry()
    }


    private var isCancel = true//是否可以空闲处取消
    private var isMustContent = false//是否必须填写

    private var isInputNumber = false//输入数字

    private var isPwd = false//输入密码

    private var isInputFloat = false//是否输入浮点

    private var maxLength = 60//最大字数

    private var contentComment = ""//评论内容

    private var eventType = ""//事件类型

    private var titleStr = ""//标题内容

    /**
     * Both -1.0 by default and passed as they are to setFloatPriceEdit only in number mode.
     */
    private var isMin = -1.0
    private var isMax = -1.0

    private var isAllowEnter = true //输入enter换行

    /**
     * When false, both the live highlighting and the confirm-time rejection of digit runs are
     * active.
     */
    private var isAllowLianxuNum = true //是否允许连续数字 超过4个则不能输入

    companion object {

        /**
         * Defaults here differ from the field defaults, for example maxLength 500 here against 60
         * on the field; the values written to the bundle are what onCreate uses.
         */
        fun newInstance(
                eventType: String,
                contentHint: String,
                content: String,
                maxLength: Int = 500,
                isInputNumber: Boolean = false,
                isInputFloat: Boolean = false,
                isPwd: Boolean = false,
                isCancel: Boolean = true,
                isMin: Double = -1.0,
                isMax: Double = -1.0,
                titleStr: String = "",
                isMustContent: Boolean = false,
                isAllowEnter: Boolean = true,
                isAllowLianxuNum: Boolean = true
        ): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            val bundle = Bundle()
            bundle.putString("eventType", eventType)
            bundle.putString("contentHint", contentHint)
            bundle.putString("titleStr", titleStr)
            bundle.putString("content", content)
            bundle.putInt("maxLength", maxLength)
            bundle.putDouble("isMin", isMin)
            bundle.putDouble("isMax", isMax)
            bundle.putBoolean("isPwd", isPwd)
            bundle.putBoolean("isAllowEnter", isAllowEnter)
            bundle.putBoolean("isAllowLianxuNum", isAllowLianxuNum)
            bundle.putBoolean("isInputNumber", isInputNumber)
            bundle.putBoolean("isInputFloat", isInputFloat)
            bundle.putBoolean("isMustContent", isMustContent)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }




    //监听软键盘的 实时变化工具类
    private fun addOnSoftKeyBoardVisibleListener(view: View) {
        // Created once and reused, so repeated calls register with the same KeyBoardUtil that
        // onDestroy later detaches.
        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(mContext, view,this)
    }

    /**
     * On each text change, posts an InputContentEvent with the fragment's eventType and current
     * text.
     */
    private class MyTextWatcher(fragment: InputContentDialogFragment) : TextWatcher {
        /**
         * A WeakReference means the watcher does not keep the fragment reachable; once it is
         * collected, afterTextChanged posts nothing.
         */
        private val weakReference: WeakReference<InputContentDialogFragment> = WeakReference(fragment)


        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val fragment = weakReference.get()
            if (fragment != null) {
                val inputContentEvent = InputContentEvent()
                inputContentEvent.eventType = fragment.eventType
                inputContentEvent.content = fragment.mView.comment_edit.text.toString()
                EventBusUtil.post(inputContentEvent)
            }
        }
    }


}
