/*
 * Builds a horizontal row in code: a title on the left and two content views on the right that
 * share style and hint. Only one of the two content views is shown, chosen by ltcIsEdit, which is
 * read once at construction. getContentText returns the visible one, so setContentStr and
 * getContentTextStr act on what the user sees. LayoutTextWatch can be attached to any text view to
 * make it bold while it holds text.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * A settings/profile row: a title on the left and its content on the right, either a text or (ltcIsEdit) an
 * input field. XML: ltcTitle, ltcContent, ltcHint, ltcIsEdit.
 */
public class LayoutTextWithContent extends LinearLayout {
    private final TextView titleText;
    private final TextView contentText;
    private final EditText contentEdit;
    /**
     * Fixed at construction; it decides which content view is visible and which one the getters
     * and setContentStr use.
     */
    private final boolean isEdit;

    public LayoutTextWithContent(Context context) {
        this(context, null);
    }

    public LayoutTextWithContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextWithContent);
        isEdit = a.getBoolean(R.styleable.LayoutTextWithContent_ltcIsEdit, false);
        String title = a.getString(R.styleable.LayoutTextWithContent_ltcTitle);
        String content = a.getString(R.styleable.LayoutTextWithContent_ltcContent);
        String hint = a.getString(R.styleable.LayoutTextWithContent_ltcHint);
        // Recycled only after all four values are read, because a TypedArray must not be used
        // after recycle.
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(px(dp, 50));
        // The 16 dp side padding applies only when the XML set neither a left nor a right padding.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(px(dp, 16), 0, px(dp, 16), 0);
        }
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(15);
        titleText.setText(title);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentText = new TextView(context);
        contentEdit = new EditText(context);
        // Removing the background and padding lines the input field up with the read-only text.
        contentEdit.setBackground(null);
        contentEdit.setPadding(0, 0, 0, 0);
        for (TextView view : new TextView[]{contentText, contentEdit}) {
            view.setTextColor(Color.parseColor("#666666"));
            view.setHintTextColor(Color.parseColor("#999999"));
            view.setTextSize(14);
            view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            view.setHint(hint);
            // Width 0 with weight 1 gives the content all the width the title leaves.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = px(dp, 12);
            addView(view, params);
        }
        contentText.setVisibility(isEdit ? GONE : VISIBLE);
        contentEdit.setVisibility(isEdit ? VISIBLE : GONE);
        // Goes to the visible view, so an editable row starts with ltcContent as its input text.
        setContentStr(content);
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Returned even in a read-only row, where this field stays hidden.
     */
    public EditText getContentEdit() {
        return contentEdit;
    }

    /** The view that holds the content: the input field in an editable row, else the text. */
    public TextView getContentText() {
        return isEdit ? contentEdit : contentText;
    }

    public String getContentTextStr() {
        return getContentText().getText().toString();
    }

    public void setContentStr(String content) {
        getContentText().setText(content);
    }

    /** Shows the text of textView bold while it is not empty (the hint stays normal) when isBold; else normal. */
    public static class LayoutTextWatch implements TextWatcher {
        private final TextView textView;
        private final boolean isBold;

        public LayoutTextWatch(TextView textView, boolean isBold) {
            this.textView = textView;
            this.isBold = isBold;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is empty lets the hint show, and the style goes back to normal; when
            // isBold is false the style is always normal.
            boolean bold = isBold && s != null && s.length() > 0;
            // Typeface.create keeps the current family and changes only the style.
            textView.setTypeface(Typeface.create(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    private static int px(float density, int value) {
        return Math.round(value * density);
    }
}
