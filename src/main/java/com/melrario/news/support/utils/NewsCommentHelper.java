/*
 * Connects a WebView's JavaScript to native comment handling. The constructor enables JavaScript,
 * turns off caching and registers a CommentInterface under the name jsBridge. Page script calls
 * postNotification with a function name and a JSON string; the handler moves to the UI thread,
 * parses the fields that function needs and forwards them to Callback. CallCopy is handled
 * differently and puts text on the clipboard. Unknown names are ignored, and the JSON failures
 * that are caught are only printed. The outer postNotification lets native code feed the same
 * dispatcher.
 */
package com.melrario.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrario.news.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentHelper {
    private Activity mActivity;
    private WebView mWebView;
    private CommentInterface mCommentInterface;
    private Callback mCallback;

    /**
     * Each method gets the JSON values as strings, unparsed; isHidden, for example, stays a
     * string.
     */
    public interface Callback {
        void onCommentReply(String contentId, String commentId, String userId, String userName);
        void onCommentReplyByType(String contentId, String commentId, String userId, String userName, String replyText, String commentType);
        void onCallReplyHidden(String isHidden);
        void onCallContent(String contentId, String contentType, String specialType);

        void onInitNews(String id, String type);
    }

    final class CommentInterface {
        public CommentInterface() {
        }

        @JavascriptInterface
        public String toString() {
            return "CommentInterface";
        }

        /**
         * Example: CallReply with params
         * {"contentId":"1","replyCommentId":"2","replyUserId":"3","replyUserName":"x"} ends in
         * onCommentReply("1","2","3","x").
         */
        @JavascriptInterface
        public void postNotification(final String function, final String params) {
            // Bridge calls arrive on a WebView background thread; runOnUiThread moves parsing and
            // every callback onto the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names are matched exactly and case-sensitively; a name that matches no
                    // branch does nothing.
                    if ("CallReply".equals(function)) {
                        try {
                            L.i(params.toString());
                            // getString throws JSONException when a key is absent, so a payload
                            // missing any field skips the callback entirely.
                            JSONObject json = new JSONObject(params);
                            String contentId = json.getString("contentId");
                            String replyCommentId = json.getString("replyCommentId");
                            String replyUserId = json.getString("replyUserId");
                            String replyUserName = json.getString("replyUserName");
                            // Only this branch logs a missing callback; the others skip it
                            // silently.
                            if (mCallback != null) {
                                mCallback.onCommentReply(contentId, replyCommentId, replyUserId, replyUserName);
                            } else {
                                L.e("NewsCommentReply, null callback");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("CallReplyHidden".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);
                            String isHidden = json.getString("isHidden");
                            if (mCallback != null) {
                                mCallback.onCallReplyHidden(isHidden);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("CallContent".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);
                            String contentId = json.getString("contentId");
                            String contentType = json.getString("contentType");
                            String specialType = json.getString("specialType");
                            if (mCallback != null) {
                                mCallback.onCallContent(contentId, contentType, specialType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("CallCopy".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);
                            // Uses the application context and the older text ClipboardManager,
                            // whose setText replaces the current clipboard contents.
                            String content = json.getString("content");
                            // 得到系统剪贴板管理器
                            ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("CallReplyByType".equals(function)) {
                        try {
                            // In this branch and in initNews the null check comes before parsing,
                            // and the catch covers any exception, not only JSON errors.
                            if (mCallback != null) {
                                JSONObject json = new JSONObject(params);
                                String contentId = json.getString("contentId");
                                String replyCommentId = json.getString("replyCommentId");
                                String replyUserId = json.getString("replyUserId");
                                String replyUserName = json.getString("replyUserName");
                                String replyCommentText = json.getString("replyCommentText");
                                String commentType = json.getString("commentType");
                                mCallback.onCommentReplyByType(contentId, replyCommentId, replyUserId, replyUserName, replyCommentText, commentType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("initNews".equals(function)) {
                        try {
                            if (mCallback != null) {
                                JSONObject json = new JSONObject(params);
                                String id = json.getString("id");
                                String type = json.getString("type");
                                L.i("initNews, id:" + id + " type:" + type);
                                mCallback.onInitNews(id, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        }
    }

    /**
     * Parses nothing itself: it forwards to the same dispatcher the page uses and creates that
     * interface instance on its first call. mActivity must be non-null, because the dispatcher
     * calls runOnUiThread on it.
     */
    @JavascriptInterface
    public void postNotification(String function, String params) {
        if (mCommentInterface == null) {
            mCommentInterface = new CommentInterface();
        }
        mCommentInterface.postNotification(function, params);
    }

    /**
     * init runs at once, so the bridge is in place for any page the WebView loads after
     * construction.
     */
    public NewsCommentHelper(Activity activity, WebView webview, Callback callback) {
        mActivity = activity;
        mWebView = webview;
        mCallback = callback;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // With a null activity or a null WebView, nothing is configured and no bridge is
        // registered.
        if (mActivity != null && mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.addJavascriptInterface(new CommentInterface(), "jsBridge");
        }
    }
}
