/*
 * Shows a paged list of notifications for the user stored under rid, with one placeholder row
 * (postId "-1") at the top and a load-more footer supplied by LoadMoreAdapter. loadNotifications
 * chooses between the cached first page and the network. NotificationResponseHandler caches page
 * 1, clears the list and passes the reply to parseNotifications, which appends rows and calls
 * showItems. currentPage, loading, reachedEnd and hasMore are shared by onLoadMore, the parser and
 * the handler to decide when another page is requested. Event 12 from the listener list, or
 * loadData, resets paging and reloads from page 1.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.adapter.NotificationAdapter;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.FeedPost;
import social.greyclan.com.model.NotificationResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PrefsManager;

public class NotificationFragment extends BaseFragment implements EventListener, LoadMoreAdapter.LoadMoreListener {

    List<FeedPost> items = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    TextView noDataText;
    TextView titleView;

    ProgressBar progressBar;

    RelativeLayout contentLayout;
    /**
     * Given to NotificationAdapter. It asks the parent fragment, which must be a
     * ParentNotificationFragment2 for the cast to hold, to show friend requests.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ParentNotificationFragment2) getParentFragment()).showFriendRequests();
        }
    };
    PrefsManager cacheManager;
    String userId;
    /**
     * Rows in the last parsed page, compared with totalCount (the reply's limit) to tell whether
     * that page was full.
     */
    int loadedCount;
    int totalCount;
    View rootView;
    NotificationResponse response;
    private NotificationAdapter adapter;
    private LoadMoreAdapter paginationAdapter;
    /**
     * hasMore drives the load-more footer, reachedEnd stops onLoadMore, and loading blocks a
     * second onLoadMore while a page is in flight.
     */
    private boolean hasMore = true;
    private boolean reachedEnd = false;
    private int currentPage = 1;
    private boolean loading = false;
    /**
     * Bound to the looper of the thread that builds the fragment. showItems signals it from a
     * worker thread, and this refreshes the footer and the list there and clears loading.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            paginationAdapter.setLoadMoreEnabled(hasMore);
            adapter.notifyDataSetChanged();

            loading = false;
        }

    };

    /**
     * Page 1 may come from the cache key noti_<user>_1; later pages come only from the network.
     * isRefresh true skips the cache. Offline with nothing cached, the no-internet message is
     * shown with the placeholder row.
     */
    private void loadNotifications(boolean isRefresh) {
        loading = true;
        if (cacheManager == null) {
            cacheManager = PrefsManager.getInstance(getActivity());
        }

        if (currentPage == 1) {

            String cached = cacheManager.getString("noti_" + userId + "_" + currentPage);
            if (isRefresh) {
                if (NetworkUtils.isNetworkAvailable())
                    fetchNotifications();
                else
                    Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(cached)) {
                parseNotifications(cached);
                if (NetworkUtils.isNetworkAvailable())
                    fetchNotifications();

            } else  if (NetworkUtils.isNetworkAvailable()) {
                fetchNotifications();
            }else {
                showEmpty(getResources().getString(R.string.error_msg_no_internet));
            }
        } else {
            if (NetworkUtils.isNetworkAvailable())
                fetchNotifications();
        }
    }

    /**
     * The page number travels with the user id, so each call fetches exactly currentPage.
     */
    private void fetchNotifications() {
        try {
            HashMap parameters = new HashMap<>();
            parameters.put("userid", userId);
            parameters.put("page", currentPage);

            Logger.log("sent parameters", parameters.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Notification", parameters, new NotificationResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Example: limit 10 and a page of 7 notifications makes loadedCount 7, so reachedEnd is set
     * and the footer is switched off; a page of exactly 10 leaves paging open.
     */
    private void parseNotifications(String json) {

        Gson gson = new Gson();
        response = gson.fromJson(json, new TypeToken<NotificationResponse>() {
        }.getType());
        if (response.statusCode == 1) {

            totalCount = response.limit;
            loadedCount = response.notifications.size();
            if (loadedCount != totalCount) {
                reachedEnd = true;
                hasMore = false;
            }

            // the first row is a placeholder item
            if (items != null && items.size() == 0) {
                // The placeholder is added only while items is empty, so only the first page gets
                // it.
                FeedPost header = new FeedPost();
                header.postId = "-1";
                if (response.notifications == null)
                    response.notifications = new ArrayList<>();
                response.notifications.add(0, header);
            }

            if (response.notifications.size() > 0) {
                items.addAll(response.notifications);
                showItems(items);
            }

            // Runs after showItems, which creates the adapter for the first reply, so the first
            // request count is passed on too.
            if (adapter != null) {
                adapter.setRequestCount(response.requestCount);
            }


        } else if (response.statusCode == 0) {
            showEmpty(response.message);
        }

        // loading is cleared 2000 ms later, so onLoadMore cannot ask for another page right after
        // rows are added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, 2000);

        progressBar.setVisibility(View.GONE);
    }

    private void showEmpty(String msg) {
        // Also adds the placeholder row when nothing is shown, and sets the request count to "0".
        // Offline with no cache, or when the first load fails, no response was parsed yet.
        if (items != null && items.size() == 0) {
            FeedPost header = new FeedPost();
            header.postId = "-1";
            if (response == null)
                response = new NotificationResponse();
            if (response.notifications == null)
                response.notifications = new ArrayList<>();
            response.notifications.add(0, header);

            if (response.notifications.size() > 0) {
                items.addAll(response.notifications);
                showItems(items);
            }

            if (adapter != null) {
                adapter.setRequestCount("0");
            }

        }
        // Stops paging: onLoadMore does nothing and the footer stays off until resetPaging sets
        // the flags back.
        progressBar.setVisibility(View.GONE);
        reachedEnd = true;
        hasMore = false;

        if (paginationAdapter != null)
            paginationAdapter.setLoadMoreEnabled(hasMore);
    }

    private void registerCallback() {
        ListenerListManager.getInstance().getListenerList(10).addListener(this, 1000);
    }

    /**
     * The first call builds NotificationAdapter over posts, wraps it in LoadMoreAdapter and
     * attaches it. Later calls reuse both and only signal uiHandler, without handing the adapter a
     * list again.
     */
    private void showItems(List<FeedPost> posts) {
        if (paginationAdapter == null) {
            adapter = new NotificationAdapter(getActivity(), clickListener);
            adapter.setNotifications(posts);
            paginationAdapter = new LoadMoreAdapter(getActivity(), adapter, this);
            paginationAdapter.setLoadMoreEnabled(hasMore);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(paginationAdapter);
            loading = false;
        } else {
            new Thread() {
                public void run() {
                    uiHandler.sendEmptyMessage(0);
                }
            }.start();


        }
        stopRefreshing();
    }

    private void unregisterCallback() {
        ListenerListManager.getInstance().getListenerList(10).removeListener(this);
    }

    @Override
    public void loadData() {
        // Waits 3000 ms, then starts again from page 1 and skips the cache.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPaging();
                loadNotifications(true);
            }
        }, 3000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rvHairList);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        noDataText = rootView.findViewById(R.id.noDataTxt);
        titleView = rootView.findViewById(R.id.title);
        progressBar = rootView.findViewById(R.id.loader);
        contentLayout = rootView.findViewById(R.id.llRvList);

        rootView.findViewById(R.id.chatLayout).setVisibility(View.GONE);
        titleView.setText("Notification");
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        cacheManager = PrefsManager.getInstance(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        // The view is made again when friend requests are popped off it: start from page 1 with
        // new adapters for the new list.
        resetPaging();
        paginationAdapter = null;
        loadNotifications(false);
        ((ParentNotificationFragment2) getParentFragment()).setTitleText("Notification");
    }

    /**
     * loading starts out true, so onLoadMore waits until the reload has shown its rows.
     */
    public void resetPaging() {
        items.clear();
        this.currentPage = 1;
        this.loading = true;
        this.reachedEnd = false;
        this.hasMore = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_friend_request, container, false);
        return rootView;
    }

    /**
     * Event 12 runs on the UI thread: it refreshes the activity's notification count, which needs
     * MainBottomNavigationActivity as host, and reloads from page 1. Returns 2 for event 12 and 3
     * for any other event.
     */
    @Override
    public int onEvent(int event, final Object data) {
        switch (event) {
            case 12: {


                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((MainBottomNavigationActivity) getActivity()).loadNotificationCount();
                            resetPaging();
                            loadNotifications(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
            default:
                return 3;
        }
        return 2;
    }

    @Override
    public void onLoadMore() {
        // Example: page 1 was full (10 rows, limit 10), so currentPage becomes 2 and that page is
        // fetched. If totalCount is greater than loadedCount, the end is marked and no request is
        // sent.
        if (!loading && !reachedEnd) {
            this.loading = true;
            currentPage++;
            if (totalCount > loadedCount) {
                reachedEnd = true;
                return;
            }
            loadNotifications(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events arrive only between those two lifecycle
        // calls.
        registerCallback();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCallback();
    }

    public class NotificationResponseHandler extends JsonHttpResponseHandler {
        public NotificationResponseHandler(Activity activity) {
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

                if (response != null) {
                    if (response.length() > 0) {

                        // A page 1 reply replaces everything, so the cached page shown earlier is
                        // cleared and parseNotifications adds the placeholder again.
                        if (currentPage == 1) {
                            cacheManager.putString("noti_" + userId + "_" + currentPage, response.toString());
                            items.clear();
                        }
                        parseNotifications(response.toString());

                    }
                }
                stopRefreshing();
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", "" + e.getMessage());
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            super.onFailure(statusCode, headers, response, throwable);
            Log.e("onFail", response);
            // The page number steps back so the same page would be requested again. showEmpty
            // below then marks the end, so no further pages load until resetPaging.
            if (currentPage > 0)
                currentPage--;

            stopRefreshing();
            showEmpty("No Request Found");
            Logger.log("Response ", "onFailure" + response);

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }
    }
}
