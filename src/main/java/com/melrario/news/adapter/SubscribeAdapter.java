/*
 * Backs a list of user channels, each row showing the channel name, description, picture and an
 * add or delete action icon. Items live in mList and change through appendList, add, remove and
 * clear, each of which calls notifyDataSetChanged. The click listener passed to the constructor is
 * attached to the action icon of every row bound in getView. ViewHolder.setContent picks that icon
 * from the channel status and skips reloading a picture the row already shows.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.common.Constant;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

	public List<UserChannelVo> mList = new ArrayList<UserChannelVo>();

	Context mContext;
	LayoutInflater mInflater;
	private final static String TAG = "SubscribeAdapter";
	private View.OnClickListener mClickListener;

	public SubscribeAdapter(Context context, View.OnClickListener clickListener) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mClickListener = clickListener;
	}

	public void appendList(List<UserChannelVo> newsDaos, boolean isForward) {
		if (isForward) { // to history data, append at rear
			// The end append is skipped when all incoming channels are already listed. The front
			// path reverses the batch and inserts each item at index 0, so the batch keeps its
			// order ahead of existing channels.
			if (!mList.containsAll(newsDaos)) {
				if (newsDaos != null && newsDaos.size() > 0) {
					mList.addAll(newsDaos);
				}
			}
		} else { // to new data, append at front
			Collections.reverse(newsDaos);
			for (UserChannelVo newsDao : newsDaos) {
				mList.add(0, newsDao);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * position indexes mList directly, so it must lie between 0 and getCount() - 1.
	 */
	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	public void add(UserChannelVo column) {
		mList.add(column);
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
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subscribe, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Only one layout is ever inflated, so any recycled view already carries a ViewHolder
			// tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mClickListener != null) {
			// One listener object is attached to the action icon of every row.
			viewHolder.mActionImg.setOnClickListener(mClickListener);
		}

		viewHolder.setContent(mList.get(position));

		return convertView;
	}

	public interface ItemClickListener {
		public void OnItemClickListener();
	}

	public class ViewHolder {
		public ImageView mImg;
		public TextView mTitle;
		public TextView mDescription;
		public ImageView mActionImg;

		public ViewHolder(View mLayoutRoot) {
			this.mTitle = (TextView) mLayoutRoot.findViewById(R.id.title);
			this.mDescription = (TextView) mLayoutRoot
					.findViewById(R.id.description);
			this.mImg = (ImageView) mLayoutRoot.findViewById(R.id.img);
			this.mActionImg = (ImageView) mLayoutRoot
					.findViewById(R.id.action_img);
		}

		public void setContent(UserChannelVo column) {

			// A channel whose status string equals the decimal text of Constant.STATUS_OK shows
			// the delete icon; any other status, null included, shows the add icon.
			if (Integer.valueOf(Constant.STATUS_OK).toString()
					.equals(column.getStatus())) {
				mActionImg.setImageResource(R.drawable.bg_delete);
			} else {
				mActionImg.setImageResource(R.drawable.bg_add);
			}

			String title = column.getChannelName();
			if (title != null && !TextUtils.isEmpty(title)) {
				mTitle.setText(column.getChannelName());
			} else {
				mTitle.setText("");
			}

			String text = column.getChannelDesc();
			if (text != null && !TextUtils.isEmpty(text)) {
				mDescription.setText(column.getChannelDesc());
			} else {
				mDescription.setText("");
			}

			String imgURL = column.getChannelImg();
			if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
				// The URL is trimmed and normalised before the comparison, so the tag always holds
				// the normalised form.
				imgURL = ImageUrlUtils.getValidImageUrl(imgURL.trim());

				String url = (String) mImg.getTag();
				// The picture is requested only when the view's tag differs from this URL, so
				// rebinding a recycled row to the same channel does not reload it.
				if (url == null || (url != null && !url.equals(imgURL))) {
					final String img_url = imgURL;
					PicassoUtils.loadImage(mContext, mImg, imgURL,
							AppUtils.getImageForbg_moment_small(),
							AppUtils.getImageForbg_moment_small(), new Callback() {
						// Both callbacks only log the outcome with the URL; the tag is set right
						// after the request, whatever the result.
						@Override
						public void onSuccess() {
							L.e(TAG + "load image succeed, image url: " + img_url);
						}

						@Override
						public void onError() {
							L.e(TAG + "load image failed, image url: " + img_url);
						}
					});
					mImg.setTag(imgURL);
				}

			} else {
				// Clearing the tag as well as the drawable makes the next non-empty URL load, even
				// one shown here earlier.
				mImg.setImageDrawable(null);
				mImg.setTag(null);
			}

		}
	}
}
