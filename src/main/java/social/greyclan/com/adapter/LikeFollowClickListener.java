/*
 * Click handler for a like row's follow button. When the row's status is "UnFollow" it shows a
 * Yes/No confirmation that can't be dismissed otherwise, with ConfirmUnfollowListener and
 * CancelUnfollowListener as buttons; for any other status it calls sendFollowRequest at once.
 */
package social.greyclan.com.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import social.greyclan.com.R;

class LikeFollowClickListener implements View.OnClickListener {
    final LikeAdapter adapter;
    final int position;
    LikeFollowClickListener(LikeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The status is read at click time, so it reflects any toggle made since the row was
        // bound.
        if (adapter.likers.get(position).friendStatus.equalsIgnoreCase("UnFollow")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setMessage("Are you sure you want to UnFollow " + adapter.likers.get(position).firstName + " " + adapter.likers.get(position).lastName + " ?");
            // With cancelable false, back or an outside tap cannot close the dialog; only Yes or
            // No can.
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Yes",
                    new ConfirmUnfollowListener(this));

            builder.setNegativeButton(
                    "No",
                    new CancelUnfollowListener(this));

            AlertDialog alert = builder.create();
            alert.show();
            // AlertDialog creates its buttons only once shown, so the colors are set after show().
            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(adapter.activity.getResources().getColor(R.color.user_name));

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(adapter.activity.getResources().getColor(R.color.user_name));
        } else {
            adapter.sendFollowRequest(position);
        }
    }
}
