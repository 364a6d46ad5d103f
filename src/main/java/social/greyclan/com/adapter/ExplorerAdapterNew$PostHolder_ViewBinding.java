/*
 * Wires a PostHolder's image, progress bar, selector layout and play icon to the views of an
 * inflated timeline row. It clears them on unbind.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;
import social.greyclan.com.utils.DynamicHeightImageView;

public class ExplorerAdapterNew$PostHolder_ViewBinding implements Unbinder {
    private ExplorerAdapterNew.PostHolder target;

    /**
     * Every lookup is required and type-checked, so a layout without one of these ids fails here
     * rather than leaving a null field.
     */
    public ExplorerAdapterNew$PostHolder_ViewBinding(ExplorerAdapterNew.PostHolder target, View source) {
        this.target = target;
        target.postImage = Utils.findRequiredViewAsType(source, R.id.postImage, "field 'postImage'", DynamicHeightImageView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.ll_selector = Utils.findRequiredViewAsType(source, R.id.ll_selector, "field 'll_selector'", RelativeLayout.class);
        target.img_play_video = Utils.findRequiredViewAsType(source, R.id.img_play_video, "field 'img_play_video'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nulling the target first makes a second unbind throw IllegalStateException.
        ExplorerAdapterNew.PostHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.postImage = null;
            target.progress = null;
            target.ll_selector = null;
            target.img_play_video = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
