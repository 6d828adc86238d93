/*
 * A click listener that ignores every tap; one shared instance serves all views.
 */
package hzy.app.chatlibrary.chat

import android.view.View

internal object NoOpClickListenerLeft : View.OnClickListener {

    override fun onClick(v: View) {

    }

}
