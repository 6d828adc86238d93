/*
 * Shows a screen with the user's current rank entry and a list of rank levels, loaded lazily the
 * first time the fragment becomes visible. Once the root layout is built, initData requests the
 * data, and initViewData fills the header and progress bar and then appends gradeConfigList to
 * mList. The adapter built in initMainRecyclerAdapter reads both mList and the shared jueweiInfo
 * field when it binds rows. Each row opens a JueweiJiangliDialogFragment for its entry.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.JueweiInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class JueweiListFragment : BaseFragment() {
    private var entryType: Int = 0
    private var userId = 0
    private var mAdapter: BaseRecyclerAdapter<JueweiInfoBean>? = null
    private val mList = ArrayList<JueweiInfoBean>()
    // 爵位信息
    private var jueweiInfo: JueweiInfoBean? = null

    companion object {
        /**
         * Puts both values into the arguments bundle so that onCreate can read them back.
         * entryType defaults to 0 when the caller leaves it out.
         */
        fun newInstance(userId: Int, entryType: Int = 0): JueweiListFragment {
            val fragment = JueweiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The base class uses this root_layout as the container for its empty, loading and no-data
     * views.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_juewei_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, both fields keep their initial 0.
        arguments?.let {
            entryType = it.getInt("entryType", 0)
            userId = it.getInt("userId", 0)
        }
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
    }

    //可见时再初始化布局，懒加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Gives the top spacer a top margin equal to the status bar height, so the content begins
        // below the status bar.
        mView.findViewById<View>(R.id.view_temp_xiaoxi).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        mView.findViewById<LayoutHeader>(R.id.layout_header).run {
            setTitle("我的爵位")
        }

        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
    }

    override fun initData() {
        // Shows the loading state first so that the empty layout covers the screen until the
        // response or an error arrives.
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        // Runs only after the root layout exists. The flag declared just below then stays false
        // for every later resume.
        isFirstResume = false

    }

    private var isFirstResume = true
    override fun retry() {
        // Reloads only when isNoLoginToLogin returns true for the context.
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData(true)
        }
    }

    fun requestData(isFirst: Boolean = true) {
        // A first-page request resets pageNum to 1. initViewData then increments it after each
        // successful response.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jueweiList(),
            mContext, this, object : HttpObserver<JueweiInfoBean>(mContext) {
                override fun next(t: BaseResponse<JueweiInfoBean>) {
                    // Lets the shared helper update the fragment's state before the payload is
                    // applied. A response with null data changes nothing else.
                    BaseRequestUtil.nextInfoCommon(mContext, this@JueweiListFragment, null)
                    t.data?.apply {
                        initViewData(isFirst, t.total, this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JueweiListFragment, errorInfo, null)
                }
            })
    }

    private fun initViewData(isFirst: Boolean, total: Int, data: JueweiInfoBean) {
        jueweiInfo = data
        mView.apply {
            findViewById<ImageView>(R.id.dangqian_dengji_img).setImageURL(data.currentIcoUrl)
            findViewById<TextViewApp>(R.id.dangqian_dengji_text).setText(data.currentName)
            // A nextGradeDifferValue of -1.0 marks the top level. In that case the progress bar is
            // hidden and a fixed message is shown instead.
            if (data.nextGradeDifferValue != -1.0) {
                var difference = AppUtil.formatPrice(data.nextGradeDifferValue)
                var slideTipText = if (data.type == 0) { // 0充值  1收入
                    "距离 ${data.nextName} 还需充值 $difference"
                } else {
                    "距离 ${data.nextName} 还需收入 $difference"
                }
                findViewById<TextViewApp>(R.id.juewei_shengji_tip_text).apply {
                    // Passes the formatted amount, the full sentence and a color resource to
                    // AppUtil.putStrSearch, and shows whatever it returns.
                    AppUtil.putStrSearch(mContext, difference, slideTipText,
                        R.color.color_042cf).let {
                        setText(it)
                    }
                }
                findViewById<SeekBar>(R.id.progress_juewei).apply { // 爵位进度展示
                    visibility = View.VISIBLE
                    // Disabled so that the user cannot drag the bar. It only displays progress.
                    isEnabled = false
                }
                // The bar's range runs from zero to the value needed for the next level. For
                // example, current 300 and difference 200 give max 500 and progress 300. toInt
                // drops fractions, so 300.7 becomes 300.
                findViewById<SeekBar>(R.id.progress_juewei).max = (data.currentGradeValue + data.nextGradeDifferValue).toInt()
                findViewById<SeekBar>(R.id.progress_juewei).progress = data.currentGradeValue.toInt()
            } else {
                findViewById<SeekBar>(R.id.progress_juewei).visibility = View.GONE
                findViewById<TextViewApp>(R.id.juewei_shengji_tip_text).text = "恭喜你，已经到达爵位最高级别"
            }
        }


        pageNum++

        if (isFirst) {
            // Clears the old rows only on a first-page load. Other loads append to the list.
            mList.clear()
        }
        // The old size is the start position for notifyItemRangeInserted. For example, 5 existing
        // rows plus 3 new ones inserts positions 5 to 7.
        val listSize = mList.size
        mList.addAll(data.gradeConfigList)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(listSize, data.gradeConfigList.size)
        }
        // With no rows, the no-data view replaces the list.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        // 判断是否可上拉加载，根据是否还有下一页来判断
        lastPage = mList.isEmpty() || mList.size >= total
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<JueweiInfoBean>): BaseRecyclerAdapter<JueweiInfoBean> {
        // Lets the rows scroll into the RecyclerView's padding area instead of being clipped at
        // it.
        recyclerView.clipToPadding = false

        val baseRecyclerAdapter = object : BaseRecyclerAdapter<JueweiInfoBean>(R.layout.mine_item_juewei_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        // Reads from the same list object that the fragment fills, so rows always
                        // match mList at its current positions.
                        val bean = list[position]
                        findViewById<ImageView>(R.id.dengji_tip_img).setImageURL(bean.icoUrl)
                        findViewById<TextViewApp>(R.id.mingcheng_text).setText(bean.name)
                        findViewById<TextViewApp>(R.id.jiangli_chakan_text).apply {
                            setText("查看")
                        }
                        // The tip line is shown only for levels whose upgradesValue is above 0.
                        findViewById<TextViewApp>(R.id.dengji_tip_text).visibility = if (bean.upgradesValue > 0) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        // Uses the outer jueweiInfo.type, not a value on the row. initViewData
                        // sets jueweiInfo before it notifies the adapter, so every bind after a
                        // response uses the latest type. If jueweiInfo is null, the second wording
                        // is used.
                        findViewById<TextViewApp>(R.id.dengji_tip_text).text = if (jueweiInfo?.type == 0) { // 0充值  1收入
                            "累计充值${AppUtil.formatPrice(bean.upgradesValue)}到达${bean.name}"
                        } else {
                            "累计收入${AppUtil.formatPrice(bean.upgradesValue)}到达${bean.name}"
                        }

                        findViewById<TextViewApp>(R.id.jiangli_chakan_text).setOnClickListener {
                            // 查看爵位奖励
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            JueweiJiangliDialogFragment.newInstance(bean)
                                .show(mContext.supportFragmentManager, JueweiJiangliDialogFragment::class.java.name)
                        }

                    }
                }
            }
        }

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // Setting change animations to zero keeps rows from flickering when they are refreshed.
        itemAnimator?.changeDuration = 0 //刷新消除闪烁
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = baseRecyclerAdapter

        return baseRecyclerAdapter
    }
}
