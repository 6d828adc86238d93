/*
 * Draws four bordered boxes and lays a full-size EditText over them with its text and cursor
 * hidden, so a tap on the row lands on this one real input. Its watcher copies each character into
 * the box of the same index. It then compares the new length with the previous one to tell the
 * listener whether the text grew or shrank. The length filter and the number input type limit the
 * field to four digits.
 */
package hzy.app.networklibrary.view.codeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of four digit boxes over one hidden input: each typed digit fills the next box. The listener hears of
 * every digit typed (inputComplete) and every one deleted (deleteContent).
 */
public class VerificationCodeView extends FrameLayout {
    private static final int COUNT = 4;
    private final TextView[] boxes = new TextView[COUNT];
    private final EditText editText;
    private InputCompleteListener listener;
    /**
     * Updated even when no listener is set, so a listener added later compares against the true
     * previous length.
     */
    private int lastLength;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(px(dp, 1), Color.parseColor("#999999"));
            bg.setCornerRadius(4 * dp);
            box.setBackground(bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px(dp, 48), px(dp, 48));
            params.leftMargin = params.rightMargin = px(dp, 8);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text and a hidden cursor leave the digits visible only in the boxes below.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the field at COUNT characters, whether the digits are typed or pasted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.addTextChangedListener(new CodeWatcher());
        // Added last, so it lies on top and receives the taps over the boxes.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Fills the boxes from the input and tells the listener whether a digit came or went. */
    private class CodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (int i = 0; i < COUNT; i++) {
                // Boxes past the text length are emptied, so a delete clears the trailing box.
                boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
            }
            int length = s.length();
            // One callback per change, not per character: pasting "123" into an empty field gives
            // a single inputComplete, and an edit that keeps the length gives none.
            if (listener != null && length != lastLength) {
                if (length > lastLength) {
                    listener.inputComplete();
                } else {
                    listener.deleteContent();
                }
            }
            lastLength = length;
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearInputContent() {
        // Empty text runs the watcher, which blanks every box and, if there was text, calls
        // deleteContent once.
        editText.setText("");
    }

    private static int px(float density, int value) {
        return Math.round(value * density);
    }
}
