/*
 * Shows a profile card for the user id passed in, with a QR code, and lets the user save the card
 * to the gallery or start a camera scan. onCreate stores objectId, and initView sizes the square
 * QR container, wires both buttons and starts loading. requestData calls the base class's queryDB
 * and fetches the profile that fills the card. getData builds bitmapQR and dealData displays it,
 * so dealData relies on getData having assigned that lateinit field first. Scan results come back
 * through onActivityResult under request code 100.
 */
package angel.hzy.app.qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.qrcode.zxing.QRCodeUtil
import angel.hzy.app.util.ModuleUtil
import com.google.zxing.integration.android.IntentIntegrator
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.qrcode_activity_qr_code.*

/**
 * 二维码详情界面
 */
class QRCodeActivity : AppBaseActivity() {

    //外部传入参数
    private var objectId: Int = 0 //用户id

    /*内部数据*/
    private var width: Int = 0 //二维码的宽度
    // Assigned only in getData; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var bitmapQR: Bitmap //生成的二维码

    companion object {

        /**
         * 启动方法
         * @param mContext
         */
        fun newInstance(mContext: Context, objectId: Int) {
            // The extra key must match the one onCreate reads; a missing extra makes objectId
            // default to 0.
            mContext.startActivity(Intent(mContext, QRCodeActivity::class.java)
                .putExtra("objectId", objectId))
        }
    }

    override fun getLayoutId(): Int = R.layout.qrcode_activity_qr_code

    /**
     * 空布局的容器
     */
    override fun getEmptyLayout(): View? = root_layout


    /**
     * onCreate , 接收启动参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set when the base class's creation
        // steps run.
        objectId = intent.getIntExtra("objectId", 0)
        super.onCreate(savedInstanceState)
    }

    /**
     * 初始化view
     */
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            getMContext(),
            layout_header,
            true,
            getMContext().isDefaultSelector()
        )

        layout_header.setTitle("我的二维码")

        //设置二维码宽高
        width = AppUtil.getDisplayW() - StringUtil.dp2px(20f) * 2 - StringUtil.dp2px(48f) * 2
        // Worked example for the width on the line above: a 1080px screen at density 3 gives 1080
        // − 2×60 − 2×144 = 672px, and the container becomes a 672×672 square. getData reuses this
        // value as the QR bitmap size, so initView must run before getData.
        erweima_layout.layoutParams = erweima_layout.layoutParams.apply {
            this.width = this@QRCodeActivity.width
            this.height = this@QRCodeActivity.width
        }

        // 初始化数据
        initData()

        // isFastClick drops rapid repeat taps, and the scanner only opens after camera permission
        // is granted.
        saoyisao.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            //权限申请
            ModuleUtil.requestPermissions(this.getMContext(), object : BasePermission {
                override fun grantPermission(name: String) {
                    // The scanner accepts QR, Data Matrix and every 1D type listed in
                    // ONE_D_CODE_TYPES.
                    val list = mutableListOf<String?>()
                    list.add(IntentIntegrator.QR_CODE)
                    list.add(IntentIntegrator.DATA_MATRIX)
                    list.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                    // Request code 100 must match the check in onActivityResult, or the result is
                    // passed to super and ignored here.
                    IntentIntegrator(getMContext() as Activity)
                        .setCaptureActivity(MyCodeCaptureActivity::class.java) //指定自定义的CaptureActivity
                        .setDesiredBarcodeFormats(list)
                        .setPrompt("请对准二维码") // 底部的提示语，是可以经过自定义去修改的
                        .setBeepEnabled(false)// 关闭提示音
                        .setRequestCode(100)
                        .setBarcodeImageEnabled(false)//是否保留扫码成功时候的截图
                        .initiateScan()
                }

                // Both denial paths show the same dialog pointing the user to the app's permission
                // settings.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(getMContext() as Activity, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(getMContext() as Activity, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, "扫描二维码，需要访问 \"摄像头权限\"", Manifest.permission.CAMERA)
        }

        // If storage permission is already granted, the card is saved directly; otherwise it is
        // saved only after the permission is granted.
        baocun.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            //判断权限
            if (ActivityCompat.checkSelfPermission(
                    getMContext() as Context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                saveQrPhoto()
            } else {
                //权限申请
                ModuleUtil.requestPermissions(this.getMContext(), object : BasePermission {
                    override fun grantPermission(name: String) {
                        saveQrPhoto()
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(getMContext() as Activity, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(getMContext() as Activity, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                }, "保存文件，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }


    /**
     * 保存二维码
     */
    fun saveQrPhoto() {
        // Renders the whole card layout, not just erweima_img, so the saved image matches the
        // screen. A null bitmap reports failure at once.
        val bitmap = convertViewToBitmap(erweima_root_layout)
        if (bitmap != null) {
            // The gallery write runs on a background executor, and its result is posted back with
            // runOnUiThread before the toast is shown. A null or empty path counts as failure.
            ExecutorObj.newExecutorService().execute {
                val path =
                    ImageDownloadUtil.saveImageToGallery(
                        getMContext() as Context,
                        bitmap
                    )
                runOnUiThread {
                    if (!TextUtils.isEmpty(path)) {
                        showToast("保存成功")
                    } else {
                        showToast("保存失败")
                    }
                }
            }

        } else {
            showToast("保存失败")
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // initData and retry follow the same sequence, so a retry repeats the full load, including
        // queryDB.
        showEmptyLoading()
        requestData()
    }

    /**
     * 重试
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * 数据请求
     */
    private fun requestData() {
        // queryDB from the base class runs first, and the profile request for objectId follows.
        queryDB()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(objectId),
            this.getMContext(), this,
            object : HttpObserver<PersonInfoBean>(this.getMContext()) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // When data is null, the common success handling still runs, but the views
                    // keep their current contents.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@QRCodeActivity, null)
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@QRCodeActivity, errorInfo, null)
                }
            })
    }


    /**
     * 数据初始化到控件
     */
    private fun initViewData(personInfo: PersonInfoBean) {
        // The logo and the header show the same headIcon with different corner radii (6dp and
        // 8dp). Both fall back to the same default drawable.
        logo_img.setImageURLRound(
            personInfo.headIcon,
            StringUtil.dp2px(6f),
            true,
            0,
            0,
            R.drawable.morentouxiang_update
        )
        header_icon.setImageURLRound(
            personInfo.headIcon,
            StringUtil.dp2px(8f),
            true,
            0,
            0,
            R.drawable.morentouxiang_update
        )
        name_text.text = personInfo.nickname
        sex_age_text.text = personInfo.age.toString()
        // Selected only when sex is 1 or 3; any other value, including 0, clears the selected
        // state.
        sex_age_text.isSelected = run {
            personInfo.sex == 1 || personInfo.sex == 3
        }
        // Fallback order: a non-empty area is shown; otherwise a non-empty province plus a space
        // and the city; otherwise the city alone or an empty string. With a province "P" and a
        // null city, the text is "P " with a trailing space.
        address_text.text = if (!personInfo.area.isNullOrEmpty()) {
            personInfo.area
        } else if (!personInfo.province.isNullOrEmpty()) {
            "${personInfo.province} ${personInfo.city ?: ""}"
        } else {
            personInfo.city ?: ""
        }
    }


    /**
     * 获取二维码图片
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        // Fills the format string with the download page, two empty arguments, the logged-in
        // user's id and "2". The profile id is added separately through params.
        val u = getString(
            R.string.url_base_format_download,
            getString(R.string.share_html_download),
            "",
            "",
            getUserId(getMContext()).toString(), "2"
        )
        // Appended to u exactly as written, without encoding, so the QR content contains this
        // literal text.
        val params = "?angel=angel://angel/info?objectId=$objectId"
        // The QR bitmap is drawn at the container's pixel width, so it fills the square sized in
        // initView.
        bitmapQR = QRCodeUtil.createQRCodeBitmap("$u$params", width)
    }

    /**
     * 请求后的数据处理
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        // Depends on getData having assigned bitmapQR earlier in the same load.
        erweima_img.setImageBitmap(bitmapQR)
    }

    /**
     * 请求失败
     */
    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        // Shows the failure view, from which retry() restarts the loading sequence.
        showEmptyFailView("生成二维码错误，请重试")
    }

    /**
     * 得到图片bitmap,且将View转成bitmap
     */
    private fun convertViewToBitmap(view: View): Bitmap? {
        // May return null, and saveQrPhoto reports that case as a failed save.
        return AppUtil.loadBitmapFromView(view)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //接受扫码返回数据
        val result = IntentIntegrator.parseActivityResult(resultCode, data)
        // Handles only a parsed result with request code 100; every other result goes to super.
        if (result != null && requestCode == 100) {
            try {
                // Empty contents mean either a cancelled scan or a picture chosen from the album.
                // The album result is read from the "content" extra, and only when the result is
                // RESULT_OK with non-null data; a cancelled scan shows nothing.
                if (result.contents.isNullOrEmpty()) {
                    //相册二维码扫描
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val content = data.getStringExtra("content")
                        if (!content.isNullOrEmpty()) {
                            //相册二维码扫描结果
                            LogUtil.show("=====相册 二维码扫描结果=========${content}", "zxing")
                            showToast(content)
                        } else {
                            showToast("未识别到二维码")
                        }
                    }
                } else {
                    //直接扫描二维码
                    LogUtil.show("=====扫描结果=========${result.contents}", "zxing")
                    // The raw decoded text is only shown as a toast and is not opened or navigated
                    // to.
                    showToast(result.contents)
                }
            } catch (e: Exception) {
                // Errors while handling the result are printed and not rethrown, so the activity
                // stays open.
                e.printStackTrace()
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
