/*
 * Exercises the Video tab of the main screen against a server set up once for the class: the test
 * waits for the channel tabs to arrive, then visits the first three pages in turn. Each list page
 * is read through its pull-to-refresh list and polled until rows beyond headers and footers exist,
 * and clicks go to the first real row. Effects are checked on server rows (view count, share log)
 * and on what the VR player and the WebView were last given.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalravex.ads.vrlib.ui.Pano360ConfigBundle;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.fragment.H5VideoNewsFragment;
import com.melrario.news.fragment.VideoFragment;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.zhly.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** The Video tab: the server's video channels as tabs, their videos, a play logged to the server, VR and H5 channels. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	/**
	 * The count must exceed headers plus footers, so an adapter that holds only header and footer
	 * views does not pass.
	 */
	private static ListView list(Fragment page) throws Exception {
		final ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
		assertTrue("the channel's videos arrive", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		}, 10000));
		return list;
	}

	private static void clickFirst(ListView list) {
		// The first position after the headers is the first video; its view is built with a null
		// convertView so the click gets the row the list would show.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	@Test
	public void videoTabListsServerChannelsAndVideosAndLogsPlays() throws Exception {
		MainActivityWithFragment main = MainTabs.open(MainTabs.MEDIA);
		ViewGroup media = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tab_media").getView();
		final SmartTabLayout tabs = (SmartTabLayout) media.findViewById(R.id.viewpagertab);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A tab at index 2 means at least three channel tabs have been built.
				return tabs.getTabAt(2) != null;
			}
		}, 10000));
		assertEquals("精选", ((TextView) tabs.getTabAt(0)).getText().toString());
		assertEquals("VR", ((TextView) tabs.getTabAt(1)).getText().toString());
		assertEquals("直播", ((TextView) tabs.getTabAt(2)).getText().toString());
		ViewPager pager = (ViewPager) media.findViewById(R.id.view_pager);
		FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();

		// a normal video plays inline and the play is logged on the server
		final VideoFragment videos = (VideoFragment) pages.getPage(0);
		ListView list = list(videos);
		assertEquals("视频：航拍城市夜景", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.title)).getText().toString());
		clickFirst(list);
		assertNotNull("an inline player is made", videos.mVideoPlayer);
		assertTrue("the play is logged", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Waits until the server's row for content 1005 shows a viewCount of 201 after
				// this one play.
				return MainTabs.rows("contents", "contentId", 1005).get(0).getIntValue("viewCount") == 201;
			}
		}, 10000));

		// a VR video (mediaType 2) goes to the VR player, after the no-wifi warning is accepted
		tabs.getTabAt(1).performClick();
		// Runs.until with MainTabs.never() acts as a fixed pause of up to 500 ms, giving the newly
		// chosen tab time to load its page.
		Runs.until(MainTabs.never(), 500);
		clickFirst(list(pages.getPage(1)));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertNotNull("no wifi: the user is asked first", warning);
		assertTrue(MainTabs.click(warning.getWindow().getDecorView(), "确定"));
		// The VR player must have been given the newMediaPath stored on the server for content
		// 1071.
		assertEquals(MainTabs.rows("contents", "contentId", 1071).get(0).getString("newMediaPath"), Pano360ConfigBundle.getLastStarted().getFilePath());

		// an H5 channel (type 3) shows its page
		tabs.getTabAt(2).performClick();
		Runs.until(MainTabs.never(), 500);
		H5VideoNewsFragment h5 = (H5VideoNewsFragment) pages.getPage(2);
		WebView live = (WebView) h5.getView().findViewById(R.id.webview_view);
		String url = shadowOf(live).getLastLoadedUrl();
		// startsWith lets further query parameters follow channelId 843.
		assertTrue(url, url.startsWith(StandInServer.filesUrl() + "live.html?channelId=843"));
		// its page's share control opens the share dialog, and a QQ share of the live content is logged
		CommentTest.bridge(live, "ShowShareView", CommentTest.call(CommentTest.get(url), "ShowShareView"));
		// Calling the page's ShowShareView bridge method must open a ShareDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Exactly one share-log row for content 1081 means the share was logged once.
				return MainTabs.rows("shareLogs", "contentId", 1081).size() == 1;
			}
		}, 10000));
	}
}
