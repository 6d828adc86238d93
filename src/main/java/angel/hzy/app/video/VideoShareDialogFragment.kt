/*
 * Shows a share sheet for a video: a grid of share and action entries, plus a row of friends that
 * stays hidden until it has data. newInstance hands the DataInfoBean over as a sticky EventBus
 * event and puts the options in the fragment arguments. onCreate reads those arguments, and
 * eventInfo stores the bean. initView builds the entry list from that bean and wires both grids. A
 * tap on an entry goes through clickItem, which either calls the Umeng share helper, copies a
 * link, or passes the type and bean to mOnDismissListener, and then closes the dialog. onStart
 * clears the sticky events and sizes the dialog from the number of grid rows. MyHttpObserver fills
 * the friend list page by page and shows its row.
 */
package angel.hzy.app.video

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ShareBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import angel.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述：视频分享
 */
class VideoShareDialogFragment : BaseDialogFragment() {

    /**
     * Factory for the dialog. It keeps the video bean out of the Bundle and instead posts it as a
     * sticky event for eventInfo to pick up.
     */
    companion object {

        //视频入口
        const val ENTRY_TYPE_VOD = 0
        fun newInstance(
            entryType: Int,
            info: DataInfoBean?,
            spanCount: Int = 5,
            isCancel: Boolean = true
        ): VideoShareDialogFragment {
            // A null info posts nothing, so the dialog then shows only the three entries that do
            // not depend on a video.
            if (info != null) {
                val event = ShareInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val shareDialogFragment = VideoShareDialogFragment()
            val bundle = Bundle()
            // newInstance always writes all three keys, which onCreate reads back under the same
            // names.
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            bundle.putInt("spanCount", spanCount)

            shareDialogFragment.arguments = bundle
            return shareDialogFragment
        }
    }

    private var entryType: Int = 0

    private var info: DataInfoBean? = null//传递过来的bean数据

    /**
     * Returns the root LinearLayout as the view the base class uses for its empty state.
     */
    override fun getEmptyLayout(): View {
        val imageView = mView.findViewById<LinearLayout>(R.id.root_layout)
        return imageView
    }

    /**
     * mAdapter drives the grid built from mList. mAdapterFriend is lateinit and is assigned only
     * in initView, so MyHttpObserver must not deliver before initView has run.
     */
    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null
    private lateinit var mAdapterFriend: BaseRecyclerAdapter<PersonInfoBean>//好友

    private var isCancel = true
    private var spanCount = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments, the field defaults stay in place: 5 columns, cancelable, entry type
        // 0. A Bundle that lacks a key would yield 0 or false instead.
        if (bundle != null) {
            spanCount = bundle.getInt("spanCount")
            entryType = bundle.getInt("entryType")
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    /**
     * Receives the sticky ShareInfoEvent posted by newInstance on the main thread. getShareData
     * reads info, so the Collect, Delete and other bean-dependent entries appear only if this has
     * run before initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the views exist. After that, it builds the root and loads data once,
        // the first time the page becomes visible and the root is not yet set up.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                //请求数据
                initData()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and starts the first data load right away, so a dialog shown directly does
     * not wait for a visibility hint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //试图初始化
        initRootLayout()
        //请求数据
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // isCancel controls both ways of leaving the dialog: taps outside it, and the back key.
        // The key listener returns true, which consumes back, only when isCancel is false.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener !isCancel
            } else {
                return@OnKeyListener false
            }
        })
        //点击取消
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener(View.OnClickListener { dismiss() })
        mView.findViewById<TextViewApp>(R.id.cancel_text_share).setOnClickListener(View.OnClickListener { dismiss() })

        //----------初始化RecyclerView
        mList.clear()
        mList.addAll(getShareData())
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        //-----------好友列表
        //----------初始化RecyclerView
        val recyclerViewFriend = mView.findViewById<RecyclerView>(R.id.recycler_view_friend)
        // The friend row and its divider start hidden. MyHttpObserver.next makes them visible only
        // once a first page comes back non-empty.
        recyclerViewFriend.visibility = View.GONE
        val viewTemp = mView.findViewById<View>(R.id.view_temp_share)
        viewTemp.visibility = View.GONE
        val recyclerView2 = mView.findViewById<RecyclerView>(R.id.recycler_view_friend)
        mAdapterFriend = initMainFriendRecyclerAdapter(recyclerView2, mListFriend)
    }

    /**
     * 分享的数据
     */
    private fun getShareData(): ArrayList<ShareBean> {
        // Always returns the WeChat (type 3), Moments (2) and Hot (18) entries. When info is set,
        // it adds Collect (7), whose label depends on isCollect being 0. The owner of the video
        // then also gets types 19, 21 and 14, which gives 7 entries. Anyone else gets types 20 and
        // 12, which gives 6 entries.
        val datas = ArrayList<ShareBean>()
        val wbShareBean = ShareBean()
        wbShareBean.type = 3
        wbShareBean.imgResource = R.drawable.add_img_bg
        wbShareBean.text = "微信"
        datas.add(wbShareBean)
        val qqShareBean = ShareBean()
        qqShareBean.type = 2
        qqShareBean.imgResource = R.drawable.add_img_bg
        qqShareBean.text = "朋友圈"
        datas.add(qqShareBean)
        //--------------上热门
        val zoneShareBean = ShareBean()
        zoneShareBean.type = 18
        zoneShareBean.imgResource = R.drawable.add_img_bg
        zoneShareBean.text = "上热门"
        datas.add(zoneShareBean)
        val bean = this.info
        if (bean != null) {
            val sinaShareBean = ShareBean()
            sinaShareBean.type = 7
            sinaShareBean.imgResource = R.drawable.add_img_bg
            sinaShareBean.text = if (bean.isCollect == 0) "收藏" else "已收藏"
            datas.add(sinaShareBean)
            //---------------是否自己
            val user = bean.userInfo
            // Compares the author of the video with the logged-in user id to choose between the
            // owner entries and the viewer entries.
            if (user.userId == getUserId(mContext)) {
                //---------------发盲盒
                val zoneShareBean2 = ShareBean()
                zoneShareBean2.type = 19
                zoneShareBean2.imgResource = R.drawable.add_img_bg
                zoneShareBean2.text = "发盲盒"
                datas.add(zoneShareBean2)
                //---------------上锦鲤
                val zoneShareBean3 = ShareBean()
                zoneShareBean3.type = 21
                zoneShareBean3.imgResource = R.drawable.add_img_bg
                zoneShareBean3.text = "上锦鲤"
                datas.add(zoneShareBean3)
                //-------------------删除
                val zoneShareBean4 = ShareBean()
                zoneShareBean4.type = 14
                zoneShareBean4.imgResource = R.drawable.add_img_bg
                zoneShareBean4.text = "删除"
                datas.add(zoneShareBean4)
            } else {
                //-------------------赠盲盒
                val zoneShareBean2 = ShareBean()
                zoneShareBean2.type = 20
                zoneShareBean2.imgResource = R.drawable.add_img_bg
                zoneShareBean2.text = "赠盲盒"
                datas.add(zoneShareBean2)
                //----------------------举报
                val zoneShareBean3 = ShareBean()
                zoneShareBean3.type = 12
                zoneShareBean3.imgResource = R.drawable.add_img_bg
                zoneShareBean3.text = "举报"
                datas.add(zoneShareBean3)
            }
        }
        return datas
    }


    override fun onStart() {
        // Clears every sticky event before the fragment starts, so a later dialog does not pick up
        // this bean.
        EventBusUtil.removeAllSticky()
        super.onStart()
        //设置高度
        val itemHeight = AppUtil.dp2px(82f)
        // 至少一行，超过一行时按条目数计算行数
        var rows = 1
        // Rounds up to whole rows. With 7 entries and 5 columns, 7/5=1, and the remainder of 2
        // adds one row, so there are 2 rows. With 5 or fewer entries, there is 1 row.
        if (mList.size > spanCount) {
            rows = mList.size / spanCount + if (mList.size % spanCount > 0) 1 else 0
        }
        // One extra item height plus two 60dp bands are added to the grid rows. For 2 rows the
        // height is 82·3+120 = 366dp, converted to pixels.
        val height = itemHeight + itemHeight * rows + AppUtil.dp2px(60f) * 2
        setDialogHeight(height)
    }

    /**
     * 请求第一页数据
     */
    private fun initData() {
        // Loads the first page of the friend list.
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    //文字标题
    private var titleText = ""
    private var htmlUrl = ""
    //图片的路径
    private var imageUrl = ""
    //内容
    private var contentText = ""

    /**
     * 分享的数据
     */
    private val mList = ArrayList<ShareBean>()
    /**
     * 熟人数据集合
     */
    private val mListFriend = ArrayList<PersonInfoBean>()

    /**
     * recyclerView根据类型进行点击事件处理
     */
    private fun clickItem(type: Int) {
        if (titleText.isEmpty()) {
            titleText = getString(R.string.app_name)
        }
        if (contentText.isEmpty()) {
            contentText = getString(R.string.app_name)
        }
        // Builds a download page URL from the format string, with the current user id and a fixed
        // "2" filled into its slots.
        if (htmlUrl.isEmpty()) {
            //-----------------H5分享
            htmlUrl = getString(
                R.string.url_base_format_download, getString(
                    R.string.share_html_download
                ), "", "", getUserId(mContext).toString(), "2"
            )
        }
        // Types 2 to 6 share the same link through the Umeng SDK, each to a different platform.
        // Type 8 copies the link to the clipboard.
        when (type) {
            //------------微信朋友圈
            2 ->
                //---------普通文字分享,h5
                mContext.shareContent(
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    htmlUrl, contentText, titleText, imageUrl
                )
            //-------------微信好友
            3 ->
                //---------普通文字分享,h5
                mContext.shareContent(
                    SHARE_MEDIA.WEIXIN,
                    htmlUrl, titleText, contentText, imageUrl
                )
            //-------------QZONE
            5 ->
                //---------普通文字分享,h5
                mContext.shareContent(
                    SHARE_MEDIA.QZONE,
                    htmlUrl, titleText, contentText, imageUrl
                )
            //-------------QQ
            4 ->
                //---------普通文字分享,h5
                mContext.shareContent(
                    SHARE_MEDIA.QQ,
                    htmlUrl, titleText, contentText, imageUrl
                )
            //-------------微博
            6 ->
                //---------普通文字分享,h5
                mContext.shareContent(
                    SHARE_MEDIA.SINA,
                    htmlUrl, titleText, contentText, imageUrl
                )
            //-------------复制链接
            8 ->
                AppUtil.copy(mContext, htmlUrl, "已复制")
            else -> {
                // Every other type, such as 18, 7, 19, 21, 14, 20 or 12 from getShareData, is
                // passed on as (type, bean) to the dismiss listener. Nothing happens if the bean
                // or the listener is null.
                val bean = this.info
                if (bean != null) {
                    val mOnDismissListener = mOnDismissListener
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onConfirmClick(type, bean)
                    }
                }
            }
        }
        dismiss()
    }

    // --------------初始化RecyclerView的适配器
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<ShareBean>
    ): BaseRecyclerAdapter<ShareBean> {
        // Binds each ShareBean to its icon and label. The adapter keeps a reference to mList
        // itself, so changes to that list show up after a notify call.
        val mAdapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.common_item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // 根据位置得到对应的数据
                    val bean = list[position]
                    val itemView = holder.itemView
                    // 为每个条目中的控件赋值
                    itemView.findViewById<ImageView>(R.id.image_share).setBackgroundResource(bean.imgResource)
                    val textShare = itemView.findViewById<TextViewApp>(R.id.text_share)
                    textShare.text = bean.text
                }
            }
        }
        //设置条目点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // --------------防重复点击
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                clickItem(bean.type)
            }
        })
        // Lays out the entries in spanCount columns. onStart assumes the same column count when it
        // works out the height.
        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        //解决刷新闪动一下
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A change duration of 0 stops items from flickering when they are refreshed.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 初始化RecyclerView的适配器熟人
     */
    private fun initMainFriendRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Avatars get 8dp rounded corners and 8dp padding. The placeholder item resets the padding
        // to 0, which is needed because views are reused.
        val fillet = AppUtil.dp2px(8f)
        val paddingNum = AppUtil.dp2px(8f)
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.common_item_share_friend, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // 根据位置得到对应的数据
                    val bean = list[position]
                    val itemView = holder.itemView
                    // 为每个条目中的控件赋值
                    if (bean.isShowMoreFriend != 0) {
                        //-----------显示更多图标
                        itemView.findViewById<ImageView>(R.id.header_icon_layout).setPadding(0, 0, 0, 0)
                        itemView.findViewById<ImageView>(R.id.header_icon_layout)
                            .setImageURLRound(R.drawable.add_img_bg)
                        itemView.findViewById<TextViewApp>(R.id.name_text).text =
                            "选择好友"
                    } else {
                        itemView.findViewById<ImageView>(R.id.header_icon_layout)
                            .setPadding(paddingNum, paddingNum, paddingNum, paddingNum)
                        itemView.findViewById<ImageView>(R.id.header_icon_layout).setImageURLRound(
                            bean.headIcon, fillet, true, 0, 0, R.drawable.morentouxiang_update
                        )
                        itemView.findViewById<TextViewApp>(R.id.name_text).text =
                            bean.nickname
                    }
                }
            }
        }
        //设置条目点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Tapping the placeholder shows a toast. Every tap, on a friend or on the placeholder,
            // then dismisses the dialog. The cast requires that mContext is an Activity.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // --------------防重复点击
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                if (bean.isShowMoreFriend != 0) {
                    //---------------选择更多好友
                    (mContext as Activity).showToast("选择好友")
                }
                dismiss()
            }
        })
        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        //解决刷新闪动一下
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * isFirst 标志位
     * false：上拉加载下一页，true：下拉刷新
     */
    private fun requestData(isFirst: Boolean) {
        // Only resets the inherited page counter to 1 when loading the first page. MyHttpObserver
        // advances it after each response.
        if (isFirst) {
            pageNum = 1
        }
    }

    // 声明一个静态内部类，并持有外部实例的弱引用
    private class MyHttpObserver internal constructor(context: BaseActivity, fragment: VideoShareDialogFragment) :
        HttpObserver<BasePageInfoBean<PersonInfoBean>>(context) {
        // 使用弱引用持有Activity实例
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(context)
        val weakReferenceFragment: WeakReference<VideoShareDialogFragment> = WeakReference(fragment)

        override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity != null && fragment != null) {
                BaseRequestUtil.nextInfoCommon(activity, fragment, null)
                val bean = t.data
                if (bean != null) {
                    // A response counts as the first page when its pageNum is 0 or 1. The first
                    // page replaces the list, and later pages are appended to it.
                    val isFirst = bean.pageNum <= 1
                    fragment.pageNum += 1
                    fragment.lastPage = bean.isIsLastPage
                    if (isFirst) {
                        fragment.mListFriend.clear()
                    }
                    // The size is recorded before appending, so the range insert can start there.
                    // With 10 items held and a page of 5, items 10 to 14 are notified.
                    val currentSize = fragment.mListFriend.size
                    fragment.mListFriend.addAll(bean.list)
                    if (isFirst) {
                        // Only a first page that is not empty gets the placeholder appended and
                        // the row and divider made visible. The whole list is then refreshed with
                        // notifyDataSetChanged.
                        if (!fragment.mListFriend.isEmpty()) {
                            //---------添加更多好友的显示
                            val info = PersonInfoBean()
                            info.isShowMoreFriend = 1
                            fragment.mListFriend.add(info)
                            val recyclerViewFriend: RecyclerView =
                                fragment.mView.findViewById(R.id.recycler_view_friend)
                            recyclerViewFriend.visibility = View.VISIBLE
                            val viewTemp: View = fragment.mView.findViewById(R.id.view_temp_share)
                            viewTemp.visibility = View.VISIBLE
                        }
                        fragment.mAdapterFriend.notifyDataSetChanged()
                    } else {
                        if (bean.list != null) {
                            fragment.mAdapterFriend.notifyItemRangeInserted(currentSize, bean.list.size)
                        }
                    }
                    // If the list ends up empty, for example because the first page had no
                    // friends, the row and the divider are hidden again.
                    if (fragment.mListFriend.isEmpty()) {
                        val recyclerViewFriend: RecyclerView =
                            fragment.mView.findViewById(R.id.recycler_view_friend)
                        recyclerViewFriend.visibility = View.GONE
                        val viewTemp: View = fragment.mView.findViewById(R.id.view_temp_share)
                        viewTemp.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Passes the error to the shared handler, but only while both the activity and the
         * fragment still exist.
         */
        override fun error(errorInfo: String) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity != null && fragment != null) {
                BaseRequestUtil.errorInfoCommon(activity, fragment, errorInfo, null)
            }
        }
    }

    /**
     * Carries the video bean from newInstance to eventInfo through the sticky EventBus event.
     */
    class ShareInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Supplies the layout that the base class inflates into mView.
     */
    override fun getLayoutId(): Int {
        return R.layout.video_fragment_dialog_share_video
    }
}
