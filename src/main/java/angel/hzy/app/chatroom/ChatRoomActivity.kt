/*
 * Reads objectId and entryType from the extras that newInstance writes, builds ChatRoomFragment
 * from them and puts it in fragment_layout. Back presses are routed through the fragment once its
 * root is built: first to close the more panel, then to fold the room. Before that, back behaves
 * as usual.
 */
package angel.hzy.app.chatroom

import android.content.Context
import android.content.Intent
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppUtil

/**
 * 语音房：holds the room page (ChatRoomFragment). Back first closes the room's more panel; otherwise
 * the room is folded into the floating window and stays entered.
 */
class ChatRoomActivity : AppBaseActivity() {

    /**
     * This reference is needed because back handling asks the fragment about its state.
     */
    private var mFragment: ChatRoomFragment? = null

    override fun getLayoutId(): Int = R.layout.chatroom_activity_chat_room

    override fun getEmptyLayout(): View = findViewById(R.id.fragment_layout)

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext)
        // A missing objectId becomes 0; a missing entryType falls back to the plain chat room
        // entry.
        val fragment = ChatRoomFragment.newInstance(intent.getIntExtra("objectId", 0), intent.getIntExtra("entryType", ChatRoomFragment.ENTRY_TYPE_CHAT_ROOM))
        mFragment = fragment
        // commitAllowingStateLoss lets the transaction run even after the state is saved, so it
        // does not throw late in the lifecycle.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val fragment = mFragment
        // Until the fragment has built its root, there is no panel or room to fold, so the
        // activity closes normally.
        if (fragment == null || !fragment.isInitRoot()) {
            super.onBackPressed()
        } else if (fragment.isShowMoreInfoLayout()) {
            fragment.hideOrShowMoreInfoLayout(View.INVISIBLE)
        } else {
            fragment.isBackPressShouqi()
        }
    }

    companion object {
        /**
         * These extra keys must match the ones initView reads.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = ChatRoomFragment.ENTRY_TYPE_CHAT_ROOM) {
            mContext.startActivity(
                Intent(mContext, ChatRoomActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }
}
