/*
 * Has no layout of its own. initView hands off straight away to the system camera, and
 * onActivityResult saves the returned bitmap as a JPEG in cacheDir and posts its path. The
 * activity finishes in every result case, and also when no camera app exists.
 */
package angel.hzy.app.custom

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import angel.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.util.showToast
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 拍照: takes a photo with the device camera and posts it as a TakePhotoEvent for the open chat.
 */
class VodCameraActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, VodCameraActivity::class.java))
        }
    }

    override fun initView() {
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
        } catch (e: ActivityNotFoundException) {
            showToast("无法打开相机")
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without an output Uri, the camera returns only a small thumbnail Bitmap in the "data"
        // extra, and a cancel gives null data.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (resultCode == RESULT_OK && bitmap != null) {
            // The millisecond timestamp gives each capture its own file name.
            val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            // Quality is 90 of 100, and use closes the stream even if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            EventBus.getDefault().post(TakePhotoEvent().apply { path = file.absolutePath })
        }
        finish()
    }
}
