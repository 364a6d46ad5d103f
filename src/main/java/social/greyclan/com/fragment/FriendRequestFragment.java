/*
 * Shows a user's pending friend requests and, when contacts may be read, friend suggestions
 * appended below them in one RecyclerView list. loadRequests shows the cached request reply first
 * and then fetches fresh requests. The response handler caches and parses them, then calls
 * fetchSuggestions on both success and failure. The suggestion reply is cached and merged into the
 * same requests list the adapter was given, and the suggestions field lets an earlier batch be
 * removed before a new one is added. Granting the contacts permission re-marks the rows, fetches
 * suggestions and starts the contact upload service when no upload timestamp is stored.
 */
package social.greyclan.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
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
import social.greyclan.com.activity.ContectUploadService;
import social.greyclan.com.adapter.FriendRequestAdapter;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.listeners.ClickListener;
import social.greyclan.com.model.FriendUser;
import social.greyclan.com.model.FriendsResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PermissionHelper;
import social.greyclan.com.utils.PrefsManager;

public class FriendRequestFragment extends BaseFragment {

    RecyclerView recyclerView;

    PrefsManager cacheManager;


    LinearLayout noDataLayout;

    ProgressBar progressBar;

    TextView noDataText;

    RelativeLayout contentLayout;

    TextView titleView;

    View rootView;

    String userId;
    /**
     * Rows handed to the adapter in setupRecycler: the friend requests first, then the suggestions
     * appended by parseSuggestions. parseRequests clears and refills it.
     */
    List<FriendUser> requests = new ArrayList<>();
    /**
     * The suggestions last appended to requests, kept so the next parseSuggestions can remove
     * exactly those (matched by equals) before appending new ones.
     */
    List<FriendUser> suggestions = new ArrayList<>();

    PermissionHelper permissionHelper;
    /**
     * Read in setupRecycler and passed to the adapter as a boolean. Setting it later does not
     * reach an adapter that is already built; setupRecycler must run again for that.
     */
    boolean hasContactPermission = false;

    private FriendRequestAdapter adapter;
    LinearLayoutManager layoutManager;

    private void fetchSuggestions() {

        // Without the contacts permission no request is sent and the list is only redrawn, so the
        // rows added by parseRequests appear.
        if (permissionHelper.hasContactsPermission()) {
            try {

                HashMap parameters = new HashMap<>();
                parameters.put("userid", userId);

                Logger.log("sent parameters sugge", parameters.toString());

                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Suggestion", parameters, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            progressBar.setVisibility(View.GONE);
                            // The raw suggestion reply is stored per user under its own key,
                            // separate from the request cache.
                            cacheManager.putString("search_suggestion_" + userId, response.toString());
                            Logger.log("ResponseHandler", "onSuccess" + response.toString());
                            parseSuggestions(response.toString());
                        } catch (Exception e) {
                            Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                            e.printStackTrace();
                        }

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void loadData() {
        // Waits 3000 ms on a Handler for the calling thread, then reloads with isRefresh true,
        // which skips the cache and goes straight to the network, or shows a toast when offline.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRequests(true);
            }
        }, 3000);
    }

    private void fetchFriendRequests() {

        try {
            HashMap parameters = new HashMap<>();
            parameters.put("userid", userId);

            Logger.log("sent parameters req", parameters.toString());

            // The reply goes to FriendRequestResponseHandler, which moves on to fetchSuggestions
            // once it has handled the reply.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Friend_request_suggestion", parameters, new FriendRequestResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Caches and parses the request list, then starts the suggestion fetch on success and on
     * failure alike, so suggestions are still tried when requests cannot be loaded.
     */
    public class FriendRequestResponseHandler extends JsonHttpResponseHandler {
        public FriendRequestResponseHandler(Activity activity) {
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
                // Cached before parsing, under frnd_request_ plus the user id, so
                // loadRequests(false) can show this reply at once next time.
                cacheManager.putString("frnd_request_" + userId, response.toString());
                parseRequests(response.toString());

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
            stopRefreshing();
            fetchSuggestions();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            super.onFailure(statusCode, headers, response, throwable);
            // The empty message is shown first. A later parseSuggestions that has suggestions
            // makes the list visible again.
            showError("No Request Found");
            Logger.log("Response ", "onFailure" + response);
            stopRefreshing();
            fetchSuggestions();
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
    }


    /**
     * Only statusCode 1 is handled; any other status leaves the list and views as they were. The
     * first request gets block state "0", and a null request array counts as empty, so the list is
     * cleared and shown even with zero requests.
     */
    private void parseRequests(String json) {
        Gson gson = new Gson();
        FriendsResponse response = gson.fromJson(json, new TypeToken<FriendsResponse>() {
        }.getType());

        if (response.statusCode == 1) {
            if (response.friendRequests != null && response.friendRequests.size() > 0)
                response.friendRequests.get(0).setBlockState("0");
            if (response.friendRequests == null) {
                response.friendRequests = new ArrayList<>();
            }
            if (requests == null) {
                requests = new ArrayList<>();
            }
            // Clearing also drops suggestions appended earlier. The suggestions field still names
            // them, so the next removeAll finds nothing left to remove and simply appends the new
            // batch.
            requests.clear();
            progressBar.setVisibility(View.GONE);
            requests.addAll(response.friendRequests);
            contentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the first suggestion "1" and every later one "-2", then swaps them in after the
     * requests. An empty suggestion list changes nothing, and the no-data message appears only
     * when the combined list is empty too.
     */
    private void parseSuggestions(String json) {

        if (json == null || json.length() <= 0) {
            return;
        }
        // the response body may carry a trailing "null"
        if (json.endsWith("null")) {
            json = json.substring(0, json.lastIndexOf("null"));
        }

        Gson gson = new Gson();
        FriendsResponse response = gson.fromJson(json, new TypeToken<FriendsResponse>() {
        }.getType());
        if (response != null) {
            if (response.statusCode == 1) {
                if (response.friendSuggestions.size() > 0) {
                    response.friendSuggestions.get(0).setBlockState("1");
                    for (int i = 1; i < response.friendSuggestions.size(); i++) {
                        response.friendSuggestions.get(i).setBlockState("-2");
                    }
                    if (response.friendRequests == null) {
                        response.friendRequests = new ArrayList<>();
                    }
                    // Discards the pooled row views, so every row is bound to a new view for the
                    // changed list.
                    recyclerView.getRecycledViewPool().clear();
                    // Suggestions are appended to the same list as the requests, so both share one
                    // adapter and one scroll; those of an earlier fetch are taken out first.
                    requests.removeAll(suggestions);
                    suggestions = response.friendSuggestions;
                    requests.addAll(response.friendSuggestions);
                    adapter.notifyDataSetChanged();
                    contentLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }

                if (requests.size() <= 0)
                    showError("No Request Found");
            } else if (response.statusCode == 0) {
                if (requests.size() <= 0)
                    showError(response.message);
            }
        }
    }

    /**
     * With isRefresh true, data comes only from the network. With false, the cached reply is shown
     * first (if any) and then a fetch starts, so the screen fills before the network answers.
     * Offline with no cache, nothing is fetched and the views stay as inflated.
     */
    public void loadRequests(boolean isRefresh) {

        String cached = cacheManager.getString("frnd_request_" + userId);
        if (isRefresh) {
            if (NetworkUtils.isNetworkAvailable())
                fetchFriendRequests();
            else
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(cached)) {
            parseRequests(cached);
            if (NetworkUtils.isNetworkAvailable())
                fetchFriendRequests();

        } else {
            if (NetworkUtils.isNetworkAvailable())
                fetchFriendRequests();
        }
    }

    private void startContactUpload() {
        // The service starts only while the stored long lasttimestamp is 0, which is also the
        // value returned when none is stored.
        if (AppUtils.getLong(requireActivity(), "lasttimestamp", 0L) == 0L) {
            Logger.log("ContectUploadService", "startService");
            Intent intent = new Intent(requireActivity(), ContectUploadService.class);
            requireActivity().startService(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        progressBar = rootView.findViewById(R.id.loader);
        contentLayout = rootView.findViewById(R.id.llRvList);
        noDataText = rootView.findViewById(R.id.noDataTxt);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.rvHairList);

        rootView.findViewById(R.id.chatLayout).setVisibility(View.GONE);
        cacheManager = PrefsManager.getInstance(getActivity());
        titleView.setText("Notification");
        // When the rid preference is missing, the empty default is sent as the user id.
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        // setupRecycler must run before loadRequests, because the response handler calls
        // fetchSuggestions, which uses permissionHelper and adapter.
        setupRecycler();
        loadRequests(false);
        ((ParentNotificationFragment2) getParentFragment()).setTitleText("Notification");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked, and the request code is not, so any
        // grant whose first entry is READ_CONTACTS takes this path.
        if (grantResults.length > 0 && permissions[0].equals(android.Manifest.permission.READ_CONTACTS)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionHelper.hasContactsPermission()) {
                hasContactPermission = true;

                // Re-marks every current row, including suggestions appended earlier: row 0 gets
                // "0" and all others "2". fetchSuggestions then swaps the old suggestions for
                // newly marked ones.
                for (int i = 0; i < requests.size(); i++) {
                    if (i == 0)
                        requests.get(0).setBlockState("0");
                    else
                        requests.get(i).setBlockState("2");
                }
                fetchSuggestions();
                startContactUpload();

            }
        }
    }

    public void requestContactPermission() {
        // Request code 4 asks only for READ_CONTACTS, which is the single permission onRequestPermissionsResult checks.
        requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},
                4);
    }

    /**
     * Builds a new PermissionHelper and adapter on each call. The adapter's click handler calls it
     * again once the permission is held, so the adapter is rebuilt with hasContactPermission true.
     */
    private void setupRecycler() {
        permissionHelper = new PermissionHelper(requireActivity());
        hasContactPermission = permissionHelper.hasContactsPermission();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FriendRequestAdapter(getActivity(), hasContactPermission, new ClickListener() {
            @Override
            public void onClick(View v) {

                // With the permission already held, the list is rebuilt and reloaded from cache
                // and network. Otherwise the system dialog is shown and the answer comes back in
                // onRequestPermissionsResult.
                if (permissionHelper.hasContactsPermission()) {
                    setupRecycler();
                    loadRequests(false);
                    startContactUpload();
                } else {
                    requestContactPermission();
                }
            }
        });
        adapter.setRequests(requests);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the loader and the list and shows txt in the no-data layout. Used both for failures
     * and for empty results.
     */
    private void showError(String txt) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(txt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView because onViewCreated looks up every child view from it rather than
        // from the view it is given.
        rootView = inflater.inflate(R.layout.activity_friend_request, container, false);

        return rootView;
    }
}
