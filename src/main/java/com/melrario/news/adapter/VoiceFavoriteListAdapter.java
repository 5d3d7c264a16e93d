/*
 * Backs a list of favorited voices, inflating item_favorite_voice rows and filling each with
 * title, author and a "city/country" location. Callers change the backing mList through
 * appendList, removeItems, remove and clear, and each of these ends with notifyDataSetChanged so
 * the list redraws. The night flag is read from SPUtils at construction and again on every
 * getView. Each bound row is restyled before its content is set. Each ViewHolder keeps the day
 * look its layout was inflated with, and the day branch restores that look on recycled rows.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.Voice;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceFavoriteListAdapter extends BaseAdapter {
	public boolean isNight = false;
	public List<Voice> mList = new ArrayList<Voice>();
	Context mContext;
	LayoutInflater mInflater;

	public VoiceFavoriteListAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);

	}

	public void appendList(List<Voice> list, boolean isOrder) {
		if (isOrder) {
			// The batch is skipped only when every item is already in mList, so a batch that
			// partly overlaps is appended whole.
			if (list != null && list.size() > 0 && !mList.containsAll(list)) {
				mList.addAll(list);
			}
		} else {
			// The caller's list is reversed in place, then each item is inserted at index 0:
			// [A,B,C] becomes [C,B,A], and the inserts leave A,B,C ahead of the old rows.
			Collections.reverse(list);
			for (Voice item : list) {
				mList.add(0, item);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void removeItems(List<Integer> voiceIdList) {
		if (voiceIdList == null) {
			return;
		}
		if (voiceIdList.isEmpty()) {
			return;
		}
		for (int i = 0; i < voiceIdList.size(); i++) {

			for (int j = 0; j < mList.size(); j++) {
				Voice voice = mList.get(j);
				// Each id is compared as a string with getVoiceId, so 42 matches "42". Only the
				// first matching row per id is removed, and the break ends the scan once the
				// removal has shifted later indices.
				if (voice.getVoiceId().equals(voiceIdList.get(i).toString())) {
					mList.remove(j);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void remove(int posintion) {
		mList.remove(posintion);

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

		// Re-read for every row, so a mode switch made elsewhere shows on the next rebind without
		// recreating the adapter.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);

		ViewHolder vh;
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.item_favorite_voice, null);
			// The holder is built before updateDayAndNight so that it captures the untouched day
			// backgrounds and colors. Styling first would store the night look as the day one.
			vh = new ViewHolder(view);
			updateDayAndNight(vh);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
			// A recycled row may still carry the other mode's styling, so it is restyled every
			// time.
			updateDayAndNight(vh);
		}

		vh.setContent(mList.get(position));

		return view;
	}

	/**
	 * Night mode restyles the row. Day mode restores the look the layout gave it.
	 */
	public void updateDayAndNight(ViewHolder vh) {
		if (isNight) {
			vh.item_layout.setBackgroundResource(R.drawable.bg_item_voice_night);
			vh.title.setTextColor(-7763575);
			vh.voice_item_line
					.setBackgroundResource(R.color.separator_line_color_night);

		} else {
			vh.item_layout.setBackgroundDrawable(vh.dayBackground);
			vh.title.setTextColor(vh.dayTitleColors);
			vh.voice_item_line.setBackgroundDrawable(vh.dayLineBackground);
		}
	}

	public class ViewHolder {
		public LinearLayout item_layout;
		public TextView title;
		public TextView user;
		public TextView location;
		public View voice_item_line;
		private Drawable dayBackground;
		private ColorStateList dayTitleColors;
		private Drawable dayLineBackground;

		public ViewHolder(View v) {
			this.item_layout = (LinearLayout) v.findViewById(R.id.item_layout);
			this.title = (TextView) v.findViewById(R.id.title);
			this.user = (TextView) v.findViewById(R.id.user);
			this.location = (TextView) v.findViewById(R.id.location);
			this.voice_item_line = v.findViewById(R.id.voice_item_line);
			// Captured once, while the view is fresh from the layout; the day branch of
			// updateDayAndNight puts these back.
			this.dayBackground = this.item_layout.getBackground();
			this.dayTitleColors = this.title.getTextColors();
			this.dayLineBackground = this.voice_item_line.getBackground();

		}

		public void setContent(Voice voice) {

			this.title.setText(voice.getVoiceTitle());
			this.user.setText(voice.getAuthor());

			// City "Paris" with country " France " gives "Paris/France". A missing city gives
			// "/France", and a null or blank country leaves just the city.
			String areaCity = "";
			String areaCountry;
			if (voice.getAreaCity() != null
					&& !TextUtils.isEmpty(voice.getAreaCity())) {
				areaCity = voice.getAreaCity();
			}

			areaCountry = voice.getAreaCountry();
			if (areaCountry != null) {
				areaCountry = areaCountry.trim();
			}

			if (!TextUtils.isEmpty(areaCountry)) {
				areaCity += "/" + areaCountry;
			}
			this.location.setText(areaCity);
		}
	}
}
