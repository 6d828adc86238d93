/*
 * Declares the app server's HTTP endpoints as a Retrofit service. Retrofit builds the
 * implementation at runtime: it resolves each relative path against its base URL, turns @Query
 * arguments into URL parameters and serializes @Body objects with its registered converter. The
 * three @FormUrlEncoded methods send their @Field values as a form body instead. Every method
 * returns a cold rx.Observable of BaseResponse<T>, so no request goes out until something
 * subscribes, and each new subscription sends the request again. With Retrofit's RxJava adapter, a
 * non-2xx status or a network failure reaches the subscriber through onError rather than as a
 * BaseResponse.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.JueweiInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PayInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.bean.CardInfoBean

import java.text.DecimalFormat
import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * api interface.
 */
interface API {
    /**
     * Members here are reached as API.PAGE_SIZE and so on, without an instance. The const vals are
     * compile-time constants that Kotlin copies into each use site, including the default size
     * arguments below. A changed value therefore only takes effect in code that is recompiled.
     * Only the abstract methods of API become requests; these constants are never sent unless a
     * caller passes them.
     */
    companion object {
        const val DURATION: Int = 100
        /**
         * Default size for most paged list calls in this interface, each of which pairs it with a
         * caller-supplied page number. Where size is declared Int?, a caller may pass null, and
         * Retrofit then leaves the size parameter out of the URL, so the server picks the page
         * length. For example, chatList(page = 2) requests
         * getPrivateLetterList/v1_0_0?page=2&size=10, while chatList(2, null) requests
         * getPrivateLetterList/v1_0_0?page=2.
         */
        const val PAGE_SIZE: Int = 10
        const val PAGE_SIZE_FIVE: Int = 5
        const val PAGE_SIZE_FOUR: Int = 4
        const val PAGE_SIZE_THREE: Int = 3
        const val PAGE_SIZE_TWO: Int = 2
        const val PAGE_SIZE_ONE: Int = 1
        const val PAGE_SIZE_HUNDRED: Int = 100
        const val PAGE_SIZE_SIX: Int = 6
        /**
         * In this interface it is the default size only for vodReplyList, so replies under a
         * comment are fetched seven per page. vodCommentList calls the same getPostCommentList
         * path with size 10. The two differ only in this default and in vodCommentList allowing a
         * null fatherCommentId, which Retrofit then drops from the query.
         */
        const val PAGE_SIZE_SEVEN: Int = 7
        const val PAGE_SIZE_15: Int = 15
        /**
         * Formats a number as text with exactly six digits after the decimal point and at least
         * one before it, rounding with DecimalFormat's default HALF_EVEN mode. For example,
         * 116.40739849 becomes "116.407398", 39.9 becomes "39.900000" and 0.5 becomes "0.500000".
         * The single-argument constructor takes its symbols from the default locale, so where that
         * locale writes decimals with a comma the result reads "39,900000". This is an ordinary
         * val holding one formatter object shared by every caller, not a compile-time constant.
         */
        val formatLatLon: DecimalFormat = DecimalFormat("0.000000")
    }

    /**
     * 发送验证码
     * */
    @POST("app/api/common/sendSmsCode/v1_0_0")
    fun sendCode(@Body body: BaseRequestBody.SendCodeBody): Observable<BaseResponse<String>>
    /**
     * 向原手机号发送验证码
     * */
    @POST("app/api/user/toOldPhoneSendUpdPhoneCheckCode/v1_0_0")
    fun sendCodeYuanshouji(): Observable<BaseResponse<String>>
    /**
     * 登录
     * @param login 用户的登录信息
     * */
    @POST("app/auth/toLogin/v1_0_0")
    fun login(@Body login: BaseRequestBody.LoginBody): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 注册
     * @param register 用户的注册信息
     * */
    @POST("app/auth/toRegister/v1_0_0")
    fun register(@Body register: BaseRequestBody.RegisterBody): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 修改登录密码
     * */
    @POST("app/auth/toUpdPassword/v1_0_0")
    fun updatePwd(@Body vo: BaseRequestBody.RegisterBody): Observable<BaseResponse<LoginInfoBean>>

    @GET("app/api/user/getCertifyId")
    /**
     * 实人认证,获取实人认证H5页面URL地址
     * @param metaInfo :设备指纹
     * */
    fun getRenlianshibieToken(
        //前一个就是真实姓名，后面一个是身份证号
        @Query("cretName") cretName: String,
        @Query("cretNo") cretNo: String,
        @Query("metaInfo") metaInfo: String,
        @Query("noCheck") noCheck: String? = null,
    ): Observable<BaseResponse<CardInfoBean>>

    @POST("app/api/user/realNameAuthCallback/v1_0_0")
    /**
     * 实人认证结果查询
     * */
    fun getRenlianResult(@Body body: BaseRequestBody.UpdateUserInfo): Observable<BaseResponse<CardInfoBean>>

    @POST("app/api/user/realPersonAuth/v1_0_0")
    /**
     * 真人认证
     * */
    fun getZhenrenRenzheng(@Body body: BaseRequestBody.UpdateUserInfo): Observable<BaseResponse<CardInfoBean>>

    /**
     * 绑定手机号
     * */
    @POST("app/api/user/bindingPhone/v1_0_0")
    fun bindPhone(@Body body: BaseRequestBody.BindPhoneBody): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 修改手机号
     * */
    @POST("app/api/user/updBindingPhone/v1_0_0")
    fun updateBindPhone(@Body body: BaseRequestBody.BindPhoneBody): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 注销账号
     * */
    @POST("app/api/user/cancelAccount/v1_0_0")
    fun zhuxiaoAccount(@Body body: BaseRequestBody.BindPhoneBody): Observable<BaseResponse<String>>

    /**
     * 退出登录
     * */
    @POST("app/api/logout/toLogout/v1_0_0")
    fun tuichudenglu(): Observable<BaseResponse<String>>

    /**
     * 获取轮播图列表
     * */
    @GET("app/api/common/getSlideshowList")
    fun getBannerList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>

    /**
     * 获取商品分类列表
     * */
    @GET("app/api/mall/getMallGoodsCategoryList/v1_0_0")
    fun getCategoryListGood(@Query("queryGoods") queryGoods: Boolean): Observable<BaseResponse<ArrayList<KindInfoBean>>>

    /**
     * 根据id获取商品列表
     * */
    @GET("app/api/mall/getMallGoodsByCategoryId/v1_0_0")
    fun getGoodListByCategoryId(
        @Query("categoryId") categoryId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>


    /**
     * 首页配置接口
     * */
    @GET("app/api/user/getHomeConfig/v1_0_0")
    fun getShouyeConfig(): Observable<BaseResponse<KindInfoBean>>


    @GET("app/api/common/getLabelTypeList")
    /**
     * 标签配置接口
     * */
    fun labelConfigList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>


    /**
     * 个性化分类列表
     * */
    @GET("app/api/personalDressing/getPersonalDressingCategoryList/v1_0_0")
    fun getGexinghuaListKind(): Observable<BaseResponse<ArrayList<KindInfoBean>>>


    /**
     * vip充值列表
     * */
    @GET("app/api/buy/getVipConfigList/v1_0_0")
    fun vipList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>

    /**
     * 金币充值配置列表
     * */
    @GET("app/api/buy/getGoldTopupConfigList/v1_0_0")
    fun jinbiChongzhiConfigList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>


    /**
     * 匹配类型列表
     * */
    @GET("app/api/common/getMatchingTypeList")
    fun pipeiConfigList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>


    /**
     * 个性化装扮列表接口
     * */
    @GET("app/api/personalDressing/getUserPersonalDressingList/v1_0_0")
    fun getGexinghuaListByCategoryId(
        @Query("categoryId") categoryId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<GiftListInfoBean.GiftListBean>>>


    /**
     * 个性化装扮确认使用接口
     * */
    @POST("app/api/personalDressing/usePersonalDressing/v1_0_0")
    fun shiyongGexinghua(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<GiftListInfoBean.GiftListBean>>


    /**
     * 取消个性化装扮确认使用接口
     * */
    @POST("app/api/personalDressing/notUsePersonalDressing/v1_0_0")
    fun bushiyongDaoju(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<GiftListInfoBean.GiftListBean>>

    /**
     * 创建语音房间
     * */
    @POST("app/api/chatRoom/createChatRoom/v1_0_0")
    fun createRoom(@Body vo: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<String>>

    @POST("app/api/chatRoom/updateChatRoomInfo/v1_0_0")
    /**
     * 修改房间
     * */
    fun updateRoom(@Body vo: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<String>>

    /**
     * 设置-隐私设置-获取
     * */
    @GET("app/api/user/getUserPrivacyInfo/v1_0_0")
    fun yinsiShezhiConfig(): Observable<BaseResponse<PersonInfoBean>>

    /**
     * 设置-隐私设置-修改
     * */
    @POST("app/api/user/updateUserPrivacyInfo/v1_0_0")
    fun updateUserShezhiInfo(@Body vo: BaseRequestBody.UpdateUserInfo): Observable<BaseResponse<Any>>


    /**
     * 筛选用户
     * @param keyword 关键字搜索条件，如：姓名、手机号码、主播ID
     * @param queryType 查询类型，为空时只用keyword检索
     * @param latitude 纬度
     * @param longitude 经度
     * @param location 所在地
     * @param sex 性别
     * @param authStatus 认证状态
     * @param ageMin 年龄最小
     * @param ageMax 年龄最大
     * @param educationBackground 学历
     * @param heightMin 身高最小
     * @param heightMax 身高最大
     * @param weightMin 体重最小
     * @param weightMax 体重最大
     * @param annualIncomeMin 年收入最小
     * @param annualIncomeMax 年收入最大
     * @param homeTown 来自哪里
     * @param carPurchaseSituation 是否购买车
     * @param purchaseSituation 是否购买房
     *
     * */
    @GET("app/api/user/searchUser/v1_0_0")
    fun searchPersonList(
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
        @Query("keyword") keyword: String?=null,
        @Query("queryType") queryType: String?=null,
        @Query("latitude") latitude: String?=null,
        @Query("longitude") longitude: String?=null,
        @Query("sex") sex: String?=null,
        @Query("authStatus") authStatus: String?=null,
        @Query("location") location: String?=null,
        @Query("ageMin") ageMin: String?=null,
        @Query("ageMax") ageMax: String?=null,
        @Query("educationBackground") educationBackground: String?=null,
        @Query("heightMin") heightMin: String?=null,
        @Query("heightMax") heightMax: String?=null,
        @Query("weightMin") weightMin: String?=null,
        @Query("weightMax") weightMax: String?=null,
        @Query("annualIncomeMin") annualIncomeMin: String?=null,
        @Query("annualIncomeMax") annualIncomeMax: String?=null,
        @Query("homeTown") homeTown: String?=null,
        @Query("carPurchaseSituation") carPurchaseSituation: String?=null,
        @Query("purchaseSituation") purchaseSituation: String?=null,
        @Query("types") types: String?=null,
        @Query("city") city: String?=null,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 随机获取三个用户（打招呼）
     * */
    @GET("app/api/user/randomGetThreeUserList/v1_0_0")
    fun dazhaohuListRandom(): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 设置-用户个人信息-修改
     * */
    @POST("app/api/user/updUserInfo/v1_0_0")
    fun updateUserInfo(@Body vo: BaseRequestBody.UpdateUserInfo): Observable<BaseResponse<String>>

    /**
     *我的-聊天-会话列表-下拉
     * */
    @GET("app/api/message/getPrivateLetterList/v1_0_0")
    fun chatList(@Query("page") page: Int, @Query("size") size: Int? = PAGE_SIZE): Observable<BaseResponse<ArrayList<ChatInfoBean>>>


    /**
     *我的-聊天-会话列表-临时
     * */
    @GET("app/api/message/getTemporarilyPrivateLetterList/v1_0_0")
    fun chatListLinshi(
        @Query("page") page: Int,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<ChatInfoBean>>>

    /**
     *我的-聊天-按照接收人ID获取会话聊天记录列表
     * */
    @GET("app/api/message/getChattingRecordsList/v1_0_0")
    fun chatJiluList(
        @Query("receiveUserId") receiveUserId: String,
        @Query("page") page: Int,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<ChatInfoBean>>>


    /**
     *我的-聊天-家族聊天记录列表
     * */
    @GET("app/api/message/getFamilyChattingRecordsList/v1_0_0")
    fun chatJiluListByFamilyId(
        @Query("familyId") familyId: String,
        @Query("page") page: Int,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<ChatInfoBean>>>

    /**
     *我的-聊天-编辑聊天内容
     * */
    @POST("privateLetter/updateChattingRecords")
    fun updateChatContent(@Body vo: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>

    /**
     *我的-聊天-删除整个私信会话
     * */
    @POST("app/api/message/deletePrivateLetterByTargetId/v1_0_0")
    fun deleteChatByTargetId(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<String>>

    /**
     *我的-聊天-删除私信
     * */
    @POST("app/api/message/deletePrivateLetter/v1_0_0")
    fun deleteChat(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<String>>


    /**
     *获取当前用户信息
     * */
    @GET("app/api/user/getPresentUserInfo/v1_0_0")
    fun userInfoMine(): Observable<BaseResponse<PersonInfoBean>>

    /**
     *我的-聊天-是否公开身份信息-获取
     * */
    @GET("app/api/message/getOpenStandingInfo/v1_0_0")
    fun getShifouGongkaishenfen(@Query("toUserId") toUserId: Int): Observable<BaseResponse<ChatInfoBean>>

    /**
     * 我的-聊天-设置消息已读
     * */
    @POST("app/api/message/setMsgRead")
    fun setChatYidu(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<String>>


    /**
     * 我的-聊天-全部已读
     * */
    @POST("privateLetter/setAllMsgRead")
    fun setChatYiduAll(): Observable<BaseResponse<String>>



    /**
     * 我的-聊天-消息撤回
     * */
    @POST("app/api/message/revocationMsg")
    fun setChehuiMsg(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<String>>


    /**
     * 我的-聊天-发送聊天内容
     * */
    @POST("app/api/message/sendMsg/v1_0_0")
    fun sendChatContent(@Body vo: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>


    /**
     * 处理通话邀请
     * */
    @POST("app/api/message/handleCommunicateTelephoneInvite/v1_0_0")
    fun chuliTonghuaStatus(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>


    /**
     * 我的-聊天-加好友
     * */
    @POST("app/api/message/applyAddFriend/v1_0_0")
    fun addHaoyou(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 我的-聊天-删好友
     * */
    @POST("app/api/message/delFriend/v1_0_0")
    fun deleteHaoyou(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>


    /**
     *我的-聊天-删除一条已读消息
     * */
    @POST("app/api/message/delOneMsgRead")
    fun deleteMsg(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<String>>

    /**
     *我的-聊天-好友申请列表-下拉
     * */
    @GET("app/api/message/getFriendApplyList/v1_0_0")
    fun newFriendList(
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     *我的-聊天-通过/拒绝申请好友
     * */
    @POST("app/api/message/handleFriendApply/v1_0_0")
    fun shenheHaoyou(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     *访客列表
     * */
    @GET("app/api/user/getViewUserRecordsList/v1_0_0")
    fun fangkeList(
        @Query("queryType") queryType: Int?,
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     *谁看过我-查看列表
     * */
    @GET("app/api/message/getUserBeViewRecordsList/v1_0_0")
    fun shuikanguowoList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>


    /**
     *谁看过我-清除
     * */
    @POST("app/api/message/clearUserBeViewRecords/v1_0_0")
    fun clearKanguowoList(): Observable<BaseResponse<String>>

    /**
     *聊天-开始匹聊
     * */
    @POST("app/api/user/matchingUser/v1_0_0")
    fun pipeiYonghu(@Body body: BaseRequestBody.JubaoBody): Observable<BaseResponse<PersonInfoBean>>

    /**
     *匹聊-停止匹聊
     * */
    @POST("app/api/user/exitVoiceMatching/v1_0_0")
    fun clearPipei(): Observable<BaseResponse<Any>>


    /**
     * 发起通话
     * */
    @POST("app/api/message/initiateCommunicateTelephone/v1_0_0")
    fun faqitonghua(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>


    /**
     * 获取通话详情
     * */
    @GET("app/api/message/getCommunicateTelephoneDetails/v1_0_0")
    fun tonghuaInfo(@Query("communicateTelephoneId") communicateTelephoneId: Int): Observable<BaseResponse<ChatInfoBean>>

    /**
     * 获取通话提示内容
     * */
    @GET("app/api/message/getCommunicateTelephoneText/v1_0_0")
    fun getTishiContent(): Observable<BaseResponse<String>>

    /**
     * 获取用户通话设置
     * */
    @GET("app/api/message/getUserCommunicateTelephoneConfig/v1_0_0")
    fun getTonghuaConfig(@Query("viewUserId") viewUserId: Int): Observable<BaseResponse<PersonInfoBean>>


    /**
     * 修改用户通话设置
     * */
    @POST("app/api/user/updUserCommunicateTelephoneConfig/v1_0_0")
    fun updateTonghuaConfig(@Body vo: BaseRequestBody.UpdateUserInfo): Observable<BaseResponse<PersonInfoBean>>



    /**
     * 获取进行中通话信息
     * */
    @GET("app/api/message/getProceedCommunicateTelephone/v1_0_0")
    fun getTonghuaingInfo(): Observable<BaseResponse<ChatInfoBean>>


    /**
     * 获取通话状态
     * */
    @GET("app/api/message/getCommunicateTelephoneStatus/v1_0_0")
    fun tonghuaStatus(@Query("id") id: Int): Observable<BaseResponse<Int>>

    /**
     * 通话-结束通话
     * */
    @POST("app/api/message/finishCommunicateTelephone/v1_0_0")
    fun jieshuTonghua(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>

    /**
     * 通话-取消通话
     * */
    @POST("app/api/message/cancelInitiateCommunicateTelephone/v1_0_0")
    fun quxiaoTonghua(@Body body: BaseRequestBody.DeleteChatInfo): Observable<BaseResponse<ChatInfoBean>>

    /**
     * 创建或登录腾讯云TIM用户信息会话
     * */
    @POST("app/api/message/createTencentCloudImUserSig/v1_0_0")
    fun getUserSig(): Observable<BaseResponse<String>>


    /**
     * 动态-我关注的-列表下拉
     * */
    @GET("app/api/community/getFollowUserPostList/v1_0_0")
    fun shequListByCare(
        @Query("city") city: String?,
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>


    /**
     * 动态-发布
     * */
    @POST("app/api/community/releasePost/v1_0_0")
    fun fabuShequ(@Body vo: BaseRequestBody.FabuShequInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     * 动态-列表下拉
     * */
    @GET("app/api/community/getCommunityPostList/v1_0_0")
    fun shequList(
        @Query("city") city: String?,
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 动态-用户发布的动态-列表下拉
     * */
    @GET("app/api/community/getUserReleasePostList/v1_0_0")
    fun shequListByUserId(
        @Query("viewUserId") viewUserId: Int?,
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>


    /**
     * 动态-用户最新动态图片
     * */
    @GET("app/api/community/getUserNewCommunityPostImgList/v1_0_0")
    fun dongtaiInfoByUserId(@Query("viewUserId") viewUserId: Int?): Observable<BaseResponse<DataInfoBean>>


    /**
     * 动态-动态详情信息
     * */
    @GET("app/api/community/getCommunityPostDetails/v1_0_0")
    fun shequInfo(@Query("postId") postId: Int?): Observable<BaseResponse<DataInfoBean>>


    /**
     * 动态-动态点赞
     * */
    @POST("app/api/community/giveLikePost/v1_0_0")
    fun likeVod(@Body body: BaseRequestBody.FabuShequInfo): Observable<BaseResponse<ResultBean>>

    /**
     * 动态-动态删除
     * */
    @POST("app/api/community/delCircle/v1_0_0")
    fun deleteShequ(@Body body: BaseRequestBody.FabuShequInfo): Observable<BaseResponse<String>>

    /**
     * 动态-删除某条评论
     * */
    @POST("app/api/community/delPostComment/v1_0_0")
    fun deleteComment(@Body body: BaseRequestBody.FabuShequInfo): Observable<BaseResponse<String>>

    /**
     * 动态-动态评论
     * */
    @POST("app/api/community/submitPostComment/v1_0_0")
    fun addComment(@Body vo: BaseRequestBody.FabuShequInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     * 动态-评论列表
     * */
    @GET("app/api/community/getPostCommentList/v1_0_0")
    fun vodCommentList(
        @Query("fatherCommentId") fatherCommentId: Int?,
        @Query("postId") postId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 动态-评论回复列表
     * */
    @GET("app/api/community/getPostCommentList/v1_0_0")
    fun vodReplyList(
        @Query("postId") postId: Int,
        @Query("fatherCommentId") fatherCommentId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE_SEVEN,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 动态-未读消息数量
     * */
    @GET("app/api/community/getUnreadCount/v1_0_0")
    fun dongtaiMsgUnreadNum(): Observable<BaseResponse<NotifyListInfoBean>>


    /**
     * 动态-点赞消息列表
     * */
    @GET("app/api/community/getGiveLikeMsgList/v1_0_0")
    fun dongtaiDianzanMsgList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<NotifyListInfoBean>>>


    /**
     * 动态-评论消息列表
     * */
    @GET("app/api/community/getCommentMsgList/v1_0_0")
    fun dongtaiPinglunMsgList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<NotifyListInfoBean>>>

    /**
     * 未读系统消息数量
     * */
    @GET("app/api/message/getMsgUnreadCount/v1_0_0")
    fun xitongxiaoxiUnreadNum(): Observable<BaseResponse<NotifyListInfoBean>>

    /**
     * 系统消息列表
     * */
    @GET("app/api/message/getAppSysMsgList/v1_0_0")
    fun xitongxiaoxiList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<NotifyListInfoBean>>>

    /**
     * 获取系统消息详情
     * */
    @GET("app/api/message/getAppSysMsgDetails/v1_0_0")
    fun xitongxiaoxiInfo(@Query("msgId") msgId: Int): Observable<BaseResponse<NotifyListInfoBean>>


    /**
     * 我的-设置-意见反馈
     * */
    @POST("app/api/common/submitFeedback/v1_0_0")
    fun fankui(@Body vo: BaseRequestBody.JubaoBody): Observable<BaseResponse<String>>


    /**
     * 获取协议
     * */
    @GET("app/api/common/getHtmlContentByType/v1_0_0")
    fun getXieyi(
        @Query("type") type: Int,
    ): Observable<BaseResponse<String>>

    /**
     * The type parameter is an Int? defaulting to 1, and Kotlin applies that default only when a
     * Kotlin caller omits it. So getUpgradeInfo() requests getAPPNewVersions?type=1, while
     * getUpgradeInfo(null) sends no type parameter at all, because Retrofit skips null query
     * values. The response is parsed into UpgradeInfoBean.
     */
    @GET("app/api/common/getAPPNewVersions")
    fun getUpgradeInfo(
        @Query("type") type: Int? = 1,
    ): Observable<BaseResponse<UpgradeInfoBean>>

    /**
     * 获取客服用户ID
     * */
    @GET("app/api/message/getServiceUserId/v1_0_0")
    fun getKefuPersonId(): Observable<BaseResponse<String>>


    /**
     * 用户头衔爵位信息
     * */
    @GET("app/api/titleNobility/getUserTitleNobilityInfo/v1_0_0")
    fun jueweiList(): Observable<BaseResponse<JueweiInfoBean>>

    /**
     * 排行榜列表
     * */
    @GET("app/api/leaderboard/getLeaderboardList/v1_0_0")
    fun bangdanList(
        @Query("dateQueryType") dateQueryType: Int?,
        @Query("queryType") queryType: Int?,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 我的-亲密-获取
     * */
    @GET("app/api/user/getUserIntimacyList/v1_0_0")
    fun qinmiList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 我的-关注-获取
     * */
    @GET("app/api/user/getUserFollowList/v1_0_0")
    fun guanzhuList(
        @Query("viewUserId") viewUserId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 我的-粉丝-获取
     * */
    @GET("app/api/user/getUserVermicelliList/v1_0_0")
    fun fensiList(
        @Query("viewUserId") viewUserId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>


    /**
     * 我的-好友-获取
     * */
    @GET("app/api/user/getUserFriendList/v1_0_0")
    fun friendList(): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 守护列表
     * */
    @GET("app/api/user/getUserProtectionResultList/v1_0_0")
    fun shouhushenList(@Query("viewUserId") viewUserId: Int?): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 黑名单列表
     * */
    @GET("app/api/user/getUserBlackList/v1_0_0")
    fun laheiList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 拉黑用户
     * */
    @POST("app/api/user/shieldUser/v1_0_0")
    fun laheiPerson(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 解除拉黑
     * */
    @POST("app/api/user/relieveShield/v1_0_0")
    fun jiechuLahei(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>


    /**
     * 上传日志
     * */
    @POST("app/api/common/submitLog/v1_0_0")
    fun uploadError(@Body clientLog: BaseRequestBody.ErrorInfo): Observable<BaseResponse<String>>


    /**
     * 添加举报信息
     * */
    @POST("app/api/common/submitReport/v1_0_0")
    fun jubao(@Body vo: BaseRequestBody.JubaoBody): Observable<BaseResponse<String>>


    /**
     * 获取举报信息列表
     * */
    @GET("app/api/common/getReportCategoryNameList/v1_0_0")
    fun getJubaoList(): Observable<BaseResponse<ArrayList<String>>>

    /**
     * 获取用户信息
     * */
    @GET("app/api/user/viewUserInformation/v1_0_0")
    fun userInfo(@Query("viewUserId") viewUserId: Int, @Query("isAddViewRecords") isAddViewRecords: Int? = 0): Observable<BaseResponse<PersonInfoBean>>

    /**
     * 充值
     * */
    @POST("app/api/buy/submitOrder/v1_0_0")
    fun chongzhiVip(@Body vo: BaseRequestBody.ChongzhiVipInfo): Observable<BaseResponse<PayInfoBean>>


    /**
     * 获取用户最近创建的房间信息
     * */
    @GET("app/api/chatRoom/getUserLastCreateChatRoomInfo/v1_0_0")
    fun roomInfoLast(): Observable<BaseResponse<DataInfoBean>>

    /**
     * 房间信息-详细参数
     * */
    @GET("app/api/chatRoom/getChatRoomDetails/v1_0_0")
    fun roomInfo(@Query("chatRoomId") chatRoomId: Int): Observable<BaseResponse<DataInfoBean>>

    /**
     * 关闭房间
     * */
    @POST("app/api/chatRoom/closeChatRoom/v1_0_0")
    fun guanbiRoom(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 修改房间公告
     * */
    @POST("app/api/chatRoom/updNotice/v1_0_0")
    fun updateRoomGonggao(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 修改上麦模式
     * */
    @POST("app/api/chatRoom/updWheatServingType/v1_0_0")
    fun updateShangmaiMoshi(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 房间在线人数
     * */
    @GET("app/api/chatRoom/getChatRoomOnlineUserCount/v1_0_0")
    fun getChatRoomZaixianPersonNum(@Query("chatRoomId") chatRoomId: Int): Observable<BaseResponse<String>>

    /**
     * 房间在线用户列表
     * */
    @GET("app/api/chatRoom/getChatRoomOnlineUserList/v1_0_0")
    fun userListByRoomId(
        @Query("chatRoomId") chatRoomId: Int?,
        @Query("queryAdmin") queryAdmin: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 房间内用户详情
     * */
    @GET("app/api/chatRoom/getChatRoomUserDetails/v1_0_0")
    fun userInfoByChatRoom(
        @Query("chatRoomId") chatRoomId: Int,
        @Query("toUserId") toUserId: Int,
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * 房间发送消息
     * */
    @POST("app/api/chatRoom/chatRoomSendMsg/v1_0_0")
    fun sendChatRoomMsg(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 添加管理员
     * */
    @POST("app/api/chatRoom/addAdmin/v1_0_0")
    fun addGuanliyuan(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 移除管理员
     * */
    @POST("app/api/chatRoom/delAdmin/v1_0_0")
    fun removeGuanliyuan(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 禁言用户
     * */
    @POST("app/api/chatRoom/bannedToPostUser/v1_0_0")
    fun jinyanYonghu(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 解除禁言
     * */
    @POST("app/api/chatRoom/relieveBannedToPostUser/v1_0_0")
    fun jiechuyinyan(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 踢出房间
     * */
    @POST("app/api/chatRoom/kickOutChatRoom/v1_0_0")
    fun tichuFangjian(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 申请上麦
     * */
    @POST("app/api/chatRoom/oneselfWheatServing/v1_0_0")
    fun shenqingShangmai(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 同意或拒绝用户上麦申请
     * */
    @POST("app/api/chatRoom/agreeOrRefuseUserWheatServingApply/v1_0_0")
    fun shangmaiShenhe(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 邀请上麦
     * */
    @POST("app/api/chatRoom/inviteWheatServing/v1_0_0")
    fun yaoqingShangmai(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 用户同意或拒绝上麦邀请
     * */
    @POST("app/api/chatRoom/userAgreeOrRefuseWheatServing/v1_0_0")
    fun shangmaiTongyiJujue(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 下麦
     * */
    @POST("app/api/chatRoom/oneselfThreshing/v1_0_0")
    fun xiamai(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 开麦或闭麦
     * */
    @POST("app/api/chatRoom/oneselfOpenMicOrBlanking/v1_0_0")
    fun kaimaibimai(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<String>>

    /**
     * 切换麦位
     * */
    @POST("app/api/chatRoom/switchoverWheatBit/v1_0_0")
    fun qiehuanmaiwei(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<String>>

    /**
     * 房间礼物及分类列表
     * */
    @GET("app/api/chatRoom/getGiftAndCategoryList/v1_0_0")
    fun getGiftListAndKindListChatRoom(): Observable<BaseResponse<ArrayList<GiftListInfoBean>>>

    /**
     * 私信礼物及分类列表
     * */
    @GET("app/api/gitf/getGiftAndCategoryList/v1_0_0")
    fun getGiftListAndKindListMessage(): Observable<BaseResponse<ArrayList<GiftListInfoBean>>>

    /**
     * 房间赠送礼物
     * */
    @POST("app/api/gitf/giveGifts/v1_0_0")
    fun sendGiftChatRoom(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 私信赠送礼物
     * */
    @POST("app/api/gitf/giveGifts/v1_0_0")
    fun sendGiftMessage(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 收到的礼物列表
     * */
    @GET("app/api/gitf/getUserReceiveGiftList/v1_0_0")
    fun shoudaoGiftList(
        @Query("viewUserId") viewUserId: Int?,
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<GiftListInfoBean.GiftListBean>>>

    /**
     * 房间红包配置列表
     * */
    @GET("app/api/chatRoom/getRedPacketConfigList/v1_0_0")
    fun getHongbaoListAndKindList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>

    /**
     * 房间红包详情
     * */
    @GET("app/api/chatRoom/getRedPacketDetails/v1_0_0")
    fun getHongbaoInfo(@Query("redPacketId") redPacketId: Int): Observable<BaseResponse<KindInfoBean>>

    /**
     * 私信红包详情
     * */
    @GET("app/api/message/getRedPacketDetails/v1_0_0")
    fun getHongbaoInfoMsg(@Query("redPacketId") redPacketId: Int): Observable<BaseResponse<RedPacketInfo>>

    /**
     * 房间发红包
     * */
    @POST("app/api/chatRoom/sendRedPacket/v1_0_0")
    fun sendHongbaoChatRoom(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 私信发红包
     * */
    @POST("app/api/message/sendRedPacket/v1_0_0")
    fun sendHongbaoChatMsg(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<RedPacketInfo>>

    /**
     * 房间领取红包
     * */
    @POST("app/api/chatRoom/drawDownRedPacket/v1_0_0")
    fun lingquHongbaoChatRoom(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<JPushBean>>

    /**
     * 私信领取红包
     * */
    @POST("app/api/message/drawDownRedPacket/v1_0_0")
    fun lingquHongbaoChatMsg(@Body body: BaseRequestBody.ChatRoomInfo): Observable<BaseResponse<RedPacketInfo>>

    /**
     * 添加关注
     * */
    @POST("app/api/user/followOrCancelFollow/v1_0_0")
    fun careUser(@Body body: BaseRequestBody.GuanzhuInfo): Observable<BaseResponse<ResultBean>>


    /**
     * 点赞评论接口
     * @param commentId 评论id
     * */
    @FormUrlEncoded
    @POST("praise/praiseComment")
    fun likeComment(@Field("commentId") commentId: Int): Observable<BaseResponse<ResultBean>>

    /**
     * 转发
     * */
    @FormUrlEncoded
    @POST("user/forwardUser")
    fun vodZhuanfa(@Field("userId") userId: Int?): Observable<BaseResponse<String>>

    /**
     * 收益-金币明细
     * @param page 分页参数
     * @param size 分页参数
     * */
    @GET("app/api/user/getUserGoldBillList/v1_0_0")
    fun jinbizhangdanList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 收益-积分明细
     * @param page 分页参数
     * @param size 分页参数
     * */
    @GET("app/api/user/getUserPointsBillList/v1_0_0")
    fun jifenzhangdanList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 收益-钻石明细
     * @param page 分页参数
     * @param size 分页参数
     * */
    @GET("app/api/user/getUserMasonryBillList/v1_0_0")
    fun zuanshizhangdanList(
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 收益-积分提现
     * */
    @POST("app/api/pointsWithdraw/toWithdraw/v1_0_0")
    fun jifentixian(@Body body: BaseRequestBody.TixianInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     * 收益-积分提现-获取配置信息
     * */
    @GET("app/api/pointsWithdraw/getConfigInfo/v1_0_0")
    fun jifentixianConfig(): Observable<BaseResponse<DataInfoBean>>


    /**
     * 收益-积分提现-获取费用信息
     * @param withdrawPoints 积分数量
     * */
    @GET("app/api/pointsWithdraw/getWithdrawExpenseInfo/v1_0_0")
    fun jifentixianInfo(@Query("withdrawPoints") withdrawPoints: String?): Observable<BaseResponse<DataInfoBean>>

    /**
     * 创建家族
     * */
    @POST("app/api/family/createFamily/v1_0_0")
    fun createJiazu(@Body vo: BaseRequestBody.JiazuInfo): Observable<BaseResponse<Int>>

    /**
     * 修改家族信息
     * */
    @POST("app/api/family/updFamilyInfo/v1_0_0")
    fun updateJiazu(@Body vo: BaseRequestBody.JiazuInfo): Observable<BaseResponse<Int>>

    /**
     * 获取当前用户创建的家族ID
     * */
    @GET("app/api/family/getPresentUserCreateFamilyId/v1_0_0")
    fun getFamilyIdCreate(): Observable<BaseResponse<Int>>

    /**
     * 家族详情
     * */
    @GET("app/api/family/getFamilyDetails/v1_0_0")
    fun jiazuInfo(@Query("familyId") familyId: Int): Observable<BaseResponse<DataInfoBean>>

    /**
     * 热门家族列表
     * */
    @GET("app/api/family/getHotFamilyList/v1_0_0")
    fun remenJiazuList(
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 家族成员列表
     * */
    @GET("app/api/family/getFamilyMemberList/v1_0_0")
    fun jiazuPersonList(
        @Query("familyId") familyId: Int?,
        @Query("keyword") keyword: String?,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 申请加入家族
     * */
    @POST("app/api/family/applyJoinFamily/v1_0_0")
    fun jiaruJiazu(@Body body: BaseRequestBody.JiazuInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     * 家族待审核申请列表
     * */
    @GET("app/api/family/getFamilyJoinApplyList/v1_0_0")
    fun jiazuDaishenhePersonList(
        @Query("page") page: Int?,
        @Query("size") size: Int? = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * 审核加入家族申请
     * */
    @POST("app/api/family/handleFriendApply/v1_0_0")
    fun shenheJiarujiazu(@Body body: BaseRequestBody.JiazuInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     * 退出或解散家族
     * */
    @POST("app/api/family/quitFamily/v1_0_0")
    fun tuichuJiesanJiazu(@Body body: BaseRequestBody.JiazuInfo): Observable<BaseResponse<DataInfoBean>>

    /**
     *  收藏
     * @param objectId 收藏对象ID
     * @param objectType 收藏对象类型
     * */
    @FormUrlEncoded
    @POST("collect/collectVideo")
    fun collectVod(
        @Field("userId") userId: Int,
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int,
    ): Observable<BaseResponse<ResultBean>>


    /**
     *  签到
     * */
    @POST("app/api/user/toSignIn/v1_0_0")
    fun qiandao(): Observable<BaseResponse<Int>>

    /**
     *  查询当前登陆用户签到信息
     * */
    @GET("app/api/user/getSignInWeeklyCalendarList/v1_0_0")
    fun renwuQiandaoList(): Observable<BaseResponse<ArrayList<KindInfoBean>>>

    /**
     *  查询任务中心列表
     * */
    @GET("app/api/user/getTaskCentreList/v1_0_0")
    fun renwuList(): Observable<BaseResponse<ArrayList<DataInfoBean>>>

    /**
     * 房间列表
     * @param keyWord 	搜索关键字
     * */
    @GET("app/api/chatRoom/getChatRoomList/v1_0_0")
    fun roomList(
        @Query("keyWord") keyWord: String?,
        @Query("page") page: Int,
        @Query("size") size: Int = PAGE_SIZE,
    ): Observable<BaseResponse<ArrayList<DataInfoBean>>>

}
