/*
 * Runs after the share icon's click animation. With a network available it opens an untitled
 * dialog with a transparent window from R.layout.dialogue; otherwise it shows the no-network
 * message. A tap anywhere on the dialog's llDialogue layout confirms through ShareConfirmListener,
 * which reads this listener's holder, post and position.
 */
package social.greyclan.com.adapter;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import social.greyclan.com.R;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.utils.ViewClickListener;
import social.greyclan.com.utils.AppUtils;

class ShareClickListener implements ViewClickListener {

    final PostAdapter.PostHolder holder;
    final SharedPost post;
    final int position;

    ShareClickListener(PostAdapter.PostHolder postHolder, SharedPost post, int position) {
        this.holder = postHolder;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (AppUtils.isNetworkAvailable(holder.adapter.activity)) {

            final Dialog dialog = new Dialog(holder.adapter.activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialogue);

            TextView title = dialog.findViewById(R.id.titleTxt);
            TextView ok = dialog.findViewById(R.id.okTxt);

            LinearLayout llDialogue = dialog.findViewById(R.id.llDialogue);
            // The whole llDialogue layout acts as the confirm target, not only one button.
            llDialogue.setOnClickListener(new ShareConfirmListener(ShareClickListener.this, dialog));
            dialog.show();

        } else {
            AppUtils.showNoNetworkMessage(holder.adapter.activity);
        }

    }
}
