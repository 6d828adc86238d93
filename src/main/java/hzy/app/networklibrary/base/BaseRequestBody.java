package hzy.app.networklibrary.base;

import java.util.ArrayList;

/**
 * Request bodies whose public fields make up the payload. Numeric codes are carried as strings, so
 * compare them with equals, not ==.
 */
public class BaseRequestBody {
    /**
     * 登录注册相关
     */

    public static class RegisterBody{
        public String code;
        public String confirmPassword;
        public String password;
        public String phone;

        //注册时，默认自动登录
        public boolean login=true;
    }

    public static class LoginBody {
        /**
         * 1, 验证码登录
         * 2, 密码登录
         * 3, 微信登录
         * 4, QQ登录
         * 5，Ios
         * 一键登录   0
         */
        public static final String LOGIN_TYPE_YIJIANDENGLU = "0";
        /**
         * The type values are the strings "0" to "5". loginType decides which other fields are
         * used: aliYunToken for "0", phone with loginCode for "1" and "2", and thirdOpenId for "3"
         * and "4".
         */
        public static final String LOGIN_TYPE_CODE = "1";
        public static final String LOGIN_TYPE_PWD = "2";
        public static final String LOGIN_TYPE_WEIXIN = "3";
        public static final String LOGIN_TYPE_QQ = "4";
        public static final String LOGIN_TYPE_IOS = "5";


        public String loginType;//登录类型
        public String phone;//手机号码
        /**
         * Holds the SMS code when loginType is "1" and the password when it is "2".
         */
        public String loginCode;//验证码或者密码
        public String aliYunToken;//一键登录 token
        public String thirdOpenId;//微信或者 QQ openID
    }

    public static class SendCodeBody {
        /**
         * 1, 登录
         * 2, 修改密码
         * 3, 绑定手机号
         * 4, 注册
         * 6, 注销
         */
        public static final String SEND_CODE_TYPE_LOGIN = "1";
        /**
         * No code "5" is defined, so smsType takes only these five strings.
         */
        public static final String SEND_CODE_TYPE_UPDATE_PWD = "2";
        public static final String SEND_CODE_TYPE_BIND_PHONE = "3";
        public static final String SEND_CODE_TYPE_REGISTER = "4";
        public static final String SEND_CODE_TYPE_ZHUXIAO = "6";

        public String phone;//用户手机号
        public String smsType;//类型
    }

    public static class BindPhoneBody {
        /**
         * code goes with phone. codeOld and codeNew verify the old and the new number when
         * phoneNew is set.
         */
        public String phone;//用户手机号
        public String code;//验证码
        public String codeOld;//用户原手机号对应的验证码
        public String codeNew;//用户新手机号对应的验证码
        public String phoneNew;//用户新手机号
    }

    /**
     * 更新用户相关信息
     */
    public static class UpdateUserInfo {
        /**
         * Every field is optional text, and flag fields use "1" and "0".
         */
        public String personalSignature;
        public String constellation;
        public String selfIntroduction;
        public String educationBackground;
        public String height;
        public String weight;
        public String annualIncome;
        public String carPurchaseSituation;
        public String purchaseSituation;
        public String sex;
        public String province;
        public String city;
        public String area;
        public String label;
        public String gqzt;
        public String jymd;
        public String standing;
        public String nickName;
        public String birthday;
        public String headPortrait;
        /**
         * Leaving this null counts as "0", so the stored location is only updated when it is "1".
         */
        public String isUpdateLocation;//是否更新位置信息	String	1 更新；0 不更新；不传默认为不更新
        public String voiceSignature;//语音签名	String
        public ArrayList<String> photoAlbum;//相册	ArrayList	存入 url 的集合。
        public String sendMsgGoldPrice;//发送消息最低金币	String	发送消息最低金币
        public String imgUrl;//用户专属形象 ID
        public String isEnableVoice;//接听语音设置	String	1开启 0 关闭
        public String voiceMinutesGold;//语音按分钟金币计费金币数	String	每分钟所需的金币数
        public String isEnableVideo;//接听视频设置	String	1开启 0 关闭
        public String videoMinutesGold;//视频按分钟金币计费金币数	String	每分钟所需的金币数
        public String latitude;//维度
        public String longitude;//经度
        public String location;//地址名称
        public String noCheckHeadPortrait;//未审核头像地址，包含明星认证时的头像，审核通过后会将本字段赋值给头像地址
        public String viewVermicelliStatus;//是否允许查看粉丝	1允许 0 不允许
        public String viewFollowStatus;//是否允许查看关注
        public String certifyId;//已认证的明星 ID
        public String matching;//( 1 开启红娘匹配、0 关闭红娘匹配)
    }

    /**
     * 反馈直播间
     */
    public static class JubaoBody {

        /**
         * types may list several codes separated by commas. For example "2,4" makes both
         * beReportUserId and imgUrl required.
         */
        public String types;//举报类型，1为举报直播间、2为举报用户、3为异常反馈、4 举报内容、5活动聊天、6 融云聊天   1,2,3,4,5,6
        public String content;//具体内容，举报直播间、用户和内容时不能为空：追加选项勾选的第二个选项的内容
        public String beReportUserId;//被举报用户ID，types存在2时必传
        public String typeContent;//类型内容，也就是传参勾选的第一个选项的内容
        public String cause;//原因
        public String city;//定位城市
        public String imgUrl;//被举报图片所在云端的路径，types存在4时必传

        public String isVoice;//举报语音 1传
        public ArrayList<String> imgList;
    }


    public static class FabuShequInfo {
        //发布圈子
        public String fatherCommentId; //	父评论ID
        public String area; //		区
        public ArrayList<String> pictureUrl; //	图片 视频缩略图
        public String latitude; //	维度
        public String city; //	市
        public String province; //	省
        public String longitude; //	经度
        public String commentId; // 圈子 ID
        public String isSelectPosition; //	是否选择地址 (0:不选择；1: 选择 )
        public ArrayList<String> videoUrl; // 视频
        public String content; //	内容
        public String postId; //		首级评论ID
        public String isVideo; //	 ( 0:不是视频；1:视频 )
    }

    public static class ChongzhiVipInfo {
        public static final String ORDER_TYPE_CHONGZHI_JINBI = "1";
        public static final String ORDER_TYPE_CHONGZHI_VIP = "2";
        public static final String ORDER_TYPE_BUY_GOOD = "3";

        public String goodsId; //	商品 ID
        public String buyNum; //购买数量	购买几天
        /**
         * Only 1, 3 and 4 are listed as channels.
         */
        public String payChannelType; //支付渠道 1 IOS支付；3 支付包支付；4微信支付
        public String orderType;//  1 金币充值、2 会员充值、3 开通活动、4卡片购买 5装饰
    }

    public static class DeleteChatInfo {
        public String id; //	列表主键
        public String receiveUserId;
        /**
         * Here "0" means yes and "1" means no, the reverse of isMatching below.
         */
        public String isFamily; //		是否家族 0是 1不是 (通讯录跟评论房用到)
        public String privateLetterId; // 聊天记录主键ID
        public String isOpenInfo; //	是否打开传参主页
        public String communicateTelephoneId; //	当前通讯录主键ID
        public String status; //		状态 -1删除
        public String targetId; //	对方 ID
        public String isMatching; //	1是 0不是 (匹配页面用到)
        public String familyId;
        /**
         * "0" keeps entries that are still being inserted. "1" skips that check.
         */
        public String isNotInsertion; //	0还在插播所有不删除 1不是插播不用判断是否在插播   (直播间)
        /**
         * Left unset, the type counts as "0", a one-to-one chat.
         */
        public String type; //		私信类型 1是小秘书 2商城支付消息  3主播礼物,4系统消息 0 个人聊天 (默认值 0)
        public String content; //		最后一条聊天内容 (平台小秘书消息用到)
        public String msgType; //	消息类型 (默认值 0)
    }


    public static class ChatRoomInfo {
        /**
         * 发布直播间
         */
        public String backgroundUrl;// 背景底图 url
        public String kickOutMinutes;// 踢出	String	踢出后用户不能进房间时间
        /**
         * Leave this null when creating a room, and set it when changing an existing one.
         */
        public String chatRoomId;// 聊天室 Id (发布新聊天室时不传)
        public String applyUserId;// 	房主 的用户 Id
        public String greetingText;// 入场问候 String
        public String wheatServingType;
        public String noticeText;// 文字提示 String
        public String avatarUrl;// 	直播间背景图
        public String name;// 聊天名称

        /**
         * 麦位操作
         * (返回头像地址、用户昵称，以便显示)
         */
        public String num;//	位数 / 礼物数量
        public String applyId;//	当前麦位所在聊天室主键 ID
        /**
         * wheatBit must be one of the action names listed below.
         */
        public String wheatBit;//	操作类型 include('upMic' ,	 //举手上麦
        // 'stopVoice',         //闭麦
        // 'allowVoice',        //允许发言
        // 'squatTheMicrophone',//抱麦
        // 'takeTheMicrophone', //抱麦上麦
        // 'backTo',            //抱回
        // 'silence',           //闭麦
        // 'stopOp',            //禁麦
        // 'displacement',      //移动
        // 'qiehuanqiehuan',    //切换上麦[帅哥]
        // 'bt_off',            //下麦
        // 'dressUpFxs')        //更换风向[风骚]

        /**
         * 操作
         */
        public String toUserId;//	被操作用户
        public String status;//	操作类型 //1:封号、2:解封、3:禁言、4:解禁言
        public String remarks;//	备注

        /**
         * 发送礼物
         */
        public String userPersonalDressingId;//		使用装饰情况主键 (不传就是送礼物，传就是装扮)
        public String giftId;//*	礼物主键 ID
        public String content;//		内容

        /**
         * 抢红包
         */
        public String redPacketId;// 	房间红包主键 ID

        /**
         * 发送红包
         */
        public String backpackId;
        public String redPacketConfigId;//红包背包资源主键ID

        /**
         * Only read when a red packet is sent to a named user.
         */
        public String isAgree;// String	0 不同意1 同意 (指定人发送红包用到)
    }

    /**
     * 加入家族
     */
    public static class JiazuInfo {
        /**
         * "0" applies, "1" accepts and "2" rejects. remarks only matters with "2".
         */
        public String status; //	状态 0申请加入家族 1同意 2拒绝
        public String applyId; //		申请主键 ID
        public String familyId; //	家族 ID
        public String greeting; //	申请时输入的寒暄语
        public String familyName; //	当前家族名称
        public String headPortrait; //	头像
        public String remarks; //		拒绝理由
    }

    /**
     * 取消/关注 用户
     */
    public static class GuanzhuInfo {
        public String toUserId; //关注 或 取消关注 传过来的 UserId
    }


    /**
     * 提现
     */
    public static class TixianInfo {
        public String withdrawPoints; //		提现金额
        public String alipayAccount; //		支付宝账号
        public String alipayName; //		支付宝名称
    }


    /**
     * 保存一些错误的信息，方面后期接口崩溃时的信息统计:接口相关方法
     */
    public static class ErrorInfo {
        public String content;//报错信息
        public String userId;//用户 ID
        /**
         * Any value other than "1" is recorded as non-iOS.
         */
        public String isIos;//传1为ios ，其他为非ios
    }
}
