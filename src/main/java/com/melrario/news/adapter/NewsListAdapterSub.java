/*
 * Binds a list of ContentDigestVo items to three kinds of list rows. getItemViewType maps each
 * item's content type to view type 0, 1 or 2. getView either inflates the matching layout with a
 * ViewHolder subclass or takes the holder from a recycled view's tag. It then applies day or night
 * colors and read state through updateDayAndNight, and fills the row through the holder's
 * updateContent. The holders share the adapter's isNight flag, search keyword and mList. Images
 * load through RequestManager, and each holder keeps its pending request so it can cancel it when
 * the row is rebound. appendList, clear and cancel change mList and then call
 * notifyDataSetChanged.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * this class is responsible for news list UI and interaction
 */
public class NewsListAdapterSub extends BaseAdapter {

    private static final String TAG = "NewsListAdapterSub";

    /**
     * Backing data for every position-based method. appendList, clear and cancel change it in
     * place, and getHeadList can return a view backed by it. It is public, so outside code can
     * also change it, and it then has to call notifyDataSetChanged itself.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();

    protected LayoutInflater mInflater;
    /**
     * Set in the constructor from 6dp and 3dp, and read only by resizePadding.
     */
    protected int mPaddingLeft = 0;
    protected int mPaddingTop = 0;

    /**
     * When non-empty, setTitleText colors the first occurrence of this text in each title. Null or
     * empty means no highlighting.
     */
    private String mSearchKeyWords;

    Context mContext;

    protected boolean mUseColumnImgFlag = true;

    /**
     * The cast needs the resource to decode to a BitmapDrawable. The constructor replaces this
     * value, and the one below, with the drawables chosen by AppUtils.
     */
    protected BitmapDrawable mDefaultImageDrawable = (BitmapDrawable) AppContext
            .getInstance().getApplicationContext().getResources()
            .getDrawable(R.drawable.bg_moment_small_logo);
    protected BitmapDrawable mMediumDefaultImageDrawable = (BitmapDrawable) AppContext
            .getInstance().getApplicationContext().getResources()
            .getDrawable(R.drawable.bg_moment_large_logo);

    /**
     * Refreshed from shared preferences in the constructor and on every getView call, so a change
     * of night mode shows as rows are next bound. The holders and updateDayAndNight read it.
     */
    public boolean isNight;

    /**
     * Caches the inflater and the dp-to-pixel padding, reads the night flag, and replaces both
     * default drawables with the ones AppUtils picks.
     */
    public NewsListAdapterSub(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6.0F);
        mPaddingTop = DensityUtils.dp2px(mContext, 3.0F);


        // The value stored under "isNight" is cast to boolean, so it has to be a Boolean; false is
        // used when the key is absent.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

        //小图默认图
        mDefaultImageDrawable = (BitmapDrawable) AppContext
                .getInstance().getApplicationContext().getResources()
                .getDrawable(AppUtils.getImageForbg_moment_small_logo());

        //大图默认图
        mMediumDefaultImageDrawable = (BitmapDrawable) AppContext
                .getInstance().getApplicationContext().getResources()
                .getDrawable(AppUtils.getImageForbg_moment_large_logo());
    }


    /**
     * No notifyDataSetChanged is issued here, so the new keyword only shows in rows bound after
     * this call.
     */
    public void setmSearchKeyWords(String mSearchKeyWords) {
        this.mSearchKeyWords = mSearchKeyWords;
    }

    /**
     * Holder for the item_news_type1 row, used for content types 1, 2, 6, 7 and any unknown type.
     * The row has a title, a small right-hand image, the origin or channel, a comment count, a tag
     * badge and a content-type logo.
     */
    public class ViewHolder1 extends ViewHolder {

        public LinearLayout mRootView;
        public TextView mItemTitle;
        public TextView mItemComment;
        public TextView mItemOrigin;
        public ImageView mTypeLogo;
        public ImageView mSpecialTypeLogo;
        public ImageView mRightImage;
        public ImageView mContentTypeLogo;

        ImageLoader.ImageContainer mRightImageRequest;
        ImageLoader.ImageContainer mTagImageRequest;

        public View titleLayout;
        public View news_type1_mask;

        /**
         * Looks up the child views once so each rebind avoids findViewById. It then hands the root
         * and title layout to the adapter's updateUI hook.
         */
        public ViewHolder1(View rootView) {
            mRootView = (LinearLayout) rootView;
            titleLayout = rootView.findViewById(R.id.title_layout);
            news_type1_mask = rootView.findViewById(R.id.news_type1_mask);
            mRightImage = (ImageView) rootView
                    .findViewById(R.id.right_image);
            mItemTitle = (TextView) rootView.findViewById(R.id.item_title);
            mTypeLogo = (ImageView) rootView.findViewById(R.id.type_logo);
            mSpecialTypeLogo = (ImageView) rootView
                    .findViewById(R.id.special_type_logo);
            mItemOrigin = (TextView) rootView.findViewById(R.id.item_origin);
            mItemComment = (TextView) rootView.findViewById(R.id.item_comment);

            updateUI(mRootView, titleLayout);
        }

        /**
         * Fills the row in a fixed order: title, right image, comment count, origin, tag badge,
         * type logo. Each step sets every view it touches in all of its branches, so a recycled
         * row keeps nothing from the item it showed before.
         */
        @Override
        public void updateContent(ContentDigestVo digest, int position) {

            int specialType = digest.getSpecialType();

            // 设置标题
            setTitleText(mItemTitle, digest.getTitle());

            // 设置右边小图
            String imgUrl = digest.getTitleImg();
            // With no image URL, the pending request is cancelled so a late response cannot land
            // on this row. The tag is cleared so the next non-empty URL always loads, and the
            // placeholder is shown.
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                if (mRightImageRequest != null) {
                    mRightImageRequest.cancelRequest();
                }
                mRightImage.setTag(null);
                mRightImage.setImageResource(AppUtils.getImageForbg_moment_small_logo());
            } else {

                // The tag holds the last URL requested for this ImageView, after normalization.
                // Rebinding the same item therefore skips a new request.
                String imgUrlTag = (String) mRightImage.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);

                if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgUrl))) {
                    if (mRightImageRequest != null) {
                        mRightImageRequest.cancelRequest();
                    }

                    //Cookie缓存
                    String mRightImageCookie = AppContext.getInstance().imageSmallCookie.getString(imgUrl, "");
                    if (AppUtils.isShowImg(mContext) || !mRightImageCookie.equals("")) {

                        // The small placeholder serves as both the loading image and the error
                        // image of the listener.
                        mRightImageRequest = RequestManager
                                .loadImage(imgUrl, RequestManager.getImageListener(
                                        mRightImage,
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo())));

                        //保存图片URL
                        AppContext.getInstance().imageSmallCookie
                                .edit().putString(imgUrl, imgUrl).commit();
                    } else {
                        // Images are not allowed and the URL has never been fetched, so only the
                        // placeholder is shown and no request is made.
                        mRightImage.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                    }

                }
                // The tag is stored in both branches above. A later bind with the same URL
                // therefore skips the request block until the tag changes or is cleared.
                mRightImage.setTag(imgUrl);
            }

            // 设置评论数量
            Integer commentSwitch = digest.getCommentControl();
            Integer commentCount = digest.getCommentCount();
            // The count shows only when comment control is exactly 1 and the count is non-null and
            // non-zero. For example, a count of 12 shows "12评论互动"; a count of 0 or null hides the
            // view.
            if (commentSwitch != null && 1 == commentSwitch.intValue()) {
                if (commentCount != null
                        && commentCount.intValue() != 0) {
                    mItemComment.setVisibility(View.VISIBLE);
                    mItemComment
                            .setText(commentCount.toString() + "评论互动");
                } else {
                    mItemComment.setVisibility(View.GONE);
                }
            } else {
                mItemComment.setVisibility(View.GONE);
            }

            // 设置栏目名称
            if (1 == specialType) {
                // Special type 1 shows the channel name; every other value shows the origin.
                mItemOrigin.setText(digest.getChannelName());
            } else {
                mItemOrigin.setText(digest.getOrigin());
            }

            if (digest.getTopicFlag() != null) {
                digest.getTopicFlag().intValue();
            }

            // Resets the badge before deciding, so a recycled row never keeps an old badge.
            // Because the tag is cleared here, the tag check below always finds null, and every
            // bind with a badge requests it again.
            mSpecialTypeLogo.setImageResource(android.R.color.transparent);
            mSpecialTypeLogo.setTag(null);
            mSpecialTypeLogo.setVisibility(View.GONE);
            // 置顶标签
            String tagImg = digest.getTagImg();
            // In night mode each ".png" in the badge URL becomes "_night.png", so "top.png"
            // becomes "top_night.png". A URL without ".png" is left unchanged.
            if (isNight && tagImg != null) {
                tagImg = tagImg.replace(".png", "_night.png");
            }
            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                mSpecialTypeLogo.setVisibility(View.VISIBLE);
                String tag = (String) mSpecialTypeLogo.getTag();
                if (tag == null || (tag != null && !tag.equals(tagImg))) {
                    if (mTagImageRequest != null) {
                        mTagImageRequest.cancelRequest();
                    }
                    // The listener has no default or error drawable, so the badge stays
                    // transparent until the image arrives.
                    mTagImageRequest = RequestManager.loadImage(tagImg,
                            RequestManager.getImageListener(mSpecialTypeLogo, null, null));
                }
                mSpecialTypeLogo.setTag(tagImg);
            }

            // 视频文章或者广播类型
            if (7 == digest.getContentType().intValue()) {
                mTypeLogo.setImageResource(R.drawable.video_logo1);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else if (6 == digest.getContentType().intValue()) {
                mTypeLogo.setImageResource(R.drawable.radio_logo);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else {
                mTypeLogo.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Holder for the item_news_type2 row, used for content type 5. The row has a title, up to
     * three images, and either a tag badge or a comment count placed to the right of the title.
     */
    public class ViewHolder2 extends ViewHolder {
        public LinearLayout mRootView;
        public View mImageLayout;
        public TextView mItemAbstract;
        public ImageView mTopicLogo;
        public TextView mCommentView;
        public ImageView mItemImage0;
        public ImageView mItemImage1;
        public ImageView mItemImage2;

        public ImageLoader.ImageContainer mImage0Request;
        public ImageLoader.ImageContainer mImage1Request;
        public ImageLoader.ImageContainer mImage2Request;
        public ImageLoader.ImageContainer mTagImageRequest;

        public View news_type2_mask1, news_type2_mask2, news_type2_mask3;

        /**
         * Both imageLayout and mImageLayout come from the same id. The local is passed to
         * updateUI, and the field is what updateDayAndNight colors.
         */
        public ViewHolder2(View rootView) {
            mRootView = (LinearLayout) rootView;
            View imageLayout = rootView.findViewById(R.id.layout_image);

            mItemAbstract = (TextView) mRootView.findViewById(R.id.item_abstract);
            news_type2_mask1 = mRootView.findViewById(R.id.news_type2_mask1);
            news_type2_mask2 = mRootView.findViewById(R.id.news_type2_mask2);
            news_type2_mask3 = mRootView.findViewById(R.id.news_type2_mask3);
            mTopicLogo = (ImageView) mRootView.findViewById(R.id.topic_logo);
            mCommentView = (TextView) mRootView.findViewById(R.id.item_image_comment);
            mImageLayout = mRootView.findViewById(R.id.layout_image);
            mItemImage0 = (ImageView) mRootView.findViewById(R.id.item_image_0);
            mItemImage1 = (ImageView) mRootView.findViewById(R.id.item_image_1);
            mItemImage2 = (ImageView) mRootView.findViewById(R.id.item_image_2);

            updateUI(mRootView, imageLayout);
        }

        /**
         * Fills title, images, and then the badge or comment count. The three images are not
         * checked against a tag, so every bind requests them again.
         */
        @Override
        public void updateContent(ContentDigestVo digest, int position) {

            // 设置标题
            setTitleText(mItemAbstract, digest.getTitle());

            // 设置图片
            List<String> imageModle = digest.getTitlePics();
            // With no title pictures, this block is skipped. The slots then keep the placeholders
            // that updateDayAndNight set just before this call.
            if (imageModle != null && imageModle.size() >= 1) {
                // All three pending requests are cancelled before any is reissued. Responses meant
                // for the previous item therefore cannot fill this recycled row.
                if (mImage0Request != null) {
                    mImage0Request.cancelRequest();
                }
                if (mImage1Request != null) {
                    mImage1Request.cancelRequest();
                }
                if (mImage2Request != null) {
                    mImage2Request.cancelRequest();
                }
                // Each entry of getTitlePics is appended to a fixed host prefix, so entries have
                // to be paths relative to that host.
                String url0 = "https://img.news.example" + imageModle.get(0);

                //Cookie缓存
                String ImageCookie0 = AppContext.getInstance().imageSmallCookie.getString(url0, "");
                // Uses the same rule as the small image: load when images are allowed or the URL
                // was fetched before, and record the URL after requesting it.
                if (AppUtils.isShowImg(mContext) || !ImageCookie0.equals("")) {
                    mImage0Request = RequestManager
                            .loadImage(url0, RequestManager.getImageListener(
                                    mItemImage0,
                                    AppContext
                                            .getInstance()
                                            .getApplicationContext()
                                            .getResources()
                                            .getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                    AppContext
                                            .getInstance()
                                            .getApplicationContext()
                                            .getResources()
                                            .getDrawable(AppUtils.getImageForbg_moment_small_logo())));

                    //保存图片URL
                    AppContext.getInstance().imageSmallCookie
                            .edit().putString(url0, url0).commit();
                } else {
                    mItemImage0.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                }

                // Slots are filled by list size. With two pictures, slots 0 and 1 load and slot 2
                // gets the placeholder; with one picture, only slot 0 loads.
                if (imageModle.size() >= 2) {
                    String url1 = "https://img.news.example" + imageModle.get(1);
                    //Cookie缓存
                    String ImageCookie1 = AppContext.getInstance().imageSmallCookie.getString(url1, "");
                    if (AppUtils.isShowImg(mContext) || !ImageCookie1.equals("")) {

                        mImage1Request = RequestManager
                                .loadImage(url1, RequestManager.getImageListener(mItemImage1,
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo())));

                        //保存图片URL
                        AppContext.getInstance().imageSmallCookie
                                .edit().putString(url1, url1).commit();
                    } else {
                        mItemImage1.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                    }

                } else {
                    mItemImage1.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                }

                if (imageModle.size() >= 3) {
                    String url2 = "https://img.news.example" + imageModle.get(2);
                    //Cookie缓存
                    String ImageCookie2 = AppContext.getInstance().imageSmallCookie.getString(url2, "");
                    if (AppUtils.isShowImg(mContext) || !ImageCookie2.equals("")) {
                        mImage2Request = RequestManager
                                .loadImage(url2, RequestManager.getImageListener(mItemImage2,
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_small_logo())));

                        //保存图片URL
                        AppContext.getInstance().imageSmallCookie
                                .edit().putString(url2, url2).commit();
                    } else {
                        mItemImage2.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                    }

                } else {
                    mItemImage2.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                }

            }

            if (digest.getTopicFlag() != null) {
                digest.getTopicFlag().intValue();
            }
            //置顶标签
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mItemAbstract.getLayoutParams();
            // Any non-null tag image takes this branch, including an empty string. The badge
            // replaces the comment count, and the title is anchored to the badge's left.
            if (digest.getTagImg() != null) {
                mCommentView.setVisibility(View.GONE);
                mTopicLogo.setImageResource(android.R.color.transparent);
                mTopicLogo.setVisibility(View.VISIBLE);
                String tagImg = digest.getTagImg();
                if (isNight && tagImg != null) {
                    // Same night-mode rename as in ViewHolder1: every ".png" becomes "_night.png".
                    tagImg = tagImg.replace(".png", "_night.png");
                }
                String tag = (String) mTopicLogo.getTag();
                if (mTagImageRequest != null) {
                    mTagImageRequest.cancelRequest();
                }
                mTagImageRequest = RequestManager.loadImage(tagImg,
                        RequestManager.getImageListener(mTopicLogo, null, null));
                mTopicLogo.setTag(tagImg);
                // addRule with LEFT_OF replaces the earlier anchor for that verb. A recycled row
                // therefore switches cleanly between the badge anchor and the comment-count
                // anchor.
                lp.addRule(RelativeLayout.LEFT_OF, R.id.topic_logo);
                // Changing a rule alone does not re-run layout, so a layout pass is requested so
                // the new anchor takes effect.
                mItemAbstract.requestLayout();
            } else {
                mTopicLogo.setVisibility(View.GONE);
                mTopicLogo.setTag(null);
                Integer commentSwitch2 = digest.getCommentControl();
                // The comment count shows only when comment control is exactly 1 and the count is
                // non-zero. Unlike ViewHolder1, only the number is shown.
                if (commentSwitch2 != null && 1 == commentSwitch2.intValue()) {
                    mCommentView.setVisibility(View.VISIBLE);
                    Integer commentCount2 = digest.getCommentCount();
                    if (commentCount2 != null && commentCount2.intValue() != 0) {
                        mCommentView.setText(commentCount2.toString());
                    } else {
                        mCommentView.setVisibility(View.GONE);
                    }
                } else {
                    mCommentView.setVisibility(View.GONE);
                }
                lp.addRule(RelativeLayout.LEFT_OF, R.id.item_image_comment);
                mItemAbstract.requestLayout();
            }
        }
    }

    /**
     * Holder for the item_news_type3 row, used for content type 8. The row has a title, one large
     * image, and either a tag badge or a comment count.
     */
    class ViewHolder3 extends ViewHolder {

        public View largeImageLayout;
        public TextView mTitle;
        public ImageView mTypeLogo;
        public ImageView mImg;
        public TextView mComment;
        public View mRootView;

        ImageLoader.ImageContainer mLargeImgRequest;
        ImageLoader.ImageContainer mTagImageRequest;

        public View news_type3_mask;

        /**
         * Looks up the child views once and passes the root and the large-image layout to
         * updateUI.
         */
        public ViewHolder3(View rootView) {
            mRootView = rootView;
            largeImageLayout = rootView.findViewById(R.id.layout_large_image);
            news_type3_mask = rootView.findViewById(R.id.news_type3_mask);

            mTitle = (TextView) rootView.findViewById(R.id.item_abstract);
            mComment = (TextView) rootView.findViewById(R.id.item_image_comment);
            mTypeLogo = (ImageView) rootView.findViewById(R.id.type_logo);
            mImg = (ImageView) rootView.findViewById(R.id.item_image);
            updateUI(mRootView, largeImageLayout);
        }

        /**
         * Fills the title, the large image, and then either the badge or the comment count, using
         * the same image and count rules as ViewHolder1.
         */
        @Override
        public void updateContent(ContentDigestVo digest, int position) {

            // 标题
            setTitleText(mTitle, digest.getTitle());

            // 大图
            String imgUrl = digest.getBigImgUrl();
            // A null or empty big image URL goes to the else branch: the pending request is
            // cancelled, the tag is cleared and the large placeholder is shown.
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {

                String imgUrlTag = (String) mImg.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                // updateDayAndNight resets the image to a placeholder and clears the tag, so each
                // bind issues a new request.
                if ((imgUrlTag == null)
                        || (imgUrlTag != null && !imgUrlTag.equals(imgUrl))) {
                    if (mLargeImgRequest != null) {
                        mLargeImgRequest.cancelRequest();
                    }

                    //Cookie缓存
                    String mIngCookie = AppContext.getInstance().imageSmallCookie.getString(imgUrl, "");
                    if (AppUtils.isShowImg(mContext) || !mIngCookie.equals("")) {

                        // The large placeholder serves as both the loading image and the error
                        // image.
                        mLargeImgRequest = RequestManager
                                .loadImage(imgUrl, RequestManager.getImageListener(
                                        mImg,
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_large_logo()),
                                        AppContext
                                                .getInstance()
                                                .getApplicationContext()
                                                .getResources()
                                                .getDrawable(AppUtils.getImageForbg_moment_large_logo())));

                        //保存图片URL
                        AppContext.getInstance().imageSmallCookie
                                .edit().putString(imgUrl, imgUrl).commit();
                    } else {
                        mImg.setImageResource(AppUtils.getImageForbg_moment_large_logo());
                    }
                }
                mImg.setTag(imgUrl);
            } else {
                if (mLargeImgRequest != null) {
                    mLargeImgRequest.cancelRequest();
                }
                mImg.setTag(null);
                mImg.setImageResource(AppUtils.getImageForbg_moment_large_logo());
            }

            if (digest.getTopicFlag() != null) {
                digest.getTopicFlag().intValue();
            }

            // 评论
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitle
                    .getLayoutParams();
            String tagImg = digest.getTagImg();
            if (isNight && tagImg != null) {
                tagImg = tagImg.replace(".png", "_night.png");
            }
            // Here mTypeLogo shows the tag badge, not a content-type logo. It replaces the comment
            // count, and the title is anchored to its left.
            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                mComment.setVisibility(View.GONE);
                mTypeLogo.setImageResource(android.R.color.transparent);
                mTypeLogo.setVisibility(View.VISIBLE);
                if (mTagImageRequest != null) {
                    mTagImageRequest.cancelRequest();
                }
                mTagImageRequest = RequestManager.loadImage(tagImg,
                        RequestManager.getImageListener(mTypeLogo, null, null));
                mTypeLogo.setTag(tagImg);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.type_logo);
                // Also aligns the title to the parent's left edge. This rule is only added here.
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mTitle.requestLayout();
            } else {
                mTypeLogo.setVisibility(View.GONE);
                mTypeLogo.setTag(null);
                // The count shows only when comment control is 1 and the count is non-zero, and
                // only the number appears.
                Integer commentSwitch2 = digest.getCommentControl();
                if (commentSwitch2 != null && 1 == commentSwitch2.intValue()) {
                    mComment.setVisibility(View.VISIBLE);
                    Integer commentCount2 = digest.getCommentCount();
                    if (commentCount2 != null && commentCount2.intValue() != 0) {
                        mComment.setText(commentCount2.toString());
                    } else {
                        mComment.setVisibility(View.GONE);
                    }
                } else {
                    mComment.setVisibility(View.GONE);
                }

                // Replaces the LEFT_OF anchor set in the badge branch, so a recycled row moves its
                // title back beside the comment view.
                lp.addRule(RelativeLayout.LEFT_OF, R.id.item_image_comment);
                mTitle.requestLayout();
            }
        }

    }

    /**
     * Base of the three row holders. It is an inner class, so setTitleText reads the adapter's
     * mSearchKeyWords and isNight directly. updateContent must be called after updateDayAndNight
     * for the same row.
     */
    public abstract class ViewHolder {

        public abstract void updateContent(ContentDigestVo digest, int position);

        /**
         * Without a keyword, the title is set as is. With a keyword, only its first occurrence is
         * colored, and matching is case-sensitive. The title must then be non-null, since indexOf
         * is called on it. Example: for title "今日新闻" and keyword "新闻", index is 2, end is 4, and
         * characters 2 to 3 are colored.
         */
        public void setTitleText(TextView textCtrl, String title) {
            if (mSearchKeyWords == null
                    || TextUtils.isEmpty(mSearchKeyWords)) {
                textCtrl.setText(title);

            } else {
                int index = title.indexOf(mSearchKeyWords);
                if (-1 != index) {
                    int start = index;
                    int end = index + mSearchKeyWords.length();

                    SpannableStringBuilder sp = new SpannableStringBuilder(
                            title);
                    // The highlight color differs between night and day. SPAN_EXCLUSIVE_INCLUSIVE
                    // would stretch the span over text later inserted at its end.
                    if (isNight) {
                        sp.setSpan(new ForegroundColorSpan(0xff95292a),
                                start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        sp.setSpan(new ForegroundColorSpan(0xffff0000),
                                start, end,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    textCtrl.setText(sp);
                } else {
                    textCtrl.setText(title);
                }
            }
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns for valid positions (0, 1
     * and 2). ListView keeps one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        // 三种视图类型(0~2)
        return 3;
    }

    /**
     * Out-of-range positions return -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so such
     * views are not recycled. Types 1, 2, 6, 7 and unknown types give 0, type 5 gives 1, and type
     * 8 gives 2; for example, content type 8 gives 2. This mapping must stay in step with the
     * layout switch in getView, or a recycled view would carry the wrong holder.
     */
    @Override
    public int getItemViewType(int position) {
        int result = -1;
        if (mList != null && position < mList.size()) {
            result = 0;
            ContentDigestVo digest = mList.get(position);
            // Switching on the Integer content type unboxes it, so a null type throws here.
            switch (digest.getContentType()) {
                case 1:
                case 2:
                case 6:
                case 7: {
                    result = 0;
                }
                break;

                case 5: {
                    result = 1;
                }
                break;

                case 8: {
                    result = 2;
                }
                break;
                default: {
                    result = 0;
                }
                break;
            }
        }
        return result;
    }

    /**
     * With at least size items, this returns a subList view of the first size items; otherwise it
     * returns mList itself. For example, with 20 items and size 5 it returns the first five, and
     * with 3 items it returns all three. Either result shares storage with mList, and a subList
     * view fails on later access once mList changes structurally.
     */
    public List<ContentDigestVo> getHeadList(int size) {
        return (mList.size() >= size) ? mList.subList(0, size) : mList;
    }

    /**
     * 添加新闻列表
     *
     * @param more true添加在尾部
     */
    public void appendList(List<ContentDigestVo> newList, boolean more) {

        // Null or empty input returns at once, without notifying.
        if (newList == null || newList.size() <= 0) {
            return;
        }

        // 过滤无效类型
        List<ContentDigestVo> list = new ArrayList<ContentDigestVo>();
        for (ContentDigestVo digest : newList) {
            Integer type = digest.getContentType();
            if (type != null && isValidContentType(digest.getContentType())) {
                list.add(digest);
            }
        }

        // Appending: if every filtered item is already present, nothing changes. That includes the
        // case where all incoming items were filtered out, since containsAll of an empty list is
        // true. Otherwise items already in mList are dropped and the rest are added at the end.
        if (more) {
            // 添加在尾部
            // 判断除重
            if (mList.containsAll(list)) {
                return;
            }
            list.removeAll(mList);
            mList.addAll(list);
        } else {
            // 添加在首部
            if (newList.size() >= 10) {
                mList.clear();
            } else {
                mList.removeAll(list);
            }
            mList.addAll(0, list);
        }

        notifyDataSetChanged();
    }

    /**
     * 清除列表
     */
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
        // The id is the position, so ids change whenever items are added or removed.
        return position;
    }

    /**
     * Accepts 1, 2, 5, 6, 7 and 8, the same set the view-type and layout switches handle by name.
     */
    protected boolean isValidContentType(int type) {
        return (1 == type || 2 == type || 7 == type || 5 == type
                || 8 == type || 6 == type);
    }

    /**
     * Re-reads night mode on each call. For a recycled view, colors and read state are applied
     * here and again in the overload below before the content is filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        if (convertView != null) {
            updateDayAndNight((ViewHolder) convertView.getTag(), mList.get(position));
        }
        return getView(convertView, mList.get(position), position);
    }

    /**
     * With no view to reuse, this inflates the layout for the digest's content type, creates the
     * matching holder, applies colors and stores the holder in the view's tag. A reused view gets
     * its holder back from the tag.
     */
    protected View getView(View convertView, ContentDigestVo digest,
                           int position) {
        View view = convertView;
        ViewHolder holder = null;

        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

        // Layouts are inflated with a null parent, so the root layout params from the XML are not
        // resolved against the list.
        if (view == null) {
            switch (digest.getContentType()) {
                // 标题加右侧小图
                case 1:
                case 2:
                case 6:
                case 7: {
                    view = mInflater.inflate(R.layout.item_news_type1, null);
                    holder = new ViewHolder1(view);
                    updateDayAndNight(holder, digest);
                    view.setTag(holder);
                }
                break;

                // 三张图片新闻
                case 5: {
                    view = mInflater.inflate(R.layout.item_news_type2, null);
                    holder = new ViewHolder2(view);
                    updateDayAndNight(holder, digest);
                    view.setTag(holder);
                }
                break;

                case 8: {// 大图新闻
                    view = mInflater.inflate(R.layout.item_news_type3, null);
                    holder = new ViewHolder3(view);
                    updateDayAndNight(holder, digest);
                    view.setTag(holder);
                }
                break;
                default: {
                    view = mInflater.inflate(R.layout.item_news_type1, null);
                    holder = new ViewHolder1(view);
                    updateDayAndNight(holder, digest);
                    view.setTag(holder);
                }
                break;
            }
        } else {
            // The recycled view's tag holds the holder created for its view type. This depends on
            // getItemViewType and the switch above agreeing.
            holder = (ViewHolder) convertView.getTag();
            updateDayAndNight(holder, digest);
        }

        // Content is filled last because updateDayAndNight resets image placeholders. The image
        // requests issued here then replace those placeholders.
        holder.updateContent(digest, position);

        return view;
    }

    /**
     * Adds extra space at the list ends. Position 0 doubles the top padding, and the last position
     * doubles the bottom padding. In a one-item list only the first branch runs, so its bottom
     * padding stays single.
     */
    public void resizePadding(View view, int position) {
        if (position == 0) {
            view.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft,
                    mPaddingTop);
        } else if (position == getCount() - 1) {
            view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
                    mPaddingTop * 2);
        } else {
            view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
                    mPaddingTop);
        }
    }

    /**
     * Each holder constructor calls this with its root view and main content container. Its body
     * is empty here.
     */
    public void updateUI(View rootView, View contentView) {

    }

    /**
     * Styles a row for night or day and for read state. Read state is looked up in
     * AppContext.newsRead under the content id as a string, defaulting to unread. Read titles take
     * a color resource, and unread titles take a fixed color.
     */
    public void updateDayAndNight(ViewHolder holder, ContentDigestVo digest) {

        //查看过着色
        boolean isRead = AppContext.newsRead.getBoolean(String.valueOf(digest.getContentId()), false);

        // ViewHolder1 only gets colors and backgrounds, and its right image is left as it is. Its
        // own tag check then decides whether to reload.
        if (holder instanceof ViewHolder1) {
            if (isNight) {
                ((ViewHolder1) holder).titleLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                if (isRead) {
                    ((ViewHolder1) holder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder1) holder).mItemTitle.setTextColor(0xff898989);
                }
                ((ViewHolder1) holder).mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background_night);

                ((ViewHolder1) holder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder1) holder).mItemComment.setBackgroundResource(R.drawable.btn_comment_gray_m);
                ((ViewHolder1) holder).mItemComment.setTextColor(0xff7d7d7d);
                ((ViewHolder1) holder).mItemOrigin.setTextColor(0xff545454);
            } else {
                ((ViewHolder1) holder).titleLayout.setBackgroundResource(R.drawable.bg_item_news);
                if (isRead) {
                    ((ViewHolder1) holder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder1) holder).mItemTitle.setTextColor(0xff222222);
                }
                ((ViewHolder1) holder).mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background);

                ((ViewHolder1) holder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder1) holder).mItemComment.setBackgroundResource(R.drawable.btn_comment);
                ((ViewHolder1) holder).mItemComment.setTextColor(0xff9e9e9e);
                ((ViewHolder1) holder).mItemOrigin.setTextColor(0xffa0a0a0);
            }
        } else if (holder instanceof ViewHolder2) {
            // ViewHolder2 also resets all three images to the mode's placeholder. Slots that
            // updateContent leaves unfilled therefore show the placeholder and not an old picture.
            if (isNight) {
                ((ViewHolder2) holder).mImageLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                if (isRead) {
                    ((ViewHolder2) holder).mItemAbstract.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder2) holder).mItemAbstract.setTextColor(0xff898989);
                }
                ((ViewHolder2) holder).mItemImage0.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                ((ViewHolder2) holder).mItemImage0.setImageResource(R.drawable.bg_moment_small_night);
                ((ViewHolder2) holder).mItemImage1.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                ((ViewHolder2) holder).mItemImage1.setImageResource(R.drawable.bg_moment_small_night);
                ((ViewHolder2) holder).mItemImage2.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                ((ViewHolder2) holder).mItemImage2.setImageResource(R.drawable.bg_moment_small_night);

                ((ViewHolder2) holder).news_type2_mask1.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder2) holder).news_type2_mask2.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder2) holder).news_type2_mask3.setBackgroundResource(R.color.mask_view_coclor_night);
            } else {
                ((ViewHolder2) holder).mImageLayout.setBackgroundResource(R.drawable.bg_item_news);
                if (isRead) {
                    ((ViewHolder2) holder).mItemAbstract.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder2) holder).mItemAbstract.setTextColor(0xff222222);
                }
                ((ViewHolder2) holder).mItemImage0.setBackgroundResource(R.drawable.image_holder_vision_background);
                ((ViewHolder2) holder).mItemImage0.setImageResource(R.drawable.bg_moment_small);
                ((ViewHolder2) holder).mItemImage1.setBackgroundResource(R.drawable.image_holder_vision_background);
                ((ViewHolder2) holder).mItemImage1.setImageResource(R.drawable.bg_moment_small);
                ((ViewHolder2) holder).mItemImage2.setBackgroundResource(R.drawable.image_holder_vision_background);
                ((ViewHolder2) holder).mItemImage2.setImageResource(R.drawable.bg_moment_small);

                ((ViewHolder2) holder).news_type2_mask1.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder2) holder).news_type2_mask2.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder2) holder).news_type2_mask3.setBackgroundResource(R.color.mask_view_coclor);
            }
        } else if (holder instanceof ViewHolder3) {
            ((ViewHolder3) holder).mImg.setTag(null);

            // ViewHolder3 resets the large image to the mode's placeholder and sets only the
            // comment background; its comment text color is not changed here.
            if (isNight) {
                ((ViewHolder3) holder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                if (isRead) {
                    ((ViewHolder3) holder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder3) holder).mTitle.setTextColor(0xff898989);
                }
                ((ViewHolder3) holder).mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                ((ViewHolder3) holder).mImg.setImageResource(R.drawable.bg_moment_large_logo_night);

                ((ViewHolder3) holder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder3) holder).mComment.setBackgroundResource(R.drawable.btn_comment_black_m);
            } else {
                ((ViewHolder3) holder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news);
                if (isRead) {
                    ((ViewHolder3) holder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder3) holder).mTitle.setTextColor(0xff222222);
                }
                ((ViewHolder3) holder).mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                ((ViewHolder3) holder).mImg.setImageResource(R.drawable.bg_moment_large_logo);

                ((ViewHolder3) holder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder3) holder).mComment.setBackgroundResource(R.drawable.btn_comment_black);
            }
        }
    }

    /**
     * 删除指定ID的数据并刷新列表
     */
    public void cancel(List<Integer> cancelIds) {
        // Removes every digest whose content id equals any id in cancelIds, then redraws. If
        // either list is null or empty, it returns without notifying. Each id is checked against
        // every digest, so ids [3, 7] against items with ids 1, 3, 7, 7 remove three items.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        if (cancelIds == null || cancelIds.isEmpty()) {
            return;
        }
        List<ContentDigestVo> removeList = new ArrayList<>();
        for (Integer id : cancelIds) {
            for (ContentDigestVo digest : mList) {
                // getContentId must be non-null for every item, since equals is called on it.
                if (digest.getContentId().equals(id)) {
                    removeList.add(digest);
                }
            }
        }
        // Removed in one pass with ContentDigestVo.equals, after the scan, so mList is not changed
        // while it is being iterated.
        mList.removeAll(removeList);

        notifyDataSetChanged();
    }

}
