/*
 * Binds PrivacyActivity's WebView and title fields to views found in the given source view,
 * failing if either id is missing or has the wrong type. On unbind it sets both fields back to
 * null.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;


    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;
        target.wvTerms = Utils.findRequiredViewAsType(source, R.id.wvTerms, "field 'wvTerms'", WebView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    public void unbind() {
        PrivacyActivity target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvTerms = null;
        target.title = null;

    }
}
