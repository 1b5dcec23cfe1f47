/*
 * Stand-in for an auto-scrolling ViewPager (the event detail's picture pager, viewpager_arrival in
 * activity_event), which no registry here serves: only what EventActivity uses.
 */
package stubs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval
 * milliseconds on the main looper, back to the first page after the last. It stops when detached
 * from its window.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };
    private long interval = 3000;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds between two moves after the first one.
     */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * The first move comes after delayTimeInMills, the following ones every interval; a second
     * call starts the count again.
     */
    public void startAutoScroll(long delayTimeInMills) {
        handler.removeCallbacks(scrollToNext);
        handler.postDelayed(scrollToNext, delayTimeInMills);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }
}
