/*
 * Shows a column's articles with NewsListAdapter's rows, using the column's image for any article
 * that has no title image. The constructor sets flags on the parent and narrows the padding to 6dp
 * horizontal and 3dp vertical. getView fills in the image, then delegates to the parent's
 * three-argument getView.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.support.utils.DensityUtils;

public class ColumnDetailAdapter extends NewsListAdapter{
	private static final String TAG = "ColumnDetailAdapter";
	
	String mColumnImgURL;

	public ColumnDetailAdapter(Context context, String columnImgURL){
		super(context);
		SearchOrSecondPageAcrivityInto(true);
		mUseColumnImgFlag = false;
		mColumnImgURL = columnImgURL;
		mPaddingLeft = DensityUtils.dp2px(mContext, 6);
	    mPaddingTop = DensityUtils.dp2px(mContext, 3);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentDigestVo contentDigestVo = mList.get(position);
		String imgURL = contentDigestVo.getTitleImg();
		// The substitute is written into the ContentDigestVo held in mList, so it stays on the
		// entry after this call.
		if(null == imgURL || imgURL.isEmpty()){
			contentDigestVo.setTitleImg(mColumnImgURL);
		}
		return super.getView(convertView, contentDigestVo, position);
	}
	
	@Override
	public void resizePadding(View rootView, int position) {
		// Only the first row gets a double top gap; unlike other adapters here, the last row gets
		// no extra bottom gap.
		if(0 == position){
			rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
		}else{
			rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		}
	}
}
