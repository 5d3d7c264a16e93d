/*
 * Robolectric tests of push and sharing. JPushReceiver is fed the broadcasts the push SDK would
 * send, notification extras are followed through the splash and main screens, and column
 * subscriptions, logins and the push switch are checked against the push tags, alias and stopped
 * state. Shares are checked through ShareDialog and the MobileShare menu. Before each test the
 * server restarts with fresh data and the two static helper singletons are reset by reflection.
 * Results are read from the server's tables through MainTabs.rows, from SPUtils and from the
 * jpush_standin preferences, polled with Runs.until.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.activity.ColumnDetailActivity;
import com.melrario.news.activity.GuideActivity;
import com.melrario.news.activity.ImageNewsActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.activity.VideoNewsTXActivity;
import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.jpush.JPushReceiver;
import com.melrario.news.jpush.NotificationHelper;
import com.melrario.news.service.DaemonService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.zhly.R;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;
import com.qualatec.share.SendMsgActivity;
import com.qualatec.share.ShareMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** Push (JPushReceiver, NotificationHelper, JPushHelper, DaemonService) and sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

	/**
	 * The test application, read after freshServer; receivers, SPUtils and the preferences below
	 * all use it.
	 */
	private Application app;

	@Before
	public void server() throws Exception {
		Runs.freshServer();
		app = RuntimeEnvironment.getApplication();
		// a fresh process: both helpers are static singletons that outlive a test
		for (Object[] single : new Object[][] { { NotificationHelper.class, "mHelper" }, { JPushHelper.class, "mInstance" } }) {
			// Looks up each helper's private static field by name; set(null, null) clears it,
			// since a static field takes no instance.
			java.lang.reflect.Field f = ((Class<?>) single[0]).getDeclaredField((String) single[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** The article page shows this title once the server's content came back. */
	private static boolean shows(final Activity page, final String title) throws Exception {
		// Polls for up to 10000 ms and gives false if the title never matches.
		return Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((TextView) page.findViewById(R.id.content_title)).getText().toString());
			}
		}, 10000);
	}

	private static String extras(String showType, String showId) {
		// Builds the JSON the push extras carry: extras("2", "1002") gives
		// {"showType":"2","showId":"1002"}.
		return "{\"showType\":\"" + showType + "\",\"showId\":\"" + showId + "\"}";
	}

	@Test
	public void registrationIdIsStoredAndSentToTheServer() throws Exception {
		// Logs in first, so the server has the user row, userId 1, that should receive the id.
		MainTabs.login(new Intent());
		// the broadcasts the JPush SDK sends to the app's receiver
		new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.REGISTRATION")
				.putExtra("cn.jpush.android.REGISTRATION_ID", "1104a89792a0d1d2b7e"));
		// The receiver stores the id at once; only the upload to the server is awaited.
		assertEquals("1104a89792a0d1d2b7e", SPUtils.get(app, "jpushRegistrationId", ""));
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1104a89792a0d1d2b7e".equals(MainTabs.rows("users", "userId", 1).get(0).getString("pushId"));
			}
		}, 10000));
	}

	@Test
	public void openedNotificationLeadsThroughTheSplashToTheArticle() throws Exception {
		// An opened notification with notification id 7 and the extras for showType 2 and content
		// 1002.
		new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra(JPushInterface.EXTRA_EXTRA, extras("2", "1002")));
		Intent splashIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		// The splash gets the extras unchanged, to pass on to the main screen.
		assertEquals(extras("2", "1002"), splashIntent.getStringExtra(JPushInterface.EXTRA_EXTRA));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		// On this first start the splash opens GuideActivity, and it starts the main screen only
		// after the guide's result.
		Intent guide = Runs.nextStarted(splash, 20000);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null);
		Intent mainIntent = Runs.nextStarted(splash, 5000);
		assertEquals(MainActivityWithFragment.class.getName(), mainIntent.getComponent().getClassName());

		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class, mainIntent).setup().get();
		// The main screen reads the extras and opens the article.
		Intent detail = Runs.nextStarted(main, 5000);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		assertTrue(shows(page, "地铁三号线延长线通车"));
	}

	/** postNotification: 2, 5, 7, 8 open by showId at once; 9 fetches the digest first; others and bad extras open nothing. */
	@Test
	public void postNotificationRoutesByShowType() throws Exception {
		ActivityController<MainActivityWithFragment> screen = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		MainActivityWithFragment main = screen.get();
		// Drains what the main screen started during setup, so each route sees only its own start.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		Object[][] routes = { { "2", "1002", NewsDetailActivity.class }, { "8", "1009", NewsDetailActivity.class },
				{ "5", "1003", ImageNewsActivity.class }, { "7", "1005", VideoNewsTXActivity.class },
				// the digest's type decides; a column article (1007) opens as a plain one
				{ "9", "1003", ImageNewsActivity.class }, { "9", "1007", NewsDetailActivity.class },
				{ "6", "1004", null }, { "3", "1002", null }, { "2", "", null } };
		for (Object[] r : routes) {
			// newIntent hands the extras to the running screen, as a new notification would.
			screen.newIntent(new Intent().putExtra(JPushInterface.EXTRA_EXTRA, extras((String) r[0], (String) r[1])));
			// Waits 3000 ms where a server fetch comes first (type 9) or where nothing may start,
			// and 300 ms for the routes that open at once.
			Intent started = Runs.nextStarted(main, "9".equals(r[0]) || r[2] == null ? 3000 : 300);
			if (r[2] == null) {
				assertNull(r[0] + "/" + r[1], started);
			} else {
				assertEquals(r[0] + "/" + r[1], ((Class<?>) r[2]).getName(), started.getComponent().getClassName());
				// Each route that opens a screen passes the showId on as news_detail.
				assertEquals(r[1], started.getStringExtra("news_detail"));
			}
		}
	}

	@Test
	public void subscribingAColumnAddsItToThePushTags() throws Exception {
		MainTabs.login(new Intent());
		// The city code that the push tags are later expected to hold.
		SPUtils.put(app, "area_citycode", "430100");
		// Started for its push setup; the controller is not kept.
		Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		UserChannelVo vo = new UserChannelVo();
		vo.setChannelId(502);
		vo.setChannelName("城市生活");
		vo.setStatus("0");
		vo.setUserId(1);
		Intent i = new Intent().putExtra("news_detail", vo);
		ColumnDetailActivity column = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		// prompt subscribes the column on this screen.
		column.findViewById(R.id.prompt).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return MainTabs.rows("subscriptions", "channelId", 502).size() == 1;
			}
		}, 10000));
		final SharedPreferences jpush = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
		// Polls for up to 60000 ms until the tag set holds both the column id 502 and the city
		// code.
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				Set<String> tags = jpush.getStringSet("tags", new HashSet<String>());
				return tags.contains("502") && tags.contains("430100");
			}
		}, 60000));
		// The push alias is the device GUID.
		assertEquals(AppUtils.getGuid(), jpush.getString("alias", null));
	}

	/** The tag refresh that the main screen schedules asks with the token of its moment: a login after it stays. */
	@Test
	public void loginAfterTheMainScreenStartedOutlastsTheTagRefresh() throws Exception {
		Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		MainTabs.login(new Intent());
		// The token as it stands right after login, before the scheduled refresh runs.
		String token = (String) SPUtils.get(app, "user_token", "-1");
		final SharedPreferences jpush = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				// Stops when the tags are written or when the login status turns false; the
				// asserts then require the first.
				return jpush.contains("tags") || !(Boolean) SPUtils.get(app, "login_status", false);
			}
		}, 20000);
		assertEquals(true, SPUtils.get(app, "login_status", false));
		assertEquals(token, SPUtils.get(app, "user_token", "-1"));
		assertTrue("the refresh ran", jpush.contains("tags"));
	}

	@Test
	public void daemonResumesStoppedPushUnlessSwitchedOff() throws Exception {
		Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		Intent started;
		// Skips started services until DaemonService's intent; the loop has no body.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !DaemonService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull("the main screen starts the daemon", started);
		// Runs the daemon as started, keeping the instance to destroy at the end.
		DaemonService daemon = Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1).get();
		SPUtils.put(app, "push_switch", "off");
		JPushInterface.stopPush(app);
		// With the switch off, a stopped push must stay stopped through 2500 ms.
		Runs.until(MainTabs.never(), 2500);
		assertTrue(JPushInterface.isPushStopped(app));
		SPUtils.put(app, "push_switch", "on");
		// With the switch on, the daemon must resume push within 20000 ms.
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return !JPushInterface.isPushStopped(app);
			}
		}, 20000));
		daemon.onDestroy();
	}
	@Test
	public void sharingAnArticleToQqShowsSuccessAndTheServerLogsIt() throws Exception {
		// Opens article 1002 directly through its news_detail extra.
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("news_detail", "1002"))
				.setup().get();
		assertTrue(shows(page, "地铁三号线延长线通车"));
		page.findViewById(R.id.share).performClick();
		// The share control opens a ShareDialog, found as the latest dialog.
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.qq).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return MainTabs.rows("shareLogs", "contentId", 1002).size() == 1;
			}
		}, 10000));
		assertEquals("分享成功", MainTabs.toast());
		// The server logs the share with channel CONTENT.
		assertEquals("CONTENT", MainTabs.rows("shareLogs", "contentId", 1002).get(0).getString("channel"));

		// WeChat cannot read its share configuration here: the failure is shown and nothing is logged
		page.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainTabs.toast().startsWith("分享失败");
			}
		}, 5000));
		// The count stays 1, because the failed WeChat share adds no row.
		assertEquals(1, MainTabs.rows("shareLogs", "contentId", 1002).size());
	}

	@Test
	public void shareMenuListsTheTargetsAndSinaOpensTheSendScreen() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Shares a text, a title and the app's logo to three targets in the order SINA, WEIXIN,
		// WEIXIN_CIRCLE; the callback ignores its result.
		MobileShare.share(host, "早间新闻", "标题", BitmapFactory.decodeResource(app.getResources(), R.drawable.logo_v3),
				new IShareCallback() {
					public void onShareCallback(int code, String msg) {
					}
				}, new int[] { MobileShare.SINA, MobileShare.WEIXIN, MobileShare.WEIXIN_CIRCLE });
		Intent menuIntent = shadowOf(host).getNextStartedActivity();
		ShareMenuActivity menu = Robolectric.buildActivity(ShareMenuActivity.class, menuIntent).setup().get();
		// share_list is looked up by name through getIdentifier in the app's package.
		ListView list = (ListView) menu.findViewById(app.getResources().getIdentifier("share_list", "id", app.getPackageName()));
		assertEquals(3, list.getCount());
		// Row 2 is the third target, WEIXIN_CIRCLE.
		assertEquals("分享到微信朋友圈", MainTabs.texts(list.getChildAt(2)));

		// Row 0 is SINA: it starts SendMsgActivity with the text as share_content and the target's
		// title, and the menu finishes.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent send = shadowOf(menu).getNextStartedActivity();
		assertEquals(SendMsgActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("早间新闻", send.getStringExtra("share_content"));
		assertEquals("分享到新浪微博", send.getStringExtra("share_title"));
		assertTrue(menu.isFinishing());
	}
}
