/*
 * Handles the No button of the delete-post confirmation dialog by cancelling the dialog, leaving
 * the post and the list unchanged.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final PostActionListener actionListener;

    CancelDeleteListener(PostActionListener actionListener) {
        this.actionListener = actionListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
