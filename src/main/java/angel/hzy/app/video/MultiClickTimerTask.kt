/*
 * Timer task that sets the fragment's isInvokeSingleClick flag, then posts ScrollEnableRunnable
 * onto TimerHandler.
 */
package angel.hzy.app.video

import java.util.TimerTask

class MultiClickTimerTask(val fragment: TxVideoPlayFragment):TimerTask(){
    override fun run() {
        fragment.isInvokeSingleClick = true
        TxVideoPlayFragment.TimerHandler.post(ScrollEnableRunnable(this))
    }
}
