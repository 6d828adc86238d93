/*
 * Decides how to show a text by laying it out off screen with StaticLayout at the known width and
 * comparing its line count with the limit. setExpandText and setCloseText only set the state and
 * call show. show either sets the plain text or builds a SpannableStringBuilder that ends in a
 * ButtonSpan. The span flips the state and calls show again on the saved original. show needs a
 * width, from initWidth or from the measured view, and a positive limit from setMaxLines; without
 * either it shows the plain text with no button.
 */
package hzy.app.networklibrary.view.expandtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that, when longer than maxLines at the width given by initWidth, shows its first lines with "...全文"
 * (closed) or the whole text with "收起" (expanded); tapping the button switches and tells the listener.
 */
public class ExpandTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String OPEN = "全文";
    private static final String CLOSE = "收起";
    private int limitLines;
    private int mWidth;
    private CharSequence original = "";
    private boolean isExpand;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onButtonClick(boolean isExpand);

        void onClickTag(int index, String name);
    }

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width the text is laid out in. */
    public void initWidth(int width) {
        mWidth = width;
    }

    /** The number of lines shown when closed; the view itself never cuts lines. */
    @Override
    public void setMaxLines(int maxLines) {
        limitLines = maxLines;
        // The view's own limit is lifted so the expanded text is never clipped; cutting to
        // limitLines happens only in show.
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setmButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setExpandText(String text) {
        isExpand = true;
        show(text);
    }

    public void setCloseText(String text) {
        isExpand = false;
        show(text);
    }

    private void show(CharSequence text) {
        original = text == null ? "" : text;
        // The content width, without padding, is what the text actually wraps in, so the
        // off-screen layout uses the same width.
        int width = (mWidth > 0 ? mWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        int lines = limitLines > 0 ? limitLines : Integer.MAX_VALUE;
        if (width <= 0 || lines == Integer.MAX_VALUE) {
            setText(original);
            return;
        }
        Layout layout = layout(original, width);
        // A text that already fits gets no button in either state.
        if (layout.getLineCount() <= lines) {
            setText(original);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isExpand) {
            builder.append(original).append(" ");
        } else {
            int end = layout.getLineEnd(lines - 1);
            CharSequence cut = original.subSequence(0, end);
            while (end > 0 && layout(cut + ELLIPSIS + OPEN, width).getLineCount() > lines) {
                end--;
                cut = original.subSequence(0, end);
            }
            // Trailing whitespace, such as a line break at the cut, is removed so the ellipsis
            // follows the last visible character.
            builder.append(cut.toString().replaceAll("\\s+$", "")).append(ELLIPSIS);
        }
        int start = builder.length();
        builder.append(isExpand ? CLOSE : OPEN);
        builder.setSpan(new ButtonSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod a ClickableSpan receives no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }

    private Layout layout(CharSequence text, int width) {
        // Uses the same paint, spacing and font padding as the view, so the counted lines match
        // the drawn ones.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /** The "全文"/"收起" button. */
    private class ButtonSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            isExpand = !isExpand;
            show(original);
            if (listener != null) {
                listener.onButtonClick(isExpand);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super leaves out the underline the base span would add, so only the
            // colour changes.
            ds.setColor(Color.parseColor("#3874F6"));
        }
    }
}
