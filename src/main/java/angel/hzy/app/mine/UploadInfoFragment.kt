/*
 * Runs the real-name verification screen. On first load it fetches the user's profile. If a name
 * and ID number are already on file, it shows them masked and turns the confirm button into a
 * notice. Otherwise a confirm tap checks the typed name and ID number, asks for the phone-state
 * permission, and requests a certify ID from the server using the typed data plus the face SDK's
 * device meta info. That certify ID drives a ZIMFacade face check; result code 1000 leads to a
 * server result query, whose success posts an UpdateUserInfoEvent and finishes the host activity.
 * The public face* fields are cleared together on each failure branch of that chain.
 */
package angel.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import kotlinx.android.synthetic.main.mine_fragment_upload_info.view.*

import java.io.File

class UploadInfoFragment : BaseFragment() {
    /**
     * Reset to false before every token request and set to true only in the success callback of
     * the result query.
     */
    private var isRenzhengSuccess : Boolean = false// 判断人脸识别是否成功
    /**
     * These three fields are public and mutable. The name and ID number are copied from the input
     * fields only after the server result query succeeds, and facePhoto is written only by the
     * upload helper.
     */
    var facePhoto="" // 人脸识别成功的照片
    var faceCardName="" // 人脸识别成功的姓名
    var faceCardNo="" // 人脸识别成功的身份证号
    companion object {
        /**
         * Stores entryType in the arguments bundle so onCreate can read it back; the default is 0.
         */
        fun newInstance(entryType: Int = 0): UploadInfoFragment {
            val fragment = UploadInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Looks up the root layout inside mView, so it can only be called once the layout has been
     * inflated.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Stays 0 when the fragment was created without an arguments bundle.
     */
    private var entryType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){
            return
        }
    }

    /**
     * Builds the root layout lazily the first time the fragment becomes visible after its view
     * exists. The isInitRoot guard keeps a repeated visibility change from building it twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the opposite order to setUserVisibleHint: if the fragment is already visible when
        // its view is created, the root layout is built now; otherwise the visibility callback
        // builds it later.
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
            return
        }
        LogUtil.show("实名认证 onResume",  "实名认证")
    }

    override fun initView(mView: View) {
        // Caps the name input at 12 characters; AppUtil.setCardNoEditText sets up the ID number
        // input.
        AppUtil.setLengthInputFilter(mView.card_name_text,12)
        AppUtil.setCardNoEditText(mView.card_no_text)
        mView.card_name_text.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(mView.card_name_text, true) {})
        mView.card_no_text.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(mView.card_no_text, true) {})
        mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)//人脸识别

        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops repeated taps, so one burst of clicks cannot start two verification
                // requests.
                if (AppUtil.isFastClick()) {
                    return
                }
                // The checks run in order: empty name, then empty ID number, then IDCardValidate.
                // The first failure shows a toast and returns before any permission prompt or
                // network call.
                if (mView.card_name_text.text.isNullOrEmpty()) {
                    mContext.showToast("请输入真实姓名")
                    return
                }
                if (mView.card_no_text.text.isNullOrEmpty()) {
                    mContext.showToast("请输入身份证号")
                    return
                }
                if (!AppUtilJava.IDCardValidate(mView.card_no_text.text.toString())){
                    mContext.showToast("请填写真实的身份证号")
                    return
                }
                // Only READ_PHONE_STATE is requested. On grant, ZIMFacade.install runs with the
                // application context before the token request, which then calls
                // ZIMFacade.getMetaInfos.
                ModuleUtil.requestPermissions(mContext,object : BasePermission {
                    override fun grantPermission(name: String) {
                        ZIMFacade.install(mContext.applicationContext)
                        requestGetRenlianshibieToken() // 人脸识别 获取token
                    }

                    // Both denial callbacks show the same dialog pointing the user to the app's
                    // permission settings.
                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"设备信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"设备信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                },"实名认证，需要访问 \"设备信息权限\"",Manifest.permission.READ_PHONE_STATE)

            }
        })

    }

    /**
     * 获取后台用户信息
     */
    private fun requestData() {
        // Fetches the current user's profile. A response with null data leaves the input fields as
        // they were.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null)
                if (t.data != null) {
                    initViewData(t.data as PersonInfoBean)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null)
            }
        })

    }
    /**
     * 初始化个人信息
     */
    private fun initViewData(info: PersonInfoBean) {
        // The field shows the masked value, but the cursor position comes from the length of the
        // raw value, or 0 when the value is null.
        mView.card_name_text.setText(AppUtil.hideName(info.cardName ?:""))//隐藏姓名
        mView.card_name_text.setSelection(info.cardName?.length ?:0)
        mView.card_no_text.setText(AppUtil.hideCardNo(info.cardNo ?:""))
        mView.card_no_text.setSelection(info.cardNo?.length ?:0)
        // Runs only when both the name and the ID number are non-empty. The new listener replaces
        // the one set in initView, so tapping confirm only shows a toast and can no longer start
        // verification.
        if (!info.cardName.isNullOrEmpty()&&!info.cardNo.isNullOrEmpty()) {
            mView.confirm_text.text = "已完成实名认证"
            mView.confirm_text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mContext.showToast("已完成实名认证")
                }
            })
        }
    }

    /**
     * 人脸识别需要的 信息提交
     */
    internal fun requestGetRenlianshibieToken() {
        mContext.showDialogLoading(true)
        // This SDK meta string is sent together with the typed name and ID number to obtain a
        // certify ID.
        val mdInfo: String = ZIMFacade.getMetaInfos(mContext)
        LogUtil.show("getMetaInfos:$mdInfo", "实名认证")
        isRenzhengSuccess = false
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getRenlianshibieToken(
            mView.card_name_text.text.toString(),
            mView.card_no_text.text.toString(),
            mdInfo), mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null,1)
                val cardInfo: CardInfoBean? = t.data
                // A null body or an empty certifyId ends the flow. The face fields are cleared and
                // the image goes back to the default drawable.
                if (cardInfo == null || cardInfo.certifyId.isNullOrEmpty()) {
                    mContext.showToast("获取实名认证CertifyId为空")
                    faceCardName= ""
                    faceCardNo = ""
                    facePhoto = "" // 人脸识别成功的照片
                    mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)
                    return
                }

                val zimFacadeBuilder = ZIMFacadeBuilder.create(mContext)
                // Starts face verification for the certify ID. Only a non-null response with code
                // 1000 goes on to the server result query with the same certify ID. A null
                // response or any other code shows a failure toast and clears the face fields.
                zimFacadeBuilder.verify(cardInfo.certifyId, true) {
                    LogUtil.show("response $it  code ${it?.code}  reason ${it?.reason}", "实名认证")
                    if (it != null && it.code == 1000){
                        // 人脸识别提交成功 再获取认证结果
                        requestGetRenlianResult(cardInfo.certifyId)
                    }else {
                        mContext.showToastCenterText("实名认证失败")
                        faceCardName= ""
                        faceCardNo = ""
                        facePhoto = "" // 人脸识别成功的照片
                        mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)
                    }
                    true
                }
            }

            // A network or server error clears the face fields the same way the empty-certifyId
            // branch does.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null,1)
                faceCardName= ""
                faceCardNo = ""
                facePhoto = "" // 人脸识别成功的照片
                mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)
            }
        })
    }

    /**
     * 获取人脸识别结果
     */
    internal fun requestGetRenlianResult(certifyId: String) {
        mContext.showDialogLoading(true)
        // The certify ID is sent in an UpdateUserInfo body, not as a separate parameter.
        val bodyBean = BaseRequestBody.UpdateUserInfo()
        bodyBean.certifyId = certifyId

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getRenlianResult(bodyBean), mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                // The response body is not read. The event is posted first, then the typed name
                // and ID number are copied into the face fields, the success flag is set, and the
                // host activity is finished.
                EventBusUtil.post(UpdateUserInfoEvent())
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null,1)
                faceCardName= mView.card_name_text.text.toString()
                faceCardNo = mView.card_no_text.text.toString()
                mContext.showToastCenterText("实名认证成功")
                isRenzhengSuccess = true
                mContext.finish()
            }

            // On error only the shared error handling runs, so the face fields and the success
            // flag keep their current values.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null,1)
            }
        })
    }
    /**
     * 转存操作
     */
    private fun requestZhuancunPhoto(url : String) {
        // Needs mContext to be a FragmentActivity. Glide downloads the URL into a local File; once
        // it is ready, the remote URL is shown in the image and the local absolute path is passed
        // to the upload.
        Glide.with(mContext as FragmentActivity).asFile().load(url)
            .into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    mView.renlian_renzheng_tip_img.setCircleImageUrl(url)
                    uploadPhotoRenlianResult(resource.absolutePath)
                }
            })
    }
    /**
     * 上传人脸识别图片
     */
    private fun uploadPhotoRenlianResult(imageUrl : String) {
        mContext.showDialogLoading(true)
        // An empty path clears facePhoto and restores the default image without uploading.
        if (imageUrl.isEmpty()) {
            facePhoto=""
            mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)
            return
        }
        if (imageUrl.startsWith("http",true)){
            facePhoto= imageUrl
            mView.renlian_renzheng_tip_img.setCircleImageUrl(facePhoto)
        }else{
            OSSUploadUtil.uploadOss(mContext as Activity,imageUrl,Constant.DIR_IMG,object : OSSUploadProgressCallback{
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}",this@UploadInfoFragment)
                }
                // On success the returned fileName becomes facePhoto and is shown in the image.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}",this@UploadInfoFragment)
                    mContext.showDialogLoading(false)
                    facePhoto= fileName
                    mView.renlian_renzheng_tip_img.setCircleImageUrl(facePhoto)
                }
                // On failure facePhoto is cleared, the loading dialog is hidden, a toast is shown
                // and the default image is restored.
                override fun onFail() {
                    facePhoto=""
                    LogUtil.show("========${Thread.currentThread().name}",this@UploadInfoFragment)
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                    mView.renlian_renzheng_tip_img.setCircleImageUrl(R.drawable.rlsb)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info
    }

    override fun initData() {
        // initData and retry both show the empty-loading state and reload the profile, so a retry
        // repeats the first load exactly.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }
}
