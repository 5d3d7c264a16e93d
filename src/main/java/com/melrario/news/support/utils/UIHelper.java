/*
 * Static UI helpers for the news screens that work with WebView article pages, list sizing and the
 * status bar. String constants hold HTML fragments of script, link and style tags that load asset
 * files and give pages day or night colours. The WebView helpers register JavaScript bridge
 * objects, and the returned WebViewClient runs page functions once each page finishes loading.
 * Image taps and link clicks from a page open ImageDetailActivity, ImageNewsActivity or
 * WebViewActivity. The static tintManagerWithMain is shared state:
 * initWindowByMainActivityWithFragment creates it on first use and reuses it until
 * settintManagerWithMainNull clears it.
 */
package com.melrario.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.OnReceivedTitleListener;
import com.melrario.news.activity.ImageDetailActivity;
import com.melrario.news.activity.ImageNewsActivity;
import com.melrario.news.activity.WebViewActivity;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.common.OnWebViewImageListener;
import com.melrario.news.common.OnWebViewImageLoadCompleteListener;
import com.melrario.news.common.OnWebViewOnLoadListener;
import com.melrario.news.widget.SystemBarTintManager;
import com.melrario.zhly.R;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	// 标题字体样式
	public static final String title_style = "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>";

	// 超链接样式
	public static final String LINK_CSS = "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>";

	/**
	 * Night counterpart of the link style. Its rules are the same as LINK_CSS's, so night pages
	 * get the same blue links with the asset icon padded to their left.
	 */
	public static final String LINK_CSS_NIGHT = "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>";

	// 音频播放所需的样式与脚本
	public static final String WEB_AUDIO = "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> ";

	// 原声CSS样式
	public static final String WEB_STYLE = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> "
			+ "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>"
			+ "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>"
			+ "<style>"
			+ "body,html{"
			+ "font-size:18px;"
			+ "line-height:165%;"
			+ "letter-spacing:0.4px;"
			+ "color:#464651;"
			+ "word-break:normal;"
			+ "word-wrap:break-word;"
			+ "}"
			+ "p{"
			+ "color:#222222;"
			+ "}"
			+ "a{"
			+ "color:#3E62A6;"
			+ "}"
			+ "strong{"
			+ "max-width:100%;"
			+ "}"
			+ "img{"
			+ "max-width:100%;"
			+ "margin:0 auto;"
			+ "} "
			+ ".divstrong b{"
			+ "font-weight:bold;"
			+ "color:#000000;"
			+ "}"
			+ ".divstrong strong{"
			+ "font-weight:bold;"
			+ "color:#222222;"
			+ "}"
			+ "body,html{"
			+ "margin:0;"
			+ "padding:0;"
			+ "background-color:#f8f8f8;"
			+ "}"
			+ "</style>"
			+ "<style type='text/css'>"
			+ ".default_img {"
			+ "position: relative;"
			+ "display: block;"
			+ "margin: 0 auto;"
			+ "background-color: #EEEEEE;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "text-align: center;"
			+ "}"
			+ ".default_img>em {"
			+ "position: relative;"
			+ "display: block;"
			+ "border: 1px solid #DDDDDD;"
			+ "background: url('file:///android_asset/logo_moment.png') no-repeat center;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>em>img {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "right: 10px;"
			+ "bottom: 10px;"
			+ "}"
			+ ".default_img>i {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "top: 10px;"
			+ "left: 10px;"
			+ "color: #777777;"
			+ "font-size: 13px;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>img {"
			+ "width: 100%;"
			+ "height: 100%;"
			+ "}"
			+ "</style>";

	/**************************** Windows Colors 浅色模式 *******************************/
	// CSS联合使用Javascript处理文章的超链接（特别是新闻的链接）
	public static final String linkCss ="<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> ";

	/**
	 * Holds only the placeholder rules for .default_img boxes, the same block that closes
	 * WEB_STYLE. The outer box is a grey block centred in the page. An inner em has a border and
	 * an asset logo centred as its background. The i caption is pinned 10px from the top-left, an
	 * img inside the em is pinned 10px from the bottom-right, and a direct img child is stretched
	 * to fill the box.
	 */
	public static final String WEB_CSS = "<style type='text/css'>"
			+ ".default_img {"
			+ "position: relative;"
			+ "display: block;"
			+ "margin: 0 auto;"
			+ "background-color: #EEEEEE;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "text-align: center;"
			+ "}"
			+ ".default_img>em {"
			+ "position: relative;"
			+ "display: block;"
			+ "border: 1px solid #DDDDDD;"
			+ "background: url('file:///android_asset/logo_moment.png') no-repeat center;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>em>img {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "right: 10px;"
			+ "bottom: 10px;"
			+ "}"
			+ ".default_img>i {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "top: 10px;"
			+ "left: 10px;"
			+ "color: #777777;"
			+ "font-size: 13px;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>img {"
			+ "width: 100%;"
			+ "height: 100%;"
			+ "}"
			+ "</style>";

	/**
	 * Same scripts, fonts, links and text rules as WEB_STYLE, but without the strong max-width
	 * rule and without the .default_img placeholder block.
	 */
	public static final String WEB_STYLE_OLDNEWS = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> "
			+ "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>"
			+ "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>"
			+ "<style>"
			+ "body,html{"
			+ "font-size:18px;"
			+ "line-height:165%;"
			+ "letter-spacing:0.4px;"
			+ "color:#464651;"
			+ "word-break:normal;"
			+ "word-wrap:break-word;"
			+ "}"
			+ "p{"
			+ "color:#222222;"
			+ "}"
			+ "a{"
			+ "color:#3E62A6;"
			+ "}"
			+ "img{"
			+ "max-width:100%;"
			+ "margin:0 auto;"
			+ "}"
			+ ".divstrong b{"
			+ "font-weight:bold;"
			+ "color:#000000;"
			+ "}"
			+ ".divstrong strong{"
			+ "font-weight:bold;"
			+ "color:#222222;"
			+ "}"
			+ "body,html{"
			+ "margin:0;"
			+ "padding:0;"
			+ "background-color:#f8f8f8;"
			+ "}" + "</style>";

	/**************************** Windows Colors 深色模式 ******************************/

	public static SystemBarTintManager tintManagerWithMain = null;

	/**
	 * Night form of WEB_CSS with darker box, border and caption colours and a night logo asset.
	 * Here the em has no position:relative, so the absolutely placed img inside it is positioned
	 * against the outer .default_img box instead.
	 */
	public static final String WEB_CSS_NIGHT = "<style type='text/css'>"
			+ ".default_img {"
			+ "position: relative;"
			+ "display: block;"
			+ "margin: 0 auto;"
			+ "background-color: #282828;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "text-align: center;"
			+ "}"
			+ ".default_img>em {"
			+ "display: block;"
			+ "border: 1px solid #262626;"
			+ "background: url('file:///android_asset/logo_moment_night.png') no-repeat center;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>em>img {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "right: 10px;"
			+ "bottom: 10px;"
			+ "}"
			+ ".default_img>i {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "top: 10px;"
			+ "left: 10px;"
			+ "color: #5c5c5c;"
			+ "font-size: 13px;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>img {"
			+ "width: 100%;"
			+ "height: 100%;"
			+ "}"
			+ "</style>";

	/**
	 * Night form of WEB_STYLE. It loads the same scripts, font and link rules, sets white body and
	 * paragraph text, grey b text and a dark grey page background, and ends with the WEB_CSS_NIGHT
	 * placeholder block.
	 */
	public static final String WEB_STYLE_NIGHT = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> "
			+ "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>"
			+ "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>"
			+ "<style>"
			+ "body,html{"
			+ "font-size:18px;"
			+ "line-height:165%;"
			+ "letter-spacing:0.4px;"
			+ "color:#ffffff;"
			+ "word-break:normal;"
			+ "word-wrap:break-word;"
			+ "}"
			+ "p{"
			+ "color:#ffffff;"
			+ "}"
			+ "a{"
			+ "color:#3E62A6;"
			+ "}"
			+ "strong{"
			+ "max-width:100%;"
			+ "}"
			+ "img{"
			+ "max-width:100%;"
			+ "margin:0 auto;"
			+ "} "
			+ ".divstrong b{"
			+ "font-weight:bold;"
			+ "color:#999999;"
			+ "}"
			+ ".divstrong strong{"
			+ "font-weight:bold;"
			+ "color:#ffffff;"
			+ "}"
			+ "body,html{"
			+ "margin:0;"
			+ "padding:0;"
			+ "background-color:#444444;"
			+ "}" + "</style>"
			+ "<style type='text/css'>"
			+ ".default_img {"
			+ "position: relative;"
			+ "display: block;"
			+ "margin: 0 auto;"
			+ "background-color: #282828;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "text-align: center;"
			+ "}"
			+ ".default_img>em {"
			+ "display: block;"
			+ "border: 1px solid #262626;"
			+ "background: url('file:///android_asset/logo_moment_night.png') no-repeat center;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>em>img {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "right: 10px;"
			+ "bottom: 10px;"
			+ "}"
			+ ".default_img>i {"
			+ "z-index: 9999;"
			+ "position: absolute;"
			+ "top: 10px;"
			+ "left: 10px;"
			+ "color: #5c5c5c;"
			+ "font-size: 13px;"
			+ "font-style: normal;"
			+ "font-weight: normal;"
			+ "}"
			+ ".default_img>img {"
			+ "width: 100%;"
			+ "height: 100%;"
			+ "}"
			+ "</style>";

	/**
	 * Night form of WEB_STYLE_OLDNEWS: white text, both bold classes in the same grey, no strong
	 * rule and no placeholder block.
	 */
	public static final String WEB_STYLE_OLDNEWS_NIGHT = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> "
			+ "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>"
			+ "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>"
			+ "<style>"
			+ "body,html{"
			+ "font-size:18px;"
			+ "line-height:165%;"
			+ "letter-spacing:0.4px;"
			+ "color:#ffffff;"
			+ "word-break:normal;"
			+ "word-wrap:break-word;"
			+ "}"
			+ "p{"
			+ "color:#ffffff;"
			+ "}"
			+ "a{"
			+ "color:#3E62A6;"
			+ "}"
			+ "img{"
			+ "max-width:100%;"
			+ "margin:0 auto;"
			+ "}"
			+ ".divstrong b{"
			+ "font-weight:bold;"
			+ "color:#999999;"
			+ "}"
			+ ".divstrong strong{"
			+ "font-weight:bold;"
			+ "color:#999999;"
			+ "}"
			+ "body,html{"
			+ "margin:0;"
			+ "padding:0;"
			+ "background-color:#444444;"
			+ "}" + "</style>";

	/**
	 * Identical to WEB_STYLE_OLDNEWS_NIGHT except for a darker page background. Its font sizes and
	 * line height match the other night styles.
	 */
	public static final String WEB_STYLE_OLDNEWS_SIZE_NIGHT = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
			+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' /> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script> "
			+ "        <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> "
			+ "<style>"
			+ "@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
			+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
			+ ".title{font-size:20px; font-weight:bold;}" + "</style>"
			+ "<style>"
			+ "a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) "
			+ "left top no-repeat;background-size:1em 1em}"
			+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}"
			+ "</style>"
			+ "<style>"
			+ "body,html{"
			+ "font-size:18px;"
			+ "line-height:165%;"
			+ "letter-spacing:0.4px;"
			+ "color:#ffffff;"
			+ "word-break:normal;"
			+ "word-wrap:break-word;"
			+ "}"
			+ "p{"
			+ "color:#ffffff;"
			+ "}"
			+ "a{"
			+ "color:#3E62A6;"
			+ "}"
			+ "img{"
			+ "max-width:100%;"
			+ "margin:0 auto;"
			+ "}"
			+ ".divstrong b{"
			+ "font-weight:bold;"
			+ "color:#999999;"
			+ "}"
			+ ".divstrong strong{"
			+ "font-weight:bold;"
			+ "color:#999999;"
			+ "}"
			+ "body,html{"
			+ "margin:0;"
			+ "padding:0;"
			+ "background-color:#222222;"
			+ "}" + "</style>";

	/**
	 * 显示缩放图片界面
	 * 
	 * @param context
	 * @param imgUrl
	 */
	public static void showImageZoomDialog(Context context, String imgUrl) {
		// The picture URL travels as a String extra under "news_detail". showUrlRedirect puts a
		// Serializable ServiceInfoVo under the same key, for a different activity.
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("news_detail", imgUrl);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context, and none is set here. The image bridge below passes an Activity.
		context.startActivity(intent);
	}

	/**
	 * 打开图集新闻
	 * 
	 * @param activity
	 * @param imgUrl
	 * @param content
	 */
	public static void openImageNewsActivity(Activity activity, String imgUrl,
			ContentDetailVo content) {
		// A null Bundle from makeArguments is only logged, so the tap opens nothing.
		Bundle arguments = ImageNewsActivity.makeArguments(imgUrl, content);
		if (arguments == null) {
			L.e("UIHelper.openImageNewsActivity invalid arguments");
		} else {
			// Passes the same trailing 0 and 2 to IntentSelector that showUrlRedirect uses.
			IntentSelector.openActivity(activity, ImageNewsActivity.class,
					arguments, 0, 2);
		}
	}

	/**
	 * webview 加载完成监听
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void addOnLoadListener(WebView wv,
			OnWebViewOnLoadListener content) {
		// Page script can reach the bridge only with JavaScript on. Any public
		// @JavascriptInterface method of the listener becomes callable as
		// window.mWebViewOnLoadListener.
		wv.getSettings().setJavaScriptEnabled(true);
		// Injected objects appear in page script only after the next page load, so register this
		// before loading the article.
		wv.addJavascriptInterface(content, "mWebViewOnLoadListener");
	}

	/**
	 * webview图片点击事件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void addWebImageShow(final Activity cxt, WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		// Page script calls mWebViewImageListener.onImageClick(url) when an image is tapped. The
		// method runs on the WebView's JavaScript bridge thread, not on the main thread.
		wv.addJavascriptInterface(new OnWebViewImageListener() {
			@Override
			@JavascriptInterface
			public void onImageClick(String bigImageUrl) {
				// A null URL from the page is ignored rather than opening an empty viewer.
				if (bigImageUrl != null) {
					showImageZoomDialog(cxt, bigImageUrl);
				}
			}
		}, "mWebViewImageListener");
	}

	/**
	 * webview图片点击事件，新增图集查看
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void addWebImageShow(final Activity cxt, WebView wv,
			final ContentDetailVo content) {
		// A null WebView is silently ignored, so callers need not check before wiring the bridge.
		if (wv == null) {
			return;
		}
		wv.getSettings().setJavaScriptEnabled(true);
		// Registers under the same name as the single-image variant. Instead of one zoom view, it
		// opens ImageNewsActivity with the tapped URL and the whole article.
		wv.addJavascriptInterface(new OnWebViewImageListener() {
			@Override
			@JavascriptInterface
			public void onImageClick(String bigImageUrl) {
				if (bigImageUrl != null) {
					openImageNewsActivity(cxt, bigImageUrl, content);
				}
			}
		}, "mWebViewImageListener");
	}

	/**
	 * webview图片加载完成事件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void addWebImageLoadComplete(final Activity cxt, WebView wv,
			final String contentId) {
		// Null WebView is ignored, as in addWebImageShow.
		if (wv == null) {
			return;
		}
		wv.getSettings().setJavaScriptEnabled(true);
		// Page script reports each loaded image through
		// mWebImageLoadComplete.onImageLoadComplete(id).
		wv.addJavascriptInterface(new OnWebViewImageLoadCompleteListener() {
			@Override
			@JavascriptInterface
			public void onImageLoadComplete(String imageId) {
				// Keeps a comma-separated list of loaded image ids per article in the imageCookie
				// preferences, keyed by contentId. For example, an empty entry plus "a1" stores
				// "a1", and a later "b2" stores "a1,b2". Ids are not checked for duplicates, so an
				// id reported twice is appended twice.
				String cookieImg = AppContext.getInstance().imageCookie
						.getString(contentId, "");
				if (cookieImg.equals("")) {
					cookieImg = imageId;
				} else {
					cookieImg = cookieImg + "," + imageId;
				}
				SharedPreferences.Editor editor = AppContext.getInstance().imageCookie.edit();
				editor.putString(contentId, cookieImg);
				// commit writes to disk synchronously and returns only after the write, on the
				// bridge thread.
				editor.commit();
			}
		}, "mWebImageLoadComplete");
	}

	/**
	 * Builds the client for article WebViews. After each page finishes, it runs page functions for
	 * links, images and font size. Every link the page navigates to is diverted to a new
	 * WebViewActivity, and isNewsLink is only passed along.
	 */
	public static WebViewClient getWebViewClient(final Activity act,
			final boolean isNewsLink) {
		return new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The page functions run in this order: changeHref, then loadImage when
				// AppUtils.isShowImg allows images or checkImage otherwise, then setFontSize.
				// These are javascript: URLs, so a page that lacks one of these functions gets a
				// script error inside the page, not a Java exception.
				view.loadUrl("javascript:changeHref()");
				if (AppUtils.isShowImg(act)) {
					view.loadUrl("javascript:loadImage()");
				} else {
					view.loadUrl("javascript:checkImage()");

				}
				// 按设置的字号调整正文字体大小

				int textSize = (Integer) SPUtils.get(AppContext.getInstance(),
						"text_size_type", 2);

				// text_size_type defaults to 2 when unset, and the cast assumes it was stored as
				// an int. Stored values 1 to 4 map to setFontSize(n), and any other value leaves
				// the page font as the CSS set it. When the sub_text_size resource integer exceeds
				// 16, a second argument true is added. For example, stored 3 with a resource value
				// of 18 runs setFontSize(3,true), and with 16 it runs setFontSize(3).
				if (textSize == 1) {
					if (act.getResources().getInteger(R.integer.sub_text_size) > 16) {
						view.loadUrl("javascript:setFontSize(1,true)");
					} else {
						view.loadUrl("javascript:setFontSize(1)");
					}
				} else if (textSize == 2) {
					if (act.getResources().getInteger(R.integer.sub_text_size) > 16) {
						view.loadUrl("javascript:setFontSize(2,true)");
					} else {
						view.loadUrl("javascript:setFontSize(2)");
					}
				} else if (textSize == 3) {
					if (act.getResources().getInteger(R.integer.sub_text_size) > 16) {
						view.loadUrl("javascript:setFontSize(3,true)");
					} else {
						view.loadUrl("javascript:setFontSize(3)");
					}
				} else if (textSize == 4) {
					if (act.getResources().getInteger(R.integer.sub_text_size) > 16) {
						view.loadUrl("javascript:setFontSize(4,true)");
					} else {
						view.loadUrl("javascript:setFontSize(4)");
					}
				}

			}

			// Returning true stops the WebView from loading the URL in place. Each link the user
			// follows therefore opens in its own WebViewActivity, while this view keeps the
			// article.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showUrlRedirect(act, url, isNewsLink);
				return true;
			}
		};
	}

	public static void showUrlRedirect(Activity context, String url,
			boolean isNewsLink) {
		// The target screen receives the URL inside a ServiceInfoVo with an empty name, plus the
		// fixed activity_type marker and the is_news_link flag.
		ServiceInfoVo info = new ServiceInfoVo();
		info.setServiceUrl(url);
		info.setServiceName("");
		Bundle bundle = new Bundle();
		bundle.putSerializable("news_detail", info);
		bundle.putString("activity_type",
				"activity_news_external_url");
		bundle.putBoolean("is_news_link", isNewsLink);
		IntentSelector.openActivity(context, WebViewActivity.class, bundle,
				0, 2);
	}

	public static void openBrowser(Context context, String url) {
		// Any failure is caught, printed and passed with a fixed text to T.showShort. This
		// includes a null url, which makes Uri.parse throw, and no installed app accepting
		// ACTION_VIEW for the URI.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(context, "无法浏览此网页", 2);
		}
	}

	/**
	 * 设置ListView高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			int extHeight) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, and the layout params stay as they are.
		if (listAdapter == null) {
			return;
		}

		// The height is the sum of each item's measured height, plus one divider per gap between
		// items, plus extHeight. For example, 3 items of 50px with a 2px divider and an extHeight
		// of 10 give 150 + 2*2 + 10 = 164.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter build a fresh view for every row, used only for
			// this measurement.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0,0) passes UNSPECIFIED for both dimensions, so rows are measured as if
			// width were unlimited. Wrapping text is counted as one line.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// getLayoutParams is null until the ListView has layout params from a parent, so call this
		// after the list is in its layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height += extHeight;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren_UnspecificHeight(
			ListView listView, int extHeight) {
		// 获取ListView对应的Adapter
		final ListAdapter listAdapter = listView.getAdapter();
		// Returns early for fewer than two items as well as for no adapter, so a one-row list
		// keeps its current height.
		if (listAdapter == null || listAdapter.getCount() <= 1) {
			return;
		}

		int totalHeight = 0;
		View listItem = null;
		// Rows are measured with width capped at the list's current width, so wrapping text counts
		// its real lines. getWidth is 0 before the first layout pass, which would measure rows at
		// zero width, so call this after layout.
		int widthPassed = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);

		// Vertical padding is counted first, then rows and dividers. For example, padding of 8 and
		// 8, three 50px rows and a 2px divider give 16 + 150 + 2*2 = 170.
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Hands the previous row back as convertView, so the adapter may rebind one view
			// instead of inflating a new view for every row.
			listItem = listAdapter.getView(i, listItem, listView);
			listItem.measure(widthPassed, View.MeasureSpec.UNSPECIFIED); // 计算子项View
																		// 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		// Asks for a fresh layout pass so the parent lays the list out at its new height.
		listView.requestLayout();
	}

	/**
	 * 改变沉浸式状态栏的背景颜色
	 * 
	 * @param activity
	 */
	public static void initWindowByDrawble(Activity activity) {
		// FLAG_TRANSLUCENT_STATUS needs API 19, so on older versions this method changes nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			boolean isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
					"isNight", false);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManagerWithMain = new SystemBarTintManager(
					activity);
			// This manager is a local that shadows the static field of the same name, so this
			// method leaves tintManagerWithMain unchanged.
			if(isNight){
				tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
						R.drawable.main_news_lookback_header_bg));
			}else{
				tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
						R.drawable.main_news_lookback_header_bg));
			}
			// With tint enabled, the manager draws the drawable behind the translucent status bar
			// on API 19 and 20.
			tintManagerWithMain.setStatusBarTintEnabled(true);
			// 只有在Android 5.0或更高版本上调用
			if (Build.VERSION.SDK_INT >= 21) {
				// setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so the
				// flag added above is removed again from API 21.
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// Content is laid out under the status bar; the tint manager above leaves room for
				// it.
				activity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				// setStatusBarColor also needs this flag. With a transparent colour, the tint view
				// or the content laid out underneath shows through the bar.
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * 改变沉浸式状态栏的背景颜色
	 * 
	 * @param activity
	 * @param isShwoHead
	 *            是否显示自己定义的header
	 */
	public static void initWindowByDrawble(Activity activity,
			boolean isShwoHead) {
		// Same steps as the one-argument form, but the tint view is enabled only when isShwoHead
		// is true. From API 21 the bar colour also depends on that flag.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例

			boolean isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
					"isNight", false);
			SystemBarTintManager tintManagerWithMain = new SystemBarTintManager(
					activity);
			if(isNight){
				tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
						R.drawable.main_news_lookback_header_bg));
			}else{
				tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
						R.drawable.main_news_lookback_header_bg));
			}
			tintManagerWithMain.setStatusBarTintEnabled(isShwoHead);
			// 只有在Android 5.0或更高版本上调用
			if (Build.VERSION.SDK_INT >= 21) {
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				activity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// For example, isShwoHead false on API 23 gives an opaque black system bar. The
				// content is still laid out beneath it because of LAYOUT_FULLSCREEN.
				if (isShwoHead) {
					activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
				} else {
					activity.getWindow().setStatusBarColor(Color.BLACK);
				}
			}
		}
	}

	public static void initWindowByMainActivityWithFragment(Activity activity,
			boolean isShwoHead, boolean isNight) {
		// Adds only the translucent flag and has no API 21 branch, so on newer versions the bar
		// stays translucent rather than coloured.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Later calls reuse whatever manager was created first, even for a different activity,
			// and change only its drawable and enabled state.
			if (tintManagerWithMain != null) {
				if(isNight){
					tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
							R.drawable.main_news_lookback_header_bg));
				}else{
					tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
							R.drawable.main_news_lookback_header_bg));
				}
				tintManagerWithMain.setStatusBarTintEnabled(isShwoHead);
			} else {
				// First call, or first call after settintManagerWithMainNull: the new manager is
				// stored in the static field for the next calls.
				tintManagerWithMain = new SystemBarTintManager(activity);
				if(isNight){
					tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
							R.drawable.main_news_lookback_header_bg));
				}else{
					tintManagerWithMain.setStatusBarTintDrawable(activity.getResources().getDrawable(
							R.drawable.main_news_lookback_header_bg));
				}
				tintManagerWithMain.setStatusBarTintEnabled(isShwoHead);
			}
		}
	}

	/**
	 * 清除主界面的状态栏管理实例
	 */
	public static void settintManagerWithMainNull() {
		// Until this runs, the static field keeps the manager built for an earlier activity. The
		// next initWindowByMainActivityWithFragment call then creates a new one.
		tintManagerWithMain = null;
	}

	/***********************************************************************************
	 * 内部类 拦截onProgressChanged方法，处理进度条
	 **************************************************************************************************/
	public static class WebChromeClientIndicator extends WebChromeClient {
		/**
		 * The activity gates every progress callback and the forwarding of titles: once it is null
		 * or finishing, they are skipped.
		 */
		private Activity mActivity;
		private WebView mWebView;
		/**
		 * Used without null checks inside the posted runnables, so it must be non-null whenever
		 * progress arrives.
		 */
		private ProgressBar mProgressBar;
		/**
		 * Optional client that also receives progress and titles after this class handles them;
		 * null skips forwarding.
		 */
		WebChromeClient mWebChromeClient;

		public WebChromeClientIndicator(Activity activiy, WebView v,
				ProgressBar pBar, WebChromeClient c) {
			this.mActivity = activiy;
			this.mWebView = v;
			this.mProgressBar = pBar;
			this.mWebChromeClient = c;
		}

		@Override
		public void onProgressChanged(WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (mActivity == null || mActivity.isFinishing())
				return;
			if (mWebChromeClient != null) {
				mWebChromeClient.onProgressChanged(view, newProgress);
			}
			// At 100 the bar is filled, then faded from opaque to transparent over 500 ms. When
			// the fade ends, the bar is reset to 0 and hidden, so the next load starts empty. Any
			// other value shows the bar at that value; for example, 30 makes it visible at 30.
			if (100 == newProgress) {
				// runOnUiThread runs the action at once when already on the UI thread and posts it
				// otherwise.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setProgress(100);
						AlphaAnimation anim = new AlphaAnimation(1f, 0f);
						anim.setDuration(500);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mProgressBar.clearAnimation();
								mProgressBar.setProgress(0);
								mProgressBar.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						mProgressBar.startAnimation(anim);
					}
				});

			} else {
				// If a lower value arrives while the 100 fade is still running, the bar briefly
				// becomes visible at that value. The fade's end then still resets it to 0 and
				// hides it.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setProgress(newProgress);
						mProgressBar.setVisibility(View.VISIBLE);
					}
				});
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A non-empty title goes to the activity when it implements OnReceivedTitleListener.
			// This happens before the finishing check, so a finishing activity still gets it, but
			// the wrapped client does not.
			if (title != null && !TextUtils.isEmpty(title) && mActivity != null
					&& mActivity instanceof OnReceivedTitleListener) {
				((OnReceivedTitleListener) mActivity).onReceivedTitle(view,
						title);
			}
			if (mActivity == null || mActivity.isFinishing())
				return;

			if (mWebChromeClient != null) {
				mWebChromeClient.onReceivedTitle(view, title);
			}
		}
	}

}
