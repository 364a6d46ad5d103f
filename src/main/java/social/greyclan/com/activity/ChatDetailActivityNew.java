/*
 * Shows a single ChatDetailFragment full screen, passing the intent extras on as its arguments.
 * The fragment is added without a back-stack entry, and only on first creation, so it is not added
 * twice after a restore.
 */
package social.greyclan.com.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import social.greyclan.com.R;
import social.greyclan.com.fragment.ChatDetailFragment;
import social.greyclan.com.utils.AppUtils;

public class ChatDetailActivityNew extends BaseActivity {

    @Override
    public void refreshData() {

    }

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
            chatDetailFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmant_container, chatDetailFragment);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

    /**
     * Hides the soft keyboard as the activity is destroyed, so the keyboard does not stay up after
     * the chat closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.hideKeyboard(this);
    }
}
