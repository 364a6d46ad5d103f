/*
 * Binds the four views of a profile post tile into an image holder and clears them again. Each
 * lookup fails at holder creation if the row layout lacks the id or the view has another class.
 * unbind works only once.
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

public class ImageAdapter$ImageHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws at the check below.
   */
  private ImageAdapter.ImageHolder target;

  public ImageAdapter$ImageHolder_ViewBinding(ImageAdapter.ImageHolder target, View source) {
    this.target = target;

    target.postImage = Utils.findRequiredViewAsType(source, R.id.postImage, "field 'postImage'", DynamicHeightImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.ll_selector = Utils.findRequiredViewAsType(source, R.id.ll_selector, "field 'll_selector'", RelativeLayout.class);
    target.img_play_video = Utils.findRequiredViewAsType(source, R.id.img_play_video, "field 'img_play_video'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ImageHolder target = this.target;
    // Guards against clearing twice, since the fields are already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postImage = null;
    target.progress = null;
    target.ll_selector = null;
    target.img_play_video = null;
  }
}
