/*
 * Handles a tap on a chat item. Fast repeat taps and items with empty extension content are
 * ignored. Otherwise the content is sent as both photo and url of one DataInfoBean, inside a
 * BaseParams built with 3, to the adapter's listener.
 */
package hzy.app.chatlibrary.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class VodChatClickListener(private val outer: ChatDataAdapter, private val info: ChatInfoBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) return
        if (info.chatInfoExtBean.content.isNullOrEmpty()) return
        val obj= DataInfoBean()
        obj.photo=info.chatInfoExtBean.content
        obj.url=info.chatInfoExtBean.content
        val param= BaseParams(3)
        param.valueDataList.add(obj )
        outer.listener.clickItem(param)
    }
}
