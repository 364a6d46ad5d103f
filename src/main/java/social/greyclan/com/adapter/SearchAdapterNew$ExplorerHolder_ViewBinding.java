/*
 * Binds SearchAdapterNew.ExplorerHolder to its row view. The constructor finds the required
 * ll_explorer LinearLayout in source and stores it on the holder. unbind drops that reference
 * along with its own holder reference, so it can run only once per binding.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class SearchAdapterNew$ExplorerHolder_ViewBinding implements Unbinder {
  private SearchAdapterNew.ExplorerHolder target;

  public SearchAdapterNew$ExplorerHolder_ViewBinding(SearchAdapterNew.ExplorerHolder target,
      View source) {
    this.target = target;

    target.ll_explorer = Utils.findRequiredViewAsType(source, R.id.ll_explorer, "field 'll_explorer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapterNew.ExplorerHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_explorer = null;
  }
}
