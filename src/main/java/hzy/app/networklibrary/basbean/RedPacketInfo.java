/*
 * Plain data holder for a red packet or transfer message, extending BaseDataBean, with getters and
 * setters over five fields and no logic.
 */
package hzy.app.networklibrary.basbean;

/**
 * A red packet or a transfer of a chat message.
 */
public class RedPacketInfo extends BaseDataBean {
    private int redPacketId;
    private double money;
    private String remark;
    /**
     * status is a bare int; nothing here checks its range, so a new holder reads 0 until it is
     * set.
     */
    private int status;
    /**
     * Stays null until set, so readers must handle a missing receive record.
     */
    private PersonInfoBean receiveRecordInfo;

    public int getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(int redPacketId) {
        this.redPacketId = redPacketId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PersonInfoBean getReceiveRecordInfo() {
        return receiveRecordInfo;
    }

    public void setReceiveRecordInfo(PersonInfoBean receiveRecordInfo) {
        this.receiveRecordInfo = receiveRecordInfo;
    }
}
