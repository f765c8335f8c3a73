// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served on Maven Central:
// a view with a header above it; pulling the view down from its top shows the header and, pulled
// far enough and let go, starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a pull down from the top exists here, whereas Android-PullToRefresh can also be pulled from
 * the end, as its Mode setting chooses.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private float startY;
    private String state = "";
    private CharSequence lastUpdated = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its top, so that a pull down means a refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdated = label;
                header.setText(lastUpdated.length() == 0 ? state : state + "\n最后更新：" + lastUpdated);
            }
        };
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Shows the refreshing header until finishRefresh. */
    public void setRefreshing() {
        refreshing = true;
        showHeader(LayoutParams.WRAP_CONTENT, "正在刷新...");
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Whether the view shows the over-scroll glow at its ends. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        // Here the flag only switches the view's over-scroll glow, whereas in
        // Android-PullToRefresh it turns on pulling the header by over-scrolling at the ends,
        // which the library keeps apart from the platform's edge glow.
        refreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    private void showHeader(int height, String state) {
        this.state = state;
        getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdated);
        header.getLayoutParams().height = height;
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()
                && event.getY() - startY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = (event.getY() - startY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return !refreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    showHeader((int) Math.max(0, pulled), pulled >= refreshDistance ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && pulled >= refreshDistance && event.getAction() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    // The header disappears at once here, whereas Android-PullToRefresh scrolls it
                    // back smoothly.
                    header.setVisibility(GONE);
                }
                return true;
            default:
                return false;
        }
    }
}
