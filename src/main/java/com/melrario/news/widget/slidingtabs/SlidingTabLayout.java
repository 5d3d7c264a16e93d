/*
 * Builds one tab view per adapter page into an inner strip and follows the ViewPager through a
 * private listener that passes each event on to an optional outside listener. Scroll events give
 * the strip the left page and the fraction toward the next, which its onDraw uses to move and
 * colour the indicator between two tabs, and they scroll the row to keep the current tab centred.
 * Tab views are only built in setViewPager, so setCustomTabView must come first; a later colorizer
 * only changes drawing.
 */
package com.melrario.news.widget.slidingtabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the current tab that
 * follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator and divider colour for each tab position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		/**
		 * A divider colour with alpha 0 leaves that divider out.
		 */
		int getDividerColor(int position);
	}

	/**
	 * 0 means no custom layout, so each tab is a plain TextView.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	/**
	 * 0 keeps the default text colour.
	 */
	private int mTabTextColorResId;

	private ViewPager mViewPager;
	/**
	 * Gets every pager event after this view has handled it.
	 */
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private final TabStrip mTabStrip;
	/**
	 * A single instance, so it can be removed from an old pager before it is added to a new one.
	 */
	private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With tabs of weight 1, fillViewport makes them share the full width when they fit.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		// The field is package-private in the inner class and set directly.
		mTabStrip.mColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	/**
	 * Each tab is inflated from layoutResId; its title goes into textViewId, coloured with the
	 * colour (state list) colorResId. Must be called before setViewPager.
	 */
	public void setCustomTabView(int layoutResId, int textViewId, int colorResId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
		mTabTextColorResId = colorResId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs go first; a null pager leaves an empty row.
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		ColorStateList textColor = mTabTextColorResId != 0
				? getResources().getColorStateList(mTabTextColorResId) : null;
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				// Null when the layout has no view with this id, handled below.
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			}
			// tabView is still null only when no custom layout was set.
			if (tabView == null) {
				tabTitleView = new TextView(getContext());
				tabTitleView.setGravity(Gravity.CENTER);
				tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				int pad = (int) (12 * getResources().getDisplayMetrics().density);
				tabTitleView.setPadding(pad, pad, pad, pad);
				tabView = tabTitleView;
			}
			// Covers a custom layout whose root is itself the TextView.
			if (tabTitleView == null && tabView instanceof TextView) {
				tabTitleView = (TextView) tabView;
			}
			if (tabTitleView != null) {
				tabTitleView.setText(adapter.getPageTitle(i));
				if (textColor != null) {
					tabTitleView.setTextColor(textColor);
				}
			}
			// Copied to a final local so each click listener keeps its own page.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share.
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setSelectedTab(mViewPager.getCurrentItem());
		// Puts the indicator on the current page with no offset; the row is not scrolled here.
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
	}

	private void setSelectedTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			// Only the current tab is selected, which picks its state colour from the
			// ColorStateList.
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	private void scrollToTab(int tabIndex, float positionOffset) {
		if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
			return;
		}
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		// e.g. a tab at left 300 and width 200 with offset 0.5 gives 400.
		int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
		// At rest on the first tab the row stays at that tab's left; otherwise half the view minus
		// half the tab is taken off, centring the tab.
		if (tabIndex > 0 || positionOffset > 0) {
			targetScrollX -= getWidth() / 2 - selectedChild.getWidth() / 2;
		}
		// HorizontalScrollView clamps this to the scrollable range.
		scrollTo(targetScrollX, 0);
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0, the idle state, until the pager reports a change.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the two in view and positionOffset the fraction toward
			// the next.
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			scrollToTab(position, positionOffset);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A jump by setCurrentItem without dragging moves the indicator straight away.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Selection follows the page in every case, dragged or not.
			setSelectedTab(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	/**
	 * Holds the tab views and draws the indicator under the selected one, the dividers between
	 * tabs and a thin bottom line.
	 */
	private static class TabStrip extends LinearLayout {
		private static final int DEFAULT_INDICATOR_COLOR = 0xFFD72007;
		private static final int BOTTOM_BORDER_COLOR = 0x1A000000;

		/**
		 * When null the indicator uses the default colour and no dividers are drawn.
		 */
		TabColorizer mColorizer;
		private final Paint mPaint = new Paint();
		private final float mDensity;
		private int mSelectedPosition;
		/**
		 * Fraction from 0 to 1 of the way to the next tab.
		 */
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw unless this is cleared, and onDraw paints the indicator.
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
			mDensity = getResources().getDisplayMetrics().density;
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		private int indicatorColor(int position) {
			return mColorizer != null ? mColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
		}

		private static int blend(int color1, int color2, float ratio) {
			float inverse = 1f - ratio;
			// Each channel is ratio times color1 plus the rest times color2; e.g. ratio 0.25 with
			// reds 200 and 40 gives 50 + 30 = 80.
			int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
			int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
			int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
			int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
			return (a << 24) | (r << 16) | (g << 8) | b;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int childCount = getChildCount();

			mPaint.setColor(BOTTOM_BORDER_COLOR);
			// The bottom line is one density unit high, and at least 1px.
			canvas.drawRect(0, height - Math.max(1, mDensity), getWidth(), height, mPaint);

			// Skips a position left over from a pager with more pages than the current tabs.
			if (childCount > 0 && mSelectedPosition < childCount) {
				View selected = getChildAt(mSelectedPosition);
				int left = selected.getLeft();
				int right = selected.getRight();
				int color = indicatorColor(mSelectedPosition);
				if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
					int nextColor = indicatorColor(mSelectedPosition + 1);
					if (color != nextColor) {
						// Argument order makes offset 0 the current tab's colour and offset near 1
						// the next tab's.
						color = blend(nextColor, color, mSelectionOffset);
					}
					View next = getChildAt(mSelectedPosition + 1);
					// e.g. offset 0.25 between lefts 0 and 200 gives 50.
					left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
					right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
				}
				mPaint.setColor(color);
				// The indicator is 3dp high at the bottom edge.
				canvas.drawRect(left, height - 3 * mDensity, right, height, mPaint);
			}

			if (mColorizer != null) {
				// Dividers span the middle half of the height.
				float dividerTop = height * 0.25f;
				for (int i = 0; i < childCount - 1; i++) {
					int dividerColor = mColorizer.getDividerColor(i);
					if ((dividerColor >>> 24) == 0) {
						continue;
					}
					View child = getChildAt(i);
					mPaint.setColor(dividerColor);
					// One divider at the right edge of each tab but the last.
					canvas.drawRect(child.getRight(), dividerTop, child.getRight() + Math.max(1, mDensity),
							height - dividerTop, mPaint);
				}
			}
		}
	}
}
