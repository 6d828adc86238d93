/*
 * Stores an order id plus the fields of a payment request, with payInfo pointing to another
 * PayInfoBean, so the same set of fields exists at both the outer and the nested level. Every
 * member only reads or writes one String or reference; nothing here builds, signs or checks a
 * request.
 */
package hzy.app.networklibrary.basbean;

/**
 * An order to pay: the order id and the payment parameters (payInfo: key for Alipay, the rest for WeChat).
 */
public class PayInfoBean extends BaseDataBean {
    private String orderId;
    /**
     * Null until set, so getPayInfo().getSign() on a bean without it throws NullPointerException.
     */
    private PayInfoBean payInfo;
    private String key;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a String, so it passes through unchanged with no numeric conversion; sign, likewise,
     * is stored exactly as set.
     */
    private String timestamp;
    private String packageValue;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
