/*
 * Backs a list that mixes ContentDigestVo rows, drawn by the superclass, with hot-column rows held
 * in mList as a List<UserChannelVo>. Those rows are drawn here through ViewHolderHotColumn, which
 * has three GalleryView slots. getView chooses the row kind by instanceof, and getItemViewType
 * adds two types on top of the superclass's. changeHotSubscribe first copies the shown channels
 * into the three history entities and raises isChangeHot, so the next bind feeds each gallery an
 * old/new pair and starts the staggered animation. appendDataList clears those entities, so after
 * it each gallery is given its new entry twice.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.AppContext;
import com.melrario.news.common.Constant;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.galleryview.GalleryEntity;
import com.melrario.news.widget.galleryview.GalleryView;
import com.melrario.news.widget.galleryview.TitleView;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐栏目的adapter
 */
public class NewsSubscribeAdapter extends NewsListAdapterSub {

    private static final String TAG = NewsSubscribeAdapter.class.getSimpleName();
    
    /**
     * Holds ContentDigestVo items and List<UserChannelVo> rows side by side; getView,
     * getItemViewType and the channel methods tell them apart with instanceof.
     */
    private List<Object> mList = new ArrayList<Object>();
    
    //热门栏目是否已切换，切换后需要播放切换动画
    public Boolean isChangeHot = false;
    
    /**
     * Per-slot copy of what slots 1 to 3 showed before the last switch. A null title means there
     * is no previous content, and setmGalleryList then shows the new entry alone.
     */
    private GalleryEntity entity1History = new GalleryEntity();
    private GalleryEntity entity2History = new GalleryEntity();
    private GalleryEntity entity3History = new GalleryEntity();
    
    Context mContext;
    
    LayoutInflater mInflater;
    
    /**
     * Read by each ViewHolderHotColumn when it is built, so a later setClickListener reaches only
     * holders created after that call.
     */
    private  View.OnClickListener mClickListener; 
    
    //当前页面日夜间模式的标识
    public boolean isNight;
    
    public NewsSubscribeAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mClickListener = onClickListener;
    }
    
    /**
     * Besides the listener, this reloads isNight from the "isNight" preference, false when unset.
     * No other method here reads that preference, so the theme follows it only after this call.
     */
    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }
    
    /**
     * Reuses the holder when convertView's tag is a ViewHolderHotColumn, otherwise inflates
     * item_hot_subscribe and builds one. The theme is applied in both cases, so a reused row picks
     * up a changed isNight.
     */
    public View getHotColumnView(View convertView, int position) {
        ViewHolderHotColumn holder; 
        if (convertView != null && convertView.getTag() instanceof ViewHolderHotColumn) {
            holder = (ViewHolderHotColumn) convertView.getTag();
            updateDayAndNight(holder);
        }else {
            convertView = mInflater.inflate(R.layout.item_hot_subscribe, null);
            holder = new ViewHolderHotColumn(convertView);
            updateDayAndNight(holder);
        }
        
        // isChangeHot is a one-shot flag: the first bind that sees it clears it, so later rebinds
        // of the row don't replay the animation.
        if (isChangeHot) {
            holder.startSmooth();
            isChangeHot=false;
        }
        
        // startSmooth has only posted its Runnables, so this synchronous bind hands the old/new
        // pairs to the galleries before any animation runs, even the one posted with no delay.
        holder.updateContent(position);
        return convertView;
    }
    
    /**
     * Empty marker type: an instance in mList is recognised only by getItemViewType, which gives
     * it the superclass type plus one.
     */
    public static class AddColumn {
        
    }
    
    public class ViewHolderAddColumn {
        
    }
    
    /**
     * Its fields are read directly by updateDayAndNight as well as by its own methods.
     */
    public class ViewHolderHotColumn {
        private LinearLayout item_hot;
        
        private LinearLayout item_hot_linearLayout;
        //切换订阅
        private MyTextView mChangeSubscribe;
        private LinearLayout hot_layout;
        private MyTextView hot_text;
        private View hot_top_line1;
        private View hot_top_line2;
        private View hot_bottom_line1;
        private View hot_bottom_line2;
        
        private View item1;
        private LinearLayout item_hot_gallery1;
        //图片
        private RelativeLayout mImg1;
        //描述
        private TitleView mDescr1;
        //切换订阅
        private TextView mSwitchSubscribe1;
        private View sub_item_mask1;
        
        private View item2;
        private LinearLayout item_hot_gallery2;
        //图片
        private RelativeLayout mImg2;
        //描述
        private TitleView mDescr2;
        //切换订阅
        private TextView mSwitchSubscribe2;
        private View sub_item_mask2;
        
        private View item3;
        private LinearLayout item_hot_gallery3;
        //图片
        private RelativeLayout mImg3;
        //描述
        private TitleView mDescr3;
        //切换订阅
        private TextView mSwitchSubscribe3;
        private View sub_item_mask3;
        
        List<GalleryView> mGalleryList = new ArrayList<GalleryView>();

        /**
         * Each slot's views are looked up inside its own item1, item2 or item3 view because the
         * three slots reuse the same child ids. Those three views must be GalleryView instances
         * because they are cast into mGalleryList. Indexes 0 to 2 in that list match the history
         * entities and the three subscribe buttons.
         */
        public ViewHolderHotColumn(View rootView) {
            item_hot = (LinearLayout) rootView.findViewById(R.id.item_hot);
            
            item_hot_linearLayout = (LinearLayout) rootView.findViewById(R.id.item_hot_linearLayout);
            
            mChangeSubscribe = (MyTextView) rootView
                    .findViewById(R.id.change_subscribe);
            mChangeSubscribe.setOnClickListener(mClickListener);
            
            hot_layout = (LinearLayout) rootView.findViewById(R.id.item_hot_layout);
            hot_text = (MyTextView) rootView.findViewById(R.id.hot_text);
            hot_top_line1 = rootView.findViewById(R.id.hot_top_line1);
            hot_top_line2 = rootView.findViewById(R.id.hot_top_line2);
            hot_bottom_line1 = rootView.findViewById(R.id.hot_bottom_line1);
            hot_bottom_line2 = rootView.findViewById(R.id.hot_bottom_line2);
            
            item1 = rootView.findViewById(R.id.item1);
            item_hot_gallery1 = (LinearLayout) item1
                    .findViewById(R.id.item_hot_gallery);
            mImg1 = (RelativeLayout)item1.findViewById(R.id.image_layout_gallery);
            mImg1.setOnClickListener(mClickListener);
            mDescr1 = (TitleView) item1.findViewById(R.id.descr);
            // 切换订阅
            mSwitchSubscribe1 = (TextView) item1
                    .findViewById(R.id.switch_subscribe);
            mSwitchSubscribe1.setOnClickListener(mClickListener);
            sub_item_mask1 = item1.findViewById(R.id.sub_item_mask);
            
            item2 = rootView.findViewById(R.id.item2);
            item_hot_gallery2 = (LinearLayout) item2
                    .findViewById(R.id.item_hot_gallery);
            mImg2 = (RelativeLayout)item2.findViewById(R.id.image_layout_gallery);
            mImg2.setOnClickListener(mClickListener);
            mDescr2 = (TitleView) item2.findViewById(R.id.descr);
            // 切换订阅
            mSwitchSubscribe2 = (TextView) item2
                    .findViewById(R.id.switch_subscribe);
            mSwitchSubscribe2.setOnClickListener(mClickListener);
            sub_item_mask2 = item2.findViewById(R.id.sub_item_mask);
            
            item3 = rootView.findViewById(R.id.item3);
            item_hot_gallery3 = (LinearLayout) item3
                    .findViewById(R.id.item_hot_gallery);
            mImg3 = (RelativeLayout)item3.findViewById(R.id.image_layout_gallery);
            mImg3.setOnClickListener(mClickListener);
            mDescr3 = (TitleView) item3.findViewById(R.id.descr);
            // 切换订阅
            mSwitchSubscribe3 = (TextView) item3
                    .findViewById(R.id.switch_subscribe);
            mSwitchSubscribe3.setOnClickListener(mClickListener);
            sub_item_mask3 = item3.findViewById(R.id.sub_item_mask);
            
            mGalleryList.add((GalleryView)item1);
            mGalleryList.add((GalleryView)item2);
            mGalleryList.add((GalleryView)item3);
            
        }
        
        /**
         * Binds at most the first three channels: galleries first, then each slot's subscribe
         * button. Any exception, such as a position beyond mList or an element that isn't a
         * UserChannelVo, is printed and the row keeps what it already showed.
         */
        public void updateContent(int position) {
            
            try {
                Object obj = mList.get(position);
                // Rows that are not a List are ignored here; getView routes only List rows to this
                // holder.
                if (obj instanceof List<?>) {
                    setmGalleryList(position);
                    @SuppressWarnings("unchecked")
                    List<UserChannelVo> channelList = (List<UserChannelVo>)obj;
                    // Caps the slots at three; with two channels, slot 3 keeps whatever it showed
                    // before.
                    int count = 3;
                    if (channelList.size() < 3) {
                        count = channelList.size();
                    }
                    for (int i = 0; i < count; i++) {
                        
                        UserChannelVo channel = channelList.get(i);
                        TextView swit = null;
                        switch (i) {
                        case 0:
                            swit = mSwitchSubscribe1;
                            break;
                        case 1:
                            swit = mSwitchSubscribe2;
                            break;
                        case 2:
                            swit = mSwitchSubscribe3;
                            break;
                        default:
                            break;
                        }
                        updateUserChannel(channel, swit);
                        
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        /**
         * Gives each gallery a two-entry list: the slot's history entity followed by the new entry
         * when a previous title exists, otherwise the new entry twice. Once the pair is handed
         * over, the history takes the new values, so a rebind without another switch pairs the new
         * content with itself.
         */
        public void setmGalleryList(int position) {
            Object obj = mList.get(position);
            if (obj instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<UserChannelVo> channelList = (List<UserChannelVo>)obj;
                List<GalleryEntity> mEntities = new ArrayList<GalleryEntity>();
                int count = 3;
                if (channelList.size() < 3) {
                    count = channelList.size();
                }
                for (int i = 0; i < count; i++) {
                    mEntities.clear();
                    GalleryEntity entity = new GalleryEntity();
                    UserChannelVo channel = channelList.get(i);
                    entity.imgUrl = ImageUrlUtils.getValidImageUrl(channel.getChannelImg()); 
                    entity.title = channel.getChannelName();
                    switch (i) {
                    case 0:
                        // Example: after a switch from channel A to channel B, slot 1 gets [A, B],
                        // and entity1History then holds B's image and name.
                        if (entity1History.title != null) {
                            mEntities.add(0,entity1History);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                            entity1History.imgUrl = ImageUrlUtils.getValidImageUrl(channel.getChannelImg());
                            entity1History.title = channel.getChannelName();
                        }else {
                            mEntities.add(0,entity);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                        }
                        break;
                        
                    case 1:
                        if (entity2History.title != null) {
                            mEntities.add(0,entity2History);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                            entity2History.imgUrl = ImageUrlUtils.getValidImageUrl(channel.getChannelImg());
                            entity2History.title = channel.getChannelName();
                        }else {
                            mEntities.add(0,entity);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                        }
                        break;
                        
                    case 2:
                        
                        if (entity3History.title != null) {
                            mEntities.add(0,entity3History);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                            entity3History.imgUrl = ImageUrlUtils.getValidImageUrl(channel.getChannelImg());
                            entity3History.title = channel.getChannelName();
                        }else {
                            mEntities.add(0,entity);
                            mEntities.add(1,entity);
                            mGalleryList.get(i).addGalleryData(mEntities);
                        }
                        
                        break;

                    default:
                        break;
                    }
                    
                }
            }
        }
        
        /**
         * Starts each gallery's animation 100 ms after the previous one: slots 1, 2 and 3 start at
         * 0, 100 and 200 ms. The no-argument Handler binds to the calling thread's Looper, so this
         * must run on a thread that has one, as getView does.
         */
        public void startSmooth() {
            for (int i = 0; i < mGalleryList.size(); i++) {
                // Copied into a final local because the anonymous Runnable can't capture the loop
                // variable, which keeps changing.
                final int index = i;
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mGalleryList.get(index).startSmooth();
                    }
                }, 100*i);
            }
        }
        
        /**
         * 设置栏目的订阅状态
         */
        private void updateUserChannel(UserChannelVo channel, TextView swit) {
            // A null channel or a null button leaves the view untouched. The status string is
            // compared with Constant.STATUS_OK written as decimal text; any other value, null
            // included, counts as not subscribed.
            if (channel != null && swit != null) {
                if (Integer.valueOf(Constant.STATUS_OK).toString()
                        .equals(channel.getStatus())) {
                    swit.setText("已订阅");
                    if (isNight) {
                        swit.setBackgroundResource(R.drawable.bg_item_subscribed_night);
                        swit.setTextColor(mContext.getResources().getColor(
                                R.color.subscribed_color_night));
                    }else {
                        swit.setBackgroundResource(R.drawable.bg_item_subscribed);
                        swit.setTextColor(mContext.getResources().getColor(
                                R.color.subscribed_color));
                    }
                } else {
                    swit.setText("订阅");
                    if (isNight) {
                        swit.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
                        swit.setTextColor(mContext.getResources().getColor(
                                R.color.red_night));
                    }else {
                        swit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
                        swit.setTextColor(mContext.getResources().getColor(
                                R.color.unsubscribed_color));
                    }
                }
            }
        }
        
    }
    
    /**
    * 处理判断和增加集合元素
    */
    public void appendDataList(List<Object> list, boolean end) {
        // Null or empty input does nothing, not even a refresh. The passed list is filtered in
        // place: a ContentDigestVo whose non-null content type fails isValidContentType is
        // dropped, while items of other types and items with no type are kept.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if(item instanceof ContentDigestVo) {
                    ContentDigestVo digest = (ContentDigestVo) item;
                    Integer type = digest.getContentType();
                    if (type != null && !isValidContentType(digest.getContentType())) {
                        list.remove(i);
                        // Steps back so the element that slid into index i is checked too; with
                        // [a, b, c] and b rejected, c is tested next at index 1.
                        i--;
                    }
                }
            }
            // Items already in mList, matched by equals, are dropped before appending. An input
            // emptied by filtering takes the early return, because mList contains every item of an
            // empty list.
            if (end) {
                if (mList.containsAll(list)) {
                    //如果已经包含所有的元数据则返回，不需要更新
                    return;
                }
                list.removeAll(mList);
                mList.addAll(list); // 显示在后面
            } else {
                // Removing equal items first moves refreshed entries to the top instead of listing
                // them twice.
                mList.removeAll(list);
                mList.addAll(0, list); //显示在前面
            }
            // Clearing the history means the next bind of the hot row shows no old/new transition
            // pair.
            setClearOldHotSubscribe();
            notifyDataSetChanged();
        }
    }
    
    @Override
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Removes by index; an index outside mList makes ArrayList.remove throw.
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
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are added or removed above a row.
        return position;
    }

    /**
     * Any row that is not a List is cast to ContentDigestVo and drawn by the superclass's
     * three-argument getView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) instanceof List<?>) {
            return getHotColumnView(convertView, position);
        }
        return super.getView(convertView, (ContentDigestVo) getItem(position), position);
    }
    
    /**
     * Sets every themed view of the holder from isNight. Both branches set the same views, so a
     * holder moved between modes keeps no resource from the other mode.
     */
    public void updateDayAndNight(ViewHolderHotColumn holder) {
        if (isNight) {
            //设置热门栏目背景
            holder.item_hot_linearLayout.setBackgroundResource(R.color.listview_background_night);
            //隐藏图片的白条
            holder.item_hot_gallery1.setBackgroundResource(R.color.listview_background_night);
            holder.item_hot_gallery2.setBackgroundResource(R.color.listview_background_night);
            holder.item_hot_gallery3.setBackgroundResource(R.color.listview_background_night);
            //设置热门栏目title的背景
            holder.item_hot.setBackgroundResource(R.color.hot_subscribe_bg_night);
            //热门栏目切换订阅的背景
            holder.mChangeSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
            holder.mChangeSubscribe.setTextColor(mContext.getResources().getColor(
                    R.color.red_night));
            //设置栏目的背景
            holder.item1.setBackgroundResource(R.color.item_hot_background_color_night);
            holder.item2.setBackgroundResource(R.color.item_hot_background_color_night);
            holder.item3.setBackgroundResource(R.color.item_hot_background_color_night);
            //设置图片加载是的背景图片
            holder.mImg1.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            holder.mImg2.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            holder.mImg3.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            //隐藏栏目下面的浅灰色条
            holder.sub_item_mask1.setBackgroundResource(R.color.mask_view_coclor_night);
            holder.sub_item_mask2.setBackgroundResource(R.color.mask_view_coclor_night);
            holder.sub_item_mask3.setBackgroundResource(R.color.mask_view_coclor_night);
            //设置标签上下线的颜色
            holder.hot_layout.setBackgroundResource(R.color.listview_background_night);
            holder.hot_text.setTextColor(mContext.getResources().getColor(
                    R.color.hot_subscribe_text_night));
            holder.hot_top_line1.setBackgroundResource(R.color.listview_background_night);
            holder.hot_top_line2.setBackgroundResource(R.color.coclor_dddddd_night);
            holder.hot_bottom_line1.setBackgroundResource(R.color.listview_background_night);
            holder.hot_bottom_line2.setBackgroundResource(R.color.coclor_dddddd_night);

        }else {
            
            //设置热门栏目背景
            holder.item_hot_linearLayout.setBackgroundResource(R.color.item_hot_background_color);
            //隐藏图片的白条
            holder.item_hot_gallery1.setBackgroundResource(R.color.item_hot_background_color);
            holder.item_hot_gallery2.setBackgroundResource(R.color.item_hot_background_color);
            holder.item_hot_gallery3.setBackgroundResource(R.color.item_hot_background_color);
            //设置热门栏目title的背景
            holder.item_hot.setBackgroundResource(R.color.hot_subscribe_bg);
            //热门栏目切换订阅的背景
            holder.mChangeSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed);
            holder.mChangeSubscribe.setTextColor(mContext.getResources().getColor(
                    R.color.unsubscribed_color));
            //设置栏目的背景
            holder.item1.setBackgroundResource(R.color.item_hot_background_color);
            holder.item2.setBackgroundResource(R.color.item_hot_background_color);
            holder.item3.setBackgroundResource(R.color.item_hot_background_color);
            //设置图片加载是的背景图片
            holder.mImg1.setBackgroundResource(R.drawable.image_holder_vision_background);
            holder.mImg2.setBackgroundResource(R.drawable.image_holder_vision_background);
            holder.mImg3.setBackgroundResource(R.drawable.image_holder_vision_background);
            //隐藏栏目下面的浅灰色条
            holder.sub_item_mask1.setBackgroundResource(R.color.mask_view_coclor);
            holder.sub_item_mask2.setBackgroundResource(R.color.mask_view_coclor);
            holder.sub_item_mask3.setBackgroundResource(R.color.mask_view_coclor);
            //设置标签上下线的颜色
            holder.hot_layout.setBackgroundResource(R.color.item_hot_background_color);
            holder.hot_text.setTextColor(mContext.getResources().getColor(
                    R.color.hot_subscribe_text));
            holder.hot_top_line1.setBackgroundResource(R.color.coclor_dddddd);
            holder.hot_top_line2.setBackgroundResource(R.color.coclor_dddddd);
            holder.hot_bottom_line1.setBackgroundResource(R.color.coclor_dddddd);
            holder.hot_bottom_line2.setBackgroundResource(R.color.coclor_dddddd);

        }
    }
    
    /**
     * Replaces only the first List row, at the same position, and records what it showed so the
     * next bind animates from old to new. With no List row in mList nothing changes, and
     * isChangeHot keeps its value.
     */
    public void changeHotSubscribe(List<UserChannelVo> channelList) {
        
        for (int i = 0; i < getCount(); i++) {
            
            if (getItem(i) instanceof List<?>) {
                // Must run before the row is replaced, because it reads the channels from the list
                // that is still in mList.
                setOldHotSubscribe(channelList);
                isChangeHot = true;
                mList.remove(i);
                mList.add(i, channelList);
                notifyDataSetChanged();
                break;
            }
            
        }
    }
    
    //清空切换订阅之前，推荐栏目的缓存数据
    public void setClearOldHotSubscribe() {
        // The titles are what matter: setmGalleryList checks only title to decide whether a slot
        // has history.
        entity1History.imgUrl = null;
        entity1History.title = null;
        
        entity2History.imgUrl = null;
        entity2History.title = null;
        
        entity3History.imgUrl = null;
        entity3History.title = null;
    }
    
    /**
     * Every List row is scanned, so with more than one the last row's channels end up in the
     * history entities. Slots past that list's size keep their earlier values.
     */
    private void setOldHotSubscribe(List<UserChannelVo> channelList) {
        for (int i = 0; i < getCount(); i++) {
            
            if (getItem(i) instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<UserChannelVo> mChannelList = (List<UserChannelVo>)getItem(i);
                // The slot count comes from the size of the list currently shown, which is also
                // where the values are read from.
                int count = 3;
                if (mChannelList.size() < 3) {
                    count = mChannelList.size();
                }else {
                    count = 3;
                }
                for (int j = 0; j < count; j++) {
                    
                    switch (j) {
                    case 0:
                        entity1History.imgUrl = ImageUrlUtils.getValidImageUrl(mChannelList.get(j).getChannelImg()); 
                        entity1History.title = mChannelList.get(j).getChannelName();
                        break;
                    case 1:
                        entity2History.imgUrl = ImageUrlUtils.getValidImageUrl(mChannelList.get(j).getChannelImg());   
                        entity2History.title = mChannelList.get(j).getChannelName();
                        break;
                    case 2:
                        entity3History.imgUrl = ImageUrlUtils.getValidImageUrl(mChannelList.get(j).getChannelImg());  
                        entity3History.title = mChannelList.get(j).getChannelName();
                        break;
                    }
                    
                }
            }
        }
    }
    
    
    @Override
    public int getViewTypeCount() {
        // 在父类的类型个数基础上增加添加栏目和热门栏目两种类型
        return super.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 根据类型在父类的类型上累加
        if (position < getCount()) {
            Object obj = getItem(position);
            if (obj instanceof AddColumn) {
                return super.getItemViewType(position) + 1;
            }
            if (obj instanceof List<?>) {
                return super.getItemViewType(position) + 2;
            }
            
            return super.getItemViewType(position);
  
        }
        // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so views for positions past the end are not
        // recycled.
        return -1;
    }
    
    /**
     * 更新Channel为已订阅状态
     * @param channel
     */
    public void updateChannelStatus(UserChannel channel) {
        // Marks the first channel with a matching id as subscribed using the STATUS_OK string,
        // refreshes, and leaves both loops through the label. The first List row that is null or
        // empty ends the method at once, even when later rows exist.
        loop: for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<UserChannelVo> channelList = (List<UserChannelVo>)getItem(i);
                if (channelList == null || channelList.isEmpty()) {
                    return;
                }
                for (int j = 0; j < channelList.size(); j++) {
                    UserChannelVo userChannel = channelList.get(j);
                    if (userChannel.getChannelId() == channel.getChannelId()) {
                        userChannel.setStatus(Integer.valueOf(Constant.STATUS_OK).toString());
                        notifyDataSetChanged();
                        break loop;
                    }
                }
            }
        }
    }

}
