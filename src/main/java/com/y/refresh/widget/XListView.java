package com.y.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and a "load more" footer.
 * <p>
 * A refresh header is added in the constructor and stays for the life of the view, so every row of
 * the caller's adapter sits one position further down (position 0 is the header; it is not
 * clickable). The header is 0 px high until the list, scrolled to its top, is pulled down. Let go
 * once it is fully shown and {@link IXListViewListener#onRefresh()} is called; it then stays shown
 * until {@link #stopRefresh()}.
 * <p>
 * The footer is added with the first adapter, after any footer of the caller, and shows only while
 * pull-load is enabled. Tapping it, or (with auto-load) letting the list come to rest with the
 * footer in sight, calls {@link IXListViewListener#onLoadMore()}; it shows "loading" until
 * {@link #stopLoadMore()}. Neither callback runs while the other is in progress, except that
 * {@link #autoRefresh()} always calls onRefresh.
 * <p>
 * Header and footer are built in code, so the view needs no resources.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;
    private static final int BAR_HEIGHT_DP = 50;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_MORE = "查看更多";

    private final int barHeight;
    private final LinearLayout headerBar;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footer;
    private final LinearLayout footerBar;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /** Raw y of the last touch event seen, -1 when no gesture is followed. */
    private float lastY = -1;
    /** True while the current gesture is pulling the header instead of scrolling the list. */
    private boolean pulling;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = Math.round(BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);

        // The header bar sits in a wrap-content holder; its own height is what the pull changes.
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerBar = bar(context, headerProgress, headerText);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        showHeaderState();

        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerBar = bar(context, footerProgress, footerText);
        footer = new LinearLayout(context);
        footer.addView(footerBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        footerBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        showFooterState();

        super.setOnScrollListener(this);
    }

    private static LinearLayout bar(Context context, ProgressBar progress, TextView text) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff666666);
        text.setPadding(Math.round(8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        bar.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            refreshing = false;
            setHeaderHeight(0);
            showHeaderState();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loading = false;
        }
        showFooterState();
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /** Shows the header as refreshing and calls onRefresh, whatever state the list is in. */
    public void autoRefresh() {
        setSelection(0);
        startRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        showHeaderState();
    }

    public void stopLoadMore() {
        loading = false;
        showFooterState();
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(barHeight);
        showHeaderState();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        showFooterState();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        return headerBar.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerBar.getLayoutParams();
        lp.height = Math.max(0, Math.min(height, barHeight * 3));
        headerBar.setLayoutParams(lp);
    }

    private void showHeaderState() {
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        headerText.setText(refreshing ? TEXT_LOADING : headerHeight() >= barHeight ? TEXT_RELEASE : TEXT_PULL);
    }

    private void showFooterState() {
        footerBar.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerText.setText(loading ? TEXT_LOADING : TEXT_MORE);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            pulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && atTop() && (headerHeight() > 0 || dy > 0)) {
                    if (!pulling) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    pulling = true;
                    setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
                    showHeaderState();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    if (!refreshing) {
                        if (headerHeight() >= barHeight && !loading) {
                            startRefresh();
                        } else {
                            setHeaderHeight(0);
                            showHeaderState();
                        }
                    }
                    // The list saw no moves of this gesture: cancel so it does not take it as a tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getCount() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
