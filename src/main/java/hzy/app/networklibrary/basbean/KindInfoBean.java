/*
 * Carries a wide set of primitive, string and list fields that Gson fills from JSON. Any field
 * absent from a payload keeps its Java default (0, 0.0, false or null). Several fields take more
 * than one JSON key through @SerializedName alternates, so responses that name the same value
 * differently land in one field. Getters for the nested lists, the sender object and a few strings
 * turn null into an empty value or a default and store it, so reading a field can change the
 * object. The same bean also feeds a picker through IPickerViewData, labelled from its name field.
 */
package hzy.app.networklibrary.basbean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import hzy.app.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * Because it is an IPickerViewData, a list of these beans can be handed straight to the picker,
 * which asks each one for getPickerViewText. Instances can nest, since items holds more beans of
 * this same type.
 */
public class KindInfoBean extends BaseDataBean implements IPickerViewData {
    private int imgResources;
    /**
     * Every int and double field here defaults to 0 when the JSON omits its key, so a value of 0
     * can't be told apart from an explicit zero sent by the server.
     */
    private int id;
    /**
     * Gson reads either "name" or "vipName" into this field and writes it out as "name". If one
     * payload carries both keys, the value appearing later in the JSON is the one kept.
     */
    @SerializedName(alternate = "vipName",value = "name")
    private String name;
    /**
     * Filled from "url" or "imgUrl". Unlike name, its getter has no null guard, so callers may
     * receive null.
     */
    @SerializedName(alternate = {"imgUrl"},value = "url")
    private String url;

    private int parentId;
    private int goodsNum;
    private int type;

    private String description;
    private String skipHtml;
    private int isAdvert;
    /**
     * Children arrive under "categoryList", "items" or "list" and decode recursively into more
     * beans of this type, so one response can yield a multi-level tree. Serialization writes them
     * under "categoryList".
     */
    @SerializedName(alternate = {"items", "list"},value = "categoryList")
    private ArrayList<KindInfoBean> items;
    private int slideshowId;
    private int jumpType;
    private String jumpContent;
    private String icoUrl;

    private String title;
    private String content;
    /**
     * Accepts "categoryName" or "cateName"; see getCategoryName for the empty-string default.
     */
    @SerializedName(alternate = "cateName",value = "categoryName")
    private String categoryName;
    private int isSignIn;//是否签到
    private double gold;
    private String time;
    private String code;
    private double priceOld;
    /**
     * Three keys share one field: "price", "vipPrice" and "masonryPrice". Only one value survives
     * decoding, so the key it came from is lost. Prices are doubles and hold binary
     * approximations: for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName(alternate = {"vipPrice", "masonryPrice"},value = "price")
    private double price;
    private double sellPrice;
    private int goodsId;
    /**
     * Holds DataInfoBean entries, a different type from the nested items list. Read it through
     * getGoodsList, which never returns null.
     */
    private ArrayList<DataInfoBean> goodsList;

    private int giveNum;
    private int amount;
    private int goldNum;
    private int masonryNum;

    private int vipType;
    private int validDays;
    /**
     * Filled from "expireTime" or "vipExpireTime" and kept as the raw string; nothing in this
     * class parses it.
     */
    @SerializedName(alternate = "vipExpireTime",value = "expireTime")
    private String expireTime;
    private String idStr;

    /**
     * Kept as two independent doubles; nothing in this class relates them to gold or to each
     * other.
     */
    private double videoMinutesGold;
    private double voiceMinutesGold;

    private int chatRoomId;//聊天室id
    private int redPacketId;//红包id

    /**
     * sumCount, sumPrice, residueCount and residuePrice are independent fields; nothing here keeps
     * the residue values at or below the sums.
     */
    private int sumCount;
    private double sumPrice;
    private int residueCount;
    private double residuePrice;
    /**
     * Created lazily by getSendUserInfo when absent from the payload.
     */
    private PersonInfoBean sendUserInfo;

    private int isDrawDown;
    private int isCanDrawDown;
    private double drawDownPrice;

    private String asc;
    private String desc;
    private int sortType;

    private int isOpen;
    private int isCollect;
    private int collectNum;

    /**
     * Under Gson's default field naming the JSON key is the field name. So this and the other
     * is-prefixed booleans are read from "isVod", "isVideo" and "isClickSelectAll", even though
     * their accessors drop the prefix.
     */
    private boolean isVod;
    private int isContainVod;
    private int spanCount;

    private int urlType;

    /**
     * Coordinates default to 0.0 when missing, which is also a real point, so absence can't be
     * inferred from the value alone.
     */
    private double lon;
    private double lat;

    private int selectType;

    private int vipId;
    private boolean isVideo;

    private int isVip;

    private boolean isClickSelectAll;

    /**
     * Remaining and free counts for voice and chat are four independent ints, with no derived
     * totals in this class.
     */
    private int voiceMatchingResidueCount;
    private int chatMatchingResidueCount;

    private int voiceMatchingFreeCount;
    private int chatMatchingFreeCount;

    private int enterpriseId;

    private String nameTitle;
    private int imgResourcesBg;
    private int imgResourcesLeft;
    private int textColor;
    private int skipType;
    private int skipId;
    private String blackUrl;
    private int mmb;

    private int isLive;
    private int userCount;

    private int sendMsg;

    private double num;
    /**
     * transient keeps the bitmap out of Gson and Java serialization. It is never read from or
     * written to JSON, and it stays null until setBitmap supplies one in memory.
     */
    private transient Bitmap bitmap;

    /**
     * Kept as a string; getMin turns a missing or empty value into "-1".
     */
    private String min;

    /**
     * Same handling as min, applied through getMax.
     */
    private String max;
    private int option;
    private int redPacketConfigId;
    private int redPacketType;
    private int isFirstVip;
    /**
     * Filled from "value" or "val" and written as "value"; its getter has no null guard.
     */
    @SerializedName(alternate = "val",value = "value")
    private String value;

    private String parentName;

    /**
     * Kept as the raw string from the payload, like time and expireTime.
     */
    private String createTime;
    private int categoryId;
    private int isAlreadyJoin;

    /**
     * Read through getPhotoList, which substitutes an empty list for null.
     */
    private ArrayList<PhotoListBean> photoList;

    private double radio;

    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }

    public double getGold() {
        return gold;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getVideoMinutesGold() {
        return videoMinutesGold;
    }

    public void setVideoMinutesGold(double videoMinutesGold) {
        this.videoMinutesGold = videoMinutesGold;
    }

    public double getVoiceMinutesGold() {
        return voiceMinutesGold;
    }

    public void setVoiceMinutesGold(double voiceMinutesGold) {
        this.voiceMinutesGold = voiceMinutesGold;
    }

    public int getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(int redPacketId) {
        this.redPacketId = redPacketId;
    }

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    public int getResidueCount() {
        return residueCount;
    }

    public void setResidueCount(int residueCount) {
        this.residueCount = residueCount;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public double getResiduePrice() {
        return residuePrice;
    }

    public void setResiduePrice(double residuePrice) {
        this.residuePrice = residuePrice;
    }

    public int getIsDrawDown() {
        return isDrawDown;
    }

    public void setIsDrawDown(int isDrawDown) {
        this.isDrawDown = isDrawDown;
    }

    public double getDrawDownPrice() {
        return drawDownPrice;
    }

    public void setDrawDownPrice(double drawDownPrice) {
        this.drawDownPrice = drawDownPrice;
    }

    public int getIsCanDrawDown() {
        return isCanDrawDown;
    }

    public void setIsCanDrawDown(int isCanDrawDown) {
        this.isCanDrawDown = isCanDrawDown;
    }

    /**
     * Never returns null. When no sender was decoded, it creates an empty PersonInfoBean and keeps
     * it, so repeated calls return the same instance and changes made through it stay on this
     * bean.
     */
    public PersonInfoBean getSendUserInfo() {
        if (sendUserInfo == null) {
            sendUserInfo = new PersonInfoBean();
        }
        return sendUserInfo;
    }

    /**
     * Null is accepted; the next getSendUserInfo call replaces it with a fresh empty object.
     */
    public void setSendUserInfo(PersonInfoBean sendUserInfo) {
        this.sendUserInfo = sendUserInfo;
    }

    public int getRedPacketConfigId() {
        return redPacketConfigId;
    }

    public void setRedPacketConfigId(int redPacketConfigId) {
        this.redPacketConfigId = redPacketConfigId;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(int redPacketType) {
        this.redPacketType = redPacketType;
    }

    public int getSlideshowId() {
        return slideshowId;
    }

    public void setSlideshowId(int slideshowId) {
        this.slideshowId = slideshowId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    /**
     * Allocates and stores an empty list on first use, so callers can add to the result directly.
     * A list given to setGoodsList comes back as the same reference.
     */
    public ArrayList<DataInfoBean> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    /**
     * Stores the given reference without copying. Null is allowed and turns into an empty list on
     * the next read.
     */
    public void setGoodsList(ArrayList<DataInfoBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getMasonryNum() {
        return masonryNum;
    }

    public void setMasonryNum(int masonryNum) {
        this.masonryNum = masonryNum;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(int sendMsg) {
        this.sendMsg = sendMsg;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }


    /**
     * Returns only what setBitmap stored in memory; a bean freshly decoded from JSON returns null
     * here.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getMmb() {
        return mmb;
    }

    public void setMmb(int mmb) {
        this.mmb = mmb;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public int getSkipId() {
        return skipId;
    }

    public void setSkipId(int skipId) {
        this.skipId = skipId;
    }

    public String getBlackUrl() {
        return blackUrl;
    }

    public void setBlackUrl(String blackUrl) {
        this.blackUrl = blackUrl;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public int getVoiceMatchingResidueCount() {
        return voiceMatchingResidueCount;
    }

    public void setVoiceMatchingResidueCount(int voiceMatchingResidueCount) {
        this.voiceMatchingResidueCount = voiceMatchingResidueCount;
    }

    public int getChatMatchingResidueCount() {
        return chatMatchingResidueCount;
    }

    public void setChatMatchingResidueCount(int chatMatchingResidueCount) {
        this.chatMatchingResidueCount = chatMatchingResidueCount;
    }

    public int getVoiceMatchingFreeCount() {
        return voiceMatchingFreeCount;
    }

    public void setVoiceMatchingFreeCount(int voiceMatchingFreeCount) {
        this.voiceMatchingFreeCount = voiceMatchingFreeCount;
    }

    public int getChatMatchingFreeCount() {
        return chatMatchingFreeCount;
    }

    public void setChatMatchingFreeCount(int chatMatchingFreeCount) {
        this.chatMatchingFreeCount = chatMatchingFreeCount;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getImgResourcesBg() {
        return imgResourcesBg;
    }

    public void setImgResourcesBg(int imgResourcesBg) {
        this.imgResourcesBg = imgResourcesBg;
    }

    public boolean isClickSelectAll() {
        return isClickSelectAll;
    }

    public void setClickSelectAll(boolean clickSelectAll) {
        isClickSelectAll = clickSelectAll;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing name becomes "" and is written
     * back into the field. After this call, Gson serialization emits "categoryName": "" instead of
     * leaving the null key out.
     */
    public String getCategoryName() {
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "";
        }
        return categoryName;
    }

    /**
     * Any value, including null or "", is stored; the empty-string default is only applied when
     * the getter runs.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getIsFirstVip() {
        return isFirstVip;
    }

    public void setIsFirstVip(int isFirstVip) {
        this.isFirstVip = isFirstVip;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isVod() {
        return isVod;
    }

    public void setVod(boolean vod) {
        isVod = vod;
    }

    public int getIsContainVod() {
        return isContainVod;
    }

    public void setIsContainVod(int isContainVod) {
        this.isContainVod = isContainVod;
    }

    public double getPriceOld() {
        return priceOld;
    }

    public void setPriceOld(double priceOld) {
        this.priceOld = priceOld;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A null or empty min is replaced by the string "-1" and stored. For example, a payload
     * without "min" gives "-1", and setMin("") followed by getMin() also gives "-1", while
     * setMin("0") returns "0" unchanged.
     */
    public String getMin() {
        if (TextUtils.isEmpty(min)) {
            min = "-1";
        }
        return min;
    }

    /**
     * Stores the argument as is; the "-1" fallback happens only on read.
     */
    public void setMin(String min) {
        this.min = min;
    }

    /**
     * Follows the same rule as getMin: null or "" becomes "-1" and is stored, and any other string
     * is returned as set.
     */
    public String getMax() {
        if (TextUtils.isEmpty(max)) {
            max = "-1";
        }
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns "" instead of null and stores it, so callers can use string methods on the result
     * without a null check.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImgResourcesLeft() {
        return imgResourcesLeft;
    }

    public void setImgResourcesLeft(int imgResourcesLeft) {
        this.imgResourcesLeft = imgResourcesLeft;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public void setSkipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
    }

    public int getIsAdvert() {
        return isAdvert;
    }

    public void setIsAdvert(int isAdvert) {
        this.isAdvert = isAdvert;
    }

    /**
     * Like getGoodsList, returns a stored empty list when none was decoded. Calling setItems(null)
     * and then this getter gives a new empty list rather than null.
     */
    public ArrayList<KindInfoBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(ArrayList<KindInfoBean> items) {
        this.items = items;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsAlreadyJoin() {
        return isAlreadyJoin;
    }

    public void setIsAlreadyJoin(int isAlreadyJoin) {
        this.isAlreadyJoin = isAlreadyJoin;
    }

    /**
     * Same empty-string normalisation as getName, applied to nameTitle.
     */
    public String getNameTitle() {
        if (TextUtils.isEmpty(nameTitle)) {
            nameTitle = "";
        }
        return nameTitle;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getRadio() {
        return radio;
    }

    public void setRadio(double radio) {
        this.radio = radio;
    }


    /**
     * Lazily creates and keeps an empty photo list, so the result is never null.
     */
    public ArrayList<PhotoListBean> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoListBean> photoList) {
        this.photoList = photoList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
