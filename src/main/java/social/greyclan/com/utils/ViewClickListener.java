/*
 * Single-method callback that receives the clicked View.
 */
package social.greyclan.com.utils;

import android.view.View;

public interface ViewClickListener {
	void onClick(View view);
}
