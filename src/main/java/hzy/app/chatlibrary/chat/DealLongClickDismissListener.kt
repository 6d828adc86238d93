/*
 * Carries out the confirm choice of a dialog owned by DealLongClickListener. The chosen message
 * and the context both come from that listener. Copying and the two event posts act at once.
 * Saving waits on a permission request and runs only from its granted callback.
 */
package hzy.app.chatlibrary.chat

import android.Manifest
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.StringUtil

/**
 * Handles the long-press menu choice by code: 1 copies, 2 and 3 post events, 4 saves the photo
 * once write-storage permission is granted.
 */
class DealLongClickDismissListener(val outer: DealLongClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
        // Any other type code matches no branch, so nothing happens.
        when (type) {
            // A null content is copied as an empty string rather than skipped.
            1 -> AppUtil.copy(outer.mContext, outer.info.content ?: "", outer.mContext.getString(R.string.yifuzhi_tip))
            2 -> {
                EventBusUtil.post(ChatRecyclerDataCustom.ChehuiInfoEvent().apply {
                    msgId = outer.info.id
                })
            }
            3 -> {
                EventBusUtil.post(ChatRecyclerDataCustom.DeleteInfoEvent().apply {
                    msgId = outer.info.id
                })
            }

            4 -> {
                StringUtil.requestPermissionsWithDialog(outer.mContext, object : BasePermission {
                    override fun permissionSet() {
                        // The save runs only here; the description and cancel callbacks are empty,
                        // so a refusal saves nothing.
                        ImageDownloadUtil.saveImageToGallery(outer.mContext, outer.info.content)
                    }

                    override fun permissionDescription() {

                    }

                    override fun permissionCancel() {
                    }

                }, "保存文件，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE)

            }
        }
    }
}
