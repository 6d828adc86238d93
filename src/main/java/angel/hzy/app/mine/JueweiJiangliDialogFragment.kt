/*
 * A dialog that shows one nobility grade, passed in as a serialized JueweiInfoBean argument. It
 * sets the grade's icon, a title made of the grade name plus 奖励, and three lines: the badge name,
 * the displayed grade size and the total needed to upgrade. Confirm only closes the dialog.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.JueweiInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.TextViewApp

/**
 * 爵位奖励: what one nobility grade gives and what reaching it takes.
 */
class JueweiJiangliDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(bean: JueweiInfoBean): JueweiJiangliDialogFragment = JueweiJiangliDialogFragment().apply {
            // The bean goes into the arguments as a Serializable and is read back under the same
            // "bean" key.
            arguments = Bundle().apply { putSerializable("bean", bean) }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_juewei_jiangli

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // A missing argument, or one of another type, falls back to a new default JueweiInfoBean,
        // so the view still fills without throwing.
        val bean = arguments?.getSerializable("bean") as? JueweiInfoBean ?: JueweiInfoBean()
        mView.findViewById<ImageView>(R.id.dengji_tip_img).setImageURL(bean.icoUrl)
        // A null name becomes an empty string, so the title reads just 奖励.
        mView.findViewById<TextViewApp>(R.id.title_text).text = "${bean.name ?: ""}奖励"
        mView.findViewById<TextViewApp>(R.id.content_text).text =
            "专属爵位标识：${bean.name ?: ""}\n称谓显示等级：${bean.gradeSize}\n升级条件：累计${AppUtil.formatPrice(bean.upgradesValue)}"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
