/*
 * Holds one pushed message: a numeric id and pushType, a text title and content, a chat room id
 * kept as a String, nested ChatInfoBean details, the sending PersonInfoBean and a list of Integer
 * values. Each member only stores or returns a field, so every reference stays null until set.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A message pushed over the WebSocket (pushType tells which) and the answers of the room actions.
 */
public class JPushBean extends BaseDataBean {
    private int id;
    private int pushType;
    private String title;
    private String content;
    private String chatRoomId;
    private ChatInfoBean details;
    private PersonInfoBean sendUser;
    /**
     * Elements are boxed Integers: unboxing a null element throws NullPointerException, and ==
     * between two equal values above 127, such as 128 and 128, may be false, so equals is the way
     * to compare them.
     */
    private ArrayList<Integer> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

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

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public ChatInfoBean getDetails() {
        return details;
    }

    public void setDetails(ChatInfoBean details) {
        this.details = details;
    }

    public PersonInfoBean getSendUser() {
        return sendUser;
    }

    public void setSendUser(PersonInfoBean sendUser) {
        this.sendUser = sendUser;
    }

    public ArrayList<Integer> getList() {
        return list;
    }

    public void setList(ArrayList<Integer> list) {
        this.list = list;
    }
}
