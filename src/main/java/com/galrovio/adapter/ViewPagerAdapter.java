/*
 * Pages a list of prebuilt views in a ViewPager. Each view serves as its own page key, compared by
 * identity, and a null list counts as zero pages.
 */
package com.galrovio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> pages = null;

	public ViewPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return (pages != null) ? pages.size() : 0;
	}

	/**
	 * Adds the page at child index 0 and returns the same view as its key, which isViewFromObject
	 * then matches by reference.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Removal looks the view up by position in the same list, so the list must keep its order
	 * while pages are shown.
	 */
	@Override
	public void destroyItem(final View container, final int position, final Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

}
