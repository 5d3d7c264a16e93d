/*
 * Shows a list of comments, each with the author name, a formatted publish date and a body
 * rendered from HTML with images and certain marker comments removed. The comments live in mList,
 * which appendList grows and clear empties, each followed by a rebind. The day or night flag is
 * read from preferences in the constructor and again on every getView, so a theme change shows on
 * the next bind.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengComment;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 最新评论
 */
public class VoiceCommentAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	public List<MelrarioHushengComment> mList = new ArrayList<MelrarioHushengComment>();
	public boolean isNight;

	public VoiceCommentAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		isNight = (Boolean) SPUtils.get(AppContext.getInstance(),  "isNight", false);



	}

	/**
	 * Same rules as the video list: rear mode adds only when not every item is already present.
	 * Front mode reverses the caller's list, then inserts at index 0, keeping the batch's order
	 * ahead of the existing items.
	 */
	public void appendList(List<MelrarioHushengComment> list, boolean appendToRear) {
		if (appendToRear) {

			if (!mList.containsAll(list)) {
				if (null != list && list.size() > 0) {
					mList.addAll(list);
				}
			}
		} else {

			Collections.reverse(list);
			for (MelrarioHushengComment digest : list) {
				mList.add(0, digest);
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

		isNight = (Boolean) SPUtils.get(AppContext.getInstance(),  "isNight", false);
		View view = convertView;
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_comment, null);
			viewHolder = new ViewHolder(view);

			updateDayAndNight(viewHolder);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();

			updateDayAndNight(viewHolder);
		}

		viewHolder.setContent(mList.get(position));

		return view;
	}


	/**
	 * Only the row background and the body text colour change with the theme; the user and date
	 * views keep the colours the layout gives them.
	 */
	public void updateDayAndNight(ViewHolder viewHolder){
		if(isNight){

			viewHolder.item_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			viewHolder.content.setTextColor(0xffffffff);

		}else{


			viewHolder.item_layout.setBackgroundResource(R.color.news_detail_background_color);
			viewHolder.content.setTextColor(0xff464651);


		}
	}

	public class ViewHolder {

		public LinearLayout item_layout;
		public  TextView user;
		public TextView pubDate;
		public TextView content;

		public ViewHolder(View view) {
			item_layout=(LinearLayout)view.findViewById(R.id.item_layout);
			user = (TextView) view.findViewById(R.id.user);
			pubDate = (TextView) view.findViewById(R.id.date);
			content = (TextView) view.findViewById(R.id.comment);
		}

		public void setContent(MelrarioHushengComment comment) {
			user.setText(comment.getIdname());
			pubDate.setText(DateTimeUtils.getVocieDate(comment.getPubdate()));
			String contentStr = comment.getContent();
			if(null != contentStr && ! TextUtils.isEmpty(contentStr)){
				// Images are dropped and pretty printing is off, so the serialized HTML keeps the
				// exact sequences that the replacements below look for.
				Document doc = Jsoup.parse(contentStr);
				Elements es = doc.getElementsByTag("img");
				for (Element e : es){
					e.remove();
				}
				doc.outputSettings().prettyPrint(false);
				contentStr = doc.html();
				// Each marker comment is removed together with the paragraph break right after it,
				// joining the paragraphs on either side. A marker not directly followed by </p><p>
				// stays.
				contentStr = contentStr.replace("<!--VIDEO#1--></p><p>", "");
				contentStr = contentStr.replace("<!--VIDEO#2--></p><p>", "");
				contentStr = contentStr.replace("<!--VIDEO#3--></p><p>", "");
				contentStr = contentStr.replace("<!--VIDEO#4--></p><p>", "");
				contentStr = contentStr.replace("<!--REWARD#0--></p><p>", "");
				content.setText(Html.fromHtml(contentStr));
			}else{
				content.setText("");
			}

		}

	}
}
