/*
 * Pager adapter over fragments that callers add to the public fragments and titles lists. The two
 * lists are parallel: the page at index i shows fragments.get(i) under titles.get(i), so both must
 * be filled in the same order.
 */
package app.vehicles;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecsPagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public SpecsPagerAdapter(FragmentManager fm) {
        // Only the visible page's fragment is moved to the resumed state; the others stay started.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Page count follows fragments only, so titles needs at least as many entries.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
