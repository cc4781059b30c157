/*
 * Builds every detail page up front, one OnLineDetailFragment for each title. Each fragment gets
 * its index and the shared NewProg as arguments.
 */
package com.norneno.tiny.detail.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norneno.tiny.detail.act.OnLineDetailFragment;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<Fragment>();
    public List<String> titles = new ArrayList<String>();


    public MyPagerAdapter(FragmentManager fm, Activity activity, List<String> titleStrings,NewProg newProg) {
        super(fm);

        titles = titleStrings;
        fragments = new ArrayList<Fragment>();
        // A null title list gives zero pages.
        int size = titles == null ? 0 : titles.size();
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("position",i);
            bundle.putSerializable("newProg",newProg);
            Fragment fragment = Fragment.instantiate(activity,OnLineDetailFragment.class.getName(),bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = null;
        // A position past the titles returns null instead of a fragment.
        if (position < titles.size()) {
            ret = fragments.get(position);
        }
        return ret;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat each page as changed when notifyDataSetChanged
        // is called, so it rebuilds them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
