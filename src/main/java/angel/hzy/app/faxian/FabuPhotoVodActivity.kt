/*
 * Publishes a photo post in two steps. The 发布 button shows loading and starts the photo wall's
 * upload, and the PhotoSelectEvent that ends the upload triggers requestFabu, which sends the text
 * and the photo list to fabuShequ. Photos reach the wall through onActivityResult from
 * PictureSelector under REQUEST_PHOTO. On success a PublishSucessEvent is posted and the screen
 * closes; on failure the screen stays open with its text and photos.
 */
package angel.hzy.app.faxian

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.faxian_activity_fabu_photo_vod.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Publishes a post: its text and up to 9 photos; the photo wall uploads the photos, then the post is
 * released with their URLs.
 */
class FabuPhotoVodActivity : AppBaseActivity() {

    companion object {
        /**
         * Request code shared by the wall's picker and its upload event; eventInfo ignores events
         * carrying any other code.
         */
        private const val REQUEST_PHOTO = 188

        fun newInstance(mContext: Context) {
            // The screen opens only when isNoLoginToLogin returns true.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, FabuPhotoVodActivity::class.java))
            }
        }
    }

    /** A post was published or deleted: the post lists load again. */
    class PublishSucessEvent : PublishSuccessEvent()

    override fun getLayoutId(): Int = R.layout.faxian_activity_fabu_photo_vod

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true, true)
        layout_header.setTitle("发布动态")
        // At most 9 photos, 3 per row across the full display width, with upload_tip_img as the
        // add tile and photo_num_tip_text handed to the wall.
        layout_photo_select.initData(mContext, 9, REQUEST_PHOTO, photo_num_tip_text, AppUtil.getDisplayW(), 3, R.drawable.upload_tip_img)
        fabu_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The upload ends in a PhotoSelectEvent, which releases the post.
            showDialogLoading(true)
            layout_photo_select.requestUploadPhoto(mContext)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, another request code or a null Intent leaves the wall unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null) return
        // Each picked item becomes a PhotoListBean that holds only its local path.
        val list = PictureSelector.obtainMultipleResult(data).map { PhotoListBean().apply { photoPath = it.path } }
        layout_photo_select.setData(mContext, list, photo_num_tip_text)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The eventType must equal this context's hashCode as a string, so uploads finished for
        // another screen do not publish from here.
        if (event.eventType == mContext.hashCode().toString() && event.requestCode == REQUEST_PHOTO) {
            requestFabu()
        }
    }

    private fun requestFabu() {
        val info = BaseRequestBody.FabuShequInfo()
        // The text is trimmed; an empty text is still sent if the upload completed.
        info.content = content_edit.text.toString().trim()
        info.pictureUrl = AppUtil.getPhotoRealList(layout_photo_select.photo)
        // "0" marks this as a photo post rather than a video.
        info.isVideo = "0"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.fabuShequ(info), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuPhotoVodActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // Posted before finish so that post lists elsewhere reload with the new post.
                    EventBusUtil.post(PublishSucessEvent())
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // On error the activity stays open with the photos still on the wall, so
                    // pressing 发布 again repeats upload and release.
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuPhotoVodActivity, errorInfo, null, 1)
                }
            })
    }
}
