/*
 * Shows a news article that belongs to a column, then loads and shows that column's header with a
 * subscribe button. initView reads the article id from the launching intent and sets up every
 * section; initData requests the article detail, and one shared callback sends each response to
 * its handler by task code. On a successful detail the article parts are filled at once. A task
 * posted one second later fills promotion and recommendations and, if the article has a channel
 * id, requests the column. The column response fills the header through updateColumn, which
 * onResume runs again so login or subscription changes made on other screens show up.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.SpecialColumnVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.net.api.QuerySpecialColumnService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 专栏新闻activity基类
 **/
public class BaseColumnNewsActivity extends BaseNewsActivity {
    /**日志标签*/
    private static final String TAG = "BaseColumnNewsActivity";
    /**新闻ID*/
    private String mNewsId;

    /**延迟加载推广和专栏的任务*/
    private Runnable mDetailTask;

    /**专栏*/
    private SpecialColumnVo mColumn = null;

    /**
     * Header views, looked up in initColumnView when initView runs; updateColumn and
     * handleInsertColumn write to them.
     */
    private ImageView mLogo;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mSubscribe;
    private RelativeLayout mSubscribeLayout;
    private View column_news_mask;

    /**
     * 远程调用回调
     */
    private RemoteCallback mRemoteCallback = new RemoteCallback() {

        // Casts the interface to the service type that matches the task code. Codes other than
        // these three fall through and do nothing.
        @Override
        public void onRemoteCallback(int taskCode, BaseRemoteInterface remoteInterface) {
            // 4097：新闻详情；4099：专栏详情；4100：订阅专栏
            switch (taskCode) {
                case 4097:
                    handleContentDetail((ContentDetailService) remoteInterface);
                    break;
                case 4099:
                    handleSpecialColumn((QuerySpecialColumnService) remoteInterface);
                    break;
                case 4100:
                    handleInsertColumn((InsertSpecialColumnService) remoteInterface);
                    break;
            }
        }
    };

    /**
     * 处理专栏订阅接口
     */
    private void handleInsertColumn(InsertSpecialColumnService remoteInterface) {

        // A subscription counts as done only when the call succeeded and its result equals 1. Any
        // other result, or a failed call, leaves the button unchanged and shows the failure text.
        InsertSpecialColumnService service = remoteInterface;
        if (service.isOperationSuccess()) {
            int result = service.getResult();
            if (1 == result) {
                // Disabling the button stops a second subscribe request being sent for the same
                // column.
                mSubscribe.setEnabled(false);
                mSubscribe.setText("已订阅");
                mSubscribe.setSelected(true);

                if (isNight) {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_newsdetails);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_bbbbbb));
                }else {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_newsdetails);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_bbbbbb));
                }

                // Copies the column into the local subscription table that isColumnSubscribed
                // reads. After this, updateColumn shows it as subscribed on resume or on the next
                // open.
                UserChannelVo column = new UserChannelVo();

                // 将专栏保存到本地订阅
                column.setChannelDesc(mColumn.getDescription());
                column.setChannelId(mColumn.getChannelInfo().getChannelId());
                column.setChannelImg(mColumn.getTitleImg());
                column.setChannelName(mColumn.getChannelInfo().getChannelName());

                // A failed local insert is only logged. The remote subscription still stands and
                // the success text still shows.
                if (!ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                        .insertSubscribeColumns(column)) {
                    L.e(TAG, "保存订阅到本地失败");
                }

                T.showShort(this, "订阅成功", 1);

            } else {
                T.showShort(this, "订阅失败", 0);
            }

        } else {
            T.showShort(this, "订阅失败", 0);
        }

    }

    /**
     * 处理专栏详情
     *
     * @param remoteInterface
     */
    private void handleSpecialColumn(QuerySpecialColumnService remoteInterface) {

        // On success the column is stored before updateColumn reads it, and the content is shown
        // only once the header is filled. On failure the error background appears, and tapping it
        // runs initData again through the listener set in initView.
        QuerySpecialColumnService queryService = remoteInterface;
        if (queryService.isOperationSuccess()) {
            mColumn = queryService.getResult();

            updateColumn();

            showContent(BackGroundType.CONTENT);
        } else {
            L.e(TAG, "获取专栏新闻详情失败");

            showContent(BackGroundType.DEFAULT_ERROR);
        }

    }

    /**
     * 处理专栏详情新闻
     *
     * @param remoteInterface
     */
    private void handleContentDetail(ContentDetailService remoteInterface) {
        ContentDetailService detailService = remoteInterface;
        if (detailService.isOperationSuccess()) {
            // Kept in the inherited field, because the praise, reply and delayed-task code read it
            // from there.
            mContent = detailService.getResult();

            // 填充控件数据
            updateTitle(mContent.getTitle(), mContent.getReleaseDate(), mContent.getOrigin(), mContent.getViewCount());

            String content = StringUtils.getStrFromUniCode(mContent.getContentTex());

            updateContent(content, null);
            // A missing comment count only skips the count update; the rest of the article still
            // loads.
            if (mContent.getCommentCount() != null) {
                updateComment(mContent.getCommentCount());
            } else {
                L.e("评论数据异常");
            }

            if (mContent != null) {
                // 更新点赞和评论的数据
                updatePraiseView();
                initReplyData();
            }

            // 获取推广和推荐信息
            mHandler.postDelayed(mDetailTask = new Runnable() {

                @Override
                public void run() {

                    updatePromotion();
                    updateRecommend(mContent.getContentExtList());

                    // Articles without a channel id never request a column, so the header stays
                    // hidden as initColumnView left it.
                    if (mContent.getChannelId() != null) {
                        // The column response comes back through the same callback as task 4099.
                        setOnRemoteCallBack(mRemoteCallback);
                        invokeRemoteInterface(new QuerySpecialColumnService(mContent.getChannelId().intValue()));
                    }
                }
            }, 1000);

            // Runs right after the delayed task is posted, so a subclass hook runs before
            // promotion and the column are loaded.
            onLoadDetailSuccess(mContent);

        } else {
            L.e(TAG, "获取专栏新闻详情失败");

            showContent(BackGroundType.DEFAULT_ERROR);
        }

    }

    /**
     * 是否已订阅专栏
     *
     * @param channelId 专栏ID
     * @return true：已订阅；false：未订阅
     */
    private boolean isColumnSubscribed(int channelId) {
        // The local manager takes the id as a string, so the int becomes its decimal text; for
        // example 42 becomes "42".
        return ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                .isColumnSubscribed(Integer.valueOf(channelId).toString());
    }

    /**
     * 更新专栏信息
     *
     */
    private void updateColumn() {

        if (mColumn != null) {
            // 取存储的订阅数据
            int columnId = mColumn.getChannelInfo().getChannelId();

            boolean isSubscribed = isColumnSubscribed(columnId);

            // 是否登录
            boolean isLogin = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);

            // 未登录时算未订阅
            if (!isLogin) {

                // isLogin is false on this path, so a logged-out user always sees the unsubscribed
                // state, whatever the local table holds.
                isSubscribed = isLogin;
            }

            // logo本地缓存
            final String logoImgUrl = ImageUrlUtils.getValidImageUrl(mColumn.getTitleImg());
            // imageSmallCookie holds the URLs of logos that have loaded before. If isShowImg
            // returns false and this URL is not recorded, the placeholder is set and nothing is
            // fetched. Otherwise the logo loads with the placeholder in place, and a successful
            // load records the URL so the logo is shown later even when isShowImg is false.
            String Cookie = AppContext.getInstance().imageSmallCookie.getString(logoImgUrl, "");
            if (!AppUtils.isShowImg(this) && Cookie.equals("")) {
                mLogo.setImageResource(AppUtils.getImageForbg_moment_small());
            } else {
                GlideUtils.loadImageRoundCallBack(this, logoImgUrl, mLogo, 3, AppUtils.getImageForbg_moment_small(),
                        new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                // Returning false lets the loader go on with its default error
                                // handling, which shows the placeholder.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                AppContext.getInstance().imageSmallCookie.edit().putString(logoImgUrl, logoImgUrl).commit();
                                // Returning false lets the loader still put the image into mLogo
                                // after the URL is recorded.
                                return false;
                            }
                        });
            }

            mTitle.setText(mColumn.getChannelInfo().getChannelName());
            mDescription.setText(mColumn.getDescription());

            // The button is disabled so that a listener attached in an earlier call can't fire
            // once the column is subscribed.
            if (isSubscribed) {
                mSubscribe.setText("已订阅");
                mSubscribe.setSelected(true);
                mSubscribe.setEnabled(false);

                if (isNight) {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_newsdetails);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_999999));
                }else {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_newsdetails);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_999999));
                }
            } else {
                mSubscribe.setText("＋订阅");
                mSubscribe.setSelected(false);
                mSubscribe.setEnabled(true);

                if (isNight) {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_d72007_night));
                }else {
                    mSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed);
                    mSubscribe.setTextColor(getResources().getColor(R.color.coclor_d72007));
                }

                // The click listener is attached only while unsubscribed; it checks login again at
                // tap time, not at render time.
                mSubscribe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // 是否登录
                        boolean isLogin = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);

                        // A logged-out tap opens the login screen and stops. On return, onResume
                        // rebuilds the header with the new login state.
                        if (!isLogin) {

                            Bundle bundle = new Bundle();
                            IntentSelector.openActivity(BaseColumnNewsActivity.this, UserLoginActivity.class, bundle, 0, 2);
                            return;
                        }

                        // Records an analytics event for the subscribe tap.
                        MobclickAgent.onEvent(BaseColumnNewsActivity.this, "subscribe_on");

                        // 获取用户ID
                        String userId = UserManager.getInstance(AppContext.getInstance()
                                .getDatabaseHelper()).getUserInfo().getUserId();

                        // 填充请求接口数据
                        UserChannel column = new UserChannel();
                        column.setChannelId(mColumn.getChannelInfo().getChannelId());
                        column.setChannelImg(mColumn.getTitleImg());
                        column.setChannelName(mColumn.getChannelInfo().getChannelName());
                        column.setChannelDesc(mColumn.getDescription());
                        column.setUserId(Integer.valueOf(userId));

                        // The result comes back through mRemoteCallback as task 4100 and is
                        // handled by handleInsertColumn.
                        invokeRemoteInterface(new InsertSpecialColumnService(column));

                    }
                });

            }

            // Tapping the header opens the column page. It passes the column and its local
            // subscription status, "1" or "0", under the news_detail key.
            mSubscribeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();

                    // 将当前专栏传到专栏详情
                    @SuppressWarnings("rawtypes")
                    Class target = ColumnDetailActivity.class;
                    UserChannelVo column = new UserChannelVo();
                    column.setChannelId(mColumn.getChannelInfo().getChannelId());
                    column.setChannelImg(mColumn.getTitleImg());
                    column.setChannelName(mColumn.getChannelInfo().getChannelName());

                    User user = Config.getInstance().getUser(BaseColumnNewsActivity.this);
                    // Without stored user info the column page is not opened.
                    if (user == null) {
                        T.showShort(BaseColumnNewsActivity.this, "无效的用户信息",
                                2);
                        return;
                    }
                    column.setUserId(Integer.valueOf(user.getUserId()));

                    boolean isSubscribed = isColumnSubscribed(mColumn.getChannelInfo().getChannelId());
                    if (isSubscribed) {
                        column.setStatus("1");
                    } else {
                        column.setStatus("0");
                    }

                    bundle.putSerializable("news_detail", column);

                    IntentSelector.openActivity(BaseColumnNewsActivity.this, target, bundle, 0, 2);

                }
            });

            // The header becomes visible only after a column has loaded; initColumnView hides it
            // at start.
            mSubscribeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化专栏View
     */
    private void initColumnView() {

        // Reads the same night flag that the base initView reads, then colours the header views to
        // match.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mLogo = (ImageView) findViewById(R.id.column_logo);
        mTitle = (TextView) findViewById(R.id.column_title);
        mDescription = (TextView) findViewById(R.id.column_description);
        mSubscribe = (TextView) findViewById(R.id.column_subscribe);
        column_news_mask = findViewById(R.id.column_news_mask);

        mSubscribeLayout = (RelativeLayout) findViewById(R.id.column_detail_subscribe);

        mSubscribeLayout.setVisibility(View.GONE);

        if (isNight) {
            mDescription.setTextColor(0xff999999);
            mTitle.setTextColor(0xffffffff);
            mLogo.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            // The mask view may be missing from the layout, so it is null-checked, and it is
            // tinted only in night mode.
            if (column_news_mask != null){
                column_news_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            }
        }else {
            mTitle.setTextColor(0xff333333);
            mDescription.setTextColor(0xff999999);
            mLogo.setBackgroundResource(R.drawable.image_holder_vision_background);
        }


    }

    @Override
    protected void initView() {

        // The base initView has to run first, so that the background and content views exist
        // before showContent or the retry listener uses them.
        super.initView();

        //空白页面点击重新加载
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                // Retry shows the loading background again and repeats the detail request.
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });

        // 初始化titleBar
        initColumnNewsTitleBar();

        initContentView();

        initTitleView();

        initColumnView();

        initRecommendView();

        initShareView();

        initCommentView();

        initPromotion();

        initPraiseView();

        initReplyView();
    }

    /**
     * 初始化标题栏
     */
    private void initColumnNewsTitleBar() {
        // The article id comes from the news_detail intent extra. It is read here, during
        // initView, and initData sends whatever is stored.
        mNewsId = getIntent().getStringExtra("news_detail");

        super.initTitleBar(mNewsId);

        findViewById(R.id.logo).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        // 添加远程调用回调
        setOnRemoteCallBack(mRemoteCallback);

        // 获取新闻详情
        ContentDetailService contentDetailService = new ContentDetailService(mNewsId);
        // The response arrives through mRemoteCallback as task 4097.
        invokeRemoteInterface(contentDetailService);
    }

    /**
     * 当新闻加载成功
     *
     * @param detail
     */
    protected void onLoadDetailSuccess(ContentDetailVo detail) {

    }

    @Override
    public void finish() {

        super.finish();

        // Every finish call uses this closing transition in place of the default one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the header only after a column has loaded, so login or subscription changes
        // made elsewhere are picked up.
        if (mColumn != null) {
            updateColumn();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pending messages for the three task codes and the delayed detail task are removed, so
        // none of them run after the activity is destroyed.
        mHandler.removeMessages(4097);
        mHandler.removeMessages(4099);
        mHandler.removeMessages(4100);
        mHandler.removeCallbacks(mDetailTask);
    }

}
