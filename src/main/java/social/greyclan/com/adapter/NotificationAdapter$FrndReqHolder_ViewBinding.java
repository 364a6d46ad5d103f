/*
 * Connects the header row's name text, count text and clickable header layout to a FrndReqHolder,
 * and clears those references again on unbind.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class NotificationAdapter$FrndReqHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.FrndReqHolder target;

  public NotificationAdapter$FrndReqHolder_ViewBinding(NotificationAdapter.FrndReqHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the quoted field name
    // in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.ll_header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.FrndReqHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.txtTime = null;
    target.ll_header = null;
  }
}
