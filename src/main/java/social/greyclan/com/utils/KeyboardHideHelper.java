package social.greyclan.com.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper that watches keyboard showing and hiding for the EditTexts of a view tree
 * and clears their focus once the keyboard is hidden.
 */
public class KeyboardHideHelper implements View.OnFocusChangeListener {

    /**
     * Indicator if we should wait until keyboard hiding animation finished
     */
    private boolean waiting;

    /**
     * Bottom coordinate of the root view recorded when an EditText gained focus
     */
    private int startY;

    /**
     * List of EditTexts. Using to set correct listener.
     */
    private List<EditText> editTexts;

    /**
     * Current focused EditText
     */
    private View focusedView;

    /**
     * Location variable used to calculate screen coordinates
     */
    private int[] location;

    /**
     * Thread that will inform us about keyboard showing and hiding
     */
    private HideThread hideThread;

    /**
     * Helper to do some actions with EditText on the UI thread
     */
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clear focus from the last focused EditText
                    if (focusedView != null) {
                        focusedView.clearFocus();
                        focusedView = null;
                    }
                    break;
            }
        }
    };

    /**
     * Application root view
     */
    private ViewGroup rootView;

    /**
     * Input method manager to work with Android keyboard
     */
    private InputMethodManager inputMethodManager;

    /**
     * Callback for keyboard visibility changes
     */
    public interface KeyboardVisibilityListener {
        /**
         * Called when the keyboard appears.
         */
        void onKeyboardShown();

        /**
         * Called when the keyboard disappears.
         */
        void onKeyboardHidden();
    }

    /**
     * Thread created to find keyboard animation frames and call listener on appropriate moment.
     */
    private class HideThread extends Thread {

        /**
         * Flag to stop execution
         */
        private AtomicBoolean running;

        /**
         * Callback for this thread
         */
        private KeyboardVisibilityListener listener;

        /**
         * running starts true so the loop in run() waits for the first focus event right away.
         */
        public HideThread() {
            running = new AtomicBoolean(true);
        }

        public void wakeUp() {
            synchronized (this) {
                notify();
            }
        }

        public void setListener(KeyboardVisibilityListener listener) {
            this.listener = listener;
        }

        public void terminate() {
            synchronized (this) {
                running.set(false);
                notify();
            }
        }

        @Override
        public void run() {

            while (running.get()) {
                synchronized (this) {
                    try {
                        // Blocks until onFocusChange calls wakeUp or terminate calls it. A notify
                        // that arrives while the thread isn't waiting is lost.
                        wait();  // Lets wait until starting event (focus changing)
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // This is read off the UI thread, compared with startY that was recorded on the UI
                // thread.
                int y = getBottomY();

                // Lets wait while y position chaning is finished
                while (y == startY && running.get()) {
                    y = getBottomY();
                }

                // Animation keyboard showing started
                if (running.get()) {
                    // Throws a NullPointerException if no listener was set before the keyboard
                    // moved.
                    listener.onKeyboardShown();
                }

                // Lets wait while keyboard animation ended
                while (y >= startY && running.get()) {
                    y = getBottomY();
                }

                // Keyboard moved some how, lets wait until it stops (resizing)
                while (y != startY && running.get()) {
                    synchronized (this) {
                        try {
                            wait(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    y = getBottomY();
                }

                // Keyboard hide
                if (running.get()) {
                    listener.onKeyboardHidden();
                }

                // Ready to receive next event
                if (waiting && running.get()) {
                    waiting = false;
                }

                // Let the UI thread clear the focus
                if (running.get()) {
                    // The focus is cleared through the handler, so clearFocus runs on the
                    // handler's thread rather than on this worker thread.
                    hideHandler.obtainMessage(0).sendToTarget();
                }
            }
        }

    }

    public KeyboardHideHelper(ViewGroup rootView, InputMethodManager inputMethodManager) {
        this.rootView = rootView;
        makeFocusable();
        // Only EditTexts present when the helper is constructed get this focus listener; views
        // added later aren't watched.
        collectEditTexts(rootView);
        this.inputMethodManager = inputMethodManager;
        location = new int[2];
        waiting = false;
        hideThread = new HideThread();
        // The thread runs until release() is called.
        hideThread.start();
    }

    /**
     * Determine 'bottom' coordinate of the app view. This coordinate depends on keyboard visibility!
     * @return application bottom Y position on the screen.
     */
    private int getBottomY() {
        rootView.getLocationOnScreen(location);
        return location[1] + rootView.getHeight();
    }

    /**
     * Recursively collect EditTexts from view tree.
     */
    private void collectEditTexts(ViewGroup group) {
        if (editTexts == null) {
            editTexts = new ArrayList<>();
        }

        // Descends into child groups before checking the view itself.
        for (int i = 0, count = group.getChildCount(); i <= count - 1; i++) {
            View view = group.getChildAt(i);

            if (view instanceof ViewGroup) {
                collectEditTexts((ViewGroup)view);
            }

            if (view instanceof EditText) {
                EditText editText = (EditText)view;
                editText.setOnFocusChangeListener(this);
                editText.setCursorVisible(true);
                editTexts.add(editText);
            }
        }
    }

    /**
     * Make the root view focusable so focus can leave the EditTexts.
     */
    private void makeFocusable() {
        // With the root focusable, clearFocus on an EditText can hand focus to the root.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
    }

    /**
     * Set visibility listener. See {@link KeyboardVisibilityListener}
     * @param listener listener
     */
    public void setListener(KeyboardVisibilityListener listener) {
        this.hideThread.setListener(listener);
    }

    /**
     * Terminates the thread created by this helper
     */
    public void release() {
        // Ends the loop once the thread is awake; a thread stuck in a spin loop notices the flag
        // on its next check.
        hideThread.terminate();
    }

    // EditText focus gained
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            focusedView = view;
            // While a cycle is already running, a later focus gain only updates focusedView and
            // doesn't reset startY.
            if (!waiting) {
                startY = getBottomY();
                hideThread.wakeUp();
                waiting = true;
            }
        }
    }
}
