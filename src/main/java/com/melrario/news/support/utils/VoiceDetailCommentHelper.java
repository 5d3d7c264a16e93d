/*
 * Renders comment lists into a given LinearLayout as inflated rows separated by line views,
 * coloured for night or day mode from the stored "isNight" preference. Each append draws its batch
 * first and then adds it to a running list, whose size getCommentCount reports. Because
 * populateList checks whether earlier comments exist, that ordering decides whether a leading
 * separator is drawn. Comment bodies pass through Jsoup and Html.fromHtml with an image getter
 * before they are shown.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengComment;

import com.melrario.news.AppContext;
import com.melrario.zhly.R;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 评论列表数据绑定工具类
 * 
 */
public class VoiceDetailCommentHelper {

	/**
	 * The first list appended is stored as given, and later batches are added into that same list
	 * object.
	 */
	private List<MelrarioHushengComment> mCommentList;
	private LayoutInflater mInflater;
	public boolean isNight;
	private Context mContext;
	private LinearLayout mCommentContainer;
	private String commentContent;
	private TextView content;

	public VoiceDetailCommentHelper(Context mContext,
			LinearLayout commentContainer) {
		// When either argument is null, every field stays unset, so append needs a valid context
		// and container.
		if (mContext != null && commentContainer != null) {
			this.mContext = mContext;
			this.mCommentContainer = commentContainer;
			this.mInflater = LayoutInflater.from(this.mContext);
			isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
					"isNight", false);
		}
	}

	public void append(List<MelrarioHushengComment> commentList) {
		assert (commentList != null);
		if (commentList != null) {
			// Rows are drawn before the list is updated, so during the first append mCommentList
			// is still null and no leading separator is added.
			populateList(commentList);
			if (mCommentList == null) {
				mCommentList = commentList;
			} else {
				mCommentList.addAll(commentList);
			}
		}
	}

	public int getCommentCount() {

		return mCommentList != null ? mCommentList.size() : 0;
	}

	private void populateList(List<MelrarioHushengComment> commentList) {
		if (commentList != null && !commentList.isEmpty()) {
			for (int i = 0; i < commentList.size(); i++) {

				// Only the first row of a later batch gets a leading separator; appending two
				// comments and then three yields c1, sep, c2, sep, c3, sep, c4, sep, c5.
				if (mCommentList != null && !mCommentList.isEmpty() && i == 0) {
					View separatorView = mInflater.inflate(
							R.layout.item_separator, null);
					View separator_line = separatorView
							.findViewById(R.id.separator_line);
					if (isNight) {
						separator_line
								.setBackgroundResource(R.color.separator_line_color_night_detail);
					} else {
						separator_line
								.setBackgroundResource(R.color.separator_line_color);
					}
					mCommentContainer.addView(separatorView);
				}

				View itemView = populateItem(commentList.get(i));
				mCommentContainer.addView(itemView);

				// No separator follows the last row of a batch; the next batch supplies its own
				// leading separator.
				if (i != commentList.size() - 1) {
					View separatorView = mInflater.inflate(
							R.layout.item_separator, null);
					View separator_line = separatorView
							.findViewById(R.id.separator_line);
					if (isNight) {
						separator_line
								.setBackgroundResource(R.color.separator_line_color_night_detail);
					} else {
						separator_line
								.setBackgroundResource(R.color.separator_line_color);
					}
					mCommentContainer.addView(separatorView);
				}
			}
		}
	}

	private View populateItem(MelrarioHushengComment comment) {
		// Night mode is read again for every row, and it also updates the field that populateList
		// uses to colour the separators drawn after it.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);
		if (mContext == null) {
			return null;
		}
		View view = mInflater.inflate(R.layout.item_comment, null);
		LinearLayout item_layout = (LinearLayout) view
				.findViewById(R.id.item_layout);
		TextView user = (TextView) view.findViewById(R.id.user);
		TextView pubDate = (TextView) view.findViewById(R.id.date);
		// This field is overwritten for each row, so after a batch it refers to the last comment's
		// text view.
		content = (TextView) view.findViewById(R.id.comment);

		if (isNight) {
			item_layout
					.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			// 白色
			content.setTextColor(-1);
		} else {
			item_layout.setBackgroundResource(R.color.news_detail_background_color);
			// 0xFF464651
			content.setTextColor(-12171695);
		}

		user.setText(comment.getIdname());
		pubDate.setText(DateTimeUtils.getVocieDate(comment.getPubdate()));
		commentContent = comment.getContent();

		// A null or empty body becomes "", so the parse and replace calls below always get a
		// string.
		if (TextUtils.isEmpty(commentContent)) {
			commentContent = "";
		}
		// 对评论内容做处理
		Document doc = Jsoup.parse(commentContent);

		// Document.html() returns the full normalised markup, including the html, head and body
		// wrappers that Jsoup adds.
		commentContent = doc.html();

		// Every occurrence of "align" is replaced, including any inside the comment's plain text.
		commentContent = commentContent.replace("align", "float");
		URLImageGetter imgGetter = new URLImageGetter(mContext, content);
		// Html.fromHtml asks imgGetter for a drawable for each img tag in the markup.
		content.setText(Html.fromHtml(commentContent, imgGetter, null));

		return view;
	}

}
