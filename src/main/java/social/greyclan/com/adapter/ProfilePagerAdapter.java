/*
 * Feeds a pager from a fixed page count, where position 0 builds a PostListFragment carrying the
 * access id and the response last passed to setResponse as arguments.
 */
package social.greyclan.com.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import social.greyclan.com.fragment.PostListFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    int count;
    String response;
    String accessId;
    /**
     * Points at the fragment built by the latest getItem call for position 0.
     */
    public PostListFragment responseFragment;
    public ProfilePagerAdapter(FragmentManager fm, int count,String accessId) {
        super(fm);
        this.count = count;
        this.accessId = accessId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                responseFragment = new PostListFragment();
                bundle.putString("acessid", accessId);
                // The response is read when the pager asks for the page, so setResponse must run
                // first to be included; a later call does not reach a fragment already built.
                bundle.putString("response", response);
                responseFragment.setArguments(bundle);
                return responseFragment;


            // Only position 0 has a fragment; every other position returns null.
            default:
                return null;
        }
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
