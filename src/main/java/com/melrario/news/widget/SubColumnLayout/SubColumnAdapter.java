/*
 * Splits a flat channel list into pager pages of six cells, laid out as up to two rows of three.
 * getCount uses ceiling division so a partial last page still counts, and instantiateItem slices
 * the same range with subList, builds the rows and tags each cell with its channel. Clicks on any
 * cell reach this adapter's onClick, which reads the tag and forwards the channel to the
 * SubColumnClickListener. getItemPosition returns POSITION_NONE, so a data change rebuilds every
 * page.
 */
package com.melrario.news.widget.SubColumnLayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.zhly.R;

import java.util.List;

/**
 *
 * <b>Title</b>: 子栏目分页适配器<br>
 * <b>Description</b>：每页显示6个子栏目,每行3个<br>
 *
 */
public class SubColumnAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * SubColumnLayout repeats the page-count formula with this constant to size its indicator; the
     * row width of three is written as a literal in instantiateItem.
     */
    public static final int CHANNEL_AMOUNT_PER_PAGE = 6;
    private static final String TAG = "SubColumnAdapter";

    private Context mContext;
    List<ChannelInfoVo> mChannelList;
    private SubColumnClickListener mListener;

    /**
     * Keeps the caller's list by reference, and each page slice is a subList view of it.
     */
    public SubColumnAdapter(Context context,	 List<ChannelInfoVo> channelList, SubColumnClickListener l) {
        mContext = context;
        mChannelList = channelList;
        mListener = l;
    }

    @Override
    public int getCount() {
        if (mChannelList == null || mChannelList.isEmpty()){
            return 0;
        }else{
            // Ceiling of size / 6: 13 channels give 2 + 1 = 3 pages, and 12 give exactly 2.
            return mChannelList.size() / CHANNEL_AMOUNT_PER_PAGE + (mChannelList.size() % CHANNEL_AMOUNT_PER_PAGE > 0 ? 1 : 0);
        }
    }

    //判断view是否与instantiateItem返回的对象对应
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 生成一页子栏目,每页最多6个,每行3个
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        L.i("SubColumnAdapter, instantiateItem called" + " position:" + position);

        LinearLayout wraper = null;
        // With no channels nothing is added and null is returned; getCount is 0 in that case, so
        // the pager requests no page.
        if (mChannelList != null && !mChannelList.isEmpty()) {

            //加载页面布局
            wraper = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.subcolumn_head_banner, container, false);

            // 得到每个页面的频道对象
            int toIndex = position * CHANNEL_AMOUNT_PER_PAGE + CHANNEL_AMOUNT_PER_PAGE;
            // The end index is clamped to the list size, so the last page of 13 channels covers
            // only index 12.
            List<ChannelInfoVo> dataList = mChannelList.subList(position * CHANNEL_AMOUNT_PER_PAGE, toIndex > mChannelList.size() ? mChannelList.size() : toIndex);
            //获取总行数，每行3个view
            int rowTotal = dataList.size() / 3 + (dataList.size() % 3 > 0 ? 1 : 0);

            for (int i = 0; i < rowTotal; i++) {

                LinearLayout li = new LinearLayout(container.getContext());
                //设置单行布局参数
                LinearLayout.LayoutParams lipa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                // A height of 0 with weight 1 lets the rows split the page height by weight
                // instead of sizing to their content.
                lipa.weight = 1;
                li.setLayoutParams(lipa);
                // 得到每行中的频道对象,每页6个,每行3个
                List<ChannelInfoVo> rowList = dataList.subList(i * 3, i * 3 + 3 > dataList.size() ? dataList.size() : i * 3 + 3);
                for (int j = 0; j < rowList.size(); j++) {
                    LinearLayout sLi = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.item_sub_column, container, false);
                    //设置每行中单元格布局参数
                    LinearLayout.LayoutParams slipa = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    slipa.weight = 1;
                    sLi.setLayoutParams(slipa);

                    TextView name = (TextView)sLi.findViewById(R.id.name);
                    name.setText(rowList.get(j).getChannelName());

                    ImageView img = (ImageView)sLi.findViewById(R.id.logo);
                    String imgUrl = ImageUrlUtils.getValidImageUrl(rowList.get(j).getIcoUrl());
                    //给imageView设置上图片,如果图片加载不出来那么显示默认图片
                    PicassoUtils.loadImage(mContext, img, imgUrl,  AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), null);
                    // position*6 + i*3 + j is the cell's absolute index in mChannelList, the same
                    // item as rowList.get(j); for example, page 1, row 1, cell 2 is index 11.
                    sLi.setTag(mChannelList.get(position * CHANNEL_AMOUNT_PER_PAGE + i * 3 + j));
                    // One shared listener serves every cell, and the tag is what tells the cells
                    // apart.
                    sLi.setOnClickListener(this);
                    li.addView(sLi);
                }

                // 不足3个时填充空白占位
                if (rowList.size() < 3) {
                    // Blank weighted views fill the row up to three, so a short row keeps each
                    // cell one third wide instead of stretching; one channel gets two fillers.
                    for (int k = rowList.size(); k < 3; k++) {
                        View child=new View(mContext);
                        LinearLayout.LayoutParams slipa2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        slipa2.weight = 1;
                        child.setLayoutParams(slipa2);
                        li.addView(child);
                    }
                }

                wraper.addView(li);
            }

            container.addView(wraper);//页面填充后，容器添加当前项的view
        }
        return wraper;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView((View) object);//删除页卡
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged remove and re-create every page instead of
        // keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {
        //子栏目的点击事件
        ChannelInfoVo channelInfoVo = (ChannelInfoVo) v.getTag();//获取item的对象
        // A view without a channel tag, or a missing listener, makes the click a no-op.
        if (channelInfoVo != null && mListener != null) {
            mListener.onSubColumnClick(channelInfoVo);
        }
    }
}
