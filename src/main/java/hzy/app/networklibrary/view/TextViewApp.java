/*
 * Applies three optional styles tied to the selected state: bold, a text size in sp, and a text
 * colour taken from resource IDs. setSelected and every setter rerun applySelected. This means
 * settings can be changed in any order, and each one takes effect at once for the current state.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's TextView: optionally follows its selected state with bold, text size (sp) and text colour (colour resources). */
public class TextViewApp extends AppCompatTextView {
    private boolean boldBySelected;
    private boolean setTextSizeBySelected;
    private boolean setTextColorBySelected;
    private float mTextSizeNormal;
    private float mTextSizeSelect;
    /**
     * These hold colour resource IDs, not colour values; they are resolved through
     * getResources().getColor.
     */
    private int mTextColorNormal;
    private int mTextColorSelect;

    public TextViewApp(Context context) {
        super(context);
    }

    public TextViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after the base class stores the new state, because applySelected reads isSelected.
        applySelected();
    }

    private void applySelected() {
        boolean selected = isSelected();
        if (boldBySelected) {
            setTypeface(Typeface.create(getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
        }
        // The size changes only once both sizes are positive: with normal 14 and select 17, the
        // text is 17 sp when selected. While either size is unset, the size is left alone.
        if (setTextSizeBySelected && mTextSizeNormal > 0 && mTextSizeSelect > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mTextSizeSelect : mTextSizeNormal);
        }
        // An ID of 0 counts as unset, so the colour follows the state only once both IDs are set.
        if (setTextColorBySelected && mTextColorNormal != 0 && mTextColorSelect != 0) {
            setTextColor(getResources().getColor(selected ? mTextColorSelect : mTextColorNormal));
        }
    }

    public boolean getBoldBySelected() {
        return boldBySelected;
    }

    public void setBoldBySelected(boolean boldBySelected) {
        this.boldBySelected = boldBySelected;
        applySelected();
    }

    public boolean getSetTextSizeBySelected() {
        return setTextSizeBySelected;
    }

    public void setSetTextSizeBySelected(boolean setTextSizeBySelected) {
        this.setTextSizeBySelected = setTextSizeBySelected;
        applySelected();
    }

    public boolean getSetTextColorBySelected() {
        return setTextColorBySelected;
    }

    public void setSetTextColorBySelected(boolean setTextColorBySelected) {
        this.setTextColorBySelected = setTextColorBySelected;
        applySelected();
    }

    public float getMTextSizeNormal() {
        return mTextSizeNormal;
    }

    public void setMTextSizeNormal(float mTextSizeNormal) {
        this.mTextSizeNormal = mTextSizeNormal;
        applySelected();
    }

    public float getMTextSizeSelect() {
        return mTextSizeSelect;
    }

    public void setMTextSizeSelect(float mTextSizeSelect) {
        this.mTextSizeSelect = mTextSizeSelect;
        applySelected();
    }

    public int getMTextColorNormal() {
        return mTextColorNormal;
    }

    public void setMTextColorNormal(int mTextColorNormal) {
        this.mTextColorNormal = mTextColorNormal;
        applySelected();
    }

    public int getMTextColorSelect() {
        return mTextColorSelect;
    }

    public void setMTextColorSelect(int mTextColorSelect) {
        this.mTextColorSelect = mTextColorSelect;
        applySelected();
    }
}
