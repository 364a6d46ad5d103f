/*
 * Plays one user's stories as a timed slideshow and lets the viewer reply to, or (for their own
 * stories) inspect viewers of, the item on screen. The Story passed to newInstance supplies a list
 * of StoryItem entries, and currentIndex picks which one loadStory shows. StoriesProgressView
 * times each item and calls back onNext, onPrev and onComplete. Short taps on the reverse and skip
 * areas drive it, while lifecycle, page-visibility and keyboard events pause or restart it. At
 * either end of the list, control passes to the hosting StoryActivity to change page. Replies go
 * to the "Chat" endpoint through NetworkHelper, and ReplyResponseHandler handles the answer.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.CustomView.StoriesProgressView;
import social.greyclan.com.R;
import social.greyclan.com.activity.SeenStory2Activity;
import social.greyclan.com.activity.StoryActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ChatResponse;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryItem;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.KeyboardHideHelper;
import social.greyclan.com.utils.Logger;

/**
 * One page of the story pager in StoryActivity, which is cast to that type when it is asked to
 * change page or mark one seen, so it must be hosted there.
 */
public class StoriesFragment extends Fragment implements StoriesProgressView.StoriesListener {
    View rootView;
    TextView titleView;
    TextView timeView;
    ProgressBar progressBar;
    private StoriesProgressView storiesProgress;
    private ImageView storyImage;
    private ImageView profilePicView;
    /**
     * This page's index in the host's pager; startPosition is the page opened first, and
     * totalStories is only written to the log.
     */
    private int position;
    private int startPosition;
    private int totalStories;
    private List<StoryItem> stories;
    private Story story;
    float screenHeight;
    float screenWidth;
    /**
     * Index into stories of the item on screen; onNext, onPrev and restartStories move it, and the
     * reply and viewers actions read it.
     */
    private int currentIndex = 0;
    /**
     * True from onAttach until onDetach; loadProfilePic checks it so Glide is not started, or its
     * bitmap applied, while detached.
     */
    boolean attached;
    private View sendButton;
    private View userButton;

    private EditText messageInput;
    /**
     * Id of the signed-in user, read from the "rid" preference (empty if unset); it is compared
     * with story.userId to tell own stories from others'.
     */
    public String userId;
    KeyboardHideHelper keyboardHelper;
    // A short tap steps to the previous or next story, a long press only resumes playback
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the spinner shows an image is still loading, so touches are ignored and cannot
            // skip an item whose timer has not started.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                return false;
            }
            Logger.log("onTouch: ", "action" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Logger.log("onTouch: ", "onTouch pause");
                    // The press time is kept so that ACTION_UP can tell a tap from a hold; the
                    // timer is paused for as long as the finger is down.
                    pressTime = System.currentTimeMillis();
                    storiesProgress.pause();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    long pressDuration = System.currentTimeMillis() - pressTime;
                    lastX = event.getX();
                    // Under 200 ms counts as a tap. Example: down at 1000 ms, up at 1150 ms gives
                    // 150, so the reverse area steps back and the skip area steps forward. A 600
                    // ms hold only resumes the paused timer.
                    if (pressDuration < 200) {
                        Logger.log("onTouch: ", "onTouch next prev" + totalStories);
                        if (v.getId() == R.id.reverse) {
                            storiesProgress.reverse();
                        } else {
                            storiesProgress.skip();
                        }
                    } else {
                        Logger.log("onTouch: ", "onTouch rsume");
                        if (isPaused()) {
                            resumeStory();
                        }
                    }
                    return true;
                }
            }

            // Other actions, such as ACTION_MOVE, are not consumed.
            return false;
        }
    };
    private float startX;
    private float lastX;
    private long pressTime;
    boolean isGoingBack;

    /**
     * Packs the arguments into a Bundle so the fragment can be recreated; onCreate reads them back
     * under the same keys.
     */
    public static StoriesFragment newInstance(Story story, int position, int startPosition, int totalStory) {
        StoriesFragment fragment = new StoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("story_", story);
        bundle.putInt("position", position);
        bundle.putInt("startPosition", startPosition);
        bundle.putInt("total_story", totalStory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes current, restartStories resumes a paused timer or starts from the
        // first item. Before onViewCreated storiesProgress is null and nothing happens, which is
        // why onViewCreated starts the first page itself.
        if (isVisibleToUser) {
            restartStories();
            Logger.log("StoriesFragment: " + position, "isVisibleToUser " + isVisibleToUser);
        } else {
            if (storiesProgress != null && storiesProgress.isPlaying()) {
                storiesProgress.pause();
            }
            Logger.log("StoriesFragment: " + position, "isVisibleToUser " + isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (storiesProgress != null) {
            storiesProgress.pause();
        }
        Logger.log("StoriesFragment: ", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a timer that onPause stopped; one that was never started stays idle.
        if (isPaused()) {
            resumeStory();
        }
        Logger.log("StoriesFragment: ", "onResume");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView was set in onCreateView, which runs before this method.
        this.storiesProgress = rootView.findViewById(R.id.stories);
        storiesProgress.setStoriesCount(stories.size()); // <- set stories
        // Each item is shown for 3000 ms before the progress view advances.
        storiesProgress.setStoryDuration(3000); // <- set a storiesProgress duration

        profilePicView = rootView.findViewById(R.id.profilePic);

        timeView = rootView.findViewById(R.id.txt_time);
        sendButton = rootView.findViewById(R.id.btn_chat_send);
        userButton = rootView.findViewById(R.id.btn_story_user);
        messageInput = rootView.findViewById(R.id.msg_type);
        loadProfilePic();

        titleView = rootView.findViewById(R.id.txt_title);
        titleView.setText(story.userName);

        // A vvip value of "1" (any case) adds the badge to the right of the name; otherwise
        // drawables and padding are cleared.
        if (!TextUtils.isEmpty(story.vvip) && story.vvip.equalsIgnoreCase("1")) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vvip, 0);
            titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.vvip_drawable_padding));
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setCompoundDrawablePadding(0);
        }

        progressBar = rootView.findViewById(R.id.progressBar1);

         View profileLayout = rootView.findViewById(R.id.ll_profile);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), UserActivity.class);
                i.putExtra("accessid", story.userId);
                i.putExtra("name", story.userName);
                startActivity(i);
                // Calls onPause directly so the timer stops while the profile screen opens on top.
                onPause();

            }
        });
        storyImage = rootView.findViewById(R.id.image);

        View reverse = rootView.findViewById(R.id.reverse);
        reverse.setOnTouchListener(touchListener);

        View skip = rootView.findViewById(R.id.skip);
        skip.setOnTouchListener(touchListener);

        // Only the page the user opened on starts playing here; the others start when
        // setUserVisibleHint reports them visible. A page is marked seen only when the stories
        // belong to someone else.
        if (startPosition == position) {
            restartStories();
            if (!userId.equalsIgnoreCase(story.userId))
                ((StoryActivity) getActivity()).markPageSeen(position);
        }
        // The viewers button is shown only on the signed-in user's own stories.
        if (!userId.equalsIgnoreCase(story.userId)) {
            userButton.setVisibility(View.GONE);
        } else {
            userButton.setVisibility(View.VISIBLE);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected, but the untrimmed text is what gets
                // sent.
                if (messageInput.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please input some text...", Toast.LENGTH_SHORT).show();
                } else {
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        AppUtils.showNoNetworkMessage(getActivity());
                        return;
                    }

                    String message = messageInput.getText().toString();
                    // Disabled to stop double sends; the response handler enables it again on
                    // success or failure.
                    sendButton.setEnabled(false);

                    sendReply(message);
                }
            }
        });
        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseStory();
                Intent intent = new Intent(getActivity(), SeenStory2Activity.class);
                // Opens the viewer list for the item now on screen.
                intent.putExtra("story_id", stories.get(currentIndex).getStoryId());
                startActivity(intent);

            }
        });

        RelativeLayout mainLayout = rootView.findViewById(R.id.rl_main);
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        keyboardHelper = new KeyboardHideHelper(mainLayout, keyboard);
        // Typing a reply pauses playback. Hiding the keyboard calls restartStories, which resumes
        // the paused timer instead of starting over.
        keyboardHelper.setListener(new KeyboardHideHelper.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (storiesProgress != null && storiesProgress.isPlaying()) {
                            storiesProgress.pause();
                        }
                        Logger.log("onSoftKeyboardShow", "onSoftKeyboardShow");
                    }
                });

            }

            @Override
            public void onKeyboardHidden() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartStories();
                    }
                });
                Logger.log("onSoftKeyboardHide", "onSoftKeyboardHide");

            }
        });

    }

    /**
     * Safe to call before the view exists, in which case it reports false.
     */
    public boolean isPlaying() {
        if (storiesProgress != null)
            return storiesProgress.isPlaying();
        else
            return false;
    }

    public boolean isPaused() {
        return storiesProgress.isPaused();
    }

    @Override
    public void onComplete() {
        Logger.log("StoriesFragment: ", "onComplete");
        ((StoryActivity) getActivity()).nextPage();
    }

    public void pauseStory() {
        if (storiesProgress != null) {
            storiesProgress.pause();
        }
    }

    public void resumeStory() {
        storiesProgress.resume();
    }

    @Override
    public void onNext() {
        Logger.log("StoriesFragment: ", "onNext:" + currentIndex);
        // At the last item nothing changes. Example: with 3 items and currentIndex 2, 3 - 1 <= 2
        // returns early; onComplete then handles the end.
        if (stories.size() - 1 <= currentIndex) {
            return;
        }
        currentIndex++;
        loadStory();
    }

    /**
     * A paused timer is resumed in place; otherwise playback restarts at the first item, with this
     * fragment registered as the listener before loadStory starts the timer.
     */
    public void restartStories() {
        if (storiesProgress != null) {
            if (storiesProgress.isPaused()) {
                storiesProgress.resume();
                return;
            }
            currentIndex = 0;
            storiesProgress.setStoriesListener(this);
            loadStory();
        }
    }

    @Override
    public void onPrev() {
        Logger.log("StoriesFragment: ", "onPrev:" + currentIndex);
        // Stepping back from the first item hands over to the host's previous page.
        if ((currentIndex - 1) < 0) {
            isGoingBack = false;
            ((StoryActivity) getActivity()).previousPage();
            return;
        }
        isGoingBack = true;
        currentIndex--;
        loadStory();
    }

    private void loadStory() {
        if (stories != null && stories.size() > 0) {


            timeView.setText(stories.get(currentIndex).dateTime);

            // 500 x 500 is used when the item's width or height is not a whole number.
            float oldWidth = 500;
            float oldHeight = 500;
            try {
                oldWidth = Integer.parseInt(stories.get(currentIndex).width);
                oldHeight = Integer.parseInt(stories.get(currentIndex).height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            float newWidth = screenWidth;

            float newHeight;

            // The image always takes the screen width. A wide image keeps its aspect ratio with
            // height capped at the screen: on a 1080 x 1920 screen a 2160 x 1440 image becomes
            // 1080 x 720 (1080 * 1440 / 2160).
            if (oldWidth >= screenWidth) {

                newHeight = screenWidth * oldHeight / oldWidth;
                try {
                    if (newHeight > screenHeight) {
                        newHeight = screenHeight;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else {

                // A narrower image is scaled up with no cap: 540 x 960 on a 1080-wide screen gives
                // 960 / 540 * 1080 = 1920.
                newHeight = oldHeight / oldWidth * screenWidth;
            }
            Logger.log("original size", oldWidth + "_" + oldHeight);
            Logger.log("scale size", newWidth + "_" + newHeight);

            storyImage.getLayoutParams().width = (int) newWidth;
            storyImage.getLayoutParams().height = (int) newHeight;
            Logger.log("StoriesFragment", "ispaise:" + storiesProgress.isPaused());
            // The spinner also blocks the touch listener until Glide reports back.
            progressBar.setVisibility(View.VISIBLE);
            // The decode size is bounded by the screen; the timer starts only from one of the two
            // callbacks below, so time is not counted while the image loads.
            Glide.with(getActivity()).load(stories.get(currentIndex).path).override((int) screenWidth, (int) screenHeight).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Logger.log("StoriesFragment", "onException");

                    progressBar.setVisibility(View.GONE);
                    // A failed item is skipped, then the timer is started again.
                    storiesProgress.skip();
                    storiesProgress.start();
                    isGoingBack = false;
                    // Returning false in both callbacks lets Glide go on to set the image, or its
                    // error handling, on storyImage.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Logger.log("StoriesFragment", "onResourceReady");
                    progressBar.setVisibility(View.GONE);
                    storiesProgress.start();
                    isGoingBack = false;

                    return false;
                }
            }).into(storyImage);
        } else {
            // With no items there is nothing to play, so the host activity is closed.
            getActivity().finish();
        }
    }

    private void loadProfilePic() {
        if (!attached)
            return;
        Glide.with(getActivity()).asBitmap().load(story.userProfile)
                .centerCrop().placeholder(R.drawable.ic_placeholder_profile).into(new BitmapImageViewTarget(profilePicView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Checked again because the bitmap can arrive after the fragment has detached.
                if (!attached)
                    return;
                profilePicView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            story = (Story) bundle.getSerializable("story_");
            position = bundle.getInt("position");
            startPosition = bundle.getInt("startPosition");
            totalStories = bundle.getInt("total_story");
        }
        // Runs in onCreate, so getActivity is available for the preference and window manager.
        userId = AppUtils.getPreference(getActivity(), "rid", "");

        Logger.log("position", "" + position);
        Logger.log("startPosition", "" + startPosition);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Full display size in pixels, used by loadStory for scaling and as Glide's size bound.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Assumes the arguments held a Story; without them story stays null here.
        stories = story.getStoryDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_story, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the progress view and keyboard helper while their views still exist, before
        // super tears the view down.
        storiesProgress.destroy();
        keyboardHelper.release();
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }


    /**
     * Builds the form fields for the "Chat" request: sender, receiver (key spelled "recevier"),
     * text, a story-reply flag of "1", the id of the item on screen and is_file "0".
     */
    private void sendReply(String message) {

        try {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("userid", userId);
            postData.put("recevier", story.userId);
            postData.put("message", message);
            postData.put("is_story_reply", "1");
            postData.put("story_id", stories.get(currentIndex).getStoryId());
            postData.put("is_file", "0");

            Logger.log("sent parameters", postData.toString());
            // The first argument is the message resource used when there is no connection.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(),
                    "Chat", postData, new ReplyResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    public class ReplyResponseHandler extends JsonHttpResponseHandler {

        /**
         * The activity argument is not stored; the handler reaches the fragment's views and
         * getActivity through the enclosing instance.
         */
        public ReplyResponseHandler(Activity activity) {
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
                Logger.log("ResponseHandler", "onSuccess" + response);
                // Gson maps the JSON into ChatResponse. statusCode 1 shows the server message and
                // clears the input; 0 only logs it; other codes do nothing.
                if (response != null && response.length() > 0) {
                    ChatResponse chatResponse = (new com.google.gson.Gson()).fromJson(response.toString(), new com.google.gson.reflect.TypeToken<ChatResponse>() {
                    }.getType());
                    if (chatResponse.statusCode == 1) {
                        Toast.makeText(getActivity(), chatResponse.message, Toast.LENGTH_SHORT).show();
                        messageInput.setText("");
                    } else if (chatResponse.statusCode == 0) {
                        Logger.log("message", chatResponse.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

            // Runs after any parse error too, so the send button is always enabled again once a
            // success response arrives.
            sendButton.setEnabled(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
            super.onFailure(statusCode, headers, errorResponse, throwable);
            Logger.log("Response ", "onFailure" + errorResponse);
            // Failure only logs the error body and enables sending again; the typed text is kept
            // for another try.
            sendButton.setEnabled(true);
        }
    }
}
