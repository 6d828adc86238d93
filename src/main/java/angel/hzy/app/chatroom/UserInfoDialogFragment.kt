/*
 * Shows one chat-room member's profile inside a parent dialog and lets the viewer act on that
 * member. newInstance packs five ints into the arguments, and onCreate reads them back. The root
 * layout is built lazily once the fragment is visible, and initData then calls requestData, which
 * fetches the profile by room and user ID. On success the hidden content is revealed and the
 * PersonInfoBean goes to initViewData. initViewData caches the member's flags, fills the header,
 * decides from the viewer's role and the member's room state whether the management bar shows,
 * wires every button and resizes the parent dialog. Each management action first opens a
 * confirmation AppTipDialogFragment whose dismiss-listener object is built with this fragment.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.custom.ChongzhiTipDialogFragment
import angel.hzy.app.util.ModuleUtil

import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  房间用户资料
 *  isOwner           是否是房主
 *  isAdmin           是否是管理员
 *  objectId          用户ID
 *  chatRoomId        房间ID
 *  ownerId           房主ID
 **/
class UserInfoDialogFragment : BaseFragment() {

    /**
     * Both role flags are treated as booleans by comparing against 0 in initViewData; any nonzero
     * value counts as true.
     */
    var isOwner = 0 //（是否是房主）
    var isAdmin = 0 //（是否是管理员）
    /**
     * Sent with chatRoomId in the profile request, and compared with getUserId in initViewData to
     * detect that the viewer is looking at their own profile.
     */
    var objectId = 0 //用户ID
    var chatRoomId = 0 //房间ID
    private var ownerId = 0 //房主ID

    /**
     * isCare, isFriend and isShield stay 0 until a response with non-null data arrives;
     * initViewData overwrites all three from every later response.
     */
    var isCare = 0
    private var isFriend = 0
    var isShield = 0
    /**
     * Holds the last profile passed to initViewData; it stays null while no successful response
     * has carried data.
     */
    var chatRoomUserInfo: PersonInfoBean? = null
    /**
     * Written only by the sticky ChatRoomInfoEvent handler; nothing in this fragment's own request
     * flow sets it.
     */
    var chatRoomInfo: DataInfoBean? = null

    /**
     * Remembers the recharge prompt so that openChongzhiJinbiDialog does not stack a second one;
     * the prompt's own onDestroy callback resets it to null.
     */
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    companion object {
        /**
         * The values go into the arguments Bundle rather than fields so that Android restores them
         * when it recreates the fragment. The key strings must match those read in onCreate
         * exactly, or getInt silently returns 0.
         */
        fun newInstance(
            isOwner: Int,
            isAdmin: Int,
            objectId: Int,
            chatRoomId: Int,
            ownerId: Int
        ): UserInfoDialogFragment {
            val mFragmentData = UserInfoDialogFragment()
            val bundle = Bundle()
            bundle.putInt("isOwner", isOwner)
            bundle.putInt("isAdmin", isAdmin)
            bundle.putInt("objectId", objectId)
            bundle.putInt("ownerId", ownerId)
            bundle.putInt("chatRoomId", chatRoomId)
            mFragmentData.arguments = bundle
            return mFragmentData
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chatroom_fragment_user_info_dialog
    }

    /**
     * Dereferences mView, so it is only valid after the layout has been inflated. root_layout is
     * the container used for the loading and empty states.
     */
    override fun getEmptyLayout(): View = (mView as View).findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // When arguments are null every field keeps its default of 0. A missing key also reads as
        // 0, which would send a request for room 0 or user 0. The fields are populated before
        // super.onCreate runs.
        arguments?.let {
            chatRoomId = it.getInt("chatRoomId")
            objectId = it.getInt("objectId")
            ownerId = it.getInt("ownerId")
            isAdmin = it.getInt("isAdmin")
            isOwner = it.getInt("isOwner")

        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Cleared on the first onResume that happens after the root has been initialized.
     */
    private var isFirstResume = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After the base onCreateView, the root is built at once only when the fragment is already
        // visible. Otherwise the work waits for setUserVisibleHint, so a page that is never shown
        // never loads.
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Covers the case where the fragment becomes visible after its view exists. The isInitView
     * guard skips calls that arrive before onCreateView. The isInitRoot guard keeps a second
     * visibility toggle from initializing and loading again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Closes the enclosing dialog only when the parent is a ChatRoomUserInfoDialogFragment; with
     * any other parent, or none, the call does nothing.
     */
    fun dismiss() {
        val parentFragment = this.parentFragment
        if (parentFragment is ChatRoomUserInfoDialogFragment) {
            (parentFragment as ChatRoomUserInfoDialogFragment).dismiss()
        }
    }

    override fun initView(mView: View) {
        // Content, header and the more button start hidden so nothing half-filled shows during
        // loading. next() reveals only the first two; more_img stays INVISIBLE after loading as
        // well.
        mView.findViewById<LinearLayout>(R.id.content_layout_root).visibility = View.INVISIBLE
        mView.findViewById<FrameLayout>(R.id.header_icon_tip_layout).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.more_img).visibility = View.INVISIBLE
        mView.findViewById<FrameLayout>(R.id.root_layout_parent)
                .setOnClickListener(EmptyClickListener)
        mView.findViewById<ImageView>(R.id.more_img).setOnClickListener(UserInfoClickListener(this))
    }

    /**
     * ****************************************************************************************************************************************************
     * 加入黑名单
     * ****************************************************************************************************************************************************
     */
    fun requestJiaruheimingdan() {
        // Opens the blacklist confirmation. Whatever happens on confirm lives in the listener
        // built with this fragment; this method only shows the dialog through the host activity's
        // fragment manager.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定加入黑名单吗？", "黑名单",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = JiaruHeimingdanDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * ****************************************************************************************************************************************************
     * 解除黑名单
     * ****************************************************************************************************************************************************
     */
    fun requestJiechuheimingdan() {
        // Mirror of requestJiaruheimingdan with the unblock text; the follow-up comes from
        // JiechuHeimingdanDismissListener.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定解除黑名单吗？", "黑名单",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = JiechuHeimingdanDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * ****************************************************************************************************************************************************
     * 加载数据
     * ****************************************************************************************************************************************************
     */
    override fun initData() {
        // The loading state is shown before the request, so the empty layout covers the content
        // until next() or error() runs.
        showEmptyLoading()
        requestData()
    }

    /**
     * ****************************************************************************************************************************************************
     * 缺省图点击事件
     * ****************************************************************************************************************************************************
     */
    override fun retry() {
        // Same sequence as initData: the loading state is shown again before the request is
        // repeated.
        showEmptyLoading()
        requestData()
    }

    /**
     * ****************************************************************************************************************************************************
     * 生命周期
     * ****************************************************************************************************************************************************
     */
    override fun onResume() {
        super.onResume()
        // Lifecycle callbacks return early until the root layout exists, so a fragment created but
        // never shown runs none of this logic.
        if (!isInitRoot()) return
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) return
    }

    class RefreshChatRoomUserInfoEvent

    /**
     * Posting RefreshChatRoomUserInfoEvent reloads the profile without showing the loading state.
     * It is ignored before the root is initialized, when no view exists to fill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(dataInfoBean: RefreshChatRoomUserInfoEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    class ChatRoomInfoEvent {
        var chatRoomInfo: DataInfoBean? = null
    }

    /**
     * Because the subscription is sticky, EventBus delivers the last posted ChatRoomInfoEvent on
     * registration even if it was posted before this fragment existed.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * Only caches the room info; no view is updated here.
     */
    fun eventInfo(dataInfoBean: ChatRoomInfoEvent) {
        chatRoomInfo = dataInfoBean.chatRoomInfo
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * ******************************************************************************************************************
     * 请求数据
     * ******************************************************************************************************************
     */
    private fun requestData() {
        // The observer is bound to mContext. On success it reveals the content views, runs the
        // shared success handling, and only then fills the views. Errors go entirely to
        // errorInfoCommon with this fragment.
        val observer: HttpObserver<PersonInfoBean> =
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    //加载界面初始化
                    (mView as View).findViewById<LinearLayout>(R.id.content_layout_root).visibility =
                        View.VISIBLE
                    (mView as View).findViewById<FrameLayout>(R.id.header_icon_tip_layout).visibility =
                        View.VISIBLE
                    (mView as View).findViewById<ImageView>(R.id.more_img).visibility =
                        View.INVISIBLE
                    //加载共同接口处理类
                    BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoDialogFragment, null)
                    //获取主体数据
                    val dataInfo = t.data
                    // A response with null data still reveals the content, but every field and
                    // view keeps its previous value, or its layout default on the first load.
                    if (dataInfo != null) initViewData(dataInfo)
                }

                override fun error(errorInfo: String) {
                    //统一错误处理
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UserInfoDialogFragment,
                        errorInfo,
                        null
                    )
                }
            }
        // Keyed by chatRoomId and objectId from the arguments. The request is issued through
        // requestApiEntity together with this fragment and the observer.
        val httpApi =
            BaseRequestUtil.getHttpApi().userInfoByChatRoom(chatRoomId, objectId)
        BaseRequestUtil.requestApiEntity(httpApi, mContext, this@UserInfoDialogFragment, observer)
    }

    /**
     * 加载界面*/
    private fun initViewData(dataInfo: PersonInfoBean) {
        // The flags are cached before any view work, so a later failure in view filling still
        // leaves isShield, isFriend and isCare current.
        chatRoomUserInfo = dataInfo
        val root = mView as View
        isShield = dataInfo.isShield
        isFriend = dataInfo!!.subjoinParameter.isFriend
        isCare = dataInfo!!.subjoinParameter.isCare

        //用户头像
        root.findViewById<CircleImageView>(R.id.header_icon_img)
            .setCircleImageUrl(dataInfo!!.headIcon)
        // Views are reused when the profile is refreshed. That is why the no-frame branch actively
        // stops the frame animation and hides the view, rather than leaving a frame from an
        // earlier response running. INVISIBLE keeps the frame's space in the layout.
        if (dataInfo.avatarFrameInfo != null) {
            ModuleUtil.loadGiftAnimation(
                mContext as Activity,
                dataInfo.avatarFrameInfo!!.gifUrl, "",
                root.findViewById<SVGAImageView>(R.id.header_icon_img_txk)
            )
            root.findViewById<SVGAImageView>(R.id.header_icon_img_txk).visibility = View.VISIBLE
        } else {
            root.findViewById<SVGAImageView>(R.id.header_icon_img_txk).stopAnimation(true)
            root.findViewById<SVGAImageView>(R.id.header_icon_img_txk).visibility = View.INVISIBLE
        }

        //用户昵称
        root.findViewById<TextViewApp>(R.id.name_text).setText(dataInfo.nickname)
        //昵称颜色
        if (dataInfo.useInColorNickName != null) {
            // A colored nickname goes through AppUtil with white passed as the fallback. The else
            // branch sets white explicitly, so a refresh after the color is removed does not keep
            // the old color.
            AppUtil.setNichengYanse(
                mContext as Context,
                dataInfo.useInColorNickName!!.colorValue,
                root.findViewById<TextViewApp>(R.id.name_text),
                R.color.white
            )
        } else {
            root.findViewById<TextViewApp>(R.id.name_text)
                .setTextColor(mView!!.resources.getColor(R.color.white))

        }
        //用户ID
        root.findViewById<TextViewApp>(R.id.id_text).text =
            "ID：" + dataInfo.recodeCode
        //用户年龄和性别
        root.findViewById<TextViewApp>(R.id.sex_age_text).setText(dataInfo.age.toString() + "")
        // The selected state, which selector drawables can read, is true only for sex 1 or 3. For
        // example, sex 2 or 0 leaves it unselected.
        root.findViewById<TextViewApp>(R.id.sex_age_text).isSelected =
            dataInfo.sex == 1 || dataInfo.sex == 3
        //爵位图标
        root.findViewById<ImageView>(R.id.juewei_tip_img).setVisibility(
            if ( !dataInfo.currentIcoUrl.isNullOrEmpty()
            ) View.VISIBLE else View.GONE
        )
        // Visibility depends on the URL being non-empty, but the URL is still handed to
        // setImageURL when it is null or empty.
        root.findViewById<ImageView>(R.id.juewei_tip_img)
            .setImageURL(dataInfo.currentIcoUrl)

        //状态设置
        if (getUserId(mContext as Context) == objectId) {
            //如果是自己本人
            root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility = View.GONE
        } else if (isOwner == 0 && isAdmin == 0) {
            //当前用户既不是房主也不是管理员，隐藏
            root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility = View.GONE
        } else {
            if (dataInfo!!.subjoinParameter.isHouse) {
                //房主，不可管理
                root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility = View.GONE
            } else {
                //目标用户不是管理员
                if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin == 0) {
                    root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility =
                        View.VISIBLE
                } else {
                    //目标用户是管理员时只有房主可管理
                    if (isOwner != 0) {
                        root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility =
                            View.VISIBLE
                    } else {
                        root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility =
                            View.GONE
                    }
                }
            }
            //上下麦状态
            val shangmaistr = if (dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isWheatServing != 0) {
                "抱下麦"
            } else {
                "抱上麦"
            }
            root.findViewById<TextViewApp>(R.id.shangmai_xiamai_text).setText(shangmaistr)

            //闭开麦状态
            val bimamstr = if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isBlanking != 0) {
                "开麦"
            } else {
                "闭麦"
            }
            root.findViewById<TextViewApp>(R.id.bimai_kaimai_text).setText(bimamstr)

            //禁言状态
            val jinyanstr = if (dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isBannedToPost != 0) {
                "解禁"
            } else {
                "禁言"
            }
            root.findViewById<TextViewApp>(R.id.jinyan_text).setText(jinyanstr)

            //踢出房间
            root.findViewById<LinearLayout>(R.id.tichu_fangjian_layout)
                .setOnClickListener(object : View.OnClickListener {
                    // Every management click first checks AppUtil.isFastClick, so a rapid double
                    // tap does not open two confirmation dialogs.
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()) return
                        requestTichuFangjian(dataInfo)
                    }
                })

            //抱上麦/下麦
            root.findViewById<LinearLayout>(R.id.shangmai_xiamai_layout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) return
                        // The handler reads the dataInfo captured when it was wired. Each refresh
                        // calls initViewData again and rewires all handlers with the new profile,
                        // keeping labels and actions in step.
                        if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isWheatServing != 0) {
                            //下麦
                            requestXiamai(dataInfo)
                        } else {
                            //上麦
                            requestYaoqingShangmai(dataInfo)
                        }
                    }
                })

            //闭麦/开麦
            root.findViewById<LinearLayout>(R.id.bimai_kaimai_layout).visibility =
                if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isWheatServing == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            root.findViewById<LinearLayout>(R.id.bimai_kaimai_layout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) return
                        // The confirmation text embeds the nickname, and the title passed along
                        // ("开麦" or "闭麦") follows isBlanking.
                        if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isBlanking != 0) {
                            //开麦
                            requestBimaikaimai(
                                "确定把“" + dataInfo.nickname + "”开麦吗？",
                                "开麦",
                                dataInfo
                            )
                        } else {
                            //闭麦
                            requestBimaikaimai(
                                "确定把“" + dataInfo.nickname + "”闭麦吗？",
                                "闭麦",
                                dataInfo
                            )
                        }
                    }
                })

            //禁言/解禁
            root.findViewById<LinearLayout>(R.id.jinyan_layout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) return
                        if ( dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isBannedToPost != 0) {
                            //解除禁言
                            requestJiechujinyan(dataInfo)
                        } else {
                            //请求禁言
                            requestJinyan(dataInfo)
                        }
                    }
                })

        }

        // Runs after the role chain and can override any VISIBLE result: a member whose isJoin is
        // 0 never gets the bar.
        if (root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility ==
            View.VISIBLE
        ) {
            if (dataInfo!!.subjoinParameter.chatRoomUserCurrentRecordsInfo.isJoin == 0) {
                root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility = View.GONE
            }
        }

        //根据管理栏是否显示调整弹窗高度
        val parentFragment = this.parentFragment
        if (parentFragment is ChatRoomUserInfoDialogFragment) {
            if (root.findViewById<LinearLayout>(R.id.guanli_tip_layout).visibility ==
                View.VISIBLE
            ) {
                (parentFragment as ChatRoomUserInfoDialogFragment).setDialogHeightCustom(
                    AppUtil.dp2px(348F)
                )
            } else {
                (parentFragment as ChatRoomUserInfoDialogFragment).setDialogHeightCustom(
                    AppUtil.dp2px(300F)
                )
            }
        }

        //点击送礼物事件
        root.findViewById<TextViewApp>(R.id.songliwu_layout)
            .setOnClickListener(SendGiftClickListener(this, dataInfo))
        //查看主页
        root.findViewById<TextViewApp>(R.id.zhuye_text)
            .setOnClickListener(OpenUserInfoClickListener(parentFragment, this, dataInfo))
        //举报
        root.findViewById<TextViewApp>(R.id.jubao_text)
            .setOnClickListener(ReportUserClickListener(parentFragment, this, dataInfo))
        //发送消息
        root.findViewById<TextViewApp>(R.id.fasixin_layout)
            .setOnClickListener(PrivateChatClickListener(parentFragment, this, dataInfo))
        //@用户
        root.findViewById<TextViewApp>(R.id.ate_layout)
            .setOnClickListener(DismissClickListener(parentFragment))
    }

    /**
     * 打开充值弹窗
     */
    fun openChongzhiJinbiDialog() {
        // A new prompt is created only when none is remembered, its dialog is not yet built, or it
        // is no longer showing. A second call while the prompt is on screen therefore does
        // nothing.
        if (mFragmentChongzhiTip == null || mFragmentChongzhiTip!!.dialog == null || !(mFragmentChongzhiTip!!.dialog as Dialog).isShowing) {
            LogUtil.show("openChongzhiJinbiDialog","openChongzhiJinbiDialog")
            mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
            // Confirming opens ViewPagerListActivity with the arguments 17 and "钱包". onDestroy
            // clears the field so the next call builds a fresh prompt.
            if (mFragmentChongzhiTip != null) mFragmentChongzhiTip!!.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    ViewPagerListActivity.newInstance(mContext, 17, "钱包")
                }

                override fun onDestroy() {
                    mFragmentChongzhiTip = null
                }
            }
            if (mFragmentChongzhiTip != null) mFragmentChongzhiTip!!.show(
                mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name
            )
        }
    }

    /**
     * ****************************************************************************************************************************************************
     * 弹出确认框
     * ****************************************************************************************************************************************************
     */
    //闭开麦
    private fun requestBimaikaimai(contentStr: String, titleStr: String, chatRoomUserInfo: PersonInfoBean) {
        // Both texts come from the caller, which picks the unmute or mute wording from isBlanking.
        // The follow-up is in BimaikaimaiDismissListener.
        val mFragmentData = AppTipDialogFragment.newInstance(
            contentStr, titleStr,
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = BimaikaimaiDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //邀请上麦
    private fun requestYaoqingShangmai(chatRoomUserInfo: PersonInfoBean) {
        // The bring-up confirmation names the member; it is reached only when isWheatServing is 0
        // at click time.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定抱“" + chatRoomUserInfo.nickname + "”上麦吗？", "抱上麦",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = YaoqingShangmaiDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //抱下麦
    private fun requestXiamai(chatRoomUserInfo: PersonInfoBean) {
        // The take-down confirmation is reached only when isWheatServing is nonzero at click time.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定抱“" + chatRoomUserInfo.nickname + "”下麦吗？", "抱下麦",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = BaoxiamaiDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //请求禁言
    private fun requestJinyan(chatRoomUserInfo: PersonInfoBean) {
        // The chat mute confirmation is reached when isBannedToPost is 0; its follow-up is
        // JinyanConfirmListener.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定把“" + chatRoomUserInfo.nickname + "”禁言吗？", "禁言",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = JinyanConfirmListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //解除禁言
    private fun requestJiechujinyan(chatRoomUserInfo: PersonInfoBean) {
        // The unban confirmation is reached when isBannedToPost is nonzero.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定把“" + chatRoomUserInfo.nickname + "”解除禁言吗？", "解禁",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = JiechujinyanDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //添加管理员
    fun requestAddGuanliyuan(chatRoomUserInfo: PersonInfoBean) {
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定把“" + chatRoomUserInfo.nickname + "”设置为管理员吗？", "权限设置",
            R.color.gray_3, true, true, "确定", "取消"
        )
        // Unlike most confirmations here, this listener receives the profile as well as the
        // fragment.
        mFragmentData.mOnDismissListener =
            AddAdminDialogListener(
                this,
                chatRoomUserInfo
            )
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //取消管理员
    fun requestRemoveGuanliyuan(chatRoomUserInfo: PersonInfoBean) {
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定把“" + chatRoomUserInfo.nickname + "”移除管理员吗？", "权限设置",
            R.color.gray_3, true, true, "确定", "取消"
        )
        // As with adding an admin, the listener gets the profile together with the fragment.
        mFragmentData.mOnDismissListener =
            RemoveGuanliyuanConfirmListener(
                this,
                chatRoomUserInfo
            )
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //踢出房间
    private fun requestTichuFangjian(chatRoomUserInfo: PersonInfoBean) {
        // The kick confirmation is opened from tichu_fangjian_layout; that layout is wired only
        // when the viewer passed the role branch in initViewData.
        val mFragmentData = AppTipDialogFragment.newInstance(
            "确定把“" + chatRoomUserInfo.nickname + "”踢出房间吗？", "踢出房间",
            R.color.gray_3, true, true, "确定", "取消"
        )
        mFragmentData.mOnDismissListener = TichuFangjianDismissListener(this)
        mFragmentData.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

}
