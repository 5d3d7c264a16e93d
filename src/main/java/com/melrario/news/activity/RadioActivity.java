/*
 * Shows a pull-to-refresh list of radio items under an image banner header, loaded through
 * QueryRadioListService for the configured area code. Loads start on every resume and on each
 * pull; the shared mCallback routes command 4131 results to handleRefresh, which replaces the
 * list, refills the banner and records the refresh time. Results of a pull are held back until at
 * least one second after the pull began. Taps on list rows or banner images open
 * RadioDetailActivity with the tapped digest under "news_detail", and Back is forwarded to a
 * parent activity when one hosts this one.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.adapter.RadioAdapter;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.QueryRadioListService;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.widget.ImageSlider.ImageSliderLayout;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;

import java.util.List;

/**
 * 电台
 */
public class RadioActivity extends BaseCtrlActivity {

    private static final String TAG = "RadioActivity";

    private static final String SLIDER_DIGEST = "digest";

    private PullToRefreshListView mRefreshableView;

    private PtrClockHeader mPtrClockHeader;

    /**
     * Holds -1 until the first pull; loads started from onResume do not set it, so their delay
     * comes out large and positive and they apply at once.
     */
    private long mRefreshStartTime = -1;

    private RadioAdapter mAdapter;

    private List<ContentDigestVo> mBannerList;

    private ImageSliderLayout mImageSliderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // Any exception during view or data setup is printed and swallowed, leaving the activity
        // with whatever was set up before it.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);

        // set refresh mode
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshStartTime = System.currentTimeMillis();
                loadData();
            }
        });

        View headBanner = LayoutInflater.from(this).inflate(R.layout.head_banner, null);

        View audioLogoView = headBanner.findViewById(R.id.audio_logo);
        audioLogoView.setVisibility(View.VISIBLE);

        mImageSliderLayout = (ImageSliderLayout) headBanner.findViewById(R.id.image_slider);

        //重新调整下广告栏高度
        // head_banner now holds the slider in a RelativeLayout (as NewsFragment reads it)
        android.view.ViewGroup.LayoutParams mParams = mImageSliderLayout.getLayoutParams();
        // Only the slider's height changes; its width keeps the value from the layout.
        mParams.height = ScreenUtils.getImageSliderLayoutHeight(this);
        mImageSliderLayout.setLayoutParams(mParams);

        ListView listview = mRefreshableView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(headBanner);

        mAdapter = new RadioAdapter(this);
        mRefreshableView.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header row reports id -1, so banner-area taps are skipped; id, not position,
                // indexes mAdapter because position also counts the header row.
                if (id >= 0) {
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_detail", digest);
                    IntentSelector.openActivity(RadioActivity.this, RadioDetailActivity.class, bundle, 0, 2);
                }
            }
        });

        mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
        // TAG is the same key handleRefresh uses to store the real update time.
        mPtrClockHeader.setLastUpdateTime(TAG, -1);
        // Lets the clock header follow the pull gesture.
        mRefreshableView.setPullListener(mPtrClockHeader);
    }

    @Override
    protected void initData() {
        super.initData();

        // On a load error the background is reset to default and the load is retried.
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BackGroundType.DEFAULT);
                loadData();
            }
        });
    }

    private BaseFragmentActivity.RemoteCallback mCallback = new RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, final BaseRemoteInterface baseInterface) {
            // On failure the spinner is stopped and the error background is shown; handleRefresh
            // is not reached.
            if (!baseInterface.isOperationSuccess()) {
                mRefreshableView.onRefreshComplete();
                showContent(BackGroundType.DEFAULT_ERROR);
                return;
            }

            switch (cmd) {
                case 4131:
                    final QueryRadioListService service = (QueryRadioListService) baseInterface;
                    // Time left until one second after the pull began; for example, a pull at time
                    // T answered at T+300 gives -700, so handleRefresh is posted 700 ms later, at
                    // T+1000.
                    long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                    if (delayTime < 0) {
                        delayTime = -(delayTime);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleRefresh(service);
                            }
                        }, delayTime);
                    } else {
                        handleRefresh(service);
                    }
                    break;
            }
        }
    };

    private void loadData() {
        String areaCode = Config.getInstance().getAreaCode(this);
        // The callback is registered again before each call so the response reaches mCallback.
        setOnRemoteCallBack(mCallback);
        QueryRadioListService service = new QueryRadioListService(areaCode);
        invokeRemoteInterface(service);
    }

    private void handleRefresh(QueryRadioListService service) {

        // Stops the spinner whether or not the query succeeded.
        mRefreshableView.onRefreshComplete();
        if (!service.isOperationSuccess()) {
            L.e("query radio list failed.");
        } else {
            mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());

            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                    DateTimeUtils.getRefreshTime());

            List<ContentDigestVo> digestList = service.getDigestList();
            // Clearing first makes each load replace the list instead of adding to it.
            mAdapter.clear();
            mAdapter.appendList(digestList, true);

            List<ContentDigestVo> bannerList = service.getBannerList();
            refreshImageSlider(bannerList);
            showContent(BackGroundType.CONTENT);
        }
    }

    private void refreshImageSlider(List<ContentDigestVo> bannerList) {
        // A null or empty banner list leaves the current slider and mBannerList unchanged.
        if (bannerList != null && !bannerList.isEmpty()) {
            mBannerList = bannerList;
            mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
        }
    }

    /**
     * Banner taps open the same detail screen, with the same bundle key and arguments, as list row
     * taps.
     */
    ImageSliderLayout.ImageSliderClickListener mSliderClickListener = new ImageSliderLayout.ImageSliderClickListener() {

        @Override
        public void onImageSliderClick(ContentDigestVo digest) {

            // to detail page
            Bundle bundle = new Bundle();
            bundle.putSerializable("news_detail", digest);
            IntentSelector.openActivity(RadioActivity.this, RadioDetailActivity.class, bundle, 0, 2);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the parent activity when this one is embedded in one; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a detail screen fetches the list again.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
