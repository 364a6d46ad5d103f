/*
 * Drives a home feed screen that shows a header row, a paged list of posts and a row of stories.
 * Post pages and the story list are cached as raw JSON strings in PrefsManager, so a cached page
 * can be drawn at once and replaced when the network copy arrives. Network callbacks feed
 * loadPostsFromJson and appendMorePosts, which edit the shared posts list and then call
 * setupPostList; that method either builds the adapters or signals refreshHandler to update them.
 * Paging state (currentPage, isLoading, isEndReached, totalCount, fetchedCount) is shared by
 * onLoadMore, loadNextPage and the refresh paths. Story images are chosen with the system picker
 * and uploaded by an AsyncTask, which then reloads the stories.
 */
package social.greyclan.com.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import social.greyclan.com.MyApplication;
import social.greyclan.com.R;
import social.greyclan.com.activity.ChatActivityNew;
import social.greyclan.com.adapter.PostAdapter;
import social.greyclan.com.callbacks.StateCallback;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ContactsResponse;
import social.greyclan.com.model.SharedPost;
import social.greyclan.com.model.Story;
import social.greyclan.com.model.StoryResponse;
import social.greyclan.com.multipart.ProgressMultipartEntity;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.FilePathUtils;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.NetworkUtils;
import social.greyclan.com.utils.PrefsManager;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class HomeFragment extends BaseFragment implements StateCallback, LoadMoreAdapter.LoadMoreListener, View.OnClickListener, EventListener {

    /**
     * Static, so every instance shares it; it is read from the "rid" preference in onViewCreated
     * and prefixes the cache keys for pages ("<id>_<page>") and for stories ("story_<id>").
     */
    static String userId;
    public boolean storyUploaded;
    protected Handler handler;
    TextView searchField;
    Button retryButton;
    RecyclerView recyclerView;
    ProgressBar uploadProgressBar;
    ProgressBar loadingProgressBar;
    LinearLayout mainLayout;
    LinearLayout errorLayout;
    TextView errorText;
    PrefsManager cacheStore;
    View rootView;
    /**
     * Guards onStoryRowBound so the first story load runs once per fragment instance.
     */
    boolean storiesRequested;
    /**
     * Cached posts drawn before the network reply; refreshHandler removes them from posts once
     * fresh posts have been inserted.
     */
    List<SharedPost> placeholderPosts;
    /**
     * newItemCount and fetchedCount hold the size of the last parsed page, and totalCount holds
     * the server's page limit; a page is full when fetchedCount equals totalCount.
     */
    int newItemCount, totalCount, fetchedCount;
    /**
     * Row with id "-1" that stays at index 0 of posts; filter keeps it through every search.
     */
    SharedPost headerPost;
    /**
     * Adapter index where newly inserted posts start; request callbacks set it to 1, just below
     * the header.
     */
    private int lastPosition;
    private PostAdapter postAdapter;
    private String uploadImagePath;
    private final int permissionRequestCode = 1002;
    /**
     * Multipart body size, set before the upload starts so the progress listener can turn sent
     * bytes into a percentage.
     */
    long uploadLength = 0;
    List<SharedPost> posts = new ArrayList<>();
    /**
     * Once true, onLoadMore asks for no more pages until refreshPosts or retryLoad clears it.
     */
    private boolean isEndReached = false;
    private int currentPage = 1;
    private boolean isLoading = false;
    /**
     * Set when the first post of a fresh page differs from the first post already shown; it picks
     * the animated update path in refreshHandler.
     */
    private boolean isDataChanged;
    private LoadMoreAdapter loadMoreAdapter;
    private List<Story> stories = new ArrayList<>();
    /**
     * Whether the load-more footer is enabled; it turns false as soon as a page comes back short
     * or empty.
     */
    private boolean showFooter = true;
    /**
     * Receives the message that setupPostList sends from a worker thread and runs it on the thread
     * whose looper this handler was created on, applying the list changes to the adapters there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Applies the footer state decided by the last parse, then clears isLoading so
            // onLoadMore can fire again.
            loadMoreAdapter.setLoadMoreEnabled(showFooter);
            Logger.log("isDataChange", "" + isDataChanged);
            Logger.log("lastPos", "" + lastPosition);
            Logger.log("results.size()", "" + posts.size());
            Logger.log("results itemcount", "" + newItemCount);
            isLoading = false;

            // Changed data is first animated as a range and then cleaned up after a delay;
            // unchanged data is cleaned up and redrawn at once.
            if (isDataChanged) {
                isDataChanged = false;
                // For example, 10 new posts inserted at index 1 with lastPosition 1 refresh
                // adapter rows 1 to 10.
                postAdapter.notifyItemRangeChanged(lastPosition, newItemCount);
                // The one-second delay lets the range animation play before the cached
                // placeholders are removed and the whole list is redrawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (placeholderPosts != null) {
                                posts.removeAll(placeholderPosts);
                                postAdapter.notifyDataSetChanged();
                                placeholderPosts = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        recyclerView.scrollToPosition(0);
                        // With the animator removed, later list changes appear without the fade
                        // animation.
                        recyclerView.setItemAnimator(null);
                        lastPosition = posts.size();
                        Logger.log("results.size() final ", "" + posts.size());
                    }
                }, 1000);
            } else {
                // The placeholders are dropped only once; setting the field to null stops a later
                // message from removing posts again.
                try {
                    if (placeholderPosts != null) {
                        posts.removeAll(placeholderPosts);
                        placeholderPosts = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                postAdapter.notifyDataSetChanged();
                lastPosition = posts.size();
            }

            Logger.log("results.size() final ", "" + posts.size());
        }
    };
    private boolean isInitialized;
    private TextView msgCountText;

    /**
     * Returns true only when write access to storage is already granted; otherwise it starts the
     * system request, and onRequestPermissionsResult reopens the picker if the user grants it.
     */
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            return false;
        }
    }

    /**
     * Called from onCreate and undone by unsubscribeEvents in onDestroy, so events reach the
     * fragment for its whole lifetime.
     */
    private void subscribeEvents() {
        // listen on the story list (8) for event 1000
        ListenerListManager.getInstance().getListenerList(8).addListener(this, 1000);
    }

    /**
     * Builds the adapters on the first call; on later calls the adapters already hold posts, so it
     * only asks refreshHandler to apply the changes.
     */
    private void setupPostList(List<SharedPost> posts) {

        // PostAdapter is wrapped by LoadMoreAdapter, which draws the footer and calls onLoadMore
        // as the user nears the end of the list.
        if (loadMoreAdapter == null) {
            postAdapter = new PostAdapter(getActivity(), this);
            postAdapter.setPosts(posts);
            loadMoreAdapter = new LoadMoreAdapter(getActivity(), postAdapter, this);
            loadMoreAdapter.setLoadMoreEnabled(true);
            // This second call decides the footer, so a first page that came back short starts
            // with the footer off.
            loadMoreAdapter.setLoadMoreEnabled(showFooter);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new FadeInAnimator());
            recyclerView.setAdapter(loadMoreAdapter);
            isLoading = false;
        } else {
            // The empty message is sent from a new thread, so the adapter work in refreshHandler
            // runs in a later loop pass rather than inside this call.
            new Thread() {
                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(0);
                }
            }.start();
        }
        stopRefreshing();
    }

    /**
     * Pauses Glide image requests while the user drags the list and resumes them once it stops;
     * the settling state leaves them as they are.
     */
    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

                // Skips the Glide calls once the host activity is finishing.
                if (!getActivity().isFinishing()) {

                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(HomeFragment.this).resumeRequests();
                    }

                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Glide.with(HomeFragment.this).pauseRequests();
                    }
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }
        });
    }

    /**
     * Shows the error panel only when it is hidden, swapping the loading spinner for the message
     * from getErrorMessage; repeated failures leave the first message in place.
     */
    private void showError(Throwable e) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            errorText.setText(getErrorMessage(e));

        }
    }

    /**
     * Detaches the fragment from list 8 so it gets no story events after it is destroyed.
     */
    private void unsubscribeEvents() {
        ListenerListManager.getInstance().getListenerList(8).removeListener(this);
    }

    /**
     * Chooses a content-URI-to-path helper by platform level: one below Honeycomb, another below
     * KitKat, and a third from KitKat on.
     */
    private String resolveImagePath(Uri imageUri) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return FilePathUtils.getPathFromContentUri(getActivity(), imageUri);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return FilePathUtils.getDataPath(getActivity(), imageUri);
        else
            return FilePathUtils.getPathFromUri(getActivity(), imageUri);

    }

    /**
     * Parses one page of posts into the shared list; firstPageRequest true wipes the list, and
     * false either merges fresh posts over cached ones or draws the cached page for the first
     * time.
     */
    private void loadPostsFromJson(String json, boolean firstPageRequest) {
        if (firstPageRequest) {
            isInitialized = false;
            posts.clear();
        }

        // applyContactsResponse also sets totalCount from the reply, which the full-page check
        // below uses.
        ContactsResponse response = parsePostResponse(json);
        List<SharedPost> contacts = applyContactsResponse(response);
        newItemCount = contacts.size();
        fetchedCount = contacts.size();

        // A list that is not empty here was filled earlier from the cache, so the fresh page is
        // inserted below the header rather than appended.
        if (posts.size() > 0) {
            // Index 1 holds the first real post, since index 0 is the header; for example, a
            // cached first post "42" against a fetched first post "57" marks the data as changed.
            if (!contacts.isEmpty() && !posts.get(1).postId.equalsIgnoreCase(contacts.get(0).postId))
                isDataChanged = true;
            posts.addAll(1, contacts);
        } else {
            // Cached posts drawn before the network reply are remembered so refreshHandler can
            // remove them once the network posts are in.
            if (!firstPageRequest) placeholderPosts = contacts;
            posts.addAll(contacts);
        }

        // The header is added only when absent, so repeated parses keep exactly one header at
        // index 0.
        if (!posts.contains(headerPost)) {
            headerPost = new SharedPost();
            headerPost.id = "-1";
            headerPost.postId = "-1";
            posts.add(0, headerPost);
        }

        loadingProgressBar.setVisibility(View.GONE);

        // With a limit of 10, a page of 10 posts keeps the loader for more pages, while a page of
        // 7 ends paging and turns the footer off.
        if (fetchedCount == totalCount) {
            if (postAdapter != null) {
                postAdapter.showLoader();
            }
        } else {
            isEndReached = true;
            showFooter = false;
        }


        // A list holding only the header gets an empty-state row with id "-2" at index 1.
        if (posts != null && posts.size() == 1) {
            SharedPost emptyPost = new SharedPost();
            emptyPost.id = "-2";
            emptyPost.postId = "-2";
            posts.add(1, emptyPost);
        }

        setupPostList(posts);
        // markInitialized is posted, so it runs after the current pass has handled the new list.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                markInitialized();
            }
        });
    }

    /**
     * Fetches the current page from the "AllPost" endpoint; isAddHeader is passed to
     * loadPostsFromJson as firstPageRequest, so true clears the list first.
     */
    private void requestAllPosts(final boolean isAddHeader) {
        try {
            HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
            nameValuePairs.put("userid", userId);
            nameValuePairs.put("page", currentPage);

            Logger.log("sent parameters", nameValuePairs.toString());

            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "AllPost", nameValuePairs, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    showError(t);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    super.onSuccess(statusCode, headers, response);
                    hideErrorView();
                    // Fresh posts go in just below the header, and refreshHandler uses this start
                    // index for its range update.
                    lastPosition = 1;

                    Logger.log("First response", "" + response.toString());
                    // Caching under "<userId>_<page>" lets loadFirstPage and the offline branch of
                    // loadNextPage draw this page without the network.
                    cacheStore.putString(userId + "_" + currentPage, response.toString());

                    loadPostsFromJson(response.toString(), isAddHeader);
                }
            });
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Fetches the story list; StoryResponseHandler caches and parses the reply, and failures are
     * only logged.
     */
    private void requestStories() {
        try {
            HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
            nameValuePairs.put("userid", userId);
            nameValuePairs.put("explorer", "0");
            Logger.log("sent parameters", nameValuePairs.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Showstory", nameValuePairs, new StoryResponseHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Chooses among three messages: no connection wins over everything, then a TimeoutException
     * gets the timeout text, and anything else gets the generic text.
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

    /**
     * Applies the side data carried with every page before returning its posts: the page limit,
     * the contact count (stored only when not empty), the ad settings, and an event dispatched to
     * list 9.
     */
    private List<SharedPost> applyContactsResponse(ContactsResponse response) {
        totalCount = response.limit;
        if (!TextUtils.isEmpty(response.contactCount)) {
            cacheStore.setContactCount(response.contactCount);
        }

        cacheStore.setAd1(response.ad1);
        cacheStore.setAd2(response.ad2);
        cacheStore.setAdEnable(response.adShow);
        // tell the store list (9) that the contact count changed (event 11)
        ListenerListManager.getInstance().getListenerList(9).dispatch(11, null);
        return response.posts;
    }

    /**
     * Reads the file path from the "_data" column of the picked URI; any failure, such as a null
     * cursor or a missing column, yields an empty string so the caller falls back to
     * resolveImagePath.
     */
    private String getDataColumnPath(Uri uri) {
        String path = "";
        try {
            String[] projection = {"_data"};
            // loadInBackground runs the query on the calling thread, so the main thread waits
            // here.
            Cursor cursor = new CursorLoader(getActivity(), uri, projection, null, null, null).loadInBackground();
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Appends one further page below the posts already shown; an empty result, as from the offline
     * branch with nothing cached, ends paging.
     */
    private void appendMorePosts(String result) {
        if (!TextUtils.isEmpty(result)) {
            final ContactsResponse response = new GsonBuilder().create().fromJson(result, ContactsResponse.class);
            final List<SharedPost> contacts = applyContactsResponse(response);
            posts.addAll(contacts);
            fetchedCount = contacts.size();
        } else {
            // Without a page there is nothing more to ask for, so paging stops and the footer is
            // hidden.
            isEndReached = true;
            showFooter = false;
        }
        // This uses the same full-page rule as the first page, with this page's size.
        if (totalCount == fetchedCount) {
            postAdapter.showLoader();
        } else {
            isEndReached = true;
            showFooter = false;
        }
        setupPostList(posts);
        // isLoading is cleared one second after the update, so one scroll cannot trigger two page
        // loads in a row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        }, 1000);
    }

    /**
     * Gson maps the JSON onto ContactsResponse fields; unknown keys are skipped and missing ones
     * stay at their defaults.
     */
    private ContactsResponse parsePostResponse(String result) {
        return new GsonBuilder().create().fromJson(result, ContactsResponse.class);
    }

    /**
     * Replaces the story list with a non-empty reply; a null reply or an empty list falls through
     * to the placeholder in showEmptyStories.
     */
    private void parseStories(String response) {

        StoryResponse storyResponse = new Gson().fromJson(response, new TypeToken<StoryResponse>() {
        }.getType());

        // Both the adapter and this fragment keep the same stories list, so onEvent can mark a
        // story seen and then only ask for a redraw.
        if (storyResponse != null && storyResponse.stories != null && storyResponse.stories.size() > 0) {
            stories.clear();
            stories.addAll(storyResponse.stories);
            if (postAdapter != null) {
                postAdapter.updateStories(storyResponse, stories);
                postAdapter.notifyStoryChanged(-1);
            }
        } else {
            showEmptyStories(storyResponse);
        }
    }

    /**
     * Shows one placeholder story with userId "-1", so the story row always has an entry even when
     * there are no stories.
     */
    private void showEmptyStories(StoryResponse storyResponse) {
        stories.clear();
        StoryResponse placeholderResponse = new StoryResponse();
        Story story = new Story();
        story.userId = "-1";
        stories.add(story);
        placeholderResponse.setStories(stories);

        if (postAdapter != null) {
            postAdapter.updateStories(placeholderResponse, stories);
            postAdapter.notifyStoryChanged(-1);
        }
    }

    /**
     * Counterpart of showError: hides the panel and brings back the loading spinner, so a new
     * request shows progress.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a load in progress before the first page is fetched, so the footer cannot start a
     * second request while it runs.
     */
    private void startInitialLoad() {
        isLoading = true;
        loadFirstPage(false);
        attachScrollListener();
    }

    /**
     * Counts the device as online when the system reports any active network, without checking
     * whether it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * With isRefresh true it goes straight to the network and clears the list on success;
     * otherwise it draws the cached page first and then asks the network for a newer copy.
     */
    private void loadFirstPage(boolean isRefresh) {

        Logger.info("HomeFragment", "loadFirstPage: ");
        hideErrorView();

        // The key uses currentPage, so the callers reset the page to 1 before a refresh.
        String result = cacheStore.getString(userId + "_" + currentPage);
        if (isRefresh) {
            if (NetworkUtils.isNetworkAvailable()) {
                requestAllPosts(true);
            } else {
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A cached page is drawn at once as placeholders; the request that follows passes false,
        // so loadPostsFromJson merges the fresh posts in rather than clearing the list.
        if (!TextUtils.isEmpty(result)) {
            loadPostsFromJson(result, false);
            if (NetworkUtils.isNetworkAvailable()) {
                requestAllPosts(false);
            }

        } else if (NetworkUtils.isNetworkAvailable()) {
            requestAllPosts(true);
        } else {
            // With no cache and no network the error panel opens, and getErrorMessage chooses the
            // no-internet text over the timeout text when the device is offline.
            showError(new TimeoutException());
        }
    }

    /**
     * Flag set once per first-page load; loadPostsFromJson clears it whenever it wipes the list.
     */
    private void markInitialized() {
        if (isInitialized) return;
        isInitialized = true;
    }

    /**
     * Runs after onLoadMore has advanced currentPage; it asks the network for that page, or reads
     * it from the cache when offline.
     */
    private void loadNextPage() {
        // A previous page shorter than the limit means there is nothing further to fetch.
        if ((totalCount > fetchedCount)) {
            isEndReached = true;
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            Logger.info("HomeFragment", "loadNextPage: " + currentPage);
            try {
                HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
                nameValuePairs.put("userid", userId);
                nameValuePairs.put("page", currentPage);

                Logger.log("sent parameters", nameValuePairs.toString());

                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "AllPost", nameValuePairs, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);
                        // The footer shows an error message, and currentPage is stepped back so
                        // the next scroll asks for the same page again.
                        postAdapter.updateFooter(true, getErrorMessage(new Throwable(res)));
                        if (currentPage > 0) currentPage--;
                        isLoading = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        super.onSuccess(statusCode, headers, response);

                        Logger.log("more response", "" + response.toString());
                        postAdapter.hideLoader();
                        // The page is cached under its own number, so the offline branch below can
                        // serve it later.
                        cacheStore.putString(userId + "_" + currentPage, response.toString());
                        appendMorePosts(response.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String result = cacheStore.getString(userId + "_" + currentPage);
            if (!TextUtils.isEmpty(result)) {
                appendMorePosts(result);
            } else {
                // An empty string makes appendMorePosts stop paging and hide the footer.
                appendMorePosts("");// empty call back
            }
        }
    }

    /**
     * Resets all paging state, reloads the first page and the stories from the network, and puts
     * the next new posts just below the header.
     */
    public void refreshPosts() {
        currentPage = 1;
        isLoading = true;
        isEndReached = false;
        showFooter = true;
        lastPosition = 1;
        loadFirstPage(true);
        loadStories(true);
        stopRefreshing();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);

        }
    }

    @Override
    public void onPause() {
        Logger.info("HomeFragment", "onPause: ");
        stopRefreshing();
        super.onPause();
    }

    /**
     * The string "0" (any case) hides the unread badge; any other value is shown as it is.
     */
    public void setMessageCount(String count) {
        if (!count.equalsIgnoreCase("0")) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(count);
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Reopens the image picker only when the storage request made by checkStoragePermission comes
     * back granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.log("onRequestPermissionsResult", "HomeFragment");
        if (requestCode == permissionRequestCode) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    /**
     * When the comment screen has stored a position in PostAdapter.commentPosition, this copies
     * the new count from Constants.commentCount into that post and trims its comment preview to
     * match.
     */
    @Override
    public void onResume() {
        Logger.info("HomeFragment", "onResume: ");
        super.onResume();
        try {
            if (postAdapter != null) {
                // -1 means no comment screen returned to this screen since the last update.
                if (PostAdapter.commentPosition != -1) {
                    posts.get(PostAdapter.commentPosition).commentCount = Constants.commentCount;
                    // A count of 1 with two preview comments drops the last one; a count of zero
                    // or less clears the preview.
                    if (Constants.commentCount == 1 && posts.get(PostAdapter.commentPosition).comments != null && posts.get(PostAdapter.commentPosition).comments.size() == 2) {
                        posts.get(PostAdapter.commentPosition).comments.remove(posts.get(PostAdapter.commentPosition).comments.size() - 1);
                    } else if (Constants.commentCount <= 0) {
                        posts.get(PostAdapter.commentPosition).comments.clear();
                    }
                    postAdapter.notifyItemChanged(PostAdapter.commentPosition);
                    // Both static values are reset, so the same update is not applied again on the
                    // next resume.
                    PostAdapter.commentPosition = -1;
                    Constants.commentCount = 0;
                }

            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
        }
    }

    /**
     * Waits three seconds before running refreshPosts.
     */
    @Override
    public void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPosts();
            }
        }, 3000);
    }

    /**
     * Makes the upload bar visible on every update, because hideUploadProgress hides it after each
     * upload.
     */
    public void setUploadProgress(int progress) {
        uploadProgressBar.setVisibility(View.VISIBLE);
        uploadProgressBar.setProgress(progress);
    }

    /**
     * Casts the parent fragment, so this fragment must be hosted inside
     * ParentNotificationFragment.
     */
    public void openSearch() {
        ((ParentNotificationFragment) getParentFragment()).showSearch();
    }

    public void openExplorer() {
        ((ParentNotificationFragment) getParentFragment()).showExplorer();
    }

    /**
     * The welcome row's "add friends" button opens the search screen, which lists suggested
     * people while its query is empty.
     */
    public void onAddFriendClick() {
        openSearch();
    }

    /**
     * Shows only the posts whose author name contains the text (any case), keeping the header
     * row; an empty text shows all loaded posts again.
     */
    public void filter(String text) {
        if (postAdapter == null) return;
        // The adapter gets back the live list when the text is empty, so later pages show again.
        List<SharedPost> shown = TextUtils.isEmpty(text) ? posts : new ArrayList<SharedPost>();
        if (shown != posts) {
            for (SharedPost post : posts) {
                // For example, the text "ann" matches an author named "Joanna Smith" because both
                // sides are lower-cased before the contains check.
                String name = (post.firstName + " " + post.lastName).toLowerCase();
                if ("-1".equals(post.id) || name.contains(text.toLowerCase()))
                    shown.add(post);
            }
        }
        postAdapter.setPosts(shown);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the views in rootView, which onCreateView has just inflated, then sets up the user id
     * and cache before the first load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchField = rootView.findViewById(R.id.etSearch);
        retryButton = rootView.findViewById(R.id.error_btn_retry);
        recyclerView = rootView.findViewById(R.id.rvHairList);
        uploadProgressBar = rootView.findViewById(R.id.progressBar1);
        loadingProgressBar = rootView.findViewById(R.id.main_progress);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorText = rootView.findViewById(R.id.error_txt_cause);
        msgCountText = rootView.findViewById(R.id.msgCount);
        handler = new Handler();
        rootView.findViewById(R.id.error_btn_retry).setOnClickListener(this);
        rootView.findViewById(R.id.etSearch).setOnClickListener(this);
        rootView.findViewById(R.id.img_story).setOnClickListener(this);
        rootView.findViewById(R.id.imgChat).setOnClickListener(this);
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        MyApplication.appRunning = true;
        cacheStore = PrefsManager.getInstance(getActivity());
        // userId and cacheStore must be set before this call, because the first load builds its
        // cache key from them.
        startInitialLoad();
    }

    /**
     * Sends users who are not logged in to the login screen; otherwise it opens the system picker
     * only when storage permission is already held.
     */
    public void openImagePicker() {
        if (!AppUtils.isLoggedIn(getActivity())) {
            AppUtils.showLoginScreen(getActivity());
            return;
        }
        if (checkStoragePermission()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 101 is matched again in onActivityResult to start the upload.
            startActivityForResult(Intent.createChooser(intent, "Select Image"), 101);
        }
    }

    /**
     * Like refreshPosts, but it reloads only the posts and keeps the footer and insert position as
     * they are; offline it only shows a toast.
     */
    public void retryLoad() {
        if (isNetworkAvailable()) {
            currentPage = 1;
            isLoading = true;
            isEndReached = false;
            loadFirstPage(true);
        } else {
            Toast.makeText(getActivity(), "Internet not available,Try again...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opening the chat screen clears the unread badge through setMessageCount("0").
     */
    public void openChat() {
        Intent intent = new Intent(getActivity(), ChatActivityNew.class);
        startActivity(intent);
        setMessageCount("0");
    }

    @Override
    public void onStoryRowBound() {
        // Stories are reloaded on the first success only. storiesRequested is never reset in this class.
        if (!storiesRequested) {
            storiesRequested = true;
            Logger.log("retryPageLoad ", "retryPageLoad");
            loadStories(false);
        }
    }

    /**
     * Only event 10 is handled, with data being a user id; every other event returns 3.
     */
    @Override
    public int onEvent(int eventId, final Object data) {
        // 3: event passed on, 2: event handled here
        int status = 3;
        switch (eventId) {

            case 10:
                // the stories of the user with the given id were seen
                status = 2;
                // The story list and adapter are changed on the UI thread, since the event may
                // come from another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userId = (String) data;
                        for (int i = 0; i < stories.size(); i++) {

                            if (stories.get(i).userId.equalsIgnoreCase(userId)) {
                                stories.get(i).status = "Seen";
                                // Only the first story whose user id matches is marked as seen.
                                break;
                            }
                        }

                        if (postAdapter != null) {
                            postAdapter.notifyStoryChanged(-1);
                        }
                    }
                });
                break;

        }
        return status;
    }

    @Override
    public void onAddStoryClicked() {
        openImagePicker();
    }

    /**
     * Request 101 with an image uploads it; a cancelled result under any other request code shows
     * a toast, while a cancelled pick under 101 shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                // The "_data" column is tried first, and the version-based helpers are used only
                // when it gives no path.
                uploadImagePath = getDataColumnPath(data.getData());
                if (TextUtils.isEmpty(uploadImagePath)) {
                    uploadImagePath = resolveImagePath(data.getData());
                }
                new UploadStoryTask(uploadImagePath).execute();
                Logger.log("onActivityResult: ", uploadImagePath + "....");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes clicks from the four views wired in onViewCreated.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_story:
                openImagePicker();
                break;
            case R.id.error_btn_retry:
                retryLoad();
                break;
            case R.id.imgChat:
                openChat();
                break;
            case R.id.etSearch:
                openSearch();
                break;
        }
    }

    /**
     * Called by LoadMoreAdapter; the guard drops calls while a page is loading and after paging
     * has ended.
     */
    @Override
    public void onLoadMore() {
        if (isLoading || isEndReached) return;

        isLoading = true;
        // The page number moves forward before the request; a failed request in loadNextPage moves
        // it back.
        currentPage += 1;
        loadNextPage();
    }

    /**
     * Events are subscribed here, before any view exists, so onEvent checks postAdapter for null
     * before using it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }

    /**
     * Mirrors loadFirstPage for stories: a refresh goes straight to the network, otherwise the
     * cached list is drawn first and then refreshed.
     */
    public void loadStories(boolean isRefresh) {
        String result = cacheStore.getString("story_" + userId);

        if (isRefresh) {
            if (NetworkUtils.isNetworkAvailable()) {
                requestStories();
            } else {
                Toast.makeText(getActivity(), "No internet connected.", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (!TextUtils.isEmpty(result)) {
            // Parsing is posted to run after the current message, and the network request is made
            // only after the cached list is drawn.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    parseStories(result);
                    if (NetworkUtils.isNetworkAvailable()) {
                        requestStories();
                    }
                }
            });
        } else if (NetworkUtils.isNetworkAvailable()) {
            requestStories();
        }
    }

    /**
     * rootView is kept because onViewCreated looks up every view through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_new, container, false);
        return rootView;
    }

    public void hideUploadProgress() {
        uploadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the event listener added in onCreate before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        Logger.info("HomeFragment", "onDestroy: ");
        unsubscribeEvents();

        super.onDestroy();
    }

    /**
     * Handles the story list reply; the activity passed to the constructor is not kept.
     */
    public class StoryResponseHandler extends JsonHttpResponseHandler {

        public StoryResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            super.onFailure(statusCode, headers, res, t);
            Logger.log("Response ", "onFailure" + res);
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
        public void onSuccess(int statusCode, Header[] headers, JSONObject resp) {
            super.onSuccess(statusCode, headers, resp);
            try {
                Logger.log("StoryResponseHandler", "onSuccess" + resp);
                // Empty replies are ignored, so the cached stories and the current list stay as
                // they are.
                if (resp != null && resp.length() > 0) {
                    cacheStore.putString("story_" + userId, resp.toString());
                    parseStories(resp.toString());
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }

    /**
     * Uploads the picked image as a multipart POST on a background thread, reports progress to the
     * upload bar, and reloads the stories when it succeeds.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadStoryTask extends AsyncTask<Void, Integer, String> {
        String filePath;

        public UploadStoryTask(String path) {
            filePath = path;
        }

        /**
         * Returns the response body for status 200; "-1" is returned for other statuses and for
         * network errors.
         */
        private String uploadStory() {
            HttpClient client;
            String resp = "-1";
            client = new DefaultHttpClient();
            HttpPost post = null;
            HttpResponse response = null;
            post = new HttpPost(social.greyclan.com.http.ApiClient.buildUrl("uploadStory"));
            try {
                ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long transferred) {
                        // For example, 500,000 bytes sent of a 2,000,000-byte body gives (500000 /
                        // 2000000f) * 100 = 25 percent.
                        publishProgress((int) ((transferred / (float) getHomeFragment().uploadLength) * 100));
                    }
                });

                File file = new File(filePath);
                reqEntity.addPart("image_file", new FileBody(file));

                reqEntity.addPart("userid", new StringBody(userId));
                // The total length must be known before execute starts sending, because the
                // progress callback divides by it.
                uploadLength = reqEntity.getContentLength();
                post.setEntity(reqEntity);
                response = client.execute(post);
                HttpEntity resEntity = response.getEntity();
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    resp = EntityUtils.toString(resEntity);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resp;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return uploadStory();
        }

        /**
         * Runs on the UI thread; "-1" shows a failure toast, and any other result clears the
         * cached post page and reloads the stories from the network.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideUploadProgress();
            if (result.equalsIgnoreCase("-1")) {
                Toast.makeText(getActivity(), "Unable to upload image, pls try again", Toast.LENGTH_SHORT).show();
            } else {
                // Emptying the cache entry for the current page makes the next non-refresh
                // loadFirstPage fetch that page from the network.
                cacheStore.putString(userId + "_" + currentPage, "");
                storyUploaded = true;
                Logger.log("HomeFragment", "Response uplodImageToStory: " + result);
                loadStories(true);
            }
        }

        /**
         * Receives the percentages from publishProgress on the UI thread and shows them on the
         * upload bar.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            setUploadProgress(values[0]);
            Logger.log("onProgressUpdate: ", "" + values[0]);
        }

        /**
         * Shows the bar at 0 before the upload begins.
         */
        @Override
        protected void onPreExecute() {
            setUploadProgress(0);
            Logger.log("onActivityResult: ", "onPreExecute");
            super.onPreExecute();
        }

        final HomeFragment getHomeFragment() {
            return HomeFragment.this;
        }
    }
}
