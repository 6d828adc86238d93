/*
 * Holds two helpers: permission requests handled by a headless PermissionFragment, and SVGA
 * animation playback. requestPermissions finds the missing permissions and answers at once when
 * there are none. Otherwise it adds a PermissionFragment that holds the listener and the missing
 * list; that fragment asks the system in onCreate, removes itself when the answer comes, and sorts
 * the result into granted, can-ask-again or never-ask. loadGiftAnimation prefers the URL over the
 * asset and starts playback only after parsing completes and the activity is still open.
 */
package angel.hzy.app.util

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.showToast

import java.net.URL

object ModuleUtil {

    /**
     * Asks for the permissions that are not granted yet, telling the user why (tip). The listener hears
     * grantPermission once all are granted, otherwise deniedAskPermission, or deniedNoAskPermission when the
     * system will not ask again.
     */
    fun requestPermissions(mContext: FragmentActivity, listener: BasePermission, tip: String, vararg permissions: String) {
        // Only the missing ones are requested. For example, with camera granted and audio not,
        // only audio is asked for.
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(mContext, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            // Reports every requested permission, comma-joined, not only the missing ones.
            listener.grantPermission(permissions.joinToString(","))
            return
        }
        // A finishing activity or already-saved state stops here with no callback at all.
        if (mContext.isFinishing || mContext.supportFragmentManager.isStateSaved) return
        if (tip.isNotEmpty()) mContext.showToast(tip)
        val fragment = PermissionFragment()
        fragment.listener = listener
        // Both fields are set before the commit, because the fragment reads them in onCreate.
        fragment.permissions = denied.toTypedArray()
        mContext.supportFragmentManager.beginTransaction()
            .add(fragment, PermissionFragment::class.java.name)
            .commitNowAllowingStateLoss()
    }

    /**
     * Plays an SVGA animation (gift, entrance effect, avatar frame) from url, or else from the asset assetName,
     * in svgaImageView; parentLayout, when given, is the layout the effect shows over.
     */
    fun loadGiftAnimation(
        activity: Activity?,
        url: String?,
        assetName: String,
        svgaImageView: SVGAImageView?,
        parentLayout: FrameLayout? = null
    ) {
        // Returns without a callback when there is no activity or view, or the activity is
        // finishing.
        if (activity == null || activity.isFinishing || svgaImageView == null) return
        // Nothing to load when both the url and the asset name are empty.
        if (url.isNullOrEmpty() && assetName.isEmpty()) return
        // Brought to the front before loading, so the effect draws over its siblings.
        parentLayout?.bringChildToFront(svgaImageView)
        val completion = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Parsing finishes later, so the activity is checked again to avoid animating a
                // closed screen.
                if (activity.isFinishing) return
                svgaImageView.setVideoItem(videoItem)
                svgaImageView.startAnimation()
            }

            // Parse failures are ignored and the view stays as it was.
            override fun onError() {}
        }
        try {
            if (!url.isNullOrEmpty()) {
                // URL(url) throws on a malformed address; the catch below swallows it and nothing
                // plays.
                SVGAParser(activity).decodeFromURL(URL(url), completion)
            } else {
                SVGAParser(activity).decodeFromAssets(assetName, completion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Headless fragment that asks the system for permissions and hands the answer to the listener.
     */
    class PermissionFragment : Fragment() {
        var listener: BasePermission? = null
        var permissions: Array<String> = arrayOf()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment that the system recreates has no listener; it removes itself instead of
            // asking.
            if (listener == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            val activity = requireActivity()
            // Removed before any callback, so each fragment serves one request.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val listener = listener ?: return
            // A missing grantResults entry counts as denied. For example, two permissions with
            // results [GRANTED] leave the second one denied.
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            when {
                // An empty permissions array is not treated as granted; it falls to the last
                // branch with an empty string.
                permissions.isNotEmpty() && denied.isEmpty() -> listener.grantPermission(permissions.joinToString(","))
                // If the system would still show a rationale for any denied permission, the
                // listener is told it may ask again.
                denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                    listener.deniedAskPermission(denied.joinToString(","))
                else -> listener.deniedNoAskPermission(denied.joinToString(","))
            }
        }

        companion object {
            const val REQUEST_CODE = 10086
        }
    }
}
