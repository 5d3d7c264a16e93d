/*
 * Shows a web page inside a WebView, taking its URL from the fragment arguments, and lets calls
 * from that page open native content screens. newInstance stores the URL, and onViewCreated reads
 * it back. initView then sets up the progress bar and WebView, attaches a NewsCommentHelper whose
 * onCallContent opens the chosen content, and loads the URL. Load progress drives the host
 * activity's loading dialog. A background HandlerThread is started in onCreate, and its looper is
 * quit in onDestroy.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;

/**
 * 我的评论 or 我得收藏
 * 
 *
 */
public class CommentFavoriteFragment extends Fragment {
    private static final String TAG = "CommentFavoriteFragment";
    /** 网页链接的key*/
    private static final String KEY_COMMENT_URL = "comment_url";
    /**
     * Set from the arguments in onViewCreated and loaded once in initView; null if no arguments
     * were given.
     */
    private String mCommentUrl;
    /** WebView */
    private WebView mWebView;
    /** 进度条 */
    private ProgressBar mProgressBar;
    /** App Handler*/
    protected Handler mAsyncHandler;
    private boolean isNight;
    /**
     * The type argument is stored as the page URL under KEY_COMMENT_URL; arguments survive
     * fragment re-creation, unlike plain fields set by a constructor.
     */
    public static CommentFavoriteFragment newInstance(String type){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT_URL, type);
        CommentFavoriteFragment fragment = new CommentFavoriteFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
                "isNight", false);

        // Gives mAsyncHandler its own looper thread so posted work runs off the main thread; the
        // thread lives until onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mAsyncHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            this.mCommentUrl = bundle.getString(KEY_COMMENT_URL);
        }

        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(final View parent) {
        initProgressBar(parent);

        initWebView(parent);

        // The host must be a BaseCtrlActivity or this cast throws; with no activity attached, the
        // helper is not created and the page is never loaded.
        BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
        if(activity != null){

            new NewsCommentHelper(activity, this.mWebView, new NewsCommentHelper.Callback() {
                @Override
                public void onCommentReply(String text, String s1, String s2, String s3) {

                }

                @Override
                public void onCommentReplyByType(String s, String s1, String s2, String s3, String s4, String s5) {

                }

                @Override
                public void onCallReplyHidden(String s) {

                }

                @Override
                public void onCallContent(String contentId, String contentType, String specialType) {
                    // Both ids arrive as strings from the page and are parsed as integers. For
                    // example, contentId "123" and contentType "1" open content 123 of type 1,
                    // while an empty or non-numeric value shows a format-error toast instead.
                    BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
                    if(activity != null){
                        if(contentId != null &&
                                !TextUtils.isEmpty(contentId) && contentType != null &&
                                !TextUtils.isEmpty(contentType)){
                            try {
                                ContentDigestVo mContentDigestVo = new ContentDigestVo();
                                mContentDigestVo.setContentType(Integer.valueOf(contentType));
                                // Special type is fixed at 0 for content opened from this page.
                                mContentDigestVo.setSpecialType(0);
                                mContentDigestVo.setContentId(Integer.valueOf(contentId));
                                IntentSelector.openActivity(activity,
                                        mContentDigestVo, 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                T.showShort(activity, "数据格式异常",
                                        2);
                            }
                        }else{
                            T.showShort(activity, "数据格式异常", 2);
                        }

                    }
                }

                @Override
                public void onInitNews(String news, String text) {

                }
            });

            // Loading comes last, after all WebView settings and the helper are in place.
            mWebView.loadUrl(mCommentUrl);
        }
    }

    private void initProgressBar(View parent) {
        mProgressBar = (ProgressBar) parent.findViewById(R.id.progress_bar);
        // A max of 100 matches the 0 to 100 percent range that WebChromeClient reports.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    private void initWebView(final View parent) {
        mWebView = (WebView) parent.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scale 1, together with a wide viewport and overview mode, makes the page zoom out to fit
        // the screen width.
        mWebView.setInitialScale(1);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 设置评论文字的字体大小
        mWebView.getSettings().setDefaultFontSize(15);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21){
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewUtils.addverifyWebInterface(mWebView, getActivity());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Cancelling on any certificate error stops the page load instead of continuing over
            // an unverified connection.
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        L.i(TAG, "onStart");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending work and stops the HandlerThread started in onCreate; without quit, that
        // thread would keep running after the fragment is gone.
        if(mAsyncHandler != null){
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler.getLooper().quit();
        }


        // LeakCanary reports this fragment if it is still reachable after destruction.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i(TAG, "onDetach");
    }

    /**
     * Routes page load progress to the host activity's loading dialog.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Every progress report asks the activity to show the dialog, and the report at 100
            // closes it. For example, reports of 10, 60 and 100 show it on the first and dismiss
            // it on the last.
            BaseCtrlActivity activity = (BaseCtrlActivity) getActivity();
            if(activity != null){
                activity.showLoadingDlg("正在加载,请稍后...");
                if (100 == newProgress) {
                    activity.dismissLoadingDlg();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
