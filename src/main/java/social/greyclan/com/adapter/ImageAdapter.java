/*
 * Shows a user's posts as image tiles and opens a post's detail screen on tap. setPosts supplies
 * the list. Each bind loads the post's path into its tile through Glide, sets the play icon from
 * the post type, and attaches a click listener. That listener packs the post's fields into intent
 * extras for ShowPhotoActivity.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.model.UserProfileResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.DynamicHeightImageView;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    /**
     * Starts empty so no tiles show until setPosts; after that it is the caller's list itself, not
     * a copy.
     */
    private List<UserProfileResponse.PostItem> posts = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public ImageAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setPosts(List<UserProfileResponse.PostItem> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_profile_post, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        // Loaded center-cropped with the loader image as placeholder; the progress bar below is
        // hidden on every bind, whatever the load state.
        Glide.with(activity)
                .load(posts.get(position).path)
                .placeholder(R.drawable.loaderimg)
                .centerCrop()
                .into(holder.postImage);

        holder.progress.setVisibility(View.GONE);
        // Each bind replaces the previous listener, and the new one captures that bind's position.
        holder.ll_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils.isNetworkAvailable(activity)){
                    AppUtils.showNoNetworkMessage(activity);
                }else {
                    Intent intent = new Intent(activity, ShowPhotoActivity.class);
                    intent.putExtra("Post_id", posts.get(position).postId);
                    // A non-empty vpath decides the type extra. A post with type "Image" and a
                    // video path is sent as Constants.VIDEO_TYPE, while the play icon below still
                    // follows type alone.
                    if(!TextUtils.isEmpty(posts.get(position).vpath)){
                        intent.putExtra("type", Constants.VIDEO_TYPE);
                    }else {
                        intent.putExtra("type", posts.get(position).type);
                    }
                    intent.putExtra("vPath", posts.get(position).vpath);
                    intent.putExtra("senderId", posts.get(position).senderId);
                    intent.putExtra("path", posts.get(position).path);
                    intent.putExtra("width", posts.get(position).getWidth());
                    intent.putExtra("height", posts.get(position).height);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.animation, R.anim.animation2).toBundle();
                    activity.startActivity(intent, bundle);
                }
            }
        });
        // Only a type equal to "Video", ignoring case, shows the play icon; an empty or null type
        // hides it, which also resets a recycled tile.
        if(!TextUtils.isEmpty(posts.get(position).type)&&posts.get(position).type
                .equalsIgnoreCase("Video")){
            holder.img_play_video.setVisibility(View.VISIBLE);
        }else {
            holder.img_play_video.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Its fields are filled by ButterKnife.bind through the generated binding, and click handling
     * is set in onBindViewHolder, not here.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.postImage)
        DynamicHeightImageView postImage;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.ll_selector)
        RelativeLayout ll_selector;
        @BindView(R.id.img_play_video)
        ImageView img_play_video;
        private View rootView;

        public ImageHolder(View view) {
            super(view);
            this.rootView = view;
            ButterKnife.bind(this, rootView);
        }
    }
}
