/*
 * Hosts the app's main screen: a TabActivity that embeds five child activities (news,
 * subscription, service, radio and activities) in a TabHost, under a title bar and a shared
 * sliding side menu whose entries switch tabs. onCreate sets window flags, starts analytics, push
 * aliases and a daemon service, and reads the last selected menu label from the saved state. It
 * then builds the title bar, sliding menu, tutorial overlays and tabs, and replays a click on the
 * restored entry. mSelectedMenuItem is the shared state: onClick writes it, initSlidingMenu and
 * restoreState read it, and onSaveInstanceState persists it. Child tabs call back through the
 * implemented interfaces to hide the top bar, register a menu-open listener or report channel
 * status, and activity results are passed on to the current tab when it implements
 * OnTabActivityResultListener.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.AppManager;
import com.melrario.news.Interface.IRegisterSlidingMenuOpen;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.Interface.OnLoadChannelListener;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.service.DaemonService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DoubleClickExitHelper;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.news.widget.LeftView;
import com.melrario.news.widget.SlidingMenuView;
import com.melrario.news.widget.slidingmenu.SlidingMenu;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener, OnLoadChannelListener, IUpdateTopBarStatus, IRegisterSlidingMenuOpen {

    private static final String TAG = "MainActivity";

    /**
     * These labels serve three roles: tab tags in the TabHost, the value kept in mSelectedMenuItem
     * and saved across recreation, and the key that updateLogo uses to pick the title text.
     */
    private static final String NEWS_LABEL = "NEWS";
    private static final String VISION_LABEL = "VISION";
    private static final String SUBSCRIPTION_LABEL = "SUBSCRIPTION";
    private static final String SERVICE_LABEL = "SERVICE";
    private static final String RADIO_LABEL = "RADIO";
    private static final String ACTIVITIES_LABEL = "ACTIVITIES";

    /**
     * Bundle key that onSaveInstanceState writes mSelectedMenuItem under and initData reads it
     * back from.
     */
    private static final String SELECTED_LEFT_MENU_ITEM = "selected_left_menu_item";

    /**
     * Preference key holding the showId of the last push message opened, so openPushNews can drop
     * a repeat of the same id.
     */
    private static final String LAST_PUSH_NEWS_ID = "LAST_PUSH_NEWS_ID";

    /**
     * Title text, visible on every tab except news, where mLogo is shown instead.
     */
    private TextView mTitle;

    private ImageView mLogo;

    private ImageView mMine;

    /**
     * Stays null until initTabHost, the last step of initView, so code that runs earlier (such as
     * updateLogo from initTitleBar) has to tolerate a null TabHost.
     */
    private TabHost mTabHost;

    /**
     * First child of the window decor view, captured in initSlidingMenu; onResume moves its top
     * padding onto the sliding menu.
     */
    private View mDecorChild;

    /**
     * app 共用的侧拉菜单
     */
    protected SlidingMenu mSlidingMenu;

    /**
     * 新闻
     */
    private TextView mNews;

    /**
     * 视频
     */
    private TextView mVision;

    /**
     * 电台
     */
    private TextView mRadio;

    /**
     * 订阅
     */
    private TextView mSubscribe;

    /**
     * 服务
     */
    private TextView mServices;
    /**
     * 活动
     */
    private TextView mActivities;

    /**
     * Takes the back key whenever the sliding menu is closed.
     */
    private DoubleClickExitHelper mDoubleClickExitHelper = new DoubleClickExitHelper(this);

    private View mTitleBar;

    private View mNavigate;

    /**
     * Background colour resource remembered for the news tab; changeTitleBarBackground overwrites
     * it only when isChange is true, which only the news entry passes, so the fixed colour of the
     * other tabs never replaces it.
     */
    private int mSelectedBGColor = R.color.main_nav_bg1;

    /**
     * Touch mode that onClick reapplies when the news entry is chosen; setSlidingMenuMode sets it,
     * and every other entry uses 0 instead.
     */
    private int mSlidingMenuMode = 0;

    private LeftView mLeftView;

    /**
     * Set by a child through registerOpenListener; the sliding menu's own open listener forwards
     * to it, so only the latest registration is called, and a null value makes openings go
     * unreported.
     */
    private SlidingMenu.OnOpenListener mSlidingMenuOpenListener;

    /**
     * Both overlays start with the visibility set in the layout; showOrHideTutorialLayer reveals
     * them and a tap hides them.
     */
    private View mTutorialLayer1;

    private View mTutorialLayer2;

    @Override
    public void onChannelStatus(int channelType) {
        // Only channel type 2 triggers a logo refresh; any other value is ignored.
        switch (channelType) {
            case 2:
                updateLogo();
                break;
        }
    }

    /**
     * Returns early until initTitleBar has found the views. A non-empty area logo URL is loaded
     * through RequestManager with the default logo as both placeholder and error image; otherwise
     * the default drawable is set directly.
     */
    private void updateLogo() {
        if (mLogo == null || mTitle == null)
            return;

        String logoUrl = Config.getInstance().getAreaLogo();

        if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
            RequestManager.loadImage(logoUrl, RequestManager.getImageListener(mLogo, Options.getDefaultLogo(), Options.getDefaultLogo()));
        }
        else {
            mLogo.setImageDrawable(Options.getDefaultLogo());
        }

        // The current tag is null before any tab is added, so the call from initTitleBar only
        // loads the logo and leaves visibility alone.
        if (mTabHost != null && mTabHost.getCurrentTabTag() != null) {
            String label = mTabHost.getCurrentTabTag();
            if (NEWS_LABEL.equals(label)) {
                mLogo.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
            }
            else {
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);

                String title = "";
                if (VISION_LABEL.equals(label)) {
                    title = "视频";
                }
                else if (RADIO_LABEL.equals(label)) {
                    title = "电台";
                }
                else if (SUBSCRIPTION_LABEL.equals(label)) {
                    title = "订阅";
                }
                else if (SERVICE_LABEL.equals(label)) {
                    title = "服务";
                }
                else if (ACTIVITIES_LABEL.equals(label)) {
                    title = "活动";
                }

                // A tag outside the known labels leaves the previous title text in place.
                if (!TextUtils.isEmpty(title)) {
                    mTitle.setText(title);
                }

                // Passing false keeps mSelectedBGColor unchanged, so returning to news can restore
                // its own colour.
                changeTitleBarBackground(R.color.main_nav_bg1, false);
            }
        }
    }

    /**
     * Lets a child tab toggle an immersive mode. Visible shows the bar, pushes the TabHost down by
     * the bar height, releases keep-screen-on, leaves fullscreen and sets touch mode 0. Hidden
     * reverses all of this and sets touch mode 2.
     */
    @Override
    public void updateTopBarStatus(boolean isVisible) {
        if (mTitleBar == null || mTabHost == null || mSlidingMenu == null)
            return;

        int slidingMode = 0;

        // The cast assumes the TabHost sits in a FrameLayout; the params object is changed in
        // place, and requestLayout below makes the new margin take effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabHost.getLayoutParams();

        if (isVisible) {
            mTitleBar.setVisibility(View.VISIBLE);

            float mainHeight = getResources().getDimension(R.dimen.title_bar_height);

            // The dimension comes back in pixels, for example 96.0f for 48dp at density 2.0, and
            // is truncated to 96.
            lp.topMargin = (int) mainHeight;

            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ScreenUtils.fullScreen(this, false);
        }
        else {
            mTitleBar.setVisibility(View.GONE);

            lp.topMargin = 0;

            slidingMode = 2;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ScreenUtils.fullScreen(this, true);
        }

        mTabHost.requestLayout();

        // The value is chosen in this method, so mSlidingMenuMode is not reapplied here even on
        // the news tab.
        mSlidingMenu.setTouchModeAbove(slidingMode);
    }

    @Override
    public void registerOpenListener(SlidingMenu.OnOpenListener listener) {
        // Replaces any earlier listener; registering null stops forwarding.
        mSlidingMenuOpenListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, which is why the
        // window setup comes first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.fullScreen(this, true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ScreenUtils.fullScreen(this, false);

        // Registers with AppManager, which tracks the app's open activities.
        AppManager.getAppManager().addActivity(this);

        initUmeng();

        initJPush();

        initDeamonService();

        // initData must run before initView, because initSlidingMenu reads mSelectedMenuItem to
        // mark the selected entry. restoreState must run after it, because it clicks views that
        // initView creates.
        initData(savedInstanceState);

        initView();

        restoreState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Maps the restored label to its menu view and runs onClick as if it were tapped, which
     * switches the tab, title, colour and selection together. A null or unknown label does
     * nothing, so the first added tab, news, stays current.
     */
    private void restoreState() {
        if (mSelectedMenuItem != null && !TextUtils.isEmpty(mSelectedMenuItem)) {
            View targetView = null;
            if (NEWS_LABEL.equals(mSelectedMenuItem)) {
                targetView = mNews;
            }
            else if (VISION_LABEL.equals(mSelectedMenuItem)) {
                targetView = mVision;
            }
            else if (RADIO_LABEL.equals(mSelectedMenuItem)) {
                targetView = mRadio;
            }
            else if (SUBSCRIPTION_LABEL.equals(mSelectedMenuItem)) {
                targetView = mSubscribe;
            }
            else if (SERVICE_LABEL.equals(mSelectedMenuItem)) {
                targetView = mServices;
            }
            else if (ACTIVITIES_LABEL.equals(mSelectedMenuItem)) {
                targetView = mActivities;
            }

            if (targetView != null) {
                onClick(targetView);
            }
        }
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Null when the state was saved before any entry was clicked, since
            // onSaveInstanceState then writes no key.
            mSelectedMenuItem = savedInstanceState.getString(SELECTED_LEFT_MENU_ITEM);
            L.i(TAG + ".initData, selected menu item: " + mSelectedMenuItem);
        }
    }

    private void initUmeng() {
        // Turns on the analytics debug mode and fetches the online configuration for this
        // activity.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key is written only after a click or restore has set a label; otherwise the next
        // creation falls back to news.
        if (mSelectedMenuItem != null) {
            L.i(TAG + ", selected menu item: " + mSelectedMenuItem);
            outState.putString(SELECTED_LEFT_MENU_ITEM, mSelectedMenuItem);
        }
    }

    private void initDeamonService() {
        // Runs on every creation; if the service is already running, startService only delivers
        // another start request.
        startService(new Intent(this, DaemonService.class));
    }

    private void initJPush() {
        /**
         * 设置别名和标签
         */
        JPushHelper.getInstance().setAliasAndTags();
    }

    /**
     * Order matters: the title bar comes first because onClick uses mTitle and mLogo, the sliding
     * menu creates the menu views and mSlidingMenu, and tabs come last. Each step's duration is
     * logged. The null guard skips rebuilding on a second call. Any exception is printed and skips
     * the remaining steps, leaving their fields null.
     */
    private void initView() {
        if (mSlidingMenu == null) {
            try {
                long start = System.currentTimeMillis();
                initTitleBar();
                long end = System.currentTimeMillis();
                L.e(TAG + " initTitleBar:" + (end - start));

                start = System.currentTimeMillis();
                initSlidingMenu();
                end = System.currentTimeMillis();
                L.e(TAG + " initSlidingMenu:" + (end - start));

                start = System.currentTimeMillis();
                initTutorial();
                end = System.currentTimeMillis();
                L.e(TAG + " initTutorial:" + (end - start));

                start = System.currentTimeMillis();
                initTabHost();
                end = System.currentTimeMillis();
                L.e(TAG + " initTabHost:" + (end - start));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initTutorial() {
        mTutorialLayer1 = findViewById(R.id.tutorial_layer1);
        mTutorialLayer2 = findViewById(R.id.tutorial_layer2);

        mTutorialLayer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTutorialLayer1.setVisibility(View.GONE);
            }
        });

        mTutorialLayer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTutorialLayer2.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Each layer is shown once per app version. The key is a prefix plus the version code, so
     * version 12 gives "main_tutorial_layer212". A stored true, which is also the default, means
     * the layer has not been shown yet; the flag is cleared before the layer appears. Navigation
     * mode shows layer 2. Otherwise layer 2 is hidden and layer 1 is either shown the first time
     * or hidden.
     */
    public void showOrHideTutorialLayer(boolean isNavigate) {
        int versionCode = AppUtils.getVersionCode(AppContext.getInstance());
        if (isNavigate) {
            String key = "main_tutorial_layer2" + versionCode;

            // The cast relies on SPUtils returning a Boolean when the default passed in is a
            // Boolean.
            boolean isShown = (boolean) SPUtils.get(AppContext.getInstance(), key, true);
            if (isShown) {
                SPUtils.put(AppContext.getInstance(), key, false);

                if (mTutorialLayer2 != null) {
                    // The layer becomes visible 100 ms later, posted to the view's message queue,
                    // not at once.
                    mTutorialLayer2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTutorialLayer2.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        }
        else {
            if (mTutorialLayer2 != null) {
                mTutorialLayer2.setVisibility(View.GONE);
            }

            String key = "main_tutorial_layer1" + versionCode;

            boolean isShown = (boolean) SPUtils.get(AppContext.getInstance(), key, true);
            if (isShown) {
                SPUtils.put(AppContext.getInstance(), key, false);

                if (mTutorialLayer1 != null) {
                    SPUtils.put(AppContext.getInstance(), key, false);
                    mTutorialLayer1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTutorialLayer1.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
            else {
                mTutorialLayer1.setVisibility(View.GONE);
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.main_header);
        mNavigate = findViewById(R.id.navigate);
        mTitle = (TextView) findViewById(R.id.title);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLogo.setVisibility(View.VISIBLE);

        mMine = (ImageView) findViewById(R.id.mine);
        // Records the analytics event before opening MineActivity through IntentSelector.
        mMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MainActivity.this, "menu_right_mine");
                IntentSelector.openActivity(MainActivity.this, MineActivity.class, null, 0, 2);
            }
        });

        // Runs before the tabs exist, so only the logo image is set here.
        updateLogo();
    }

    /**
     * Each tab's content is an Intent, so its child activity is started inside this activity when
     * the tab is first shown. Empty indicators give the tabs no labels, so switching happens by
     * tag from the side menu. The first tab added, news, becomes current at once.
     */
    private void initTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        Intent newsIntent = new Intent(this, NewsActivity.class);
        TabHost.TabSpec newsTabSpec = mTabHost.newTabSpec(NEWS_LABEL).setIndicator("").setContent(newsIntent);
        mTabHost.addTab(newsTabSpec);

        Intent subscribeIntent = new Intent(this, SubscribeActivity.class);
        TabHost.TabSpec subscribeTabSpec = mTabHost.newTabSpec(SUBSCRIPTION_LABEL).setIndicator("").setContent(subscribeIntent);
        mTabHost.addTab(subscribeTabSpec);

        Intent serviceIntent = new Intent(this, ServiceActivity.class);
        TabHost.TabSpec serviceTabSpec = mTabHost.newTabSpec(SERVICE_LABEL).setIndicator("").setContent(serviceIntent);
        mTabHost.addTab(serviceTabSpec);

        Intent radioIntent = new Intent(this, RadioActivity.class);
        TabHost.TabSpec radioTabSpec = mTabHost.newTabSpec(RADIO_LABEL).setIndicator("").setContent(radioIntent);
        mTabHost.addTab(radioTabSpec);

        Intent activitiesIntent = new Intent(this, ActivitiesActivity.class);
        TabHost.TabSpec activitiesTabSpec = mTabHost.newTabSpec(ACTIVITIES_LABEL).setIndicator("").setContent(activitiesIntent);
        mTabHost.addTab(activitiesTabSpec);
    }

    /**
     * 初始化侧拉菜单
     */
    protected void initSlidingMenu() {
        // 点击导航按钮切换侧拉菜单
        findViewById(R.id.navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigate button toggles the menu: closes it when open, opens it otherwise.
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent();
                } else {
                    mSlidingMenu.showMenu();
                }
            }
        });

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Captured here, before the sliding menu is built, so it refers to the child that existed
        // at that point.
        mDecorChild = decorView.getChildAt(0);

        long start = System.currentTimeMillis();
        mLeftView = new LeftView(this);
        long end = System.currentTimeMillis();
        L.e(TAG + " left view:" + (end - start));

        mSlidingMenu = SlidingMenuView.instance().initSlidingMenuView(this, mLeftView);
        // 280dp converted to pixels, for example 560 px at density 2.0.
        mSlidingMenu.setBehindWidth(DensityUtils.dp2px(this, 280));
        mSlidingMenu.setTouchModeAbove(0);
        // The one listener set on the menu; it forwards each opening to whichever child registered
        // through registerOpenListener.
        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                if (mSlidingMenuOpenListener != null) {
                    mSlidingMenuOpenListener.onOpen();
                }
            }
        });

        mNews = (TextView) findViewById(R.id.news);
        mNews.setOnClickListener(this);
        // With no restored label, news starts selected; a restored label selects only the matching
        // entry, so "RADIO" leaves news false and radio true.
        if (mSelectedMenuItem != null && NEWS_LABEL.equals(mSelectedMenuItem)) {
            mNews.setSelected(true);
        }
        else {
            if (mSelectedMenuItem == null) {
                mNews.setSelected(true);
            }
            else {
                mNews.setSelected(false);
            }
        }

        mVision = (TextView) findViewById(R.id.vision);
        mVision.setOnClickListener(this);
        if (mSelectedMenuItem != null && VISION_LABEL.equals(mSelectedMenuItem)) {
            mVision.setSelected(true);
        }
        else {
            mVision.setSelected(false);
        }

        mSubscribe = (TextView) findViewById(R.id.subscribe);
        mSubscribe.setOnClickListener(this);
        if (mSelectedMenuItem != null && SUBSCRIPTION_LABEL.equals(mSelectedMenuItem)) {
            mSubscribe.setSelected(true);
        }
        else {
            mSubscribe.setSelected(false);
        }

        mServices = (TextView) findViewById(R.id.services);
        mServices.setOnClickListener(this);
        if (mSelectedMenuItem != null && SERVICE_LABEL.equals(mSelectedMenuItem)) {
            mServices.setSelected(true);
        }
        else {
            mServices.setSelected(false);
        }

        mRadio = (TextView) findViewById(R.id.radio);
        mRadio.setOnClickListener(this);
        if (mSelectedMenuItem != null && RADIO_LABEL.equals(mSelectedMenuItem)) {
            mRadio.setSelected(true);
        }
        else {
            mRadio.setSelected(false);
        }

        mActivities = (TextView) findViewById(R.id.activities);
        mActivities.setOnClickListener(this);
        if (mSelectedMenuItem != null && ACTIVITIES_LABEL.equals(mSelectedMenuItem)) {
            mActivities.setSelected(true);
        }
        else {
            mActivities.setSelected(false);
        }
    }

    /**
     * Label of the current menu entry; null until a click or a restore sets it.
     */
    private String mSelectedMenuItem;

    /**
     * Closes the menu first, then for the tapped entry sets the background, switches the tab,
     * selects only that entry, remembers its label, swaps title or logo, sets touch mode and logs
     * an analytics event. Only news reuses mSelectedBGColor and mSlidingMenuMode; the other
     * entries use a fixed colour and mode 0. A view with any other id only closes the menu.
     */
    @Override
    public void onClick(View v) {
        mSlidingMenu.showContent();

        switch (v.getId()) {
            case R.id.news:
                // Reapplies the colour that an earlier changeTitleBarBackground(color, true)
                // stored.
                changeTitleBarBackground(mSelectedBGColor, true);
                mTabHost.setCurrentTabByTag(NEWS_LABEL);
                mVision.setSelected(false);
                mSubscribe.setSelected(false);
                mServices.setSelected(false);
                mRadio.setSelected(false);
                mActivities.setSelected(false);
                mNews.setSelected(true);
                mSelectedMenuItem = NEWS_LABEL;
                mTitle.setVisibility(View.GONE);
                mLogo.setVisibility(View.VISIBLE);

                mSlidingMenu.getPaddingTop();
                mSlidingMenu.setTouchModeAbove(mSlidingMenuMode);
                break;
            case R.id.vision:
                changeTitleBarBackground(R.color.main_nav_bg1, false);
                mTabHost.setCurrentTabByTag(VISION_LABEL);
                mNews.setSelected(false);
                mSubscribe.setSelected(false);
                mServices.setSelected(false);
                mRadio.setSelected(false);
                mActivities.setSelected(false);
                mVision.setSelected(true);
                mSelectedMenuItem = VISION_LABEL;
                // Title text set here matches what updateLogo derives for the same tag, so both
                // paths show the same header.
                mTitle.setText("视频");
                mTitle.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.GONE);
                mSlidingMenu.setTouchModeAbove(0);
                MobclickAgent.onEvent(this, "video");
                L.i(TAG + ", vision clicked.");
                break;

            case R.id.subscribe:
                changeTitleBarBackground(R.color.main_nav_bg1, false);
                mTabHost.setCurrentTabByTag(SUBSCRIPTION_LABEL);
                mNews.setSelected(false);
                mVision.setSelected(false);
                mServices.setSelected(false);
                mRadio.setSelected(false);
                mActivities.setSelected(false);
                mSubscribe.setSelected(true);
                mSelectedMenuItem = SUBSCRIPTION_LABEL;
                mTitle.setText("订阅");
                mTitle.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.GONE);
                mSlidingMenu.setTouchModeAbove(0);
                MobclickAgent.onEvent(this, "subscribe");
                break;

            case R.id.services:
                changeTitleBarBackground(R.color.main_nav_bg1, false);
                mTabHost.setCurrentTabByTag(SERVICE_LABEL);
                mNews.setSelected(false);
                mVision.setSelected(false);
                mSubscribe.setSelected(false);
                mRadio.setSelected(false);
                mActivities.setSelected(false);
                mServices.setSelected(true);
                mSelectedMenuItem = SERVICE_LABEL;
                mTitle.setText("服务");
                mTitle.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.GONE);
                L.i("服务 clicked");
                mSlidingMenu.setTouchModeAbove(0);
                MobclickAgent.onEvent(this, "service");
                break;

            case R.id.activities:
                changeTitleBarBackground(R.color.main_nav_bg1, false);
                mTabHost.setCurrentTabByTag(ACTIVITIES_LABEL);
                mNews.setSelected(false);
                mVision.setSelected(false);
                mSubscribe.setSelected(false);
                mServices.setSelected(false);
                mRadio.setSelected(false);
                mActivities.setSelected(true);
                mSelectedMenuItem = ACTIVITIES_LABEL;
                mTitle.setText("活动");
                mTitle.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.GONE);
                mSlidingMenu.setTouchModeAbove(0);
                MobclickAgent.onEvent(this, "activition");
                break;

            case R.id.radio:
                changeTitleBarBackground(R.color.main_nav_bg1, false);
                mTabHost.setCurrentTabByTag(RADIO_LABEL);
                mNews.setSelected(false);
                mVision.setSelected(false);
                mSubscribe.setSelected(false);
                mServices.setSelected(false);
                mActivities.setSelected(false);
                mRadio.setSelected(true);
                mSelectedMenuItem = RADIO_LABEL;
                mTitle.setText("电台");
                mTitle.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.GONE);
                mSlidingMenu.setTouchModeAbove(0);
                MobclickAgent.onEvent(this, "radio");
                break;
        }
    }

    /**
     * Applied at once when the menu exists, and reapplied later only when the news entry is
     * clicked; other entries and updateTopBarStatus set their own values.
     */
    public void setSlidingMenuMode(int mode) {
        mSlidingMenuMode = mode;
        if (mSlidingMenu != null) {
            mSlidingMenu.setTouchModeAbove(mSlidingMenuMode);
        }
    }

    /**
     * resColor is a colour resource id applied to both the TabHost and the title bar so they
     * match; isChange true also makes it the remembered news colour. Both views must already
     * exist.
     */
    public void changeTitleBarBackground(int resColor, boolean isChange) {
        if (isChange) {
            mSelectedBGColor = resColor;
        }

        mTabHost.setBackgroundResource(resColor);
        mTitleBar.setBackgroundResource(resColor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the menu is open, any key closes it and is consumed; otherwise back goes to the
        // double-click exit helper and other keys get default handling.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            result = true;
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                result = mDoubleClickExitHelper.onKeyDown(keyCode, event);
            }
            else {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the logo each time, since the area logo URL in Config can change while the
        // activity is away.
        updateLogo();

        if (mSlidingMenu != null && mDecorChild != null) {
            int decorPaddingTop = mDecorChild.getPaddingTop();
            L.e("DecorChild setting padding, paddingTop:" + decorPaddingTop + " SlidingMenu paddingTop:" + mSlidingMenu.getPaddingTop());

            // Moves the decor child's top padding to the sliding menu once: with decor padding 50
            // and menu padding 0, the decor drops to 0 and the menu gets 50. On later resumes the
            // decor padding is 0, so nothing changes again.
            if (decorPaddingTop > 0) {
                if (mSlidingMenu.getPaddingTop() == 0) {
                    mDecorChild.setPadding(mDecorChild.getPaddingLeft(), 0, mDecorChild.getPaddingRight(), mDecorChild.getPaddingBottom());
                    mSlidingMenu.setPadding(mSlidingMenu.getPaddingLeft(), decorPaddingTop,
                            mSlidingMenu.getPaddingRight(), mSlidingMenu.getPaddingBottom());
                    mSlidingMenu.requestLayout();

                    L.e("mSlidingMenu setting padding,");
                }
            }
         }

        // The analytics and push resume calls pair with the pause calls in onPause.
        MobclickAgent.onResume(this);

        JPushInterface.onResume(AppContext.getInstance().getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        JPushInterface.onPause(AppContext.getInstance().getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current embedded tab activity receives the result first, if it implements the
        // interface, and then default handling runs.
        Activity subActivity = getLocalActivityManager().getCurrentActivity();
        if (subActivity instanceof  OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the push extras as JSON and needs non-empty showType and showId; optString returns an
     * empty string for a missing key. A showId equal to the stored last id is dropped. Otherwise
     * the id is stored before opening, so {"showType":"1","showId":"42"} opens content type 1 with
     * id 42 once, and a second delivery of it is ignored.
     */
    public void openPushNews(Intent intent) {
        try {
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);

            if (extras != null && !TextUtils.isEmpty(extras)) {
                JSONObject jsonObject = new JSONObject(extras);
                String showType = jsonObject.optString("showType");
                String showId = jsonObject.optString("showId");
                if (showType == null || TextUtils.isEmpty(showType)
                        || showId == null || TextUtils.isEmpty(showId)) {
                    L.e("invalid push message!!!");
                    return;
                }

                // The empty default means no id has been stored, and it never equals a showId that
                // passed the check above.
                String oldId = (String)SPUtils.get(AppContext.getInstance(), LAST_PUSH_NEWS_ID, "");
                if (oldId != null && oldId.equals(showId)) {
                    L.d(TAG, "old push news id:" + showId);
                    return;
                }
                SPUtils.put(AppContext.getInstance(), LAST_PUSH_NEWS_ID, showId);

                L.d(TAG, "news push extras: " + extras);

                // Special type 0 is set along with the two parsed integers before IntentSelector
                // opens the matching screen.
                ContentDigestVo vo = new ContentDigestVo();

                vo.setSpecialType(0);
                vo.setContentType(Integer.valueOf(showType));
                vo.setContentId(Integer.valueOf(showId));

                IntentSelector.openActivity(this, vo, 2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the embedded news activity through the local activity manager, passing true for
        // finishing.
        getLocalActivityManager().destroyActivity(NEWS_LABEL, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Implemented by tab child activities that need results for activities they start;
     * onActivityResult forwards to the current one.
     */
    public interface OnTabActivityResultListener {
        void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }
}
