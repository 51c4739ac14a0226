/*
 * Pages a list of views in a ViewPager and maps every position onto the list by position modulo
 * its size, so position 5 with three pages resolves to index 2. Each view is its own page key,
 * compared by identity.
 */
package com.galrovio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrovio.utils.Logger;

import java.util.List;

public class OpusDetailPageAdapter extends PagerAdapter {

	private List<View> pages = null;
	private String TAG="OpusDetailkPageAdapter";
	public OpusDetailPageAdapter() {
	}

	public OpusDetailPageAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position%pages.size()));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View View, int position) {
		 // If addView throws, for example because the view still has a parent, the exception is
		 // logged and the view is still returned as the key.
		 try {
		((ViewPager) View).addView(pages.get(position % pages.size()),0);
		 }catch (Exception e) {
			Logger.logError(TAG, "exception："+e.getMessage());
		}
		return pages.get(position % pages.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
