/*
 * Loads a web page from the "news_detail" intent extra into a WebView and adds a title bar, a
 * progress bar, sharing and a comment box. onCreate builds the views first, then initData reads
 * the intent, sets the title-bar mode and adds query parameters to moment URLs before loading.
 * Page callbacks fill the shared mContent with the title, content id and share URL, which the
 * share actions read. Comment callbacks store the id and type that buildNewsCommentVo needs. The
 * back button and back key step back through WebView history before finishing.
 */
package com.melrario.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.OnReceivedTitleListener;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.zhly.R;

public class WebViewActivity extends BaseNewsActivity
        implements OnReceivedTitleListener, OnClickListener {
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;
    private PopupWindow mPopWind;
    private ProgressBar mProgressBar;
    private ImageView shareView;
    private ImageView refreshView;
    private ImageView collectView;
    private ImageView closeView;
    private ImageView backView;
    private TextView mTitle;
    private View mMore;
    private ImageView mLogo;

    private String mCommentId;
    private String mCommentType;
    private String mUrl;
    private String mShareUrl;
    private String mType;

    /**
     * Computed once when the field is initialised and sent as the appversion query parameter.
     */
    private String mAppVersion =AppUtils.getVersionName(AppContext.getInstance());

    /**
     * Set only in the "activity_news_external_url" mode; onReceivedTitle copies the page title
     * into the title bar only when this is true.
     */
    private boolean mIsNewsLink = false;

    private RelativeLayout news_title_bar;
    private View web_news_mask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        // These views are looked up after initView and before updateDayAndNight, which uses them
        // without null checks.
        web_news_mask= findViewById(R.id.web_news_mask);
        news_title_bar = (RelativeLayout)findViewById(R.id.title_bar);

        // initData must follow initView because it uses mMore, mLogo, mTitle and, through loadUrl,
        // mWebView.
        initData();
        updateDayAndNight();
    }

    /**
     * 更新日夜间模式
     */
    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
       // The night branch swaps every title-bar icon and hides the logo; the day branch changes
       // only the mask colour and leaves the icons as the layout set them.
       if(isNight){
           web_news_mask.setBackgroundResource(R.color.mask_view_coclor_night);
           news_title_bar.setBackgroundResource(R.color.white_night);
           shareView.setImageResource(R.drawable.icon_share_night_normal);
           refreshView.setImageResource(R.drawable.icon_refresh_night_normal);
           collectView.setImageResource(R.drawable.icon_collect_night_normal);
           closeView.setImageResource(R.drawable.icon_close_night_normal);
           backView.setImageResource(R.drawable.icon_back_night_normal);
           mLogo.setVisibility(View.GONE);
       }else{
           web_news_mask.setBackgroundResource(R.color.mask_view_coclor);
       }
    }

    /**
     * 数据
     */
    @Override
    protected void initData() {
        super.initData();

        // An empty id selects the URL form without a userid parameter further down.
        String userId = "";
        User user = Config.getInstance().getUser(this);
        if (user != null) {
            userId = user.getUserId();
        }

        // The "news_detail" extra is required: its service URL is read below without a null check.
        ServiceInfoVo service = (ServiceInfoVo) getIntent().getSerializableExtra("news_detail");
        mType = getIntent().getStringExtra("activity_type");

        // The "activity_share" mode shows a plain title, the external-URL mode shows the area
        // logo, and every other type just hides the more button.
        if (mType != null && mType.equals("activity_share")) {
            mMore.setVisibility(View.GONE);
            mLogo.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        } else if (mType != null && mType.equals("activity_news_external_url")) {
            // Both branches hide the more button; the flag matters only to onReceivedTitle.
            mIsNewsLink = getIntent().getBooleanExtra("is_news_link", false);
            if (mIsNewsLink) {
                mMore.setVisibility(View.GONE);
            } else {
                mMore.setVisibility(View.GONE);
            }
            ImageView logo = (ImageView) findViewById(R.id.logo);
            logo.setVisibility(View.VISIBLE);

            String logoUrl = Config.getInstance().getAreaLogo();
            if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
                // The logo URL must contain ".png". Everything from the first ".png" is dropped
                // and "_r.png" is added after validation, so "img/logo.png" becomes "img/logo" and
                // then ends in "logo_r.png".
                logoUrl = logoUrl.substring(0, logoUrl.indexOf(".png"));
                L.i(logoUrl);
                logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl) + "_r.png";
                RequestManager.loadImage(logoUrl, RequestManager.getImageListener(logo,
                        Options.getDefaultLogo(), Options.getDefaultLogo()));
            }

        } else {
            mMore.setVisibility(View.GONE);
        }

        mUrl = service.getServiceUrl();
        boolean isMomentUrl = false;
        // Stops at the first configured prefix that matches on a path boundary.
        for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
            if (matchesUrlPrefix(mUrl, Constant.VALID_MOMENT_URL_PREFIX[i])) {
                isMomentUrl = true;
                break;
            }
        }
        if (isMomentUrl) {
            // Keeps the URL without added parameters so shared links carry no user, device or
            // token data.
            mShareUrl=service.getServiceUrl();
            L.i("mShareUrl",mShareUrl);
            // A user who is not logged in is sent as the tourist id, even if a cached user was
            // found.
            boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
            if (!status) {
                userId = UserManager.TOURIST_ID;
            }
            // Chooses '?' or '&' depending on whether a query already exists. For example,
            // "x/page" with user 42 becomes "x/page?ostype=android&userid=42&appversion=…&uuid=…",
            // and "x/page?a=1" gets "&ostype=…" added.
            int index = mUrl.indexOf("?");
            if (-1 == index) {
                if (userId == null || TextUtils.isEmpty(userId)) {
                    // The device GUID is AES-encrypted before it goes into the uuid parameter.
                    mUrl = mUrl + "?ostype=android&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                } else {
                    mUrl = mUrl + "?ostype=android&userid=" + userId + "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                }
            } else {
                if (userId == null || TextUtils.isEmpty(userId)) {
                    mUrl = mUrl + "&ostype=android&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                } else {
                    mUrl = mUrl + "&ostype=android&userid=" + userId + "&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                }
            }

            // The service object gets the URL with the base parameters but without the night flag
            // or token, which are added afterwards.
            service.setServiceUrl(mUrl);

            // '&' is safe here because one of the branches above has already added a '?'.
            if(isNight){
                mUrl = mUrl+"&isNight=1";
            }
            String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
            // The token defaults to empty, which gives a bare "&pptoken=".
            mUrl = mUrl + "&pptoken=" + token;

        }

        mTitle.setText(service.getServiceName());
        loadUrl();
    }

    /**
     * True only when the prefix ends at a path boundary. For prefix "a/b": "a/b" matches, "a/b/x"
     * and "a/b?q" match, and "a/bc" does not. Prefixes ending in '/' or containing '?' or '#'
     * match on startsWith alone. url must be non-null.
     */
    public static boolean matchesUrlPrefix(String url, String prefix) {
        if (prefix == null || !url.startsWith(prefix)) {
            return false;
        }
        if (url.length() == prefix.length() || prefix.endsWith("/")
                || prefix.indexOf('?') != -1 || prefix.indexOf('#') != -1) {
            return true;
        }
        char next = url.charAt(prefix.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Shows the close icon only when there is WebView history to go back through; the collect icon
     * stays hidden in both cases.
     */
    public void isShowView() {
        if (mWebView.canGoBack()) {
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
                collectView.setVisibility(View.GONE);
            }
        } else {
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
                collectView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called on first load and again from the error listener and the refresh menu. It always loads
     * the decorated mUrl, not the page currently shown.
     */
    private void loadUrl() {
        try {
            showContent(BackGroundType.CONTENT);
            mWebView.loadUrl(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
            showContent(BackGroundType.DEFAULT_ERROR);
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        super.initView();
        // Retrying from the error view switches back to content and reloads mUrl.
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BackGroundType.CONTENT);
                loadUrl();
            }
        });

        // The title bar is set up before initWebView, so its view fields exist before any page
        // callback calls isShowView.
        initTitleBar();
        initCommentView();
        initProgressBar();
        initWebView();
    }

    /**
     * 初始化评论框
     */
    @Override
    protected void initCommentView() {
        super.initCommentView();
        findViewById(R.id.reply_btn).setVisibility(View.GONE);
    }

    private void initProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The 0–100 range matches the percentage scale that WebView reports for page progress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }


    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        WebViewUtils.initWebView(this, mWebView, mContentListener, mCommentHelperCallback);
        WebViewUtils.addverifyWebInterface(mWebView, this);
        // Set after WebViewUtils.initWebView, so this client replaces any client that the helper
        // installed.
        mWebView.setWebViewClient(new MyWebViewClient(this));
        mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(this, mWebView,
                mProgressBar, null));
    }

    /**
     * The first non-empty id creates mContent with the undecorated share URL; later ids update the
     * existing object. Integer.valueOf throws NumberFormatException on a non-numeric id. mContent
     * may already exist from onReceivedTitle.
     */
    private WebViewUtils.ContentIdListener mContentListener = new WebViewUtils.ContentIdListener() {
        @Override
        public void onContentIdReceived(String contentId) {
            if (mContent == null && (contentId != null && !TextUtils.isEmpty(contentId))) {
                setContentId(contentId);
                mContent = new ContentDetailVo();
                mContent.setShareUrl(mShareUrl);
                mContent.setContentId(Integer.valueOf(contentId));
            } else if (contentId != null && !TextUtils.isEmpty(contentId)) {
                setContentId(contentId);
                mContent.setContentId(Integer.valueOf(contentId));
            }
        }
    };

    private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {

        @Override
        public void onInitNews(String id, String type) {
            // Stored for buildNewsCommentVo, which returns null until both values are non-empty.
            mCommentId = id;
            mCommentType = type;
        }

        @Override
        public void onCommentReplyByType(final String contentId, final String replyCommentId,
                final String replyUserId, final String replyUserName, final String replyCommentText,
                final String commentType) {
            L.i("contentId:" + contentId + " replyCommentId:" + replyCommentId
                    + " replyUserId:" + replyUserId + " replyUserName:" + replyUserName
                    + " replyCommentText:" + replyCommentText + " commentType" + commentType);
            // All six values must be non-null, otherwise a data-error toast is shown. A missing
            // user shows a retry toast. The id strings must be numeric for Integer.valueOf.
            if (contentId != null && replyCommentId != null && replyUserId != null
                    && replyUserName != null && replyCommentText != null && commentType != null) {
                User user = Config.getInstance().getUser(WebViewActivity.this);
                if (user == null) {
                    T.showShort(WebViewActivity.this,
                            getResources().getString(R.string.retry_tip), 2);
                    return;
                }
                NewsCommentVo comment = new NewsCommentVo();
                comment.setCommentUserId(Integer.valueOf(user.getUserId()));
                comment.setCommentUserName(user.getUserName());
                comment.setContentId(Integer.valueOf(contentId));
                comment.setReplyCommentId(Integer.valueOf(replyCommentId));
                comment.setReplyUserId(Integer.valueOf(replyUserId));
                comment.setReplyUserName(replyUserName);
                comment.setReplyCommentText(replyCommentText);
                comment.setCommentType(commentType);
                // Reuses the base class's default reply text and reply callback, so the reply
                // dialog behaves like the one in the base activity.
                NewsReplyHelper newsReplyHelper = new NewsReplyHelper(WebViewActivity.this, comment, mDefaultReply);
                newsReplyHelper.setCallback(mNewsReplyCallback);
                newsReplyHelper.init();
            } else {
                T.showShort(WebViewActivity.this, "数据异常", 2);
            }
        }
        
        @Override
        public void onCallReplyHidden(final String isHidden) {
            // Posted to the UI thread so the layout change is made on the main thread, whichever
            // thread calls this callback.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // "1" hides the reply bar and "0" shows it; any other value leaves it
                    // unchanged.
                    if ("1".equals(isHidden)) {
                        mReplyLayout.setVisibility(View.GONE);
                    } else if ("0".equals(isHidden)) {
                        mReplyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            
        }

        @Override
        public void onCallContent(String contentId, String contentType, String specialType) {
        }

        @Override
        public void onCommentReply(String contentId, String replyCommentId, String replyUserId,
                String replyUserName) {
        }
    };

    /**
     * 初始化头部标题栏
     */
    @Override
    protected void initTitleBar() {
        mTitle = (TextView) findViewById(R.id.title);
        // The default shows the title and hides the logo; initData may switch these depending on
        // the activity type.
        mTitle.setVisibility(View.VISIBLE);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLogo.setVisibility(View.GONE);

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                canFinish();
            }
        });

        mMore = findViewById(R.id.more);
        mMore.setVisibility(View.GONE);
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        collectView = (ImageView) findViewById(R.id.iv_collect);
        closeView = (ImageView) findViewById(R.id.iv_close);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        shareView = (ImageView) findViewById(R.id.iv_share);

        // Close finishes at once and skips the WebView history, unlike the back button.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.reload();
            }
        });

        collectView.setVisibility(View.GONE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the URL of the page currently shown over the one saved in initData.
                if (mWebView.getUrl() != null) {
                    mShareUrl = mWebView.getUrl();
                }
                // Cuts from the character before "ostype=android&", so the '?' or '&' goes too.
                // "x/p?ostype=android&userid=1…" becomes "x/p", and "x/p?a=1&ostype=android&…"
                // becomes "x/p?a=1".
                if (mShareUrl != null && mShareUrl.contains("ostype=android&")) {
                    L.i("mShareUrl", mShareUrl+"---修改前的的地址");
                    mShareUrl=mShareUrl.substring(0, mShareUrl.indexOf("ostype=android&")-1);
                }
                L.i("mShareUrl", mShareUrl+"---修改后的的地址");
                if (mContent != null) {
                    mContent.setShareUrl(mShareUrl);
                }

                // Uses the page's own title when it has one; otherwise the default share() is
                // used.
                String h5Title = mWebView.getTitle();

                if (TextUtils.isEmpty(h5Title)) {
                    share();
                } else {
                    share(h5Title);
                }
            }
        });
    }


    /**
     * 网页可后退时后退，否则关闭当前界面
     */
    public void canFinish() {
        // Same rule as the back key: go back in history when possible, otherwise finish.
        if (mWebView.canGoBack() == true) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected NewsCommentVo buildNewsCommentVo(User user) {
        NewsCommentVo comment = super.buildNewsCommentVo(user);
        if (mCommentId != null && !TextUtils.isEmpty(mCommentId) && mCommentType != null
                && !TextUtils.isEmpty(mCommentType)) {
            comment.setContentId(Integer.valueOf(mCommentId));
            comment.setCommentType(mCommentType);
        } else {
            comment = null;
        }
        return comment;
    }

    @SuppressWarnings("deprecation")
    private void popUpMenu() {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int offsetY = statusBarHeight + (int) getResources().getDimension(R.dimen.title_bar_height)
                + DensityUtils.dp2px(this, 3);
        int offsetX = DensityUtils.dp2px(this, 5);
        View parent = findViewById(R.id.title_bar);
        View view = getLayoutInflater().inflate(R.layout.h5_more_menu, null);
        view.findViewById(R.id.favorite).setVisibility(View.GONE);
        int width = DensityUtils.dp2px(this, 210);
        mPopWind = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, true);
        // A non-null background drawable is what lets setOutsideTouchable dismiss the popup on
        // older Android versions.
        mPopWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopWind.setOutsideTouchable(true);
        mPopWind.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopWind.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.refresh).setOnClickListener(this);
        view.findViewById(R.id.browser).setOnClickListener(this);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            L.i("WebViewActivity, onReceivedTitle:" + title);

                // Creates mContent when the title arrives before the content id, seeding it with
                // the undecorated share URL.
                if (mContent == null) {
                    mContent = new ContentDetailVo();
                    mContent.setShareUrl(mShareUrl);
                mContent.setTitle(title);
            } else {
                mContent.setTitle(title);
            }

            // Only external news links replace the service name in the title bar with the page
            // title.
            if (mType != null && mType.equals("activity_news_external_url") && mIsNewsLink) {
                mTitle.setText(title);
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses the menu before handling any click, so each menu action closes it.
        if (mPopWind != null && mPopWind.isShowing()) {
            mPopWind.dismiss();
            mPopWind = null;
        }
        switch (v.getId()) {
            case R.id.share:
                // Sharing needs mContent, which exists only after a title or content id has been
                // received.
                if (mContent == null) {
                    T.showShort(this, getResources().getString(R.string.retry_tip),
                            2);
                    return;
                }
                L.i("WebViewActivity, contentId:" + mContent.getContentId());
                share();
                break;
            case R.id.refresh:
                // Refresh hides the reply bar and reloads the decorated mUrl rather than calling
                // WebView.reload.
                if (mWebView != null && mReplyLayout != null) {
                    mReplyLayout.setVisibility(View.GONE);
                    loadUrl();
                }
                break;
            case R.id.browser:
                try {
                    // Opens the decorated mUrl, with the query parameters added in initData, in an
                    // outside app; a failure to start it shows a data-error toast.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    startActivity(it);
                } catch (Exception e) {
                    T.showShort(this, "数据异常", 2);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty override, so none of the base class's finish-gesture setup runs here.
     */
    @Override
    protected void initFinishGesture() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11 (Honeycomb) on.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base teardown and set to null, so the null checks in
        // onPause and onResume skip it.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, so every exit path reports success to the caller.
        setResult(-1);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history and consumes the key; it finishes only when there is
        // no history.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack() == true) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        private BaseCtrlActivity mActivity;

        public MyWebViewClient(BaseCtrlActivity activity) {
            mActivity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // .mp4 URLs return true, so the WebView does not load them and nothing else opens
            // them; all other URLs load in place.
            return url.endsWith(".mp4") ? true : false;
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Skips the error view when the activity is finishing.
            if (mActivity == null || mActivity.isFinishing()) {
            } else {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Loading about:blank clears the error page; its onPageFinished then shows
                        // the error background again.
                        view.loadUrl("about:blank");
                        mActivity.showContent(BackGroundType.DEFAULT_ERROR);
                    }
                });
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            if (url != null && url.equals("about:blank")) {
                if (mActivity == null || mActivity.isFinishing()) {
                } else {
                    mActivity.showContent(BackGroundType.DEFAULT_ERROR);
                }
            }

            // Runs after every page, including about:blank. It asks the page script to pass the
            // contentid attribute of the first title element to the HtmlViewer interface.
            view.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('title')[0].getAttribute('contentid'));");
            isShowView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Close is hidden while a page loads, even when history exists; onPageFinished
            // re-evaluates it.
            isShowView();
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        }
    }
}
