/*
 * Positive-button handler for the unfollow confirmation dialog that sends the request for the row,
 * then closes the dialog.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class ConfirmUnfollowListener implements DialogInterface.OnClickListener {
    final LikeFollowClickListener followListener;
    ConfirmUnfollowListener(LikeFollowClickListener followListener) {
        this.followListener = followListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes through sendFollowRequest, which also flips the row's status locally.
        followListener.adapter.sendFollowRequest(followListener.position);
        dialog.dismiss();

    }
}
