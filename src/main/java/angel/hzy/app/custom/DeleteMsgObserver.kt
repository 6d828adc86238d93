/*
 * After the server confirms a delete, the message with the matching id is removed from the
 * activity's list on the main thread and the list is redrawn; a failure only shows the error text
 * as a toast.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToast
import android.os.Handler
import android.os.Looper

/**
 * 描述：删除消息请求回调
 */
class DeleteMsgObserver(private val customActivity: ChatActivityCustom,private val id:Int,activity: BaseActivity):
    HttpObserver<String>(activity){

    override fun next(t: BaseResponse<String>) {
        // The local removal runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            run {
                //本地移除掉
                for (i in customActivity.mList.size - 1 downTo 0) {
                    val msg = customActivity.mList[i]

                    if (msg.id == id) {
                        customActivity.mList.removeAt(i)
                        break
                    }
                }
                customActivity.notifyDataSetChanged()
            }
        }
    }

    override fun error(errorInfo: String?) {
        getMContext().showToast(errorInfo)
    }
}
