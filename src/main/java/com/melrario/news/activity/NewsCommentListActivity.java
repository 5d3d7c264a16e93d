/*
 * Shows the comment thread of one article in a WebView and lets the signed-in user post new
 * comments or replies through a native reply box. onCreate must build the views first (initView
 * sets up the title, WebView and reply bar), then initData reads the "news_detail" extra,
 * registers the page bridge and loads the comment URL, and finally the night colours are applied.
 * Page loading reports back through MyWebViewClient, which flips mLoadSuccess and picks the
 * content or error background. Reply results come back through mReplyCallback, which keeps the
 * unsent draft in mDefaultReply or reloads the page after a successful post.
 */
package com.melrario.news.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.zhly.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 文章评论详情页
 */
public class NewsCommentListActivity extends BaseNewsActivity {
    private static final String TAG = NewsCommentListActivity.class
            .getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private View mReplyLayout;
    private TextView mReplyTxt;
    private TextView mReplyBox;
    private ImageView mIcon;

    /**
     * Article whose comments are shown; read from the "news_detail" extra and required by loadUrl
     * and by both reply paths for its content id.
     */
    private ContentDetailVo mNewsDetail;
    private TextView mTitle;

    private NewsCommentVo mComment;
    /**
     * Set to false by onReceivedError and back to true by the retry listener; onPageFinished only
     * reveals the page while it is true, so a failed load stays on the error background.
     */
    private boolean mLoadSuccess = true;
    private boolean mShowLoadingDlg = true;

    /**
     * Unsent reply text, handed to each new NewsReplyHelper so a dismissed or failed reply
     * reappears; cleared only after a successful post.
     */
    private String mDefaultReply;

    private View comment_mask;
    private ImageView title_back_img;
    private RelativeLayout reply_layout;
    private View news_reply_separator_line;
    private RelativeLayout reply_btn;
    private RelativeLayout back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_list);
        UIHelper.initWindowByDrawble(this);
        // initView must run before initData, which writes to mTitle and mWebView that initTitleBar
        // and initWebView create.
        initView();
        comment_mask = findViewById(R.id.comment_mask);
        title_back_img = (ImageView) findViewById(R.id.title_back_img);
        reply_layout = (RelativeLayout) findViewById(R.id.reply_layout);
        news_reply_separator_line = findViewById(R.id.news_reply_separator_line);
        reply_btn = (RelativeLayout) findViewById(R.id.reply_btn);
        // These views are looked up before updateDayAndNight, which recolours them.
        initData();
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // Only night mode changes anything here; in day mode the views keep their layout colours.
        if (isNight){
            mTitle.setTextColor(0xff7e7e7e);
            comment_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            title_back_img.setImageResource(R.drawable.icon_back_night_normal);
            if (reply_layout != null && news_reply_separator_line != null){
                reply_layout.setBackgroundResource(R.color.repaly_layout_night);
                mReplyBox.setBackgroundResource(R.color.repaly_layout_night);
                news_reply_separator_line.setBackgroundResource(R.color.coclor_bbbbbb_night);
                reply_btn.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
        mNewsDetail = (ContentDetailVo) getIntent().getSerializableExtra(
                "news_detail");

        // The helper bridges the comment page and this screen; only reply requests and reply-bar
        // visibility are acted on, the other callbacks are left empty.
        new NewsCommentHelper(this,
                mWebView, new NewsCommentHelper.Callback() {
			@Override
			public void onInitNews(String id, String type) {
			}
			
			@Override
			public void onCommentReply(String contentId, String replyCommentId, String replyUserId, String replyUserName) {
                L.i("contentId:" + contentId + " replyCommentId:" + replyCommentId + " replyUserId:" + replyUserId + " replyUserName:" + replyUserName);
                // All three reply fields must be non-empty, otherwise a toast is shown and no
                // dialog opens.
                if (replyCommentId == null || TextUtils.isEmpty(replyCommentId)
                        || replyUserId == null || TextUtils.isEmpty(replyUserId)
                        || replyUserName == null || TextUtils.isEmpty(replyUserName)) {
                    T.showShort(NewsCommentListActivity.this, "数据异常",
                            2);
                    return;
                }
				// Integer.valueOf throws NumberFormatException on a non-numeric user or comment
				// id; the catch below turns that into the same toast instead of a crash.
				try {
					User user = Config.getInstance().getUser(
							NewsCommentListActivity.this);
					if (user == null) {
						T.showShort(NewsCommentListActivity.this,
								getResources().getString(R.string.retry_tip),
								2);
						return;
					}
					final NewsCommentVo comment = new NewsCommentVo();
					comment.setCommentUserId(Integer.valueOf(user.getUserId()));
					comment.setCommentUserName(user.getNickName());
					comment.setContentId(mNewsDetail.getContentId());
					comment.setReplyCommentId(Integer.valueOf(replyCommentId));
					comment.setReplyUserId(Integer.valueOf(replyUserId));
					comment.setReplyUserName(replyUserName);

					NewsReplyHelper helper = new NewsReplyHelper(
							NewsCommentListActivity.this, comment, mDefaultReply);
					helper.setCallback(mReplyCallback);
					helper.init();
				} catch (Exception e) {
					e.printStackTrace();
                    T.showShort(NewsCommentListActivity.this, "数据异常",
                            2);
				}
			}
			
			@Override
			public void onCallContent(String contentId, String contentType, String specialType) {
			}

			@Override
			public void onCallReplyHidden(final String isHidden) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only "1" hides and only "0" shows the reply bar; any other value leaves
						// it as it is. The change is posted to the UI thread because views may
						// only be touched there.
						if ("1".equals(isHidden)) {
							mReplyLayout.setVisibility(View.GONE);
						} else if ("0".equals(isHidden)) {
							mReplyLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onCommentReplyByType(String contentId, String replyCommentId,
					String replyUserId, String replyUserName, String replyCommentText,
					String commentType) {
			}
        });

        mTitle.setText("评论");
        loadUrl();
    }

    /**
     * Builds the comment page URL from the article id, the optional user id, the OS type and the
     * app version, then adds the token and night flag and loads it.
     */
    private void loadUrl() {
        String userId = "";
        String contentId = mNewsDetail.getContentId().toString();

        User user = Config.getInstance().getUser(this);
        if (user != null) {
            userId = user.getUserId();
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contentid", contentId);
            // A signed-out user gets no userid parameter, so the page loads anonymously.
            if (userId != null && !TextUtils.isEmpty(userId)) {
                params.put("userid", userId);
            }
            params.put("ostype", "android");
            params.put("appversion",
                    AppUtils.getVersionName(AppContext.getInstance()));

            // Each value is URL-encoded and joined as key=value&. Example: contentid 42 and ostype
            // android give "contentid=42&ostype=android&".
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "utf-8"))
                        .append('&');
            }
            // Drops the trailing '&'; the map always holds at least three entries, so the builder
            // is never empty here.
            sb.deleteCharAt(sb.length() - 1);
            // The stored "my_comment_https" preference picks the HTTPS prefix; when it is unset,
            // the default false keeps the plain prefix.
            boolean isHttps = (Boolean) SPUtils.get(this, "my_comment_https", false);
            String url = Constant.COMMENT_URL_PREFIX + sb.toString();
            if (isHttps) {
                url = Constant.COMMENT_URL_PREFIX_HTTPS + sb.toString();
            }
            String token = (String) SPUtils.get(AppContext.getInstance(), "user_token","");
            url += "&pptoken=" + token;
            if (isNight) {
                url = url + "&isNight=1";
            }
            mWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        initProgressBar();
        initWebView();

        mReplyLayout = findViewById(R.id.news_reply);
        mReplyBox = (TextView) findViewById(R.id.reply_box);
        // Opens a new top-level comment: unlike onCommentReply, no reply ids are set, so the
        // comment is attached to the article itself.
        mReplyBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = Config.getInstance().getUser(
                        NewsCommentListActivity.this);
                // A missing user or article id shows the retry toast and opens nothing.
                if (user == null || mNewsDetail == null
                        || mNewsDetail.getContentId() == null) {
                    T.showShort(NewsCommentListActivity.this,
                            getResources().getString(R.string.retry_tip),
                            2);
                    return;
                }
                NewsCommentVo comment = new NewsCommentVo();
                comment.setCommentUserId(Integer.valueOf(user.getUserId()));
                comment.setCommentUserName(user.getNickName());
                comment.setContentId(mNewsDetail.getContentId());
                NewsReplyHelper helper = new NewsReplyHelper(
                        NewsCommentListActivity.this, comment, mDefaultReply);
                helper.init();
                helper.setCallback(mReplyCallback);
            }
        });

        mIcon = (ImageView) findViewById(R.id.reply_img);
        if (isNight){
            mIcon.setImageResource(R.drawable.icon_article);
        }else{
            mIcon.setImageResource(R.drawable.icon_article);
        }
        mReplyTxt = (TextView) findViewById(R.id.reply_txt);
        if (isNight){
        }
        // The second button returns to the article by closing this screen.
        mReplyTxt.setText("原文");
        mReplyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On retry after a load error, the content background is restored and mLoadSuccess is
        // reset before reloading, so the next onPageFinished can show the page.
        super.setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                mLoadSuccess = true;
                loadUrl();
            }
        });
    }

    /**
     * 初始化加载进度条
     */
    private void initProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setInitialScale(1);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDefaultFontSize(15);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // WebViewClient必须设置，否则页面会转向android系统自带的浏览器
        WebViewUtils.addverifyWebInterface(mWebView, this);
        mWebView.setWebViewClient(new MyWebViewClient());
        // The chrome client drives mProgressBar from the page's load progress.
        mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(this,
                mWebView, mProgressBar, null));
    }

    /**
     * Routes page navigation, turns load failures into the activity's error background and refuses
     * pages whose certificate check fails.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in .mp4 go to an external player; returning true keeps the WebView from
            // loading them, and a device with no player only logs the error.
            if (url.endsWith(".mp4")) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    L.e("NewsCommentListActivity, no activity to handle video url");
                }
                return true;
            }
            // Returning false lets the WebView load every other link itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The blank page also fires onPageFinished, but mLoadSuccess is already false by then,
            // so the error background stays.
            view.loadUrl("about:blank"); // 避免出现默认的错误界面
            mLoadSuccess = false;
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mLoadSuccess) {
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 证书校验失败时不继续加载
        }
    }

    @Override
    protected void initTitleBar() {
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        if (isNight){
            if (title_bar != null)
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
        }else{
            if (title_bar != null)
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
        }
        // This screen has no favourite or share actions, so both are hidden.
        findViewById(R.id.favorite_layout).setVisibility(View.GONE);
        findViewById(R.id.share).setVisibility(View.GONE);

        // mTitle is assigned here and later used by initData and updateDayAndNight.
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field set to null so the delayed reload in
        // mReplyCallback finds null and returns instead of touching a destroyed view.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the reply dialog's outcome: success schedules a page reload and clears the draft,
     * while failure or dismissal keeps the typed text as the next default.
     */
    private NewsReplyHelper.Callback mReplyCallback = new NewsReplyHelper.Callback() {
        @Override
        public void onResult(boolean success, String reply) {
            if (success) {
				/* 回复成功后刷新评论页 */
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView == null) {
                            return;
                        }
                        mShowLoadingDlg = false;
                        mWebView.loadUrl("javascript:window.location.reload( true )");
                        mWebView.scrollTo(0, 0);
                    }
                }, 1000);

                mDefaultReply = "";
                setReplyDraft(mReplyBox, mDefaultReply);
            } else {
                // On failure the typed text is kept so the next dialog opens with it.
                mDefaultReply = reply;
                setReplyDraft(mReplyBox, mDefaultReply);
            }
        }

        @Override
        public void onDismiss(String reply) {
            mDefaultReply = reply;
            setReplyDraft(mReplyBox, mDefaultReply);
        }
    };

}
