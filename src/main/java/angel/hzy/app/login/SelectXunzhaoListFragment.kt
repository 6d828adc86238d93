/*
 * Shows a dialog with two linked single-choice lists: a horizontal row of kinds in mListKind and a
 * vertical list of options in mList. Picking a kind refills mList through requestData and
 * preselects its first entry. On confirm, the selected kind and option are passed to
 * mOnDismissListener, and the dialog then closes. Both adapters are bound once to the same
 * ArrayList instances, which are later cleared and refilled in place, so every change only needs
 * notifyDataSetChanged. The isCancel flag travels through the fragment arguments and decides
 * whether an outside touch or the back key can close the dialog.
 */
package angel.hzy.app.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

/**
 * 选择寻找列表弹框
 */
class SelectXunzhaoListFragment : BaseDialogFragment() {


    //adapter
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Adapter for the horizontal kind row; it stays null until initView runs, so every refresh
     * uses a safe call.
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Stays true when no arguments were set, because onCreate only overwrites it when arguments
     * exist.
     */
    private var isCancel: Boolean = true//是否可以点击消失--默认可以

    /**
     * Gives the base class the content_layout view, looked up in mView, so the value is null until
     * mView is set.
     */
    override fun getEmptyLayout(): View? {
        return mView?.findViewById<LinearLayout>(R.id.content_layout)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // getBoolean returns false if the key is missing, but newInstance always writes this
            // key.
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    /**
     * Builds the layout and loads data only once, on the first time the fragment becomes visible
     * after its view exists; later visibility changes stop at the isInitRoot check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return //如果从未初始化过视图，也直接返回不处理
        }
        if (!isVisibleToUser || isInitRoot()) {
            //如果对用户不可见或者已经初始化完成，直接返回不处理
            return
        }
        initRootLayout()
        //开始加载数据
        initData()
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: the root layout is built before initData, so mAdapterKind can already
        // exist when requestKindList notifies it.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        //是否可点击消失
        dialog?.setCanceledOnTouchOutside(isCancel)
        //处理返回按键
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                di: DialogInterface?,
                i: Int,
                event: KeyEvent?
            ): Boolean {
                // While isCancel is false, returning true consumes the back key, so the dialog
                // stays open; otherwise the key is passed on and the default handling applies.
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (!isCancel) {
                        return true
                    }
                }
                return false
            }
        })
        //设置整体根布局的点击事件
        mView.findViewById<LinearLayout>(R.id.content_root_layout).setOnClickListener(object :
            View.OnClickListener {
            // An empty listener still makes the view clickable, so taps inside the content are
            // consumed here instead of reaching the views behind it.
            override fun onClick(v: View?) {

            }
        })
        //点击关闭当前dialog
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SelectXunzhaoListFragment.dismiss()
            }
        })
        //点击确定
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores the tap when AppUtil.isFastClick() reports true.
                if (AppUtil.isFastClick()) {
                    return
                }
                var chooseKind:KindInfoBean? = null
                // The click handlers keep at most one item selected per list, so each scan finds a
                // single match; if more than one were marked, the last one would win.
                for (kindBean in mListKind){
                    if (kindBean.isSelectBase){
                        chooseKind = kindBean
                    }
                }
                var chooseObject:KindInfoBean? = null
                for (kindBean in mList){
                    if (kindBean.isSelectBase){
                        chooseObject = kindBean
                    }
                }
                // If either list has no selection, the listener is skipped, but the dialog still
                // dismisses below.
                if (chooseKind == null || chooseObject == null){
                    //无数据--
                }else{
                    if (mOnDismissListener != null){
                        mOnDismissListener!!.onConfirmClick(
                            chooseKind,
                            chooseObject,
                            chooseKind.name + "-" + chooseObject.name
                        )
                    }
                }
                dismiss()
            }
        })

        /**最上分类布局--列表*/
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_list)
        // Binds the vertical option list to mList itself, so requestData and the observers can
        // refill it without re-creating the adapter.
        mAdapter = initMainRecyclerAdapter(
            recyclerView,
            mList
        )
        /**最底分类布局--列表*/
        val recyclerViewKind = mView.findViewById<RecyclerView>(R.id.recycler_view_kind)
        mAdapterKind = initMainKindRecyclerAdapter(
            recyclerViewKind,
            mListKind
        )
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs with size 0, so the layout measures at its
        // natural content size; that measuredHeight is then used as the dialog height.
        val root_layout = mView!!.findViewById<FrameLayout>(R.id.root_layout)
        root_layout.measure(0, 0)
        /**根据内容计算当前内容的高度*/
        val rootLayout = mView!!.findViewById<FrameLayout>(R.id.root_layout)
        setDialogHeight(rootLayout.measuredHeight)
    }


    private fun initData() {
        showEmptyLoading()
        //获取选择list列表--
        requestKindList()
    }

    override fun retry() {
        // Repeats initData: it shows loading again and rebuilds both lists from scratch.
        showEmptyLoading()
        //获取选择list列表--
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }


    /**
     * Shared by the option adapter, requestData, the confirm handler and MyHttpObserverSelectList;
     * it must only be mutated, never reassigned, or the adapter would keep showing the old list.
     */
    private val mList: ArrayList<KindInfoBean> = ArrayList<KindInfoBean>()

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        //防止滑动到顶部和底部绘制阴影
        recyclerView.setClipToPadding(false)

        val adapter: BaseRecyclerAdapter<KindInfoBean> = object :
            BaseRecyclerAdapter<KindInfoBean>(R.layout.login_item_xunzhao_select_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    // Reads the list captured at construction, which is the same object as mList,
                    // so positions always match what the adapter shows.
                    val bean = list.get(position)
                    val itemView = viewHolder.itemView
                    // The selected state on the text view drives its selected styling, so it must
                    // be set on every bind, because recycled views keep their previous state.
                    itemView.findViewById<TextViewApp>(R.id.text_item_select_list).setSelected(bean.isSelectBase)
                    itemView.findViewById<TextViewApp>(R.id.text_item_select_list).setText(bean.name)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                //防止重复点击
                val bean = list.get(position)
                // Tapping the already selected row does nothing, which also avoids a needless
                // refresh.
                if (bean.isSelectBase) {
                    //当前条目已被选中---无需处理
                    return
                }
                // Clears every flag before marking the tapped item, which keeps exactly one option
                // selected.
                for (info in list) {
                    info.isSelectBase = false
                }
                bean.isSelectBase = true
                adapter.notifyDataSetChanged()
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        //设置列表样式
        layoutManager.orientation = OrientationHelper.VERTICAL //设置LinearLayout样式
        //列表
        recyclerView.setLayoutManager(layoutManager)
        //设置item进出动画
        val animator = recyclerView.getItemAnimator()
        // Zero change duration makes item-change animations finish instantly, so selection changes
        // don't visibly fade.
        animator?.changeDuration = 0
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**初始化最底分类列表*/
    private val mListKind: ArrayList<KindInfoBean> = ArrayList<KindInfoBean>()

    private fun initMainKindRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        //防止滑动到顶部和底部绘制阴影
        recyclerView.setClipToPadding(false)
        // Clip-to-padding is off, so the 8dp side padding only insets the first and last kinds
        // while still letting items scroll under the edges.
        recyclerView.setPadding(AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f), 0)

        val adapter: BaseRecyclerAdapter<KindInfoBean> = object :
            BaseRecyclerAdapter<KindInfoBean>(R.layout.login_item_xunzhao_kind_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val bean = list.get(position)
                    val itemView = viewHolder.itemView
                    itemView.findViewById<TextViewApp>(R.id.text_item_select_kind).setSelected(bean.isSelectBase)
                    itemView.findViewById<TextViewApp>(R.id.text_item_select_kind).setText(bean.name)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                //防止重复点击
                val bean = list.get(position)
                // Unlike the option list, choosing a different kind also reloads options, so this
                // early return keeps the current option choice when the same kind is tapped again.
                if (bean.isSelectBase) {
                    //当前条目已被选中---无需处理
                    return
                }
                for (info in list) {
                    info.isSelectBase = false
                }
                bean.isSelectBase = true
                adapter.notifyDataSetChanged()
                // requestData replaces mList and preselects its first option, so any option chosen
                // under the previous kind is lost.
                requestData( bean.name,bean.id)

            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        //设置列表样式
        layoutManager.orientation = OrientationHelper.HORIZONTAL
        //列表
        recyclerView.setLayoutManager(layoutManager)
        //设置item进出动画
        val animator = recyclerView.getItemAnimator()
        animator?.changeDuration = 0
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**获取选择kind列表数据*/
    private fun requestKindList() {
        //获取信息--全局数据
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
        // The kind list is rebuilt from three local names; the first is preselected, and its
        // options are loaded before the kind adapter refreshes.
        mListKind.clear()
        val strings = arrayOf("恋爱", "事业", "朋友")
        for (i in 0..2) {
            val bean = KindInfoBean()
            bean.name = strings.get(i)
            mListKind.add(bean)
        }
        if (!mListKind.isEmpty()) {
            mListKind.get(0).isSelectBase = true
            requestData(mListKind.get(0).name,mListKind.get(0).id)
        }
        // Safe call: when this runs before initView, the adapter is still null and the list is
        // shown once the adapter is created with mListKind.
        mAdapterKind?.notifyDataSetChanged()
    }
    //根据不同分类请求数据
    private fun requestData(title:String,id:Int) {
        val sItems1 = arrayOf("结婚", "长期", "短期","随缘")
        val sItems2 = arrayOf("事业1", "事业2", "事业3","事业4")
        val sItems3 = arrayOf("朋友1", "朋友2", "朋友3","朋友4")
        mList.clear()
        // Matching is by name only. Any title other than the three known kinds falls back to the
        // first option set, so mList always ends up with four entries and the first one selected.
        if (title == "恋爱") {
            for (i in 0..3) {
                val bean = KindInfoBean()
                bean.name = sItems1.get(i)
                mList.add(bean)
            }
        } else if (title == "事业") {
            for (i in 0..3) {
                val bean = KindInfoBean()
                bean.name = sItems2.get(i)
                mList.add(bean)
            }
        } else if (title == "朋友") {
            for (i in 0..3) {
                val bean = KindInfoBean()
                bean.name = sItems3.get(i)
                mList.add(bean)

            }
        } else {
            for (i in 0..3) {
                val bean = KindInfoBean()
                bean.name = sItems1.get(i)
                mList.add(bean)
            }
        }
        if (!mList.isEmpty()) {
            mList.get(0).isSelectBase = true
        }
        // The safe call covers the case where this runs before the option adapter has been
        // created.
        mAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_dialog_select_xunzhao

    }

    /**
     * 获取选择kind类型
     */
    private class MyHttpObserverSelectKind(mContext: BaseActivity, mFragment: SelectXunzhaoListFragment) :
        HttpObserver<List<KindInfoBean>?>(mContext) {

        /**
         * Weak references let the response arrive after the screen is gone without keeping the
         * activity or fragment in memory; if either has been collected, the result is dropped.
         */
        private val weakReferenceActivity = WeakReference(mContext)
        private val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<List<KindInfoBean>?>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }

            val data = t.data
            // A null payload leaves the current kind list and its selection untouched.
            if (data != null) {
                //清空数据
                fragment.mListKind.clear()
                //添加数据
                fragment.mListKind.addAll(data)
                // A non-empty result selects the first kind and loads its options; an empty result
                // shows a toast and closes the dialog, because nothing can be chosen.
                if (!fragment.mListKind.isEmpty()) {
                    fragment.mListKind.get(0).isSelectBase = true
                    //请求对应类型数据
                    fragment.requestData(fragment.mListKind.get(0).name,fragment.mListKind.get(0).id)
                } else {
                    //无数据--
                    activity.showToastCenterText("礼物列表空空如也~")
                    fragment.dismiss()
                }
                //更新列表展示==刷新
                fragment.mAdapterKind?.notifyDataSetChanged()
            }
        }

        override fun error(errorInfo: String?) {
            val fragment = weakReferenceFragment.get()
            val activity = weakReferenceActivity.get()
            if (activity == null || fragment == null) {
                return
            }
            activity.showToast(errorInfo)
            // Any request error is shown as a toast and also closes the dialog.
            fragment.dismiss()
        }
    }

    companion object {
        /**
         * Stores isCancel in the arguments bundle rather than a field, so onCreate can read it
         * back when the fragment is recreated.
         */
        fun newInstance(isCancel: Boolean = true): SelectXunzhaoListFragment {
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            val fragment = SelectXunzhaoListFragment()
            fragment.arguments = args
            return fragment
        }

    }
    /**
     * 获取选择kind对应数据
     */

    private class MyHttpObserverSelectList(mContext: BaseActivity, mFragment: SelectXunzhaoListFragment) :
        HttpObserver<BasePageInfoBean<KindInfoBean>?>(mContext) {

        private val weakReferenceActivity = WeakReference(mContext)
        private val weakReferenceFragment = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>?>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity == null || fragment == null) {
                return
            }
            // 隐藏内容空布局
            fragment.showEmptyContentView()

            val data = t.data
            if (data != null) {
                //清空数据
                fragment.mList.clear()
                //添加数据
                fragment.mList.addAll(data.list)
                if (!fragment.mList.isEmpty()) {
                    fragment.mList.get(0).isSelectBase = true
                } else {
                    //无数据--
                    activity.showToastCenterText("暂无数据")
                    // An empty page closes the dialog after the toast; the adapter below is still
                    // notified, which is harmless once the dialog is closing.
                    fragment.dismiss()
                }
                //更新列表展示
                fragment.mAdapter?.notifyDataSetChanged()
            }
        }

        override fun error(errorInfo: String?) {
            val fragment = weakReferenceFragment.get()
            val activity = weakReferenceActivity.get()
            if (activity == null || fragment == null) {
                return
            }
            activity.showToast(errorInfo)
            // As in the kind observer, a failed request shows the message and then closes the
            // dialog.
            fragment.dismiss()
        }
    }
}
