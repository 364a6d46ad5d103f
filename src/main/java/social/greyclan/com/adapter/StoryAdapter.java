/*
 * Shows one story tile per entry in stories. Position 0 becomes an add tile when its userId is
 * "-1", and any entry without story details becomes one too. Tile taps go to openStory or
 * openStoryPlus. These either ask the listener to add a story or start StoryActivity with a copy
 * of storyBundle and the tapped position. setStories supplies both the list used for binding and
 * the bundle passed on, so a position only names the right story when the two lists line up.
 */
package social.greyclan.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.StoryActivity;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {
    /**
     * Starts empty, so the count is 0 until setStories runs.
     */
    List<Story> stories = new ArrayList<>();
    Activity activity;
    StoryActionListener listener;
    /**
     * Current user id from the "rid" preference, empty if unset; that user's tile always gets the
     * sel ring.
     */
    String currentUserId;
    StoryResponse storyBundle;

    /**
     * Replaces both references without a notify call, so the caller refreshes the adapter
     * afterwards.
     */
    public void setStories(StoryResponse storyBundle, List<Story> stories) {
        this.storyBundle = storyBundle;
        this.stories = stories;
    }

    public StoryAdapter(Activity context, StoryActionListener listener) {
        this.activity = context;
        this.listener = listener;
        currentUserId = AppUtils.getPreference(context, "rid", "");
    }


    @Override
    public void onBindViewHolder(final StoryViewHolder holder, final int position) {
        // The listeners capture the position at bind time, and a tap uses that value even if rows
        // move before the next bind.
        holder.imageView.setOnClickListener(view ->
                openStory(position, view));
        holder.plusView.setOnClickListener(view ->
                openStoryPlus(position, view));

        // The add tile hides the avatar, shows the plus, is labelled with the you string and uses
        // the sel ring.
        if ((position == 0 && stories.get(position).userId.equalsIgnoreCase("-1")) || stories.get(position).getStoryDetails() == null || stories.get(position).getStoryDetails().size() == 0) {
            Bitmap placeholder = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.ic_placeholder_profile);
            holder.imageView.setImageBitmap(placeholder);
            holder.plusView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.seenLayout.setBackgroundResource(0);
            holder.nameView.setText(activity.getString(R.string.you));
            holder. seenLayout.setBackgroundResource(
                    R.drawable.round_rect_shape_sel);
        } else {
            // A row with stories shows its owner's name and avatar. Its ring is sel for the
            // current user's own row or for a status of "Unseen" in any case, and the seen ring
            // otherwise.
            holder.nameView.setText(stories.get(position).userName);
            holder.plusView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            if (currentUserId.equalsIgnoreCase(stories.get(position).userId)) {
                holder.seenLayout.setBackgroundResource(
                        R.drawable.round_rect_shape_sel);

            } else if (stories.get(position).getStatus() != null && stories.get(position).getStatus().equalsIgnoreCase("Unseen")) {

                holder.seenLayout.setBackgroundResource(
                        R.drawable.round_rect_shape_sel);

            } else {
                holder.seenLayout.setBackgroundResource(
                        R.drawable.round_rect_shape_seen);
            }
        }

        // The avatar is fetched only for a non-empty URL that differs from
        // Constants.DEFAULT_IMAGE_URL; otherwise the bundled placeholder is decoded and shown.
        // This also runs for add tiles, whose image view is hidden.
        if (!TextUtils.isEmpty(stories.get(position).userProfile) && !stories.get(position).userProfile.equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)) {
            Glide.with(activity).asBitmap()
                    .load(stories.get(position).userProfile)
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_profile)
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load shows the placeholder in place of Glide's error
                            // drawable.
                            holder.imageView.setImageResource(R.drawable.ic_placeholder_profile);
                        }

                        @Override
                        protected void setResource(Bitmap resource) {
                            // A null bitmap shows the plus icon instead.
                            if (resource == null) {
                                holder.imageView.setImageResource(R.drawable.ic_plus);
                            } else {
                                holder.imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else {

            Bitmap placeholder = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.ic_placeholder_profile);
            holder.imageView.setImageBitmap(placeholder);
        }
    }

    private void openStory(int position, View view) {
        // Offline, the tap only shows the no-network message and opens nothing.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showNoNetworkMessage(activity);
            return;
        }

        try {
            if (position == 0) {
                // Tapping the add tile at position 0 calls onAddStory only when the host is
                // MainBottomNavigationActivity; elsewhere the tap does nothing.
                if (stories.get(position).userId.equalsIgnoreCase("-1") || stories.get(position).getStoryDetails() == null || stories.get(position).getStoryDetails().size() == 0) {

                    if (activity instanceof MainBottomNavigationActivity) {
                        listener.onAddStory();
                    }


                } else {
                    // A new StoryResponse with a copied list is sent, so dropping its first entry
                    // below leaves storyBundle.stories unchanged.
                    StoryResponse data = new StoryResponse();
                    data.stories = new ArrayList<>(storyBundle.stories);
                    data.message = storyBundle.message;
                    data.statusCode = storyBundle.statusCode;
                    // When the first entry has no stories it is dropped, and the position shifts
                    // down by one so it still names the tapped story. For example, a tap at
                    // position 3 is sent as 2 in a list one shorter.
                    if (data.stories.get(0).getStoryDetails().size() == 0) {
                        data.stories.remove(0);
                        position--;
                    }
                    Intent intent = new Intent(activity, StoryActivity.class);
                    intent.putExtra("story", data);
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            } else {
                StoryResponse data = new StoryResponse();
                data.stories = new ArrayList<>(storyBundle.stories);
                data.message = storyBundle.message;
                data.statusCode = storyBundle.statusCode;
                // Here a null details list on the first entry also counts as empty.
                if (data.stories.get(0).getStoryDetails() == null || data.stories.get(0).getStoryDetails().size() == 0) {
                    data.stories.remove(0);
                    position--;
                }
                Intent intent = new Intent(activity, StoryActivity.class);
                intent.putExtra("story", data);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while building the intent is printed, and the tap does nothing more.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as openStory; this one is bound to the plus image and openStory to the avatar
     * image.
     */
    private void openStoryPlus(int position, View view) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showNoNetworkMessage(activity);
            return;
        }

        try {
            if (position == 0) {
                if (stories.get(position).userId.equalsIgnoreCase("-1") || stories.get(position).getStoryDetails() == null || stories.get(position).getStoryDetails().size() == 0) {

                    if (activity instanceof MainBottomNavigationActivity) {
                        listener.onAddStory();
                    }


                } else {
                    StoryResponse data = new StoryResponse();
                    data.stories = new ArrayList<>(storyBundle.stories);
                    data.message = storyBundle.message;
                    data.statusCode = storyBundle.statusCode;
                    if (data.stories.get(0).getStoryDetails().size() == 0) {
                        data.stories.remove(0);
                        position--;
                    }
                    Intent intent = new Intent(activity, StoryActivity.class);
                    intent.putExtra("story", data);
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            } else {
                StoryResponse data = new StoryResponse();
                data.stories = new ArrayList<>(storyBundle.stories);
                data.message = storyBundle.message;
                data.statusCode = storyBundle.statusCode;
                if (data.stories.get(0).getStoryDetails() == null || data.stories.get(0).getStoryDetails().size() == 0) {
                    data.stories.remove(0);
                    position--;
                }
                Intent intent = new Intent(activity, StoryActivity.class);
                intent.putExtra("story", data);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to start adding a story from the add tile.
     */
    public interface StoryActionListener {
        void onAddStory();
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_story, parent, false);

        return new StoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * Holds one tile's avatar, plus icon, ring layout and name.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView plusView;
        LinearLayout seenLayout;
        TextView nameView;

        public StoryViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imgStory);
            plusView = view.findViewById(R.id.imgPlus);
            seenLayout = view.findViewById(R.id.ll_seen);
            nameView = view.findViewById(R.id.txt_name);
        }
    }

}
