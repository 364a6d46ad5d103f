/*
 * Lists taggable friends from the "tag_list" endpoint in a paged list with a load-more footer, and
 * filters the list with a search box. Typing is debounced: each edit cancels the pending
 * searchRunnable and posts it again, so a query goes out only after the text has stayed unchanged
 * for the delay, and empty text returns to the unfiltered list. The paging fields currentPage,
 * totalPages, loading, reachedEnd and showLoader are shared by onLoadMore, the search methods and
 * TagResponseHandler. loading blocks overlapping page requests. setupAdapter builds the adapters
 * once and afterwards refreshes them through updateHandler.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.TagListAdapter;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.model.TagListResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.ClearableEditText;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;

public class TagActivity extends AppCompatActivity implements LoadMoreAdapter.LoadMoreListener {

    ClearableEditText searchEdit;
    LinearLayout noDataLayout;
    TextView noDataText;
    ProgressBar loader;
    String userId;

    private TagListAdapter listAdapter;

    /**
     * Backing list shared with TagListAdapter. It is changed in place, and the adapters are then
     * notified, so the list must not be replaced.
     */
    ArrayList<FriendUser> tags = new ArrayList<>();

    RelativeLayout listLayout;
    RecyclerView recyclerView;

    /**
     * The last query sent. searchRunnable compares against it so that an unchanged query is not
     * sent twice.
     */
    String searchText = "";

    private boolean showLoader = false;
    private boolean reachedEnd = false;
    /**
     * 1-based page number. onLoadMore raises it before asking, and onFailure lowers it again.
     */
    private int currentPage = 1;
    private boolean loading = false;
    /**
     * Starts at 0, is set to 1 by resetPaging, and is replaced by the response's pageCount.
     */
    private int totalPages;

    /**
     * Created with the activity, so the debounced search runs on the main thread, where it can
     * read the search field.
     */
    private Handler searchHandler = new Handler();
    private LoadMoreAdapter footerAdapter;


    /**
     * Runs once the delay has passed after the last edit. If the text equals searchText, for
     * example when a word is typed and then retyped, no request is sent.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            String query = searchEdit.getText().toString();
            if (!searchText.equals(query)) {
                Logger.info("search", String.format("Search text changed: %s", query));
                searchText = query;
                search(query,false);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ButterKnife.bind(this);
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        noDataLayout = findViewById(R.id.noDataLayout);
        loader = findViewById(R.id.loader);
        listLayout = findViewById(R.id.llRvList);
        noDataText = findViewById(R.id.noDataTxt);
        recyclerView = findViewById(R.id.rvHairList);
        searchEdit = findViewById(R.id.edt_search);
        searchEdit.getBackground().clearColorFilter();
        searchEdit.setListener(new ClearableEditText.ClearListener() {
            @Override
            public void onTextEdited(String text) {
                searchHandler.removeCallbacks(searchRunnable);

                // Empty text resets at once with no delay, because the pending search was already
                // removed above.
                if (TextUtils.isEmpty(text)) {
                    resetSearch();
                } else {
                    //handles case when the user types in query faster than our threshold [1 second]
                    searchHandler.postDelayed(searchRunnable, 1000);
                }
            }

            @Override
            public void onClear() {
                resetSearch();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard. The query itself is still sent by the
                // debounced runnable.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(TagActivity.this);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load is always the unfiltered page 1.
        loadTags(true);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished and then the slide animation is applied to the transition.
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Called by the footer adapter when it wants more rows. Example: with totalPages 2 and page 2
     * already shown, reachedEnd is true and nothing happens. If the step goes past totalPages,
     * reachedEnd is set and loading stays true on this path.
     */
    @Override
    public void onLoadMore() {
        if (!loading && !reachedEnd) {
            loading = true;
            currentPage++;
            if (currentPage > totalPages) {
                reachedEnd = true;
                return;
            }
            loadTags(false);
        }
    }

    /**
     * loading is set to true so that the footer cannot start a load-more while the reset request
     * is pending. totalPages is 1 until the next response replaces it.
     */
    public void resetPaging() {
        this.currentPage = 1;
        this.loading = true;
        this.reachedEnd = false;
        this.showLoader = true;
        totalPages = 1;

    }

    /**
     * Clears the list and the footer loader, then loads the unfiltered first page again.
     * resetPaging leaves loading true here, and only setupAdapter's first run or a response
     * clears it.
     */
    private void resetSearch() {
        resetPaging();
        searchText = "";
        showLoader = false;
        tags.clear();
        setupAdapter();

        // The footer is hidden until the first response decides whether more pages exist.
        footerAdapter.setLoadMoreEnabled(showLoader);
        loadTags(true);
    }

    /**
     * "nil" is treated the same as an empty query. The old rows are not cleared here; the
     * first-page response clears them before adding the new ones.
     */
    private void search(String query, boolean resetQuery) {
        this.searchText = query;
        Logger.info("search", String.format("Search text loadQuery query : %s searchText : %s", query, searchText));
        if (TextUtils.isEmpty(query) || query.equals("nil")) {
            resetSearch();
            return;
        }
        resetPaging();
        // This passes false so that the name parameter carries the query.
        loadTags(false);
    }

    /**
     * Only an empty result on page 1 stops paging and hides the footer. For any page, the list is
     * hidden and the message is shown.
     */
    private void showNoData(String msg) {
        if (currentPage == 1) {
            reachedEnd = true;
            showLoader = false;
            if (footerAdapter != null)
                footerAdapter.setLoadMoreEnabled(showLoader);
        }
        loader.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
    }

    public class TagResponseHandler extends JsonHttpResponseHandler {
        public TagResponseHandler(Activity activity) {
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
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                loader.setVisibility(View.GONE);
                Logger.log("ResponseHandler", "onSuccess" + jsonObject.toString());
                if (jsonObject.toString().length() > 0) {
                    Type tagListType = new TypeToken<TagListResponse>() {
                    }.getType();
                    TagListResponse response = new Gson().fromJson(jsonObject.toString(), tagListType);
                    // Status 1 carries data and 0 means no results. For any other value, the views
                    // stay as they are apart from the hidden loader.
                    if (response.statusCode == 1) {
                        if (response.tagList.size() > 0) {
                            listLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // pageCount from the response replaces totalPages. With 3 pages, for
                            // example, the footer shows on pages 1 and 2 and is hidden on page 3.
                            totalPages = (int) response.pageCount;
                            if (currentPage >= totalPages) {
                                reachedEnd = true;
                                showLoader = false;
                            }
                            // On page 1 the list is cleared first, so a reset or a new search
                            // replaces the rows. Later pages append.
                            if (currentPage == 1) {
                                tags.clear();
                                if (currentPage < totalPages) {
                                    showLoader = true;
                                } else {
                                    showLoader = false;
                                }
                            }
                            tags.addAll(response.tagList);
                            setupAdapter();
                        } else {
                            showNoData("No Friends Found");
                        }
                    } else if (response.statusCode == 0) {
                        showNoData("No Friends Found");
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                showNoData("No Friends Found");
            }

            // loading stays true for 500 more after every success, including the no-data and
            // exception paths, so a load-more that arrives right after a response is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            }, 500);


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Undoes the page step from onLoadMore so the same page is asked for again, and clears
            // loading and the loader.
            if (currentPage > 0)
                currentPage--;
            loading = false;
            loader.setVisibility(View.GONE);
            Logger.log("Response ", "onFailure" + responseString);
        }
    }

    /**
     * When unfiltered is true, the name sent is "" whatever searchText holds. Example: searching
     * "jo" and then scrolling sends userid, name "jo" and page 2. After a reset, searchText is "",
     * so load-more requests are unfiltered too.
     */
    private void loadTags(boolean unfiltered) {
        try {

            // Set before the request, so onLoadMore is ignored until the response or the failure
            // clears it.
            loading = true;


            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            if (unfiltered) {
                params.put("name", "");
            } else {
                params.put("name", searchText);
            }
            params.put("page", currentPage);

            Logger.log("sent parameters", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, TagActivity.this, "tag_list", params, new TagResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Created with the activity, so handleMessage runs on the main thread. It pushes the current
     * showLoader value to the footer before redrawing the rows.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            footerAdapter.setLoadMoreEnabled(showLoader);
            listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The first call builds the chain of list adapter, footer adapter and RecyclerView, and clears
     * loading. Later calls only send a message from a new thread to updateHandler, which refreshes
     * the same adapters on the main thread.
     */
    private void setupAdapter() {
        if (footerAdapter == null) {
            listAdapter = new TagListAdapter(TagActivity.this, tags);
            footerAdapter = new LoadMoreAdapter(this, listAdapter, this);
            footerAdapter.setLoadMoreEnabled(showLoader);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(footerAdapter);
            loading = false;
        } else {
            new Thread() {
                public void run() {
                    updateHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }


}
