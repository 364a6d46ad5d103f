/*
 * Confirms a share from the share dialog: it sends the share request for the stored post and
 * position, closes the dialog, and shows a short "posting...." toast before any reply arrives.
 */
package social.greyclan.com.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class ShareConfirmListener implements View.OnClickListener{

    final Dialog dialog;
    final ShareClickListener shareClickListener;

    ShareConfirmListener(ShareClickListener shareClickListener, Dialog dialog) {

        this.shareClickListener = shareClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        shareClickListener.holder.adapter.sendShareRequest(shareClickListener.post, shareClickListener.position);
        dialog.dismiss();
        Toast.makeText(shareClickListener.holder.adapter.activity, "posting....", Toast.LENGTH_SHORT).show();
    }
}
