/*
 * Confirm handler for the invitation dialog that sends joinInvitationInfo's id and 1 through
 * requestChuliYaoyueLiwu, the same call the gift path uses.
 */
package angel.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment

class ChuliYaoyueDismissListener internal constructor(listener: ChuliYaoyueClickListener) :
    BaseDialogFragment.OnDismissListener {

    private val listener: ChuliYaoyueClickListener?

    init {
        this.listener = listener
    }


    override fun onConfirmClick() {
        listener!!.fragment.requestChuliYaoyueLiwu(listener!!.fragment.joinInvitationInfo!!.id.toInt(),1)
    }
}
