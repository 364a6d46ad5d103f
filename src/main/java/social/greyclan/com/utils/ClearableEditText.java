/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text, and empties itself when that icon is tapped. During construction it installs itself
 * as its own touch and focus listener and registers a TextChangeWatcher with itself as the
 * callback. The public listener setters are overridden to store the caller's listeners, which are
 * invoked after its own handling rather than replacing it. Text edits and clears are reported
 * through ClearListener.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends androidx.appcompat.widget.AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextChangeWatcher.TextChangeListener {

    private Drawable clearIcon;
    private ClearListener listener;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable, so a right drawable set in XML
        // becomes the clear icon; otherwise a platform drawable is used.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null)
            clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);

        // Bounds are set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        // These go through super because the overrides below only store the listener; calling them
        // would leave this view's own handling unregistered.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    @Override
    public void onValueChanged(EditText editView, String newValue) {
        // Visibility is only updated while focused, so text set programmatically on an unfocused
        // field does not reveal the icon.
        if (this.isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(newValue));
        }
        if (listener != null) {
            listener.onTextEdited(newValue);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The right slot is non-null only while the icon is visible, so taps are intercepted only
        // then.
        if (getCompoundDrawables()[2] != null) {
            // Example: width 500, right padding 20 and an icon 48 wide make any touch with x above
            // 432 count as a tap on the icon.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon
                    .getIntrinsicWidth());

            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (listener != null) {
                        listener.onClear();
                    }
                }
                // Every event in the icon area is consumed, including DOWN and MOVE, so the
                // caller's touch listener never sees them.
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }


    protected void setClearIconVisible(boolean visible) {
        Drawable rightIcon = visible ? clearIcon : null;

        // The other three slots are passed back unchanged, so only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    public void setListener(ClearListener listener) {
        this.listener = listener;
    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    public interface ClearListener {
        void onTextEdited(String newText);

        void onClear();
    }

}
