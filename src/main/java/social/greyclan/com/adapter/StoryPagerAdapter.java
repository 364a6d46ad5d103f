/*
 * Gives a pager one StoriesFragment per story. A position-indexed SparseArray keeps the fragments
 * currently attached, so the host can reach a page through getFragment. instantiateItem records
 * whatever fragment the base class returns, new or restored, and destroyItem drops it before the
 * base class removes it.
 */
package social.greyclan.com.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import social.greyclan.com.fragment.StoriesFragment;
import social.greyclan.com.model.Story;

public class StoryPagerAdapter extends FragmentStatePagerAdapter {
    List<Story> stories;
    int startPosition;
    /**
     * Holds only pages between instantiateItem and destroyItem; getFragment returns null for any
     * other position.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    public StoryPagerAdapter(FragmentManager fm, List<Story> stories,
                             int startPosition) {
        super(fm);
        this.stories = stories;
        this.startPosition = startPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {

        // Each page gets its story, its own index, the index the pager opened at and the total
        // story count.
        StoriesFragment storiesFragment = StoriesFragment.newInstance(stories.get(position),
                position, startPosition, stories.size());
        fragments.put(position, storiesFragment);
        return storiesFragment;

    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
