/*
 * Pull-to-refresh loading header: releaseToRefreshImpl flips the arrow image by 180 degrees,
 * pullToRefreshImpl flips it back only when it is flipped, refreshingImpl swaps it for a progress
 * view, and resetImpl restores it. As a start header it hides the main view, shows a stub view and
 * may show a search bar enabled by the ptrSearchView attribute. As an end header it shows the main
 * view with 12dp bottom padding. State changes are forwarded to an IPullListener and search taps
 * to an ISearchListener.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView.ScaleType;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

@SuppressLint("ViewConstructor")
public class ClockStubLoadingLayout extends LoadingLayout {

	/**
	 * Duration in milliseconds of both flip animations.
	 */
	static final int FLIP_ANIMATION_DURATION = 150;
	private final Animation mRotateAnimation, mResetRotateAnimation;
	
	private boolean mShowSearchView = false;

	public ClockStubLoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		

		// Start headers turn to -180 and end headers to 180; both animations pivot on the image
		// centre and keep their end angle through fillAfter.
		final int rotateAngle = mode == Mode.PULL_FROM_START ? -180 : 180;

		mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		mRotateAnimation.setFillAfter(true);

		mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		mResetRotateAnimation.setFillAfter(true);
		
        // The search bar stays hidden unless the attribute is present and true.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrSearchView)) {
        	mShowSearchView = attrs.getBoolean(R.styleable.PullToRefresh_ptrSearchView, false);
        }
        
        // Only a start header can show the search bar, so every other mode keeps GONE.
        int isVisible = View.GONE;
        if(Mode.PULL_FROM_START == mode) {
        	
        	View searchView = findViewById(R.id.pull_to_refresh_search);
        	searchView.setOnClickListener(mInternalSearchListener);
        
        	findViewById(R.id.pull_to_refresh_main).setVisibility(View.GONE);
        	findViewById(R.id.pull_to_refresh_stub_view).setVisibility(View.VISIBLE);
        	
        	if(mShowSearchView) {
        		isVisible = View.VISIBLE;
        	}
        }
        else {
        	View v = findViewById(R.id.pull_to_refresh_main);
        	int top = v.getPaddingTop();
        	int left = v.getPaddingLeft();
        	int right = v.getPaddingRight();
        	
        	// 12dp converted to pixels for the screen density, e.g. 24px at density 2.0; the other
        	// three paddings are kept.
        	int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12, context.getResources().getDisplayMetrics());
        	v.setPadding(left, top, right, bottom);
            findViewById(R.id.pull_to_refresh_main).setVisibility(View.VISIBLE);
        	findViewById(R.id.pull_to_refresh_stub_view).setVisibility(View.GONE);
        }
        
        setSearchViewVisibility(isVisible);
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			
			final int dHeight = imageDrawable.getIntrinsicHeight();
			final int dWidth = imageDrawable.getIntrinsicWidth();

			/**
			 * We need to set the width/height of the ImageView so that it is
			 * square with each side the size of the largest drawable dimension.
			 * This is so that it doesn't clip when rotated.
			 */
			ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
			lp.width = lp.height = Math.max(dHeight, dWidth);
			mHeaderImage.requestLayout();

			/**
			 * Set the Scale Type to Matrix, oh the fun we have.
			 */
			mHeaderImage.setScaleType(ScaleType.MATRIX);

			/**
			 * Create Matrix for transformations, and move the Drawable into
			 * the center. Just to make rotations easier
			 */
			final Matrix matrix = new Matrix();
			// For a 40x24 drawable the view becomes 40x40, the image shifts by (0, 8) to centre
			// it, then rotates about (20, 20).
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), (float)lp.width / 2f, (float)lp.height / 2f);
			mHeaderImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Progress callbacks go to the listener only for start headers, while both reset callbacks
		// below are forwarded in any mode.
		if(null != mPullListener && Mode.PULL_FROM_START == mMode) {
			mPullListener.onPullImpl(scaleOfLayout);
		}
	}

	@Override
	protected void pullToRefreshImpl() {
		// Only start reset Animation, we're currently flipped
		if (mRotateAnimation == mHeaderImage.getAnimation()) {
			// Because fillAfter keeps mRotateAnimation attached after it ends, the identity check
			// above shows whether the arrow is currently flipped.
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}
		
		if(null != mPullListener && Mode.PULL_FROM_START == mMode) {
			mPullListener.pullToRefreshImpl();
		}
	}

	@Override
	protected void refreshingImpl() {
		// Clearing drops the kept flip, so the arrow is upright when resetImpl shows it again.
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		
		if(null != mPullListener && Mode.PULL_FROM_START == mMode) {
			mPullListener.refreshingImpl();
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
		if(null != mPullListener && Mode.PULL_FROM_START == mMode) {
			mPullListener.releaseToRefreshImpl();
		}
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
		
		if(null != mPullListener) {
			mPullListener.resetImpl();
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

	private float getDrawableRotationAngle() {
		float angle = 0;
		// Base arrow angle: end headers get 180 vertical or 90 horizontal, start headers 0
		// vertical or 270 horizontal, and any other mode 0.
		switch (mMode) {
			case PULL_FROM_END:
				if (mScrollDirection == Orientation.HORIZONTAL) {
					angle = 90;
				} else {
					angle = 180;
				}
				break;

			case PULL_FROM_START:
				if (mScrollDirection == Orientation.HORIZONTAL) {
					angle = 270;
				}
				break;
				
			default:
				break;
		}
		return angle;
	}
	
	@Override
	public void hideAllViews() {
		super.hideAllViews();
		
		setSearchViewVisibility(View.GONE);
	}
	
	@Override
	public void reset() {
		super.reset();
		
		if(null != mPullListener) {
			mPullListener.reset();
		}
		
		try{
			// After a reset the search bar returns only for start headers with the attribute on;
			// hideAllViews hides it as well.
			if(mShowSearchView && Mode.PULL_FROM_START == mMode) {
				setSearchViewVisibility(View.VISIBLE);
			}
			else {
				setSearchViewVisibility(View.GONE);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initializers run after super() and before the rest of the constructor body, so this
	 * listener already exists when the constructor attaches it.
	 */
	private View.OnClickListener mInternalSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(null != mSearchListener) {
				mSearchListener.onSearchViewClicked();
			}
		}
	};
	
	/**
	 * Applies one visibility to the search view, its shadow and both separator lines; a failure
	 * such as a missing view is printed, not thrown.
	 */
	public void setSearchViewVisibility(int isVisible) {
		try{
			mInnerLayout.findViewById(R.id.pull_to_refresh_search).setVisibility(isVisible);
	        mInnerLayout.findViewById(R.id.pull_to_refresh_shadow).setVisibility(isVisible);
	        
	        mInnerLayout.findViewById(R.id.pull_to_refresh_separator_line).setVisibility(isVisible);
	        mInnerLayout.findViewById(R.id.pull_to_refresh_separator_line_bottom).setVisibility(isVisible);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
