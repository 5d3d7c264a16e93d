/*
 * Shows a banner of news digests in a ViewPager with a dot indicator, a title line and an
 * area-switch button, and turns the pages automatically. addSliders installs the adapter and
 * builds one disabled dot per item when there are at least two items. It then jumps to a far-out
 * page that is a multiple of the list size. onPageSelected maps any page position back into the
 * list with a modulo and updates the title and dots. A Handler drives the flipping by re-posting
 * START_FLIPPING to itself every 3000 ms: a drag stops the chain, the pager going idle restarts
 * it, and detaching from the window clears it. Day and night colours follow the "isNight"
 * preference, which is read again in setDayAndNight and addSliders.
 */
package com.melrario.news.widget.ImageSlider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

/**
 * 
 * <b>Title</b>: 带有指示器的图片滑动器 <br>
 * 
 */
public class ImageSliderLayout extends RelativeLayout {

    private static final String TAG = "ImageSliderLayout";
    private       ViewPager            mViewPager;//图片显示
    public        RadioGroup           mIndicator;//原点
    private       TextView             mDescription;//描述,上面的文字
    private       List<ContentDigestVo> mDigestList;
    private       PagerAdapter         mAdapter;
    private       Context              mContext;
    private       View                 news_banner_img_mask;//图片遮罩层 在夜间 用来设置一层蒙版
    private       TextView             area_text_v;//"切换地区"这文字 拿来在日夜切换中改颜色
    private       View                 mAreaSwitch;//地区切换,日夜切换,包括"切换地区"5个子控件
    private       ImageView            ic_area_change; //在日夜切换情况下改颜色 背景图片
    /**
     * Cached copy of the "isNight" preference, re-read from SPUtils in the constructor,
     * setDayAndNight and addSliders rather than kept in sync.
     */
    private       boolean              isNight;
    /**
     * Message codes for vpHandler: START_FLIPPING messages form the self-repeating flip chain, and
     * STOP_FLIPPING only cancels the pending ones.
     */
    private final int                  START_FLIPPING = 0;
    private final int                  STOP_FLIPPING  = 1;


    /**
     * Target that the fixed listener on mAreaSwitch forwards to; while it is null, taps on the
     * area switch do nothing.
     */
    private View.OnClickListener mAreaSwitchClickListener;//"切换地区"的点击事件

    /**
     * 控制自动翻页
     */
    private Handler vpHandler = new Handler() {

        // The Handler was created without a Looper argument, so it runs on the thread that built
        // the view, the same thread that owns mViewPager.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 翻页
                case START_FLIPPING:
                    // Advancing by one relies on the modulo in onPageSelected to wrap the title
                    // and dots; for example, with 4 items, page 401 shows item 1.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    // Each flip schedules the next, so one pending START_FLIPPING message means
                    // one running chain.
                    vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
                    break;

                // 停止翻页
                case STOP_FLIPPING:
                    // Removes only the pending START_FLIPPING messages; the chain resumes when the
                    // pager next reports idle.
                    vpHandler.removeMessages(START_FLIPPING);
                    break;

            }
        }

    };


    public ImageSliderLayout(Context context) {
        // Passes null attrs so that all setup happens in the three-argument constructor.
        this(context, null);
    }

    public ImageSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }


    /**
     * 初始化布局和控件
     */
    public ImageSliderLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //日夜间模式首先关联是否是夜间模式
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.image_slider_layout, this, true);
        //图片显示
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        //指示器
        mIndicator = (RadioGroup) findViewById(R.id.indicator);
        //图片文字 设置的新闻
        mDescription = (TextView) findViewById(R.id.description);
        //为ViewPager设置页面切换监听
        mViewPager.setOnPageChangeListener(new InternalPageChangeListener());
        //图片遮罩层 在夜间 用来设置一层蒙版
        news_banner_img_mask = findViewById(R.id.news_banner_img_mask);
        //地区切换,日夜切换,包括"切换地区"5个子控件
        mAreaSwitch = findViewById(R.id.area_change);
        //"切换地区"这文字 拿来在日夜切换中改颜色
        area_text_v = (TextView) findViewById(R.id.area_text_v);
        //在日夜切换情况下改颜色 背景图片
        ic_area_change = (ImageView) findViewById(R.id.ic_area_change);

        // The listener is installed once and reads mAreaSwitchClickListener at click time, so
        // later calls to setAreaSwitchClickListener replace the target without touching the view.
        mAreaSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAreaSwitchClickListener != null) {
                    mAreaSwitchClickListener.onClick(v);
                }
            }
        });

        //三秒后开始翻页 之后每隔三秒轮播一次
        vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
    }

    /**
     * 设置文字的颜色,在夜间可在该方法中设置颜色
     * @param color
     */
    public void setTextNightColor(int color){
        // setDayAndNight sets the description colour itself and overwrites whatever was set here.
        mDescription.setTextColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already posts the first flip, so this check stops a second chain from
        // starting on the first attach; after a detach it restarts flipping.
        if (!vpHandler.hasMessages(START_FLIPPING)) {
            vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending message, which ends the flip chain so no page changes are posted
        // while the view is off the window.
        vpHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 设置日夜间模式可选择刷新数据
     */
    public void setUpDataDayOrNight() {
        if (mAdapter != null) {
            // Does nothing until addSliders has set an adapter.
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置地区切换的可见性
     *
     * @param visibility 可见性
     */
    public void setAreaSwitchVisibility(int visibility) {
        mAreaSwitch.setVisibility(visibility);//地区切换,日夜切换,包括"切换地区"5个子控件
    }

    /**
     * 判断是否日夜间模式
     */
    public void setDayAndNight() {
        // Restyling is skipped if findViewById found no area text view; the preference is re-read
        // on each call so that a mode changed elsewhere is applied.
        if (area_text_v != null) {
            isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
            //如果为夜间模式则显示如下
            if (isNight) {
                area_text_v.setTextColor(0xff999999);//"切换地区"4个字
                mDescription.setTextColor(0xff999999);//图片文字 设置的新闻
                ic_area_change.setImageResource(R.drawable.area_change_night);//在日夜切换情况下改颜色 背景图片
                news_banner_img_mask.setBackgroundResource(R.color.mask_view_coclor_night);//图片遮罩层 在夜间 用来设置一层蒙版
                mAreaSwitch.setBackgroundResource(R.drawable.bg_area_change_night);//地区切换,日夜切换,包括"切换地区"5个子控件
            } else {//如果为日间模式则显示如下
                area_text_v.setTextColor(0xffffffff);
                mDescription.setTextColor(0xffffffff);
                ic_area_change.setImageResource(R.drawable.area_change);
                news_banner_img_mask.setBackgroundResource(R.color.mask_view_coclor);
                mAreaSwitch.setBackgroundResource(R.drawable.bg_area_change);
            }
        }
    }

    /**
     * 设置"选择地区"的点击事件
     *
     * @param areaSelectListener "选择地区"点击事件实体对象
     */
    public void setAreaSwitchClickListener(OnClickListener areaSelectListener) {
        mAreaSwitchClickListener = areaSelectListener;
    }

    /**
     * 添加幻灯片
     *
     * @param digestList 广告数据
     * @param l          点击事件
     */
    public void addSliders(List<ContentDigestVo> digestList, ImageSliderClickListener l) {
        // Null or empty input leaves the previous adapter, dots and title unchanged.
        if (digestList == null || digestList.isEmpty()) {
            L.e("ImageSliderLayout empty digest list");
            return;
        }

        mDigestList = digestList;
        //实例化轮播图的适配器
        mAdapter = new ImageSliderAdapter(mContext, digestList, l);
        // A new adapter replaces any earlier pages. With several items the pager then starts at
        // size*100 (4 items gives page 400), a multiple of the size, so the modulo maps it to item
        // 0 and its left neighbour to the last item (399 % 4 = 3). A single item stays at page 0
        // with no dots.
        mViewPager.setAdapter(mAdapter);
        //删除所有图片原点
        mIndicator.removeAllViews();
        //判断是否日夜间模式,根据日夜间模式去判断去显示哪个图片
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        //判断数据的集合是否大于一
        if (digestList.size() > 1) {
            // Dot i gets id i, the same index onPageSelected computes after the modulo, so
            // selection can be matched by position.
            for (int i = 0; i < digestList.size(); i++) {
                //加载原点布局
                RadioButton radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.image_slider_indicator_item, null);
                //判断是否日间夜间模式,根据模式去显示不同的原点
                if (isNight) {
                    // Only night mode swaps the background; in day mode the dot keeps the
                    // background from its inflated layout.
                    radio.setBackgroundResource(R.drawable.bg_item_image_slider_indicator_night);
                }
                //根据dp设置大小
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_size)), DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_size)));
                //根据dp设置边距
                lp.setMargins(DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_margin)), 0, 0, 0);
                //原点不可点击
                radio.setEnabled(false);
                //设置view的唯一标识
                radio.setId(i);
                //添加原点
                mIndicator.addView(radio, lp);
            }
        }

        //判断数据的集合是否大于一,下面选择不一样的
        if (digestList.size() > 1) {
            //设置缓存页面数
            mViewPager.setOffscreenPageLimit(1);
            //设置当前页码为数据的个数的乘以100,默认是0
            mViewPager.setCurrentItem(digestList.size() * 100, false);
        } else {
            //设置为第一个页码
            mViewPager.setCurrentItem(0, false);
        }

        //设置当前页面的头条新闻文字 标题
        mDescription.setText(digestList.get(0).getTitle());

    }


    /**
     * 图片滚动回调监听
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        //页面滚动状态改变时调用,0为空闲,1为正在拖动,2为松手后自动滚动
        @Override
        public void onPageScrollStateChanged(int state) {
            // state is the scroll state: 0 idle, 1 dragging, 2 settling. Settling is ignored.
            switch (state) {
                // 开始翻页
                case ViewPager.SCROLL_STATE_IDLE:
                    // 空闲时若没有待发的翻页消息则重新开始翻页
                    if (!vpHandler.hasMessages(START_FLIPPING)) {
                        // Restarts the chain after a drag ends. When idle follows an automatic
                        // flip, a START_FLIPPING message is already queued, so no second chain
                        // starts.
                        vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
                    }
                    break;
                // 当用户滑动时，停止自动翻页
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // STOP_FLIPPING is queued rather than handled inline, so pending flips are
                    // removed on the Handler's next turn.
                    vpHandler.sendEmptyMessage(STOP_FLIPPING);
                    break;
            }
        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        //当一个新的页面被选择的时候调用。
        @Override
        public void onPageSelected(int position) {
            // Positions past the list wrap by modulo (position 402 with 4 items gives index 2);
            // smaller positions are used as they are.
            int index = position;
            if (index >= 0) {
                //得到页面相对于内容的位置
                if (index >= mDigestList.size()) {
                    index = index % mDigestList.size();
                }
                ContentDigestVo input = mDigestList.get(index);
                //如果新闻头条标题不为空则把标题,设置到新闻头条标题,如果为空则设置为空
                if (input.getTitle() != null) {
                    mDescription.setText(input.getTitle());
                } else {
                    mDescription.setText("");
                }
                //mIndicator里面放的是原点,得到一共有多少个原点
                int count = mIndicator.getChildCount();
                //如果原点多于一个则在页面切换后更新原点的选中状态
                if (count > 1 && index < count) {
                    for (int i = 0; i < count; i++) {
                        if (i == index) {
                            mIndicator.getChildAt(i).setSelected(true);
                        } else {
                            mIndicator.getChildAt(i).setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passed through addSliders to ImageSliderAdapter; its callback takes a single digest item.
     */
    public interface ImageSliderClickListener {
        void onImageSliderClick(ContentDigestVo item);
    }
}
