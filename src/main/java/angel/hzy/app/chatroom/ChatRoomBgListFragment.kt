/*
 * Two buttons end in the same step, selectBg. The default button passes an empty address straight
 * away. The upload button opens the gallery for one image, uploads the chosen file to object
 * storage and passes the uploaded file name. A loading dialog covers the upload and is hidden on
 * success and on failure. selectBg puts the address into a PersonInfoBean's headIcon, posts it,
 * and closes the enclosing dialog when the parent fragment is one.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import angel.hzy.app.R

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

/**
 * 房间背景: the default background (empty address) or a picture from the gallery, uploaded first.
 * The choice goes out as SelectBgInfoEvent (its info.headIcon is the address) and the sheet closes.
 */
class ChatRoomBgListFragment : BaseFragment() {

    /**
     * The info is nullable, though selectBg always posts a non-null bean.
     */
    class SelectBgInfoEvent(val info: PersonInfoBean?)

    companion object {
        /**
         * Marks the gallery result in onActivityResult.
         */
        private const val REQUEST_CODE_BG = 92

        fun newInstance() = ChatRoomBgListFragment()
    }

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_bg_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is built at once, without waiting for visibility, because the page is shown
        // inside a sheet.
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.moren_bg_text).setOnClickListener {
            if (!AppUtil.isFastClick()) selectBg("")
        }
        mView.findViewById<TextViewApp>(R.id.shangchuan_bg_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Single selection mode, so at most one image comes back.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(1).forResult(REQUEST_CODE_BG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode != REQUEST_CODE_BG || resultCode != Activity.RESULT_OK) return
        // Only the first picked item counts; if there is no item or no path, the method ends
        // before the loading dialog is shown.
        val path = PictureSelector.obtainMultipleResult(data).firstOrNull()?.path ?: return
        mContext.showDialogLoading(true)
        OSSUploadUtil.uploadOss(mContext, path, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}

            override fun onSuccess(fileName: String, filePath: String) {
                mContext.showDialogLoading(false)
                // The returned fileName, not filePath, becomes the background address.
                selectBg(fileName)
            }

            override fun onFail() {
                mContext.showDialogLoading(false)
                // On failure nothing is posted and the sheet stays open for another try.
                mContext.showToast("上传图片失败")
            }
        })
    }

    private fun selectBg(url: String) {
        EventBusUtil.post(SelectBgInfoEvent(PersonInfoBean().apply { headIcon = url }))
        (parentFragment as? DialogFragment)?.dismiss()
    }
}
