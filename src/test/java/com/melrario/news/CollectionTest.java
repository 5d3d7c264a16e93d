/*
 * Checks the collection flow end to end against a freshly started server. The demo user logs in,
 * stars a native article, and then finds it in the collection list. Clicking the list item opens
 * the article by its content id, and a long press deletes it after a confirm dialog, which leaves
 * the empty view showing. The same steps then run for an H5 article, whose collection entry opens
 * the web detail screen instead of the native one.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrario.news.activity.CommonNewsDetailActivity;
import com.melrario.news.activity.NewsCollectActivity;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.zhly.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Collection (job 15): the star of an article fills the collection screen, which opens and deletes its items. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	@BeforeClass
	public static void server() throws Exception {
		// The server is started once for the whole class, so later steps depend on the state that
		// earlier steps leave behind.
		Runs.freshServer();
	}

	@Test
	public void collectedArticleIsListedOpenedAndDeletedByLongPress() throws Exception {
		ArticleDetailTest.login();
		NewsDetailActivity page = ArticleDetailTest.open(ArticleDetailTest.listed("90", 1009), NewsDetailActivity.class);
		assertTrue(ArticleDetailTest.shows(page, R.id.content_title, "老街改造进入收尾阶段"));
		// Clicking the star must register on the server before the collection screen loads,
		// because that screen only reads what is already collected.
		page.findViewById(R.id.favorite_layout).performClick();
		assertTrue(ArticleDetailTest.collected(1));

		// setup() runs the activity through create, start and resume, which lets the screen issue
		// its list request on its own.
		NewsCollectActivity screen = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// The adapter fills in after an asynchronous load, so the count is polled for up to 10000
		// ms instead of being read right away.
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		}, 10000));
		// Asking the adapter for a fresh row view gives the same layout that the list would show,
		// without depending on how the list lays out its children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老街改造进入收尾阶段", ((TextView) row.findViewById(R.id.item_title)).getText().toString());

		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the content id as a string under "news_detail", so 1009
		// arrives as "1009".
		assertEquals("1009", detail.getStringExtra("news_detail"));

		// The long-click listener is called directly because Robolectric views take no real long
		// press; the listener is what opens the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getAdapter().getItemId(0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.delete).performClick();
		// The server must show zero collected items before the list itself is checked, so a stale
		// adapter cannot pass the test.
		assertTrue(ArticleDetailTest.collected(0));
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		}, 10000));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());

		// a collected H5 article opens again as its web page
		Intent h5Page = ArticleDetailTest.started(ArticleDetailTest.listed("93", 1014), CommonNewsDetailActivity.class);
		// create() is enough here, since only the star button is needed and the page does not have
		// to be resumed.
		Robolectric.buildActivity(CommonNewsDetailActivity.class, h5Page).create().get()
				.findViewById(R.id.favorite_layout).performClick();
		assertTrue(ArticleDetailTest.collected(1));
		// A new collection screen is built so that it loads the list again; the earlier screen
		// still holds its emptied adapter.
		screen = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		final ListView h5 = (ListView) screen.findViewById(R.id.listView);
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return h5.getAdapter().getCount() == 1;
			}
		}, 10000));
		// A null view is passed, which shows that the item-click handling reads only the position
		// and id, never the row view.
		h5.performItemClick(null, 0, h5.getAdapter().getItemId(0));
		detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
	}
}
