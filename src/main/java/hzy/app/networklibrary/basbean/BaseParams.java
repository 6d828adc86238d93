package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * What a tap on a chat row hands to the screen: the kind of action and its values.
 */
public class BaseParams extends BaseDataBean {
    private int requestType;
    private ArrayList<Object> valueDataList;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public ArrayList<Object> getValueDataList() {
        return valueDataList;
    }

    public void setValueDataList(ArrayList<Object> valueDataList) {
        this.valueDataList = valueDataList;
    }

    public BaseParams(int requestType) {
        this.requestType = requestType;
        this.valueDataList = new ArrayList<>();
    }
}
