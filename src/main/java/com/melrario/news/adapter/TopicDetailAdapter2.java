/*
 * Backs a pinned-section news list whose rows mix topic category headers with content digests.
 * Callers fill the shared list through appendList or clear, and each change triggers a redraw.
 * getView and getItemViewType decide the row kind from the element's runtime type. Category rows
 * report the pinned view type, so the pinned list keeps the nearest one stuck at the top. Each
 * inflated row keeps a holder in its tag so recycled views skip repeated findViewById lookups.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.hb.views.PinnedSectionListView;
import com.melrario.news.bean.TopicCategory;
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

public class TopicDetailAdapter2 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * These values double as view type indices, so they must stay within 0 and getViewTypeCount()
	 * minus one.
	 */
	private final static int SECTION_TYPE = 0;
	private final static int ITEM_TYPE = 1;
	
    Context mContext;
    /**
     * Holds TopicCategory headers and ContentDigestVo rows in display order. Any element that is
     * not a TopicCategory is cast to ContentDigestVo when drawn.
     */
    public List<Object> mList = new ArrayList<Object>();
    LayoutInflater mInflater;
    
    /**
     * Both values start as 6dp converted to pixels in the constructor, so they match the screen
     * density. Both holders use them as row padding and as the category margin.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    
    public TopicDetailAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 6);
    }
    
    /**
     * With append true, the batch goes to the end unless mList already holds every element of it.
     * An empty batch counts as already contained, so nothing is added. With append false, the
     * batch is put in front of the current rows and keeps its own order.
     */
    public void appendList(List<Object> arrayList, boolean append) {
    	if (append) {
    		if (!mList.containsAll(arrayList)) {
    			if (arrayList != null && arrayList.size() > 0) {
    				mList.addAll(arrayList);
    			}
    		}
    	} else {
    		// The list is reversed in place, so the caller's list ends up reversed. Each element
    		// is then inserted at index 0. Example: mList [X] and batch [A,B] become [B,A], then
    		// [B,X], then [A,B,X].
    		Collections.reverse(arrayList);
    		for (Object digest : arrayList) {
    			mList.add(0, digest);
    		}
    	}
    	// This runs in both branches, even when nothing was added, so attached lists redraw.
    	this.notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable when rows are inserted at the
        // front.
        return position;
    }
    
    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
    	Object obj = mList.get(position);
    	if (obj == null) {
    		return null;
    	}
		// A recycled view may come from the other row kind. The tag check re-inflates whenever the
		// holder type does not match, rather than casting a holder of the wrong kind.
		if (obj instanceof TopicCategory) {
			ViewHolderCategory holder;
			if (currentView == null) {
				currentView = mInflater.inflate(R.layout.item_topic_category, null);
				holder = new ViewHolderCategory(currentView);
				currentView.setTag(holder);
			} else if (!(currentView.getTag() instanceof ViewHolderCategory)) {
				currentView = mInflater.inflate(R.layout.item_topic_category, null);
				holder = new ViewHolderCategory(currentView);
				currentView.setTag(holder);
			} else {
				holder = (ViewHolderCategory) currentView.getTag();
			}
			
			TopicCategory category = (TopicCategory)obj;
			// The parent is cast to ListView, so this adapter expects to be attached to a
			// ListView.
			holder.setContent(position, category, (ListView)parent);
		} else {
			ViewHolder holder;
			if (currentView == null) {
				currentView = mInflater.inflate(R.layout.item_news, null);
				holder = new ViewHolder(currentView);
				currentView.setTag(holder);
			} else if (!(currentView.getTag() instanceof ViewHolder)) {
				currentView = mInflater.inflate(R.layout.item_news, null);
				holder = new ViewHolder(currentView);
				currentView.setTag(holder);
			} else {
				holder = (ViewHolder) currentView.getTag();
			}
			// Every non-category element is assumed to be a ContentDigestVo here. Any other type
			// would throw ClassCastException.
			ContentDigestVo digest = (ContentDigestVo) mList.get(position);
			  
			int type = digest.getContentType();
			// Types 1, 2 and 7 use the text layout and type 5 uses the three-image layout. Any
			// other type hides all of the row's layouts.
			switch (type) {
			case 1:
			case 2:
			case 7:
				holder.setTexts(type, digest.getTitle(), digest.getDescription(), digest.getTitleImg(), digest.getOrigin(), digest.getSortDate(), digest);
				break;
			case 5:
				holder.setImages(digest);
				break;
			default:
				holder.titleLayout.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.GONE);
				holder.mLargeImgLayout.setVisibility(View.GONE);
				break;
			}
		}
        return currentView;
    }
    
    @Override
    public int getViewTypeCount() {
    	// There are two kinds, category header and news row, and they match SECTION_TYPE and
    	// ITEM_TYPE.
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	Object obj = mList.get(position);
    	return obj instanceof TopicCategory ? SECTION_TYPE : ITEM_TYPE;
    }
    
    @Override
    public boolean isItemViewTypePinned(int viewType) {
    	// Only category headers are pinned. News rows scroll normally.
    	return viewType == SECTION_TYPE;
    }
    
    /**
     * Returns the list position of the section header at or above fromPosition, or -1 when none
     * exists. A SectionIndexer answer is used only if it lands on a pinned type. Otherwise it
     * walks backwards. Example: rows [category, item, item] from 2 check 2, then 1, then return 0.
     */
    int findCurrentSectionPosition(ListAdapter adapter, int fromPosition) {
    	if (adapter instanceof SectionIndexer) {
    		// Looking for SectionIndexer adapter (simple way for sections)
    		SectionIndexer indexer = (SectionIndexer) adapter;
    		int sectionPosition = indexer.getSectionForPosition(fromPosition);
    		int listPosition = indexer.getPositionForSection(sectionPosition);
    		int type = adapter.getItemViewType(listPosition);
    		if (isItemViewTypePinned(adapter, type)) {
    			return listPosition;
    		}
    	}
    	// Manually searching for first item in section
    	for (int i = fromPosition; i >= 0 ; i--) {
    		int viewType = adapter.getItemViewType(i);
    		if (isItemViewTypePinned(adapter, viewType)) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    public static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
		// the real adapter is unwrapped first. The result is cast to PinnedSectionListAdapter, so
		// any other adapter throws ClassCastException.
		return ((PinnedSectionListView.PinnedSectionListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter)).isItemViewTypePinned(viewType);
	}
           
    /**
     * One inflated item_news view holds three alternative layouts: text, three images and large
     * image. Each setter shows one layout and hides the other two, so a recycled view never shows
     * leftovers from a different content type.
     */
    public class ViewHolder {
    	public LinearLayout mRootView;

        public TextView itemTitle;
        public ImageView rightImage;
    	public RelativeLayout titleLayout;
    	public ImageView specialTypeLogo;
    	
        public TextView itemComment;
        public TextView itemContent;
        public TextView itemOrigin;//内容来源
        public TextView itemDate;//内容时间
        public ImageView typeLogo;

        public LinearLayout imageLayout;
        public ImageView item_image0;
        public ImageView item_image1;
        public ImageView item_image2;
        public TextView imageComment;
        public TextView itemAbstract;
        public ImageView topicLogo;
        
    	public View itemCommentLayout;
    	public View itemImageCommentLayout;

    	// 导读模块
    	public View mLargeImgLayout;
    	public TextView mLargeImgTitle;
        public ImageView mLargeImgTypeLogo;
    	public View mLargeImgCommentLayout;
    	public TextView mLargeImgComment;
        public ImageView mLargeImgCommentImg;
    	public ImageView mLargeImg;

    	
        public ViewHolder(View convertView) {

			// The cast requires item_news to have a LinearLayout as its root view.
			mRootView = (LinearLayout) convertView;
        	
			titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.title_layout); // 标题布局
        	rightImage = (ImageView) convertView.findViewById(R.id.right_image);
        	specialTypeLogo = (ImageView) convertView.findViewById(R.id.special_type_logo);
            itemTitle = (TextView) convertView.findViewById(R.id.item_title);
        	typeLogo = (ImageView) convertView.findViewById(R.id.type_logo); // 类型添加
			itemComment = (TextView) convertView.findViewById(R.id.item_comment); // 评论数量
			itemContent = (TextView) convertView.findViewById(R.id.item_content);
			itemOrigin = (TextView) convertView.findViewById(R.id.item_origin);
			itemDate = (TextView) convertView.findViewById(R.id.item_date);

			imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_image);
			imageComment = (TextView) convertView.findViewById(R.id.item_image_comment);
            item_image0 = (ImageView) convertView.findViewById(R.id.item_image_0);
            item_image1 = (ImageView) convertView.findViewById(R.id.item_image_1);
            item_image2 = (ImageView) convertView.findViewById(R.id.item_image_2);
            itemAbstract = (TextView) convertView.findViewById(R.id.item_abstract);
			topicLogo = (ImageView) convertView.findViewById(R.id.topic_logo); // 图片新闻对应的专题

			itemCommentLayout = convertView.findViewById(R.id.item_comment_layout);
			itemImageCommentLayout = convertView.findViewById(R.id.item_image_comment_layout);

			// 导读模块
			mLargeImgLayout = convertView.findViewById(R.id.layout_large_image);
			mLargeImgTitle = (TextView) convertView.findViewById(R.id.large_image_title);
			mLargeImgTypeLogo = (ImageView) convertView.findViewById(R.id.large_image_type_logo);
			mLargeImgCommentLayout = convertView.findViewById(R.id.large_image_comment_layout);
			mLargeImgComment = (TextView) convertView.findViewById(R.id.large_image_comment);
			mLargeImgCommentImg = (ImageView) convertView.findViewById(R.id.large_image_comment_img);
			mLargeImg = (ImageView) convertView.findViewById(R.id.large_img_img);
        }

		/**
		 * Applies the adapter's 6dp values as left, right and bottom padding, with no top padding,
		 * before each bind.
		 */
		private void resizePadding() {
			// 处理一下padding值
			mRootView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
			mRootView.requestLayout();
		}
        
        /**
         * Every view that can carry stale data is rewritten on each call, because the holder is
         * reused across positions. The date is cleared, the right image is emptied and each
         * visibility is set explicitly.
         */
        public void setTexts(int contentType, String title, String content, String titleImg,
        		String origin, Date date, ContentDigestVo digest) {

			resizePadding();
        	
        	titleLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            mLargeImgLayout.setVisibility(View.GONE);

            itemTitle.setText(title);
            
            itemOrigin.setText(origin);
            if (date != null) {
            	// Formats as month-day hour:minute in the default locale, for example 03-07 14:05.
            	// A new formatter is built for each bind.
            	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                itemDate.setText(sdf.format(date));
            } else {
                itemDate.setText("");
            }

            if (titleImg != null && !TextUtils.isEmpty(titleImg)) {
				loadImage(titleImg, rightImage, AppUtils.getImageForbg_moment_small());
            } else {
				rightImage.setImageDrawable(null);
            }
            
			// A tag image takes precedence over the comment count. When one is present, the
			// comment area is hidden and the tag logo is loaded with a transparent placeholder.
			String topicIconUrl = digest.getTagImg();
			if (topicIconUrl != null && !TextUtils.isEmpty(topicIconUrl)) {
				itemCommentLayout.setVisibility(View.GONE);
				itemComment.setVisibility(View.GONE);
				specialTypeLogo.setVisibility(View.VISIBLE);
				loadImage(topicIconUrl, specialTypeLogo, android.R.color.transparent);
			} else {
				specialTypeLogo.setVisibility(View.GONE);

				// 处理线上的东西，根据先上返回结果来判断
				Integer commentConrol = digest.getCommentControl();
				// The count is shown only when commentControl is exactly 1 and the count is
				// non-null and nonzero. Every other combination hides both comment views.
				if (commentConrol != null && 1 == commentConrol) {
					Integer commentCount = digest.getCommentCount();
					if (commentCount != null && commentCount != 0) {
						itemCommentLayout.setVisibility(View.VISIBLE);
						itemComment.setVisibility(View.VISIBLE);
						itemComment.setText(commentCount.toString());
					} else {
						itemCommentLayout.setVisibility(View.GONE);
						itemComment.setVisibility(View.GONE);
					}
				} else {
					itemComment.setVisibility(View.GONE);
					itemCommentLayout.setVisibility(View.GONE);
				}
			}
            
            // Only content type 7 shows the type logo. Types 1 and 2 hide it.
            if (7 == contentType) {
            	typeLogo.setVisibility(View.VISIBLE);
            } else {
            	typeLogo.setVisibility(View.GONE);
            }
        }
        /**
         * 设置图片
         * @param digest
         */
        public void setImages(ContentDigestVo digest) {

			resizePadding();
        	
            imageLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            mLargeImgLayout.setVisibility(View.GONE);

            itemAbstract.setText(digest.getTitle());
            
			topicLogo.setVisibility(View.GONE); // 先隐藏掉
			// A null picture list is treated as empty, so every slot falls back to the
			// placeholder.
			List<String> images = digest.getTitlePics();
			if (images == null) {
				images = Collections.emptyList();
			}
            if (images != null) {
                // Slot i loads the i-th URL when the list has more than i entries, and otherwise
                // shows the small placeholder. Example: two URLs fill slots 0 and 1, and slot 2
                // gets the placeholder. URLs here go to PicassoUtils directly, without passing
                // through loadImage.
                if (images.size() >= 1) {
                    PicassoUtils.loadImage(mContext, item_image0, images.get(0),
                            AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), null);
                } else {
                    item_image0.setImageResource(AppUtils.getImageForbg_moment_small());
                }
                if (images.size() >= 2) {
                    PicassoUtils.loadImage(mContext, item_image1, images.get(1),
							AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), null);
				} else {
					item_image1.setImageResource(AppUtils.getImageForbg_moment_small());
				}
				if (images.size() >= 3) {
					PicassoUtils.loadImage(mContext, item_image2, images.get(2),
						AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), null);
				} else {
					item_image2.setImageResource(AppUtils.getImageForbg_moment_small());
				}

				String topicIconUrl = digest.getTagImg();
				// Same precedence as the text layout: a tag image hides the comment count. The
				// count needs commentControl 1 and a nonzero value.
				if (topicIconUrl != null && !TextUtils.isEmpty(topicIconUrl)) {
					itemImageCommentLayout.setVisibility(View.GONE);
					imageComment.setVisibility(View.GONE);
					topicLogo.setVisibility(View.VISIBLE);
					loadImage(topicIconUrl, topicLogo, android.R.color.transparent);
				} else {
					topicLogo.setVisibility(View.GONE);

					// 处理线上的东西，根据先上返回结果来判断
					Integer commentConrol = digest.getCommentControl();
					if (commentConrol != null && 1 == commentConrol) {
						Integer commentCount = digest.getCommentCount();
						if (commentCount != null && commentCount != 0) {
							itemImageCommentLayout.setVisibility(View.VISIBLE);
							imageComment.setVisibility(View.VISIBLE);
							imageComment.setText(commentCount.toString());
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
        
        }
        
        /**
         * 导读模块设置内容
         * @param digest
         */
        public void setLargeImg(ContentDigestVo digest) {

			// Shows only the large-image layout and sets its title. getView does not call this for
			// any content type.
			resizePadding();
        	
        	imageLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            mLargeImgLayout.setVisibility(View.VISIBLE);

            mLargeImgTitle.setText(digest.getTitle());
        	
        }
        
        /**
         * Skips null or empty URLs and null views, so the view keeps whatever it showed before.
         * This is why callers clear or replace the image themselves. The URL is passed through
         * ImageUrlUtils first. The same resource id serves as both placeholder and error image.
         */
        private void loadImage(String url, ImageView iv, int defaltImgId) {
			if (url != null && !TextUtils.isEmpty(url) && iv != null) {
				String imageUrl = ImageUrlUtils.getValidImageUrl(url);
				PicassoUtils.loadImage(mContext, iv, imageUrl, defaltImgId, defaltImgId, null);
			}
        }
    }
    
    /**
     * Holder for item_topic_category rows, which are the pinned section headers.
     */
    public class ViewHolderCategory {
    	public ImageView mNext;
    	public RelativeLayout mRootView;
    	public TextView mName;
    	public TextView mDescription;
		public TextView mMore;
    	public View mSeparatorLine1;
    	public View mSeparatorLine2;

		public ViewHolderCategory(View convertView) {
			mRootView = (RelativeLayout)convertView.findViewById(R.id.item_topic_category);
			mName = (TextView) convertView.findViewById(R.id.name);
			mDescription = (TextView) convertView.findViewById(R.id.category);
			mMore = (TextView) convertView.findViewById(R.id.more);
			mSeparatorLine1 = convertView.findViewById(R.id.separator_line_1);
			mSeparatorLine2 = convertView.findViewById(R.id.separator_line_2);
		}

		public void setContent(int position, TopicCategory category, ListView listview) {
			// The cast assumes the header's root sits inside a LinearLayout. The bottom margin of
			// mPaddingTop spaces the header from the row below it.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			lp.setMargins(0, 0, 0, mPaddingTop);
			mRootView.requestLayout();

			// Trimmed text is written back into the TopicCategory itself, so the list element is
			// changed as well as the view.
			category.mTitle = category.mTitle.trim();
			mName.setText(category.mTitle);
			category.mDescription = category.mDescription.trim();
			mDescription.setText(category.mDescription);
			// The more label appears only when the category counts at least 5 entries. For
			// example, 4 hides it and 5 shows it.
			if (category.mCount >= 5) {
				mMore.setVisibility(View.VISIBLE);
			} else {
				mMore.setVisibility(View.GONE);
			}
		}
    }
    
}
