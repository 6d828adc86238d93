/*
 * A container fragment with one child: a GuanzhuFensiListFragment created with ENTRY_TYPE_QINMI,
 * placed in content_layout. The child is added only when the container does not already hold a
 * fragment.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseFragment

/**
 * 亲密: the intimacy list of the messages tab, a GuanzhuFensiListFragment of ENTRY_TYPE_QINMI.
 */
class QinmiTabFragment : BaseFragment() {

    companion object {
        fun newInstance(): QinmiTabFragment = QinmiTabFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_qinmi_tab

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // The child fragment manager may already hold the child, as when it is restored. The check
        // stops a second list from being created over it.
        if (childFragmentManager.findFragmentById(R.id.content_layout) == null) {
            childFragmentManager.beginTransaction().replace(
                R.id.content_layout,
                GuanzhuFensiListFragment.newInstance(0, GuanzhuFensiListFragment.ENTRY_TYPE_QINMI, false)
            ).commit()
        }
    }
}
