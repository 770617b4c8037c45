// Stand-in for the jumpbox library's pull-to-refresh base (a private library, not served by any
// registry): a vertical LinearLayout holding a small header TextView and the refreshable view. It adds
// nothing to the refreshable view itself. A downward drag that starts at the top asks the listener to
// refresh, an upward drag at the end asks it to load more (off by default), and the first layout
// after a listener is set starts one refresh unless auto refresh was turned off.
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean autoRefresh = true;
    private boolean autoRefreshDone;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean pullingDown;
    private boolean pullingUp;
    private CharSequence lastUpdated = "";
    private float downY;
    private boolean downAtTop;
    private boolean downAtEnd;

    private final Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoRefresh && !autoRefreshDone && listener != null) {
                autoRefreshDone = true;
                pullDown();
            }
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        // Runs after this view is attached and laid out.
        post(autoRefreshRunnable);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated = label;
        updateHeader();
    }

    public void onPullDownRefreshComplete() {
        pullingDown = false;
        updateHeader();
    }

    public void onPullUpRefreshComplete() {
        pullingUp = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(autoRefreshRunnable);
    }

    /** Watches every gesture on its way to the children; a recognised pull reaches them as a cancel. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = isReadyForPullDown();
                downAtEnd = isReadyForPullUp();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (getHeight() > 0) {
                    threshold = Math.min(threshold, getHeight() / 4f);
                }
                boolean down = dy > threshold && downAtTop && pullRefreshEnabled && !pullingDown && listener != null;
                boolean up = -dy > threshold && (downAtEnd || isReadyForPullUp()) && pullLoadEnabled && !pullingUp
                        && listener != null;
                if (down || up) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (down) {
                        pullDown();
                    } else {
                        pullingUp = true;
                        listener.onPullUpToRefresh(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pullDown() {
        pullingDown = true;
        updateHeader();
        listener.onPullDownToRefresh(this);
    }

    private void updateHeader() {
        String text = pullingDown ? "正在刷新..." : "下拉刷新";
        if (lastUpdated != null && lastUpdated.length() > 0) {
            text += "\n最后更新: " + lastUpdated;
        }
        header.setText(text);
        header.setVisibility(pullingDown ? VISIBLE : GONE);
    }
}
