/*
 * Each use fills only the fields it needs and leaves the rest at their defaults: null for objects,
 * 0 for numbers, false for booleans. Nested DataInfoBean, PersonInfoBean, GiftListBean and
 * JPushBean values let one instance carry a whole tree of related items. Every accessor only reads
 * or writes its own field. Setters keep the given reference as is, and getters return that same
 * object, so changing a returned list changes this bean. Serialization through BaseDataBean
 * succeeds only if every non-null nested value's class is Serializable too; otherwise writeObject
 * throws NotSerializableException.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A content item of the lists: post, comment, video, chat room, invitation, withdraw settings...
 */
public class DataInfoBean extends BaseDataBean {
    /**
     * This is the only identifier held as a String, while userId, postId, commentId, chatRoomId
     * and redPacketId are ints. Compare it with equals, not ==, and expect null when it was never
     * set.
     */
    private String id;
    /**
     * Starts at 0, so a missing user id and a user id of 0 look the same to any reader.
     */
    private int userId;
    /**
     * type and status hold integer codes whose meaning comes from the code that fills them; this
     * class accepts any value and checks none.
     */
    private int type;
    private int status;
    /**
     * name and nickname are kept apart; neither getter falls back to the other when its own field
     * is null or empty.
     */
    private String name;
    private String nickname;
    /**
     * headIcon, avatarUrl and backgroundUrl are three separate image strings, each null until set,
     * and nothing here keeps them in step.
     */
    private String headIcon;
    private String avatarUrl;
    private String backgroundUrl;
    /**
     * sex and userAge default to 0 and accept any int; no range is enforced.
     */
    private int sex;
    private int userAge;
    private String userCity;
    private String content;
    private String title;
    /**
     * createTime as text and createTimeLong as a number are stored independently. Setting one
     * leaves the other unchanged, so the two can disagree.
     */
    private String createTime;
    private long createTimeLong;
    /**
     * This and the next two time values are longs that start at 0; the class neither converts nor
     * compares them.
     */
    private long updateTimeLong;
    private long offlineTimeLong;
    private long appointmentTimeLong;
    /**
     * Free text stored as given and null until set, held apart from area and userCity, which are
     * also plain strings.
     */
    private String appointmentAddr;
    private String area;
    /**
     * photo and url are plain strings that this class neither parses nor validates; either may be
     * null.
     */
    private String photo;
    private String url;
    /**
     * isVideo, isCenterCrop and the other is-/has- names declared as int hold numbers, not
     * booleans. Any int is accepted, so readers compare values rather than test true or false.
     */
    private int isVideo;
    private int isCenterCrop;
    /**
     * imgWidth and imgHeight stay 0 until set. A ratio such as imgHeight / imgWidth taken from an
     * unset bean divides by zero, and for ints that throws ArithmeticException.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * postId and commentId are int references to other items; because 0 is the default, an unset
     * reference reads as id 0.
     */
    private int postId;
    private int commentId;
    /**
     * An integer code independent of type; setting one does not change the other.
     */
    private int objectType;
    /**
     * Kept apart from category's own name: the two are not synced, and category may be null while
     * categoryName is set.
     */
    private String categoryName;
    /**
     * Its type is this class, so categories can chain and nothing stops a bean from holding
     * itself. Java serialization writes a repeated object once and refers back to it, so a cycle
     * does not loop there.
     */
    private DataInfoBean category;
    /**
     * userCount and the four counters after it are plain ints; nothing here keeps them at or above
     * 0.
     */
    private int userCount;
    private int commentNum;
    private int praiseNum;
    private int collectNum;
    private int forwardNum;
    /**
     * isCare through isTop are per-item ints whose setters leave the counters above alone, so a
     * caller that toggles isPraise must adjust praiseNum itself.
     */
    private int isCare;
    private int isCollect;
    private int isPraise;
    private int isShield;
    private int isTop;
    /**
     * isPresentUser, isHasMore, hasMoreInfo and hasMatchInfo are further int values, each 0 until
     * set and independent of the others.
     */
    private int isPresentUser;
    private int isHasMore;
    private int hasMoreInfo;
    private int hasMatchInfo;
    /**
     * isShowTopicGuide, commentLoadingType, showFuheTip and showLastPageTip are unchecked ints
     * that start at 0.
     */
    private int isShowTopicGuide;
    private int commentLoadingType;
    private int showFuheTip;
    private int showLastPageTip;
    private int realPeople;
    private int grade;
    /**
     * A page number held on the item itself, separate from BasePageInfoBean's pageNum; nothing
     * here keeps the two equal.
     */
    private int pageNum;
    /**
     * progress and maxProgress are stored independently. Nothing clamps progress to maxProgress,
     * and a fraction taken from the two needs maxProgress above 0.
     */
    private int progress;
    private int maxProgress;
    /**
     * waitTime and giftNum are ints that start at 0; giftNum is not derived from gift.
     */
    private int waitTime;
    private int giftNum;
    /**
     * coinNum and integralNum are doubles, so they can hold fractions; both read 0.0 until set.
     */
    private double coinNum;
    private double integralNum;
    /**
     * isExpand and isLoading are the only boolean fields here. Each has both an isX() and a getX()
     * getter returning the same field, so tools that look for either name read one value.
     */
    private boolean isExpand;
    private boolean isLoading;
    /**
     * A single string held apart from the image fields above, null until set.
     */
    private String currentIcoUrl;
    /**
     * avatarFrameInfo, useInColorNickName and gift share the nested GiftListInfoBean.GiftListBean
     * type; each is null until set and independent of the others.
     */
    private GiftListInfoBean.GiftListBean avatarFrameInfo;
    private GiftListInfoBean.GiftListBean useInColorNickName;
    private GiftListInfoBean.GiftListBean gift;
    /**
     * userInfo, singleInfo and replyUserInfo are separate PersonInfoBean slots; the same person
     * may be stored in more than one, and each getter returns only its own.
     */
    private PersonInfoBean userInfo;
    private PersonInfoBean singleInfo;
    private PersonInfoBean replyUserInfo;
    /**
     * praiseList, atInfo and commentList are null, not empty, until set, so a caller must check
     * for null before iterating them.
     */
    private ArrayList<PersonInfoBean> praiseList;
    /**
     * atInfo and commentList hold DataInfoBean elements, so items can nest inside lists to any
     * depth.
     */
    private ArrayList<DataInfoBean> atInfo;
    private ArrayList<DataInfoBean> commentList;
    /**
     * informationInfo, solicitationInfo, issueInvitation and mdownloadInfo each hold one nested
     * DataInfoBean, null until set.
     */
    private DataInfoBean informationInfo;
    private DataInfoBean solicitationInfo;
    private DataInfoBean issueInvitation;
    private DataInfoBean mdownloadInfo;
    /**
     * An int identifier held next to the String id; an item can carry both, and neither is derived
     * from the other.
     */
    private int chatRoomId;
    private String chatRoomTypeName;
    /**
     * noticeText and greetingText are plain strings, stored as given and null until set.
     */
    private String noticeText;
    private String greetingText;
    /**
     * Stored apart from onlineUserList, so this count need not equal that list's size.
     */
    private int onlineUserCount;
    private int wheatServingType;
    /**
     * Likewise stored apart from microphoneUserList; nothing ties this number to that list's size.
     */
    private int sumMicrophoneCount;
    /**
     * An int reference, 0 when unset, with no check that it points to anything.
     */
    private int redPacketId;
    private int isBlanking;
    private String familyName;
    private String toUserName;
    /**
     * Another nested DataInfoBean, so room details use the same field set as the outer item.
     */
    private DataInfoBean chatRoomDetails;
    /**
     * chatRoomUserCurrentRecordsInfo and houseUserInfo are two more independent PersonInfoBean
     * slots.
     */
    private PersonInfoBean chatRoomUserCurrentRecordsInfo;
    private PersonInfoBean houseUserInfo;
    /**
     * microphoneUserList and onlineUserList hold PersonInfoBean. Their getters return the stored
     * lists, so sorting or filtering one in place changes this bean.
     */
    private ArrayList<PersonInfoBean> microphoneUserList;
    private ArrayList<PersonInfoBean> onlineUserList;
    /**
     * applyWheatServingRecords and inviteWheatServingRecords are two separate JPushBean values;
     * setting one leaves the other as it was.
     */
    private JPushBean applyWheatServingRecords;
    private JPushBean inviteWheatServingRecords;
    /**
     * withdrawPoints and the four doubles after it are only stored. This class computes none of
     * them, so actualAmount is not derived here from withdrawPoints and serviceCharge.
     */
    private double withdrawPoints;
    private double serviceCharge;
    private double actualAmount;
    private double minWithdrawPoints;
    /**
     * Stored as given and read by no method in this class.
     */
    private double onePointsEqRmb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public long getUpdateTimeLong() {
        return updateTimeLong;
    }

    public void setUpdateTimeLong(long updateTimeLong) {
        this.updateTimeLong = updateTimeLong;
    }

    public long getOfflineTimeLong() {
        return offlineTimeLong;
    }

    public void setOfflineTimeLong(long offlineTimeLong) {
        this.offlineTimeLong = offlineTimeLong;
    }

    public long getAppointmentTimeLong() {
        return appointmentTimeLong;
    }

    public void setAppointmentTimeLong(long appointmentTimeLong) {
        this.appointmentTimeLong = appointmentTimeLong;
    }

    public String getAppointmentAddr() {
        return appointmentAddr;
    }

    public void setAppointmentAddr(String appointmentAddr) {
        this.appointmentAddr = appointmentAddr;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getIsCenterCrop() {
        return isCenterCrop;
    }

    public void setIsCenterCrop(int isCenterCrop) {
        this.isCenterCrop = isCenterCrop;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public DataInfoBean getCategory() {
        return category;
    }

    public void setCategory(DataInfoBean category) {
        this.category = category;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsPresentUser() {
        return isPresentUser;
    }

    public void setIsPresentUser(int isPresentUser) {
        this.isPresentUser = isPresentUser;
    }

    public int getIsHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(int isHasMore) {
        this.isHasMore = isHasMore;
    }

    public int getHasMoreInfo() {
        return hasMoreInfo;
    }

    public void setHasMoreInfo(int hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    public int getHasMatchInfo() {
        return hasMatchInfo;
    }

    public void setHasMatchInfo(int hasMatchInfo) {
        this.hasMatchInfo = hasMatchInfo;
    }

    public int getIsShowTopicGuide() {
        return isShowTopicGuide;
    }

    public void setIsShowTopicGuide(int isShowTopicGuide) {
        this.isShowTopicGuide = isShowTopicGuide;
    }

    public int getCommentLoadingType() {
        return commentLoadingType;
    }

    public void setCommentLoadingType(int commentLoadingType) {
        this.commentLoadingType = commentLoadingType;
    }

    public int getShowFuheTip() {
        return showFuheTip;
    }

    public void setShowFuheTip(int showFuheTip) {
        this.showFuheTip = showFuheTip;
    }

    public int getShowLastPageTip() {
        return showLastPageTip;
    }

    public void setShowLastPageTip(int showLastPageTip) {
        this.showLastPageTip = showLastPageTip;
    }

    public int getRealPeople() {
        return realPeople;
    }

    public void setRealPeople(int realPeople) {
        this.realPeople = realPeople;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public double getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(double coinNum) {
        this.coinNum = coinNum;
    }

    public double getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(double integralNum) {
        this.integralNum = integralNum;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean getExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean getLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public String getCurrentIcoUrl() {
        return currentIcoUrl;
    }

    public void setCurrentIcoUrl(String currentIcoUrl) {
        this.currentIcoUrl = currentIcoUrl;
    }

    public GiftListInfoBean.GiftListBean getAvatarFrameInfo() {
        return avatarFrameInfo;
    }

    public void setAvatarFrameInfo(GiftListInfoBean.GiftListBean avatarFrameInfo) {
        this.avatarFrameInfo = avatarFrameInfo;
    }

    public GiftListInfoBean.GiftListBean getUseInColorNickName() {
        return useInColorNickName;
    }

    public void setUseInColorNickName(GiftListInfoBean.GiftListBean useInColorNickName) {
        this.useInColorNickName = useInColorNickName;
    }

    public GiftListInfoBean.GiftListBean getGift() {
        return gift;
    }

    public void setGift(GiftListInfoBean.GiftListBean gift) {
        this.gift = gift;
    }

    public PersonInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public PersonInfoBean getSingleInfo() {
        return singleInfo;
    }

    public void setSingleInfo(PersonInfoBean singleInfo) {
        this.singleInfo = singleInfo;
    }

    public PersonInfoBean getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setReplyUserInfo(PersonInfoBean replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public ArrayList<PersonInfoBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(ArrayList<PersonInfoBean> praiseList) {
        this.praiseList = praiseList;
    }

    public ArrayList<DataInfoBean> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<DataInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    public ArrayList<DataInfoBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<DataInfoBean> commentList) {
        this.commentList = commentList;
    }

    public DataInfoBean getInformationInfo() {
        return informationInfo;
    }

    public void setInformationInfo(DataInfoBean informationInfo) {
        this.informationInfo = informationInfo;
    }

    public DataInfoBean getSolicitationInfo() {
        return solicitationInfo;
    }

    public void setSolicitationInfo(DataInfoBean solicitationInfo) {
        this.solicitationInfo = solicitationInfo;
    }

    public DataInfoBean getIssueInvitation() {
        return issueInvitation;
    }

    public void setIssueInvitation(DataInfoBean issueInvitation) {
        this.issueInvitation = issueInvitation;
    }

    public DataInfoBean getMdownloadInfo() {
        return mdownloadInfo;
    }

    public void setMdownloadInfo(DataInfoBean mdownloadInfo) {
        this.mdownloadInfo = mdownloadInfo;
    }

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomTypeName() {
        return chatRoomTypeName;
    }

    public void setChatRoomTypeName(String chatRoomTypeName) {
        this.chatRoomTypeName = chatRoomTypeName;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public String getGreetingText() {
        return greetingText;
    }

    public void setGreetingText(String greetingText) {
        this.greetingText = greetingText;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public int getWheatServingType() {
        return wheatServingType;
    }

    public void setWheatServingType(int wheatServingType) {
        this.wheatServingType = wheatServingType;
    }

    public int getSumMicrophoneCount() {
        return sumMicrophoneCount;
    }

    public void setSumMicrophoneCount(int sumMicrophoneCount) {
        this.sumMicrophoneCount = sumMicrophoneCount;
    }

    public int getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(int redPacketId) {
        this.redPacketId = redPacketId;
    }

    public int getIsBlanking() {
        return isBlanking;
    }

    public void setIsBlanking(int isBlanking) {
        this.isBlanking = isBlanking;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public DataInfoBean getChatRoomDetails() {
        return chatRoomDetails;
    }

    public void setChatRoomDetails(DataInfoBean chatRoomDetails) {
        this.chatRoomDetails = chatRoomDetails;
    }

    public PersonInfoBean getChatRoomUserCurrentRecordsInfo() {
        return chatRoomUserCurrentRecordsInfo;
    }

    public void setChatRoomUserCurrentRecordsInfo(PersonInfoBean chatRoomUserCurrentRecordsInfo) {
        this.chatRoomUserCurrentRecordsInfo = chatRoomUserCurrentRecordsInfo;
    }

    public PersonInfoBean getHouseUserInfo() {
        return houseUserInfo;
    }

    public void setHouseUserInfo(PersonInfoBean houseUserInfo) {
        this.houseUserInfo = houseUserInfo;
    }

    public ArrayList<PersonInfoBean> getMicrophoneUserList() {
        return microphoneUserList;
    }

    public void setMicrophoneUserList(ArrayList<PersonInfoBean> microphoneUserList) {
        this.microphoneUserList = microphoneUserList;
    }

    public ArrayList<PersonInfoBean> getOnlineUserList() {
        return onlineUserList;
    }

    public void setOnlineUserList(ArrayList<PersonInfoBean> onlineUserList) {
        this.onlineUserList = onlineUserList;
    }

    public JPushBean getApplyWheatServingRecords() {
        return applyWheatServingRecords;
    }

    public void setApplyWheatServingRecords(JPushBean applyWheatServingRecords) {
        this.applyWheatServingRecords = applyWheatServingRecords;
    }

    public JPushBean getInviteWheatServingRecords() {
        return inviteWheatServingRecords;
    }

    public void setInviteWheatServingRecords(JPushBean inviteWheatServingRecords) {
        this.inviteWheatServingRecords = inviteWheatServingRecords;
    }

    public double getWithdrawPoints() {
        return withdrawPoints;
    }

    public void setWithdrawPoints(double withdrawPoints) {
        this.withdrawPoints = withdrawPoints;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public double getMinWithdrawPoints() {
        return minWithdrawPoints;
    }

    public void setMinWithdrawPoints(double minWithdrawPoints) {
        this.minWithdrawPoints = minWithdrawPoints;
    }

    public double getOnePointsEqRmb() {
        return onePointsEqRmb;
    }

    public void setOnePointsEqRmb(double onePointsEqRmb) {
        this.onePointsEqRmb = onePointsEqRmb;
    }
}
