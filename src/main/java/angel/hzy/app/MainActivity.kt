/*
 * Hosts the app's four-tab main screen and the background work that runs while it is alive: Gaode
 * (AMap) location, uploading the position, the WebSocket connection, the upgrade check, the
 * once-a-day greeting dialog and the teardown of floating call and chat-room views. Location runs
 * as a loop: requestLocation starts the AMap client with a listener built in initView, fixes come
 * back as RefreshLocation EventBus events, failures re-request up to a limit, and successes seed
 * the city and upload it. requestUserInfo runs on every resume and on pay or profile events, and
 * each success restarts the WebSocket service, whose pushes reach eventInfo(WebSocketEvent) to
 * control an active call. Tab selection goes through a login gate that can revert a tap, and
 * onDestroy closes every connection, executor and floating view this screen started.
 */
package angel.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.chatcall.ChatCallInstance
import angel.hzy.app.chatcall.FloatChatCallUtil
import angel.hzy.app.chatroom.ChatRoomActivity
import angel.hzy.app.chatroom.ChatRoomInstance
import angel.hzy.app.chatroom.FloatGiftMsgUtil
import angel.hzy.app.common.UpdateAppOperateUtil
import angel.hzy.app.custom.ChatTabFragmentCustom
import angel.hzy.app.custom.FloatMsgUtil
import angel.hzy.app.faxian.DongtaiTabFragment
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.login.LoginUtil
import angel.hzy.app.main.DazhaohuTipDialogFragment
import angel.hzy.app.main.LocationTipDialogFragment
import angel.hzy.app.main.MainTabFragmentNew
import angel.hzy.app.mine.MineFragment
import angel.hzy.app.tuijian.TuijianTabFragment
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.websocket.WebSocketChatRoomUtil
import angel.hzy.app.websocket.WebSocketEvent

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hyz.app.gaodemaplibrary.GaodeUtil
import hyz.app.gaodemaplibrary.OptionData

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.service.ForegroundService
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.initAnimator
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getCitySelectFirst
import hzy.app.networklibrary.util.setCitySelectFirst
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.setCitySelect
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getJujueQuxianTimeLocation
import hzy.app.networklibrary.util.setJujueQuxianTimeLocation
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.getJinriyuanfenTip
import hzy.app.networklibrary.util.setJinriyuanfenTip
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页主页面
 */
class MainActivity : AppBaseActivity(){
    /**
     * Starts MainActivity from any BaseActivity; only when isRecreate is true does the caller get
     * the custom enter/exit animations. A fresh start of this activity runs onCreate with no saved
     * state, which calls AppManager.finishAllActivity first.
     */
    companion object{
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false){
            mContext.startActivity(Intent(mContext,MainActivity::class.java))
            if(isRecreate){
                mContext.overridePendingTransition(R.anim.start_anim,R.anim.out_anim)
            }
        }
    }

    private var mFragmentLocation: LocationTipDialogFragment? = null
    /**
     * 首次使用的的提示
     */
    private var isOpenLocationDialog = false

    /**
     * 打招呼dialog
     */
    private var isOpenDazhaohuDialog = false
    /**
     * 是否弹过upi Toast弹窗
     */
    var isDazhaohuToast = false

    private var mFragmentNotify: LocationTipDialogFragment? = null
    /**
     * 首次使用的的提示
     */
    private var isOpenNotifyDialog = false

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Counts failed fixes in a row (latitude exactly 0.0) and is reset to 0 on the next good fix.
     * Re-requests happen while it is 10 or less, so the 11th failure in a row is only logged and
     * the loop stops until something else calls requestLocation.
     */
    var retryNum = 0

    /**
     * Receives each location result. A latitude of exactly 0.0 counts as a failure and feeds the
     * retry loop; any other value is taken as a good fix, which seeds the city if needed and
     * uploads the position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation){
        if (event.latitude ==0.0) {
            retryNum ++
            if(retryNum <= 10){
                requestLocation(event.isForceRequest)
            }
            LogUtil.show("定位失败 retryNum:" + retryNum + "   event.isForceRequest:" + event.isForceRequest,"请求定位address")
        } else {
            LogUtil.show("定位成功 retryNum:" + retryNum + "  Mainactivity.isForceRequest:" + mIsForceRequest + "     event.isForceRequest:" + event.isForceRequest,"请求定位address")
            // Seeds the city only once: the first good fix stores the located city as both the
            // first and the selected city and lets the friends and feed tabs reload. After that
            // getCitySelectFirst is non-empty and later fixes skip this. The ?. calls cover a fix
            // that arrives before initViewpager has made the tabs.
            if(getCitySelectFirst(mContext).isEmpty()){
                setCitySelectFirst(mContext,getCityLocation(mContext))
                setCitySelect(mContext,getCityLocation(mContext))

                mTabFragment1?.refreshLocationData()
                mTabFragment2?.refreshLocationData()
            }

            retryNum = 0
            val province = getProvinceLocation(mContext)
            val city = getCityLocation(mContext)
            val region =  getDistrictLocation(mContext)

            // Passes the activity's mIsForceRequest, set by the last requestLocation call, not the
            // flag carried in the event.
            requestUploadLocation(event.longitude,event.latitude,province,city,region,getLocationPoiName(mContext),mIsForceRequest)

            // Clears the force flag after one good fix, so later routine fixes upload as normal
            // requests.
            if(mIsForceRequest){
                mIsForceRequest = false
            }
        }
    }

    /**
     * Uploads the position as a profile update, and only when isLoginOnly is true. Latitude and
     * longitude are formatted with API.formatLatLon before sending.
     */
    private fun requestUploadLocation(jingdu:Double,weidu:Double,province:String,city:String,county:String,address:String,isForceRequest:Boolean = false){
        if(!mContext.isLoginOnly()){
            return
        }
        val updateUserInfo = BaseRequestBody.UpdateUserInfo()
        updateUserInfo.latitude = API.formatLatLon.format(weidu)
        updateUserInfo.longitude = API.formatLatLon.format(jingdu)
        updateUserInfo.province = province
        updateUserInfo.city = city
        updateUserInfo.area = county
        updateUserInfo.isUpdateLocation = "1"
        // Both callbacks are empty, so success and failure are both silent. The next good fix
        // simply uploads again.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfo(updateUserInfo),mContext,this,object :HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
            }
            override fun error(errorInfo: String) {
            }
        })
    }

    private var mIsForceRequest = false
    /**
     * Stores the force flag for the RefreshLocation handler, then starts location. With both
     * coarse and fine permission granted it creates the AMap client on the first call and restarts
     * it (stop, then start) on later calls. Without permission it asks only when forced or when at
     * least 24 hours have passed since the last stored denial. For example, a denial 11 hours ago
     * with isForceRequest false does nothing.
     */
    fun requestLocation(isForceRequest:Boolean = false){
        mIsForceRequest = isForceRequest
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // 高德定位
            if (mLocationClientGaode == null) {
                // gaodeUtil and the listener are set in initView, so a call before initView
                // creates no client here.
                mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
            } else {
                mLocationClientGaode?.stopLocation()
                mLocationClientGaode?.startLocation()
            }
        } else {
            // Milliseconds since the last recorded denial, turned into hours to throttle the
            // permission prompt.
            val millis = System.currentTimeMillis() - getJujueQuxianTimeLocation(mContext)
            if(isForceRequest || FormatTimeUtil.getHoursByMs(millis) >= 24){
                ModuleUtil.requestPermissions(mContext,object : BasePermission {
                    // On grant, takes the same create-or-restart path as the already-granted
                    // branch above.
                    override fun grantPermission(name: String) {
                        // 高德定位
                        if (mLocationClientGaode == null) {
                            mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
                        } else {
                            mLocationClientGaode?.stopLocation()
                            mLocationClientGaode?.startLocation()
                        }
                    }

                    // Both kinds of denial store the current time, which holds back the next
                    // prompt for 24 hours unless a forced request comes in.
                    override fun deniedAskPermission(name: String) {
                        setJujueQuxianTimeLocation(mContext, System.currentTimeMillis())
                        openLocationTipDialog()
                    }

                    override fun deniedNoAskPermission(name: String) {
                        setJujueQuxianTimeLocation(mContext, System.currentTimeMillis())
                        openLocationTipDialog()
                    }
                },"获取位置信息，可根据城市筛选用户，需要访问 \"位置权限\"",Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    // 高德定位
    private var mLocationClientGaode: AMapLocationClient? = null
    /**
     * Listener passed to gaodeUtil.initLocation; it is built in initView with this activity.
     */
    private var mLocationListenerGaode: AMapLocationListener? = null
    private var gaodeUtil: GaodeUtil? = null

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout_main_act)
    }

    /**
     * Created in initView and destroyed in onDestroy.
     */
    private var executorObjInstance: ExecutorObjInstance? = null
    /**
     * The order of setup matters here. Stale chat-room and call sessions are exited first, and the
     * Gaode helper and listener exist before anything can call requestLocation. The area list
     * loads on a background executor, and the upgrade check is requested next. initData handles
     * the launch intent before initViewpager builds the tabs, so tab fields are still null until
     * the last step.
     */
    override fun initView() {
        executorObjInstance = ExecutorObjInstance()

        //初始化极光推送
        (application as? App)?.initJpush()
        ChatRoomInstance.exitRoom(this)
        ChatCallInstance.exitRoom(this)

        AudioVibratorUtils.initPlayVoice(mContext.applicationContext)

        //定位
        gaodeUtil = GaodeUtil()
        mLocationListenerGaode = GaodeUtil.LocationListener(this)

        openQingshangnianTipDiaolog()
        openNotifyTipDialog()
        openDazhaohuTipTipDiaolog()

        //查询城市数据
        ExecutorObj.newExecutorService().execute{
            OptionData.getAreaList(mContext)
        }

        AppUtil.setFullScreenImmersion(immersionBar(),mContext,true,true,R.color.white,false)

        // ADJUST_NOTHING keeps the keyboard from resizing or panning this layout, so the bottom
        // tab bar stays where it is.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestUpgrade()

        initData()
        //赋值Fragment
        initViewpager()

    }

    /**
     * Handles intents delivered to an existing instance, running the same deep-link and push
     * handling as a fresh launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========","scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData(){
        jPush(intent)
        getSchemeData(intent)
    }

    /**
     * Handles WebSocket pushes, with gates checked in order. A 401 status ends the session, and
     * the fallback message is used when the server sends none. Nothing more happens while
     * ChatCallInfoActivity is running, or when no call-person info is stored. Only then are push
     * types 10, 1 and 12 handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent){
        val bean = AppUtil.getWebSocketBean(event.message)
        LogUtil.show("WebSocketEvent " + this.javaClass.name + "  推送baseResponse?.status:" + bean?.status + " ", "WebSocketUtil")
        if(bean?.status == 401){
            var msg = bean.msg
            if(msg.isNullOrEmpty()){
                msg = mContext.getString(R.string.token_invalid_text)
            }
            mContext.showToast(msg!!)
            mContext.tokenInvalid(msg!!)
            return
        }

        //在通话页面时不再处理
        val className = ChatCallInfoActivity::class.java.name
        if (AppManager.isActivityRunning(this, className)) {
            return
        }

        // With no stored call-person info there is no call to reopen or close, so every push type
        // below is ignored.
        val chatCallPersonInfo = FloatChatCallUtil.getCallPersonInfo()
        if(chatCallPersonInfo == null){
            return
        }

        val data = bean?.data as JPushBean?
        if(data != null){
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:" + data?.pushType + "   data.content:" + data?.content + "   data.title:" + data?.title ,"WebSocketUtil")

            // Type 10 reopens the call screen over the current top activity, and only if that
            // activity is a BaseActivity. It passes the stored call details and 2 as the last
            // argument.
            if(data.pushType == 10){
                val topActivity = AppManager.findTopActivity()
                if(topActivity != null && topActivity is BaseActivity){
                    ChatCallInfoActivity.newInstance(topActivity, chatCallPersonInfo.userId, chatCallPersonInfo,chatCallPersonInfo.entryType,chatCallPersonInfo.communicateTelephoneId,chatCallPersonInfo.isFromMatch, 2)
                }
            }else if(data.pushType == 1){
                // Type 1 is handled only for messages sent by the current call peer. Its details
                // are copied into a ChatInfoBean so the extension data can be parsed from the
                // content.
                if(data.details.sendUserId != chatCallPersonInfo?.userId){
                    return
                }
                val bean = ChatInfoBean()
                bean.id = data.details.id
                bean.msgType = data.details.msgType
                bean.sendUserId = data.details.sendUserId
                bean.sendUserHeadIcon = data.details.sendUserHeadIcon
                bean.sendUserNickname = data.details.sendUserNickname
                bean.content = data.details.content
                bean.sendTime = data.details.sendTime
                bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)

                //公开通话 权限问题会用到
                if (bean?.chatInfoExtBean != null) {
                    // Extension type 60 sets gongkaiRight when the sender is the logged-in user,
                    // and gongkaiLeft otherwise. Type 7 runs the call teardown.
                    when (bean.chatInfoExtBean?.msgType) {
                        60 -> {//申请公开
                            if(bean.sendUserId == getUserId(mContext)){
                                chatCallPersonInfo.gongkaiRight = true
                            }else{
                                chatCallPersonInfo.gongkaiLeft = true
                            }
                        }
                        7 -> { //关闭当前视频通话
                            mContext.showToast("对方已挂断")
                            // Teardown order: local and remote video views are stopped only for a
                            // video call, then the call info is cleared, the floating view stopped
                            // and the room exited. Once the info is cleared, later pushes stop at
                            // the null gate above.
                            if(FloatChatCallUtil.isFromShipinTonghua()){
                                ChatCallInstance.stopLocalPreview(mContext)
                                ChatCallInstance.stopAllRemoteView(mContext)
                            }
                            FloatChatCallUtil.setCallPersonInfo(null)
                            FloatChatCallUtil.stopFloatView()
                            ChatCallInstance.exitRoom(mContext)
                        }
                    }
                }
            }else if(data.pushType == 12){ //通话结束
                mContext.showToast("通话结束")
                if(FloatChatCallUtil.isFromShipinTonghua()){
                    ChatCallInstance.stopLocalPreview(mContext)
                    ChatCallInstance.stopAllRemoteView(mContext)
                }
                FloatChatCallUtil.setCallPersonInfo(null)
                FloatChatCallUtil.stopFloatView()
                ChatCallInstance.exitRoom(mContext)
            }
        }
    }

    /**
     * Reads a deep link from the intent and logs each part of the URI. It goes on only when both
     * the id and type query parameters are present and non-empty. For type "0" or "1" it parses id
     * as an Int and catches the exception for non-numeric input. For example, id=12&type=1 parses
     * 12, id=abc&type=0 prints a stack trace, and type=2 matches no branch.
     */
    private fun getSchemeData(intent: Intent?) {
        if (intent == null) {
            return
        }
        val uri: Uri? = intent.getData()
        if (uri == null) {
            return
        }
        //完整的url信息
        var url = uri.toString()
        LogUtil.show("完整的url信息${url}","scheme")
        var scheme = uri.scheme
        LogUtil.show("scheme部分${scheme}","scheme")
        var host = uri.host
        LogUtil.show("host部分${host}","scheme")
        var port = uri.port
        LogUtil.show("port部分${port}","scheme")
        var authority = uri.authority
        LogUtil.show("authority部分${authority}","scheme")
        var path = uri.path
        LogUtil.show("访问路径${path}","scheme")
        var pathSegments = uri.pathSegments
        var sp = ""
        // Joins path segments with "+++" for the log, so segments a and b become "a+++b".
        pathSegments?.forEach {
            if(sp.isNullOrEmpty()){
                sp = it
            }else{
                sp += "+++" + it
            }
        }
        LogUtil.show("访问路径pathSegments    " + sp,"scheme")
        var query = uri.query
        LogUtil.show("Query部分    " + query,"scheme")
        val id: String? = uri.getQueryParameter("id")
        val type: String? = uri.getQueryParameter("type")
        if(id.isNullOrEmpty() || type.isNullOrEmpty()){
            return
        }
        LogUtil.show("获取指定参数值id    " + id,"scheme")
        LogUtil.show("获取指定参数值type    " + type,"scheme")
        when(type){
            "0",
            "1" -> {
                try {
                    id.toInt()
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }
        }
    }

    private fun jPush(intent: Intent?){
    }

    /**
     * Releases everything this screen started: the foreground service, chat room, both WebSocket
     * connections, executors, all four floating views and the AMap client. Each close-from-main
     * flag is set before its connection's closeConnect runs, so code that reads the flag during
     * the close already sees true.
     */
    override fun onDestroy() {
        super.onDestroy()
        ForegroundService.stopService(mContext)
        ChatRoomInstance.exitRoom(mContext)
        setCloseWebSocketChatRoomFromMainAct(this,true)
        WebSocketChatRoomUtil.getInstance()?.closeConnect()

        stopWebSocketService()
        ExecutorObj.destroy()
        FloatUtil.setChatRoomInfo(null)
        FloatUtil.stopFloatView()
        FloatChatCallUtil.setCallPersonInfo(null)
        FloatChatCallUtil.stopFloatView()

        FloatMsgUtil.setChatInfo(null)
        FloatMsgUtil.stopFloatView()
        FloatGiftMsgUtil.setChatInfo(null)
        FloatGiftMsgUtil.stopFloatView()
        executorObjInstance?.destroy()
        // Stops the location client, destroys it and nulls it, so any later requestLocation would
        // create a new one.
        mLocationClientGaode?.stopLocation()
        mLocationClientGaode?.onDestroy()
        mLocationClientGaode = null
    }

    /**
     * The first onResume skips location. Later resumes re-request only when permission is already
     * granted, so returning to this screen never shows a permission prompt.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        // Resets the shared StringUtil values and the stored input phone each time this screen
        // comes back to the front.
        StringUtil.vodActionId = 0
        StringUtil.vodMusicId = 0
        StringUtil.vodTopicId = 0
        StringUtil.vodTopicName = ""
        setInputPhone(mContext,"")
        // Fetched on every resume; each success also restarts the WebSocket service.
        requestUserInfo()

        if(!isFirstResume){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                requestLocation()
            }
        }
        isFirstResume = false

        AppUtilJava.setBadgeNum(mContext,0)
    }

    /**
     * Clears the closed-from-main flag before asking App to start the service, the reverse of
     * stopWebSocketService.
     */
    fun startWebSocketService(){
        setCloseWebSocketFromMainAct(this,false)
        (application as? App)?.startWebSocketService()
    }

    /**
     * Acts only when the application is an App instance: sets the closed flag, then closes App's
     * WebSocket.
     */
    private fun stopWebSocketService(){
        val app = application
        if(app is App){
            setCloseWebSocketFromMainAct(this,true)
            app.webSocketUtil?.closeConnect()
        }
    }

    /**
     * On a fresh launch (no saved state), AppManager.finishAllActivity runs before super.onCreate.
     * When the system recreates the activity, that call is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null == savedInstanceState) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
    }

    /**
     * Tab index to return to when the login gate rejects a tap.
     */
    private var lastPosition = 0
    /**
     * Tab order and ViewPager page order follow this list: 0 friends, 1 feed, 2 messages, 3 mine.
     */
    private var mList = ArrayList<BaseFragment>()
    private var mTabFragment1: MainTabFragmentNew? = null //找朋友
    private var mTabFragment2: DongtaiTabFragment? = null //动态
    private var mTabFragment3: TuijianTabFragment? = null //推荐
    private var mTabFragment4: ChatTabFragmentCustom? = null //消息
    private var mTabFragment5: MineFragment? = null //我的
    private var mAdapter: FragmentAdapter? = null

    /**
     * Marks a selection made in code, so onTabSelected skips the login check and the animation
     * once.
     */
    private var isAutoSelect = false

    /**
     * Builds four parallel lists (titles, icons, fragments) that must stay in the same order,
     * since index i of each goes to tab i. offscreenPageLimit equals the page count, so all four
     * fragments stay alive. Each custom tab is the display width divided by 4, for example 1080 px
     * gives 270 px, with height -2 (WRAP_CONTENT).
     */
    private fun initViewpager(){
        mList.clear()
        val title = ArrayList<String>()
        title.add("找朋友")
        title.add("动态")
        title.add("消息")
        title.add("我的")

        val res = ArrayList<Int>()
        res.add(R.drawable.main_tab1_selector)
        res.add(R.drawable.main_tab2_selector)
        res.add(R.drawable.main_tab4_selector)
        res.add(R.drawable.main_tab5_selector)

        mTabFragment1 = MainTabFragmentNew.newInstance()
        mTabFragment2 = DongtaiTabFragment.newInstance()
        mTabFragment4 = ChatTabFragmentCustom.newInstance()
        mTabFragment5 = MineFragment.newInstance()
        mList.add(mTabFragment1!!)
        mList.add(mTabFragment2!!)
        mList.add(mTabFragment4!!)
        mList.add(mTabFragment5!!)

        viewpager_main_act.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, title)
        viewpager_main_act.adapter = mAdapter
        tab_layout_main_act.isMainTab = true
        tab_layout_main_act.tabMode = XTabLayout.MODE_FIXED
        tab_layout_main_act.setupWithViewPager(viewpager_main_act)

        val itemW = AppUtil.getDisplayW() / mList.size
        for (i in mList.indices) {
            // If a tab is missing, the loop exits, and the remaining tabs keep their default
            // views.
            val tab = tab_layout_main_act.getTabAt(i) ?: return
            val customView = LayoutInflater.from(mContext).inflate(R.layout.common_item_tab_img_text, null)
            tab.customView = customView
            viewSetLayoutParamsWh(
                    customView.findViewById<FrameLayout>(R.id.tab_root_layout),
                    itemW,
                    -2
            )
            customView.findViewById<ImageView>(R.id.tab_img).visibility = View.VISIBLE
            customView.findViewById<CircleImageView>(R.id.tab_img_mine).visibility = View.GONE
            customView.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE

            customView.findViewById<ImageView>(R.id.tab_img).setImageResource(res[i])
            customView.findViewById<TextViewApp>(R.id.tab_text).text = title[i]
            customView.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)

            // Only the first tab starts out selected, matching the ViewPager's first page.
            customView.isSelected = (i == 0)
        }
        publish_img_tip_main_act.setImageResource(R.drawable.default_placeholder)
        publish_img_tip_main_act.setOnClickListener(FabuClickListener(this))

        tab_layout_main_act.setOnTabSelectedListener(object :XTabLayout.OnTabSelectedListener{
            // Tapping the current tab again animates it and calls clickBottomRefresh on every
            // visible fragment.
            override fun onTabReselected(tab: XTabLayout.Tab) {
                initAnimator(tab.getmView())
                mList.forEach {
                    if (it != null && it.isUserVisible()) {
                        it.clickBottomRefresh()
                    }
                }
            }
            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }
            // When isNoLoginToLogin(false) returns false, the tap is undone by selecting
            // lastPosition in code. Example: on tab 0, a tap on tab 2 fails the check,
            // isAutoSelect becomes true and tab 0 is selected again. That nested call skips the
            // check, keeps lastPosition 0, plays no animation, resets isAutoSelect and leaves the
            // pager on page 0.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                if(!isAutoSelect && !mContext.isNoLoginToLogin(false)){
                    isAutoSelect = true
                    tab_layout_main_act.getTabAt(lastPosition)?.select()
                    return
                }
                lastPosition = tab.position
                if(!isAutoSelect){
                    initAnimator(tab.getmView())
                }
                isAutoSelect = false
                viewpager_main_act.setCurrentItem(tab.position, false)
                // The mine tab (index 3) gets false as the fourth immersion argument; every other
                // tab gets true.
                if(tab.position != 3){
                    AppUtil.setFullScreenImmersion(mContext.immersionBar(),mContext,true,true,R.color.white,false)
                }else{
                    AppUtil.setFullScreenImmersion(mContext.immersionBar(),mContext,true,false,R.color.white,false)
                }
            }
        })
    }

    fun setTabMineImg(){
    }

    /**
     * Opens the chat room given by Constant.CHAT_ROOM_GUANFANG_ID; this is the click action of the
     * publish button.
     */
    fun fabuAction(){
        ChatRoomActivity.newInstance(mContext,Constant.CHAT_ROOM_GUANFANG_ID)
    }


    fun setViewPagerIsDisAllowSlide(isDisAllowSlide: Boolean){
    }

    /**
     * A successful recharge reloads the profile through requestUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) { //充值成功的时候回调
        requestUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        requestUserInfo()
    }

    /*
    * 更新用户信息
    * */
    private fun requestUserInfo() {
        // Loads the logged-in user's profile. Non-null data is stored, synced to Tencent IM and
        // followed by a WebSocket start. Null data and errors change nothing.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoMine(), mContext, this,object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val bean = t.data
                if(bean != null){
                    setUserInfo(mContext,bean)
                    //同步一下IM信息
                    LoginUtil.loginIMTencent(mContext,bean)
                    setTabMineImg()
                    startWebSocketService()
                }
            }
            override fun error(errorInfo: String) {
            }
        })
    }

    /**
     * Time of the last back press that showed the exit toast.
     */
    private var exitTime: Long = 0
    private fun openQingshangnianTipDiaolog(){

    }
    private var isOpenQingshannianMoshi = false

    /**
     * Exits only on a second press within 2000 ms. For example, a press at 10000 ms shows the
     * toast, and one at 11500 ms (1500 ms later) exits. One at 13000 ms would show the toast again
     * and reset the timer.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(getString(R.string.zaici_dianji_tuichu_str) + getString(R.string.app_name))
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    /*
    * 升级
    * */
    private fun getUpgradeExt(json:String?): UpgradeInfoBean? {
        // Returns null for null, empty or non-'{' input and for any Gson parse failure; otherwise
        // returns the parsed UpgradeInfoBean.
        if(json.isNullOrEmpty() || !json.startsWith("{")){
            return null
        }
        return try {
            Gson().fromJson<UpgradeInfoBean>(json,object : TypeToken<UpgradeInfoBean>(){}.type)
        }catch (ex:Exception){
            ex.printStackTrace()
            null
        }
    }

    /**
     * Sends non-null upgrade info to UpdateAppOperateUtil.checkAndroidO. A missing body or an
     * error does nothing.
     */
    private fun requestUpgrade(){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getUpgradeInfo(),mContext, this,object : HttpObserver<UpgradeInfoBean>(mContext){
            override fun next(t: BaseResponse<UpgradeInfoBean>) {
                val bean = t.data
                if(bean != null){
                    UpdateAppOperateUtil.checkAndroidO(this@MainActivity,bean)
                }
            }

            override fun error(errorInfo: String) {
            }

        })
    }

    /**
     * Only RESULT_OK results are handled, and request code 10012 runs the upgrade check again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            10012 -> requestUpgrade()
        }
    }

    /**
     * 更新未读消息数量
     */
    fun setUnreadNumFaxian(unReadNum: Int) {
        // Badge for the feed tab, found by mTabFragment2's index in mList (1). Counts above 99
        // show "99+" (150 gives "99+", 5 gives "5"). Zero or negative hides the badge with
        // INVISIBLE, which keeps its space in the layout.
        val index = mList.indexOf<BaseFragment?>(mTabFragment2)
        val tabAt = tab_layout_main_act.getTabAt(index)
        if(tabAt != null){
            if(unReadNum > 0){
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.VISIBLE
                if(unReadNum > 99){
                    tabAt?.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = "99+"
                }else{
                    tabAt?.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = unReadNum.toString()
                }
            }else{
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新未读消息数量
     */
    fun setUnreadNum(unReadNum: Int) {
        // The same badge logic as setUnreadNumFaxian, applied to the messages tab at index 2.
        val index = mList.indexOf<BaseFragment?>(mTabFragment4)
        val tabAt = tab_layout_main_act.getTabAt(index)
        if(tabAt != null) {
            if(unReadNum > 0){
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.VISIBLE
                if(unReadNum > 99){
                    tabAt?.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = "99+"
                }else{
                    tabAt?.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text = unReadNum.toString()
                }
            }else{
                tabAt.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Accepts 0 to size-1 only, so with four pages both -1 and 4 are ignored. Valid positions
     * scroll with animation.
     */
    fun setCurrentViewpagerItem(position:Int){
        if(position <0 || position > mList.size -1){
            return
        }
        viewpager_main_act.setCurrentItem(position, true)
    }


    private fun openQiandaoTipDiaolog() {

    }

    /**
     * 打招呼
     */
    private fun openDazhaohuTipTipDiaolog() {
        // Shows the greeting dialog at most once per calendar day. It runs when no stamp is stored
        // (0) or when the stored stamp's yyyy-MM-dd differs from today's. isOpenDazhaohuDialog
        // blocks overlapping requests and is cleared in both callbacks.
        if (isOpenDazhaohuDialog) {
            return
        }
        val date = getJinriyuanfenTip(mContext)
        LogUtil.show(
            "openDazhaohuTipTipDiaolog：" + date + "  " + toCustomFormat(
                date,
                getSimpleDateFormat("yyyy-MM-dd")
            ), "日期提醒"
        )
        if (date == 0L || toCustomFormat(
                System.currentTimeMillis(),
                getSimpleDateFormat("yyyy-MM-dd")
            ) != toCustomFormat(date, getSimpleDateFormat("yyyy-MM-dd"))
        ) {
            isOpenDazhaohuDialog = true

            BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.dazhaohuListRandom(), mContext, mContext,object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    isOpenDazhaohuDialog = false
                    val baseList = t.data
                    if(baseList == null || baseList.isEmpty()){
                        return
                    }

                    // The daily stamp is saved only when a non-empty list arrives, so an empty
                    // list or an error lets the next launch try again that day.
                    setJinriyuanfenTip(mContext, System.currentTimeMillis())

                    // A local value, separate from the field with the same name.
                    val mFragmentLocation = DazhaohuTipDialogFragment.newInstance(baseList)
                    mFragmentLocation?.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                        // Resets isDazhaohuToast, so only the first successful send in this batch
                        // shows the toast, then greets each chosen user.
                        override fun onConfirmClick(list: ArrayList<PersonInfoBean>?) {
                            isDazhaohuToast = false
                            list?.forEach {
                                requestSendChatContent(it.userId)
                            }
                        }
                    })

                    mFragmentLocation?.show(mContext.supportFragmentManager, DazhaohuTipDialogFragment::class.java.name)
                }

                override fun error(errorInfo: String) {
                    isOpenDazhaohuDialog = false
                }
            })
        }
    }

    /*
    * 直接向对方发起聊天
    * */
    fun requestSendChatContent(userId:Int){
        // Sends the fixed greeting as a type "1" message to one user. With three users chosen,
        // three requests go out; the first success posts a MessageEvent and toasts, and later
        // successes stay silent until the flag is reset. Each failure shows its own error text.
        val sendMessageBean = BaseRequestBody.DeleteChatInfo()
        sendMessageBean.receiveUserId = userId.toString()
        sendMessageBean.msgType = "1"
        sendMessageBean.content = "❤←丘比特→，发现你俩今天很有缘，为你们牵线成功～～"

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(sendMessageBean), mContext, this,object : HttpObserver<ChatInfoBean>(mContext) {
            override fun next(t: BaseResponse<ChatInfoBean>) {
                if(!isDazhaohuToast){
                    isDazhaohuToast = true
                    EventBus.getDefault().post(MessageEvent())
                    mContext.showToastCenterText("已向对方打招呼")
                }
            }

            override fun error(errorInfo: String) {
                mContext.showToast(errorInfo)
            }
        })
    }

    private fun checkLastRecordPart() {
    }

    private fun openLocationTipDialog(){

    }

    private fun openNotifyTipDialog(){

    }
}
