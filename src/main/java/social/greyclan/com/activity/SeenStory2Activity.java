/*
 * Lists the users who have seen one story, paging through the SeenstoryUser action with the story
 * id from the launching intent. fetchSeenUsers sends the current page, and SeenStoryHandler parses
 * the reply, appends its users to seenUsers and calls showSeenUsers. That method builds the
 * adapters and RecyclerView on its first call and afterwards only refreshes them. LoadMoreAdapter
 * asks for further pages through onLoadMore, while swipe-to-refresh resets paging and reloads page
 * one. The page, loading, hasMore and reachedEnd fields are shared by all three paths.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.SeensStoryUserAdapter;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.UserListResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;

public class SeenStory2Activity extends BaseActivity implements LoadMoreAdapter.LoadMoreListener {

    @BindView(R.id.rvLikeList)
    RecyclerView rvLikeList;
    @BindView(R.id.loader)
    ProgressBar pbloader;
    String userId;
    /**
     * Both are set from each successful reply: totalCount from the reply's limit and loadedCount
     * from the number of users in that page.
     */
    int totalCount;
    int loadedCount;
    List<UserListResponse.User> seenUsers = new ArrayList<UserListResponse.User>();
    private String storyId;
    private LoadMoreAdapter loadMoreAdapter;
    private SeensStoryUserAdapter adapter;
    /**
     * hasMore decides whether the load-more footer is offered and reachedEnd stops onLoadMore from
     * fetching; both change together on a short or empty page and are reset by resetPaging.
     */
    private boolean hasMore = true;
    private boolean reachedEnd = false;
    /**
     * The one-based page sent with each request; onLoadMore raises it before fetching, and a
     * failure lowers it again.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * the adapters are touched only from the UI thread, even when a worker thread sends the
     * message.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadMoreAdapter.setLoadMoreEnabled(hasMore);
            adapter.notifyDataSetChanged();

            loading = false;
        }
    };

    private void fetchSeenUsers(String storyId) {

        try {

            // Set before sending so onLoadMore will not start a second request while this one
            // runs.
            loading = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("story_id", storyId);
            params.put("page", page);

            Logger.log("sent parameters", params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, SeenStory2Activity.this, "SeenstoryUser", params, new SeenStoryHandler(SeenStory2Activity.this));

        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * The first call builds the adapters and layout from users; later calls ignore the argument
     * and only trigger updateHandler to refresh the display and the load-more state.
     */
    private void showSeenUsers(List<UserListResponse.User> users) {
        if (loadMoreAdapter == null) {
            adapter = new SeensStoryUserAdapter(SeenStory2Activity.this);
            adapter.setItems(users);
            loadMoreAdapter = new LoadMoreAdapter(SeenStory2Activity.this, adapter, this);
            loadMoreAdapter.setLoadMoreEnabled(hasMore);
            rvLikeList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLikeList.setLayoutManager(layoutManager);
            rvLikeList.setAdapter(loadMoreAdapter);
            loading = false;
        } else {
            // The worker thread only sends an empty message; the handler then does the refresh on
            // the main thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    updateHandler.sendEmptyMessage(0);
                }
            };
            thread.start();
        }
    }

    @Override

    public void refreshData() {

        // After a 3000 ms delay paging is reset and page one is fetched; the handler's page == 1
        // check then clears the old list before adding the new users.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                resetPaging();
                fetchSeenUsers(storyId);


            }
        }, 3000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        ButterKnife.bind(this);
        initSwipeRefresh();

        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        storyId = getIntent().getStringExtra("story_id");

        ((TextView) findViewById(R.id.title)).setText("Story Seen");

        // The loader stays visible until the first reply hides it, whether that reply succeeds or
        // fails.
        pbloader.setVisibility(View.VISIBLE);
        fetchSeenUsers(storyId);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The loading flag blocks overlapping requests; it is cleared 2 seconds after each
        // success, by updateHandler, or on a failure.
        if (!loading && !reachedEnd) {
            loading = true;
            page++;

            if (totalCount > loadedCount) {
                reachedEnd = true;
                return;

            }

            fetchSeenUsers(storyId);
        }

    }

    public void resetPaging() {
        page = 1;
        // Sets loading so load-more stays off while the reload runs; the reply clears it again.
        loading = true;
        reachedEnd = false;
        hasMore = true;

    }

    public class SeenStoryHandler extends JsonHttpResponseHandler {
        public SeenStoryHandler(Activity activity) {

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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // Undoes the page increment after a failed fetch so the same page can be asked for
            // again, and lets load-more run again.
            if (page > 1)
                page--;
            loading = false;

            // Ends the swipe indicator whether this was a refresh or a page fetch.
            stopRefreshing();
            pbloader.setVisibility(View.GONE);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            super.onSuccess(statusCode, headers, response);
            try {

                pbloader.setVisibility(View.GONE);
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                // Page one replaces the list, so a refresh does not repeat users already shown.
                if (page == 1)
                    seenUsers.clear();
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<UserListResponse>() {
                    }.getType();
                    UserListResponse result = gson.fromJson(response.toString(), type);

                    if (result.statusCode == 1) {
                        // With a limit of 10, a page of 10 users keeps paging open, while a page
                        // of 7 ends it.
                        totalCount = result.limit;
                        loadedCount = result.users.size();
                        // a page that is not full means there is nothing more to load
                        if (totalCount != loadedCount) {
                            reachedEnd = true;
                            hasMore = false;

                        }

                        seenUsers.addAll(result.users);

                        showSeenUsers(seenUsers);

                    } else if (result.statusCode == 0) {
                        reachedEnd = true;
                        hasMore = false;
                        if (loadMoreAdapter != null)
                            loadMoreAdapter.setLoadMoreEnabled(hasMore);


                    }
                }


            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

            // loading stays true for 2000 ms after each reply, so a scroll that reaches the end
            // again at once does not ask for the next page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;

                }
            }, 2000);

            // Ends the swipe indicator after a reply, including one that failed to parse.
            stopRefreshing();


        }
    }


}
