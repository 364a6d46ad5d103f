/*
 * Fills the ten view fields of a friend request row holder from its row view, then clears them
 * again on demand. The constructor looks up each id inside source with ButterKnife's
 * findRequiredViewAsType, which throws when a view is missing or has another class. A row layout
 * that lacks any of these ids therefore fails as soon as the holder is created. unbind is the only
 * way back and works once.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class FriendRequestAdapter$RequestHolder_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value here marks the bindings as already
   * cleared.
   */
  private FriendRequestAdapter.RequestHolder target;

  public FriendRequestAdapter$RequestHolder_ViewBinding(FriendRequestAdapter.RequestHolder target,
      View source) {
    this.target = target;

    target.llImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'llImage'", LinearLayout.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.nameUser = Utils.findRequiredViewAsType(source, R.id.nameUser, "field 'nameUser'", TextView.class);
    target.txtConfirm = Utils.findRequiredViewAsType(source, R.id.txtConfirm, "field 'txtConfirm'", TextView.class);
    target.txtDelete = Utils.findRequiredViewAsType(source, R.id.txtDelete, "field 'txtDelete'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_title2 = Utils.findRequiredViewAsType(source, R.id.txt_title2, "field 'txt_title2'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.lin_permission = Utils.findRequiredViewAsType(source, R.id.lin_permission, "field 'lin_permission'", LinearLayout.class);
    target.txtAllow = Utils.findRequiredViewAsType(source, R.id.txtAllow, "field 'txtAllow'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendRequestAdapter.RequestHolder target = this.target;
    // A second unbind call stops here with an exception instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even though the local copy is still used
    // below.
    this.target = null;

    target.llImage = null;
    target.imgUser = null;
    target.nameUser = null;
    target.txtConfirm = null;
    target.txtDelete = null;
    target.txt_title = null;
    target.txt_title2 = null;
    target.txtStatus = null;
    target.lin_permission = null;
    target.txtAllow = null;
  }
}
