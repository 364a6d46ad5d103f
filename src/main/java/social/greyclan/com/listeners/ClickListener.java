/*
 * A single-method callback that receives the View that was clicked.
 */
package social.greyclan.com.listeners;

import android.view.View;

public interface ClickListener {

    void onClick(View view);
}
