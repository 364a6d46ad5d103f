/*
 * Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (chthai64/SwipeRevealLayout 1.4.x),
 * which is not served by Maven Central. A small working version: the first child is the secondary
 * (e.g. delete) view, the second child the main view; dragging the main view horizontally towards
 * the right reveals the secondary view at the left edge (the library's default drag edge).
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {

    /** State reported to the binder helper when the layout settles open or closed. */
    interface DragStateChangeListener {
        void onOpened(SwipeRevealLayout layout);

        void onClosed(SwipeRevealLayout layout);
    }

    private View mainView;
    private View secondaryView;
    private boolean opened;
    private boolean lockDrag;
    private final ViewDragHelper dragHelper;
    private DragStateChangeListener dragStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no drag edge or mode from the attributes, so it always opens from the left
     * with the secondary view held still; the library reads both from the layout's attributes.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    private int revealWidth() {
        return secondaryView != null ? secondaryView.getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mainView != null) {
            measureChild(mainView, widthMeasureSpec, heightMeasureSpec);
            width = mainView.getMeasuredWidth();
            height = mainView.getMeasuredHeight();
        }
        if (secondaryView != null) {
            int secondaryHeight = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : heightMeasureSpec;
            measureChild(secondaryView, widthMeasureSpec, secondaryHeight);
            width = Math.max(width, secondaryView.getMeasuredWidth());
            height = Math.max(height, secondaryView.getMeasuredHeight());
        }
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (secondaryView != null) {
            secondaryView.layout(left, top, left + secondaryView.getMeasuredWidth(),
                    top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int mainLeft = left + (opened ? revealWidth() : 0);
            mainView.layout(mainLeft, top, mainLeft + mainView.getMeasuredWidth(),
                    top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || mainView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Opens the layout, revealing the secondary view. */
    public void open(boolean animation) {
        setOpened(true, animation);
    }

    /** Closes the layout, covering the secondary view with the main view. */
    public void close(boolean animation) {
        setOpened(false, animation);
    }

    private void setOpened(boolean open, boolean animation) {
        opened = open;
        if (mainView == null) {
            return;
        }
        int targetLeft = getPaddingLeft() + (open ? revealWidth() : 0);
        if (animation && isLaidOut()) {
            dragHelper.smoothSlideViewTo(mainView, targetLeft, mainView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            requestLayout();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Here the layout is always either opened or closed, even during a drag; in the library,
     * isOpened and isClosed are both false while it drags or settles.
     */
    public boolean isClosed() {
        return !opened;
    }

    /** While locked, the layout ignores drags and stays in its current state. */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView && !lockDrag;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft();
            return Math.max(min, Math.min(left, min + revealWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                // A horizontal drag owns the gesture, so the list does not scroll under it.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = releasedChild.getLeft() - getPaddingLeft();
            boolean open;
            if (xvel > 0) {
                open = true;
            } else if (xvel < 0) {
                open = false;
            } else {
                open = offset > revealWidth() / 2;
            }
            opened = open;
            dragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? revealWidth() : 0),
                    releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            if (dragStateChangeListener != null) {
                if (open) {
                    dragStateChangeListener.onOpened(SwipeRevealLayout.this);
                } else {
                    dragStateChangeListener.onClosed(SwipeRevealLayout.this);
                }
            }
        }
    }
}
