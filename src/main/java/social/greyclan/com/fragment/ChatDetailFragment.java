/*
 * Shows one conversation between the signed-in user and one other user: it loads message history
 * page by page, sends text messages and image files, and reports and shows typing state. History
 * goes from fetchChatList to ChatListHandler and then parseChatList. An older page is put in front
 * of the shared messages list; when reloadFromStart is set, only the newest row of page 1 is
 * merged in. Sending adds a local row at once, and SendMessageHandler then updates that row's key
 * and status from the reply. Push events in onEvent start a refresh, a typing-state query and a
 * read-status update, while isLoading, reachedEnd and pageNumber keep scroll paging and these
 * refreshes from overlapping.
 */
package social.greyclan.com.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.adapter.ChatMessageAdapter;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ChatResponse;
import social.greyclan.com.model.ChatMessageItem;
import social.greyclan.com.model.ChatStatusResponse;
import social.greyclan.com.model.RecentUser;
import social.greyclan.com.model.ShowMessageResponse;
import social.greyclan.com.model.StatusResponse;
import social.greyclan.com.multipart.ProgressMultipartEntity;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.FilePathUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PrefsManager;

public class ChatDetailFragment extends BaseFragment implements View.OnFocusChangeListener, EventListener {
    /**
     * Shared with the scroll listener, which asks it for the first visible position to decide when
     * to request an older page.
     */
    LinearLayoutManager layoutManager;
    /**
     * When true, the next fetch asks for page 1 and parseChatList merges only its newest row
     * instead of prepending the page. Push events and finished uploads set it; parsing or a failed
     * fetch clears it.
     */
    boolean reloadFromStart;
    /**
     * Filled in onActivityResult, first from the media store and then from FilePathUtils when the
     * media store gives an empty path.
     */
    private String selectedImagePath;
    private RecyclerView messageRecycler;
    private ImageView sendButton;
    private EditText messageInput;
    private ImageView profileImage;
    TextView chatTitle;
    private String receiverName;
    private String profileUrl;
    /**
     * Text of the most recent send. SendMessageHandler copies it into recentChat on success, so
     * with overlapping sends it holds the latest text, not the one being confirmed.
     */
    private String pendingMessage;
    /**
     * Records that a typing-started status went out, so the watcher sends typing-stopped only
     * after one.
     */
    boolean typingSent;

    /**
     * Backing list shared with chatAdapter, in the same order as the screen: newest rows at the
     * end, and index 0 may hold the header row with key "-2".
     */
    private List<ChatMessageItem> messages;
    private ChatMessageAdapter chatAdapter;
    /**
     * Read from the "rid" preference in onCreate and sent as the user id in every request from
     * this screen.
     */
    public static String senderId;
    /**
     * Set from the arguments in onCreate and also passed to the adapter and to UserActivity.
     */
    public String receiverId;
    PrefsManager prefsManager;
    private LinearLayout typingLayout;
    /**
     * While true, each prepended page gets a "-2" header row at index 0. It is cleared together
     * with setting reachedEnd once a page's row count differs from the reported limit.
     */
    private boolean firstPage = true;
    private boolean reachedEnd = false;
    /**
     * History page to request. It starts at 1, loadMore raises it, and ChatListHandler.onFailure
     * lowers it again after a failed paged request.
     */
    private int pageNumber = 1;
    /**
     * Guards against overlapping history loads. The scroll listener, loadMore and push events all
     * check it before fetching.
     */
    private boolean isLoading = false;
    View rootView;

    /**
     * Set only when the arguments carry a "Recently" entry. Its message and status are changed in
     * place after sends, reads and parsed pages.
     */
    RecentUser recentChat;
    ProgressBar progressBar;
    /**
     * The limit reported by the server and the number of rows in the last parsed page.
     * parseChatList ends paging when they differ, and loadMore stops when the count is below the
     * limit.
     */
    int totalCount, loadedCount;

    /**
     * Request code that onRequestPermissionsResult matches against to reopen the image picker.
     */
    private final int storagePermissionRequest = 1002;

    /**
     * Total multipart length of the current upload, read by the progress listener to turn bytes
     * sent into a percentage.
     */
    long uploadLength = 0;

    /**
     * Loads profileUrl with Glide as a centre-cropped bitmap into the header image, with the
     * profile placeholder shown until it arrives. The old resource is cleared before the new
     * bitmap is set.
     */
    private void loadProfileImage() {

        Glide.with(this)
                .asBitmap()
                .load(profileUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_profile)
                .into(new BitmapImageViewTarget(profileImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            profileImage.setImageResource(0);
                            profileImage.setImageBitmap(resource);
                        } else {
                            profileImage.setImageResource(0);
                            profileImage.setImageBitmap(resource);
                        }
                    }
                });

    }

    /**
     * Drives typing status from text changes and switches the send button's background between the
     * selector used for non-empty text and the plain one used for empty text.
     */
    private void addMessageTextWatcher() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires whenever the trimmed text length becomes exactly 1. Typing "h" sends "1",
                // typing "hi" sends nothing more, and deleting back to "h" sends "1" again.
                // Leading spaces do not count, so " h" also triggers it.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() == 1) {
                    Logger.log("typing", "typing started event…");
                    typingSent = true;
                    sendTypingStatus("1");
                } else if(s.toString().trim().length() == 0 && typingSent){
                    Logger.log("typing", "typing stopped event…");
                    typingSent = false;
                    sendTypingStatus("0");
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    sendButton.setBackgroundResource(R.drawable.chat_send_btn_selector);
                } else {
                    sendButton.setBackgroundResource(R.drawable.app_send_btn);
                }
            }
        });

    }

    /**
     * Asks the content resolver for the media DATA column of the picked Uri, calling
     * CursorLoader.loadInBackground directly on the current thread. A missing column raises
     * IllegalArgumentException, which is logged, and the empty path is returned so that
     * onActivityResult falls back to getFilePath.
     */
    private String resolveImagePath(final Uri itemUri) {
        String path = "";
        try {
            final String[] projection = {MediaStore.Images.Media.DATA};
            final CursorLoader cursorLoader = new CursorLoader(getActivity(), itemUri, projection, null, null, null);
            final Cursor cursor = cursorLoader.loadInBackground();
            final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns true when write access to external storage is already granted. Otherwise it starts
     * the system request and returns false, and onRequestPermissionsResult opens the picker if the
     * user grants it.
     */
    private boolean checkStoragePermission() {
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
        }

        return isGranted;
    }

    /**
     * Subscribes this fragment to two listener lists from ListenerListManager so that onEvent
     * receives their events. onDestroy removes it from the same two lists, so each add here needs
     * a matching remove there.
     */
    private void registerEventListeners() {
        ListenerListManager.getInstance().getListenerList(4).addListener(this, 1000);
        ListenerListManager.getInstance().getListenerList(9).addListener(this, 1000);
    }

    /**
     * Only logs. The typing-stopped status itself is sent in onPause, which runs before onStop.
     */
    @Override
    public void onStop() {
        Logger.log("stop typing", "typing stopped event…");
        super.onStop();
    }

    /**
     * Sends typing status "0" every time the screen leaves the foreground, whether or not a "1"
     * was sent. typingSent is left unchanged.
     */
    @Override
    public void onPause() {
        Logger.log("pause typing", "typing stopped event…");
        sendTypingStatus("0");
        super.onPause();
    }

    /**
     * Reopens the picker only when the storage request was granted. A denial, an empty result or
     * another request code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == storagePermissionRequest) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of history; the reply goes to ChatListHandler. isLoading is set before the
     * request, which holds off scroll paging and push refreshes until parsing or a failure clears
     * it. During a refresh page 1 is requested, otherwise pageNumber. isFirstFetch only decides
     * whether the progress bar is shown.
     */
    public void fetchChatList(boolean isFirstFetch) {
        if (prefsManager == null) {
            prefsManager = PrefsManager.getInstance(getActivity());
        }

        try {
            isLoading = true;
            if (isFirstFetch) {
                progressBar.setVisibility(View.VISIBLE);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", senderId);
            params.put("access_userid", receiverId);
            if (reloadFromStart) {
                params.put("page", 1);
            } else
                params.put("page", pageNumber);
            Logger.log("sent parameters for chat list", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "chatmsg", params, new ChatListHandler());
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Removes the "-2" header row from index 0 if it is there. It runs before an older page is
     * prepended and after a failed fetch, so a new header is never stacked on an old one.
     */
    private void removeLoadingHeader() {
        if (messages != null && messages.size() > 0 && messages.get(0).getKey().equalsIgnoreCase("-2")) {
            messages.remove(0);
        }
    }

    /**
     * Parses a history reply into rows. For each message a date header row is added whenever the
     * time field differs from the previous message's, followed by the message row, placed on the
     * sender's side when sender equals senderId. For example, times A, A, B give: header A,
     * message, message, header B, message. The rows then go through the refresh merge or are
     * prepended as an older page.
     */
    private void parseChatList(String string) {
        ShowMessageResponse response = new Gson().fromJson(string, new TypeToken<ShowMessageResponse>() {
        }.getType());
        try {
            // Only status code 1 changes anything. With any other code the list stays as it is,
            // and only the delayed isLoading reset below runs.
            if (response.statusCode == 1) {
                totalCount = response.limit;
                loadedCount = response.messages.size();
                // A page whose row count differs from the reported limit is treated as the last
                // one. With limit 20 and 7 rows returned, paging stops and no header row is added;
                // with 20 of 20, paging stays open.
                if (totalCount != loadedCount) {
                    reachedEnd = true;
                    firstPage = false;
                }
                // Starts as true, so a header before the first message of the page goes on the
                // signed-in user's side.
                boolean isCurrentMsg = true;
                // Starts empty, so the first message with a non-empty time always gets a header
                // row.
                String time = "";
                String status = "0";
                List<ChatMessageItem> list = new ArrayList<>();

                for (int i = 0; i < response.messages.size(); i++) {
                    if (!response.messages.get(i).time.equals(time)) {
                        time = response.messages.get(i).time;
                        // Date header row, inheriting the side of the previous message
                        list.add(new ChatMessageItem(response.messages.get(i).id, response.messages.get(i).msg, isCurrentMsg,
                                status, response.messages.get(i).dateTime, 0,
                                response.messages.get(i).isFile, time, response.messages.get(i).width, response.messages.get(i).height
                                , response.messages.get(i).isStoryReply, response.messages.get(i).storyLink));
                    }
                    // The status field becomes the row's count. A non-numeric value throws
                    // NumberFormatException, which is caught below and drops the whole page
                    // without changing the list.
                    int count = Integer.parseInt(response.messages.get(i).status);
                    // The message's delivered field becomes the row status on both sides. Only the
                    // side flag and isCurrentMsg differ between the two branches.
                    if (response.messages.get(i).sender.equals(senderId)) {
                        status = response.messages.get(i).delivered;
                        list.add(new ChatMessageItem(response.messages.get(i).id, response.messages.get(i).msg, true,
                                status, response.messages.get(i).dateTime, count,
                                response.messages.get(i).isFile, "", response.messages.get(i).width, response.messages.get(i).height
                                , response.messages.get(i).isStoryReply, response.messages.get(i).storyLink));
                        isCurrentMsg = true;
                    } else {
                        status = response.messages.get(i).delivered;
                        list.add(new ChatMessageItem(response.messages.get(i).id, response.messages.get(i).msg, false,
                                status, response.messages.get(i).dateTime, count,
                                response.messages.get(i).isFile, "", response.messages.get(i).width, response.messages.get(i).height
                                , response.messages.get(i).isStoryReply, response.messages.get(i).storyLink));
                        isCurrentMsg = false;
                    }
                }
                // An empty conversation has no newest row to compare, so it takes the page whole.
                if (messages.isEmpty())
                    reloadFromStart = false;
                if (reloadFromStart) {
                    reloadFromStart = false;
                    // A refresh re-reads page 1 but only looks at its newest row. If that row's
                    // key differs from the last shown key, only that one row is appended.
                    // Otherwise only its readStatus is copied onto the existing last row, and earlier
                    // rows of the refreshed page are ignored.
                    if (!messages.get(messages.size() - 1).getKey().equalsIgnoreCase(list.get(list.size() - 1).getKey())) {
                        messages.add(list.get(list.size() - 1));
                        chatAdapter.notifyItemInserted(messages.size() - 1);
                        messageRecycler.scrollToPosition(messages.size() - 1);
                    } else {
                        messages.get(messages.size() - 1).setReadStatus(list.get(list.size() - 1).getReadStatus());
                        chatAdapter.notifyItemChanged(messages.size() - 1);
                    }
                } else {
                    // Older-page path: any previous header row is removed before the new rows, and
                    // possibly a new header, go in front.
                    removeLoadingHeader();
                    if (firstPage) {
                        list.add(0, new ChatMessageItem("-2", "", false,
                                "0", "", 0, "", "", "", ""
                                , "0", ""));
                    }
                    // Older rows go in front, so the newest rows stay at the end where the layout
                    // stacks from.
                    messages.addAll(0, list);
                    // The first page, or a page 1 reached after a failed retry, redraws
                    // everything. Later pages announce an inserted range starting at 0.
                    if (pageNumber == 1)
                        chatAdapter.notifyDataSetChanged();
                    else
                        chatAdapter.notifyItemRangeInserted(0, list.size() - 1);
                }
                // Copies this page's last message text into the recent-chat entry and sets its
                // status to "1".
                if (recentChat != null) {
                    recentChat.message = response.messages.get(response.messages.size() - 1).msg;
                    recentChat.status = "1";
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Clears isLoading 500 ms after parsing rather than at once. This keeps a scroll listener
        // that still sees position 0 from requesting the next page immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        }, 500);

    }

    /**
     * Looks up views from rootView, builds the adapter over messages with a vertical layout that
     * stacks from the end, starts the first history fetch, and wires the send, back, upload, title
     * and scroll handlers. It also sends a read-status update when the recent-chat entry has
     * status "0".
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messages = new ArrayList<>();
        messageRecycler = rootView.findViewById(R.id.list_msg);
        sendButton = rootView.findViewById(R.id.btn_chat_send);
        messageInput = rootView.findViewById(R.id.msg_type);
        chatTitle = rootView.findViewById(R.id.chatTitle);
        typingLayout = rootView.findViewById(R.id.linearLayout);
        profileImage = rootView.findViewById(R.id.profilePic);
        progressBar = rootView.findViewById(R.id.loader);
        // Binds the @OnClick methods below to their views in the layout.
        ButterKnife.bind(this, view);

        chatTitle.setText(receiverName);
        loadProfileImage();


        chatAdapter = new ChatMessageAdapter(getActivity(), messages);
        chatAdapter.setAvatarUrl(profileUrl);
        chatAdapter.receiverId = receiverId;
        layoutManager = new
                LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps a short conversation at the bottom, matching newest-last
        // order.
        layoutManager.setStackFromEnd(true);

        messageRecycler.setLayoutManager(layoutManager);
        messageRecycler.setAdapter(chatAdapter);
        messageInput.setOnFocusChangeListener(this);

        prefsManager = PrefsManager.getInstance(getActivity());

        // This first fetch shows the progress bar. pageNumber is 1 and reloadFromStart is false,
        // so the reply is prepended as the first page.
        fetchChatList(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input that is empty or only whitespace shows a toast and sends nothing.
                if (messageInput.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please input some text...", Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // The untrimmed text is kept. It is what gets sent and later copied into
                        // recentChat.
                        pendingMessage = messageInput.getText().toString();

                        // The local row's timestamp is built from the current time and formatted
                        // in the fixed GMT+5:30 zone as hour:minute followed by
                        // day-month-two-digit-year.
                        Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30")).getTime();
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm dd-MM-yy");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                        String localTime = dateFormat.format(currentLocalTime);
                        messageInput.setText("");
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // The row gets key "-1" and status "0" and appears before the request
                            // is made. SendMessageHandler later writes the server id into its key
                            // and changes its status in place.
                            ChatMessageItem message = new ChatMessageItem("-1", pendingMessage,
                                    true, "0", localTime, 0,
                                    "0", "", "", "", "0", "");
                            messages.add(message);
                            chatAdapter.notifyItemInserted(messages.size() - 1);
                            sendMessage(message);
                            messageRecycler.scrollToPosition(messages.size()-1);
                        } else {
                            // When the network is gone by this point, the row is added with status
                            // "3", the same value the send failure paths set, and no request is
                            // made.
                            ChatMessageItem message = new ChatMessageItem("-1", pendingMessage,
                                    true, "3", localTime, 0, "0", "", "", "", "0", "");
                            messages.add(message);
                            chatAdapter.notifyItemInserted(messages.size() - 1);
                            messageRecycler.scrollToPosition(messages.size()-1);
                        }
                    } else {
                        AppUtils.showNoNetworkMessage(getActivity());
                    }
                }
            }
        });
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        rootView.findViewById(R.id.img_updload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        addMessageTextWatcher();
        // Scrolling drives paging. When the first visible row is position 0 and no load is
        // running, loadMore asks for the next older page.
        messageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && firstVisibleItemPos == 0) {
                    Logger.log("onScrolled", "onLoadMore:");
                    loadMore();
                }
            }


        });
        // Opening from the recent list with status "0" sends one read-status update for this
        // conversation.
        if (recentChat != null) {
            if (recentChat.status.equalsIgnoreCase("0"))
                changeMessageStatus(senderId, receiverId);
        }
        // Opens the other user's profile with the same "accessid" and "name" extras as
        // onChatTitleClick.
        rootView.findViewById(R.id.ll_tittle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), UserActivity.class);
                i.putExtra("accessid", receiverId);
                i.putExtra("name", receiverName);

                startActivity(i);
            }
        });
    }


    /**
     * Bound by ButterKnife to the title text. It opens the same profile screen as the title layout
     * listener.
     */
    @OnClick(R.id.chatTitle)
    public void onChatTitleClick() {
        Intent i = new Intent(getActivity(), UserActivity.class);
        i.putExtra("accessid", receiverId);
        i.putExtra("name", receiverName);
        startActivity(i);
    }

    /**
     * Tapping the input sends typing "1" again when it already holds text. typingSent is not
     * changed.
     */
    @OnClick(R.id.msg_type)
    public void onMessageInputClick() {
        if (messageInput.getText().toString().length() > 0) {
            sendTypingStatus("1");
        }
    }


    public void loadMore() {
        // reachedEnd and isLoading both stop paging. isLoading is also set by fetchChatList and
        // cleared 500 ms after a parse, or at a failure.
        if (isLoading || reachedEnd) {
            return;
        }
        // isLoading is set before the checks, so when the check below stops paging it stays set
        // and no later call gets past the guard.
        isLoading = true;
        pageNumber += 1;
        // When the last page held fewer rows than the limit, history is marked as ended and no
        // request is made.
        if (totalCount > loadedCount) {
            reachedEnd = true;
            return;
        }
        fetchChatList(false);
    }

    /**
     * Posts a read-status update to "chatstatus". Callers pass senderId as userId and receiverId
     * as sender. ChatStatusHandler sets recentChat.status to "1" when the reply's code is 1.
     */
    public void changeMessageStatus(String userId, String sender) {


        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            params.put("sender", sender);
            Logger.log("sent parameters ChangeMessageStatus ", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "chatstatus", params, new ChatStatusHandler());
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Posts the text to the "Chat" endpoint under the userid, recevier and message keys. Image
     * uploads use the same endpoint and keys with is_file added. The handler keeps the row object
     * itself, not its index, so it can find the row again after pages have been prepended.
     */
    private void sendMessage(ChatMessageItem message) {


        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", senderId);
            params.put("recevier", receiverId);
            params.put("message", message.getText());

            Logger.log("sent parameters", "Chat:" + params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "Chat", params, new SendMessageHandler(getActivity(), message));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Needs a network connection and storage permission. Without permission it returns after
     * starting the request, and onRequestPermissionsResult calls it again once the user grants it.
     * The chosen image comes back to onActivityResult under request code 101.
     */
    public void openImagePicker() {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showNoNetworkMessage(getActivity());
        } else {
            if (checkStoragePermission()) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), 101);
            }
        }
    }

    /**
     * Chooses a FilePathUtils helper by API level: one below Honeycomb, one from Honeycomb up to
     * but not including KitKat, and one for KitKat and later.
     */
    private String getFilePath(Uri selectedImageUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return FilePathUtils.getPathFromContentUri(getActivity(), selectedImageUri);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return FilePathUtils.getDataPath(getActivity(), selectedImageUri);
        } else
            return FilePathUtils.getPathFromUri(getActivity(), selectedImageUri);
    }

    /**
     * Handles events from the two registered lists on the UI thread. Type 21 starts a page-1
     * refresh, a typing-state query and a read-status update; type 11 posts an empty runnable.
     * Both return 2, and any other type returns 3 without doing anything.
     */
    @Override
    public int onEvent(int type, Object data) {
        switch (type) {
            case 21:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An event that arrives while a load is running is dropped, not queued, so
                        // that refresh waits for the next event.
                        if (!isLoading) {
                            Logger.log("eventNotify chatdetail", "eventNotify");
                            reloadFromStart = true;
                            fetchChatList(false);
                            fetchTypingStatus();
                            changeMessageStatus(senderId, receiverId);
                        }
                    }
                });
                break;
            case 11:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            default:
                return 3;
        }

        return 2;
    }

    /**
     * Overrides a supertype hook with nothing; this screen starts loading in onViewCreated
     * instead.
     */
    @Override
    public void loadData() {

    }

    /**
     * Asks "gettypeing" whether the other user is typing. TypingStatusHandler slides the typing
     * row in when the answer is "1" and out when it is "0".
     */
    public void fetchTypingStatus() {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", senderId);
            params.put("send_id", receiverId);
            Logger.log("sent parameters status", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "gettypeing", params, new TypingStatusHandler());
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Posts "1" or "0" to "typeing" for this pair of users. The reply is parsed but never acted
     * on.
     */
    private void sendTypingStatus(String status) {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", senderId);
            params.put("rec_id", receiverId);
            params.put("status", status);
            Logger.log("sent parameters typing", params.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, getActivity(), "typeing", params, new TypingSendHandler(getActivity()));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Losing focus only logs. No typing status is sent from here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            Logger.log("typing", "typing stopped event…");
        }
    }

    /**
     * For request 101 with a result, it resolves the picked Uri to a file path and starts
     * ImageUploadTask. Because of the branch order, cancelling the picker itself shows nothing;
     * the "Cancelled" toast appears only for a cancel under another request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && intent.getData() != null) {

                Uri selectedImageUri = intent.getData();

                selectedImagePath = resolveImagePath(selectedImageUri);
                if (TextUtils.isEmpty(selectedImagePath)) {
                    selectedImagePath = getFilePath(intent.getData());
                }
                new ImageUploadTask(selectedImagePath).execute();
                Logger.log("onActivityResult: ", selectedImagePath + "....");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads one image file in the background as a multipart post to "Chat" with is_file set to
     * "1", with a dialog shown for the whole upload. On a status_code of "1" it starts a page-1
     * refresh, so the image row comes from the server and is not added locally.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageUploadTask extends AsyncTask<Void, Integer, String> {

        String filePath;

        public ImageUploadTask(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Returns the response body for HTTP 200 and "-1" in every other case, including protocol
         * and IO errors, which are only logged. onPostExecute cannot read "-1" as a JSON object,
         * so it only logs the resulting JSONException and shows no toast.
         */
        private String uploadFile() {
            String responseString = "-1";

            HttpClient httpclient = new DefaultHttpClient();
            HttpEntityEnclosingRequestBase httppost = new HttpPost(social.greyclan.com.http.ApiClient.buildUrl("Chat"));
            try {
                MultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void onProgress(long transferred) {
                        // Percent of the body sent so far: 250000 bytes sent out of 1000000 gives
                        // 25. The float division avoids integer truncation to 0.
                        publishProgress((int) ((transferred / (float) uploadLength) * 100));
                    }
                });

                File file = new File(filePath);
                entity.addPart("userid", new StringBody(senderId));
                entity.addPart("recevier", new StringBody(receiverId));
                entity.addPart("message", new FileBody(file));
                entity.addPart("is_file", new StringBody("1"));
                // The length is read after every part has been added, so the progress figures
                // cover the whole body.
                uploadLength = entity.getContentLength();
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity responseEntity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {

                    responseString = EntityUtils.toString(responseEntity);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return uploadFile();
        }

        /**
         * Runs on the UI thread. It hides the upload dialog before reading the reply, so the
         * dialog closes whether or not parsing succeeds.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissLoginDialog();
            try {
                JSONObject json = new JSONObject(s);
                if (json.getString("status_code").equalsIgnoreCase("1")) {
                    Logger.log("Chta", "Response uplodImageToStory: " + s);
                    // A refresh appends only the newest row of page 1, which is where the uploaded
                    // image's row appears.
                    reloadFromStart = true;
                    fetchChatList(false);
                } else {
                    Toast.makeText(getActivity(), "Unable to upload image, pls try again", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Progress is only logged and never shown on screen.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            Logger.log("onProgressUpdate: ", values[0] + "");
        }

        @Override
        protected void onPreExecute() {
            showLoginDialog("Uploading");
            Logger.log("onActivityResult: ", "onPreExecute");
            super.onPreExecute();
        }
    }

    /**
     * Receives history replies for the first load, for paging and for refreshes. Success hides the
     * progress bar and passes non-empty JSON to parseChatList. Failure clears the header row and
     * resets the paging flags so another load can run.
     */
    public class ChatListHandler extends JsonHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.log("ResponseHandler onFinish Exception", e.getMessage());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            progressBar.setVisibility(View.GONE);
            // The header row is removed and position 0 is redrawn, so a failed fetch leaves no
            // leftover header at the top.
            removeLoadingHeader();
            if(messages!=null&&messages.size()>0)
                chatAdapter.notifyItemChanged(0);
            Logger.log("ResponseHandler ", "onFailure" + responseString);
            // This undoes the increment made by loadMore so the page can be retried; a failed
            // refresh or first page made none. Paging and push refreshes may then run again.
            if (!reloadFromStart && pageNumber > 1)
                pageNumber-=1;
            reloadFromStart = false;
            isLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                progressBar.setVisibility(View.GONE);
                Logger.log("ResponseHandler chat list", "onSuccess" + jsonObject);
                if (jsonObject != null && jsonObject.length() > 0) {
                    parseChatList(jsonObject.toString());
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

        }

    }

    /**
     * When the read-status reply carries code 1, marks the recent-chat entry as read by setting
     * its status to "1". Code 0 only logs the server message, and any exception during parsing or
     * the update is caught and logged.
     */
    public class ChatStatusHandler extends JsonHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            Logger.log("OnResponseHandler ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                Logger.log("OnResponseHandler ChangeMessageStatus", "onSuccess" + jsonObject);
                if (jsonObject != null && jsonObject.length() > 0) {
                    ChatStatusResponse message = new Gson().fromJson(jsonObject.toString(), new TypeToken<ChatStatusResponse>() {
                    }.getType());
                    if (message.statusCode == 1) {
                        recentChat.status = "1";

                    } else if (message.statusCode == 0) {
                        Logger.log("message", message.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("OnResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }

    /**
     * Tied to one local row. The row's current index is looked up with indexOf at reply time,
     * because older pages may have been prepended in the meantime. Code 1 stores the server id as
     * the row key and sets status "1"; failure, code 0 or any exception sets status "3".
     */
    public class SendMessageHandler extends JsonHttpResponseHandler {

        ChatMessageItem sentMessage;

        public SendMessageHandler(Activity activity, ChatMessageItem sentMessage) {
            this.sentMessage = sentMessage;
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
            sentMessage.setStatus("3");
            chatAdapter.notifyItemChanged(messages.indexOf(sentMessage));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                Logger.log("ResponseHandler", "onSuccess" + jsonObject);
                if (jsonObject != null && jsonObject.length() > 0) {
                    ChatResponse message = new Gson().fromJson(jsonObject.toString(), new TypeToken<ChatResponse>() {
                    }.getType());
                    if (message.statusCode == 1) {
                        sentMessage.setKey(message.msgId);
                        sentMessage.setStatus("1");
                        chatAdapter.notifyItemChanged(messages.indexOf(sentMessage));
                        if (recentChat != null) {
                            // Copies pendingMessage, which holds the most recent send, not
                            // necessarily the text of this row.
                            recentChat.message = pendingMessage;
                            recentChat.status = "1";
                        }
                    } else if (message.statusCode == 0) {
                        sentMessage.setStatus("3");
                        chatAdapter.notifyItemChanged(messages.indexOf(sentMessage));
                    }
                }
            } catch (Exception e) {
                sentMessage.setStatus("3");
                chatAdapter.notifyItemChanged(messages.indexOf(sentMessage));
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }

    /**
     * Shows or hides the typing row with a slide transition on sendMsgLayout: it enters from the
     * left edge for "1" and leaves toward the right for "0". Any other code leaves the row as it
     * is.
     */
    public class TypingStatusHandler extends JsonHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("GetTypingResponseHandler ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                Logger.log("GetTypingResponseHandler", "onSuccess" + jsonObject);
                if (jsonObject != null && jsonObject.length() > 0) {
                    StatusResponse typingResponse = new Gson().fromJson(jsonObject.toString(), new TypeToken<StatusResponse>() {
                    }.getType());
                    if (typingResponse.statusCode.equals("1")) {
                        Slide transition = new Slide();
                        transition.setSlideEdge(Gravity.LEFT);
                        TransitionManager.beginDelayedTransition(rootView.findViewById(R.id.sendMsgLayout), transition);
                        typingLayout.setVisibility(View.VISIBLE);
                    } else if (typingResponse.statusCode.equals("0")) {
                        Slide transition = new Slide();
                        transition.setSlideEdge(Gravity.RIGHT);
                        TransitionManager.beginDelayedTransition(rootView.findViewById(R.id.sendMsgLayout), transition);
                        typingLayout.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                Logger.log("GetTypingResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }

    /**
     * The typing reply is parsed and then discarded. Only failures and exceptions are logged.
     */
    public class TypingSendHandler extends JsonHttpResponseHandler {

        public TypingSendHandler(Activity activity) {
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
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(statusCode, headers, jsonObject);
            try {
                Logger.log("ResponseHandler typing ", "onSuccess" + jsonObject);
                if (jsonObject != null && jsonObject.length() > 0) {
                    StatusResponse message = new Gson().fromJson(jsonObject.toString(), new TypeToken<StatusResponse>() {
                    }.getType());
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }

    /**
     * Registers for events and reads the caller's arguments. A "Recently" RecentUser supplies the
     * id, the first and last name joined with a space, and the picture; otherwise the separate
     * "id", "name" and "profile" strings are used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventListeners();

        // senderId is static, so every instance shares it; each screen keeps its own receiverId.
        senderId = AppUtils.getPreference(getActivity(), "rid", "");

        // The fragment has to be created with an arguments bundle, because getArguments is
        // dereferenced here without a check.
        if (getArguments().containsKey("Recently")) {
            recentChat = (RecentUser) getArguments().get("Recently");
            receiverId = recentChat.userId;
            receiverName = recentChat.firstName + " " + recentChat.lastName;
            profileUrl = recentChat.profilePic;
        } else {
            receiverId = getArguments().getString("id");
            receiverName = getArguments().getString("name");
            profileUrl = getArguments().getString("profile");
        }
    }

    /**
     * Keeps the inflated root in rootView, which onViewCreated and the handlers use for all later
     * view lookups.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_chat_detail, container, false);
        return rootView;
    }

    /**
     * Unregisters here, pairing with the registration in onCreate, so events stop before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterEventListeners();
        super.onDestroy();
    }

    private void unregisterEventListeners() {
        ListenerListManager.getInstance().getListenerList(4).removeListener(this);
        ListenerListManager.getInstance().getListenerList(9).removeListener(this);
    }

}
