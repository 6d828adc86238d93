/*
 * The constructor builds every view in code: a 44 dp back button at the start, a bold single-line
 * title centred in the bar, and an end-aligned row holding fabiaoText, fabiaoText2, fabiaoTextBg
 * and moreImg in that order, all GONE. Callers reach the right-hand views through the getters to
 * set text, visibility and click handlers, and setWhiteFont recolours the bar for a dark
 * background.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * The title bar: a back button that finishes the activity, a centred title, and on the right (hidden until a
 * caller shows them) two plain texts, a text on a coloured background and a "more" image.
 */
public class LayoutHeader extends FrameLayout {
    private final ImageView backImg;
    private final TextView titleText;
    private final TextView fabiaoText;
    private final TextView fabiaoText2;
    private final TextView fabiaoTextBg;
    private final ImageView moreImg;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes in dp are turned into pixels by px with this density, e.g. 44 at density 2.75
        // gives 121.
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight(px(dp, 44));
        backImg = new ImageView(context);
        backImg.setImageResource(R.drawable.view_header_back);
        backImg.setPadding(px(dp, 12), px(dp, 12), px(dp, 12), px(dp, 12));
        // Default back action; a caller can replace it through getBackImg().
        backImg.setOnClickListener(new BackClickListener());
        addView(backImg, new LayoutParams(px(dp, 44), px(dp, 44), Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(17);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 96 dp margins keep the title centred and clear of the back button; a longer title
        // is cut with an ellipsis.
        titleParams.leftMargin = titleParams.rightMargin = px(dp, 96);
        addView(titleText, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // rightText appends each view to the row, so this call order is the left-to-right order.
        fabiaoText = rightText(context, right, dp);
        fabiaoText2 = rightText(context, right, dp);
        // Made like the other two texts, then restyled as white text on a rounded coloured
        // background; it starts GONE too.
        fabiaoTextBg = rightText(context, right, dp);
        fabiaoTextBg.setTextColor(Color.WHITE);
        fabiaoTextBg.setPadding(px(dp, 12), px(dp, 4), px(dp, 12), px(dp, 4));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#3874F6"));
        bg.setCornerRadius(14 * dp);
        fabiaoTextBg.setBackground(bg);
        moreImg = new ImageView(context);
        moreImg.setImageResource(R.drawable.view_header_more);
        moreImg.setPadding(px(dp, 12), px(dp, 12), px(dp, 12), px(dp, 12));
        moreImg.setVisibility(GONE);
        // Added last, so moreImg is the rightmost item in the row.
        right.addView(moreImg, new LinearLayout.LayoutParams(px(dp, 44), px(dp, 44)));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        rightParams.rightMargin = px(dp, 4);
        addView(right, rightParams);
    }

    private static int px(float density, int value) {
        return Math.round(value * density);
    }

    /**
     * Each text starts GONE with 8 dp padding and a 4 dp gap after it, until a caller makes it
     * visible.
     */
    private static TextView rightText(Context context, LinearLayout parent, float dp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(14);
        text.setPadding(px(dp, 8), px(dp, 8), px(dp, 8), px(dp, 8));
        text.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = px(dp, 4);
        parent.addView(text, params);
        return text;
    }

    /** Finishes the activity that holds the bar. */
    private static class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found;
            // if none is, the click does nothing.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Turns the texts and images white, for a bar over a dark background. */
    public void setWhiteFont() {
        // fabiaoTextBg keeps its white text and coloured background.
        titleText.setTextColor(Color.WHITE);
        fabiaoText.setTextColor(Color.WHITE);
        fabiaoText2.setTextColor(Color.WHITE);
        // Tints the icons white with a colour filter instead of swapping drawables.
        backImg.setColorFilter(Color.WHITE);
        moreImg.setColorFilter(Color.WHITE);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }

    public TextView getFabiaoText2() {
        return fabiaoText2;
    }

    public TextView getFabiaoTextBg() {
        return fabiaoTextBg;
    }
}
