/*
 * Drives the comment features of the app against a freshly started server and checks the results
 * both in the app and on the server. Posts are made through the reply dialog, and the page's
 * jsBridge is called by reflection as the comment web pages would call it. Those pages are fetched
 * over HTTP and parsed with jsoup, so their rows and their onclick JSON can be checked and fed
 * back into the bridge. The helpers in this class are chained together: article opens a page,
 * reply fills the latest dialog, and commentStored polls the server for the result. The tests
 * cover posting, answering, the nickname prompt for a user without a nickname, liking a hot
 * comment, and the two "my comments" lists.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.CommentDetailVo;

import com.melrario.news.activity.CommentFavoriteActivity;
import com.melrario.news.activity.NewsCommentListActivity;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.bean.User;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.net.api.UserPassportRegisterService;
import com.melrario.news.net.api.checkPassportSmsCodeService;
import com.melrario.news.net.api.sendPassportSmsCodeService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.zhly.R;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Comments (jobs 13, 14): the comment page of an article, posting, the nickname asked first, liking, my comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	/**
	 * Each call runs a new content-detail request synchronously, so callers that poll it always
	 * see the server's current comments.
	 */
	static List<CommentDetailVo> comments(int contentId) {
		ContentDetailService s = new ContentDetailService(String.valueOf(contentId));
		s.run();
		return s.getResult().getCommentDetailVoList();
	}

	/** The content's comment with this text as the server keeps it, or null. */
	static CommentDetailVo comment(int contentId, String text) {
		// The text must match exactly as stored, which means trimmed: a post of "  通车太好了  " is
		// only found as "通车太好了".
		for (CommentDetailVo c : comments(contentId)) {
			if (text.equals(c.getCommentText())) {
				return c;
			}
		}
		return null;
	}

	static boolean commentStored(final int contentId, final String text) throws Exception {
		// Polls the server for up to 10000 ms, because the app sends its post asynchronously.
		return Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return comment(contentId, text) != null;
			}
		}, 10000);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's toast uses its own layout, so the text is read from the tv_toast_new view;
		// this returns null if no toast has been shown yet.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_new)).getText().toString();
	}

	/** Types the reply into the open reply box and sends it. */
	static Dialog reply(String text) {
		// This acts on whatever dialog was shown last, so it must be called straight after the
		// reply box or the reply link opens its dialog.
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.reply_box)).setText(text);
		box.findViewById(R.id.ok).performClick();
		return box;
	}

	static NewsDetailActivity article(int contentId, String channelId, String title) throws Exception {
		NewsDetailActivity page = ArticleDetailTest.open(ArticleDetailTest.listed(channelId, contentId), NewsDetailActivity.class);
		assertTrue(ArticleDetailTest.shows(page, R.id.content_title, title));
		return page;
	}

	/** Calls the page's jsBridge as a web page does. */
	public static void bridge(WebView web, String function, String params) throws Exception {
		// postNotification is looked up by name on the object registered as "jsBridge" and is made
		// accessible, because it may not be public. It receives the function name and the JSON
		// argument exactly as a page script would send them.
		Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
		Method m = bridge.getClass().getDeclaredMethod("postNotification", String.class, String.class);
		m.setAccessible(true);
		m.invoke(bridge, function, params);
	}

	/** A back end page, fetched as the app's WebView reaches it (https through the stand-in's proxy). */
	public static Document get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The URL is used as the assertion message, so a failing status shows which page it was; a
		// body is only parsed after a 200 response.
		assertEquals(url, 200, c.getResponseCode());
		return Jsoup.parse(c.getInputStream(), "UTF-8", url);
	}

	/** The page's comment row that holds the text. */
	static Element row(Document page, String text) {
		// :containsOwn matches only text that sits directly in p.text, so a comment is not found
		// through the quoted text of the comment it answers.
		Element row = page.select("div.comment:has(p.text:containsOwn(" + text + "))").first();
		assertNotNull(text + " in " + page.body().html(), row);
		return row;
	}

	/** The JSON that the row's link passes to the bridge function. */
	public static String call(Element row, String function) {
		String js = row.select("a[onclick*=" + function + "]").attr("onclick");
		// For an onclick such as f({"a":1}), the substring runs from the first '{' up to the last
		// character, which drops the final ')' and leaves {"a":1}.
		assertTrue(js, js.endsWith("})"));
		return js.substring(js.indexOf('{'), js.length() - 1);
	}

	/** A user of the server, registered with the phone's SMS code. */
	static void register(String phone, String password, String nickName) {
		// Three steps have to run in order: send the SMS code, confirm it using the code that the
		// server last recorded for the phone, and then register. Every credential is AES-encrypted
		// before it is sent, and the phone number is passed twice.
		new sendPassportSmsCodeService(AESHelper.encrypt(phone)).run();
		new checkPassportSmsCodeService(AESHelper.encrypt(phone), AESHelper.encrypt(StandInServer.lastSmsCode(phone))).run();
		new UserPassportRegisterService(AESHelper.encrypt(phone), AESHelper.encrypt(phone), AESHelper.encrypt(password),
				null, null, null, null, nickName, null).run();
	}

	/** As the signed-in user: a comment on the article, from its reply box. */
	static void post(int contentId, String channelId, String title, String text) throws Exception {
		// Clicking the reply box on the article page opens the dialog that reply() then fills in
		// and sends.
		article(contentId, channelId, title).findViewById(R.id.reply_box).performClick();
		reply(text);
		assertTrue(commentStored(contentId, text));
	}

	/** As the signed-in user: the article's comment list, the 回复 link of the comment, the answer; the list after. */
	static Document answer(int contentId, String channelId, String title, String comment, String text) throws Exception {
		// The list page is fetched the way its WebView would load it. The comment's own CallReply
		// JSON is taken from that page and fed to the bridge, and the page is fetched a second
		// time so that callers can check it with the answer included.
		NewsDetailActivity page = article(contentId, channelId, title);
		page.findViewById(R.id.reply_btn).performClick();
		NewsCommentListActivity list = Robolectric.buildActivity(NewsCommentListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) list.findViewById(R.id.webview)).getLastLoadedUrl();
		bridge((WebView) list.findViewById(R.id.webview), "CallReply", call(row(get(url), comment), "CallReply"));
		// never() always returns false, so this waits out the full 300 ms and gives the bridge
		// call time to open the reply dialog.
		Runs.until(MainTabs.never(), 300);
		reply(text);
		assertTrue(commentStored(contentId, text));
		return get(url);
	}

	@Test
	public void commentPageOfAnArticleShowsTheWebListAndPostsAComment() throws Exception {
		ArticleDetailTest.login();
		NewsDetailActivity page = article(1002, "70", "地铁三号线延长线通车");
		page.findViewById(R.id.reply_btn).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), intent.getComponent().getClassName());
		NewsCommentListActivity list = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
		String url = shadowOf((WebView) list.findViewById(R.id.webview)).getLastLoadedUrl();
		// After login the demo user has the id 1, and the comment page URL has to carry both that
		// id and the article id.
		assertTrue(url, url.startsWith("https://app.cityportal.example/momentApi-http/comment/?uuid="));
		assertTrue(url, url.contains("contentid=1002") && url.contains("userid=1"));

		// an empty reply is refused in the box
		list.findViewById(R.id.reply_box).performClick();
		// A reply made only of spaces counts as empty, so it is refused with a toast and the box
		// stays open. The box is dismissed afterwards so that the next getLatestDialog returns the
		// new dialog.
		Dialog box = reply("   ");
		assertEquals("回复内容不能为空", toast());
		assertTrue(box.isShowing());
		box.dismiss();

		list.findViewById(R.id.reply_box).performClick();
		reply("  通车太好了  ");
		assertTrue(commentStored(1002, "通车太好了"));
		// the page's reply link answers a comment
		bridge((WebView) list.findViewById(R.id.webview), "CallReply",
				"{\"contentId\":\"1002\",\"replyCommentId\":\"1\",\"replyUserId\":\"1\",\"replyUserName\":\"小李\"}");
		Runs.until(MainTabs.never(), 300);
		reply("同意");
		assertTrue(commentStored(1002, "同意"));
		assertEquals(Integer.valueOf(1), comment(1002, "同意").getReplyCommentId());
		// A posted comment is stored under the nickname of the local user, as read from the user
		// database.
		assertEquals(UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo().getNickName(),
				comment(1002, "通车太好了").getCommentUserName());
	}

	@Test
	public void userWithoutNicknameIsAskedForOneBeforePosting() throws Exception {
		ArticleDetailTest.login();
		UserManager users = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		User me = users.getUserInfo();
		// Only the local record is changed to have an empty nickname, which is enough to trigger
		// the nickname prompt when posting.
		me.setNickName("");
		users.updateUserInfo(me);

		nameItselfAndPost("老王", "食堂不错");
		assertEquals("老王", users.getUserInfo().getNickName());
	}

	/** Replies to an article as a user without a nickname: the dialog asks for one, and the comment goes out under it. */
	private static void nameItselfAndPost(String nickName, String text) throws Exception {
		// Article 1006 in channel "1101" is the article that the nickname tests post to.
		NewsDetailActivity page = article(1006, "1101", "青山：社区食堂开到家门口");
		page.findViewById(R.id.reply_box).performClick();
		reply(text);
		// Sending the reply opens the nickname dialog, so that dialog is now the latest; the
		// comment is only stored after OK is clicked there.
		Dialog nick = ShadowDialog.getLatestDialog();
		assertNotNull(nick.findViewById(R.id.nick_name));
		((EditText) nick.findViewById(R.id.nick_name)).setText(nickName);
		nick.findViewById(R.id.ok).performClick();
		assertTrue(commentStored(1006, text));
		assertEquals(nickName, comment(1006, text).getCommentUserName());
	}

	/** The visitor a start without the server leaves (the app's user "-1", no nickname) names itself and posts. */
	@Test
	public void visitorUnknownToTheServerIsAskedForANicknameAndPosts() throws Exception {
		// The tourist row is inserted first, and then its id is set to TOURIST_ID and its nickname
		// cleared, which matches what a start without the server leaves behind.
		UserManager users = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		users.insertTouristInfo();
		User me = users.getUserInfo();
		me.setUserId(UserManager.TOURIST_ID);
		me.setNickName("");
		users.updateUserInfo(me);

		nameItselfAndPost("路人甲", "路过说一句");
	}

	@Test
	public void hotCommentOfAnArticleIsLikedOnce() throws Exception {
		NewsDetailActivity page = article(1001, "70", "全市重点项目集中开工");
		// The hot-comment list on the article page must be visible, and its first row must be the
		// comment that gets liked.
		ListView hot = (ListView) page.findViewById(R.id.reply_list);
		assertEquals(View.VISIBLE, page.findViewById(R.id.reply_newscontent_layout).getVisibility());
		View row = hot.getAdapter().getView(0, null, hot);
		assertEquals("期待项目早日建成！", ((TextView) row.findViewById(R.id.replay_content)).getText().toString());
		row.findViewById(R.id.reply_heart_img).performClick();
		// The like is checked on the server: the first comment of 1001 has to reach 3 ups.
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return comments(1001).get(0).getUps() == 3;
			}
		}, 10000));
	}

	@Test
	public void myCommentsShowBothWebListsAndOpenTheArticle() throws Exception {
		// a second user and the demo user comment on two articles and answer each other on the comment lists
		String phone = "13700000002";
		// The scene is built in order. 小张 registers and comments on 1009. The demo user comments
		// on 1010 and answers 小张 on 1009. Then 小张 answers the demo user on 1010, which returns the
		// refreshed comment list of 1010.
		register(phone, "zhang123", "小张");
		ArticleDetailTest.login(phone, "zhang123");
		post(1009, "90", "老街改造进入收尾阶段", "老街要留住烟火气");
		ArticleDetailTest.login();
		post(1010, "911", "冬日里的一碗热汤粉", "汤粉还是老店的好");
		answer(1009, "90", "老街改造进入收尾阶段", "老街要留住烟火气", "赞同<小张>的看法");
		ArticleDetailTest.login(phone, "zhang123");
		Document soup = answer(1010, "911", "冬日里的一碗热汤粉", "汤粉还是老店的好", "哪家老店？");
		// newest first, with author, time and likes
		assertEquals(row(soup, "哪家老店？"), soup.select("div.comment").first());
		String answer = row(soup, "哪家老店？").text();
		// The pattern expects the author, two non-space tokens for the time, "· 赞 0 回复", the
		// answered user's name and text, the answer, and a trailing 回复 link.
		assertTrue(answer, answer.matches("小张 \\S+ \\S+ · 赞 0 回复 .+：汤粉还是老店的好 哪家老店？ 回复"));

		ArticleDetailTest.login();
		final CommentFavoriteActivity mine = Robolectric.buildActivity(CommentFavoriteActivity.class).setup().get();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				// The screen holds two fragments, built asynchronously: the first shows my
				// comments and the second shows comments that answer me.
				return mine.getSupportFragmentManager().getFragments().size() == 2;
			}
		}, 10000));
		WebView web = (WebView) mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://app.cityportal.example/momentApi-http/comment/myComment.html?ostype=android&uuid="));
		// The "&userid=1&" check makes sure the list belongs to the demo user, whose id is 1.
		assertTrue(url, url.contains("&userid=1&"));
		WebView replies = (WebView) mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.webview);
		String repliesUrl = shadowOf(replies).getLastLoadedUrl();
		assertTrue(repliesUrl, repliesUrl.startsWith("https://app.cityportal.example/momentApi-http/comment/replyMycomment.html?"));
		// 我评论的: my comment and my answer, each under its article; 评论我的: the other's answer to me
		Document mineList = get(url);
		assertEquals("老街改造进入收尾阶段", row(mineList, "赞同<小张>的看法").select("a").text());
		assertTrue(row(mineList, "赞同<小张>的看法").text().contains("回复 小张：老街要留住烟火气"));
		// The demo user's list must not contain 小张's answer; that answer belongs only in the
		// second list.
		assertFalse(mineList.text(), mineList.text().contains("哪家老店？"));
		Element reply = row(get(repliesUrl), "哪家老店？");
		assertTrue(reply.text(), reply.text().matches("冬日里的一碗热汤粉 小张 .+：汤粉还是老店的好 哪家老店？"));
		// Both rows point to article 1010, so their CallContent JSON must be identical.
		assertEquals(call(reply, "CallContent"), call(row(mineList, "汤粉还是老店的好"), "CallContent"));
		// Calling CallContent through the bridge must start the native detail screen with "1010"
		// as its news_detail extra.
		bridge(web, "CallContent", call(row(mineList, "汤粉还是老店的好"), "CallContent"));
		Runs.until(MainTabs.never(), 300);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1010", detail.getStringExtra("news_detail"));
	}
}
