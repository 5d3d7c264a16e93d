package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDigestVo;

import com.iflytek.cloud.SpeechSynthesizer;
import com.melrario.news.activity.ColumnNewsDetailActivity;
import com.melrario.news.activity.CommonNewsDetailActivity;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.TopicNewsDetailActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.widget.dialog.VoteDetailDialog;
import com.melrario.news.widget.dialog.VoteDialog;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Article detail pages (job 8) reached as a list item opens them, with praise and the collection star. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	/** Collections that earlier test classes left in the app's own table don't belong to this server's data. */
	@Before
	public void noLocalCollections() {
		AppContext.getInstance().getDatabaseHelper().getWritableDatabase().delete("news_collect_table", null, null);
	}

	/** The digest of this content as the server lists it in the channel (banner or list). */
	static ContentDigestVo listed(String channelId, int contentId) {
		ContentIndexDigestService s = new ContentIndexDigestService(channelId, null, null, 20, "1");
		s.run();
		List<ContentDigestVo> all = new ArrayList<ContentDigestVo>(s.getDigestList());
		all.addAll(s.getBannerList());
		for (ContentDigestVo vo : all) {
			if (vo.getContentId().intValue() == contentId) {
				return vo;
			}
		}
		return null;
	}

	/** The intent of the page the app opens for this digest (as a list item click does). */
	static Intent started(ContentDigestVo digest, Class<?> page) {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentSelector.openActivity(list, digest, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(ContentDigestVo digest, Class<T> page) throws Exception {
		return Robolectric.buildActivity(page, started(digest, page)).setup().get();
	}

	/** Logs the demo user in on the login screen. */
	static void login() throws Exception {
		login("13800000000", "123456");
	}

	/** Logs the user in on the login screen. */
	static void login(String phone, String password) throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		login.findViewById(R.id.new_login_btn).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 10000));
	}

	static boolean shows(final Activity a, final int id, final String expected) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		}, 10000);
	}

	static String html(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	static int upCount(int contentId) {
		ContentDetailService s = new ContentDetailService(String.valueOf(contentId));
		s.run();
		return s.getResult().getUpCount();
	}

	static List<UserCollection> collections() {
		CollectionGetAllService s = new CollectionGetAllService(1);
		s.run();
		return s.getResult();
	}

	static boolean collected(final int count) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return collections().size() == count;
			}
		}, 10000);
	}

	@Test
	public void listItemOpensArticleWithServerFieldsPraiseAndStar() throws Exception {
		NewsDetailActivity page = open(listed("70", 1002), NewsDetailActivity.class);
		assertTrue(shows(page, R.id.content_title, "地铁三号线延长线通车"));
		assertEquals("本报", ((TextView) page.findViewById(R.id.source)).getText().toString());
		assertEquals("12-16 08:00", ((TextView) page.findViewById(R.id.date)).getText().toString());
		assertTrue(html(page).contains("<p>地铁三号线延长线今日正式通车运营。</p>"));

		assertEquals("1", ((TextView) page.findViewById(R.id.praise_tx)).getText().toString());
		page.findViewById(R.id.praise_click_view).performClick();
		assertEquals("2", ((TextView) page.findViewById(R.id.praise_tx)).getText().toString());
		assertFalse(page.findViewById(R.id.praise_click_view).isClickable());
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return upCount(1002) == 2;
			}
		}, 10000));

		// the star asks a signed-out user to log in; once in, it adds and removes the collection
		page.findViewById(R.id.favorite_layout).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		login();
		page = open(listed("70", 1002), NewsDetailActivity.class);
		assertTrue(shows(page, R.id.content_title, "地铁三号线延长线通车"));
		page.findViewById(R.id.favorite_layout).performClick();
		assertTrue(collected(1));
		assertEquals("地铁三号线延长线通车", collections().get(0).getTitle());
		// a page opened again knows the content is collected: its star removes it
		final NewsDetailActivity reopened = open(listed("70", 1002), NewsDetailActivity.class);
		assertTrue(shows(reopened, R.id.content_title, "地铁三号线延长线通车"));
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				ImageView star = (ImageView) reopened.findViewById(R.id.favorite);
				return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_selected;
			}
		}, 10000));
		reopened.findViewById(R.id.favorite_layout).performClick();
		assertTrue(collected(0));
	}

	@Test
	public void columnTopicAndH5DigestsOpenTheirPages() throws Exception {
		ColumnNewsDetailActivity column = open(listed("501", 1007), ColumnNewsDetailActivity.class);
		assertTrue(shows(column, R.id.content_title, "关于冬季供暖的通知"));
		assertTrue(html(column).contains("今年冬季供暖时间提前至十二月一日。"));
		assertTrue(shows(column, R.id.column_title, "政务发布"));

		TopicNewsDetailActivity topic = open(listed("70", 1008), TopicNewsDetailActivity.class);
		assertTrue(shows(topic, R.id.content_title, "专题：城市更新"));

		ActivityController<CommonNewsDetailActivity> h5Page = Robolectric.buildActivity(CommonNewsDetailActivity.class,
				started(listed("93", 1014), CommonNewsDetailActivity.class)).create();
		CommonNewsDetailActivity h5 = h5Page.get();
		assertEquals("H5：新貌展示", ((TextView) h5.findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) h5.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/pages/content/1014.html"));

		// the H5 page's 朗读 reads the page's own text aloud; 暂停 holds the end back until 继续
		Document article = CommentTest.get(url);
		WebPageTest.call(web, "speakJsBridge", "postNotification", "SpeakNews", CommentTest.call(article.body(), "SpeakNews"));
		assertEquals(article.select("article").text(), SpeechSynthesizer.getLastText());
		assertTrue(SpeechSynthesizer.getLastText(), SpeechSynthesizer.getLastText().contains("改造后的滨江步道今日向市民开放。"));
		WebPageTest.call(web, "speakJsBridge", "postNotification", "PauseNews", CommentTest.call(article.body(), "PauseNews"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebPageTest.call(web, "speakJsBridge", "postNotification", "ResumeNews", CommentTest.call(article.body(), "ResumeNews"));
		shadowOf(Looper.getMainLooper()).idle();
		// the app calls back functions that the page defines
		String script = article.select("script").html();
		assertEquals("javascript:onSpeakNewsEnd()", shadowOf(web).getLastLoadedUrl());
		assertTrue(script, script.contains("function onSpeakNewsEnd()"));
		h5Page.start().resume();
		assertEquals("javascript:onShareCallback()", shadowOf(web).getLastLoadedUrl());
		assertTrue(script, script.contains("function onShareCallback()"));
	}

	@Test
	public void articleHtmlIsBuiltFromTheContentBody() throws Exception {
		NewsDetailActivity page = open(listed("93", 1015), NewsDetailActivity.class);
		assertTrue(shows(page, R.id.content_title, "雪后公园"));
		String html = html(page);
		// the page styles and scripts come first, the body sits in div.divstrong
		assertTrue(html.indexOf("file:///android_asset/common.js") < html.indexOf("<div class=\"divstrong\">"));
		assertTrue(html.contains("<p>雪后的公园。</p>"));
		// a picture of the body opens the gallery when tapped and its paragraph centres it
		assertTrue(html.contains("onclick=\"javascript:mWebViewImageListener.onImageClick('"));
		assertTrue(html.contains("<p style=\"text-align:center;\"><img"));
		// comments are off for this content: no praise block, no comment count
		assertEquals(android.view.View.GONE, page.findViewById(R.id.news_praise_layout).getVisibility());
	}

	/** The vote block of a newly opened article 1016. */
	static WebView votePage() throws Exception {
		NewsDetailActivity page = open(listed("93", 1016), NewsDetailActivity.class);
		assertTrue(shows(page, R.id.content_title, "你最喜欢的公园"));
		return (WebView) page.findViewById(R.id.vote_webview);
	}

	/** The page that the vote page's link of the option answers, on the URL the vote block loaded. */
	static Document choose(WebView vote, String option) throws Exception {
		Element link = CommentTest.get(shadowOf(vote).getLastLoadedUrl()).select("li a:containsOwn(" + option + ")").first();
		assertNotNull(option, link);
		return CommentTest.get(link.attr("abs:href"));
	}

	@Test
	public void voteBlockLoadsTheVotePageWithClientParametersAndShowsItsResult() throws Exception {
		WebView vote = votePage();
		assertEquals(android.view.View.VISIBLE, vote.getVisibility());
		// a secure vote page may show plain-http pictures but runs no plain-http script
		assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, vote.getSettings().getMixedContentMode());
		String url = shadowOf(vote).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://news.cityportal.example/vote/1.html?ostype=android&userid=-1&appversion="));
		assertTrue(url, url.contains("&uuid=") && url.endsWith("&pptoken="));
		// a tourist sees the options but is asked to log in
		Document tourist = CommentTest.get(url);
		assertEquals("请先登录再投票", tourist.select("p.meta").text());
		assertEquals(3, tourist.select("li").size());
		assertTrue(tourist.select("li a").isEmpty());

		// two users choose different options; the page answered after the vote hands its result to the bridge
		login();
		choose(votePage(), "青山公园");
		CommentTest.register("13700000003", "wang123", "小王");
		login("13700000003", "wang123");
		vote = votePage();
		Document answer = choose(vote, "白水湖湿地公园");
		String onload = answer.body().attr("onload");
		assertTrue(onload, onload.startsWith("post('VoteResultInfo', {") && onload.endsWith("})"));
		CommentTest.bridge(vote, "VoteResultInfo", onload.substring(onload.indexOf('{'), onload.length() - 1));
		Runs.until(MainTabs.never(), 300);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result instanceof VoteDialog && result.isShowing());
		String shown = MainTabs.texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("投票成功！青山公园 1 票，白水湖湿地公园 1 票，云台山森林公园 0 票"));

		// 详情 opens the results page in VoteDetailDialog
		CommentTest.bridge(vote, "VoteUrlDetail", CommentTest.call(answer.body(), "VoteUrlDetail"));
		Runs.until(MainTabs.never(), 300);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof VoteDetailDialog && detail.isShowing());
		WebView results = (WebView) ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		String resultsUrl = shadowOf(results).getLastLoadedUrl();
		assertEquals("https://news.cityportal.example/vote/1/result.html", resultsUrl);
		assertEquals(Arrays.asList("青山公园：1 票", "白水湖湿地公园：1 票", "云台山森林公园：0 票"),
				CommentTest.get(resultsUrl).select("li").eachText());
	}

	@Test
	public void recommendedArticleBelowTheBodyOpensItsDetail() throws Exception {
		NewsDetailActivity page = open(listed("93", 1015), NewsDetailActivity.class);
		assertTrue(shows(page, R.id.content_title, "雪后公园"));
		page.onLoadCompleted(); // the article page has loaded in the WebView
		assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.recommend_layout).getVisibility());
		android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.news_recommend_list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("地铁三号线延长线通车", ((TextView) row.findViewById(R.id.recommend)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.item_comment)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("news_detail"));
	}
}
