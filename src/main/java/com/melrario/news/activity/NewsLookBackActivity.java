/*
 * Shows a scrolling list of past news digests under a parallax header image, filled from a remote
 * service and from a local cache. onCreate builds the views, then the animations, then issues the
 * first refresh; loadData sends each request and mRemoteCallback routes the reply through
 * handleDigest into the adapter. Pull-down, a scroll near the end of the list and a tap on the
 * error view all lead into loadData. The flags isRefreshNow, isDownMoreNow, dateLoading and
 * LOADING_MORE_INDEX stop overlapping requests, and amHandler stops the spinner and clears
 * dateLoading 1400 ms after a refresh ends.
 */
package com.melrario.news.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.NewsLookBackAdapter;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentIndexDigestPushService;
import com.melrario.news.support.utils.AbsListViewScrollLis;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.ParallaxListView;
import com.melrario.zhly.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:新闻回头看<br>
 */
public class NewsLookBackActivity extends BaseNewsActivity implements View.OnClickListener {

  /**
   * TAG
   */
  private static final String TAG = "NewsLookBackActivity";
  /**
   * 存放数据集合
   */
  List<ContentDigestVo> mList = new ArrayList<>();
  /**
   * new:表示新闻,old:表示历史
   */
  private String mCurrentOperator = "none";
  /**
   * 是否允许上拉加载更多
   */
  private boolean LOADING_MORE_INDEX = true;
  /**
   * 开关
   */
  private boolean isHeader = true;
  /**
   * data adapter
   */
  private NewsLookBackAdapter mAdapter;
  /**
   * 日夜间模式
   */
  public boolean isNight;
  /**
   * 是否正在请求数据中
   */
  private boolean dateLoading;
  /**
   * listview
   */
  private ParallaxListView lb_plv;
  /**
   * 日夜间模式 activity背景
   */
  private RelativeLayout activity_news_look_back;
  /**
   * 回退
   */
  private ImageView icon_back;
  /**
   * 标题
   */
  private TextView title_text;
  /**
   * 标题背景
   */
  private View lb_tittle_bg;
  /**
   * 广告图的修饰
   */
  private ImageView plv_header;
  /**
   * 广告图的背景
   */
  private ImageView img_background;
  /**
   * Header parts (divider, label, clock icon, second header row) that are recoloured for night
   * mode or shown and hidden by the load results.
   */
  private View head_linear_ddd, header2_line;
  private TextView header_text;
  private ImageView head_icon_time;
  private LinearLayout header2;
  /**
   * Placeholder views: default_view shows during the first load, no_data_view when a refresh finds
   * nothing, and error_view when the request fails with nothing cached.
   */
  private RelativeLayout default_view, no_data_view, error_view;
  /**
   * lb_tittle_bg修饰
   */
  private View lb_tittle_bg_view;
  /**
   * 监听scroll变化的转动开关
   */
  private float mSumY = 0;
  /**
   * Set when a refresh or a load-more request is sent and cleared when its reply, success or
   * failure, is handled, so the pull listener won't start a second request.
   */
  private boolean isRefreshNow = false, isDownMoreNow = false;

  private RelativeLayout content_rl;
  /**
   * Scroll distance over which the title background fades in; set once after the first layout, and
   * zero until then.
   */
  float content_rl_y;

  /**
   * 动画效果
   */
  private Animation animation, rotateAnimation;
  /**
   * 标记动画是否正在执行
   */
  private boolean animationIsRun;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: isNight must be read before upDataDayAndNight, the views must exist before
    // initAnimator attaches animations to them, and loadData needs both the adapter and
    // rotateAnimation.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_news_look_back);
    isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    UIHelper.initWindowByDrawble(this, true);
    activity_news_look_back = (RelativeLayout) findViewById(R.id.activity_news_look_back);
    initView();
    initAnimator();
    initData();
    upDataDayAndNight();

  }

  /**
   * 在该方法中处理从修改页面返回回来时数据的更新
   */
  @Override
  public void onResume() {
    super.onResume();
    // Redraws the rows so news marked as read by enterDetailActivity shows its new state after
    // returning.
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void initData() {
    super.initData();
    loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
  }

  /**
   * 加载新闻数据
   */
  private void loadData(Constant.ActionType currentType) {
    // Stays null for a refresh, so the service gets no time and is asked for the newest items.
    String time = null;

    ContentDigestVo contentDigestVo = null;
    boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
    // With no network the cached list is shown first, but the request below is still sent, so its
    // failure path also runs.
    if (!isConnected) {
      getCacheList();
    }
    switch (currentType) {
      case PULL_DOWN_TO_REFRESH:
        isRefreshNow = true;
        rotateAnimation.start();
        dateLoading = true;
        mCurrentOperator = "new";
        break;
      case PULL_UP_TO_LOAD_MORE:
        mCurrentOperator = "old";
        if (mAdapter.getCount() == 0) {
          // 当前新闻列表为空，不允许请求历史方式
          L.i(TAG, "当前新闻列表为空，不允许取历史操作");
          // Reopens the scroll trigger, since onScrollUp cleared this flag before calling in.
          LOADING_MORE_INDEX = true;
          return;
        }
        isDownMoreNow = true;
        // Load-more pages backwards from the last item shown; its sort date is the time the
        // service receives.
        contentDigestVo = mAdapter.getItem(mAdapter.getCount() - 1);
        break;
      default:
        return;
    }
    if (contentDigestVo != null) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      time = simpleDateFormat.format(contentDigestVo.getSortDate());
    }

    ContentIndexDigestPushService mPushService =
        new ContentIndexDigestPushService(time, mCurrentOperator);
    // Registers the callback again before each call so the reply always reaches mRemoteCallback.
    setOnRemoteCallBack(mRemoteCallback);
    invokeRemoteInterface(mPushService);
  }


  /**
   * 获取缓存
   */
  public void getCacheList() {
    // Reads the list saved by the last successful refresh.
    List<ContentDigestVo> digestList = CacheUtils.getContentDigestList("NewsLookBackListCache");

    if (digestList != null && digestList.size() > 0) {
      // Appends with the same flag the refresh path uses in handleDigest.
      mAdapter.appendList(digestList, false);
      // Stops the spinner after the usual 1400 ms delay, even though no request is pending here.
      amHandler.sendEmptyMessageDelayed(1, 1400);
      dateLoading = false;
      if (!animationIsRun) {
        animation.start();
        animationIsRun = true;
      }
    } else {
      // The error view replaces the default view only when there is neither cached data nor
      // anything already listed.
      if (mAdapter.getCount() == 0) {
        if (digestList == null || digestList.isEmpty()) {
          error_view.setVisibility(View.VISIBLE);
          default_view.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * RemoteCallback
   */
  private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
    @Override
    public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
      // On failure the cache is shown instead, and whichever request was pending is closed so the
      // next pull or scroll can run.
      if (!mInterfaceBase.isOperationSuccess()) {
        showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        header2_line.setVisibility(View.VISIBLE);
        getCacheList();

        showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        if (isRefreshNow) {
          isRefreshNow = false;
          amHandler.sendEmptyMessageDelayed(1, 1400);
        } else if (isDownMoreNow) {
          isDownMoreNow = false;
          LOADING_MORE_INDEX = true;
          // Tells the list the footer load is over.
          lb_plv.onLoadComplete();
        }
        return;
      }
      ContentIndexDigestPushService mPushService = (ContentIndexDigestPushService) mInterfaceBase;
      if (!mPushService.isOperationSuccess()) {
        return;
      }
      List<ContentDigestVo> digestList = mPushService.getBannerList();
      handleDigest(digestList);

      if (!animationIsRun) {
        animation.start();
        animationIsRun = true;
      }
      if (isRefreshNow) {
        // Only a refresh overwrites the cache, so the cache always holds the newest page rather
        // than older pages.
        CacheUtils.putContentDigestList("NewsLookBackListCache", digestList);
        isRefreshNow = false;
        // The 1400 ms delay keeps the spinner turning a little after the data arrives.
        amHandler.sendEmptyMessageDelayed(1, 1400);
      } else if (isDownMoreNow) {
        isDownMoreNow = false;
        lb_plv.onLoadComplete();
      }
      default_view.setVisibility(View.GONE);
    }
  };

  private Handler amHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 1 is the only one sent, by both the success and failure paths and by getCacheList.
      if (msg.what == 1) {
        rotateAnimation.cancel();
        dateLoading = false;
      }

    }
  };

  /**
   * 处理接口的返回值
   *
   * @param digestList
   */
  private void handleDigest(List<ContentDigestVo> digestList) {
    if (digestList == null) {
      return;
    }
    // mCurrentOperator is still the value loadData set for the request now answered.
    if (mCurrentOperator.equals("new")) {
      mAdapter.appendList(digestList, false);
      // The empty-state view appears only when the reply is empty and the list already shown is
      // empty too.
      if (digestList.size() <= 0 && mAdapter.getCount() <= 0) {
        // 没有数据啦
        no_data_view.setVisibility(View.VISIBLE);
        header2_line.setVisibility(View.GONE);
      } else {
        no_data_view.setVisibility(View.GONE);
        header2_line.setVisibility(View.VISIBLE);
      }
    } else if (mCurrentOperator.equals("old")) {
      mAdapter.appendList(digestList, true);
      // 已经加载完毕
      LOADING_MORE_INDEX = true;
      header2_line.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 更新日夜间模式
   */
  public void upDataDayAndNight() {
    super.updateDayAndNight();
    // Only night mode changes anything here; day colours come from the layout files.
    if (isNight) {
      lb_tittle_bg_view.setBackgroundResource(R.drawable.main_news_header_bg_night);
      icon_back.setBackgroundResource(R.drawable.icon_back_night_normal);
      title_text.setTextColor(0xff898989);
      header_text.setTextColor(0xff898989);
      head_linear_ddd.setBackgroundResource(R.color.separator_line_color_night);
      head_icon_time.setImageResource(R.drawable.icon_time_loading_m);
      header2.setBackgroundResource(R.color.coclor_f8f8f8_night);
      header2_line.setBackgroundResource(R.color.line_color_night);
      activity_news_look_back.setBackgroundResource(R.color.coclor_f8f8f8_night);

    }
  }

  /**
   * 初始化View
   */
  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void initView() {
    icon_back = (ImageView) findViewById(R.id.icon_back);
    icon_back.setOnClickListener(this);
    title_text = (TextView) findViewById(R.id.title_text);
    img_background = (ImageView) findViewById(R.id.img_background);
    error_view = (RelativeLayout) findViewById(R.id.error_view);
    no_data_view = (RelativeLayout) findViewById(R.id.no_data_view);
    error_view.setOnClickListener(this);
    // Asks the parent not to intercept touches on the error view so a tap reaches its click
    // listener.
    error_view.requestDisallowInterceptTouchEvent(true);
    default_view = (RelativeLayout) findViewById(R.id.default_view);
    lb_tittle_bg = findViewById(R.id.lb_tittle_bg);
    lb_tittle_bg_view = findViewById(R.id.lb_tittle_bg_view);
    // Title background starts invisible and fades in with scrolling.
    lb_tittle_bg.setAlpha(0);
    content_rl = (RelativeLayout) findViewById(R.id.content_rl);
    lb_plv = (ParallaxListView) findViewById(R.id.lb_plv);
    lb_plv.setIv_footer();
    View headerView = View.inflate(this, R.layout.item_pllist_header, null);
    headerView.setClickable(false);
    // lb_plv 广告图片
    plv_header = (ImageView) headerView.findViewById(R.id.plv_header);
    head_linear_ddd = headerView.findViewById(R.id.head_linear_ddd);
    header_text = (TextView) headerView.findViewById(R.id.header_text);
    head_icon_time = (ImageView) headerView.findViewById(R.id.head_icon_time);
    plv_header.setClickable(false);
    // The header is added as not selectable, so taps on it do not reach the item click listener.
    lb_plv.addHeaderView(headerView, null, false);
    // 布局完成后设置视差图片，并计算标题背景渐变的距离
    plv_header.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Runs once after the first layout, when the header has a real size; the listener is
            // removed at once so later layouts don't reset the parallax image.
            lb_plv.setParallaxImage(plv_header, head_linear_ddd);
            plv_header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // The fade distance is the header image height in pixels minus the bottom of the title
            // bar.
            content_rl_y =
                DensityUtils.dp2px(NewsLookBackActivity.this, getResources().getInteger(
                    R.integer.back_look_img_height1))
                    - lb_tittle_bg.getBottom();
          }
        });
    mAdapter = new NewsLookBackAdapter(NewsLookBackActivity.this);
    lb_plv.setAdapter(mAdapter);

    // Second header row holding the divider line, hidden until data arrives.
    View headerView2 = View.inflate(this, R.layout.look_back_item_head, null);
    headerView2.setClickable(false);
    header2 = (LinearLayout) headerView2.findViewById(R.id.item_layout);
    header2_line = headerView2.findViewById(R.id.header2_line);
    header2_line.setVisibility(View.INVISIBLE);
    lb_plv.addHeaderView(headerView2, null, false);

    lb_plv.setOnRefreshListener(new ParallaxListView.OnPullRefreshDownListener() {
      @Override
      public void onPullRefresh() {
        // A refresh is also refused while dateLoading is true, which lasts until 1400 ms after the
        // last refresh finished.
        if (!isRefreshNow && !isDownMoreNow && !dateLoading) {
          loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
        }
      }

      @Override
      public void onDownMore() {
        if (!isRefreshNow && !isDownMoreNow) {
          loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
        }
      }
    });
    // 添加listview滚动状态监听
    lb_plv.setOnScrollListener(new AbsListViewScrollLis() {
      // Row position whose visibility starts a load-more.
      int dex;

      @Override
      public void onScrollUp() {
        // For longer lists the load starts four rows before the end, otherwise at the last row: 20
        // rows give 16, 10 rows give 9.
        if (lb_plv.getAdapter().getCount() > 14) {
          dex = lb_plv.getAdapter().getCount() - 4;
        } else {
          dex = lb_plv.getAdapter().getCount() - 1;
        }
        // 判断界面是否处于最后一条显示状态
        if (lb_plv.getLastVisiblePosition() == dex && LOADING_MORE_INDEX) {
          // 做加载更多数据状态
          LOADING_MORE_INDEX = false;
          loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
        }
      }

      @Override
      public void onScrollDown() {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Title alpha grows with scroll offset; with content_rl_y at 300 px, a scroll of 150 px
        // gives alpha 0.5 and anything past 300 px stays at 1.
        int moveY = getScrollY();
        if (moveY <= content_rl_y) {
          lb_tittle_bg.setAlpha(moveY / content_rl_y);
        } else {
          lb_tittle_bg.setAlpha(1.0f);
        }
      }
    });
    lb_plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //因广告占用一个ITEM，所以id值无需-1
        if (id >= 0) {
          // The row id is used directly as the index into the news adapter.
          ContentDigestVo digest = mAdapter.getItem((int) id);
          enterDetailActivity(digest);
        }
      }
    });
  }

  public void enterDetailActivity(ContentDigestVo digest) {
    // Opens the detail screen for the digest, then stores its content id as read so onResume can
    // redraw it.
    IntentSelector.openActivity(this, digest, 2);
    //把此新闻ID添加到历史新闻中
    AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
  }

  /**
   * 初始化缩放和旋转动画
   */
  public void initAnimator() {
    // Header image grows by 10% over 2 seconds and holds its last frame; it is attached now but
    // cancelled so it starts only when the first data arrives.
    animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 0.5f, 0.5f);
    animation.setDuration(2000);
    animation.setFillAfter(true);
    plv_header.setAnimation(animation);
    animation.cancel();
    animationIsRun = false;
    //点击刷新
    rotateAnimation = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(2000);
    rotateAnimation.setRepeatCount(-1);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    head_icon_time.setAnimation(rotateAnimation);
    // Cancelled right after attaching so the spinner is still until loadData starts it.
    rotateAnimation.cancel();
    dateLoading = false;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {


    return super.onTouchEvent(event);
  }

  /**
   * 获取ListView的滚动偏移
   *
   * @return 当ListView没有子View时，返回0
   */
  public int getScrollY() {
    // Estimates how far the list has scrolled from the top of its first visible child.
    View c = lb_plv.getChildAt(0);
    int ys = 0;
    if (c != null) {
      int firstVisiblePosition = lb_plv.getFirstVisiblePosition();
      if (firstVisiblePosition == 0) {
        // At position 0 the product is zero, so the offset is just how far the first child is
        // above the top: a top of -120 gives 120.
        ys = -c.getTop() + firstVisiblePosition * c.getHeight();
      } else {
        // Further down, each earlier row is counted as one header height: position 2, top -30 and
        // a 400 px header give 830.
        ys = -c.getTop() + firstVisiblePosition * plv_header.getHeight();
      }
    }
    return ys;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.error_view:
        // Retrying from the error view is ignored while a refresh is still marked as loading.
        if (!dateLoading) {
          error_view.setVisibility(View.GONE);
          default_view.setVisibility(View.VISIBLE);
          loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
        }
        break;
      case R.id.icon_back:
        finish();
        break;
      case R.id.head_icon_time:
        if (head_icon_time != null && rotateAnimation != null) {
          // Tapping the clock icon only spins it; no data is requested.
          rotateAnimation.start();
        }
        break;
      default:
        break;
    }
  }
}
