/*
 * Connects BlockedActivity's three @BindView fields to views found under a root view, and clears
 * them again in unbind. Each lookup uses findRequiredViewAsType, which fails at bind time if the
 * id is absent or the view has the wrong type.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class BlockedActivity_ViewBinding implements Unbinder {
  private BlockedActivity target;

  public BlockedActivity_ViewBinding(BlockedActivity target, View source) {
    this.target = target;

    target.rvBlockedUser = Utils.findRequiredViewAsType(source, R.id.rvBlockedUser, "field 'rvBlockedUser'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockedActivity target = this.target;
    // Unbinding a second time throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBlockedUser = null;
    target.noDataLayout = null;
    target.noDataTxt = null;
  }


}
