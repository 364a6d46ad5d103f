/*
 * Lists the users the current user has blocked. onCreate binds the views, reads the stored user id
 * and attaches a BlockAdapter to a vertical RecyclerView, then calls loadBlockedUsers. That method
 * sends the id to the "blocklist" endpoint through NetworkHelper, with a BlockListResponseHandler
 * as the callback. The handler parses the JSON into a FriendListResponse. It then either fills the
 * adapter or swaps the list for the no-data layout. refreshData repeats the same request, so a
 * reload goes through the same handler path.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.adapter.BlockAdapter;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.FriendListResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class BlockedActivity extends BaseActivity {

    @BindView(R.id.rvBlockedUser)
    RecyclerView rvBlockedUser;
    @BindView(R.id.noDataLayout) LinearLayout noDataLayout;
    @BindView(R.id.noDataTxt) TextView noDataTxt;
    private LinearLayoutManager layoutManager;
    private BlockAdapter adapter;

    ArrayList<String> blockedUsers = new ArrayList<>();
    String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);
        ButterKnife.bind(this);
        TextView textView = findViewById(R.id.title);
        textView.setText(getString(R.string.blockList_text));
        // Falls back to an empty string when no "rid" preference is stored, so the request is
        // still sent with "userid" set to "". ChangePassActivity clears this same preference after
        // a successful change.
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvBlockedUser.setLayoutManager(layoutManager);
        adapter = new BlockAdapter(this);
        rvBlockedUser.setAdapter(adapter);
        loadBlockedUsers();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void loadBlockedUsers() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            Logger.log("sent parameters", params.toString());
            // Any exception thrown while building or sending the request is only logged, so the
            // screen stays as it was with no error shown.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "blocklist", params, new BlockListResponseHandler(BlockedActivity.this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * BaseActivity's reload hook: loads the list again.
     */
    public void refreshData() {
        loadBlockedUsers();
    }

    public class BlockListResponseHandler extends JsonHttpResponseHandler {

        public BlockListResponseHandler(Activity context) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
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
                Logger.log("ResponseHandler", "onSuccess" + response);
                // A null or empty JSON object skips all handling and leaves the list unchanged.
                if (response != null && response.length() > 0) {
                    Type type = new TypeToken<FriendListResponse>() {
                    }.getType();
                    FriendListResponse result = new Gson().fromJson(response.toString(), type);
                    long code = result.statusCode;
                    // Only status codes 1 and 0 are handled; any other code changes nothing on
                    // screen.
                    if (code == 1) {
                        // An empty friends list leaves the adapter's current items in place, so a
                        // refresh that returns no users does not clear rows already shown.
                        if (result.friends.size() > 0) {
                            adapter.setItems(result.friends);
                        }

                    } else if (code == 0) {
                        // The match is case-sensitive: a message of "Empty list" hides the
                        // RecyclerView and shows "Empty list" in noDataTxt, but "empty list"
                        // changes nothing.
                        if (result.message.contains("Empty")) {
                            rvBlockedUser.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTxt.setText(result.message);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors, and a null message or friends list on the branch that reads it,
                // end up here and are only logged.
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
