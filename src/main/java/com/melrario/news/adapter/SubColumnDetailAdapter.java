/*
 * Backs a list that mixes category header rows with content digest rows and supports a night look.
 * Items live in mList; appendDataList adds older items at the end or newer ones at the front, and
 * every change calls notifyDataSetChanged. getView reads the night flag from shared preferences on
 * each call. It binds Category entries through ViewHolderCategory and hands every other non-null
 * entry to the inherited NewsListAdapter getView overload. getItemViewType and resizePadding both
 * switch on whether the view type count given to the constructor reaches TYPE_SUM, the case where
 * category rows share the list with digests.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.SubColumnDetailActivity;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubColumnDetailAdapter extends NewsListAdapter {
	/**
	 * Threshold for the view type count: at 4 or more, type 0 is reserved for category rows and
	 * every digest type is shifted up by one.
	 */
	public final static int TYPE_SUM = 4;

	public List<Object> mList = new ArrayList<Object>();

	/**
	 * Returned as-is by getViewTypeCount, so the constructor value must exceed every value
	 * getItemViewType can return (up to 3 when at least TYPE_SUM, up to 2 otherwise), as ListView
	 * requires.
	 */
	private int mViewTypeCount = 3;

	public SubColumnDetailAdapter(Context context, int mViewTypeCount) {
		super(context);
		SearchOrSecondPageAcrivityInto(true);

		// Both values are 6dp converted to pixels; they feed resizePadding and the category row's
		// bottom margin.
		mPaddingLeft = DensityUtils.dp2px(mContext, 6);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
		this.mViewTypeCount = mViewTypeCount;
	}

	/**
	 * With isForward true the batch is appended only when at least one item is missing from mList;
	 * if all are already present, including an empty batch, nothing is added, and a partial
	 * overlap appends the whole batch with its duplicates.
	 */
	public void appendDataList(List<Object> newsDaos, boolean isForward) {
		if (isForward) { // to history data, append at rear
			if (!mList.containsAll(newsDaos)) {
				if (newsDaos != null && newsDaos.size() > 0) {
					mList.addAll(newsDaos);
				}
			}
		} else { // to new data, append at front
			// Reversing first and then inserting each item at index 0 keeps the batch order:
			// [a,b,c] becomes [c,b,a], and the inserts give [c], [b,c], [a,b,c] ahead of the old
			// items. The caller's list is left reversed.
			Collections.reverse(newsDaos);
			for (Object newsDao : newsDaos) {
				mList.add(0, newsDao);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read on every call so that a night-mode switch reaches the next rows drawn without
		// rebuilding the adapter.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);

		Object object = mList.get(position);

		if (object == null) {
			convertView = null;
		} else if (object instanceof SubColumnDetailActivity.Category) {

			ViewHolderCategory viewHolder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_topic_category,
						null);
				viewHolder = new ViewHolderCategory(convertView);

				// 判断是否切换背景
				updateDayAndNight(viewHolder);

				convertView.setTag(viewHolder);
			} else if (!(convertView.getTag() instanceof ViewHolderCategory)) {
				// A recycled view tagged for a digest row cannot serve a category, so a fresh
				// category layout is inflated instead of casting its tag.
				convertView = mInflater.inflate(R.layout.item_topic_category,
						null);
				viewHolder = new ViewHolderCategory(convertView);

				// 判断是否切换背景
				updateDayAndNight(viewHolder);
				convertView.setTag(viewHolder);
			} else {
				// A reused category row keeps the colours from its last binding, so the day or
				// night look is reapplied here as well.
				viewHolder = (ViewHolderCategory) convertView.getTag();
				// 判断是否切换背景
				updateDayAndNight(viewHolder);
			}

			viewHolder.setContent(position,
					(SubColumnDetailActivity.Category) object,
					(ListView) parent);
		} else {
			// Every non-null, non-Category entry is cast to ContentDigestVo and bound by the
			// inherited NewsListAdapter overload.
			convertView = getView(convertView,
					(ContentDigestVo) mList.get(position), position);
		}

		return convertView;
	}

	/**
	 * Sets night colours on the category row; restores the inflated day look when isNight is false.
	 */
	public void updateDayAndNight(ViewHolderCategory viewHolder) {
		if (isNight) {
			viewHolder.mRootView
					.setBackgroundResource(R.color.coclor_e8e8e8_night);
			viewHolder.mRootView1
					.setBackgroundResource(R.color.coclor_e8e8e8_night);
			viewHolder.category_item_layout
					.setBackgroundResource(R.color.coclor_e8e8e8_night);
			viewHolder.mName.setTextColor(-7763575);
			viewHolder.mMore.setTextColor(-7763575);
			viewHolder.mSeparatorLine1
					.setBackgroundResource(R.color.separator_line_color_night);
			viewHolder.mSeparatorLine2
					.setBackgroundResource(R.color.separator_line_color_night);

		} else {
			// The day branch reapplies the exact drawables and colour lists the holder captured at
			// construction, so no day resources need naming here.
			viewHolder.mRootView.setBackgroundDrawable(viewHolder.mDayRootBg);
			viewHolder.mRootView1.setBackgroundDrawable(viewHolder.mDayRoot1Bg);
			viewHolder.category_item_layout
					.setBackgroundDrawable(viewHolder.mDayLayoutBg);
			viewHolder.mName.setTextColor(viewHolder.mDayNameColors);
			viewHolder.mMore.setTextColor(viewHolder.mDayMoreColors);
			viewHolder.mSeparatorLine1
					.setBackgroundDrawable(viewHolder.mDayLine1Bg);
			viewHolder.mSeparatorLine2
					.setBackgroundDrawable(viewHolder.mDayLine2Bg);
		}

	}

	@Override
	public void resizePadding(View convertView, int position) {
		// With category rows present, each row gets side and bottom padding only. Otherwise each
		// row gets top padding and only the last row adds bottom padding, so with 6dp values a
		// three-row list has 6dp above each row and 6dp below the third.
		if (getViewTypeCount() >= TYPE_SUM) {
			convertView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
		} else {
			if (position == (mList.size() - 1)) {
				convertView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
						mPaddingTop);
			} else {
				convertView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
						0);
			}
		}
		convertView.requestLayout();
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Example with mViewTypeCount 4: a Category returns 0, a type 5 digest returns 1 + 1 = 2,
		// and a type 8 digest returns 1 + 2 = 3.
		if (mViewTypeCount >= TYPE_SUM) {
			Object object = mList.get(position);
			if (object instanceof SubColumnDetailActivity.Category) {
				return 0;
			} else {
				type++;
			}
		}

		ContentDigestVo temp = (ContentDigestVo) mList.get(position);
		// Types 1, 2 and 7 keep the base value, and so does any unlisted content type; below
		// TYPE_SUM a type 8 digest returns 0 + 2 = 2.
		switch (temp.getContentType()) {
		case 1:

		case 2:

		case 7:
			type = type + 0;
			break;
		case 5:
			type = type + 1;
			break;
		case 8:
			type = type + 2;
			break;
		}

		return type;
	}

	public class ViewHolderCategory {
		public ImageView mNext;
		public RelativeLayout mRootView;
		public RelativeLayout mRootView1;
		public LinearLayout category_item_layout;
		public TextView mName;
		public TextView mDescription;
		public TextView mMore;
		public View mSeparatorLine1;
		public View mSeparatorLine2;
		/**
		 * Day backgrounds and text colours as inflated, kept so that updateDayAndNight can restore
		 * them after a night pass.
		 */
		private Drawable mDayRootBg;
		private Drawable mDayRoot1Bg;
		private Drawable mDayLayoutBg;
		private Drawable mDayLine1Bg;
		private Drawable mDayLine2Bg;
		private ColorStateList mDayNameColors;
		private ColorStateList mDayMoreColors;

		public ViewHolderCategory(View mLayoutRoot) {

			this.mRootView = (RelativeLayout) mLayoutRoot
					.findViewById(R.id.item_topic_category);
			this.mRootView1 = (RelativeLayout) mLayoutRoot
					.findViewById(R.id.item_topic_category1);
			this.category_item_layout = (LinearLayout) mLayoutRoot
					.findViewById(R.id.category_item_layout);
			this.mName = (TextView) mLayoutRoot.findViewById(R.id.name);
			this.mDescription = (TextView) mLayoutRoot
					.findViewById(R.id.category);
			this.mMore = (TextView) mLayoutRoot.findViewById(R.id.more);
			this.mSeparatorLine1 = mLayoutRoot
					.findViewById(R.id.separator_line_1);
			this.mSeparatorLine2 = mLayoutRoot
					.findViewById(R.id.separator_line_2);

			// getView always builds the holder before calling updateDayAndNight, so these captures
			// hold the inflated layout's look rather than night colours.
			this.mDayRootBg = mRootView.getBackground();
			this.mDayRoot1Bg = mRootView1.getBackground();
			this.mDayLayoutBg = category_item_layout.getBackground();
			this.mDayLine1Bg = mSeparatorLine1.getBackground();
			this.mDayLine2Bg = mSeparatorLine2.getBackground();
			this.mDayNameColors = mName.getTextColors();
			this.mDayMoreColors = mMore.getTextColors();
		}

		public void setContent(int position,
				SubColumnDetailActivity.Category category, ListView listview) {

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView
					.getLayoutParams();
			if (lp == null)
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gives the category row a bottom margin of mPaddingTop on the root's existing
			// LinearLayout params.
			lp.setMargins(0, 0, 0, mPaddingTop);
			mRootView.requestLayout();

			// Title and description are trimmed and written back into the Category object, so the
			// trimmed text persists beyond this row.
			category.mTitle = category.mTitle.trim();
			mName.setText(category.mTitle);
			category.mDescription = category.mDescription.trim();
			mDescription.setText(category.mDescription);

			// The 'more' label appears only when the category holds at least five items.
			if (category.mCount >= 5) {
				mMore.setVisibility(View.VISIBLE);
			} else {
				mMore.setVisibility(View.GONE);
			}
		}
	}
}
