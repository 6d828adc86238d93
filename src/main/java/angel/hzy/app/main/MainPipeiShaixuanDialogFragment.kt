/*
 * Shows a cancelable-or-not dialog with a three-column grid of KindInfoBean options that the user
 * toggles, then returns the chosen ones. newInstance posts the caller's list as a sticky
 * ShaixuanInfoEvent, eventInfo stores that same list reference, and initView builds the grid from
 * it, so toggling rewrites isSelectBase on the caller's own beans. onStart then clears every
 * sticky event and sizes the dialog to its content. Reset clears all flags in place; confirm
 * collects the flagged beans, passes them to mOnDismissListener and dismisses.
 */
package angel.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 筛选 弹框
 */
class MainPipeiShaixuanDialogFragment : BaseDialogFragment() {

    /**
     *
     * 筛选
     */
    private var mAdapterShaixuan: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Sticky delivery lets the list posted in newInstance arrive even though it was posted before
     * this fragment existed; the grid is only built if this has set shaixuanList by the time
     * initView runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShaixuanInfoEvent) {
        shaixuanList = event.shaixuanList
    }

    override fun getEmptyLayout(): View {
        return (mView as View).findViewById<FrameLayout>(R.id.root_layout)
    }
    /**
     * Builds the layout the first time the fragment becomes visible after its view exists, guarded
     * by the base class's isInitView and isInitRoot flags.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_pipei_shaixuan_dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView as View
    }

    override fun initView(mView: View) {
        // isCancel comes from the arguments read in onCreate and controls both outside touches
        // here and the back key below.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                //不可取消时拦截返回键
                return if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true
                } else {
                    false
                }
            }
        })
        // With no list, no adapter is created; reset then only calls a null adapter, and confirm
        // sends an empty list.
        if (null != shaixuanList) {
            mAdapterShaixuan = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view_kind), shaixuanList!!)
        }

        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.reset_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only clears flags; the beans stay in the list, so the caller's list is reset
                // too.
                if(null!=shaixuanList){
                    shaixuanList?.let {
                        for (bean in it) {
                            bean.isSelectBase = false
                        }
                    }
                }
                mAdapterShaixuan?.notifyDataSetChanged()
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Drops rapid repeat taps so the callback is not fired twice before dismissal.
                if (AppUtil.isFastClick()) return
                //筛选数据
                val selectList: ArrayList<KindInfoBean> = arrayListOf()
                shaixuanList?.let {
                    for (bean in it) {
                        if (bean.isSelectBase) {
                            selectList.add(bean)
                        }
                    }
                }
                // The first argument is always 0; for example, with items A, B and C where only B
                // is flagged, the list holds just B.
                mOnDismissListener?.onConfirmClick(0, selectList)
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the bus, not only ShaixuanInfoEvent, so a later dialog
        // cannot pick up this list again.
        EventBusUtil.removeAllSticky()
        //设置dialog的宽高
        (mView as View).findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        val height = (mView as View).findViewById<FrameLayout>(R.id.root_layout).measuredHeight
        this.setDialogHeight(height, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
    }

    /**
     *
     * 筛选
     */
    private fun initMainRecyclerAdapter(mRecyclerView: RecyclerView, dataList: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        //整个内层容器填充
        mRecyclerView.clipToPadding = false
        // Padding with clipToPadding false lets items scroll through the 12dp border instead of
        // being cut off at it.
        val padding = AppUtil.dp2px(12f)
        mRecyclerView.setPadding(padding, padding, padding, padding)
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.faxian_item_jindu_select_list, dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                //数据
                if (holder is MainViewHolder) {
                    val mContentView = holder.itemView
                    // dataList is the same list as shaixuanList, so the reset and confirm handlers
                    // see the flags set here.
                    val infoBean = dataList[position]
                    mContentView.findViewById<LinearLayout>(R.id.jindu_select_tip_layout).isSelected = infoBean.isSelectBase
                    mContentView.findViewById<TextViewApp>(R.id.jindu_select_tip_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    mContentView.findViewById<TextViewApp>(R.id.jindu_select_tip_text).text = infoBean.name
                }
            }
        }
        //点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Flips the tapped bean's flag and redraws all rows; selection is stored only on the
            // bean, not in the adapter.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item = dataList[position]
                item.isSelectBase = !item.isSelectBase
                //通知数据改变
                mAdapter.notifyDataSetChanged()
            }
        })
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        // 设置布局管理器
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        // A zero change duration stops the change animation from flashing on each full redraw.
        mRecyclerView.itemAnimator?.changeDuration = 0
        // 设置为垂直布局，这也是默认的
        mRecyclerView.layoutManager = gridLayoutManager
        // 设置Adapter
        mRecyclerView.adapter = mAdapter
        return mAdapter

    }

    private fun initData() {

    }

    class ShaixuanInfoEvent {
        var shaixuanList: ArrayList<KindInfoBean>? = null
    }

    /**
     * A null list posts no event, so the new dialog shows no grid unless an earlier
     * ShaixuanInfoEvent is still sticky.
     */
    companion object {

        /**
         *
         * @param shaixuanList 筛选列表
         */
        fun newInstance(
                shaixuanList: ArrayList<KindInfoBean>?,
                isCancel: Boolean = true
        ): MainPipeiShaixuanDialogFragment {
            //传递数据
            if (null != shaixuanList) {
                val eventItem = ShaixuanInfoEvent()
                eventItem.shaixuanList = shaixuanList
                EventBusUtil.postSticky(eventItem)
            }
            val mFragment = MainPipeiShaixuanDialogFragment()
            val mBundle = Bundle()
            mBundle.putBoolean("isCancel", isCancel)
            mFragment.arguments = mBundle
            return mFragment
        }
    }

    private var shaixuanList: ArrayList<KindInfoBean>? = null


    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments isCancel keeps its default of true; with arguments but no key,
        // getBoolean yields false.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }


}
