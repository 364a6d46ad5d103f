/*
 * Shows a user's posts as a three-column image grid built from profile JSON passed in the
 * "response" argument; nothing is fetched here. onViewCreated finds the views and builds the grid
 * and adapter before parsing the JSON, so parseResponse can rely on them. It then registers on
 * event lists 5 and 6, whose events onEvent handles: event 7 removes a post by share id and event
 * 8 copies new like data into a post. Both handlers run on the UI thread and work on postList, the
 * same reference passed to imageAdapter.setPosts.
 */
package social.greyclan.com.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import social.greyclan.com.R;
import social.greyclan.com.SpacingItemDecoration;
import social.greyclan.com.adapter.ImageAdapter;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.model.UserInfo;
import social.greyclan.com.model.UserProfileResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PrefsManager;

public class PostListFragment extends Fragment implements EventListener{

    View rootView;
    PrefsManager prefsManager;
    private GridLayoutManager gridLayoutManager;

    String userId;
    String accessId;
    String responseJson;
    ImageAdapter imageAdapter;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    TextView noDataText;
    ImageView privateImage;
    ProgressBar progressBar;

    /**
     * Null until a status-1 response is parsed; it is the list object taken straight from the
     * parsed response.
     */
    List<UserProfileResponse.PostItem> postList;

    /**
     * The visibility of recyclerView is not changed here.
     */
    private void showNoData(String message) {
        progressBar.setVisibility(View.GONE);
        privateImage.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post, container, false);
        return rootView;
    }

    private void registerLikeEvents() {
        ListenerListManager.getInstance().getListenerList(
                6).addListener(this, 1000);
    }

    private void registerDeleteEvents() {
        ListenerListManager.getInstance().getListenerList(
                5).addListener(this, 1000);
    }

    private void unregisterLikeEvents() {
        ListenerListManager.getInstance().getListenerList(
                6).removeListener(this);
    }

    private void unregisterDeleteEvents() {
        ListenerListManager.getInstance().getListenerList(
                5).removeListener(this);
    }

    /**
     * Uses noDataLayout and imageAdapter, so it must run only after onViewCreated has assigned
     * them.
     */
    public void parseResponse(String apiResponse) {
        Gson gson = new Gson();
        UserProfileResponse userResponse = gson.fromJson(apiResponse,
                new TypeToken<UserProfileResponse>() {
                }.getType());
        // Status 1 replaces the list with posts; status 0 shows the server message; any other
        // status leaves the screen unchanged.
        if (userResponse.statusCode == 1) {
            noDataLayout.setVisibility(View.GONE);
            postList = userResponse.posts;
            imageAdapter.setPosts(postList);
        } else if (userResponse.statusCode == 0) {
            Logger.log("message", userResponse.message);
            if (userResponse.message.contains("Empty")) {
                showNoData(userResponse.message);
            }
            else{
                showNoData(userResponse.message);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.rvFriend);
        noDataLayout = getView().findViewById(R.id.noDataLayout);
        noDataText = getView().findViewById(R.id.noDataTxt);
        privateImage = getView().findViewById(R.id.privateImg);
        progressBar = getView().findViewById(R.id.loader);

        prefsManager = PrefsManager.getInstance(getActivity());
        recyclerView.setHasFixedSize(true);
        userId = AppUtils.getPreference(getActivity(), "rid", "");
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(1));
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(getActivity());
        recyclerView.setAdapter(imageAdapter);

        // Without arguments, or with an empty "response", nothing is parsed and the grid stays
        // empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accessId = bundle.getString("acessid", "");
            responseJson = bundle.getString("response", "");
        }
        if (!TextUtils.isEmpty(responseJson)) {
            parseResponse(responseJson);
        }
        // Listeners are added after the first parse, so events only reach a postList and adapter
        // already set up from the arguments; they stay registered until onDestroy.
        registerDeleteEvents();
        registerLikeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDeleteEvents();
        unregisterLikeEvents();
    }

    /**
     * Returns right after posting the work to the UI thread, so the returned 2 does not say
     * whether a matching post was found; events other than 7 and 8 return 3.
     */
    @Override
    public int onEvent(int eventId, Object data) {
        switch (eventId) {
            case 7:
                // remove the post with the given share id
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For event 7, data must be a String share id, or the cast throws inside
                        // the runnable; the match ignores case, and only the first matching post
                        // is removed.
                        String shareId = (String) data;
                        if (postList != null && postList.size() > 0) {
                            for (int i = 0; i < postList.size(); i++) {
                                UserProfileResponse.PostItem post = postList.get(i);
                                if (post.shareId.equalsIgnoreCase(shareId)) {
                                    postList.remove(i);
                                    imageAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            // Reached only when postList was null or empty before the event
                            // arrived.
                            showNoData("Empty Post List");
                        }
                    }
                });

                return 2;
            case 8:
                // update the like state of the matching post
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (postList == null) {
                            return;
                        }
                        // For event 8, data must be a UserInfo: getTitle is matched to postId
                        // ignoring case, and on the first match getCount becomes likeCount and
                        // getName becomes likeStatus.
                        UserInfo userInfo = (UserInfo) data;
                        for (int i = 0; i < postList.size(); i++) {
                            UserProfileResponse.PostItem post = postList.get(i);
                            if (post.postId.equalsIgnoreCase(userInfo.getTitle())) {
                                post.likeCount = userInfo.getCount();
                                post.likeStatus = userInfo.getName();
                                break;
                            }
                        }

                    }
                });
                return 2;

        }
        return 3;
    }

}
