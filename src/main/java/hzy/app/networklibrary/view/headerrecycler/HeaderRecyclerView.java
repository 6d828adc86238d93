/*
 * Adds only the two constructors, so it lays out and scrolls like a plain RecyclerView and can be
 * created in code or inflated from XML.
 */
package hzy.app.networklibrary.view.headerrecycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView of the chat screens. */
public class HeaderRecyclerView extends RecyclerView {

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
