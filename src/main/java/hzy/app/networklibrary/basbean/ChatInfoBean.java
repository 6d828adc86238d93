/*
 * Holds one chat record as Gson reads it from server JSON. Its flat fields cover sender and
 * receiver ids and names, gift and decoration items, call records, family membership, verification
 * flags and conversation-list summaries. Nested beans hold the extras. Almost every member is a
 * plain field accessor with no checks. The exception is five getters for nested person and gift
 * objects, which create and store an empty instance when the field is null, so they never return
 * null. Extra message parameters sit in a ChatInfoExtBean, which can itself hold another
 * ChatInfoBean.
 */
package hzy.app.networklibrary.basbean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these private fields directly by field name, not through the setters. Renaming a
 * field therefore changes the JSON key it reads, unless a SerializedName annotation keeps the old
 * key.
 */
public class ChatInfoBean extends BaseDataBean {

    /**
     * The three values messageStatus may take. messageStatus starts at the first one, and only
     * setMessageStatus changes it in this class.
     */
    public static final int MESSAGE_STATSU_SUCCESS = 0;
    public static final int MESSAGE_STATSU_FAIL = 1;
    public static final int MESSAGE_STATSU_LOADING = 2;

    /**
     * Kept as a double, so fractional amounts in the JSON keep their decimals. No rounding or
     * formatting is done here.
     */
    private double consumptionGold;

    /**
     * Stored as the text the server sent. No parsing or time zone handling happens in this class,
     * so any ordering or display formatting must parse it first.
     */
    private String sendTime;
    private int id;
    private int communicateTelephoneId;


    /**
     *  发送礼物相关
     */
    private int type;

    /**
     * These three user ids are independent fields with no link between them. Each reads 0 when the
     * JSON omits its key, because 0 is the int default.
     */
    private int receiveUserId;
    private int deliveryUserId;
    private int sendUserId;

    private String sendUserHeadIcon;
    private String sendUserNickname;
    private String content;
    /**
     * Read through getUserInfo, which replaces null with an empty PersonInfoBean. sendUserInfo
     * below gets the same treatment from getSendUserInfo.
     */
    private PersonInfoBean userInfo;
    private PersonInfoBean sendUserInfo;
    private int searchVipStatus;
    private int isRealPersonAuth;


    private int isFamily;// 是否加入家族
    private int familyId;// 加入的家族id
    private String familyName;// 家族名称
    private String familyHeadIcon;// 家族头像

    private String familySendMsgUserNicknameNew;//最后一条语音的家族群昵称

    /**
     * 我发送的聊天室 扩展字段
     */
    private PersonInfoBean toUserInfo;

    /**
     *  消息参数扩展
     */

    private ChatInfoExtBean chatInfoExtBean;

    private int fromType;// 0 ---聊天界面的 1-----音视频   2 红包消息

    /**
     * 音视频通话产生的三个图片上传宽、高、地址, 已经上传文件的宽、高、地址
     */
    private int widthImg, heightImg, itemWidth, itemHeight, imgResources;

    /**
     * Read through getGiftInfo, which replaces null with an empty GiftListBean, so callers of the
     * getter never see null here.
     */
    private GiftListInfoBean.GiftListBean giftInfo;

    private int toUserId;
    /**
     * 发送消息的当前在线人数
     */
    private int onlineUserCount;
    private int isNotify;//是否通知 0 不通知  1 通知 不在房间内

    private int num;//礼物 接口返回礼物个数


    /**
     * 长语音聊天  起聊人userId 拨打电话的主动者  communicateTelephoneId 长语音聊天表telephone_records_id
     */
    private int initiateUserId;
    private int isRevocation;//0未撤销 1 为已撤销
    /**
     * connectTime and hangUpTime are kept as raw strings like sendTime. Any call duration must be
     * worked out by the caller.
     */
    private String connectTime;
    private String hangUpTime;
    private int status;//1已接听 10通话已结束 20通话中 


    /**
     * An int flag rather than a boolean, so it keeps whatever number the JSON sends.
     */
    private int isRead;


    /**
     * Has no SerializedName annotation, so unlike the decoration fields below it is read only from
     * the key matching its field name.
     */
    private GiftListInfoBean.GiftListBean useInColorNickName;
    private GiftListInfoBean.GiftListBean propertyInfo;//财富等级 //计算等级 头像框等
    /**
     * Gson reads this field from either the key bubbleInfo or the key useInChatFrame, and writes
     * it back as bubbleInfo. If one JSON object carries both keys, the one parsed last wins.
     */
    @SerializedName(alternate = {"useInChatFrame"}, value = "bubbleInfo")
    private GiftListInfoBean.GiftListBean bubbleInfo;//气泡
    /**
     * Read from avatarFrameInfo or useInMicFrame and written as avatarFrameInfo, by the same
     * alternate-key rule as bubbleInfo.
     */
    @SerializedName(alternate = {"useInMicFrame"}, value = "avatarFrameInfo")
    private GiftListInfoBean.GiftListBean avatarFrameInfo;//自己的头像框等级
    private GiftListInfoBean.GiftListBean vfxInfo;//特效
    /**
     * Read from mountInfo or useInMount and written as mountInfo. vfxInfo above has no alternate
     * key.
     */
    @SerializedName(alternate = {"useInMount"}, value = "mountInfo")
    private GiftListInfoBean.GiftListBean mountInfo;//坐骑

    /**
     * Unlike the person getters, this getter and the other decoration getters return the raw
     * field. They give null when the JSON had no such item, so callers must check before use.
     */
    public GiftListInfoBean.GiftListBean getAvatarFrameInfo() {
        return avatarFrameInfo;
    }

    public void setAvatarFrameInfo(GiftListInfoBean.GiftListBean avatarFrameInfo) {
        this.avatarFrameInfo = avatarFrameInfo;
    }

    public GiftListInfoBean.GiftListBean getVfxInfo() {
        return vfxInfo;
    }

    public void setVfxInfo(GiftListInfoBean.GiftListBean vfxInfo) {
        this.vfxInfo = vfxInfo;
    }

    public GiftListInfoBean.GiftListBean getMountInfo() {
        return mountInfo;
    }

    public void setMountInfo(GiftListInfoBean.GiftListBean mountInfo) {
        this.mountInfo = mountInfo;
    }

    public GiftListInfoBean.GiftListBean getBubbleInfo() {
        return bubbleInfo;
    }

    public void setBubbleInfo(GiftListInfoBean.GiftListBean bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    /**
     * Declared between accessors but read and written like the other decoration items, and also
     * null when absent.
     */
    private GiftListInfoBean.GiftListBean memberOnlyInfo;

    public GiftListInfoBean.GiftListBean getPropertyInfo() {
        return propertyInfo;
    }

    public void setPropertyInfo(GiftListInfoBean.GiftListBean propertyInfo) {
        this.propertyInfo = propertyInfo;
    }

    public double getConsumptionGold() {
        return consumptionGold;
    }

    public void setConsumptionGold(double consumptionGold) {
        this.consumptionGold = consumptionGold;
    }

    /**
     * 拉黑后用于判断对方是否拉黑自己的红字提示
     */
    private int toUserMyIsOpen;//1:聊天信息权限开启, -1：信息权限关闭
    private int myToUserIsOpen;//-1:权限关闭, 0:本地关闭, 1:用户开启, 2:自己开启本地未同步


    private String receiveUserLocation;//位置
    private String receiveUserCity;//位置

    /**
     * An int flag set only from JSON or setIsMatching. This class attaches no meaning to its
     * values.
     */
    private int isMatching;


    /**
     * 手机号认证 和实名认证
     */
    private int isRealNameAuth;
    private int isPhoneAuth;
    /**
     * Read through getAuthenticationIdentityInfo, which never returns null.
     */
    private PersonInfoBean authenticationIdentityInfo;


    private String receiveUserNickname;
    private String receiveUserHeadIcon;
    private int unreadCount;
    /**
     * msgType and msgTypeNew are separate fields, as are content and contentNew and sendTime and
     * sendTimeNew. Setting one of a pair leaves the other unchanged.
     */
    private int msgType;
    private int privateLetterId;
    private String contentNew;
    private int msgTypeNew;
    private String sendTimeNew;
    /**
     * Returned as-is by getUserTitleNobility, so it can be null. It is not created on demand like
     * the person beans.
     */
    private JueweiInfoBean userTitleNobility;
    /**
     * A top-level copy independent of userTitleNobility's own currentIcoUrl. Nothing here keeps
     * the two in step.
     */
    private String currentIcoUrl;


    public int getIsMatching() {
        return isMatching;
    }

    public void setIsMatching(int isMatching) {
        this.isMatching = isMatching;
    }

    /**
     * Reads telephoneRecordsId, a field declared just below this accessor pair.
     */
    public int getTelephoneRecordsId() {
        return telephoneRecordsId;
    }

    public void setTelephoneRecordsId(int telephoneRecordsId) {
        this.telephoneRecordsId = telephoneRecordsId;
    }

    private int telephoneRecordsId;


    /**
     * userId is declared after its accessors. It is a separate field from sendUserId,
     * receiveUserId and toUserId.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int userId;

    public int getMyToUserIsOpen() {
        return myToUserIsOpen;
    }

    public void setMyToUserIsOpen(int myToUserIsOpen) {
        this.myToUserIsOpen = myToUserIsOpen;
    }

    public int getToUserMyIsOpen() {
        return toUserMyIsOpen;
    }

    public void setToUserMyIsOpen(int toUserMyIsOpen) {
        this.toUserMyIsOpen = toUserMyIsOpen;
    }

    public String getReceiveUserLocation() {
        return receiveUserLocation;
    }

    public void setReceiveUserLocation(String receiveUserLocation) {
        this.receiveUserLocation = receiveUserLocation;
    }

    public String getReceiveUserCity() {
        return receiveUserCity;
    }

    public void setReceiveUserCity(String receiveUserCity) {
        this.receiveUserCity = receiveUserCity;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public GiftListInfoBean.GiftListBean getMemberOnlyInfo() {
        return memberOnlyInfo;
    }

    public void setMemberOnlyInfo(GiftListInfoBean.GiftListBean memberOnlyInfo) {
        this.memberOnlyInfo = memberOnlyInfo;
    }

    public int getInitiateUserId() {
        return initiateUserId;
    }

    public void setInitiateUserId(int initiateUserId) {
        this.initiateUserId = initiateUserId;
    }

    public int getCommunicateTelephoneId() {
        return communicateTelephoneId;
    }

    public void setCommunicateTelephoneId(int communicateTelephoneId) {
        this.communicateTelephoneId = communicateTelephoneId;
    }

    public int getIsRevocation() {
        return isRevocation;
    }

    public void setIsRevocation(int isRevocation) {
        this.isRevocation = isRevocation;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public int getHangUpUserId() {
        return hangUpUserId;
    }

    public void setHangUpUserId(int hangUpUserId) {
        this.hangUpUserId = hangUpUserId;
    }

    private int hangUpUserId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHangUpTime() {
        return hangUpTime;
    }

    public void setHangUpTime(String hangUpTime) {
        this.hangUpTime = hangUpTime;
    }

    public GiftListInfoBean.GiftListBean getUseInColorNickName() {
        return useInColorNickName;
    }

    public void setUseInColorNickName(GiftListInfoBean.GiftListBean useInColorNickName) {
        this.useInColorNickName = useInColorNickName;
    }

    public JueweiInfoBean getUserTitleNobility() {
        return userTitleNobility;
    }

    public void setUserTitleNobility(JueweiInfoBean userTitleNobility) {
        this.userTitleNobility = userTitleNobility;
    }

    public String getCurrentIcoUrl() {
        return currentIcoUrl;
    }

    public void setCurrentIcoUrl(String currentIcoUrl) {
        this.currentIcoUrl = currentIcoUrl;
    }

    /**
     * Creates and stores an empty PersonInfoBean the first time the field is null, so this never
     * returns null. Afterwards the field stays non-null, so a null check on the result cannot tell
     * whether the server sent the data. A later Gson write of this bean will also include that
     * empty object.
     */
    public PersonInfoBean getToUserInfo() {
        if (null == toUserInfo) {
            toUserInfo = new PersonInfoBean();
        }
        return toUserInfo;
    }

    /**
     * Null is accepted; the next getToUserInfo call replaces it with a fresh empty bean.
     */
    public void setToUserInfo(PersonInfoBean toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    /**
     * Same create-on-null rule as getToUserInfo, with an empty GiftListBean.
     * ChatInfoExtBean.getGiftInfo has no such rule and can return null.
     */
    public GiftListInfoBean.GiftListBean getGiftInfo() {
        if (null == giftInfo) {
            giftInfo = new GiftListInfoBean.GiftListBean();
        }
        return giftInfo;
    }


    public void setGiftInfo(GiftListInfoBean.GiftListBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    /**
     * Same create-on-null rule as getToUserInfo, so reading the sender never returns null.
     */
    public PersonInfoBean getSendUserInfo() {
        if (sendUserInfo == null) {
            sendUserInfo = new PersonInfoBean();
        }
        return sendUserInfo;
    }

    public void setSendUserInfo(PersonInfoBean sendUserInfo) {
        this.sendUserInfo = sendUserInfo;
    }

    public int getDeliveryUserId() {
        return deliveryUserId;
    }

    public void setDeliveryUserId(int deliveryUserId) {
        this.deliveryUserId = deliveryUserId;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    /**
     * Starts at MESSAGE_STATSU_SUCCESS, which is 0 and equal to the int default. A message
     * therefore reads as sent until a caller sets MESSAGE_STATSU_FAIL (1) or
     * MESSAGE_STATSU_LOADING (2).
     */
    private int messageStatus = MESSAGE_STATSU_SUCCESS;

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Same create-on-null rule as getToUserInfo.
     */
    public PersonInfoBean getUserInfo() {
        if (null == userInfo) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getSearchVipStatus() {
        return searchVipStatus;
    }

    public void setSearchVipStatus(int searchVipStatus) {
        this.searchVipStatus = searchVipStatus;
    }

    public int getIsRealPersonAuth() {
        return isRealPersonAuth;
    }

    public void setIsRealPersonAuth(int isRealPersonAuth) {
        this.isRealPersonAuth = isRealPersonAuth;
    }

    public int getIsFamily() {
        return isFamily;
    }

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyHeadIcon() {
        return familyHeadIcon;
    }

    public void setFamilyHeadIcon(String familyHeadIcon) {
        this.familyHeadIcon = familyHeadIcon;
    }

    public String getFamilySendMsgUserNicknameNew() {
        return familySendMsgUserNicknameNew;
    }

    public void setFamilySendMsgUserNicknameNew(String familySendMsgUserNicknameNew) {
        this.familySendMsgUserNicknameNew = familySendMsgUserNicknameNew;
    }

    public int getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(int isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    public int getIsPhoneAuth() {
        return isPhoneAuth;
    }

    public void setIsPhoneAuth(int isPhoneAuth) {
        this.isPhoneAuth = isPhoneAuth;
    }

    /**
     * Same create-on-null rule as getToUserInfo, so the returned bean may be empty rather than
     * null.
     */
    public PersonInfoBean getAuthenticationIdentityInfo() {
        if (null == authenticationIdentityInfo) {
            authenticationIdentityInfo = new PersonInfoBean();
        }
        return authenticationIdentityInfo;
    }

    public void setAuthenticationIdentityInfo(PersonInfoBean authenticationIdentityInfo) {
        this.authenticationIdentityInfo = authenticationIdentityInfo;
    }

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Returns null when no extension object was set or parsed. Unlike the person getters it does
     * not create one, so callers must check it before reading nested message parameters.
     */
    public ChatInfoExtBean getChatInfoExtBean() {
        return chatInfoExtBean;
    }

    public void setChatInfoExtBean(ChatInfoExtBean chatInfoExtBean) {
        this.chatInfoExtBean = chatInfoExtBean;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(int sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserNickname() {
        return sendUserNickname;
    }

    public void setSendUserNickname(String sendUserNickname) {
        this.sendUserNickname = sendUserNickname;
    }

    public String getSendUserHeadIcon() {
        return sendUserHeadIcon;
    }

    public void setSendUserHeadIcon(String sendUserHeadIcon) {
        this.sendUserHeadIcon = sendUserHeadIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPrivateLetterId() {
        return privateLetterId;
    }

    public void setPrivateLetterId(int privateLetterId) {
        this.privateLetterId = privateLetterId;
    }

    public int getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(int receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getReceiveUserNickname() {
        return receiveUserNickname;
    }

    public void setReceiveUserNickname(String receiveUserNickname) {
        this.receiveUserNickname = receiveUserNickname;
    }

    public String getReceiveUserHeadIcon() {
        return receiveUserHeadIcon;
    }

    public void setReceiveUserHeadIcon(String receiveUserHeadIcon) {
        this.receiveUserHeadIcon = receiveUserHeadIcon;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContentNew() {
        return contentNew;
    }

    public void setContentNew(String contentNew) {
        this.contentNew = contentNew;
    }

    public int getMsgTypeNew() {
        return msgTypeNew;
    }

    public void setMsgTypeNew(int msgTypeNew) {
        this.msgTypeNew = msgTypeNew;
    }

    public String getSendTimeNew() {
        return sendTimeNew;
    }

    public void setSendTimeNew(String sendTimeNew) {
        this.sendTimeNew = sendTimeNew;
    }

    private String conversationId;
    /**
     * Independent of ChatInfoExtBean's own isFromMatch; nothing copies one into the other.
     */
    private int isFromMatch;
    /**
     * Gson keys fields by their names, so the JSON keys for these two keep the is prefix
     * (isSendFailed, isSending) even though the setters drop it. Both default to false.
     */
    private boolean isSendFailed;
    private boolean isSending;
    private int msgVoiceStatus;
    private int relationShip;
    private String toUserImg;
    private String toUserName;
    private String freeMsgHint;
    private int loadType;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getIsFromMatch() {
        return isFromMatch;
    }

    public void setIsFromMatch(int isFromMatch) {
        this.isFromMatch = isFromMatch;
    }

    /**
     * Returns the same field as getSendFailed below, so either accessor style reads one value.
     */
    public boolean isSendFailed() {
        return isSendFailed;
    }

    /**
     * Second reader for isSendFailed, identical to isSendFailed().
     */
    public boolean getSendFailed() {
        return isSendFailed;
    }

    /**
     * Changes only this flag and leaves messageStatus as it was. Code that tracks send state
     * through both must update both.
     */
    public void setSendFailed(boolean isSendFailed) {
        this.isSendFailed = isSendFailed;
    }

    /**
     * Returns the same field as getSending below.
     */
    public boolean isSending() {
        return isSending;
    }

    public boolean getSending() {
        return isSending;
    }

    /**
     * Like setSendFailed, this does not touch messageStatus or isSendFailed.
     */
    public void setSending(boolean isSending) {
        this.isSending = isSending;
    }

    public int getMsgVoiceStatus() {
        return msgVoiceStatus;
    }

    public void setMsgVoiceStatus(int msgVoiceStatus) {
        this.msgVoiceStatus = msgVoiceStatus;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public String getToUserImg() {
        return toUserImg;
    }

    public void setToUserImg(String toUserImg) {
        this.toUserImg = toUserImg;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFreeMsgHint() {
        return freeMsgHint;
    }

    public void setFreeMsgHint(String freeMsgHint) {
        this.freeMsgHint = freeMsgHint;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }
}
