/*
 * ButterKnife binding for Termsactivity. The constructor fills the activity's web view and title
 * from the source view, and unbind clears them again.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class Termsactivity_ViewBinding implements Unbinder {
    private Termsactivity target;

    public Termsactivity_ViewBinding(Termsactivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has a different type,
        // so the layout must contain both views.
        target.wvTerms = Utils.findRequiredViewAsType(source, R.id.wvTerms, "field 'wvTerms'", WebView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    public void unbind() {
        Termsactivity target = this.target;
        if (target != null) {
            this.target = null;
            target.wvTerms = null;
            target.title = null;
            return;
        }
        // A second call to unbind lands here, because the first call cleared target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
