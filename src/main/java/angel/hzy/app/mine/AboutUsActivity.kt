/*
 * Shows an about page: a header titled 关于我们, one line built from the app name and the installed
 * version name, and three rows that each open another screen. Nothing is fetched over the network,
 * since all text comes from resources and the package manager while initView runs. Each row
 * ignores a click while AppUtil.isFastClick() reports a rapid repeat. Otherwise it opens the
 * agreement screen with a type code (1 for 用户协议, 2 for 隐私政策) or the contact page.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

/**
 * 关于我们: the app's name and version, with the agreements and the contact page.
 */
class AboutUsActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_about_us

    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("关于我们")
        // The version comes from the package manager for this app's own package, so the line
        // always matches the installed build. For example, versionName 1.2.0 gives the app name
        // followed by " V1.2.0".
        findViewById<TextViewApp>(R.id.version_text).text =
            getString(R.string.app_name) + " V" + packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The number passed here, not the title, is what sets this apart from the privacy row,
            // which passes 2.
            XieyiActivity.newInstance(mContext, 1, "用户协议")
        }
        findViewById<LayoutTextWithContent>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, "隐私政策")
        }
        findViewById<LayoutTextWithContent>(R.id.lianxiwomen).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LianxiwomenActivity.newInstance(mContext)
        }
    }
}
