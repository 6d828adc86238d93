/*
 * Top-level helpers that put like, collect, follow and block actions behind a login check and keep
 * data beans and their views in step with the server. Most request functions first call
 * isNoLoginToLogin, then flip the bean's flag, its count and the views' selected state through a
 * private deal* helper, then send the request. On success the server's ResultBean overwrites the
 * views and the bean. On error the same deal* helper runs a second time, and because each helper
 * toggles, that flips the state back. Blocking works differently: the bean changes only after a
 * successful response.
 */
package angel.hzy.app.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import angel.hzy.app.login.LoginLayoutTaskActivity
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.hasBaseInfo
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.token
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.userId

// 未登录或未完善基础信息时跳转登录页
fun Context.isNoLoginToLogin(
    isFinishAll: Boolean = true,
    entryType: Int = 1,
    dealType: Int = 1
): Boolean {
    // The check fails when the token is empty or hasBaseInfo is 0. In that case it opens the login
    // page and returns false, so a true result means the caller may go on.
    if (TextUtils.isEmpty(token) || hasBaseInfo == 0
    ) {
        LoginLayoutTaskActivity.newInstance(this, entryType, dealType, isFinishAll)
        return false
    }
    return true
}

/**
 * Plain-function form for callers that only hold a Context; it uses every default: isFinishAll
 * true, entryType 1, dealType 1.
 */
fun isNoLoginToLogin(mContext: Context): Boolean = mContext.isNoLoginToLogin()

//处理点赞效果
private fun dealLikeData(info: BaseDataBean?, textView: TextView, viewLayout: View?, viewImage: View?, likeTipStr: String, textView2: TextView? = null) {
    //处理数据·
    var num = 0
    // isLike is the new state after the tap, taken as "not yet liked" (isPraise == 0). For a null
    // bean or another type it stays false and num stays 0, so the count ends at 0 after the clamp.
    var isLike = false
    if (info is DataInfoBean) {
        isLike = info.isPraise == 0
        num = info.praiseNum
    } else if (info is PersonInfoBean) {
        isLike = info.isPraise == 0
        num = info.praiseNum
    }
    // Example: isPraise 0 and praiseNum 5 give isLike true, num 6, isPraise 1. A second call sees
    // isPraise 1 and gives num 5 and isPraise 0; the error path relies on this to undo.
    if (isLike) {
        num++
    } else {
        num--
    }
    // The clamp keeps the stored and shown count from going negative when a bean marked as liked
    // has a count of 0.
    if (num < 0) {
        num = 0
    }
    //重新赋值
    if (info is DataInfoBean) {
        info.isPraise = if (isLike) 1 else 0
        info.praiseNum = num
    } else if (info is PersonInfoBean) {
        info.isPraise = if (isLike) 1 else 0
        info.praiseNum = num
    }
    textView.isSelected = isLike
    textView2?.isSelected = isLike

    viewImage?.isSelected = isLike
    viewLayout?.isSelected = isLike

    // With no tip string the number is always shown, even 0. With a tip string, a count of 0 or
    // less shows the tip instead.
    if (likeTipStr.isEmpty()) {
        textView.text = num.toString()
        textView2?.text = num.toString()

    } else {
        if (num <= 0) {
            textView.text = likeTipStr
            textView2?.text = likeTipStr

        } else {
            textView.text = num.toString()
            textView2?.text = num.toString()

        }
    }
}

//点赞请求接口
fun requestLike(
    mContext: BaseActivity,
    baseView: BaseView,
    info: BaseDataBean?,
    objectType: Int,
    objectId: Int,
    textView: TextView,
    eventType: String,
    viewLayout: View? = null,
    viewImage: View? = null,
    isShowDialog: Boolean = false,
    likeTipStr: String = "",
    textView2: TextView? = null
) {
    // If the user is not logged in, the login page is already open and nothing else changes.
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    // With the dialog on, the views and bean stay as they are until the server replies. Without
    // it, dealLikeData applies the toggle at once.
    if (isShowDialog) {
        mContext.showDialogLoading(true)
    } else {
        dealLikeData(info, textView, viewLayout, viewImage, likeTipStr, textView2)
    }
    // The liked object's id goes into the body as the string postId.
    val paramsBody = BaseRequestBody.FabuShequInfo()
    paramsBody.postId = "$objectId"
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.likeVod(paramsBody), mContext, baseView, object : HttpObserver<ResultBean>(mContext) {
        override fun next(t: BaseResponse<ResultBean>) {
            BaseRequestUtil.nextInfoCommon(mContext, baseView, null, 1)
            textView.isEnabled = true
            textView2?.isEnabled = true

            viewLayout?.isEnabled = true
            viewImage?.isEnabled = true

            val data = t.data
            if (data != null) {
                // The like result comes back in the collect fields. A type of 0 is stored as
                // isCollect 1 (liked) and any other type as 0, and collectNum is used as the like
                // count.
                data.isCollect=if (data.type==0) 1 else 0
                val isLike = data.isCollect != 0
                textView.isSelected = isLike
                textView2?.isSelected = isLike

                viewImage?.isSelected = isLike
                viewLayout?.isSelected = isLike

                if (likeTipStr.isEmpty()) {
                    textView.text = data.collectNum.toString()
                    textView2?.text = data.collectNum.toString()

                } else {
                    if (data.collectNum <= 0) {
                        textView.text = likeTipStr
                        textView2?.text = likeTipStr

                    } else {
                        textView.text = data.collectNum.toString()
                        textView2?.text = data.collectNum.toString()

                    }
                }
                // The server's state is written into the bean's praise fields, so later toggles
                // start from what the views now show.
                if (info is DataInfoBean) {
                    info.isPraise = data.isCollect
                    info.praiseNum = data.collectNum
                } else if (info is PersonInfoBean) {
                    info.isPraise = data.isCollect
                    info.praiseNum = data.collectNum
                }
            }
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
            textView.isEnabled = true
            textView2?.isEnabled = true

            viewLayout?.isEnabled = true
            viewImage?.isEnabled = true
            // Only the optimistic path changed anything, so only that path is undone. When the
            // dialog was shown, no toggle was applied.
            if (!isShowDialog) {
                dealLikeData(info, textView, viewLayout, viewImage, likeTipStr, textView2)
            }
        }
    })
}

/**
 * @description 用户收藏数据处理
 * @param viewImage
 * @param viewLayout
 * @param textView
 */
private fun dealCollectData(info: BaseDataBean?, textView: TextView?, viewLayout: View?, viewImage: View?, isShowCollectNum: Boolean) {
    //处理数据·
    var num = 0
    // This is the same toggle as dealLikeData, but on isCollect/collectNum, and it also accepts
    // KindInfoBean. Only textView and viewImage get the selected state.
    var isLike = false

    if (info is DataInfoBean) {
        isLike = info.isCollect == 0
        num = info.collectNum

    }

    if (info is KindInfoBean) {
        isLike = info.isCollect == 0
        num = info.collectNum
    }

    if (info is PersonInfoBean) {
        isLike = info.isCollect == 0
        num = info.collectNum
    }
    if (isLike) {
        num++
    } else {
        num--
    }
    if (num < 0) {
        num = 0
    }
    //重新赋值
    if (info is DataInfoBean) {
        info.isCollect = if (isLike) 1 else 0
        info.collectNum = num
    }
    if (info is KindInfoBean) {
        info.isCollect = if (isLike) 1 else 0
        info.collectNum = num
    }
    if (info is PersonInfoBean) {
        info.isCollect = if (isLike) 1 else 0
        info.collectNum = num
    }
    textView?.isSelected = isLike
    viewImage?.isSelected = isLike
    // When counts are hidden, only the selection changes and the text is left as it is.
    if (!isShowCollectNum) {
        return
    }
    textView?.text = num.toString()

}

//收藏内容请求接口
fun requestCollectContent(
    mContext: BaseActivity,
    baseView: BaseView,
    info: BaseDataBean?,
    objectType: Int,
    objectId: Int,
    textView: TextView?,
    eventType: String,
    viewLayout: View? = null,
    viewImage: View? = null,
    isShowCollectNum: Boolean = false,
    userId: Int?=null
) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }

    // Disabled views take no clicks, so a second tap cannot start another toggle while this
    // request is in flight. Both callbacks enable them again.
    textView?.isEnabled = false
    viewLayout?.isEnabled = false
    viewImage?.isEnabled = false
    dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)
    // The user id sent comes from getUserId(mContext), along with objectId and objectType.
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.collectVod(getUserId(mContext),objectId,objectType), mContext, baseView, object : HttpObserver<ResultBean>(mContext) {
        override fun next(t: BaseResponse<ResultBean>) {
            textView?.isEnabled = true
            viewLayout?.isEnabled = true
            viewImage?.isEnabled = true

            val data = t.data
            if (data != null) {
                // A nonzero isCollect from the server means collected. As in dealCollectData,
                // viewLayout's selection is not touched.
                val isLike = data.isCollect != 0
                if (isLike) {
                    textView?.isSelected = true
                    viewImage?.isSelected = true

                } else {
                    textView?.isSelected = false
                    viewImage?.isSelected = false
                }
                if (isShowCollectNum) {
                    textView?.text = data.collectNum.toString()
                }

                if (info is DataInfoBean) {
                    info.isCollect = data.isCollect
                    info.collectNum = data.collectNum
                }
                if (info is KindInfoBean) {
                    info.isCollect = data.isCollect
                    info.collectNum = data.collectNum
                }
                if (info is PersonInfoBean) {
                    info.isCollect = data.isCollect
                    info.collectNum = data.collectNum
                }
            }
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
            textView?.isEnabled = true
            viewLayout?.isEnabled = true
            viewImage?.isEnabled = true

            // Running the toggle a second time undoes the optimistic change made before the
            // request.
            dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)
        }
    })
}



//主播点击关注
fun requestCareMainVod(
    mContext: BaseActivity,
    baseView: BaseView,
    info: BaseDataBean?,
    objectType: Int,
    objectId: Int,
    view: View?,
    eventType: String
) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    // The follow state is flipped before the request; the error callback flips it back.
    dealCareMainVod(info, view)
    val paramsBody = BaseRequestBody.GuanzhuInfo()
    paramsBody.toUserId = "$objectId"
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.careUser(paramsBody), mContext, baseView, object : HttpObserver<ResultBean>(mContext) {
        override fun next(t: BaseResponse<ResultBean>) {
            view?.isEnabled = true
            //返回数据：1是关注，0是取消关注
            val data = t.data
            if (data != null) {
                // Per the response, type 1 means followed. The view is then hidden with INVISIBLE,
                // which keeps its layout space, and it shows again after an unfollow.
                view?.isSelected = data.type == 1
                view?.visibility = if (data.type == 1) View.INVISIBLE else View.VISIBLE
                if (info is DataInfoBean) {
                    val isCare = data.type == 1
                    info.isCare = if (isCare) 1 else 0
                    // Both the item's flag and the nested userInfo flag are set, so either one can
                    // be read later.
                    info.userInfo.isCare = if (isCare) 1 else 0
                }
            }
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
            view?.isEnabled = true
            dealCareMainVod(info, view)
        }
    })
}

/**
 * @description 主播关注数据处理
 * @param viewCare
 */
private fun dealCareMainVod(info: BaseDataBean?, viewCare: View?) {
    var isCare = false
    if (info is DataInfoBean) {
        // Counts as "not followed" only when both flags are 0. Example: isCare 0 and
        // userInfo.isCare 1 lead to an unfollow, with both set to 0. For any bean that is not a
        // DataInfoBean, the view is only deselected and made visible.
        if (info.isCare == 0 && info.userInfo.isCare == 0) {
            isCare = true
            info.isCare = 1
            info.userInfo.isCare = 1
        } else {
            isCare = false
            info.isCare = 0
            info.userInfo.isCare = 0
        }

    }
    viewCare?.isSelected = isCare
    viewCare?.visibility = if (isCare) View.INVISIBLE else View.VISIBLE
}

//用户关注处理动作
fun requestCareUser(
    mContext: BaseActivity,
    baseView: BaseView,
    info: BaseDataBean?,
    objectType: Int,
    objectId: Int,
    view: View?, eventType: String,
    isShowToast: Boolean = false,
    resultListener: RequestResultListener? = null
) {
    if (!mContext.isNoLoginToLogin()) {
        return
    }
    // The toggle is applied before the request and applied again in error to restore the state.
    dealCareUser(info,view)
    val paramsBody = BaseRequestBody.GuanzhuInfo()
    paramsBody.toUserId = objectId.toString()
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.careUser(paramsBody), mContext, baseView, object : HttpObserver<ResultBean>(mContext) {
        override fun next(t: BaseResponse<ResultBean>) {
            // When asked, the server's message is shown as a centered toast.
            if (isShowToast) {
                mContext.showToastCenterText(t.msg)
            }
            view?.isEnabled = true
            //返回数据：1是关注，0是取消关注
            val data = t.data
            if (data != null) {
                val isCare = data.type == 1
                view?.isSelected = isCare
                if(info is PersonInfoBean){
                    info.isCare = if (isCare) 1 else 0
                }

                if ((info is DataInfoBean)){
                    info.isCare = if (isCare) 1 else 0
                }
            }
            // The listener is told after every successful response, even when data is null.
            resultListener?.next()

        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
            view?.isEnabled = true
            dealCareUser(info, view)
            // The listener hears about the failure after the local state has been restored.
            resultListener?.error(errorInfo)

        }
    })
}


/**
 * Extension form with no toast and no result listener.
 */
fun BaseActivity.requestCareUser(baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, view: View?, eventType: String) =
    requestCareUser(this, baseView, info, objectType, objectId, view, eventType)

//用户拉黑/解除拉黑：isShield 为 0 时拉黑，否则解除
fun requestLaheiUser(mContext: BaseActivity, baseView: BaseView, info: DataInfoBean) {
    // The loading dialog is always shown here, and there is no login check.
    mContext.showDialogLoading(true)
    val body = BaseRequestBody.ChatRoomInfo()
    body.toUserId = info.userId.toString()
    // The current isShield picks the endpoint: 0 sends the block request, any other value sends
    // the unblock request.
    val api = if (info.isShield == 0) BaseRequestUtil.httpApi.laheiPerson(body) else BaseRequestUtil.httpApi.jiechuLahei(body)
    BaseRequestUtil.requestApiEntity(api, mContext, baseView, object : HttpObserver<JPushBean>(mContext) {
        override fun next(t: BaseResponse<JPushBean>) {
            BaseRequestUtil.nextInfoCommon(mContext, baseView, null, 1)
            mContext.showToastCenterText(t.msg)
            // The flag flips only after success; on error the bean keeps its old value.
            info.isShield = if (info.isShield == 0) 1 else 0
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)
        }
    })
}

/**
 * @description 用户关注数据处理
 * @param viewCare
 */
private fun dealCareUser(info: BaseDataBean?, viewCare: View?) {
    // Toggles isCare on a PersonInfoBean or DataInfoBean. For a DataInfoBean only the top-level
    // flag changes; userInfo.isCare is left alone, unlike dealCareMainVod. Any other bean type
    // leaves the view deselected.
    var isCare = false
    if (info is PersonInfoBean) {
        if (info.isCare == 0) {
            isCare = true
            info.isCare = 1
        } else {
            isCare = false
            info.isCare = 0
        }
    }
    if ((info is DataInfoBean)) {
        if (info.isCare == 0) {
            isCare = true
            info.isCare = 1
        } else {
            isCare = false
            info.isCare = 0
        }
    }
    viewCare?.isSelected = isCare
}

/**
 * 描述：发起实名认证
 */
fun startCardRenzheng(
    mContext: BaseActivity,
    userId: Int?,
    cardName: String?,
    sex: Int?,
    cardNo: String?,
    province: String?,
    city: String?,
    county: String?,
    address: String?,
    cardFront: String?,
    cardBack: String?
) {
}
