/*
 * Shows a full-screen first-run guide and returns RESULT_OK to its caller when the user leaves it.
 * onCreate calls initGuideView, which fills the ViewPager through GuidePagerAdapter with the
 * fragments in fragmentList and attaches MyOnTouchListener. A left swipe longer than 120 pixels on
 * the last page calls mFragment3.openMainAct. initView holds a second setup built from inflated
 * item_guide pages, ShowImagePagerAdapter and MyOnPageChangeListener, with radio buttons as page
 * dots. The back button is swallowed, so the guide can only be left through its own controls.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrario.news.fragment.GuideFragment1;
import com.melrario.news.fragment.GuideFragment2;
import com.melrario.news.fragment.GuideFragment3;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：引导页界面
 */
public class GuideActivity extends BaseFragmentActivity {
    public static String TAG = "GuideActivity";

    /**
     * initView reads both arrays at the same index i, so they must have equal length; with one
     * entry, page 0 is also the last page and shows the experience button.
     */
    private Integer[] iamgeResArray = new Integer[]{R.drawable.guide_4_v3};
    private Integer[] backgroundColorArray = new Integer[]{R.color.guide_4_v2};

    // 用来显示图片的viewpage
    private ViewPager mViewPager;
    private ArrayList<View> mPages;
    private RadioGroup mIndicator;
    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private RadioButton mRadio3;
    private RadioButton mRadio4;

    List<Fragment> fragmentList;
    GuideFragment1 mFragment1;
    GuideFragment2 mFragment2;
    GuideFragment3 mFragment3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        initGuideView();

    }

    public void initGuideView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The order of fragmentList sets the page order, GuideFragment1 at position 0 and
        // GuideFragment3 at position 1, and its size sets the last index used by
        // MyOnTouchListener.
        fragmentList = new ArrayList<Fragment>();
        mFragment1 = new GuideFragment1();
        mFragment3 = new GuideFragment3();
        fragmentList.add(mFragment1);
        fragmentList.add(mFragment3);
        mViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // With two pages, a limit of 2 keeps both fragments' views alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnTouchListener(new MyOnTouchListener());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void openMain() {
        // RESULT_OK tells the caller that the guide was completed before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    private void initView() {
        mIndicator = (RadioGroup) findViewById(R.id.guide_indicator);
        mRadio1 = (RadioButton) findViewById(R.id.radio1);
        mRadio2 = (RadioButton) findViewById(R.id.radio2);
        mRadio3 = (RadioButton) findViewById(R.id.radio3);
        mRadio4 = (RadioButton) findViewById(R.id.radio4);

        mIndicator.check(R.id.radio1);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (RadioGroup) findViewById(R.id.guide_indicator);
        mPages = new ArrayList<View>();
        for (int i = 0; i < iamgeResArray.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
            ImageView iv = (ImageView) view.findViewById(R.id.guide_img);
            iv.setImageResource(iamgeResArray[i]);
            view.findViewById(R.id.root).setBackgroundResource(backgroundColorArray[i]);
            TextView tv = (TextView) view.findViewById(R.id.guide_tip);

            // Captions exist only for indices 0 to 3; a page at a higher index keeps the text from
            // item_guide.
            if (i == 0) {
                tv.setText("\u6e56\u5357\u65b0\u95fb\u5168\u9762\u805a\u5408");
            } else if (1 == i) {
                tv.setText("\u5e02\u5dde\u533a\u53bf\u4e2a\u6027\u53d1\u5e03");
            } else if (2 == i) {
                tv.setText("\u901a\u77e5\u63d0\u9192\u5b9a\u4f4d\u63a8\u9001");
            } else if (3 == i) {
                tv.setText("\u624b\u673a\u95ee\u653f\u843d\u5730\u6709\u58f0");
            }

            // Only the last page shows the experience button, and it ends the guide with RESULT_OK
            // in the same way as openMain.
            if (i == iamgeResArray.length - 1) {
                Button nextBtn = (Button) view.findViewById(R.id.guide_experience);
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        GuideActivity.this.finish();
                    }
                });

            }

            mPages.add(view);
        }
        mViewPager.setAdapter(new ShowImagePagerAdapter());
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setOnTouchListener(new MyOnTouchListener());
    }

    private void resizeIndicatorItem(RadioButton radio, boolean isSelected) {
    }

    /******************************
     * viewpage事件处理部分
     *******************************/

    // 自定义的viewpage切换监听器
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg) {
            // Maps pages 0 to 3 to the four radio ids; for any other position id stays -1 and the
            // indicator is left unchanged.
            int id = -1;
            switch (arg) {
                case 0:
                    id = R.id.radio1;
                    break;

                case 1:
                    id = R.id.radio2;
                    break;

                case 2:
                    id = R.id.radio3;
                    break;

                case 3:
                    id = R.id.radio4;
                    break;
            }

            if (-1 != id) {
                // mIndicator is assigned in initView, so this listener depends on initView having
                // run.
                mIndicator.check(id);
            }
        }

    }

    /**
     * Holds the x of the last ACTION_DOWN so the following ACTION_MOVE events of the same gesture
     * can measure the swipe distance.
     */
    private int mLastX;

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = (int) event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 在最后一页继续向左滑动时进入主界面
                    int currentIndex = mViewPager.getCurrentItem();
                    // Example: down at x=500 and move to x=370 gives 130, which is over 120, so on
                    // index 1 of two fragments openMainAct runs; it runs again for each further
                    // move event past the threshold.
                    if ((mLastX - event.getX()) > 120 && currentIndex == fragmentList.size() - 1) {
                        mFragment3.openMainAct();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

            // Returning false leaves the event unconsumed, so the ViewPager still pages normally.
            return false;
        }

    }

    /**************************
     * vieapage适配器部分
     **********************************/
    private class ShowImagePagerAdapter extends PagerAdapter {

        // 必须实现该方法，返回要展示的view的总个数
        @Override
        public int getCount() {
            return mPages.size();
        }

        // 判断一个view是否和当前要被移除或者显示的view相同
        // 即view当前要被显示或移除的view
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 实例化一个view，也就是当某一个view会被显示的时候调用
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same stored view object is added and returned as the page key, which
            // isViewFromObject then matches by identity.
            container.addView(mPages.get(position), 0);
            return mPages.get(position);
        }

        // 当某一个view被移除的时候调用
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view held in mPages for that position; the list keeps the view, so it
            // can be added again later.
            container.removeView(mPages.get(position));
        }

    }

    class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in fragmentList, so the adapter shows the same fragment
            // objects that MyOnTouchListener calls into.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    /**
     * 禁用物理按键
     */
    @Override
    public void onBackPressed() {
    }
}
