/*
 * Butter Knife view binding for SeensStoryActivity: the constructor looks up four required views
 * in the given root and stores them in the activity's fields, and unbind clears them again.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class SeensStoryActivity_ViewBinding implements Unbinder {
  private SeensStoryActivity target;

  public SeensStoryActivity_ViewBinding(SeensStoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.rvLikeList = Utils.findRequiredViewAsType(source, R.id.rvLikeList, "field 'rvLikeList'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    target.pbloader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'pbloader'", ProgressBar.class);
    target.noDataTxt = Utils.findRequiredViewAsType(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SeensStoryActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLikeList = null;
    target.noDataLayout = null;
    target.pbloader = null;
    target.noDataTxt = null;
  }
}
