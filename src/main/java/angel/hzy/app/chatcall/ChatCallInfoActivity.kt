/*
 * Hosts a single call screen for a voice or video call with another user. The companion entry
 * point refuses to open a second copy, asks for microphone (and, for video, camera) permission,
 * and only once permission is granted posts the peer's profile as a sticky event and starts the
 * activity with the call extras. The activity copies those extras into fields, creates the TRTC
 * instance in video or voice mode, then puts one ChatCallInfoFragment in a non-swiping pager. Back
 * presses and teardown are routed so that the fragment can close the call and any playing sound is
 * stopped.
 */
package angel.hzy.app.chatcall

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.ModuleUtil

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.NoSlideViewPager

class ChatCallInfoActivity : AppBaseActivity() {

    companion object {

        /**
         *
         * @param objectId  对方Id
         * @param info      对方用户信息，不为空时以粘性事件发送
         * @param entryType 进入类型（0、1：语音通话；2、3：视频通话）
         * @param communicateTelephoneId  本次通话ID
         * @param isFromMatch 是否来自匹配
         * @param isFromFloat 是否来自悬浮窗口
         */
        fun newInstance(
            mContext: BaseActivity,
            objectId: Int,
            info: PersonInfoBean?,
            entryType: Int,
            communicateTelephoneId: Int = 0,
            isFromMatch: Int = 0,
            isFromFloat: Int = 0
        ) {

            // Only one call screen may exist at a time; a second call attempt just shows a toast
            // and returns without asking for permission.
            if (AppManager.isActivityRunning(mContext, ChatCallInfoActivity::class.java.name)) {
                mContext.showToast("通话正在进行中")
                return
            }

            //请求音频/视频权限
            val isVoice = entryType == 0 || entryType == 1
            ModuleUtil.requestPermissions(
                mContext,
                object : BasePermission {
                    override fun grantPermission(name: String) {

                        // The profile is posted as sticky before startActivity, so the fragment
                        // can still receive it after it is created later.
                        if (info != null) {
                            val user = ChatCallInfoFragment.ChatCallUserInfoEvent()
                            user.userInfo = info
                            EventBusUtil.postSticky(user)
                        }

                        mContext.startActivity(
                            Intent(mContext, ChatCallInfoActivity::class.java)
                                .putExtra("entryType", entryType)
                                .putExtra("objectId", objectId)
                                .putExtra("isFromMatch", isFromMatch)
                                .putExtra("isFromFloat", isFromFloat)
                                .putExtra("communicateTelephoneId", communicateTelephoneId)
                        )
                    }

                    // Both denial paths show the same settings hint; the text names the camera
                    // only for video calls.
                    override fun deniedAskPermission(name: String) {
                        if (isVoice) {
                            PermissionUtil.showPermissionDialog(mContext, "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                        } else {
                            PermissionUtil.showPermissionDialog(mContext, "需要允许请求 \"麦克风\"和 \"摄像头\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }

                    override fun deniedNoAskPermission(name: String) {
                        if (isVoice) {
                            PermissionUtil.showPermissionDialog(mContext, "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                        } else {
                            PermissionUtil.showPermissionDialog(mContext, "需要允许请求 \"麦克风\"和 \"摄像头\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    }
                },
                if (isVoice) "语音通话，需要访问 \"麦克风权限\"" else "视频通话，需要访问 \"麦克风和摄像头权限\"",
                Manifest.permission.RECORD_AUDIO,
                if (isVoice) Manifest.permission.RECORD_AUDIO else Manifest.permission.CAMERA
            )
        }
    }

    /**
     * The fields below keep their zero defaults whenever the matching extra is absent from the
     * intent.
     */
    private var communicateTelephoneId = 0 //本次通话ID

    private var objectId = 0 //对方Id
    private var isFromMatch = 0 //是否来自匹配
    private var isFromFloat = 0 //是否来自悬浮窗口

    private var entryType = 0 //进入类型（0、1：语音通话；2、3：视频通话）

    override fun getLayoutId(): Int {
        return R.layout.chatcall_activity_chatcall_info
    }

    /**
     * Cleanup runs only when the activity is really closing, not on an ordinary pause such as
     * switching apps.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            //停止音乐（以防万一，意外遗漏）
            AudioVibratorUtils.stopVoice(mContext.applicationContext)

            //移除 栈中
            AppManager.clearCurrentActivity(this)
        }
    }

    /**
     * Stopping the sound here as well covers the case where finish is called directly, before
     * onPause.
     */
    override fun finish() {
        super.finish()

        //停止音乐
        AudioVibratorUtils.stopVoice(mContext.applicationContext)
    }

    /**
     * Set in initViewpager; a back press that arrives before then would hit an uninitialized
     * property.
     */
    private lateinit var mFragment: ChatCallInfoFragment

    override fun onBackPressed() {
        // finishRoom returning true means the fragment has handled the back press itself, so the
        // activity stays open.
        if (mFragment.finishRoom()) {
            //返回操作已由通话页面处理，不关闭
        } else {
            super.onBackPressed()
        }
    }

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Fields are filled before super.onCreate, so any setup the base class runs from there already
     * sees the call values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        communicateTelephoneId = intent.getIntExtra("communicateTelephoneId", communicateTelephoneId) /*本次通话ID*/
        objectId = intent.getIntExtra("objectId", objectId)
        isFromMatch = intent.getIntExtra("isFromMatch", isFromMatch) /*来自匹配*/
        isFromFloat = intent.getIntExtra("isFromFloat", isFromFloat) /*是否来自悬浮窗口*/
        entryType = intent.getIntExtra("entryType", entryType) /*进入类型*/

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * True only for entryType 2 or 3; for example entryType 3 gives true and initTRTCCloud(true).
     */
    private fun isFromShipinTonghua(): Boolean {
        return entryType == 2 || entryType == 3
    }

    /**
     * The TRTC instance is created before the pager, so it exists before the fragment is built.
     */
    override fun initView() {
        //新建trtc实例
        ChatCallInstance.initTRTCCloud(isFromShipinTonghua())

        //设置顶部 状态栏颜色
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, isBlackFont())

        initData()

        initViewpager()
    }

    /**
     * The pager holds only the call fragment; offscreenPageLimit equals the list size, which is 1,
     * and the pager does not swipe.
     */
    private fun initViewpager() {
        mList.clear()

        // The fragment receives the same five call values the activity read from the intent.
        mFragment = ChatCallInfoFragment.newInstance(
            objectId,
            entryType,
            communicateTelephoneId,
            isFromMatch,
            isFromFloat
        )
        mList.add(mFragment)

        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }

    private fun isBlackFont(): Boolean {
        return true
    }
}
