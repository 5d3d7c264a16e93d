/*
 * Feeds a news list from ContentDigestVo items using one item_news layout, which getView turns
 * into either a title row with a single right-hand image (content types 1, 2 and 7) or a row of up
 * to three images (type 5) by toggling titleLayout and imageLayout. Images load through
 * RequestManager. Each ViewHolder keeps its pending ImageContainer objects plus the last URL or
 * path list in view tags, so a recycled row cancels stale requests and skips reloading unchanged
 * images. appendList merges pages at the head or tail, cancel drops items by content id, and
 * getHeadList exposes the leading items.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.android.volley.toolbox.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 新版资讯列表
 */
public class NewsAdapter extends BaseAdapter {

    private static final String TAG = "NewsAdapter";

    private static final int TEXT_IMAGE = 100;
    private static final int IMAGE_ARRAY = 101;

    /**
     * Public backing list, read directly by getView and the merge and removal methods.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
    Context mContext;
    LayoutInflater mInflater;

    /**
     * Horizontal row padding in pixels, converted from 6dp in the constructor.
     */
    private int mPaddingLeft = 0;
    /**
     * Vertical row padding in pixels, from 3dp; the first row gets twice this on top.
     */
    private int mPaddingTop = 0;

    /**
     * Used as both placeholder and error image for every RequestManager load.
     */
    private BitmapDrawable mDefaultImageDrawable = null;

    public NewsAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDefaultImageDrawable = (BitmapDrawable) AppContext.getInstance().getApplicationContext()
                .getResources().getDrawable(AppUtils.getImageForbg_moment_small());

        mPaddingLeft = DensityUtils.dp2px(mContext, 6.0f);
        mPaddingTop = DensityUtils.dp2px(mContext, 3.0f);
    }

    /**
     * Returns a subList view backed by mList when enough items exist, e.g. 25 items and size 10
     * give items 0..9. Otherwise it returns mList itself, e.g. 5 items give all 5. Either way, the
     * caller sees later changes to the adapter's data.
     */
    public List<ContentDigestVo> getHeadList(int size) {

        if (mList.size() >= size) {

            return mList.subList(0, size);
        }

        return mList;
    }

    /**
     * Equality here is whatever ContentDigestVo.equals defines. On the tail, a page whose items
     * are all present is ignored without a redraw; otherwise matches are removed and the whole
     * page is appended, so repeats move to the end. On the head, 10 or more items replace the list
     * outright as a fresh first page. Fewer are moved or inserted at index 0: refreshing 3 items,
     * one already listed, takes that one out of its old slot and puts all 3 on top. Null or empty
     * input does nothing.
     */
    public void appendList(List<ContentDigestVo> list, boolean isTail) {
        if (list != null && list.size() > 0) {

            if (isTail) {
                if (mList.containsAll(list))
                    return;
                mList.removeAll(list);
                mList.addAll(list);

            } else {
                if (list.size() >= 10) {

                    mList.clear();
                    mList.addAll(list);
                } else {
                    mList.removeAll(list);
                    mList.addAll(0, list);
                }
            }

            notifyDataSetChanged();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {

            view = mInflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }
        ContentDigestVo digest = mList.get(position);

        // Content types 1, 2 and 7 bind the title layout and 5 binds the image layout; any other
        // type falls through the switch and the holder is not rebound.
        int specialType = digest.getSpecialType();
        int contentType = digest.getContentType();

        String title = "";
        String contentAbstract = "";
        String origin = "";
        Date date = null;
        String image = "";
        Integer commentCount = 0;

        switch (contentType) {

            case 1:
            case 2:
            case 7:

                image = digest.getTitleImg();
                // specialType 为 1 时使用 logo 地址图
                if (1 == specialType) {
                    image = digest.getLogoUrl();
                }
                title = digest.getTitle();
                contentAbstract = digest.getDescription();
                origin = digest.getOrigin();
                date = digest.getSortDate();
                commentCount = digest.getCommentCount();

                // The title, text, source, date and count are pulled out here so setTexts receives
                // them already resolved, including the logo-URL swap.
                holder.setTexts(position, specialType, contentType, title, contentAbstract, image, origin, date,
                        commentCount, digest);
                break;

            case 5:
                holder.setImages(position, specialType, digest);
                break;

        }

        return view;
    }

    public class ViewHolder {

        public LinearLayout mRootView;
        public RelativeLayout titleLayout;
        public ImageView rightImage;
        public TextView itemTitle;
        public ImageView typeLogo;
        public ImageView specialTypeLogo;
        public TextView itemOrigin;
        public TextView itemDate;
        public TextView itemComment;

        public TextView itemContent;

        public LinearLayout imageLayout;
        public TextView itemAbstract;
        public ImageView item_image0;
        public ImageView item_image1;
        public ImageView item_image2;
        public ImageView topicLogo;
        public TextView imageComment;
        public View itemCommentLayout;
        public View itemImageCommentLayout;

        public ImageLoader.ImageContainer image0Request;
        public ImageLoader.ImageContainer image1Request;
        public ImageLoader.ImageContainer image2Request;
        public ImageLoader.ImageContainer rightImageRequest;

        public ViewHolder(View diyView) {

            mRootView = (LinearLayout) diyView;
            titleLayout = (RelativeLayout) diyView.findViewById(R.id.title_layout);
            rightImage = (ImageView) diyView.findViewById(R.id.right_image);
            itemTitle = (TextView) diyView.findViewById(R.id.item_title);
            typeLogo = (ImageView) diyView.findViewById(R.id.type_logo);
            specialTypeLogo = (ImageView) diyView.findViewById(R.id.special_type_logo);
            itemOrigin = (TextView) diyView.findViewById(R.id.item_origin);
            itemDate = (TextView) diyView.findViewById(R.id.item_date);
            itemComment = (TextView) diyView.findViewById(R.id.item_comment);
            itemContent = (TextView) diyView.findViewById(R.id.item_content);
            imageLayout = (LinearLayout) diyView.findViewById(R.id.layout_image);
            imageComment = (TextView) diyView.findViewById(R.id.item_image_comment);

            item_image0 = (ImageView) diyView.findViewById(R.id.item_image_0);
            item_image1 = (ImageView) diyView.findViewById(R.id.item_image_1);
            item_image2 = (ImageView) diyView.findViewById(R.id.item_image_2);
            itemAbstract = (TextView) diyView.findViewById(R.id.item_abstract);
            topicLogo = (ImageView) diyView.findViewById(R.id.topic_logo);
            itemCommentLayout = diyView.findViewById(R.id.item_comment_layout);
            itemImageCommentLayout = diyView.findViewById(R.id.item_image_comment_layout);
        }

        /**
         * Padding is set on every bind because rows are recycled. Position 0 gets 6dp top and 3dp
         * bottom; every other row gets 3dp both ways, with 6dp left and right.
         */
        private void resizePadding(int position) {

            if (position == 0) {

                mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
            } else {

                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            }
        }

        /**
         * Shows the title layout and hides the image layout; contentAbstract and date are accepted
         * but not displayed here.
         */
        public void setTexts(int position, int specialType, int contentType, String title, String contentAbstract,
                             String image, String origin, Date date, Integer commentCount, ContentDigestVo digest) {

            resizePadding(position);

            titleLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);

            itemTitle.setText(title);
            itemOrigin.setText(origin);
            // The comment count appears only when commentControl is 1 and the count is non-null
            // and non-zero; otherwise both the count and its layout are hidden.
            Integer isSwitch = digest.getCommentControl();
            if (isSwitch != null && 1 == isSwitch) {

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

            if (image != null && (!TextUtils.isEmpty(image))) {
                String imageTag = (String) rightImage.getTag();
                String valiImage = ImageUrlUtils.getValidImageUrl(image);
                // Cancelling the previous request before starting a new one keeps a late response
                // for an earlier item from landing in a recycled view. The tag is updated even
                // when the URL is unchanged.
                if (imageTag == null || !(imageTag != null && imageTag.equals(valiImage))) {
                    if (rightImageRequest != null)
                        rightImageRequest.cancelRequest();
                    rightImageRequest = RequestManager.loadImage(valiImage,
                            RequestManager.getImageListener(rightImage, mDefaultImageDrawable, mDefaultImageDrawable));
                }
                rightImage.setTag(valiImage);
            } else {
                // With no image, any pending load is cancelled and the tag is cleared so the next
                // real URL is always requested.
                if (rightImageRequest != null)
                    rightImageRequest.cancelRequest();
                rightImage.setTag(null);
                rightImage.setImageResource(AppUtils.getImageForbg_moment_small());
            }

            // Special type 2 shows the topic badge next to the title.
            if (2 == specialType) {

                specialTypeLogo.setImageResource(R.drawable.topic_logo);
                specialTypeLogo.setVisibility(View.VISIBLE);
            } else {
                specialTypeLogo.setVisibility(View.GONE);
            }
            // Content type 7 shows the type logo.
            if (7 == contentType) {
                typeLogo.setVisibility(View.VISIBLE);
            } else {
                typeLogo.setVisibility(View.GONE);
            }
        }

        public void setImages(int position, int specialType, ContentDigestVo digest) {

            resizePadding(position);

            imageLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            itemAbstract.setText(digest.getTitle());

            // Each title picture is a path joined to a fixed image host below.
            List<String> imageModle = digest.getTitlePics();;
            if (imageModle != null && imageModle.size() >= 1) {
                List<String> imageTag = (List<String>) imageLayout.getTag();
                // A reload is skipped when every new path is already in the list stored on the
                // layout tag, so the same paths in a different order do not trigger one.
                if (imageTag == null || !(imageTag != null && imageTag.containsAll(imageModle))) {
                    // All three pending loads are cancelled together before any new load starts.
                    cancelImageRequests();

                    image0Request = RequestManager.loadImage("https://img.news.example" + imageModle.get(0),
                            RequestManager.getImageListener(item_image0, mDefaultImageDrawable, mDefaultImageDrawable));

                    if (imageModle.size() >= 2) {
                        image1Request = RequestManager.loadImage("https://img.news.example" +
                                        imageModle.get(1),
                                RequestManager.getImageListener(item_image1, mDefaultImageDrawable, mDefaultImageDrawable));

                    } else {
                        // With only one path, the second slot falls back to the default image.
                        item_image1.setImageResource(AppUtils.getImageForbg_moment_small());
                    }

                    if (imageModle.size() >= 3) {
                        image2Request = RequestManager.loadImage("https://img.news.example" + imageModle.get(2),
                                RequestManager.getImageListener(item_image2, mDefaultImageDrawable, mDefaultImageDrawable));

                    } else {
                        // With fewer than three paths, the third slot falls back to the default
                        // image.
                        item_image2.setImageResource(AppUtils.getImageForbg_moment_small());
                    }
                }
                // The tag stores the item's own path list, which the next bind compares against.
                imageLayout.setTag(imageModle);

            } else {
                // With no pictures, all three slots are reset to the default image and the tag is
                // cleared, so the next item with pictures always loads them.
                cancelImageRequests();
                item_image0.setImageResource(AppUtils.getImageForbg_moment_small());
                item_image1.setImageResource(AppUtils.getImageForbg_moment_small());
                item_image2.setImageResource(AppUtils.getImageForbg_moment_small());
                imageLayout.setTag(null);
            }

            // Topic items (special type 2) show the topic logo and never show a comment count.
            // Other items follow the same commentControl and count rule as the title row.
            if (2 == specialType) {

                topicLogo.setVisibility(View.VISIBLE);
                imageComment.setVisibility(View.GONE);
                itemImageCommentLayout.setVisibility(View.GONE);
            } else {
                topicLogo.setVisibility(View.GONE);

                Integer isSwitch = digest.getCommentControl();
                if (isSwitch != null && 1 == isSwitch) {

                    itemImageCommentLayout.setVisibility(View.VISIBLE);
                    imageComment.setVisibility(View.VISIBLE);

                    Integer commentCount = digest.getCommentCount();
                    if (commentCount != null && commentCount != 0) {

                        imageComment.setText(commentCount.toString());
                        itemImageCommentLayout.setVisibility(View.VISIBLE);
                    } else {

                        imageComment.setVisibility(View.GONE);
                        itemImageCommentLayout.setVisibility(View.GONE);
                    }
                } else {

                    imageComment.setVisibility(View.GONE);
                    itemImageCommentLayout.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Null checks are needed because a request field is only filled once that slot has loaded
         * something.
         */
        private void cancelImageRequests() {
            if (image0Request != null)
                image0Request.cancelRequest();
            if (image1Request != null)
                image1Request.cancelRequest();
            if (image2Request != null)
                image2Request.cancelRequest();
        }
    }

    /**
     * Removes every item whose content id equals one of the given ids. Matches are collected first
     * and removed afterwards, because removing from mList inside the for-each would throw
     * ConcurrentModificationException. Nothing happens, and no redraw follows, when either list is
     * null or empty.
     */
    public void cancel(List<Integer> spanList) {
        if (mList != null && !mList.isEmpty() && spanList != null && !spanList.isEmpty()) {
            List<ContentDigestVo> removeList = new ArrayList<>();
            for (Integer id : spanList) {
                for (ContentDigestVo digest : mList) {
                    if (digest.getContentId().equals(id))
                        removeList.add(digest);
                }
            }
            mList.removeAll(removeList);
            notifyDataSetChanged();
        }
    }
}
