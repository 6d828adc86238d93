/*
 * A feedback and complaint form. The user picks at least one problem category from a three-column
 * grid, types a description of up to 500 characters, and attaches up to 4 images. Tapping confirm
 * only checks the text and calls requestUploadPhoto on the photo layout. The actual submit happens
 * in requestUpdateData, which runs only when a PhotoSelectEvent arrives whose eventType and
 * requestCode (188) match this screen. That call sends the selected category names joined by
 * commas, the text and the photo value to fankui, then closes the screen on success.
 */
package angel.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutTextWithContent

import kotlinx.android.synthetic.main.faxian_item_jindu_select_list.view.*
import kotlinx.android.synthetic.main.mine_activity_tousu_jianyi.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TousuJianyiActivity: AppBaseActivity() {

    private var objectId = 0
    private var type = 0
    /**
     * Becomes the header title in initView.
     */
    private var title = ""

    /**
     * Shared by reference with the grid adapter. Each item's selection is its isSelectBase flag,
     * and requestUpdateData reads those flags back.
     */
    private val mListProblem = arrayListOf<KindInfoBean>()
    private var mAdapterProblem: BaseRecyclerAdapter<KindInfoBean>? = null

    companion object{
        /*
         * newInstance(mContext, objectId, type, title)
         */
        fun newInstance(mContext: BaseActivity, objectId: Int = 0, type: Int = 0, title: String = "帮助与反馈") {
            // If isNoLoginToLogin returns false, the screen is not started.
            if (!mContext.isNoLoginToLogin()){
                return
            }
            mContext.startActivity(Intent(mContext, TousuJianyiActivity::class.java).putExtra("objectId", objectId).putExtra("type", type).putExtra("title", title))
        }
    }

//  界面传值，可以在initView 之前获取，
    override fun onCreate(savedInstanceState: Bundle?) {
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        // A missing title extra gives an empty header, not the "帮助与反馈" default of newInstance.
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

//    主界面控件
    override fun getEmptyLayout(): View = root_layout
    override fun getLayoutId(): Int = R.layout.mine_activity_tousu_jianyi
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
        // Colours every "*" in the three tip labels with red_f50.
        jubao_type_tip_text.text = AppUtil.putStrSearch(mContext, "*", jubao_type_tip_text.text, R.color.red_f50)
        jubao_content_tip_text.text = AppUtil.putStrSearch(mContext, "*", jubao_content_tip_text.text, R.color.red_f50)
        jubao_photo_tip_text.text = AppUtil.putStrSearch(mContext, "*", jubao_photo_tip_text.text, R.color.red_f50)

        //输入框，限制字数，EditText可响应多次点击事件，
        setLengthFilter(yijian_edit_layout, 500, yijian_edit, text_num_tip)

        layout_header.title = title//初始化标题
        auto_layout.visibility = View.GONE//界面请求数据之前，隐藏
        // The adapter must exist before initAutoLayout runs, so that its notifyDataSetChanged
        // reaches the grid.
        mAdapterProblem = initMainRecyclerAdapter(recycler_view_jubao, mListProblem)

        initAutoLayout()

        //上传图片，逻辑统一
        val selectSize = 4
        // 188 must stay equal to the codes checked in onActivityResult and eventInfo, or picked
        // images and upload events are ignored.
        val requestCode = 188
        tupian_xianzhi_text.text = getString(R.string.jubao_tupian_xianzhi_format, selectSize.toString())
        layout_photo_select.initData(mContext, selectSize, requestCode, photo_num_tip_text, AppUtil.displayW, 4, R.drawable.upload_tip_img)

        confirm_text.setOnClickListener {
            // Drops rapid repeat taps so one tap cannot start two uploads.
            if (AppUtil.isFastClick())return@setOnClickListener
            val content = yijian_edit.text.toString()
            // Only an empty string is rejected, so whitespace-only text passes. Images are not
            // checked here.
            if (content.isEmpty()) { mContext.showToast("请描述问题");return@setOnClickListener }
            layout_photo_select.requestUploadPhoto(mContext)
        }

        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * No request is made here. initData and retry both just hand a null result to nextInfoCommon.
     */
    private fun requestData() {
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
    }

    /**
     * EditText设置最大输入字符数，并显示提示内容
     */
    private fun setLengthFilter(contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView){
        // A tap anywhere in the container clears the current focus and opens the keyboard for the
        // field.
        contentEditLayout.setOnClickListener {
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext, contentEdit)
        }
        AppUtil.setInputFilterEmoji(contentEdit, length)
        //默认内容，不显示
        textNumTip.text = "0/$length"
        // The counter starts as "0/500" and hidden. After each edit it shows the current length,
        // e.g. typing 12 characters gives "12/500".
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(contentEdit,true){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                textNumTip.text = "${contentEdit.text.length}/$length"
            }
        })
    }

    //**************************************图片选择器代码 开始**************************************************************
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, for example from a cancelled picker, is ignored before the request code
        // is checked.
        if (data == null) return

        when (requestCode) {
            188 ->
                if (resultCode == Activity.RESULT_OK) {
                    // 图片选择结果回调
                    val medias = PictureSelector.obtainMultipleResult(data)
                    // Each picked media path is wrapped in a PhotoListBean and handed to the photo
                    // layout along with the count label.
                    val list = ArrayList<PhotoListBean>()
                    for (media in medias) {
                        val photoBean = PhotoListBean()
                        photoBean.photoPath = media.path
                        list.add(photoBean)
                    }
                    layout_photo_select.setData(mContext, list, photo_num_tip_text)
                }
        }
    }

    //EventBus 接受消息注册方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // eventType carries a page's hashCode string, so events meant for another open screen are
        // skipped.
        if (mContext.hashCode().toString() != event.eventType)return//判断是否是同一页面的通知
        when (event.requestCode){
            188 ->{
                //页面刷新操作主要通过requestCode实现刷新时机
                requestUpdateData()
            }
        }
    }

    private fun initViewData(data: ArrayList<String>) {

    }

    private fun initAutoLayout() {
        mListProblem.clear()
        // Only the first category starts selected, which satisfies the grid's rule that at least
        // one stays selected.
        var isInit = true
        "账号问题|其他问题|诈骗问题|举报投诉".split("|").forEach {
            val kindInfoBean = KindInfoBean()
            kindInfoBean.isSelectBase = isInit
            isInit = false
            kindInfoBean.name = it
            mListProblem.add(kindInfoBean)
        }
        mAdapterProblem?.notifyDataSetChanged()
    }


    private fun requestKindList() {
    }

    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        // Joins the selected names in list order. For example, selecting the first and third gives
        // "账号问题,诈骗问题".
        var selectTypeStr = ""
        mListProblem.forEach {
            if (it.isSelectBase){
                if (selectTypeStr.isEmpty()){
                    selectTypeStr = it.name
                }else{
                    selectTypeStr += ",${it.name}"
                }
            }
        }
        val body = BaseRequestBody.JubaoBody()
        body.typeContent = selectTypeStr
        body.content = yijian_edit.text.toString()
        // Whatever photo holds when the event arrives is sent as imgUrl.
        body.imgUrl = layout_photo_select.photo
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fankui(body),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                // On success the server message is shown as a centred toast and the activity
                // finishes.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TousuJianyiActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // On failure the screen stays open with its input kept, so tapping confirm
                    // again repeats the upload and the submit.
                    BaseRequestUtil.errorInfoCommon(mContext, this@TousuJianyiActivity, errorInfo, null, 1)
                }
            })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        // Adds 12dp of side padding. With clipToPadding off, items can still draw into that
        // padding.
        AppUtil.dp2px(12f).run { recyclerView.setPadding(this, 0, this, 0) }
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.faxian_item_jindu_select_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                with(holder.itemView) {
                    // list is the same mListProblem instance, so flag changes here are what
                    // requestUpdateData later reads.
                    val item = list[position]
                    jindu_select_tip_layout.isSelected = item.isSelectBase
                    jindu_select_tip_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    jindu_select_tip_text.text = item.name
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                var selectCount = 0
                list.forEach {
                    //统计已选数量，至少保留一项选中
                    if (it.isSelectBase) selectCount ++
                }
                val item = list[position]
                // With two or more selected, a tap toggles that item. With only one selected,
                // tapping it does nothing and tapping another adds it. For example, with the first
                // and third selected, tapping the first leaves only the third.
                if (selectCount>1){
                    item.isSelectBase = !item.isSelectBase
                    mAdapter.notifyDataSetChanged()
                }else{
                    if (!item.isSelectBase){
                        item.isSelectBase = true
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
        // Three columns, so the four categories lay out as one row of three and a second row of
        // one.
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration keeps notifyDataSetChanged from cross-fading items on each tap.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }
}
