/*
 * Hosts the chat screens in one container. On first creation a ChatListFragment is added as the
 * root, with the intent extras as its arguments and no back-stack entry. openChatDetail adds a
 * ChatDetailFragment over it as a back-stack entry named "chatDetailFragment". onBackPressed pops
 * that entry and asks the list to refresh its adapter. When the back stack is empty it falls back
 * to the default back behaviour.
 */
package social.greyclan.com.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import social.greyclan.com.R;
import social.greyclan.com.fragment.ChatDetailFragment;
import social.greyclan.com.fragment.ChatListFragment;
import social.greyclan.com.model.RecentUser;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class ChatActivityNew extends BaseActivity {

    @Override
    public void refreshData() {

    }

    ChatListFragment chatFragment;


    /**
     * The chosen RecentUser travels as a Serializable under the "Recently" key. Because the detail
     * is added rather than replacing the list, the list fragment stays attached underneath.
     */
    public void openChatDetail(RecentUser recentObj) {
        try {
            ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Recently", recentObj);
            chatDetailFragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.fragmant_container, chatDetailFragment).addToBackStack("chatDetailFragment").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        try {
            if (fragmentManager != null) {
                Logger.log("count", "" + fragmentManager.getBackStackEntryCount());
                AppUtils.hideKeyboard(this);
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    // popBackStack only queues the pop, so refreshAdapter runs while the detail
                    // fragment may still be on screen.
                    fragmentManager.popBackStack();
                    // chatFragment is set only on first creation; after the activity is recreated
                    // it stays null and this refresh is skipped.
                    if (chatFragment != null) {
                        chatFragment.refreshAdapter();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any error during the custom handling falls back to the default back behaviour, so
            // the back button never does nothing.
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        fragmentManager = getSupportFragmentManager();
        // Only on the first creation; after a restore the fragment manager restores the list.
        if (savedInstanceState == null) {
            chatFragment = new ChatListFragment();
            chatFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmant_container, chatFragment);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }


    }
}
