/*
 * Starts the app as the launcher would and follows the screens it moves through. The manifest's
 * launch intent has to reach the splash screen. On a first run the splash opens the guide, and
 * once the guide returns a result it starts the main screen and finishes itself. A device id is
 * created on the first start and must stay the same on the next one. A second test pauses the
 * frame clock so that it can watch the guide's first picture fade in and grow up to full size.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.melrario.news.activity.GuideActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.zhly.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The app as Android starts it: the manifest's launcher, the guide on a first run, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	@Test
	public void launcherShowsGuideOnFirstRunThenMainScreenWithTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The application built from the manifest has to be the app's own AppContext class.
		assertTrue(app instanceof AppContext);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash screen waits before moving on, so the started intent is polled for up to
		// 20000 ms.
		Intent guide = Runs.nextStarted(splash, 20000);
		assertNotNull("the splash opens the guide on a first run", guide);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		// This stands in for the guide returning RESULT_OK, which is what makes the splash screen
		// start the main screen.
		shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null);
		Intent main = Runs.nextStarted(splash, 5000);
		assertEquals(MainActivityWithFragment.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		String uuid = AppUtils.getGuid();
		assertFalse("a device without an id gets one of its own", uuid.isEmpty());
		// A second splash run starts the app again, and the device id has to come back unchanged.
		Runs.nextStarted(Robolectric.buildActivity(SplashActivity.class, launch).setup().get(), 20000);
		assertEquals("and keeps it on the next start", uuid, AppUtils.getGuid());

		MainActivityWithFragment mainActivity = Robolectric.buildActivity(MainActivityWithFragment.class, main).setup().get();
		LinearLayout tabs = (LinearLayout) mainActivity.findViewById(R.id.main_tab_bar);
		// The bottom tab bar must have six children.
		assertEquals(6, tabs.getChildCount());
	}

	@Test
	public void theGuidesFirstPageGrowsAndFadesItsPictureIn() throws Exception {
		// frames come only as the test moves the clock on, so the picture is seen at the start of its animation
		ShadowChoreographer.setPaused(true);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// After 100 ms of looper time, with no frames delivered, the picture must still be faded
		// and scaled down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View pic = guide.findViewById(R.id.sns_pic);
		assertTrue("the picture starts faded, alpha " + pic.getAlpha(), pic.getAlpha() < 1f);
		assertTrue("and small, scale " + pic.getScaleX(), pic.getScaleX() < 1f);
		// This steps the clock through 1200 ms in 16 ms steps, which is 75 frames. The animation
		// has to end at an alpha and scale of exactly 1.
		for (int ms = 0; ms < 1200; ms += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertEquals(1f, pic.getAlpha(), 0f);
		assertEquals(1f, pic.getScaleX(), 0f);
		assertEquals(1f, pic.getScaleY(), 0f);
	}
}
