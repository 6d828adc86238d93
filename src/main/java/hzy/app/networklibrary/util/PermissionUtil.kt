/*
 * Asks the user for runtime permissions through a fragment with no view that is added to the
 * activity, and hands the results to a callback. requestPermissions handles the start-up set and
 * finishes with the IPermissionResult calls. request sorts each answer into granted, refused but
 * askable again, or refused without asking, and reports it to a BasePermission. Both go through
 * requestFor, which attaches a RequestFragment holding the permissions and an answer lambda. The
 * fragment asks when it is created, passes the results back once, then removes itself.
 * showPermissionDialog sends the user to the app's settings page.
 */
package hzy.app.networklibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BasePermission

object PermissionUtil {

    /** What the start screen gets once its permissions were asked for. */
    interface IPermissionResult {
        fun permissionResult()

        /** Set-up that needs the permissions; nothing by default. */
        fun initAlivcVod(activity: Activity) {}
    }

    /**
     * The start-up set is asked for as one group, and the start goes on only after all three have
     * been answered.
     */
    private val startPermissions = arrayOf(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    fun isGranted(context: Context, vararg permissions: String) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks for the permissions the app starts with; the start goes on whatever the answers. */
    fun requestPermissions(context: Context, result: IPermissionResult) {
        // A context that is not an activity returns at once, so result receives neither
        // initAlivcVod nor permissionResult.
        val activity = context as? Activity ?: return
        val done = {
            result.initAlivcVod(activity)
            result.permissionResult()
        }
        // Both branches run initAlivcVod before permissionResult. When every permission is already
        // granted, no fragment is added and the calls happen at once.
        if (isGranted(activity, *startPermissions)) done() else requestFor(activity, startPermissions) { done() }
    }

    /** Asks for permissions; each answer goes to basePermission. */
    fun request(activity: Activity, basePermission: BasePermission, vararg permissions: String) {
        requestFor(activity, arrayOf(*permissions)) { answers ->
            answers.forEach { (permission, granted) ->
                when {
                    granted -> basePermission.grantPermission(permission)
                    // The rationale flag is true after a plain refusal, so deniedAskPermission
                    // means the system dialog can be shown again. A refusal with the flag false
                    // falls through to deniedNoAskPermission.
                    activity.shouldShowRequestPermissionRationale(permission) -> basePermission.deniedAskPermission(permission)
                    else -> basePermission.deniedNoAskPermission(permission)
                }
            }
        }
    }

    private fun requestFor(activity: Activity, permissions: Array<String>, answer: (List<Pair<String, Boolean>>) -> Unit) {
        val manager = (activity as? FragmentActivity)?.supportFragmentManager
        // An activity that is not a FragmentActivity cannot host the fragment. The answer is then
        // built from the current grant state, and the user is never asked.
        if (manager == null) {
            answer(permissions.map { it to (ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED) })
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.answer = answer
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state. The actual system request is made in the fragment's onCreate.
        manager.beginTransaction().add(fragment, RequestFragment::class.java.name).commitAllowingStateLoss()
    }

    /** A fragment without a view that asks for permissions and hands the answers on. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        /**
         * Set in memory just before the fragment is added and never saved to a bundle. It is
         * therefore null in a fragment the system has recreated.
         */
        var answer: ((List<Pair<String, Boolean>>) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A recreated fragment has no answer to report to, so it removes itself instead of
            // asking.
            if (answer == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // grantResults can be shorter than permissions, or empty when the request is
            // interrupted, and getOrNull reads any missing entry as refused. Example: permissions
            // [A, B] with results [GRANTED] give A true and B false.
            answer?.invoke(permissions.mapIndexed { i, p -> p to (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) })
            // Clearing the lambda makes the answer fire at most once and drops the fragment's
            // reference to the caller's objects.
            answer = null
            // The fragment is removed after each answer, so repeated requests do not pile up
            // fragments in the activity.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    /** Tells why a refused permission is needed and offers the app's settings page. */
    fun showPermissionDialog(context: Context?, msg: String?) {
        val activity = context as? Activity ?: return
        // A finishing activity gets no dialog, and the call does nothing.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(msg)
            .setPositiveButton(R.string.qushezhi_util) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
            }
            .setNegativeButton(R.string.cancel_util, null)
            .show()
    }
}
