/*
 * Builds a full-screen black ViewPager in code from the serialized ImageInfo list and start index
 * in the intent extras. Each entry becomes one ImageView page that loads its url through
 * setImageURL, fits it inside the screen, and closes the activity when tapped.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.util.image.setImageURL

/** Shows the images of startPreviewImageActivity full screen, one page each; a tap closes it. */
class PreviewImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as? ArrayList<ImageInfo> ?: arrayListOf()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = list.size
            // Each page's key object is its own ImageView, as instantiateItem returns it, so an
            // identity check is enough.
            override fun isViewFromObject(view: View, any: Any) = view === any
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@PreviewImageActivity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                image.setImageURL(list[position].url, 0)
                return image
            }
            // Pages leaving the pager's kept range are removed from the container and built again
            // when they come back.
            override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
        }
        // The index is applied after the adapter is set, so ViewPager limits an index past the end
        // to the last page.
        pager.currentItem = intent.getIntExtra("position", 0)
        setContentView(pager)
    }
}
