/*
 * Binds SeensStoryUserAdapter.LikeHolder to its row view. The constructor resolves five required
 * views by id and stores them in the holder's fields. unbind sets those fields and its own holder
 * reference to null.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class SeensStoryUserAdapter$LikeHolder_ViewBinding implements Unbinder {
  private SeensStoryUserAdapter.LikeHolder target;

  public SeensStoryUserAdapter$LikeHolder_ViewBinding(SeensStoryUserAdapter.LikeHolder target,
      View source) {
    this.target = target;

    // The field image is bound to the view with id profile_image, while the other four fields use
    // ids equal to their names.
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'image'", ImageView.class);
    target.nameLiker = Utils.findRequiredViewAsType(source, R.id.nameLiker, "field 'nameLiker'", TextView.class);
    target.fndStatus = Utils.findRequiredViewAsType(source, R.id.fndStatus, "field 'fndStatus'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.ll_like = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'll_like'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeensStoryUserAdapter.LikeHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws IllegalStateException
    // rather than clearing fields of a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.nameLiker = null;
    target.fndStatus = null;
    target.txtStatus = null;
    target.ll_like = null;
  }
}
