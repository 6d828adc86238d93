/*
 * Carries one raw WebSocket text message as an event object and defines int type codes for the
 * kinds of messages the app distinguishes.
 */
package angel.hzy.app.websocket;

public class WebSocketEvent {

    /**
     * -1 is the only negative code; every other code falls between 1 and 25.
     */
    public static final int WEB_SOCKET_TYPE_JIARU_ROOM_TIP = -1;//加入提示

    public static final int WEB_SOCKET_TYPE_JIARU_ROOM = 1;//加入

    public static final int WEB_SOCKET_TYPE_LIKAI_ROOM = 2;//离开

    /**
     * Shares 2 with WEB_SOCKET_TYPE_LIKAI_ROOM; Java rejects duplicate case labels, so one switch
     * can't name both, and the number alone doesn't tell them apart.
     */
    public static final int WEB_SOCKET_TYPE_YIDU_XIAOXI = 2;//已读消息

    public static final int WEB_SOCKET_TYPE_PUTONGXIAOXI_ROOM = 3;//普通消息

    /**
     * Shares 3 with WEB_SOCKET_TYPE_PUTONGXIAOXI_ROOM, so code reading this type must know which
     * set of codes applies.
     */
    public static final int WEB_SOCKET_TYPE_XINXIAOXI_JIAZU = 3;//家族新消息

    /**
     * Shares 1 with WEB_SOCKET_TYPE_JIARU_ROOM.
     */
    public static final int WEB_SOCKET_TYPE_XINXIAOXI = 1;//新消息提示

    public static final int WEB_SOCKET_TYPE_SHANGMAI_ROOM = 4;//上麦

    public static final int WEB_SOCKET_TYPE_XIAMAI_ROOM = 5;//下麦

    public static final int WEB_SOCKET_TYPE_BIMAI_ROOM = 6;//闭麦

    public static final int WEB_SOCKET_TYPE_KAIMAI_ROOM = 7;//开麦

    public static final int WEB_SOCKET_TYPE_JINYAN_ROOM = 8;//禁言

    public static final int WEB_SOCKET_TYPE_JIECHUJINYAN_ROOM = 9;//解除禁言

    public static final int WEB_SOCKET_TYPE_SHEZHI_GUANLIYUAN_ROOM = 10;//设置管理员

    /**
     * Shares 10 with WEB_SOCKET_TYPE_SHEZHI_GUANLIYUAN_ROOM.
     */
    public static final int WEB_SOCKET_TYPE_JINBI_YUE_BUZU = 10;//金币余额不足

    public static final int WEB_SOCKET_TYPE_QUXIAO_GUANLIYUAN_ROOM = 11;//取消管理员

    public static final int WEB_SOCKET_TYPE_TICHUFANGJIAN_ROOM = 12;//踢出房间

    /**
     * Shares 12 with WEB_SOCKET_TYPE_TICHUFANGJIAN_ROOM.
     */
    public static final int WEB_SOCKET_TYPE_TONGHUAJIESHU_HOUTAI = 12;//通话结束后台

    public static final int WEB_SOCKET_TYPE_SHIJIEXIAOXI_ROOM = 13;//世界消息更新

    public static final int WEB_SOCKET_TYPE_HONGBAOXIAOXI_ROOM = 14;//红包消息更新

    public static final int WEB_SOCKET_TYPE_GONGGAOXIAOXI_ROOM = 15;//公告消息更新

    public static final int WEB_SOCKET_TYPE_LIWUXIAOXI_ROOM = 16;//礼物消息更新

    public static final int WEB_SOCKET_TYPE_YAOQINGSHANGMAI_ROOM = 17;//邀请上麦

    /**
     * Shares 17 with WEB_SOCKET_TYPE_YAOQINGSHANGMAI_ROOM.
     */
    public static final int WEB_SOCKET_TYPE_XIAOXI_CHEHUI = 17;//消息撤回

    public static final int WEB_SOCKET_TYPE_YONGHU_JUJUE_SHANGMAI_ROOM = 18;//用户拒绝上麦

    public static final int WEB_SOCKET_TYPE_YONGHU_SHENQING_SHANGMAI_ROOM = 19;//用户申请上麦

    public static final int WEB_SOCKET_TYPE_JUJUE_SHANGMAI_SHENQING_ROOM = 20;//拒绝上麦申请

    public static final int WEB_SOCKET_TYPE_LIAOTIANSHI_JIESHU_ROOM = 21;//聊天室结束

    public static final int WEB_SOCKET_TYPE_SHANGMAI_MOSHI_UPDATE_ROOM = 22;//上麦模式更新

    public static final int WEB_SOCKET_TYPE_LINQUHONGBAO_ROOM = 23;//领取红包后更新

    public static final int WEB_SOCKET_TYPE_UPDATE_ROOM = 24;//房间数据更新

    public static final int WEB_SOCKET_TYPE_ZHAOCAIMAO_ROOM = 25;//招财猫回调

    /**
     * Stored exactly as passed and never parsed here; it may be null, since the constructor
     * doesn't check.
     */
    private String message;

    public WebSocketEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * With this setter the event is mutable, so a subscriber can change the text that later
     * subscribers read.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
