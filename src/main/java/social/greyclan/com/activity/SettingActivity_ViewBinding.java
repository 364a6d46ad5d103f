/*
 * Butter Knife binding generated for SettingActivity; the constructor attaches the views and click
 * handlers to the activity, and unbind takes them off in the same order.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import social.greyclan.com.R;

/**
 * Binds shareLayout with its click handler, and gives noDataLayout a click that calls
 * OnContactSyncClick. Both views are required in the layout.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept so unbind can remove the click listener; noDataLayout has no field on the activity and is
   * held only here.
   */
  private View viewShareLayout;

  private View viewNoDataLayout;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'OnshareLayoutClick'");
    target.shareLayout = Utils.castView(view, R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    viewShareLayout = view;
    // DebouncingOnClickListener ignores a second click until the main thread's next pass, so a
    // double tap shares the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnshareLayoutClick();
      }
    });
    // Only a click handler is bound here; the layout must still contain noDataLayout, or
    // findRequiredView throws.
    view = Utils.findRequiredView(source, R.id.noDataLayout, "method 'OnContactSyncClick'");
    viewNoDataLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnContactSyncClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLayout = null;

    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;
    viewNoDataLayout.setOnClickListener(null);
    viewNoDataLayout = null;
  }
}
