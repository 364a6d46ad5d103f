/*
 * Binds TagPhotoActivity's image, container and click handlers from a root view, and undoes the
 * binding on unbind. The constructor looks up each view as required, so a missing id fails at bind
 * time. It attaches debouncing listeners that call OnAddTagClick and onDone, and keeps the clicked
 * views so unbind can detach the listeners. unbind works once.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class TagPhotoActivity_ViewBinding implements Unbinder {
  private TagPhotoActivity target;

  private View imgUploadView;

  private View btnDoneView;

  public TagPhotoActivity_ViewBinding(final TagPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgUpload, "field 'imgUpload' and method 'OnAddTagClick'");
    target.imgUpload = Utils.castView(view, R.id.imgUpload, "field 'imgUpload'", ImageView.class);
    imgUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnAddTagClick();
      }
    });
    target.photoSorter = Utils.findRequiredViewAsType(source, R.id.photosortr, "field 'photoSorter'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onDone'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    TagPhotoActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUpload = null;
    target.photoSorter = null;

    imgUploadView.setOnClickListener(null);
    imgUploadView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }

}
