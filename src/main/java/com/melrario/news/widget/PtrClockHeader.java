/*
 * Builds a pull-to-refresh header from a layout holding a clock view and a text label, and passes
 * each pull callback on to the clock when the clock implements IPullListener. Alongside the
 * forwarding, it sets the label from the pull scale and from the time of the last update, which
 * setLastUpdateTime keeps in shared preferences under a name the caller gives. Until a last-update
 * time is known, the label shows fixed pull and release prompts; after that it shows how long ago
 * the update happened.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullListener;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

public class PtrClockHeader extends FrameLayout implements IPullListener{

	private IPullListener mInternalListener;

	private PtrClockView mClock;
	private TextView mPtrLabel;

	/**
	 * Last update time in milliseconds since the epoch; -1 means none is known.
	 */
	private long mLastUpateTime = -1L;
	
	public PtrClockHeader(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PtrClockHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PtrClockHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final View headerView = LayoutInflater.from(context).inflate(R.layout.ptr_clock_header, this);
		mClock = (PtrClockView) headerView.findViewById(R.id.ptr_clock_view);
		
		mPtrLabel = (TextView) headerView.findViewById(R.id.ptr_label);
		mPtrLabel.setText("");
		
		int color = mPtrLabel.getCurrentTextColor();
		System.out.println("color:"+ color);
		// If the clock does not implement IPullListener, every forwarding callback does nothing.
		if (mClock instanceof IPullListener) {
			mInternalListener = (IPullListener) mClock;
		}
	}

	@Override
	public void onPullImpl(float scaleOfLayout) {
		if (null != mInternalListener) {
			mInternalListener.onPullImpl(scaleOfLayout);
		}
		
		// With no known update time, a scale below 1 shows the pull prompt and a scale of 1 or
		// more shows the release prompt; once a time is known, the relative-time label replaces
		// both.
		if(-1L == mLastUpateTime && scaleOfLayout < 1f){
			mPtrLabel.setText("下拉刷新");
			return;
		}
		
		if(-1L == mLastUpateTime && scaleOfLayout >= 1f){
			mPtrLabel.setText("释放刷新");
			return;
		}
		updateRefreshLabel(mLastUpateTime);
	}

	@Override
	public void pullToRefreshImpl() {
		if (null != mInternalListener) {
			mInternalListener.pullToRefreshImpl();
		}
	}

	@Override
	public void refreshingImpl() {
		// The label changes here only when a forwarding target exists.
		if (null != mInternalListener) {
			if(-1L == mLastUpateTime){
				mPtrLabel.setText("正在刷新");
			}else{
				updateRefreshLabel(mLastUpateTime);
			}
			
			mInternalListener.refreshingImpl();
		}
	}

	@Override
	public void releaseToRefreshImpl() {
		if (null != mInternalListener) {
			mInternalListener.releaseToRefreshImpl();
		}
	}

	@Override
	public void resetImpl() {
		if (null != mInternalListener) {
			mInternalListener.resetImpl();
		}
	}

	@Override
	public void reset() {
		if (null != mInternalListener) {
			mInternalListener.reset();
		}
	}
	
	/**
	 * Returns false and changes nothing when spName is null or empty. A time of -1 marks a failed
	 * update: the value saved earlier under spName is shown instead and nothing is stored, while
	 * any other time is both shown and saved.
	 */
	public boolean setLastUpdateTime(String spName,long lastUpdateTime){
		boolean flag = false;
		if(null != spName && !"".equals(spName) && !TextUtils.isEmpty(spName)){
			long timeStr = (Long) SPUtils.get(getContext(), spName, -1L);
           mLastUpateTime = lastUpdateTime;
           //当更新时间为失败或者异常时，以上次更新时间为准
           if(-1L == lastUpdateTime){
        	   mLastUpateTime = timeStr;
           }
           long currentTime = System.currentTimeMillis();
           
           //当更新时间为失败或者异常时，则不保存
           if(-1L != lastUpdateTime){
        	   SPUtils.put(getContext(), spName, lastUpdateTime);
           }
           flag = true;
           
		}
		
		return  flag;
		
	}
	
	private void updateRefreshLabel(long updateTime){
		long currentTime = System.currentTimeMillis();
		
		String labelText = "暂未更新";
		// Unknown times and times in the future keep the not-yet-updated text. Each bucket divides
		// and truncates, so 150,000 ms reads as 2 minutes and 10,800,000 ms as 3 hours.
		if(-1L != updateTime && currentTime >= updateTime){
			long deltaTime = currentTime - updateTime;
			if(deltaTime < 60 * 1000){
				labelText = "刚刚更新";
			}else if(deltaTime >= 60 * 1000 && deltaTime < 60 * 60 * 1000){
				deltaTime = deltaTime / (60 * 1000);
				labelText = deltaTime  + "分钟前更新";
			}else if(deltaTime >= 60 * 60 * 1000 && deltaTime < 24* 60 * 60 * 1000){
				deltaTime = deltaTime / (60 * 60 * 1000);
				labelText = deltaTime  + "小时前更新";
			}else if(deltaTime >= 24* 60 * 60 * 1000){
				deltaTime = deltaTime / (24 * 60 * 60 * 1000);
				labelText = deltaTime  + "天前更新";
			}
		}
		
		mPtrLabel.setText(labelText);
	}
	/**
	 * These pass straight through to the clock view when it was found in the layout.
	 */
	public void enableRefreshing(){
		if(null != mClock){
			mClock.enableRefreshing();
		}
	}
	public void disableRefreshing(){
		if(null != mClock){
			mClock.disableRefreshing();
		}
	}
	public void setChannelName(String newsTypeName) {
		if(null != mClock){
			mClock.setChannelName(newsTypeName);
		}
		
	}
	
}
