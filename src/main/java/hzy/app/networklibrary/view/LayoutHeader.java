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
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setMinimumHeight(44 * dp);
        backImg = new ImageView(context);
        backImg.setImageResource(R.drawable.view_header_back);
        backImg.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        backImg.setOnClickListener(new BackClickListener());
        addView(backImg, new LayoutParams(44 * dp, 44 * dp, Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(17);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = titleParams.rightMargin = 96 * dp;
        addView(titleText, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        fabiaoText = rightText(context, right, dp);
        fabiaoText2 = rightText(context, right, dp);
        fabiaoTextBg = rightText(context, right, dp);
        fabiaoTextBg.setTextColor(Color.WHITE);
        fabiaoTextBg.setPadding(12 * dp, 4 * dp, 12 * dp, 4 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#3874F6"));
        bg.setCornerRadius(14 * dp);
        fabiaoTextBg.setBackground(bg);
        moreImg = new ImageView(context);
        moreImg.setImageResource(R.drawable.view_header_more);
        moreImg.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        moreImg.setVisibility(GONE);
        right.addView(moreImg, new LinearLayout.LayoutParams(44 * dp, 44 * dp));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        rightParams.rightMargin = 4 * dp;
        addView(right, rightParams);
    }

    private static TextView rightText(Context context, LinearLayout parent, int dp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(14);
        text.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        text.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = 4 * dp;
        parent.addView(text, params);
        return text;
    }

    /** Finishes the activity that holds the bar. */
    private static class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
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
        titleText.setTextColor(Color.WHITE);
        fabiaoText.setTextColor(Color.WHITE);
        fabiaoText2.setTextColor(Color.WHITE);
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
