/*
 * Handles Yes in the unfollow dialog: it sends the request for the FollowClickListener's row,
 * which flips that row to Follow, then dismisses the dialog.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class UnfollowConfirmListener implements DialogInterface.OnClickListener {

    final FollowClickListener clickListener;

    UnfollowConfirmListener(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        clickListener.adapter.sendFollowRequest(clickListener.position);
        dialog.dismiss();

    }
}
