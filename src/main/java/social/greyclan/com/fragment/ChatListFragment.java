/*
 * Shows the user's recent chats as a paged list with pull-to-refresh and load-more. When the view
 * is created, fetchChats chooses between cached page 1 JSON and a network request.
 * ChatResponseHandler caches page 1, then parseChats appends items, and showChatList either builds
 * the adapters or, for later pages, signals updateHandler to announce only the new rows. All these
 * steps share the paging state (currentPage, isLoading, reachedEnd, loadMoreEnabled,
 * lastPosition). reloadPending makes the next fetch restart at page 1 and the next parse clear the
 * list. Event 21, received after onCreate registers, triggers such a reload.
 */
package social.greyclan.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import social.greyclan.com.activity.ChatActivityNew;
import social.greyclan.com.adapter.ChatAdapter;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.RecentListResponse;
import social.greyclan.com.model.RecentUser;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PrefsManager;

public class ChatListFragment extends BaseFragment implements EventListener, LoadMoreAdapter.LoadMoreListener {
    View rootView;
    private LinearLayout noDataLayout;
    private RecyclerView chatRecyclerView;
    private TextView noDataText;
    private ProgressBar loader;
    private PrefsManager localStore;
    private String userId;
    private LoadMoreAdapter listAdapter;
    private ChatAdapter chatAdapter;

    private boolean loadMoreEnabled = true;
    private boolean reachedEnd = false;
    /**
     * The page number sent with each request. It starts at 1, rises in onLoadMore and drops again
     * when a request fails.
     */
    private int currentPage = 1;
    /**
     * totalCount holds the response's limit and loadedCount the size of its recent list. When the
     * two differ, the last page has arrived: a limit of 20 with 15 items ends paging.
     */
    int totalCount, loadedCount;
    private boolean isLoading = false;
    /**
     * Count of rows already announced to the adapter; 0 means the next update must refresh every
     * row.
     */
    private int lastPosition;

    List<RecentUser> chatItems = new ArrayList<>();
    /**
     * flag to reselt paging if request is changed
     */
    boolean reloadPending;

    /**
     * Runs the adapter update on the thread whose looper it was created with, because showChatList
     * signals it from a new background thread. It also clears isLoading once the rows are
     * announced.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            listAdapter.setLoadMoreEnabled(loadMoreEnabled);

            Logger.log("lastPos", "" + lastPosition);
            Logger.log("results.size()", "" + chatItems.size());

            Logger.log("results itemcount", "" + (chatItems.size() - lastPosition));

            // Announces only the items appended since the last page, e.g. lastPosition 20 and 35
            // items gives a range of 15 starting at 20; a reloaded page 1 replaces every row.
            if (lastPosition == 0) chatAdapter.notifyDataSetChanged();
            else chatAdapter.notifyItemRangeInserted(lastPosition, chatItems.size() - lastPosition);
            lastPosition = chatItems.size();//total item size,shd go to start of next-page item
            isLoading = false;
        }

        ;
    };

    /**
     * With update true, page 1 always goes to the network, as refresh and events need. With update
     * false, page 1 shows the cached response first and then asks for fresh data when online.
     * Pages after 1 are requested only when online.
     */
    private void fetchChats(boolean update) {

        // Resetting here makes the request below ask for page 1; parseChats later drops the old
        // rows.
        if (reloadPending) {
            resetPaging();
        }
        isLoading = true;
        if (localStore == null)
            localStore = PrefsManager.getInstance(getActivity());

        if (currentPage == 1) {
            // The cache key has the form chat_<userId>_<page>, and ChatResponseHandler writes it
            // only for page 1.
            String storedFeeds = localStore.getString("chat" + "_" + userId + "_" + currentPage);

            if (update) {
                if (NetworkUtils.isNetworkAvailable()) {
                    requestChatList();
                } else {
                    // An offline refresh ends here: loading and the spinner are cleared and
                    // nothing is parsed.
                    isLoading = false;
                    stopRefreshing();
                    Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
                }
                return;

            }
            if (!TextUtils.isEmpty(storedFeeds)) {
                // Cached rows appear at once; the network response that follows replaces them,
                // because onSuccess clears the list for page 1.
                parseChats(storedFeeds);
                if (NetworkUtils.isNetworkAvailable()) {
                    requestChatList();
                }
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    requestChatList();

                } else {
                    showMessage(getActivity().getResources().getString(R.string.error_msg_no_internet));
                }
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                requestChatList();
            }
        }

    }

    /**
     * the first time this runs, opens the chat directly when the list holds a single entry
     */
    private void openFirstChat() {
        // The flag lives in PrefsManager, so once it is set the chat no longer opens on its own.
        // The host activity must be a ChatActivityNew for the cast below.
        if (!localStore.isSdkCalled()) {
            localStore.setSdkCalled(true);
            if (chatItems.size() == 1) {
                // Posting defers the open until the current list setup has finished.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatActivityNew) getActivity()).openChatDetail(chatItems.get(0));
                    }
                });
            }
        }
    }

    /**
     * requests the current page of recent chats
     */
    private void requestChatList() {
        try {
            // Sends userid and page; requestIfConnected also receives the no-internet message id
            // along with the endpoint name.
            HashMap params = new HashMap<>();
            params.put("userid", userId);
            params.put("page", currentPage);
            Logger.log("sent parameters chatlist", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    getActivity(), "chatrecently", params, new ChatResponseHandler(getActivity()));

        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * checks fo cached data
     */
    private void loadUserChats() {
        // The rid preference holds the user id and is empty when unset; the id is also part of the
        // cache key.
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        fetchChats(false);
    }

    private void showMessage(String message) {
        // The message replaces the list only before the first list is built. After that, existing
        // rows stay and only load-more is switched off.
        if (listAdapter == null) {
            loader.setVisibility(View.GONE);
            chatRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(message);
        }

        reachedEnd = true;
        loadMoreEnabled = false;
        if (listAdapter != null) {
            listAdapter.setLoadMoreEnabled(false);
        }
    }

    private void parseChats(String response) {
        // A pending reload drops the old rows before the new page is appended, and clears the flag
        // so that later pages append normally.
        if (reloadPending) {
            chatItems.clear();
            reloadPending = false;
        }

        loader.setVisibility(View.GONE);


        Gson gson = new Gson();
        TypeToken<RecentListResponse> token = new TypeToken<RecentListResponse>() {
        };
        // The cached string and the network JSON both pass through this parse, so they share one
        // format.
        RecentListResponse chatListResponse = gson.fromJson(response, token.getType());

        long statusCode = chatListResponse.statusCode;

        if (statusCode == 1) {
            chatRecyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            totalCount = chatListResponse.limit;//total item count
            loadedCount = chatListResponse.recent != null ? chatListResponse.recent.size() : 0; //items loaded_received count
            if (totalCount != loadedCount) {//checking if reached list end
                reachedEnd = true;
                loadMoreEnabled = false;
            }

            if (chatListResponse.recent != null && chatListResponse.recent.size() > 0) {
                chatItems.addAll(chatListResponse.recent);
                showChatList(chatItems);


            } else {
                // A null message with an empty list counts as an empty list.
                if (chatListResponse.message == null || chatListResponse.message.contains("Empty")) {
                    showMessage("No Chat Found");
                } else {
                    showMessage(chatListResponse.message);
                }
            }
        } else if (statusCode == 0) {
            showMessage(chatListResponse.message);
        }


        // On every path, isLoading is cleared 2 seconds after parsing, which holds off onLoadMore
        // and event reloads until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        }, 2000);

    }


    /**
     * registers for events through the {@link ListenerListManager} singleton
     */
    private void registerEvents() {

        // Registered in onCreate and removed in onDestroy, so events can arrive for as long as the
        // fragment exists.
        ListenerListManager.getInstance().
                getListenerList(4)
                .addListener(this, 1000);
    }

    /**
     * if chat adapter is null means..first page request
     */
    private void showChatList(List<RecentUser> recentMessages) {
        // The LoadMoreAdapter wraps the ChatAdapter and calls back onLoadMore. Both share
        // chatItems, so later pages need only a notify, not a new adapter.
        if (listAdapter == null) {
            lastPosition = chatItems.size();

            chatAdapter = new ChatAdapter(getActivity(), chatItems);
            listAdapter = new LoadMoreAdapter(getActivity(), chatAdapter, this);
            listAdapter.setLoadMoreEnabled(loadMoreEnabled);
            chatRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            chatRecyclerView.setLayoutManager(layoutManager);
            chatRecyclerView.setAdapter(listAdapter);
            isLoading = false;

        } else { //from second page notify changes to chat adapter
            // The worker thread only sends an empty message; updateHandler does the actual notify.
            new Thread() {

                public void run() {

                    updateHandler.sendEmptyMessage(0);
                }

                ;
            }.start();
        }
        stopRefreshing();

        // Runs after every page shown, but openFirstChat acts only on its first stored call.
        openFirstChat();
    }

    /**
     * unregisters from events through the {@link ListenerListManager} singleton
     */
    private void unregisterEvents() {

        ListenerListManager.getInstance().
                getListenerList(4)
                .removeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * #SWIPE TO REFRESH
     */
    @Override
    public void loadData() {
        // Refresh waits 3 seconds, then marks a reload and fetches page 1 from the network. The
        // spinner keeps going until the response or the offline branch stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadPending = true;

                fetchChats(true);
            }
        }, 3000);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views come from rootView, which onCreateView set, after BaseFragment has wired the
        // refresh layout.
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        chatRecyclerView = rootView.findViewById(R.id.rvChat);
        loader = rootView.findViewById(R.id.loader);
        noDataText = rootView.findViewById(R.id.noDataTxt);

        TextView title = rootView.findViewById(R.id.title);
        title.setText(getString(R.string.char_text));


        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });


        loadUserChats();

    }

    public void refreshAdapter() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int onEvent(int eventId, Object eventData) {
        // Returns 3 for any id other than 21, and 2 for 21.
        int action = 3;
        switch (eventId) {

            case 21:
                Logger.log("eventNotify", "eventNotify");

                action = 2;

                // The reload runs on the UI thread and is skipped while isLoading is set.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading) {
                            reloadPending = true;

                            fetchChats(true);

                        }
                    }
                });


                break;

        }
        return action;
    }


    public void resetPaging() {
        currentPage = 1;
        // isLoading stays true because the caller is about to send the page 1 request.
        isLoading = true;
        reachedEnd = false;
        loadMoreEnabled = true;
        lastPosition = 0;
    }

    @Override
    public void onLoadMore() {
        // If page 1 returned 20 items against a limit of 20, currentPage becomes 2 and page 2 is
        // fetched. Had it returned 15, parseChats would already have set reachedEnd.
        if (!isLoading && !reachedEnd) {
            isLoading = true;
            currentPage++;

            // Uses the counts from the last parsed page; when they differ, paging stops before any
            // request is sent.
            if (totalCount != loadedCount) {//on last page return
                reachedEnd = true;
                return;
            }

            fetchChats(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event registration starts here and ends in onDestroy.
        localStore = PrefsManager.getInstance(getActivity());
        registerEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
    }

    public class ChatResponseHandler extends JsonHttpResponseHandler {

        Context context;

        public ChatResponseHandler(Context context) {
            this.context = context;
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // Steps currentPage back, so a failed page 3 leaves it at 2. showMessage then also
            // ends load-more until paging is reset.
            if (currentPage > 0)
                currentPage--;
            isLoading = false;
            stopRefreshing();

            showMessage(context.getResources().getString(R.string.error_msg));

            Logger.log("Response ", "onFailure" + responseString);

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
                stopRefreshing();

                loader.setVisibility(View.GONE);
                Logger.log("ResponseHandler", "onSuccess" + response);

                // Null or empty JSON is ignored, leaving the current list unchanged.
                if (response != null && response.length() > 0) {

                    // A page 1 response is cached and replaces every row; setting lastPosition to
                    // 0 makes the next update refresh the whole list.
                    if (currentPage == 1) {
                        localStore.putString("chat" + "_" + userId + "_" + currentPage, response.toString());
                        chatItems.clear();
                        lastPosition = 0;
                        if (chatAdapter != null)
                            chatAdapter.notifyDataSetChanged();
                    }
                    parseChats(response.toString());

                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }


    }
}
