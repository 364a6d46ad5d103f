/*
 * Handles a tap on a row's follow-status label. When the row's status is UnFollow, it asks for
 * confirmation in an AlertDialog whose Yes and No buttons go to UnfollowConfirmListener and
 * UnfollowCancelListener; otherwise it sends the follow request straight away. The adapter and
 * position are kept so both dialog listeners can reach the same row.
 */
package social.greyclan.com.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import social.greyclan.com.R;

class FollowClickListener implements View.OnClickListener{

    final FriendListAdapter adapter;
    final int position;

    FollowClickListener(FriendListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The match ignores case, so any spelling of UnFollow takes the dialog path.
        if (adapter.friends.get(position).friendStatus.equalsIgnoreCase("UnFollow")) {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(adapter.activity);
            alertbuilder.setMessage("Are you sure you want to UnFollow " + adapter.friends.get(position).firstName + " "
                    + adapter.friends.get(position).lastName + " ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new UnfollowConfirmListener(this))
                    .setNegativeButton("No", new UnfollowCancelListener(this));

            //Creating dialog box
            AlertDialog alert = alertbuilder.create();
            alert.show();


            // The buttons are fetched only after show(), because the dialog creates them when it
            // is shown.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(adapter.activity.getResources().getColor(R.color.user_name));

            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(adapter.activity.getResources().getColor(R.color.user_name));


        } else {
            adapter.sendFollowRequest(position);
        }

    }
}
