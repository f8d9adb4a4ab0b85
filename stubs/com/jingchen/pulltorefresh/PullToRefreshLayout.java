// Stand-in for com.jingchen.pulltorefresh.PullToRefreshLayout of the jingchen pull-to-refresh
// library, which no package registry serves: a small in-tree version with what this app uses.
// Only pulling down is supported; the header is built in code, not taken from the layout.
package com.jingchen.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.pullableview.Pullable;

/**
 * Holds one Pullable child from the layout. Pulling it down while it can be pulled shows a
 * header above it; a release past the header's height calls onRefresh and keeps the header open
 * until refreshFinish, which shows the result for a second and then closes it.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 5;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private int state = INIT;
    private OnRefreshListener mListener;
    private View pullableView;
    private TextView headerView;
    /**
     * Header height; a pull beyond it refreshes.
     */
    private float refreshDist;
    private float pullDownY;
    private float downY;
    private float lastY;
    private int touchSlop;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshDist = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pullableView = getChildAt(0);
        headerView = new TextView(getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
        setPullDownY(0);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh with SUCCEED or FAIL; does nothing when no refresh is running.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 1000);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                headerView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                break;
        }
    }

    private void setPullDownY(float y) {
        pullDownY = y;
        pullableView.setTranslationY(y);
        headerView.setTranslationY(y - refreshDist);
        if (y == 0 && state == DONE) {
            changeState(INIT);
        }
    }

    private void animateTo(float y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullDownY, y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullDownY((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Watches every touch before the child gets it. While the child is pulled down, the child
     * gets ACTION_CANCEL instead, so a pull never ends in a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null && state == INIT) {
                    animator.cancel();
                }
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if ((state == INIT || state == RELEASE_TO_REFRESH)
                        && (pullDownY > 0 || (dy > 0 && ev.getY() - downY > touchSlop
                        && ((Pullable) pullableView).canPullDown()))) {
                    // The header follows half as far as the finger.
                    setPullDownY(Math.max(0, pullDownY + dy / 2));
                    changeState(pullDownY > refreshDist ? RELEASE_TO_REFRESH : INIT);
                    if (pullDownY > 0) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    animateTo(refreshDist);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == INIT && pullDownY > 0) {
                    animateTo(0);
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always true, so the rest of the gesture comes here even when the child declines it.
        return true;
    }
}
