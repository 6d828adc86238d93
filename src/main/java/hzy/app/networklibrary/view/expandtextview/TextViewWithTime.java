/*
 * Lays the text out with StaticLayout at the known width to see how much room its last line
 * leaves, then picks either a two-space gap or a line break before the time. The time is styled
 * with spans only after that choice, and text and time are set together from one builder.
 */
package hzy.app.networklibrary.view.expandtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text followed by a smaller grey time, kept whole: on the last line when it fits there, else on a new line. */
public class TextViewWithTime extends AppCompatTextView {
    private int mWidth;

    public TextViewWithTime(Context context) {
        super(context);
    }

    public TextViewWithTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width the text is laid out in. */
    public void initWidth(int width) {
        mWidth = width;
    }

    public void setTextWithTime(CharSequence text, String time) {
        CharSequence content = text == null ? "" : text;
        String gap = "  ";
        int width = (mWidth > 0 ? mWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        // With no known width, the time always follows on the same line after two spaces.
        if (width > 0) {
            Layout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            float last = layout.getLineCount() == 0 ? 0 : layout.getLineWidth(layout.getLineCount() - 1);
            // The time is measured at full size and scaled by 0.85 to match the RelativeSizeSpan
            // below. For example, a width of 600, a last line of 500 and a measure of 140 give 500
            // + 119 = 619, so the time moves to a new line.
            if (last + getPaint().measureText(gap + time) * 0.85f > width) {
                gap = "\n";
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content).append(gap);
        int start = builder.length();
        builder.append(time == null ? "" : time);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.85f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }
}
