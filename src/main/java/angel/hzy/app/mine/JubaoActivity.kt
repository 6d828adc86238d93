/*
 * An Android screen for filing a report against the object id it is started with. newInstance
 * checks login, then passes objectId, type and title as extras, which onCreate copies into fields.
 * On start the screen loads a list of category names from the server, falling back to four
 * built-in labels, and shows them in a three-column multi-select grid where index 0 starts
 * selected. The confirm button checks that a description was typed, then asks LayoutPhotoSelect to
 * upload its photos. The report itself is sent only from eventInfo, when a PhotoSelectEvent with
 * request code 188 arrives for this screen; it joins the selected names and sends them with the
 * description and photo list.
 */
package angel.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.R
import angel.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.entity.LocalMedia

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
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.util.MainViewHolder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//举报
class JubaoActivity : AppBaseActivity() {
    companion object {
        /**
         * Returns without opening the screen when isNoLoginToLogin returns false, so each report
         * screen is only reached through this login check.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, type: Int,
                        title: String = "举报") {
            if (!mContext.isNoLoginToLogin())
                return
            val map = Intent(mContext, JubaoActivity::class.java)
                .putExtra("objectId", objectId)
                .putExtra("type", type)
                .putExtra("title", title)
            mContext.startActivity(map)
        }

        const val TYPE_PERSON = 0
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /*被举报用户的id*/
    private var objectId = 0
    private var type = 0
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // The current field value, 0, is the default when an extra is absent. A missing title
        // becomes an empty string.
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title") ?: ""
        // The extras are copied before super.onCreate runs, so any setup that the base onCreate
        // starts already sees objectId and title.
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_jubao
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(this.immersionBar(), getMContext(),
            findViewById(R.id.layout_header), true, true)

        val jubaoTypeTipText: TextViewApp = findViewById(R.id.jubao_type_tip_text)
        jubaoTypeTipText.text = (AppUtil.putStrSearch(getMContext(),
                "*", jubaoTypeTipText.text, R.color.red_f50))
        val jubaoContentTipText: TextViewApp = findViewById(R.id.jubao_content_tip_text)
        jubaoContentTipText.text = (AppUtil.putStrSearch(getMContext(),
                "*", jubaoContentTipText.text, R.color.red_f50))


        val editLayout: FrameLayout = findViewById(R.id.yijian_edit_layout)
        val yijianEdit: EditTextApp = findViewById(R.id.yijian_edit)
        // Caps the description at 500 characters and wires its counter. Clicks on the surrounding
        // frame also focus the field.
        setLengthFilter(editLayout, 500, yijianEdit,
            findViewById<TextViewApp>(R.id.text_num_tip))

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        val layoutTypeSelect: AutoLineLayout = findViewById(R.id.auto_layout)
        // The AutoLineLayout stays hidden. Categories are shown only through the RecyclerView
        // below.
        layoutTypeSelect.visibility = View.GONE
        var recyclerViewMine: RecyclerView = findViewById(R.id.recycler_view_jubao)
        // The adapter holds a reference to mListProblem, so initViewData and initAutoLayout refill
        // that same list and then notify the adapter.
        mAdapterProblem = initMainRecyclerAdapter(recyclerViewMine, mListProblem)

        val tupianXianzhiText: TextViewApp = findViewById(R.id.tupian_xianzhi_text)
        // The 4 shown in the limit text matches the 4 passed to layoutPhotoSelect.initData.
        tupianXianzhiText.text = getString(R.string.jubao_tupian_xianzhi_format,
                4.toString())

        val layoutPhotoSelect: LayoutPhotoSelect = findViewById(R.id.layout_photo_select)
        // 188 here is the same request code that onActivityResult and eventInfo match on.
        layoutPhotoSelect.initData(getMContext()
                , 4, 188,
            findViewById(R.id.photo_num_tip_text), AppUtil.getDisplayW().toInt()
            , 4, R.drawable.upload_tip_img)

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            // Only an empty description is rejected. Whitespace-only text passes this check.
            if (findViewById<EditTextApp>(R.id.yijian_edit).text.toString().isEmpty()) {
                getMContext().showToast("请输入内容描述")
                return@setOnClickListener
            }
            // Nothing is submitted here. requestUpdateData runs later, from eventInfo.
            layoutPhotoSelect.requestUploadPhoto(getMContext())
        }

        // Runs last, after mAdapterProblem is assigned, so the notify calls in the request
        // callbacks reach a real adapter.
        initData()
    }

    /*问题信息*/
    private var mAdapterProblem: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Each entry's isSelectBase flag is the only selection state. The grid reads it when drawing
     * and requestUpdateData reads it when sending.
     */
    private var mListProblem: ArrayList<KindInfoBean> = ArrayList()

    private fun initData() {
        requestKindList()
    }

    //请求问题分类
    private fun requestKindList() {
        val req = BaseRequestUtil.getHttpApi().getJubaoList()
        BaseRequestUtil.requestApiListString(req, getMContext(), this,
            object : HttpObserver<ArrayList<String>>(getMContext()) {
                override fun next(t: BaseResponse<ArrayList<String>>) {
                    val list = t.data
                    // A null list makes isEmpty() yield null, and null != false is true. So both
                    // null and empty data take the fallback, just like a request error.
                    if (list?.isEmpty() != false) {
                        initAutoLayout()
                    } else {
                        initViewData(list)
                    }
                }

                override fun error(errorInfo: String) {
                    initAutoLayout()
                }
            })
    }

    private fun initViewData(list: ArrayList<String>) {
        mListProblem.clear()
        for (i in list.indices) {
            val infoBean = KindInfoBean()
            // Preselects the first entry, so a category is chosen even if the user never touches
            // the grid.
            infoBean.isSelectBase = i == 0
            infoBean.name = list[i]
            mListProblem.add(infoBean)
        }
        mAdapterProblem?.notifyDataSetChanged()
    }

    /**
     * 设置输入限制
     */
    private fun setLengthFilter(
        contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView
    ) {
        contentEditLayout.setOnClickListener {
            getMContext().window.decorView.clearFocus()
            EditTextUtil.showSoft(getMContext(), contentEdit)
        }
        AppUtil.setInputFilterEmoji(contentEdit, length)
        // For example, a length of 500 gives "0/500". The counter is hidden but is still updated
        // on every text change.
        textNumTip.text = ("0/$length")
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(
            contentEdit, true
        ) {
            // super.afterTextChanged runs first, so the LayoutTextWatch base behaviour happens
            // before the count is redrawn.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                textNumTip.text = ("${contentEdit.length()}/$length")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent, as on a cancelled pick, is ignored before the request code is checked.
        if (data == null)
            return
        when (requestCode) {
            188 -> if (resultCode == Activity.RESULT_OK) {
                // Each picked item becomes a PhotoListBean holding only its path. The whole list
                // is then handed to the photo layout together with its count view.
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val list = ArrayList<PhotoListBean>()
                selectList.forEach {
                    val bean = PhotoListBean()
                    bean.photoPath = (it.path)
                    list.add(bean)
                }
                val layoutPhotoSelect: LayoutPhotoSelect = findViewById(R.id.layout_photo_select)
                layoutPhotoSelect.setData(getMContext(), list, findViewById(R.id.photo_num_tip_text))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event is acted on only when eventType equals this context's hashCode as a string.
        // This ties the event to the screen that started the upload.
        if (!(getMContext().hashCode().toString() == event.eventType)) {
            return
        } else {
            when (event.requestCode) {
                188 -> {
                    requestUpdateData()
                }
            }
        }

    }

    private fun initAutoLayout() {
        mListProblem.clear()
        // Fallback categories are used when the server list is null, empty or fails. They follow
        // the same rule of preselecting index 0.
        val textArr = arrayOf("资料作假", "诈骗/骚扰/色情", "广告/营销", "其他")
        for (i in textArr.indices) {
            val infoBean = KindInfoBean()
            infoBean.isSelectBase = i == 0
            infoBean.name = textArr[i]
            mListProblem.add(infoBean)
        }
        mAdapterProblem?.notifyDataSetChanged()
    }

    /*提交数据*/
    private fun requestUpdateData() {
        // The dialog closing is left to nextInfoCommon or errorInfoCommon in the callbacks below.
        getMContext().showDialogLoading(true)
        var tag = ""
        // Joins the selected names with commas in list order. For example, selecting the 1st and
        // 3rd of "A","B","C" gives "A,C".
        mListProblem.forEach {
            if (it.isSelectBase) {
                if (tag.isEmpty()) {
                    tag = it.name
                } else {
                    tag += "," + it.name
                }
            }
        }

        val body = BaseRequestBody.JubaoBody()
        // The screen's objectId is sent as the id of the user being reported.
        body.beReportUserId = objectId.toString()
        body.content = tag
        body.cause = findViewById<EditTextApp>(R.id.yijian_edit).text.toString()
        val layoutPhotoSelect: LayoutPhotoSelect = findViewById(R.id.layout_photo_select)
        // The photo list comes from layoutPhotoSelect.photo, filtered through
        // AppUtil.getPhotoRealList.
        body.imgList = AppUtil.getPhotoRealList(layoutPhotoSelect.photo)

        val req = BaseRequestUtil.getHttpApi().jubao(body)
        BaseRequestUtil.requestApiString(req, getMContext(), this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@JubaoActivity, null, 1)
                    getMContext().showToastCenterText(t.msg)
                    // On success the server's msg is shown centred and the screen closes. On error
                    // it stays open so the user can retry.
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@JubaoActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 初始化问题数据
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView, list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is turned off, so the grid does not take over scroll gestures from its
        // parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = (false)
        val padding = AppUtil.dp2px(12f)
        recyclerView.setPadding(padding, 0, padding, 0)
        val adapter = object :
            BaseRecyclerAdapter<KindInfoBean>(
                R.layout.faxian_item_jindu_select_list,
                list
            ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    // Reads from the list passed in, which is the same mListProblem instance, so a
                    // notify after a refill shows the new names.
                    val item = list[position]
                    val layout = itemView.findViewById<LinearLayout>(R.id.jindu_select_tip_layout)
                    layout.isSelected = item.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.jindu_select_tip_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    itemView.findViewById<TextViewApp>(R.id.jindu_select_tip_text).text = (item.name)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Counts the current selections to decide whether this tap may change the item.
                var count = 0
                list.forEach {
                    if (it.isSelectBase) {
                        count++
                    }
                }
                val item = list[position]
                // With two or more selected, a tap toggles the item. With exactly one selected, a
                // tap on it does nothing and a tap on another adds it. So at least one category
                // stays selected while the list is non-empty.
                if (count > 1) {
                    item.isSelectBase = !item.isSelectBase
                    adapter.notifyDataSetChanged()
                } else if (!item.isSelectBase) {
                    item.isSelectBase = true
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // A vertical grid with 3 items per row.
        val layoutManager = GridLayoutManager(getMContext(), 3)
        layoutManager.setOrientation(GridLayoutManager.VERTICAL)
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // Change animations are set to zero duration, so redrawing after a selection toggle
            // shows no animated transition.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

}
