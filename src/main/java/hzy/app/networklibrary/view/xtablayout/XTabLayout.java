package hzy.app.networklibrary.view.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * Material's TabLayout with tabs of type XTabLayout.Tab (which hand out their view) and listeners typed on
 * them. A main tab bar (isMainTab) draws no indicator.
 */
public class XTabLayout extends TabLayout {
    private boolean isMainTab;

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Tab extends TabLayout.Tab {
        /** The view that shows this tab. */
        public View getmView() {
            return view;
        }
    }

    public interface OnTabSelectedListener extends TabLayout.BaseOnTabSelectedListener<Tab> {
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    @NonNull
    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    public boolean isMainTab() {
        return isMainTab;
    }

    public void setMainTab(boolean mainTab) {
        isMainTab = mainTab;
        if (mainTab) {
            setSelectedTabIndicatorHeight(0);
        }
    }
}
