/*
 * Dialog callback: the dismiss button does nothing, while confirm passes the current gift id and 1
 * to the fragment's requestChuliYaoyueLiwu.
 */
package angel.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment

class ChuliLiwuDismissListener internal constructor(listener: ChuliLiwuClickListener) :
    BaseDialogFragment.OnDismissListener {

    private val listener: ChuliLiwuClickListener?

    init {
        this.listener = listener
    }

    override fun onDismissClick() {

    }

    override fun onConfirmClick() {
        listener!!.fragment.requestChuliYaoyueLiwu(listener!!.fragment.giftInfo!!.id.toInt(),1)
    }
}
