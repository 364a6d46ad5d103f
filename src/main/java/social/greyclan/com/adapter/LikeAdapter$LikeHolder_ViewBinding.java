/*
 * Connects one like row's views to a LikeHolder and disconnects them again: the constructor finds
 * each required view by its layout id inside the row's root view and stores it in the holder's
 * field, and unbind sets those fields back to null.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class LikeAdapter$LikeHolder_ViewBinding implements Unbinder {
  private LikeAdapter.LikeHolder target;

  public LikeAdapter$LikeHolder_ViewBinding(LikeAdapter.LikeHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, when the id is absent from
    // the row or the view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'image'", ImageView.class);
    target.nameLiker = Utils.findRequiredViewAsType(source, R.id.nameLiker, "field 'nameLiker'", TextView.class);
    target.fndStatus = Utils.findRequiredViewAsType(source, R.id.fndStatus, "field 'fndStatus'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.ll_like = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'll_like'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LikeAdapter.LikeHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.nameLiker = null;
    target.fndStatus = null;
    target.txtStatus = null;
    target.ll_like = null;
  }
}
