/*
 * Drives the sub-column and topic screens under Robolectric against the server that
 * Runs.freshServer resets once for the whole class, not before each test. Each test builds the
 * opening intent, either through IntentSelector or by hand, and sets up the activity from it. It
 * then waits with rows until the list's adapter holds enough items and compares their titles, in
 * order, with the expected ones. click turns an adapter index into a list position and returns the
 * intent the click starts, so the next screen can be built from that intent.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.SubColumnActivity;
import com.melrario.news.activity.SubColumnDetailActivity;
import com.melrario.news.activity.TopicCategoryDetailActivity;
import com.melrario.news.activity.TopicDetailActivity;
import com.melrario.news.activity.TopicDetailActivityMB1;
import com.melrario.news.common.IntentSelector;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sub-column pages (grid and category list) and topics (categories with their news, one category's page). */
@RunWith(RobolectricTestRunner.class)
public class SubColumnTopicTest {

	/**
	 * Runs once before any test of the class, so every test reads the same server data.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	/** What the list shows once it has at least n items: category titles and digest titles, in order. */
	static List<String> rows(final AdapterView<?> list, final int n) throws Exception {
		// Filled from inside the polling condition and returned whether or not the wait timed out;
		// on a time-out it holds the last, shorter read, so the caller's assertEquals fails
		// showing what the list did show.
		final List<String> out = new ArrayList<String>();
		Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll re-reads the adapter from the start; without the clear, titles from
				// earlier polls would pile up as duplicates.
				out.clear();
				// The adapter is checked on every pass because the screen may set it only after
				// its data comes back; until then the list reads as empty.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object o = list.getAdapter().getItem(i);
					if (o instanceof ContentDigestVo) {
						out.add(((ContentDigestVo) o).getTitle());
					} else if (o instanceof ChannelInfoVo) {
						out.add(((ChannelInfoVo) o).getChannelName());
					} else if (o != null) {
						// Any other row type goes through titleOf, so a category object without a
						// public mTitle shows up as its toString.
						out.add(String.valueOf(titleOf(o)));
					}
				}
				return out.size() >= n;
			}
		}, 10000);
		return out;
	}

	/** A category row's title (the screens keep their own category classes with a public mTitle). */
	static Object titleOf(Object category) {
		try {
			// getField finds only public fields, including inherited ones.
			return category.getClass().getField("mTitle").get(category);
		} catch (Exception e) {
			// Any reflection failure, such as a missing or inaccessible field, falls back to the
			// object itself.
			return category;
		}
	}

	static Intent click(Activity a, AdapterView<?> list, int adapterIndex) throws Exception {
		// ListView positions count header rows first: adapter index 1 with one header becomes
		// position 2. A grid is not a ListView, so its index is used as is.
		int pos = adapterIndex + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
		// Null if the click starts nothing within five seconds.
		return Runs.nextStarted(a, 5000);
	}

	@Test
	public void subColumnGridOpensItsCellsCategoryPage() throws Exception {
		// A bare activity opens the screen, so its shadow holds exactly the intent IntentSelector
		// started.
		Activity custom = Robolectric.buildActivity(Activity.class).setup().get();
		ChannelInfoVo life = new ChannelInfoVo();
		life.setChannelId(91);
		life.setChannelName("生活");
		life.setDisplayType("4");
		IntentSelector.openSubColumn(custom, life);
		Intent grid = shadowOf(custom).getNextStartedActivity();
		// This channel's display type makes IntentSelector pick the grid screen.
		assertEquals(SubColumnActivity.class.getName(), grid.getComponent().getClassName());

		SubColumnActivity a = Robolectric.buildActivity(SubColumnActivity.class, grid).setup().get();
		AdapterView<?> cells = (AdapterView<?>) a.findViewById(R.id.service_grid);
		// Only the first two cells are compared; the grid may hold more.
		assertEquals("[美食, 出行]", rows(cells, 2).subList(0, 2).toString());
		assertEquals("生活", ((TextView) a.findViewById(R.id.title)).getText().toString());

		Intent page = click(a, cells, 1);
		assertEquals(SubColumnDetailActivity.class.getName(), page.getComponent().getClassName());
		// The extra carries the clicked cell's id as a string.
		assertEquals("912", page.getStringExtra("news_detail"));

		SubColumnDetailActivity d = Robolectric.buildActivity(SubColumnDetailActivity.class, page).setup().get();
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.refreshable_view)).getRefreshableView();
		// Category titles and digest titles come interleaved, each category followed by its news.
		assertEquals("[公交, 夜班公交线路调整, 路况, 专题：冬季出行]", rows(list, 4).toString());
		assertEquals("出行", ((TextView) d.findViewById(R.id.title)).getText().toString());

		// Adapter index 3 is the topic digest, which opens the topic screen rather than a news
		// page.
		Intent topic = click(d, list, 3);
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("news_detail"));

		// a cell without categories of its own is one category: its page lists its news
		d = Robolectric.buildActivity(SubColumnDetailActivity.class, click(a, cells, 0)).setup().get();
		list = ((PullToRefreshListView) d.findViewById(R.id.refreshable_view)).getRefreshableView();
		assertEquals("[冬日里的一碗热汤粉]", rows(list, 1).toString());
	}

	@Test
	public void topicShowsItsCategoriesWithTheirNews() throws Exception {
		ContentDigestVo digest = new ContentDigestVo();
		digest.setContentId(1702);
		digest.setSpecialType(2);
		digest.setTopicFlag(2);
		digest.setTopicId(1);
		digest.setTopicTemplateId(1);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentSelector.openActivity(from, digest, 2);
		Intent templated = shadowOf(from).getNextStartedActivity();
		// These digest fields, the topic template id among them, make IntentSelector open the
		// template subclass.
		assertEquals(TopicDetailActivityMB1.class.getName(), templated.getComponent().getClassName());

		// The subclass is built but kept as its base type; the list and title views are looked up
		// the same way.
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivityMB1.class, templated).setup().get();
		ListView list = (ListView) a.findViewById(R.id.topic_list);
		assertEquals("[最新进展, 老街改造进入收尾阶段, 市民声音, 市民热议老街新貌]", rows(list, 4).toString());
		assertEquals("城市更新", ((TextView) a.findViewById(R.id.title)).getText().toString());

		// Index 1 is the first news row under the first category.
		Intent news = click(a, list, 1);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1009", news.getStringExtra("news_detail"));
	}

	@Test
	public void topicCategoryPageListsTheCategorysNews() throws Exception {
		TopicInfoVo topic = new TopicInfoVo();
		topic.setTopicId(1);
		topic.setTopicName("城市更新");
		// The intent is built by hand: the topic goes under the same extra key the other screens
		// use, with the category's id and name beside it.
		Intent i = new Intent().putExtra("news_detail", topic)
				.putExtra(TopicCategoryDetailActivity.TOPIC_CATEGORY_ID, "2")
				.putExtra(TopicCategoryDetailActivity.TOPIC_CATEGORY_NAME, "市民声音");
		TopicCategoryDetailActivity a = Robolectric.buildActivity(TopicCategoryDetailActivity.class, i).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.refreshable_view)).getRefreshableView();
		assertEquals("[市民热议老街新貌]", rows(list, 1).toString());
		assertEquals("市民声音", ((TextView) a.findViewById(R.id.title)).getText().toString());
	}
}
