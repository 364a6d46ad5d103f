/*
 * Shows a single photo or video post with its author, text and counters, and carries out the like,
 * comment, share, delete, report and view actions on it. onCreate picks the layout from the "type"
 * extra, fills the post fields from intent extras or a "Private_post" request, and bindPostData
 * pushes them into the views. For videos, an ExoMusicPlayer reports through the PlayerListener
 * callbacks, which drive the seek bar, time labels, spinner and play button. Server calls go
 * through NetworkHelper with JSON handlers. Like and delete changes are broadcast through
 * ListenerListManager, and an OrientationEventListener releases orientation locks once the device
 * is turned.
 */
package social.greyclan.com.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.ExoMusicPlayer;
import social.greyclan.com.R;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.model.ContactsResponse;
import social.greyclan.com.model.DeleteResult;
import social.greyclan.com.model.MessageResponse;
import social.greyclan.com.model.MessageStatusResult;
import social.greyclan.com.model.SessionData;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.model.StatusCodeResponse;
import social.greyclan.com.model.UserInfo;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.OptionsPopupWindow;
import social.greyclan.com.utils.PlayerListener;
import social.greyclan.com.utils.ViewClickListener;

/**
 * Acts as the PlayerListener for its ExoMusicPlayer and as the click listener for the video frame,
 * view count, fullscreen and play/pause views. It is also an EventListener, registered on list 12
 * from onCreate until onDestroy.
 */
public class ShowPhotoActivity extends AppCompatActivity implements EventListener,
        PlayerListener, View.OnClickListener{
    @BindView(R.id.userPic)
    ImageView imgUser;
    @BindView(R.id.imgLike)
    CheckBox imgLike;
    @BindView(R.id.imgComment)
    ImageView imgComment;
    @BindView(R.id.dltPost)
    ImageView dltPost;
    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.postedTime)
    TextView postedTime;
    @BindView(R.id.userName)
    TextView name_title;
    @BindView(R.id.postedMsg)
    TextView message;
    @BindView(R.id.likeCount)
    TextView likeCount;
    @BindView(R.id.commentCount)
    TextView commentCount;
    /**
     * Shared by every instance; animateLikeButton uses the accelerate interpolator for the spin
     * and the overshoot one, with tension 4, for the bounce.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Not bound by ButterKnife: initVideoViews looks it up, so it stays null for photo posts and
     * only the video paths touch it.
     */
    ProgressBar videoProgress;

    /**
     * Post fields are filled either from the intent extras in onCreate, when "Share_id" is
     * present, or by loadPrivatePost, and bindPostData reads them all; senderId comes only from
     * the "senderId" extra.
     */
    String profileImageUrl, likeStatus, userName, tagName,
            senderId, vvipStatus;
    /**
     * Replaced in onCreate by the "type" extra; only a case-insensitive "Video" selects the video
     * layout and player, and any other value, including null, gives the photo layout.
     */
    private String postType = "video";
    @BindView(R.id.postedImg)
    ImageView postedImg;
    /**
     * receiverId holds the post owner's id; comparing it with currentUserId decides between Delete
     * and Report and whether sendViewRequest sends a view.
     */
    String currentUserId, postTime, postMessage, postId, shareId, receiverId, imagePath;
    /**
     * Local counters shown on screen; likeTotal and shareTotal are changed here after taps or
     * successful replies, without reading the server again.
     */
    int shareTotal, likeTotal, commentTotal, videoCount;
    @BindView(R.id.shareCount)
    TextView shareCount;
    @BindView(R.id.video_count)
    TextView video_views;

    /**
     * The sensor variants still let the locked orientation follow 180-degree flips; below
     * Gingerbread only the fixed portrait or landscape values are used. enterPortraitMode and
     * enterLandscapeMode request these.
     */
    @SuppressLint("InlinedApi")
    private final static int portraitOrientation = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            landscapeOrientation = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /*
     *Screen and image sizes used to scale the posted image
     */
    float deviceHeight, deviceWidth, imageWidth, imageHeight;
    @BindView(R.id.shareLayout)
    LinearLayout shareLayout;
    /**
     * Its icon switches between ic_fullscreen and ic_portrait as onClick and the two layout
     * methods change mode.
     */
    ImageView fullscreenButton;
    private PlayerView playerView;       // Our ExoPlayer view
    ExoMusicPlayer videoPlayer;  // Our wrapper for the ExoPlayer
    FrameLayout videoFrame;    // Our wrapper for the ExoPlayer view
    int screenWidth, portraitPlayerHeight;// Used for changing the player view to portrait and setting the correct height
    private SeekBar seekBar;             // The SeekBar
    private ImageView playPauseButton;   // Play/Pause button
    private TextView currentTimeView;    // Current progress text view
    private TextView endTimeView;        // Player end time text view
    /**
     * onCreate always assigns the "vPath" extra before initVideoViews runs, so playVideo and
     * setPlaying use that extra.
     */
    String videoUrl = "https://devstreaming-cdn.apple.com/videos/streaming/examples/bipbop_4x3/bipbop_4x3_variant.m3u8";
    private boolean isPlaying = false;   // Is the video playing - yes/no
    /**
     * Whether the bottom bar and play button are shown; a tap on the video frame toggles it and
     * hideControlsTask resets it.
     */
    private boolean controlsVisible = false;
    /**
     * Bound to the main looper so the hide task runs on the UI thread and can change views.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs 4000 ms after scheduleHideControls and hides the bottom bar and play button;
     * cancelHideControls removes a pending run so the delay can start over.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsVisible = false;
            setControlsVisible(controlsVisible);
        }
    };
    /**
     * Null means no orientation lock is being watched; otherwise the listener's state machine
     * moves through the enum values.
     */
    private PlayerOrientationMode orientationMode;
    /**
     * Created by the first enterPortraitMode or enterLandscapeMode and re-enabled after that; it
     * disables itself once a lock is released.
     */
    OrientationEventListener orientationListener;

    /**
     * Copies commentTotal into the static Constants.commentCount before opening CommentActivity;
     * the comment icon path sends the same extras without setting it.
     */
    @OnClick(R.id.commentCount)
    public void OncommentCountClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;
        }
        Constants.commentCount = commentTotal;
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("postid", postId);
        intent.putExtra("shareid", shareId);
        intent.putExtra("receiver", receiverId);
        intent.putExtra("send", true);
        startActivity(intent);
    }

    /**
     * Offers Delete to the post owner and Report to everyone else. Delete asks for confirmation,
     * then sends the request, broadcasts the removal and closes this screen without waiting for
     * the server reply.
     */
    @OnClick(R.id.dltPost)
    public void OndltPostClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;
        }
        String items[] = {"Delete"};
        if (!currentUserId.equals(receiverId)) {
            items = new String[]{"Report"};
        }
        OptionsPopupWindow popup = new OptionsPopupWindow(this, items, null, true);
        popup.setItemListener(new OptionsPopupWindow.OptionSelectListener() {

            @Override
            public void onPositionSelected(int menuResId) {
            }

            @Override
            public void onOptionSelected(String menuItem) {
                // The choice is matched on the item text, so the labels in items above and these
                // checks must stay the same.
                if (menuItem.equalsIgnoreCase("Delete")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            ShowPhotoActivity.this);
                    alertDialogBuilder
                            .setMessage("Are you sure you want to delete this post?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            // The request is asynchronous, so
                                            // RemoveResponseHandler can run after finish() below;
                                            // it uses the application context for its toast and
                                            // sound, which stays valid then.
                                            sendDeleteRequest(postId);
                                            dialog.dismiss();
                                            // List 5, event 7: the post was deleted
                                            ListenerListManager.getInstance()
                                                    .getListenerList(5)
                                                    .dispatch(7,
                                                            shareId);
                                            finish();
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder
                            .create();
                    alertDialog.show();
                    // The buttons are fetched after show(), because AlertDialog returns null from
                    // getButton until the dialog has been shown.
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.user_name));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.user_name));
                } else if (menuItem.equalsIgnoreCase("Report")) {
                    // A report is sent at once, with no confirmation; its reply only shows a
                    // toast.
                    sendReportRequest(postId, currentUserId);

                }

            }
        });
        popup.show(dltPost);
    }

    /**
     * Plays AppUtils.animateClick on the icon and opens CommentActivity from its callback; the
     * network is checked inside the callback, since the animation comes first.
     */
    @OnClick(R.id.imgComment)
    public void OnimgCommentClick() {
        AppUtils.animateClick(this, imgComment, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(ShowPhotoActivity.this)) {
                    AppUtils.showNoNetworkMessage(ShowPhotoActivity.this);
                    return;

                }
                Intent intent = new Intent(ShowPhotoActivity.this, CommentActivity.class);
                intent.putExtra("postid", postId);
                intent.putExtra("shareid", shareId);
                intent.putExtra("receiver", receiverId);
                intent.putExtra("send", true);
                startActivity(intent);
            }
        });


    }

    /**
     * With a connection, flips the like state on screen first, then sends the request and
     * broadcasts the new state. Without one, toggleFavorite flips it and stores it in the local
     * favorite table instead.
     */
    @OnClick(R.id.likeLayout)
    public void OnimgLikeClick() {
        // likeStatus is filled from the "Share_id" extras or by loadPrivatePost, so taps before
        // the post has loaded are ignored.
        if (TextUtils.isEmpty(likeStatus)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {

            // likeStatus is "Like" while the post is liked, so this branch unlikes; the else
            // branch starts the bounce and then addLike raises the count.
            if (likeStatus.equalsIgnoreCase("Like")) {
                imgLike.setChecked(false);
                removeLike();
            } else {
                animateLikeButton();
                addLike();
            }
            sendLikeRequest(postId, shareId, receiverId);
            // Listeners on list 6 get the new count, the post id and the new status in the count,
            // title and name fields of the UserInfo.
            UserInfo userInfo = new UserInfo();
            userInfo.setCount(likeTotal);
            userInfo.setTitle(postId);
            userInfo.setName(likeStatus);
            // List 6, event 8: the like state of the post changed
            ListenerListManager.getInstance()
                    .getListenerList(6)
                    .dispatch(
                            8,
                            userInfo);
        } else {
            toggleFavorite();
        }
    }

    /**
     * Opens the list of likers only when there is at least one like; with zero likes the tap does
     * nothing.
     */
    @OnClick(R.id.likeCount)
    public void OnlikeCountClick() {
        if (likeTotal > 0) {
            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showNoNetworkMessage(this);
                return;

            }
            Intent intent = new Intent(this, LikeActivity.class);
            intent.putExtra("shareId", shareId);
            intent.putExtra("postid", postId);
            startActivity(intent);
        }
    }

    /**
     * Checks the network before and again inside the click animation callback, since the
     * connection can change while it plays. The dialog's layout is the confirm target: a tap sends
     * the share for receiverId and shows a "posting" toast while ShareResponseHandler waits.
     */
    @OnClick(R.id.shareLayout)
    public void OnshareLayoutClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;

        }
        AppUtils.animateClick(this, imgShare, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(ShowPhotoActivity.this)) {
                    AppUtils.showNoNetworkMessage(ShowPhotoActivity.this);
                    return;

                }
                final Dialog dialog = new Dialog(ShowPhotoActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialogue);
                LinearLayout dialogLayout = dialog.findViewById(R.id.llDialogue);
                dialogLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendShareRequest(receiverId, postId);
                        dialog.dismiss();
                        Toast.makeText(ShowPhotoActivity.this, "posting....",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();

            }
        });


    }

    /**
     * Opens the author's profile with receiverId and userName; both stay null until the post
     * fields have been filled.
     */
    @OnClick(R.id.userName)
    public void OnuserNameClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;

        }
        Intent intent = new Intent(getApplicationContext(),
                UserActivity.class);
        intent.putExtra("accessid", receiverId);
        intent.putExtra("name", userName);
        startActivity(intent);
    }

    /**
     * Gives the player view the first chance at each key event and falls back to the activity only
     * if it did not consume it; photo posts have no player view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerView == null) return super.dispatchKeyEvent(event);

        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Called with the playhead in milliseconds while the seek bar works in whole seconds, so 83500
     * ms sets progress 83; the time label gets the full millisecond value.
     */
    @Override
    public void onPositionChanged(long position) {
        seekBar.setProgress((int) (position / 1000));
        currentTimeView.setText(AppUtils.formatTime((int) position));

        // Update max seek bar position in case the video wasn't ready at the start
        seekBar.setMax(videoPlayer.getDuration() / 1000);
        endTimeView.setText(AppUtils.formatTime(videoPlayer.getDuration()));
    }

    /**
     * Leaves the player paused at the start rather than at the end, so the next play tap runs the
     * video from the beginning.
     */
    @Override
    public void onPlaybackEnded() {
        setPlaying(false);    // Force the pause state
        if (videoPlayer != null)
            videoPlayer.seekTo(0);  // Force the player to go to the start
        seekBar.setProgress(0);
        currentTimeView.setText(AppUtils.formatTime(0));

    }

    /**
     * Swaps the spinner for the play button once the player can play.
     */
    @Override
    public void onPlaybackReady() {
        videoProgress.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and hides the play button while data loads; onPlaybackReady reverses this.
     */
    @Override
    public void onBuffering() {
        Log.i("setOnBu", "Playback buffering!");
        videoProgress.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * enterFullscreenLayout uses this as the height of the video frame.
     */
    public int getVideoHeight() {
        Display display =
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // This branch runs when isPortrait is true, i.e. width < height. For example, a
        // 1080-pixel-wide display gives 1080 * 2 / 3 = 720 pixels. Otherwise the full display
        // height is used.
        if (isPortrait()) {
            return width * 2 / 3;
        }
        return height;
    }

    /**
     * Releases and drops the player, so the next play tap finds it null and setPlaying rebuilds it
     * through playVideo. The toast text depends on whether a network is available, and the play
     * button is shown with the play icon so that tap is possible.
     */
    @Override
    public void onPlaybackError(ExoPlaybackException error) {
        Toast.makeText(this, !AppUtils.isNetworkAvailable(this) ? "No network available" : "Unable to play", Toast.LENGTH_SHORT).show();
        if (videoPlayer != null)
            videoPlayer.release();
        videoProgress.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.ic_group_play);
        isPlaying = false;
        videoPlayer = null;
    }

    /**
     * Compares the default display's current width and height, so it reports the shape on screen
     * now rather than the requested orientation; equal sides give ORIENTATION_SQUARE.
     */
    public int getOrientationType() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) return Configuration.ORIENTATION_SQUARE;

        return defaultDisplay.getWidth() < defaultDisplay.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when isPortrait is true (width < height). In any other shape,
        // Back first requests portrait, and the activity stays open.
        if (!isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            finish();
            // The exit animation is set right after finish() so that it applies to this close.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
        }
    }

    /**
     * Handles the views that initVideoViews registers: the video frame, view count, fullscreen
     * button and play/pause button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_video:
                controlsVisible = !controlsVisible;
                setControlsVisible(controlsVisible);
                break;
            case R.id.video_count:
                if (videoCount > 0) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        AppUtils.showNoNetworkMessage(this);
                        return;

                    }
                    Intent intent = new Intent(this, LikeActivity.class);
                    intent.putExtra("shareId", shareId);
                    intent.putExtra("postid", postId);
                    intent.putExtra("isForVideo", true);
                    startActivity(intent);
                }

                break;
            case R.id.img_fullscreen:
                // Portrait switches to landscape and landscape back to portrait; a square display,
                // which getOrientationType reports as ORIENTATION_SQUARE, reaches the last branch
                // and enters landscape.
                if (getOrientationType() == Configuration.ORIENTATION_UNDEFINED) {
                    enterPortraitMode();
                    fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
                } else if (getOrientationType() == Configuration.ORIENTATION_PORTRAIT) {
                    enterLandscapeMode();
                    fullscreenButton.setImageResource(R.drawable.ic_portrait);
                } else if (getOrientationType() == Configuration.ORIENTATION_LANDSCAPE) {
                    enterPortraitMode();
                    fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
                } else {
                    enterLandscapeMode();
                    fullscreenButton.setImageResource(R.drawable.ic_portrait);
                }
                break;
            case R.id.img_play_pause:
                // A tap with no connection is refused here, so a released player is not rebuilt
                // while offline.
                if (!AppUtils.isNetworkAvailable(this)) {
                    AppUtils.showNoNetworkMessage(this);
                    return;

                }
                setPlaying(!isPlaying);
                break;
        }
    }

    /**
     * A landscape configuration gets the fullscreen layout and a hidden status bar; any other
     * orientation gets the portrait layout and clears the window's fullscreen flag. Both layout
     * methods return at once for photo posts, where videoFrame is null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Check if the orientation of the player has changed.
        Log.e("onConfigurationChanged", newConfig.orientation + "");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreenLayout();
            hideSystemUi();
        } else {
            getRequestedOrientation();
            enterPortraitLayout(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * The layout must be set before ButterKnife.bind, since binding looks up ids in the current
     * content view. The display size is read before any scaling, and currentUserId is read before
     * the post data, because later steps compare against it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(postType) && postType.equalsIgnoreCase("Video")) {
            setContentView(R.layout.activity_single_post_black);
        } else {
            setContentView(R.layout.activity_single_post);
        }
        ButterKnife.bind(this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        deviceHeight = metrics.heightPixels;
        deviceWidth = metrics.widthPixels;
        postId = getIntent().getStringExtra("Post_id");
        senderId = getIntent().getStringExtra("senderId");
        videoUrl = getIntent().getStringExtra("vPath");
        // Falls back to an empty string when the "rid" preference is absent, so the owner checks
        // then compare receiverId with an empty id.
        currentUserId = AppUtils.getPreference(this.getApplicationContext(), "rid", "");
        if (!TextUtils.isEmpty(postType) && postType.equalsIgnoreCase("Video")) {
            ((TextView) findViewById(R.id.title)).setText("Video");
            initVideoViews();
            // Video posts leave the orientation free so the sensor and the fullscreen button can
            // rotate the player.
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else {
            // Force it to be in portrait mode
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((TextView) findViewById(R.id.title)).setText("Photo");
            findViewById(R.id.frame_image).setVisibility(View.VISIBLE);
        }
        // width and height arrive as string extras, e.g. "1080" and "1350". A missing or
        // non-numeric value throws NumberFormatException, which is caught so the image is not
        // scaled here. A width of 0 also skips scaling.
        try {
            imageWidth = Integer.parseInt(getIntent().getStringExtra("width"));
            imageHeight = Integer.parseInt(getIntent().getStringExtra("height"));
            imagePath = getIntent().getStringExtra("path");
            if (imageWidth != 0) {
                scalePostedImage();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // With "Share_id" the caller has already supplied the post, so it is shown at once.
        // Otherwise only the post id is known and loadPrivatePost fetches the rest, while a
        // 500-pixel minimum height reserves room for the image.
        if (getIntent() != null && getIntent().hasExtra("Share_id")) {
            shareId = getIntent().getStringExtra("Share_id");
            receiverId = getIntent().getStringExtra("rid");
            postMessage = getIntent().getStringExtra("message");
            imagePath = getIntent().getStringExtra("path");
            profileImageUrl = getIntent().getStringExtra("profile_image");
            userName = getIntent().getStringExtra("name");
            vvipStatus = getIntent().getStringExtra("vvip");
            postTime = getIntent().getStringExtra("time");
            likeStatus = getIntent().getStringExtra("likeStatus");
            shareTotal = getIntent().getIntExtra("share_count", 0);
            likeTotal = getIntent().getIntExtra("likeCount", 0);
            commentTotal = getIntent().getIntExtra("commentCount", 0);
            videoCount = getIntent().getIntExtra("video_count", 0);
            // tagName stays null unless this extra has text, and bindPostData treats null or empty
            // as no tags.
            if (getIntent().getStringExtra("tag_name").length()>0){
                tagName = getIntent().getStringExtra("tag_name");
            }
            bindPostData();
            dltPost.setVisibility(View.VISIBLE);
        } else {
            postedImg.setMinimumHeight(500);
            loadPrivatePost();
        }
        // Pairs with unregisterEventBus in onDestroy.
        registerEventBus();
    }

    /**
     * Unregisters from list 12 and stops the sensor listener and the player so none of them
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (orientationListener != null)
            orientationListener.disable();  // Stop the sensor a pending orientation switch still watches
        if (videoPlayer != null)
            videoPlayer.release();  // Make sure the player is released
        videoPlayer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            setPlaying(false);  // Stop the video from playing when the activity isn't visible
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            setPlaying(true);   // Resume the video in case the user skips out of the activity and back
        }
    }

    /**
     * Locks sensor portrait and arms the listener in WATCH_FOR_POTRAIT_CHANGES. The lock holds
     * until the device has first been held upright and then turned sideways; at that point the
     * listener frees rotation again.
     */
    public void enterPortraitMode() {
        setRequestedOrientation(portraitOrientation);
        orientationMode = PlayerOrientationMode.WATCH_FOR_POTRAIT_CHANGES;
        if (orientationListener == null) {
            setupOrientationListener(true);
        } else {
            orientationListener.enable();
        }
    }

    /**
     * Posting again without cancelling would queue a second run, so every caller in this class
     * cancels first.
     */
    public void scheduleHideControls() {
        hideHandler.postDelayed(hideControlsTask, 4000);
    }

    public void cancelHideControls() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideControlsTask);
        }
    }

    @Override
    public void onPreparing() {
    }

    /**
     * Restarts the 4-second hide delay, so the controls stay up for 4 s after the latest call.
     */
    public void onControlsInteraction() {
        cancelHideControls();
        scheduleHideControls();
    }

    /**
     * Non-static inner handler for the "Like" request. It parses the reply into MessageResponse
     * and only logs; the screen changes nothing on the reply, because the like state was already
     * changed before sending.
     */
    public class LikeResponseHandler extends JsonHttpResponseHandler {

        public LikeResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                if (response.toString().length() > 0) {
                    Gson gson = new Gson();
                    MessageResponse responseData = gson
                            .fromJson(
                                    response.toString(),
                                    new TypeToken<MessageResponse>() {
                                    }.getType());
                    if (responseData.statusCode == 1) {
                        if (responseData.message.equals("Like Successfully")) {

                        }
                    } else if (responseData.statusCode == 0) {
                        Logger.log("message", responseData.message);
                    }

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception",
                        e.getMessage());
            }
        }
    }

    /**
     * Handler for the "View" request; success and failure are only logged, and nothing on screen
     * changes either way.
     */
    public class ViewResponseHandler extends JsonHttpResponseHandler {

        public ViewResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception",
                        e.getMessage());
            }
        }
    }

    /**
     * Connects the user-drag listener and sets the maximum from the player's duration. It must run
     * after videoPlayer exists, which playVideo makes sure of by creating the player first.
     */
    private void setupSeekBar() {
        seekBar.requestFocus();

        // Listen to see if the user moves the seek bar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser || videoPlayer == null) {
                    // We're not interested in programmatically generated changes to the progress bar's position,
                    // nor in drags after a playback error has released the player.
                    return;
                }

                // Force the player's playhead to change to match what the user has dragged the seek bar to
                videoPlayer.seekTo(progress * 1000);  // *1000 as the player works in milliseconds
            }
        });
        seekBar.setMax(0);  // Set the maximum value of the seek bar to zero, no video loaded so we don't know its length
        seekBar.setMax(videoPlayer.getDuration() / 1000);   // Set the max to be the length of the video in seconds
    }

    /**
     * True only when the display is narrower than it is tall; square displays count as not
     * portrait, which affects onBackPressed and getVideoHeight.
     */
    public boolean isPortrait() {
        return getOrientationType() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Below Jelly Bean the window flag hides the status bar; from Jelly Bean on, the decor view's
     * system UI flag does.
     */
    void hideSystemUi() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // For older phones and tablets
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // For 4.1 devices
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Locks sensor landscape and arms WATCH_FOR_LANDSCAPE_CHANGES. Once the device is really held
     * sideways and later brought back upright, the listener frees the lock so the screen follows
     * the sensor again.
     */
    public void enterLandscapeMode() {
        setRequestedOrientation(landscapeOrientation);
        orientationMode = PlayerOrientationMode.WATCH_FOR_LANDSCAPE_CHANGES;
        if (orientationListener == null) {
            setupOrientationListener(true);
        } else {
            orientationListener.enable();
        }
    }

    /**
     * Set up a listener to detect when the orientation changes to/from the parallel axis
     * and also when it's been flipped so we know which way the user is holding their device.
     */
    private void setupOrientationListener(boolean enable) {
        // Degrees run 0 to 359 from the natural upright position, with readings near 90 or 270
        // meaning sideways. Each lock passes two states: the device must first match the locked
        // orientation and then leave it, and only the second move requests UNSPECIFIED and
        // disables the listener. For landscape, 95 moves to SWITCH_FROM_LANDSCAPE_TO_STANDARD and
        // a later 10 unlocks. ORIENTATION_UNKNOWN (-1), reported when the device lies flat, also
        // satisfies orientation <= 40.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientationMode != null && orientationMode == PlayerOrientationMode.WATCH_FOR_LANDSCAPE_CHANGES && ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)))
                    orientationMode = PlayerOrientationMode.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
                else if (orientationMode != null && orientationMode == PlayerOrientationMode.SWITCH_FROM_LANDSCAPE_TO_STANDARD && (orientation <= 40 || orientation >= 320)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    orientationMode = null;
                    orientationListener.disable();

                } else if (orientationMode != null && orientationMode == PlayerOrientationMode.WATCH_FOR_POTRAIT_CHANGES && ((orientation >= 300 && orientation <= 359) || (orientation >= 0 && orientation <= 45)))
                    orientationMode = PlayerOrientationMode.SWITCH_FROM_POTRAIT_TO_STANDARD;
                else if (orientationMode != null && orientationMode == PlayerOrientationMode.SWITCH_FROM_POTRAIT_TO_STANDARD && ((orientation <= 300 && orientation >= 240) || (orientation <= 130 && orientation >= 60))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    orientationMode = null;
                    orientationListener.disable();

                }
            }
        };
        // Both callers pass true, so the new listener starts at once.
        if (enable)
            orientationListener.enable();
    }

    /**
     * The WATCH states wait for the device to match a requested lock, and the SWITCH states wait
     * for it to move away.
     */
    private enum PlayerOrientationMode {
        WATCH_FOR_LANDSCAPE_CHANGES,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_POTRAIT_CHANGES,
        SWITCH_FROM_POTRAIT_TO_STANDARD
    }

    /**
     * Runs only for video posts, from onCreate after videoUrl is set. It sizes the frame, swaps
     * the image frame for the video frame, routes the control clicks to this activity's onClick
     * and starts playback.
     */
    private void initVideoViews() {
        videoFrame = findViewById(R.id.frame_video);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Size the video player view for portrait
        portraitPlayerHeight = (int) (screenWidth * getFloatDimension(this, R.dimen.player_portrait_size));
        videoFrame.getLayoutParams().height = portraitPlayerHeight;
        findViewById(R.id.frame_image).setVisibility(View.GONE);
        findViewById(R.id.frame_video).setVisibility(View.VISIBLE);
        fullscreenButton = findViewById(R.id.img_fullscreen);
        fullscreenButton.setOnClickListener(ShowPhotoActivity.this);
        findViewById(R.id.video_count).setOnClickListener(this);
        playerView = findViewById(R.id.player_view);

        videoFrame.setOnClickListener(this);
        playerView.requestFocus();
        currentTimeView = findViewById(R.id.time_current);
        endTimeView = findViewById(R.id.player_end_time);
        seekBar = findViewById(R.id.mediacontroller_progress);
        videoProgress = findViewById(R.id.progress_video);

        // The spinner shows and the play button stays hidden until onPlaybackReady swaps them.
        videoProgress.setVisibility(View.VISIBLE);
        playPauseButton = findViewById(R.id.img_play_pause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setVisibility(View.GONE);
        // Created here, so playVideo below reuses it instead of building another.
        videoPlayer = new ExoMusicPlayer(this, playerView);
        videoPlayer.setListener(this);
        playVideo(Uri.parse(videoUrl));
    }

    /**
     * Marks the post liked and raises the local count by one, so 3 likes become "4 Likes". The
     * else branch covers a count that is still 0 or less.
     */
    private void addLike() {
        likeStatus = "Like";
        likeTotal++;
        Logger.log("position null", "" + likeTotal);
        imgLike.setChecked(true);
        if (likeTotal > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(likeTotal + " Likes");
        } else {
            likeCount.setText("0 Like");
        }

    }

    /**
     * Marks the post unliked and lowers the count by one; 1 like becomes "0 Like" and the label
     * stays visible.
     */
    private void removeLike() {
        likeStatus = "UnLike";
        likeTotal--;
        imgLike.setChecked(false);
        if (likeTotal > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(likeTotal + " Likes");
        } else {
            likeCount.setText("0 Like");
        }
    }

    /**
     * Handles the "Postremove" reply, which can arrive after this activity has finished. On status
     * 1 it shows the server message and plays the like_sound raw resource, using the application
     * context throughout.
     */
    public class RemoveResponseHandler extends JsonHttpResponseHandler {

        public RemoveResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                if (response.toString().length() > 0) {
                    Gson gson = new Gson();
                    DeleteResult responseData = gson
                            .fromJson(
                                    response.toString(),
                                    new TypeToken<DeleteResult>() {
                                    }.getType());
                    if (responseData.statusCode == 1) {
                        Toast.makeText(getApplicationContext(), "" + responseData.message, Toast.LENGTH_SHORT).show();
                        // Builds an android.resource URI to the raw sound so RingtoneManager can
                        // play it like any ringtone.
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.like_sound);
                        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        ringtone.play();
                    } else if (responseData.statusCode == 0) {
                        Logger.log("message", responseData.message);
                    }

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    /**
     * The view update is posted with runOnUiThread, so it runs on the main thread whatever thread
     * dispatches the event.
     */
    @Override
    public int onEvent(final int type, final Object data) {
        switch (type) {
            // Event 13: the comment count of a post changed
            case 13:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SessionData carries the post id in its user id field and the new
                        // total as a string in its token. Events for other posts are ignored, and
                        // a bad cast or a non-numeric token is caught and printed.
                        SessionData postData = (SessionData) data;
                        try {
                            if (postData.getUserId().equalsIgnoreCase(postId)) {
                                commentTotal = Integer.parseInt(postData
                                        .getToken());
                                if (commentTotal > 0) {
                                    commentCount.setVisibility(View.VISIBLE);
                                    commentCount.setText(commentTotal + " Comment");
                                } else {
                                    commentCount.setText("0 Comment");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Event 13 is answered with 2 and every other type with 3; these codes go back to
                // the dispatcher.
                return 2;
        }
        return 3;
    }

    /**
     * On status 1 raises the local share count by one, refreshes its label, plays the sound and
     * shows the server message, so 4 shares become "5 Shares". Status 0 only logs.
     */
    public class ShareResponseHandler extends JsonHttpResponseHandler {

        public ShareResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                if (response.toString().length() > 0) {
                    Gson gson = new Gson();
                    MessageStatusResult responseData = gson
                            .fromJson(
                                    response.toString(),
                                    new TypeToken<MessageStatusResult>() {
                                    }.getType());
                    if (responseData.statusCode == 1) {
                        shareTotal += 1;
                        if (shareTotal > 0) {
                            shareCount.setVisibility(View.VISIBLE);
                            shareCount.setText(shareTotal + " Shares");
                        } else {
                            shareCount.setText("0 Share");
                        }
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.like_sound);
                        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        ringtone.play();
                        Toast.makeText(getApplicationContext(), "" + responseData.message, Toast.LENGTH_SHORT).show();
                    } else if (responseData.statusCode == 0) {
                        Logger.log("message", responseData.message);
                    }

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    /**
     * Uses the same list id as registerEventBus, so onDestroy removes this activity from the list
     * it joined.
     */
    private void unregisterEventBus() {
        ListenerListManager.getInstance()
                .getListenerList(12)
                .removeListener(this);
    }

    /**
     * Adds this activity to list 12 with the value 1000; the only event type it acts on is 13.
     */
    private void registerEventBus() {
        ListenerListManager.getInstance()
                .getListenerList(12)
                .addListener(this, 1000);
    }

    /**
     * Toggle the visibility of the player's overlay, containing the seek bar and play/pause button, and re-schedule the
     * timer to hide the contents if it's visible.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.ll_player_bottom).setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
            // Cancelling first keeps a single pending hide, so the controls disappear 4 s after
            // the latest show.
            cancelHideControls();
            scheduleHideControls();
        } else {
            findViewById(R.id.ll_player_bottom).setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the video to be played or paused.
     */
    private void setPlaying(boolean playing) {
        // The flag is recorded before the player is touched, so the icon chosen below matches it.
        isPlaying = playing;
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(playing);
        } else {
            // After an error the player is null; playVideo rebuilds it and calls back into this
            // method with true, so a play tap restarts the video. onPause and onResume only call
            // this when a player exists, because with a null player even false would go through
            // playVideo, which starts playback.
            playVideo(Uri.parse(videoUrl));
        }
        if (!isPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_group_play);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_group_pause);
            cancelHideControls();
            scheduleHideControls();
        }
    }

    /**
     * Grows the frame to getVideoHeight, hides the header, title, message and action bar, and
     * zeroes the spacing around the video. enterPortraitLayout restores the same views and values,
     * so a change to one must be made in the other as well.
     */
    public void enterFullscreenLayout() {
        if (videoFrame == null) return;

        videoFrame.getLayoutParams().height = getVideoHeight();
        findViewById(R.id.ll_top).setVisibility(View.GONE);
        findViewById(R.id.ll_title).setVisibility(View.GONE);
        findViewById(R.id.postedMsg).setVisibility(View.GONE);
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        findViewById(R.id.ll_top_inner).setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams topInnerParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.ll_top_inner).getLayoutParams();
        topInnerParams.bottomMargin = 0;
        topInnerParams.topMargin = 0;
        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.llImage).getLayoutParams();
        imageParams.bottomMargin = 0;
        imageParams.topMargin = 0;
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
    }

    /**
     * Restores portraitPlayerHeight from initVideoViews and the padding and margins from the
     * value_10, value_3 and value_5 dimensions.
     */
    public void enterPortraitLayout(boolean animated) {
        if (videoFrame == null) return;

        videoFrame.getLayoutParams().height = portraitPlayerHeight;
        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        findViewById(R.id.postedMsg).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_top_inner).setPadding(0, (int) getResources().getDimension(R.dimen.value_10), 0, 0);
        ViewGroup.MarginLayoutParams topInnerParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.ll_top_inner).getLayoutParams();
        topInnerParams.bottomMargin = (int) getResources().getDimension(R.dimen.value_3);
        topInnerParams.topMargin = 0;
        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.llImage).getLayoutParams();
        imageParams.bottomMargin = (int) getResources().getDimension(R.dimen.value_5);
        imageParams.topMargin = 0;
        fullscreenButton.setImageResource(R.drawable.ic_portrait);
    }

    /**
     * Sends the viewer, post, share and owner ids to "Like". Both the like and unlike branches of
     * OnimgLikeClick call it with the same parameters, so no like state is sent. Any exception
     * while building the call is only logged.
     */
    private void sendLikeRequest(String postId, String shareId, String receiverId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", currentUserId);
            params.put("postid", postId);
            params.put("shareid", shareId);
            params.put("receiver", receiverId);
            Logger.log("sent parameters",
                    params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Like", params, new LikeResponseHandler(this));

        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * The first argument goes out as "senderid"; OnshareLayoutClick passes the post owner's
     * receiverId there.
     */
    private void sendShareRequest(String senderId, String postId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", currentUserId);
            params.put("postid", postId);
            params.put("senderid", senderId);
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Share", params, new ShareResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }


    /**
     * The order matters: the player must exist before setDataSource, and setupSeekBar reads its
     * duration, so it runs last.
     */
    private void playVideo(Uri uri) {
        if (videoPlayer == null) { // Initialise the player
            videoPlayer = new ExoMusicPlayer(this, playerView);    // Create the wrapper
            videoPlayer.setListener(this);  // Register self as the listener;
        }
        seekBar.setProgress(0);
        playPauseButton.setVisibility(View.GONE);
        videoPlayer.setDataSource(uri); // Set the data source to read from
        // Playback starts, on the first load and when a play tap rebuilds the player after an
        // error (isPlaying is already true then, so a toggle would pause it).
        setPlaying(true); // Start playing
        setupSeekBar(); // Set up the seek bar
    }

    /**
     * Sends a report of the post by the given user. A status 1 reply shows the server message as a
     * toast on this activity, and failures only reach the base handler.
     */
    private void sendReportRequest(String postId, String userid) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postid", postId);
            params.put("userid", userid);
            params.put("Report", "report");
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Report", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        Logger.log("ResponseHandler", "onSuccess" + response.toString());
                        if (response.toString().length() > 0) {
                            Gson gson = new Gson();
                            MessageStatusResult responseData = gson.fromJson(
                                    response.toString(), new TypeToken<MessageStatusResult>() {
                                    }.getType());
                            if (responseData.statusCode == 1) {
                                Toast.makeText(ShowPhotoActivity.this, "" + responseData.message, Toast.LENGTH_SHORT).show();
                            } else if (responseData.statusCode == 0) {
                                Logger.log("message", responseData.message);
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
     * Used when the intent has no "Share_id": asks "Private_post" for the post by id and viewer,
     * then fills the same fields as the extras path and binds them. On failure, a status other
     * than 1 or a parse error, bindPostData is not called and the fields stay unset.
     */
    private void loadPrivatePost() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postid", postId);
            params.put("userid", currentUserId);
            Logger.log("sent parameters",
                    params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Private_post", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        Logger.log("ResponseHandler", "onSuccess" + response.toString());

                        if (response.toString().length() > 0) {

                            Gson gson = new Gson();
                            StatusCodeResponse responseData = gson
                                    .fromJson(
                                            response.toString(),
                                            new TypeToken<StatusCodeResponse>() {
                                            }.getType());
                            if (responseData.statusCode == 1) {
                                // The post comes as the one entry of Friend_list and fills the same
                                // fields as the "Share_id" extras.
                                SharedPost post = gson.fromJson(response.toString(), ContactsResponse.class).posts.get(0);
                                shareId = post.shareId;
                                receiverId = post.userId;
                                postMessage = post.message;
                                imagePath = post.path;
                                profileImageUrl = post.profilePicture;
                                userName = post.firstName + " " + post.lastName;
                                vvipStatus = post.vvip;
                                postTime = post.dateTime;
                                likeStatus = post.likeStatus;
                                shareTotal = (int) post.shareCount;
                                likeTotal = (int) post.likeCount;
                                commentTotal = (int) post.commentCount;
                                // views_count arrives as a string. An empty one gives 0, and a
                                // non-number throws and is caught below, which skips the bind.
                                videoCount = TextUtils.isEmpty(post.viewsCount) ? 0 : Integer.parseInt(post.viewsCount);
                                tagName = post.postStatus;
                                bindPostData();
                                dltPost.setVisibility(View.VISIBLE);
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
     * Sends a view only when the viewer is not the owner. bindPostData calls it for video posts
     * only, so each bind of a video viewed by someone other than its owner sends one "View"
     * request, always with "mid" set to "1".
     */
    private void sendViewRequest() {
        try {
            if (currentUserId.equalsIgnoreCase(receiverId)) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", currentUserId);
            params.put("postid", postId);
            params.put("shareid", shareId);
            params.put("receiver", receiverId);
            params.put("mid", "1");

            Logger.log("CallToGetViewVideo sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "View", params, new ViewResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * Needs likeStatus to be non-null. Pushes all post fields into the views: the like checkbox,
     * the re-scaled image, the profile picture, the name line with tags and VVIP badge, the time,
     * the message and the counters.
     */
    private void bindPostData() {
        if (likeStatus.equals("Like")) {
            imgLike.setVisibility(View.VISIBLE);
            imgLike.setChecked(true);
        } else {
            imgLike.setChecked(false);
        }
        // Runs again here so an image path from loadPrivatePost is loaded too; the size still
        // comes only from the width and height extras.
        scalePostedImage();
        // The profile picture is decoded at 80x80 with low priority, and the custom target sets
        // the bitmap straight on imgUser.
        Glide
                .with(this)
                .asBitmap()
                .load(profileImageUrl)
                .override(80, 80)
                .priority(Priority.LOW).placeholder(R.drawable.ic_placeholder_profile)
                .into(new BitmapImageViewTarget(imgUser) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        imgUser.setImageBitmap(resource);
                    }

                });
        progress.setVisibility(View.GONE);
        // Without tags the plain name shows, with a VVIP badge on the right when vvip is "1"; the
        // else branch also clears any earlier badge.
        if (TextUtils.isEmpty(tagName)) {
            name_title.setText(userName);
            if (!TextUtils.isEmpty(vvipStatus) && vvipStatus.equalsIgnoreCase("1")) {
                name_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
                name_title.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.vvip_drawable_padding));
            } else {
                name_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                name_title.setCompoundDrawablePadding(0);
            }

        } else {
            // Tags are a comma list whose first entry carries the word. For example, "With
            // Ann,Bob,Cy" splits into 3 parts and shows the name, a grey "with", " Ann", a grey
            // "and" and "2 others". A single entry shows only that name, and the "Share" branch
            // below follows the same pattern.
            if (tagName.contains("With")) {
                String[] tagNames = tagName.split(",");
                if (tagNames.length > 1) {
                    name_title.setText(Html.fromHtml(userName + "<small><font color=\"#ADACAB\"> with </font></small>" + tagNames[0].replaceAll("With", "")
                            + "<small><font color=\"#ADACAB\"> and </font></small>" + String.valueOf(tagNames.length - 1) + " others "));
                } else {
                    name_title.setText(Html.fromHtml(userName + "<small><font color=\"#ADACAB\"> with </font></small>" + tagNames[0].replaceAll("With", "")));
                }

            } else {
                String[] tagNames = tagName.split(",");
                if (tagNames.length > 1) {
                    name_title.setText(Html.fromHtml(userName + "<small><font color=\"#ADACAB\"> share </font></small>" + tagNames[0].replaceAll("Share", "")
                            + "<small><font color=\"#ADACAB\"> and </font></small>" + String.valueOf(tagNames.length - 1) + " others "));
                } else {
                    name_title.setText(Html.fromHtml(userName + "<small><font color=\"#ADACAB\"> share </font></small>" + tagNames[0].replaceAll("Share", "")));
                }

            }

        }


        progress.setVisibility(View.GONE);
        postedTime.setText(postTime);
        // An empty message keeps its space as INVISIBLE rather than collapsing the layout.
        if (TextUtils.isEmpty(postMessage)) {
            message.setVisibility(View.INVISIBLE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(postMessage);
        }

        // The counters read "N Shares", "N Like" and "N Comment", with a "0" form when the count
        // is zero or less.
        if (shareTotal > 0) {
            shareCount.setVisibility(View.VISIBLE);
            shareCount.setText(shareTotal + " Shares");
        } else {
            shareCount.setText("0 Share");
        }
        if (likeTotal > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(likeTotal + " Like");
        } else {
            likeCount.setText("0 Like");
        }
        if (commentTotal > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(commentTotal + " Comment");
        } else {
            commentCount.setText("0 Comment");
        }
        // The view count and the view request apply only to video posts; photos hide the label.
        if (!TextUtils.isEmpty(postType) && postType.equalsIgnoreCase("Video")) {

            if (videoCount > 0) {
                video_views.setVisibility(View.VISIBLE);
                video_views.setText(videoCount + " views");
            } else {
                video_views.setText("0 views");
            }
            sendViewRequest();
        } else {
            video_views.setVisibility(View.GONE);
        }
    }

    /**
     * Offline path: flips the like state on screen and stores it in tbl_favorite as status "1" for
     * liked or "0" for unliked. An existing row for this post gets column 4 updated; otherwise
     * postId, shareId, receiverId and status are inserted. A failed query leaves the cursor null,
     * which leads to the insert.
     */
    private void toggleFavorite() {
        SocialDatabase db = new SocialDatabase(this);
        db.open();
        Cursor cr = null;
        boolean isExist = false;
        try {
            // sqlEscapeString quotes the id so it is treated as a string literal in the where
            // clause.
            cr = db.query("tbl_favorite", 0, "post_id=" + DatabaseUtils.sqlEscapeString(postId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String status = "0";
        // The state flips before the write, so status holds the new state: a post that was unliked
        // is stored as "1".
        if (likeStatus.equalsIgnoreCase("Like")) {
            removeLike();
        } else {
            status = "1";
            addLike();
        }
        if (cr != null && cr.getCount() > 0) {
            isExist = true;
            cr.moveToFirst();
            Logger.log("type", cr.getString(4));
        }

        if (isExist) {
            db.update("tbl_favorite", 0, "post_id=" + DatabaseUtils.sqlEscapeString(postId), status, 4);
        } else {
            db.insert("tbl_favorite", 0, new String[]{postId, shareId, receiverId, status});
        }
        db.close();
    }

    /**
     * Animates the CheckBox's parent with a 300 ms spin, then a 300 ms scale from 0.2 to full size
     * with overshoot on both axes, about 600 ms in all. The box is checked when the scale starts,
     * so it appears checked as it pops back.
     */
    private void animateLikeButton() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(imgLike.getParent(), "rotation", 0f, 360f);
        rotation.setDuration(300);
        rotation.setInterpolator(accelerateInterpolator);
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(imgLike.getParent(), "scaleX", 0.2f, 1f);
        bounceX.setDuration(300);
        bounceX.setInterpolator(overshootInterpolator);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(imgLike.getParent(), "scaleY", 0.2f, 1f);
        bounceY.setDuration(300);
        bounceY.setInterpolator(overshootInterpolator);
        bounceY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imgLike.setChecked(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        set.play(bounceX).with(bounceY).after(rotation);
        set.start();
    }

    /**
     * Sends only the post id; the reply goes to RemoveResponseHandler.
     */
    private void sendDeleteRequest(String postId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postid", postId);
            Logger.log("sent parameters",
                    params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Postremove", params, new RemoveResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Fits the image to the full device width while keeping its aspect ratio, and sets postedImg's
     * layout size before loading, so Glide decodes at that size.
     */
    private void scalePostedImage() {
        float fittedWidth = deviceWidth, fittedHeight;
        // Images at least as wide as the screen shrink, with the height capped at the screen
        // height: 2160x3840 on a 1080x2280 screen gives 1080x1920, and 1080x4000 gives 1080x2280.
        // Narrower images grow: 540x960 on the same screen also gives 1080x1920.
        if (imageWidth >= deviceWidth) {
            fittedHeight = imageHeight * fittedWidth / imageWidth;
            try {
                if (fittedHeight > deviceHeight) {
                    fittedHeight = deviceHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fittedHeight = imageHeight / imageWidth * fittedWidth;
        }
        Logger.log("original size", imageWidth + "_" + imageHeight);
        Logger.log("scale size", fittedWidth + "_" + fittedHeight);
        int scaledWidth = postedImg.getLayoutParams().width = (int) fittedWidth;
        int scaledHeight = postedImg.getLayoutParams().height = (int) fittedHeight;
        // With no path nothing is loaded, and the progress bar is left as it is.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(imagePath).override(scaledWidth, scaledHeight)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide continue with its usual handling and set
                            // the image or error drawable; the listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(postedImg);
        }
    }

    /**
     * Reads a float value resource, such as the one initVideoViews uses for the player height; any
     * lookup or type error is printed and 0 is returned.
     */
    public static float getFloatDimension(Context context, int id) {
        float value = 0;
        try {
            TypedValue tv = new TypedValue();
            context.getResources().getValue(id, tv, true);
            value = tv.getFloat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
