package social.greyclan.com.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

/**
 * Binds the three views of the blocked list layout onto the activity's package-visible fields.
 */
public class BlockedActivity_ViewBinding implements Unbinder {
  private BlockedActivity target;

  /**
   * Each lookup names the field so a missing or wrong-type view can be reported against it.
   */
  public BlockedActivity_ViewBinding(BlockedActivity target, View source) {
    this.target = target;

    target.rvBlockedUser = Utils.c(source, R.id.rvBlockedUser, "field 'rvBlockedUser'", RecyclerView.class);
    target.noDataLayout = Utils.c(source, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    target.noDataTxt = Utils.c(source, R.id.noDataTxt, "field 'noDataTxt'", TextView.class);
  }


}
