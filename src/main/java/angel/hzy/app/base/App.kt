/*
 * Application subclass that runs third-party SDK setup and owns the app's single WebSocket helper.
 * onCreate runs init only when getFirstResumeApp returns false. init sets up the ad SDK, calls
 * HttpClient.isAllowLoadSdk and the APNG loader, then hands share setup to a background executor.
 * The base context and Resources both pass through AppUtilJava. startWebSocketService uses the
 * login state to choose whether to close, keep or replace the connection held in mWebSocketUtil.
 */
package angel.hzy.app.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import angel.hzy.app.websocket.WebSocketUtil

import com.github.sahasbhop.apngview.ApngImageLoader
import com.qq.e.comm.managers.GDTAdSdk
import com.tencent.tauth.Tencent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.StringUtil

class App : hzy.app.networklibrary.base.App() {

    /**
     * Null until startWebSocketService first assigns it; getWebSocketUtil and webSocketUtil both
     * return this value.
     */
    private var mWebSocketUtil: WebSocketUtil? = null

    override fun onCreate() {
        super.onCreate()
        // When getFirstResumeApp(this) is true, no SDK setup runs at creation; init is an
        // override, so it can still be called later.
        if (!getFirstResumeApp(this)){
            init()
        }
    }

    override fun init() {
        super.init()
        GDTAdSdk.init(this,Constant.APPID_AD)
        initJpush()
        ApngImageLoader.getInstance().init(applicationContext)
        // 延迟初始化分享SDK
        ExecutorObj.newExecutorService().execute() {
            Thread.sleep(3000)
            initShare()
        }
    }

    fun initJpush() {
        HttpClient.isAllowLoadSdk()
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the incoming context with AppUtilJava before the framework stores it as the base
        // context.
        super.attachBaseContext(AppUtilJava.attachBaseContext(base))
    }

    override fun getResources(): Resources {
        return AppUtilJava.getResources(super.getResources())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading resources calls the overridden getResources, which passes the current Resources
        // through AppUtilJava.getResources again whenever the font scale is not 1.
        if (newConfig.fontScale != 1f) {// 非默认值
            resources
        }
    }

    private fun initShare() {
        // preInit is called before init with the same key and channel string.
        UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","angel")
        //初始化SDK配置
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "angel",UMConfigure.DEVICE_TYPE_PHONE, "")

        //平台配置信息初始化
        val config = UMShareConfig()
        // The share config requires authorization when user info is fetched, and is applied
        // through UMShareAPI.
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)

        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");// appid  appsecret
        // The WeChat and QQ file providers both use the authority packageName plus
        // ".fileprovider".
        PlatformConfig.setWXFileProvider(packageName + ".fileprovider");

        PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
        PlatformConfig.setQQFileProvider(packageName + ".fileprovider")

        Tencent.setIsPermissionGranted(true)
    }

    fun getWebSocketUtil(): WebSocketUtil? {
        return mWebSocketUtil
    }

    /**
     * JvmName gives this getter a different JVM name, so it does not clash with the explicit
     * getWebSocketUtil method.
     */
    val webSocketUtil: WebSocketUtil?
        @JvmName("webSocketUtilValue") get() = mWebSocketUtil

    /**
     * 开启 WebSocket 服务
     */
    fun startWebSocketService() {

        // If the user is not logged in or userId is 0, any open connection is closed and no new
        // one is created.
        if (!StringUtil.getIsLoginOnly() || StringUtil.userId == 0) {
            mWebSocketUtil?.closeConnect()
            return
        }

        // An existing connection is kept only if its client exists, is open, and lastUserId
        // matches. For example, with lastUserId 5 and userId 5 the method returns; if userId is
        // now 7, it falls through and reconnects.
        if (mWebSocketUtil?.getClient() != null) {
            if (!(mWebSocketUtil?.getClient()?.isClosed!!)){
                if (mWebSocketUtil?.lastUserId == StringUtil.userId) {//有效连接且用户一致,不拍的开启链接了
                    return
                }
            }
        }
        try {
            // The old connection is closed first so two connections never coexist. If an exception
            // is thrown, it is printed and mWebSocketUtil keeps whatever was last assigned.
            mWebSocketUtil?.closeConnect()
            mWebSocketUtil = WebSocketUtil.getInstance()
            mWebSocketUtil?.startWebSocket()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
