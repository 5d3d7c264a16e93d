/*
 * Hosts the sub-column pager and its dot indicator, and sizes itself to the number of channels.
 * addColumns installs a SubColumnAdapter and computes the page count with the same ceiling formula
 * the adapter uses. It adds one dot per page when there are several pages and sets the layout
 * height. Each dot's id equals its page number, which lets the page listener check the dot for the
 * selected page by id.
 */
package com.melrario.news.widget.SubColumnLayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;

import java.util.List;

/**
 * @Description:带有分页指示器的子栏目滑动布局
 */
public class SubColumnLayout extends FrameLayout {

    private static final String TAG = "SubColumnLayout";
    private ViewPager         mViewPager;
    private RadioGroup        mIndicator;
    private List<ChannelInfoVo> mChannelList;
    private SubColumnAdapter  mAdapter;
    private Context           mContext;

    public SubColumnLayout(Context context) {
        super(context);
    }

    public SubColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * 实例化的时候开始加载的方法
     */
    public SubColumnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //加载布局
        View wraper = LayoutInflater.from(context).inflate(R.layout.sub_column_layout, this, true);

        mViewPager = (ViewPager) wraper.findViewById(R.id.viewpager);//找见视图页
        mIndicator = (RadioGroup) wraper.findViewById(R.id.indicator);//指示器

        mViewPager.setOnPageChangeListener(new InternalPageChangeListener());
    }

    /**
     * 添加子栏目
     *
     * @param channelList 数据集合
     * @param listener    点击事件的实现接口
     */
    public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        // Null or empty input keeps the current adapter, dots and height.
        if (channelList == null || channelList.isEmpty()) {
            L.e("SubColumnLayout empty digest list");
            return;
        }

        mChannelList = channelList;
        mAdapter = new SubColumnAdapter(mContext, channelList, listener);
        mViewPager.setAdapter(mAdapter);

        mIndicator.removeAllViews();

        //设置布局高度
        ViewGroup.LayoutParams vlp = getLayoutParams();
        // The existing layout params are changed in place, so the view must already have them from
        // its parent; 205 dp is the default height and is lowered below for a single row.
        vlp.height = DensityUtils.dp2px(getContext(), 205);

        // Same ceiling as SubColumnAdapter.getCount and counts pages: 13 channels give 3, 7 give 2
        // and 6 give 1.
        int rowAmount = channelList.size() / SubColumnAdapter.CHANNEL_AMOUNT_PER_PAGE + (channelList.size() % SubColumnAdapter.CHANNEL_AMOUNT_PER_PAGE > 0 ? 1 : 0);
        // Dots appear only with two or more pages, and the first one is checked to match page 0.
        if (rowAmount > 1) {
            for (int i = 0; i < rowAmount; i++) {
                RadioButton radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.subcolumn_indicator_item, null);
                RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6));
                rlp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
                if (i == 0) {
                    radio.setChecked(true);
                }
                // The id equals the page number, so mIndicator.check(index) in onPageSelected
                // selects the matching dot.
                radio.setId(i);
                mIndicator.addView(radio, rlp);
            }
        } else {
            //频道总数如果小于等于3个就只显示一行
            if (mChannelList.size() <= 3) {
                // A single page with at most three channels builds only one row, so the height
                // drops to 105 dp; four to six channels keep 205 dp.
                vlp.height = DensityUtils.dp2px(getContext(), 105);
            }
        }
        //通知系统刷新页面
        requestLayout();

        //设置当前页码
        if (rowAmount > 0) {
            // Returns to the first page after the new adapter is set.
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * @Description:页面切换监听器
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            int index = arg0;
            if (index >= 0) {
                //指示器多于一个时设置mIndicator的选中为当前页
                if (mIndicator.getChildCount() > 1) {
                    mIndicator.check(index);
                }
            }
        }
    }
}
