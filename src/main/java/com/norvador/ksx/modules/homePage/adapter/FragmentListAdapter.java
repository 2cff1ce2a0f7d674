/*
 * Supplies a ViewPager with pages and tab titles from two parallel lists that share indexes.
 * addFragment and removeFragment always change both lists together, so a page and its title stay
 * paired. The page count comes from the fragment list.
 */
package com.norvador.ksx.modules.homePage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    /**
     * Pages appear in insertion order. Add them before the adapter is attached, or call
     * notifyDataSetChanged afterwards.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**移除指定位置的Fragment
     *
     * @param position
     */
    public void removeFragment(int position){
        // An out-of-range position throws here, before the titles list is touched. The pager only
        // sees a removal after notifyDataSetChanged.
        fragments.remove(position);
        titles.remove(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }
}
