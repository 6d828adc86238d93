/*
 * Scans mList for the first item whose sendUserId reads "-888" and refreshes only that row on the
 * UI thread. Later matches are skipped. The cast throws if any item checked is not a ChatInfoBean.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.basbean.ChatInfoBean

class EventInfoRunnable(val owner: ChatActivityCustom) :
    Runnable {

    override fun run() {
        for (i in 0 until owner.mList.size) {
            val data = owner.mList[i] as ChatInfoBean

            if (data.sendUserId.toString() == "-888") {
                //更新这个item
                owner.mContext.runOnUiThread(EventInfoIndexRunnable(this, i))
                break
            }
        }
    }
}
