package com.norvador.ksx.modules.course.QuestionBank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvador.ksx.model.MajorSelectChildBean;

import java.util.List;

/**
 * One page per fragment of the given list. The list is held, not copied, so fragments the caller
 * appends show after notifyDataSetChanged.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The tab layout takes its titles from here when set up with the pager: a question-bank page's
     * subject name (its MajorSelectChildBean argument), else none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Bundle args = fragments.get(position).getArguments();
        MajorSelectChildBean bean = args == null ? null : (MajorSelectChildBean) args.getParcelable(QuestionBankSubFragment.TABLAYOUT_FRAGMENT);
        return bean == null ? null : bean.name;
    }
}
