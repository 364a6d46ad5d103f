/*
 * Shows who has seen one story, as a paged list fetched from the server's SeenstoryUser request,
 * using the story id from the launching intent. onCreate asks for page 1. Each response is parsed
 * by ViewersHandler, appended to the shared viewers list, and shown through setupAdapter, or
 * replaced by a message through showEmptyState. LoadMoreAdapter calls back onLoadMore, which steps
 * the page and asks again unless the last page came back short. The loading flag stops onLoadMore
 * from starting a request while one is pending, and refreshData restarts from page 1 after a
 * delay.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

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

public class SeensStoryActivity extends BaseActivity implements LoadMoreAdapter.LoadMoreListener{
    @BindView(R.id.rvLikeList)
    RecyclerView rvLikeList;
    @BindView(R.id.noDataLayout)
     LinearLayout noDataLayout;
    @BindView(R.id.loader)
     ProgressBar pbloader;
    @BindView(R.id.noDataTxt)
     TextView noDataTxt;
    private String userId,storyId;
    /**
     * Whether the load-more footer should be on; it is passed to loadMoreAdapter and turns false
     * once a short or empty page shows the end.
     */
    private boolean canLoadMore = true;
    /**
     * Holds every page received so far. The same list instance is handed to the user adapter, so
     * addAll followed by a notify is enough to show new rows.
     */
    List<UserListResponse.User> viewers = new ArrayList<>();
    /**
     * Page size taken from the limit field of the last response; compared with fetchedCount to
     * tell a full page from the last one.
     */
    int totalCount;
    /**
     * Number of users in the last response only, not the running total.
     */
    int fetchedCount;
    /**
     * Once true, onLoadMore asks for nothing more until resetPaging clears it.
     */
    private boolean reachedEnd = false;
    /**
     * One-based page number sent with each request. onLoadMore raises it, a failure lowers it
     * again and resetPaging sets it back to 1.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until its response is handled, so onLoadMore does not
     * stack requests.
     */
    private boolean loading = false;
    private LoadMoreAdapter loadMoreAdapter;
    private SeensStoryUserAdapter userAdapter;

    /**
     * Marks a request as pending, then sends story_id and the current page. The reply goes to
     * ViewersHandler. If building or sending the request throws, the error is only logged.
     */
    private void loadViewers(String storyId) {
        try {
                loading=true;
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("story_id", storyId);
            dataMap.put("page", page);
            Logger.log("sent parameters", dataMap.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this,"SeenstoryUser", dataMap, new ViewersHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Hides the loader and the list, shows the given text, and ends paging so no later page is
     * requested.
     */
    private void showEmptyState(String emptyMessage) {
        pbloader.setVisibility(View.GONE);
        rvLikeList.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTxt.setText(emptyMessage);
        reachedEnd = true;
        canLoadMore = false;

        // The adapters exist only if a non-empty page was shown before, so this can be null when
        // the very first response is empty.
        if (loadMoreAdapter != null)
            loadMoreAdapter.setLoadMoreEnabled(false);
    }

    /**
     * Shows the list in place of any empty state. On the first call, builds the adapters and
     * attaches them with load-more set from canLoadMore. On later calls, only posts a refresh
     * message, because the adapter already wraps the shared viewers list.
     */
    private void setupAdapter(List<UserListResponse.User> users) {
        rvLikeList.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        if (loadMoreAdapter == null) {
            userAdapter = new SeensStoryUserAdapter(SeensStoryActivity.this,users);
            loadMoreAdapter = new LoadMoreAdapter(this, userAdapter, SeensStoryActivity.this);
            loadMoreAdapter.setLoadMoreEnabled(canLoadMore);

            rvLikeList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvLikeList.setLayoutManager(layoutManager);

            rvLikeList.setAdapter(loadMoreAdapter);
            loading = false;
        } else {
            new Thread() {
                public void run() {
                    refreshHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    // Refreshes the already attached list on the main thread
    private Handler refreshHandler = new Handler() {
        // Keeps load-more on while more pages may follow. Clearing loading allows the next page
        // request.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadMoreAdapter.setLoadMoreEnabled(canLoadMore);
            userAdapter.notifyDataSetChanged();
            loading = false;
        }
    };

    /**
     * Called for a pull-to-refresh. Waits 3 seconds, then clears the list back to page 1 and asks
     * for it again.
     */
    @Override
    public void refreshData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPaging();
                loadViewers(storyId);
            }
        }, 3000);
    }

    /**
     * Returns to page 1 with an empty list, which the shown list is told of. loading stays true
     * until the new response arrives.
     */
    public void resetPaging() {
        viewers.clear();
        if (userAdapter != null)
            userAdapter.notifyDataSetChanged();
        page = 1;
        loading = true;
        reachedEnd = false;
        canLoadMore = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        ButterKnife.bind(this);
        initSwipeRefresh();
        TextView txtTitle = findViewById(R.id.title);
        txtTitle.setText("Story Seen");
        // The stored id under the "rid" preference; nothing else in this class reads userId.
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        storyId = getIntent().getStringExtra("story_id");
        // The loader stays up until the first response or failure hides it.
        pbloader.setVisibility(View.VISIBLE);
        loadViewers(storyId);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs only when no request is pending and the end is not reached. Example with limit 20: if
     * the last page held 20 users, page goes from 1 to 2 and page 2 is requested. If it held 12,
     * totalCount 20 is greater than fetchedCount 12, so reachedEnd is set and nothing is sent.
     */
    @Override
    public void onLoadMore() {
        if (!loading) {
            if (!reachedEnd) {
                loading = true;
                page++;
                if ((totalCount > fetchedCount)) {
                    reachedEnd = true;
                } else {
                    loadViewers(storyId);
                }
            }
        }
    }


    /**
     * Its callbacks write straight to the activity's views and paging fields; the activity passed
     * in is not kept.
     */
    public class ViewersHandler extends JsonHttpResponseHandler {
        public ViewersHandler(Activity activity) {
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            pbloader.setVisibility(View.GONE);
            Logger.log("ResponseHandler", "onSuccess" + response.toString());
            if (response.toString().length() > 0) {
                Gson gson = new Gson();
                UserListResponse result = gson.fromJson(response.toString(), new TypeToken<UserListResponse>() {
                }.getType());
                // statusCode 1 means users were returned. statusCode 0 means nobody has seen the
                // story yet, or, after a full page, that no more viewers follow.
                if (result.statusCode == 1) {
                    // Example: limit 20 with 20 users leaves paging open; limit 20 with 7 users
                    // sets the end, so the footer is off when the rows are shown.
                    totalCount = result.limit;
                    fetchedCount = result.users.size();
                    if (fetchedCount != totalCount) {
                        reachedEnd = true;
                        canLoadMore = false;
                    }
                    // Appended after the end check, so the last short page is still shown.
                    viewers.addAll(result.users);
                    // A statusCode of 1 with no users and nothing from earlier pages falls through
                    // to the empty message.
                    if(viewers.size()>0){
                        pbloader.setVisibility(View.GONE);
                        setupAdapter(viewers);
                    }else
                        showEmptyState("No Comments Found");
                } else if (result.statusCode == 0 && !viewers.isEmpty()) {
                    reachedEnd = true;
                    canLoadMore = false;
                    setupAdapter(viewers);
                } else if (result.statusCode == 0) {
                    Toast.makeText(SeensStoryActivity.this, "No-one seen your story yet.", Toast.LENGTH_SHORT).show();
                    Logger.log("message", result.message);
                    showEmptyState("No Comments Found");
                }
            }
            // Every success path clears loading 2 seconds later, including the empty-state paths
            // where setupAdapter does not clear it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            }, 2000);
            // Called after any parsed or unparsed success, whatever the status code.
            stopRefreshing();
        }

        /**
         * On failure, the page step made by onLoadMore is undone, so the same page is asked for
         * again, and loading is cleared.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // A failed first page stays at 1, so the next try repeats page 1; page 3 failing goes
            // back to 2.
            if (page > 1)
                page--;
            loading = false;
            stopRefreshing();
            pbloader.setVisibility(View.GONE);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    }
}
