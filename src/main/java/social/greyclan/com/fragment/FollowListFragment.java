/*
 * Shows a paged list of either a user's followers or the accounts they follow, chosen by the
 * isFollowers argument. onViewCreated reads the arguments and starts the first request.
 * loadFollowList sends the page number to one of two endpoints, and FollowResponseHandler hands
 * the JSON to parseFollowList, which appends the page to followList and calls setupList. The first
 * successful page swaps the plain adapter for a LoadMoreAdapter, whose onLoadMore callback
 * requests the next page. The shared flags isLoading, reachedEnd and hasMore stop a second request
 * while one is pending, and stop paging once a short page arrives or an error message is shown.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import social.greyclan.com.adapter.FriendListAdapter;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.FollowListResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PrefsManager;

public class FollowListFragment extends BaseFragment implements LoadMoreAdapter.LoadMoreListener{

    View rootView;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    TextView noDataText;
    FriendListAdapter friendAdapter;

    PrefsManager prefsManager;
    String userId;
    String accessId;
    ProgressBar progressBar;
    TextView titleView;
    /**
     * Holds the limit reported with the latest page, not a total count; it is compared with
     * loadedCount to detect the last page.
     */
    int totalItems;
    /**
     * Number of friends in the latest page only, not the running total kept in followList.
     */
    int loadedCount;
    boolean isFollowers;

    private LoadMoreAdapter loadMoreWrapper;
    private boolean hasMore = true;
    private boolean reachedEnd = false;
    /**
     * 1-based page sent as the page parameter; onLoadMore increments it before requesting and
     * onFailure steps it back.
     */
    private int pageNumber = 1;
    /**
     * True while a request is pending, and onLoadMore does nothing while it is set. It is cleared
     * by the first setupList build, by updateHandler, and two seconds after each parse.
     */
    private boolean isLoading = false;

    /**
     * Static, so one flag is shared by every instance; when it is set, onDestroy dispatches an
     * event, and nothing in this class clears it.
     */
    public static boolean refreshRequired = false;

    /**
     * Grows by one page per successful response and is emptied only when page 1 succeeds; the
     * adapter is built over this same list object.
     */
    List<FollowListResponse.Friend> followList = new ArrayList<>();

    /**
     * isLoading is set before the connectivity check, so onLoadMore stays blocked even when no
     * request is sent; the offline branch also ends paging through showError.
     */
    private void loadFollowList() {
        isLoading = true;
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("userid", userId);
                params.put("access_user", accessId);
                params.put("page", pageNumber);
                Logger.log("sent parameters", params.toString());
                // Both endpoints take the same parameters and the same handler; only the endpoint
                // name depends on the mode.
                if (isFollowers) {
                    NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                            getActivity(),
                            "Followers_list",
                            params, new FollowResponseHandler(getActivity()));
                } else {
                    NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                            getActivity(),
                            "Following_list",
                            params, new FollowResponseHandler(getActivity()));
                }

            } catch (Exception e) {
                // A failure while building or sending the request is only logged: no message is
                // shown and isLoading stays true.
                Logger.log("showProgress Exception", e.getMessage());
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showError(getResources().getString(R.string.error_msg_no_internet));
        }
    }

    /**
     * Inner class, so its callbacks update the fragment's views and paging state directly; the
     * Activity argument is not kept.
     */
    public class FollowResponseHandler extends JsonHttpResponseHandler {
        public FollowResponseHandler(Activity activity) {
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onSuccess and onFailure also call stopRefreshing, so it runs more than once per
            // request.
            stopRefreshing();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                progressBar.setVisibility(View.GONE);
                Logger.log("ResponseHandler", "onSuccess" + response);
                // A page-1 response replaces the list instead of appending to it, which is how
                // loadData's reset refreshes the screen.
                if (pageNumber == 1 && followList != null) {
                    followList.clear();
                }
                if (response != null && response.toString().length() > 0) {
                    parseFollowList(response.toString());
                } else {
                    showError("No data found");
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
            stopRefreshing();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
            super.onFailure(statusCode, headers, errorResponse, throwable);
            // Steps pageNumber back to the last page that loaded. showError then ends paging, so
            // no retry follows until resetPaging.
            if (pageNumber > 0) {
                pageNumber = pageNumber - 1;
            }
            showError("No data found");
            Logger.log("Response ", "onFailure" + errorResponse);
            stopRefreshing();
        }

    }

    /**
     * Only status codes 1 and 0 change the screen; any other code still clears isLoading two
     * seconds later. Example: limit 20 with 20 friends keeps paging open, while limit 20 with 7
     * friends marks the end.
     */
    private void parseFollowList(String response) {
        Gson gson = new Gson();
        FollowListResponse resp = gson.fromJson(response,
                new TypeToken<FollowListResponse>() {
                }.getType());
        if (resp.statusCode == 1) {
            totalItems = (int) resp.limit;
            loadedCount = resp.friendList.size();
            // a page shorter than the limit is the last one
            if (totalItems != loadedCount) {
                reachedEnd = true;
                hasMore = false;
            }
            followList.addAll(resp.friendList);
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // setupList receives the whole accumulated list, not just the new page.
            setupList(followList);
        } else if (resp.statusCode == 0) {
            Logger.log("message", resp.message);
            showError(resp.message);
        }
        // isLoading is cleared after two seconds for every status, whether or not the page was
        // accepted; updateHandler or the first setupList may clear it sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        },2000);

    }

    /**
     * Ends paging until resetPaging: reachedEnd blocks onLoadMore, and the wrapper's load-more row
     * is switched off if the wrapper exists yet.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        // The message replaces the list only while nothing is loaded; loaded pages stay shown.
        if (followList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        noDataText.setText(message);
        reachedEnd = true;
        hasMore = false;
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setLoadMoreEnabled(hasMore);
        }
    }

    /**
     * Handles the message that setupList sends from a worker thread and does the adapter refresh
     * on this Handler's own thread. It also pushes the latest hasMore to the wrapper, so a short
     * last page removes the load-more row.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadMoreWrapper.setLoadMoreEnabled(hasMore);
            friendAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    };

    /**
     * The first call builds FriendListAdapter over the given list, wraps it in a LoadMoreAdapter
     * with this fragment as the listener, and replaces the adapter and layout manager set in
     * onViewCreated. Later calls hand no list to the adapter and only trigger a redraw, so they
     * rely on friends being the same followList passed the first time.
     */
    private void setupList(List<FollowListResponse.Friend> friends) {
        if (loadMoreWrapper == null) {
            friendAdapter = new FriendListAdapter(getActivity(), accessId);
            friendAdapter.setFriends(friends);
            loadMoreWrapper = new LoadMoreAdapter(getActivity(), friendAdapter, this);
            loadMoreWrapper.setLoadMoreEnabled(hasMore);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(loadMoreWrapper);
            isLoading = false;
        } else {
            // The message is sent from a new thread, while updateHandler does the view work on its
            // own thread.
            new Thread() {
                @Override
                public void run() {
                    updateHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    @Override
    public void loadData() {
        // After a three-second delay, paging is reset and page 1 is requested; the page-1 success
        // path then clears followList, so the list is replaced rather than extended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPaging();
                loadFollowList();
            }
        }, 3000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_request, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, accessId stays null and isFollowers stays false, so the Following
            // list is requested.
            accessId = bundle.getString("acessid", "");
            isFollowers = bundle.getBoolean("isFollowers", false);
        }

        prefsManager = PrefsManager.getInstance(getActivity());
        recyclerView = getView().findViewById(R.id.rvFriend);
        noDataLayout = getView().findViewById(R.id.noDataLayout);
        noDataText = getView().findViewById(R.id.noDataTxt);
        progressBar = getView().findViewById(R.id.loader);
        titleView = rootView.findViewById(R.id.title);
        if(isFollowers){
            titleView.setText("Followers");
        }
        else titleView.setText("Following");
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // userid comes from the stored "rid" preference, while access_user comes from the
        // arguments.
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This plain adapter is never given data; setupList replaces it after the first successful
        // page.
        friendAdapter = new FriendListAdapter(getActivity(), accessId);
        recyclerView.setAdapter(friendAdapter);
        progressBar.setVisibility(View.VISIBLE);
        loadFollowList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshRequired) {
            // List 7 and event 9 are passed as they stand, with null data.
            ListenerListManager.getInstance().getListenerList(
                    7).dispatch(9, null);
        }
    }

    /**
     * The guard on isLoading and reachedEnd lets overlapping scroll callbacks start at most one
     * request. Example: after a page of 20 with limit 20, pageNumber goes from 1 to 2 and page 2
     * is requested.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading && !reachedEnd) {
            isLoading = true;
            pageNumber += 1;
            // A page shorter than the limit also marks the end here; this return leaves isLoading
            // true.
            if (totalItems > loadedCount) {
                reachedEnd = true;
                return;
            } else {
                loadFollowList();
            }
        }
    }


    /**
     * Resets only the flags; followList and the wrapper's load-more row change when the next
     * response arrives.
     */
    public void resetPaging() {
        pageNumber = 1;
        isLoading = true;
        reachedEnd = false;
        hasMore = true;
    }

}
