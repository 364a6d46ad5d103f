/*
 * Shows notifications in a RecyclerView with two row kinds: a header row, picked by a post id of
 * "-1", that shows the request count and passes taps to the listener given to the constructor, and
 * ordinary rows with sender picture, post picture, time and text. Tapping an ordinary row's image
 * area opens a page, a photo or video post, or a user profile, depending on which one of pageId,
 * postId and friendId is set. onBindViewHolder casts each holder by the type from getItemViewType,
 * so that method and onCreateViewHolder must agree on types 0 and 1.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.activity.PageActivity;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.model.FeedPost;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty; setNotifications stores the caller's list itself and rebinds all rows.
     */
    private List<FeedPost> notifications = new ArrayList<>();

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * firstName and lastName are shared by all rows and overwritten on every bind and every
     * profile click, so they hold only the latest parse.
     */
    String firstName;
    String lastName;
    /**
     * Text for the header row; setRequestCount does not notify, so a shown header picks up the new
     * count only on its next rebind.
     */
    private String requestCount;
    /**
     * May be null, in which case the header gets no click listener.
     */
    View.OnClickListener headerClickListener;

    public NotificationAdapter(Activity context,  View.OnClickListener headerClickListener) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        this.headerClickListener = headerClickListener;
    }

    public void setNotifications(List<FeedPost> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    public void setRequestCount(String requestCount) {
        this.requestCount = requestCount;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    // A post id of "-1" marks the header row.
    @Override
    public int getItemViewType(int position) {
        // Example: postId "-1" (any case) gives 0; null, empty or any other id gives 1.
        if (!TextUtils.isEmpty(notifications.get(position).postId) && notifications.get(position).postId.equalsIgnoreCase("-1")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                FrndReqHolder frndReqHolder = (FrndReqHolder) holder;
                frndReqHolder.txtTime.setText(requestCount);
                if (headerClickListener != null) {
                    frndReqHolder.ll_header.setOnClickListener(headerClickListener);
                }
                break;

            case 1:

                final NotiHolder notiHolder = (NotiHolder) holder;
                final String notification = notifications.get(position).notification;
                final FeedPost feedPost = notifications.get(position);

                // Cancels any load still pending on this recycled ImageView so an earlier row's
                // picture cannot land here.
                Glide.with(notiHolder.image.getContext()).clear(notiHolder.image);

                Glide.with(activity)
                        .asBitmap()
                        .load(feedPost.profilePicture)
                        .centerCrop()
                        .placeholder(R.drawable.ic_placeholder_profile)
                        .into(new BitmapImageViewTarget(notiHolder.image) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                notiHolder.image.setImageBitmap(resource);
                            }
                        });

                // With no post photo the profile placeholder is loaded into postImage, so a
                // recycled row never keeps an earlier post's picture.
                if (TextUtils.isEmpty(feedPost.getPostPhoto())) {
                    Glide.with(activity)
                            .load(R.drawable.ic_placeholder_profile).into(notiHolder.postImage);
                } else {
                    Glide.with(activity)
                            .load(feedPost.getPostPhoto())
                            .into(notiHolder.postImage);
                }

                notiHolder.txtTime.setText(feedPost.dateTime);

                // The text starts with the sender's first and last name.
                String[] parts = notification.split(" ", 2);
                // Example: "X Y liked your photo" gives firstName "X", lastName "Y" and notify
                // "liked your photo"; a one-word text "Hi" gives "Hi", "" and "", and trim removes
                // the trailing spaces. A null notification throws at split.
                firstName = parts[0];
                String[] parts2 = (parts.length > 1 ? parts[1] : "").split(" ", 2);
                lastName = parts2[0];
                String notify = parts2.length > 1 ? parts2[1] : "";

                notiHolder.name.setText((firstName + " " + lastName + " " + notify).trim());

                // Only the image area is clickable. Something opens only when exactly one of
                // pageId, postId and friendId is non-null; any other mix does nothing, and any
                // exception is printed and swallowed.
                notiHolder.llImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(!AppUtils.isNetworkAvailable(activity)){
                            AppUtils.showNoNetworkMessage(activity);
                            return;
                        }

                        if (notifications.get(position).pageId != null && notifications.get(position).postId == null && notifications.get(position).friendId == null) {
                            Intent intentPage = new Intent(activity, PageActivity.class);
                            intentPage.putExtra("Page_id", notifications.get(position).pageId);
                            activity.startActivity(intentPage);

                        } else if (notifications.get(position).postId != null && notifications.get(position).pageId == null && notifications.get(position).friendId == null) {
                            // A non-empty vPath forces the type to Constants.VIDEO_TYPE; otherwise
                            // the post's own type is passed, and the activity opens with a custom
                            // enter animation.
                            Intent intentPost = new Intent(activity, ShowPhotoActivity.class);
                            intentPost.putExtra("Post_id", notifications.get(position).postId);
                            intentPost.putExtra("senderId", notifications.get(position).senderId);
                            intentPost.putExtra("width", notifications.get(position).getWidth());
                            intentPost.putExtra("height", notifications.get(position).height);
                            intentPost.putExtra("path", notifications.get(position).path);
                            if (!TextUtils.isEmpty(notifications.get(position).vPath)) {
                                intentPost.putExtra("type", Constants.VIDEO_TYPE);
                            } else {
                                intentPost.putExtra("type", notifications.get(position).type);
                            }
                            intentPost.putExtra("vPath", notifications.get(position).vPath);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(
                                    activity,
                                    R.anim.animation,
                                    R.anim.animation2).toBundle();
                            activity.startActivity(intentPost, bundle);

                        } else if (notifications.get(position).friendId != null && notifications.get(position).pageId == null && notifications.get(position).postId == null) {
                            // Parses the sender's name again from the text.
                            String[] parts = notification.split(" ", 2);
                            firstName = parts[0];
                            String[] parts2 = (parts.length > 1 ? parts[1] : "").split(" ", 2);
                            lastName = parts2[0];

                            // Opens the friend's profile with friendId as "accessid"; trimming
                            // keeps a one-word sender name free of a trailing space.
                            Intent intentUser = new Intent(activity, UserActivity.class);
                            intentUser.putExtra("accessid", notifications.get(position).friendId);
                            intentUser.putExtra("name", (firstName + " " + lastName).trim());
                            activity.startActivity(intentUser);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                });

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null for a type other than 0 or 1, but getItemViewType returns only those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View v = inflater.inflate(R.layout.noti_header_item, parent, false);
                viewHolder = new FrndReqHolder(v);
                break;
            }
            case 1: {
                View v = inflater.inflate(R.layout.noti_item, parent, false);
                viewHolder = new NotiHolder(v);
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Views of one ordinary noti_item row, filled by ButterKnife.bind through
     * NotificationAdapter$NotiHolder_ViewBinding.
     */
    public class NotiHolder extends RecyclerView.ViewHolder {
        private View rootView;
        @BindView(R.id.llImage) LinearLayout llImage;
        @BindView(R.id.profileImage) ImageView image;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.txtTime) TextView txtTime;
        @BindView(R.id.postImage) ImageView postImage;
        public NotiHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views of the noti_header_item row; onBindViewHolder sets only txtTime and the ll_header
     * click listener, leaving name as the layout defines it.
     */
    public class FrndReqHolder extends RecyclerView.ViewHolder {
        private View rootView;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.txtTime) TextView txtTime;
        @BindView(R.id.ll_header) LinearLayout ll_header;

        public FrndReqHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
