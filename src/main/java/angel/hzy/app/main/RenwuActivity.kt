/*
 * Shows a horizontal sign-in strip and a vertical task list, each with its own list and adapter.
 * requestData sends two independent requests, and either may answer first. Only the sign-in
 * request reports to the shared handlers nextInfoCommon and errorInfoCommon. A task-list failure
 * only shows a toast. The sign-in button posts qiandao under a loading dialog and, on success,
 * calls requestData again so both lists show the new state.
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

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 任务中心: the week's sign-in calendar with the sign-in button, and the task list.
 */
class RenwuActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, RenwuActivity::class.java))
        }
    }

    /**
     * Days of the sign-in strip, replaced whenever the sign-in request succeeds.
     */
    private val mListQiandao = ArrayList<KindInfoBean>()
    /**
     * Tasks of the lower list, replaced whenever the task request succeeds.
     */
    private val mListRenwu = ArrayList<DataInfoBean>()
    private var mAdapterQiandao: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterRenwu: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.main_activity_renwu

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.content_layout)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_renwu), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("任务中心")
        mAdapterQiandao = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_renwu_qiandao_list, mListQiandao) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mListQiandao[position]
                // Any nonzero isSignIn gives the day its selected, signed-in look.
                holder.itemView.findViewById<LinearLayout>(R.id.item_root_layout).isSelected = bean.isSignIn != 0
                // The label falls back from name to time to a day count. Example: position 2 with
                // both null shows 第3天.
                holder.itemView.findViewById<TextViewApp>(R.id.day_text).text = bean.name ?: bean.time ?: "第${position + 1}天"
                holder.itemView.findViewById<TextViewApp>(R.id.gold_text).text = "+${AppUtil.formatPrice(bean.gold)}"
            }
        }
        val recyclerQiandao = findViewById<RecyclerView>(R.id.recycler_view_qiandao)
        recyclerQiandao.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerQiandao.adapter = mAdapterQiandao
        mAdapterRenwu = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_renwu_list, mListRenwu) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mListRenwu[position]
                // Shows title, or name when title is null.
                holder.itemView.findViewById<TextViewApp>(R.id.title_text).text = bean.title ?: bean.name
                // A null content leaves only a leading space before the reward, which is the
                // formatPrice of coinNum.
                holder.itemView.findViewById<TextViewApp>(R.id.content_text).text = "${bean.content ?: ""} +${AppUtil.formatPrice(bean.coinNum)}金币"
                // Any nonzero status shows 已完成. Otherwise it shows progress over maxProgress, for
                // example 1/3.
                holder.itemView.findViewById<TextViewApp>(R.id.jindu_text).text =
                    if (bean.status != 0) "已完成" else "${bean.progress}/${bean.maxProgress}"
            }
        }
        val recyclerRenwu = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerRenwu.layoutManager = LinearLayoutManager(mContext)
        recyclerRenwu.adapter = mAdapterRenwu
        findViewById<TextViewApp>(R.id.qiandao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestQiandao()
        }
        showEmptyLoading()
        requestData()
    }

    /**
     * Shows the loading view and sends both requests again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Only this request passes through the shared success and error handlers; the task request
        // below does not.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().renwuQiandaoList(), mContext, this, object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@RenwuActivity, null)
                mListQiandao.clear()
                t.data?.let { mListQiandao.addAll(it) }
                mAdapterQiandao?.notifyDataSetChanged()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@RenwuActivity, errorInfo, null)
            }
        })
        // A task-list failure leaves the page state alone and only shows the error text as a
        // toast.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().renwuList(), mContext, this, object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                // Cleared before refilling, so a reload replaces the tasks. Null data leaves the
                // list empty.
                mListRenwu.clear()
                t.data?.let { mListRenwu.addAll(it) }
                mAdapterRenwu?.notifyDataSetChanged()
            }

            override fun error(errorInfo: String) {
                mContext.showToastCenterText(errorInfo)
            }
        })
    }

    private fun requestQiandao() {
        // The loading dialog goes up before the request. Both handlers below pass an extra 1 that
        // the list requests do not pass.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiInt(BaseRequestUtil.getHttpApi().qiandao(), mContext, this, object : HttpObserver<Int>(mContext) {
            override fun next(t: BaseResponse<Int>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@RenwuActivity, null, 1)
                mContext.showToastCenterText("签到成功")
                // Reloads both lists after signing in. Unlike retry, this reload shows no loading
                // view first.
                requestData()
            }

            override fun error(errorInfo: String) {
                // A failed sign-in leaves both lists unchanged.
                BaseRequestUtil.errorInfoCommon(mContext, this@RenwuActivity, errorInfo, null, 1)
            }
        })
    }
}
