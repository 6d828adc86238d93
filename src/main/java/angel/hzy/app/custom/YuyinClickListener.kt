package angel.hzy.app.custom

import android.Manifest
import android.view.View
import angel.hzy.app.util.ModuleUtil

//麦克风按钮
class YuyinClickListener(val owner: ChatGroupActivityCustom) : View.OnClickListener {

    /**
     * Users who need verification never reach the permission request.
     */
    override fun onClick(v: View?) {
//该用户未实名认证, 请先认证
        if (owner.isNeedRenzheng()) {
            return
        }

        // The voice toggle runs only from YuyinPermissionListener, once access is granted.
        ModuleUtil.requestPermissions(
            owner.mContext,
            YuyinPermissionListener(this),
            "发送语音消息，需要访问 \"麦克风权限\"",
            Manifest.permission.RECORD_AUDIO
        )
    }
}
