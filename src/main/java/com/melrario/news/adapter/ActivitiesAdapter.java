/*
 * Feeds a list view with Activity entries, one row per entry showing a title and a logo. Rows are
 * inflated once and then reused: the ViewHolder is kept in the row's tag, and getView passes each
 * position and entry to ViewHolder.updateContent, which sets the padding and loads the logo.
 * appendList fills the list at the end or at the front, and clear empties it; both notify the list
 * so it redraws. The padding sizes are computed once in the constructor and read by every holder.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter{
	private static final String TAG = "ActivitiesAdapter";
	/**
	 * Backing list read directly by getCount, getItem and getView; it is public, so callers that
	 * change it themselves must also call notifyDataSetChanged.
	 */
	public List<Activity> mList = new ArrayList<Activity>();	
	Context mContext;
	LayoutInflater mInflater;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Set in the constructor to 12dp horizontal and 6dp vertical in pixels; resizePadding doubles
	 * the vertical value at the list's outer edges.
	 */
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;
	
	public ActivitiesAdapter(Context context){
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPaddingLeft = DensityUtils.dp2px(mContext, 12);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
	}
	
	/**
	 * 添加数据列表
	 * @param activityList 需要添加的数据
	 * @param appendToRear 是否添加到尾部
	 */
	public void appendList(List<Activity> activityList, boolean appendToRear){
		if(appendToRear){
			// Appends only a non-null, non-empty batch that is not already wholly present
			// (containsAll relies on Activity.equals); a batch that only partly overlaps is still
			// appended in full.
			if((null != activityList) && (activityList.size() > 0) && !mList.containsAll(activityList)){
				mList.addAll(activityList);
			}
		}else{
			// Reverses the caller's list in place, then inserts each entry at index 0, so the
			// batch keeps its original order ahead of the old entries: [A,B] becomes [B,A], B goes
			// to the front, then A goes in front of B.
			Collections.reverse(activityList);
			for(Activity contDegest:activityList){
				mList.add(0, contDegest);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清除数据
	 */
	public void clear(){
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
		ViewHolder holder = null;		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_activities, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Activity contDegest = mList.get(position);
		
		holder.updateContent(position, contDegest);
		return convertView;
	}	
		
	public class ViewHolder {
		public ImageView mImg;
		public TextView mTitle;		
		public LinearLayout mRootView;
		
		public ViewHolder(View rootView) {
			this.mRootView = (LinearLayout) rootView;
			this.mImg = (ImageView)rootView.findViewById(R.id.img);
			this.mTitle = (TextView)rootView.findViewById(R.id.title);			
		}

		/**
		 * The first row gets a double top gap and the last row a double bottom gap. With a single
		 * row, position 0 matches first, so only its top gap is doubled.
		 */
		private void resizePadding(int position){
			if(0 == position){
				mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
			}else if(getCount() - 1 == position){
				mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop * 2);
			}else{
				mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
			}
		}
		
		public void updateContent( int position, Activity actDigest) {
			resizePadding(position);
			mTitle.setText(actDigest.getActivityName());
            String imgUrl = actDigest.getActivityLogo();
            // The tag on the image view holds the last normalized URL loaded into it. A reused row
            // showing the same logo skips the reload, while a different URL loads with the
            // fallback image as placeholder and as error image.
            if(imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                String imgUrlTag = (String) mImg.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if(imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgUrl))) {
                    PicassoUtils.loadImage(mContext, mImg, imgUrl, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big(), null);
                }
                mImg.setTag(imgUrl);
            }else {
                // Without a logo the fallback image is shown and the tag is cleared, so the next
                // URL bound to this reused view always triggers a load.
                mImg.setImageResource(AppUtils.getImageForbg_moment_big());
                mImg.setTag(null);
            }

		}
	}
	public void clearImageCache(){
		Options.clearImageCache(TAG, mImageLoader);
	}
}
