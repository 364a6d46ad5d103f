/*
 * Connects a notification row's image area, profile picture, text, time and post picture to a
 * NotiHolder and clears them on unbind. unbind may run only once, since a second call finds target
 * null and throws.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class NotificationAdapter$NotiHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotiHolder target;

  public NotificationAdapter$NotiHolder_ViewBinding(NotificationAdapter.NotiHolder target,
      View source) {
    this.target = target;

    target.llImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'llImage'", LinearLayout.class);
    // The image field pairs with the id profileImage, so field name and id differ; renaming either
    // must keep this line and NotiHolder's @BindView in step.
    target.image = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.postImage = Utils.findRequiredViewAsType(source, R.id.postImage, "field 'postImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.NotiHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at once.
    this.target = null;

    target.llImage = null;
    target.image = null;
    target.name = null;
    target.txtTime = null;
    target.postImage = null;
  }
}
