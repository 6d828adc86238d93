package hzy.app.networklibrary.view.expandtextview;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

/** Colours a time (or tag) appended to a text with a colour resource. */
public class TextWithTimeSpan extends ForegroundColorSpan {

    public TextWithTimeSpan(Context context, int colorRes) {
        super(context.getResources().getColor(colorRes));
    }
}
