/*
 * Runs a vertically paged short-video feed. A RecyclerView driven by ViewPagerLayoutManager shows
 * one item per page; each time a new page settles, a pooled TXVodPlayer from PlayerManager is
 * bound to that item's TXVideoBaseView, and updateCacheList keeps the neighbouring items
 * preloaded. Items come from requestData when the fragment is a tab, or from a sticky
 * VodRequestParamsEvent when an activity hosts it; in the second case, pending submission,
 * invitation or gift data in the user info drives a one-second countdown banner with accept and
 * reject buttons. EventBus subscribers keep visible items in sync with shares, follows, comments,
 * removals and WeChat pay results. GestureListener routes single taps to pause and resume,
 * repeated downs to the heart-and-like animation, and long presses to a shield dialog.
 */
package angel.hzy.app.video

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.util.requestLike

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getShowedVideoHuatiGuideTip
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs
import kotlin.math.max

import kotlinx.android.synthetic.main.video_fragment_video_play.view.*
import kotlinx.android.synthetic.main.video_item_video_play.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Hosts one feed page list. Lifecycle and visibility callbacks pause, resume and release the bound
 * player, and onDestroy cancels every timer and executor the fragment created.
 */
class TxVideoPlayFragment : BaseFragment() {

    companion object {


        /**
         * Entry types decide behaviour. ENTRY_TYPE_MAIN ignores sticky request params and is the
         * only type that shows the topic guide, runs login checks on page change and allows the
         * long-press shield dialog. The other values only have to match
         * VodRequestParamsEvent.entryType for this fragment to accept that event.
         */
        const val ENTRY_TYPE_MAIN = 1
        const val ENTRY_TYPE_CHULI_TOUGAO = 2
        const val ENTRY_TYPE_TOUGAO_INFO = 3
        const val ENTRY_TYPE_NORMAL = -1


        private const val COLLECT_LIKE_REFRESH = "collectLike"
        /**
         * Payload for notifyItemChanged. The vod timer sends it every second for the current item,
         * so the adapter can do a partial rebind instead of a full one.
         */
        private const val COUNT_TIME_REFRESH = "countTime"

        /**
         * The same id goes to createWXAPI, registerApp and PayReq.appId in dealPay, so all three
         * calls use one registration.
         */
        private const val WX_APP_ID = "YOUR_WX_APP_ID"


        /**
         * Packs the construction options into arguments. onCreate reads them back before
         * super.onCreate. "marginTop" is written only for the main entry type (180dp).
         */
        fun newInstance(
            entryType: Int,
            isFromActivity: Boolean = false,
            categoryId: Int = 0
        ): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            if (entryType == ENTRY_TYPE_MAIN) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Carries a shared video's id. The subscriber below adds one to forwardNum on every list item
     * whose informationInfo.id equals vodId as a string.
     */
    class FenxiangNumEvent {
        var userId: Int = 0

        var vodId: Int = 0
    }


    /**
     * The root layout serves as the container the base class uses for its loading, empty and error
     * states.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }


    /**
     * Filled only by the sticky subscriber. It supplies the list and position for
     * requestDetailData and the user info for requestUserInfo. Its isLocalVod flag turns off
     * double-tap likes and the long-press dialog, and its eventType lets AdapterRefreshEvent tags
     * from the opening screen through.
     */
    var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null
    var joinInvitationInfo: DataInfoBean? = null
    var giftInfo: DataInfoBean? = null
    private var joinSolicitation: DataInfoBean? = null


    private var entryType = 0
    private var categoryId = 0


    var isFromActivity = false
    fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }


    /**
     * Sticky delivery hands over params posted before this fragment registered. Main-entry
     * fragments ignore them, and other fragments keep only events whose entryType equals their
     * own, so two hosted feeds of different types do not take each other's params.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        if (isFromMain()) {
            return
        }
        if (entryType == eventBus.entryType) {
            vodRequestEvent = eventBus
        }
    }


    /**
     * Records which pending action the banner shows: 1 submission, 2 invitation, 3 gift, 0 none.
     * requestUserInfo reads it right after initViewDataUser.
     */
    private var isHasDaichuli = 0


    /**
     * Only entryType 1 triggers a reload of the first page. Location is not requested again on
     * that path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: PublishSuccessEvent) {
        if (!isInitRoot()) {
            return
        }
        if (eventBus.entryType == 1) {
            LogUtil.show("自己发布 使用PublishSuccessEvent刷新", "请求邀约信息")
            requestData(true, isRequestLocation = false)
        }
    }


    override fun onStart() {
        super.onStart()
        // Clears every sticky event once this fragment has started, so params that were already
        // consumed are not delivered again to feeds created later.
        EventBusUtil.removeAllSticky()
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        // The maximum drag rate is lowered to 1 only for the programmatic refresh and then put
        // back to 2.5 for manual pulls.
        if (mView.srl.isEnableRefresh) {
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists, so nothing happens until initView
        // has run.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // Lazy setup: the root layout is built the first time the page becomes visible, then
            // playback resumes. Hiding the page only pauses the player and keeps it bound.
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Pages created while off-screen defer initRootLayout to setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The argument fields are set before super.onCreate, so anything the base class runs
        // during creation already sees the right entry type and source.
        arguments?.let {
            isFromActivity = it.getBoolean("isFromActivity")
            entryType = it.getInt("entryType")
            categoryId = it.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Fills the feed from the activity's params. A one-item list with a remote vodId fetches the
     * full detail instead of showing the partial item. A longer list is shown at once at
     * positionInfo, and a remote vodId also triggers requestVodDetailTemp. With no usable list, a
     * non-zero vodId falls back to requestVodDetail; otherwise the "no data" error view appears.
     */
    private fun requestDetailData() {
        // Scrolling may still be locked by an unfinished double-tap animation, so it is unlocked
        // before new content arrives.
        viewPagerLayoutManager.setIsCanScrollVertical(true)

        requestUserInfo()

        vodRequestEvent?.let {
            // filterIsInstanceTo copies only the DataInfoBean elements into a new list, so other
            // element types in listInfo are dropped.
            val list: ArrayList<DataInfoBean>? = it.listInfo?.filterIsInstanceTo(ArrayList<DataInfoBean>())
            if (list != null) {
                if (list.isNotEmpty()) {
                    if (list.size == 1 && it.vodId != 0 && !it.isLocalVod) {
                        requestVodDetail(it.vodId)
                        return
                    }
                    showEmptyContentView()
                    mList.clear()
                    mList.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    // mCurrentPostion has to match the scrolled position before startVideo runs,
                    // because startVideo turns it into a child index.
                    mView.recycler_view.scrollToPosition(it.positionInfo)
                    mCurrentPostion = it.positionInfo
                    // Releases the current player and the pooled ones before updateCacheList
                    // builds a new preload window around the new position.
                    releaseVideo()
                    updateCacheList()

                    // Posting waits for the RecyclerView to lay out the scrolled-to child;
                    // otherwise getChildAt in startVideo would return null.
                    mView.recycler_view.post { startVideo(mView.recycler_view) }

                    if (it.vodId != 0 && !it.isLocalVod) {
                        requestVodDetailTemp(it.vodId)
                    }
                    return
                }
            }
            if (it.vodId != 0) {
                requestVodDetail(it.vodId)
            } else {
                BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
            }

        } ?: let {
            BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
        }
    }


    fun hideGuideTipLayout() {
        mView.guide_tip_view_video.visibility = View.GONE
        mView.guide_tip_layout_video.visibility = View.GONE
    }

    /**
     * Every instance receives this event, so tapping the guide in one feed hides it in all of
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: HideHuatiGuideTipEvent) {
        if (!isInitRoot()) {
            return
        }
        hideGuideTipLayout()
    }

    /**
     * Shows the topic guide at most once per install, checked through getShowedVideoHuatiGuideTip.
     * It appears only in the main feed, only for items with isShowTopicGuide non-zero, only when
     * the guide is not already visible, and only from the fifth page on (index 4). It opens 200 ms
     * later through GuideTipDelayCallBack on executorObjInstance.
     */
    fun showGuideTipLayout(info: DataInfoBean) {

        if (!isFromMain()) {
            return
        }

        if (info.isShowTopicGuide == 0) {
            return
        }

        if (mView.guide_tip_layout_video.visibility == View.VISIBLE) {
            return
        }

        if (mCurrentPostion < 4) {
            return
        }

        if (!getShowedVideoHuatiGuideTip(mContext)) {
            executorObjInstance?.delayInvoke(
                mContext as Activity,
                200,
                GuideTipDelayCallBack(this)
            )
        }

    }

    override fun initView(mView: View) {

        // The executors are created here and destroyed in onDestroy. Delayed guide and like work
        // is scheduled on them.
        executorObjInstance = ExecutorObjInstance()

        executorObjInstanceLike = ExecutorObjInstance()

        // The listener is a stateless object, so the view holds no reference back to this
        // fragment.
        mView.guide_tip_view_video.setOnClickListener(GuideTipViewClickListener)

        hideGuideTipLayout()

        // The player pool is created once per fragment and kept across view re-creation.
        if (playerManager == null) {
            playerManager = PlayerManager(mContext)
        }

        // The three TimerUtil instances are only built here. Each start* method first cancels and
        // then starts the timer it owns.
        initTimerCountTimeDoubleLike()

        initTimerCountTimeVod()

        initTimerCountTimeLiwu()

        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.black)

        // Also creates viewPagerLayoutManager, which requestData and requestDetailData use right
        // away, so this call must come before any data load.
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)

        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isFromActivity, false)

        // Pull-to-refresh reloads from the same source the page was opened with.
        mView.srl.setOnRefreshListener {
            if (isFromActivity) {
                requestDetailData()
            } else {
                requestData(true)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    override fun initData() {
        // Same branching as retry and the refresh listener: an activity-hosted feed rebuilds from
        // its params, a tab feed loads page 1.
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }


    /**
     * Only for activity-hosted feeds with both a userId and userInfo in the params. When
     * initViewDataUser finds a pending action, the feed is marked local, which turns off
     * double-tap likes and the long-press dialog. Otherwise the per-second item refresh timer
     * starts.
     */
    private fun requestUserInfo() {

        if (!isFromActivity) {
            return
        }

        vodRequestEvent?.let {
            if (it.userId != 0 && it.userInfo != null) {
                initViewDataUser(it.userInfo!!)

                if (isHasDaichuli != 0) {
                    vodRequestEvent?.isLocalVod = true
                } else {
                    startTimerCountTimeVod()
                }
            }
        }
    }


    /**
     * Countdown settings: first tick after 1 s, then every 1 s. timeTotalLiwu is a 24-hour window
     * in seconds (86400). totalTimeDurationLiwu holds the remaining seconds and loses one per
     * tick.
     */
    private val requestCountTimeDelayDurationLiwu = 1000L
    private val requestCountTimeDurationLiwu = 1000L
    private val timeTotalLiwu = 24 * 60 * 60
    private var totalTimeDurationLiwu = 0L
    private var timerUtilCountTimeLiwu: TimerUtil? = null

    //================== 时间定时器
    private fun initTimerCountTimeLiwu() {

        // Each tick takes one second off the counter and recomputes the banner label from the
        // current pending data, using the same route priority as initViewDataUser. The gift or
        // invitation label wins over the submission label in the first two routes; the submission
        // label wins otherwise. Once the counter reaches 0 the label gets the timeout suffix, the
        // action rows are hidden and the timer stops itself.
        timerUtilCountTimeLiwu =
            TimerUtil(object : TimerUtil.TimerListener {
                override fun periodTime() {
                    totalTimeDurationLiwu--

                    var txt: String

                    if (isFromLiwuChuliYaoyue()) {
                        if (isHasChuliYaoyueData() <= 0 && isHasChuliLiwuData() <= 0) {
                            txt = if (isHasChuliTougaoData() <= 0) {
                                ""
                            } else {
                                "收到投稿"
                            }
                        } else {
                            txt = "送我礼物"
                        }
                    } else if (isFromLiwuChuli()) {
                        if (isHasChuliLiwuData() <= 0 && isHasChuliYaoyueData() <= 0) {
                            txt = if (isHasChuliTougaoData() <= 0) {
                                ""
                            } else {
                                "收到投稿"
                            }
                        } else {
                            txt = "送我礼物"
                        }
                    } else {
                        if (isHasChuliTougaoData() <= 0) {
                            txt = if (isHasChuliYaoyueData() <= 0 && isHasChuliLiwuData() <= 0) {
                                ""
                            } else {
                                "送我礼物"
                            }
                        } else {
                            txt = "收到投稿"
                        }
                    }


                    // The counter is set by the chuli* methods and only lowered here, so it can
                    // run out before the pending item itself expires on the server.
                    if (totalTimeDurationLiwu <= 0) {
                        mView.daojishi_text_user.text = "${txt}  已超时"
                        mView.action_tip_text_layout.visibility = View.GONE
                        mView.action_bot_layout.visibility = View.GONE
                        cancelTimerCountTimeLiwu()
                    } else {
                        // The value is clamped to 0 and converted to milliseconds; 3661 seconds
                        // left passes 3,661,000 ms to formatTimeMsToHmsEn.
                        mView.daojishi_text_user.text =
                            "$txt  ${
                                FormatTimeUtil.formatTimeMsToHmsEn(
                                    max(
                                        0L,
                                        totalTimeDurationLiwu
                                    ) * 1000
                                )
                            }"
                        mView.action_tip_text_layout.visibility = View.VISIBLE
                        mView.action_bot_layout.visibility = View.VISIBLE
                    }


                }
            })
    }

    private fun startTimerCountTimeLiwu() {
        // Cancelling first means at most one schedule drives the countdown, even when several
        // chuli* methods start it in a row.
        cancelTimerCountTimeLiwu()
        timerUtilCountTimeLiwu?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationLiwu,
            requestCountTimeDurationLiwu
        )
    }

    private fun cancelTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu?.cancelTime()
    }


    override fun retry() {
        // Shows the loading view again, then reloads from the source this page was opened with.
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }


    /**
     * Turns a null or empty keyword into null, so callers never pass an empty search string.
     */
    private fun getSearchContent(): String? {
        return if ((getKeyWord().isNullOrEmpty())) {
            null
        } else {
            getKeyWord()
        }
    }


    /**
     * A full-screen loader appears only when the list is empty. With existing items a dialog
     * appears instead, and only while the page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }


    private var isAllowRequestLocation = false

    fun setAllowRequestLocation(isAllowRequestLocation: Boolean) {
        this.isAllowRequestLocation = isAllowRequestLocation
    }


    /**
     * Loads one page of items. isFirst resets the page number, optionally requests location,
     * clears the list and resets the position. The fixed thumbnail and play URL arrays are then
     * appended as new items. The first load does a full notify plus firstLoadData; later loads
     * insert only the new range (11 items after 11 existing gives notifyItemRangeInserted(11,
     * 11)).
     */
    private fun requestData(
        isFirst: Boolean,
        pageSize: Int = 10,
        isRequestLocation: Boolean = true
    ) {


        if (isFirst) {
            setPageNum(1)
            if (isRequestLocation) {
                requestLocation()
            }
        }

        // Unlocks vertical scrolling in case a double-tap animation left it locked.
        viewPagerLayoutManager.setIsCanScrollVertical(true)

        if (isFirst) {
            mCurrentPostion = 0
            mList.clear()
        }
        // The size is taken after any clear, so the inserted range starts at the old end of the
        // list.
        val dataSize = mList.size


        // photoList and playList are paired by index, so both arrays must keep the same length.
        // The last thumbnail is that item's play URL with the getOssVodThumb() suffix appended.
        val photoList = arrayOf(
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/80fc8ea65285890787211356130/5285890787211356131.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/80a3caac5285890787211309561/5285890787211309562.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af36614c5285890787208303840/5285890787208303841.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af35c4725285890787208302487/5285890787208302488.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af35261f5285890787208301010/5285890787208301011.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/ad87467e5285890787208299286/5285890787208299287.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/ad2bae2d5285890787208247123/5285890787208247124.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/acf3d8ed5285890787208214714/5285890787208214715.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/aaa154eb5285890787208119132/5285890787208119133.jpg",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/70a68e145285890787207961722/5285890787207961724.jpg",
            "https://media.example/android/demo/video/android_16347064949058248.mp4" + getOssVodThumb()
        )

        val playList = arrayOf(
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/80fc8ea65285890787211356130/3i3sMzeQqzgA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/80a3caac5285890787211309561/86Dc0IGoPkEA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af36614c5285890787208303840/IHoiqgWT9cMA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af35c4725285890787208302487/70DCEhT3zIMA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/af35261f5285890787208301010/aCIzE9aPWWIA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/ad87467e5285890787208299286/QjQ8mIa6RNkA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/ad2bae2d5285890787208247123/vBnoHY6E2JMA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/acf3d8ed5285890787208214714/0D5oMl2YCvYA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/aaa154eb5285890787208119132/A6GFPWk5QaQA.mp4",
            "http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/70a68e145285890787207961722/Bo3dBjr62p8A.mp4",
            "https://media.example/android/demo/video/android_16347064949058248.mp4"
        )


        // Iterates over photoList indices and reads playList at the same index, so a shorter
        // playList would throw here.
        for (index in photoList.indices) {
            val bean = DataInfoBean()
            bean.photo = photoList[index]
            bean.url = playList[index]
            mList.add(bean)
        }

        if (isFirst) {
            mAdapter.notifyDataSetChanged()
            firstLoadData()
        } else {
            mAdapter.notifyItemRangeInserted(dataSize, mList.size - dataSize)
        }
        // Clearing this flag lets onPageSelected start the next automatic page load.
        isAutoLoadData = false
        BaseRequestUtil.nextInfoCommon(
            mContext,
            this,
            mView.srl
        )


    }


    /**
     * Resets playback for a fresh list: jump to page 0, release the bound and pooled players, then
     * rebuild the preload window and start page 0 after layout. It does nothing to the player when
     * the list is empty.
     */
    private fun firstLoadData() {
        //  进入默认定位到0
        mView.recycler_view.scrollToPosition(0)
        releaseVideo()

        if (mList.isNotEmpty()) {
            updateCacheList()
            mView.recycler_view.post { startVideo(mView.recycler_view) }
        }


        // In the main feed a login check runs once a current item exists.
        if (isFromMain()) {
            currentVod?.let {
                mContext.isLoginOnly()
            }
        }
    }


    /**
     * Remaining seconds for a pending submission; 0 when there is none, negative once expired.
     * While the solicitation is unanswered (status 0) and its wait window, createTime plus
     * waitTime minutes, has not run out, that window counts. Otherwise a 24-hour window from
     * updateTime counts. Example: created 10 minutes ago with waitTime 30 gives (20 × 60 × 1000) /
     * 1000 = 1200. A non-numeric id throws from Integer.parseInt.
     */
    private fun isHasChuliTougaoData(): Long {

        return if (joinSolicitation != null
            && Integer.parseInt(joinSolicitation!!.id) != 0
            && joinSolicitation!!.status == 0
        ) {
            val isTime =
                ((joinSolicitation!!.solicitationInfo.createTimeLong +
                        joinSolicitation!!.solicitationInfo.waitTime * 60 * 1000 -
                        System.currentTimeMillis()) / 1000)

            if (isTime > 0 &&
                joinSolicitation!!.solicitationInfo.status == 0
            ) {
                isTime
            } else {
                (joinSolicitation!!.solicitationInfo.updateTimeLong +
                        timeTotalLiwu * 1000 -
                        System.currentTimeMillis()) / 1000
            }
        } else {
            0
        }
    }

    /**
     * Sets the countdown from isHasChuliTougaoData and updates the banner. It sets isHasDaichuli
     * to 1 and starts the timer while time remains; on timeout it hides the action rows and stops
     * the timer. Either way a single "go handle" button replaces the accept and reject pair. It
     * returns true only while time remains, but the banner text is written even when it returns
     * false.
     */
    private fun chuliTougaoData(): Boolean {

        return if (joinSolicitation != null
            && Integer.parseInt(joinSolicitation!!.id) != 0
            && joinSolicitation!!.status == 0
        ) {

            totalTimeDurationLiwu = isHasChuliTougaoData()

            if (totalTimeDurationLiwu <= 0) {
                mView.daojishi_text_user.text = "收到投稿  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                mView.action_bot_layout.visibility = View.GONE
                isHasDaichuli = 0
                cancelTimerCountTimeLiwu()
            } else {
                mView.daojishi_text_user.text = "收到投稿  ${
                    FormatTimeUtil.formatTimeMsToHmsEn(
                        max(0L, totalTimeDurationLiwu) * 1000
                    )
                }"
                mView.action_tip_text_layout.visibility = View.VISIBLE
                mView.action_bot_layout.visibility = View.VISIBLE
                isHasDaichuli = 1
                startTimerCountTimeLiwu()
            }
            mView.jujue_text.visibility = View.GONE
            mView.tongyi_text.text = "去处理"
            mView.tongyi_text.visibility = View.VISIBLE
            mView.tongyi_text.setOnClickListener(ChuliTougaoEmptyClickListener)

            totalTimeDurationLiwu > 0

        } else {
            false
        }
    }


    /**
     * Remaining seconds of the invitation's wait window: createTime plus waitTime minutes, minus
     * now. Example: created 2 minutes ago with waitTime 5 gives 180. The result is 0 without a
     * pending invitation and negative after it expires.
     */
    private fun isHasChuliYaoyueData(): Long {

        return if (joinInvitationInfo != null
            && Integer.parseInt(joinInvitationInfo!!.id) != 0
            && joinInvitationInfo!!.status == 0
        ) {
            ((joinInvitationInfo!!.issueInvitation.createTimeLong +
                    joinInvitationInfo!!.issueInvitation.waitTime * 60 * 1000 -
                    System.currentTimeMillis()) / 1000)
        } else {
            0
        }
    }

    /**
     * Same pattern as chuliTougaoData, with code 2. While the invitation is still running it also
     * fills the gift panel from joinInvitationInfo.gift and shows accept and reject buttons. gift
     * must be non-null here or the !! throws.
     */
    private fun chuliYaoyueData(): Boolean {

        return if (joinInvitationInfo != null
            && Integer.parseInt(joinInvitationInfo!!.id) != 0
            && joinInvitationInfo!!.status == 0
        ) {


            totalTimeDurationLiwu = isHasChuliYaoyueData()

            if (totalTimeDurationLiwu > 0) {

                mView.daojishi_text_user.text = "送我礼物  ${
                    FormatTimeUtil.formatTimeMsToHmsEn(
                        max(0L, totalTimeDurationLiwu) * 1000
                    )
                }"
                mView.action_tip_text_layout.visibility = View.VISIBLE
                mView.action_bot_layout.visibility = View.VISIBLE
                isHasDaichuli = 2
                startTimerCountTimeLiwu()

                mView.liwu_info_layout_user.visibility = View.VISIBLE

                mView.liwu_img_user.setImageURLRound(
                    joinInvitationInfo!!.gift!!.url,
                    AppUtil.dp2px(6f)
                )

                mView.liwu_name_user.text = joinInvitationInfo!!.gift!!.name

                // The price is sellPrice times giftNum, with giftNum below 1 counted as 1. A
                // giftNum of 0 shows the single price.
                mView.gift_price_text_user.text = AppUtil.formatPrice(
                    joinInvitationInfo!!.gift!!.sellPrice *
                            max(1, joinInvitationInfo!!.giftNum)
                )
            } else {
                mView.daojishi_text_user.text = "送我礼物  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
                isHasDaichuli = 0
            }
            mView.jujue_text.text = "拒绝"
            mView.tongyi_text.text = "同意"

            mView.jujue_text.visibility = View.VISIBLE
            mView.tongyi_text.visibility = View.VISIBLE
            mView.jujue_text.setOnClickListener(ChuliYaoyueEmptyClickListener)
            mView.tongyi_text.setOnClickListener(ChuliYaoyueClickListener(this))

            totalTimeDurationLiwu > 0

        } else {
            false
        }
    }

    /**
     * Remaining seconds of a 24-hour window that starts at the gift's createTimeLong. It returns 0
     * without a pending gift.
     */
    private fun isHasChuliLiwuData(): Long {

        return if (giftInfo != null
            && Integer.parseInt(giftInfo!!.id) != 0
            && giftInfo!!.status == 0
        ) {
            (giftInfo!!.createTimeLong +
                    timeTotalLiwu * 1000 -
                    System.currentTimeMillis()) / 1000
        } else {
            0
        }
    }

    /**
     * Same pattern as chuliYaoyueData but for a received gift, with code 3 and the panel filled
     * from giftInfo.gift.
     */
    private fun chuliLiwuData(): Boolean {

        return if (giftInfo != null
            && Integer.parseInt(giftInfo!!.id) != 0
            && giftInfo!!.status == 0
        ) {


            totalTimeDurationLiwu = isHasChuliLiwuData()

            if (totalTimeDurationLiwu <= 0) {
                mView.daojishi_text_user.text = "送我礼物  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                mView.action_bot_layout.visibility = View.GONE
                cancelTimerCountTimeLiwu()
                isHasDaichuli = 0
            } else {
                mView.daojishi_text_user.text = "送我礼物  ${
                    FormatTimeUtil.formatTimeMsToHmsEn(
                        max(0L, totalTimeDurationLiwu) * 1000
                    )
                }"
                mView.action_tip_text_layout.visibility = View.VISIBLE
                mView.action_bot_layout.visibility = View.VISIBLE
                isHasDaichuli = 3
                startTimerCountTimeLiwu()

                mView.liwu_info_layout_user.visibility = View.VISIBLE
                mView.liwu_img_user.setImageURLRound(
                    giftInfo!!.gift!!.url,
                    AppUtil.dp2px(6f)
                )

                mView.liwu_name_user.text = giftInfo!!.gift!!.name

                mView.gift_price_text_user.text = AppUtil.formatPrice(
                    giftInfo!!.gift!!.sellPrice *
                            max(1, giftInfo!!.giftNum)
                )
            }
            mView.jujue_text.text = "拒绝"
            mView.tongyi_text.text = "同意"

            mView.jujue_text.visibility = View.VISIBLE
            mView.tongyi_text.visibility = View.VISIBLE

            mView.jujue_text.setOnClickListener(ChuliLiwuEmptyClickListener)
            mView.tongyi_text.setOnClickListener(ChuliLiwuClickListener(this))

            totalTimeDurationLiwu > 0

        } else {
            false
        }
    }

    /**
     * Each of these route checks returns true only when request params exist and their
     * entryTypeUser is 0.
     */
    private fun isFromChuliTougao(): Boolean {
        return vodRequestEvent != null
                && vodRequestEvent?.entryTypeUser == 0
    }

    private fun isFromLiwuChuli(): Boolean {
        return vodRequestEvent != null
                && vodRequestEvent?.entryTypeUser == 0
    }

    private fun isFromLiwuChuliYaoyue(): Boolean {
        return vodRequestEvent != null
                && vodRequestEvent?.entryTypeUser == 0
    }


    fun requestChuliYaoyueLiwu(liwulanId: Int, status: Int, isPingbi: Boolean = false) {
    }


    /**
     * Chooses which pending action the banner shows. The gift panel is hidden first, the three
     * beans are read from userInfo, and the chuli* methods are tried in the order the route sets.
     * The first one still running wins. An expired candidate has already written its timeout text
     * before the next one is tried, so a later candidate can overwrite it. When none is running,
     * everything is reset, the timer stops and the action row is hidden.
     */
    private fun initViewDataUser(userInfo: PersonInfoBean) {

        mView.liwu_info_layout_user.visibility = View.GONE

        giftInfo = userInfo.getGiftInfo()

        this.joinInvitationInfo =
            userInfo.getJoinInvitationInfo()
        this.joinSolicitation = userInfo.getInvestment()


        if (isFromLiwuChuliYaoyue()) {//从待处理礼物邀约进来


            if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0L
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
            }
        } else if (isFromLiwuChuli()) {//从待处理礼物进来
            if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0L
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
            }
        } else {//其他进来
            if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0L
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
            }
        }

    }


    /**
     * A multi-tap counts when COUNTS downs fall within DURATION ms. With 2 and 500, two downs 300
     * ms apart qualify and two downs 600 ms apart do not.
     */
    val COUNTS = 2 //点击次数
    val DURATION = 500L//规定有效时间.

    /**
     * Replaced on every multiClickTimer call, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private var timer: Timer = Timer()

    /**
     * Sliding window of the last COUNTS down times, oldest first.
     */
    var mHits = LongArray(COUNTS)
    /**
     * Tilt angles in degrees; continuousClick picks one at random for each heart.
     */
    val num = floatArrayOf(-20f, -10f, 0f, 10f, 20f)


    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    /**
     * The item view whose player is currently bound. It is null between releaseAnim and the next
     * startVideo, and every pause, resume and progress check treats null as "nothing to control".
     */
    private var myVodPlayer: TXVideoBaseView? = null

    private var playerManager: PlayerManager? = null


    /**
     * Set when onPageSelected starts a page load and cleared when requestData or initViewData
     * finishes, so repeated page selections near the end do not start duplicate loads.
     */
    private var isAutoLoadData = false


    /**
     * Returns the backing list itself, so callers see and can change the same items the adapter
     * shows.
     */
    val listData: ArrayList<DataInfoBean>
        get() = mList

    /**
     * Adapter index of the page currently playing. startVideo turns it into a child index by
     * subtracting the first visible position.
     */
    var mCurrentPostion = 0

    private val mList: ArrayList<DataInfoBean> = ArrayList()
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    /**
     * The first onResume after view creation is skipped for playback, because data loading starts
     * the first video itself.
     */
    private var isFirstResume = true

    private var isAllowAutoPlay = true

    /**
     * Selects the branch in dealPay: 1 WeChat, 2 Alipay; any other value treats an empty order
     * string as paid.
     */
    private var paymentType = 1


    private var timerUtilCountTimeDoubleLike: TimerUtil? = null
    private val requestCountTimeDelayDurationDoubleLike = 300L
    private val requestCountTimeDurationDoubleLike = 300L
    /**
     * True after a single tap paused playback and false after a tap resumed it. startVideo clears
     * it for each new page.
     */
    private var isClicked = false
    private var musicNoteLayout: MusicalNoteLayout? = null

    /**
     * Detaches the current item before another is bound. It resets that item's stored progress and
     * seek bar, pauses and stops the player, and removes the status listener so late callbacks
     * from a pooled player cannot update an item that is gone. It then drops the reference and
     * cancels the note animation.
     */
    private fun releaseAnim() {
        currentVod?.also {
            it.progress = 0
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = it.progress
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = it.maxProgress
            myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
        }

        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()
        myVodPlayer?.setVodStatusListener(null)

        myVodPlayer = null

        //取消数值动画
        musicNoteLayout?.cancel()
        musicNoteLayout = null

    }


    private var isMuteVod = false
    /**
     * The flag is kept because every start and resume applies setMute again to whichever player is
     * bound at that moment.
     */
    fun setMuteVod(isMuteVod: Boolean) {
        this.isMuteVod = isMuteVod
        myVodPlayer?.getVodPlayer()?.setMute(isMuteVod)
    }


    /**
     * Builds the adapter and the paging layout manager. The hashCode string passed to the adapter
     * tags the events its items post, which lets AdapterRefreshEvent and ClickLinkTextViewEvent
     * handlers tell this feed's events from other feeds'.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        val adapter: BaseRecyclerAdapter<DataInfoBean> = MainRecyclerAdapter(
            this,
            list,
            AppUtil.dp2px(56f),
            AppUtil.dp2px(12f),
            AppUtil.dp2px(36f),
            AppUtil.dp2px(1f),
            hashCode().toString(),
            R.layout.video_item_video_play,
            list
        )

        viewPagerLayoutManager = ViewPagerLayoutManager(mContext, 1)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Double-tap likes are allowed only while the list is idle (state 0), so downs made
            // during a swipe do not add hearts.
            override fun onScrollStateChanged(state: Int) {
                Log.e("onScrollStateChanged", "state:$state")
                if (state == 0) {
                    startTimerCountTimeDoubleLike()
                } else {
                    isAllowDoubleLike = false
                }
            }

            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            // Starts a new video only when the settled page differs from the current one. Within
            // the last three items, or at the bottom, it loads more: with 11 items that begins at
            // position 8. A tab feed that has reached its last page starts again from page 1 and
            // appends, so the feed keeps going; an activity feed on its last page loads nothing.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                isAllowDoubleLike = true
                if (position != mCurrentPostion) {
                    LogUtil.show(
                        "选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化",
                        "video"
                    )
                    mCurrentPostion = position
                    if (isFromMain() && currentVod != null) {
                        mContext.isLoginOnly()
                    }
                    startVideo(recyclerView)
                }
                if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom)) {
                    if (!isLastPage()) {
                        if (isFromActivity) {
                            requestVodList()
                        }
                        if (!isFromActivity && !isAutoLoadData) {
                            isAutoLoadData = true
                            requestData(false)
                        }
                    } else if (!isFromActivity && !isAutoLoadData) {
                        isAutoLoadData = true
                        setPageNum(1)
                        requestData(false)
                    }
                }
            }
        })
        // Item changes are not animated, so the per-second notifyItemChanged from the vod timer
        // does not flash the playing item.
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = adapter
        return adapter

    }


    /**
     * Binds playback to the page at mCurrentPostion. After releasing the previous item, it
     * converts the adapter index to a child index (position 5 with first visible 5 gives child 0,
     * negatives clamped to 0) and fetches that item's player from the pool. It then resets the
     * progress UI and attaches a status listener. If no child exists yet, or the index is out of
     * range, nothing is bound.
     */
    private fun startVideo(recyclerView: RecyclerView) {
        releaseAnim()

        isClicked = false

        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()

        LogUtil.show(
            "==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===",
            "startVideo"
        )

        if (firstVisiblePos <= 0) {
            firstVisiblePos = 0
        }

        var position = mCurrentPostion - firstVisiblePos

        LogUtil.show(
            "==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion=position:$position",
            "startVideo"
        )

        if (position <= 0) {
            position = 0
        }

        val itemView: View? = recyclerView
            .getChildAt(position)

        LogUtil.show(
            "==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion=position:$position====itemView.vod_player.currentVodStatus:${itemView?.vod_player?.currentVodStatus}",
            "startVideo"
        )


        if (itemView != null && mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {

            val info = mList[mCurrentPostion]

            showGuideTipLayout(info)

            // The preload window is rebuilt around the new position before a player is requested,
            // so getPlayer can reuse a preloaded instance.
            updateCacheList()

            val player = playerManager?.getPlayer(info)
            itemView.vod_player.setTXVodPlayer(player)

            myVodPlayer = itemView.vod_player

            info.progress = 0

            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = info.progress
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = info.maxProgress

            if (info.maxProgress <= 0) {
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
            } else {

                // Shows the duration as minutes and seconds; maxProgress 83000 ms gives 01:23.
                val time = String.format(
                    Locale.CHINA,
                    "%02d:%02d",
                    info.maxProgress / 1000 / 60,
                    info.maxProgress / 1000 % 60
                )
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = time

            }
            myVodPlayer?.getVodPlayer()?.setMute(isMuteVod)
            myVodPlayer?.setVodStatusListener(object :
                TXVodPlayerWrapper.ITxVodPlayStatusListener {
                override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
                    // Pooled players can still report after being detached, so callbacks from any
                    // player other than the bound one are ignored.
                    if (txVodPlayer != myVodPlayer?.getVodPlayer()) {
                        return
                    }

                    if (!isUserVisible(false)
                        || !hzy.app.networklibrary.util.AppManager.isForeground(
                            mContext,
                            mContext::class.java.name
                        )
                    ) {
                        return
                    }

                    val vodPlayer = myVodPlayer

                    // Records the video's pixel size once, and only while the item still has 0×0,
                    // so a known size is never overwritten.
                    if (info.imgWidth == 0 && info.imgHeight == 0 && vodPlayer != null && bundle != null) {
                        if (bundle.containsKey("VIDEO_WIDTH")) {
                            val videoWidth = bundle.getInt("VIDEO_WIDTH")
                            val videoHeight = bundle.getInt("VIDEO_HEIGHT")
                            if (videoWidth != 0 && videoHeight != 0 && info.imgWidth == 0 && info.imgHeight == 0) {
                                info.imgWidth = videoWidth
                                info.imgHeight = videoHeight
                            }
                        }
                    }

                }

                override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
                    if (txVodPlayer != myVodPlayer?.getVodPlayer()) {
                        return
                    }

                    when (event) {
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                            (mContext as Activity).showToast("请检查网络连接")
                        }
                        TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {

                            // Progress keeps arriving while the page is hidden or the activity is
                            // in the background; in that case the player is paused instead of
                            // updating the UI.
                            if (!isInitRoot()) {
                                return
                            }
                            if (!isUserVisible(false)
                                || !hzy.app.networklibrary.util.AppManager.isForeground(
                                    mContext,
                                    mContext::class.java.name
                                )
                            ) {
                                pauseVideo()
                                return
                            }

                            // A player that is only prepared is pushed to playing on its first
                            // progress event.
                            if (myVodPlayer?.currentVodStatus ==
                                TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED
                            ) {
                                myVodPlayer?.resumePlay()
                            }

                            val vodPlayer = myVodPlayer ?: return

                            bundle?.let {

                                val progressMS = it.getInt("EVT_PLAY_PROGRESS_MS")
                                val durationMS = it.getInt("EVT_PLAY_DURATION_MS")


                                // A progress value greater than the duration is discarded and the
                                // previous value kept.
                                info.progress = if (progressMS > durationMS) {
                                    info.progress
                                } else {
                                    progressMS
                                }
                                info.maxProgress = durationMS
                                // The seek bar moves only while playing, not during a seek and not
                                // within 300 ms of the user touching it, so automatic updates do
                                // not fight a drag.
                                if (vodPlayer.currentVodStatus ==
                                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
                                    && !vodPlayer.mStartSeek &&
                                    (abs(System.currentTimeMillis() - vodPlayer.mTrackingTouchTS) > 300)
                                ) {
                                    vodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).progress =
                                        info.progress
                                    vodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).max =
                                        info.maxProgress
                                }


                                if (!isUserVisible(false)
                                    || !hzy.app.networklibrary.util.AppManager.isForeground(
                                        mContext,
                                        mContext::class.java.name
                                    )
                                ) {
                                    return
                                }

                                // Reaching the duration while playing is only logged; ending and
                                // looping are left to the player.
                                if (vodPlayer.currentVodStatus ==
                                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                    info.progress >= info.maxProgress
                                ) {

                                    LogUtil.show(
                                        "视频播放完成 progressMS:$progressMS  " +
                                                "durationMS:$durationMS  info.progress："
                                                + info.progress, "请求视频progress"
                                    )


                                }

                            }
                        }
                        TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                            myVodPlayer?.resumePlay()
                        }
                    }
                }

            })



            // The loading animation runs until releaseAnim stops it for the next page.
            myVodPlayer?.startLoadingAnim()
        }
    }



    private fun updateCacheList() {
        val data = initUrlList(mCurrentPostion)
        playerManager?.updateManager(data)
    }

    /**
     * Preload window: one item before startIndex, then up to maxCount items. Start 5 in a list of
     * 11 gives indices 4 to 7; start 0 gives 0 to 3; start 10 gives 9 and 10.
     */
    private fun initUrlList(
        startIndex: Int,
        maxCount: Int = 4
    ): List<DataInfoBean> {
        var index = startIndex - 1
        if (index < 0) index = 0
        var count = 0
        val result = ArrayList<DataInfoBean>()
        while (index <= mList.size - 1 && count < maxCount) {
            LogUtil.show("vod index:$index", "预加载vod")
            result.add(mList[index])
            index++
            count++
        }
        return result
    }

    /**
     * 开启数字动画
     */
    private fun startAnim(itemView: View) {
        // The animation starts only when the note layout is visible, and it is stored so
        // releaseAnim can cancel it.
        itemView.music_note_layout.apply {
            if (this.visibility == View.VISIBLE) {
                musicNoteLayout = this
                musicNoteLayout?.start()
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // The fragment may still be lazily uninitialised. The first-resume flag is cleared anyway,
        // so the resume after initialisation counts as a later one.
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }

        // The screen stays on while the feed is in the foreground; onPause turns this off.
        mView.recycler_view.keepScreenOn = true

        if (!isFirstResume && isAllowAutoPlay) {
            resumeVideo()
        }
        if (!isFirstResume) {
            requestDataCare()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }


    class HideHuatiGuideTipEvent


    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.keepScreenOn = false
        pauseVideo()
    }


    /**
     * Returns null before the root is built or when mCurrentPostion is outside the list, for
     * example after the list is cleared.
     */
    val currentVod: DataInfoBean?
        get() {
            if (!isInitRoot()) {
                return null
            }
            return if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
                mList[mCurrentPostion]
            } else {
                null
            }
        }

    /**
     * Only a playing or loading player is paused; other states are left as they are.
     */
    fun pauseVideo() {
        if (!isInitRoot()) {
            return
        }

        if (myVodPlayer != null && (myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING ||
                    myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING)
        ) {
            myVodPlayer?.pausePlayer()
        }
    }

    /**
     * Single-tap toggle. A playing or loading player is paused and isClicked is set. A paused,
     * prepared or ended player gets the mute setting again and resumes, and isClicked is cleared.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) {
            return
        }

        if (myVodPlayer != null && (myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING ||
                    myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING)
        ) {
            LogUtil.show("pausePlayer", "GestureListener")
            myVodPlayer?.pausePlayer()
            isClicked = true
        } else if (myVodPlayer != null && (myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED ||
                    myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED ||
                    myVodPlayer!!.currentVodStatus ==
                    TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED)
        ) {
            LogUtil.show("startPlay", "GestureListener")
            // 播放
            myVodPlayer?.getVodPlayer()?.setMute(isMuteVod)
            myVodPlayer?.resumePlay()
            isClicked = false
        }

    }

    /**
     * Resumes only a paused, prepared or ended player, and only when the root exists and the page
     * is visible. A player still loading is left alone. In the main feed a login check runs
     * afterwards.
     */
    fun resumeVideo() {
        if (!isInitRoot()) {
            return
        }

        if (!isUserVisible()) {
            return
        }

        if (myVodPlayer == null) {
            return
        }

        if (myVodPlayer!!.currentVodStatus ==
            TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED ||
            myVodPlayer!!.currentVodStatus ==
            TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED ||
            myVodPlayer!!.currentVodStatus ==
            TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
        ) {
            myVodPlayer?.getVodPlayer()?.setMute(isMuteVod)
            myVodPlayer?.resumePlay()
        }

        if (isFromMain()) {
            currentVod?.let {
                mContext.isLoginOnly()
            }
        }
    }


    /**
     * Detaches the current item first, then releases every pooled player. The next startVideo
     * therefore gets a fresh player from the pool.
     */
    private fun releaseVideo() {
        releaseAnim()

        playerManager?.releasePlayer()

    }


    /**
     * Stops the multi-click timer, both executors and all three countdown timers before releasing
     * players, so no scheduled callback touches a released player or a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()

        timer.cancel()

        executorObjInstanceLike?.destroy()

        executorObjInstance?.destroy()

        cancelTimerCountTimeLiwu()

        cancelTimerCountTimeVod()

        cancelTimerCountTimeDoubleLike()

        releaseVideo()

        // This destroys the shared ExecutorObj, not a per-fragment instance.
        ExecutorObj.destroy()
    }


    private fun deleteTipDialog(objectId: Int) {
        val appTipDialogFragment =
            AppTipDialogFragment.newInstance(getString(R.string.shanchu_shuju_tip_str))
        // The delete request runs only when the dialog is confirmed.
        appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }

            override fun onDestroy() {
            }
        }
        appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }


    /**
     * Appends a small labelled span after the existing text. A leading space separates it, and the
     * whole span gets TextWithTimeSpan styling and a 12dp size.
     */
    private fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        val text = " $timeText"
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            TextWithTimeSpan(mContext, R.color.white_alpha_20),
            0,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(StringUtil.dp2px(12f)),
            0,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.append(spannableString)
    }


    /**
     * Starts a payment from the server's order string. An empty string counts as a failure for
     * WeChat and Alipay, but as an immediate success for any other paymentType (for example 3). A
     * non-empty string goes to the selected SDK; if that app is not installed, a toast appears
     * instead.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            if (paymentType != 2 && paymentType != 1) {
                paySuccess()
            } else {
                (mContext as Activity).showToast("支付失败")
            }
            return
        }
        when (paymentType) {
            1 -> {
                // WeChat pay. The order JSON may use lowercase or camelCase keys, and the
                // camelCase key wins when both exist because it is read second. extData carries
                // this fragment's hashCode so the WxPayEvent can be matched back to it. The
                // request is built on a background thread.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, WX_APP_ID, true)
                if (api.isWXAppInstalled) {
                    Thread {
                        api.registerApp(WX_APP_ID)
                        val req = PayReq()
                        val jsonObject = JSONObject(data)
                        req.appId = WX_APP_ID
                        if (jsonObject.has("partnerid")) {
                            req.partnerId = jsonObject.getString("partnerid")
                        }
                        if (jsonObject.has("partnerId")) {
                            req.partnerId = jsonObject.getString("partnerId")
                        }
                        if (jsonObject.has("prepayid")) {
                            req.prepayId = jsonObject.getString("prepayid")
                        }
                        if (jsonObject.has("prepayId")) {
                            req.prepayId = jsonObject.getString("prepayId")
                        }
                        if (jsonObject.has("noncestr")) {
                            req.nonceStr = jsonObject.getString("noncestr")
                        }
                        if (jsonObject.has("nonceStr")) {
                            req.nonceStr = jsonObject.getString("nonceStr")
                        }
                        if (jsonObject.has("timestamp")) {
                            req.timeStamp = jsonObject.getString("timestamp")
                        }
                        if (jsonObject.has("timeStamp")) {
                            req.timeStamp = jsonObject.getString("timeStamp")
                        }
                        if (jsonObject.has("package")) {
                            req.packageValue = jsonObject.getString("package")
                        }
                        if (jsonObject.has("packageValue")) {
                            req.packageValue = jsonObject.getString("packageValue")
                        }
                        if (jsonObject.has("sign")) {
                            req.sign = jsonObject.getString("sign")
                        }
                        req.extData = hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        api.sendReq(req)
                    }.start()
                } else {
                    (mContext as Activity).showToast("需要安装微信应用")
                }
            }
            2 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // The Alipay call runs on its own thread inside DealPayRunnable, which
                    // receives this fragment and the order string.
                    Thread(DealPayRunnable(this, data)).start()
                } else {
                    (mContext as Activity).showToast("需要安装支付宝应用")
                }
            }
        }
    }


    fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            (mContext as Activity).showToast("支付成功")
        }
        // PaySuccessEvent goes to every subscriber, whether or not a toast was shown.
        EventBusUtil.post(PaySuccessEvent())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot()) {
            return
        }
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Only results tagged with this fragment's hashCode and type 1 are handled. WeChat's
        // errCode 0 means success, -2 means the user cancelled, and any other value counts as
        // failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> paySuccess()
                -2 -> (mContext as Activity).showToast("取消支付")
                else -> (mContext as Activity).showToast("支付失败")
            }
        }
    }


    fun getImgInfo(
        info: DataInfoBean,
        photo: String,
        thumbImageView: ImageView,
        thumbImageViewGs: ImageView?,
        vodPlayer: TXVodPlayer?
    ) {
    }


    private fun cancelTimerCountTimeDoubleLike() {
    }


    private fun initTimerCountTimeDoubleLike() {
    }


    private fun requestDataCare() {
    }


    private fun requestDeleteData(objectId: Int) {
    }


    private fun requestGetAddrType(): Int? {
        return null
    }

    private fun requestGetAgeGroup(): String? {
        return null
    }

    private fun requestGetCity(): String? {
        return null
    }

    private fun requestGetCoinNum(): String? {
        return null
    }

    private fun requestGetCounty(): String? {
        return null
    }

    private fun requestGetProvince(): String? {
        return null
    }

    private fun requestGetSex(): Int? {
        return null
    }

    private fun requestGetSortType(): Int? {
        return null
    }


    fun requestIsAllowCanyuYoayue(
        isFromSongli: Boolean,
        info: DataInfoBean,
        isFromZaixianyaoyue: Boolean
    ) {
    }


    fun requestLocation(isResetRetryNum: Boolean = true) {
    }

    private fun requestVodList() {
    }

    private fun requestVodDetail(id: Int) {
    }

    private fun requestVodDetailTemp(id: Int) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: FenxiangNumEvent) {
        if (!isInitRoot()) {
            return
        }
        // Every matching item is counted and redrawn if it is on screen; getChildAt returns null
        // for off-screen items, which are skipped. Each item in mList must carry informationInfo.
        if (eventBus.vodId != 0) {
            for ((index, info) in mList.withIndex()) {
                if (info.informationInfo!!.id == eventBus.vodId.toString()) {
                    info.informationInfo!!.forwardNum = info.informationInfo!!.forwardNum + 1
                    val firstVisiblePos =
                        (mView.recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    mView.recycler_view.getChildAt(index - firstVisiblePos)?.let {
                        it.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)
                            .fenxiangView.text = info.informationInfo!!.forwardNum.toString()
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: AdapterRefreshEvent) {
        LogUtil.show(
            "=====AppManager.isForeground(mContext, mContext::class.java.name):" +
                    "${AppManager.isForeground(mContext, mContext::class.java.name)}" +
                    "=====mContext::class.java.name====${mContext::class.java.name}===",
            "appmanager"
        )

        // Events tagged with this feed's hashCode are always accepted. Events with another tag are
        // accepted only when they match the eventType in the activity params.
        if (eventBus.eventType != hashCode().toString()) {
            if (vodRequestEvent == null) {
                return
            }
            if (eventBus.eventType != vodRequestEvent?.eventType) {
                return
            }
        }

        when {
            // The operate types: 2 follow state, 3 comment count, 4 remove a user's item, 6 remove
            // an item by id. For 2 and 3 the return inside forEachIndexed leaves the whole
            // handler, so only the first matching item is updated.
            eventBus.operateType == 2 -> {
                mList.forEachIndexed { index, info ->
                    if (info.userInfo!!.userId == eventBus.operateId) {
                        info.userInfo!!.isCare = eventBus.resultBean.isCollect
                        info.isCare = eventBus.resultBean.isCollect
                        val firstVisiblePos =
                            (mView.recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        mView.recycler_view.getChildAt(index - firstVisiblePos)
                        return
                    }
                }
            }
            eventBus.operateType == 3 -> {
                mList.forEachIndexed { index, info ->
                    if (info.informationInfo!!.id.toInt() == eventBus.operateId) {

                        // The new comment count arrives in resultBean.collectNum.
                        info.informationInfo!!.commentNum =
                            eventBus.resultBean.collectNum
                        val firstVisiblePos =
                            (mView.recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        with(
                            mView.recycler_view.getChildAt(index - firstVisiblePos)
                                ?: return
                        ) {
                            findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)?.pinglunView?.text =
                                info.informationInfo!!.commentNum.toString()
                        }
                        return
                    }
                }
            }

            eventBus.operateType == 4 -> {

                // The scan runs backwards and breaks, so only the last item from that user is
                // removed. Playback is then rebuilt at the unchanged mCurrentPostion, or the
                // no-data view appears when the list becomes empty.
                for (index in mList.size - 1 downTo 0) {
                    if (mList[index].singleInfo!!.userId == eventBus.operateId) {
                        mList.removeAt(index)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                releaseVideo()

                if (mList.isNotEmpty()) {
                    updateCacheList()
                    mView.recycler_view.post { startVideo(mView.recycler_view) }
                }

                if (mList.isEmpty()) {
                    cancelTimerCountTimeVod()
                    showEmptyNoDataView()
                }
            }


            eventBus.operateType == 6 -> {
                // Removal happens only when isCollect is non-zero, and then at most one item with
                // a matching id, found from the end of the list.
                if (eventBus.resultBean.isCollect != 0) {
                    for (index in mList.size - 1 downTo 0) {
                        if (mList[index].id.toInt() == eventBus.operateId) {
                            mList.removeAt(index)
                            break
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    releaseVideo()
                    if (mList.isNotEmpty()) {
                        updateCacheList()
                        mView.recycler_view.post { startVideo(mView.recycler_view) }
                    }

                    if (mList.isEmpty()) {
                        cancelTimerCountTimeVod()
                        showEmptyNoDataView()
                    }
                }
            }
        }
    }

    private var timerUtilCountTimeVod: TimerUtil? = null
    private val requestCountTimeDelayDurationVod = 1000L
    private val requestCountTimeDurationVod = 1000L

    //================== 时间定时器
    private fun initTimerCountTimeVod() {
        // Each tick sends the COUNT_TIME_REFRESH payload for the current item so the adapter can
        // redraw its time-based part. An empty list or an out-of-range position skips the tick.
        timerUtilCountTimeVod = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {

                if (mList.isEmpty()) {

                    return
                }

                if (mCurrentPostion >= 0
                    && mCurrentPostion <= mList.size - 1) {
                    mAdapter.notifyItemChanged(mCurrentPostion, COUNT_TIME_REFRESH)
                }

            }
        })
    }

    private fun startTimerCountTimeVod() {
        // Cancelling first keeps a single schedule running.
        cancelTimerCountTimeVod()
        timerUtilCountTimeVod?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationVod,
            requestCountTimeDurationVod
        )
    }

    private fun cancelTimerCountTimeVod() {
        timerUtilCountTimeVod?.cancelTime()
    }


    /**
     * Applies one page from the server. The page number advances first. Only the first load at
     * page 1 or lower clears the list and restarts playback; later pages are inserted. The feed
     * counts as ending when the server says so, when the list or page is empty, or when the list
     * reaches total: with total 25, three pages of 10 give 30 ≥ 25.
     */
    private fun initViewData(
        data: BasePageInfoBean<DataInfoBean>,
        isFirstLoad: Boolean
    ) {


        totalNum = data.total

        viewPagerLayoutManager.setIsCanScrollVertical(true)

        val isCancelTime = isFirstLoad && (getPageNum() <= 1)

        setPageNum(getPageNum() + 1)

        if (isCancelTime) {
            mCurrentPostion = 0
            mList.clear()
        }


        val dataSize = mList.size

        mList.addAll(data.list)

        if (isCancelTime) {
            mAdapter.notifyDataSetChanged()

            firstLoadData()
        } else {
            mAdapter.notifyItemRangeInserted(dataSize, data.list.size)
        }

        // An empty result stops the per-second timer and shows a hint; any data restarts it.
        if (mList.isEmpty()) {
            cancelTimerCountTimeVod()
            showEmptyNoDataView("没有数据  改变筛选条件再试试")
        } else {
            startTimerCountTimeVod()
        }


        setLastPage(
            data.isIsLastPage ||
                    mList.isEmpty() ||
                    data.list.isEmpty() ||
                    mList.size >= data.total
        )
        // Load-more stays enabled only while more pages remain.
        mView.srl.setEnableLoadmore(!isLastPage())

        isAutoLoadData = false
    }

    var totalNum = 0


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: ClickLinkTextViewEvent) {
        // Only the initialised and visible feed handles link clicks; events tagged with its own
        // hashCode first require login.
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (eventBus.eventType == hashCode().toString()) {

            if (!mContext.isNoLoginToLogin(false)) {
                return
            }

        } else if (eventBus.eventType == hashCode().toString() + "topic") {
        }

    }


    /**
     * Cleared by onDoubleTap so the single-tap handler skips pause and resume for that gesture.
     */
    var isInvokeSingleClick = true

    /**
     * 连续点击
     * */
    private fun continuousClick(
        event: MotionEvent?,
        root_view: RelativeLayout,
        info: DataInfoBean,
        dianzan_text_part: TextView,
        viewLayout: View?,
        viewImage: View?,
        viewImageGif: ImageView?,
        videoLikeCollectLayout: VideoLikeCollectLayout?
    ) {
        // Counts downs: each down moves the window left by one and stores the current time. When
        // the oldest stored time is within DURATION of now, this down completes a multi-tap.
        // Example with COUNTS 2: downs at 1000 and 1300 give [1000, 1300], and 1000 ≥ 1300 − 500
        // fires. Every further quick down fires again, adding another heart.
        if (!isAllowDoubleLike) {
            return
        }
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {

            LogUtil.show(
                "=======连续点击屏幕" + COUNTS + "次===",
                "multiClick"
            )

            // Logged-out users are sent to login and get no heart or like.
            if (!mContext.isNoLoginToLogin()) {
                return
            }

            val imageView = ImageView(mContext as Context)

            val layoutParams =
                RelativeLayout.LayoutParams(
                    AppUtil.dp2px(80f),
                    AppUtil.dp2px(80f)
                )
            // Places an 80dp heart centred horizontally on the touch point and about 120dp above
            // it.
            layoutParams.leftMargin = (event!!.x - AppUtil.dp2px(40f)).toInt()
            layoutParams.topMargin = (event.y - AppUtil.dp2px(120f)).toInt()
            imageView.setImageResource(R.drawable.video_like_2)
            imageView.layoutParams = layoutParams
            //开始动画
            imageView.alpha = 1f
            root_view.addView(imageView)
            val animationSet = AnimationSet(true)


            // Heart motion: a random tilt, a quick shrink from 1.5× to 1×, then growth, fading and
            // a 400-pixel rise starting after a short delay.
            animationSet.addAnimation(
                AnimUtils.rotateAnim(
                    0,
                    0,
                    num[Random().nextInt(5)]
                )
            )
            animationSet.addAnimation(AnimUtils.scaleAnim(100, 1.5f, 1f, 0))
            animationSet.addAnimation(AnimUtils.scaleAnim(500, 1f, 1.5f, 200))
            animationSet.addAnimation(AnimUtils.alphaAnim(1f, 0f, 500, 200))
            animationSet.addAnimation(
                AnimUtils.translationAnim(
                    500,
                    0f,
                    0f,
                    0f,
                    -400f,
                    100
                )
            )

            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    LogUtil.show(
                        "onAnimationStart ${Thread.currentThread().name}",
                        "animationSet"
                    )

                    // Vertical paging is locked while the heart animates, so the taps cannot turn
                    // into a page swipe; the end callback unlocks it.
                    viewPagerLayoutManager.setIsCanScrollVertical(false)
                }

                override fun onAnimationEnd(animation: Animation?) {
                    LogUtil.show(
                        "onAnimationEnd ${Thread.currentThread().name}" +
                                "  animationSet.getDuration:${animationSet.duration}",
                        "animationSet"
                    )

                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })

            imageView.startAnimation(animationSet)

            // The heart view is removed from the root after 500 ms, on the main looper.
            TimerHandler.postDelayed(
                ContinuousClickRemover(
                    root_view,
                    imageView
                ),
                500
            )


            // A like request goes out only when the item is not liked yet, so more taps add hearts
            // but never toggle the like off.
            if (info.informationInfo!!.isPraise == 0) {


                requestLikeDouble(
                    info.singleInfo!!.userId,
                    info.informationInfo!!.id.toInt(),
                    dianzan_text_part,
                    info.informationInfo!!,
                    viewLayout,
                    viewImage,
                    viewImageGif,
                    videoLikeCollectLayout
                )
            }
        }
    }


    /**
     * Schedules MultiClickTimerTask DURATION ms after the latest double tap. Each call cancels the
     * previous Timer, so only the most recent schedule can run.
     */
    private fun multiClickTimer() {
        timer.cancel()
        timer = Timer()
        val task: TimerTask = MultiClickTimerTask(this)
        timer.schedule(
            task,
            DURATION
        )
    }

    /**
     * Turned off while the list is being dragged and back on when scrolling goes idle or a page is
     * selected.
     */
    var isAllowDoubleLike = true

    private fun startTimerCountTimeDoubleLike() {
        isAllowDoubleLike = true
    }


    /**
     * Sends the like through the shared requestLike helper with type 0 and this fragment's
     * hashCode as the event tag.
     */
    private fun requestLikeDouble(
        userId: Int,
        objectId: Int,
        dianzanText: TextView,
        info: DataInfoBean,
        viewLayout: View?,
        viewImage: View?,
        viewCircleImage: ImageView?,
        videoLikeCollectLayout: VideoLikeCollectLayout?
    ) {
        requestLike(mContext, this, info, 0, objectId, dianzanText, hashCode().toString(), viewLayout, viewImage)
    }


    /**
     * Handles gestures for one feed item. The fragment and item views are held through weak
     * references so the listener does not keep them alive; each handler checks for null before
     * using them. info is held directly.
     */
    class GestureListener(
        rootView: RelativeLayout,
        fragment: TxVideoPlayFragment,
        val info: DataInfoBean,
        dianzanText: TextView,
        viewLayout: View?,
        viewImage: View?,
        viewCircleImage: ImageView?,
        videoLikeCollectLayout: VideoLikeCollectLayout?
    ) : GestureDetector.SimpleOnGestureListener() {

        val weakReference: WeakReference<TxVideoPlayFragment> = WeakReference(fragment)
        val weakReferenceLayout: WeakReference<RelativeLayout> = WeakReference(rootView)
        val weakReferenceText: WeakReference<TextView> = WeakReference(dianzanText)
        val weakReferenceViewLayout: WeakReference<View?> = WeakReference(viewLayout)
        val weakReferenceViewImage: WeakReference<View?> = WeakReference(viewImage)
        val weakReferenceViewImageGif: WeakReference<ImageView?> =
            WeakReference(viewCircleImage)
        val weakReferenceViewLikeCollect: WeakReference<VideoLikeCollectLayout?> =
            WeakReference(videoLikeCollectLayout)


        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }


        /**
         * Locks paging, suppresses the pending single-tap toggle and schedules the multi-click
         * timer. The heart and like come from onDown, not from here.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show(
                "===onDoubleTap=====",
                "GestureListener"
            )
            weakReference.get()?.let {
                it.viewPagerLayoutManager.setIsCanScrollVertical(false)
                it.isInvokeSingleClick = false
                it.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }


        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }


        /**
         * Every down goes to continuousClick, which does its own timing, unless the feed holds
         * local videos.
         */
        override fun onDown(e: MotionEvent?): Boolean {

            val layout = weakReferenceLayout.get()
            val fragment = weakReference.get()
            val view = weakReferenceText.get()
            val view1 = weakReferenceViewLayout.get()
            val view2 = weakReferenceViewImage.get()
            val view3 = weakReferenceViewImageGif.get()
            val view4 = weakReferenceViewLikeCollect.get()


            if (fragment != null && layout != null && view != null) {
                val event = fragment.vodRequestEvent
                if (event == null || !event.isLocalVod) {
                    fragment.continuousClick(
                        e, layout, info, view,
                        view1, view2,
                        view3,
                        view4
                    )
                }
            }

            LogUtil.show("===onDown=====", "GestureListener")

            return super.onDown(e)
        }


        /**
         * GestureDetector calls this only once no second tap followed, so it toggles playback
         * unless a double tap cleared isInvokeSingleClick.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            if (weakReference.get()?.isInvokeSingleClick == true) {
                weakReference.get()?.pauseOrResumeVideo()
            }
            return super.onSingleTapConfirmed(e)
        }


        /**
         * Long press offers shielding the item's author, only in the main feed, only for non-local
         * videos and never on the user's own video. The secondary confirm opens the shield list,
         * the main confirm calls requestLahei with the item's current shield state, and dismissing
         * does nothing.
         */
        override fun onLongPress(e: MotionEvent?) {
            LogUtil.show("===onLongPress=====", "GestureListener")
            super.onLongPress(e)

            val fragment = weakReference.get()

            fragment?.also {
                if (!fragment.isFromMain()) {
                    return
                }
                val event = fragment.vodRequestEvent
                if (event == null || !event.isLocalVod) {

                    if (getUserId(it.mContext as Context) ==
                        info.singleInfo!!.userId
                    ) {
                        return
                    }

                    val appTipDialogFragment =
                        AppTipDialogFragment.newInstance(
                            "屏蔽后对方不能和你消息互动\n推荐页互不可见",
                            "屏蔽",
                            R.color.gray_3,
                            true,
                            true,
                            "确定",
                            "取消",
                            R.color.white,
                            R.color.gray_6,
                            R.drawable.maincolor_big_bg_selector,
                            R.drawable.corner_big_gray_ec_gradient,
                            false,
                            0,
                            17,
                            false,
                            "",
                            true,
                            R.color.main_color,
                            "查看屏蔽列表"
                        )
                    appTipDialogFragment.mOnDismissListener =
                        object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(type: Int) {
                                ViewPagerListActivity.newInstance(
                                    (fragment.mContext),
                                    1,
                                    "屏蔽列表"
                                )
                            }

                            override fun onConfirmClick() {
                                fragment.requestLahei(
                                    info,
                                    info.isShield,
                                    info.id.toInt(),
                                    info.singleInfo!!.userId
                                )
                            }

                            override fun onDestroy() {


                            }
                        }

                    appTipDialogFragment.show(
                        it.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }

        }
    }


    private fun requestLahei(
        info: DataInfoBean,
        isShield: Int,
        objectId: Int,
        unfriendedId: Int
    ) {
    }

    private fun requestSongliwu(info: DataInfoBean, item: KindInfoBean) {
    }

    fun requestCanyuYaoyue(info: DataInfoBean, item: KindInfoBean) {
    }


    /**
     * Main-looper handler shared by all instances. The delayed heart removals therefore run on the
     * UI thread without depending on a particular fragment.
     */
    object TimerHandler : Handler(Looper.getMainLooper())


    private var executorObjInstance: ExecutorObjInstance? = null

    private var executorObjInstanceLike: ExecutorObjInstance? = null

    /**
     * A stateless singleton: it hides the tapped view and broadcasts the hide event so every feed
     * hides both of its guide views.
     */
    private object GuideTipViewClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            p0?.visibility = View.GONE
            EventBusUtil.post(TxVideoPlayFragment.HideHuatiGuideTipEvent())
        }
    }

}
