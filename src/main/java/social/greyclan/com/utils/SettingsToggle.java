/*
 * A compound switch view that mirrors and flips the user status stored in PrefsManager. The
 * constructor inflates settings_toggle and reads custom attributes for the background drawable
 * names, label, text and text color. It also builds two animators that slide the circle between
 * toggleWidth/6 (off) and toggleWidth/2 (on), then snaps the view to the stored state. A click
 * animates the circle, cross-fades the two backgrounds, flips the stored status and then notifies
 * the listener passed to setup. setup has to be called before the first click, because onClick
 * uses both the context and the listener it stores.
 */
package social.greyclan.com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import social.greyclan.com.R;

public class SettingsToggle extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by setup. onClick passes it to AppUtils for the network check.
     */
    Context context;

    View offBackground;
    View onBackground;
    TextView text;
    FrameLayout container;
    View toggleCircle;
    PrefsManager settings;
    private ObjectAnimator toOffAnimator;
    private ObjectAnimator toOnAnimator;
    private OnClickListener clickListener;
    private String label;
    /**
     * True while a crossFade is running. onClick ignores clicks until it is cleared.
     */
    private Boolean animating = false;
    int toggleWidth;

    public SettingsToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = PrefsManager.getInstance(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content
                .Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_toggle, this, true);

        TypedArray a=getContext().obtainStyledAttributes(attrs, R.styleable.SettingsToggle);
        String offDrawableName = a.getString(R.styleable.SettingsToggle_drawableOff);
        String onDrawableName = a.getString(R.styleable.SettingsToggle_drawableOn);
        label = a.getString(R.styleable.SettingsToggle_label);
        String text = a.getString(R.styleable.SettingsToggle_text);
        String textColor = a.getString(R.styleable.SettingsToggle_textColor);
        a.recycle();

        offBackground = findViewById(R.id.background_oval_off);
        onBackground = findViewById(R.id.background_oval_on);
        toggleCircle = findViewById(R.id.toggleCircle);
        this.text = findViewById(R.id.text);
        container = findViewById(R.id.layout);

        if (offDrawableName != null) {
            // Drawable names from the attributes are resolved to resource ids at runtime with
            // getIdentifier in this package.
            int offDrawableResId = getResources().getIdentifier(offDrawableName, "drawable", context
                    .getPackageName());
            offBackground.setBackground(getResources().getDrawable(offDrawableResId));
        }
        if (onDrawableName != null) {
            int onDrawableResId = getResources().getIdentifier(onDrawableName, "drawable", context
                    .getPackageName());
            onBackground.setBackground(getResources().getDrawable(onDrawableResId));
        }

        this.text.setText(text);

        if (textColor != null) {
            this.text.setTextColor(Color.parseColor(textColor));
        }

        container.setOnClickListener(this);
        toggleWidth = getResources().getDimensionPixelSize(R.dimen.settings_toggle_width);
        // With toggleWidth 120 the circle moves between x 60 (on) and x 20 (off). Integer division
        // drops any fraction.
        toOffAnimator = ObjectAnimator.ofFloat(toggleCircle, "x", toggleWidth / 2, toggleWidth / 6)
                .setDuration(250);

        toOnAnimator = ObjectAnimator
                .ofFloat(toggleCircle, "x", toggleWidth / 6, toggleWidth / 2).setDuration(250);

        updatePosition();
    }

    private void crossFade(final View fade_out, final View fade_in, int duration) {
        animating = true;

        fade_in.setAlpha(0f);
        fade_in.setVisibility(View.VISIBLE);

        // The listener is cleared because the two backgrounds swap roles between calls. A view
        // fading in here may still hold an earlier end listener that would set it GONE.
        fade_in.animate().alpha(1f).setDuration(duration).setListener(null);
        fade_out.animate().alpha(0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The faded-out view is hidden only when its animation ends, and only then
                        // is animating reset.
                        fade_out.setVisibility(View.GONE);
                        animating = false;
                    }
                });
    }

    public void setup(OnClickListener listener, Context context) {
        this.clickListener = listener;
        this.context = context;
    }

    public void updatePosition() {
        // The editor layout preview skips this step, so no preference is read at design time.
        if (isInEditMode())
            return;

        if (settings.isUserStatus()) {
            toggleCircle.setX(toggleWidth / 2);
            // A 1 ms fade applies the stored state almost at once, with no visible animation.
            crossFade(offBackground, onBackground, 1);
        } else {
            toggleCircle.setX(toggleWidth / 6);
            crossFade(onBackground, offBackground, 1);
        }
    }

    @Override
    public void onClick(View v) {

        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkMessage(context);
            return;
        }

        // Clicks are ignored while either slide animation or a cross-fade is running, so rapid
        // taps cannot flip the status twice mid-animation.
        if (!toOffAnimator.isRunning() && !toOnAnimator.isRunning() && !animating) {
            boolean wasOn = settings.isUserStatus();

            if (wasOn) {
                toOffAnimator.start();
                crossFade(onBackground, offBackground, 110);

            } else {
                toOnAnimator.start();
                crossFade(offBackground, onBackground, 400);
            }

            // The status is flipped before clickListener runs, so the listener reads the new
            // value.
            settings.setUserStatus(!wasOn);
            clickListener.onClick(v);
        }
    }
}
