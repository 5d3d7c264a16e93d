/*
 * Stand-in for the (forked) Android-PullToRefresh class of this name (the fork is not served): the header/footer shown
 * while pulling. Its views are built in code: mInnerLayout holds the stub view (pull_to_refresh_stub_view, hidden),
 * the main row (pull_to_refresh_main: mHeaderImage/mHeaderProgress and the labels), then the search bar group
 * (pull_to_refresh_separator_line, _search, _separator_line_bottom, _shadow; hidden). Subclasses animate the states.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.IPullListener;
import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final LinearLayout mInnerLayout;
	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	protected final Mode mMode;
	protected final Orientation mScrollDirection;
	protected IPullListener mPullListener;
	protected ISearchListener mSearchListener;

	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/**
	 * In this stub the attrs array is never read and the same vertical layout is built for either
	 * scroll direction, with the labels fixed in code. The Android-PullToRefresh library's
	 * LoadingLayout instead inflates a separate header layout for horizontal and vertical
	 * scrolling, takes the header background, text appearance and drawable from these attributes,
	 * and loads its labels from string resources.
	 */
	public LoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		boolean start = mode != Mode.PULL_FROM_END;
		mPullLabel = start ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = start ? "松开刷新" : "松开加载更多";
		mRefreshingLabel = start ? "正在刷新..." : "正在加载...";

		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.VERTICAL);

		View stub = new View(context);
		stub.setId(R.id.pull_to_refresh_stub_view);
		stub.setVisibility(View.GONE);
		mInnerLayout.addView(stub, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

		LinearLayout main = new LinearLayout(context);
		main.setId(R.id.pull_to_refresh_main);
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setGravity(Gravity.CENTER);
		main.setPadding(dp(20), dp(10), dp(20), dp(10));
		FrameLayout icon = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		icon.addView(mHeaderImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setIndeterminate(true);
		mHeaderProgress.setVisibility(View.GONE);
		icon.addView(mHeaderProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		main.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setTextColor(0xFF808080);
		mHeaderText.setText(mPullLabel);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setTextColor(0xFF999999);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLp.leftMargin = dp(10);
		main.addView(texts, textsLp);
		mInnerLayout.addView(main, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addLine(R.id.pull_to_refresh_separator_line);
		TextView search = new TextView(context);
		search.setId(R.id.pull_to_refresh_search);
		search.setText("搜索");
		search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		search.setTextColor(0xFF808080);
		search.setGravity(Gravity.CENTER);
		GradientDrawable searchBg = new GradientDrawable();
		searchBg.setColor(0xFFF0F0F0);
		searchBg.setCornerRadius(dp(16));
		search.setBackground(searchBg);
		search.setVisibility(View.GONE);
		LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(32));
		searchLp.setMargins(dp(12), dp(6), dp(12), dp(6));
		mInnerLayout.addView(search, searchLp);
		addLine(R.id.pull_to_refresh_separator_line_bottom);
		View shadow = new View(context);
		shadow.setId(R.id.pull_to_refresh_shadow);
		shadow.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x22000000, 0x00000000 }));
		shadow.setVisibility(View.GONE);
		mInnerLayout.addView(shadow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(4)));

		addView(mInnerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				start ? Gravity.BOTTOM : Gravity.TOP));

		Drawable drawable = null;
		try {
			drawable = context.getResources().getDrawable(getDefaultDrawableResId());
		} catch (Resources.NotFoundException e) {
			// no arrow
		}
		mHeaderImage.setImageDrawable(drawable);
		onLoadingDrawableSet(drawable);
	}

	private void addLine(int id) {
		View line = new View(getContext());
		line.setId(id);
		line.setBackgroundColor(0xFFDDDDDD);
		line.setVisibility(View.GONE);
		mInnerLayout.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setPullListener(IPullListener listener) {
		mPullListener = listener;
	}

	public void setSearchListener(ISearchListener listener) {
		mSearchListener = listener;
	}

	public void hideAllViews() {
		hide(mHeaderText);
		hide(mSubHeaderText);
		hide(mHeaderImage);
		hide(mHeaderProgress);
	}

	private static void hide(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		refreshingImpl();
	}

	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderText.setVisibility(View.VISIBLE);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(mSubHeaderText.getText()) ? View.GONE : View.VISIBLE);
		mHeaderImage.setVisibility(View.VISIBLE);
		resetImpl();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		if (TextUtils.equals(mHeaderText.getText(), mPullLabel)) {
			mHeaderText.setText(pullLabel);
		}
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
