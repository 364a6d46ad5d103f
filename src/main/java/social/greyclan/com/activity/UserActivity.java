/*
 * Hosts ProfileFragment in R.id.fragmant_container and gives it the launching intent's extras as
 * its arguments. Crop results and permission results are forwarded to that fragment. Only results
 * it asked for are forwarded: the uCrop request code, and permission codes 2 and 3.
 */
package social.greyclan.com.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yalantis.ucrop.UCrop;

import social.greyclan.com.R;
import social.greyclan.com.fragment.ProfileFragment;

public class UserActivity extends BaseActivity {
    FragmentManager fragmentManager;

    /**
     * Left empty, so there is nothing to reload on a pull-to-refresh in this activity.
     */
    @Override
    public void refreshData() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_profile);
        // The bundle is null only on the first creation. After a recreation the fragment manager
        // restores the fragment itself, so adding it again would put a second profile in the
        // container. The fragmentManager field is set only inside this branch.
        if (bundle == null) {
            this.fragmentManager = getSupportFragmentManager();
            Fragment profileFragment = new ProfileFragment();
            // These extras are the "accessid" and "name" put in by callers such as BlockAdapter.
            profileFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.fragmant_container, profileFragment);
            // The transaction is not on the back stack, so Back leaves the activity instead of
            // emptying the container.
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

    /**
     * ProfileFragment starts uCrop and asks for the camera (3) and storage (2) permissions on this
     * activity, so those results are passed on to it here, as MainBottomNavigationActivity does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finds whatever fragment is in the container now; this is null before the first
        // transaction has run.
        Fragment profileFragment = getSupportFragmentManager().findFragmentById(R.id.fragmant_container);
        if (requestCode == UCrop.REQUEST_CROP && profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment profileFragment = getSupportFragmentManager().findFragmentById(R.id.fragmant_container);
        // Any other request code is handled by super alone.
        if ((requestCode == 2 || requestCode == 3) && profileFragment != null) {
            profileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
