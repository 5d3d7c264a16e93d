package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.WebViewActivity;
import com.melrario.zhly.R;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The generic web page (job 12) opened from a link in an article, and the bridges its page calls (job 44). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	static void call(WebView web, String bridgeName, String method, String... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(bridgeName);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getDeclaredMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	static WebViewActivity linkOfArticle(String link) throws Exception {
		NewsDetailActivity page = ArticleDetailTest.open(ArticleDetailTest.listed("70", 1002), NewsDetailActivity.class);
		assertTrue(ArticleDetailTest.shows(page, R.id.content_title, "地铁三号线延长线通车"));
		WebView article = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, link));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void linkInArticleOpensWebPageWhoseBridgesLogInAndTakeTheContentForComments() throws Exception {
		String link = StandInServer.filesUrl() + "activity.html";
		WebViewActivity web = linkOfArticle(link);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(link, shadowOf(view).getLastLoadedUrl());

		// a page that needs the user asks the signed-out user to log in
		call(view, "verifyJsBridge", "postNotification", "requireUserToLogin", "{}");
		Runs.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		ArticleDetailTest.login();
		web = linkOfArticle(link);
		view = (WebView) web.findViewById(R.id.webview);
		call(view, "verifyJsBridge", "postNotification", "requireUserToLogin", "{}");
		Runs.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		// the signed-in user's id and token go to the app's own pages only, and this page is another site's
		assertEquals(link, shadowOf(view).getLastLoadedUrl());

		// the page names its content and its comment type; the reply box then comments on it
		call(view, "HtmlViewer", "showHTML", "1002");
		call(view, "jsBridge", "postNotification", "initNews", "{\"id\":\"1002\",\"type\":\"1\"}");
		Runs.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		web.findViewById(R.id.reply_box).performClick();
		CommentTest.reply("活动很精彩");
		assertTrue(CommentTest.commentStored(1002, "活动很精彩"));
	}
}
