// Stand-in for TwinklingRefreshLayout: pull down to refresh / pull up to load more around one scrolling child.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = -1;

    private final int touchSlop;
    private final float threshold;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pull = NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void finishRefreshing() {
        // Only the flag is cleared and no view animates back, unlike the library, which hides its
        // header.
        refreshing = false;
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = detectPull(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pull = NONE;
                break;
        }
        return pull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch
                downY = ev.getY();
                pull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = detectPull(dy);
                }
                if (pull != NONE) {
                    offsetChild(pull == PULL_DOWN ? Math.max(dy, 0) : Math.min(dy, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull != NONE && Math.abs(dy) >= threshold && dy * pull > 0) {
                    fire(pull);
                }
                reset();
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Direction of a drag of dy that this layout should take over, or NONE. */
    private int detectPull(float dy) {
        if (Math.abs(dy) <= touchSlop || refreshing || loadingMore) {
            return NONE;
        }
        View child = getChildAt(0);
        if (dy > 0 && enableRefresh && (child == null || !child.canScrollVertically(-1))) {
            return PULL_DOWN;
        }
        if (dy < 0 && enableLoadmore && (child == null || !child.canScrollVertically(1))) {
            return PULL_UP;
        }
        return NONE;
    }

    private void fire(int direction) {
        if (listener == null) {
            return;
        }
        if (direction == PULL_DOWN) {
            refreshing = true;
            listener.onRefresh(this);
        } else {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    private void offsetChild(float dy) {
        View child = getChildAt(0);
        if (child != null) {
            // Only the child moves, by half the drag; the library also shows header and footer
            // views, which this stub never adds.
            child.setTranslationY(dy / 2);
        }
    }

    private void reset() {
        pull = NONE;
        offsetChild(0);
    }
}
