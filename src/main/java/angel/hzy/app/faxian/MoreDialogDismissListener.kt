/*
 * Dismiss listener for a ChatMoreDialogFragment: on action type 1 it calls setClearAlpha(false) on
 * that dialog and asks the item's fragment to confirm deleting; click.initView must be non-null.
 */
package angel.hzy.app.faxian

import angel.hzy.app.custom.ChatMoreDialogFragment
import hzy.app.networklibrary.base.BaseDialogFragment

class MoreDialogDismissListener(private val click: DongtaiItemInitViewMore, private val fragment: ChatMoreDialogFragment) : BaseDialogFragment.OnDismissListener {

        override fun onConfirmClick(type: Int) {
            if (type == 1) {
                fragment.setClearAlpha(false)
                click.initView!!.adapter.fragment.deleteTipDialog(click.initView!!.info, click.initView!!.position)
            }
        }
    }
