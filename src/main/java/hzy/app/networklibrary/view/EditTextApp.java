/*
 * Adds nothing to EditText; its constructors pass straight through, with or without attributes and
 * a default style attribute.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;

/** The app's EditText. */
public class EditTextApp extends EditText {
    public EditTextApp(Context context) {
        super(context);
    }

    public EditTextApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
