/*
 * Models one user record: profile text, location strings, balances and values as doubles, counters
 * and flags as ints, four booleans, and nested objects. Three nested fields are PersonInfoBean
 * again (chatRoomUserCurrentRecordsInfo, toUserInfo, subjoinParameter), so one record can hold
 * others and a chain of getters needs a null check at each hop. Five decoration fields use
 * GiftListInfoBean.GiftListBean, and other nested values use JueweiInfoBean, KindInfoBean and
 * DataInfoBean. Every method reads or writes exactly one field, with no validation, copying or
 * derived values.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A user: profile, counts, flags (0/1 ints), call and chat-room state.
 */
public class PersonInfoBean extends BaseDataBean {
    private int userId;
    private String nickname;
    private String headIcon;
    private String backgroundUrl;
    /**
     * An int with no range check; any value, including a negative one, is stored as given.
     */
    private int sex;
    /**
     * age and birthday are separate fields and nothing here derives one from the other, so setting
     * birthday leaves age unchanged.
     */
    private int age;
    private String birthday;
    /**
     * Stored independently of birthday; nothing here derives it.
     */
    private String constellation;
    /**
     * height and weight are Strings, so numeric use needs parsing: Double.parseDouble on an unset
     * (null) one throws NullPointerException, and on text such as "170cm" throws
     * NumberFormatException.
     */
    private String height;
    private String weight;
    private String educationBackground;
    private String annualIncome;
    private String carPurchaseSituation;
    private String purchaseSituation;
    private String gqzt;
    private String jymd;
    private int standing;
    private String label;
    private String personalSignature;
    private String selfIntroduction;
    private String voiceSignature;
    /**
     * photo and photoAlbum are independent; photoAlbum starts null, not empty, and its getter
     * returns the stored list itself, so edits made through it change this bean.
     */
    private String photo;
    private ArrayList<String> photoAlbum;
    private String province;
    private String city;
    private String area;
    private String county;
    private String location;
    /**
     * lat and lon are Strings that stay null until set, so distance maths needs parsing first;
     * province, city, area, county and location are likewise separate, with nothing kept in step.
     */
    private String lat;
    private String lon;
    private String phone;
    private String recodeCode;
    /**
     * Kept as the raw String; nothing here parses it.
     */
    private String createTime;
    private String cardName;
    private String cardNo;
    private String matching;
    /**
     * An int status kept apart from maritalStatus, which is a String; nothing here keeps the two
     * in step.
     */
    private int singleInfoStatus;
    private String maritalStatus;
    private String occupation;
    private String permanentAddr;
    /**
     * userName and nickname are separate Strings; setting one leaves the other as it was.
     */
    private String userName;
    /**
     * Balances here are doubles, so arithmetic on them carries binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, and comparing a balance against a price with == can fail for that
     * reason.
     */
    private double goldBalance;
    private double pointsBalance;
    /**
     * Nothing here combines these with timeTotal or goldBalance; any such calculation happens in
     * the caller.
     */
    private double voiceMinutesGold;
    private double videoMinutesGold;
    /**
     * Like the balances, these are doubles that read 0.0 until set.
     */
    private double charmValue;
    private double contributionValue;
    /**
     * familyId and familyName are set separately, so one can change without the other; an unset
     * familyId reads 0.
     */
    private int familyId;
    private String familyName;
    /**
     * Counters are plain ints set from outside; nothing here increments them, and incrementing one
     * past 2147483647 wraps to -2147483648.
     */
    private int beViewCount;
    private int followCount;
    private int friendCount;
    private int vermicelliCount;
    /**
     * collectNum and praiseNum are not adjusted when isCollect or isPraise change; a caller that
     * flips a flag updates the matching count itself if the two are to stay in step.
     */
    private int collectNum;
    private int praiseNum;
    /**
     * Flags from here down are ints: an unset one reads 0, the same as an explicit 0, and a value
     * such as 2 is stored as given because no setter checks the range.
     */
    private int isCare;
    private int isCollect;
    private int isPraise;
    private int isShield;
    private int isOnline;
    private int isVip;
    private int isTop;
    private int isShowing;
    /**
     * An ordinary int field; it does not reflect whether any other field holds data.
     */
    private int isEmpty;
    private int isVoiceing;
    private int isBlanking;
    private int isBannedToPost;
    private int isAdmin;
    private int isFriend;
    /**
     * Unlike the int flags around it, this one is a boolean; its accessors drop the is prefix
     * (isHouse, getHouse, setHouse), and both getters return the same field.
     */
    private boolean isHouse;
    private int isJoin;
    private int isWheatServing;
    private int isFollowMy;
    private int isHouseUser;
    private int isReceiveGift;
    private int isVirtual;
    private int isCloseComment;
    private int isPrivate;
    private int isShowMoreFriend;
    /**
     * The three auth flags are separate; nothing here sets one from another or from cardName and
     * cardNo.
     */
    private int isRealNameAuth;
    private int isPhoneAuth;
    private int isRealPersonAuth;
    private int viewFollowStatus;
    private int viewVermicelliStatus;
    /**
     * Stored as any int; nothing here maps the numbers to meanings or checks them.
     */
    private int chatBtnType;
    private int entryType;
    private int isFromMatch;
    private int communicateTelephoneId;
    /**
     * timeTotal and gongkaiShengyuTime are independent ints; nothing here counts either one down
     * or keeps the second below the first.
     */
    private int timeTotal;
    private int gongkaiShengyuTime;
    /**
     * These booleans read false until set; each has an isX and a getX reader returning the same
     * field, plus a setX writer without the is prefix.
     */
    private boolean isGongkaiLeft;
    private boolean isGongkaiRight;
    private boolean isView;
    /**
     * A URL String separate from headIcon; nothing here picks one over the other.
     */
    private String currentIcoUrl;
    /**
     * Each of these five holds one GiftListBean or null; nothing here requires its isUse to be
     * set, and clearing one means setting it to null.
     */
    private GiftListInfoBean.GiftListBean avatarFrameInfo;
    private GiftListInfoBean.GiftListBean useInColorNickName;
    private GiftListInfoBean.GiftListBean bubbleInfo;
    private GiftListInfoBean.GiftListBean mountInfo;
    private GiftListInfoBean.GiftListBean vfxInfo;
    /**
     * Null until set, like toUserInfo and subjoinParameter, so a.getToUserInfo().getNickname()
     * throws NullPointerException when the nested record is absent.
     */
    private PersonInfoBean chatRoomUserCurrentRecordsInfo;
    /**
     * Nested objects of other classes, stored by reference as given and null until set.
     */
    private JueweiInfoBean userTitleNobility;
    private KindInfoBean vipInfo;
    private PersonInfoBean toUserInfo;
    private PersonInfoBean subjoinParameter;
    /**
     * giftInfo, investment and joinInvitationInfo share the DataInfoBean type but are separate
     * references; setting one does not fill the others.
     */
    private DataInfoBean giftInfo;
    private DataInfoBean investment;
    private DataInfoBean joinInvitationInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public void setEducationBackground(String educationBackground) {
        this.educationBackground = educationBackground;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getCarPurchaseSituation() {
        return carPurchaseSituation;
    }

    public void setCarPurchaseSituation(String carPurchaseSituation) {
        this.carPurchaseSituation = carPurchaseSituation;
    }

    public String getPurchaseSituation() {
        return purchaseSituation;
    }

    public void setPurchaseSituation(String purchaseSituation) {
        this.purchaseSituation = purchaseSituation;
    }

    public String getGqzt() {
        return gqzt;
    }

    public void setGqzt(String gqzt) {
        this.gqzt = gqzt;
    }

    public String getJymd() {
        return jymd;
    }

    public void setJymd(String jymd) {
        this.jymd = jymd;
    }

    public int getStanding() {
        return standing;
    }

    public void setStanding(int standing) {
        this.standing = standing;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<String> getPhotoAlbum() {
        return photoAlbum;
    }

    /**
     * Keeps the caller's list rather than a copy, so the caller and this bean share it.
     */
    public void setPhotoAlbum(ArrayList<String> photoAlbum) {
        this.photoAlbum = photoAlbum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the raw text; for example "31.2" must be parsed to 31.2 before any arithmetic.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecodeCode() {
        return recodeCode;
    }

    public void setRecodeCode(String recodeCode) {
        this.recodeCode = recodeCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMatching() {
        return matching;
    }

    public void setMatching(String matching) {
        this.matching = matching;
    }

    public int getSingleInfoStatus() {
        return singleInfoStatus;
    }

    public void setSingleInfoStatus(int singleInfoStatus) {
        this.singleInfoStatus = singleInfoStatus;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPermanentAddr() {
        return permanentAddr;
    }

    public void setPermanentAddr(String permanentAddr) {
        this.permanentAddr = permanentAddr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0.0 until set, the same as a real zero balance.
     */
    public double getGoldBalance() {
        return goldBalance;
    }

    /**
     * Accepts any double, including a negative value or NaN, with no check.
     */
    public void setGoldBalance(double goldBalance) {
        this.goldBalance = goldBalance;
    }

    public double getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(double pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public double getVoiceMinutesGold() {
        return voiceMinutesGold;
    }

    public void setVoiceMinutesGold(double voiceMinutesGold) {
        this.voiceMinutesGold = voiceMinutesGold;
    }

    public double getVideoMinutesGold() {
        return videoMinutesGold;
    }

    public void setVideoMinutesGold(double videoMinutesGold) {
        this.videoMinutesGold = videoMinutesGold;
    }

    public double getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(double charmValue) {
        this.charmValue = charmValue;
    }

    public double getContributionValue() {
        return contributionValue;
    }

    public void setContributionValue(double contributionValue) {
        this.contributionValue = contributionValue;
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

    public int getBeViewCount() {
        return beViewCount;
    }

    public void setBeViewCount(int beViewCount) {
        this.beViewCount = beViewCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getVermicelliCount() {
        return vermicelliCount;
    }

    public void setVermicelliCount(int vermicelliCount) {
        this.vermicelliCount = vermicelliCount;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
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

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(int isShowing) {
        this.isShowing = isShowing;
    }

    public int getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(int isEmpty) {
        this.isEmpty = isEmpty;
    }

    public int getIsVoiceing() {
        return isVoiceing;
    }

    public void setIsVoiceing(int isVoiceing) {
        this.isVoiceing = isVoiceing;
    }

    public int getIsBlanking() {
        return isBlanking;
    }

    public void setIsBlanking(int isBlanking) {
        this.isBlanking = isBlanking;
    }

    public int getIsBannedToPost() {
        return isBannedToPost;
    }

    public void setIsBannedToPost(int isBannedToPost) {
        this.isBannedToPost = isBannedToPost;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Returns the same field as getHouse below.
     */
    public boolean isHouse() {
        return isHouse;
    }

    public boolean getHouse() {
        return isHouse;
    }

    /**
     * Writes the boolean that both isHouse and getHouse read; there is no setIsHouse.
     */
    public void setHouse(boolean isHouse) {
        this.isHouse = isHouse;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsWheatServing() {
        return isWheatServing;
    }

    public void setIsWheatServing(int isWheatServing) {
        this.isWheatServing = isWheatServing;
    }

    public int getIsFollowMy() {
        return isFollowMy;
    }

    public void setIsFollowMy(int isFollowMy) {
        this.isFollowMy = isFollowMy;
    }

    public int getIsHouseUser() {
        return isHouseUser;
    }

    public void setIsHouseUser(int isHouseUser) {
        this.isHouseUser = isHouseUser;
    }

    public int getIsReceiveGift() {
        return isReceiveGift;
    }

    public void setIsReceiveGift(int isReceiveGift) {
        this.isReceiveGift = isReceiveGift;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public int getIsCloseComment() {
        return isCloseComment;
    }

    public void setIsCloseComment(int isCloseComment) {
        this.isCloseComment = isCloseComment;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getIsShowMoreFriend() {
        return isShowMoreFriend;
    }

    public void setIsShowMoreFriend(int isShowMoreFriend) {
        this.isShowMoreFriend = isShowMoreFriend;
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

    public int getIsRealPersonAuth() {
        return isRealPersonAuth;
    }

    public void setIsRealPersonAuth(int isRealPersonAuth) {
        this.isRealPersonAuth = isRealPersonAuth;
    }

    public int getViewFollowStatus() {
        return viewFollowStatus;
    }

    public void setViewFollowStatus(int viewFollowStatus) {
        this.viewFollowStatus = viewFollowStatus;
    }

    public int getViewVermicelliStatus() {
        return viewVermicelliStatus;
    }

    public void setViewVermicelliStatus(int viewVermicelliStatus) {
        this.viewVermicelliStatus = viewVermicelliStatus;
    }

    public int getChatBtnType() {
        return chatBtnType;
    }

    public void setChatBtnType(int chatBtnType) {
        this.chatBtnType = chatBtnType;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getIsFromMatch() {
        return isFromMatch;
    }

    public void setIsFromMatch(int isFromMatch) {
        this.isFromMatch = isFromMatch;
    }

    public int getCommunicateTelephoneId() {
        return communicateTelephoneId;
    }

    public void setCommunicateTelephoneId(int communicateTelephoneId) {
        this.communicateTelephoneId = communicateTelephoneId;
    }

    /**
     * No unit conversion here; the value comes back exactly as set.
     */
    public int getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(int timeTotal) {
        this.timeTotal = timeTotal;
    }

    public int getGongkaiShengyuTime() {
        return gongkaiShengyuTime;
    }

    public void setGongkaiShengyuTime(int gongkaiShengyuTime) {
        this.gongkaiShengyuTime = gongkaiShengyuTime;
    }

    public boolean isGongkaiLeft() {
        return isGongkaiLeft;
    }

    public boolean getGongkaiLeft() {
        return isGongkaiLeft;
    }

    /**
     * The only writer for isGongkaiLeft, read back by both isGongkaiLeft and getGongkaiLeft.
     */
    public void setGongkaiLeft(boolean isGongkaiLeft) {
        this.isGongkaiLeft = isGongkaiLeft;
    }

    public boolean isGongkaiRight() {
        return isGongkaiRight;
    }

    public boolean getGongkaiRight() {
        return isGongkaiRight;
    }

    public void setGongkaiRight(boolean isGongkaiRight) {
        this.isGongkaiRight = isGongkaiRight;
    }

    /**
     * Reads the same field as getView; both give false until setView is called.
     */
    public boolean isView() {
        return isView;
    }

    public boolean getView() {
        return isView;
    }

    public void setView(boolean isView) {
        this.isView = isView;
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

    /**
     * Stores the given object itself, so later changes made through the caller's reference show up
     * here.
     */
    public void setAvatarFrameInfo(GiftListInfoBean.GiftListBean avatarFrameInfo) {
        this.avatarFrameInfo = avatarFrameInfo;
    }

    public GiftListInfoBean.GiftListBean getUseInColorNickName() {
        return useInColorNickName;
    }

    /**
     * The GiftListBean stored here carries its own colorValue String; nothing here parses it.
     */
    public void setUseInColorNickName(GiftListInfoBean.GiftListBean useInColorNickName) {
        this.useInColorNickName = useInColorNickName;
    }

    public GiftListInfoBean.GiftListBean getBubbleInfo() {
        return bubbleInfo;
    }

    public void setBubbleInfo(GiftListInfoBean.GiftListBean bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    public GiftListInfoBean.GiftListBean getMountInfo() {
        return mountInfo;
    }

    public void setMountInfo(GiftListInfoBean.GiftListBean mountInfo) {
        this.mountInfo = mountInfo;
    }

    /**
     * Null when unset, so getVfxInfo().getUrl() needs a null check first.
     */
    public GiftListInfoBean.GiftListBean getVfxInfo() {
        return vfxInfo;
    }

    public void setVfxInfo(GiftListInfoBean.GiftListBean vfxInfo) {
        this.vfxInfo = vfxInfo;
    }

    public PersonInfoBean getChatRoomUserCurrentRecordsInfo() {
        return chatRoomUserCurrentRecordsInfo;
    }

    public void setChatRoomUserCurrentRecordsInfo(PersonInfoBean chatRoomUserCurrentRecordsInfo) {
        this.chatRoomUserCurrentRecordsInfo = chatRoomUserCurrentRecordsInfo;
    }

    /**
     * Returns the stored reference, not a copy, so changes made to it alter this record's nested
     * value.
     */
    public JueweiInfoBean getUserTitleNobility() {
        return userTitleNobility;
    }

    public void setUserTitleNobility(JueweiInfoBean userTitleNobility) {
        this.userTitleNobility = userTitleNobility;
    }

    /**
     * Independent of the int isVip; a record can carry isVip 1 with vipInfo null, or the reverse,
     * since nothing links them.
     */
    public KindInfoBean getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(KindInfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public PersonInfoBean getToUserInfo() {
        return toUserInfo;
    }

    /**
     * Replaces the reference only; the previously stored nested record is not changed.
     */
    public void setToUserInfo(PersonInfoBean toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public PersonInfoBean getSubjoinParameter() {
        return subjoinParameter;
    }

    public void setSubjoinParameter(PersonInfoBean subjoinParameter) {
        this.subjoinParameter = subjoinParameter;
    }

    public DataInfoBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(DataInfoBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public DataInfoBean getInvestment() {
        return investment;
    }

    public void setInvestment(DataInfoBean investment) {
        this.investment = investment;
    }

    public DataInfoBean getJoinInvitationInfo() {
        return joinInvitationInfo;
    }

    /**
     * Null is accepted and simply clears the field.
     */
    public void setJoinInvitationInfo(DataInfoBean joinInvitationInfo) {
        this.joinInvitationInfo = joinInvitationInfo;
    }
}
