/*
 * Shows sub-channels as a single row of icon cells with a name under each, and forwards a tap to a
 * SubColumnClickListener with the cell's ChannelInfoVo. addColumns rereads night mode, clears the
 * subColumns container and sizes every cell from the screen width. It then builds each cell with
 * newColumn, which loads the icon through PicassoUtils and applies night colours through
 * updateNightColor.
 */
package com.melrario.news.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.zhly.R;

import java.util.List;

public class SubColumnWithIconLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = SubColumnWithIconLayout.class.getSimpleName();

    public View column_mask;
    public TextView label;
    public View itemRoot;
    public  boolean isNight;
    private Context        mContext;
    private LayoutInflater mInflater;
    private SubColumnClickListener mListener;

    private LinearLayout mSubColumns;
    private int         mFixedChildCount = -1;

    public SubColumnWithIconLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SubColumnWithIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @TargetApi(11)
    public SubColumnWithIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ChannelInfoVo && mListener != null) {
            mListener.onSubColumnClick((ChannelInfoVo) tag);
        }
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
        setOrientation(VERTICAL);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initRootView();
    }

    private void initRootView() {
        mInflater.inflate(
                R.layout.sub_column_with_icon_layout,
                this, true);
        // Every channel cell goes into this inner container, so addColumns can clear only the
        // cells and leave the rest of the inflated layout alone.
        mSubColumns = (LinearLayout) findViewById(R.id.subColumns);

    }


    public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        if (channelList != null && !channelList.isEmpty()) {
            // Night mode is read again on each rebuild, so cells follow the current setting and
            // not only the one at construction.
            isNight = (Boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
            mSubColumns.removeAllViews();
            mListener = listener;
            int columnWidth;
            //子栏目不足4个平分
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // Up to 4 channels share the screen width equally, for example 1080px / 3 = 360px
            // each.
            if(channelList.size()<=4){
                columnWidth = screenWidth/channelList.size();
            }else{
                //子栏目超过4个，显示4个半
                columnWidth  = (int)(screenWidth / 18.0F * 4.0F);
            }
            for (ChannelInfoVo channel : channelList) {
                View column = newColumn(channel, columnWidth);
                if (column != null) {
                    mSubColumns.addView(column);
                }
            }
            requestLayout();
        } else {
            // An empty or null list only logs; old cells and this view's visibility stay as they
            // were.
            L.e(TAG + " empty channel list");
        }
    }


    private View newColumn(ChannelInfoVo channel,int columnWidth) {
        View view = null;
        // Returns null, and so adds nothing, for a null channel or a null name.
        if(channel!=null && channel.getChannelName()!=null){
            itemRoot = mInflater.inflate(
                    R.layout.item_sub_column_with_icon,
                    null,false);
            column_mask = itemRoot.findViewById(R.id.column_mask);
            // The mask view is shown only in night mode.
            if(isNight){
                column_mask.setVisibility(View.VISIBLE);
            }else{
                column_mask.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
            itemRoot.setLayoutParams(lp);

           label = (TextView) itemRoot.findViewById(R.id.name);
            label.setText(channel.getChannelName());
            // Measuring with spec 0 (UNSPECIFIED) for both dimensions gives the name's natural
            // width; 10dp is added on each side before comparing it with the cell width.
            label.measure(0,0);
            int width = label.getMeasuredWidth();
            width += DensityUtils.dp2px(mContext,10) * 2;
            if(columnWidth < width)
                lp.width = LayoutParams.WRAP_CONTENT;
            ImageView logo = (ImageView)itemRoot.findViewById(R.id.logo);
            if(isNight){
                logo.setBackgroundResource(R.drawable.image_holder_subcolumn_background_night);
            }else{
                logo.setBackgroundResource(R.drawable.image_holder_subcolumn_background);
            }

            String logoUrl = channel.getIcoUrl();
            // The URL is passed through ImageUrlUtils.getValidImageUrl before PicassoUtils loads
            // it into the logo, with images from AppUtils given for the load.
            logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl);
            PicassoUtils.loadImage(mContext,logo,logoUrl, AppUtils.getImageForbg_moment_small(),AppUtils.getImageForbg_moment_small(),null);

           itemRoot.setTag(channel);
            itemRoot.setOnClickListener(this);

            updateNightColor(isNight);
            view = itemRoot;
        }
        return view;
    }
    /**
     * Acts on the label and itemRoot fields, which hold only the most recently created cell.
     */
    public  void updateNightColor(boolean isNight){
        if(isNight){
            label.setTextColor(0xFF898989);
            itemRoot.setBackgroundResource(R.color.coclor_f8f8f8_night);
        }else{
            label.setTextColor(0xFF0C0C0C);
            itemRoot.setBackgroundResource(R.color.coclor_f8f8f8);
        }
    }
}
