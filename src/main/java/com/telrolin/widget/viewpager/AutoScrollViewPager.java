/*
 * ViewPager that advances one page every interval through a Handler loop. It wraps back to the
 * first page after the last one, and it pauses while detached from the window and resumes when
 * reattached.
 */
package com.telrolin.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 定时自动翻页的ViewPager */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay in milliseconds between page turns.
     */
    private long interval = 1500;
    /**
     * Decides whether the jump from the last page back to the first is animated.
     */
    private boolean borderAnimation = true;
    private boolean autoScroll;
    private final Handler handler = new Handler();
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or only one page the task just reschedules itself without changing
            // pages.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    setCurrentItem(next, true);
                } else {
                    setCurrentItem(0, borderAnimation);
                }
            }
            // The task reposts itself, so scrolling keeps going until the callbacks are removed.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing pending posts first keeps repeated calls from starting parallel loops that
        // would speed up scrolling.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling restarts only if startAutoScroll was called before; detaching clears the posts
        // but not this flag.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
