/*
 * Backs a scrolling news list with a list of content digests. appendList filters incoming pages by
 * content type and merges them at the front or rear, and cancel removes items by id. getView
 * inflates a new row for every call, chooses one of five holder types from the content type, show
 * type, picture layout and topic flags, then recolors it for day or night and calls the holder's
 * updateContent. Images load through Volley, Glide or Picasso; when image display is off, only
 * URLs recorded in shared preferences load. Video rows share mVideoPlayer, mPlayPosition and
 * mIsLandscapeMode with the adapter, and need setParentFragment and setVideoView before a video
 * plays or rotates.
 */
package com.melrario.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.android.volley.toolbox.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.fragment.MainTabNewsFragment;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.CenterAlignImageSpan;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the news list
 */
public class NewsListAdapter extends BaseAdapter {
    /**
     * TAG
     */
    private static final String TAG = NewsListAdapter.class.getSimpleName();

    /**
     * Host fragment that the video holders call to hide or show its red-packet image and title bar
     * when playback goes full screen, returns to small size or finishes. It must be set through
     * setParentFragment before any video row plays, because those callbacks use it directly.
     */
    MainTabNewsFragment parentFragment;
    /**
     * Full-screen container supplied through setVideoView. In landscape mode the playing player is
     * moved here when its row is bound, and stopPlayVideo empties it. Landscape binding reads its
     * id, so it must be set before rotation.
     */
    public RelativeLayout video_player_tx_full;

    /**
     * Items in display order. Only appendList, clear and cancel change it here, and each of them
     * calls notifyDataSetChanged after a change. getHeadList can return a view backed by this
     * list.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();

    /**
     * Context
     */
    Context mContext;
    /**
     * Inflater
     */
    protected LayoutInflater mInflater;
    /**
     * Left padding
     */
    protected int mPaddingLeft = 0;
    /**
     * Top padding
     */
    protected int mPaddingTop = 0;
    /**
     * Is show right image flag
     */
    protected boolean mUseColumnImgFlag = true;
    /**
     * Position of the item whose video is playing, -1 for none
     */
    private int mPlayPosition = ListView.INVALID_POSITION;
    /**
     * Whether the video is shown in landscape mode
     */
    private boolean mIsLandscapeMode = false;
    /**
     * The video player in use
     */
    public VideoPlayer mVideoPlayer = null;
    /**
     * When true, video rows show only their cover, with no play button or mask, and each bind
     * destroys the application-level player. It is set through SearchOrSecondPageAcrivityInto and
     * read on each ViewHolder4 bind.
     */
    public Boolean isSearch = false;// whether the list is shown from a search

    /**
     * Read once from preferences in the constructor. Every bind reads it to choose colors,
     * placeholders, night tag-image names and the keyword highlight color, so a later theme change
     * reaches rows only if this public field is updated and the list rebinds.
     */
    public boolean isNight;

    /**
     * The context is used for inflation, resources, the window manager and, in the video and topic
     * holders, casts to Activity. Those holders therefore need an Activity context.
     */
    public NewsListAdapter(Context context) {
        mContext = context;

        mInflater = LayoutInflater.from(mContext);
        // The padding values are pixels converted from 6 dp and 3 dp, and resizePadding uses them.
        // For example, if they come out as 12 px and 6 px, a middle row gets 12 px on the left and
        // right and 6 px on the top and bottom.
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);
        // The stored preference comes back as an Object with false as its default and is cast to
        // Boolean. The cast unboxes into the primitive field.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    /**
     * set search key
     *
     * @param mSearchKeyWords
     */
    private String mSearchKeyWords;

    /**
     * A null or empty keyword turns off highlighting in setTitleText and appendText. The value
     * takes effect on the next bind, because this setter does not notify the list.
     */
    public void setmSearchKeyWords(String mSearchKeyWords) {
        this.mSearchKeyWords = mSearchKeyWords;
    }

    /**
     * Returns at most num leading items. With 8 items and num 5 it returns the first 5, and with 3
     * items and num 5 it returns the whole list. num must not be negative, since subList rejects a
     * negative end.
     */
    public List<ContentDigestVo> getHeadList(int num){
        if (mList.size() >= num){

            // subList gives a view backed by mList rather than a new list. A structural change
            // through appendList, clear or cancel makes the view unusable, as the java.util.List
            // contract states.
            return mList.subList(0, num);
        }

        // Here the caller receives mList itself. Changes through the returned list therefore
        // change the adapter's data directly, without a notify.
        return mList;
    }

    /**
     * Merges one page of digests. Items with a null or unsupported content type are dropped and
     * duplicates in the page are removed. The rest go to the end, skipping items already present,
     * or to the front, where a page of 10 or more replaces everything. The list is notified only
     * when a merge is actually done.
     */
    public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
        // A null or empty page returns at once, with no notify.
        if (null == list || list.size() <= 0) return;

        List<ContentDigestVo> digestList = new ArrayList<ContentDigestVo>();
        for (ContentDigestVo item : list) {
            // Reading the type into an Integer first keeps a null type from being unboxed for
            // isValidContentType, so items without a type are dropped quietly.
            Integer type = item.getContentType();
            if (null != type && isValidContentType(item.getContentType())) {
                digestList.add(item);
            }
        }
        // remove duplicates
        digestList = StringUtils.removeDuplicate(digestList);
        // Rear merge, used for loading more. Membership checks rely on ContentDigestVo's equals.
        if (appendToRear) {
            // If every kept item is already present, the method returns without notifying. That
            // includes the case where filtering left no items, because containsAll on an empty
            // list is true.
            if (mList.containsAll(digestList)){
                return;
            }
            // Only new items are appended. For example, with mList [A,B,C] and kept items [C,D,E],
            // C is removed from the page and mList becomes [A,B,C,D,E].
            digestList.removeAll(mList);
            mList.addAll(digestList);
        } else {
            // The threshold counts the raw incoming page, before filtering. For example, 12
            // incoming items of which 2 have bad types still pass the check, and mList becomes
            // exactly the 10 kept items.
            if (list.size() >= 10) {
                mList.clear();
                mList.removeAll(digestList);
                mList.addAll(0, digestList);
            } else {
                // A short page moves matching items to the top instead of duplicating them. For
                // example, mList [A,B,C] with kept items [C,D] becomes [C,D,A,B].
                mList.removeAll(digestList);
                mList.addAll(0, digestList);
            }
        }
        // Reached after any merge that was not cut off by the early return above. This triggers a
        // rebind of the visible rows.
        notifyDataSetChanged();
    }

    /**
     * Clear all data.
     */
    public void clear() {
        // Empties the data and notifies. Any list returned earlier by getHeadList as a subList
        // view is no longer usable afterwards.
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the data size. resizePadding uses it to find the last row.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, since it indexes mList
        // directly.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when appendList inserts items at the
        // front.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a recycled row, the old holder taken from its tag is recolored for the new item, but
        // the view returned below is always newly inflated. The tag must hold a ViewHolder, which
        // the other getView guarantees for every view it creates.
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            updateDayAndNight(viewHolder, mList.get(position));
        }

        // The row content is built by the overload below. The recycled view is passed in but not
        // reused there.
        return getView(convertView, mList.get(position), position);
    }

    /**
     * Picks a layout and holder from the item's fields and binds it. For example, content type 1
     * with show type 3 and picture type 3 gets item_news_type2_right with ViewHolder2. Content
     * type 5 with no show type and picture type 2 gets item_news_type2_left.
     */
    protected View getView(View convertView, ContentDigestVo digest,
                           int position) {
        ViewHolder viewHolder = null;
        View view = null;

        // A special type of 2 combined with a topic flag of 2 selects the topic row ahead of any
        // content-type rule.
        if (digest.getSpecialType() == 2 && digest.getTopicFlag() == 2) {
            view = mInflater.inflate(R.layout.item_news_type5, null);
            viewHolder = new ViewHolder5(view);
            updateDayAndNight(viewHolder, digest);
            view.setTag(viewHolder);
        } else {
            // Content type 9 passes isValidContentType but has no case here, so it falls to the
            // default title row along with any other value.
            switch (digest.getContentType()) {
                case 1:
                case 2: {
                    // Content types 1 and 2 map show type 1 to the title row, 2 to the large
                    // image, 3 to three images and 4 to the video row. A missing or other show
                    // type gets the title row.
                    if (digest.getContentShowType() != null) {
                        if (digest.getContentShowType() == 1) {
                            view = mInflater.inflate(R.layout.item_news_type1,
                                    null);
                            viewHolder = new ViewHolder1(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);

                        } else if (digest.getContentShowType() == 2) {
                            view = mInflater.inflate(R.layout.item_news_type3,
                                    null);
                            viewHolder = new ViewHolder3(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 3) {
                            // A picture type of 1, a missing value or any other value gives the
                            // centered three-image layout. 2 gives the left-aligned variant and 3
                            // the right-aligned one.
                            Integer titlePicsType = digest.getTitlePicsType();
                            if (titlePicsType != null && titlePicsType == 1) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 2) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_left, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 3) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_right, null);
                            } else {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            }

                            viewHolder = new ViewHolder2(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 4) {
                            view = mInflater.inflate(R.layout.item_news_type4,
                                    null);
                            // The video holder also receives the item at construction.
                            // updateContent still gets the item passed again at bind time.
                            viewHolder = new ViewHolder4(view, digest);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else {
                            view = mInflater.inflate(R.layout.item_news_type1,
                                    null);
                            viewHolder = new ViewHolder1(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        }
                    } else {
                        view = mInflater.inflate(R.layout.item_news_type1, null);
                        viewHolder = new ViewHolder1(view);
                        updateDayAndNight(viewHolder, digest);
                        view.setTag(viewHolder);
                    }
                    break;
                }
                // For content type 5, show types 1 and 2 behave as for types 1 and 2, and show
                // type 3 chooses among three picture layouts. Show types 4 and above, and a
                // missing show type, also use the three-image row.
                case 5: {
                    if (digest.getContentShowType() != null) {
                        if (digest.getContentShowType() == 1) {
                            view = mInflater.inflate(R.layout.item_news_type1,
                                    null);
                            viewHolder = new ViewHolder1(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 2) {
                            view = mInflater.inflate(R.layout.item_news_type3,
                                    null);
                            viewHolder = new ViewHolder3(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 3) {
                            Integer titlePicsType = digest.getTitlePicsType();
                            if (titlePicsType != null && titlePicsType == 1) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 2) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_left, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 3) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_right, null);
                            } else {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            }
                            viewHolder = new ViewHolder2(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else {
                            // In this fallback, picture type 3 selects the left-aligned layout,
                            // not the right-aligned one, so only show type 3 can produce the
                            // right-aligned variant for content type 5.
                            Integer titlePicsType = digest.getTitlePicsType();
                            if (titlePicsType != null && titlePicsType == 1) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 2) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_left, null);
                            } else if (titlePicsType != null
                                    && titlePicsType == 3) {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2_left, null);
                            } else {
                                view = mInflater.inflate(
                                        R.layout.item_news_type2, null);
                            }
                            viewHolder = new ViewHolder2(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        }
                    } else {
                        // With no show type at all, content type 5 still shows three images, with
                        // the same mapping as the fallback above: 1 centered, 2 and 3
                        // left-aligned.
                        Integer titlePicsType = digest.getTitlePicsType();
                        if (titlePicsType != null && titlePicsType == 1) {
                            view = mInflater
                                    .inflate(R.layout.item_news_type2, null);
                        } else if (titlePicsType != null && titlePicsType == 2) {
                            view = mInflater.inflate(R.layout.item_news_type2_left,
                                    null);
                        } else if (titlePicsType != null && titlePicsType == 3) {
                            view = mInflater.inflate(R.layout.item_news_type2_left,
                                    null);
                        } else {
                            view = mInflater
                                    .inflate(R.layout.item_news_type2, null);
                        }
                        viewHolder = new ViewHolder2(view);
                        updateDayAndNight(viewHolder, digest);
                        view.setTag(viewHolder);
                    }
                    break;
                }
                // Content types 6 and 7 have no three-image option. Show type 3 and any other
                // unlisted value give the title row, the same as a missing show type.
                case 6:
                case 7: {
                    if (digest.getContentShowType() != null) {
                        if (digest.getContentShowType() == 1) {
                            view = mInflater.inflate(R.layout.item_news_type1,
                                    null);
                            viewHolder = new ViewHolder1(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 2) {
                            view = mInflater.inflate(R.layout.item_news_type3,
                                    null);
                            viewHolder = new ViewHolder3(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else if (digest.getContentShowType() == 4) {
                            view = mInflater.inflate(R.layout.item_news_type4,
                                    null);
                            viewHolder = new ViewHolder4(view, digest);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        } else {
                            view = mInflater.inflate(R.layout.item_news_type1,
                                    null);
                            viewHolder = new ViewHolder1(view);
                            updateDayAndNight(viewHolder, digest);
                            view.setTag(viewHolder);
                        }
                    } else {
                        view = mInflater.inflate(R.layout.item_news_type1, null);
                        viewHolder = new ViewHolder1(view);
                        updateDayAndNight(viewHolder, digest);
                        view.setTag(viewHolder);
                    }
                    break;
                }
                // Content type 8 always uses the large-image row, whatever its show type.
                case 8:
                    view = mInflater.inflate(R.layout.item_news_type3, null);
                    viewHolder = new ViewHolder3(view);
                    updateDayAndNight(viewHolder, digest);
                    view.setTag(viewHolder);
                    break;

                default:
                    view = mInflater.inflate(R.layout.item_news_type1, null);
                    viewHolder = new ViewHolder1(view);
                    updateDayAndNight(viewHolder, digest);
                    view.setTag(viewHolder);
                    break;
            }
        }

        // Binding runs after the tag and colors are set, so updateContent can override colors that
        // updateDayAndNight applied, as ViewHolder5 does for its header background.
        viewHolder.updateContent(digest, position);

        return view;
    }

    /**
     * Resize view's padding
     *
     * @param rootView child view
     * @param position item of mListView
     */
    public void resizePadding(View rootView, int position) {
        // The first row gets a doubled top padding and the last row a doubled bottom padding. If
        // mPaddingTop is 6 px, row 0 gets 12 px on top and 6 px below. A single-row list only
        // takes the first branch.
        if (position == 0) {
            rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft,
                    mPaddingTop);
        } else if (position == getCount() - 1) {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
                    mPaddingTop * 2);
        } else {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
                    mPaddingTop);
        }
    }

    /**
     * Scales a bitmap to about w by h pixels with independent horizontal and vertical factors. For
     * example, a 64x32 source with w 128 and h 64 gets factors 2.0 and 2.0. The source bitmap is
     * left unchanged.
     */
    public Bitmap zoomDrawable(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        L.i("move", "width:" + width + ";;w:" + w + ";;scaleWidth:" + scaleWidth);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the scaled icon is smoothed rather than pixel-doubled. The result is
        // a new bitmap built from the full source rectangle.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newbmp;
    }

    /**
     * Applies the day or night colors to the holder's views.
     *
     * @param viewHolder view holder
     * @param digest     item data
     */
    public void updateDayAndNight(ViewHolder viewHolder, ContentDigestVo digest) {
        // Read state is stored in AppContext.newsRead, keyed by the content id as a string, and
        // defaults to unread. ViewHolder5's title click writes this key, so the color changes only
        // on the next bind.
        boolean isRead = AppContext.newsRead.getBoolean(String.valueOf(digest.getContentId()), false);
        // Each holder type has its own set of views, so each branch casts and recolors only the
        // views that holder owns. A holder of any other type is left unchanged.
        if (viewHolder instanceof ViewHolder1) {
            // Night and day each get their own title color for read and unread items, and their
            // own mask and comment badge resources.
            if (isNight) {
                ((ViewHolder1) viewHolder).titleLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                if (isRead) {
                    ((ViewHolder1) viewHolder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder1) viewHolder).mItemTitle.setTextColor(0xff898989);
                }

                ((ViewHolder1) viewHolder).mItemOrigin.setTextColor(ContextCompat.getColor(mContext, R.color.isTextNight));
                ((ViewHolder1) viewHolder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder1) viewHolder).mItemComment.setBackgroundResource(R.drawable.btn_comment_gray_m);
                ((ViewHolder1) viewHolder).mItemComment.setTextColor(0xff7d7d7d);
                ((ViewHolder1) viewHolder).mItemReads.setTextColor(0xff7d7d7d);
            } else {
                ((ViewHolder1) viewHolder).titleLayout.setBackgroundResource(R.drawable.bg_item_news);
                if (isRead) {
                    ((ViewHolder1) viewHolder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder1) viewHolder).mItemTitle.setTextColor(0xff222222);
                }

                ((ViewHolder1) viewHolder).mItemOrigin.setTextColor(ContextCompat.getColor(mContext, R.color.sub_small_font_color));
                ((ViewHolder1) viewHolder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder1) viewHolder).mItemComment.setBackgroundResource(R.drawable.btn_comment);
                ((ViewHolder1) viewHolder).mItemComment.setTextColor(0xff9e9e9e);
                ((ViewHolder1) viewHolder).mItemReads.setTextColor(0xff9e9e9e);
            }
        } else if (viewHolder instanceof ViewHolder2) {
            if (isNight) {
                ((ViewHolder2) viewHolder).mImageLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                if (isRead) {
                    ((ViewHolder2) viewHolder).mItemAbstract.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder2) viewHolder).mItemAbstract.setTextColor(0xff898989);
                }

                ((ViewHolder2) viewHolder).news_type2_mask1.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder2) viewHolder).news_type2_mask2.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder2) viewHolder).news_type2_mask3.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder2) viewHolder).mCommentView.setBackgroundResource(R.drawable.btn_comment_black_m);
                ((ViewHolder2) viewHolder).mReadsView.setBackgroundResource(R.drawable.btn_comment_black_m);
                ((ViewHolder2) viewHolder).mCommentView.setTextColor(0xff898989);
                ((ViewHolder2) viewHolder).mReadsView.setTextColor(0xff898989);
            } else {
                ((ViewHolder2) viewHolder).mImageLayout.setBackgroundResource(R.drawable.bg_item_news);
                if (isRead) {
                    ((ViewHolder2) viewHolder).mItemAbstract.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder2) viewHolder).mItemAbstract.setTextColor(0xff222222);
                }

                ((ViewHolder2) viewHolder).news_type2_mask1.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder2) viewHolder).news_type2_mask2.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder2) viewHolder).news_type2_mask3.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder2) viewHolder).mCommentView.setBackgroundResource(R.drawable.btn_comment_black);
                ((ViewHolder2) viewHolder).mReadsView.setBackgroundResource(R.drawable.btn_comment_black);
                ((ViewHolder2) viewHolder).mCommentView.setTextColor(0xffdddddd);
                ((ViewHolder2) viewHolder).mReadsView.setTextColor(0xffdddddd);
            }
        } else if (viewHolder instanceof ViewHolder3) {
            if (isNight) {
                ((ViewHolder3) viewHolder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                ((ViewHolder3) viewHolder).mComment.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                ((ViewHolder3) viewHolder).mReads.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                if (isRead) {
                    ((ViewHolder3) viewHolder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder3) viewHolder).mTitle.setTextColor(0xff898989);
                }

                ((ViewHolder3) viewHolder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder3) viewHolder).mComment.setBackgroundResource(R.drawable.btn_comment_black_m);
                ((ViewHolder3) viewHolder).mReads.setBackgroundResource(R.drawable.btn_comment_black_m);
            } else {
                ((ViewHolder3) viewHolder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news);
                ((ViewHolder3) viewHolder).mComment.setTextColor(0xffdddddd);
                ((ViewHolder3) viewHolder).mReads.setTextColor(0xffdddddd);
                if (isRead) {
                    ((ViewHolder3) viewHolder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder3) viewHolder).mTitle.setTextColor(0xff222222);
                }

                ((ViewHolder3) viewHolder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder3) viewHolder).mComment.setBackgroundResource(R.drawable.btn_comment_black);
                ((ViewHolder3) viewHolder).mReads.setBackgroundResource(R.drawable.btn_comment_black);
            }
        } else if (viewHolder instanceof ViewHolder4) {
            if (isNight) {
                ((ViewHolder4) viewHolder).img_next.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_more_night));
                ((ViewHolder4) viewHolder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                ((ViewHolder4) viewHolder).mComment.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                ((ViewHolder4) viewHolder).mReads.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                if (isRead) {
                    ((ViewHolder4) viewHolder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder4) viewHolder).mTitle.setTextColor(0xff898989);
                }

                ((ViewHolder4) viewHolder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder4) viewHolder).video_item_mask.setBackgroundResource(R.color.mask_view_coclor_night2);
                ((ViewHolder4) viewHolder).mComment.setBackgroundResource(R.drawable.btn_comment_black_m);
                ((ViewHolder4) viewHolder).mReads.setBackgroundResource(R.drawable.btn_comment_black_m);
            } else {
                ((ViewHolder4) viewHolder).img_next.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_more));
                ((ViewHolder4) viewHolder).largeImageLayout.setBackgroundResource(R.drawable.bg_item_news);
                ((ViewHolder4) viewHolder).mComment.setTextColor(0xffdddddd);
                ((ViewHolder4) viewHolder).mReads.setTextColor(0xffdddddd);
                if (isRead) {
                    ((ViewHolder4) viewHolder).mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder4) viewHolder).mTitle.setTextColor(0xff222222);
                }

                ((ViewHolder4) viewHolder).news_type3_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder4) viewHolder).video_item_mask.setBackgroundResource(R.color.mask_view_coclor2);
                ((ViewHolder4) viewHolder).mComment.setBackgroundResource(R.drawable.btn_comment_black);
                ((ViewHolder4) viewHolder).mReads.setBackgroundResource(R.drawable.btn_comment_black);
            }
        } else if (viewHolder instanceof ViewHolder5) {
            // Topic rows track two read flags: the item title uses the plain id key, and the topic
            // header uses the id followed by "topic", which is written by the header's click
            // handler.
            if (isNight) {
                ((ViewHolder5) viewHolder).titleLayout.setBackgroundResource(R.drawable.bg_item_news_night);
                ((ViewHolder5) viewHolder).title_layout_zt.setBackgroundResource(R.drawable.bg_item_news_night);
                boolean titleread = AppContext.newsRead.getBoolean(digest.getContentId() + "topic", false);
                if (isRead) {
                    ((ViewHolder5) viewHolder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder5) viewHolder).mItemTitle.setTextColor(0xff898989);
                }

                if (titleread) {
                    ((ViewHolder5) viewHolder).title_content.setTextColor(ContextCompat.getColor(mContext, R.color.isReadNight));
                } else {
                    ((ViewHolder5) viewHolder).title_content.setTextColor(0xff898989);
                }


                ((ViewHolder5) viewHolder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                ((ViewHolder5) viewHolder).mItemComment.setBackgroundResource(R.drawable.btn_comment_gray_m);
                ((ViewHolder5) viewHolder).mItemReads.setBackgroundResource(R.drawable.btn_comment_gray_m);
                ((ViewHolder5) viewHolder).mItemComment.setTextColor(0xff7d7d7d);
                ((ViewHolder5) viewHolder).mItemReads.setTextColor(0xff7d7d7d);
            } else {
                ((ViewHolder5) viewHolder).titleLayout.setBackgroundResource(R.drawable.bg_item_news);
                ((ViewHolder5) viewHolder).title_layout_zt.setBackgroundResource(R.drawable.bg_item_news);
                boolean titleread = AppContext.newsRead.getBoolean(digest.getContentId() + "topic", false);
                if (isRead) {
                    ((ViewHolder5) viewHolder).mItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder5) viewHolder).mItemTitle.setTextColor(0xff222222);
                }

                // In the day branch, title_layout_zt is given two backgrounds in a row, and the
                // later mask color is the one that stays.
                if (titleread) {
                    ((ViewHolder5) viewHolder).title_content.setTextColor(ContextCompat.getColor(mContext, R.color.isReadDay));
                } else {
                    ((ViewHolder5) viewHolder).title_content.setTextColor(0xff222222);
                }

                ((ViewHolder5) viewHolder).news_type1_mask.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder5) viewHolder).title_layout_zt.setBackgroundResource(R.color.mask_view_coclor);
                ((ViewHolder5) viewHolder).mItemComment.setBackgroundResource(R.drawable.btn_comment);
                ((ViewHolder5) viewHolder).mItemReads.setBackgroundResource(R.drawable.btn_comment);
                ((ViewHolder5) viewHolder).mItemComment.setTextColor(0xff9e9e9e);
                ((ViewHolder5) viewHolder).mItemReads.setTextColor(0xff9e9e9e);
            }
        }
    }

    /**
     * Base holder. As an inner class it reads the adapter's keyword and isNight directly, so
     * highlighting follows the adapter's current state at bind time.
     */
    public abstract class ViewHolder {
        /**
         * Shows the title and colors the first match of the search keyword. For example, title
         * "Rain in city" with keyword "city" gives index 8 and a span from 8 to 12. The title must
         * not be null while a keyword is set, because indexOf is called on it.
         */
        public void setTitleText(TextView textCtrl, String title) {
            if (null != mSearchKeyWords && !TextUtils.isEmpty(mSearchKeyWords)) {
                int index = title.indexOf(mSearchKeyWords);
                if (-1 != index) {
                    int start = index;
                    int end = index + mSearchKeyWords.length();

                    SpannableStringBuilder sp = new SpannableStringBuilder(title);
                    if (isNight) {
                        // The match is dark red at night and plain red by day. Only the first
                        // occurrence is highlighted, since indexOf returns the earliest match.
                        sp.setSpan(new ForegroundColorSpan(0xff95292a),
                                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        sp.setSpan(new ForegroundColorSpan(Color.RED),
                                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    textCtrl.setText(sp);
                } else {
                    textCtrl.setText(title);
                }
            } else {
                textCtrl.setText(title);
            }
        }

        /**
         * Writes spanString first and then appends the title, highlighted the same way as in
         * setTitleText. ViewHolder5 uses this to put its icon span before the topic name.
         */
        public void appendText(TextView textCtrl, String title, SpannableString spanString) {
            textCtrl.setText(spanString);

            if (null != mSearchKeyWords && !TextUtils.isEmpty(mSearchKeyWords)) {
                int index = title.indexOf(mSearchKeyWords);
                if (-1 != index) {
                    int start = index;
                    int end = index + mSearchKeyWords.length();

                    SpannableStringBuilder sp = new SpannableStringBuilder(title);
                    if (isNight) {
                        sp.setSpan(new ForegroundColorSpan(0xff95292a),
                                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        sp.setSpan(new ForegroundColorSpan(Color.RED),
                                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (title != null) {
                        textCtrl.append(sp);
                    }
                } else {
                    if (title != null) {
                        textCtrl.append(title);
                    }
                }
            } else {
                // With no keyword, a null title appends nothing, which leaves only the span
                // prefix.
                if (title != null) {
                    textCtrl.append(title);
                }
            }
        }

        /**
         * Called once per holder by getView, right after construction and coloring, with the item
         * and its list position.
         */
        public abstract void updateContent(ContentDigestVo content, int position);
    }

    /**
     * Title with a right-side image viewholder
     */
    public class ViewHolder1 extends ViewHolder {
        public LinearLayout mRootView;
        public ImageView mRightImage;

        public ImageView mSpecialTypeLogo;
        public ImageView mTypeLogo;
        public ImageView mContentTypeLogo;
        public TextView mItemTitle;
        public TextView mItemOrigin;
        public TextView mItemComment;
        public TextView mItemReads;
        public View news_type1_mask;

        /**
         * Last Volley request for each image view. It is cancelled before a new request starts, so
         * a slower earlier response cannot land in the reused view.
         */
        ImageLoader.ImageContainer mRightImageRequest = null;
        ImageLoader.ImageContainer mTagImageRequest = null;
        View titleLayout;

        /**
         * The inflated root must be a LinearLayout, or the cast fails. All child lookups use ids
         * from the title-row layouts.
         */
        public ViewHolder1(View view) {
            mRootView = (LinearLayout) view;
            titleLayout = view.findViewById(R.id.title_layout);
            news_type1_mask = view.findViewById(R.id.news_type1_mask);
            mRightImage = (ImageView) view.findViewById(R.id.right_image);
            mItemTitle = (TextView) view.findViewById(R.id.item_title);
            mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
            mSpecialTypeLogo = (ImageView) view.findViewById(R.id.special_type_logo);
            mItemOrigin = (TextView) view.findViewById(R.id.item_origin);
            mItemComment = (TextView) view.findViewById(R.id.item_comment);
            mItemReads = (TextView) view.findViewById(R.id.item_reads);

            // Passes the root and the title background to the updateUI hook, which does nothing in
            // this class.
            updateUI(mRootView, titleLayout);
        }

        @Override
        public void updateContent(ContentDigestVo digest, int position) {
            setTitleText(mItemTitle, digest.getTitle());

            // A special type of 1 shows the channel name in the source line; any other value shows
            // the item's origin.
            int specialType = digest.getSpecialType();
            if (1 == specialType) {
                mItemOrigin.setText(digest.getChannelName());
            } else {
                mItemOrigin.setText(digest.getOrigin());
            }

            Integer commentSwitch = digest.getCommentControl();
            Integer commentCount = digest.getCommentCount();
            // The comment badge appears only when the comment switch equals 1 and the count is
            // neither null nor zero. A null switch hides it.
            if (null != commentSwitch && 1 == commentSwitch) {
                if (null != commentCount && 0 != commentCount) {
                    mItemComment.setVisibility(View.VISIBLE);
                    // The count is formatted by StringUtils and followed by a fixed label.
                    String count = StringUtils.CountByCommentCount(commentCount);
                    mItemComment.setText(count + "评论互动");
                } else {
                    mItemComment.setVisibility(View.GONE);
                }
            } else {
                mItemComment.setVisibility(View.GONE);
            }

            Integer reads = digest.getViewCount();
            // The read badge appears only for a positive view count. Null, zero and negative
            // counts hide it.
            if (null != reads && reads > 0) {
                mItemReads.setVisibility(View.VISIBLE);
                String read = StringUtils.CountByCommentCount(reads);
                mItemReads.setText(read + "阅读");

            } else {
                mItemReads.setVisibility(View.GONE);
            }

            String imgUrl = digest.getTitleImg();
            // The theme placeholder and background go in before any load, so the view never keeps
            // an old item's picture while the new one is loading.
            if (isNight) {
                mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                mRightImage.setImageResource(R.drawable.bg_moment_small_night);
            } else {
                mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background);
                mRightImage.setImageResource(R.drawable.bg_moment_small);
            }

            mRightImage.setTag(null);
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                String imgUrlTag = (String) mRightImage.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                // The tag is cleared above along with the placeholder, so every bind loads again.
                // A new load first cancels the holder's previous Volley request, so that request
                // cannot land in this view.
                if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {
                    // When image display is off, a URL still loads if it was recorded in
                    // imageSmallCookie by an earlier load made while images were on. Otherwise the
                    // small placeholder is shown.
                    if (AppUtils.isShowImg(mContext)) {
                        if (null != mRightImageRequest) {
                            mRightImageRequest.cancelRequest();
                        }

                        // GIFs are detected by the last three characters, ignoring case. For
                        // example, "x/y.GIF" goes to Glide, while "x/y.jpg" goes to Volley and is
                        // tracked for cancellation.
                        if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                            GlideUtils.loadImageViewLoding(mContext, imgUrl, mRightImage, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                        } else {

                            mRightImageRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mRightImage,
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                        }
                        // Records the URL with commit, which writes synchronously, so this image
                        // may load later even when images are turned off.
                        AppContext.imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();

                    } else {

                        // The empty-string default marks a URL that was never recorded.
                        String imgUrlCookie = AppContext.imageSmallCookie.getString(imgUrl, "");

                        if (!imgUrlCookie.equals("")) {
                            if (null != mRightImageRequest) {
                                mRightImageRequest.cancelRequest();
                            }
                            if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, imgUrl, mRightImage, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                            } else {
                                mRightImageRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mRightImage,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                            }

                        } else {
                            mRightImage.setImageResource(AppUtils.getImageForbg_moment_small());
                        }

                    }

                }
                // The tag is set to the normalized URL, but the reset above clears it on each bind
                // before it is compared.
                mRightImage.setTag(imgUrl);
            } else {
                mRightImage.setImageResource(AppUtils.getImageForbg_moment_small());
            }

            // topic flag
            Integer topicTag = digest.getTopicFlag();

            // The tag logo is reset to transparent, untagged and hidden, so an item without a tag
            // image shows nothing.
            mSpecialTypeLogo.setImageResource(android.R.color.transparent);
            mSpecialTypeLogo.setTag(null);
            mSpecialTypeLogo.setVisibility(View.GONE);
            String tagImg = digest.getTagImg();
            if (isNight && tagImg != null) {
                // At night every ".png" in the URL becomes "_night.png". For example, "t/hot.png"
                // becomes "t/hot_night.png".
                tagImg = tagImg.replace(".png", "_night.png");

            }

            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                mSpecialTypeLogo.setVisibility(View.VISIBLE);
                String tag = (String) mSpecialTypeLogo.getTag();
                // reload only when the tag image changed
                if (null == tag || (null != tag && !tag.equals(tagImg))) {
                    // The tag was cleared above, so this request is always made when a tag image
                    // exists. The previous request is cancelled first.
                    if (null != mTagImageRequest) {
                        mTagImageRequest.cancelRequest();
                    }

                    // The listener receives no default or error drawable, so the logo stays
                    // transparent until the image arrives.
                    mTagImageRequest = RequestManager.loadImage(tagImg, RequestManager.getImageListener(mSpecialTypeLogo, null, null));
                }
                // remember the tag image URL
                mSpecialTypeLogo.setTag(tagImg);
            }
            // Content type 7 shows the video logo and type 6 the radio logo; every other type
            // hides the logo.
            if (7 == digest.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.video_logo1);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else if (6 == digest.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.radio_logo);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else {
                mTypeLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Title with up to three images viewholder
     */
    public class ViewHolder2 extends ViewHolder {
        public LinearLayout mRootView;
        public View mImageLayout;
        public View news_type2_mask1;
        public View news_type2_mask2;
        public View news_type2_mask3;
        public ImageView mItemImage0;
        public ImageView mItemImage1;
        public ImageView mItemImage2;
        public ImageView mTopicLogo;
        public TextView mItemAbstract;
        public TextView mCommentView;
        public TextView mReadsView;

        /**
         * One Volley request per image slot plus one for the topic logo. The three image requests
         * are all cancelled at the start of each bind that has pictures.
         */
        public ImageLoader.ImageContainer mTagImageRequest = null;
        public ImageLoader.ImageContainer mImage0Request = null;
        public ImageLoader.ImageContainer mImage1Request = null;
        public ImageLoader.ImageContainer mImage2Request = null;

        /**
         * imageLayout and mImageLayout are found by the same id. The local copy only feeds the
         * updateUI hook.
         */
        public ViewHolder2(View view) {
            mRootView = (LinearLayout) view;
            View imageLayout = view.findViewById(R.id.layout_image);
            mItemAbstract = (TextView) mRootView.findViewById(R.id.item_abstract);
            news_type2_mask1 = mRootView.findViewById(R.id.news_type2_mask1);
            news_type2_mask2 = mRootView.findViewById(R.id.news_type2_mask2);
            news_type2_mask3 = mRootView.findViewById(R.id.news_type2_mask3);
            mTopicLogo = (ImageView) mRootView.findViewById(R.id.topic_logo);
            mCommentView = (TextView) mRootView.findViewById(R.id.item_image_comment);
            mReadsView = (TextView) mRootView.findViewById(R.id.item_image_reads);

            mImageLayout = mRootView.findViewById(R.id.layout_image);
            mItemImage0 = (ImageView) mRootView.findViewById(R.id.item_image_0);
            mItemImage1 = (ImageView) mRootView.findViewById(R.id.item_image_1);
            mItemImage2 = (ImageView) mRootView.findViewById(R.id.item_image_2);

            updateUI(mRootView, imageLayout);
        }

        @Override
        public void updateContent(ContentDigestVo digest, int position) {
            setTitleText(mItemAbstract, digest.getTitle());
            // titlePics holds relative image paths. Up to three are shown, and any extra entries
            // are ignored.
            List<String> imageModle = digest.getTitlePics();

            // With a null or empty list, the image slots keep whatever the newly inflated layout
            // shows.
            if (imageModle != null && imageModle.size() >= 1) {
                if (null != mImage0Request) {
                    mImage0Request.cancelRequest();
                }
                if (null != mImage1Request) {
                    mImage1Request.cancelRequest();
                }
                if (null != mImage2Request) {
                    mImage2Request.cancelRequest();
                }
                // Each relative path is prefixed with a fixed image host. For example, "/p/1.jpg"
                // becomes that host followed by "/p/1.jpg".
                String url0 = "https://img.newsportal.example" + imageModle.get(0);
                if (isNight) {
                    mItemImage0.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                    mItemImage0.setImageResource(R.drawable.bg_moment_small_night);
                } else {
                    mItemImage0.setBackgroundResource(R.drawable.image_holder_vision_background);
                    mItemImage0.setImageResource(R.drawable.bg_moment_small);
                }
                if (null != url0 && !url0.equals("")) {
                    // Image display is on: GIFs load through Glide and other images through
                    // Volley, and the URL is recorded for use while images are off.
                    if (AppUtils.isShowImg(mContext)) {
                        if ("gif".equalsIgnoreCase(url0.substring(url0.length() - 3))) {
                            GlideUtils.loadImageViewLoding(mContext, url0, mItemImage0, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                        } else {

                            mImage0Request = RequestManager.loadImage(url0, RequestManager.getImageListener(mItemImage0,
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                        }
                        AppContext.imageSmallCookie.edit().putString(url0, url0).commit();
                    } else {
                        // Image display is off: the image loads only if this exact prefixed URL
                        // was recorded earlier.
                        String imgUrlCookie = AppContext.imageSmallCookie.getString(url0, "");

                        if (!imgUrlCookie.equals("")) {
                            if ("gif".equalsIgnoreCase(url0.substring(url0.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, url0, mItemImage0, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                            } else {

                                mImage0Request = RequestManager.loadImage(url0, RequestManager.getImageListener(mItemImage0,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                            }
                        } else {
                            mItemImage0.setImageResource(AppUtils.getImageForbg_moment_small());
                        }
                    }
                } else {
                    mItemImage0.setImageResource(AppUtils.getImageForbg_moment_small());
                }

                // With one picture, slot 1 gets the small placeholder; with fewer than three, slot
                // 2 does too.
                if (imageModle.size() >= 2) {
                    String url1 = "https://img.newsportal.example" + imageModle.get(1);
                    if (isNight) {
                        mItemImage1.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                        mItemImage1.setImageResource(R.drawable.bg_moment_small_night);
                    } else {
                        mItemImage1.setBackgroundResource(R.drawable.image_holder_vision_background);
                        mItemImage1.setImageResource(R.drawable.bg_moment_small);
                    }

                    if (null != url1 && !url1.equals("")) {
                        if (AppUtils.isShowImg(mContext)) {
                            if ("gif".equalsIgnoreCase(url1.substring(url1.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, url1, mItemImage1, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                            } else {

                                mImage1Request = RequestManager.loadImage(url1, RequestManager.getImageListener(mItemImage1,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                            }
                            AppContext.imageSmallCookie.edit().putString(url1, url1).commit();
                        } else {
                            String imgUrlCookie = AppContext.imageSmallCookie.getString(url1, "");

                            if (!imgUrlCookie.equals("")) {
                                if ("gif".equalsIgnoreCase(url1.substring(url1.length() - 3))) {
                                    GlideUtils.loadImageViewLoding(mContext, url1, mItemImage1, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                                } else {

                                    mImage1Request = RequestManager.loadImage(url1, RequestManager.getImageListener(mItemImage1,
                                            AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                            AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                                }
                            } else {
                                mItemImage1.setImageResource(AppUtils.getImageForbg_moment_small());
                            }
                        }
                    } else {
                        mItemImage1.setImageResource(AppUtils.getImageForbg_moment_small());
                    }

                } else {
                    mItemImage1.setImageResource(AppUtils.getImageForbg_moment_small());
                }


                if (imageModle.size() >= 3) {
                    String url2 = "https://img.newsportal.example" + imageModle.get(2);
                    if (isNight) {
                        mItemImage2.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                        mItemImage2.setImageResource(R.drawable.bg_moment_small_night);
                    } else {
                        mItemImage2.setBackgroundResource(R.drawable.image_holder_vision_background);
                        mItemImage2.setImageResource(R.drawable.bg_moment_small);
                    }

                    if (null != url2 && !url2.equals("")) {
                        if (AppUtils.isShowImg(mContext)) {
                            if ("gif".equalsIgnoreCase(url2.substring(url2.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, url2, mItemImage2, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                            } else {

                                // This URL is rebuilt inline and is identical to url2.
                                mImage2Request = RequestManager.loadImage("https://img.newsportal.example" + imageModle.get(2), RequestManager.getImageListener(mItemImage2,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                            }
                            AppContext.imageSmallCookie.edit().putString(url2, url2).commit();
                        } else {
                            String imgUrlCookie = AppContext.imageSmallCookie.getString(url2, "");

                            if (!imgUrlCookie.equals("")) {
                                if ("gif".equalsIgnoreCase(url2.substring(url2.length() - 3))) {
                                    GlideUtils.loadImageViewLoding(mContext, url2, mItemImage2, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                                } else {

                                    mImage2Request = RequestManager.loadImage(url2, RequestManager.getImageListener(mItemImage2,
                                            AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                            AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                                }
                            } else {
                                mItemImage2.setImageResource(AppUtils.getImageForbg_moment_small());
                            }
                        }
                    } else {
                        mItemImage2.setImageResource(AppUtils.getImageForbg_moment_small());
                    }

                } else {
                    mItemImage2.setImageResource(AppUtils.getImageForbg_moment_small());
                }


            }

            // topic flag
            Integer topicTag = digest.getTopicFlag();

            // The title must sit in a RelativeLayout, or this cast throws a ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mItemAbstract.getLayoutParams();
            String tagImg = digest.getTagImg();
            // Only null is treated as "no tag image", so an empty string still shows the logo and
            // starts a request.
            if (null != tagImg) {
                mTopicLogo.setImageResource(android.R.color.transparent);
                mTopicLogo.setVisibility(View.VISIBLE);
                String tag = (String) mTopicLogo.getTag();
                tagImg = digest.getTagImg();
                if (isNight && tagImg != null) {
                    tagImg = tagImg.replace(".png", "_night.png");
                }

                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }
                // When image display is off, the topic logo shows the small placeholder instead of
                // loading.
                if (AppUtils.isShowImg(mContext)) {
                    mTagImageRequest = RequestManager.loadImage(tagImg,
                            RequestManager.getImageListener(mTopicLogo, null,
                                    null));
                } else {
                    mTopicLogo.setImageResource(AppUtils.getImageForbg_moment_small());
                }
                // remember the tag image URL
                mTopicLogo.setTag(tagImg);
                // Both branches apply the same comment-badge rule as ViewHolder1: shown only when
                // the switch equals 1 and the count is not zero.
                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mCommentView.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mCommentView.setText(count + "评论互动");
                    } else {
                        mCommentView.setVisibility(View.GONE);
                    }
                } else {
                    mCommentView.setVisibility(View.GONE);
                }
            } else {
                mTopicLogo.setVisibility(View.GONE);
                mTopicLogo.setTag(null);

                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mCommentView.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mCommentView.setText(count + "评论互动");
                    } else {
                        mCommentView.setVisibility(View.GONE);
                    }
                } else {
                    mCommentView.setVisibility(View.GONE);
                }
            }

            // The read badge follows the same rule as the other holders: it appears only for a
            // positive count.
            Integer reads = digest.getViewCount();
            if (null != reads && reads > 0) {
                mReadsView.setVisibility(View.VISIBLE);
                String read = StringUtils.CountByCommentCount(reads);
                mReadsView.setText(read + "阅读");

            } else {
                mReadsView.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Video item viewholder
     */
    public class ViewHolder4 extends ViewHolder implements VideoPlayer.OnPlayerListener {
        public View mRootView;
        /**
         * This row's own player container. A tapped video plays here while the app is in portrait
         * mode.
         */
        RelativeLayout video_player_tx;
        FrameLayout item_video_image;
        ImageView video_player_start;
        /**
         * The Activity whose window flags and orientation change for full-screen playback.
         */
        Activity context;
        public View news_type3_mask;
        public ImageView mTypeLogo;
        public TextView mTitle;
        public TextView mComment;
        public TextView mReads;
        public LinearLayout item_image_comment_layout;
        public ImageView mImg;
        public View video_item_mask;
        ImageView img_next;


        ImageLoader.ImageContainer mLargeImgRequest = null;
        ImageLoader.ImageContainer mTagImageRequest = null;
        View largeImageLayout;
        /**
         * The item given at construction. Binding uses the item passed to updateContent instead.
         */
        ContentDigestVo digest;

        /**
         * The context must be an Activity. Each branch casts to Activity, and any other context
         * throws a ClassCastException.
         */
        public ViewHolder4(View view, final ContentDigestVo digest) {
            this.digest = digest;

            if (mContext instanceof NewsSearchActivity1) {
                context = (NewsSearchActivity1) mContext;
            } else if (mContext instanceof MainActivityWithFragment) {
                context = (MainActivityWithFragment) mContext;
            } else {
                context = (Activity) mContext;
            }

            mRootView = view;
            video_item_mask = mRootView.findViewById(R.id.video_item_mask);
            img_next = (ImageView) view.findViewById(R.id.img_next);
            largeImageLayout = view.findViewById(R.id.layout_large_image);
            // Each row holds its own player container, so a tap plays in the tapped row.
            video_player_tx = (RelativeLayout) view.findViewById(R.id.video_player_tx);
            news_type3_mask = view.findViewById(R.id.news_type4_mask);
            item_video_image = (FrameLayout) view.findViewById(R.id.item_video_image);
            video_player_start = (ImageView) view.findViewById(R.id.video_player_start);
            mTitle = (TextView) view.findViewById(R.id.item_abstract);
            mComment = (TextView) view.findViewById(R.id.item_image_comment);
            mReads = (TextView) view.findViewById(R.id.item_image_reads);
            item_image_comment_layout = (LinearLayout) view.findViewById(R.id.item_image_comment_layout);
            mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
            mImg = (ImageView) view.findViewById(R.id.item_image_video);
            updateUI(mRootView, largeImageLayout);
        }

        @Override
        public void updateContent(final ContentDigestVo digest, final int position) {
            setTitleText(mTitle, digest.getTitle());


            String imgUrl = digest.getTitleImg();
            // Kept final so the click listener can use it.
            final String videourl = digest.getNewMediaPath();

            // In search mode, no play control is offered, and any player held by the application
            // object is destroyed on each bind.
            if (isSearch) {
                video_player_start.setVisibility(View.GONE);
                video_item_mask.setVisibility(View.GONE);


                // The application context must be AppContext for this cast to succeed.
                AppContext appContext = (AppContext) mContext.getApplicationContext();

                if (appContext.getPlayer() != null) {
                    appContext.getPlayer().onPlayerDestroy();
                }
            } else {

                if (imgUrl != null) {
                    imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                }

                // The cover URL is normalized first, so the player and the cover load use the same
                // address.
                final String ImgURL = imgUrl;
                video_player_start.setVisibility(View.VISIBLE);
                // Tapping the cover destroys any current player, so one player exists at a time. A
                // new player is built in this row's container and started, and the row is recorded
                // as playing.
                item_video_image.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (mVideoPlayer != null) {
                                                                mVideoPlayer.onPlayerDestroy();
                                                                mVideoPlayer = null;
                                                            }
                                                            mVideoPlayer = new VideoPlayer(mContext);
                                                            mVideoPlayer.setVideoUrl(videourl, ImgURL);
                                                            // The player fills the row's container, laid over
                                                            // the cover area.
                                                            video_player_tx.addView(mVideoPlayer, new RelativeLayout.LayoutParams(
                                                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                            mVideoPlayer.setPlayerListener(ViewHolder4.this);
                                                            mVideoPlayer.startPlay();
                                                            // setPlayPosition notifies the list, so every
                                                            // visible row rebinds; this row then takes the
                                                            // playing branch below, and other rows show their
                                                            // covers.
                                                            setPlayPosition(position);
                                                        }
                                                    }
                );
                // Each bind registers this holder as the player's listener, so callbacks go to the
                // most recently bound video holder.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setPlayerListener(this);
                }

                L.d("adapterPosition", position + "");
                L.d("mPlayPosition", mPlayPosition + "");
                // For the playing row, mVideoPlayer must be non-null here, because its parent is
                // read at once. The cover is hidden while the video shows.
                if (position == mPlayPosition) {
                    RelativeLayout veiw = (RelativeLayout) mVideoPlayer.getParent();
                    item_video_image.setVisibility(View.GONE);
                    // In landscape mode, the player moves to the full-screen container unless it
                    // is already there. The move empties the player's old parent with
                    // removeAllViews.
                    if (mIsLandscapeMode) {
                        if (veiw != null && veiw.getId() != video_player_tx_full.getId()) {
                            veiw.removeAllViews();
                            setFullVideo();
                            L.d("mVideoPlayer", "mVideo_player_view_full    adapter" + mPlayPosition);
                            video_player_tx_full.addView(mVideoPlayer, new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }

                    } else {
                        // In portrait mode, the player is detached from any parent and put back
                        // into this row's container, so a return from full screen places it in the
                        // list again.
                        if (veiw != null) {
                            veiw.removeAllViews();
                        }
                        setSmallVideo();
                        L.d("mVideoPlayer", "mVideo_player_view     adapter" + mPlayPosition);
                        video_player_tx.addView(mVideoPlayer, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }


                } else {
                    // When no row is playing, binding any video row stops and destroys the player
                    // and empties the full-screen container.
                    if (mPlayPosition == -1) {
                        stopPlayVideo();
                    }
                    item_video_image.setVisibility(View.VISIBLE);
                }
            }


            if (isNight) {
                mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                mImg.setImageResource(R.drawable.bg_moment_large_logo_night);
            } else {
                mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                mImg.setImageResource(R.drawable.bg_moment_large_logo);
            }


            // Clearing the tag first means the comparison below always finds null, so the cover
            // reloads on every bind.
            mImg.setTag(null);
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                String imgUrlTag = (String) mImg.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {
                    if (null != mLargeImgRequest) {
                        mLargeImgRequest.cancelRequest();
                    }

                    // When image display is on, GIF covers load through Glide and other covers
                    // through Picasso.
                    if (AppUtils.isShowImg(mContext)) {
                        if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                            GlideUtils.loadImageViewLoding(mContext, imgUrl, mImg, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big());
                        } else {
                            final String finalImgUrl = imgUrl;
                            // On success, the URL is recorded in imageVideoCookie and the
                            // placeholder background is cleared to transparent. onError does
                            // nothing.
                            PicassoUtils.loadImage(mContext, mImg, imgUrl, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big(), new Callback() {
                                @Override
                                public void onSuccess() {
                                    AppContext.imageVideoCookie.edit().putString(finalImgUrl, finalImgUrl).commit();
                                    mImg.setBackgroundColor(0x00);
                                }

                                @Override
                                public void onError() {

                                }
                            });

                        }

                        // This records the cover URL in imageSmallCookie as soon as a load starts,
                        // whether or not it succeeds. The branch below, used when images are off,
                        // checks this record.
                        AppContext.imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();
                    } else {

                        String imgUrlCookie = AppContext.imageSmallCookie.getString(imgUrl, "");

                        if (!imgUrlCookie.equals("")) {
                            if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, imgUrl, mImg, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big());
                            } else {
                                final String finalImgUrl = imgUrl;
                                PicassoUtils.loadImage(mContext, mImg, imgUrl, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big(), new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        AppContext.imageVideoCookie.edit().putString(finalImgUrl, finalImgUrl).commit();
                                        mImg.setBackgroundColor(0x00);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                            }
                        } else {
                            mImg.setImageResource(AppUtils.getImageForbg_moment_big());
                        }
                    }
                }
                mImg.setTag(imgUrl);
            } else {
                mImg.setImageResource(AppUtils.getImageForbg_moment_big());
            }


            // The title must sit in a RelativeLayout, or this cast throws a ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mTitle.getLayoutParams();
            String tagImg = digest.getTagImg();
            if (isNight && tagImg != null) {
                tagImg = tagImg.replace(".png", "_night.png");

            }
            // With a tag image, the type logo is shown and loaded from the night or day URL.
            // Without one, it is hidden and untagged. The comment-badge rule is the same in both
            // branches.
            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mComment.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mComment.setText(count + "评论互动");
                    } else {
                        mComment.setVisibility(View.GONE);
                    }
                } else {
                    mComment.setVisibility(View.GONE);
                }
                mTypeLogo.setImageResource(android.R.color.transparent);
                mTypeLogo.setVisibility(View.VISIBLE);
                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }
                mTagImageRequest = RequestManager.loadImage(tagImg,
                        RequestManager.getImageListener(mTypeLogo, null,
                                null));
                // remember the tag image URL
                mTypeLogo.setTag(tagImg);

            } else {
                mTypeLogo.setVisibility(View.GONE);
                mTypeLogo.setTag(null);

                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mComment.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mComment.setText(count + "评论互动");
                    } else {
                        mComment.setVisibility(View.GONE);
                    }
                } else {
                    mComment.setVisibility(View.GONE);
                }
            }

            // The read badge appears only for a positive view count.
            Integer reads = digest.getViewCount();
            if (null != reads && reads > 0) {
                mReads.setVisibility(View.VISIBLE);
                String read = StringUtils.CountByCommentCount(reads);

                mReads.setText(read + "阅读");
            } else {
                mReads.setVisibility(View.GONE);
            }
        }

        /**
         * Start events cause no action in the adapter.
         */
        @Override
        public void onPlayerStart(boolean isStart) {
        }

        /**
         * When a video ends, the window leaves full screen if needed and the fragment's red-packet
         * image and title bar come back. The play position is then cleared, which destroys the
         * player and rebinds the rows.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPlayerFinished(boolean isFullscreen) {

            // setLandscapeMode(false) notifies the list, so rows rebind in portrait layout.
            if (mIsLandscapeMode) {
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLandscapeMode(false);
            }
            parentFragment.setRedPacketImageStatu(true);
            parentFragment.setTitleShow();

            setPlayPosition(ListView.INVALID_POSITION);
            // setPlayPosition has already destroyed the player, so this call finds none and only
            // empties the full-screen container.
            stopPlayVideo();

        }

        @Override
        public void onPlayerRenderRotation(int rotation) {

            // A rotation of 1 means full screen; any other value returns to the small player.
            // setLandscapeMode triggers the rebind that moves the player between containers.
            if (rotation == 1) {
                setFullVideo();
                setLandscapeMode(true);
            } else {
                setSmallVideo();
                setLandscapeMode(false);
            }
        }

        /**
         * Hides the fragment's red-packet image and title bar, switches the player to full size,
         * sets the window to full screen and locks landscape. mVideoPlayer and parentFragment must
         * both be set.
         */
        public void setFullVideo() {
            parentFragment.setRedPacketImageStatu(false);
            parentFragment.setTitleHide();
            mVideoPlayer.setFullVideo();
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        /**
         * Reverses setFullVideo: shows the fragment's red-packet image and title bar, shrinks the
         * player, clears the full-screen flag and locks portrait.
         */
        public void setSmallVideo() {
            parentFragment.setRedPacketImageStatu(true);
            parentFragment.setTitleShow();
            mVideoPlayer.setSmallVideo();
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Topic item viewholder
     */
    public class ViewHolder5 extends ViewHolder {
        public LinearLayout mRootView;
        public ImageView mRightImage;

        public ImageView mSpecialTypeLogo;
        public ImageView mTypeLogo;
        public ImageView mContentTypeLogo;
        public TextView mItemTitle;
        public TextView mItemOrigin;
        public TextView mItemComment;
        public TextView mItemReads;
        public View news_type1_mask;


        /**
         * The separator lines above and below a topic row. Their colors are set per theme on each
         * bind, and the top line is hidden for the first row.
         */
        public LinearLayout top_line, bottom_line;
        public ImageView img_more;
        public View line_top, line_center_line, line_bottom, line_bottom_line1, line_bottom_line2, line_top_line1, line_top_line2;

        /**
         * The topic header row. Its text is an icon span followed by the topic name, and clicking
         * it opens the topic and marks it read.
         */
        RelativeLayout title_layout_zt;
        public TextView title_content;


        ImageLoader.ImageContainer mRightImageRequest = null;
        ImageLoader.ImageContainer mTagImageRequest = null;
        View titleLayout;

        /**
         * The root must be a LinearLayout. Its views come from the topic layout, which contains a
         * title row much like the title-with-right-image row.
         */
        public ViewHolder5(View view) {
            mRootView = (LinearLayout) view;
            title_layout_zt = (RelativeLayout) view.findViewById(R.id.title_layout_zt);

            line_top = view.findViewById(R.id.line_top);
            line_bottom = view.findViewById(R.id.line_bottom);
            line_bottom_line1 = view.findViewById(R.id.line_bottom_line1);
            line_bottom_line2 = view.findViewById(R.id.line_bottom_line2);
            line_top_line1 = view.findViewById(R.id.line_top_line1);
            line_top_line2 = view.findViewById(R.id.line_top_line2);
            line_center_line = view.findViewById(R.id.line_center_line);
            top_line = (LinearLayout) view.findViewById(R.id.top_line);
            bottom_line = (LinearLayout) view.findViewById(R.id.bottom_line);

            img_more = (ImageView) view.findViewById(R.id.img_more);
            title_content = (TextView) view.findViewById(R.id.title_content);
            titleLayout = view.findViewById(R.id.title_layout);
            news_type1_mask = view.findViewById(R.id.news_type1_mask);
            mRightImage = (ImageView) view.findViewById(R.id.right_image);
            mItemTitle = (TextView) view.findViewById(R.id.item_title);
            mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
            mSpecialTypeLogo = (ImageView) view.findViewById(R.id.special_type_logo);
            mItemOrigin = (TextView) view.findViewById(R.id.item_origin);
            mItemComment = (TextView) view.findViewById(R.id.item_comment);
            mItemReads = (TextView) view.findViewById(R.id.item_reads);

            updateUI(mRootView, titleLayout);
        }

        @Override
        public void updateContent(final ContentDigestVo digest, int position) {

            // The first row hides its top separator, so the list does not start with a line.
            if (position == 0) {
                top_line.setVisibility(View.GONE);
            } else {
                top_line.setVisibility(View.VISIBLE);
            }


            setTitleText(mItemTitle, digest.getTitle());

            // A special type of 1 shows the channel name in the source line; any other value shows
            // the origin.
            int specialType = digest.getSpecialType();
            if (1 == specialType) {
                mItemOrigin.setText(digest.getChannelName());
            } else {
                mItemOrigin.setText(digest.getOrigin());
            }

            Integer commentSwitch = digest.getCommentControl();
            Integer commentCount = digest.getCommentCount();
            if (null != commentSwitch && 1 == commentSwitch) {
                if (null != commentCount && 0 != commentCount) {
                    mItemComment.setVisibility(View.VISIBLE);
                    String count = StringUtils.CountByCommentCount(commentCount);
                    mItemComment.setText(count + "评论互动");
                } else {
                    mItemComment.setVisibility(View.GONE);
                }
            } else {
                mItemComment.setVisibility(View.GONE);
            }

            Integer reads = digest.getViewCount();
            if (null != reads && reads > 0) {
                mItemReads.setVisibility(View.VISIBLE);
                String read = StringUtils.CountByCommentCount(reads);
                mItemReads.setText(read + "阅读");

            } else {
                mItemReads.setVisibility(View.GONE);
            }

            String imgUrl = digest.getTitleImg();

            // The theme sets the more icon, header background, image placeholder and every
            // separator color on each bind, because rows are not recolored elsewhere.
            if (isNight) {
                img_more.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_more_night));

                title_layout_zt.setBackgroundResource(R.drawable.bg_item_news_night);
                mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                mRightImage.setImageResource(R.drawable.bg_moment_small_night);
                line_top.setBackgroundColor(mContext.getResources().getColor(R.color.hot_subscribe_bg_night));
                line_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.hot_subscribe_bg_night));
                line_bottom_line1.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color_night));
                line_bottom_line2.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color_night));
                line_top_line1.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color_night));
                line_top_line2.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color_night));
                line_center_line.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color_night));
            } else {
                img_more.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_more));
                title_layout_zt.setBackgroundResource(R.drawable.bg_item_news);
                mRightImage.setBackgroundResource(R.drawable.image_holder_vision_background);
                mRightImage.setImageResource(R.drawable.bg_moment_small);
                line_top.setBackgroundColor(mContext.getResources().getColor(R.color.hot_subscribe_bg));
                line_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.hot_subscribe_bg));
                line_bottom_line1.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color));
                line_bottom_line2.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color));
                line_top_line1.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color));
                line_top_line2.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color));
                line_center_line.setBackgroundColor(mContext.getResources().getColor(R.color.separator_line_color));
            }

            // Loads the right image with the same rules as ViewHolder1, including the record kept
            // for use when images are off.
            mRightImage.setTag(null);
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                String imgUrlTag = (String) mRightImage.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {
                    if (AppUtils.isShowImg(mContext)) {
                        if (null != mRightImageRequest) {
                            mRightImageRequest.cancelRequest();
                        }

                        if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                            GlideUtils.loadImageViewLoding(mContext, imgUrl, mRightImage, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                        } else {

                            mRightImageRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mRightImage,
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                        }

                        AppContext.imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();
                    } else {

                        String imgUrlCookie = AppContext.imageSmallCookie.getString(imgUrl, "");

                        if (!imgUrlCookie.equals("")) {
                            if (null != mRightImageRequest) {
                                mRightImageRequest.cancelRequest();
                            }

                            if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, imgUrl, mRightImage, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo());
                            } else {

                                mRightImageRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mRightImage,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                            }
                        } else {
                            mRightImage.setImageResource(AppUtils.getImageForbg_moment_small());
                        }
                    }
                }
                mRightImage.setTag(imgUrl);
            } else {
                mRightImage.setImageResource(AppUtils.getImageForbg_moment_small());
            }
            // The special-type logo is always hidden in topic rows, and mTypeLogo marks the media
            // type instead.
            mSpecialTypeLogo.setVisibility(View.GONE);
            Bitmap tagImage;
            if (isNight) {
                // The topic icon drawable must be a bitmap resource, or this cast fails.
                BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.topic_night);
                tagImage = bd.getBitmap();
            } else {
                tagImage = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.topic_logo)).getBitmap();
            }

            // Clearing the text first keeps appendText from adding to a previous bind's text.
            title_content.setText("");
            if (tagImage != null) {

                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                // Width and height are the full display size in pixels. They choose the icon scale
                // below.
                int width = wm.getDefaultDisplay().getWidth();

                int hight = wm.getDefaultDisplay().getHeight();

                // scale the topic icon by screen size
                if ((width == 720) && (hight == 1280)) {
                    tagImage = zoomDrawable(tagImage, 128, 64);
                } else if ((width == 720) && (hight == 1208)) {
                    tagImage = zoomDrawable(tagImage, 128, 64);
                } else if (width > 720 && width <= 1080) {
                    tagImage = zoomDrawable(tagImage, 256, 128);
                } else if (width > 480 && width <= 720) {
                    tagImage = zoomDrawable(tagImage, 256, 128);
                } else if (width <= 480) {
                    tagImage = zoomDrawable(tagImage, 128, 64);
                } else {
                    // Only widths above 1080 reach this branch; for example, a 1440-pixel-wide
                    // screen gets 512x256.
                    tagImage = zoomDrawable(tagImage, 512, 256);
                }
                CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(tagImage);

                // The four characters of "icon" are replaced by the image span covering 0 to 4, so
                // only the picture is drawn.
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Both a null name and the literal text "null" leave the topic name empty.
                String topicName = "";
                if (!(digest.getTopicName() == null) && !"null".equals(digest.getTopicName())) {
                    topicName = digest.getTopicName();
                }
                Log.d("TopicName", topicName);
                // Two spaces separate the icon from the topic name. The search keyword can still
                // be highlighted inside the name.
                appendText(title_content, "  " + topicName, spanString);
            }
            if (7 == digest.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.video_logo1);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else if (6 == digest.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.radio_logo);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else {
                mTypeLogo.setVisibility(View.GONE);
            }

            // Opening through the header passes mode 2 and sets the id+"topic" read flag. The
            // header turns to its read color on the next bind.
            title_layout_zt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The adapter's context must be an Activity for this cast to succeed.
                    Activity activity = (Activity) mContext;
                    IntentSelector.openActivity(activity, digest, 2);

                    AppContext.newsRead.edit().putBoolean(digest.getContentId()+"topic", true).commit();

                }
            });

            // Opening through the item title also passes the topic marker 1 and sets the plain id
            // read flag, which drives the item title's read color.
            titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int isTopic = 1;
                    Activity activity = (Activity) mContext;
                    IntentSelector.openActivity(activity, digest, 2, isTopic);
                    AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();

                }
            });


        }
    }


    /**
     * Title with a large image viewholder
     */
    class ViewHolder3 extends ViewHolder {
        public View mRootView;
        public TextView mTitle;
        public TextView mComment;
        public TextView mReads;
        public View news_type3_mask;
        public ImageView mTypeLogo;
        public ImageView mImg;

        ImageLoader.ImageContainer mTagImageRequest = null;
        ImageLoader.ImageContainer mLargeImgRequest = null;
        View largeImageLayout;


        public ViewHolder3(View view) {
            mRootView = view;
            largeImageLayout = view.findViewById(R.id.layout_large_image);
            news_type3_mask = view.findViewById(R.id.news_type3_mask);
            mTitle = (TextView) view.findViewById(R.id.item_abstract);
            mComment = (TextView) view.findViewById(R.id.item_image_comment);
            mReads = (TextView) view.findViewById(R.id.item_image_reads);
            mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
            mImg = (ImageView) view.findViewById(R.id.item_image);
            updateUI(mRootView, largeImageLayout);
        }

        @Override
        public void updateContent(final ContentDigestVo digest, final int position) {
            setTitleText(mTitle, digest.getTitle());
            // This row shows the big image URL, not the title image that the other holders use.
            String imgUrl = digest.getBigImgUrl();

            if (isNight) {
                mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                mImg.setImageResource(R.drawable.bg_moment_large_logo_night);
            } else {
                mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                mImg.setImageResource(R.drawable.bg_moment_large_logo);
            }


            // The tag is cleared first, so the comparison below always sees null and the image
            // reloads on every bind.
            mImg.setTag(null);
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                String imgUrlTag = (String) mImg.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {
                    if (null != mLargeImgRequest) {
                        mLargeImgRequest.cancelRequest();
                    }

                    // When images are on, the image loads and its URL is recorded; when they are
                    // off, only recorded URLs load. Both paths use the large placeholder.
                    if (AppUtils.isShowImg(mContext)) {
                        if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                            GlideUtils.loadImageViewLoding(mContext, imgUrl, mImg, AppUtils.getImageForbg_moment_large_logo(), AppUtils.getImageForbg_moment_large_logo());
                        } else {


                            mLargeImgRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mImg,
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_large_logo()),
                                    AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_large_logo())));
                        }
                        AppContext.imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();
                    } else {


                        String imgUrlCookie = AppContext.imageSmallCookie.getString(imgUrl, "");

                        if (!imgUrlCookie.equals("")) {

                            if ("gif".equalsIgnoreCase(imgUrl.substring(imgUrl.length() - 3))) {
                                GlideUtils.loadImageViewLoding(mContext, imgUrl, mImg, AppUtils.getImageForbg_moment_large_logo(), AppUtils.getImageForbg_moment_large_logo());
                            } else {

                                mLargeImgRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener(mImg,
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_large_logo()),
                                        AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_large_logo())));
                            }

                        } else {
                            mImg.setImageResource(AppUtils.getImageForbg_moment_large_logo());
                        }
                    }
                }
                mImg.setTag(imgUrl);
            } else {
                mImg.setImageResource(AppUtils.getImageForbg_moment_large_logo());
            }

            // topic flag
            Integer topicTag = digest.getTopicFlag();

            // The title must sit in a RelativeLayout, or this cast throws a ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mTitle.getLayoutParams();
            String tagImg = digest.getTagImg();
            if (isNight && tagImg != null) {
                tagImg = tagImg.replace(".png", "_night.png");

            }
            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                mTypeLogo.setImageResource(android.R.color.transparent);
                mTypeLogo.setVisibility(View.VISIBLE);

                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mComment.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mComment.setText(count + "评论互动");
                    } else {
                        mComment.setVisibility(View.GONE);
                    }
                } else {
                    mComment.setVisibility(View.GONE);
                }

                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }
                mTagImageRequest = RequestManager.loadImage(tagImg,
                        RequestManager.getImageListener(mTypeLogo, null,
                                null));
                // remember the tag image URL
                mTypeLogo.setTag(tagImg);
                // Relayout is requested after the logo becomes visible, so the title is measured
                // again next to the logo.
                mTitle.requestLayout();
            } else {
                mTypeLogo.setVisibility(View.GONE);
                mTypeLogo.setTag(null);

                Integer commentSwitch = digest.getCommentControl();
                if (null != commentSwitch && 1 == commentSwitch) {
                    mComment.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (null != commentCount && 0 != commentCount) {
                        String count = StringUtils.CountByCommentCount(commentCount);
                        mComment.setText(count + "评论互动");
                    } else {
                        mComment.setVisibility(View.GONE);
                    }
                } else {
                    mComment.setVisibility(View.GONE);
                }

            }

            Integer reads = digest.getViewCount();
            if (null != reads && reads > 0) {
                mReads.setVisibility(View.VISIBLE);
                String read = StringUtils.CountByCommentCount(reads);

                mReads.setText(read + "阅读");
            } else {
                mReads.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Removes the items whose content ids are in the list.
     *
     * @param delIdList
     */
    public void cancel(List<Integer> delIdList) {
        // Removes every item whose content id is in delIdList. The list is notified whenever both
        // lists are non-empty, even if nothing matched; if either is empty, nothing happens.
        if (null != mList && !mList.isEmpty() && null != delIdList
                && !delIdList.isEmpty()) {
            List<ContentDigestVo> delDigestList = new ArrayList<ContentDigestVo>();
            for (Integer id : delIdList) {
                for (ContentDigestVo digest : mList) {
                    // Each item must have a non-null content id, because equals is called on it. A
                    // repeated id collects the same item twice, and removeAll still removes it
                    // once.
                    if (digest.getContentId().equals(id)) {
                        delDigestList.add(digest);
                    }
                }
            }
            // removeAll relies on the digest's equals, like the duplicate checks in appendList.
            mList.removeAll(delDigestList);
            notifyDataSetChanged();
        }
    }

    /**
     * Groups rows for ListView recycling: 0 for content types 1, 2, 6 and 7, 1 for type 5, 2 for
     * type 8 and 0 for any other type. An out-of-range position gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (null != mList && position < mList.size()) {
            type = 0;
            ContentDigestVo digest = mList.get(position);
            switch (digest.getContentType()) {
                case 1:
                case 2:
                case 6:
                case 7:
                    type = 0;
                    break;
                case 5:
                    type = 1;
                    break;
                case 8:
                    type = 2;
                    break;
                // Type 9 and unknown types keep the 0 set before the switch.
                default:
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types are declared; getItemViewType returns values from 0 to 2 for valid
        // positions.
        return 4;
    }

    /**
     * Hook called from every holder constructor with the row and its background view. It does
     * nothing in this class, and a subclass can override it.
     */
    public void updateUI(View view, View setBackground) {
    }

    /**
     * Check content type if allowed to show .
     *
     * @param contentType
     * @return true for allow to show with certain pic, otherwise turn false
     */
    protected boolean isValidContentType(int contentType) {
        // The allowed content types are 1, 2, 5, 6, 7, 8 and 9. appendList drops items of any
        // other type before they reach the list.
        return 1 == contentType
                || 2 == contentType
                || 7 == contentType
                || 5 == contentType
                || 8 == contentType
                || 6 == contentType
                || 9 == contentType;
    }


    /**
     * Records which row is playing. INVALID_POSITION, which is -1, also destroys the player. The
     * notify makes the rows rebind, and that rebind moves or removes the player.
     */
    public void setPlayPosition(int position) {
        mPlayPosition = position;
        if (position == ListView.INVALID_POSITION) {
            stopPlayVideo();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns the position of the item whose video is playing.
     *
     * @return the playing position
     */
    public int getPlayPosition() {
        // Returns -1 when no row is playing.
        return mPlayPosition;
    }

    /**
     * Sets landscape mode, true for landscape, false for portrait.
     *
     * @param isLandscapeMode
     */
    public void setLandscapeMode(boolean isLandscapeMode) {
        // The notify makes the playing row rebind, which moves the player into or out of the
        // full-screen container.
        mIsLandscapeMode = isLandscapeMode;
        this.notifyDataSetChanged();
    }

    /**
     * Returns whether landscape mode is on, true for landscape, false for portrait.
     *
     * @return isLandscapeMode
     */
    public Boolean getLandscapeMode() {
        // Returns the flag last set by setLandscapeMode, boxed as a Boolean.
        return mIsLandscapeMode;
    }

    /**
     * Must be called before any rotation to landscape, because binding compares ids against this
     * container and adds the player to it.
     */
    public void setVideoView(RelativeLayout fullView) {
        video_player_tx_full = fullView;
    }

    // tab
    public void setParentFragment(MainTabNewsFragment parentFragment) {
        // Must be set before a video plays, since the full-screen, small-size and finish paths
        // call this fragment.
        this.parentFragment = parentFragment;
    }

    /**
     * Sets the video player.
     *
     * @param videoPlayer the video player
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        // Null is ignored, so this setter never clears the player. stopPlayVideo does that.
        if (videoPlayer != null) {

            this.mVideoPlayer = videoPlayer;
        }
    }

    /**
     * Returns the video player.
     *
     * @return the video player
     */
    public VideoPlayer getVideoPlayer() {
        // Returns the current player, or null when none is active.
        if (mVideoPlayer != null) {
            return mVideoPlayer;
        }
        return null;
    }

    /**
     * Destroys the video player and clears its containers.
     */
    public void stopPlayVideo() {
        // Detaches the player from whichever container holds it, destroys it and drops the
        // reference. The full-screen container is emptied even when no player exists. Any parent
        // of the player is expected to be a RelativeLayout.
        if (mVideoPlayer != null) {
            RelativeLayout veiw = (RelativeLayout) mVideoPlayer.getParent();
            if (veiw != null) {
                veiw.removeAllViews();
            }
            mVideoPlayer.onPlayerDestroy();
            mVideoPlayer = null;
        }
        // The full-screen container, if one was set, is emptied here.
        if (video_player_tx_full != null) {
            video_player_tx_full.removeAllViews();
        }


    }

    public void removeVideoPlayerParent() {
        // Detaches the player by emptying its parent, but does not destroy it or drop the
        // reference. The player must be non-null and attached, since neither is checked.
        RelativeLayout veiw = (RelativeLayout) mVideoPlayer.getParent();
        veiw.removeAllViews();
    }

    /**
     * @param isPass whether the list is shown from a search
     */
    public void SearchOrSecondPageAcrivityInto(boolean isPass) {
        // Affects video rows on their next bind; this method does not notify the list.
        isSearch = isPass;
    }
}
