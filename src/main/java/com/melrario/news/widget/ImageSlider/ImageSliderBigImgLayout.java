/*
 * Builds a banner from an inflated layout holding a ViewPager of big images, a RadioGroup of page
 * dots, a title TextView, three logo images and an area-switch control. addSliders installs a
 * BigImageSliderAdapter and one dot per entry, and InternalPageChangeListener keeps the title and
 * the selected dot matched to the current page. vpHandler advances the pager every 3000 ms;
 * dragging and detaching stop it, and an idle pager or reattaching restarts it. Day or night
 * styling comes from the "isNight" preference read through SPUtils, and setLogoLayoutXY moves,
 * fades and shrinks the logos from a vertical offset.
 */
package com.melrario.news.widget.ImageSlider;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

public class ImageSliderBigImgLayout extends RelativeLayout {

    /**
     * Extends the ImageSliderLayout listener, so an instance can go straight to
     * BigImageSliderAdapter, whose constructor takes the parent type.
     */
    public interface ImageSliderClickListener extends ImageSliderLayout.ImageSliderClickListener {
        @Override
        void onImageSliderClick(ContentDigestVo digest);
    }

    private static final String TAG = "ImageSliderBigImgLayout";
    /**
     * Message codes for vpHandler: START_FLIPPING advances a page and re-posts itself,
     * STOP_FLIPPING cancels the pending advance.
     */
    private static final int START_FLIPPING = 0;
    private static final int STOP_FLIPPING = 1;
    private ViewPager mViewPager;
    public RadioGroup mIndicator;
    private TextView mDescription;
    private PagerAdapter mAdapter;
    private List<ContentDigestVo> mDigestList;
    private Context mContext;
    private boolean autoPlay = true;

    private boolean isNight;

    private RelativeLayout logo_layout;
    /**
     * logo_y1, logo_x1 and logo_x3 are pixel values set in the three-argument constructor and
     * serve as the base positions in setLogoLayoutXY.
     */
    private int logo_y1;
    private int logo_y2;
    private int logo_y3;
    private int logo_x1;
    private int logo_x2;
    private int logo_x3;
    /**
     * alf_y is moveY / max_y, between 0 and 1 while moveY is between 0 and max_y.
     */
    private float alf_y;
    private float max_y;
    /**
     * Holds "0" to hide every logo or "1" to "3" to show that one logo.
     */
    private String logoPos;
    private ImageView big_img_logo1;
    private ImageView big_img_logo2;
    private ImageView big_img_logo3;

    private View news_banner_img_mask;
    private View mAreaSwitch;
    private View.OnClickListener mAreaSwitchClickListener;
    private TextView area_text_v;
    private ImageView ic_area_change;


    public ImageSliderBigImgLayout(Context context) {
        this(context, null);
    }

    public ImageSliderBigImgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImageSliderBigImgLayout(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them.
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.image_slider_bigimg_layout, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (RadioGroup) findViewById(R.id.indicator);
        mDescription = (TextView) findViewById(R.id.description);

        logo_layout = (RelativeLayout) findViewById(R.id.logo_layout);
        big_img_logo1 = (ImageView) findViewById(R.id.big_img_logo1);
        big_img_logo2 = (ImageView) findViewById(R.id.big_img_logo2);
        big_img_logo3 = (ImageView) findViewById(R.id.big_img_logo3);

        // dp2px turns the dp integers from resources into pixels for the device density.
        max_y = DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.logo_max_y));
        logo_y1 = DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.logo_magin_top));
        logo_x1 = DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.logo_padding));
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Places the third logo from the right edge, e.g. a 1080 px wide display and a 150 px
        // offset give x = 930.
        logo_x3 = width - DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.logo_padding_and_width));
        // Registered before any adapter exists; it gets page events once addSliders sets one.
        mViewPager.setOnPageChangeListener(new InternalPageChangeListener());
        news_banner_img_mask = findViewById(R.id.news_banner_img_mask);

        mAreaSwitch = findViewById(R.id.area_change);
        area_text_v = (TextView) findViewById(R.id.area_text_v);
        ic_area_change = (ImageView) findViewById(R.id.ic_area_change);
        mAreaSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAreaSwitchClickListener != null) {
                    mAreaSwitchClickListener.onClick(v);
                }
            }
        });
        initDayAndNight();
        // Flipping is scheduled at construction; onAttachedToWindow checks hasMessages, so
        // attaching does not start a second chain.
        vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
    }

    public void initDayAndNight() {

        // SPUtils.get returns Object, cast to boolean; false is the default when the key is
        // absent.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        if (isNight) {
            big_img_logo1.setBackgroundResource(R.drawable.logo_big_banner_m);
            big_img_logo2.setBackgroundResource(R.drawable.logo_big_banner_m);
            big_img_logo3.setBackgroundResource(R.drawable.logo_big_banner_m);

        } else {
            big_img_logo1.setBackgroundResource(R.drawable.logo_big_banner);
            big_img_logo2.setBackgroundResource(R.drawable.logo_big_banner);
            big_img_logo3.setBackgroundResource(R.drawable.logo_big_banner);
        }
    }

    /**
     * Any other string leaves the logos as they are, and a null pos throws NullPointerException
     * from the string switch.
     */
    public void setLayoutVisibility(String pos) {
        logoPos = pos;
        switch (logoPos) {
            case "0":
                big_img_logo1.setVisibility(INVISIBLE);
                big_img_logo2.setVisibility(INVISIBLE);
                big_img_logo3.setVisibility(INVISIBLE);
                break;
            case "1":
                big_img_logo1.setVisibility(VISIBLE);
                big_img_logo2.setVisibility(INVISIBLE);
                big_img_logo3.setVisibility(INVISIBLE);
                break;
            case "2":
                big_img_logo1.setVisibility(INVISIBLE);
                big_img_logo2.setVisibility(VISIBLE);
                big_img_logo3.setVisibility(INVISIBLE);
                break;
            case "3":
                big_img_logo1.setVisibility(INVISIBLE);
                big_img_logo2.setVisibility(INVISIBLE);
                big_img_logo3.setVisibility(VISIBLE);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLogoLayoutXY(int moveY) {
        // Clamps the offset to logo_y1, so the layout never goes above y = 0 and the side logos
        // never shift more than logo_y1.
        if (moveY > logo_y1) {
            moveY = logo_y1;
        }
        // The layout rises by moveY while logo 1 moves right and logo 3 moves left by the same
        // amount, drawing them toward the middle.
        logo_layout.setY(logo_y1 - moveY);
        big_img_logo1.setX(logo_x1 + moveY);
        big_img_logo3.setX(logo_x3 - moveY);
        if (moveY <= max_y) {
            //得比例
            alf_y = moveY / max_y;
            logo_layout.setAlpha(1.0f - alf_y);
            //set ImageView scale
            big_img_logo1.setScaleY(1.0f - alf_y / 2);
            big_img_logo1.setScaleX(1.0f - alf_y / 2);
            big_img_logo2.setScaleY(1.0f - alf_y / 2);
            big_img_logo2.setScaleX(1.0f - alf_y / 2);
            big_img_logo3.setScaleY(1.0f - alf_y / 2);
            big_img_logo3.setScaleX(1.0f - alf_y / 2);
        } else {
            // Past max_y the logos are hidden through alpha alone; their scale stays at the last
            // value set.
            logo_layout.setAlpha(0.0f);
        }
    }

    public void setTextNightColor(int color) {
        mDescription.setTextColor(color);
    }

    public void setUpDataDayOrNight() {
        if (null != mAdapter) {
            // With POSITION_NONE in the adapter, this recreates every page, so updateDayAndNight
            // runs again for each.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAreaSwitchVisibility(int visible) {
        mAreaSwitch.setVisibility(visible);
    }

    public void setDayAndNight() {
        // The whole update is skipped if the area label was not found in the inflated layout.
        if (area_text_v != null) {
            isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
            if (isNight) {
                area_text_v.setTextColor(0xff999999);
                mDescription.setTextColor(0xff999999);
                ic_area_change.setImageResource(R.drawable.area_change_night);
                news_banner_img_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                mAreaSwitch.setBackgroundResource(R.drawable.bg_area_change_night);
            } else {
                area_text_v.setTextColor(0xffffffff);
                mDescription.setTextColor(0xffffffff);
                ic_area_change.setImageResource(R.drawable.area_change);

                news_banner_img_mask.setBackgroundResource(R.color.mask_view_coclor);
                mAreaSwitch.setBackgroundResource(R.drawable.bg_area_change);
            }
        }
    }

    public void setAreaSwitchClickListener(OnClickListener listener) {
        mAreaSwitchClickListener = listener;
    }

    /**
     * A null or empty list only logs, keeping the previous adapter, dots and title.
     */
    public void addSliders(List<ContentDigestVo> digestList, final ImageSliderClickListener l) {
        if (digestList != null && !digestList.isEmpty()) {
            mDigestList = digestList;
            mAdapter = new BigImageSliderAdapter(mContext, digestList, l);
            mViewPager.setAdapter(mAdapter);
            RadioButton radio;
            // Old dots are cleared first so calling addSliders again does not stack indicators.
            mIndicator.removeAllViews();

            isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

            // A single entry gets no dots, matching the adapter's non-looping count of 1.
            if (digestList.size() > 1) {
                for (int i = 0; i < digestList.size(); i++) {
                    radio = (RadioButton) LayoutInflater.from(mContext).
                            inflate(R.layout.image_slider_indicator_item, null);

                    if (isNight) {
                        radio.setBackgroundResource(R.drawable.bg_item_image_slider_indicator_night);
                    }

                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                            DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_size)),
                            DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_size)));
                    lp.setMargins(DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.slider_text_margin)), 0, 0, 0);
                    // Disabled so dots do not react to taps; the id equals the entry index, as
                    // onPageSelected expects.
                    radio.setEnabled(false);
                    radio.setId(i);
                    mIndicator.addView(radio, lp);
                }

            }
            if (digestList.size() > 1) {
                mViewPager.setOffscreenPageLimit(1);
                // Starts far into the virtual range so the user can swipe both ways, e.g. 5
                // entries give page 500, which is 500 % 5 = 0, the first entry.
                mViewPager.setCurrentItem(digestList.size() * 100, false);
            } else {
                mViewPager.setCurrentItem(0, false);
            }

            // Set directly because the page already maps to entry 0.
            mDescription.setText(digestList.get(0).getTitle());

        } else {
            L.e("ImageSliderBigImgLayout empty digest list");
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a second self-re-posting chain from starting alongside one already
        // pending.
        if (!vpHandler.hasMessages(START_FLIPPING)) {
            vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null clears every pending message, ending the flip chain while the view is off
        // screen.
        vpHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, the UI
     * thread for views, so the pager is changed on that thread.
     */
    private Handler vpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_FLIPPING:
                    // Advances one page and re-posts itself, so flipping continues until
                    // STOP_FLIPPING or detaching from the window removes the pending message.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
                    break;
                case STOP_FLIPPING:
                    // Only removes the queued advance; an idle scroll state or reattaching
                    // re-posts it.
                    vpHandler.removeMessages(START_FLIPPING);
                    break;
                default:
                    break;
            }
        }
    };

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Restarts flipping 3000 ms after a drag or scroll settles, unless an advance
                    // is already pending.
                    if (!vpHandler.hasMessages(START_FLIPPING)) {
                        vpHandler.sendEmptyMessageDelayed(START_FLIPPING, 3000);
                    }
                    break;
                //用户正在滑动时，停止轮播
                case ViewPager.SCROLL_STATE_DRAGGING:
                    vpHandler.sendEmptyMessage(STOP_FLIPPING);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual position onto the list, e.g. 503 with 5 entries gives 3; positions
            // below the size are used as they are.
            if (position >= 0) {
                int index = position;
                if (position >= mDigestList.size()) {
                    index = position % mDigestList.size();
                }
                ContentDigestVo digest = mDigestList.get(index);
                // A null title clears the text so the previous page's title does not remain.
                if (digest.getTitle() != null) {
                    mDescription.setText(digest.getTitle());
                } else {
                    mDescription.setText("");
                }
                int childCount = mIndicator.getChildCount();
                // Runs only when dots exist, i.e. two or more entries, and marks just the dot
                // whose id matches the entry index.
                if (childCount > 1 && index < childCount) {
                    for (int i = 0; i < childCount; i++) {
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
}
