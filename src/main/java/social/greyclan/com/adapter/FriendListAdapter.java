/*
 * Shows a list of users, each with a name, picture and follow-status label, and lets the viewer
 * open a user's page or follow or unfollow them. Binding a row reads the viewer's id from
 * preferences, styles the label by status and wires listeners. A tap on the label goes through
 * FollowClickListener to sendFollowRequest, which posts a Follow request and flips the row's
 * status at once. FollowResponseHandler flips it back if the request fails or the server answers
 * with statusCode 0.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.model.CodeMessageResult;
import social.greyclan.com.model.FollowListResponse;
import social.greyclan.com.fragment.FollowListFragment;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendListHolder> {

    /**
     * Read by position from this adapter, FollowClickListener and the response handler; setFriends
     * replaces the whole list.
     */
    List<FollowListResponse.Friend> friends = new ArrayList<>();
    Activity activity;
    private LayoutInflater inflater;
    /**
     * userId is the viewer's id, re-read from the rid preference on every bind and sent as the
     * sender of a follow request.
     */
    String ownerId,userId;

    public FriendListAdapter(Activity activity,String ownerId){
        this.activity =activity;
        inflater = LayoutInflater.from(activity);
        this.ownerId = ownerId;
    }

    public void setFriends(List<FollowListResponse.Friend> friends){
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FriendListHolder holder, final int position) {
        // sendFollowRequest uses whatever value the last bind read; before any row is bound it is
        // still null.
        userId = AppUtils.getPreference(activity, "rid","");

        holder.name_title.setText(friends.get(position).firstName+" "+friends.get(position).lastName);
        // UnFollow and Requested share one drawable with black text, Follow uses another drawable
        // with white text, and any other status gets a transparent background with white text.
        if (friends.get(position).friendStatus.equalsIgnoreCase("UnFollow")){
            holder.friendStatus.setText(friends.get(position).friendStatus);
            holder.friendStatus.setBackground(activity.getResources().getDrawable(R.drawable.likefriend));
            holder.friendStatus.setTextColor( activity.getResources().getColor(R.color.black));
        }else if (friends.get(position).friendStatus.equalsIgnoreCase("Requested")){
            holder.friendStatus.setText(friends.get(position).friendStatus);
            holder.friendStatus.setBackground(activity.getResources().getDrawable(R.drawable.likefriend));
            holder.friendStatus.setTextColor( activity.getResources().getColor(R.color.black));

        }else if (friends.get(position).friendStatus.equalsIgnoreCase("Follow")){
            holder.friendStatus.setText(friends.get(position).friendStatus);
            holder.friendStatus.setBackground(activity.getResources().getDrawable(R.drawable.submit_bg_selector));
            holder.friendStatus.setTextColor( activity.getResources().getColor(R.color.white));
        }
        else {
            holder.friendStatus.setText(friends.get(position).friendStatus);
            holder.friendStatus.setBackgroundColor( activity.getResources().getColor(R.color.transparant));
            holder.friendStatus.setTextColor( activity.getResources().getColor(R.color.white));
        }


        // Clearing first cancels any load still pending for a recycled holder, so an older picture
        // cannot land on this row.
        Glide.with(holder.image.getContext())
                .clear(holder.image);

        Glide
                .with(activity)
                .asBitmap()
                .load(friends.get(position).profilePicture)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.image.setImageBitmap(resource);
                    }
                });

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppUtils.isNetworkAvailable(activity)){
                    AppUtils.showNoNetworkMessage(activity);
                    return;
                }

                Intent intent = new Intent(activity, UserActivity.class);
                // position is the one captured at bind time; the user page gets the row's userId
                // as accessid and the full name as name.
                intent.putExtra("accessid",friends.get(position).userId);
                intent.putExtra("name",friends.get(position).firstName+ " "+ friends.get(position).lastName);
                activity.startActivity(intent);

            }
        });

        // A new listener is made on each bind so it carries this row's position.
        holder.friendStatus.setOnClickListener(new FollowClickListener(this, position));



    }

    @Override
    public FriendListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_friendlist,parent,false);
        return new FriendListHolder(view);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class FriendListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_main) LinearLayout ll_main;
        @BindView(R.id.profile_image) ImageView image;
        @BindView(R.id.name_title) TextView name_title;
        @BindView(R.id.friendStatus) TextView friendStatus;
        private View rootView;
        public FriendListHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this,rootView);
        }
    }

    /**
     * Serves both follow and unfollow: the same Follow request goes out with the viewer as userid
     * and the row's user as receiverid, and the status flips locally before any answer arrives.
     * With no network it returns early, so neither the flag nor the status changes.
     */
    final void sendFollowRequest(int position) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showNoNetworkMessage(activity);
            return;
        } else {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("receiverid", friends.get(position).userId);
                Logger.log("sent parameters", params.toString());
                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Follow", params, new FollowResponseHandler(activity, position));
            } catch (Exception e) {
                Logger.log("showProgress Exception", e.getMessage());
            }
        }

        FollowListFragment.refreshRequired = true;
        // Example: a row showing Follow becomes UnFollow here; if the request fails or returns
        // statusCode 0, the handler toggles again and the row shows Follow.
        toggleStatus(position);
    }


    /**
     * Undoes the optimistic toggle for its row when the request fails or the server rejects it.
     */
    public class FollowResponseHandler extends JsonHttpResponseHandler {
        int position;

        public FollowResponseHandler(Activity activity, int position) {
            this.position = position;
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
        public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
            toggleStatus(position);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<CodeMessageResult>() {
                    }.getType();
                    CodeMessageResult codeMessageResult = gson.fromJson(response.toString(), type);
                    // statusCode 1 keeps the local change and 0 reverts it; any other code, or a
                    // parse error that is only logged, leaves the row as it is.
                    if (codeMessageResult.statusCode == 1) {

                    } else if (codeMessageResult.statusCode == 0) {
                        Logger.log("message", codeMessageResult.message);
                        toggleStatus(position);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    /**
     * Any status other than UnFollow, including Requested, becomes UnFollow, so two calls starting
     * from Requested end on Follow.
     */
    private void toggleStatus(int position) {
        if (friends.get(position).friendStatus.equalsIgnoreCase("UnFollow")) {
            friends.get(position).friendStatus = "Follow";
        } else {
            friends.get(position).friendStatus = "UnFollow";
        }
        // Only this row is rebound, which reapplies the style chosen in onBindViewHolder.
        notifyItemChanged(position);
    }

}
