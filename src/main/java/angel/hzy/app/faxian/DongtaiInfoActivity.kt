/*
 * Shows the detail screen for one post, identified by an integer id passed as an extra, with the
 * author header, text, photo or video grid, like controls, an author menu, and a comment list
 * below. initView sets up the collapsing app bar, the comment pager and the comment input button,
 * then initData fetches the post, and initViewData fills every view from the returned
 * DataInfoBean. The same DataInfoBean is shared by the like, follow, block, expand and media
 * callbacks, and several of them change its fields in place. The context hash code is used as a
 * tag for the like, follow and mention calls and for the comment fragment.
 */
package angel.hzy.app.faxian

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.mine.DongtaiMoreDialogFragment
import angel.hzy.app.mine.JubaoActivity
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.requestCareUser
import angel.hzy.app.util.requestLaheiUser
import angel.hzy.app.util.requestLike
import angel.hzy.app.video.VideoPlayFragmentActivity
import angel.hzy.app.video.comment.CommentListFragment

import com.google.android.material.appbar.AppBarLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.behavior.TestBehavior
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

import java.util.ArrayList

import kotlin.math.abs

class DongtaiInfoActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {

        /**
         * Starts the screen; the two extras must use the same keys that onCreate reads, and
         * entryType defaults to 0 when the caller leaves it out.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(
                Intent(mContext, DongtaiInfoActivity::class.java).putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            );
        }
    }

    /**
     * Pager adapter for the comment page, assigned in initViewpager; initMainPhotoRecyclerAdapter
     * declares a local of the same name that hides this field.
     */
    private lateinit var mAdapter: FragmentAdapter
    private var objectId: Int = 0
    private var entryType: Int = 0
    /**
     * Comment list hosted in the pager; the comment input button forwards to it through a
     * null-safe call.
     */
    private var mTabFragment: CommentListFragment? = null
    /**
     * True while the app bar is not fully collapsed; the offset listener flips it only when the
     * state really changes, so each change is logged once.
     */
    private var isExpand = true

    private var isFirstResume: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate; initViewpager and requestData use objectId,
        // so it has to be set before initView runs, and a missing extra leaves 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)

        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("详情");

        AppUtil.setFullScreenAndMarginImmersion(
            this.immersionBar(), mContext, findViewById(R.id.layout_header_view_temp), true, true
        )

        findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)

        // The offset is zero when expanded and negative while collapsing; with totalScrollRange
        // 600, an offset of -600 counts as fully collapsed and -300 counts as expanded.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            LogUtil.show("=======verticalOffset=====" + (i) + "=======appBarLayout.totalScrollRange:" + (appBarLayout.totalScrollRange), "offset")

            if (abs(i) >= appBarLayout.totalScrollRange) {
                //进入第二模式
                if (isExpand) {
                    isExpand = false
                    //完全折叠
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                //第一模式
                if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        })

        findViewById<TextViewApp>(R.id.pinglun_tip_text).setText(getString(R.string.canyu_pinglun_str))
        // Opens the comment input on the comment fragment, using the same hint string as
        // pinglun_tip_text; a fast repeated tap is ignored.
        findViewById<LinearLayout>(R.id.pinglun_text_dialog).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //弹框回复
                mTabFragment?.initPinglunDialog(0, getString(R.string.canyu_pinglun_str))
            }
        })

        // The pager has to exist before the data request, so mTabFragment is ready when the
        // comment button is tapped.
        initViewpager()
        initData()
    }

    override fun onResume() {
        super.onResume()

        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Configures the app bar's TestBehavior, if the layout uses one: first the flag, then a
     * calculator that caps the maximum scroll height at two thirds of the display height, so a
     * 2400 px tall screen gives 1600 px. Without a CoordinatorLayout parent or a TestBehavior,
     * nothing changes.
     */
    fun setAppbarHeight(isCalcMaxScrollH: Boolean) {
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout);

        val layoutParams = appBarLayout.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val behavior = layoutParams.behavior
            if (behavior is TestBehavior) {
                (behavior as TestBehavior).setCalcMaxScrollH(isCalcMaxScrollH)

                (behavior as TestBehavior).setCalcMaxScrollH(object : TestBehavior.CalcMaxScrollH {
                    override fun calculateMaxScrollH(
                        parent: CoordinatorLayout,
                        child: AppBarLayout
                    ): Int {
                        return AppUtil.getDisplayH() * 2 / 3
                    }
                })
            }
        }
    }

    private fun initData() {
        showEmptyLoading();
        requestData()
    }

    /**
     * Retrying repeats the first load: the loading state is shown again and the post is fetched
     * once more.
     */
    override fun retry() {
        showEmptyLoading();
        requestData()
    }

    /**
     * Fetches the post by objectId; on success the common handler runs first and the views are
     * filled only when data is not null, and on failure the error string goes to the common error
     * handler.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shequInfo(objectId),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@DongtaiInfoActivity, null);

                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@DongtaiInfoActivity, errorInfo, null
                    );
                }
            }
        )
    }

    /**
     * Binds a post to the screen and wires each control to that same info object. Like, follow,
     * block and expand state are all read from and written back to it.
     */
    private fun initViewData(info: DataInfoBean) {
        // The context hash code is the tag passed to the like, follow and mention helpers;
        // initViewpager gives the comment fragment the same value.
        var tempTag: String = mContext.hashCode().toString()

        findViewById<LinearLayout>(R.id.content_parent_layout).setPadding(0, 0, 0, 0)

        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.getHeadIcon())
        findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //查看用户资料
                UserInfoActivity.newInstance(mContext, info.getUserId())
            }
        })

        findViewById<TextViewApp>(R.id.name_text).setText(info.getNickname())
        findViewById<TextViewApp>(R.id.sex_age_text).setText(info.getUserAge().toString())
        // The selected state marks the sex badge, and it is on only when the sex value is 1 or 3.
        findViewById<TextViewApp>(R.id.sex_age_text).setSelected(
            info.getSex() == 1 || info.getSex() == 3
        )

        // The city icon and text are shown or hidden together; a null or empty city hides both.
        if (info.getUserCity().isNullOrEmpty()) {
            //默认隐藏
            findViewById<ImageView>(R.id.city_tip_img_dongtai_list).setVisibility(View.GONE)
            findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(R.id.city_tip_img_dongtai_list).setVisibility(View.VISIBLE)
            findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).setVisibility(View.VISIBLE)
            findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).setText(info.getUserCity())
        }

        findViewById<TextViewApp>(R.id.time_text_bot).setVisibility(View.VISIBLE)
        findViewById<TextViewApp>(R.id.time_text_bot)
            .setText(toSumTime(timToLong(info.getCreateTime())))

        // Videos keep their media addresses in url and photo posts keep theirs in photo, so the
        // grid is built from whichever field matches getIsVideo.
        var photoStr = if (info.getIsVideo() == 0) info.getPhoto() else info.getUrl()

        var photoList: ArrayList<String> =
            AppUtil.getPhotoRealList(photoStr)

        // An empty parsed list hides the grid; otherwise initMainPhotoRecyclerAdapter sizes the
        // cells from the list length.
        if (photoList.isEmpty()) {
            //没有照片
            findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.GONE
        } else {
            //有照片
            findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.VISIBLE

            initMainPhotoRecyclerAdapter(
                findViewById<RecyclerView>(R.id.recycler_view_photo),
                photoList,
                info
            )
        }

        // A null content becomes an empty string, which also hides the text view.
        var contentStr: String = if (info.getContent() == null) "" else info.getContent()

        findViewById<ExpandTextView>(R.id.content_text).visibility =
            if (contentStr.isNotEmpty()) View.VISIBLE else View.GONE

        // The view measures its wrap against the full display width, and the line limit is lifted;
        // the saved info.isExpand decides whether it starts expanded or closed.
        var width = AppUtil.getDisplayW();
        findViewById<ExpandTextView>(R.id.content_text).initWidth(width)
        findViewById<ExpandTextView>(R.id.content_text).setMaxLines(Int.MAX_VALUE)
        if (info.isExpand) {
            findViewById<ExpandTextView>(R.id.content_text).setExpandText(contentStr)
        } else {
            findViewById<ExpandTextView>(R.id.content_text).setCloseText(contentStr)
        }
        findViewById<ExpandTextView>(R.id.content_text).setmButtonClickListener(object :
            ExpandTextView.OnButtonClickListener {
            // The new expand state is saved on info so a later rebind restores it, and the
            // @-nickname highlighting is applied again to whatever text the view shows after the
            // toggle.
            override fun onButtonClick(isExpand: Boolean) {
                LogUtil.show("===isExpand:" + isExpand + "========", "isExpand")
                info.isExpand = isExpand;

                if (info.getAtInfo()
                        .isNotEmpty()
                ) {
                    var arrNicknames: java.util.ArrayList<String> =
                        java.util.ArrayList()
                    var arrUserId: java.util.ArrayList<Int> =
                        java.util.ArrayList()
                    for (bean in info.getAtInfo()) {
                        arrNicknames.add("@" + bean.getUserInfo().getNickname())
                        arrUserId.add(bean.getUserInfo().getUserId())
                    }

                    findViewById<ExpandTextView>(R.id.content_text).setText(
                        AppUtil.putStrMultiAte(
                            findViewById<ExpandTextView>(
                                R.id.content_text
                            ),
                            mContext,
                            arrNicknames.toTypedArray(),
                            arrUserId.toTypedArray(),
                            findViewById<ExpandTextView>(R.id.content_text).getText(),
                            tempTag,
                            R.color.main_color,
                        )
                    )
                }
            }

            override fun onClickTag(objectId: Int, url: String?) {
            }
        })

        // Highlights each @nickname in the displayed text; the nickname array and the user id
        // array are built in the same order, so index i of one matches index i of the other.
        if (info.getAtInfo()
                .isNotEmpty()
        ) {
            var arrNicknames: java.util.ArrayList<String> =
                java.util.ArrayList()
            var arrUserId: java.util.ArrayList<Int> =
                java.util.ArrayList()
            for (bean in info.getAtInfo()) {
                arrNicknames.add("@" + bean.getUserInfo().getNickname())
                arrUserId.add(bean.getUserInfo().getUserId())
            }

            findViewById<ExpandTextView>(R.id.content_text).setText(
                AppUtil.putStrMultiAte(
                    findViewById<ExpandTextView>(
                        R.id.content_text
                    ),
                    mContext,
                    arrNicknames.toTypedArray(),
                    arrUserId.toTypedArray(),
                    findViewById<ExpandTextView>(R.id.content_text).getText(),
                    tempTag,
                    R.color.main_color,
                )
            )
        }

        findViewById<TextViewApp>(R.id.dongtai_weizhi_text).setText(info.getArea())
        // INVISIBLE, not GONE, so an empty area still keeps its space in the row.
        findViewById<TextViewApp>(R.id.dongtai_weizhi_text).visibility =
            if (info.getArea() != null && info.getArea().isNotEmpty()) View.VISIBLE else View.INVISIBLE

        // A count of zero or less shows the fixed label instead of the number; for example, 0
        // comments shows the label and 5 shows "5".
        findViewById<TextViewApp>(R.id.pinglun_text).setText(if (info.getCommentNum() <= 0) "评论" else info.getCommentNum()
            .toString())

        findViewById<TextViewApp>(R.id.dianzan_text).setText(if (info.getPraiseNum() <= 0) "点赞" else info.getPraiseNum()
            .toString())

        // Any non-zero getIsPraise counts as liked.
        findViewById<LinearLayout>(R.id.dianzan_layout).setSelected(info.getIsPraise() != 0)
        // The top like row and the bottom like icon both call requestLike with the same info and
        // both container views, so their selected states change together. This call passes
        // dianzan_text as the main count view with the text label as fallback, and the bottom
        // counter as the second view.
        findViewById<LinearLayout>(R.id.dianzan_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                requestLike(
                    mContext,
                    mContext as BaseView,
                    info,
                    0,
                    info.getPostId(),
                    findViewById<TextViewApp>(R.id.dianzan_text),
                    tempTag,
                    findViewById<LinearLayout>(
                        R.id.dianzan_layout
                    ),
                    findViewById<FrameLayout>(
                        R.id.dianzan_tip_img_bot_layout
                    ),
                    false,
                    "点赞",
                    findViewById<TextViewApp>(
                        R.id.dianzan_num_tip_text_bot
                    )
                )
            }
        })

        // The bottom counter shows the raw number, zero included, unlike dianzan_text above.
        findViewById<TextViewApp>(R.id.dianzan_num_tip_text_bot).setText(info.getPraiseNum().toString())
        findViewById<FrameLayout>(R.id.dianzan_tip_img_bot_layout).setSelected(info.getIsPraise() != 0)
        findViewById<FrameLayout>(R.id.dianzan_tip_img_bot_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The reverse of the top call: the bottom counter is the main view, with an empty
                // fallback label, and dianzan_text is the second view.
                requestLike(
                    mContext,
                    mContext as BaseView,
                    info,
                    0,
                    info.getPostId(),
                    findViewById<TextViewApp>(R.id.dianzan_num_tip_text_bot),
                    tempTag,
                    findViewById<LinearLayout>(
                        R.id.dianzan_layout
                    ),
                    findViewById<FrameLayout>(
                        R.id.dianzan_tip_img_bot_layout
                    ),
                    false,
                    "",
                    findViewById<TextViewApp>(R.id.dianzan_text)
                )
            }
        })

        // The menu is shown only when getIsPresentUser is 0 and the author is not the logged-in
        // user.
        findViewById<ImageView>(R.id.more_tip_img).visibility =
            if (info.getIsPresentUser() == 0 && getUserId(mContext) != info.getUserId()) View.VISIBLE else View.GONE;
        findViewById<ImageView>(R.id.more_tip_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Places the menu next to the icon: x = left - 90dp + 40dp, so 50dp to the left,
                // and y = top - status bar + icon height - 8dp. At density 3, with top 300, status
                // bar 72 and height 66, y is 300 - 72 + 66 - 24 = 270.
                var location = IntArray(2)
                findViewById<ImageView>(R.id.more_tip_img).getLocationOnScreen(location)//获取在屏幕上的绝对坐标
                var dp8 = AppUtil.dp2px(8f);

                var x =
                    location[0] - AppUtil.dp2px(90f) + AppUtil.dp2px(40f)//左上角
                var y =
                    location[1] - AppUtil.getStatusBarReal(mContext) + findViewById<ImageView>(R.id.more_tip_img).height - dp8

                // The dialog gets the current follow and block state and the author id, so its
                // options can match them.
                var fragment =
                    DongtaiMoreDialogFragment.newInstance(x, y, info.isCare, info.isShield, info.userId);
                fragment.setMOnDismissListener(object :
                    BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // Type 1 opens a report, type 2 opens a chat, type 3 follows or unfollows
                        // and type 4 blocks or unblocks the author.
                        if (type == 1) {
                            //举报
                            JubaoActivity.newInstance(mContext, info.getUserId(), 0, "举报");
                        } else if (type == 2) {
                            ChatActivityCustom.newInstance(
                                mContext, info.nickname, info.userId.toString()
                            )
                        } else if (type == 3) {
                            // Follow and block work on the same info object, so the state changes
                            // they make there appear the next time the menu opens.
                            requestCareUser(mContext, mContext as BaseView, info, 0, info.userId, null, tempTag)
                        } else if (type == 4) {
                            requestLaheiUser(mContext, mContext as BaseView, info)
                        }
                    }
                })

                fragment.show(
                    mContext.supportFragmentManager,
                    DongtaiMoreDialogFragment::class.java.name
                );
            }
        })

        findViewById<TextViewApp>(R.id.comment_num_tip_text).setText("评论")
    }

    /**
     * Asks for confirmation, then deletes the post by its postId.
     */
    internal fun deleteTipDialog(info: DataInfoBean) {
        var fragment =
            AppTipDialogFragment.newInstance("确定删除动态吗？");

        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                //确定删除
                requestDeleteData(info.postId)
            }
        });

        fragment.show(
            mContext.getSupportFragmentManager(),
            AppTipDialogFragment::class.java.getName()
        );
    }

    /**
     * Sends the delete request with the id as a string, behind a loading dialog; the trailing 1
     * passed to both common handlers goes with that dialog mode.
     */
    private fun requestDeleteData(objectId: Int) {
        mContext.showDialogLoading(true);

        var info = BaseRequestBody.FabuShequInfo()
        info.postId = objectId.toString()

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteShequ(info),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // On success it shows the server message, posts a PublishSucessEvent on the event
                // bus and closes the screen; on failure the screen stays open.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@DongtaiInfoActivity, null, 1);

                    (mContext as Activity).showToastCenterText(t.msg)

                    EventBusUtil.post(FabuPhotoVodActivity.PublishSucessEvent())

                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@DongtaiInfoActivity, errorInfo, null, 1
                    );
                }
            }
        )
    }

    /**
     * Builds the media grid and returns its adapter. The column count and the cell size come from
     * the number of items, and a single item may be resized once its real image size is known.
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        photoList: ArrayList<String>,
        outInfo: DataInfoBean
    ): BaseRecyclerAdapter<String> {
        var count: Int
        var tempTag: String = mContext.hashCode().toString()
        // Nullable because the measurement callback below captures it before the adapter object is
        // created; if it is still null when the callback runs, the safe call skips the refresh.
        var mAdapter: BaseRecyclerAdapter<String>? = null

        // With nested scrolling off, the grid does not pass scroll events to the collapsing app
        // bar; with clipToPadding off, cells draw into the side padding.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setClipToPadding(false)
        var margins = AppUtil.dp2px(12f);
        recyclerView.setPadding(margins, 0, margins, 0)

        //去掉左右边距后的可用宽度
        var recyclerW =
            AppUtil.getDisplayW() - AppUtil.dp2px(16f) * 2 - margins * 2;

        var itemWidth: Int = 0;
        var itemHeight: Int = 0;
        when (photoList.size) {
            // One item: a single column, height 60% of the available width (912 gives 547), and
            // width the cached imgWidth capped at the available width. The cached imgWidth is 0
            // until it has been measured.
            1 -> {
                count = 1;

                itemWidth = Math.min(outInfo.imgWidth, recyclerW)
                itemHeight = (recyclerW * 0.6f).toInt()

                //测算图片的width/height
                if (outInfo.imgWidth == 0.toInt()) {
                    ExecutorObj.newExecutorService().execute {
                        mContext.getIsGifWH(
                            if (outInfo.getIsVideo() != 0) {
                                photoList[0] + getOssVodThumb()
                            } else {
                                photoList[0]
                            }, object :
                                GifCallBack {
                                override fun gifCallback(
                                    isGif: Boolean,
                                    width: Int,
                                    height: Int
                                ) {
                                    mContext.runOnUiThread {
                                        LogUtil.show(
                                            "isGif:$isGif===width:$width====height:$height",
                                            "gifCallback"
                                        )

                                        var temp = outInfo.imgWidth
                                        // With no usable size, the width falls back to 80% of the
                                        // available width. Otherwise the width follows the aspect
                                        // ratio at the fixed height and is clamped between 40% and
                                        // 80%: a 1000x500 image at height 547 gives 1094, which is
                                        // capped to 729.
                                        if (width == 0 || height == 0) {
                                            //给最大宽度
                                            itemWidth = (recyclerW * 0.8f).toInt()
                                        } else {
                                            itemWidth = Math.max(
                                                Math.min(
                                                    ((width * itemHeight).toFloat() / height).toInt(),
                                                    (recyclerW * 0.8f).toInt()
                                                ), (recyclerW * 0.4f).toInt()
                                            )
                                        }

                                        // The width is cached on the shared info, so later binds
                                        // skip the measurement. itemWidth is captured by the
                                        // adapter, so the refresh redraws the cell at the new
                                        // width.
                                        outInfo.imgWidth = itemWidth

                                        LogUtil.show(
                                            "outInfo.imgWidth:${outInfo.imgWidth}===temp:$temp==itemHeight:$itemHeight=mAdapter:$mAdapter=notifyDataSetChanged",
                                            "gifCallback"
                                        )

                                        mAdapter?.notifyDataSetChanged();
                                    }
                                }
                            })
                    }
                }
            }

            // Two items: two columns, each a third of the available width, giving square cells
            // (304 px at 912).
            2 -> {
                count = 2;

                itemWidth = ((recyclerW / 3f)).toInt()
                itemHeight = itemWidth
            }
            // Four items also use two columns, so they form a 2x2 grid of third-width squares.
            4 -> {
                count = 2;

                itemWidth = ((recyclerW / 3f)).toInt()
                itemHeight = itemWidth
            }
            else -> {
                // Any other count, 3 or 5 or more for example, uses three square columns that fill
                // the width.
                count = 3;

                itemWidth = ((recyclerW / count) / 1f).toInt()
                itemHeight = itemWidth
            }
        }

        var imgRadius: Int = StringUtil.dp2px(6f);
        mAdapter = object : BaseRecyclerAdapter<String>(
            R.layout.faxian_item_dongtai_photo, photoList
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view);
            }

            // The root layout is sized on every bind, so the itemWidth and itemHeight in effect at
            // that moment apply, including a width updated by the measurement callback.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    var itemView = holder.itemView;

                    var t = photoList[position];
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout)
                        .viewSetLayoutParamsWh(itemWidth, itemHeight);
                    itemView.findViewById<ImageView>(R.id.image).setImageURLRound(
                        if (outInfo.getIsVideo() != 0) {
                            t + getOssVodThumb()
                        } else {
                            t
                        }, imgRadius, true
                    );

                    // The video badge is hidden with INVISIBLE, so the cell layout is the same for
                    // photos and videos.
                    if (outInfo.getIsVideo() == 0) {
                        itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =
                            View.INVISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =
                            View.VISIBLE
                    }

                    itemView.findViewById<ImageView>(R.id.image).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(view: View) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            // A video with a url opens the player with a one-item list. First it
                            // puts the thumbnail into info.photo and cuts info.url down to its
                            // first real address; this changes the shared info object.
                            if (outInfo.getIsVideo() != 0 && outInfo.getUrl() != null && outInfo.getUrl().isNotEmpty()) {
                                var arrList: java.util.ArrayList<DataInfoBean> =
                                    java.util.ArrayList();
                                outInfo.photo = t + getOssVodThumb()

                                var urlList: ArrayList<String> =
                                    AppUtil.getPhotoRealList(outInfo.url)
                                if (urlList.isNotEmpty()) {
                                    outInfo.url = urlList[0];
                                }

                                arrList.add(outInfo)
                                var event: VideoPlayFragmentActivity.VodRequestParamsEvent =
                                    VideoPlayFragmentActivity.VodRequestParamsEvent();
                                event.setListInfo(arrList)
                                event.localVod = true
                                // localVod tells the player to use the list in the event; -1 is
                                // passed as the position argument.
                                VideoPlayFragmentActivity.newInstance(mContext, -1, event)

                            } else {
                                // Photos open the previewer over the whole list at the tapped
                                // position; each entry is built with the tapped image view.
                                startPreviewImageActivity(
                                    mContext,
                                    java.util.ArrayList(photoList.map {
                                        getImageInfo(
                                            mContext,
                                            it,
                                            itemView.findViewById<ImageView>(R.id.image)
                                        )
                                    }),
                                    position
                                )
                            }
                        }
                    });
                }
            }
        }

        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })

        var layoutManager = GridLayoutManager(mContext, count)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Change animations take no time, so the refresh after the size is measured does not
        // crossfade the cell.
        var itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0;
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter;
    }

    private var mList: ArrayList<BaseFragment> = ArrayList()

    /**
     * The pager holds one comment fragment for this post; mTabFragment is kept, so the comment
     * button can open its input dialog.
     */
    private fun initViewpager() {
        mList.clear();

        mTabFragment = CommentListFragment.newInstance(
            mContext.hashCode().toString(),
            objectId,
            0,
            0,
            0
        )

        mList.add(mTabFragment as BaseFragment);

        // The offscreen page limit equals the page count, so with one page the fragment is never
        // dropped while the screen is open.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(supportFragmentManager, mList);
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter;
    }

    override fun getLayoutId(): Int {
        return R.layout.faxian_activity_dongtai_info;
    }
}
