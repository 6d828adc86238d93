/*
 * Builds a bottom dialog from its arguments: newInstance packs the id, icon, name and a serialized
 * PersonInfoBean, and initView reads them back to fill the card. The star score is display-only
 * and fixed at 5, and only the signature comes from the bean. Close just dismisses; confirm opens
 * the profile by id and then dismisses.
 */
package angel.hzy.app.tuijian

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import angel.hzy.app.R
import angel.hzy.app.common.Star
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * The rating card of a recommended person (ShipinTuijianInfoActivity): head icon, name, the
 * five-star score and the signature; "查看主页" opens the person's page.
 */
class TuijianPingjiaInfoDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(objectId: Int, headIcon: String, nickname: String, info: PersonInfoBean): TuijianPingjiaInfoDialogFragment {
            val fragment = TuijianPingjiaInfoDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("objectId", objectId)
                putString("headIcon", headIcon)
                putString("nickname", nickname)
                // putSerializable accepts only Serializable values, so PersonInfoBean has to be
                // one for this to compile.
                putSerializable("info", info)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.tuijian_fragment_dialog_pingjia_info

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        // as? gives null when the entry is missing or of another type, and the signature then
        // shows empty.
        val info = args.getSerializable("info") as? PersonInfoBean
        // A missing or failed icon falls back to the default avatar drawable.
        mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(args.getString("headIcon"), R.drawable.morentouxiang_update)
        mView.findViewById<TextViewApp>(R.id.name_text).text = args.getString("nickname")
        // Touch is switched off, so the user cannot change the fixed score of 5 set below.
        mView.findViewById<Star>(R.id.score_star).isAllowTouch = false
        mView.findViewById<Star>(R.id.score_star).mark = 5f
        mView.findViewById<TextViewApp>(R.id.content_text).text = info?.personalSignature ?: ""
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Uses the stored id, which is 0 if the arguments are missing.
            UserInfoActivity.newInstance(mContext, args.getInt("objectId"))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sized to its content, pinned to the bottom and animated with the platform
        // Animation_Dialog style; -1 is passed as the third argument.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, -1, android.R.style.Animation_Dialog)
    }
}
