/*
 * Shows a list of friend rows and sends a follow, accept or decline call when one of a row's
 * buttons is tapped. setRequests supplies the list, and onBindViewHolder picks headers, buttons
 * and status text from each item's friendStatus, blockState and requestId. Each bind also reads
 * the signed-in id from the "rid" preference into userId. A tap first writes a local request id
 * into the item and refreshes that row, then one of the three private request methods posts userId
 * and the row's user id through NetworkHelper. The response handlers only parse and log the reply,
 * so the row's new status does not wait on or change with it.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.listeners.ClickListener;
import social.greyclan.com.model.CodeMessageResult;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.model.SimpleStatusResult;
import social.greyclan.com.model.StatusOnlyResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.RequestHolder>{

    /**
     * Used to inflate rows, read resources and the "rid" preference, check the network and start
     * UserActivity.
     */
    Activity activity;
    LayoutInflater inflater;
    /**
     * Starts empty so getItemCount returns 0 until setRequests is called; after that it is the
     * caller's own list, not a copy.
     */
    List<FriendUser> requests = new ArrayList<>();
    /**
     * Only rows whose blockState is "-1" read this; when it is false, the last row of the whole
     * list gets the second header and the permission prompt.
     */
    boolean hasContactPermission;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it null.
     */
    ClickListener allowClickListener;
    /**
     * Rewritten from the "rid" preference on every bind, so each network call sends whatever value
     * the latest bind read.
     */
    String userId;

    /**
     * hasContactPermission is unboxed into a boolean field, so passing null throws
     * NullPointerException.
     */
    public FriendRequestAdapter(Activity activity, Boolean hasContactPermission) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.hasContactPermission= hasContactPermission;
    }
    /**
     * Only constructor that sets allowClickListener, which the txtAllow button forwards its taps
     * to.
     */
    public FriendRequestAdapter(Activity activity, Boolean hasContactPermission, ClickListener allowClickListener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.hasContactPermission= hasContactPermission;
        this.allowClickListener=allowClickListener;
    }
    /**
     * Stores the given list itself and redraws every row; later changes the caller makes to that
     * list show only after another notify call.
     */
    public void setRequests(List<FriendUser> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    @Override
    public RequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.item_friendrequest, parent, false);
        return new RequestHolder(view);
    }

    @Override
    public void onBindViewHolder(final RequestHolder holder, final int position) {
        userId = AppUtils.getPreference(activity, "rid", "");
        // friendStatus and blockState must be non-null, since equals is called on them. Example:
        // friendStatus "Accept" puts "Accept" on the button and shows delete; any other value,
        // such as "Pending", shows "Follow" with the add icon and hides delete.
        if (requests.get(position).friendStatus.equals("Accept")){
            holder.txtConfirm.setText(requests.get(position).friendStatus);
            holder.txtDelete.setVisibility(View.VISIBLE);

        }else {
            holder.txtConfirm.setText("Follow");
            holder.txtDelete.setVisibility(View.GONE);
            // The icon is set only on this branch, with its padding read from the value_5
            // dimension and truncated to whole pixels by the int cast.
            Drawable img = activity.getResources().getDrawable( R.drawable.ic_request_add);
            holder.txtConfirm.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            holder.txtConfirm.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.value_5));
        }
        // blockState picks the header. "0" uses the following-request title and shows delete, "1"
        // uses the suggestion title, and any other value hides the header and the permission
        // prompt. The request id block below may still override these visibilities.
        if (requests.get(position).getBlockState().equalsIgnoreCase("0")){
            holder.txt_title.setText(activity.getString(R.string.following_request));
            holder.txt_title.setVisibility(View.VISIBLE);
            holder.txtStatus.setVisibility(View.GONE);
            holder.lin_permission.setVisibility(View.GONE);
            holder.txtDelete.setVisibility(View.VISIBLE);
        }else if (requests.get(position).getBlockState().equalsIgnoreCase("1")){
            holder.txt_title.setText(activity.getString(R.string.suggestion_for_you));
            holder.txt_title.setVisibility(View.VISIBLE);
            holder.txtStatus.setVisibility(View.GONE);
        }else {
            holder.txt_title.setVisibility(View.GONE);
            holder.lin_permission.setVisibility(View.GONE);
        }
        // the second suggestion header is only shown below the last item
        if (requests.get(position).getBlockState().equalsIgnoreCase("-1") && !hasContactPermission){
            // With 5 items whose last one has blockState "-1" and no contact permission, only
            // position 4 shows txt_title2 and lin_permission; positions 0 to 3 hide both.
            if (position == requests.size()-1){
                holder.txt_title2.setVisibility(View.VISIBLE);
                holder.txt_title2.setText(activity.getString(R.string.suggestion_for_you));
                holder.lin_permission.setVisibility(View.VISIBLE);
            }else {
                holder.txt_title2.setVisibility(View.GONE);
                holder.lin_permission.setVisibility(View.GONE);
            }
        }else {
            holder.txt_title2.setVisibility(View.GONE);
            holder.lin_permission.setVisibility(View.GONE);
        }
        // Request ids "2", "3" and "4" are local states set by the click handlers; each swaps the
        // buttons for a status text, so a row that was acted on cannot be pressed again. Any other
        // row shows its confirm button, which a recycled holder may have hidden.
        if (!TextUtils.isEmpty(requests.get(position).getRequestId())&&requests.get(position).getRequestId().equalsIgnoreCase("2")){
            // This block runs last, so it wins over the earlier ones. A row with blockState "0"
            // had delete made visible above, but request id "2" hides it again here.
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(activity.getString(R.string.you_are_now_friends));
            holder.txtConfirm.setVisibility(View.GONE);
            holder.txtDelete.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(requests.get(position).getRequestId())&&requests.get(position).getRequestId().equalsIgnoreCase("3")){
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(activity.getString(R.string.request_removed));
            holder.txtConfirm.setVisibility(View.GONE);
            holder.txtDelete.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(requests.get(position).getRequestId())&&requests.get(position).getRequestId().equalsIgnoreCase("4")){
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(activity.getString(R.string.request_sent));
            holder.txtConfirm.setVisibility(View.GONE);
            holder.txtDelete.setVisibility(View.GONE);

        }else {
            // With no local state the status is hidden and confirm is shown, while txtDelete keeps
            // the visibility chosen by the earlier blocks.
            holder.txtStatus.setVisibility(View.GONE);
            holder.txtConfirm.setVisibility(View.VISIBLE);
        }

        // Drops any load still aimed at this recycled ImageView, so an older row's picture cannot
        // land after the new load starts.
        Glide.with(holder.imgUser.getContext()).clear(holder.imgUser);
        // Loaded as a bitmap, center-cropped, with a placeholder until it arrives; the custom
        // target puts the bitmap straight onto imgUser.
        Glide.with(activity).asBitmap().load(requests.get(position).profilePicture).centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.imgUser) {
            @Override
            protected void setResource(Bitmap resource) {
                holder.imgUser.setImageBitmap(resource);
            }
        });
        // First and last name are joined with one space; a null part prints as "null".
        holder.nameUser.setText(requests.get(position).firstName + " " + requests.get(position).lastName);

    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * Every listener is attached once per holder and reads its row through getBindingAdapterPosition() when clicked, so a
     * recycled holder always acts on the row it is showing now.
     */
    public class RequestHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor through the generated binding class; null
         * before that and after unbind.
         */
        @BindView(R.id.nameUser)
        TextView nameUser;
        @BindView(R.id.imgUser)
        ImageView imgUser;
        @BindView(R.id.txtConfirm)
        TextView txtConfirm;
        @BindView(R.id.txtDelete)
        ImageView txtDelete;
        @BindView(R.id.txt_title)
        TextView txt_title;
        @BindView(R.id.txt_title2)
        TextView txt_title2;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.lin_permission)
        LinearLayout lin_permission;
        @BindView(R.id.llImage)
        LinearLayout llImage;
        @BindView(R.id.txtAllow)
        TextView txtAllow;

        /**
         * Kept only to pass the row view to ButterKnife.bind.
         */
        private View rootView;

        public RequestHolder(View view) {
            super(view);
            this.rootView = view;
            // Must run before the listeners below, since every view field is null until bound.
            ButterKnife.bind(this, rootView);

            txtAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes on only the tapped view; no row data is read here.
                    allowClickListener.onClick(v);
                }
            });
            txtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The catch also absorbs taps on a holder that is no longer bound.
                    // getBindingAdapterPosition then returns NO_POSITION (-1), requests.get(-1)
                    // throws IndexOutOfBoundsException, and the tap does nothing.
                    try {
                        // "Accept" rows are marked "2" and accepted, and other rows are marked "4"
                        // and followed. The mark is set and the row refreshed before the request
                        // goes out, so the status text shows at once, whatever the server answers.
                        if (outerAdapter().requests.get(getBindingAdapterPosition()).friendStatus.equals("Accept")){
                            // Reads getBindingAdapterPosition() before the notify call and again after it; both reads
                            // return the same row because only one item is refreshed and none
                            // move.
                            outerAdapter().requests.get(getBindingAdapterPosition()).setRequestId("2");
                            outerAdapter().notifyItemChanged(getBindingAdapterPosition());
                            outerAdapter().acceptFollowRequest(outerAdapter().requests.get(getBindingAdapterPosition()).userId);
                        }else {
                            outerAdapter().requests.get(getBindingAdapterPosition()).setRequestId("4");
                            outerAdapter().notifyItemChanged(getBindingAdapterPosition());
                            outerAdapter().sendFollowRequest(outerAdapter().requests.get(getBindingAdapterPosition()).userId);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only "Accept" rows react, being marked "3" and declined; on any other
                        // row the tap is ignored.
                        if (outerAdapter().requests.get(getBindingAdapterPosition()).friendStatus.equals("Accept")){
                            outerAdapter().requests.get(getBindingAdapterPosition()).setRequestId("3");
                            outerAdapter().notifyItemChanged(getBindingAdapterPosition());
                            outerAdapter().declineFollowRequest(outerAdapter().requests.get(getBindingAdapterPosition()).userId);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            llImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network only a message is shown. Otherwise UserActivity opens with
                    // the row's userId as "accessid" and the full name as "name", using the two
                    // custom animations.
                    if(!AppUtils.isNetworkAvailable(activity)){
                        AppUtils.showNoNetworkMessage(activity);
                    }else {
                        Intent intent=new Intent(activity, UserActivity.class);
                        intent.putExtra("accessid",outerAdapter().requests.get(getBindingAdapterPosition()).userId);
                        intent.putExtra("name",outerAdapter().requests.get(getBindingAdapterPosition()).firstName+" "+outerAdapter().requests.get(getBindingAdapterPosition()).lastName);
                        Bundle bundle= ActivityOptions.makeCustomAnimation(activity,R.anim.animation,R.anim.animation2).toBundle();
                        activity.startActivity(intent,bundle);
                    }
                }
            });
        }

        /**
         * Gives the anonymous listeners, whose own this is the listener, a handle on the enclosing
         * adapter and its list.
         */
        final FriendRequestAdapter outerAdapter() {
            return FriendRequestAdapter.this;
        }
    }

    /**
     * Sends userid, the id read at the latest bind, and receiverid, the tapped row's user, to the
     * "Follow" action, passing the no-internet message id along. Any exception while building or
     * sending is logged and dropped.
     */
    private void sendFollowRequest(String receiverid) {
        try {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("userid", userId);
            parms.put("receiverid", receiverid);
            Logger.log("sent parameters", parms.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    activity, "Follow", parms,
                    new FollowResultHandler(activity));

        } catch (Exception ex) {
            Logger.log("showProgress Exception", ex.getMessage());
        }

    }

    /**
     * The activity argument is not stored. Beyond the library defaults this handler only parses
     * and logs the reply.
     */
    public class FollowResultHandler extends JsonHttpResponseHandler {
        public FollowResultHandler(Activity activity) {

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            // Parses the JSON reply into CodeMessageResult and branches on its statusCode; a parse
            // error or a null response lands in the catch and is only logged.
            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
                if (response.toString().length() > 0) {
                    Gson gsonData = new Gson();
                    CodeMessageResult codeMessageResult = gsonData.fromJson(response.toString(),
                            new TypeToken<CodeMessageResult>() {
                            }.getType());
                    int status = codeMessageResult.statusCode;
                    switch (status) {
                        case 1:

                            break;
                        case 0:

                            break;
                        case -1:

                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                Logger.log("ResponseHandler onSuccess Exception", ex.getMessage());
            }
        }

        /**
         * Logs the raw reply text; the row keeps the status it was given at tap time.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * Same shape as sendFollowRequest, but posts to "FollowResponse" with the tapped row's user as
     * senderid.
     */
    private void acceptFollowRequest(String senderid) {
        try {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("userid", userId);
            parms.put("senderid", senderid);
            Logger.log("sent parameters", parms.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    activity, "FollowResponse", parms,
                    new FollowResponseHandler(activity));

        } catch (Exception ex) {
            Logger.log("showProgress Exception", ex.getMessage());
        }

    }

    /**
     * Works like FollowResultHandler, but reads the reply as StatusOnlyResult.
     */
    public class FollowResponseHandler extends JsonHttpResponseHandler {
        public FollowResponseHandler(Activity activity) {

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
                    Gson gsonData = new Gson();
                    StatusOnlyResult resultModel = gsonData.fromJson(response.toString(),
                            new TypeToken<StatusOnlyResult>() {
                            }.getType());
                    int status = (int) resultModel.statusCode;
                    switch (status) {
                        case 1:

                            break;
                        case 0:

                            break;
                        case -1:

                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                Logger.log("ResponseHandler onSuccess Exception", ex.getMessage());
            }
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
    }

    /**
     * Posts to "Not_follow_now" with the same userid and senderid pair that acceptFollowRequest
     * sends.
     */
    private void declineFollowRequest(String senderid) {
        try {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("userid", userId);
            parms.put("senderid", senderid);
            Logger.log("sent parameters", parms.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    activity, "Not_follow_now", parms,
                    new DeclineResponseHandler(activity));

        } catch (Exception ex) {
            Logger.log("showProgress Exception", ex.getMessage());
        }

    }

    /**
     * Reads the reply as SimpleStatusResult and otherwise matches the other two handlers; failures
     * are only logged.
     */
    public class DeclineResponseHandler extends JsonHttpResponseHandler {
        public DeclineResponseHandler(Activity activity) {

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
                    Gson gsonData = new Gson();
                    SimpleStatusResult resultModel = gsonData.fromJson(response.toString(),
                            new TypeToken<SimpleStatusResult>() {
                            }.getType());
                    int status = (int) resultModel.statusCode;
                    switch (status) {
                        case 1:

                            break;
                        case 0:

                            break;
                        case -1:

                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                Logger.log("ResponseHandler onSuccess Exception", ex.getMessage());
            }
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
    }
}
