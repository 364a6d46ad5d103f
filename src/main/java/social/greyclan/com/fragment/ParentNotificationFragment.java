package social.greyclan.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class ParentNotificationFragment extends Fragment {

    private HomeFragment childFragment;
    private androidx.fragment.app.i fragmentManager;
    private View rootView;

    public void showExplorer() {
        AppUtils.hideKeyboard(u());


        ExplorerFragment fragment = new ExplorerFragment();

        // Replacing the fragment with a named back stack entry lets back return to the screen
        // shown before.
        fragmentManager.b().b(R.id.frame_layout, fragment).e("ExplorerFragment").f();
    }

    public void showSearch() {
        try {


            SearchFragment searchFragment = new SearchFragment();
            fragmentManager.b().b(R.id.frame_layout, searchFragment).e("SearchFragment").f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshChild() {
        if (childFragment != null) {
            childFragment.refresh();
        }
    }

    public void resumeChild() {
        if (childFragment != null) {
            childFragment.resume();
        }
    }

    @Override
    public void O0(View view, Bundle savedInstanceState) {
        super.O0(view, savedInstanceState);
        fragmentManager = A();
        childFragment = new HomeFragment();
        // The home child is added without a back stack entry, so back navigation never removes it;
        // explorer and search are added with a named entry.
        fragmentManager.b().b(R.id.frame_layout, childFragment).i().f();
        rootView.findViewById(R.id.chatLayout).setVisibility(View.GONE);
        // The back stack listener only logs the fragment now in frame_layout; it changes nothing.
        fragmentManager.a(new androidx.fragment.app.i.b_2() {
            @Override
            public void a() {
                Logger.log("ParentNotificationFragment", "onBackStackChanged()");
                Fragment fragment = fragmentManager.d(R.id.frame_layout);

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
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
    }

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parent_notification, container, false);
        return rootView;
    }
}
