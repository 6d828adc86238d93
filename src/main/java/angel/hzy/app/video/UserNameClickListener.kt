/*
 * Handles a tap on a video item's author name with the same branching as UserHeadClickListener:
 * close the activity, switch MainActivity's pager, or start UserInfoActivity.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.MainActivity
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class UserNameClickListener(private val vodEvent:VideoPlayFragmentActivity.VodRequestParamsEvent?,
                            private val adapter: MainRecyclerAdapter,
                            private val info: DataInfoBean,private val position:Int):View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // A non-null event with a nonzero userId and non-null userInfo finishes the activity;
        // otherwise MainActivity switches its pager to item 2, and any other host starts
        // UserInfoActivity with the item's author id.
        if(vodEvent != null && vodEvent?.userId != 0 && vodEvent?.userInfo != null){
            adapter.fragment.mContext.finish()
        }else{
            if(adapter.fragment.mContext is MainActivity) {
                (adapter.fragment.mContext as MainActivity).setCurrentViewpagerItem(2)
            }else{
                UserInfoActivity.newInstance(adapter.fragment.mContext,info.singleInfo.userId,0)
            }
        }
    }
}
