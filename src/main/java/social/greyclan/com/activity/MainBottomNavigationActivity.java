package social.greyclan.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;

import java.util.HashMap;

import cz.msebera.android.httpclient.Header;
import social.greyclan.com.R;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.fragment.HomeFragment;
import social.greyclan.com.fragment.ParentNotificationFragment;
import social.greyclan.com.fragment.ParentNotificationFragment2;
import social.greyclan.com.fragment.ProfileFragment;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.NotificationCounts;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

/**
 * Main screen after sign-in: a content frame for the current tab and the bottom navigation (home,
 * notifications, own profile). Each tab's fragment is added once and then shown or hidden, so a
 * tab keeps its list and back stack while another tab is open.
 */
public class MainBottomNavigationActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, EventListener {

    /**
     * Set by ProfileFragment while uCrop is open.
     */
    public boolean cropStarted;

    BottomNavigationView navigation;

    private ParentNotificationFragment homeTab;
    private ParentNotificationFragment2 notificationTab;
    private ProfileFragment profileTab;
    private Fragment currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_navigation);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        // The home tab is created at once. The notifications and profile tabs are created on their
        // first selection.
        homeTab = new ParentNotificationFragment();
        showTab(homeTab);
        // logout (event 6 on list 3) closes the signed-out user's main screen
        ListenerListManager.getInstance().getListenerList(3).addListener(this, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removed in onDestroy so the listener list does not keep a destroyed activity.
        ListenerListManager.getInstance().getListenerList(3).removeListener(this);
        super.onDestroy();
    }

    @Override
    public int onEvent(int eventType, Object data) {
        if (eventType == 6) {
            finish();
        }
        return 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts are fetched on every resume, so coming back from any screen refreshes the
        // badge and the chat count.
        loadNotificationCount();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_home:
                showTab(homeTab);
                return true;
            case R.id.navigation_notifications:
                if (notificationTab == null) notificationTab = new ParentNotificationFragment2();
                showTab(notificationTab);
                return true;
            case R.id.navigation_profile:
                // No "accessid" argument: the profile tab shows the signed-in user.
                if (profileTab == null) profileTab = new ProfileFragment();
                showTab(profileTab);
                return true;
        }
        return false;
    }

    private void showTab(Fragment tab) {
        // Reselecting the open tab does nothing, so its list and scroll position stay as they are.
        if (tab == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab != null) transaction.hide(currentTab);
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.container, tab);
        }
        // The shown tab handles back first, so back pops the explorer, search or friend-request
        // screen pushed inside it before it closes the activity.
        transaction.setPrimaryNavigationFragment(tab);
        transaction.commit();
        // Recorded right after commit, so the next showTab hides this tab even before the
        // transaction has run.
        currentTab = tab;
    }

    /**
     * The home feed inside the home tab, or null before the tab's view exists.
     */
    public HomeFragment getHomeFragment() {
        // homeTab is set in onCreate, so only its childFragment can be null here.
        return homeTab.childFragment;
    }

    /**
     * Asks the server for the unread counts: notifications and friend requests make the badge on
     * the notifications tab, unread chats the count beside the home screen's chat icon.
     */
    public void loadNotificationCount() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", AppUtils.getPreference(this, "rid", ""));
        NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Notification_count", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NotificationCounts counts = new Gson().fromJson(response.toString(), NotificationCounts.class);
                // The two counts are summed and then cast to int. For example, 3 notifications and
                // 2 friend requests give a badge of 5.
                int unread = (int) (counts.notificationCount + counts.friendRequestCount);
                if (unread > 0) {
                    BadgeDrawable badge = navigation.getOrCreateBadge(R.id.navigation_notifications);
                    badge.setNumber(unread);
                    badge.setVisible(true);
                } else {
                    // A zero or negative total removes the badge instead of showing 0.
                    navigation.removeBadge(R.id.navigation_notifications);
                }
                HomeFragment homeFragment = getHomeFragment();
                // A count that arrives before the home feed's view exists is dropped. The next
                // onResume asks again.
                if (homeFragment != null && homeFragment.getView() != null) {
                    homeFragment.setMessageCount(String.valueOf(counts.chatCount));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.log("loadNotificationCount", "onFailure " + responseString);
            }
        });
    }

    /**
     * ProfileFragment starts uCrop and asks for the camera (3) and storage (2) permissions on this
     * activity, so those results are passed on to it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop result is forwarded. Other request codes stop at super.
        if (requestCode == UCrop.REQUEST_CROP && profileTab != null) {
            profileTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera (3) and storage (2) results are forwarded, and only once the profile tab
        // exists.
        if ((requestCode == 2 || requestCode == 3) && profileTab != null) {
            profileTab.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void refreshData() {

    }
}
