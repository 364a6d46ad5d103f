/*
 * RecyclerView adapter for the blocked-users list. Each row shows a user's name and picture and a
 * status label set to "Unblock". Tapping that label sends an "Unblock" request and removes the row
 * at once, without waiting for the server. Tapping the rest of the row opens that user's profile
 * in UserActivity, or the login screen when nobody is logged in. The current user id is read from
 * the "rid" preference on every bind and sent with each unblock request.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.BlockedActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.model.SaveResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.Holder> {
    private Activity activity;
    private LayoutInflater inflater;
    private List<String> userIds = new ArrayList();
    /**
     * Set in onBindViewHolder from the "rid" preference, with "" as the default. It is empty until
     * at least one row has been bound.
     */
    private String userId;
    /**
     * setItems stores the caller's list itself, so removeItem also removes from that list.
     */
    private List<FriendUser> items = new ArrayList();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public BlockAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends the unblock request for blockedUserId on behalf of the stored user id; failures are only logged.
     */
    private void unblockUser(String blockedUserId) {
        try {
            HashMap params = new HashMap();
            // "userid" is the one unblocking, and "blockuserid" is the user who gets unblocked.
            params.put("userid", this.userId);
            params.put("blockuserid", blockedUserId);
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Unblock", params, new UnblockResponseHandler(activity));
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and swallowed; the row
            // has already been removed in any case.
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    public void setItems(List<FriendUser> list) {
        this.items = list;
        // All rows are redrawn because the whole list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // This is read again on each bind, so a change of login is picked up by the next row that
        // is bound.
        this.userId = AppUtils.getPreference(this.activity, "rid", "");
        holder.name_title.setText(this.items.get(position).firstName + " " + this.items.get(position).lastName);
        holder.friendStatus.setText("Unblock");
        // Cancels any load still aimed at this recycled view, so an earlier user's picture cannot
        // arrive on this row.
        Glide.with(holder.image.getContext()).clear(holder.image);
        Glide.with(this.activity).asBitmap().load(this.items.get(position).profilePicture).centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
            @Override
            protected void setResource(Bitmap bitmap) {
                // The decoded bitmap is set directly on the view that was captured for this bind.
                holder.image.setImageBitmap(bitmap);
            }
        });
        holder.friendStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured at bind time. removeItem rebinds the rows after it, so
                // later taps use updated indexes.
                BlockAdapter.this.unblockUser(BlockAdapter.this.items.get(position).userId);
                // The row goes away before the server answers. On failure the response handler
                // only logs, so the row is not put back.
                BlockAdapter.this.removeItem(position);
            }
        });
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isLoggedIn(BlockAdapter.this.activity)) {
                    AppUtils.showLoginScreen(BlockAdapter.this.activity);
                    return;
                }
                Intent intent = new Intent(BlockAdapter.this.activity, UserActivity.class);
                intent.putExtra("accessid", BlockAdapter.this.items.get(position).userId);
                // UserActivity hands these extras to ProfileFragment as its arguments.
                intent.putExtra("name", BlockAdapter.this.items.get(position).firstName + " " + BlockAdapter.this.items.get(position).lastName);
                BlockAdapter.this.activity.startActivity(intent);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(this.inflater.inflate(R.layout.item_friendlist, viewGroup, false));
    }

    /**
     * The constructor ignores its argument; the handler works with the adapter's own activity.
     */
    public class UnblockResponseHandler extends JsonHttpResponseHandler {
        public UnblockResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
                if (response.toString().length() > 0) {
                    // Gson maps the JSON body onto SaveResult, and statusCode decides the branch
                    // below.
                    SaveResult saveResult = new com.google.gson.Gson().fromJson(response.toString(), new com.google.gson.reflect.TypeToken<SaveResult>() {
                    }.getType());
                    long status = saveResult.statusCode;
                    // Status 1 is success, status 0 logs the server message, and any other status
                    // is ignored.
                    if (status != 1) {
                        if (status == 0) {
                            Logger.log("message", saveResult.message);
                            return;
                        }
                        return;
                    }
                    // The refresh spinner is stopped only when the list is hosted in
                    // BlockedActivity; in other hosts a success changes nothing on screen.
                    if (BlockAdapter.this.activity instanceof BlockedActivity) {
                        ((BlockedActivity) BlockAdapter.this.activity).stopRefreshing();
                    }
                }
            } catch (Exception e) {
                // Parse errors and errors from the code above are logged here and go no further.
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.friendStatus)
        TextView friendStatus;
        @BindView(R.id.profile_image)
        ImageView image;
        @BindView(R.id.ll_main)
        LinearLayout ll_main;
        @BindView(R.id.name_title)
        TextView name_title;
        private View rootView;

        public Holder(View view) {
            super(view);
            this.rootView = view;
            // Fills the @BindView fields through BlockAdapter$Holder_ViewBinding, so they can be
            // used as soon as the constructor returns.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rebinds from position to the end so later rows pick up their new indexes; the second
     * argument is the count of rows left from position on.
     */
    public void removeItem(int position) {
        // items must be a list that can be changed, because remove works on the list passed to
        // setItems.
        this.items.remove(position);
        notifyItemRemoved(position);
        // For example, with 5 rows and position 1, 4 rows remain, so rows 1 to 3 are rebound (a
        // count of 3).
        notifyItemRangeChanged(position, this.items.size() - position);
    }
}
