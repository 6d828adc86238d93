package hzy.app.networklibrary.base;

/**
 * The answer of every API call: status (200 or 0 is success, 401 token invalid, 998 banned, 505 bind
 * phone, 504/506 complete the profile), msg, data and, for lists, total. The chat send answers also
 * carry a business code ("200" sent, "400" blocked, "796" no free messages left, "797" sent as
 * paid) with the message as result.
 */
public class BaseResponse<T> {
    private int status;
    private String msg;
    private T data;
    private int total;
    private String code;
    private T result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
