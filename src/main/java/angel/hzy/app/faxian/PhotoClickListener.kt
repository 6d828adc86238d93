/*
 * Handles a tap on one media cell of a post. For a video post with a non-empty url, it turns the
 * post into a one-item local playback request and opens the video player. Otherwise it builds
 * preview info for every image string in the grid and opens the image preview at the tapped
 * position.
 */
package angel.hzy.app.faxian

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.video.VideoPlayFragmentActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.startPreviewImageActivity

import java.util.ArrayList

internal class PhotoClickListener(private val owner: PhotoRecyclerAdapter, private val info: String, private val itemView: View, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Returns early when AppUtil.isFastClick() reports a rapid repeat tap.
        if (AppUtil.isFastClick()) {
            return
        }

        if (owner.outInfo.isVideo != 0 && owner.outInfo.url != null && !owner.outInfo.url.isEmpty()) {
            //添加到缓存列表
            val listInfo = ArrayList<DataInfoBean>()
            // This changes the shared post bean itself: its cover becomes the tapped string plus
            // the thumbnail suffix.
            owner.outInfo.photo = info + getOssVodThumb()
            val list = AppUtil.getPhotoRealList(owner.outInfo.url)
            // If no real path is parsed from url, the original url is kept.
            if (!list.isEmpty()) {
                owner.outInfo.url = list[0]
            }
            listInfo.add(owner.outInfo)
            val params = VideoPlayFragmentActivity.VodRequestParamsEvent()
            params.listInfo = listInfo
            params.isLocalVod = true
            VideoPlayFragmentActivity.newInstance(owner.fragment.mContext, -1, params)
        } else {
            val list = owner.list.mapTo(ArrayList()) { `object` ->
                val info = `object` as String
                // Every entry is given the tapped cell's image view, not its own cell's view.
                getImageInfo(owner.fragment.mContext, info, itemView.findViewById(R.id.image))
            }
            startPreviewImageActivity(owner.fragment.mContext,  list, position)
        }
    }
}
