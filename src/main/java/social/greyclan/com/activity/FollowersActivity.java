package social.greyclan.com.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import social.greyclan.com.R;
import social.greyclan.com.fragment.FollowListFragment;

/**
 * Hosts FollowListFragment, which lists the followers or the followed users of one user. The
 * intent extras ("acessid", "isFollowers") become the fragment's arguments.
 */
public class FollowersActivity extends BaseActivity {
    FragmentManager fragmentManager;

    @Override
    public void refreshData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses activity_user_profile, which supplies the fragmant_container the fragment is
        // added to.
        setContentView(R.layout.activity_user_profile);
        // Only on a fresh start; after recreation the fragment manager restores the list.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            FollowListFragment followListFragment = new FollowListFragment();
            followListFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmant_container, followListFragment);
            transaction.commit();
        }
    }
}
