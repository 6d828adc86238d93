/*
 * Lets a user edit a chat room's name, given a room id passed in the launch intent. initView caps
 * three text fields at 20, 50 and 50 characters, wires a live count to each, and then starts the
 * first load. requestData fetches the room by objectId and fills in only the name field. Confirm
 * checks the name with MinganciUtil, then posts it through requestUpdateData, which closes the
 * screen on success. objectId is the only state the methods share: it is set in onCreate and read
 * by requestData.
 */
package angel.hzy.app.chatroom

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

class UpdateChatRoomActivity : AppBaseActivity() {

    /**
     * Room id taken from the launch intent; it stays 0 when the "objectId" extra is missing.
     */
    private var objectId: Int = 0


    override fun getEmptyLayout() = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that objectId is already set when anything started by the
        // base class runs.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("编辑派对")

        // The counter starts at 0 and then tracks the field's length against its 20-character cap.
        // Typing "abc" shows "3/20". The input filter keeps the length from ever going past the
        // cap.
        findViewById<TextViewApp>(R.id.content_num_tip_text).text = "0/${20}"
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.content_edit), 20)
        findViewById<EditTextApp>(R.id.content_edit).addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(findViewById<EditTextApp>(R.id.content_edit), true) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.content_num_tip_text).text = "0/${20}"
                } else {
                    findViewById<TextViewApp>(R.id.content_num_tip_text).text = "${findViewById<EditTextApp>(R.id.content_edit).text.length}/${20}"
                }
            }
        })

        // Same counter scheme as the name field, but with a 50-character cap. Nothing in this
        // class reads this field's text back or sends it.
        findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).text = "0/${50}"
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.huanyingyu_edit), 50)
        findViewById<EditTextApp>(R.id.huanyingyu_edit).addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(findViewById<EditTextApp>(R.id.huanyingyu_edit), true) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (findViewById<EditTextApp>(R.id.huanyingyu_edit).text.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).text = "0/${50}"
                } else {
                    findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).text = "${findViewById<EditTextApp>(R.id.huanyingyu_edit).text.length}/${50}"
                }
            }
        })

        // Also capped at 50 characters. Like the previous field, it is only counted and is neither
        // filled by the load nor submitted.
        findViewById<TextViewApp>(R.id.gonggao_num_tip_text).text = "0/${50}"
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.gonggao_edit), 50)
        findViewById<EditTextApp>(R.id.gonggao_edit).addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(findViewById<EditTextApp>(R.id.gonggao_edit), true) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (findViewById<EditTextApp>(R.id.gonggao_edit).text.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.gonggao_num_tip_text).text = "0/${50}"
                } else {
                    findViewById<TextViewApp>(R.id.gonggao_num_tip_text).text = "${findViewById<EditTextApp>(R.id.gonggao_edit).text.length}/${50}"
                }
            }
        })

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Repeated taps that AppUtil.isFastClick flags are dropped, so one quick double
                // tap sends one update.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Only the name field goes through the MinganciUtil check. If the check matches,
                // the user gets a toast and no request is sent.
                val str = findViewById<EditTextApp>(R.id.content_edit).text.toString()
                if (MinganciUtil.isContainMinganci(mContext, str)) {
                    mContext.showToast("名称含违禁内容请重新输入")
                    return
                }
                requestUpdateData()
            }
        })
        // The first load starts only after every listener is attached.
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Reloads through the same loading-then-request path as initData, so a retry looks the same as
     * the first load.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Fetches the room by objectId. nextInfoCommon and errorInfoCommon both get null as their
        // third argument.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().roomInfo(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UpdateChatRoomActivity, null)
                // If data is null, nothing is filled in. If data is present but chatRoomDetails is
                // null, the !! throws.
                t.data?.apply {
                    initViewData(chatRoomDetails!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UpdateChatRoomActivity, errorInfo, null)
            }
        })
    }


    private fun initViewData(info: DataInfoBean) {
        findViewById<EditTextApp>(R.id.content_edit).setText(info.name ?: "")
        // The selection is posted so it runs after the new text is set, which puts the cursor at
        // the end. A name of "Party" puts it at index 5.
        findViewById<EditTextApp>(R.id.content_edit).post {
            findViewById<EditTextApp>(R.id.content_edit).setSelection((info.name ?: "").length)
        }
    }

    private fun requestUpdateData() {
        // The loading dialog comes up before the request. The common handlers in next and error
        // then receive the extra argument 1.
        mContext.showDialogLoading(true)
        // The request body sets only name, copied from the field at the moment of the tap.
        val info = BaseRequestBody.ChatRoomInfo().apply {
            name = findViewById<EditTextApp>(R.id.content_edit).text.toString()
        }
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateRoom(info), mContext, this@UpdateChatRoomActivity, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UpdateChatRoomActivity, null, 1)
                mContext.showToastCenterText(t.msg)
                // The screen closes only on success. On error it stays open, and the text the user
                // typed is kept.
                finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UpdateChatRoomActivity, errorInfo, null, 1)
            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId() = R.layout.chatroom_activity_update_chatroom

    companion object {
        fun newInstance(mContext: BaseActivity, objectId: Int) {
            // Returns without starting the activity when isNoLoginToLogin reports false.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, UpdateChatRoomActivity::class.java).putExtra("objectId", objectId))
        }
    }
}
