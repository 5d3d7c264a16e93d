/*
 * Drives the picture, video and radio detail screens end to end under Robolectric, against a
 * server set up once for the whole class. Each screen test finds an item in a channel's digest
 * list with listed, turns it into the intent a list screen would start with open, builds the
 * target activity with that intent, and polls with waitFor until server data shows. Media lengths
 * are registered with the shadow metadata retriever or the shadow media player under the item's
 * media path before the screen opens, so the duration the player shows is the one the test chose.
 * The radio tests start the audio service by hand from the intent the screen asked for, and read
 * its state back from the posted notification. The last test checks Playlist alone, with no screen
 * or server.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.activity.ColumnVideoNewsActivity;
import com.melrario.news.activity.ImageNewsActivity;
import com.melrario.news.activity.RadioDetailActivity;
import com.melrario.news.activity.VideoNewsTXActivity;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.audio.Album;
import com.melrario.news.audio.AudioPlayerService;
import com.melrario.news.audio.Playlist;
import com.melrario.news.audio.Track;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.zhly.R;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Picture gallery, video detail with its player, radio detail with the audio service: opened from server-listed items. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test of the class, so every test shares one server state rather
		// than getting a fresh one.
		Runs.freshServer();
	}

	/** The item of the channel as the server lists it. */
	private static ContentDigestVo listed(String channelId, int contentId) {
		// run() is called directly and the list is read right after, so the lookup happens on the
		// calling thread before anything else uses the result.
		ContentIndexDigestService s = new ContentIndexDigestService(channelId, null, null, 20, "1");
		s.run();
		for (ContentDigestVo vo : s.getDigestList()) {
			// Compares with intValue, so a null contentId in the list would throw; only the first
			// matching item is returned.
			if (vo.getContentId().intValue() == contentId) {
				return vo;
			}
		}
		// Null when the item is not in the fetched list; callers pass the result straight on, so a
		// missing item surfaces later as a NullPointerException in open or getMediaPath.
		return null;
	}

	/** The intent a list screen starts for the item (IntentSelector), checked to target the page. */
	private static Intent open(ContentDigestVo item, Class<?> page) {
		// A plain Activity is set up as the caller so its shadow records the intent IntentSelector
		// starts, instead of anything being launched.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// JUMP_TRANSLATEE_TOLEFT is passed as a list screen would pass it; only the targeted
		// activity is checked here.
		IntentSelector.openActivity(list, item, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Fails here, before any detail screen is built, if IntentSelector picks another screen
		// for this item; a missing intent throws instead.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is not under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view finds a view anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Polls the condition for up to 10000 ms through Runs.until and returns whether it came
		// true, so background loads can finish before the asserts run.
		return Runs.until(condition, 10000);
	}

	@Test
	public void pictureItemOpensGalleryWithServerPicturesAndSavesOne() throws Exception {
		Intent intent = open(listed("70", 1003), ImageNewsActivity.class);
		final ImageNewsActivity gallery = Robolectric.buildActivity(ImageNewsActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
		// Waits for the pager to receive an adapter before reading the picture count or captions.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		}));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("图说：江边的清晨", text(gallery, R.id.image_title));
		// The index shows position plus one over the count, so page 0 of 2 reads 1/2 and page 1
		// reads 2/2.
		assertEquals("1/2", text(gallery, R.id.image_index));
		assertEquals("江边日出", text(gallery, R.id.description));

		// The asserts right after this call do not wait, so the index and description must update
		// as soon as the pager moves.
		pager.setCurrentItem(1);
		assertEquals("2/2", text(gallery, R.id.image_index));
		assertEquals("晨练的市民", text(gallery, R.id.description));

		// The file name joins item 1003 with picture 2, the one now showing; deleting it first
		// means the length check later proves a new write.
		final File saved = new File(AppUtils.getImageStoragePath(), "n1003_2.png");
		saved.delete();
		gallery.findViewById(R.id.download_layout).performClick();
		// The save completes asynchronously, so the test waits for the success toast and reads its
		// text from tv_toast_new inside the toast's custom view.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Toast toast = ShadowToast.getLatestToast();
				return toast != null && "成功保存到相册".equals(text(toast.getView(), R.id.tv_toast_new));
			}
		}));
		// File.length is 0 for a missing file, so a length above zero means bytes were written.
		assertTrue(saved.length() > 0);
	}

	@Test
	public void videoItemsOpenTheirDetailAndThePlayerPlaysTheServersUrl() throws Exception {
		// the media of the column's video at the server's URL lasts 01:30
		ContentDigestVo columnVideo = listed("503", 1061);
		// Registers 90000 ms for the column video's media path: 90 s is 1 min 30 s, shown as
		// 01:30.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(columnVideo.getMediaPath()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");

		// Wi-Fi lets playback start on the tap without the data-charge dialog that the mobile-data
		// test has to confirm.
		VideoNewsTXActivity detail = videoDetail(ConnectivityManager.TYPE_WIFI);
		assertFalse("a video without a topic is shown", "数据异常".equals(MainTabs.toast()));
		detail.findViewById(R.id.video_img).performClick();
		// The 130000 ms registered in videoDetail is 2 min 10 s, shown as 02:10.
		assertPlays(detail.mVideoPlayer, "02:10");

		Intent intent = open(columnVideo, ColumnVideoNewsActivity.class);
		final ColumnVideoNewsActivity column = Robolectric.buildActivity(ColumnVideoNewsActivity.class, intent).setup().get();
		// The title wait makes sure the column screen holds its server content before its cover is
		// tapped.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "视频：早高峰路况".equals(text(column, R.id.content_title));
			}
		}));
		assertTrue("its cover, from the server", Runs.showsPicture(column.getWindow().getDecorView(), R.id.video_img));
		column.findViewById(R.id.video_img).performClick();
		assertPlays(column.mVideoPlayer, "01:30");
	}

	@Test
	public void offWifiAVideoStartedFromTheDialogPausesAtTheNextTapOfPlay() throws Exception {
		// on mobile data only, the user confirms the dialog about data charges
		VideoNewsTXActivity detail = videoDetail(ConnectivityManager.TYPE_MOBILE);
		// On mobile data the tap opens a dialog instead of playing; its confirm button is found
		// and clicked by its text.
		detail.findViewById(R.id.video_img).performClick();
		assertTrue(MainTabs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertPlays(detail.mVideoPlayer, "02:10");

		// Tapping the start control of a player that is running toggles it, so getPlayerStatu
		// reads false afterwards.
		detail.mVideoPlayer.findViewById(R.id.video_play_start).performClick();
		assertFalse("the tap pauses the video rather than starting it again", detail.mVideoPlayer.getPlayerStatu());
	}

	/**
	 * The device on the network of the type, this app's task in front: the detail of video 1005, whose media at the
	 * server's URL lasts 02:10, once its title shows.
	 */
	private static VideoNewsTXActivity videoDetail(int networkType) throws Exception {
		// Makes the active network a connected one of the given type, so the screen built below
		// sees Wi-Fi or mobile data.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						networkType, 0, true, NetworkInfo.State.CONNECTED));
		// Reports one running task with two activities to the shadow activity manager; this is set
		// before the activity is built, so anything read during setup sees it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		ContentDigestVo video = listed("841", 1005);
		// 130000 ms is 2 min 10 s, which the player shows as 02:10.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getMediaPath()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "130000");
		final VideoNewsTXActivity detail = Robolectric.buildActivity(VideoNewsTXActivity.class,
				open(video, VideoNewsTXActivity.class)).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "视频：航拍城市夜景".equals(text(detail, R.id.content_title));
			}
		}));
		return detail;
	}

	/** The player shows the duration of the media it opened, and the play clock moves. */
	private static void assertPlays(final VideoPlayer player, final String duration) throws Exception {
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both parts must hold: the duration text must match, and the start-time text must
				// have left 00:00, so a player that opened the media but never advanced fails.
				return duration.equals(text(player, R.id.duration)) && !"00:00".equals(text(player, R.id.play_start_time));
			}
		}));
	}

	@Test
	public void radioItemPlaysTheProgrammeListInTheServiceWithANotification() throws Exception {
		ContentDigestVo morning = listed("86", 1004);
		// In ShadowMediaPlayer.MediaInfo the first argument is the duration in ms (1800000 is 30
		// min) and the second the preparation delay; both programmes are registered so that either
		// one can play when skipping.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(morning.getMediaPath()), new ShadowMediaPlayer.MediaInfo(1800000, 100));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(listed("86", 1013).getMediaPath()),
				new ShadowMediaPlayer.MediaInfo(3600000, 100));
		Intent intent = open(morning, RadioDetailActivity.class);
		// The controller is kept so the screen can later be paused, stopped and destroyed in
		// order.
		ActivityController<RadioDetailActivity> screen = Robolectric.buildActivity(RadioDetailActivity.class, intent).setup();
		final RadioDetailActivity radio = screen.get();

		final ListView programmes = (ListView) radio.findViewById(R.id.digest_list);
		// Waits until both programmes of channel 86, items 1004 and 1013, are in the list.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return programmes.getCount() == 2;
			}
		}));
		assertEquals("早间新闻广播", text(radio, R.id.content_title));

		// Android runs the service the screen started to bind its listener; the user presses play
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Reading the next started service consumes it, so the stop intent read later is the one
		// that follows this bind request.
		assertEquals(AudioPlayerService.ACTION_BIND_LISTENER, bind.getAction());
		ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, bind).create();
		// The service is created and given start id 1 but never bound through a ServiceConnection;
		// the stop command later uses start id 2.
		service.startCommand(0, 1);
		radio.findViewById(R.id.play).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The playing state is read from the notification text, which shows the position
				// over the count.
				return "正在播放 1/2".equals(playingText());
			}
		}));
		assertTrue(AppContext.getInstance().getPlayerEngineInterface().isPlaying());
		// At the first of the two programmes the backward control is disabled.
		assertFalse(radio.findViewById(R.id.backward).isEnabled());

		radio.findViewById(R.id.forward).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "正在播放 2/2".equals(playingText());
			}
		}));
		// The screen's title follows the programme now playing.
		assertEquals("午间音乐时光", text(radio, R.id.content_title));
		// At the last programme the forward control is disabled.
		assertFalse(radio.findViewById(R.id.forward).isEnabled());

		radio.findViewById(R.id.backward).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "正在播放 1/2".equals(playingText());
			}
		}));
		assertEquals("早间新闻广播", text(radio, R.id.content_title));

		// leaving the screen stops the service, and the notification goes
		screen.pause().stop().destroy();
		// After destroy the screen has requested ACTION_STOP; that intent is delivered by hand to
		// the same service controller, which is then destroyed.
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AudioPlayerService.ACTION_STOP, stop.getAction());
		service.withIntent(stop).startCommand(0, 2).destroy();
		// After the service is destroyed no notification with the playing prefix is left.
		assertNull(playingText());
	}

	@Test
	public void radioProgrammeOfUnknownLengthShowsItsElapsedTime() throws Exception {
		// a live stream: the player reports no duration (-1), and it plays on (its next event an hour in)
		ContentDigestVo morning = listed("86", 1004);
		ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(-1, 100);
		live.scheduleInfoAtOffset(3600000, MediaPlayer.MEDIA_INFO_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(morning.getMediaPath()), live);
		final RadioDetailActivity radio = Robolectric.buildActivity(RadioDetailActivity.class, open(morning, RadioDetailActivity.class))
				.setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) radio.findViewById(R.id.digest_list)).getCount() == 2;
			}
		}));
		// The service the screen started is created and given one start command, so play can begin
		// when the button is tapped.
		Robolectric.buildService(AudioPlayerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		radio.findViewById(R.id.play).performClick();
		// the clock moves on while it plays: the elapsed time counts up
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 00:02 is two seconds elapsed on the player clock, counting up from zero.
				return "00:02".equals(text(radio, R.id.current_progress));
			}
		}));
		// With no duration, the final-progress field stays empty instead of showing a length.
		assertEquals("", text(radio, R.id.final_progress));
		assertEquals("正在播放 1/2", playingText());
	}

	/** The text of the player's notification, or null when there is none. */
	private static String playingText() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first notification whose EXTRA_TEXT starts with the playing prefix;
		// notifications with no text or other text are skipped.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (text != null && text.toString().startsWith("正在播放")) {
				return text.toString();
			}
		}
		return null;
	}

	@Test
	public void playlistSelectsFirstTrackAndStopsAtBothEnds() {
		// An empty playlist has no selection, and selectNext returns false instead of throwing.
		Playlist playlist = new Playlist();
		assertTrue(playlist.isEmpty());
		assertNull(playlist.getSelectedTrack());
		assertFalse(playlist.selectNext());

		// Three tracks with ids 0 to 2 and different stream addresses.
		Track[] tracks = new Track[3];
		for (int i = 0; i < tracks.length; i++) {
			tracks[i] = new Track();
			tracks[i].setId(i);
			tracks[i].setStream("http://host/" + i + ".mp3");
		}
		Album album = new Album();
		album.setTracks(tracks);
		// Adding tracks to an empty playlist selects the first one, id 0.
		playlist.addTracks(album);
		assertEquals(0, playlist.getSelectedTrack().getTrack().getId());

		// No wrap-around: from id 0, selectPrev returns false, two calls to selectNext reach id 2,
		// and a third returns false and leaves id 2 selected.
		assertFalse("prev at the first track", playlist.selectPrev());
		assertEquals(0, playlist.getSelectedTrack().getTrack().getId());
		assertTrue(playlist.selectNext());
		assertTrue(playlist.selectNext());
		assertFalse("next at the last track", playlist.selectNext());
		assertEquals(2, playlist.getSelectedTrack().getTrack().getId());

		playlist.select(1);
		assertEquals(1, playlist.getSelectedTrack().getTrack().getId());
		// Index 3, one past the last of three, and index -1 both leave id 1 selected.
		playlist.select(3);
		playlist.select(-1);
		assertEquals("out of range is ignored", 1, playlist.getSelectedTrack().getTrack().getId());
	}
}
