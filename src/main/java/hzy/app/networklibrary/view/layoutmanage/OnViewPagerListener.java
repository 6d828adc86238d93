package hzy.app.networklibrary.view.layoutmanage;

/** Paging callbacks of ViewPagerLayoutManager. */
public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** The page at position left the screen; isNext when the list moved on to a later page. */
    void onPageRelease(boolean isNext, int position);

    /** The page at position is the one showing; isBottom when it is the last item. */
    void onPageSelected(int position, boolean isBottom);

    /** The RecyclerView's scroll state (0 idle, 1 dragging, 2 settling). */
    void onScrollStateChanged(int state);
}
