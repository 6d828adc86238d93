/*
 * onMeasure and onLayout apply one wrapping rule to the visible children: a child's width plus
 * margins joins the current line unless the line already has a child and would then exceed the
 * width inside the padding. onMeasure adds up the tallest child of each line, and onLayout places
 * children from their measured sizes, so it relies on an earlier measure. The layout-params
 * overrides give every child MarginLayoutParams, which both passes cast to.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, starting a new line when the next child does not fit. */
public class AutoLineLayout extends ViewGroup {

    public AutoLineLayout(Context context) {
        super(context);
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether each line is centred horizontally. */
    protected boolean isCenterLine() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // With an UNSPECIFIED width every child stays on one line.
        int maxLine = unbounded ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineW = 0, lineH = 0, usedW = 0, totalH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the full width, so a child wider than a line is still
            // placed, alone on its line, thanks to the lineW > 0 check.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // E.g. maxLine 300 and children 120, 120, 120: the third would make 360, so the result
            // is lines of 240 and 120.
            if (lineW > 0 && lineW + w > maxLine) {
                usedW = Math.max(usedW, lineW);
                totalH += lineH;
                lineW = 0;
                lineH = 0;
            }
            lineW += w;
            lineH = Math.max(lineH, h);
        }
        // resolveSize then keeps the result within an AT_MOST or EXACTLY width from the spec.
        usedW = Math.max(usedW, lineW) + getPaddingLeft() + getPaddingRight();
        totalH += lineH + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(usedW, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(totalH, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final bounds, which may differ from the measured width, so wrapping follows the
        // actual size.
        int maxLine = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            int lineW = 0, lineH = 0, end = start;
            // Finds the end of one line; end is exclusive, and because the break needs lineW > 0,
            // end always passes start and the outer loop advances.
            for (; end < getChildCount(); end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                if (lineW > 0 && lineW + w > maxLine) break;
                lineW += w;
                lineH = Math.max(lineH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // E.g. maxLine 300 and a line of 240 start 30 px in; a line wider than maxLine starts
            // at the padding.
            int left = getPaddingLeft() + (isCenterLine() ? Math.max(0, (maxLine - lineW) / 2) : 0);
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineH;
            start = end;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // A false result makes ViewGroup convert the params through
        // generateLayoutParams(LayoutParams), which keeps the margins when present.
        return p instanceof MarginLayoutParams;
    }
}
