/*
 * Handles No in the unfollow dialog by cancelling it, leaving the row's status unchanged and
 * sending nothing.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class UnfollowCancelListener implements DialogInterface.OnClickListener {

    final FollowClickListener clickListener;


    UnfollowCancelListener(FollowClickListener clickListener){

        this.clickListener = clickListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
