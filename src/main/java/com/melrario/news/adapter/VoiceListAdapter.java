/*
 * Binds MelrarioHushengList items to item_voice rows showing title, author, location and reply
 * count. Each row is colored by night mode, read from SPUtils on every getView, and by a per-item
 * read flag from AppContext.VoicesRead. That styling is applied before the content is set. A
 * keyword passed to setSearchKeyWords colors its first occurrence in each title. Callers fill
 * mList through appendList and clear, and both call notifyDataSetChanged.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengList;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceListAdapter extends BaseAdapter {
	public boolean isNight = false;
	public List<MelrarioHushengList> mList = new ArrayList<MelrarioHushengList>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Null or empty means no highlighting. Setting it does not notify the list, so it takes effect
	 * on the next bind.
	 */
	private String mSearchKeyWords;

	public VoiceListAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);

	}

	public void setSearchKeyWords(String keyWords) {
		mSearchKeyWords = keyWords;
	}

	public void appendList(List<MelrarioHushengList> list, boolean isOrder) {
		// The batch is appended only if not every item is already present. Otherwise the caller's
		// list is reversed in place and inserted item by item at index 0, so [A,B] ends up ahead
		// of the old rows in its own order.
		if (isOrder) {
			if (list != null && list.size() > 0 && !mList.containsAll(list)) {
				mList.addAll(list);
			}
		} else {
			Collections.reverse(list);
			for (MelrarioHushengList item : list) {
				mList.add(0, item);
			}
		}
		notifyDataSetChanged();
	}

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
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);

		ViewHolder vh;
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.item_voice, null);
			vh = new ViewHolder(view);
			// The item at this position is passed in because read styling is per item. Recycled
			// rows get the same full restyle below.
			updateDayAndNight(vh, mList.get(position));
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
			updateDayAndNight(vh, mList.get(position));
		}

		vh.setContent(mList.get(position));

		return view;
	}

	public void updateDayAndNight(ViewHolder vh, MelrarioHushengList item) {
		// The key is the item id in string form, and an item with no stored entry counts as
		// unread.
		boolean isItemReaded = AppContext.VoicesRead.getBoolean(
				item.getId() + "", false);
		if (isNight) {
			// Every branch sets the colors of all four text views and every background, so a
			// recycled row keeps nothing from the item or mode it last showed.
			if (isItemReaded) {
				vh.title.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
				vh.user.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
				vh.location.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
				vh.comment.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
			} else {
				vh.title.setTextColor(-7763575);
				vh.user.setTextColor(-8947849);
				vh.location.setTextColor(-8947849);
				vh.comment.setTextColor(-8947849);

			}
			vh.item_layout.setBackgroundResource(R.drawable.bg_item_voice_night);
			vh.item_voice_line
					.setBackgroundResource(R.color.separator_line_color_night);
			vh.comment.setBackgroundResource(R.drawable.btn_comment_black_m);

		} else {
			if (isItemReaded) {
				vh.title.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
				vh.user.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
				vh.location.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
				vh.comment.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
			} else {
				vh.title.setTextColor(-12171695);
				vh.user.setTextColor(-8947849);
				vh.location.setTextColor(-8947849);
				vh.comment.setTextColor(-8947849);
			}
			vh.item_layout.setBackgroundResource(R.drawable.bg_item_voice);
			vh.item_voice_line.setBackgroundResource(R.color.separator_line_color);
			vh.comment.setBackgroundResource(R.drawable.btn_comment);

		}
	}

	public class ViewHolder {
		public LinearLayout item_layout;
		public View item_voice_line;
		public TextView title;
		public TextView user;
		public TextView location;
		public TextView comment;// 评论数

		public ViewHolder(View v) {
			this.item_layout = (LinearLayout) v.findViewById(R.id.item_layout);
			item_voice_line = v.findViewById(R.id.item_voice_line);
			this.title = (TextView) v.findViewById(R.id.title);
			this.user = (TextView) v.findViewById(R.id.user);
			this.location = (TextView) v.findViewById(R.id.location);
			this.comment = (TextView) v.findViewById(R.id.comment);

		}

		public void setContent(MelrarioHushengList voice) {
			String title = voice.getTitle();
			if (mSearchKeyWords != null
					&& !TextUtils.isEmpty(mSearchKeyWords)) {
				// indexOf is case-sensitive and finds only the first occurrence. For title "today
				// news" and keyword "news", the span runs from 6 to 10.
				int start = title.indexOf(mSearchKeyWords);
				int end;
				if (-1 != start) {
					end = start + mSearchKeyWords.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							title);
					if (isNight) {

						// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right at the span's end
						// takes its color, while text inserted at its start does not.
						style.setSpan(new ForegroundColorSpan(0xff95292a),
								start, end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						style.setSpan(new ForegroundColorSpan(0xffff0000),
								start, end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					this.title.setText(style);
				} else {					
					this.title.setText(title);
				}
			} else {
				this.title.setText(title);
			}

			this.user.setText(voice.getAuthor());

			String areaCity = "";
			if (voice.getAreaCity() != null
					&& !TextUtils.isEmpty(voice.getAreaCity())) {
				areaCity = voice.getAreaCity();
			}

			String areaCountry = voice.getAreaCountry();
			// The country must be non-blank after trimming, but the untrimmed value is what gets
			// appended, so "Paris" and " France" give "Paris/ France".
			if (areaCountry != null && !TextUtils.isEmpty(areaCountry)
					&& !TextUtils.isEmpty(areaCountry.trim())) {
				areaCity += "/" + voice.getAreaCountry();
			}
			this.location.setText(areaCity);

			// The reply count gets the 评论 suffix, so 12 replies show as "12评论".
			this.comment.setText(Integer.valueOf(voice.getReply().intValue()).toString()
					+ "评论");
		}
	}
}
