/*
 * Binds or changes the account's phone number using a phone number and an SMS code. The confirm
 * button checks only the visible fields and the host activity's agreement state, then requestData
 * picks the bind call when entryType is 5 and the update call for any other value. A successful
 * response with data goes through initViewData, which replaces the stored login info and passes it
 * to LoginUtil. The code button calls requestGetCode, and its success runs next(), which starts a
 * one-second Timer. Each timer tick posts to mHandler, so initTime updates the countdown labels on
 * the handler's thread; onDestroy cancels both the timer and any pending messages.
 */
package angel.hzy.app.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import angel.hzy.app.R
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import java.util.Timer
import java.util.TimerTask

class LoginFragmentByBindPhone : BaseFragment() {

    /**
     * Assigned a new task on every next() call, because each countdown runs on a freshly created
     * Timer.
     */
    private lateinit var timerTask: TimerTask

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }
    /**
     * While true, requestData and requestGetCode call the server; when false they skip the
     * network, storing the phone locally or starting the countdown directly.
     */
    private var isUserApi = true
    /**
     * Read from the arguments in onCreate. The value 5 selects bindPhone, the value 6 only changes
     * the confirm label, and any other value, including the default 0, uses updateBindPhone. For
     * example, entryType 6 gives the second label and sends requestBindPhoneUpdate.
     */
    private var entryType:Int = 0

    companion object{

        /**
         * entryType goes into the arguments Bundle rather than a field, so Android restores it
         * when it recreates the fragment.
         */
        fun newInstance(entryType:Int): LoginFragmentByBindPhone {
            val fragment = LoginFragmentByBindPhone()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_bind_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, entryType stays 0, which later routes the confirm action to the
        // update request.
        if(arguments != null){
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun initData() {
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }

    /**
     * Views may not exist yet when the hint arrives, so the root layout is built only after
     * initView and only if isInitRoot is still false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the fragment is not yet visible here, setUserVisibleHint builds the root layout
        // later.
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {

        // Each field gets its own touch and text listeners, so the delete icon follows that
        // field's own content.
        setTextWatch(mView!!.findViewById<EditTextApp>(R.id.phone_edit), mView!!.findViewById<TextViewApp>(R.id.confirm_text),
                mView!!.findViewById<EditTextApp>(R.id.phone_edit),
                mView!!.findViewById<EditTextApp>(R.id.code_edit)
        )

        setTextWatch(mView!!.findViewById<EditTextApp>(R.id.code_edit), mView!!.findViewById<TextViewApp>(R.id.confirm_text),
                mView!!.findViewById<EditTextApp>(R.id.phone_edit),
                mView!!.findViewById<EditTextApp>(R.id.code_edit)
        )

        // Prefills the last stored phone and puts the cursor at its end so typing continues after
        // it.
        mView!!.findViewById<EditTextApp>(R.id.phone_edit).setText(getInputPhone(mContext))
        mView!!.findViewById<EditTextApp>(R.id.phone_edit).setSelection( getInputPhone(mContext).length)

        mView!!.findViewById<TextViewApp>(R.id.confirm_text).text = if(entryType == 6) "确认修改" else "绑定"
        mView!!.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignores rapid repeated taps so one press cannot send two bind requests.
                if (AppUtil.isFastClick()) {
                    return
                }

                // Validation depends on visibility: a hidden phone or code layout skips its check,
                // and its text is still sent as it stands.
                if(mView!!.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                    val phone = mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        showToast(mContext, getString(R.string.shuru_zhengque_shoujihao_str))
                        return
                    }
                }

                if(mView!!.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(mView!!.findViewById<EditTextApp>(R.id.code_edit).text.toString())) {
                        showToast(mContext, getString(R.string.toast_shuru_yanzhengma_str))
                        return
                    }
                }

                AppUtil.hideInput(mContext)

                // The agreement check applies only when hosted by one of these two activities; any
                // other host skips it.
                if (mContext is LoginLayoutActivity && !(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                    showToast(mContext, getString(R.string.yuedu_tongyi_xieyi_str))
                    return
                }
                if (mContext is LoginLayoutTaskActivity && !(mContext as LoginLayoutTaskActivity).isAgreeXieyi()) {
                    showToast(mContext, getString(R.string.yuedu_tongyi_xieyi_str))
                    return
                }

                requestData(mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString(),mView!!.findViewById<EditTextApp>(R.id.code_edit).text.toString())
            }
        })

        mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                val phone = mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    showToast(mContext, getString(R.string.shuru_zhengque_shoujihao_str))
                    return
                }
                AppUtil.hideInput(mContext)

                // The button is disabled before the request so repeated taps cannot send several
                // codes. It is enabled again in the error callback or when the countdown ends.
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
                requestGetCode(phone)
            }
        })
    }

    private fun setTextWatch(v: EditText, button: View,vararg views: EditText) {

        v.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and cursor placement after setRect runs.
                setRect(mContext,v,motionEvent)
                return false
            }
        })

        // afterTextChanged calls super first and then refreshes the delete drawable, so the icon
        // reflects the text after the watcher's own handling.
        v.addTextChangedListener(object: LayoutTextWithContent.LayoutTextWatch(v, true){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                setDrawable(mContext, mContext, v, R.drawable.input_delete)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    // 提交绑定或换绑手机号
    fun requestData(phone: String,code: String) {
        AppUtil.hideInput(mContext)

        // In local mode the phone is saved and placeholder login info is applied without any
        // request or loading dialog.
        if(!isUserApi){
            setPhone(mContext, phone)
            val loginInfo = loginTemp()
            initViewData(loginInfo)
            return
        }

        // The loading dialog appears only on the API path. Each observer calls nextInfoCommon or
        // errorInfoCommon on its outcome.
        mContext.showDialogLoading(true)
        if(entryType == 5) {
            requestBindPhone(phone, code)
        }else{
            requestBindPhoneUpdate(phone, code)
        }
    }

    private var timer: Timer = Timer()
    /**
     * Seconds left in the countdown. It is reset to 60 only when it reaches 0, so a new countdown
     * starts from 60.
     */
    private var time = 60

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Timer threads post
     * here instead of touching views themselves.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext)
        if(!isUserApi){
            BaseRequestUtil.nextInfoCommon(mContext,this,null,1)
            next()
            return
        }

        // The send-code body carries the entered phone and a fixed smsType.
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.SendCodeBody()
        body.phone = phone
        body.smsType = "3"

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(body),mContext,this,object :HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentByBindPhone,null,1)
                this@LoginFragmentByBindPhone.next()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentByBindPhone,errorInfo,null,1)
                // On failure only the button is re-enabled; no countdown starts.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        // Cancelling the timer stops new ticks, and removing messages drops any already queued.
        // Without both, initTime could still run after the fragment is destroyed.
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    //更新倒计时
    private fun initTime() {
        // While counting, code_time_text2 is hidden and disabled and code_tip_time_text shows the
        // seconds; at 0 the two views swap back.
        time--;
        if (time <= 0) {
            timer.cancel();
            time = 60;
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = time.toString() + "s"
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = time.toString() + "s"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }
    }

    //开始倒计时
    private fun next() {
        showToast(mContext, getString(R.string.toast_yanzm_yifasong_str))

        timer.cancel();
        timer = Timer();
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0);
            }
        }
        // The first tick runs immediately and later ones run every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Builds login info for local mode with a fixed token and userId. If the phone field is empty,
     * a fixed phone string is used instead.
     */
    private fun loginTemp(): LoginInfoBean {
        val loginInfoBean = LoginInfoBean()
        loginInfoBean.token = "1"
        loginInfoBean.userId = 1
        var phone = mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        if(phone.isNullOrEmpty()){
            phone = "18712341234"
        }
        loginInfoBean.phone = phone
        return loginInfoBean
    }

    /**
     * Sends the phone and code as phone and code. On success the phone is stored first. If the
     * response has data, it goes through initViewData; if not, the server message is shown as a
     * toast. Because isToMain returns true, the null-data case then passes a fresh bean to
     * LoginUtil.dealLoginData, with only isPerfectInfo copied from getHasBaseInfo.
     */
    private fun requestBindPhone(phone: String, code: String){
        val body = BaseRequestBody.BindPhoneBody()
        body.phone = phone
        body.code = code

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(body),mContext,this,object : HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentByBindPhone,null,1)

                val data:LoginInfoBean? = t.data

                setPhone(mContext, phone)

                if(data != null) {
                    initViewData(data!!)
                } else{
                    showToastCenterText(mContext,t.msg)
                    if(isToMain()){
                        val data = LoginInfoBean()
                        data.isPerfectInfo = getHasBaseInfo(mContext)
                        LoginUtil.dealLoginData(mContext, data)
                    }else{
                        mContext.finish()
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentByBindPhone,errorInfo,null,1)
            }
        })
    }

    /**
     * Same flow as requestBindPhone, but the phone and code go into phoneNew and codeNew, and
     * updateBindPhone is called.
     */
    private fun requestBindPhoneUpdate(phone: String, code: String){
        val body = BaseRequestBody.BindPhoneBody()
        body.phoneNew = phone
        body.codeNew = code

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().updateBindPhone(body),mContext,this,object : HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragmentByBindPhone,null,1)
                setPhone(mContext, phone)

                val data:LoginInfoBean? = t.data
                if(data != null) {
                    initViewData(data!!)
                } else{
                    showToastCenterText(mContext,t.msg)
                    if(isToMain()){
                        val data = LoginInfoBean()
                        data.isPerfectInfo = getHasBaseInfo(mContext)
                        LoginUtil.dealLoginData(mContext, data)
                    }else{
                        mContext.finish()
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragmentByBindPhone,errorInfo,null,1)
            }
        })
    }

    fun initViewData(data: LoginInfoBean) {
        // Clears the stored login info before saving the new data, then also records the account
        // through AppUtil.saveLoginedAccount.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)

        AppUtil.saveLoginedAccount(mContext, data)
        if(isToMain()){
            LoginUtil.dealLoginData(mContext, data)
        }else{
            mContext.finish()
        }
    }


    private fun getAction(): Int {
        return 1
    }

    /**
     * Returns true, so every caller in this class takes the LoginUtil.dealLoginData branch rather
     * than finishing the activity.
     */
    fun isToMain():Boolean{
        return true
    }
}
