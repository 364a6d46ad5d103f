/*
 * Negative-button handler for the unfollow confirmation dialog: it cancels the dialog, so no
 * request is sent and the row's follow state stays as it was.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class CancelUnfollowListener implements DialogInterface.OnClickListener {
    final LikeFollowClickListener followListener;
    CancelUnfollowListener(LikeFollowClickListener followListener) {
        this.followListener = followListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
