/*
 * Builds the chat input's bottom panel and forwards every choice to one OnEmojiClick host.
 * initView fills a fixed 8-column emoji grid, binds the more-panel buttons to TYPE_ codes, lists
 * three built-in phrases and then shows the emoji panel. showLayout keeps exactly one of the three
 * panels visible, and the host switches between them through the set…Visible and Gone methods. The
 * isKefu argument, read in onCreate before the view is built, decides whether the social actions
 * show.
 */
package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment

/**
 * The panel under the chat input: emoji grid (inserts into the input), the more panel (photo,
 * camera, location...) and the common phrases; one of the three shows at a time.
 */
class EmojiFragment : BaseFragment() {

    /**
     * emojiDelete carries no text, so removing characters is left to the host; clickItem receives
     * one of the TYPE_ codes.
     */
    interface OnEmojiClick {
        fun emojiClick(emoji: String)
        fun emojiDelete()
        fun clickItem(type: Int)
        fun clickChangyongyu(info: KindInfoBean)
    }

    /**
     * Null until setOnEmojiClick is called; taps before then do nothing.
     */
    private var onEmojiClick: OnEmojiClick? = null
    private var isKefu = false
    private val changyongyuList = ArrayList<KindInfoBean>()

    /**
     * Reports GONE while the fragment has no view.
     */
    val shipinVisibility: Int
        get() = view?.findViewById<View>(R.id.shipin_layout_emoji)?.visibility ?: View.GONE

    fun setOnEmojiClick(listener: OnEmojiClick) {
        onEmojiClick = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give false.
        isKefu = arguments?.getBoolean("isKefu") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_emoji
    }

    override fun getEmptyLayout(): View? {
        return mView?.findViewById(R.id.root_layout_emoji)
    }

    override fun initView(mView: View) {
        val emojiRecycler = mView.findViewById<RecyclerView>(R.id.emoji_recycler_emoji)
        // The 40 emoji at 8 per row fill 5 rows.
        emojiRecycler.layoutManager = GridLayoutManager(mContext, 8)
        emojiRecycler.adapter = object : BaseRecyclerAdapter<String>(R.layout.chat_item_emoji, EMOJI_LIST) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = EMOJI_LIST[position]
                holder.itemView.setOnClickListener { onEmojiClick?.emojiClick(EMOJI_LIST[position]) }
            }
        }
        mView.findViewById<View>(R.id.delete_text_emoji).setOnClickListener { onEmojiClick?.emojiDelete() }

        val items = mapOf(R.id.tupian_text_emoji to TYPE_TUPIAN, R.id.paizhao_text_emoji to TYPE_PAIZHAO,
            R.id.weizhi_text_emoji to TYPE_WEIZHI, R.id.jiaohuanwx_text_emoji to TYPE_JIAOHUANWX,
            R.id.yueta_text_emoji to TYPE_BANGWO_YUETA, R.id.haogan_text_emoji to TYPE_BIAODA_HAOGAN)
        // Each button sends its own code; what the code opens is up to the host.
        for ((id, type) in items) {
            mView.findViewById<View>(id).setOnClickListener { onEmojiClick?.clickItem(type) }
        }
        // Customer service chats offer only the media actions.
        mView.findViewById<View>(R.id.shejiao_layout_emoji).visibility = if (isKefu) View.GONE else View.VISIBLE

        // initView can run again when the view is recreated; clearing first keeps the three
        // phrases from doubling.
        changyongyuList.clear()
        for (name in arrayOf("你好🌹", "很高兴认识你", "交个朋友吧")) {
            changyongyuList.add(KindInfoBean().apply { this.name = name })
        }
        val changyongyuRecycler = mView.findViewById<RecyclerView>(R.id.changyongyu_recycler_emoji)
        changyongyuRecycler.layoutManager = LinearLayoutManager(mContext)
        changyongyuRecycler.adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.chat_item_changyongyu, changyongyuList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = changyongyuList[position]
                (holder.itemView as TextView).text = info.name
                holder.itemView.setOnClickListener { onEmojiClick?.clickChangyongyu(info) }
            }
        }
        // The emoji panel is the default each time the view is built.
        showLayout(R.id.emoji_layout_emoji)
    }

    override fun initData() {
    }

    /**
     * Shows the more panel and hides the other two.
     */
    fun setShiPinLayoutVisible() {
        showLayout(R.id.shipin_layout_emoji)
    }

    /**
     * Returns to the emoji panel, not to whichever panel showed before.
     */
    fun setShipinLayoutGone() {
        showLayout(R.id.emoji_layout_emoji)
    }

    fun setChangyongyuLayoutVisible() {
        showLayout(R.id.changyongyu_layout_emoji)
    }

    private fun showLayout(layoutId: Int) {
        // view is null until onCreateView returns, so the inflated mView serves before then; with
        // neither, the call does nothing.
        val root = view ?: mView ?: return
        for (id in intArrayOf(R.id.emoji_layout_emoji, R.id.shipin_layout_emoji, R.id.changyongyu_layout_emoji)) {
            // An id outside the three hides all panels.
            root.findViewById<View>(id).visibility = if (id == layoutId) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Codes passed to OnEmojiClick.clickItem by the more-panel buttons.
         */
        const val TYPE_TUPIAN = 1//图片
        const val TYPE_PAIZHAO = 2//拍照
        const val TYPE_WEIZHI = 3//位置
        const val TYPE_JIAOHUANWX = 4//交换微信
        const val TYPE_BANGWO_YUETA = 5//我帮你约他
        const val TYPE_BIAODA_HAOGAN = 6//表达好感
        const val TYPE_CHANGYONGYU_TIANJIA = 7//添加常用语
        const val TYPE_CHANGYONGYU_XIUGAI = 8//修改常用语

        private val EMOJI_LIST = arrayListOf(
            "😀", "😁", "😂", "🤣", "😊", "😍", "😘", "😎", "🤔", "😏", "😴", "😭", "😡", "😱", "😳", "🥰",
            "😉", "😋", "🙄", "😅", "😜", "🤗", "🤭", "😇", "👍", "👎", "👏", "🙏", "💪", "👌", "✌️", "🤝",
            "🌹", "❤️", "💔", "🎉", "🎁", "☕", "🍺", "🌙")

        /**
         * The flag goes in arguments, so it is still there when the system recreates the fragment.
         */
        fun newInstance(isKefu: Boolean): EmojiFragment {
            val fragment = EmojiFragment()
            fragment.arguments = Bundle().apply { putBoolean("isKefu", isKefu) }
            return fragment
        }
    }
}
