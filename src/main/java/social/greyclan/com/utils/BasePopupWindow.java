/*
 * Base for popups built on an Android PopupWindow, with an optional Dialog and root layout that
 * subclasses fill in. A view must be set through setContentView before preShow. preShow runs the
 * onPrepare hook, then sets the window to wrap its content, take focus and touches, and accept
 * outside touches. Outside touches reach the interceptor installed in the constructor, which
 * closes the popup through dismiss. dismiss clears the root layout's background, dismisses the
 * popup and dismisses the dialog if it is showing.
 */
package social.greyclan.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class BasePopupWindow {
	protected View contentView;
	protected Context context;
	protected PopupWindow popupWindow;
	protected Dialog dialog;
	protected Drawable background = null;
	protected RelativeLayout rootLayout;
	protected WindowManager windowManager;

	public BasePopupWindow(Context context) {
		super();
		this.context = context;
		popupWindow = new PopupWindow(context);
		// Returning true for ACTION_OUTSIDE consumes the event after dismissing; every other event
		// passes through to the popup.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private void clearBackground() {
		try {
			// setBackground exists from API 16, so older versions use the deprecated
			// setBackgroundDrawable. Any exception is printed and swallowed so that dismiss still
			// closes the windows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (rootLayout != null) {
					rootLayout.setBackground(null);
				}
			} else {
				if (rootLayout != null) {
					rootLayout.setBackgroundDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void dismiss() {
		clearBackground();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void onPrepare() {

	}

	protected void preShow() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		// Subclasses can adjust fields such as background here, because the background is read
		// only after the hook returns.
		onPrepare();

		// A background drawable is always set, an empty BitmapDrawable when none was given.
		if (null == background) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}
}
