/*
 * Shows the users who liked something as a RecyclerView list; each row has a name, a status line,
 * a profile picture and a follow button styled by the friend status text. Tapping a row opens that
 * user's profile, and tapping the button goes through LikeFollowClickListener, which may ask for
 * confirmation before calling sendFollowRequest. sendFollowRequest posts the Follow call and flips
 * the row's status locally at once, and FollowResponseHandler flips it back when the request fails
 * or the server answers with code 0. Positions captured at bind time index into the shared likers
 * list, so they refer to whatever list is current when used.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.model.CodeMessageResult;
import social.greyclan.com.model.ProfileListResponse;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeHolder> {
    /**
     * Used for inflating rows, resources, dialogs, network checks and starting activities.
     */
    Activity activity;
    /**
     * Id of the signed-in user, read from the "rid" preference on each bind and sent as "userid";
     * it is null until some row has been bound.
     */
    String userId;
    /**
     * Starts empty, so getItemCount is 0 before setLikers; setLikers stores the caller's list
     * itself rather than a copy.
     */
    List<ProfileListResponse.ProfileEntry> likers = new ArrayList<>();
    private LayoutInflater inflater;

    public LikeAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends the follow or unfollow request for the row at position. Without network it only shows
     * a message and changes nothing. Otherwise it sends the current user as "userid" and the liker
     * as "receiverid" to the "Follow" call; an exception while building the request is logged and
     * the local toggle still runs.
     */
    final void sendFollowRequest(int position) {
        if (!AppUtils.isNetworkAvailable(activity)){
            AppUtils.showNoNetworkMessage(activity);
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("receiverid", likers.get(position).userId);
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(
                    R.string.error_msg_no_internet,
                    activity,
                    "Follow",
                    params,
                    new FollowResponseHandler(activity, position));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
        // The button changes right away; the response handler reverts it when the request fails.
        toggleFollowState(position);
    }

    /**
     * Flips the status between "UnFollow" and "Follow", ignoring case; any other value becomes
     * "UnFollow". Example: "Requested" gives "UnFollow", "unfollow" gives "Follow". A null status
     * throws here. notifyItemChanged rebinds just that row so the button is redrawn.
     */
    private void toggleFollowState(int position) {
        if (likers.get(position).friendStatus.equalsIgnoreCase("UnFollow")){
            likers.get(position).friendStatus = "Follow";
        } else {
            likers.get(position).friendStatus = "UnFollow";
        }
        notifyItemChanged(position);
    }
    /**
     * Replaces the whole list and rebinds every row, which also gives each follow button a
     * listener with its new position.
     */
    public void setLikers(List<ProfileListResponse.ProfileEntry> likers) {
        this.likers = likers;
        notifyDataSetChanged();
    }

    @Override

    public void onBindViewHolder(@NonNull LikeHolder holder, final int position) {
        // Read on every bind so the id is in place before any button on a shown row can be tapped.
        userId = AppUtils.getPreference(activity, "rid", "");
        // String concatenation turns a null name part into the text "null".
        holder.nameLiker.setText(likers.get(position).firstName + " " + likers.get(position).lastName);
        // When the status is empty the old text is cleared, so a recycled holder does not show
        // the previous row's status.
        if (!TextUtils.isEmpty(likers.get(position).username)) {
            holder.txtStatus.setText(likers.get(position).username);
        } else {
            holder.txtStatus.setText("");
        }

        // Button style by friendStatus, ignoring case: null or empty hides it; "UnFollow" and
        // "Requested" get the likefriend background with black text; "Follow" gets
        // submit_bg_selector with white text; any other value is shown as white text on a white
        // background.
        if (TextUtils.isEmpty(likers.get(position).friendStatus)){
            holder.fndStatus.setVisibility(View.GONE);
        }else if (likers.get(position).friendStatus.equalsIgnoreCase("UnFollow")){
            holder.fndStatus.setVisibility(View.VISIBLE);
            holder.fndStatus.setText(likers.get(position).friendStatus);
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fndStatus.setBackground(activity.getResources().getDrawable(R.drawable.likefriend));
            } else {
                holder.fndStatus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.likefriend));
            }
            holder.fndStatus.setTextColor(activity.getResources().getColor(R.color.black));

        }else if (likers.get(position).friendStatus.equalsIgnoreCase("Requested")){

            holder.fndStatus.setVisibility(View.VISIBLE);
            holder.fndStatus.setText(likers.get(position).friendStatus);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fndStatus.setBackground(activity.getResources().getDrawable(R.drawable.likefriend));
            } else {
                holder.fndStatus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.likefriend));
            }
            holder.fndStatus.setTextColor(activity.getResources().getColor(R.color.black));

        }else if (likers.get(position).friendStatus.equalsIgnoreCase("Follow")){

            holder.fndStatus.setVisibility(View.VISIBLE);
            holder.fndStatus.setText(likers.get(position).friendStatus);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fndStatus.setBackground(activity.getResources().getDrawable(R.drawable.submit_bg_selector));
            } else {
                holder.fndStatus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.submit_bg_selector));
            }
            holder.fndStatus.setTextColor(activity.getResources().getColor(R.color.white));

        }else {
            holder.fndStatus.setVisibility(View.VISIBLE);
            holder.fndStatus.setText(likers.get(position).friendStatus);
            holder.fndStatus.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.fndStatus.setTextColor(activity.getResources().getColor(R.color.white));

        }

        // Cancels any load still pending on this recycled ImageView, so an earlier row's picture
        // cannot arrive late and replace this row's.
        Glide.with(holder.image.getContext()).clear(holder.image);

        // Loads the picture as a center-cropped bitmap with a profile placeholder while loading;
        // the custom target puts the bitmap straight onto the holder's ImageView.
        Glide.with(activity)
                .asBitmap()
                .load(likers.get(position).profilePicture)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile)
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.image.setImageBitmap(resource);
                    }
                });

        // A row tap needs network, then opens UserActivity with the liker's id as "accessid" and
        // full name as "name", using the position captured at bind time.
        holder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(activity)){
                    AppUtils.showNoNetworkMessage(activity);
                    return;
                }

                Intent intentUser = new Intent(activity, UserActivity.class);
                intentUser.putExtra("accessid", likers.get(position).userId);
                intentUser.putExtra("name", likers.get(position).firstName + " " + likers.get(position).lastName);
                activity.startActivity(intentUser);
            }
        });
        // A fresh listener per bind holds this adapter and the bound position.
        holder.fndStatus.setOnClickListener(new LikeFollowClickListener(this, position));
    }

    @NonNull
    @Override
    public LikeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.item_like, parent, false);
        return new LikeHolder(view);
    }

    @Override
    public int getItemCount() {
        return likers.size();
    }

    public class LikeHolder extends RecyclerView.ViewHolder {
        private View rootView;
        @BindView(R.id.profile_image) ImageView image;
        @BindView(R.id.nameLiker) TextView nameLiker;
        @BindView(R.id.fndStatus) TextView fndStatus;
        @BindView(R.id.txtStatus) TextView txtStatus;
        @BindView(R.id.ll_like) LinearLayout ll_like;

        public LikeHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Handles the Follow response for one row position and undoes the local toggle when the
     * request fails or the server reports code 0.
     */
    public class FollowResponseHandler extends JsonHttpResponseHandler {
        int position;
        public FollowResponseHandler(Activity activity, int position) {
            this.position = position;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
            // Toggling again restores the status from before sendFollowRequest, as long as nothing
            // else toggled that row in between.
            toggleFollowState(position);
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

                // Parses the body into a CodeMessageResult; code 1 keeps the new state, codes
                // other than 0 or 1 leave it as well, and a parse error is logged with the state
                // unchanged.
                if (response.toString().length() > 0) {
                    Gson gson = new Gson();
                    CodeMessageResult result = gson.fromJson(response.toString(), new TypeToken<CodeMessageResult>() {
                    }.getType());
                    // A code of 0 reverts the local follow state.
                    if (result.statusCode == 1) {
                    } else if (result.statusCode == 0) {
                        Logger.log("message", result.message);
                        toggleFollowState(position);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
