package social.greyclan.com.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import social.greyclan.com.R;
import social.greyclan.com.fragment.ProfileFragment;

public class UserActivity extends BaseActivity {
    FragmentManager fragmentManager;

    @Override
    public void refreshData() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_profile);
        // Only on a fresh start; after recreation the fragment manager restores the profile
        // fragment, so adding it again would stack a duplicate.
        if (bundle == null) {
            this.fragmentManager = getSupportFragmentManager();
            Fragment profileFragment = new ProfileFragment();
            // The activity's intent extras (for example the accessid and name sent from
            // BlockAdapter) become the fragment's arguments.
            profileFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.fragmant_container, profileFragment);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }
}
