/*
 * Feeds a RecyclerView home feed from a list of SharedPost entries, giving each position one of
 * four view types, two of which share the post layout and PostHolder. Post rows are filled from
 * SharedPost fields, and their click handlers open comment, like, user and media screens or send
 * like, share, delete and report requests through NetworkHelper. The inner response handlers may
 * then change the same posts list and rebind rows. Likes are changed in the list and on screen
 * right away, before any reply arrives. StoryViewHolder creates the StoryAdapter that
 * updateStories and notifyStoryChanged forward to, so those calls do nothing until the story row
 * has been created.
 */
package social.greyclan.com.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.CommentActivity;
import social.greyclan.com.activity.LikeActivity;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.callbacks.StateCallback;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.DeleteResult;
import social.greyclan.com.model.MessageResponse;
import social.greyclan.com.model.MessageStatusResult;
import social.greyclan.com.model.Reply;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.OptionsPopupWindow;
import social.greyclan.com.utils.ViewClickListener;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // common interpolators for all animations
    private final static AccelerateInterpolator accelerateInterpolator =
            new AccelerateInterpolator();
    private final static DecelerateInterpolator decelerateInterpolator =
            new DecelerateInterpolator();
    /**
     * A tension of 4 makes the like icon's scale overshoot past full size before it settles.
     */
    private final static OvershootInterpolator overshootInterpolator =
            new OvershootInterpolator(4);
    /**
     * Position of the post whose comments were last opened, set in PostHolder.onClick just before
     * CommentActivity starts; -1 until then. It is static, so every adapter instance shares it and
     * it can be read without one.
     */
    public static int commentPosition = -1;
    // view types
    private static final int VIEW_STORY = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * Used only for position 1, and only when that post's id is "-2"; see getItemViewType.
     */
    private static final int VIEW_WELCOME = 2;
    /**
     * Used for any position other than 0 whose post id is "-3"; bound with the same PostHolder and
     * code as VIEW_ITEM.
     */
    private static final int USER_INFO = 3;
    /**
     * Told when the story row is bound and when its add-story tile is tapped.
     */
    private StateCallback feedCallback;
    /**
     * Pixel sizes read once from dimension resources and passed to Glide's override, so avatars
     * and comment pictures are decoded at their display size.
     */
    int avatarWidth, avatarHeight, commentImageWidth, commentImageHeight;
    /**
     * Count a post had before the last markLiked or markUnliked call, because the post-increment
     * and post-decrement there yield the old value; liking a post with 4 likes makes it 5 and
     * stores 4 here.
     */
    long lastLikeCount;
    Activity activity;
    /**
     * Signed-in user's id from the "rid" preference, or an empty string if unset. It is sent with
     * like and share requests and compared with a post's userId to decide between Delete and
     * Report.
     */
    String userId;
    /**
     * Holder of the most recent post row bound; it is replaced on every post or user-info bind.
     */
    PostHolder lastHolder;
    private List<SharedPost> posts;
    private boolean loading = false;
    private boolean showingFooter = false;
    /**
     * Built by StoryViewHolder; while it is null, story updates sent to this adapter are dropped.
     */
    private StoryAdapter storyAdapter;
    private String statusText;
    /**
     * Display size in pixels, read once in the constructor; post images are scaled to this width
     * and their height is capped by this height.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Starts with an empty list until setPosts replaces it, and reads the user id, display metrics
     * and picture sizes once; the activity must already have a window manager, since the display
     * comes from it.
     */
    public PostAdapter(Activity activity, StateCallback feedCallback) {

        super();
        this.activity = activity;
        this.feedCallback = feedCallback;
        posts = new ArrayList<>();
        userId = AppUtils.getPreference(activity,"rid","");

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        avatarWidth = (int) activity.getResources().getDimension(R.dimen.value_50);
        avatarHeight = (int) activity.getResources().getDimension(R.dimen.value_50);
        commentImageWidth = (int) activity.getResources().getDimension(R.dimen.value_40);
        commentImageHeight = (int) activity.getResources().getDimension(R.dimen.value_40);
    }

    /**
     * Builds the Like request and hands it to NetworkHelper.requestIfConnected with the
     * no-internet message id. The work is posted to a Handler on the calling thread's looper, so
     * it runs after the current click has been handled. The view must carry its PostHolder as its
     * tag, because LikeResponseHandler reads the holder from there.
     */
    private void sendLikeRequest(final String postId, final String shareId, final String recieverId, final View view, final int position) {

        Handler handler = new Handler(Looper.myLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userid", userId);
                    params.put("postid", postId);
                    params.put("shareid", shareId);
                    // At the only call site recieverId is the post author's user id.
                    params.put("receiver", recieverId);

                    Logger.log("sent parameters", params.toString());

                    NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Like", params,
                            new LikeResponseHandler(activity, view, position));
                } catch (Exception e) {
                    // Errors while building or sending are only logged; the like state already
                    // shown on screen stays as it is.
                    Logger.log("showProgress Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Position 0 is always the story row, whatever post sits there. Position 1 is the welcome card
     * only if its id is "-2"; id "-3" at any other position gives USER_INFO; a null id or any
     * other id gives VIEW_ITEM. For example ids [a, "-2", "-3", "-2"] map to story, welcome, user
     * info and item, because "-2" only counts at position 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_STORY;
        } else if (position == 1 && posts.get(position).id != null && posts.get(position).id.equalsIgnoreCase("-2")) {
            return VIEW_WELCOME;
        } else if (posts.get(position).id !=null && posts.get(position).id.equalsIgnoreCase("-3")) {
            return USER_INFO;
        }
        return VIEW_ITEM;
    }

    /**
     * Sends a Share request for the post on behalf of the current user, with the post author as
     * senderid. On success ShareResponseHandler raises the post's share count and rebinds the row
     * at position. It is called from ShareConfirmListener once the user confirms.
     */
    final void sendShareRequest(final SharedPost post, final int position) {

            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("postid", post.postId);
                params.put("senderid", post.userId);

                Logger.log("sent parameters", params.toString());

                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Share", params,
                        new ShareResponseHandler(activity, post, position));
            } catch (Exception e) {
                Logger.log("showProgress Exception", e.getMessage());
            }

    }


    /**
     * Offline path of the like toggle. It flips the like in the list and on screen, then records
     * the new status in the local tbl_favorite table: the row for this post id is updated if one
     * exists, otherwise a new row is inserted with post id, share id, author id and status. The
     * stored status is "1" for liked and "0" for unliked.
     */
    private void updateFavorite(SharedPost post, int position, PostHolder holder) {

        Cursor cursor = null;
        SocialDatabase database = new SocialDatabase(this.activity);
        database.open();
        try {
            // If the query throws, cursor stays null and the code falls through to inserting a new
            // row.
            cursor = database.query("tbl_favorite", 0, "post_id=" + post.postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isupdate = false;
        String likeStatus = "0";

        // The choice is made from the status before the change: a post that is currently "Like" is
        // unliked and stores "0"; any other status is liked and stores "1".
        if (posts.get(position).likeStatus.equalsIgnoreCase("Like")) {
            likeStatus = "0";
            markUnliked(position, holder);
        } else {
            likeStatus = "1";
            markLiked(position, holder);
        }

        if (cursor != null && cursor.getCount() > 0) {
            isupdate = true;
            cursor.moveToFirst();
            Logger.log("type", cursor.getString(4));
        }

        // A cursor with at least one row means this post was already recorded, so its status
        // column is rewritten instead of adding a second row.
        if (isupdate) {

            database.update("tbl_favorite", 0, "post_id=" + post.postId, likeStatus, 4);
        } else {
            database.insert("tbl_favorite", 0, new String[]{post.postId, post.shareId, post.userId, likeStatus});
        }

        // The database is closed after either write; an exception from update or insert would skip
        // this close.
        database.close();

    }

    /**
     * Spins the like container one full turn in 300 ms, then grows it from 20% to full size on
     * both axes with an overshoot, also over 300 ms. The checkbox is checked when the scale phase
     * starts, so it only shows as liked after the spin.
     */
    private void animateLike(final PostHolder holder) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The animators target the checkbox's parent, so the whole like container turns and
        // scales, not just the checkbox.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.imgLike.getParent(), "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(accelerateInterpolator);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.imgLike.getParent(), "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(overshootInterpolator);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.imgLike.getParent(), "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(overshootInterpolator);
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.imgLike.setChecked(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        // Both scale animations run together, and only after the rotation ends.
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();
    }

    /**
     * Asks the server to remove the post, sending only its id. RemoveResponseHandler just reports
     * the reply, so removing the row from the list is left to the caller, as ConfirmDeleteListener
     * does.
     */
    final void sendRemovePostRequest(final String postId) {

        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postid", postId);

            Logger.log("sent parameters", params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Postremove", params,
                    new RemoveResponseHandler(activity));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * Post rows and user-info rows both inflate item_post into a PostHolder.
     */
    private RecyclerView.ViewHolder createPostHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_post, parent, false);
        return new PostHolder(v);
    }

    /**
     * Animates the icon, sets the post to "Like" and adds one to its count, then shows the count
     * as "N Likes"; a post with 4 likes shows "5 Likes". A count that ends at 0 or below shows "0
     * Like".
     */
    private void markLiked(int position, PostHolder holder) {
        animateLike(holder);

        posts.get(position).likeStatus = "Like";
        // likeCount++ yields the old value, so lastLikeCount gets the count from before this like.
        lastLikeCount = posts.get(position).likeCount++;


        Logger.log("position null", "" + position+ "");
        if (posts.get(position).likeCount > 0) {
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(posts.get(position).likeCount + " Likes");
        } else {
            holder.likeCount.setText("0 Like");
        }
    }

    /**
     * Reports the post for the given user. If the reply parses to statusCode 1 the server message
     * is shown as a toast, with 0 it is only logged, and parse errors are logged as well.
     */
    final void sendReportRequest(final String postId, String userId) {

        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postid", postId);
            params.put("userid", userId);
            params.put("Report", "report");

            Logger.log("sent parameters", params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, activity, "Report", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String response,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, response,
                                    throwable);
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {

                                Logger.log("ResponseHandler", "onSuccess"
                                        + response.toString());
                                if (response.toString().length() > 0) {

                                    Gson gson = new Gson();

                                    MessageStatusResult result = gson.fromJson(response.toString(), new TypeToken<MessageStatusResult>() {
                                    }.getType());

                                    // Only statusCode 1 or 0 is acted on; any other value leaves
                                    // no trace.
                                    if (result.statusCode == 1) {

                                        Toast.makeText(activity, "" + result.message, Toast.LENGTH_SHORT).show();

                                    } else if (result.statusCode == 0) {
                                        Logger.log("message", result.message);
                                    }
                                }

                            } catch (Exception e) {
                                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());

                            }
                        }
                    });
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * Mirror of markLiked without the animation: the box is unchecked at once, the status set to
     * "UnLike" and one taken off the count, so 5 becomes "4 Likes" and 1 becomes "0 Like".
     */
    private void markUnliked(int position, PostHolder holder) {

        holder.imgLike.setChecked(false);

        posts.get(position).likeStatus = "UnLike";
        lastLikeCount = posts.get(position).likeCount--;
        if (posts.get(position).likeCount > 0) {
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(posts.get(position).likeCount + " Likes");
        } else {
            holder.likeCount.setText("0 Like");
        }
    }

    /**
     * Stores the given list itself without notifying the RecyclerView, so the caller must call a
     * notify method afterwards. Because the same list object is kept, later changes by the caller
     * and by removePost act on one shared list.
     */
    public void setPosts(List<SharedPost> posts) {
        this.posts = posts;
    }

    public void showLoader() {
        loading = true;
    }

    /**
     * Forwards only once the story row exists; calls made before that are dropped.
     */
    public void updateStories(StoryResponse storyResponse, List<Story> stories) {
        if (storyAdapter != null) {
            storyAdapter.setStories(storyResponse, stories);
        }
    }

    /**
     * An index of -1 refreshes the whole story strip; any other value refreshes only that story
     * item.
     */
    public void notifyStoryChanged(int index) {
        if (storyAdapter != null) {
            if (index == -1) {
                storyAdapter.notifyDataSetChanged();
            } else {
                storyAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Removes the post and tells the RecyclerView. A position outside the list throws from
     * List.remove.
     */
    public void removePost(int position) {
        posts.remove(position);

        notifyItemRemoved(position);
        // Every row from position onward is rebound, because click listeners set in
        // onBindViewHolder capture their position and would otherwise point one entry too far
        // after the shift.
        notifyItemRangeChanged(position, posts.size());
    }

    public void hideLoader() {
        loading = false;
    }

    /**
     * Stores the footer flag and asks for the last row to be rebound. statusText changes only when
     * msg is non-null, so passing null keeps the previous text.
     */
    public void updateFooter(boolean show, String msg) {
        showingFooter = show;
        notifyItemChanged(posts.size() - 1);
        if (msg != null) {
            this.statusText = msg;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setPosts allows, counts as empty.
        return posts == null ? 0 : posts.size();
    }

    /**
     * Reads the post at position even for the story row, so the list must hold an entry at index
     * 0. The story row only reports that it was bound, the welcome row shows the styled message,
     * and post and user-info rows are filled from the post. Listeners set here capture position,
     * which is why removePost rebinds the rows after a removal.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final SharedPost post = posts.get(position);

        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_STORY:
                feedCallback.onStoryRowBound();
                break;
            case USER_INFO:
            case VIEW_ITEM:
                // USER_INFO and VIEW_ITEM share this branch because onCreateViewHolder builds a
                // PostHolder for both.
                final PostHolder holder = (PostHolder) viewHolder;
                lastHolder = holder;

                // Video posts, matched ignoring case, show the play icon and a "N views" label;
                // other posts hide both.
                if (!TextUtils.isEmpty(post.type) && post.type.equalsIgnoreCase("Video")) {

                    int views = 0;
                    holder.img_play_video.setVisibility(View.VISIBLE);
                    try {
                        // A views value that is not a whole number counts as 0 and shows "0
                        // views".
                        views = Integer.parseInt(post.getViewsCount());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }

                    if (views > 0) {
                        holder.video_views.setVisibility(View.VISIBLE);
                        holder.video_views.setText("" + views + " views");
                    } else {
                        holder.video_views.setText("0 views");
                    }

                } else {
                    holder.img_play_video.setVisibility(View.GONE);
                    holder.video_views.setVisibility(View.GONE);
                }

                if (post.likeCount > 0) {
                    holder.likeCount.setVisibility(View.VISIBLE);
                    holder.likeCount.setText("" + post.likeCount + " Like");
                } else {
                    holder.likeCount.setText("0 Like");
                }

                // Only the exact status "Like" shows the box checked; any other value, such as
                // "UnLike", shows it unchecked. Both cases set the state, since rows are recycled.
                if (post.likeStatus.equals("Like")) {
                    holder.imgLike.setVisibility(View.VISIBLE);
                    holder.imgLike.setChecked(true);
                } else {
                    holder.imgLike.setChecked(false);
                }

                // The holder is kept as the layout's tag so the click handler, markLiked,
                // markUnliked and LikeResponseHandler can get it back from the clicked view.
                holder.likeLayout.setTag(holder);
                holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Online, the like is flipped locally and then sent; offline,
                        // updateFavorite flips it and stores it in the local database instead. The
                        // position captured at bind time selects the list entry that is changed.
                        if (NetworkUtils.isNetworkAvailable()) {
                            if (posts.get(position).likeStatus.equalsIgnoreCase(
                                    "Like")) {

                                markUnliked(position, (PostHolder) v.getTag());

                            } else {
                                markLiked(position, (PostHolder) v.getTag());
                            }
                            // The ids come from the post captured at bind time, while the view is
                            // passed so the reply handler can read the holder from its tag.
                            sendLikeRequest(post.postId, post.shareId, post.userId , v, position);
                        } else {
                            updateFavorite(post, position, (PostHolder) v.getTag());
                        }
                    }
                });

                // With a positive comment count the preview area shows up to the first two entries
                // of post.getComments(), and "View all" appears only when a second entry is shown.
                // With three comments, both slots are filled, the third is skipped and "View all 3
                // Comment" is visible; with one comment, slot 2 and "View all" are hidden.
                if (post.commentCount > 0) {

                    holder.txt_view_all.setText("View all " + post.commentCount + " Comment");
                    holder.commentCount.setVisibility(View.VISIBLE);
                    holder.commentCount.setText("" + post.commentCount + " Comment");
                    holder.ll_comment.setVisibility(View.VISIBLE);
                    List<Reply> comments = post.getComments();
                    if (comments != null && comments.size() > 0) {
                        if (comments.size() == 1) {
                            holder.ll_comment2.setVisibility(View.GONE);
                        } else {
                            holder.ll_comment2.setVisibility(View.VISIBLE);
                        }
                        // Entries after index 1 reach the switch but match no case, so they are
                        // not shown.
                        for (int i = 0; i < comments.size(); i++) {

                            switch (i) {
                                case 0:
                                    holder.nameCommentor1.setText(AppUtils.formatName(comments.get(i)
                                            .getName()));
                                    holder.comment1.setText(comments.get(i).getMessage());
                                    holder.txt_time1.setText(comments.get(i).getDate());

                                    // An empty picture URL, or one equal to
                                    // Constants.DEFAULT_IMAGE_URL, shows the local placeholder
                                    // instead of loading from the network.
                                    if (!TextUtils.isEmpty(comments.get(i).getProPic()) && !comments.get(i).getProPic().equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)) {

                                        Glide.with(activity)
                                                .asBitmap()
                                                .load(comments.get(i).getProPic())
                                                .centerCrop()
                                                .override(commentImageWidth, commentImageHeight)
                                                .placeholder(R.drawable.ic_placeholder_profile)
                                                .into(new BitmapImageViewTarget(holder.img_comment1) {
                                                    @Override
                                                    protected void setResource(Bitmap resource) {
                                                        holder.img_comment1.setImageResource(0);
                                                        holder.img_comment1.setImageBitmap(resource);
                                                    }
                                                });

                                    } else {
                                        holder.img_comment1.setImageDrawable(null);
                                        holder.img_comment1.setImageResource(R.drawable.ic_placeholder_profile);
                                    }
                                    holder.ll_comment1.setVisibility(View.VISIBLE);
                                    holder.txt_view_all.setVisibility(View.GONE);
                                    break;

                                case 1:
                                    holder.txt_view_all.setVisibility(View.VISIBLE);
                                    holder.nameCommentor2.setText(AppUtils.formatName(comments.get(i).getName()));
                                    holder.comment2.setText(comments.get(i).getMessage());
                                    holder.txt_time2.setText(comments.get(i).getDate());

                                    if (!TextUtils.isEmpty(comments.get(i).getProPic()) && !comments.get(i).getProPic().equalsIgnoreCase(Constants.DEFAULT_IMAGE_URL)) {
                                        Glide.with(activity)
                                                .asBitmap()
                                                .load(comments.get(i).getProPic())
                                                .centerCrop()
                                                .override(commentImageWidth, commentImageHeight)
                                                .placeholder(R.drawable.ic_placeholder_profile)
                                                .into(new BitmapImageViewTarget(holder.img_comment2) {
                                                    @Override
                                                    protected void setResource(Bitmap resource) {
                                                        holder.img_comment2.setImageBitmap(resource);
                                                    }
                                                });
                                    } else {
                                        holder.img_comment2.setImageDrawable(null);
                                        holder.img_comment2.setImageResource(R.drawable.ic_placeholder_profile);
                                    }
                                    holder.ll_comment2.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        // A positive count without a comment list hides the whole preview area.
                        holder.ll_comment.setVisibility(View.GONE);
                        holder.txt_view_all.setVisibility(View.GONE);
                    }

                } else {
                    // A count of 0 or less shows "0 Comment" and hides the preview area.
                    holder.commentCount.setText("0 Comment");
                    holder.ll_comment.setVisibility(View.GONE);
                }

                if (post.shareCount > 0) {
                    holder.shareCount.setVisibility(View.VISIBLE);
                    holder.shareCount.setText("" + post.shareCount + " Share");
                } else {
                    holder.shareCount.setText("0 Share");
                }
                holder.postedTime.setText(post.dateTime);

                // Image size defaults to 512 by 512 when width or height is not a whole number. If
                // width parses but height does not, the parsed width is kept with the default
                // height.
                float imageWidth = 512, imageHeight = 512;
                float screen_h, screen_w;
                try {
                    imageWidth = Integer.parseInt(post.width);
                    imageHeight = Integer.parseInt(post.height);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // The image always spans the screen width and keeps its aspect ratio. An image at
                // least as wide as the screen is scaled down and capped at the screen height:
                // 2160x1440 on a 1080x1920 screen gives 1080x720. A narrower image is scaled up
                // with no cap: 540x960 gives 1080x1920.
                screen_w = screenWidth;
                if (imageWidth >= screen_w) {
                    screen_h = imageHeight * screen_w / imageWidth;
                    try {
                        if (screen_h > screenHeight)
                            screen_h = screenHeight;

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    screen_h = imageHeight / imageWidth * screen_w;
                }

                // The layout params are edited in place before the load, so the image view takes
                // its final size even before the picture arrives, and Glide is asked for that same
                // size.
                holder.postedImg.getLayoutParams().width = (int) screen_w;
                holder.postedImg.getLayoutParams().height = (int) screen_h;


                // Both listener callbacks hide the progress bar and return false, so Glide still
                // sets the loaded drawable, or its failure handling, itself.
                Glide.with(activity)
                        .load(post.path)
                        .override((int) screen_w, (int) screen_h)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                              DataSource dataSource, boolean isFirstResource) {
                                holder.postedImg.setImageResource(0);
                                holder.progress.setVisibility(View.GONE);
                                return false;
                            }
                        })

                        .into(holder.postedImg);

                // Clearing the recycled avatar view cancels any earlier Glide load that could
                // otherwise finish later and show another post's picture here.
                Glide.with(holder.userPic.getContext()).clear(holder.userPic);
                Glide.with(activity)
                        .asBitmap()
                        .load(post.profilePicture)
                        .centerCrop()
                        .override(avatarWidth, avatarHeight)
                        .placeholder(R.drawable.ic_placeholder_profile)
                        .into(new BitmapImageViewTarget(holder.userPic) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                holder.progress.setVisibility(View.GONE);
                                holder.userPic.setImageBitmap(resource);
                            }
                        });

                // The message must be non-null. An empty message hides the text but keeps its
                // space, since INVISIBLE still takes part in layout while GONE would not.
                if (post.message.equals("")) {
                    holder.postedMsg.setVisibility(View.INVISIBLE);
                } else {
                    holder.postedMsg.setVisibility(View.VISIBLE);
                    holder.postedMsg.setText(post.message);
                }

                // A non-empty postStatus turns the name line into HTML with grey link words. A
                // status containing "With" reads "Name with X"; any other reads "Name with X" or,
                // with a single part, "Name share X", after "Share" is removed. With more than one
                // comma-separated part it adds "and N others", N being the part count minus one:
                // "WithA,B,C" gives "Name with A and 2 others". Names and the first part are
                // HTML-escaped before being embedded.
                if (post.postStatus != null && post.postStatus.length() != 0) {

                    holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.userName.setCompoundDrawablePadding(0);

                    if (post.postStatus.contains("With")) {

                        String[] strArr = post.postStatus.split(",");
                        if (strArr.length > 1) {
                            // Only strArr[0] is shown by name; the remaining parts are only
                            // counted.
                            holder.userName.setText(Html.fromHtml(TextUtils.htmlEncode(AppUtils.formatName(post.firstName + " " + post.lastName))
                                    + "<font color=\"#939b9e\">" + " with " + "</font>" + TextUtils.htmlEncode(strArr[0].replaceAll("With", "")) + "<font color=\"#939b9e\">" + " and " + "</font>" + String.valueOf(strArr.length - 1) + " others "));
                        } else {
                            holder.userName.setText(Html.fromHtml(TextUtils.htmlEncode(AppUtils.formatName(post.firstName + " " + post.lastName))
                                    + "<font color=\"#939b9e\">" + " with " + "</font>" + TextUtils.htmlEncode(strArr[0].replaceAll("With", ""))));
                        }

                    } else {

                        String[] strArr = post.postStatus.split(",");
                        if (strArr.length > 1) {
                            holder.userName.setText(Html.fromHtml(TextUtils.htmlEncode(AppUtils.formatName(post.firstName + " " + post.lastName))
                                    + "<font color=\"#939b9e\">" + " with " + "</font>" + TextUtils.htmlEncode(strArr[0].replaceAll("Share", "")) + "<font color=\"#939b9e\">"
                                    + " and " + "</font>" + String.valueOf(strArr.length - 1) + " others "));
                        } else {
                            holder.userName.setText(Html.fromHtml(TextUtils.htmlEncode(AppUtils.formatName(post.firstName + " " + post.lastName))
                                    + "<font color=\"#939b9e\">" + " share " + "</font>" + TextUtils.htmlEncode(strArr[0].replaceAll("Share", ""))));
                        }
                    }
                }
                else {
                    // Without a status the plain name is shown, with the VVIP icon only when vvip
                    // is exactly "1" ignoring case. Both branches reset the drawable and padding
                    // because a recycled row may still carry the icon.
                    holder.userName.setText(AppUtils.formatName(post.firstName + " " + post.lastName));
                    //show vvip icon
                    if (!TextUtils.isEmpty(post.vvip) && post.vvip.equalsIgnoreCase("1")) {
                        holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
                        int px = (int) activity.getResources().getDimension(R.dimen.vvip_drawable_padding);
                        holder.userName.setCompoundDrawablePadding(px);
                    }
                    else {
                        holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.userName.setCompoundDrawablePadding(0);
                    }
                }

                holder.dltPost.setVisibility(View.VISIBLE);
                break;


            // The welcome row takes its styled text from a string resource and renders it as HTML.
            case VIEW_WELCOME:
                WelcomeViewHolder welcomeHolder = (WelcomeViewHolder) viewHolder;

                String wText = activity.getResources().getString(R.string.styled_welcome_message);
                Spanned wMsg;
                // The Html.fromHtml overload with a mode flag exists from API 24 (N); older
                // versions use the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    wMsg = Html.fromHtml(wText, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    wMsg = Html.fromHtml(wText);
                }
                welcomeHolder.welcomeText.setText(wMsg);
                break;
        }
    }

    /**
     * Each view type gets its own layout; USER_INFO and VIEW_ITEM both use the post layout through
     * createPostHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_STORY:
                View v = inflater.inflate(R.layout.activity_story, parent, false);
                vh = new StoryViewHolder(v);
                break;
            case USER_INFO:
            case VIEW_ITEM:
                vh = createPostHolder(parent, inflater);
                break;

            case VIEW_WELCOME:
                View v1 = inflater.inflate(R.layout.layout_initial, parent, false);
                vh = new WelcomeViewHolder(v1);
                break;
        }
        return vh;
    }

    /**
     * Builds the horizontal story list and assigns the adapter-wide storyAdapter field, so each
     * new story row replaces the StoryAdapter that updateStories and notifyStoryChanged use. Taps
     * on the add-story tile are passed on to feedCallback.
     */
    protected class StoryViewHolder extends RecyclerView.ViewHolder implements StoryAdapter.StoryActionListener {
        RecyclerView storyList;

        public StoryViewHolder(View itemView) {
            super(itemView);
            storyList = itemView.findViewById(R.id.rvStoryList);

            // Passing this holder lets StoryAdapter call onAddStory when its add tile is tapped.
            storyAdapter = new StoryAdapter(activity, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            storyList.setLayoutManager(layoutManager);

            storyList.setAdapter(storyAdapter);
        }

        @Override
        public void onAddStory() {
            feedCallback.onAddStoryClicked();
        }
    }

    /**
     * Welcome card whose add-friend button forwards to the home fragment only when the host is
     * MainBottomNavigationActivity; in any other activity the tap does nothing.
     */
    protected class WelcomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView welcomeText;

        public WelcomeViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btnaddFirnd).setOnClickListener(this);
            welcomeText = itemView.findViewById(R.id.txt_welcom);
        }

        @Override
        public void onClick(View v) {
            // The instanceof check keeps the cast from failing when the adapter is hosted by
            // another activity.
            if (activity instanceof MainBottomNavigationActivity) {
                ((MainBottomNavigationActivity) activity).getHomeFragment().onAddFriendClick();
            }
        }
    }

    public class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // outer adapter, used by the listeners declared outside this class
        final PostAdapter adapter = PostAdapter.this;

        @BindView(R.id.postedImg)
        ImageView postedImg;

        @BindView(R.id.postedTime)
        TextView postedTime;

        @BindView(R.id.userPic)
        ImageView userPic;

        @BindView(R.id.imgLike)
        CheckBox imgLike;

        @BindView(R.id.userName)
        TextView userName;

        @BindView(R.id.postedMsg)
        TextView postedMsg;

        @BindView(R.id.imgShare)
        ImageView imgShare;

        @BindView(R.id.dltPost)
        ImageView dltPost;

        @BindView(R.id.imgComment)
        ImageView imgComment;

        @BindView(R.id.likeCount)
        TextView likeCount;

        @BindView(R.id.commentCount)
        TextView commentCount;

        @BindView(R.id.shareCount)
        TextView shareCount;

        @BindView(R.id.likeLayout)
        RelativeLayout likeLayout;

        @BindView(R.id.progress)
        ProgressBar progress;

        @BindView(R.id.commentLayout)
        LinearLayout commentLayout;

        @BindView(R.id.shareLayout)
        LinearLayout shareLayout;

        private View rootView;

        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;

        @BindView(R.id.ll_comment1)
        LinearLayout ll_comment1;

        @BindView(R.id.img_comment1)
        ImageView img_comment1;

        @BindView(R.id.nameCommentor1)
        TextView nameCommentor1;

        @BindView(R.id.txt_time1)
        TextView txt_time1;

        @BindView(R.id.comment1)
        TextView comment1;

        @BindView(R.id.ll_comment2)
        LinearLayout ll_comment2;

        @BindView(R.id.img_comment2)
        ImageView img_comment2;

        @BindView(R.id.nameCommentor2)
        TextView nameCommentor2;

        @BindView(R.id.txt_time2)
        TextView txt_time2;

        @BindView(R.id.comment2)
        TextView comment2;

        @BindView(R.id.txt_view_all)
        TextView txt_view_all;

        @BindView(R.id.img_play_video)
        ImageView img_play_video;

        @BindView(R.id.video_count)
        TextView video_views;

        /**
         * Binding must happen before the listeners are attached, since the view fields stay null
         * until ButterKnife.bind fills them.
         */
        public PostHolder(View v) {
            super(v);
            this.rootView = v;
            ButterKnife.bind(this, v);
            likeCount.setOnClickListener(this);
            commentCount.setOnClickListener(this);
            imgShare.setOnClickListener(this);
            shareCount.setOnClickListener(this);
            userName.setOnClickListener(this);
            dltPost.setOnClickListener(this);
            imgComment.setOnClickListener(this);
            txt_view_all.setOnClickListener(this);
            img_play_video.setOnClickListener(this);
            video_views.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position is read at click time, not bind time; it is negative while the row is
            // being removed or is not yet laid out, and such clicks are ignored.
            final int position = getBindingAdapterPosition();
            if (position < 0) return;

            final SharedPost post = posts.get(position);
            switch (v.getId()) {
                // The share icon and the share count both animate the icon, then open the share
                // confirmation dialog.
                case R.id.imgShare:
                case R.id.shareCount:
                    AppUtils.animateClick(activity, imgShare, new ShareClickListener(PostHolder.this, post, position));

                    break;
                case R.id.imgComment:
                case R.id.commentCount:
                case R.id.txt_view_all:
                    // The comment icon, comment count and "View all" all open CommentActivity for
                    // this post. The position and comment count are first written to static
                    // fields, commentPosition here and Constants.commentCount.
                    AppUtils.animateClick(activity, imgComment, new ViewClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (AppUtils.isNetworkAvailable(activity)) {

                                commentPosition = position;
                                Constants.commentCount = post.commentCount;
                                Intent intent = new Intent(activity, CommentActivity.class);
                                intent.putExtra("postid", post.postId);
                                intent.putExtra("shareid", post.shareId);
                                intent.putExtra("receiver", post.userId);
                                intent.putExtra("send", true);
                                activity.startActivity(intent);

                            } else {
                                AppUtils.showNoNetworkMessage(activity);
                            }

                        }
                    });
                    break;
                case R.id.dltPost:

                    if (AppUtils.isNetworkAvailable(activity)) {

                        String[] options = null;

                        // The post's author gets only Delete, anyone else only Report;
                        // PostActionListener acts on the label chosen.
                        if (userId.equals(post.userId)) {
                            options = new String[]{"Delete"};
                        } else {
                            options = new String[]{"Report"};
                        }

                        // The popup is anchored to the tapped options icon.
                        OptionsPopupWindow optionsPopupWindow = new OptionsPopupWindow(activity, options, null, true);
                        optionsPopupWindow.setItemListener(new PostActionListener(PostHolder.this, post));
                        optionsPopupWindow.show(v);

                    } else {
                        AppUtils.showNoNetworkMessage(activity);
                    }
                    break;

                // Opens the author's profile without a network check, passing the id and the full
                // name.
                case R.id.userName:
                    Intent intent = new Intent(activity, UserActivity.class);
                    intent.putExtra("accessid", post.userId);
                    intent.putExtra("name", post.firstName + " " + post.lastName);

                    activity.startActivity(intent);
                    break;

                // A count of 0 does nothing, so the likers screen opens only when there is someone
                // to list.
                case R.id.likeCount:

                    if (post.likeCount > 0) {
                        if (AppUtils.isNetworkAvailable(activity)) {
                            Intent i = new Intent(activity, LikeActivity.class);
                            i.putExtra("shareId", post.shareId);
                            i.putExtra("postid", post.postId);
                            activity.startActivity(i);
                        } else {
                            AppUtils.showNoNetworkMessage(activity);
                        }
                    }
                    break;

                case R.id.img_play_video:
                    if (AppUtils.isNetworkAvailable(activity)) {

                        intent = new Intent(activity, ShowPhotoActivity.class);
                        intent.putExtra("Post_id", post.postId);

                        // A non-empty vPath forces the type to "Video"; otherwise the post's own
                        // type is passed.
                        if (!TextUtils.isEmpty(post.vPath)) {
                            intent.putExtra("type", "Video");
                        } else {
                            intent.putExtra("type", post.type);
                        }
                        intent.putExtra("vPath", post.vPath);
                        intent.putExtra("senderId", post.senderId);
                        intent.putExtra("path", post.path);
                        intent.putExtra("width", post.getWidth());
                        intent.putExtra("height", post.height);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(activity, R.anim.animation, R.anim.animation2).toBundle();
                        activity.startActivity(intent, bundle);
                    } else {
                        AppUtils.showNoNetworkMessage(activity);
                    }

                    break;

                // Tapping the view count opens LikeActivity flagged for video, and only when the
                // parsed count is positive; a count that is not a whole number counts as 0.
                case R.id.video_count:

                    int views = 0;
                    try {
                        views = Integer.parseInt(post.getViewsCount());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }

                    if (views > 0) {

                        if (AppUtils.isNetworkAvailable(activity)) {
                            intent = new Intent(activity, LikeActivity.class);
                            intent.putExtra("shareId", post.shareId);
                            intent.putExtra("isForVideo", true);
                            intent.putExtra("postid", post.postId);
                            activity.startActivity(intent);
                        } else {
                            AppUtils.showNoNetworkMessage(activity);
                        }
                    }

                    break;
            }
        }

    }

    /**
     * Reply handler for the like request; it gets the row's holder from the clicked view's tag. On
     * success it parses a MessageResponse and, on the UI thread, logs the message when statusCode
     * is 0. Failures are only logged, and the like state set before the request is left as it is.
     */
    public class LikeResponseHandler extends JsonHttpResponseHandler {

        Activity activity;
        PostHolder holder;
        int position;

        public LikeResponseHandler(Activity activity, View view, int position) {

            this.position = position;
            this.activity = activity;
            // The view must carry a PostHolder as its tag, which onBindViewHolder sets on
            // likeLayout.
            holder = (PostHolder) view.getTag();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String response, Throwable throwable) {

            super.onFailure(statusCode, headers, response, throwable);
            Logger.log("Response ", "onFailure" + response);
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {

                Logger.log("ResponseHandler", "onSuccess"
                        + response.toString());
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();

                    final MessageResponse result = gson.fromJson(response.toString(), new TypeToken<MessageResponse>() {
                    }.getType());

                    // The result is handled on the UI thread so it can safely touch views, even if
                    // this callback runs elsewhere.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (result.statusCode == 1) {
                                result.message.equals("Like Successfully");

                            } else if (result.statusCode == 0) {
                                Logger.log("message", result.message);
                            }
                        }
                    });

                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());

            }
        }
    }

    /**
     * Reply handler for the share request. With statusCode 1 it shows the server message, plays
     * the like_sound resource, adds one to the captured post's shareCount and rebinds its row;
     * statusCode 0 only logs. The activity argument is not kept, so the toast and sound use the
     * adapter's activity field.
     */
    public class ShareResponseHandler extends JsonHttpResponseHandler {

        SharedPost post;
        int position;

        public ShareResponseHandler(Activity activity, SharedPost post, int position) {

            this.post = post;
            this.position = position;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String response, Throwable throwable) {

            super.onFailure(statusCode, headers, response, throwable);
            Logger.log("Response ", "onFailure" + response);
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {

                Logger.log("ResponseHandler", "onSuccess"
                        + response.toString());
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();

                    MessageStatusResult result = gson.fromJson(response.toString(), new TypeToken<MessageStatusResult>() {
                    }.getType());

                    if (result.statusCode == 1) {
                        Toast.makeText(activity, "" + result.message, Toast.LENGTH_SHORT).show();

                        Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.like_sound);
                        Ringtone ringtone = RingtoneManager.getRingtone(activity, soundUri);
                        ringtone.play();

                        // The post object itself is changed, so its count stays right; the refresh
                        // uses the position captured when the share was tapped.
                        post.shareCount++;
                        notifyItemChanged(position);


                    } else if (result.statusCode == 0) {
                        Logger.log("message", result.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    /**
     * Reply handler for post removal: statusCode 1 shows the server message and plays the same
     * sound as sharing, statusCode 0 only logs, and failures are logged. The row has already been
     * removed from the list by the time this runs.
     */
    public class RemoveResponseHandler extends JsonHttpResponseHandler {

        public RemoveResponseHandler(Activity a) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String response, Throwable throwable) {

            super.onFailure(statusCode, headers, response, throwable);
            Logger.log("Response ", "onFailure" + response);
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {

                Logger.log("ResponseHandler", "onSuccess"
                        + response.toString());
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();

                    DeleteResult result = gson.fromJson(response.toString(), new TypeToken<DeleteResult>() {
                    }.getType());

                    if (result.statusCode == 1) {
                        Toast.makeText(activity, "" + result.message, Toast.LENGTH_SHORT).show();

                        Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.like_sound);
                        Ringtone ringtone = RingtoneManager.getRingtone(activity, soundUri);
                        ringtone.play();

                    } else if (result.statusCode == 0) {
                        Logger.log("message", result.message);
                    }

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());

            }

        }

    }

}
