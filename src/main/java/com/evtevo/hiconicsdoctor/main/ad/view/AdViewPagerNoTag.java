package com.evtevo.hiconicsdoctor.main.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad banner: a ViewPager that shows the given pages in an endless loop and moves to the next page
 * every period, with no indicator dots. With one page it neither loops nor moves.
 * <p>
 * The loop reuses the page views, so at least three pages are needed for a view never to be wanted
 * at two places at once (callers with two ads pass each twice). The timer runs from
 * {@link #start} until {@link #stopTimer()}, pauses while the banner is touched, and stops when the
 * view leaves the window.
 */
public class AdViewPagerNoTag extends ViewPager {

    /** Pages of the loop on each side of the start, far more than anyone swipes. */
    private static final int LOOP_ROUNDS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private int periodMs;
    private boolean timerOn;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, periodMs);
        }
    };

    public AdViewPagerNoTag(Context context) {
        super(context);
    }

    public AdViewPagerNoTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these pages from the first one and starts moving every periodMs milliseconds. */
    public void start(Activity activity, List<View> views, int periodMs) {
        stopTimer();
        this.periodMs = periodMs;
        pageCount = views.size();
        setAdapter(new LoopAdapter(views));
        if (pageCount > 1) {
            setCurrentItem(pageCount * LOOP_ROUNDS, false);
        }
        startTimer();
    }

    /** Starts (or restarts) the periodic move; does nothing before {@link #start} or with one page. */
    public void startTimer() {
        handler.removeCallbacks(tick);
        timerOn = periodMs > 0 && pageCount > 1;
        if (timerOn) {
            handler.postDelayed(tick, periodMs);
        }
    }

    public void stopTimer() {
        timerOn = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(tick);
        } else if (timerOn && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, periodMs);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    private static class LoopAdapter extends PagerAdapter {
        private final List<View> pages;
        /** Live positions and the page index each shows. */
        private final Map<Integer, Integer> live = new HashMap<Integer, Integer>();

        LoopAdapter(List<View> pages) {
            this.pages = new ArrayList<View>(pages);
        }

        @Override
        public int getCount() {
            return pages.size() > 1 ? pages.size() * LOOP_ROUNDS * 2 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % pages.size();
            View page = pages.get(index);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            live.put(position, index);
            return position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Integer index = live.remove(position);
            // Keep the view if another live position shows the same page.
            if (index != null && !live.containsValue(index)) {
                container.removeView(pages.get(index));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Integer index = live.get(object);
            return index != null && pages.get(index) == view;
        }
    }
}
