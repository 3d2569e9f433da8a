/*
 * Supplies a ViewPager with fragments and tab titles, handed in together through setData. The
 * fragment list is the caller's own object, and destory empties it.
 */
package com.belrovia.client.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmeto.foundation.ui.base.BaseFragment;

import java.util.LinkedList;

public class PromotionFragmentAdapter extends FragmentPagerAdapter {

	Context mContext;
	LinkedList<BaseFragment> fragmentList = null;
	String[] titleArr = null;

	public PromotionFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(String[] titleArr,
			LinkedList<BaseFragment> fragmentList) {
		this.titleArr = titleArr;
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}

	public Fragment getItem(int arg0) {

		// With no data this returns null rather than a fragment.
		return fragmentList == null ? null : fragmentList
				.get(arg0);
	}

	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	public CharSequence getPageTitle(int position) {
		// Titles may be fewer than fragments: with 3 fragments and 2 titles, position 2 gets an
		// empty title.
		return titleArr == null || position >= titleArr.length ? "" : titleArr[position];
	}
	

	/**
	 * 销毁资源
	 */
	public void destory(){
		if(fragmentList!=null){
			fragmentList.clear();
			fragmentList = null;
		}
		notifyDataSetChanged();
		titleArr = null;
		mContext = null;
	}

}
