/*
 * Timer callback that starts local call audio each period.
 */
package angel.hzy.app.chatcall

import hzy.app.networklibrary.util.TimerUtil

class ChatCallTimerListener: TimerUtil.TimerListener{

    override fun periodTime() {
        ChatCallInstance.startLocalAudio() //开启本地音频
    }

}
