/*
 * RecyclerView adapter for the list of recent chats. Each row shows the partner's name and
 * picture, the last message and its time, with bold type for unread rows. Swiping a row reveals a
 * delete area. Tapping it closes the swipe, sends a "chat_delete" request and removes the row
 * before the server answers. Tapping the row passes its RecentUser to
 * ChatActivityNew.openChatDetail, so the adapter only works when that activity hosts it.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.ChatActivityNew;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.RecentUser;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    private Activity activity;
    /**
     * Replaced in the constructor by the caller's list, so deletes here also remove entries from
     * that list.
     */
    private List<RecentUser> chatList = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Keeps each row's swipe state under the partner's user id, so a recycled holder does not show
     * another row as open.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Read once, at construction, from the "rid" preference with "" as the default; it is sent as
     * the deleting user in each delete request.
     */
    String userId;

    public ChatAdapter(Activity activity, List<RecentUser> list) {
        this.activity = activity;
        this.chatList = list;
        this.inflater = LayoutInflater.from(activity);
        this.userId = AppUtils.getPreference(activity, "rid", "");
    }

    boolean hasSelection = false;

    /**
     * receiverId is the chat partner and userId the current user; the response is only logged and the row
     * is removed whatever the result.
     */
    private void deleteChat(String receiverId, String userId) {
        try {
            HashMap params = new HashMap();
            params.put("receiverid", receiverId);
            params.put("userid", userId);
            Logger.log("sent parameters", params.toString());
            // Only success is overridden, and it only logs, so the list does not change after the
            // request whatever the server says.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this.activity, "chat_delete", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("ResponseHandler", "onSuccess" + response);
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is logged; the row is removed
            // anyway.
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(final ChatHolder chatHolder, final int position) {
        // The swipe state is keyed by the partner id, so two rows with the same id would share one
        // open or closed state.
        this.viewBinderHelper.bind(chatHolder.swipeLayout, this.chatList.get(position).userId);
        chatHolder.nameUser.setText(this.chatList.get(position).firstName + " " + this.chatList.get(position).lastName);
        // Status "0" draws the row as unread and "1" as read. Any other value keeps the typeface
        // and background that a recycled holder had from an earlier row.
        if (this.chatList.get(position).status.equals("0")) {
            // The check is case-sensitive and matches "Chat" anywhere in the message; any such
            // message is shown as "Photos".
            if (this.chatList.get(position).message.contains("Chat")) {
                chatHolder.messege.setText("Photos");
            } else {
                chatHolder.messege.setText(this.chatList.get(position).message);
            }
            // Bold marks unread rows.
            chatHolder.messege.setTypeface(chatHolder.messege.getTypeface(), Typeface.BOLD);
            // The name uses the message's typeface, which was just made bold, and applies bold to
            // it as well.
            chatHolder.nameUser.setTypeface(chatHolder.messege.getTypeface(), Typeface.BOLD);
            chatHolder.ll_profile.setBackgroundResource(R.drawable.round_rect_shape_sel);
        } else if (this.chatList.get(position).status.equals("1")) {
            if (this.chatList.get(position).message.contains("Chat")) {
                chatHolder.messege.setText("Photos");
            } else {
                chatHolder.messege.setText(this.chatList.get(position).message);
            }
            // Resets to plain type, because a recycled holder may still be bold from an unread
            // row.
            chatHolder.messege.setTypeface(Typeface.DEFAULT);
            chatHolder.nameUser.setTypeface(Typeface.DEFAULT);
            chatHolder.ll_profile.setBackgroundResource(R.drawable.round_rect_shape);
        }
        try {
            chatHolder.txt_time.setText(this.chatList.get(position).dateTime);
            chatHolder.txt_time.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // If setting the time throws, the time view is hidden instead of the bind failing.
            e.printStackTrace();
            chatHolder.txt_time.setVisibility(View.GONE);
        }
        Glide.with(chatHolder.image.getContext()).clear(chatHolder.image);
        Glide.with(this.activity).asBitmap().load(this.chatList.get(position).profilePic).centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(chatHolder.image) {
            @Override
            protected void setResource(Bitmap bitmap) {
                chatHolder.image.setImageBitmap(bitmap);
            }
        });
        chatHolder.ll_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivityNew) ChatAdapter.this.activity).openChatDetail(ChatAdapter.this.chatList.get(position));
            }
        });
        // Stores the position as text, for example "3". The delete handler does not read it; it
        // asks the holder for its current position.
        chatHolder.deleteLayout.setTag(position + "");
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChatHolder(this.inflater.inflate(R.layout.item_chat, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.chatList.size();
    }

    public class ChatHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.delete_layout)
        View deleteLayout;
        @BindView(R.id.profile_image)
        ImageView image;
        @BindView(R.id.ll_chat)
        LinearLayout ll_chat;
        @BindView(R.id.ll_profile)
        LinearLayout ll_profile;
        @BindView(R.id.message)
        TextView messege;
        @BindView(R.id.name_title)
        TextView nameUser;
        @BindView(R.id.swipe_layout)
        SwipeRevealLayout swipeLayout;
        @BindView(R.id.txt_time)
        TextView txt_time;
        private View rootView;

        public ChatHolder(View view) {
            super(view);
            this.rootView = view;
            ButterKnife.bind(this, view);
            // The listener is set once per holder, so it reads the position at click time rather
            // than keeping a position from bind time.
            this.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // -1 if the holder is no longer tied to an adapter position (a second tap while
                    // the row is being removed); the tap then does nothing.
                    int position = ChatHolder.this.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Logger.log("pos", "" + ChatHolder.this.getBindingAdapterPosition());
                    Logger.log("delete pos", "" + position);
                    Logger.log("delete name", ChatAdapter.this.chatList.get(position).firstName + " " + ChatAdapter.this.chatList.get(position).lastName);
                    // The swipe is closed before the row is removed, so the state saved for this
                    // partner id is closed if that id is bound again later.
                    ChatAdapter.this.viewBinderHelper.closeLayout(ChatAdapter.this.chatList.get(position).userId);
                    // The partner's id goes first, as receiverid, and the current user second.
                    ChatAdapter.this.deleteChat(ChatAdapter.this.chatList.get(position).userId, ChatAdapter.this.userId);
                    ChatAdapter.this.chatList.remove(position);
                    // For example, deleting position 2 of 6 rows leaves 5, so the range that
                    // follows rebinds rows 2 to 4 (a count of 3).
                    ChatAdapter.this.notifyItemRemoved(position);
                    // rebind the rows after the removed one so their click handlers use the new positions
                    ChatAdapter.this.notifyItemRangeChanged(position, ChatAdapter.this.chatList.size() - position);
                }
            });
        }
    }
}
