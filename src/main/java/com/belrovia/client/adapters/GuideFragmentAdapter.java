/*
 * Pages the guide screens from a list of BaseFragment, one page per fragment, and takes the page
 * count from that list.
 */
package com.belrovia.client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmeto.foundation.ui.base.BaseFragment;

import java.util.LinkedList;

/**
 * guide启动引导pagerAdapter
 */
public class GuideFragmentAdapter  extends FragmentPagerAdapter {

    LinkedList<BaseFragment> fragmentList = null;
    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
    public void setData(LinkedList<BaseFragment> fragmentList){
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        // Returns null only when no list has been set, in which case getCount reports 0.
        return fragmentList == null ? null : fragmentList.get(position);
    }
    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
