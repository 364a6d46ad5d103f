/*
 * Checks that the row view holds an ImageView with id postImage, with Utils throwing if it is
 * absent or of another type. The binding stores no holder reference, so unbind has nothing to
 * release.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class TagPhotoAdapter$Holder_ViewBinding implements Unbinder {

  public TagPhotoAdapter$Holder_ViewBinding(TagPhotoAdapter$Holder holder, View source) {
    // The holder keeps no field for this view.
    ImageView postImage = Utils.findRequiredViewAsType(source, R.id.postImage, "field 'postImage'", ImageView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
