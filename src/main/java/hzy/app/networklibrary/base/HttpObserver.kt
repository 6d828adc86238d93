/*
 * Turns the result of an Rx network call into either next(t) or error(message) with user-facing
 * text, and opens the account dialogs that BaseActivity provides. onNext branches on
 * BaseResponse.status, while onError maps the throwable type after first checking connectivity.
 * mContext is the host activity, and mFragment is an optional fragment whose attachment gates
 * success delivery. isDisAllowFinish decides whether a finishing or destroyed activity suppresses
 * the outcome, in which case neither next nor error is called.
 */
package hzy.app.networklibrary.base

import android.util.Log

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import hzy.app.networklibrary.util.showToast

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

import retrofit2.HttpException

import rx.Subscriber

abstract class HttpObserver<T> (
    @JvmField val mContext: BaseActivity,
    private val isDisAllowFinish: Boolean = true, val mFragment: Fragment? = null
) : HttpSubscriber<T>() {

    fun getMContext(): BaseActivity = mContext


    override fun onCompleted() {}

    override fun onNext(t: BaseResponse<T>) {
        LogUtil.show("====onNext.status:" + t.status + "=======", "BaseResponse")
        when (t.status) {
            // With isDisAllowFinish true, the toast, tokenInvalid and error run only while the
            // activity is alive. With it false, the toast and error still run, but tokenInvalid is
            // not called.
            401 -> {
                if (isDisAllowFinish) {
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        val errorInfo =
                            if (t.msg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else t.msg
                        showToast(mContext, errorInfo)
                        mContext.tokenInvalid(errorInfo)
                        error(errorInfo)
                    }
                } else {
                    val errorInfo =
                        if (t.msg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else t.msg
                    showToast(mContext, errorInfo)
                    error(errorInfo)
                }
            }
            998 -> {
                if (isDisAllowFinish) {
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        // Copying t.msg into a local lets isNullOrEmpty smart-cast it to non-null
                        // in the else branch.
                        val msg = t.msg
                        val errorInfo =
                            if (msg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else msg
                        val data = t.data
                        // The ban end time and cause are read only when data is a BaseDataBean;
                        // any other payload passes empty strings.
                        if (data is BaseDataBean) {
                            mContext.jubaoFenghao(
                                errorInfo,
                                data.bannedEndTime,
                                data.bannedCause
                            )
                        } else {
                            mContext.jubaoFenghao(errorInfo, "", "")
                        }
                        error(errorInfo)
                    }
                } else {
                    // Without the lifecycle guard, the ban dialog is skipped and only the message
                    // reaches error.
                    error(if (t.msg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else t.msg)
                }
            }
            // The fallback text here is '请绑定手机号'; 504 and 506 below follow the same pattern with
            // '请完善基本资料' and the profile dialog.
            505 -> {
                if (isDisAllowFinish) {
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        val errorInfo =
                            if (t.msg.isNullOrEmpty()) "请绑定手机号" else t.msg
                        if (t.data is BaseDataBean) {
                            mContext.bindPhoneTipDialog(errorInfo)
                        } else {
                            mContext.bindPhoneTipDialog(errorInfo)
                        }
                        error(errorInfo)
                    }
                } else {
                    error(if (t.msg.isNullOrEmpty()) "请绑定手机号" else t.msg)
                }
            }
            // Success path: with isDisAllowFinish true, the response is dropped silently if the
            // activity is finishing or destroyed, or if mFragment is set but has no activity or is
            // not added. With it false, next(t) always runs.
            200, 0 -> {
                if ((mContext.isFinishing || mContext.isDestroyed) && isDisAllowFinish) {
                    return
                }
                if (isDisAllowFinish) {
                    if (mFragment != null) {
                        if (mFragment.activity == null || !mFragment.isAdded) {
                            return
                        }
                    }
                }
                next(t)
            }
            504, 506 -> {
                if (isDisAllowFinish) {
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        val errorInfo =
                            if (t.msg.isNullOrEmpty()) "请完善基本资料" else t.msg
                        if (t.data is BaseDataBean) {
                            mContext.updateUserInfoTipDialog(errorInfo)
                        } else {
                            mContext.updateUserInfoTipDialog(errorInfo)
                        }
                        error(errorInfo)
                    }
                } else {
                    error(if (t.msg.isNullOrEmpty()) "请完善基本资料" else t.msg)
                }

            }
            else -> {
                if ((mContext.isFinishing || mContext.isDestroyed) && isDisAllowFinish) {
                    return
                }

                // An empty msg falls back to fuwuqi_neibu_yichang_text. A msg containing 'not
                // supported' in any letter case, such as 'Version Not Supported', becomes
                // '请安装最新版APP'. Any other msg passes through unchanged.
                if (t.msg.isNullOrEmpty()) {
                    error(if (t.msg.isNullOrEmpty()) mContext.getString(R.string.fuwuqi_neibu_yichang_text) else t.msg)
                } else {
                    if (t.msg.contains("not supported", ignoreCase = true)) {
                        error("请安装最新版APP")
                    } else {
                        error(if (t.msg.isNullOrEmpty()) mContext.getString(R.string.fuwuqi_neibu_yichang_text) else t.msg)
                    }
                }
            }
        }
    }


    override fun onError(e: Throwable) {
        try {
            LogUtil.show("e.message:" + e.message + "==", "请求日志")
            // Mapping runs while the activity is alive, or always when isDisAllowFinish is false;
            // Log.wtf below runs in both cases.
            if (!(mContext.isFinishing || mContext.isDestroyed) || !isDisAllowFinish) {
                // Lack of connectivity takes priority over the exception type, so a timeout while
                // offline reports no_internet_text.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    error(mContext.getString(R.string.no_internet_text))
                } else {
                    when (e) {
                        is HttpException -> {
                            // A 404 reports the install message without reading the error body.
                            if (e.code() == 404) {
                                error("请安装最新版APP")
                            } else {
                                // errorBody().string() consumes the body, so it is read once and
                                // kept for both the log and the parse.
                                val toString = e.response()?.errorBody()?.string()
                                LogUtil.show(
                                    "e.code()：" + e.code() + "=====e.message:" + e.message + "==e.response()?.errorBody():=" + toString,
                                    "请求日志"
                                )
                                if (toString.isNullOrEmpty()) {
                                    error(mContext.getString(R.string.fuwuqi_yichang_text))
                                } else {
                                    try {
                                        // The body is parsed as BaseResponse<Any> only to reach
                                        // msg. A body Gson cannot parse, or one that yields null
                                        // so that reading msg throws, lands in the catch and
                                        // reports fuwuqi_yichang_text.
                                        val fromJson = Gson().fromJson<BaseResponse<*>>(
                                            toString,
                                            object : TypeToken<BaseResponse<Any>>() {}.type
                                        )
                                        if (fromJson.msg.isNullOrEmpty()) {
                                            error(mContext.getString(R.string.fuwuqi_yichang_text))
                                        } else {
                                            if (fromJson.msg.contains(
                                                    "not supported",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                error("请安装最新版APP")
                                            } else {
                                                error(fromJson.msg)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                                    }
                                }
                            }
                        }
                        is JsonParseException -> {
                            error(mContext.getString(R.string.json_geshi_cuowu_text))
                        }
                        is SocketException -> {
                            error(mContext.getString(R.string.socket_exception_text))
                        }
                        is SocketTimeoutException -> {//因为网络原因请求失败：timeout
                            error(mContext.getString(R.string.wangluo_buhao_text))
                        }
                        is IOException -> {//读取服务器响应数据失败
                            error(mContext.getString(R.string.io_exception_text))
                        }
                        else -> {
                            e.printStackTrace()
                            error(mContext.getString(R.string.fuwuqi_yichang_text))
                        }
                    }
                }
            }
            Log.wtf("HttpObserver", e)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
