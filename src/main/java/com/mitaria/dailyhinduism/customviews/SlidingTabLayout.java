package com.mitaria.dailyhinduism.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page, and a bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_THICKNESS_DP = 3;

	private final TabStrip mTabStrip;
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.onPageScrolled(position, positionOffset);
			scrollToTab(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(i == position);
			}
			mTabStrip.onPageScrolled(position, 0f);
			scrollToTab(position, 0f);
		}
	};

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Must be called before setViewPager. Each tab is inflated from layoutResId, and its title goes into the TextView textViewId.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * Colours of the bar under the selected tab, used in turn for the tabs.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setIndicatorColors(colors);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Replaces the tabs with those of viewPager's adapter. A null pager leaves no tabs.
	 */
	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageChangeListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
			TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			if (mDistributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}
			if (tabTitleView != null) {
				tabTitleView.setText(adapter.getPageTitle(i));
			}
			tabView.setOnClickListener(mTabClickListener);
			tabView.setSelected(i == mViewPager.getCurrentItem());
			mTabStrip.addView(tabView);
		}
		mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
	}

	private void scrollToTab(int position, float positionOffset) {
		View selectedChild = mTabStrip.getChildAt(position);
		if (selectedChild == null) {
			return;
		}
		int targetScrollX = selectedChild.getLeft() + Math.round(positionOffset * selectedChild.getWidth());
		// Keeps the selected tab in the middle where the row is wider than the view.
		targetScrollX -= (getWidth() - selectedChild.getWidth()) / 2;
		scrollTo(targetScrollX, 0);
	}

	/**
	 * The tabs side by side, with the indicator drawn along their bottom edge.
	 */
	private static class TabStrip extends LinearLayout {

		private final Paint mIndicatorPaint = new Paint();
		private final int mIndicatorThickness;
		private int[] mIndicatorColors = {0xFFFFFFFF};
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			mIndicatorThickness = (int) (INDICATOR_THICKNESS_DP * getResources().getDisplayMetrics().density);
		}

		void setIndicatorColors(int... colors) {
			mIndicatorColors = colors;
			invalidate();
		}

		void onPageScrolled(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View selectedTab = getChildAt(mSelectedPosition);
			if (selectedTab == null || mIndicatorColors.length == 0) {
				return;
			}
			int left = selectedTab.getLeft();
			int right = selectedTab.getRight();
			View nextTab = getChildAt(mSelectedPosition + 1);
			if (mSelectionOffset > 0f && nextTab != null) {
				left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
			}
			mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
			int height = getHeight();
			canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
		}
	}
}
