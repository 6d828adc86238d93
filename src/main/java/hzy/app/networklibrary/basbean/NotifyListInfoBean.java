/*
 * One record type serves two uses: a single notice with its text, time, linked post and the other
 * user, and a set of unread counters. The post fields pair an int postIsVideo with separate
 * picture and video links, and the toUser fields describe the other party. sysMsgByNew is itself a
 * NotifyListInfoBean, so a counters object can carry a nested notice. All members just get or set
 * one field each.
 */
package hzy.app.networklibrary.basbean;

/**
 * A notice (system, comment, like) and the unread counts of the message page.
 */
public class NotifyListInfoBean extends BaseDataBean {
    private int id;
    private String title;
    private String content;
    private String commentContent;
    /**
     * Kept as the raw String; nothing here parses or checks its format, so any sorting done on it
     * works on text, not on time.
     */
    private String createTime;
    private int postId;
    /**
     * Reads 0 until set, the same as an explicit 0, and nothing here keeps it consistent with
     * which of postPictureUrl or postVideoUrl is filled.
     */
    private int postIsVideo;
    private String postPictureUrl;
    private String postVideoUrl;
    /**
     * An unset toUserId also reads 0, so 0 cannot mark a missing user apart from a real id of 0.
     */
    private int toUserId;
    private int toUserAge;
    private int toUserSex;
    private String toUserNickName;
    private String toUserHeadPortrait;
    /**
     * Each counter is a separate int with no link to the others: for example, a like count of 2
     * and a comment count of 3 do not make unreadCount 5 unless its setter is called with 5.
     */
    private int sysMsgNoReadCount;
    private int toViewRecordsUnreadCount;
    private int unreadCount;
    private int giveLikeUnreadCount;
    private int commentUnreadCount;
    /**
     * Self-typed, so nesting can repeat to any depth; it is null until set, so
     * getSysMsgByNew().getTitle() throws NullPointerException on a record without one.
     */
    private NotifyListInfoBean sysMsgByNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostIsVideo() {
        return postIsVideo;
    }

    public void setPostIsVideo(int postIsVideo) {
        this.postIsVideo = postIsVideo;
    }

    public String getPostPictureUrl() {
        return postPictureUrl;
    }

    public void setPostPictureUrl(String postPictureUrl) {
        this.postPictureUrl = postPictureUrl;
    }

    public String getPostVideoUrl() {
        return postVideoUrl;
    }

    public void setPostVideoUrl(String postVideoUrl) {
        this.postVideoUrl = postVideoUrl;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getToUserAge() {
        return toUserAge;
    }

    public void setToUserAge(int toUserAge) {
        this.toUserAge = toUserAge;
    }

    public int getToUserSex() {
        return toUserSex;
    }

    public void setToUserSex(int toUserSex) {
        this.toUserSex = toUserSex;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public String getToUserHeadPortrait() {
        return toUserHeadPortrait;
    }

    public void setToUserHeadPortrait(String toUserHeadPortrait) {
        this.toUserHeadPortrait = toUserHeadPortrait;
    }

    public int getSysMsgNoReadCount() {
        return sysMsgNoReadCount;
    }

    public void setSysMsgNoReadCount(int sysMsgNoReadCount) {
        this.sysMsgNoReadCount = sysMsgNoReadCount;
    }

    public int getToViewRecordsUnreadCount() {
        return toViewRecordsUnreadCount;
    }

    public void setToViewRecordsUnreadCount(int toViewRecordsUnreadCount) {
        this.toViewRecordsUnreadCount = toViewRecordsUnreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getGiveLikeUnreadCount() {
        return giveLikeUnreadCount;
    }

    public void setGiveLikeUnreadCount(int giveLikeUnreadCount) {
        this.giveLikeUnreadCount = giveLikeUnreadCount;
    }

    public int getCommentUnreadCount() {
        return commentUnreadCount;
    }

    public void setCommentUnreadCount(int commentUnreadCount) {
        this.commentUnreadCount = commentUnreadCount;
    }

    public NotifyListInfoBean getSysMsgByNew() {
        return sysMsgByNew;
    }

    public void setSysMsgByNew(NotifyListInfoBean sysMsgByNew) {
        this.sysMsgByNew = sysMsgByNew;
    }
}
