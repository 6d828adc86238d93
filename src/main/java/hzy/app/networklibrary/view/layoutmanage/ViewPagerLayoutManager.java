/*
 * Records the sign of the last scroll delta in drift. Together with child attach and detach events
 * and the scroll state, it turns RecyclerView scrolling into page callbacks. allowScrollSelect
 * chooses how a page is selected: either a page attached during a scroll, or the snap view once
 * scrolling goes idle. The snap helper and attach listener are hooked up in onAttachedToWindow, so
 * no callbacks arrive before the manager is set on an attached RecyclerView.
 */
package hzy.app.networklibrary.view.layoutmanage;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows one item per page (items are full size; a PagerSnapHelper settles on one)
 * and reports pages through OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final PageAttachListener attachListener = new PageAttachListener();
    private OnViewPagerListener listener;
    private boolean allowScrollSelect;
    private boolean isCanScrollVertical = true;
    private boolean initDone;
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    /** With true a page counts as selected as soon as a scroll brings it in; otherwise once the scroll settles. */
    public void setAllowScrollSelect(boolean allowScrollSelect) {
        this.allowScrollSelect = allowScrollSelect;
    }

    public void setIsCanScrollVertical(boolean isCanScrollVertical) {
        this.isCanScrollVertical = isCanScrollVertical;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removing first keeps a second attach from registering the listener twice and doubling
        // every callback.
        view.removeOnChildAttachStateChangeListener(attachListener);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public boolean canScrollVertically() {
        // While false, vertical dragging and flinging are turned off even for a vertical list.
        return isCanScrollVertical && super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive delta means moving toward later items; drift keeps its last value after
        // scrolling stops.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (listener == null) {
            return;
        }
        listener.onScrollStateChanged(state);
        // A page is selected here only once scrolling has settled and only when selection is not
        // already made during the scroll.
        if (state == RecyclerView.SCROLL_STATE_IDLE && !allowScrollSelect) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                selectPage(getPosition(snap));
            }
        }
    }

    private void selectPage(int position) {
        listener.onPageSelected(position, position == getItemCount() - 1);
    }

    /** Tells the listener of the first page, pages brought in while scrolling, and pages that left. */
    private class PageAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (listener == null) {
                return;
            }
            // The first child attached after creation triggers onInitComplete rather than
            // onPageSelected; initDone is never reset.
            if (!initDone) {
                initDone = true;
                listener.onInitComplete();
            } else if (allowScrollSelect && drift != 0) {
                selectPage(getPosition(view));
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // A page that leaves while the list moves forward, or before any scroll, counts as
                // isNext.
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    }
}
