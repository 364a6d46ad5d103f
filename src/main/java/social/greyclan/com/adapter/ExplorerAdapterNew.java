/*
 * Feeds a RecyclerView of mixed rows built from SharedPost items, using the item's id to choose a
 * horizontal story strip, a post thumbnail or a loading row. Post rows load the image with Glide,
 * and tapping the row or its play icon opens ShowPhotoActivity with a custom animation. The story
 * row's holder creates the StoryAdapter and stores it in this adapter, so updateStories and
 * notifyStoryChanged reach the stories only after that row has been created. The StateCallback is
 * told when the story row is bound and when "add story" is tapped.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.callbacks.StateCallback;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.DynamicHeightImageView;

public class ExplorerAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private StateCallback callback;
    private List<SharedPost> items;
    String rid;
    /**
     * Null until a StoryHolder is created. Each new StoryHolder replaces it with a fresh
     * StoryAdapter.
     */
    private StoryAdapter storyAdapter;

    public ExplorerAdapterNew(Activity activity, StateCallback callback, List<SharedPost> items) {
        this.activity = activity;
        this.callback = callback;
        this.items = items;
        // Read from the "rid" preference, and an empty string when the preference is unset.
        rid = AppUtils.getPreference(activity, "rid", "");
    }

    public void updateStories(StoryResponse storyResponse, List<Story> stories) {
        if (storyAdapter != null)
            storyAdapter.setStories(storyResponse, stories);
    }

    /**
     * An index of -1 refreshes the whole strip and any other index refreshes that one story. With
     * no story adapter yet, nothing happens.
     */
    public void notifyStoryChanged(int index) {
        if (null != storyAdapter)
            if (index == -1) {
                storyAdapter.notifyDataSetChanged();
            } else {
                storyAdapter.notifyItemChanged(index);
            }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // An id of "-2" gives type 2, the loading row, and "-1" gives type 0, the story row.
            // Both checks ignore case. Any other id, including an empty one, gives type 1, a post.
            if (!TextUtils.isEmpty(items.get(position).id) &&
                    items.get(position).id.equalsIgnoreCase("-2")) {
                return 2;
            } else if (!TextUtils.isEmpty(items.get(position).id) &&
                    items.get(position).id.equalsIgnoreCase("-1")) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            final SharedPost post = items.get(position);
            // Exceptions thrown while binding are printed and swallowed, which leaves the row as
            // it was.
            switch (getItemViewType(position)) {
                case 0:// Story
                    // The story strip's content comes through StoryAdapter, so binding only
                    // notifies the callback.
                    callback.onStoryRowBound();
                    break;
                case 1:// Post
                    PostHolder postHolder = (PostHolder) viewHolder;
                    // The icon shows only when type is "Video", ignoring case. Otherwise it is set
                    // to GONE so a recycled holder does not keep it.
                    if (!TextUtils.isEmpty(post.type) &&
                            post.type.equalsIgnoreCase("Video")) {
                        postHolder.img_play_video.setVisibility(View.VISIBLE);
                    } else {
                        postHolder.img_play_video.setVisibility(View.GONE);
                    }
                    Glide.with(activity)
                            .load(post.path)
                            .centerCrop()
                            .placeholder(R.drawable.loaderimg)
                            .into(postHolder.postImage);
                    // The play icon and the row itself open the same screen with the same extras.
                    postHolder.img_play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showNoNetworkMessage(activity);
                                return;
                            }
                            Intent intent = new Intent(activity, ShowPhotoActivity.class);
                            intent.putExtra("Post_id", post.postId);
                            intent.putExtra("senderId", post.senderId);
                            intent.putExtra("width", post.getWidth());
                            intent.putExtra("height", post.height);
                            intent.putExtra("path", post.path);
                            // Any non-empty vPath sends Constants.VIDEO_TYPE as the type, whatever
                            // post.type holds. For example, type "Image" with a vPath set is sent
                            // as VIDEO_TYPE.
                            if (!TextUtils.isEmpty(post.vPath)) {
                                intent.putExtra("type", Constants.VIDEO_TYPE);
                            } else {
                                intent.putExtra("type", post.type);
                            }
                            intent.putExtra("vPath", post.vPath);

                            Bundle bundle = ActivityOptions.makeCustomAnimation(
                                    activity, R.anim.animation, R.anim.animation2).toBundle();
                            activity.startActivity(intent, bundle);
                        }
                    });
                    postHolder.ll_selector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtils.isNetworkAvailable(activity)) {
                                AppUtils.showNoNetworkMessage(activity);
                                return;
                            }

                            Intent intent = new Intent(activity, ShowPhotoActivity.class);
                            intent.putExtra("Post_id", post.postId);
                            intent.putExtra("senderId", post.senderId);
                            intent.putExtra("width", post.getWidth());
                            intent.putExtra("height", post.height);
                            intent.putExtra("path", post.path);
                            if (!TextUtils.isEmpty(post.vPath)) {
                                intent.putExtra("type", Constants.VIDEO_TYPE);
                            } else {
                                intent.putExtra("type", post.type);
                            }
                            intent.putExtra("vPath", post.vPath);

                            Bundle bundle = ActivityOptions.makeCustomAnimation(
                                    activity, R.anim.animation, R.anim.animation2).toBundle();
                            activity.startActivity(intent, bundle);
                        }
                    });
                    break;
                // The loading row needs no data.
                case 2:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types other than 0, 1 and 2 would return null, but getItemViewType only yields those
        // three.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.activity_story, parent, false);
                viewHolder = new StoryHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_timeline, parent, false);
                viewHolder = new PostHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingHolder(view);
                break;
        }
        return viewHolder;
    }

    public class PostHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.postImage)
        DynamicHeightImageView postImage;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.ll_selector)
        RelativeLayout ll_selector;
        @BindView(R.id.img_play_video)
        ImageView img_play_video;

        private View rootView;

        public PostHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            // The progress bar is hidden once when the holder is created, and binding does not
            // change it.
            progress.setVisibility(View.GONE);
        }
    }

    protected class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    protected class StoryHolder extends RecyclerView.ViewHolder implements StoryAdapter.StoryActionListener {
        RecyclerView storyList;

        public StoryHolder(View itemView) {
            super(itemView);
            storyList = itemView.findViewById(R.id.rvStoryList);
            // The new StoryAdapter gets this holder as its action listener and is stored in the
            // enclosing adapter's field, which makes it reachable from updateStories and
            // notifyStoryChanged.
            storyAdapter = new StoryAdapter(activity, StoryHolder.this);
            // Lays the stories out in a single horizontal row, in normal order.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            storyList.setLayoutManager(linearLayoutManager);
            storyList.setAdapter(storyAdapter);
        }

        /**
         * Tapping "add story" is reported through the callback's onAddStoryClicked.
         */
        @Override
        public void onAddStory() {
            callback.onAddStoryClicked();
        }
    }

}
