/*
 * Binds SeenStory2Activity's RecyclerView and loader ProgressBar fields to views found in the
 * source view, failing when either id is missing or has the wrong type. On unbind it sets both
 * fields back to null, so the activity no longer holds those views.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class SeenStory2Activity_ViewBinding implements Unbinder {
    private SeenStory2Activity target;


    public SeenStory2Activity_ViewBinding(SeenStory2Activity target, View source) {
        this.target = target;
        target.rvLikeList = Utils.findRequiredViewAsType(source, R.id.rvLikeList, "field 'rvLikeList'", RecyclerView.class);
        target.pbloader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'pbloader'", ProgressBar.class);
    }

    public void unbind() {
        SeenStory2Activity target = this.target;
        // Unbinding twice throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvLikeList = null;
        target.pbloader = null;

    }
}
