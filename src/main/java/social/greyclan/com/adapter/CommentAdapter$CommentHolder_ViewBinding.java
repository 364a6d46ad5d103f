/*
 * Wires a CommentHolder's view fields to the views of an inflated comment row, and clears them
 * again on unbind.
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
 * Binds the six CommentHolder views by id. Each one is required, so a layout missing any of these ids
 * fails at bind time instead of leaving a null field.
 */
public class CommentAdapter$CommentHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. It is set to null by the first unbind, which is how a repeated
     * unbind is detected.
     */
    private CommentAdapter.CommentHolder target;

    /**
     * Each lookup casts the found view to the given class. The quoted field name is used only in
     * the error raised when an id is absent or has the wrong type.
     */
    public CommentAdapter$CommentHolder_ViewBinding(CommentAdapter.CommentHolder target, View source) {
        this.target = target;
        target.image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'image'", ImageView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'tvComment'", TextView.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
        target.tvCommentor = Utils.findRequiredViewAsType(source, R.id.nameCommentor, "field 'tvCommentor'", TextView.class);
        target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
        target.dltPost = Utils.findRequiredViewAsType(source, R.id.dltPost, "field 'dltPost'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The reference is nulled before the fields, so a second call finds null and throws
        // IllegalStateException.
        CommentAdapter.CommentHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.image = null;
            target.tvComment = null;
            target.commentLayout = null;
            target.tvCommentor = null;
            target.txt_time = null;
            target.dltPost = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
