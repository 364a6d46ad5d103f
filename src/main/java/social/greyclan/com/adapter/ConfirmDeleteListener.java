/*
 * Handles the Yes button of the delete-post dialog: it sends the removal request, closes the
 * dialog, and drops the row from the list at once, before any server reply arrives.
 */
package social.greyclan.com.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final PostActionListener actionListener;

    ConfirmDeleteListener(PostActionListener actionListener) {

        this.actionListener = actionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        actionListener.holder.adapter.sendRemovePostRequest(actionListener.post.postId);
        dialog.dismiss();
        actionListener.holder.adapter.removePost(actionListener.holder.getBindingAdapterPosition());
    }
}
