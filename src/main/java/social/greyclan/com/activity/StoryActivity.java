/*
 * Shows a group of stories in a swipeable pager, one page per story owner, and reports each viewed
 * page as seen to the server. onCreate reads the signed-in user id from preferences, and the start
 * position and story group from the launching intent, then setupViewPager builds the adapter and
 * the page listener. currentPosition is the shared cursor: the page listener, nextPage and
 * previousPage all move it, and stepping past either end finishes the activity. Seen reports go
 * from markPageSeen to markStorySeen to the "Seenstory" request, and a successful response
 * dispatches an event carrying the page owner's id.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.StoryPagerAdapter;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.fragment.StoriesFragment;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.ViewPagerCustomDuration;

public class StoryActivity extends AppCompatActivity {

    private ViewPagerCustomDuration viewPager;

    private String userId;
    StoryResponse storyGroup;
    /**
     * Index of the page on screen. It starts from the intent's "position" extra (0 when absent)
     * and is then kept in step by onPageSelected, nextPage and previousPage.
     */
    private int currentPosition;
    StoryPagerAdapter storyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simage);
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        currentPosition = getIntent().getIntExtra("position", 0);
        // The story group must be present in the intent; setupViewPager and the paging methods all
        // read storyGroup.stories.
        storyGroup = (StoryResponse) getIntent().getSerializableExtra("story");
        viewPager = findViewById(R.id.viewPager);
        // Runs last because it needs both storyGroup and viewPager to be set.
        setupViewPager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("onPause: ", "Called");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the seen-story response. It keeps the owner id of the reported page so that the
     * success event can say whose stories were seen. The activity argument is not stored.
     */
    public class StoryResponseHandler extends JsonHttpResponseHandler {
        private String ownerId;
        public StoryResponseHandler(Activity activity, String ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("imageResponseHandler", "onSuccess" + response.toString());

                // A JSONObject's toString is at least "{}", so this test passes for every object
                // received. The event then goes to listener list 8 with code 10 and the owner id.
                if (response.toString().length() > 0) {
                    ListenerListManager.getInstance().getListenerList(8).dispatch(10,ownerId);

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
        }
    }
    /**
     * Collects the id of every story detail of the owner at this position into an object of the
     * form {"story_id":[...]} and sends its string form with that owner's userId. For example, an
     * owner with two story details gives an array holding their two ids. Any exception, such as a
     * position outside the list, is caught and printed, and no request is made.
     */
    public void markPageSeen(int position){
        try {
            List<Story> stories = storyGroup.stories;


            JsonObject storyIdsJson = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            for (int j = 0; j < stories.get(position).getStoryDetails().size(); j++){
                jsonArray.add(new JsonPrimitive(stories.get(position).getStoryDetails().get(j).storyId));
            }
            storyIdsJson.add("story_id",jsonArray);
            markStorySeen(storyIdsJson.toString(), stories.get(position).userId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With 5 owners, calling this on position 4 finishes the activity, while on position 2 it
     * moves to 3 with animation. onPageSelected then sets the same value again.
     */
    public void nextPage() {
        final int itemCount = storyGroup.stories.size();
        if (currentPosition == itemCount - 1) {
            finish();
        } else {
            Logger.log("nextPage", "nextPage");
            currentPosition++;
            viewPager.setCurrentItem(currentPosition, true);
        }
    }

    /**
     * On the first page this closes the viewer instead of moving. Otherwise it steps back one page
     * with animation.
     */
    public void previousPage() {
        if (currentPosition == 0) {
            finish();
        } else {

            currentPosition--;
            viewPager.setCurrentItem(currentPosition, true);
        }
    }


    /**
     * The signed-in id is read again from preferences rather than from the userId field. storyIds
     * is already a JSON string and is sent as a single parameter value. The no-internet message
     * resource is passed to the helper along with the request.
     */
    private void markStorySeen(String storyIds, String ownerId) {
        try {
            String appUserId = AppUtils.getPreference(getApplicationContext(), "rid", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", appUserId);
            params.put("story_id", storyIds);
            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Seenstory", params, new StoryResponseHandler(this, ownerId));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }
    private void setupViewPager() {
        try {


            final  List<Story> stories = storyGroup.stories;


            // The adapter receives the start position as well as the full story list.
            storyAdapter = new StoryPagerAdapter(getSupportFragmentManager(), stories, currentPosition);

            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(storyAdapter);

            storyAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Logger.log("addOnPageChangeListener: ", "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);

                }

                @Override
                public void onPageSelected(int position) {
                    Logger.log("addOnPageChangeListener: ", "onPageSelected changed");
                    // This runs for both swipes and programmatic moves, so currentPosition always
                    // follows the page on screen.
                    currentPosition = position;
                    // Only reports a page when its fragment's isPlaying() is false. The start page is
                    // not reported from here: its fragment reports it when it starts.
                    if (!((StoriesFragment)storyAdapter.getFragment(position)).isPlaying()) {
                        // The test compares against the intent extra, not a field. Coming back to
                        // the start page later is therefore also never reported from here.
                        if (currentPosition == getIntent().getIntExtra("position", 0))
                            return;
                        markPageSeen(currentPosition);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Logger.log("addOnPageChangeListener: " + currentPosition, "onPageScrollStateChanged " + state);
                }
            });
            // Sets the pager's own scroll duration for page changes, and the cube transformer
            // draws the page turn.
            viewPager.setScrollDuration(800);
            viewPager.setPageTransformer(true, new CubeOutTransformer());

            // This runs after the listener is attached, so for a non-zero start position
            // onPageSelected may fire for the start page. The start-page check above then skips
            // it.
            viewPager.setCurrentItem(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("showProgress Exception", e.getMessage());
        }
    }
}
