/*
 * Reacts to the option picked in a post's options popup. "Delete", matched ignoring case, opens a
 * Yes/No dialog that cannot be dismissed by tapping outside. Its buttons are wired to
 * ConfirmDeleteListener and CancelDeleteListener, which both reach the holder and post through
 * this listener. "Report" sends a report request for the post with the signed-in user's id, and
 * any other label does nothing.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import social.greyclan.com.R;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.utils.OptionsPopupWindow;

class PostActionListener implements OptionsPopupWindow.OptionSelectListener {

    final PostAdapter.PostHolder holder;
    final SharedPost post;

    PostActionListener(PostAdapter.PostHolder postHolder, SharedPost post) {
        this.holder = postHolder;
        this.post = post;
    }

    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void onOptionSelected(String selItem) {

        if (selItem.equalsIgnoreCase("Delete")) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(holder.adapter.activity);

            dialog.setMessage("Are you sure you want to delete this post?").setCancelable(false).setPositiveButton("Yes", new ConfirmDeleteListener(PostActionListener.this))
                    .setNegativeButton("No", new CancelDeleteListener(PostActionListener.this));

            AlertDialog alert = dialog.create();
            alert.show();

            // The buttons are recoloured only after show(), so the dialog has already built the
            // views that getButton returns.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(holder.adapter.activity.getResources().getColor(R.color.user_name));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(holder.adapter.activity.getResources().getColor(R.color.user_name));

        } else if (selItem.equalsIgnoreCase("Report")) {

            holder.adapter.sendReportRequest(post.postId, holder.adapter.userId);
        }
    }

}
