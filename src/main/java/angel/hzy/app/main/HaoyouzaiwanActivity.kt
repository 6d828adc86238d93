/*
 * Lists the people returned by the friendList request in a vertical list. Each row shows a head
 * icon, the nickname and an online or offline label. initView builds the adapter over mList, then
 * shows the loading view and sends the request. retry repeats those last two steps. Each
 * successful response replaces mList as a whole and switches to the no-data view when the result
 * is empty.
 */
package angel.hzy.app.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 好友在玩: my friends with their online state; a tap opens the friend's page.
 */
class HaoyouzaiwanActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, HaoyouzaiwanActivity::class.java))
        }
    }

    /**
     * Shared by the adapter and the response handler. Its contents change only in next().
     */
    private val mList = ArrayList<PersonInfoBean>()
    /**
     * Kept so the response handler can refresh the rows after mList changes. It is null until
     * initView assigns it.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.main_activity_haoyouzaiwan

    override fun getEmptyLayout(): View = findViewById<RecyclerView>(R.id.recycler_view)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_haoyou), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("好友在玩")
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_haoyou_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                holder.itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(bean.headIcon, R.drawable.morentouxiang_update)
                holder.itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                // Any nonzero isOnline counts as online. Only 0 shows 离线, so 1 and 2 both show 在线.
                holder.itemView.findViewById<TextViewApp>(R.id.zaixian_text).text = if (bean.isOnline != 0) "在线" else "离线"
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that isFastClick reports are dropped before a friend page opens.
                if (AppUtil.isFastClick()) return
                // Opens UserInfoActivity with the tapped friend's userId.
                UserInfoActivity.newInstance(mContext, mList[position].userId)
            }
        })
        mAdapter = adapter
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the loading and request steps of initView. The adapter and list object stay the
     * same; only the data is fetched again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().friendList(), mContext, this, object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                // The shared success handling runs first, and only then is mList refilled.
                BaseRequestUtil.nextInfoCommon(mContext, this@HaoyouzaiwanActivity, null)
                // Cleared before refilling, so a retry replaces the rows instead of appending to
                // them. Null data leaves the list empty.
                mList.clear()
                t.data?.let { mList.addAll(it) }
                mAdapter?.notifyDataSetChanged()
                // An empty result, including null data, switches to the no-data view.
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
            }

            override fun error(errorInfo: String) {
                // A failure goes to the shared error handling, and mList keeps whatever it held
                // before.
                BaseRequestUtil.errorInfoCommon(mContext, this@HaoyouzaiwanActivity, errorInfo, null)
            }
        })
    }
}
