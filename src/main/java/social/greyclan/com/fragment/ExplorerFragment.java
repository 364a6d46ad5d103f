/*
 * Shows shared posts in a three-column grid, fetched page by page from "explorer_new", with a
 * story row fetched from "Showstory". onViewCreated calls loadFirstPage, which draws any cached
 * page-one JSON from PrefsManager and then asks the server. handleFirstPageResult rebuilds the
 * list with a "-1" header item and, while more pages may follow, a trailing "-2" footer item;
 * updateAdapter then creates or notifies the ExplorerAdapterNew. Reaching the end of the grid
 * calls onLoadMore, which advances currentPage so loadNextPage and appendItems add the next page.
 * The shared flags isLoading, isLastPage and canLoad decide when a new page may be requested, and
 * stories take the same cache-then-network path through loadStories, StoryResponseHandler and
 * parseStories.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.ExplorerAdapterNew;
import social.greyclan.com.callbacks.StateCallback;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.ApiClient;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ContactsResponse;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.model.UserInfo;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PrefsManager;

public class ExplorerFragment extends BaseFragment implements StateCallback, LoadMoreAdapter.LoadMoreListener, EventListener {
    /**
     * Read from the "rid" preference in onViewCreated. It goes into every request and every cache
     * key, so it must be set before the first load starts.
     */
    String userId;
    private ExplorerAdapterNew adapter;
    private boolean isLastPage = false;
    /**
     * Page number, starting at 1 and sent as "page". onLoadMore raises it before loadNextPage
     * runs, and a failed next-page request lowers it again. Pages below 2 are never lowered.
     */
    private int currentPage = 1;
    boolean storiesRequested;
    private boolean isLoading = false;
    /**
     * Size of items as last reported to the adapter. Later pages are announced as an inserted
     * range starting at this index.
     */
    private int previousItemCount = 0;
    View rootView;
    RecyclerView recyclerView;
    PrefsManager cache;
    /**
     * The adapter is built around this same list, so adding or removing here changes what the grid
     * shows once the adapter is notified.
     */
    List<SharedPost> items = new ArrayList<>();
    private boolean showFooter = true;
    /**
     * The "limit" field of the latest parsed page. A page whose post count differs from it is
     * treated as the last page.
     */
    int pageLimit;

    GridLayoutManager gridLayoutManager;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    View loaderLayout;
    TextView errorText;
    int totalPages;
    /**
     * Number of posts in the most recently parsed page, before the header or footer is added. Set
     * to 0 when no page JSON was available.
     */
    int loadedCount;
    int previousTotal = 0;
    int previousTotalCount = 0;
    int previousPageCount = 0;
    /**
     * False only while a requestExplorerPage call is outstanding, which blocks onLoadMore.
     */
    boolean canLoad = true;
    boolean hasError = false;
    boolean hasFailed = false;
    boolean hasScrolled = false;
    /**
     * Public switch read by parseStories: when true the adapter is told story position 0 changed,
     * otherwise -1 is passed.
     */
    public boolean scrollToTop;

    /**
     * This detaches from listener lists 6 and 8, the same lists registerBus joins. It is called
     * from onDestroy.
     */
    private void unregisterBus() {
        ListenerListManager.getInstance().getListenerList(6).removeListener(this);
        ListenerListManager.getInstance().getListenerList(8).removeListener(this);
    }

    /**
     * Fetches page currentPage, which is 1 at every caller, and hands the JSON to
     * handleFirstPageResult. Exceptions thrown while building or sending the request are only
     * logged.
     */
    private void requestExplorerPage() {
        try {
            HashMap<String, Object> postParam = new HashMap<String, Object>();
            postParam.put("userid", userId);
            postParam.put("page", currentPage);
            Logger.log("sent parameters", postParam.toString());
            // No later page is asked for until this first page is in, so it replaces what is shown.
            canLoad = false;
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "explorer_new", postParam, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                    super.onFailure(statusCode, headers, response, t);
                    canLoad = true;
                    // The failure body is wrapped as a Throwable only to reach showError. It is
                    // not a TimeoutException, so the text shown is the no-internet or unknown
                    // message.
                    showError(new Throwable(response));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    canLoad = true;
                    // Hides a visible error panel, since fresh data has arrived.
                    showLoading();
                    Logger.log("", "" + response.toString());
                    if (currentPage == 1) {
                        // Only page one is cached here, under "s_<userId>_1". This is the key
                        // loadFirstPage reads on the next start.
                        cache.putString("s_" + userId + "_" + currentPage, response.toString());
                    }
                    handleFirstPageResult(response.toString());

                }
            });
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Stories are requested with explorer set to "1", and the reply goes to StoryResponseHandler,
     * which caches it and parses it.
     */
    private void requestStory() {
        try {

            HashMap<String, Object> postParam = new HashMap<String, Object>();
            postParam.put("userid", userId);
            postParam.put("explorer","1");
            Logger.log("sent parameters", postParam.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Showstory", postParam, new StoryResponseHandler(getActivity()));
        }
        catch (Exception e) {
            Logger.log("showProgress Exception",e.getMessage());
        }
    }

    /**
     * The checks run in a fixed order: no active network wins over a timeout, and anything else
     * falls back to the unknown-error text. For example, a TimeoutException raised while the
     * connectivity manager still reports a network shows the timeout text.
     */
    private String getErrorMessage(Throwable e) {
        String errorMsg = getResources().getString(R.string.error_msg_unknown);
        if (!isNetworkAvailable()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (e instanceof TimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }
        return errorMsg;
    }

    private List<SharedPost> sanitizeItems(List<SharedPost> items) {
        return items;
    }

    /**
     * Besides returning the posts, this records the page's limit in pageLimit, which the last-page
     * checks compare against.
     */
    private List<SharedPost> extractItems(ContactsResponse contactsResponse) {
        List<SharedPost> list = contactsResponse.posts;
        pageLimit = contactsResponse.limit;
        return list;
    }

    /**
     * Drops the old footer, then appends the posts of one later page. If pageLimit is 20, a page
     * of 20 posts gets a new footer, while 7 posts marks the last page and adds no footer. An
     * empty string, from an offline read with nothing cached, leaves loadedCount at 0, which also
     * ends paging unless pageLimit is 0.
     */
    private void appendItems(String jsonString) {
        removeLoadingItem();
        loadedCount = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            ContactsResponse contactsResponse = parsePage(jsonString);
            List<SharedPost> results = extractItems(contactsResponse);
            loadedCount = results.size();
            results = sanitizeItems(results);
            this.items.addAll(results);
        }
        if (loadedCount != pageLimit) {
            isLastPage = true;
            showFooter = false;
        }
        updateAdapter();
        // updateAdapter has usually cleared isLoading already. This clears it once more half a
        // second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;

            }
        }, 500);
    }

    private ContactsResponse parsePage(String response) {
        return new GsonBuilder().create().fromJson(response, ContactsResponse.class);
    }

    /**
     * The fragment is added to lists 6 and 8 with the value 1000. The removal in unregisterBus
     * must use the same list ids.
     */
    private void registerBus() {
        ListenerListManager.getInstance().getListenerList(6).addListener(this, 1000);
        ListenerListManager.getInstance().getListenerList(8).addListener(this, 1000);
    }

    /**
     * Only removes the last item when its id is "-2", so a list without a footer is left as it is.
     * After the removal the new size equals the removed index, which is why it is both the
     * position notified and the new previousItemCount.
     */
    private void removeLoadingItem() {
        if (items != null && items.size() > 0 && !TextUtils.isEmpty(items.get(items.size() - 1).id) && items.get(items.size() - 1).id.equalsIgnoreCase("-2")) {
            items.remove(items.size() - 1);
            previousItemCount = items.size();
            if (adapter != null)
                adapter.notifyItemRemoved(previousItemCount);
        }
    }

    /**
     * The first call builds the adapter and the three-column grid. Later calls refresh the whole
     * grid for page one, or announce only the appended range. Example: header plus 20 posts plus
     * footer makes 22 items. Page two removes the footer (21), adds 20 posts and a footer (42),
     * and notifies 21 items inserted at position 21.
     */
    private void updateAdapter() {

        if (showFooter) {
            // Footer placeholder shown while more pages may follow
            SharedPost item = new SharedPost();
            item.id = "-2";
            items.add(item);
        }
        if (adapter == null) {
            previousItemCount = items.size();
            adapter = new ExplorerAdapterNew(getActivity(), this, items);
            recyclerView.setHasFixedSize(true);
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // The span lookup asks the adapter for each position's view type, so the
                    // adapter field must be set before layout starts, as it is here.
                    int viewType = adapter.getItemViewType(i);
                    // View types 0 and 2 span the whole row
                    if (viewType == 0 || viewType == 2) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
            // The adapter and scroll listener are attached in a later main-thread pass. onScrolled
            // can only fire once the adapter is in place, and isLoading is released at the same
            // moment.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                    isLoading = false;
                    recyclerView.addOnScrollListener(scrollListener);
                }
            });
        } else {
            Logger.log("lastPos", "" + previousItemCount);
            Logger.log("results.size()", "" + items.size());
            Logger.log("results itemcount", "" + (items.size() - previousItemCount));
            if (currentPage == 1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(previousItemCount, (items.size() - previousItemCount));
            }
            previousItemCount = items.size();
            isLoading = false;
        }
        stopRefreshing();
    }

    /**
     * Only acts when the error panel is hidden, so repeated failures do not rewrite the message or
     * toggle the spinner again.
     */
    private void showError(Throwable t) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorText.setText(getErrorMessage(t));
        }
    }

    /**
     * Reverses showError: the spinner returns only if the error panel was showing.
     */
    private void showLoading() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void onEmptyResponse(StoryResponse response) {
    }

    /**
     * Receives both cached JSON and fresh server JSON for page one. Clearing first makes the
     * server copy replace the cached one rather than add to it. Example: 20 posts become header at
     * 0, posts at 1 to 20, then a footer at 21 when 20 equals pageLimit.
     */
    private void handleFirstPageResult(String response) {
        if (currentPage == 1)
            items.clear();
        ContactsResponse contactsResponse = parsePage(response);
        List<SharedPost> results = extractItems(contactsResponse);
        loadedCount = results.size();
        items.addAll(results);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Header placeholder at the top of the grid
        SharedPost item = new SharedPost();
        item.id = "-1";
        item.postId = "-1";
        this.items.add(0, item);
        progressBar.setVisibility(View.GONE);
        // pageLimit is the server's page limit, taken in extractItems. Any count other than it is
        // treated as the final page.
        isLastPage = false;
        showFooter = true;
        // Example: with a limit of 20 and only 7 posts returned, paging stops and no footer is
        // added.
        if (loadedCount != pageLimit) {
            isLastPage = true;
            showFooter = false;
        }
        items = sanitizeItems(items);
        updateAdapter();
        stopRefreshing();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        // Runs on every scroll step. With 22 items, 12 children on screen and the first visible at
        // position 10, 10 + 12 reaches 22 and onLoadMore is called. The flags checked there keep
        // the many calls from each starting a page.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = gridLayoutManager.getItemCount();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                // A negative first position means nothing is laid out yet, so there is no end of
                // list to react to.
                if (firstVisibleItem < 0) {
                    return;
                }
                onLoadMore();
            }
        }
    };

    private void startFirstLoad() {
        // isLoading is raised before the first page, so scrolling during that load cannot ask for
        // page two.
        isLoading = true;
        loadFirstPage(false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that some active network exists, not that it is connected. It is used by
        // getErrorMessage and retryLoad, while the load paths use NetworkUtils.
        return activeNetworkInfo != null;
    }

    /**
     * With refresh the cache is skipped and only the network is tried, and an offline refresh only
     * shows a toast. Without refresh, cached page-one JSON is drawn at once and then replaced by
     * the server reply. An offline start with no cache shows the error panel through a
     * TimeoutException.
     */
    private void loadFirstPage(boolean refresh) {
        Logger.info("SearchActivity", "loadFirstPage: ");
        showLoading();
        String response = cache.getString("s_" + userId + "_" + currentPage);
        if (refresh) {
            if (NetworkUtils.isNetworkAvailable()) {
                requestExplorerPage();
            } else {
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        if (!TextUtils.isEmpty(response)) {
            handleFirstPageResult(response);
            if (NetworkUtils.isNetworkAvailable())
                requestExplorerPage();
        }
        else {
            if (NetworkUtils.isNetworkAvailable())
                requestExplorerPage();
            else
                showError(new TimeoutException());
        }
    }

    private void loadNextPage() {
        Logger.info("SearchActivity", "loadNextPage: " + currentPage);
        // If the previous page came back short of the limit, no request is made and paging is
        // marked finished.
        if (pageLimit > loadedCount) {
            isLastPage = true;
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            try {

                HashMap<String, Object> postParam = new HashMap<String, Object>();
                postParam.put("userid", userId);
                postParam.put("page", currentPage);
                Logger.log("sent parameters", postParam.toString());
                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "explorer_new", postParam, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                        super.onFailure(statusCode, headers, response, t);
                        // Hides the bottom loader and releases isLoading. currentPage steps back,
                        // so the next scroll to the end asks for the same page again.
                        Log.e("onfail",response);
                        loaderLayout.setVisibility(View.GONE);
                        isLoading = false;
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.log("onSuccess", response.toString());
                        // Every page is cached under its own number, so an offline user can later
                        // page through what was fetched before.
                        cache.putString("s_" + userId + "_" + currentPage, response.toString());
                        appendItems(response.toString());
                        loaderLayout.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                Logger.log("showProgress Exception", e.getMessage());
            }
        }
        else {
            // Offline, the cached copy of this page is shown if it exists. Otherwise the empty
            // string makes appendItems end paging.
            String cachedPage = cache.getString("s_" + userId + "_" + currentPage);
            if (!TextUtils.isEmpty(cachedPage)) {
                appendItems(cachedPage);
            } else {
                appendItems("");
            }
        }
    }

    private List<Story> stories = new ArrayList<>();

    /**
     * Cancels outstanding "explorer_new" requests, then resets all paging and story state after
     * 3000 ms. It reloads both lists through the network-only refresh path, and page one then
     * replaces the grid in handleFirstPageResult.
     */
    @Override
    public void loadData() {

        ApiClient.cancelRequests("explorer_new");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isLoading = true;
                isLastPage = false;
                showFooter = true;
                previousTotal = 0;
                previousTotalCount = 0;
                previousPageCount = 0;
                canLoad = true;
                hasError = false;
                hasFailed = false;
                hasScrolled = false;
                totalPages = 0;
                storyPage = 1;
                storyPageCount = 1;
                previousItemCount = 0;
                loadFirstPage(true);
                loadStories(true);
            }
        }, 3000);
    }
    /**
     * A lighter reset than loadData: only page, loading and last-page flags are reset before a
     * network-only reload. Nothing is requested when isNetworkAvailable reports no active network.
     */
    public void retryLoad() {
        if (isNetworkAvailable()) {
            currentPage = 1;
            isLoading = true;
            isLastPage = false;
            loadFirstPage(true);
        } else {
            Toast.makeText(getActivity(), "Internet not available,Try again...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the layout inflated in onCreateView. All view lookups use it, so
        // onCreateView must have run first.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.loader);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorText = rootView.findViewById(R.id.error_txt_cause);
        loaderLayout = rootView.findViewById(R.id.ll_loader);

        rootView.findViewById(R.id.title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_search).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        rootView.findViewById(R.id.error_btn_retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });

        // userId is read before startFirstLoad because the cache key and request parameters are
        // built from it.
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        startFirstLoad();
        registerBus();
    }

    @Override
    public void onStoryRowBound() {

        // storiesRequested is never cleared in this class, so this story reload runs at most once per
        // fragment instance.
        if (!storiesRequested) {
            storiesRequested = true;
            Logger.log("retryPageLoad ", "retryPageLoad");
            // Passing false lets cached stories appear before the network copy arrives.
            loadStories(false);
        }
    }

    @Override
    public void onAddStoryClicked() {

    }

    /**
     * Returns 2 for the two event ids handled here and 3 for any other id. In both handled cases
     * the list work is posted through runOnUiThread.
     */
    @Override
    public int onEvent(int eventId, final Object data) {
        int stop = 3;
        switch (eventId) {
            case 8:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UserInfo fields are reused: getTitle holds the post id, getCount the
                        // like count and getName the like status. Only the first matching post
                        // changes, and the adapter is not notified here.
                        UserInfo userInfo = (UserInfo) data;
                        for (int i = 0; i < items.size(); i++) {
                            SharedPost post = items.get(i);
                            if (post.postId.equalsIgnoreCase(userInfo.getTitle())) {
                                post.likeCount = userInfo.getCount();
                                post.likeStatus = userInfo.getName();
                                break;
                            }
                        }
                    }
                });
                stop = 2;
                break;
            case 10:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String storyUserId = (String) data;
                        for (int i = 0; i < stories.size(); i++) {
                            // The first story whose userId matches, ignoring case, is marked
                            // "Seen". Then the adapter is told the story row changed, passing -1
                            // as the position.
                            if (stories.get(i).userId.equalsIgnoreCase(storyUserId)) {
                                stories.get(i).status = "Seen";
                                break;
                            }
                        }
                        if (adapter != null)
                            adapter.notifyStoryChanged(-1);
                    }
                });
                stop = 2;
                break;

        }
        return stop;
    }

    /**
     * Follows the same order as loadFirstPage with the key "explor_story_<userId>". Refresh goes
     * to the network only. Otherwise cached stories are parsed in a posted task, and a request
     * follows if a network is available.
     */
    public void loadStories(boolean refresh) {
        final String response = cache.getString("explor_story_" + userId);
        if (refresh) {
            if (NetworkUtils.isNetworkAvailable()) {
                requestStory();
            } else {
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        if (!TextUtils.isEmpty(response)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    parseStories(response);
                    if (NetworkUtils.isNetworkAvailable())
                        requestStory();
                }
            });
        } else {
            if (NetworkUtils.isNetworkAvailable())
                requestStory();
        }


    }

    @Override
    public void onLoadMore() {
        Logger.info("SearchActivity", "onLoadMoreRequested isLoading: " + isLoading + " isLastPage " + isLastPage + " currentPage " + currentPage);
        if (!isLoading && !isLastPage && canLoad) {
            isLoading = true;
            currentPage++;
            loadNextPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences cache is created here, before onViewCreated runs. loadFirstPage reads it, so it
        // must exist by then.
        cache = PrefsManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because onViewCreated looks up every child through
        // it.
        rootView = inflater.inflate(R.layout.fragment_explorer, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBus();


    }

    /**
     * Parsing is posted to a Handler on the current thread's looper. The story list is cleared
     * before the empty check, so a null or empty response leaves it empty. The adapter is updated
     * only when at least one story arrives and the adapter already exists.
     */
    private void parseStories(final String response) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                Type type = new TypeToken<StoryResponse>() {
                }.getType();
                StoryResponse storyResponse = new Gson().fromJson(response, type);
                stories.clear();
                if (storyResponse == null || storyResponse.stories == null || storyResponse.stories.size() <= 0) {
                    onEmptyResponse(storyResponse);
                    return;
                }
                stories.addAll(storyResponse.stories);

                if (adapter != null) {
                    adapter.updateStories(storyResponse, stories);
                    adapter.notifyStoryChanged(scrollToTop ? 0 : -1);
                }
            }
        });
    }

    int storyPage = 1;
    int storyPageCount = 1;
    /**
     * Created when the fragment is constructed. updateAdapter posts the adapter attachment through
     * it.
     */
    Handler handler = new Handler();

    /**
     * The Activity passed in is not stored. Only the success and failure callbacks do work.
     */
    public class StoryResponseHandler extends JsonHttpResponseHandler {


        public StoryResponseHandler(Activity activity) {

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
                Logger.log("ResponseHandler", "onSuccess" + response);
                // A null or empty JSON object returns before the cache write, so stories cached
                // earlier stay in place.
                if (response == null || response.length() <= 0) {
                    return;
                }
                // The raw reply is cached before parsing, so the next non-refresh loadStories can
                // show it offline.
                cache.putString("explor_story_" + userId, response.toString());
                parseStories(response.toString());
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Failures are only logged: the story list and the cache stay as they were.
            Logger.log("Response ", "onFailure" + responseString);
        }
    }


}
