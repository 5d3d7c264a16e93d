/*
 * Shows a channel's H5 page in a WebView inside a fragment, with day and night backgrounds, a
 * back-to-top button driven by scroll position, and sharing started from page script. onCreateView
 * inflates the layout once and reuses mRootView; initView configures the WebView and calls
 * loadUrl, which builds the channel link with query parameters. Scroll offsets and incoming
 * EventBus strings decide whether "show_button" or "gone_button" is posted. Page script calls
 * jsBridge.postNotification with "ShowShareView", which stores mContentId and mShareUrl and calls
 * findShare; the share callback later reads mContentId and mShareType to log the share.
 * Registration with the default EventBus in onCreate is paired with unregister in onDestroy.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.H5FindDetailActivity;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.api.ShareContentLogService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.ActivitiesHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.zhly.R;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class H5VideoNewsFragment extends BaseCtrlFragment {

    /**
     * Source of the H5 link, channel name and area code; set by the constructor, saved state or
     * the "arguments" bundle.
     */
    private ChannelInfoVo mChannel;
    private WebView mWebView;
    private String mAppVersion;
    private static final String TAG = "H5NewsFragment";

    public FrameLayout content_layout;
    public LinearLayout fragment_news;
    public View h5_fragment_mask;
    private View mRootView;
    /**
     * Bundle key shared by onSaveInstanceState and onCreateView so the channel survives
     * recreation.
     */
    private static final String NEWS_CHANNEL = "news_channel";
    /**
     * Filled from the page's activity_id when script asks for the share view; the share callback
     * skips logging when it is null or empty.
     */
    private String mContentId;
    /**
     * Set to the chosen target just before a share call so the success callback can log which
     * target was used.
     */
    private String mShareType = null;
    public boolean isNight;
    /**
     * Holds the last link built by loadUrl; MyWebViewClient compares every navigation against it
     * to decide what loads in place.
     */
    String url;
    /**
     * Last vertical scroll offset read from the WebView, compared against 600 to choose which
     * button message to post.
     */
    private float moveY = 0;
    private float y1 = 0;
    private float y2 = 0;

    public H5VideoNewsFragment(){

    }

    /**
     * Stores the channel directly; when Android recreates the fragment through the no-argument
     * constructor, the channel comes back from saved state instead.
     */
    public H5VideoNewsFragment(ChannelInfoVo channel){
        this.mChannel = channel;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onEventMainThread to receive String messages; the matching unregister happens
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        // Saved state is read first and the arguments bundle second, so a channel in the arguments
        // replaces the restored one.
        if (savedInstanceState != null) {
            mChannel = (ChannelInfoVo) savedInstanceState.getSerializable(NEWS_CHANNEL);
        }

        // Cached once per instance and passed to H5FindDetailActivity when a link is opened.
        if (mAppVersion == null) {
            mAppVersion = AppUtils.getVersionName(AppContext.getInstance());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannel = (ChannelInfoVo) bundle.getSerializable("arguments");
        }

        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

        // The root view is kept across view destruction; a second creation skips initView and only
        // reloads, which works because onDestroyView detached the view from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_h5_video,container,false);

            initView(mRootView);

            L.e("channel name:" + mChannel.getChannelName() +
                    " onCreateView, initView;");
        } else {
            loadUrl();
        }

        return mRootView;
    }

    /**
     * Swaps the mask and background resources for the current isNight value, then reloads because
     * loadUrl adds isNight=1 to moment links.
     */
    public void updateDayAndNight(){
        if (isNight) {
            h5_fragment_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            fragment_news.setBackgroundResource(R.drawable.bg_item_news_night);
            content_layout.setBackgroundResource(R.drawable.bg_item_news_night);
        } else {
            h5_fragment_mask.setBackgroundResource(R.color.mask_view_coclor);
            fragment_news.setBackgroundResource(R.drawable.bg_item_news);
            content_layout.setBackgroundResource(R.drawable.bg_item_news);
        }
        loadUrl();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        h5_fragment_mask = rootView.findViewById(R.id.h5_fragment_mask);
        content_layout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        fragment_news = (LinearLayout) rootView.findViewById(R.id.fragment_news);

        // 给带无网络背景页设置向服务端重新请求的回调
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                loadUrl();
            }
        });

        mWebView = (WebView) rootView.findViewById(R.id.webview_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport and overview mode below, the page starts zoomed out to
        // fit the screen width.
        mWebView.setInitialScale(1);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        // 设置可以支持缩放
        mWebView.getSettings().setSupportZoom(true);
        // 扩大比例的缩放
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setDefaultFontSize(15);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        //解决H5页面宽度超出手机侧文本大小自动调整
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 按系统版本设置硬件或软件图层
        if (Build.VERSION.SDK_INT >= 11) {
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

        }

        // =============================活动打通 新闻详情 活动相关代码================================
        ActivitiesHelper helper = new ActivitiesHelper(getActivity(),
                mWebView, "activity_share", mCommentHelperCallback);
        // =============================活动打通 新闻详情 活动相关代码================================
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new MyWebViewClient());
        //=================设置滚动事件=====================================

         mWebView.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the WebView still scrolls itself; each move checks the offset, e.g.
            // scrollY 800 posts "show_button" and 200 posts "gone_button".
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()&MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                    moveY = mWebView.getScrollY();
                    if(moveY>600) {
                        EventBus.getDefault().post("show_button");
                    }else if(moveY<600){
                        EventBus.getDefault().post("gone_button");
                    }
                    L.i("moveY --- "+mWebView.getScrollY());
                    break;
                }
                return false;
            }
        });
        // On API 23 and above the scroll listener also reports scrolling that continues after the
        // finger lifts, which move events alone would miss.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        moveY = mWebView.getScrollY();
                        if(moveY>600) {
                            EventBus.getDefault().post("show_button");
                        }else if(moveY<600){
                            EventBus.getDefault().post("gone_button");
                        }
                    }
                });
            }
        //=================设置滚动事件=====================================
        mWebView.addJavascriptInterface(new FindWebInterface(), "jsBridge");
        WebViewUtils.addverifyWebInterface(mWebView, getActivity());
        loadUrl();
    }

    /**
     * Jumps straight to offset 0 and hides the button, since the offset is now below the
     * threshold.
     */
    public void smoothToTop() {
        if (mWebView != null) {
            mWebView.scrollTo(0,0);
            EventBus.getDefault().post("gone_button");
        }
    }
    /**
     * Recomputes the button state from the current offset, used when this channel's name arrives
     * as an event.
     */
    public void isShowView(){
        moveY = mWebView.getScrollY();
        if(moveY>600) {
            EventBus.getDefault().post("show_button");
        }else if(moveY<600){
            EventBus.getDefault().post("gone_button");
        }
    }
    /**
     * EventBus calls this on the main thread; "back_top" scrolls to the top, a message equal to
     * this channel's name refreshes the button, and any other string is ignored.
     */
    public void onEventMainThread(String message) {
        if (message != null) {
            if (message.equals("back_top")) {
                smoothToTop();
            } else if (message.equals(mChannel.getChannelName())){
                isShowView();
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the support Fragment's private child manager field by reflection after detaching;
     * either reflection exception is rethrown as a RuntimeException.
     */
    public void onDetach() {
        super.onDetach();

        // 通过反射清除子 Fragment 管理器的引用
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载网络请求
     */
    private void loadUrl() {
        // Resets to the content background before every load so an earlier error background is
        // hidden.
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);

        // The loading dialog is shown only while the fragment is visible; onPageFinished or
        // onInvisible dismisses it.
        if (getIsVisible()) {
            showLoadingDlg("正在加载...");
        }

        if (mChannel != null) {
            url = mChannel.getH5Link();

            boolean isMomentUrl = false;
            // A link counts as a moment link when it starts with any entry of
            // VALID_MOMENT_URL_PREFIX; the null check also skips the loop for a channel without a
            // link.
            for (int i = 0; url != null && i < Constant.VALID_MOMENT_URL_PREFIX.length; ++i) {
                if (url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
                    isMomentUrl = true;
                    break;
                }
            }
            if (isMomentUrl) {
                // The stored user's id is replaced by the tourist id whenever login_status is
                // false, even if a user object exists.
                User user = Config.getInstance().getUser(AppContext.getInstance());
                String userId = null;
                if (user != null) {
                    userId = user.getUserId();
                }
                boolean status = (boolean) SPUtils.get(AppContext.getInstance(),"login_status",false);
                if(!status) {
                    userId = UserManager.TOURIST_ID;
                }

                String verName = AppUtils.getVersionName(AppContext.getInstance());
                // The separator depends on whether a query already exists: a link "p" becomes
                // "p?ostype=android&appversion=V&uuid=E", while "p?a=1" becomes
                // "p?a=1&ostype=android...".
                int index = url.indexOf("?");
                if (-1 == index) {
                    if (userId != null && !TextUtils.isEmpty(userId)) {
                        url = url + "?ostype=android&userid=" + userId + "&appversion=" + verName + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    } else {
                        url = url + "?ostype=android&appversion=" + verName + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    }
                } else {
                    if (userId != null && !TextUtils.isEmpty(userId)) {
                        url = url + "&ostype=android&userid=" + userId + "&appversion=" + verName + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    } else {
                        url = url + "&ostype=android&appversion=" + verName + "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    }
                }
                // A "?" is present by now, so the night flag and token are appended with "&"; with
                // no stored token the link ends in "pptoken=".
                if (isNight){
                    url = url + "&isNight=1";
                }
                String token = (String) SPUtils.get(AppContext.getInstance(),"user_token","");
                url = url + "&pptoken=" + token;
            }
            if (url != null) {
                // Every link, moment or not, gets an areaCode parameter, empty when the channel
                // has none; e.g. "p" with code "A" becomes "p?areaCode=A".
                url = url + (url.indexOf("?") == -1 ? "?" : "&") + "areaCode=" + (mChannel.getAreaCode() != null ? mChannel.getAreaCode() : "");// 区域代码参数(AreaCode)
            }
            // A channel without a link shows the error background instead of loading.
            if (url != null) {
                mWebView.loadUrl(url);
            } else {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
            }
        } else {
            L.e("H5NewsFragment, channel is null");
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        }
    }

    /**
     * Keeps only the link built by loadUrl inside this WebView and routes other navigations
     * elsewhere.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {//重写该方法实现拦截
            boolean interceptor = true;
            if (mUrl.endsWith(".apk")) {//判断apk下载
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (!url.equals(mUrl)) {
                Intent intent = new Intent(getContext(), H5FindDetailActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("version", mAppVersion);
                intent.putExtra("shareFlag", "0");
                startActivity(intent);
            } else {
                interceptor = false;
            }
            return interceptor;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Posts to the UI thread, loads a blank page and shows the error background; when the
            // fragment has no activity nothing is changed.
            final Activity parent = getActivity();
            if (parent != null) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("about:blank");
                        showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
                    }
                });
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 取消等待框
            super.onPageFinished(view, url);
            dismissLoadingDlg();

            // The blank page loaded by onReceivedError also finishes here, so the error background
            // is set again after the dialog is dismissed.
            if (url != null && url.equals("about:blank")) {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The night flag is read again on every resume and updateDayAndNight reloads the page, so
        // a change made elsewhere takes effect on return.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        updateDayAndNight();
    }

    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");

        // 将rootView从父视图中移除
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /**
     * Hides the loading dialog when the fragment stops being visible, since a page finishing later
     * would otherwise dismiss it out of view.
     */
    public void onInvisible() {
        dismissLoadingDlg();
    }

    public void onDestroy() {
        super.onDestroy();

        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under NEWS_CHANNEL so onCreateView can restore it; the cast there requires
        // ChannelInfoVo to be serializable.
        outState.putSerializable(NEWS_CHANNEL, mChannel);
    }

    // 新闻稿评论接口
    private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {
        @Override
        public void onInitNews(String content, String newsType) {

        }

        @Override
        public void onCommentReply(String contentId, String newsCommentId, String toUserId,
                                   String toUserName) {

        }

        @Override
        public void onCommentReplyByType(String contentId, String newsCommentId, String toUserId,
                                         String toUserName, String commentText, String typeId) {

        }

        @Override
        public void onCallContent(String contentId, String newsTitle,
                                  String types) {

        }

        @Override
        public void onCallReplyHidden(String replyId) {

        }
    };

    // ============================分享=======================================
    //===================================================================
    private String mShareFlag = "1";
    /**
     * Set from the page's "link" value and used as the shared address in every branch of
     * findShare.
     */
    private String mShareUrl;
    private String mH5link = "";
    /**
     * Sent as the share mode with every share log entry.
     */
    private String mShareMode = "CONTENT";

    //发现频道分享
    public void findShare(final String h5Title) {
        // The callback receives the chosen target code; each branch records mShareType, then calls
        // MobileShare with the logo bitmap or file and mShareCallback.
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.setOnCallBack(new ShareDialog.CallBack() {

            @Override
            public void onCallBack(int v) {
                MobclickAgent.onEvent(getActivity(), "news_share");
                String title = "示例新闻";
                switch (v) {
                    case 4097: {
                        //分享至新浪微博
                        mShareType = "SHARE_WB";
                        // Text prefers the page-supplied title and falls back to the WebView
                        // title, then wraps it with mShareUrl; if both titles are null the text
                        // stays null.
                        String content = h5Title != null ? h5Title : mWebView.getTitle();
                        if (content != null) {
                            content = "【" + content + mShareUrl + "】(分享自@示例新闻客户端)";
                        }
                        MobileShare.share(getActivity(), content, "这里是标题", BitmapFactory.decodeResource(getResources(), R.drawable.logo_v3), "", mShareCallback, 1);
                    }
                    break;
                    case 4098: {
                        //分享至微信朋友圈
                        mShareType = "SHARE_WXF";
                        String content = mWebView.getTitle();
                        if (content == null) {
                            content = mWebView.getTitle();
                        }
                        content = mWebView.getTitle();
                        if (content == null) {
                            content = "这里是内容";
                        }
                        String shareUrl = mShareUrl;
                        // The page-supplied title is passed as both title and text, together with
                        // mShareUrl.
                        MobileShare.share(getActivity(), h5Title, h5Title, BitmapFactory.decodeResource(getResources(), R.drawable.logo_v3), shareUrl, mShareCallback, 2);
                    }
                    break;
                    case 4099: {
                        //分享至微信好友
                        mShareType = "SHARE_WXP";
                        String content = mWebView.getTitle();
                        if (content == null) {
                            content = mWebView.getTitle();
                        }
                        String shareUrl = mShareUrl;
                        // Uses the fixed app title as the title and the page-supplied title as the
                        // description.
                        MobileShare.share(getActivity(), title, h5Title, BitmapFactory.decodeResource(getResources(), R.drawable.logo_v3), shareUrl, mShareCallback, 4);
                    }
                    break;
                    case 4100: {
                        //分享至QQ好友
                        InputStream inputStream = getActivity().getResources().openRawResource(R.drawable.logo_v3);
                        OutputStream outputStream = null;
                        try {
                            File file = new File(getActivity().getCacheDir() + File.separator + "moment_logo_v3.png");
                            if (file.exists()) {
                                file.delete();
                            }
                            outputStream = new FileOutputStream(getActivity().getCacheDir() + File.separator + "moment_logo_v3.png");

                            byte[] buff = new byte[1024];
                            int len = inputStream.read(buff);
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // resource.
                            while (len > 0) {
                                outputStream.write(buff, 0, len);
                                len = inputStream.read(buff);
                            }
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            T.showShort(AppContext.getInstance(), "分享失败", 0);
                            // On a failed copy a toast is shown and nothing is shared; mShareType
                            // is not set on this path.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            T.showShort(AppContext.getInstance(), "分享失败", 0);
                            return;
                        } finally {
                            // Runs on every path, so streams left open by an exception are still
                            // closed.
                            DrawableManager.closeQuietly(outputStream);
                            DrawableManager.closeQuietly(inputStream);
                        }

                        // Set only after the icon copy succeeded.
                        mShareType = "SHARE_QQ";
                        mWebView.getTitle();
                        String iconAdd = getActivity().getCacheDir() + File.separator + "moment_logo_v3.png";
                        String shareUrl = mShareUrl;
                        MobileShare.shareToQQ(getActivity(), h5Title, iconAdd, shareUrl, mShareCallback, 6);

                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs the result handling on the UI thread and does nothing once the fragment has no
     * activity; code 0 means success and any other code shows the failure text plus errMsg when
     * present.
     */
    protected IShareCallback mShareCallback = new IShareCallback() {
        @Override
        public void onShareCallback(final int code, final String errMsg) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        T.showShort(activity, "分享成功", 1);
                        //添加统计日志
                        if (mContentId == null
                                || TextUtils.isEmpty(mContentId)) {
                            return;
                        }
                        try {
                            // A non-numeric activity_id makes Integer.valueOf throw; the exception
                            // is caught below, so no log entry is sent.
                            ShareContentLogService shareContentLogService = new ShareContentLogService(
                                    Integer.valueOf(mContentId), mShareMode,
                                    mShareType);
                            // The log request runs on its own thread so network work stays off the
                            // UI thread.
                            Thread t = new Thread(shareContentLogService);
                            t.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = "分享失败";
                        if (errMsg != null && !TextUtils.isEmpty(errMsg)) {
                            result += "，" + errMsg;
                        }
                        T.showShort(activity, result, 0);
                    }
                    // 将分享类型置空
                    mShareType = null;
                }
            });
        }
    };

    /**
     * Script calls reach these methods on a WebView background thread, so any work that touches
     * views is posted to the UI thread.
     */
    final class FindWebInterface {

        /**
         * Annotated so page script calling toString on jsBridge gets this name.
         */
        @JavascriptInterface
        public String toString() {
            return "FindWebInterface";
        }


        @JavascriptInterface
        public void postNotification(final String function, final String params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 如果是显示分享框
                    if ("ShowShareView".equals(function)) {
                        L.i(params.toString());
                        try {
                            JSONObject mJson = new JSONObject(params.toString());
                            mContentId = mJson.getString("activity_id");//转发次数上传参数activity_id
                            String title = mJson.getString("title");
                            mShareUrl = mJson.getString("link");
                            findShare(title);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
