/*
 * Holds a login result as Gson-decoded fields: the user id, a token string, the phone, and three
 * int flags about profile completion, password setup and phone binding.
 */
package hzy.app.networklibrary.basbean;

public class LoginInfoBean extends BaseDataBean {

    private int userId;
    /**
     * Stored as a plain string with no validation or expiry handling here; null until a payload or
     * setToken supplies it.
     */
    private String token;
    private String phone;
    private int isPerfectInfo;
    private int isSetPassword;
    private int isBindingPhone;

    public int getIsBindingPhone() {
        return isBindingPhone;
    }

    public void setIsBindingPhone(int isBindingPhone) {
        this.isBindingPhone = isBindingPhone;
    }

    public int getIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(int isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsPerfectInfo() {
        return isPerfectInfo;
    }

    public void setIsPerfectInfo(int isPerfectInfo) {
        this.isPerfectInfo = isPerfectInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
