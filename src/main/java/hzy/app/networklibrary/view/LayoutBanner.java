/*
 * initViewTop rebuilds everything for a list: the pages list, one dot per item and a new
 * BannerAdapter. When looping, pages holds the caller's items with a copy at each end,
 * realPosition maps pager positions back to the caller's indices, and LoopPageListener marks the
 * matching dot and jumps off a copy page once scrolling stops. AutoScrollRunnable advances one
 * page per INTERVAL and reschedules itself through postRunnable; cancelRunnable stops it, and so
 * does detaching from the window.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import hzy.app.networklibrary.basbean.KindInfoBean;

/**
 * A banner: pages of images (a bean's url, else its imgResources) in a ViewPager, with a row of dots
 * (pointLayout) at the bottom, optional auto scrolling (postRunnable/cancelRunnable) and endless looping.
 */
public class LayoutBanner extends FrameLayout {
    /**
     * Delay in milliseconds between auto scroll steps.
     */
    private static final long INTERVAL = 3000;
    private final ViewPager viewPager;
    private final LinearLayout pointLayout;
    /**
     * What the adapter shows: the caller's list, plus the two copies when isLoop.
     */
    private final List<KindInfoBean> pages = new ArrayList<>();
    private final AutoScrollRunnable autoScroll = new AutoScrollRunnable();
    /**
     * Size of the caller's list; the dots and realPosition use it, not pages.size().
     */
    private int realCount;
    private boolean isLoop;
    private boolean isAutoScroll;
    /**
     * Kept so the next initViewTop can remove it before adding a new one.
     */
    private ViewPager.OnPageChangeListener externalPageListener;

    public interface BannerClickListener {
        void bannerClick(KindInfoBean bannerData, int position, View view);
    }

    public LayoutBanner(Context context) {
        this(context, null);
    }

    public LayoutBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is added before pointLayout, so the dots draw on top of the pages.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        params.leftMargin = params.rightMargin = dp(16);
        addView(pointLayout, params);
        // Added once here, so it outlives each initViewTop, unlike the caller's listener.
        viewPager.addOnPageChangeListener(new LoopPageListener());
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public LinearLayout getPointLayout() {
        return pointLayout;
    }

    /**
     * Shows list in pages of width x height (pixels). cornerRadius (pixels) rounds each page; isAddFirstAddLast
     * puts a copy of the last page first and of the first page last so that scrolling goes round; the dots sit
     * centred unless isPointLeft/isPointRight, and a single page shows none unless isShowPointSingle.
     */
    public void initViewTop(Context context, List<KindInfoBean> list, int width, int height, BannerClickListener listener,
                            boolean isCenterCrop, int cornerRadius, boolean isAutoScroll, boolean isShowTitle,
                            boolean isAddFirstAddLast, boolean isPointLeft, boolean isPointRight, boolean isShowPointSingle,
                            boolean isShowPoint, boolean isTitleTop, ViewPager.OnPageChangeListener pageChangeListener) {
        // Stops a pending step before pages and realCount change under it.
        cancelRunnable();
        this.isAutoScroll = isAutoScroll;
        realCount = list.size();
        // Looping needs at least two items. An empty list leaves no pages, no dots and no auto
        // scroll.
        isLoop = isAddFirstAddLast && realCount > 1;
        pages.clear();
        // E.g. A, B, C gives C, A, B, C, A; positions 1 to 3 are the real pages.
        if (isLoop) pages.add(list.get(realCount - 1));
        pages.addAll(list);
        if (isLoop) pages.add(list.get(0));
        LayoutParams params = (LayoutParams) pointLayout.getLayoutParams();
        // isPointLeft wins when both isPointLeft and isPointRight are set.
        params.gravity = Gravity.BOTTOM | (isPointLeft ? Gravity.START : isPointRight ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        pointLayout.setLayoutParams(params);
        pointLayout.removeAllViews();
        pointLayout.setVisibility(isShowPoint && (realCount > 1 || isShowPointSingle) ? VISIBLE : GONE);
        // One 6 dp white dot per caller item; selectPoint marks one of them by alpha.
        for (int i = 0; i < realCount; i++) {
            View dot = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dotParams.rightMargin = dp(3);
            pointLayout.addView(dot, dotParams);
        }
        // Each call makes a new adapter holding these settings; the adapter reads pages live.
        viewPager.setAdapter(new BannerAdapter(context, width, height, listener, isCenterCrop, cornerRadius, isShowTitle, isTitleTop));
        if (externalPageListener != null) viewPager.removeOnPageChangeListener(externalPageListener);
        externalPageListener = pageChangeListener;
        if (pageChangeListener != null) viewPager.addOnPageChangeListener(pageChangeListener);
        // Opens on the first real item without animation: position 1 when looping.
        viewPager.setCurrentItem(isLoop ? 1 : 0, false);
        // Marked directly, since the position may not change and then no onPageSelected arrives.
        selectPoint(0);
        postRunnable();
    }

    private int realPosition(int position) {
        // With realCount 3: position 0 gives 2, position 2 gives 1, and position 4 gives 0.
        return isLoop ? (position - 1 + realCount) % realCount : position;
    }

    /**
     * The selected dot gets full alpha and the rest 0.5; an index past the dots marks none.
     */
    private void selectPoint(int real) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setAlpha(i == real ? 1f : 0.5f);
        }
    }

    /** Starts (again) the auto scrolling, when it is on and there is more than one page. */
    public void postRunnable() {
        // Removing first means repeated calls leave at most one step pending.
        removeCallbacks(autoScroll);
        if (isAutoScroll && realCount > 1) {
            postDelayed(autoScroll, INTERVAL);
        }
    }

    public void cancelRunnable() {
        removeCallbacks(autoScroll);
    }

    /** Moves to the next page and schedules itself again. */
    private class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // Without looping, the step after the last page goes back to page 0, animated; with
            // looping, landing on the end copy triggers the jump to position 1 once scrolling
            // stops.
            viewPager.setCurrentItem(next < pages.size() ? next : 0, true);
            // postRunnable re-checks isAutoScroll and realCount, so the chain stops once either
            // rules it out.
            postRunnable();
        }
    }

    /** Updates the dots and, when looping, jumps from a copy page to the page it copies. */
    private class LoopPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Copy pages mark the dot of the item they copy.
            selectPoint(realPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Jumps only when idle so the swipe or scroll finishes first; with realCount 3,
            // landing on 0 moves to 3 and landing on 4 moves to 1, both showing the same item,
            // without animation.
            if (isLoop && state == ViewPager.SCROLL_STATE_IDLE) {
                int current = viewPager.getCurrentItem();
                if (current == 0) viewPager.setCurrentItem(realCount, false);
                else if (current == realCount + 1) viewPager.setCurrentItem(1, false);
            }
        }
    }

    /** Rounds the corners of a page. */
    private static class RoundOutline extends ViewOutlineProvider {
        private final int radius;

        RoundOutline(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Covers the whole page; clipping happens only because instantiateItem also calls
            // setClipToOutline.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }

    /** Tells the listener which page (its position in the caller's list) was tapped. */
    private class PageClickListener implements OnClickListener {
        private final BannerClickListener listener;
        private final int position;

        PageClickListener(BannerClickListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // position is the pager position; realPosition turns it into the index in the caller's
            // list, e.g. 4 into 0 when looping over three items.
            listener.bannerClick(pages.get(position), realPosition(position), v);
        }
    }

    /**
     * Builds a new page view for each position in instantiateItem and removes it in destroyItem;
     * that view is also the key object that isViewFromObject compares.
     */
    private class BannerAdapter extends PagerAdapter {
        private final Context context;
        private final int width;
        private final int height;
        private final BannerClickListener listener;
        private final boolean isCenterCrop;
        private final int cornerRadius;
        private final boolean isShowTitle;
        private final boolean isTitleTop;

        BannerAdapter(Context context, int width, int height, BannerClickListener listener, boolean isCenterCrop,
                      int cornerRadius, boolean isShowTitle, boolean isTitleTop) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.isCenterCrop = isCenterCrop;
            this.cornerRadius = cornerRadius;
            this.isShowTitle = isShowTitle;
            this.isTitleTop = isTitleTop;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            KindInfoBean bean = pages.get(position);
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(isCenterCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            // A width or height of 0 or less fills the page instead.
            page.addView(image, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.MATCH_PARENT));
            String url = bean.getUrl();
            // A non-empty url wins, then imgResources if non-zero; with neither, the image stays
            // empty.
            if (url != null && !url.isEmpty()) {
                Glide.with(context).load(url).into(image);
            } else if (bean.getImgResources() != 0) {
                image.setImageResource(bean.getImgResources());
            }
            // A null title adds no text view even when isShowTitle is set.
            if (isShowTitle && bean.getTitle() != null) {
                TextView title = new TextView(context);
                title.setText(bean.getTitle());
                title.setTextColor(Color.WHITE);
                title.setPadding(dp(12), dp(6), dp(12), dp(6));
                page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, isTitleTop ? Gravity.TOP : Gravity.BOTTOM));
            }
            if (cornerRadius > 0) {
                page.setOutlineProvider(new RoundOutline(cornerRadius));
                page.setClipToOutline(true);
            }
            if (listener != null) {
                // Passes the pager position, not the caller's index; PageClickListener converts it
                // on click.
                page.setOnClickListener(new PageClickListener(listener, position));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing here restarts scrolling on reattach; a later postRunnable does.
        cancelRunnable();
        super.onDetachedFromWindow();
    }
}
