/*
 * Shows one news article. onCreate reads the night-mode preference, builds the views, and posts a
 * ContentDetailService for the id from the intent to the async handler. The service reports back
 * through mHandler, which stores the result in mContent, prepares the optional vote link in a
 * WebView, and fills the title, body, comment count, praise and reply sections before switching to
 * the content view. A vote link that matches a configured prefix gets client query parameters and
 * a JavaScript bridge that opens vote dialogs. Promotion and recommendations are filled later in
 * onLoadCompleted, once mContent is set.
 */
package com.melrario.news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.dialog.VoteDetailDialog;
import com.melrario.news.widget.dialog.VoteDialog;
import com.melrario.zhly.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseNewsActivity {

    /**
     * Filled once in initView from the stored user, or "" when there is none. The result handler
     * replaces it with UserManager.TOURIST_ID for vote links when the saved login status is false.
     */
    private String mUserId;
    /**
     * Version name sent as the appversion query parameter of vote links, resolved once in
     * initView.
     */
    private String mAppVersion;

    private ScrollView mScrollView;

    protected FrameLayout news_detail_layout;

    protected View news_detail_mask;
    /**
     * Night-mode flag read from preferences in onCreate, copied to the base class and used to
     * theme the screen and to add isNight=1 to vote links.
     */
    private boolean isNight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // Any exception while building views or starting the load is only printed, so the activity
        // stays open and still gets its day/night styling.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is copied only after init has run, and updateDayAndNight must follow initView
        // because it uses news_detail_mask, which initView assigns.
        super.isNight = isNight;
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        // Only the night branch changes the mask background; the day branch sets brightness alone.
        if (isNight) {
            setAppScreenBrightness(1);
            news_detail_mask.setBackgroundResource(R.color.mask_view_coclor_night);
        } else {
            setAppScreenBrightness(0);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        String newsId = getIntent().getStringExtra("news_detail");
        // The service runs on mAsyncHandler and hands its result to mHandler, so the UI is updated
        // only in handleMessage.
        ContentDetailService cds = new ContentDetailService(newsId);
        cds.setHandler(mHandler);

        mAsyncHandler.post(cds);
    }

    private void initDetailTitleBar() {
        String title = getIntent().getStringExtra("news_detail");
        super.initTitleBar(title);
        View v = findViewById(R.id.logo);
        v.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();
        initDetailTitleBar();

        news_detail_mask = findViewById(R.id.news_detail_mask);


        // Both null checks make these lookups run only on the first initView; a missing user gives
        // "", which later picks the link form without a userid parameter.
        if (mUserId == null) {
            User user = Config.getInstance().getUser(this);
            if (user != null) {
                mUserId = user.getUserId();
            } else {
                mUserId = "";
            }
        }
        if (mAppVersion == null) {
            mAppVersion = AppUtils.getVersionName(AppContext.getInstance());
        }

        // Retry path: the error view resets to the default background and the whole detail request
        // is sent again through initData.
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

            @Override
            public void onError() {
                // 重新加载
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });

        initTitleView();
        initRecommendView();
        initShareView();
        initCommentView();
        initContentView();
        initPromotion();
        initPraiseView();
        initReplyView();
    }//end of initView()

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Messages that arrive after finish() has started are dropped, so no views or dialogs
            // are touched on a closing activity.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 4097:
                        // For this message code, msg.obj carries the service that finished, and
                        // its success flag and result are read from it.
                        ContentDetailService cds = (ContentDetailService) msg.obj;
                        if (cds.isOperationSuccess()) {
                            mContent = cds.getResult();
                            // A successful call with no content cannot fill the page, so the user
                            // sees a short notice and the activity closes.
                            if (mContent == null) {
                                T.showShort(NewsDetailActivity.this, "数据异常", 2);
                                NewsDetailActivity.this.finish();
                                return;
                            }

                            boolean isVoteUrl = false;
                            String url = mContent.getVoteLink();

                            if (url == null || TextUtils.isEmpty(url)) {
                                voteWebView.setVisibility(View.GONE);
                            } else {
                                try {
                                    // The link counts as a vote link if any configured prefix
                                    // matches; the first match ends the loop.
                                    for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
                                        if (matchesUrlPrefix(url, Constant.VALID_MOMENT_URL_PREFIX[i])) {
                                            isVoteUrl = true;
                                            break;
                                        }
                                    }
                                    if (isVoteUrl) {
                                        boolean isLogin = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
                                        if (!isLogin) {
                                            mUserId = UserManager.TOURIST_ID;
                                        }
                                        // Picks the separator: a link with no "?" starts the query
                                        // with "?ostype=android…", and one that already has a
                                        // query continues with "&ostype=android…". The userid pair
                                        // appears only when mUserId is non-empty.
                                        int pos = url.indexOf("?");
                                        if (pos == -1) {
                                            if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
                                                url = url + "?ostype=android&userid=" + mUserId +
                                                        "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                                            } else {
                                                url = url + "?ostype=android" +
                                                        "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                                            }
                                        } else {
                                            if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
                                                url = url + "&ostype=android&userid=" + mUserId +
                                                        "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                                            } else {
                                                url = url + "&ostype=android" +
                                                        "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                                            }
                                        }
                                        // Night mode and the stored token are always appended with
                                        // "&", which is correct because the query was opened
                                        // above; with no stored token the link ends in
                                        // "&pptoken=".
                                        if (isNight) {
                                            url = url + "&isNight=1";
                                        }
                                        String ticket = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
                                        url = url + "&pptoken=" + ticket;


                                    }
                                    // Non-vote links are also shown and loaded, just without added
                                    // parameters or the bridge.
                                    voteWebView.setVisibility(View.VISIBLE);
                                    voteWebView.loadUrl(url);
                                    // 日志中隐藏用户令牌
                                    L.i("geturl", url.replaceAll("pptoken=[^&]*", "pptoken=***"));
                                    // The bridge is removed for non-vote links, so a later load
                                    // (for example after a retry) does not keep the bridge of an
                                    // earlier vote page.
                                    if (isVoteUrl) {
                                        voteWebView.addJavascriptInterface(new VoteWebInterface(), "jsBridge");
                                    } else {
                                        voteWebView.removeJavascriptInterface("jsBridge");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure while preparing the vote link switches the whole
                                    // screen to the error view, but the code below still fills the
                                    // article.
                                    showContent(BackGroundType.DEFAULT_ERROR);
                                }


                            }


                            updateTitle(mContent.getTitle(), mContent.getReleaseDate(),
                                    mContent.getOrigin(), mContent.getViewCount());

                            // The body text is passed through StringUtils.getStrFromUniCode before
                            // updateContent renders it.
                            String conent = StringUtils.getStrFromUniCode(mContent.getContentTex());

                            updateContent(conent, null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 500);

                            // A null comment count skips the comment update and is only logged;
                            // the rest of the page still loads.
                            if (mContent.getCommentCount() != null) {
                                updateComment(mContent.getCommentCount());
                            } else {
                                L.e("评论数据异常");
                            }
                            if (null != mContent) {
                                updatePraiseView();
                                initReplyData();
                            }

                            // Shown only after all sections are filled; a failed request goes to
                            // the error view instead.
                            showContent(BackGroundType.CONTENT);
                        } else {
                            showContent(BackGroundType.DEFAULT_ERROR);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        ;
    };

    /**
     * True only when the url starts with the prefix and, if the prefix has a host, both hosts
     * match ignoring case. A prefix with no parsable host falls back to the plain startsWith test,
     * and a null prefix never matches.
     */
    private static boolean matchesUrlPrefix(String url, String prefix) {
        if (prefix == null || !url.startsWith(prefix)) {
            return false;
        }
        String prefixHost = Uri.parse(prefix).getHost();
        return prefixHost == null || prefixHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadCompleted() {
        // 更新推广信息
        if (mContent != null) {
            updatePromotion();

            // 更新新闻推荐数据
            updateRecommend(mContent.getContentExtList());

            L.i("NewsDetailActivity onLoadCompleted.");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one after bad data, uses the slide-in-from-left and
        // out-to-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(4097);
            // Clearing all callbacks and messages also drops the delayed runnable posted after
            // updateContent, so nothing runs on the handler after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Exposed to the vote page as "jsBridge" only when the loaded link is a vote link.
     */
    final class VoteWebInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            return "VoteWebInterface";
        }

        /**
         * JS调用android的方法
         *
         * @param function :由JS去调用android的方法
         * @param params   :JS 调用android 传递的参数
         */
        @JavascriptInterface
        public void postNotification(final String function, final String params) {
            // Bridge calls come in off the UI thread, so dialog work is posted to it with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "VoteResultInfo" expects JSON with imageName and resultDesc; a missing key
                    // or bad JSON throws JSONException, which is printed, and no dialog opens.
                    if ("VoteResultInfo".equals(function)) {
                        L.i(params.toString());
                        try {
                            JSONObject jo = new JSONObject(params);
                            String imageName = jo.getString("imageName");
                            String resultDesc = jo.getString("resultDesc");
                            VoteDialog voteDialog = new VoteDialog(NewsDetailActivity.this, imageName, resultDesc);
                            voteDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // "VoteUrlDetail" expects JSON with a url field, which is opened in a
                    // VoteDetailDialog. Any other function name does nothing.
                    if ("VoteUrlDetail".equals(function)) {
                        L.i(params.toString());
                        try {
                            JSONObject jo = new JSONObject(params);
                            String url = jo.getString("url");
                            VoteDetailDialog voteDetailDialog = new VoteDetailDialog(NewsDetailActivity.this, url);
                            voteDetailDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


    }

}
