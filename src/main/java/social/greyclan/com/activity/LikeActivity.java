package social.greyclan.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.LikeAdapter;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ProfileListResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;

/**
 * Lists the users who liked a post ("postid", "shareId"), a page at a time; with "isForVideo" it
 * lists the users who viewed the video instead.
 */
public class LikeActivity extends BaseActivity implements LoadMoreAdapter.LoadMoreListener {

    RecyclerView rvLikeList;
    ProgressBar pbloader;
    LinearLayout noDataLayout;
    TextView noDataTxt;

    /**
     * page counts from 1. loading and hasMore gate onLoadMore so that at most one load-more
     * request runs and none runs after the last page.
     */
    private String userId, postId, shareId;
    private boolean isForVideo;
    private List<ProfileListResponse.ProfileEntry> likers = new ArrayList<>();
    private LikeAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        initSwipeRefresh();
        rvLikeList = findViewById(R.id.rvLikeList);
        pbloader = findViewById(R.id.loader);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataTxt = findViewById(R.id.noDataTxt);

        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        postId = getIntent().getStringExtra("postid");
        shareId = getIntent().getStringExtra("shareId");
        isForVideo = getIntent().getBooleanExtra("isForVideo", false);
        ((TextView) findViewById(R.id.title)).setText(isForVideo ? "Views" : "Likes");

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The spinner is shown only for the first load. Refreshes and later pages use the swipe
        // indicator and the loading row.
        pbloader.setVisibility(View.VISIBLE);
        loadLikers();
    }

    private void loadLikers() {
        // Set here as well as in onLoadMore, so a refresh also blocks a load-more until its reply
        // arrives.
        loading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userId);
        params.put("postid", postId);
        params.put("shareid", shareId);
        params.put("page", page);
        Logger.log("sent parameters", params.toString());
        NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, isForVideo ? "View_list" : "Like_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pbloader.setVisibility(View.GONE);
                try {
                    Logger.log("ResponseHandler", "onSuccess" + response.toString());
                    ProfileListResponse result = new Gson().fromJson(response.toString(), new TypeToken<ProfileListResponse>() {
                    }.getType());
                    // Page 1 replaces the list, as after a refresh.
                    if (page == 1)
                        likers.clear();
                    if (result.statusCode == 1 && result.profiles != null) {
                        likers.addAll(result.profiles);
                        // a page that is not full is the last one
                        hasMore = result.profiles.size() == result.limit;
                    } else {
                        hasMore = false;
                    }
                    showLikers();
                } catch (Exception e) {
                    Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                }
                // Cleared even when parsing throws, so a later load-more is not blocked forever.
                // hasMore then keeps its previous value.
                loading = false;
                stopRefreshing();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.log("Response ", "onFailure" + responseString);
                pbloader.setVisibility(View.GONE);
                // The same page is asked for again on the next load-more.
                if (page > 1)
                    page--;
                loading = false;
                // Turning load-more off after a failure removes the loading row. The next
                // successful reply sets it from hasMore again.
                if (loadMoreAdapter != null)
                    loadMoreAdapter.setLoadMoreEnabled(false);
                stopRefreshing();
            }
        });
    }

    private void showLikers() {
        // The adapter is built on the first reply and keeps a reference to likers. Later replies
        // change that same list and only notify.
        if (adapter == null) {
            adapter = new LikeAdapter(this);
            adapter.setLikers(likers);
            loadMoreAdapter = new LoadMoreAdapter(this, adapter, this);
            rvLikeList.setLayoutManager(new LinearLayoutManager(this));
            rvLikeList.setAdapter(loadMoreAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // This runs after the list is updated, so the loading row appears or disappears together
        // with the new page.
        loadMoreAdapter.setLoadMoreEnabled(hasMore);
        if (likers.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTxt.setText(isForVideo ? "No Views Found" : "No Likes Found");
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading && hasMore) {
            loading = true;
            // The page is incremented before the request is sent. onFailure steps it back so the
            // same page is retried.
            page++;
            // Called while the loading row is bound: the request (whose offline failure answers at
            // once) is started after the layout pass.
            rvLikeList.post(new Runnable() {
                @Override
                public void run() {
                    loadLikers();
                }
            });
        }
    }

    @Override
    public void refreshData() {
        // This starts over from page 1. That reply clears the old list before adding, and hasMore
        // is reset so load-more can resume.
        page = 1;
        hasMore = true;
        loadLikers();
    }
}
