/*
 * ButterKnife binding for a BlockAdapter row holder. The constructor fills the holder's picture,
 * name, status button and row container from the inflated item view; unbind sets all four back to
 * null.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class BlockAdapter$Holder_ViewBinding implements Unbinder {
    private BlockAdapter.Holder target;

    public BlockAdapter$Holder_ViewBinding(BlockAdapter.Holder holder, View view) {
        this.target = holder;
        // The field is named image, but it is bound to R.id.profile_image; a required view that is
        // missing or of the wrong type throws here.
        holder.image = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'image'", ImageView.class);
        holder.name_title = Utils.findRequiredViewAsType(view, R.id.name_title, "field 'name_title'", TextView.class);
        holder.friendStatus = Utils.findRequiredViewAsType(view, R.id.friendStatus, "field 'friendStatus'", TextView.class);
        holder.ll_main = Utils.findRequiredViewAsType(view, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    }

    public void unbind() {
        BlockAdapter.Holder holder = this.target;
        if (holder != null) {
            this.target = null;
            holder.image = null;
            holder.name_title = null;
            holder.friendStatus = null;
            holder.ll_main = null;
            return;
        }
        // Reached on a second unbind, after target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
