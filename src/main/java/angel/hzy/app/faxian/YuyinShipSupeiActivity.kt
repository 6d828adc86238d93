/*
 * Runs a voice or online "match" screen: it shows pulsing ring animations, plays a looping
 * ringtone, and polls the match API until the server returns a partner. newInstance is the entry
 * point; for voice matching it asks for the microphone first. initView sets up the searching state
 * and schedules the first poll after 1000 ms; requestPipei retries every 2000 ms on an empty
 * result or on any error other than the daily quota. On a match, the animations stop and the
 * partner's avatar appears. Voice mode then opens a call once the microphone is granted, while
 * online mode stops the ringtone and waits for a tap to open a chat. executorObjInstance holds
 * every pending poll, and isAutoStop decides whether finishing the screen also stops the ringtone.
 */
package angel.hzy.app.faxian

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.util.ModuleUtil
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getCitySelect
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 语音/视频 速配
 */
class YuyinShipSupeiActivity : AppBaseActivity() {

    /**
     * Defaults to voice matching and is replaced in onCreate by the "entryType" extra; any value
     * other than 0 behaves as online matching through isFromYuyinPipei.
     */
    private var entryType = ENTRY_TYPE_YUYIN_PIPEI
    /**
     * Scheduler for the delayed first poll and every retry; it is destroyed before clearing the
     * match, on manual retry and in onDestroy, so a queued requestPipei does not fire after those
     * points.
     */
    private var executorObjInstance: ExecutorObjInstance? = null
    /**
     * Keeps the four ring animators so they can be cancelled together, both when a match arrives
     * and in onDestroy.
     */
    private var mListAnim = ArrayList<ViewAnimator>()

    companion object {
        //语音/视频匹配
        const val ENTRY_TYPE_YUYIN_PIPEI = 0

        //在线匹配
        const val ENTRY_TYPE_ZAIXIAN_PIPEI = 1

        //进入界面 entryType =0 语音  = 1 在线
        fun newInstance(mContext: BaseActivity, entryType: Int = ENTRY_TYPE_YUYIN_PIPEI) {
            // Voice matching starts the screen only after RECORD_AUDIO is granted; on either kind
            // of denial a settings hint dialog is shown and no activity is started.
            if (entryType == ENTRY_TYPE_YUYIN_PIPEI) {
                ModuleUtil.requestPermissions(
                    mContext,
                    object : BasePermission {
                        // The same entryType is forwarded as the extra that onCreate reads back.
                        override fun grantPermission(name: String) {
                            mContext.startActivity(
                                Intent(
                                    mContext,
                                    YuyinShipSupeiActivity::class.java
                                ).putExtra("entryType", entryType)
                            )
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext,
                                "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext,
                                "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                    },
                    "语音通话，需要访问 \"麦克风权限\"",
                    android.Manifest.permission.RECORD_AUDIO
                )
            } else {
                // Online matching needs no microphone, so the screen is launched directly.
                mContext.startActivity(
                    Intent(
                        mContext,
                        YuyinShipSupeiActivity::class.java
                    ).putExtra("entryType", entryType)
                )
            }


        }
    }

    override fun getEmptyLayout(): View {
        val root_layout = findViewById<View>(R.id.root_layout) as LinearLayout
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.faxian_activity_yuyin_shipin_supei
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so entryType already holds the passed mode if the base
        // class's setup calls initView or isFromYuyinPipei during that call.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    /**
     * True only for entry type 0; entry type 1 and any unexpected value count as online matching.
     */
    fun isFromYuyinPipei(): Boolean {
        return entryType == ENTRY_TYPE_YUYIN_PIPEI
    }

    override fun onPause() {
        super.onPause()
        // Runs only when the screen is truly finishing, not on a plain pause. The server-side
        // match is cleared, and the ringtone is stopped unless a handled match has set isAutoStop
        // to false.
        if (isFinishing) {
            requestClearPipei()
            if (isAutoStop) {
                AudioVibratorUtils.stopVoice(mContext.applicationContext)
            }
        }
    }

    /**
     * 清除匹配
     */
    private fun requestClearPipei() {
        // Drops any queued poll first so a delayed requestPipei cannot start a new match after the
        // clear request.
        this.executorObjInstance?.destroy()
        // The response is ignored: next and error are empty, so a failed clear has no visible
        // effect on the user.
        BaseRequestUtil.requestApiAny(
            BaseRequestUtil.httpApi.clearPipei(),
            mContext,
            mContext,
            object : HttpObserver<Any>(mContext = mContext, isDisAllowFinish = false) {
                override fun next(t: BaseResponse<Any>) {
                }

                override fun error(errorInfo: String?) {
                }

            },
            false
        )
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById<LayoutHeader>(R.id.layout_header),
            true,
            true
        )

        // A new scheduler is created on each initView, and the first poll below is queued on it.
        this.executorObjInstance = ExecutorObjInstance()
        val yuyin_shipin_tip_img = findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img)

        // Shows the current user's own avatar in the centre circle before any match exists.
        yuyin_shipin_tip_img.setCircleImageUrl(getUrl(mContext))
        // Only the labels differ between the two modes; the layout and animations are the same.
        if (isFromYuyinPipei()) {
            findViewById<TextViewApp>(R.id.dazhaohu_tip_text).text = "语音通话"
            findViewById<TextViewApp>(R.id.title_text).text = "语音匹配"
            findViewById<TextViewApp>(R.id.title_tip_text).text = "正在寻找与你同频的朋友"
        } else {
            findViewById<TextViewApp>(R.id.dazhaohu_tip_text).text = "打招呼"
            findViewById<TextViewApp>(R.id.title_text).text = "在线匹配"
            findViewById<TextViewApp>(R.id.title_tip_text).text = "正在寻找想一起聊天的朋友"
        }
        //恢复默认
        findViewById<FrameLayout>(R.id.yuyin_supei_view_layout).visibility = View.VISIBLE
        // Resets to the searching state: the ring layout is visible, the matched-state image is
        // hidden, and the action row and the partner avatar are removed.
        findViewById<ImageView>(R.id.yuyin_supei_tip_img).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.yuyin_tonghua_text_layout).visibility = View.GONE
        findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img_target).visibility = View.GONE

        // The user's own avatar starts centred with zero margins; a match later shifts it 28 dp to
        // the side to make room for the partner.
        yuyin_shipin_tip_img.viewSetLayoutParamsMarginFrame(0, 0, 0, 0)

        // Each ring scales from 1x to 4x while fading from opaque to clear over 2000 ms and
        // repeats forever. The four rings start after 0, 500, 1000 and 1500 ms, so a new ring
        // begins every 500 ms.
        mListAnim.add(
            ViewAnimator
                .animate(findViewById<View>(R.id.yuyin_supei_anim_view))
                .scale(1f, 4.0f)
                .alpha(1F, 0F)
                .interpolator(LinearInterpolator())
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .start()
        )

        mListAnim.add(
            ViewAnimator
                .animate(findViewById<View>(R.id.yuyin_supei_anim_view2))
                .scale(1f, 4.0f)
                .alpha(1f, 0f)
                .interpolator(LinearInterpolator())
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .startDelay(500)
                .start()
        )

        mListAnim.add(
            ViewAnimator
                .animate(findViewById<View>(R.id.yuyin_supei_anim_view3))
                .scale(1f, 4.0f)
                .alpha(1f, 0f)
                .interpolator(LinearInterpolator())
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .startDelay(1000)
                .start()
        )

        mListAnim.add(
            ViewAnimator
                .animate(findViewById<View>(R.id.yuyin_supei_anim_view4))
                .scale(1f, 4.0f)
                .alpha(1f, 0f)
                .interpolator(LinearInterpolator())
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .startDelay(1500)
                .start()
        )

        //播放 铃声
        AudioVibratorUtils.playVoice(
            mContext.applicationContext,
            true,
            2,
            false,
            true
        )

        // The first match request waits 1000 ms so the searching animation is visible first.
        this.executorObjInstance?.delayInvoke(
            mContext,
            1000,
            object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    requestPipei()
                }

            }
        )
    }

    /**
     * Stays true while searching and is set false once a match has been handled. The setter's JVM
     * name is changed because the default setAutoStop name would clash with the explicit
     * setAutoStop(Boolean) below.
     */
    var isAutoStop = true
        @JvmName("isAutoStopSet") set

    /**
     * Java-style setter with the same effect as assigning isAutoStop.
     */
    fun setAutoStop(autoStop: Boolean) {
        isAutoStop = autoStop
    }

    /**
     * 没有匹配到 ，再次匹配
     */
    fun retryPipei() {
        // Restores the searching behaviour, so that finishing the screen stops the ringtone again.
        isAutoStop = true
        //播放 铃声
        AudioVibratorUtils.playVoice(
            mContext.applicationContext,
            true,
            2,
            false,
            true
        )

        // Cancels any queued poll before requesting at once, so two polling chains do not run side
        // by side.
        executorObjInstance?.destroy()
        requestPipei()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any queued poll and stops the infinite ring animations, which would otherwise
        // keep running after the screen is gone.
        this.executorObjInstance?.destroy()
        for (mAnim in mListAnim) {
            mAnim?.cancel()
        }
    }

    /**
     * 获取匹配用户
     */
    fun requestPipei() {
        // The isVoice flag is "1" for voice matching and "0" for online matching, and the city
        // comes from the stored city selection.
        val mInfo = BaseRequestBody.JubaoBody()
        mInfo.isVoice = if (isFromYuyinPipei()) "1" else "0"
        mInfo.city = getCitySelect(mContext)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.pipeiYonghu(mInfo),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext = mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Passes the response through the shared success handling before this screen
                    // checks the data.
                    BaseRequestUtil.nextInfoCommon(mContext, this@YuyinShipSupeiActivity, null, 1)
                    val personInfoBean = t.data
                    // A match counts only when both the data and its toUserInfo are present;
                    // anything else queues another poll in 2000 ms.
                    if (personInfoBean != null && personInfoBean.toUserInfo != null) {

                        // For example, on a density of 3.0 this is 84 px of start margin for the
                        // user's own avatar.
                        val startMargin = AppUtil.dp2px(28f).toInt()
                        if (isFromYuyinPipei()) {
                            // Voice mode shows a gender placeholder instead of a photo: sex 1 or 3
                            // picks tx_nv, and any other value, including 0, picks tx_nan. The
                            // action row stays hidden because the call starts automatically.
                            findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img_target)
                                .setCircleImageUrl(
                                    if (personInfoBean.toUserInfo.sex == 1 || personInfoBean.toUserInfo.sex == 3) R.drawable.tx_nv else R.drawable.tx_nan
                                )
                            findViewById<LinearLayout>(R.id.yuyin_tonghua_text_layout).visibility =
                                View.GONE
                        } else {
                            // Online mode shows the partner's real head icon and reveals the
                            // action row, since the user must tap to start a chat.
                            findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img_target)
                                .setCircleImageUrl(personInfoBean.toUserInfo.headIcon)
                            findViewById<LinearLayout>(R.id.yuyin_tonghua_text_layout).visibility =
                                View.VISIBLE
                        }

                        findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img_target).visibility =
                            View.VISIBLE

                        //关闭动画
                        findViewById<FrameLayout>(R.id.yuyin_supei_view_layout).visibility =
                            View.INVISIBLE
                        // Stops the repeating rings; the ring layout was already made invisible
                        // above.
                        for (mAnim in this@YuyinShipSupeiActivity.mListAnim) {
                            mAnim?.cancel()
                        }
                        findViewById<ImageView>(R.id.yuyin_supei_tip_img).visibility =
                            View.VISIBLE
                        // Moves the user's own avatar 28 dp from the start so both avatars are
                        // visible side by side.
                        findViewById<CircleImageView>(R.id.yuyin_shipin_tip_img)
                            .viewSetLayoutParamsMarginFrame(startMargin, 0, 0, 0)


                        if (isFromYuyinPipei()) {
                            //匹配后，立刻进入通话
                            isAutoStop = false
                            // Voice mode goes straight into the call after the microphone check.
                            // On grant, the call screen opens with this partner and the screen
                            // finishes, and onPause then clears the match while the ringtone is
                            // left playing. On denial only the hint dialog appears and the screen
                            // stays open.
                            ModuleUtil.requestPermissions(
                                mContext,
                                object : BasePermission {
                                    override fun grantPermission(name: String) {
                                        ChatCallInfoActivity.newInstance(
                                            mContext,
                                            personInfoBean.toUserInfo.userId,
                                            personInfoBean.toUserInfo,
                                            0,
                                            0,
                                            1
                                        )
                                        this@YuyinShipSupeiActivity.finish()
                                    }

                                    override fun deniedAskPermission(name: String) {
                                        PermissionUtil.showPermissionDialog(
                                            mContext,
                                            "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                                        )
                                    }

                                    override fun deniedNoAskPermission(name: String) {
                                        PermissionUtil.showPermissionDialog(
                                            mContext,
                                            "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                                        )
                                    }

                                },
                                "语音通话，需要访问 \"麦克风权限\"",
                                android.Manifest.permission.RECORD_AUDIO
                            )


                        } else {
                            //匹配后 ， 手动进入界面
                            isAutoStop = false
                            // Online mode stops the ringtone at once because nothing follows until
                            // the user taps.
                            AudioVibratorUtils.stopVoice(mContext.applicationContext)
                        }

                        // The listener is attached on every successful match, and what a tap does
                        // depends on the current mode.
                        findViewById<LinearLayout>(R.id.yuyin_tonghua_text_layout).setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Ignores rapid repeat taps so the call or chat screen is not
                                    // opened twice.
                                    if (AppUtil.isFastClick()) return
                                    if (isFromYuyinPipei()) {
                                        //进行通话
                                        ModuleUtil.requestPermissions(
                                            mContext,
                                            object : BasePermission {
                                                // The same call launch as the automatic path, used
                                                // when the user taps after an earlier denial.
                                                override fun grantPermission(name: String) {
                                                    ChatCallInfoActivity.newInstance(
                                                        mContext,
                                                        personInfoBean.toUserInfo.userId,
                                                        personInfoBean.toUserInfo,
                                                        0,
                                                        0,
                                                        1
                                                    )
                                                    this@YuyinShipSupeiActivity.finish()
                                                }

                                                override fun deniedAskPermission(name: String) {
                                                    PermissionUtil.showPermissionDialog(
                                                        mContext,
                                                        "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                                                    )
                                                }

                                                override fun deniedNoAskPermission(name: String) {
                                                    PermissionUtil.showPermissionDialog(
                                                        mContext,
                                                        "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                                                    )
                                                }

                                            },
                                            "语音通话，需要访问 \"麦克风权限\"",
                                            android.Manifest.permission.RECORD_AUDIO
                                        )
                                    } else {
                                        //进行聊天
                                        ChatActivityCustom.newInstance(
                                            mContext,
                                            personInfoBean.toUserInfo.nickname,
                                            personInfoBean.toUserInfo.userId.toString(), 0, 1
                                        )
                                        // Finishing after the chat opens triggers onPause, which
                                        // clears the match on the server.
                                        this@YuyinShipSupeiActivity.finish()
                                    }
                                }
                            },
                        )

                    } else {
                        // The server answered but had no partner yet, so polling continues every
                        // 2000 ms until a match arrives or the scheduler is destroyed.
                        executorObjInstance?.delayInvoke(
                            mContext,
                            2000,
                            object : ExecutorObj.DelayCallBack {
                                override fun callBack() {
                                    requestPipei()
                                }

                            }
                        )
                    }
                }

                override fun error(errorInfo: String?) {
                    // Shared error handling runs first; the message text then decides whether
                    // polling stops or continues.
                    BaseRequestUtil.errorInfoCommon(mContext, this@YuyinShipSupeiActivity, errorInfo, null, 1)

                    // 今日匹配次数已用完
                    if (!errorInfo.isNullOrEmpty()
                        && errorInfo.contains("今日匹配次数已用完")
                    ) {
                        // The daily match quota is used up: the server message is shown in a tip
                        // dialog, and no further poll is queued.
                        AppTipDialogFragment.newInstance(
                            errorInfo,
                            "",
                            R.color.gray_3,
                            true,
                            true,
                            "我知道了",
                            "取消",
                            R.color.gray_9,
                            R.color.green_a8c593,
                            0,
                            0,
                            true
                        ).apply {
                            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                // Dismissing or destroying the dialog closes the whole screen,
                                // which also clears the match through onPause.
                                override fun onDestroy() {
                                    this@YuyinShipSupeiActivity.finish()
                                }

                                // Confirming does nothing here; closing the screen relies on the
                                // dialog's destroy callback.
                                override fun onConfirmClick() {

                                }

                            }
                        }
                            .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

                    } else {
                        // Any other failure, including a network error or an empty message,
                        // retries after 2000 ms, so polling has no retry limit.
                        executorObjInstance?.delayInvoke(
                            mContext,
                            2000,
                            object : ExecutorObj.DelayCallBack {
                                override fun callBack() {
                                    requestPipei()
                                }

                            }
                        )
                    }
                }

            })
    }
}
