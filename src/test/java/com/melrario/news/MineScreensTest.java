/*
 * Covers the secondary screens reached from the Mine tab, each test starting from a fresh server
 * because several of them write to it. Screens are built either straight from their classes or
 * from the intent the previous screen started, taken with Runs.nextStarted. Results are checked on
 * server rows fetched with MainTabs.rows, on toasts, and on the URLs the WebViews last loaded. The
 * version test puts new values into rows returned by MainTabs.rows between clicks, and relies on
 * those changed values being what the app reads next.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrario.moment.vo.AppInfoVo;

import com.alibaba.fastjson.JSONObject;
import com.melrario.news.activity.AboutActivity;
import com.melrario.news.activity.FeedbackActivity;
import com.melrario.news.activity.GuideActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.MineActivity;
import com.melrario.news.activity.UpdateVersionActivity;
import com.melrario.news.activity.UserDetailActivity;
import com.melrario.news.activity.UserInfoActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.UserQuestionActivity;
import com.melrario.news.activity.WebViewActivity;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The screens reached from the Mine tab: feedback, FAQ, about, and the version check with the update screen; the old
 * Mine screen's FAQ and avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	@Before
	public void server() throws Exception {
		// Runs before every test rather than once, since tests here store feedback, upload an
		// avatar and change version and config rows.
		Runs.freshServer();
	}

	@Test
	public void feedbackWithTextIsStoredOnServerEmptyTextRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Logging in first lets the form fill its nick name and phone fields from the logged-in
		// user.
		MainTabs.login(new Intent(app, UserLoginActivity.class));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("小李", ((EditText) feedback.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("13800000000", ((EditText) feedback.findViewById(R.id.phone)).getText().toString());

		// Submitting with empty content only shows a prompt toast; the screen stays open.
		feedback.findViewById(R.id.ok_img).performClick();
		assertEquals("请输入您的意见", MainTabs.toast());
		((EditText) feedback.findViewById(R.id.content)).setText("希望增加本地新闻");
		feedback.findViewById(R.id.ok_img).performClick();
		final FeedbackActivity screen = feedback;
		// The screen is expected to finish after the feedback is sent, so isFinishing is polled.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 10000));
		assertEquals("意见已收到，谢谢反馈", MainTabs.toast());
		// A null filter returns every feedback row; one row with userId 1 ties it to the logged-in
		// user.
		List<JSONObject> stored = MainTabs.rows("feedback", null, null);
		assertEquals(1, stored.size());
		assertEquals("希望增加本地新闻", stored.get(0).getString("content"));
		assertEquals(1, stored.get(0).getIntValue("userId"));
	}

	@Test
	public void faqLoadsItsPageByDayAndNight() throws Exception {
		UserQuestionActivity faq = Robolectric.buildActivity(UserQuestionActivity.class).setup().get();
		String day = shadowOf((WebView) faq.findViewById(R.id.userback_web)).getLastLoadedUrl();
		assertEquals("https://news.example/faq/", day);
		assertEquals("常见问题", CommentTest.get(day).title());
		// A new instance is built after setting the flag, because the check is on what a freshly
		// created screen loads.
		SPUtils.put(faq, "isNight", true);
		faq = Robolectric.buildActivity(UserQuestionActivity.class).setup().get();
		String night = shadowOf((WebView) faq.findViewById(R.id.userback_web)).getLastLoadedUrl();
		assertEquals("https://news.example/faq/?isNight=1", night);
		// The night page's head carries a dark background style.
		assertTrue(CommentTest.get(night).head().html().contains("background:#1e1e1e"));
	}

	@Test
	public void oldMineScreenOpensItsFaqAndItsUploadedAvatarShowsOnTheUserPage() throws Exception {
		MainTabs.login(new Intent());
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		Runs.tap(mine.findViewById(R.id.help_layout));
		// The help entry's started intent is awaited for up to 3000 ms and used to build the web
		// screen.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, Runs.nextStarted(mine, 3000)).setup().get();
		assertEquals("常见问题", CommentTest.get(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).title());

		// its own rows (avatar, nick name, ...) are hidden in the layout it shares with the Mine tab: its avatar row is
		// clicked in code, and the user page shows the uploaded avatar
		mine.findViewById(R.id.avatar_layout).performClick();
		// Choosing the gallery in the picker dialog starts an image pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivity();
		// Returning a content Uri from the pick makes the screen start a crop; the crop result
		// carries a 100x100 bitmap under the data extra.
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(mine).getNextStartedActivity();
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The upload completes asynchronously, so the test waits until row 1 of users has an
		// avatarUrl.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return MainTabs.rows("users", "userId", 1).get(0).getString("avatarUrl") != null;
			}
		}, 10000));
		assertTrue(Runs.showsPicture(Robolectric.buildActivity(UserDetailActivity.class).setup().get().getWindow()
				.getDecorView(), R.id.avatar));
	}

	@Test
	public void aboutShowsVersionAndOpensGuide() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.bt_goto_guide).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// The about screen finishes itself after starting the guide.
		assertTrue(about.isFinishing());
	}

	@Test
	public void versionCheckOpensUpdateOnlyForNewerVersionWhichDownloadsAndChecksThePackage() throws Exception {
		final MainActivityWithFragment main = MainTabs.open(MainTabs.MINE);
		final View check = main.getSupportFragmentManager().findFragmentByTag("tab_mine").getView().findViewById(R.id.version_img);
		// The first appInfo row is changed for each round below, and nickHeadTap is set to 0
		// before any check runs.
		JSONObject version = MainTabs.rows("appInfo", null, null).get(0);
		MainTabs.rows("appConfig", "key", "nickHeadTap").get(0).put("value", "0");
		// the server's version equal to or lower than the installed one (1): no update screen
		for (int code : new int[] { 1, 0 }) {
			version.put("versionCode", code);
			check.performClick();
			assertTrue(Runs.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "当前已是最新版".equals(MainTabs.toast());
				}
			}, 10000));
			// An up-to-date reply starts no activity.
			assertNull(shadowOf(main).getNextStartedActivity());
			// Clears toasts so the next round's wait cannot pass on the toast left by the round
			// before.
			ShadowToast.reset();
		}
		// the server's config reached the app: with nickHeadTap 0 the profile screen refuses to change the avatar
		Runs.tap(Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.avatar_layout));
		assertEquals("系统维护中，暂不支持此功能", MainTabs.toast());
		// Version code 2 is above the installed 1, so this click opens the update screen.
		version.put("versionCode", 2);
		version.put("versionName", "2.0");
		check.performClick();
		Intent update = Runs.nextStarted(main, 10000);
		assertEquals(UpdateVersionActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(2, ((AppInfoVo) update.getSerializableExtra("vu")).getVersionCode());
		// The intent carries the server's AppInfoVo under vu and the main flag set to true.
		assertTrue(update.getBooleanExtra("main", false));

		// Write permission for external storage is granted before the screen is built, since the
		// package is saved there.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final UpdateVersionActivity screen = Robolectric.buildActivity(UpdateVersionActivity.class, update).setup().get();
		assertEquals("2.0", ((TextView) screen.findViewById(R.id.tv_version_code)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_version_ignore).getVisibility());
		screen.findViewById(R.id.btupdate).performClick();
		final TextView progress = (TextView) screen.findViewById(R.id.progress_tv);
		// 100% means the whole file has arrived.
		assertTrue("the whole file comes from the server", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "100%".equals(progress.getText().toString());
			}
		}, 10000));
		// A pause of up to 1000 ms lets the package check after the download run.
		Runs.until(MainTabs.never(), 1000);
		// the stand-in package does not carry the app's signature: it is removed and not offered for install
		File apk = new File(Environment.getExternalStorageDirectory(), "shikexinwen/apk/app.apk");
		// A package that fails the signature check is deleted from this path and no install screen
		// is started.
		assertFalse(apk.exists());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
