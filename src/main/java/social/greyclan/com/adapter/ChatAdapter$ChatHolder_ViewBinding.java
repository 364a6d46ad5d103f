/*
 * ButterKnife binding for a ChatAdapter row holder. The constructor fills eight fields from the
 * inflated item view. These are the row and profile containers, the picture, the name, the message
 * and time labels, the swipe layout and the delete area. unbind sets them back to null and fails
 * if it is called twice.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import social.greyclan.com.R;

public class ChatAdapter$ChatHolder_ViewBinding implements Unbinder {
    private ChatAdapter.ChatHolder target;

    public ChatAdapter$ChatHolder_ViewBinding(ChatAdapter.ChatHolder chatHolder, View view) {
        this.target = chatHolder;
        // Any required view that is missing or of the wrong type makes the binding throw, so the
        // item layout must contain every one of these ids.
        chatHolder.ll_chat = Utils.findRequiredViewAsType(view, R.id.ll_chat, "field 'll_chat'", LinearLayout.class);
        chatHolder.image = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'image'", ImageView.class);
        chatHolder.nameUser = Utils.findRequiredViewAsType(view, R.id.name_title, "field 'nameUser'", TextView.class);
        chatHolder.messege = Utils.findRequiredViewAsType(view, R.id.message, "field 'messege'", TextView.class);
        chatHolder.txt_time = Utils.findRequiredViewAsType(view, R.id.txt_time, "field 'txt_time'", TextView.class);
        chatHolder.ll_profile = Utils.findRequiredViewAsType(view, R.id.ll_profile, "field 'll_profile'", LinearLayout.class);
        chatHolder.swipeLayout = Utils.findRequiredViewAsType(view, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        // deleteLayout is fetched as a plain View without a type check, because the holder
        // declares it as View.
        chatHolder.deleteLayout = Utils.findRequiredView(view, R.id.delete_layout, "field 'deleteLayout'");
    }

    public void unbind() {
        ChatAdapter.ChatHolder chatHolder = this.target;
        if (chatHolder != null) {
            this.target = null;
            chatHolder.ll_chat = null;
            chatHolder.image = null;
            chatHolder.nameUser = null;
            chatHolder.messege = null;
            chatHolder.txt_time = null;
            chatHolder.ll_profile = null;
            chatHolder.swipeLayout = null;
            chatHolder.deleteLayout = null;
            return;
        }
        // Reached on a second unbind, after target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
