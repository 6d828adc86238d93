/*
 * Shows a fixed text dialog for the invite rules, with its content taken wholly from the layout.
 * The only control is a confirm button that closes the dialog. No listener is called and no data
 * is passed in.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.TextViewApp

/**
 * 活动规则 of the invite page.
 */
class FenxiangGuizeDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): FenxiangGuizeDialogFragment = FenxiangGuizeDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_fenxiang_guize

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // This click has no fast-click check, because closing the dialog twice has nothing left to
        // repeat.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // The dialog is as tall as its content, with the default gravity, unlike the
        // bottom-aligned sheets.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
