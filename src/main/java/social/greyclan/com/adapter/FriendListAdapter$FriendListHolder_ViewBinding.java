/*
 * Fills the holder's four view fields from its root view by id. On unbind, it drops the holder and
 * sets those fields back to null so the views are no longer referenced.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

/**
 * Finds the holder's four views by id. Utils.findRequiredViewAsType is given a field label for each view.
 */
public class FriendListAdapter$FriendListHolder_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which is how a second unbind call is detected.
   */
  private FriendListAdapter.FriendListHolder target;

  public FriendListAdapter$FriendListHolder_ViewBinding(FriendListAdapter.FriendListHolder target,
      View source) {
    this.target = target;

    // A missing view makes the lookup throw, and the label names the field in that error.
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'image'", ImageView.class);
    target.name_title = Utils.findRequiredViewAsType(source, R.id.name_title, "field 'name_title'", TextView.class);
    target.friendStatus = Utils.findRequiredViewAsType(source, R.id.friendStatus, "field 'friendStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendListAdapter.FriendListHolder target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_main = null;
    target.image = null;
    target.name_title = null;
    target.friendStatus = null;
  }
}
