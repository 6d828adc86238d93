package hzy.app.networklibrary.base

/**
 * 常量池
 * */
object Constant {

    //region App配置项


    // 腾讯im ---------------------------------------------------------------
    const val TX_SDKAPPID = 0 // 腾讯APPID

    // 头像路径
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"
    const val URL_IMAGE_LOAD_OSS = "http"

    // 阿里云OSS地址
    val DIR_IMG = "android/image"
    /**
     * Directory paths have no leading or trailing slash.
     */
    val DIR_VOD = "android/video"
    val DIR_AUDIO = "android/audio"

    // 穿山甲广告 ID
    val APPID_AD = "YOUR_AD_APP_ID"

    // 穿山甲开屏广告 ID
    val POS_ID_SPLAH1 = "YOUR_SPLASH_POS_ID_1"
    val POS_ID_SPLAH2 = "YOUR_SPLASH_POS_ID_2"
    val POS_ID_SPLAH3 = "YOUR_SPLASH_POS_ID_3"
    val POS_ID_SPLAH4 = "YOUR_SPLASH_POS_ID_4"
    val POS_ID_SPLAH5 = "YOUR_SPLASH_POS_ID_5"


    // 筛选项
    const val DISTANCE_MIN = 1.0f
    /**
     * Each filter pair is a Float range, and MIN must stay below MAX for every pair.
     */
    const val DISTANCE_MAX = 300.0f
    const val SHENGAO_MIN = 100.0f
    const val SHENGAO_MAX = 200.0f
    const val TIZHONG_MIN = 30.0f
    const val TIZHONG_MAX = 150.0f
    const val AGE_MIN = 16.0f
    const val AGE_MAX = 70.0f
    const val FENSHU_MIN = 1.0f
    const val FENSHU_MAX = 100.0f

    /**
     * SMS code purposes use the distinct values 0 to 3.
     */
    const val CODE_REGISTER = 0 // 获取短信验证码
    const val CODE_BIND_PHONE = 1 // 获取短信验证码
    const val CODE_FORGET_PWD = 2 // 获取短信验证码
    const val CODE_LOGIN = 3 // 获取短信验证码

    // 跳转方式
    const val ENTRY_TYPE_LOGIN_BY_CODE = 1
    /**
     * Entry types run 1 to 13 with no gaps or repeats, so a new type should take the next free
     * number.
     */
    const val ENTRY_TYPE_LOGIN_BY_PWD = 2
    const val ENTRY_TYPE_REGISTER = 3
    const val ENTRY_TYPE_UPDATE_PWD = 4
    const val ENTRY_TYPE_BIND_PHONE = 5
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 6
    const val ENTRY_TYPE_SET_BASE_INFO = 7
    const val ENTRY_TYPE_INPUT_CODE = 8
    const val ENTRY_TYPE_SET_BASE_INFO2 = 9
    const val ENTRY_TYPE_SET_BASE_INFO3 = 10
    const val ENTRY_TYPE_SET_BASE_INFO_TAG = 11
    const val ENTRY_TYPE_INPUT_CODE_ZHUXIAO = 12
    const val ENTRY_TYPE_SET_BASE_INFO_SHENFEN = 13

    const val ZHIFU_TYPE_WX = 1 // 充值 wx
    const val ZHIFU_TYPE_ZFB = 2 // zfb
    const val ZHIFU_TYPE_JIFEN = 3 // jifen
    const val ZHIFU_TYPE_YUE = 4 // yue

    const val USER_INFO_TYPE_DANSHEN = 0 // 单身
    const val USER_INFO_TYPE_HONGNIANG = 1 // 红娘

    const val VIP_TYPE_BAIYINI = 1 // 白银会员
    const val VIP_TYPE_HUANGJIN = 2 // 黄金会员
    const val VIP_TYPE_HEIKA = 3 // 黑卡

    const val PAY_STATUS_WEIZHIFU = 0 // 订单付款状态
    const val PAY_STATUS_YIZHIFU = 1 // 订单付款状态

    /**
     * These values are not in declaration order (2, 0, 1); compare by value, not by position.
     */
    const val YAOYUE_TYPE_BENXIAN = 2 // 本县
    const val YAOYUE_TYPE_LIAOTIAN = 0 // 聊天
    const val YAOYUE_TYPE_YUEJIAN = 1 // 约见

    const val UPLOAD_VOD_TYPE_KOUBO = 0 // 口播 零碎生活记录
    const val UPLOAD_VOD_TYPE_XINGXIANG_PEIYUE = 1 // 形象陪岳

    const val UPLOAD_VOD_OBJECT_TYPE_HUATI_WENDA = 0 //话题问答
    const val UPLOAD_VOD_OBJECT_TYPE_YULU_SHIPIN = 1 // 语录视频
    const val UPLOAD_VOD_OBJECT_TYPE_ZIJIAN_SHIPIN = 2 // 自荐视频

    // 解封
    const val DEAL_TYPE_TO_NORMAL = 1
    const val DEAL_TYPE_TO_FINISH_ALL = 2

    // 弹窗头部名称类型
    const val KIND_TYPE_JUBAO_TYPE = 0 // 举报
    const val KIND_TYPE_ZHENGGAO_YAOQIU_TYPE = 1 // 征稿要求
    const val KIND_TYPE_ZHENGGAO_JUJUE_TYPE = 2 // 征稿拒绝理由
    const val KIND_TYPE_HUATI_WENDA = 3 // 话题问答
    const val KIND_TYPE_YULU_SHIPIN = 4 // 语录视频
    const val KIND_TYPE_ZIJIAN_SHIPIN = 5 // 自荐视频
    const val KIND_TYPE_HONGNIANGJIYU = 6 // 红娘寄语

    // 作品点赞、收藏（type 0代表视频、1代表评论）
    const val LIKE_TYPE_VOD = 0 // 作品
    const val LIKE_TYPE_COMMENT = 1 // 评论

    // 作品点赞、收藏（type 0代表视频）
    const val COLLECT_TYPE_VOD = 0 // 作品

    // 审核状态（0 审核中、1 审核通过、2 审核拒绝）
    const val SHENHE_STATUS_ZHONG = 0 // 审核中
    const val SHENHE_STATUS_TONGGUO = 1 // 审核通过
    const val SHENHE_STATUS_JUJUE = 2 // 审核拒绝
    const val SHENHE_STATUS_WEIHUIFU = 3 // 未回复
    const val SHENHE_STATUS_XIAJIA = 4 // 商品下架

    // 推送类型 (obj) 通知 相关
    const val NOTIFY_TYPE_SYS = 0 // 系统消息
    const val NOTIFY_TYPE_LIWU = 1 // 收到礼物
    /**
     * NOTIFY_TYPE_PINGLUN and NOTIFY_ENTITY_TYPE_PINGLUN are both 100. In a when over one value,
     * only the first matching branch runs.
     */
    const val NOTIFY_TYPE_PINGLUN = 100 // 收到评论
    const val NOTIFY_ENTITY_TYPE_PINGLUN = 100 // 收到评论
    const val NOTIFY_ENTITY_TYPE_HUIFU = 101 // 收到回复
    const val NOTIFY_TYPE_DIANZAN = 3 // 收到点赞
    const val NOTIFY_TYPE_SHOUCANG = 5 // 收藏点赞

    // 系统消息类型
    const val SYS_NOTIFY_TYPE_JUBAO = 3 // 举报结果通知
    const val SYS_NOTIFY_TYPE_XIAZAI = 5 // APP下载
    const val SYS_NOTIFY_TYPE_XITONG = 6 // 系统消息
    const val SYS_NOTIFY_TYPE_GUANFANG = 7 // 官方任务

    // 推送类型 (other) 动作 相关
    const val ACTION_JPUSH = 0 // 系统消息
    const val KEY_ACTION_TYPE = "action"
    const val KEY_ACTION_MESSAGE = "actionmessage"
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

    /**
     * This and the room number are var, not const, so they can be reassigned at runtime and
     * readers see the latest value.
     */
    var KEFU_PHONE = "0000-00000000" // 客服号码

    var CHAT_ROOM_GUANFANG_ID = 21 // 官方聊天室群号

    //endregion

}
