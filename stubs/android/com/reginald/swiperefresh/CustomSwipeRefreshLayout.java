// Stand-in for the pull-to-refresh container com.reginald.swiperefresh.CustomSwipeRefreshLayout,
// which no registry serves. Written from the app's calls alone: a head view above one content
// view; pulling the content down while it is at its top reveals the head, past a threshold the
// state is ready, a release then refreshes and calls onRefresh(); refreshComplete() reports
// complete on the next turn of the message loop, then hides the head. Every state change reaches the head through onStateChange.
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CustomSwipeRefreshLayout extends ViewGroup {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_COMPLETE = 3;
    private static final long COMPLETE_SHOW_MS = 500;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State state, State lastState);
    }

    public static class State {
        private final int refreshState;
        private final float percent;

        State(int refreshState, float percent) {
            this.refreshState = refreshState;
            this.percent = percent;
        }

        public int getRefreshState() {
            return refreshState;
        }

        public float getPercent() {
            return percent;
        }
    }

    private View mHeadView;
    private OnRefreshListener mListener;
    private State mState = new State(STATE_NORMAL, 0);
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    private boolean mDragging;
    private int mOffset;

    private final Runnable mHideHead = new Runnable() {
        public void run() {
            mOffset = 0;
            setState(STATE_NORMAL, 0);
            requestLayout();
        }
    };

    private final Runnable mComplete = new Runnable() {
        public void run() {
            setState(STATE_COMPLETE, 1f);
        }
    };

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setCustomHeadview(View headView) {
        if (mHeadView != null) removeView(mHeadView);
        mHeadView = headView;
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshComplete() {
        removeCallbacks(mHideHead);
        post(mComplete);
        postDelayed(mHideHead, COMPLETE_SHOW_MS);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeadView) return getChildAt(i);
        }
        return null;
    }

    private void setState(int refreshState, float percent) {
        State last = mState;
        mState = new State(refreshState, percent);
        if (mHeadView instanceof CustomSwipeRefreshHeadLayout) {
            ((CustomSwipeRefreshHeadLayout) mHeadView).onStateChange(mState, last);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (mState.getRefreshState() == STATE_REFRESHING || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && !content.canScrollVertically(-1)) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState.getRefreshState() == STATE_REFRESHING) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(mHideHead);
                mOffset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                float percent = mOffset / (float) mThreshold;
                setState(percent >= 1f ? STATE_READY : STATE_NORMAL, percent);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState.getRefreshState() == STATE_READY) {
                    mOffset = mThreshold;
                    setState(STATE_REFRESHING, 1f);
                    if (mListener != null) mListener.onRefresh();
                } else {
                    mOffset = 0;
                    setState(STATE_NORMAL, 0);
                }
                requestLayout();
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeadView != null) {
            mHeadView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mThreshold, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(0, mOffset, r - l, mOffset + b - t);
        }
        if (mHeadView != null) {
            mHeadView.layout(0, mOffset - mThreshold, r - l, mOffset);
        }
    }
}
