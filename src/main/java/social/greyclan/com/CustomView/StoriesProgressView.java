package social.greyclan.com.CustomView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of progress bars, one per story, that fill in turn. start() fills the current bar over the
 * story duration; when it is full the listener hears onNext, or onComplete after the last bar.
 * skip() and reverse() step forward and back at once; pause() and resume() hold and continue the
 * current bar.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int TRACK_COLOR = Color.argb(0x66, 0xFF, 0xFF, 0xFF);
    private static final int FILL_COLOR = Color.WHITE;

    private final List<View> fills = new ArrayList<>();
    private int storiesCount;
    private long storyDuration = 2000L;
    private int current;
    private StoriesListener storiesListener;
    private ValueAnimator animator;
    private boolean paused;
    private boolean completed;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one bar per story, all empty, with the first story current.
     */
    public void setStoriesCount(int storiesCount) {
        cancelAnimation();
        this.storiesCount = storiesCount;
        removeAllViews();
        fills.clear();
        for (int i = 0; i < storiesCount; i++) {
            FrameLayout bar = new FrameLayout(getContext());
            bar.setBackgroundColor(TRACK_COLOR);
            LayoutParams params = new LayoutParams(0, dp(2), 1f);
            if (i > 0) {
                params.leftMargin = dp(4);
            }
            View fill = new View(getContext());
            fill.setBackgroundColor(FILL_COLOR);
            fill.setPivotX(0f);
            fill.setScaleX(0f);
            bar.addView(fill, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            addView(bar, params);
            fills.add(fill);
        }
        current = 0;
        paused = false;
    }

    /**
     * Milliseconds each bar takes to fill.
     */
    public void setStoryDuration(long storyDuration) {
        this.storyDuration = storyDuration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /**
     * Fills the current bar from empty; bars before it show full and bars after it empty. After
     * onComplete the sequence starts again from the first story.
     */
    public void start() {
        if (storiesCount == 0) {
            return;
        }
        cancelAnimation();
        if (completed) {
            completed = false;
            current = 0;
        }
        showProgressUpTo(current);
        final View fill = fills.get(current);
        final ValueAnimator started = ValueAnimator.ofFloat(0f, 1f);
        started.setDuration(storyDuration);
        started.setInterpolator(new LinearInterpolator());
        started.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        started.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || animator != started) {
                    return;
                }
                animator = null;
                moveNext();
            }
        });
        animator = started;
        paused = false;
        started.start();
    }

    /**
     * Ends the current bar at once and moves to the next story, or reports completion after the
     * last one.
     */
    public void skip() {
        if (storiesCount == 0) {
            return;
        }
        cancelAnimation();
        moveNext();
    }

    /**
     * Empties the current bar and steps back one story; on the first story the listener still
     * hears onPrev, so it can leave for the previous set.
     */
    public void reverse() {
        if (storiesCount == 0) {
            return;
        }
        cancelAnimation();
        paused = false;
        if (current > 0) {
            current--;
        }
        showProgressUpTo(current);
        if (storiesListener != null) {
            storiesListener.onPrev();
        }
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        paused = true;
    }

    public void resume() {
        paused = false;
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning() && !animator.isPaused();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Stops the running bar; call when the view goes away.
     */
    public void destroy() {
        cancelAnimation();
        paused = false;
    }

    private void moveNext() {
        paused = false;
        fills.get(current).setScaleX(1f);
        if (current < storiesCount - 1) {
            current++;
            showProgressUpTo(current);
            if (storiesListener != null) {
                storiesListener.onNext();
            }
        } else {
            completed = true;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    private void showProgressUpTo(int index) {
        for (int i = 0; i < fills.size(); i++) {
            fills.get(i).setScaleX(i < index ? 1f : 0f);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}
