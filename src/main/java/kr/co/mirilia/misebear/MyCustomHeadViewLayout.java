/*
 * Provides the pull-to-refresh header for CustomSwipeRefreshLayout: it inflates a layout with a
 * blinking main label and a sub label that shows the last refresh time read from prefs. The swipe
 * layout reports state changes through onStateChange. When the state enters 3, the sub label is
 * reloaded from prefs, so it shows whatever time was stored when the refresh finished.
 */
package kr.co.mirilia.misebear;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import kr.co.mirilia.misebear.utils.PrefUtil;

public class MyCustomHeadViewLayout extends LinearLayout implements
        CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {

    private static final boolean DEBUG = false;

    private TextView mMainTextView;
    private TextView mSubTextView;

    private Animation animBlink;

    private int mState = -1;

    private ViewGroup mContainer;

    private PrefUtil mPref;

    /**
     * Static, so every construction puts the same four entries again; it maps state numbers 0–3 to
     * names.
     */
    private static final SparseArray<String> STATE_MAP = new SparseArray<String>();

    public MyCustomHeadViewLayout(Context context) {
        super(context);

        STATE_MAP.put(0, "STATE_NORMAL");
        STATE_MAP.put(1, "STATE_READY");
        STATE_MAP.put(2, "STATE_REFRESHING");
        STATE_MAP.put(3, "STATE_COMPLETE");

        mPref = new PrefUtil(context);

        setupLayout();
    }

    private void setupLayout() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.my_swiperefresh_head_layout, null);
        addView(mContainer, params);

        // Bottom gravity keeps the inflated content against the lower edge as the header grows
        // during a pull.
        setGravity(Gravity.BOTTOM);

        mMainTextView = findViewById(R.id.tv_update);
        mSubTextView = findViewById(R.id.tv_last_update);

        animBlink = AnimationUtils.loadAnimation(getContext (), R.anim.blink);
        // The blink starts once, at construction, and is not tied to the refresh state.
        mMainTextView.startAnimation(animBlink);
        if(mSubTextView == null) Log.e("CHVL", "txtNULL");
        if(mPref.GetRefreshDatetime() == null) Log.e("CHVL", "prefNULL");

        mSubTextView.setText(mPref.GetRefreshDatetime());
    }

    @Override
    public void onStateChange(CustomSwipeRefreshLayout.State state, CustomSwipeRefreshLayout.State lastState) {

        int currentS = state.getRefreshState();
        int lastS = lastState.getRefreshState();

        switch (currentS) {
            case 3: // complete
                // Reloads only on the transition into state 3, so repeated complete callbacks do
                // not re-read prefs.
                if(currentS != lastS) {
                    mSubTextView.setText(mPref.GetRefreshDatetime());
                }
                break;

            default:
                break;
        }
        mState = currentS;
    }
}
