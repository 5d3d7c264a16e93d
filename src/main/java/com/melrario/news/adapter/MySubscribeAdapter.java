/*
 * Backs the "my subscriptions" list of channels. appendDataList merges incoming UserChannelVo
 * items into mList, skipping channel ids already present, and getView binds each row through a
 * ViewHolder. updateChannelStatus flips one row's status and writes that change to
 * ColumnSubscribeManager. A single click listener is attached to three views in each newly built
 * row: the subscribe button, the larger subscribe area and the row body. The night flag is read
 * again from SPUtils on every getView call and drives both the row backgrounds and the button
 * colours.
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

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.AppContext;
import com.melrario.news.common.Constant;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的订阅 适配器
 */
public class MySubscribeAdapter extends BaseAdapter {
	
	private static final String TAG = "NewsSubscribeAdapter";
	/**
	 * Backing list for getCount and getItem; since getItemId returns the position, ids shift
	 * whenever rows are prepended or removed.
	 */
	private List<UserChannelVo> mList = new ArrayList<UserChannelVo>();
	
	Context mContext;
	LayoutInflater mInflater;
	
	private View.OnClickListener mClickListener;
	public boolean isNight;
	
	/**
	 * The ViewHolder constructor reads mClickListener, so a listener set here reaches only rows
	 * inflated afterwards, not holders already built.
	 */
	public void setClickListener(View.OnClickListener l) {
		mClickListener = l;
	}
	
	public MySubscribeAdapter(Context context,View.OnClickListener l) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mClickListener = l;
		isNight = (boolean) SPUtils.get(AppContext.getInstance(),
				"isNight", false);
	}

	/**
	 * Mutates the caller's list: entries whose channel id (null matching null) is already in mList
	 * are removed from it before merging. isTail true appends, false inserts at the front. Null or
	 * empty input returns without notifying.
	 */
	public void appendDataList(List<UserChannelVo> list, boolean isTail) {
		if (list != null && list.size() > 0) {
			// 去掉已存在于列表中的频道
			for (int i = 0; i < list.size(); i++) {
				UserChannelVo userChannelVoNew = list.get(i);
				for (int j = 0; j < mList.size(); j++) {
					UserChannelVo userChannelVoLower = mList.get(j);
					if (userChannelVoNew.getChannelId() == null ? userChannelVoLower.getChannelId() == null
							: userChannelVoNew.getChannelId().equals(userChannelVoLower.getChannelId())) {
						list.remove(i);
						// Stepping back keeps i on the element that shifted into slot i; e.g. with
						// [A,B] and A already listed, A is removed, i becomes -1, the loop makes
						// it 0, and B is checked next.
						i--;
						break;
					}
				}
			}
			
			if (isTail) {
				mList.addAll(list);
			} else {
				mList.addAll(0, list);
			}

			notifyDataSetChanged();
		}
	}
	
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * ArrayList removal, so a position outside 0..getCount()-1 throws.
	 */
	public void remove(int position){
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserChannelVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Re-read on each bind so a theme switch saved in SPUtils is picked up by rows drawn after
		// it.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(),
				"isNight", false);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_subscribe, null);
			holder = new ViewHolder(convertView);
			// Only applies night backgrounds; when isNight is false the method changes nothing,
			// and the day look comes from the layout.
			updateDayAndNight(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			updateDayAndNight(holder);
		}

		UserChannelVo digest = getItem(position);
		holder.setContent(digest);

		return convertView;
	}
	
	public class ViewHolder{
		public LinearLayout item_my_subscribe;// 列表条目 item
		public ImageView mImg;//图片
		public TextView mTitle;//标题
		public TextView mDescription;//描述
		public TextView mSwit;//切换订阅状态按钮
		public View bigClickView;//点击订阅 的大区域
		
		public View my_sud_line;//分隔线
		public View my_item;//点击跳转区域
		public View item_mask_sub;
		public ViewHolder(View diyView) {
			item_my_subscribe = (LinearLayout) diyView
					.findViewById(R.id.item_my_subscribe);
			mImg = (ImageView) diyView.findViewById(R.id.img);
			mDescription = (TextView) diyView.findViewById(R.id.descr);
			mTitle = (TextView) diyView.findViewById(R.id.title);
			
			my_sud_line= diyView.findViewById(R.id.my_sud_line);
			mSwit = (TextView) diyView.findViewById(R.id.subscribe);
			mSwit.setOnClickListener(mClickListener);
			// 将整个点击区域变大
			bigClickView = diyView.findViewById(R.id.big_subscribe);
			bigClickView.setOnClickListener(mClickListener);
			
			my_item = diyView.findViewById(R.id.my_subscribe_itemclik);
			// The mask view is looked up inside the row body, not the whole item view.
			item_mask_sub = my_item.findViewById(R.id.item_mask_sub);
			my_item.setOnClickListener(mClickListener);
		}
		
		public void setContent(UserChannelVo digest) {

			mTitle.setText(digest.getChannelName());
			mDescription.setText(digest.getChannelDesc());

			String imgURL = digest.getChannelImg();
			// With no URL the default image is shown and the tag is cleared, so the next non-empty
			// URL is never mistaken for the one already loaded.
			if (imgURL == null || TextUtils.isEmpty(imgURL)) {
				mImg.setImageResource(AppUtils.getImageForbg_moment_small());
				mImg.setTag(null);
			}
			if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
				imgURL = ImageUrlUtils.getValidImageUrl(imgURL.trim());
				String imgUrlTag = (String) mImg.getTag();

				// The ImageView tag holds the URL last requested for it; an equal URL skips the
				// reload on a recycled row.
				if (imgUrlTag == null || (imgUrlTag != null) && !imgUrlTag.equals(imgURL)) {
					final String url = imgURL;
					
					//通过SP 判断是否加载过 获取图片
					AppContext.getInstance();
					// imageSmallCookie records each URL that has loaded successfully (see
					// onSuccess). The default image is used only when small images are switched
					// off and this URL was never loaded; otherwise Picasso loads it, with the
					// default as placeholder and error image.
					String msbCookie = AppContext.imageSmallCookie.getString(url, "");
					//判断不加载小图和缓存中没有获取到小图都显示默认图
					if (!AppUtils.isShowImg(MySubscribeAdapter.this.mContext)&& msbCookie.equals("")){
						mImg.setImageResource(AppUtils.getImageForbg_moment_small());
					} else {
						PicassoUtils.loadImage(mContext, mImg, imgURL,
								AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(),
								new Callback() {
									@Override
									public void onSuccess() {

										L.e( "NewsSubscribeAdapter" + "load image succeed, image url: " + url);
										AppContext.getInstance();
										AppContext.imageSmallCookie.edit().putString(url, url).commit();
									}

									@Override
									public void onError() {
										L.e("NewsSubscribeAdapter" + "load image failed, image url: " + url);
									}
								});
						// The tag is set only on this branch, so a row that showed the default
						// image tries again on its next bind.
						mImg.setTag(imgURL);
					}
					
				}
			} 
			
			// A status equal to the decimal text of STATUS_OK counts as subscribed and offers
			// "取消订阅"; any other status, including null, offers "订阅".
			if(Integer.valueOf(Constant.STATUS_OK).toString().equals(digest.getStatus())) {
				mSwit.setText("取消订阅");
				if (isNight){
					mSwit.setBackgroundResource(R.drawable.bg_item_subscribed_night);
					mSwit.setTextColor(mContext.getResources().getColor(R.color.subscribed_color_night));
				}
				else {
					mSwit.setBackgroundResource(R.drawable.bg_item_subscribed);
					mSwit.setTextColor(mContext.getResources().getColor(R.color.subscribed_color));
				}
			} else {
				mSwit.setText("订阅");
				if (isNight){
					mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
					mSwit.setTextColor(mContext.getResources().getColor(R.color.red_night));
				}
				else {
					mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
					mSwit.setTextColor(mContext.getResources().getColor(R.color.unsubscribed_color));
				}
			}
		}
	}

	/**
	 * Restyles row views for night mode; called on both fresh and recycled holders before content
	 * is bound.
	 */
	public void updateDayAndNight(ViewHolder holder) {
		if (isNight) {
			// itemview background
			holder.my_item.setBackgroundResource(
					R.drawable.sub_bg_selector_night);
			// 标题文字
			holder.mTitle.setTextColor(0xff898989);
			holder.item_my_subscribe.setBackgroundResource(R.color.coclor_f8f8f8_night);
			holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			holder.my_sud_line.setBackgroundResource(R.color.coclor_fdfdfd_night);
			holder.item_mask_sub.setBackgroundResource(R.color.mask_view_coclor_night);
		}
	}

	/*
	 * 更新我的订阅列表 
	 */
	public void updateChannelStatus(UserChannel channel, int updateStatus) {
			// Updates only the first row whose channel id matches, then stops. If no row matches,
			// nothing is written and nothing is redrawn.
			for(int i=0;i<getCount();i++){
				UserChannelVo userChannelVo = getItem(i);
				if(userChannelVo.getChannelId()!=channel.getChannelId()){
					continue;
				}
				// 1 marks the row subscribed and inserts it into the subscription table; any other
				// value marks it STATUS_NO and deletes by channel id.
				if (updateStatus == 1) {
					userChannelVo.setStatus(Integer.valueOf(Constant.STATUS_OK).toString());
					ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(userChannelVo);
				}else{
					userChannelVo.setStatus(Integer.valueOf(Constant.STATUS_NO).toString());
					ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteSubscribeColumns(userChannelVo.getChannelId().toString());
				}

				notifyDataSetChanged();
				break;
			}

	}
}
