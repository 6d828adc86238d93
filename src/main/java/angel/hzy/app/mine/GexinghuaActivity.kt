/*
 * Lists the user's personal dressings one category at a time, with paging and the option to put
 * each one on or take it off. The categories are loaded first and become tabs. Selecting a tab
 * stores its id in categoryId and reloads page 1 of that category. A use or stop-use request for
 * an item reloads page 1, so the flags on every row come from the server again. mList is the
 * adapter's backing list and is changed in place, followed by notifyDataSetChanged.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

/**
 * 个性化: my personal dressings (avatar frame, chat bubble, name colour, ride) by category; each
 * can be put on or taken off.
 */
class GexinghuaActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, GexinghuaActivity::class.java))
            }
        }
    }

    /**
     * These are the categories in the same order as the tabs, so a tab's position indexes straight
     * into this list.
     */
    private val mKindList = ArrayList<KindInfoBean>()
    private val mList = ArrayList<GiftListInfoBean.GiftListBean>()
    private var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>? = null
    /**
     * Starts at 0 and holds that value only until the first tab is selected, because requestData
     * runs only after a tab exists.
     */
    private var categoryId = 0
    /**
     * This is the page the next requestData call will ask for. A refresh resets it to 1, and each
     * successful response moves it up by one.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.mine_activity_gexinghua

    override fun getEmptyLayout(): View? = findViewById(R.id.srl)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("个性化")
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view))
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        // Load-more keeps the current pageNum, so it asks for the page after the last one that
        // loaded.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        findViewById<XTabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Changing categories reloads from page 1, so items from the old category are
                // cleared and not mixed in.
                categoryId = mKindList[tab.position].id
                showEmptyLoading()
                requestData(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        showEmptyLoading()
        requestKindList()
    }

    override fun retry() {
        showEmptyLoading()
        // If the categories never loaded there are no tabs, so the retry has to start from the
        // category request. Otherwise only the current page 1 is requested again.
        if (mKindList.isEmpty()) requestKindList() else requestData(true)
    }

    private fun requestKindList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getGexinghuaListKind(), mContext, this,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    val list = t.data ?: ArrayList()
                    // An empty category list shows the no-data view and adds no tabs, so no item
                    // request is ever made.
                    if (list.isEmpty()) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GexinghuaActivity, null)
                        showEmptyNoDataView()
                        return
                    }
                    // Clearing first keeps mKindList matched to the tabs being added. This holds
                    // only if the tab layout is empty at this point.
                    mKindList.clear()
                    mKindList.addAll(list)
                    val tabLayout = findViewById<XTabLayout>(R.id.tab_layout)
                    // Adding the first tab selects it, which loads its list.
                    mKindList.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@GexinghuaActivity, errorInfo, null)
                }
            })
    }

    private fun requestData(isFirst: Boolean) {
        // Only a refresh resets the page. A load-more keeps the pageNum set by the previous
        // success.
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getGexinghuaListByCategoryId(categoryId, pageNum), mContext, this,
            object : HttpObserver<ArrayList<GiftListInfoBean.GiftListBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<GiftListInfoBean.GiftListBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@GexinghuaActivity, findViewById(R.id.srl))
                    val data = t.data ?: ArrayList()
                    // The increment happens only on success, so a failed load-more retries the
                    // same page. For example, after a refresh pageNum goes from 1 to 2, and the
                    // next load-more asks for page 2.
                    pageNum++
                    if (isFirst) mList.clear()
                    // On a refresh the old rows are cleared first, so page 1 replaces the list; on
                    // load-more the page is added to the end.
                    mList.addAll(data)
                    mAdapter?.notifyDataSetChanged()
                    if (mList.isEmpty()) showEmptyNoDataView()
                    // Load-more stays on only while the last page had items and the list is still
                    // short of the server total. For example, with total 25, after two pages of 10
                    // the list holds 20, so it stays on; at 25 it turns off.
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(data.isNotEmpty() && mList.size < t.total)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@GexinghuaActivity, errorInfo, findViewById(R.id.srl))
                }
            })
    }

    /** Puts a dressing on (isUse 0) or takes it off; the list is reloaded, as one on replaces another of its kind. */
    private fun requestShiyong(bean: GiftListInfoBean.GiftListBean) {
        // A blocking loading dialog is shown while the request runs. The paired nextInfoCommon and
        // errorInfoCommon calls receive the extra argument 1.
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.ChatRoomInfo()
        body.userPersonalDressingId = bean.id.toString()
        // The current isUse flag decides the direction: 0 calls the put-on endpoint, and any other
        // value calls the take-off endpoint with the same dressing id.
        val api = if (bean.isUse == 0) BaseRequestUtil.getHttpApi().shiyongGexinghua(body)
        else BaseRequestUtil.getHttpApi().bushiyongDaoju(body)
        BaseRequestUtil.requestApiEntity(api, mContext, this, object : HttpObserver<GiftListInfoBean.GiftListBean>(mContext) {
            override fun next(t: BaseResponse<GiftListInfoBean.GiftListBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@GexinghuaActivity, null, 1)
                mContext.showToast(t.msg)
                // The list is reloaded instead of flipping this one row, so rows whose state the
                // server changed at the same time are refreshed too.
                requestData(true)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@GexinghuaActivity, errorInfo, null, 1)
            }
        })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {
        val adapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.mine_item_gexinghua_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                holder.itemView.findViewById<ImageView>(R.id.image_view).setImageURL(bean.url, R.drawable.default_placeholder)
                holder.itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.name
                holder.itemView.findViewById<TextViewApp>(R.id.price_text).text = "${AppUtil.formatPrice(bean.price)}金币"
                // Any isUse value other than 0 counts as in use, which gives the selected style
                // and the 取消使用 label.
                holder.itemView.findViewById<TextViewApp>(R.id.shiyong_text).isSelected = bean.isUse != 0
                holder.itemView.findViewById<TextViewApp>(R.id.shiyong_text).text = if (bean.isUse != 0) "取消使用" else "使用"
                holder.itemView.findViewById<TextViewApp>(R.id.shiyong_text).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // The listener captures this bean, so a click acts on the item bound at the
                    // time, and the flag is read again inside requestShiyong.
                    requestShiyong(bean)
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        return adapter
    }
}
