/*
 * Fills TagListAdapter.TagHolder's five view fields from a row view by id through ButterKnife's
 * Utils, which throws when a view is absent or of the wrong class. unbind reverses this by
 * dropping its holder reference and setting each field to null. A second unbind throws
 * IllegalStateException.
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

/**
 * Binds TagHolder's views from item_search and clears them on unbind.
 */
public class TagListAdapter$TagHolder_ViewBinding implements Unbinder {
  private TagListAdapter.TagHolder target;

  public TagListAdapter$TagHolder_ViewBinding(TagListAdapter.TagHolder target, View source) {
    this.target = target;

    // Field names match view ids one to one, and these are the same five ids that
    // SearchAdapterNew.Holder's binding looks up.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.nameUser = Utils.findRequiredViewAsType(source, R.id.nameUser, "field 'nameUser'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.ll_selector = Utils.findRequiredViewAsType(source, R.id.ll_selector, "field 'll_selector'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagListAdapter.TagHolder target = this.target;
    // Guarding on target keeps unbind one-shot, and the local copy lets the fields be cleared
    // after this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.nameUser = null;
    target.txt_title = null;
    target.txtStatus = null;
    target.ll_selector = null;
  }
}
