/*
 * getItemOffsets reserves span pixels under each row that gets a line, and onDraw fills a
 * rectangle of that height into the reserved gap. Both ask hasLine, so the space and the drawing
 * always agree. The Builder turns dimension and colour resources into pixel and colour values, and
 * build copies them into final fields.
 */
package hzy.app.networklibrary.view.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A divider line below each row of a vertical list, inset on the left and right; built with Builder. */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int span;
    private final int leftPadding;
    private final int rightPadding;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private LinearItemDecoration(Builder builder) {
        span = builder.span;
        leftPadding = builder.leftPadding;
        rightPadding = builder.rightPadding;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no line. With
        // showLastLine false the final item is skipped too, so with 5 items position 4 has no
        // line.
        return position != RecyclerView.NO_POSITION && (showLastLine || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so rows are spaced apart but not indented.
        outRect.set(0, 0, 0, hasLine(view, parent) ? span : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftPadding;
        // The line runs between the list's padding plus the left and right insets.
        int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // Adding translationY keeps the line under its row while the row is animated.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + span, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * These defaults are raw pixels, while the setters take resource ids.
         */
        private int span = 1;
        private int leftPadding;
        private int rightPadding;
        private boolean showLastLine = true;
        private int color = 0xFFE1E1E1;

        public Builder(Context context) {
            this.context = context;
        }

        /** Line thickness, a dimension resource. */
        public Builder setSpan(int dimenRes) {
            span = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setLeftPadding(int dimenRes) {
            leftPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setRightPadding(int dimenRes) {
            rightPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = context.getResources().getColor(colorRes);
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
