/*
 * A ViewPager whose page scroll animation length can be set. At construction it replaces the
 * pager's private scroller with a DurationScroller that reuses the pager's own interpolator. Both
 * startScroll overloads ignore any requested duration and use the stored one instead. That value
 * is 500 milliseconds by default and changes only through setScrollDuration.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {
	private DurationScroller scroller = null;

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);

		installScroller();
	}

	/**
	 * Swaps the pager's scroller through reflection using the fields "mScroller" and "sInterpolator". If
	 * lookup fails, scroller stays null and setScrollDuration does nothing.
	 */
	private void installScroller() {
		try {
			Field f_scroller = ViewPager.class.getDeclaredField("mScroller");
			f_scroller.setAccessible(true);

			Field f_sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			f_sInterpolator.setAccessible(true);

			// sInterpolator is read with a null receiver because it is a static field.
			scroller = new DurationScroller(getContext(), (Interpolator) f_sInterpolator.get(null));
			f_scroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScrollDuration(int duration) {
		if (scroller != null) {
			scroller.setDuration(duration);
		}
	}

	private class DurationScroller extends Scroller {
		/**
		 * This value is used for every scroll started through this scroller.
		 */
		private int duration = 500;

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setDuration(int time) {
			duration = time;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The duration argument is ignored, so callers cannot override the configured length.
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
