/*
 * A mutable message with no logic: a sender fills eventType, operateType, operateId and an
 * optional ResultBean. Objects start as null and ints as 0, and the class checks none of them.
 */
package hzy.app.networklibrary.basbean;

/**
 * Tells list pages that an item changed (operateType) so that they update it.
 */
public class AdapterRefreshEvent {
    private String eventType;
    private int operateType;
    /**
     * 0 is also the default, so an id that was never set cannot be told apart from id 0.
     */
    private int operateId;
    private ResultBean resultBean;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
