/*
 * Shows the settings page for one chat partner, whose id arrives as an Intent extra. On start it
 * loads that user's profile and fills in the avatar, name, age, sex styling, follow state and
 * block state. Each row either opens another screen (report, profile) or sends a request (block,
 * unblock, clear history, delete conversation). On success, those requests update a selector image
 * or post a MessageEvent on the event bus. Each request goes through BaseRequestUtil with this
 * activity as the view, and its results come back through HttpObserver next/error callbacks.
 */
package angel.hzy.app.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.mine.JubaoActivity
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.requestCareUser

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

class ChatSettingActivityCustom : AppBaseActivity() {

    companion object {
        /**
         * Puts the id under the "conversationId" key, which onCreate reads back; callers must pass
         * a decimal integer string because several handlers call toInt on it.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(
                Intent(mContext, ChatSettingActivityCustom::class.java)
                    .putExtra("conversationId", conversationId)
            )
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    /**
     * Serves as the user id for the profile, report and follow calls, as toUserId for block
     * requests and as targetId for deleting chat records.
     */
    private var conversationId: String = "" //传过来的聊天对象的id

    override fun onCreate(savedInstanceState: Bundle?) {
        //传过来的聊天对象的id
        conversationId = intent?.getStringExtra("conversationId") ?: "0"

        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat_setting
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext, findViewById(R.id.layout_header), true
        )
        findViewById<LayoutHeader>(R.id.layout_header)?.setTitle("更多")
        // The pin row is hidden. Its image still flips its own selected state on tap, but no
        // request is sent for it.
        findViewById<LinearLayout>(R.id.zhiding_tip_layout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.zhiding_tip_img)?.setOnClickListener {
            findViewById<ImageView>(R.id.zhiding_tip_img)?.isSelected = findViewById<ImageView>(R.id.zhiding_tip_img)?.isSelected != true
        }
        findViewById<LayoutTextWithContent>(R.id.jubao)?.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            JubaoActivity.newInstance(mContext, conversationId.toInt(), 0)
        }
        // A selected block image means the user is already blocked: tapping unblocks at once
        // without asking. Blocking needs confirmation in the dialog first.
        findViewById<LinearLayout>(R.id.lahei_tip_layout)?.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (findViewById<ImageView>(R.id.lahei_tip_img)?.isSelected == true) {
                requestJiechuLahei()
            } else {
                AppTipDialogFragment.newInstance("确定加入黑名单吗？").apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestLahei()
                        }
                    })
                }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        // Clearing passes false, so the screen stays open and listeners are told to clear rather
        // than delete.
        findViewById<LinearLayout>(R.id.qingkong_jilu_tip_layout)?.setOnClickListener() {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppTipDialogFragment.newInstance("确定清空聊天记录吗？").apply {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteChat(false)
                    }
                })
            }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        findViewById<LinearLayout>(R.id.user_info_layout)?.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(mContext, conversationId.toInt())
        }
        // Deleting has no confirmation dialog, and the screen closes once the server accepts it.
        findViewById<TextViewApp>(R.id.delete_conversation)?.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestDeleteChat(true)
        }
        // Starts the first profile load with the loading state shown; onResume skips its refresh
        // for this first pass.
        initData()
    }

    /**
     * 拉黑接口
     */
    internal fun requestLahei() {
        val body = BaseRequestBody.ChatRoomInfo()
        body.toUserId = conversationId
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().laheiPerson(body), mContext, this@ChatSettingActivityCustom, object : HttpObserver<JPushBean>(mContext) {
            override fun next(t: BaseResponse<JPushBean>) {
                // The block switch changes only after the server succeeds, so on error it keeps
                // its old state.
                findViewById<ImageView>(R.id.lahei_tip_img)?.isSelected = true
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivityCustom, null, 1)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivityCustom, errorInfo, null, 1)
            }
        })
    }

    /**
     * 解除拉黑接口
     */
    internal fun requestJiechuLahei() {
        val body = BaseRequestBody.ChatRoomInfo()
        body.toUserId = conversationId
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jiechuLahei(body), mContext, this@ChatSettingActivityCustom, object : HttpObserver<JPushBean>(mContext) {
            override fun next(t: BaseResponse<JPushBean>) {
                // Mirrors requestLahei: on success the switch returns to unblocked, and the error
                // path leaves it untouched.
                findViewById<ImageView>(R.id.lahei_tip_img)?.isSelected = false
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivityCustom, null, 1)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivityCustom, errorInfo, null, 1)
            }
        })
    }

    /**
     * 清空聊天记录 / 删除会话 (isDelete): the open chat reloads its records or closes, the list reloads
     */
    internal fun requestDeleteChat(isDelete: Boolean) {
        val body = BaseRequestBody.DeleteChatInfo()
        body.targetId = conversationId
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteChatByTargetId(body), mContext, this@ChatSettingActivityCustom, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivityCustom, null, 1)
                // Exactly one flag is true. With isDelete=true, isDelete=true and isClear=false;
                // clearing gives the reverse. The event is posted before finish so listeners
                // receive it even as this screen closes.
                EventBusUtil.post(MessageEvent().also { it.isDelete = isDelete; it.isClear = !isDelete })
                if (isDelete) finish()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivityCustom, errorInfo, null, 1)
            }
        })
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Prevents a duplicate request, since initView already triggered the first load.
     */
    private var isFirstResume: Boolean = true //当前页面是否是第一次启动

    override fun onResume() {
        super.onResume()

        // Later resumes reload the profile, for example after returning from the profile or report
        // screen, so the follow and block switches reflect changes made there.
        if (!isFirstResume) requestData()
        isFirstResume = false
    }

    /**
     * Uses the same path as the first load: loading state, then requestData.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 获取当前会话对象的用户信息
     */
    private fun requestData() {
        // On success, nextInfoCommon finishes the loading state, and the views are filled only
        // when data is non-null. A null payload leaves the previous values on screen.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(conversationId.toInt()), mContext, this@ChatSettingActivityCustom, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                //完成加载
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivityCustom, null)

                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivityCustom, errorInfo, null)
            }
        })
    }

    /**
     * 加载视图信息
     */
    private fun initViewData(info: PersonInfoBean) {
        // Any non-zero flag counts as on. For example, isTop=2 selects the image and isTop=0
        // clears it; isShield follows the same rule.
        findViewById<ImageView>(R.id.zhiding_tip_img)?.isSelected = info.isTop != 0
        findViewById<ImageView>(R.id.lahei_tip_img)?.isSelected = info.subjoinParameter.isShield != 0
        //更新头像
        findViewById<CircleImageView>(R.id.header_icon_layout)?.setCircleImageUrl(info.headIcon, R.drawable.morentouxiang_update)
        findViewById<TextViewApp>(R.id.name_text)?.text = info.nickname
        findViewById<TextViewApp>(R.id.sex_age_text)?.text = info.age.toString()
        // The sex values 1 and 3 select the age label's alternate style, while every other value,
        // for example 2 or 0, leaves it unselected.
        findViewById<TextViewApp>(R.id.sex_age_text)?.isSelected = info.sex == 1 || info.sex == 3
        findViewById<ImageView>(R.id.guanzhu_tip_img)?.isSelected = info.subjoinParameter.isCare != 0
        // The listener is set again on every load, replacing the previous one, so it always acts
        // on the latest info object.
        findViewById<ImageView>(R.id.guanzhu_tip_img)?.setOnClickListener {
            //关注/取关用户
            requestCareUser(mContext, mContext as BaseView, info.subjoinParameter, 0, conversationId.toInt(), findViewById(R.id.guanzhu_tip_img), "")
            // Reads isCare immediately after requestCareUser returns, so the image shows whatever
            // value that shared object holds at that moment.
            findViewById<ImageView>(R.id.guanzhu_tip_img)?.isSelected = info.subjoinParameter.isCare != 0
        }
    }
}
