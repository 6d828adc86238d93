package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat input: inserts "@name" mentions as one span that the delete key removes whole, and posts a
 * BackPressedEvent when the back key is pressed while it has the keyboard.
 */
public class MsgEditText extends EditTextApp {

    /** Posted on EventBus when the back key reaches this field before the input method. */
    public static class BackPressedEvent {
    }

    /** Marks an inserted mention; value is what the mention stands for (for example the user id). */
    public static class AtSpan extends ForegroundColorSpan {
        public final String value;

        public AtSpan(String value) {
            super(Color.parseColor("#3874F6"));
            this.value = value;
        }
    }

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts maskText (by default "@") + showText + " " at the cursor as one mention span. */
    public void addAtSpan(String maskText, String showText, String value) {
        String name = showText == null ? "" : showText;
        String mask = maskText == null || maskText.isEmpty() ? (name.startsWith("@") ? "" : "@") : maskText;
        String text = mask + name + " ";
        SpannableString span = new SpannableString(text);
        span.setSpan(new AtSpan(value), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = getEditableText();
        int start = Math.max(getSelectionStart(), 0);
        editable.insert(start, span);
        setSelection(start + text.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Editable editable = getEditableText();
            int cursor = getSelectionStart();
            if (cursor == getSelectionEnd()) {
                int probe = Math.max(cursor - 1, 0);
                for (AtSpan span : editable.getSpans(probe, probe, AtSpan.class)) {
                    int end = editable.getSpanEnd(span);
                    if (end == cursor || end + 1 == cursor) {
                        editable.delete(editable.getSpanStart(span), cursor);
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            EventBus.getDefault().post(new BackPressedEvent());
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
