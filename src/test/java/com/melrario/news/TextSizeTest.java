/*
 * Drives the text-size slider on the settings screen and in a detail page's dialog with synthetic
 * taps. After each tap it checks the size kept in preferences, the setFontSize script last sent to
 * the web view, and the title's size in sp. tap() places each touch on the track, and settle()
 * gives the app a fixed pause before the checks.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.TextSizeCtrlActivity;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.slider.Slider;
import com.melrario.zhly.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Text size (job 38): the setting screen and the detail pages' dialog keep the size and apply it. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	/** A tap on the slider where the given value (0..150) lies. */
	static void tap(Slider slider, float value) {
		// The track is taken to start and end 8 dp in from each edge, and 0..150 is spread over
		// the width between. For example, width 216 px at density 1 gives r = 8, so value 60 lands
		// at x = 8 + 200 * 60 / 150 = 88.
		float r = 8 * slider.getResources().getDisplayMetrics().density;
		float x = r + (slider.getWidth() - 2 * r) * value / 150f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// Down and up share x, y = 5 and one down time, so the slider sees a single 50 ms tap.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	static int stored() {
		// Reads the kept size under text_size_type, with 2 passed as the fallback.
		return (Integer) SPUtils.get(AppContext.getInstance(), "text_size_type", 2);
	}

	static String lastJs(Activity a, int webId) {
		// Scripts reach the WebView as javascript: URLs, so the last loaded URL is the last script
		// sent.
		return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	static void settle() throws Exception {
		// The condition is always false, so this only serves as a fixed 500 ms pause.
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 500);
	}

	@Test
	public void settingScreenMapsTheSliderToFourSizesAndKeepsThem() throws Exception {
		TextSizeCtrlActivity screen = Robolectric.buildActivity(TextSizeCtrlActivity.class,
				new Intent().putExtra("news_detail", "unit_code_edit")).setup().get();
		Slider slider = (Slider) screen.findViewById(R.id.slider_sl_discrete);
		assertEquals(50, slider.getValue());
		// Each tap falls in one of four steps. The loop asserts that they store sizes 1 to 4, and
		// the last one leaves the slider at 150.
		float[] taps = {10, 60, 90, 140};
		for (int i = 0; i < taps.length; i++) {
			tap(slider, taps[i]);
			settle();
			assertEquals(i + 1, stored());
			assertEquals("javascript:setFontSize(" + (i + 1) + ")", lastJs(screen, R.id.text_size_webview));
		}
		assertEquals(150, slider.getValue());
		// A tap at 100 lands on value 100, which is size 3; the detail page below must use that
		// size.
		tap(slider, 100);
		settle();
		assertEquals(100, slider.getValue());

		// the size is kept: a detail page shows its title and body in it
		NewsDetailActivity page = ArticleDetailTest.open(ArticleDetailTest.listed("70", 1002), NewsDetailActivity.class);
		assertTrue(ArticleDetailTest.shows(page, R.id.content_title, "地铁三号线延长线通车"));
		// The text size in px divided by scaledDensity gives sp, which must match the size-3 title
		// resource within 0.01.
		assertEquals(page.getResources().getInteger(R.integer.news_title_size3), ((TextView) page.findViewById(R.id.content_title)).getTextSize() / page.getResources().getDisplayMetrics().scaledDensity, 0.01);
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Finishing the page by hand makes the detail send its setFontSize call, which is read
		// back below.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals("javascript:setFontSize(3)", lastJs(page, R.id.webview));
	}

	@Test
	public void detailPageDialogChangesTheSizeOfTheOpenArticle() throws Exception {
		NewsDetailActivity page = ArticleDetailTest.open(ArticleDetailTest.listed("70", 1002), NewsDetailActivity.class);
		assertTrue(ArticleDetailTest.shows(page, R.id.content_title, "地铁三号线延长线通车"));
		page.findViewById(R.id.text_size_icon).performClick();
		settle();
		Slider slider = (Slider) ShadowDialog.getLatestDialog().findViewById(R.id.slider_sl_discrete);
		assertEquals(50, slider.getValue());
		// Cleared so that the count below covers only the next tap.
		ShadowToast.reset();
		tap(slider, 140);
		settle();
		assertEquals("one tap applies the size once", 1, ShadowToast.shownToastCount());
		assertEquals(4, stored());
		assertEquals("javascript:setFontSize(4)", lastJs(page, R.id.webview));
		assertEquals(page.getResources().getInteger(R.integer.news_title_size4), ((TextView) page.findViewById(R.id.content_title)).getTextSize() / page.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}
}
