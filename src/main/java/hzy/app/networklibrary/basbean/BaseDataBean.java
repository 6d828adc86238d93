package hzy.app.networklibrary.basbean;

import java.io.Serializable;

/**
 * Base of every bean: the ban details of a 998 answer and the selection mark of list rows.
 */
public class BaseDataBean implements Serializable {
    private String bannedEndTime;
    private String bannedCause;
    private boolean isSelectBase;

    public String getBannedEndTime() {
        return bannedEndTime;
    }

    public void setBannedEndTime(String bannedEndTime) {
        this.bannedEndTime = bannedEndTime;
    }

    public String getBannedCause() {
        return bannedCause;
    }

    public void setBannedCause(String bannedCause) {
        this.bannedCause = bannedCause;
    }

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public boolean getSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean isSelectBase) {
        this.isSelectBase = isSelectBase;
    }
}
