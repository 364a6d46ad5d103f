package social.greyclan.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import social.greyclan.com.adapter.CommentAdapter;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ActionResult;
import social.greyclan.com.model.CommentItem;
import social.greyclan.com.model.CommentListResponse;
import social.greyclan.com.model.SessionData;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;
import social.greyclan.com.utils.LoadMoreAdapter;
import social.greyclan.com.utils.Logger;

/**
 * Lists the comments of one post ("postid", "shareid", post owner "receiver"), a page at a time,
 * and lets the user add a comment. A new comment raises Constants.commentCount and sends event 13
 * on listener list 12 with SessionData(postId, count).
 */
public class CommentActivity extends BaseActivity implements LoadMoreAdapter.LoadMoreListener {

    RecyclerView rvCommentList;
    ProgressBar pbloader;
    LinearLayout noDataLayout;
    TextView noDataTxt;
    EditText edtComment;
    View btnSend;

    private String userId, postId, shareId, receiverId;
    private List<CommentItem> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private int page = 1;
    private boolean hasMore = true;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initSwipeRefresh();
        rvCommentList = findViewById(R.id.rvCommentList);
        pbloader = findViewById(R.id.loader);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataTxt = findViewById(R.id.noDataTxt);
        edtComment = findViewById(R.id.edtComment);
        btnSend = findViewById(R.id.btnSend);
        ((TextView) findViewById(R.id.title)).setText("Comments");

        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        postId = getIntent().getStringExtra("postid");
        shareId = getIntent().getStringExtra("shareid");
        receiverId = getIntent().getStringExtra("receiver");
        // "send" opens the screen ready to write a comment.
        if (getIntent().getBooleanExtra("send", false)) {
            edtComment.requestFocus();
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        pbloader.setVisibility(View.VISIBLE);
        loadComments();
    }

    private void loadComments() {
        loading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userId);
        params.put("postid", postId);
        params.put("shareid", shareId);
        params.put("page", page);
        Logger.log("sent parameters", params.toString());
        NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Comment_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pbloader.setVisibility(View.GONE);
                try {
                    Logger.log("ResponseHandler", "onSuccess" + response.toString());
                    CommentListResponse result = new Gson().fromJson(response.toString(), new TypeToken<CommentListResponse>() {
                    }.getType());
                    // Page 1 replaces the list, as after a refresh or a new comment.
                    if (page == 1)
                        comments.clear();
                    if (result.statusCode == 1 && result.comments != null) {
                        comments.addAll(result.comments);
                        // a page that is not full is the last one
                        hasMore = result.comments.size() == result.limit;
                    } else {
                        hasMore = false;
                    }
                    showComments();
                } catch (Exception e) {
                    Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                }
                loading = false;
                stopRefreshing();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.log("Response ", "onFailure" + responseString);
                pbloader.setVisibility(View.GONE);
                // The same page is asked for again on the next load-more.
                if (page > 1)
                    page--;
                loading = false;
                if (loadMoreAdapter != null)
                    loadMoreAdapter.setLoadMoreEnabled(false);
                stopRefreshing();
            }
        });
    }

    private void showComments() {
        if (adapter == null) {
            adapter = new CommentAdapter(this, comments, userId, receiverId);
            adapter.postId = postId;
            loadMoreAdapter = new LoadMoreAdapter(this, adapter, this);
            rvCommentList.setLayoutManager(new LinearLayoutManager(this));
            rvCommentList.setAdapter(loadMoreAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        loadMoreAdapter.setLoadMoreEnabled(hasMore);
        if (comments.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTxt.setText("No Comments Found");
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void sendComment() {
        String text = edtComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Please write a comment", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;
        }
        btnSend.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("postid", postId);
        params.put("shareid", shareId);
        params.put("receiver", receiverId);
        params.put("comment", text);
        Logger.log("sent parameters", params.toString());
        NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Comment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                btnSend.setEnabled(true);
                try {
                    Logger.log("ResponseHandler", "onSuccess" + response.toString());
                    ActionResult result = new Gson().fromJson(response.toString(), new TypeToken<ActionResult>() {
                    }.getType());
                    if (result.statusCode == 1) {
                        edtComment.setText("");
                        AppUtils.hideKeyboard(CommentActivity.this);
                        Constants.commentCount = Constants.commentCount + 1;
                        // List 12, event 13: the comment count of the post changed
                        ListenerListManager.getInstance().getListenerList(12)
                                .dispatch(13, new SessionData(postId, "" + Constants.commentCount));
                        refreshData();
                    } else {
                        Toast.makeText(CommentActivity.this, "" + result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.log("Response ", "onFailure" + responseString);
                btnSend.setEnabled(true);
                Toast.makeText(CommentActivity.this, "" + responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!loading && hasMore) {
            loading = true;
            page++;
            // Called while the loading row is bound: the request (whose offline failure answers at
            // once) is started after the layout pass.
            rvCommentList.post(new Runnable() {
                @Override
                public void run() {
                    loadComments();
                }
            });
        }
    }

    @Override
    public void refreshData() {
        page = 1;
        hasMore = true;
        loadComments();
    }
}
