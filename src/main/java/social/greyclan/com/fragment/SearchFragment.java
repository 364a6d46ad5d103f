/*
 * Runs a friend search screen. With no query it lists a header row, recent searches from the local
 * database and friend suggestions from the server; with a query it pages through server search
 * results. Typing is debounced through searchHandler and searchRunnable into loadSearch, which
 * either rebuilds the default view with resetSearch or resets paging and sends a request tagged
 * "Search". SearchResponseHandler then fills the shared items list behind SearchAdapterNew, which
 * is wrapped in a LoadMoreAdapter whose onLoadMore callback asks for the next page. Paging state
 * in currentPage, loading, endReached and allLoaded is shared by the response handlers,
 * showEmptyMessage, resetPaging and onLoadMore.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.SearchAdapterNew;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.model.FriendsResponse;
import social.greyclan.com.model.SearchResponse;
import social.greyclan.com.http.ApiClient;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.ClearableEditText;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;

public class SearchFragment extends BaseFragment implements LoadMoreAdapter.LoadMoreListener {
    /**
     * Created by the first refreshList call for a view and holds the same items list; setItems is
     * called again after rows change.
     */
    private SearchAdapterNew adapter;

    /**
     * The one list behind the adapter. In the default view it holds the header, recent searches
     * and suggestions; after a first page of results it holds only results. A chatState of "0",
     * "1" or "2" marks the first row of each section.
     */
    ArrayList<FriendUser> items = new ArrayList<>();

    View rootView;

    LinearLayout noDataLayout;

    ProgressBar loader;

    RelativeLayout listLayout;

    TextView noDataText;

    RecyclerView recyclerView;

    String userId;

    /**
     * Empty means the default view is showing. searchRunnable compares it with the edit text, and
     * each SearchResponseHandler compares it with the query it captured.
     */
    String searchQuery = "";

    /**
     * Passed to setLoadMoreEnabled, so load more is on only while the last page came back full.
     */
    private boolean allLoaded = false;

    /**
     * Set when a page comes back short, empty or failed; it blocks onLoadMore until resetPaging
     * clears it.
     */
    private boolean endReached = false;

    /**
     * One-based page number sent as "page". onLoadMore advances it and a failed search steps it
     * back.
     */
    private int currentPage = 1;

    private boolean loading = false;

    /**
     * Debounce queue for searchRunnable; each edit removes the pending run before posting a new
     * one.
     */
    private Handler searchHandler = new Handler();

    private LoadMoreAdapter loadMoreAdapter;

    ClearableEditText searchEditText;

    /**
     * Parsed suggestion response. Once it is non-null, loadSuggestions sends nothing more and each
     * reset re-appends its rows.
     */
    FriendsResponse suggestions;

    /**
     * totalRecords is the page limit from the last response and loadedRecords that page's row
     * count; onLoadMore compares them.
     */
    int totalRecords, loadedRecords;

    /**
     * Sends the suggestion request only until a response has been parsed; a failed request leaves
     * suggestions null, so a later call retries.
     */
    private void loadSuggestions() {
        if (this.suggestions != null) return;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", this.userId);
            Logger.log("sent parameters", params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Suggestion", params, new SuggestionResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Rebuilds the default view. items must be refilled before refreshList. setLoadMoreEnabled has
     * to come after it, because on the first call refreshList is what creates loadMoreAdapter.
     */
    private void resetSearch() {
        resetPaging();
        this.searchQuery = "";
        // Overrides the true set by resetPaging, so load more stays off in the default view.
        this.allLoaded = false;
        items.clear();
        // "0" marks the header row of the search section
        FriendUser searchFirstHeader = new FriendUser();
        searchFirstHeader.chatState = "0";
        items.add(searchFirstHeader);
        loadRecentSearches();
        listLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        refreshList();
        this.loadMoreAdapter.setLoadMoreEnabled(this.allLoaded);
        showSuggestions();
    }

    /**
     * Appends saved recent searches to items, newest first. An empty table adds no rows and no "1"
     * marker.
     */
    private void loadRecentSearches() {
        SocialDatabase database = new SocialDatabase(getActivity());
        database.open();
        Cursor cursor = database.queryAll("tbl_search_recent", 1);
        boolean isFirst = true;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // walk backwards so the newest entries come first
                    cursor.moveToLast();
                    while (!cursor.isBeforeFirst()) {
                        FriendUser recentSearch = new FriendUser();

                        // Columns 1 to 7 fill the user fields in this order; column 0 is not read.
                        recentSearch.userId = cursor.getString(1);
                        recentSearch.profilePicture = cursor.getString(2);
                        recentSearch.firstName = cursor.getString(3);
                        recentSearch.lastName = cursor.getString(4);
                        recentSearch.privacy = cursor.getString(5);
                        recentSearch.vvip = cursor.getString(6);
                        recentSearch.userName = cursor.getString(7);

                        // "1" marks the first row of the recent searches section
                        if (isFirst) {
                            recentSearch.chatState = "1";
                            isFirst = false;
                        }

                        items.add(recentSearch);

                        cursor.moveToPrevious();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The catch above keeps a bad row from skipping these closes, though rows read before it
        // stay in items.
        if (cursor != null) cursor.close();
        database.close();
    }

    /**
     * Appends cached suggestions after the recent searches, but only while no query is active and
     * the response status is 1.
     */
    private void showSuggestions() {
        if (!TextUtils.isEmpty(this.searchQuery)) return;
        if (this.suggestions == null || this.suggestions.statusCode != 1) return;
        final int size = this.suggestions.friendSuggestions.size();
        if (size > 0) {
            // "2" marks the first row of the suggestions section
            final FriendUser friendUser = this.suggestions.friendSuggestions.get(0);
            // The marker is set on the cached object itself, so it stays "2" each time the list is
            // rebuilt.
            friendUser.chatState = "2";
            items.addAll(this.suggestions.friendSuggestions);
        }
        adapter.setItems(items);
    }

    /**
     * A blank query or the literal "nil" goes back to the default view; any other text starts
     * again at page 1.
     */
    private void loadSearch(String query, boolean showList) {
        this.searchQuery = query;
        Logger.info("search", String.format("Search text loadQuery query : %s searchText : %s", query, this.searchQuery));

        if (TextUtils.isEmpty(query) || query.equals("nil")) {
            resetSearch();
            loadSuggestions();
            return;
        }
        resetPaging();
        requestResults(showList);
    }

    /**
     * Created with no looper argument, so it is bound to the thread that builds the fragment and
     * runs its updates there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadMoreAdapter.setLoadMoreEnabled(allLoaded);
            adapter.notifyDataSetChanged();
        }
    };

    private void showEmptyMessage(String msg) {
        // A failure or empty result ends paging. On a later page the rows already shown stay,
        // and only a first page is replaced by the message.
        endReached = true;
        allLoaded = false;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setLoadMoreEnabled(false);
        }
        loader.setVisibility(View.GONE);
        if (currentPage > 1) return;
        listLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
    }

    /**
     * Does nothing while the query is empty. Otherwise it cancels any pending "Search" request, so
     * answers from older pages or queries stop arriving.
     */
    private void requestResults(boolean showList) {

        if (TextUtils.isEmpty(this.searchQuery)) return;

        ApiClient.cancelRequests("Search");
        try {
            // Keeps onLoadMore from starting a second page while this one is pending.
            loading = true;

            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", this.userId);
            params.put("name", this.searchQuery);
            params.put("page", this.currentPage);

            Logger.log("sent parameters", params.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Search", params, new SearchResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    private void refreshList() {
        // The adapters and layout manager are built only on the first call for each view. Every
        // later call goes through refreshHandler instead of rebuilding them.
        if (recyclerView.getAdapter() == null) {
            adapter = new SearchAdapterNew(getActivity(), items);
            loadMoreAdapter = new LoadMoreAdapter(getActivity(), adapter, this);
            loadMoreAdapter.setLoadMoreEnabled(allLoaded);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(loadMoreAdapter);
            loading = false;
        } else {
            // The background thread only posts a message; the load-more flag and data change are
            // applied when refreshHandler handles it.
            new Thread() {
                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * Rebuilds the default list on each return to the screen unless a query is active, so results
     * stay visible after coming back.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (TextUtils.isEmpty(this.searchQuery)) {
            resetSearch();
            loadSuggestions();
        }
    }

    /**
     * Fetches suggestions three seconds after the call; if a response is already cached, nothing
     * is sent.
     */
    @Override
    public void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSuggestions();
            }
        }, 3000);
    }

    /**
     * Looks views up in rootView, which onCreateView assigned just before this callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        loader = rootView.findViewById(R.id.loader);
        listLayout = rootView.findViewById(R.id.llRvList);
        noDataText = rootView.findViewById(R.id.noDataTxt);
        recyclerView = rootView.findViewById(R.id.rvHairList);

        searchEditText = rootView.findViewById(R.id.edt_search);
        searchEditText.getBackground().clearColorFilter();

        searchEditText.setListener(new ClearableEditText.ClearListener() {
            @Override
            public void onTextEdited(String s) {
                // debounce typing before running the search
                searchHandler.removeCallbacks(searchRunnable);
                // Clearing the text skips the debounce and shows the default view at once.
                if (TextUtils.isEmpty(s)) {
                    resetSearch();
                    loadSuggestions();
                    return;
                }
                // A search runs only after one second with no further edits; each keystroke
                // restarts the wait.
                searchHandler.postDelayed(searchRunnable, 1000);
            }

            @Override
            public void onClear() {
                resetSearch();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and reports the action as handled; the
                // debounced search still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        // Read here, before onResume can send the first request; the default value is an empty
        // string.
        this.userId = AppUtils.getPreference(getActivity(), "rid", "");

        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(getActivity());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Sets page 1 and clears endReached. allLoaded is true until a response says otherwise, and
     * loading stays true until that response arrives.
     */
    public void resetPaging() {
        currentPage = 1;
        loading = true;
        endReached = false;
        allLoaded = true;
    }

    /**
     * Runs the search after the debounce, skipping it when the text equals the current query, for
     * example after typing a letter and deleting it.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String query = searchEditText.getText().toString();
            if (!searchQuery.equals(query)) {
                Logger.info("search", String.format("Search text changed: %s", query));
                searchQuery = query;
                loadSearch(query, false);
            }
        }
    };

    /**
     * Handles one search page. Results are ignored unless the captured query still equals
     * searchQuery, and the view is updated only after that check.
     */
    public class SearchResponseHandler extends JsonHttpResponseHandler {
        // The query this request was sent for; an answer for a query changed or cleared since is
        // dropped.
        final String query = searchQuery;

        public SearchResponseHandler(Activity activity) {
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (!query.equals(searchQuery)) return;
            try {
                loader.setVisibility(View.GONE);

                Logger.log("ResponseHandler", "onSuccess" + response);

                if (response != null && response.length() > 0) {

                    Gson gson = new Gson();
                    SearchResponse searchResponse = gson.fromJson(response.toString(), new TypeToken<SearchResponse>() {
                    }.getType());
                    if (searchResponse.statusCode == 1) {
                        if (searchResponse.results.size() > 0) {
                            listLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                            // Example: with a limit of 20, 20 rows mean another page may exist; 7
                            // rows mark the end, so endReached is set and allLoaded cleared.
                            totalRecords = searchResponse.limit;
                            loadedRecords = searchResponse.results.size();

                            if (totalRecords != loadedRecords) {
                                endReached = true;
                                allLoaded = false;
                            }

                            // A first page replaces everything, including the header, recent and
                            // suggestion rows; later pages are appended.
                            if (currentPage == 1) {
                                items.clear();

                                if (loadedRecords == totalRecords) {
                                    allLoaded = true;
                                } else {
                                    allLoaded = false;
                                }
                            }

                            items.addAll(searchResponse.results);
                            adapter.setItems(items);
                            // After the first setup this goes through refreshHandler, which
                            // applies allLoaded to the load-more footer.
                            refreshList();
                        } else {
                            showEmptyMessage("No Friends Found");
                        }
                    } else if (searchResponse.statusCode == 0) {
                        showEmptyMessage("No Friends Found");
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                showEmptyMessage("No Friends Found");
            }
            // loading is cleared half a second after the rows arrive, so onLoadMore stays blocked
            // for that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            }, 500);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String error, Throwable exception) {
            super.onFailure(statusCode, headers, error, exception);
            if (!query.equals(searchQuery)) return;
            // Steps back the page that onLoadMore advanced, so the next load more asks for it
            // again.
            if (currentPage > 0) currentPage--;
            loading = false;
            loader.setVisibility(View.GONE);
            Logger.log("Response ", "onFailure" + error);
        }
    }

    @Override
    public void onLoadMore() {
        // Only one page request may be in flight. loading is set here and cleared by the delayed
        // runnable in SearchResponseHandler.onSuccess, or at once by its onFailure.
        if (loading || endReached) return;
        loading = true;
        // The page is advanced before the check below, so it stays advanced even when no request
        // is sent.
        currentPage++;

        // A limit larger than the last page's row count, such as 20 against 7, means there are no
        // more rows, so no request is sent.
        if (totalRecords > loadedRecords) {
            endReached = true;
            return;
        }
        requestResults(true);
    }

    /**
     * Stores the suggestion response and appends it to the default list when no query is active.
     */
    public class SuggestionResponseHandler extends JsonHttpResponseHandler {

        public SuggestionResponseHandler(Activity activity) {
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                loader.setVisibility(View.GONE);

                // A null response throws here; the catch below logs it and the view stays as it
                // is.
                String responseData = response.toString();
                Logger.log("ResponseHandler", "onSuccess" + responseData);

                if (responseData != null && responseData.length() > 0) {
                    // drop a trailing "null" from the body before parsing
                    if (responseData.endsWith("null")) {
                        responseData = responseData.substring(0, responseData.lastIndexOf("null"));
                    }

                    Gson gson = new Gson();

                    // Parsed into the shared field, which ends further requests from
                    // loadSuggestions.
                    suggestions = gson.fromJson(responseData, new TypeToken<FriendsResponse>() {
                    }.getType());

                    showSuggestions();
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
            stopRefreshing();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                stopRefreshing();
            } catch (Exception e) {
                Logger.log("ResponseHandler onFinish Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String error, Throwable exception) {
            // Ends paging, and when currentPage is 1, as after resetSearch, replaces the list with
            // this message.
            showEmptyMessage("No Request Found");
            Logger.log("Response ", "onFailure" + error);
            stopRefreshing();
        }
    }

    /**
     * Keeps the inflated layout in rootView for the lookups in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        return rootView;
    }
}
