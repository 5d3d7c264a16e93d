/*
 * Turns an array of integer media codes into list rows, each showing an icon and a label chosen by
 * the code. getView inflates a row layout only when no recycled view is offered, caches its image
 * and text views in a ViewHolder stored as the view's tag, and then updateItem fills that holder
 * from mMedias[position]. Layout, view ids and drawables are all looked up by name through
 * Resource at runtime.
 */
package com.qualatec.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.share.utils.Resource;

public class ShareListViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private int[] mMedias;
	
	public ShareListViewAdapter(Context c, int[] medias){
		mContext = c;
		mMedias = medias;
	}

	public int getCount() {
		return mMedias.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Looks up both child views once per inflated row, so scrolling reuses them instead of
	 * searching the view tree again.
	 */
	public class ViewHolder {
		public ImageView mImg;
		public TextView mText;
		
		public ViewHolder(View view){
			int imgId = Resource.getId(mContext, "share_img");
			mImg = (ImageView)view.findViewById(imgId);
			
			int textId = Resource.getId(mContext, "share_text");
			mText = (TextView)view.findViewById(textId);
		}
	}
	
	private void updateItem(int pos, ViewHolder holder){
		String text = "";
		int resId = -1;
		// Only codes 1, 2 and 4 set text and icon; any other code leaves the row untouched, so a
		// recycled view keeps the icon and label it showed before.
		int media = mMedias[pos];
		//1: 新浪微博, 2: 微信好友, 4: 微信朋友圈
		if(1 == media){
			text = "分享到新浪微博";
			resId = Resource.getDrawable(mContext, "tw_sinalogo");
		} else if(2 == media){
			text = "分享到微信好友";
			resId = Resource.getDrawable(mContext, "tw_weixin");
		} else if(4 == media){
			text = "分享到微信朋友圈";
			resId = Resource.getDrawable(mContext, "tw_weixin_circle");
		}
		if(!TextUtils.isEmpty(text) && -1 != resId){
			holder.mText.setText(text);
			holder.mImg.setImageResource(resId);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			int shareItemLayout = Resource.getLayout(mContext, "share_list_item");
			convertView = inflater.inflate(shareItemLayout, null);
			
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The tag was set when this view was first inflated, so every recycled row carries its
			// own holder.
			holder = (ViewHolder) convertView.getTag();
		}
		updateItem(position, holder);
		return convertView;
	}

}
