/*
 * Carries the extra parameters attached to a chat message. These are a nested ChatInfoBean, two
 * RedPacketInfo objects, a call record id and duration, the hisWxNo and wxNo strings, a message
 * type and content, two GiftListBean items and a SearchAddressEvent. Every member is a plain
 * getter or setter with no defaults, so each object getter returns null when the JSON lacked that
 * key.
 */
package hzy.app.networklibrary.basbean;

/**
 * Holds a ChatInfoBean while ChatInfoBean holds one of these, so nesting goes as deep as the JSON
 * does. Code walking both must not assume a single level.
 */
public class ChatInfoExtBean {


    private int isFromMatch; // 是否是配对进来的

    private ChatInfoBean chatInfo;
    private RedPacketInfo redPacketInfo;
    /**
     * Reuses the RedPacketInfo type, so redPacketInfo and transferInfo share one shape and are
     * told apart only by which JSON key filled them.
     */
    private RedPacketInfo transferInfo;

    /**
     * Stored separately from ChatInfoBean.communicateTelephoneId; setting one does not update the
     * other.
     */
    private int communicateTelephoneId;//长语音聊天表telephone_records_id


    private int seconds;//telephone 不为空  并且类型为 3 时

    private String hisWxNo;
    /**
     * Separate from the outer ChatInfoBean's msgType, so the two can disagree.
     */
    private int msgType;
    private String wxNo;
    private GiftListInfoBean.GiftListBean giftInfo;
    private GiftListInfoBean.GiftListBean baoxiangInfo;
    private SearchAddressEvent addressInfo;


    public int getIsFromMatch() {
        return isFromMatch;
    }

    public void setIsFromMatch(int isFromMatch) {
        this.isFromMatch = isFromMatch;
    }

    public ChatInfoBean getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }

    public RedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public RedPacketInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(RedPacketInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public int getCommunicateTelephoneId() {
        return communicateTelephoneId;
    }

    public void setCommunicateTelephoneId(int communicateTelephoneId) {
        this.communicateTelephoneId = communicateTelephoneId;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getHisWxNo() {
        return hisWxNo;
    }

    public void setHisWxNo(String hisWxNo) {
        this.hisWxNo = hisWxNo;
    }

    public String getWxNo() {
        return wxNo;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Declared after its accessors, but Gson still maps it from the key content like the other
     * fields.
     */
    private String content;

    public GiftListInfoBean.GiftListBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftListInfoBean.GiftListBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public GiftListInfoBean.GiftListBean getBaoxiangInfo() {
        return baoxiangInfo;
    }

    public void setBaoxiangInfo(GiftListInfoBean.GiftListBean baoxiangInfo) {
        this.baoxiangInfo = baoxiangInfo;
    }

    public SearchAddressEvent getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(SearchAddressEvent addressInfo) {
        this.addressInfo = addressInfo;
    }
}
