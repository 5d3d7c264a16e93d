/*
 * Backs a list of category header rows and news digest rows, binding both kinds of row itself
 * rather than through a shared news adapter. Items live in mList, which appendList extends at
 * either end before calling notifyDataSetChanged. getView uses ViewHolderCategory for Category
 * entries and ViewHolder on the item_news layout for the rest. For those rows, the digest's
 * content type chooses between a text row (setTexts) and a three-picture row (setImages). The view
 * type count given to the constructor drives both getItemViewType and the padding in
 * ViewHolder.resizePadding: above 1, categories and digests get separate types and rows lose their
 * top padding.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.activity.SubColumnDetailActivity;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.zhly.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SubColumnDetailAdapter1 extends BaseAdapter {
	public List<Object> mList = new ArrayList<Object>();

	/**
	 * The two values getItemViewType can return; ITEM_TYPE is only produced when the view type
	 * count is above 1.
	 */
	private final static int SECTION_TYPE = 0;
	private final static int ITEM_TYPE = 1;

	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;

	/**
	 * With the value 1 every row reports SECTION_TYPE, so ListView may hand a digest row's view to
	 * a category position or the reverse; getView copes by checking the recycled view's tag type.
	 */
	private int mViewTypeCount = 1;

	Context mContext;
	LayoutInflater mInflater;

	public SubColumnDetailAdapter1(Context context, int mViewTypeCount) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		// 6dp in pixels, used for row padding and for the category row's bottom margin.
		mPaddingLeft = DensityUtils.dp2px(mContext, 6);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
		this.mViewTypeCount = mViewTypeCount;
	}

	/**
	 * The end append is skipped only when every incoming item is already in mList. The front path
	 * reverses the batch and inserts each item at index 0, so the batch lands in its original
	 * order ahead of the existing items.
	 */
	public void appendList(List<Object> newsDaos, boolean isForward) {
		if (isForward) { // to history data, append at rear
			if (!mList.containsAll(newsDaos)) {
				if (newsDaos != null && newsDaos.size() > 0) {
					mList.addAll(newsDaos);
				}
			}
		} else { // to new data, append at front
			Collections.reverse(newsDaos);
			for (Object newsDao : newsDaos) {
				mList.add(0, newsDao);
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
		Object object = mList.get(position);
		if (object == null) {
			convertView = null;
		} else if (object instanceof SubColumnDetailActivity.Category) {

			ViewHolderCategory viewHolder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_topic_category,
						null);
				viewHolder = new ViewHolderCategory(convertView);
				convertView.setTag(viewHolder);
			} else if (!(convertView.getTag() instanceof ViewHolderCategory)) {
				// The recycled view was built for a digest row, so a new category layout is
				// inflated instead of casting its tag.
				convertView = mInflater.inflate(R.layout.item_topic_category,
						null);
				viewHolder = new ViewHolderCategory(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderCategory) convertView.getTag();
			}

			viewHolder.setContent(position,
					(SubColumnDetailActivity.Category) object,
					(ListView) parent);
		} else {

			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_news, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else if (!(convertView.getTag() instanceof ViewHolder)) {
				// Same rule for digest rows: a recycled category view is replaced by a freshly
				// inflated item_news layout.
				convertView = mInflater.inflate(R.layout.item_news, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ContentDigestVo digest = (ContentDigestVo) mList.get(position);
			Integer type = digest.getContentType();
			// Types 1, 2 and 7 bind as a text row and type 5 as a picture row. Any other type
			// returns the view without binding, so it shows whatever the new or recycled layout
			// already held.
			switch (type) {
			case 1:
			case 2:
			case 7:
				viewHolder.setTexts(position, type, digest.getTitle(),
						digest.getDescription(), digest.getTitleImg(),
						digest.getOrigin(), digest.getSortDate(), digest);
				break;
			case 5:
				viewHolder.setImages(position, digest);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with a view type count of 2, a digest returns 1 and a category 0; with a count
		// of 1, every row returns 0.
		if (mViewTypeCount > 1) {
			Object object = mList.get(position);
			if (!(object instanceof SubColumnDetailActivity.Category)) {
				return ITEM_TYPE;
			}
		}
		return SECTION_TYPE;
	}

	public class ViewHolder {
		public LinearLayout mRootView;

		public RelativeLayout titleLayout;
		public TextView itemTitle;
		public ImageView rightImage;
		public ImageView typeLogo;
		public TextView itemComment;
		public TextView itemOrigin;
		public TextView itemDate;

		public LinearLayout imageLayout;
		public ImageView topicLogo;
		public TextView itemAbstract;
		public TextView imageComment;

		public ImageView item_image0;
		public ImageView item_image1;
		public ImageView item_image2;

		public TextView itemContent;

		public View itemCommentLayout;
		public View itemImageCommentLayout;

		/**
		 * One item_news layout holds both the title section and the picture section; setTexts and
		 * setImages switch which one is visible.
		 */
		public ViewHolder(View root) {
			this.mRootView = (LinearLayout) root;

			// title type
			titleLayout = (RelativeLayout) root.findViewById(R.id.title_layout);
			itemTitle = (TextView) root.findViewById(R.id.item_title);
			rightImage = (ImageView) root.findViewById(R.id.right_image);
			typeLogo = (ImageView) root.findViewById(R.id.type_logo);
			itemComment = (TextView) root.findViewById(R.id.item_comment);
			itemContent = (TextView) root.findViewById(R.id.item_content);
			itemOrigin = (TextView) root.findViewById(R.id.item_origin);
			itemDate = (TextView) root.findViewById(R.id.item_date);

			// image type
			imageLayout = (LinearLayout) root.findViewById(R.id.layout_image);
			imageComment = (TextView) root.findViewById(R.id.item_image_comment);
			item_image0 = (ImageView) root.findViewById(R.id.item_image_0);
			item_image1 = (ImageView) root.findViewById(R.id.item_image_1);
			item_image2 = (ImageView) root.findViewById(R.id.item_image_2);
			itemAbstract = (TextView) root.findViewById(R.id.item_abstract);
			topicLogo = (ImageView) root.findViewById(R.id.topic_logo);

			itemCommentLayout = root.findViewById(R.id.item_comment_layout);
			itemImageCommentLayout = root.findViewById(R.id.item_image_comment_layout);
		}

		/**
		 * Example with 6dp values, a count of 1 and three rows: rows 0 and 1 get 6dp on top, and
		 * row 2 gets 6dp on top and bottom. With a count above 1, every row gets 6dp sides and
		 * bottom and nothing on top.
		 */
		private void resizePadding(int position) {
			if (getViewTypeCount() > 1) {
				mRootView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
			} else {
				if (position == (mList.size() - 1)) {
					mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
				} else {
					mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, 0);
				}
			}
			mRootView.requestLayout();
		}

		public void setTexts(int position, int type, String title, String description, String titleImg, String origin,
				Date sortDate, ContentDigestVo news) {
			resizePadding(position);

			// Showing the title section and hiding the picture section undoes an earlier setImages
			// on a recycled view.
			titleLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);

			itemTitle.setText(title);
			itemOrigin.setText(origin);

			if (sortDate != null) {
				// Shows month-day and 24-hour time with no year; a null date clears the text so a
				// recycled row does not keep an old date.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				itemDate.setText(sdf.format(sortDate));
			} else {
				itemDate.setText("");
			}

			// Without a title image the drawable is cleared, so a recycled row does not show the
			// previous item's picture.
			if (titleImg != null && !TextUtils.isEmpty(titleImg))
				loadImage(titleImg, rightImage);
			else
				rightImage.setImageDrawable(null);

			// show comment
			Integer commentControl = news.getCommentControl();
			// The badge appears only when comment control is exactly 1 and the count is neither
			// null nor 0; the wrapper layout and the text are toggled together.
			if (commentControl != null && 1 == commentControl) {
				// 评论数为空或者0时不显示评论数标记
				Integer count1 = news.getCommentCount();
				if (count1 != null && count1 != 0) {
					itemCommentLayout.setVisibility(View.VISIBLE);
					itemComment.setVisibility(View.VISIBLE);
					itemComment.setText(count1.toString());
				} else {
					itemCommentLayout.setVisibility(View.GONE);
					itemComment.setVisibility(View.GONE);
				}
			} else {
				itemComment.setVisibility(View.GONE);
				itemCommentLayout.setVisibility(View.GONE);
			}
			// show logo
			if (7 == type) {
				// The type logo marks content type 7 only.
				typeLogo.setVisibility(View.VISIBLE);
			} else {
				typeLogo.setVisibility(View.GONE);
			}
		}

		public void setImages(int position, ContentDigestVo news) {
			resizePadding(position);

			imageLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);

			// The picture row shows the digest title in the abstract view and always hides the
			// topic logo.
			itemAbstract.setText(news.getTitle());
			topicLogo.setVisibility(View.GONE);

			List<String> imageModle = news.getTitlePics();
			// Only lists of three or more pictures are drawn, using the first three. With fewer,
			// this call leaves the picture views and the comment badge as they were.
			if (imageModle != null && imageModle.size() >= 3) {
				PicassoUtils.loadImage(mContext, item_image0, imageModle.get(0), AppUtils.getImageForbg_moment_small(),
						AppUtils.getImageForbg_moment_small(), null);
				PicassoUtils.loadImage(mContext, item_image1, imageModle.get(1), AppUtils.getImageForbg_moment_small(),
						AppUtils.getImageForbg_moment_small(), null);
				PicassoUtils.loadImage(mContext, item_image2, imageModle.get(2), AppUtils.getImageForbg_moment_small(),
						AppUtils.getImageForbg_moment_small(), null);

				// 是否显示评论数的判定
				Integer commentControl = news.getCommentControl();
				if (commentControl != null && 1 == commentControl) {
					// 评论数为空或者0时不显示评论数标记
					Integer count = news.getCommentCount();
					if (count != null && count != 0) {
						itemImageCommentLayout.setVisibility(View.VISIBLE);
						imageComment.setVisibility(View.VISIBLE);
						imageComment.setText(count.toString());
					} else {
						itemImageCommentLayout.setVisibility(View.GONE);
						imageComment.setVisibility(View.GONE);
					}
				} else {
					itemImageCommentLayout.setVisibility(View.GONE);
					imageComment.setVisibility(View.GONE);
				}
			}
		}

		private void loadImage(String url, ImageView imageView) {
			if (url != null && !TextUtils.isEmpty(url) && imageView != null) {
				// The URL is normalised by ImageUrlUtils before loading; a null or empty URL or a
				// null view makes this a no-op.
				final String image = ImageUrlUtils.getValidImageUrl(url);

				// The same AppUtils drawable is passed for both image arguments, and no callback
				// is given.
				PicassoUtils.loadImage(mContext, imageView, image, AppUtils.getImageForbg_moment_small(),
						AppUtils.getImageForbg_moment_small(), null);
			}
		}
	}

	public class ViewHolderCategory {
		public RelativeLayout mRootView;
		public TextView mName;
		public TextView mDescription;
		public TextView mMore;
		public ImageView mNext;
		public View mSeparatorLine1;
		public View mSeparatorLine2;

		/**
		 * This holder has no night handling and captures no day colours.
		 */
		public ViewHolderCategory(View mLayoutRoot) {
			this.mRootView = (RelativeLayout) mLayoutRoot
					.findViewById(R.id.item_topic_category);
			this.mName = (TextView) mLayoutRoot.findViewById(R.id.name);
			this.mDescription = (TextView) mLayoutRoot
					.findViewById(R.id.category);
			this.mMore = (TextView) mLayoutRoot.findViewById(R.id.more);
			this.mSeparatorLine1 = mLayoutRoot.findViewById(R.id.separator_line_1);
			this.mSeparatorLine2 = mLayoutRoot.findViewById(R.id.separator_line_2);
		}

		public void setContent(int position, SubColumnDetailActivity.Category category, ListView  listview) {

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView
					.getLayoutParams();
			if (lp == null)
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bottom margin of mPaddingTop is set on the root's existing LinearLayout params.
			lp.setMargins(0, 0, 0, mPaddingTop);
			mRootView.requestLayout();

			// The trimmed title and description are stored back into the Category object.
			category.mTitle = category.mTitle.trim();
			mName.setText(category.mTitle);
			category.mDescription = category.mDescription.trim();
			mDescription.setText(category.mDescription);

			// The 'more' label needs at least five items in the category.
			if(category.mCount >=5){
				mMore.setVisibility(View.VISIBLE);
			}else{
				mMore.setVisibility(View.GONE);
			}
		}
	}
}
