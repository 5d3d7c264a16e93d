/*
 * Drives the Mine tab of the main screen: each test resets the server, opens the tab through
 * MainTabs.open and reaches its views through the tab_mine fragment. The main field holds the
 * current host and is replaced whenever the tab is opened again, so the view helpers always look
 * into the latest host. Tests check where entries lead by the next started activity, what the
 * switches store in shared preferences and how they redraw, and that clearing the cache removes
 * files and cookie entries.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrario.news.activity.AboutActivity;
import com.melrario.news.activity.CommentFavoriteActivity;
import com.melrario.news.activity.FeedbackActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.NewsCollectActivity;
import com.melrario.news.activity.TextSizeCtrlActivity;
import com.melrario.news.activity.UserInfoActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.UserQuestionActivity;
import com.melrario.news.activity.VoiceFavoriteActivity;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The Mine tab: login entry and profile, its switches, the cache and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	/**
	 * Each test sets this before using view, clickOpens or image; those helpers throw a
	 * NullPointerException until then.
	 */
	private MainActivityWithFragment main;

	@Before
	public void server() throws Exception {
		Runs.freshServer();
	}

	private View view(int id) {
		return main.getSupportFragmentManager().findFragmentByTag("tab_mine").getView().findViewById(id);
	}

	/**
	 * Returns the class name of the activity the click starts within 3000 ms, or null if none
	 * starts.
	 */
	private String clickOpens(int id) throws Exception {
		view(id).performClick();
		Intent next = Runs.nextStarted(main, 3000);
		return next == null ? null : next.getComponent().getClassName();
	}

	private int image(int id) {
		// Gives the resource id the switch's drawable was created from, so on, off, day and night
		// images can be told apart.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginEntryThenLoggedInUserAndEntries() throws Exception {
		main = MainTabs.open(MainTabs.MINE);
		assertEquals("当前版本1.0", ((TextView) view(R.id.version_descr)).getText().toString());
		// logged out: the header and the gated entries lead to login
		assertEquals(UserLoginActivity.class.getName(), clickOpens(R.id.favorite_layout));
		assertEquals(UserLoginActivity.class.getName(), clickOpens(R.id.voice_layout));
		assertEquals(UserLoginActivity.class.getName(), clickOpens(R.id.feedback));
		view(R.id.top_layout).performClick();
		// The header's login intent is kept and handed to MainTabs.login, so the login runs as the
		// header started it.
		Intent login = Runs.nextStarted(main, 3000);
		assertEquals("phone_edit", login.getStringExtra("news_detail"));
		MainTabs.login(login);

		// The tab is opened again so that it shows the logged-in state.
		main = MainTabs.open(MainTabs.MINE);
		assertEquals("小李", ((TextView) view(R.id.user_nick)).getText().toString());
		assertEquals(UserInfoActivity.class.getName(), clickOpens(R.id.top_layout));
		assertEquals(NewsCollectActivity.class.getName(), clickOpens(R.id.favorite_layout));
		assertEquals(VoiceFavoriteActivity.class.getName(), clickOpens(R.id.voice_layout));
		assertEquals(CommentFavoriteActivity.class.getName(), clickOpens(R.id.comment_layout));
		assertEquals(FeedbackActivity.class.getName(), clickOpens(R.id.feedback));
		assertEquals(TextSizeCtrlActivity.class.getName(), clickOpens(R.id.text_size_layout));
		assertEquals(UserQuestionActivity.class.getName(), clickOpens(R.id.help_layout));
		assertEquals(AboutActivity.class.getName(), clickOpens(R.id.about_layout));
	}

	@Test
	public void nightPushAndImageSwitchesAreKeptAndApplied() throws Exception {
		main = MainTabs.open(MainTabs.MINE);
		AppContext app = AppContext.getInstance();
		// Defaults are night off, push on and the Wi-Fi image switch off.
		assertEquals(R.drawable.switch_an_0, image(R.id.night));
		assertEquals(R.drawable.switch_an_1, image(R.id.push));
		assertEquals(R.drawable.switch_an_0, image(R.id.wifi_image));

		view(R.id.night).performClick();
		// Each switch writes its preference at once; the reads pass defaults opposite to the
		// expected value, so a missing write fails.
		assertEquals(true, SPUtils.get(app, "isNight", false));
		assertTrue("the host turns to night too", main.isNight);
		view(R.id.push).performClick();
		assertEquals("off", SPUtils.get(app, "push_switch", "on"));
		assertTrue(JPushInterface.isPushStopped(app));
		view(R.id.wifi_image).performClick();
		assertEquals("wifi_image_on", SPUtils.get(app, "image_type", "wifi_image_off"));
		// With image_type set to wifi_image_on, isShowImg reports false in this test environment.
		assertFalse("no images off wifi", AppUtils.isShowImg(app));

		// A new host reads the stored switches, so night mode and the night versions of the switch
		// images show.
		main = MainTabs.open(MainTabs.MINE);
		assertTrue(main.isNight);
		assertEquals(R.drawable.switch_an_1_night, image(R.id.night));
		assertEquals(R.drawable.switch_an_0_night, image(R.id.push));
		assertEquals(R.drawable.switch_an_1_night, image(R.id.wifi_image));

		// Each switch is toggled back, restoring day mode, push on and images shown.
		view(R.id.night).performClick();
		view(R.id.push).performClick();
		view(R.id.wifi_image).performClick();
		assertFalse(main.isNight);
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(AppUtils.isShowImg(app));
	}

	@Test
	public void clearCacheEmptiesTheImageCaches() throws Exception {
		// Puts a 2048-byte file under picasso-cache in the app cache dir so the size shown is
		// above zero.
		File picasso = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache");
		picasso.mkdirs();
		File cached = new File(picasso, "img1");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		// An entry in imageCookie is also expected to be removed by the clear.
		AppContext.getInstance().imageCookie.edit().putString("k", "v").commit();

		main = MainTabs.open(MainTabs.MINE);
		final TextView sum = (TextView) view(R.id.cache_sum);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The size text must start with the cached prefix and must not read 0B.
				return sum.getText().toString().startsWith("已缓存") && !sum.getText().toString().equals("已缓存0B");
			}
		}, 10000));
		view(R.id.clear_cache).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// After clearing, the size reads 0MB, a different form from the 0B that the
				// earlier wait rules out.
				return "已缓存0MB".equals(sum.getText().toString());
			}
		}, 10000));
		assertFalse(cached.exists());
		assertNull(AppContext.getInstance().imageCookie.getString("k", null));
	}
}
