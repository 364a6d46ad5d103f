package social.greyclan.com.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

/**
 * Copies views from the inflated layout into Termsactivity's fields; unbind clears them again.
 */
public class Termsactivity_ViewBinding implements Unbinder {
    private Termsactivity target;

    public Termsactivity_ViewBinding(Termsactivity termsactivity, View view) {
        this.target = termsactivity;
        termsactivity.wvTerms = Utils.findRequiredViewAsType(view, R.id.wvTerms, "field 'wvTerms'", WebView.class);
        termsactivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    }

    /**
     * Only one unbind is allowed per binding: a second call finds target null and throws.
     */
    public void unbind() {
        Termsactivity termsactivity = this.target;
        if (termsactivity != null) {
            this.target = null;
            termsactivity.wvTerms = null;
            termsactivity.title = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
