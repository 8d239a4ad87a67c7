package com.selmemex.smart_movement.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages form a ring: after the last page comes the first, and before the first
 * the last. The given adapter's pages are repeated along a long strip, and the pager starts in its
 * middle. Each move brings one new neighbour into the pager's window (the current page and one on
 * each side), so the adapter's instantiateItem is called once per move, in either direction, with
 * the real page index. getCurrentItem returns the real index, and setCurrentItem takes one relative
 * to it: with 3 pages, setCurrentItem(-1) from page 0 goes back to page 2, and setCurrentItem(3)
 * from page 2 goes on to page 0.
 */
public class LoopViewPager extends ViewPager {
	/** How many times the pages are repeated along the strip. */
	private static final int REPEAT = 100000;

	private PagerAdapter realAdapter;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (adapter != null) {
			super.setCurrentItem(REPEAT / 2 * adapter.getCount(), false);
		}
	}

	@Override
	public int getCurrentItem() {
		int count = realAdapter == null ? 0 : realAdapter.getCount();
		return count == 0 ? 0 : super.getCurrentItem() % count;
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int count = realAdapter == null ? 0 : realAdapter.getCount();
		// ViewPager's own paging (keys, accessibility) passes strip positions: those go through
		if (item > 2 * count) {
			super.setCurrentItem(item, smoothScroll);
		} else {
			super.setCurrentItem(super.getCurrentItem() + item - getCurrentItem(), smoothScroll);
		}
	}

	private class LoopAdapter extends PagerAdapter {
		private int toReal(int position) {
			return position % realAdapter.getCount();
		}

		@Override
		public int getCount() {
			return realAdapter.getCount() * REPEAT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return realAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}
	}
}
