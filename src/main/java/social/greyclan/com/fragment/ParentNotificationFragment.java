/*
 * Hosts one child fragment at a time in R.id.frame_layout through the child fragment manager.
 * onViewCreated places a HomeFragment there without a back-stack entry; showExplorer and
 * showSearch replace it and add a back-stack entry, so Back returns to it. refreshChild,
 * resumeChild and filterChild forward to the HomeFragment held in childFragment and do nothing
 * while it is null.
 */
package social.greyclan.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class ParentNotificationFragment extends Fragment {

    public HomeFragment childFragment;
    private FragmentManager fragmentManager;
    private View rootView;

    /**
     * Uses fragmentManager, which is set only in onViewCreated, so this method and showSearch must
     * be called after the view exists.
     */
    public void showExplorer() {
        AppUtils.hideKeyboard(getActivity());


        ExplorerFragment fragment = new ExplorerFragment();

        fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack("ExplorerFragment").commit();
    }

    public void showSearch() {
        try {


            SearchFragment searchFragment = new SearchFragment();
            fragmentManager.beginTransaction().replace(R.id.frame_layout, searchFragment).addToBackStack("SearchFragment").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshChild() {
        if (childFragment != null) {
            childFragment.refreshPosts();
        }
    }

    public void resumeChild() {
        if (childFragment != null) {
            // Calls the child's onResume directly, separate from the lifecycle calls made by the
            // fragment manager.
            childFragment.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentManager = getChildFragmentManager();
        childFragment = new HomeFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_layout, childFragment).disallowAddToBackStack().commit();
        rootView.findViewById(R.id.chatLayout).setVisibility(View.GONE);
        // Only logs which fragment fills the frame after each back-stack change.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Logger.log("ParentNotificationFragment", "onBackStackChanged()");
                Fragment fragment = fragmentManager.findFragmentById(R.id.frame_layout);

                if (fragment != null) {
                    Logger.log("ParentNotificationFragment", fragment.getClass().getSimpleName());
                }
            }
        });
    }

    public void filterChild(String s) {
        if (childFragment != null) {
            childFragment.filter(s);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parent_notification, container, false);
        return rootView;
    }
}
