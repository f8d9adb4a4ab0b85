/*
 * Turns vertical drags into a pull state machine kept in state. onInterceptTouchEvent watches
 * touches on the child and takes the gesture once checkStartDrag sees a mostly vertical move
 * toward an edge that isReadyForPullDown or isReadyForPullUp reports. onTouchEvent then feeds each
 * move to pullEvent, which scrolls this view and flips between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH with a listener holds the layout open in
 * REFRESHING and calls onRefresh; any other release animates back to scroll 0. Subclasses supply
 * the child view and the two readiness checks.
 */
package com.teltatro.android.student.widget.pulltorefreshlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.widget.pulltorefreshlist.internal.LoadingLayout;

/**
 * Vertical layout of header loading layout, refreshable view and footer loading layout. The
 * negative top and bottom padding hides both layouts; a pull scrolls this view to show one, and a
 * release past its height starts a refresh that lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 1 = pull down (header), 2 = pull up (footer), 3 = both
     */
    private static final int MODE_BOTH = 3;

    /**
     * PULL_TO_REFRESH applies while idle or short of the layout height, RELEASE_TO_REFRESH once
     * past it, and REFRESHING from release until resetHeader.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;

    /**
     * The layouts move half as far as the finger.
     */
    private static final float FRICTION = 2.0f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Minimum finger travel in pixels before a move counts as a drag.
     */
    private int touchSlop;
    /**
     * Y of ACTION_DOWN. pullEvent measures the whole pull from here, so distance moved within the
     * touch slop also counts.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isBeingDragged;

    private int state;
    private int mode;
    /**
     * Which layout the current gesture drives: 1 is the header, 2 the footer; init sets 1.
     */
    private int currentMode;
    private boolean disableScrollingWhileRefreshing;
    private boolean isPullToRefreshEnabled;

    protected T refreshableView;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * One measured height serves both layouts: the paddings, the release threshold and the
     * refreshing scroll all use it. With both layouts it ends as the footer's height.
     */
    private int headerHeight;

    private OnRefreshListener onRefreshListener;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        state = PULL_TO_REFRESH;
        // No XML attribute sets the mode, so lists refresh on pull down and load the next page on
        // pull up.
        mode = MODE_BOTH;
        currentMode = 1;
        disableScrollingWhileRefreshing = true;
        isPullToRefreshEnabled = true;

        // createRefreshableView and addRefreshableView run inside this constructor, before any
        // subclass field initialiser, so overrides must not depend on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        String pullLabel = StringUtil.getString(context,
                R.string.pull_to_refresh_pull_down_label);
        String refreshingLabel = StringUtil.getString(context,
                R.string.pull_to_refresh_refreshing_label);

        if (mode == 1 || mode == MODE_BOTH) {
            headerLayout = new LoadingLayout(context, 1, StringUtil.getString(
                    context, R.string.pull_to_refresh_release_label),
                    pullLabel, refreshingLabel);
            // Index 0 puts the header above the refreshable view, which was added first; the
            // footer is appended after it.
            addView(headerLayout, 0, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerHeight = measureHeight(headerLayout);
        }
        if (mode == 2 || mode == MODE_BOTH) {
            footerLayout = new LoadingLayout(context, 2, StringUtil.getString(
                    context, R.string.pull_to_refresh_release_footer_label),
                    pullLabel, refreshingLabel);
            addView(footerLayout, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerHeight = measureHeight(footerLayout);
        }

        // Negative padding equal to the layout height pushes the header above and the footer below
        // the visible area, so at scroll 0 both are hidden. Scrolling to -headerHeight reveals the
        // header, and +headerHeight the footer.
        setPadding(0, headerLayout != null ? -headerHeight : 0, 0,
                footerLayout != null ? -headerHeight : 0);
    }

    private static int measureHeight(View view) {
        // An UNSPECIFIED spec lets the layout report its natural height before this view has been
        // laid out.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * Adds the refreshable view between the loading layouts, taking the remaining height.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 1 while the current or last gesture pulls down, 2 while it pulls up.
     */
    protected int getCurrentMode() {
        return currentMode;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected int getHeaderHeight() {
        return headerHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        isPullToRefreshEnabled = enable;
    }

    public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    private boolean isRefreshing() {
        return state == REFRESHING;
    }

    /**
     * Ends a running refresh; does nothing otherwise, so callers may call it after every load.
     */
    public void onRefreshComplete() {
        if (state == REFRESHING) {
            resetHeader();
        }
    }

    protected void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        // Every existing layout switches to its refreshing label, not only the one that was
        // pulled.
        if (headerLayout != null) {
            headerLayout.refreshing();
        }
        if (footerLayout != null) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            // Holds the active layout fully in view while refreshing: a positive scroll for the
            // footer, a negative one for the header.
            smoothScrollTo(currentMode == 2 ? headerHeight : -headerHeight);
        }
    }

    protected void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.reset();
        }
        if (footerLayout != null) {
            footerLayout.reset();
        }
        // Animates back to 0, hiding both layouts again.
        smoothScrollTo(0);
    }

    protected final void setHeaderScroll(int y) {
        // Cancelling any running animation keeps a snap-back from overriding the finger position.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // No animation starts when the view is already at y, and a new call replaces any running
        // one. The move takes 190 ms and slows towards its end.
        if (getScrollY() != y) {
            scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
            scrollAnimator.setDuration(190);
            scrollAnimator.setInterpolator(new DecelerateInterpolator());
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo(0, (Integer) animation.getAnimatedValue());
                }
            });
            scrollAnimator.start();
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case 1:
                return isReadyForPullDown();
            case 2:
                return isReadyForPullUp();
            default:
                // MODE_BOTH is ready at either edge.
                return isReadyForPullDown() || isReadyForPullUp();
        }
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, mostly vertically, towards an
     * edge the refreshable view has reached.
     */
    private void checkStartDrag(MotionEvent event) {
        float y = event.getY();
        float dy = y - lastMotionY;
        // A move must pass the slop and be more vertical than horizontal. For example, with a slop
        // of 16, moving 20 down and 5 sideways starts a pull-down drag if the child is at its top.
        if (Math.abs(dy) > touchSlop
                && Math.abs(dy) > Math.abs(event.getX() - lastMotionX)) {
            // dy >= 1 is a downward move, which drives the header.
            if (mode != 2 && dy >= 1 && isReadyForPullDown()) {
                lastMotionY = y;
                isBeingDragged = true;
                currentMode = 1;
            } else if (mode != 1 && dy <= -1 && isReadyForPullUp()) {
                lastMotionY = y;
                isBeingDragged = true;
                currentMode = 2;
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled) {
            return false;
        }
        // While refreshing, true takes every touch from the child and consumes it, so the list
        // cannot scroll; false leaves touches to the child.
        if (isRefreshing()) {
            return disableScrollingWhileRefreshing;
        }
        int action = event.getActionMasked();
        // Up or cancel always ends a drag and lets the child get the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, every later move is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionY = lastMotionY = event.getY();
            lastMotionX = event.getX();
            isBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && isReadyForPull()) {
            checkStartDrag(event);
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled) {
            return false;
        }
        if (isRefreshing()) {
            return disableScrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down. Claiming it only at an edge makes the
                // following moves come here.
                if (isReadyForPull()) {
                    initialMotionY = lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(event);
                }
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Without a listener, a release past the threshold simply snaps back like a
                    // short pull.
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                    } else {
                        state = PULL_TO_REFRESH;
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Scrolls by half the pulled distance and switches between pull and release labels at the
     * loading layout's height. For example, with a height of 100 a pull of 240 scrolls 120 and
     * shows the release label.
     */
    private void pullEvent() {
        int newHeight;
        LoadingLayout layout;
        if (currentMode == 2) {
            // For a pull up, a finger above its start gives a positive scroll. Moving back below
            // the start is clamped to 0 so the header never shows.
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            layout = footerLayout;
        } else {
            // For a pull down, a negative scroll reveals the header. Clamping at 0 keeps the
            // footer hidden if the finger goes back above its start.
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            layout = headerLayout;
        }
        setHeaderScroll(newHeight);

        // The label changes only when the threshold is crossed, not on every move.
        if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
            state = RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
            state = PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }
}
