package angel.hzy.app.custom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 个人聊天页面
 */
class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {

        /**
         * Holds the id of the most recently opened chat for all instances. It is readable without
         * an activity reference and only changes when newInstance gets past the login check.
         */
        private var _conversationId: String = ""
        val conversationId: String get() = _conversationId

        /**
         * 跳入聊天页面
         * @param entryType 入口
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?,
                        entryType: Int = 0, isFromZaixianpipei: Int = 0) {
            // Checked before the shared id is assigned, so a refused open leaves the previous id
            // in place.
            if (!mContext.isNoLoginToLogin()) return
            _conversationId = conversationId ?: ""
            // Null title and id are sent as empty strings, so the receiving side never reads a
            // null extra.
            mContext.startActivity(Intent(mContext, ChatActivityCustom::class.java)
                    .putExtra("nameTitle", toUserName ?: "")
                    .putExtra("conversationId", conversationId ?: "")
                    .putExtra("entryType", entryType)
                    .putExtra("isFromZaixianpipei", isFromZaixianpipei))
        }
    }

    private class CompletionListener(activity: ChatActivityCustom) : MediaPlayer.OnCompletionListener {

        /**
         * Weak so the player's listener never keeps a destroyed activity alive. If the activity is
         * already collected, the completion is simply ignored.
         */
        private val weakReference: WeakReference<ChatActivityCustom> = WeakReference(activity)

        override fun onCompletion(p0: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat
    }

    class SendHongbaoEvent {
        var info: RedPacketInfo? = null
        var type: Int = 0
        var evenType: String = ""
    }

    private var toUserName: String = ""

    var conversationId: String = ""


    private var entryType = 0
    private var isFromZaixianpipei = 0

    /**
     * 是否允许显示图片、视频按钮
     */
    private fun isAllowSendImgVod(): Boolean {
        return true
    }

    /**
     * 输入框是否可以编辑
     */
    private fun isAllowSendMessage(): Boolean {
        return true
    }

    /**
     * 是否需要先认证, 需要时不发送常用语
     */
    private fun isNeedRenzheng(): Boolean {
        // Always false here, so common phrases are never blocked by verification.
        return false
    }

    private fun requestUpdateHeadIcon(headIcon: String) {
    }

    private fun requestUpdateHongbaoStatus(redPacketInfo: RedPacketInfo?, chatInfo: ChatInfoBean?, isFromGetHongbao: Boolean) {
    }

    private fun sendMsgSuccess() {
    }









    /**
     * 初始化 选择图片 的 PictureSelector
     */
    private fun initPictureSelector() {
        // Both storage permissions are requested together. Either kind of denial shows the same
        // explanatory dialog.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Uses request code 188, the same as initBothSelector, so results from both
                // pickers arrive under one code. Selection mode 2 allows from 1 to 9 items.
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 初始化 选择单张图片并裁剪 的 PictureSelector
     */
    private fun initPictureSelectorHeader(REQUEST_CODE: Int) {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // The caller's code is passed through so this single cropped image can be told
                // apart from the 188 results. Selection mode 1 picks one image.
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(1) //单选或多选
                        .previewImage(true)//是否可预览图片
                        .imageSpanCount(3)//一行几个
                        .isCamera(true)
                        .isGif(false)//是否显示gif图
                        .isZoomAnim(true)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .minimumCompressSize(100)
                        .forResult(REQUEST_CODE)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * 初始化 选择图片或视频 的 PictureSelector
     */
    private fun initBothSelector() {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片或视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * 常用语
     */
    private fun initMainChangyongyuRecyclerAdapter(mRecyclerView: RecyclerView, changyongyuList: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Lets the horizontal phrase strip scroll into its padding instead of being cut off at the
        // edges.
        mRecyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.custom_chat_item_changyongyu_tip_list, changyongyuList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Binds from the captured list rather than adapter state. Any change to
                // changyongyuList must be followed by an adapter notify, or position can fall
                // outside the list.
                val info = changyongyuList[position]
                (holder.itemView as? TextView)?.text = info.name
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Verification is checked before the fast-click guard, so no phrase is sent while
                // verification is required. The guard stops a double tap from sending the same
                // phrase twice.
                if (isNeedRenzheng()) return
                if (AppUtil.isFastClick()) return

                val changyongyuBean: KindInfoBean = changyongyuList[position]
                val changyongyuText = changyongyuBean.name
                requestSendText(changyongyuText)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val animator = mRecyclerView.itemAnimator
        if (animator != null) {
            // A zero change duration removes the cross-fade when an item is rebound, so refreshed
            // phrases do not flicker.
            animator.changeDuration = 0
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter

        return adapter
    }

}
