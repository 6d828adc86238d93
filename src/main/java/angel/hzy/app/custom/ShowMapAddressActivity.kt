/*
 * Shows a location message as text. newInstance packs the latitude, longitude, place name and
 * address into Intent extras, and initView reads them back into three text views under a 位置
 * header. No map is drawn.
 */
package angel.hzy.app.custom

import android.content.Context
import android.content.Intent
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 位置详情 of a location message: its name, address and coordinates.
 */
class ShowMapAddressActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, latitude: Double, longitude: Double, addressInfo: SearchAddressEvent?) {
            mContext.startActivity(Intent(mContext, ShowMapAddressActivity::class.java)
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude)
                .putExtra("addressName", addressInfo?.addressName ?: "")
                .putExtra("address", addressInfo?.address ?: ""))
        }
    }

    override fun getLayoutId(): Int = R.layout.custom_chat_activity_show_map_address

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("位置")
        findViewById<TextViewApp>(R.id.name_text).text = intent.getStringExtra("addressName")
        findViewById<TextViewApp>(R.id.address_text).text = intent.getStringExtra("address")
        // Missing coordinates read as 0.0. For example, 31.2 and 121.5 print as "31.2, 121.5".
        findViewById<TextViewApp>(R.id.location_text).text =
            "${intent.getDoubleExtra("latitude", 0.0)}, ${intent.getDoubleExtra("longitude", 0.0)}"
    }
}
