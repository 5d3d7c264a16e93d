/*
 * Runs two app paths against the back end that Runs.freshServer resets before each test: the
 * splash screen's channel sync into the local database, and a service call made with an expired
 * token. The sync test polls the local table. The token test runs the service directly, then
 * checks its fail code, the stored login state and the screens the application started.
 */
package com.melrario.news.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrario.news.AppContext;
import com.melrario.news.Runs;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.support.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's services through the openx client to the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLayerTest {

	@Before
	public void server() throws Exception {
		Runs.freshServer();
	}

	private static List<String> names(List<NewsChannel> channels) {
		List<String> names = new ArrayList<String>();
		for (NewsChannel channel : channels) {
			names.add(channel.getName());
		}
		return names;
	}

	@Test
	public void splashSyncFillsLocalChannelTableFromServer() throws Exception {
		// Emptying the table first makes the later non-empty check prove that the sync wrote the
		// rows.
		AppContext.getInstance().getDatabaseHelper().getWritableDatabase().delete("news_channel_table", null, null);
		final NewsChannelManager channels = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled for up to 20000; key "1" holds the selected channels and key "2" holds
				// the optional ones.
				return !channels.getChannelList("1").isEmpty();
			}
		}, 20000));
		// the server's selected channels, in its order; its optional ones wait in the optional list
		List<String> selected = names(channels.getChannelList("1"));
		assertEquals("头条", selected.get(0));
		// Only the first place is checked for order, because containsAll ignores the order of the
		// rest.
		assertTrue(selected.containsAll(java.util.Arrays.asList("本地", "呼声", "订阅", "时政")));
		assertFalse(selected.contains("生活"));
		assertTrue(names(channels.getChannelList("2")).contains("生活"));
	}

	@Test
	public void staleTokenReachesFailCodeAndForcesOneLogout() throws Exception {
		AppContext app = AppContext.getInstance();
		SPUtils.put(app, "login_status", true);
		SPUtils.put(app, "user_token", "stale-token");
		CollectionGetAllService first = new CollectionGetAllService(1);
		// run() is called on the test thread, and its results are read right after it returns.
		first.run();
		assertFalse(first.isOperationSuccess());
		assertEquals("-1001", first.getFailCode());
		assertEquals("登录已失效，请重新登录", first.GetFailReason());
		// The default is true, so this passes only when false was stored.
		assertFalse((Boolean) SPUtils.get(app, "login_status", true));
		assertEquals("-1", SPUtils.get(app, "user_token", ""));
		// Taking the Intent removes it, so the null check below shows that the second call started
		// nothing.
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.hasExtra("token_error"));

		// no token now: the server answers -1002, and the login screen is not opened a second time
		CollectionGetAllService second = new CollectionGetAllService(1);
		second.run();
		assertEquals("-1002", second.getFailCode());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
