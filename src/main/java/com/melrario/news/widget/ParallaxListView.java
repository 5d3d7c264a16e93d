/*
 * Extends a list view so that dragging down past the top stretches a header image and a companion
 * view, and dragging up past the bottom stretches a footer that triggers loading more.
 * overScrollBy grows these views while a finger is down, and it sets isLoading once the footer
 * reaches its maximum height. On finger lift, onTouchEvent reports a refresh or a load-more to the
 * registered listener and animates each stretched view back. The parallax image, companion view,
 * footer and listener are all read without null checks, so setParallaxImage(ImageView, View),
 * setIv_footer and setOnRefreshListener must run before the user scrolls or touches the list.
 */
package com.melrario.news.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

public class ParallaxListView extends ListView {

	private LinearLayout load_more;
	private ProgressBar progressBar;
	private ImageView imageView;
	private TextView textView;
	private Context mContext;
	/**
	 * Resting heights in pixels that the image (orignalHeight) and companion view
	 * (orignalHeight_view) spring back to on finger lift, converted from dp integer resources.
	 */
	private int orignalHeight;
	private int maxfooterHeight;
	/**
	 * Largest heights in pixels the image and companion view may be stretched to; a step that
	 * would exceed them is skipped entirely rather than clamped.
	 */
	private int drawableHeight;
	private int orignalHeight_view;
	private int drawableHeight_view;
	private ImageView parallaxImage;
	private View footer;
	private View time_view;
	/**
	 * Footer height computed by the last bottom over-scroll step; on finger lift the load-more
	 * animation starts from this value.
	 */
	private int newfooterHeight;
	/**
	 * Set when the footer has been pulled to at least maxfooterHeight; onTouchEvent reads and
	 * clears it on finger lift.
	 */
	boolean isLoading = false;

	public   ParallaxListView(Context context) {
		super(context);
		mContext=context;
	}

	public  ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		
	}

	public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		
	}


	public void setParallaxImage(ImageView imageView) {
		this.parallaxImage = imageView;
		
		
		orignalHeight = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_img_height1));
		drawableHeight = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_img_height2));

	}
	/**
	 * Unlike the single-argument overload, this also records the companion view and its resting
	 * and maximum heights, which overScrollBy and onTouchEvent both use.
	 */
	public void setParallaxImage(ImageView imageView,View view) {
		this.parallaxImage = imageView;
		this.time_view=view;
		orignalHeight = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_img_height1));
		orignalHeight_view = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_line_height1));
		drawableHeight = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_img_height2));
		drawableHeight_view = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_line_height2));
		

	}
	/* 设置下拉刷新 */
	public interface OnPullRefreshDownListener {
		public void onPullRefresh();

		public void onDownMore();
		
		
	}

	OnPullRefreshDownListener listener = null;

	public void setOnRefreshListener(OnPullRefreshDownListener listener) {
		this.listener = listener;
		
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {

		
		if (deltaY < 0 && isTouchEvent) {

			// Only a third of the finger movement is applied, so a deltaY of -30 grows the image
			// by 10 pixels; integer division means deltas of -1 or -2 add nothing.
			final int newHeight = parallaxImage.getHeight() + Math.abs(deltaY / 3);
			if (newHeight <= drawableHeight) {
				System.out.println("newHeight: " + newHeight);
				parallaxImage.getLayoutParams().height = newHeight;
				parallaxImage.requestLayout();
			}
			final int newHeight_view = time_view.getHeight() + Math.abs(deltaY / 3);
			if (newHeight_view <= drawableHeight_view) {
				System.out.println("newHeight: " + newHeight_view);
				time_view.getLayoutParams().height = newHeight_view;
				time_view.requestLayout();
			}

		}
		// 过度拉动来加载更多
		if (scrollY + deltaY > scrollRangeY + maxOverScrollY && isTouchEvent) {
			// Pulling beyond the bottom over-scroll limit reveals the footer by clearing the
			// negative top padding set when it was hidden, then grows it by half the finger
			// movement, so a deltaY of 40 adds 20 pixels.
			footer.setPadding(0, 0, 0, 0);
			footer.setVisibility(View.VISIBLE);
			newfooterHeight = footer.getHeight() + Math.abs(deltaY / 2);
			footer.getLayoutParams().height = newfooterHeight;
			footer.requestLayout();
			// Reaching the maximum arms loading and flips the arrow; dropping back below it
			// disarms loading again, so only the height at finger lift decides.
			if (newfooterHeight >=maxfooterHeight) {
				// 手指抬起后执行刷新事件
				 isLoading = true;
				setLoadImageUp();
			} else {
				isLoading = false;
			  
				setLoadImageDown();

				

			}
			
		} 
		// The stretching above runs in addition to the normal over-scroll handling, which still
		// takes place.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}
	/**
	 * 
	 *将footerView设为上拉刷新状态
	 *
	 */
	public void setLoadImageDown() {
		// Shows the pull-up prompt with the downward arrow and hides the spinner.
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getResources()
				.getDrawable(R.drawable.arrow_bottom));
		progressBar.setVisibility(View.GONE);

		textView.setText("上拉刷新");

	}

	/**
	 * Shows the release prompt with the other arrow, used once the footer is pulled far enough.
	 */
	public void setLoadImageUp() {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
		progressBar.setVisibility(View.GONE);

		textView.setText("放开刷新数据");

	}

	/**
	 * Swaps the arrow for the spinner while the listener loads more data.
	 */
	public void setLoading() {
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		textView.setText("正在加载");

	}

	/**
	 * 定义底部pull_footer
	 */
	public void setIv_footer() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// Footer height at which a bottom pull arms loading.
		maxfooterHeight = DensityUtils.dp2px(mContext, mContext.getResources()
				.getInteger(R.integer.back_look_maxfooterHeight));
		footer = inflater.inflate(R.layout.listview_footer, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		load_more = (LinearLayout) footer.findViewById(R.id.load_more);
		imageView = (ImageView) footer.findViewById(R.id.arrow_footer);
		textView = (TextView) footer.findViewById(R.id.text_footer);
		 // In night mode, read from preferences under the key isNight, the footer gets the night
		 // background colour and a grey text colour.
		 boolean isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
		 "isNight", false);
		 if(isNight){
			load_more.setBackgroundResource(R.color.coclor_f8f8f8_night);
			textView.setTextColor(0xff898989);
		 }
		// The footer starts hidden and is only shown by a bottom over-scroll in overScrollBy.
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		footer.setPadding(0, -footer.getHeight(), 0, 0);

		
	}

	/**
	 * Call after the listener's load-more work ends, to shrink and hide the footer and clear the
	 * loading flag.
	 */
	public void onLoadComplete( ) {
		isLoading=false;
		onLoadAnimator(maxfooterHeight, 0);
		footer.setVisibility(GONE);
		footer.setPadding(0, -footer.getHeight(), 0, 0);
	}
	
	
	@TargetApi(11)
	public void onLoadAnimator(int newHeight, int height) {
		// Animates the footer's layout height from newHeight to height over 500 ms, overshooting
		// the target slightly before settling.
		ValueAnimator animator = ValueAnimator.ofInt(newHeight, height);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(12)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				Integer animatedValue = (Integer) animation.getAnimatedValue();
				footer.getLayoutParams().height = animatedValue;
				footer.requestLayout();
			}
		});
		animator.setInterpolator(new OvershootInterpolator(2));
		animator.setDuration(500);
		animator.start();

	}

	@TargetApi(11)
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 手指抬起后判断是否刷新或者加载更多
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 保持图片视图现在的高度
			final int currentHeight = parallaxImage.getHeight();
			final int currentHeight_view = time_view.getHeight();
			final int currentfooterHeight = footer.getHeight();
		
			// A refresh fires when the image is taller than the maximum-height resource less 10
			// dp; the 10 is subtracted before the dp-to-pixel conversion, so the margin scales
			// with screen density.
			if(currentHeight>DensityUtils.dp2px(mContext, mContext.getResources()
					.getInteger(R.integer.back_look_img_height2)-10)){
				listener.onPullRefresh();
			}
			 // An armed footer shows the spinner, springs to its full height and asks the listener
			 // for more; otherwise a partly pulled footer is shrunk to zero and hidden.
			 if (isLoading) {
			        	 setLoading();
			        	 onLoadAnimator(newfooterHeight, maxfooterHeight);
			        	 isLoading=false;
			        	 listener.onDownMore(); 
			        }else if(currentfooterHeight!=0){
			        	onLoadAnimator(currentfooterHeight, 0);
			        	footer.setVisibility(GONE);
			    		footer.setPadding(0, -footer.getHeight(), 0, 0);
			        	
			        }
			// The image and companion view always spring back to their resting heights on finger
			// lift, whether or not a refresh was triggered.
			ValueAnimator animator = ValueAnimator.ofInt(currentHeight,
					orignalHeight);

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@TargetApi(12)
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					float fraction = animation.getAnimatedFraction();
					Integer animatedValue = (Integer) animation
							.getAnimatedValue();
					L.i("ParallaxListView_animator", "fraction: "
							+ fraction + " animatedValue: " + animatedValue);
					parallaxImage.getLayoutParams().height = animatedValue;
					parallaxImage.requestLayout();
				}
			});
			animator.setInterpolator(new OvershootInterpolator(2));
			animator.setDuration(500);
			animator.start();
			
				ValueAnimator animator2 = ValueAnimator.ofInt(currentHeight_view,
						orignalHeight_view);

				animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@TargetApi(12)
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						float fraction = animation.getAnimatedFraction();
						Integer animatedValue = (Integer) animation
								.getAnimatedValue();
						L.i("ParallaxListView_animator", "fraction: "
								+ fraction + " animatedValue: " + animatedValue);
						time_view.getLayoutParams().height = animatedValue;
						time_view.requestLayout();
					}
				});
				animator2.setInterpolator(new OvershootInterpolator(2));
				animator2.setDuration(500);
				animator2.start();
			break;
		

		default:
			break;
		}

		// The base list view still receives every event, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Linear interpolation between two integers, truncated toward zero; for fraction 0.5, start
	 * 100 and end 200 it returns 150.
	 */
	public Integer evaluate(float fraction, Integer startValue,
			Integer endValue) {
		int startInt = startValue;
		return (int) (startInt + fraction * (endValue - startInt));
	}

	

}
