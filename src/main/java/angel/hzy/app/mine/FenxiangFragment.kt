/*
 * Builds the invite-friends screen: a header, the user's invite code with a copy button, a share
 * button, a rules dialog, an invited-count link, tabs and a vertical list of invited users.
 * BaseFragment drives setup through getLayoutId, initView and initData. initRootLayout runs only
 * while the fragment is visible to the user, either in onCreateView or later from
 * setUserVisibleHint. initView creates mAdapter over mList. initData then reaches requestUserInfo,
 * which fills the text views, hooks up the tab listener, refills the shared mList and notifies the
 * adapter.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerListActivity
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getYaoqingmaMine
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import angel.hzy.app.util.ModuleUtil
import android.app.Activity
import android.widget.TextView
import kotlinx.android.synthetic.main.mine_item_yiyaoqing_list.view.*
import java.util.ArrayList

 class FenxiangFragment : BaseFragment() {
     
     companion object {
          /**
           * The entry type travels in the arguments bundle under "entryType" so the framework can
           * restore it when it recreates the fragment; onCreate reads it back.
           */
          fun newInstance(entryType:Int = 0): FenxiangFragment {
              var fragment= FenxiangFragment().apply {}
              var bundle=Bundle()
              bundle.putInt("entryType",entryType)
              fragment.arguments=bundle
              return fragment
          }
     
     } 
      
    /**
     * Created in initView; requestUserInfo refreshes it through a safe call, so while it is still
     * null the list is not redrawn.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter is built over this same list instance, so rows change by mutating it and
     * notifying, never by replacing it.
     */
    private val mList = ArrayList<DataInfoBean>()
    /**
     * Index of the last tab selected in tab_layout_fenxiang, written by the listener set in
     * requestUserInfo.
     */
    private var tabPosition = 0
    private var entryType = 0

    override fun getEmptyLayout(): View {
        // mView!! throws if this is asked for before the view has been inflated.
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_fenxiang
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is absent, which matches the newInstance default.
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Lazy setup: a fragment that is not yet visible defers initRootLayout until
        // setUserVisibleHint reports it visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before onCreateView, when there is no view to build into,
        // so it is ignored until the view exists.
        if (!isInitView()) return
        if (isUserVisible()) {
            // isInitRoot stops a second initRootLayout when the visibility hint toggles back and
            // forth.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }


    override fun initView(mView: View) {
        // Gives view_temp_tuig a top margin equal to the status bar height so the content below it
        // starts under the status bar.
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp_tuig), 0, AppUtil.getStatusHeight(mContext), 0, 0)
        mView.findViewById<LayoutHeader>(R.id.layout_header).setTitle("邀请好友赚收益")
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener {
            //微信分享
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Arguments are the SHARE_MEDIA.WEIXIN channel, the link, the app name as title, the
            // description text and an empty final value.
            mContext.shareContent(
                    SHARE_MEDIA.WEIXIN,
                    "https://www.baidu.com",
                    getString(R.string.app_name),
                    "天使Angel！",
                    "")
        }
        mView.findViewById<TextViewApp>(R.id.huodong_guize_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog is tagged with its class name in the activity's fragment manager.
            var fragment = FenxiangGuizeDialogFragment.newInstance()
            fragment.show(mContext.supportFragmentManager, FenxiangGuizeDialogFragment::class.java.name)
        }
        mView.findViewById<TextViewApp>(R.id.yiyaoqing_num_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the list activity with type 27 and the given title.
            ViewPagerListActivity.newInstance(
                    mContext,
                    27, "我的邀请"
            )
        }

    }


    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    private fun requestData() {
        requestUserInfo()
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off, and the 8dp top and bottom padding with clipToPadding false
        // lets rows scroll through the padding.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f))


        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_yiyaoqing_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Re-applies the avatar-frame state each time a row reattaches, so the frame animation
            // follows the row's current item.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        var position = holder.adapterPosition
                        LogUtil.show("holder.adapterPosition:" + position, "onViewAttachedToWindow")

                        // adapterPosition can be -1 (NO_POSITION), and that fails this range
                        // check; with the six rows that requestUserInfo adds, only 0 to 5 pass.
                        if (position !in 0 until list.size) return
                        val item = list[position]
                        //头像框相关
                        var avatarFrameInfo = item.avatarFrameInfo
                        // With a frame, its gif is loaded and shown. Without one, any running
                        // animation is stopped and the view goes INVISIBLE, which keeps its space
                        // in the layout, unlike GONE.
                        if (avatarFrameInfo != null) {
                            ModuleUtil.loadGiftAnimation(
                                    mContext as Activity, avatarFrameInfo.gifUrl, "", header_icon_img_txk_person
                            )
                            header_icon_img_txk_person.visibility = View.VISIBLE
                        } else {
                            header_icon_img_txk_person.stopAnimation(true)
                            header_icon_img_txk_person.visibility = View.INVISIBLE
                        }
                    }
                }

            }

            // Binds one row. Every view is set on both branches because recycled rows keep the
            // state left by their previous item.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val item = list[position]

                        //头像
                        setCircleImageUrl(image_view, "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg", R.drawable.morentouxiang_update)
                        //头像框相关
                        var avatarFrameInfo = item.avatarFrameInfo
                        if (avatarFrameInfo != null) {
                            ModuleUtil.loadGiftAnimation(
                                    mContext as Activity, avatarFrameInfo.gifUrl, "", header_icon_img_txk_person
                            )
                            header_icon_img_txk_person.visibility = View.VISIBLE
                        } else {
                            header_icon_img_txk_person.stopAnimation(true)
                            header_icon_img_txk_person.visibility = View.INVISIBLE
                        }

                        //身份章
                        var currentIcoUrl = item.currentIcoUrl
                        juewei_tip_img.setImageURL(item.currentIcoUrl)

                        // True only for a non-null, non-empty URL, and exactly one of
                        // juewei_tip_img and view_temp_juewei is visible: a blank URL hides the
                        // icon and shows the spacer.
                        var isJuewei = (currentIcoUrl != null && currentIcoUrl.isNotEmpty())
                        juewei_tip_img.visibility = if (isJuewei) View.VISIBLE else View.GONE
                        view_temp_juewei.visibility = if (isJuewei) View.GONE else View.VISIBLE

                        //昵称颜色
                        title_text.text = "欣颜"

                        var useInColorNickName = item.useInColorNickName
                        // A colour entry is passed to setNichengYanse with gray_3 as fallback;
                        // without one, gray_3 is applied directly so a recycled row drops its old
                        // colour.
                        if (useInColorNickName != null) {
                            AppUtil.setNichengYanse(mContext, useInColorNickName.colorValue, title_text as TextView, R.color.gray_3)
                        } else {
                            title_text.setTextColor(resources.getColor(R.color.gray_3))
                        }

                        gongxian_tip_text.setTextColor(resources.getColor(R.color.color_c3838))
                        gongxian_tip_text.text = "已赚88金币"

                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val item = list[position]
            }
        })


        //设置更新动画
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops notify refreshes from cross-fading rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun requestUserInfo() {
        // The code is read through getYaoqingmaMine here, and again on each copy click, so the
        // copied value is fetched at click time.
        mView!!.findViewById<TextViewApp>(R.id.yaoqingma_text).setText(getYaoqingmaMine(mContext));
        mView!!.findViewById<TextViewApp>(R.id.fuzhi_yaoqingma_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(mContext, getYaoqingmaMine(mContext), "已复制")

            }
        });


        mView!!.findViewById<TextViewApp>(R.id.shouyi_tip_text_top).setText(
                    "24小时内有1452人获得了邀请收益"
        )
        mView!!.findViewById<TextViewApp>(R.id.shouyi_tip_text).setText(
                "0"
        )

        mView!!.findViewById<TextViewApp>(R.id.yiyaoqing_num_text).setText(
                "已邀请0人"
        )

        // Only selection is handled; unselect and reselect do nothing.
        mView!!.findViewById<XTabLayout>(R.id.tab_layout_fenxiang).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab != null) {
                    tabPosition = tab.position
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

        })


        // Clears the shared list and adds six new DataInfoBean entries, then notifies the adapter
        // so it redraws from the same instance.
        mList.clear()

        for (i in 0 until 6) {
            mList.add(DataInfoBean());
        }
        mAdapter?.notifyDataSetChanged()

        // Shows the no-share tip in place of the list when mList is empty, and the list otherwise.
        if (mList.isEmpty()) {
            mView!!.findViewById<TextViewApp>(R.id.no_fenxiang_tip_text).visibility = View.VISIBLE
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        } else {
            mView!!.findViewById<TextViewApp>(R.id.no_fenxiang_tip_text).visibility = View.GONE
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        }

    }


}
