/*
 * Shows one radio news item and plays its channel's items for that date. initData reads the
 * ContentDigestVo from the intent and sends two remote requests: one for the item's detail and one
 * for the channel's content list. Both replies come back through mCallback, which passes the
 * detail to handleDetail and the list to handleRadioContent. handleRadioContent checks the list,
 * fills the adapter and calls loadPlayList, which opens the list as a playlist in the PlayerEngine
 * held by AppContext. The playlist's track ids are list positions, which ties player events in
 * mPlayerEngineListener to adapter rows, the seek bar, the time labels and the play and pause
 * buttons.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.RadioDigestListAdapter;
import com.melrario.news.audio.Album;
import com.melrario.news.audio.PlayerEngine;
import com.melrario.news.audio.PlayerEngineListener;
import com.melrario.news.audio.Playlist;
import com.melrario.news.audio.PlaylistEntry;
import com.melrario.news.audio.Track;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.QueryRadioContentListServiceV2;
import com.melrario.news.net.api.QueryRadioDetailService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.MyTextView;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Radio detail page, that is, news detail
 */
public class RadioDetailActivity extends BaseNewsActivity implements
        View.OnClickListener {
    /**
     * Log tag, also passed to L.i when a title image fails to load and to the checkDigestList
     * error logs.
     */
    private static final String TAG = "RadioDetailActivity";
    // News detail data
    private ContentDigestVo mDigest;
    private ListView mDigestList;
    private TextView mDigestTip;
    private RadioDigestListAdapter mAdapter;
    /**
     * The two indicator buttons; the drawer listener checks one of them by id, and
     * updateDayAndNight restyles both only in night mode.
     */
    private RadioButton radio1, radio2;

    private SeekBar mTrack;
    private TextView mCurrentProgress, mFinalProgress;
    private ImageButton mPlay, mPause, mBackward, mForward;
    /**
     * Read once in onCreate from the "isNight" preference; handleDetail reads the preference again
     * itself.
     */
    private boolean isNight;

    /**
     * Called first from initView. It widens the right drawer's drag edge, keeps the indicator and
     * tip layout in step with the drawer, and looks up the title, list, tip, indicator and image
     * views that later setup steps and updateDayAndNight use.
     */
    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With 0.9f on a 1080-pixel-wide screen, the drag edge grows to at least 972 pixels.
        setDrawerRightEdgeSize(this, mDrawerLayout, 0.9f);
        mDrawerLayout.setOnLongClickListener(null);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            @Override
            public void onDrawerOpened(View arg0) {

                // While the drawer is open, the second indicator is checked and the tip strip is
                // hidden.
                mIndicator.check(R.id.radio2);
                mTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View arg0) {

                // Closing the drawer restores the first indicator and shows the tip strip again.
                mIndicator.check(R.id.radio1);
                mTipLayout.setVisibility(View.VISIBLE);
            }
        });

        mChannelTitle = (TextView) findViewById(R.id.channel_title);
        mDigestList = (ListView) findViewById(R.id.digest_list);
        mDigestTip = (TextView) findViewById(R.id.digest_tip);
        mTipLayout = findViewById(R.id.tip_layout);
        mIndicator = (RadioGroup) findViewById(R.id.indicator);
        mImg = (ImageView) findViewById(R.id.img);
    }

    /**
     * Set right slide control ratio
     *
     * @param activity               active
     * @param drawerLayout           object
     * @param displayWidthPercentage Ratio
     */
    public static void setDrawerRightEdgeSize(Activity activity,
                                              DrawerLayout drawerLayout, float displayWidthPercentage) {
        // With no activity or drawer there is nothing to adjust, so it returns without changes.
        if (activity == null || drawerLayout == null)
            return;
        // If either private field is missing or cannot be accessed, the exception is caught and
        // ignored, and the drawer keeps its default edge size.
        try {
            // Find the right slide implementation of the internal class ViewDragHelper
            Field rightDraggerField = drawerLayout.getClass().getDeclaredField("mRightDragger");
            rightDraggerField.setAccessible(true);
            ViewDragHelper rightDragger = (ViewDragHelper) rightDraggerField.get(drawerLayout);
            Field edgeSizeField = rightDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(rightDragger);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Math.max only ever widens the edge. For example, an edge of 20 pixels on a 720-pixel
            // screen at 0.9 becomes 648; an edge already wider than the computed value stays as it
            // is.
            edgeSizeField.setInt(rightDragger, Math.max(edgeSize, (int) (metrics.widthPixels * displayWidthPercentage)));
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    private TextView mChannelTitle;
    private DrawerLayout mDrawerLayout;

    private View mTipLayout;
    private RadioGroup mIndicator;
    private ImageView mImg;
    /**
     * One ImageLoader instance; handleDetail uses it to load the title image.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private ImageView radio_back, arrow;
    private TextView arrow_tv;
    private MyTextView source, date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page-view analytics event under the "radio_view" key.
        MobclickAgent.onEvent(this, "radio_view");
        setContentView(R.layout.activity_radio_details);
        // SPUtils returns the stored flag, or false when none is stored; the result is cast to
        // Boolean.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // initView must run before initData and updateDayAndNight, because both use the views it
        // looks up.
        initView();
        radio_back = (ImageView) findViewById(R.id.radio_back);
        arrow = (ImageView) findViewById(R.id.arrow);
        arrow_tv = (TextView) findViewById(R.id.arrow_tv);
        source = (MyTextView) findViewById(R.id.source);
        date = (MyTextView) findViewById(R.id.date);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        // Starts the remote requests. The title, channel label and callback are set up here, after
        // the views exist.
        initData();
        // Runs last so that every view it restyles, including those looked up just above, is
        // non-null.
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        // The base class applies its own styling first. In day mode only the back image is changed
        // here; the other views keep their layout styling.
        super.updateDayAndNight();
        if (isNight) {
            radio_back.setImageResource(R.drawable.bg_radio_back_night);
            arrow.setImageResource(R.drawable.icon_back_night_normal);
            arrow_tv.setTextColor(0xff898989);
            mDigestTip.setTextColor(0xff898989);
            mChannelTitle.setTextColor(0xff898989);
            radio1.setBackgroundResource(R.drawable.bg_item_radio_night);
            radio2.setBackgroundResource(R.drawable.bg_item_radio_night);
            mTrack.setProgressDrawable(getResources().getDrawable(R.drawable.effect_audio_track_style_night));
            mPause.setBackgroundResource(R.drawable.audio_pause_night);
            mPlay.setBackgroundResource(R.drawable.audio_play_night);
            mBackward.setBackgroundResource(R.drawable.audio_back_night);
            mForward.setBackgroundResource(R.drawable.audio_next_night);
            mTrack.setThumb(getResources().getDrawable(R.drawable.audio_track_thumb2_night));
            mCurrentProgress.setTextColor(0xff999999);
            mFinalProgress.setTextColor(0xff999999);
            source.setTextColor(0xff999999);
            date.setTextColor(0xff999999);
            mTipLayout.setBackgroundResource(R.color.raido_item_bg);
        } else {
            radio_back.setImageResource(R.drawable.bg_radio_back);
        }
    }

    /**
     * The engine lives in AppContext and is fetched on every use instead of being kept in a field.
     */
    private PlayerEngine getPlayerEngine() {
        return AppContext.getInstance().getPlayerEngineInterface();
    }

    /**
     * Registered in initData before any request is sent. The cmd value decides the cast, so each
     * case expects the matching service type.
     */
    private BaseFragmentActivity.RemoteCallback mCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface baseInterface) {
            switch (cmd) {
                // Get some radio content detail view of the corresponding interface call
                case 4133:
                    QueryRadioDetailService detailService = (QueryRadioDetailService) baseInterface;
                    handleDetail(detailService);
                    break;
                // Get a certain radio station list by date to call the corresponding interface
                case 4167:
                    QueryRadioContentListServiceV2 contentListService = (QueryRadioContentListServiceV2) baseInterface;
                    handleRadioContent(contentListService);
                    break;
                // Responses with any other cmd are ignored.
                default:
                    break;
            }
        }
    };

    /* Processing and displaying news details */
    private void handleDetail(final QueryRadioDetailService detailService) {
        // A failed request shows the error background. Its retry listener, set in initView, calls
        // initData again.
        boolean isSuccess = detailService.isOperationSuccess();
        // Communication transmission data exception
        if (!isSuccess) {
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        } else {
            ContentDetailVo newsDetail = detailService.getResult();
            // News detail data is empty
            if (newsDetail == null) {
                // A successful call with no result is treated the same as a failure, with a short
                // toast added.
                T.showShort(RadioDetailActivity.this, "数据异常", 2);
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
            } else {
                // Thumbnail handling
                String imgURL = newsDetail.getTitleImg();
                // The same URL normalising is applied to media paths in loadPlayList.
                imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
                // The placeholder background follows the night preference as it stands now, not
                // the isNight field.
                if ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)) {
                    mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                } else {
                    mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                }
                // Check if there is a cookie saved
                AppContext.getInstance();
                // imageSmallCookie maps an image URL to a non-empty value once that image has
                // loaded, written in onLoadingComplete. An empty string means it has never loaded.
                String Cookie = AppContext.imageSmallCookie.getString(imgURL,
                        "");

                // The static placeholder is used only when image display is turned off and this
                // URL has never loaded. With images off but the URL seen before, the loader still
                // runs.
                if ((!AppUtils.isShowImg(RadioDetailActivity.this))
                        && (Cookie.equals(""))) {
                    mImg.setImageResource(AppUtils
                            .getImageForbg_moment_vision_detail());
                } else {

                    // The load runs asynchronously; the listener below only logs failures and
                    // records successes.
                    mImageLoader.displayImage(imgURL, mImg,
                            Options.getVisionListOptions(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    // For a failure type not listed, message stays null and is
                                    // logged as null.
                                    String message = null;
                                    switch (failReason.getType()) {
                                        case IO_ERROR:
                                            message = "Input/Output error";
                                            break;
                                        case DECODING_ERROR:
                                            message = "Image can't be decoded";
                                            break;
                                        case NETWORK_DENIED:
                                            message = "Downloads are denied";
                                            break;
                                        case OUT_OF_MEMORY:
                                            message = "Out Of Memory error";
                                            break;
                                        case UNKNOWN:
                                            message = "Unknown error";
                                            break;
                                        default:
                                            break;
                                    }
                                    L.i(TAG, message);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    AppContext.getInstance();
                                    // Records the URL so that later visits load this image even
                                    // when image display is turned off.
                                    AppContext.imageSmallCookie.edit()
                                            .putString(imageUri, imageUri)
                                            .commit();
                                }
                            });

                }
                // The content is shown as soon as the image load is started, without waiting for
                // it to finish.
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
            }
        }
    }

    /*
     * Shows the radio content list, selects the current item and loads the
     * list into the player
     */
    private void handleRadioContent(
            final QueryRadioContentListServiceV2 contentListService) {
        boolean isSuccess = contentListService.isOperationSuccess();
        if (!isSuccess) {
            // A failed list request only shows a toast; the page stays open, and the playlist
            // stays null until a list arrives.
            T.showLong(RadioDetailActivity.this, "获取列表失败",
                    Toast.LENGTH_SHORT);
        } else {
            List<ContentDigestVo> digestList = contentListService.getResult();
            // checkDigestList rejects a null or empty list, or any entry without a media path. On
            // rejection the activity finishes and shows a toast.
            if (checkDigestList(digestList) == false) {
                finish();
                T.showShort(RadioDetailActivity.this, "数据异常", 2);
            } else {
                if (digestList == null || digestList.isEmpty()) {
                    mDigestList.setVisibility(View.GONE);
                    mDigestTip.setVisibility(View.VISIBLE);
                } else {
                    mDigestList.setVisibility(View.VISIBLE);
                    mDigestTip.setVisibility(View.GONE);
                }
                // Adapter positions match positions in digestList, and loadPlayList uses those
                // positions as track ids.
                mAdapter.appendList(digestList, true);
                // pos stays 0 when there is no current digest or no content id matches. For
                // content ids [a, b, c] with the current item b, pos becomes 1.
                int pos = 0;
                if (mDigest != null) {
                    for (int i = 0; i < digestList.size(); i++) {
                        ContentDigestVo digest = digestList.get(i);
                        if (digest.getContentId().equals(
                                mDigest.getContentId())) {
                            pos = i;
                            break;
                        }
                    }
                }
                mAdapter.setSelected(pos);
                // The playlist starts at the same index that is highlighted in the list.
                loadPlayList(digestList, pos);
            }
        }
    }

    /**
     * Check for null addresses
     *
     * @param digestList
     */
    private boolean checkDigestList(List<ContentDigestVo> digestList) {
        // A null or empty list fails at once.
        if (digestList == null || digestList.isEmpty()) {
            L.e(TAG + " 电台栏目数据异常");
            return false;
        } else {
            for (ContentDigestVo digest : digestList) {
                // A single entry with a null or empty media path rejects the whole list.
                if (digest.getMediaPath() == null || TextUtils.isEmpty(digest.getMediaPath())) {
                    L.e(TAG + " 电台播放地址为空");
                    return false;
                }
            }
            // 都不为空，true
            return true;
        }
    }

    /**
     * The playlist built last by loadPlayList. It is null until a valid list arrives, which
     * checkPlayList tests before any playback control acts.
     */
    private Playlist mPlaylist;

    /*
     * Builds the playlist from the list; each track's ID is its index in the
     * list
     */
    private void loadPlayList(final List<ContentDigestVo> digestList, int pos) {
        // One track per digest, in list order.
        Track[] tracks = new Track[digestList.size()];
        int index = 0;
        Playlist playlist = new Playlist();
        Track track;
        for (ContentDigestVo digest : digestList) {
            String path = digest.getMediaPath();
            path = ImageUrlUtils.getValidImageUrl(path);

            track = new Track();
            // The track id is the list index. onTrackChanged and onTrackStart read it back to find
            // the adapter row.
            track.setId(index);
            track.setStream(path);
            tracks[index++] = track;
        }
        Album album = new Album();
        album.setTracks(tracks);
        playlist.addTracks(album);
        mPlaylist = playlist;
        // The playlist is compared by reference with the engine's current one; when it is opened,
        // the engine moves to the selected position.
        if (mPlaylist != getPlayerEngine().getPlaylist()) {
            getPlayerEngine().openPlaylist(mPlaylist);
            getPlayerEngine().skipTo(pos);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent must carry a ContentDigestVo under "news_detail"; the following lines use it
        // without a null check.
        mDigest = (ContentDigestVo) getIntent().getSerializableExtra(
                "news_detail");
        updateTitle(mDigest);
        mChannelTitle.setText(mDigest.getSpecialChannelName());
        // The callback is set before either request is sent, so both replies reach mCallback.
        setOnRemoteCallBack(mCallback);
        QueryRadioDetailService detailService = new QueryRadioDetailService(
                mDigest.getContentId());
        invokeRemoteInterface(detailService);
        // The item's sort date becomes the date sent with the list query, formatted as
        // year-month-day and hour:minute:second.
        Date date = mDigest.getSortDate();
        if (date == null) {
            // With no date, only the detail request is sent. The list and playlist stay empty, so
            // the play controls only show the empty-playlist toast.
            L.e("电台新闻，非法时间戳");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = sdf.format(date);
            QueryRadioContentListServiceV2 contentListService = new QueryRadioContentListServiceV2(
                    mDigest.getSpecialChannelId(), strDate);
            invokeRemoteInterface(contentListService);
        }
    }

    /**
     * The music player interface displays part of the text
     *
     * @param digest News list
     */
    private void updateTitle(ContentDigestVo digest) {
        // Long titles are kept to a single line and cut at the end with an ellipsis.
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Passes the current digest's title, date, origin and view count to the base title layout.
        super.updateTitle(mDigest.getTitle(), mDigest.getSortDate(),
                mDigest.getOrigin(), mDigest.getViewCount());
    }

    @Override
    protected void initView() {
        super.initView();
        // The drawer setup runs first because it looks up views that the later steps and
        // updateDayAndNight rely on.
        initDrawerLayout();
        initTitleBar();
        initTitleView();
        initDigestList();
        initPlayCtrl();
        // On a load error, the default background is restored and initData sends both requests
        // again.
        setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                initData();
            }
        });
    }

    /**
     * Overridden with an empty body, so the base class's version of this method does not run for
     * this page.
     */
    @Override
    protected void initFinishGesture() {
    }

    private void initDigestList() {
        mDigestList = (ListView) findViewById(R.id.digest_list);
        mAdapter = new RadioDigestListAdapter(this);
        mDigestList.setAdapter(mAdapter);
        mDigestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Negative row ids are ignored. Any other id is used as a track index, which
                // matches because track ids are list positions.
                if (id >= 0) {
                    // The playlist selection, the list highlight and the engine position are all
                    // moved to the same index.
                    mPlaylist.select((int) id);
                    mAdapter.setSelected((int) id);
                    getPlayerEngine().skipTo((int) id);

                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.title_bar);
        // The title bar is made transparent, and the share and favourite controls are hidden on
        // this page.
        bar.setBackgroundResource(R.color.transparent);
        findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.favorite_layout).setVisibility(View.GONE);
    }

    private void initPlayCtrl() {
        mTrack = (SeekBar) findViewById(R.id.track);
        mCurrentProgress = (TextView) findViewById(R.id.current_progress);
        mFinalProgress = (TextView) findViewById(R.id.final_progress);
        mPlay = (ImageButton) findViewById(R.id.play);
        mPause = (ImageButton) findViewById(R.id.pause);
        mBackward = (ImageButton) findViewById(R.id.backward);
        mForward = (ImageButton) findViewById(R.id.forward);
        // The listener acts only when the user releases the thumb; live changes are ignored.
        mTrack.setOnSeekBarChangeListener(new MySeekBarChangeListener());
        mPlay.setOnClickListener(this);
        mPause.setOnClickListener(this);
        mBackward.setOnClickListener(this);
        mForward.setOnClickListener(this);
    }

    private boolean checkPlayList() {
        // mPlaylist is null until a valid content list has been handled.
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            T.showShort(RadioDetailActivity.this, "播放列表为空", 2);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                getPlayerEngine().pause();
                // The buttons are swapped at once; onTrackPause swaps them again when the engine
                // reports the pause.
                mPause.setVisibility(View.INVISIBLE);
                mPlay.setVisibility(View.VISIBLE);
                break;
            case R.id.play:
                if (checkPlayList()) {
                    getPlayerEngine().play();
                    // The seek bar counts seconds, because its max is set to the duration divided
                    // by 1000. A progress of 30 makes the forward call receive 30000.
                    int time = mTrack.getProgress();
                    // At progress 0 no forward call is made.
                    if (time != 0) {
                        getPlayerEngine().forward(time * 1000);
                    }
                    mPlay.setVisibility(View.INVISIBLE);
                    mPause.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.backward:
                if (checkPlayList()) {
                    // Switching tracks is logged as an analytics event before moving to the
                    // previous or next item.
                    MobclickAgent.onEvent(this, "radio_content_change");
                    getPlayerEngine().prev();
                }
                break;
            case R.id.forward:
                if (checkPlayList()) {
                    MobclickAgent.onEvent(this, "radio_content_change");
                    getPlayerEngine().next();
                }
                break;
        }
    }

    private class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The engine is moved only while it is playing. When paused, the play button applies
            // the bar position as it resumes.
            int time = seekBar.getProgress();
            if (getPlayerEngine().isPlaying()) {
                getPlayerEngine().forward(time * 1000);
            }
        }
    }

    /**
     * Registered with AppContext in onResume. Each callback updates this activity's views from the
     * engine's state.
     */
    private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

        @Override
        public void onTrackPause() {
            mPause.setVisibility(View.INVISIBLE);
            mPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTrackChanged(PlaylistEntry playlistEntry) {
            // Radio switching in the progress of reset
            mCurrentProgress.setText("");
            mFinalProgress.setText("");
            mTrack.setProgress(0);
            // The track id is the list index given in loadPlayList, so it addresses the adapter
            // row directly.
            int index = playlistEntry.getTrack().getId();
            // An id past the adapter's row count is only logged, leaving the views unchanged.
            if (index < mAdapter.getCount()) {
                ContentDigestVo digest = (ContentDigestVo) mAdapter
                        .getItem(index);
                updateTitle(digest.getTitle(), digest.getSortDate(),
                        digest.getOrigin(), digest.getViewCount());
                mAdapter.setSelected(index);
                // Keeps the playing row visible in the drawer list.
                mDigestList.smoothScrollToPosition(index);
                if (getPlayerEngine() != null) {
                    // The buttons follow the engine's actual state, because changing track does
                    // not always mean playback is running.
                    if (getPlayerEngine().isPlaying()) {
                        mPlay.setVisibility(View.INVISIBLE);
                        mPause.setVisibility(View.VISIBLE);
                    } else {
                        mPause.setVisibility(View.INVISIBLE);
                        mPlay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                L.e("RadioDetailActivity, index out of range");
            }
        }

        @Override
        public void onTrackBuffering(int progress) {
            // Converts the buffering percent to the bar's scale. For example, 50 percent with a
            // max of 300 gives 150.
            int secondaryProgress = (int) (progress / 100f * mTrack.getMax());
            mTrack.setSecondaryProgress(secondaryProgress);
        }

        @Override
        public void onTrackPrepared() {
            // The duration is in milliseconds, and -1 marks it as unknown.
            final int duration = mPlaylist.getSelectedTrack().getTrack()
                    .getDuration();
            // The labels and bar are changed on the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String total = "";
                    // With an unknown duration the total label stays blank.
                    if (-1 != duration) {
                        total = secondsToString(duration / 1000);
                    }
                    mFinalProgress.setText(total);
                    mCurrentProgress.setText(secondsToString(0));
                    // The max is in seconds. An unknown duration of -1 gives a max of 0, because
                    // -1/1000 is 0 in integer division.
                    mTrack.setMax(duration / 1000);
                }
            });
        }

        @Override
        public void onTrackProgress(int progress) {
            // The bar is set to the reported seconds before the label is clamped.
            mTrack.setProgress(progress);
            int duration = mPlaylist.getSelectedTrack().getTrack()
                    .getDuration();

            // Only the label is clamped to the duration. With a duration of 125000 and progress
            // 127, the label reads 02:05.
            if (-1 != duration && progress > (duration / 1000)) {
                progress = (duration / 1000);
            }
            mCurrentProgress.setText(secondsToString(progress));
        }

        @Override
        public void onTrackStop() {
            mPause.setVisibility(View.INVISIBLE);
            mPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTrackStreamError() {
            // A stream error only shows a short toast; the buttons are left as they are.
            T.showShort(RadioDetailActivity.this, "播放异常", 2);
        }

        @Override
        public boolean onTrackStart() {
            mPlay.setVisibility(View.INVISIBLE);
            mPause.setVisibility(View.VISIBLE);
            // With a single item, both previous and next are disabled.
            if (1 == mAdapter.getCount()) {
                mBackward.setEnabled(false);
                mForward.setEnabled(false);
            } else {

                // The selected track's id is its list position, checked against the first and last
                // rows.
                int index = mPlaylist.getSelectedTrack().getTrack().getId();

                // If the first time, the previous operation is disabled, the
                // next operation is available
                if (index == 0) {
                    mBackward.setEnabled(false);
                    mForward.setEnabled(true);
                }
                // If the last one is index, then you must be on the last one,
                // so you should disable the next operation
                if (index == mAdapter.getCount() - 1) {
                    mBackward.setEnabled(true);
                    mForward.setEnabled(false);
                }
                // All cases, front and rear operations are allowed
                if (index > 0 && index < mAdapter.getCount() - 1) {
                    mBackward.setEnabled(true);
                    mForward.setEnabled(true);
                }
            }
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, so engine events reach this activity again after it
        // returns to the front.
        AppContext.getInstance().setPlayerEngineListener(mPlayerEngineListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("AppContext", "RadioDetailActivity.onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback stops when this page is destroyed.
        getPlayerEngine().stop();
    }

    /**
     * Converts seconds to mm:ss format
     *
     * @param seconds
     * @return
     */
    public static String secondsToString(int seconds) {
        // Minutes below 10 get a leading zero; larger counts are not padded, so 6000 seconds gives
        // "100:".
        String time = (seconds / 60 < 10 ? "0" + seconds / 60 + ":" : seconds
                / 60 + ":");
        int s = seconds % 60;
        // Seconds are always two digits. For example, 65 gives "01:05" and 605 gives "10:05".
        return time + (s < 10 ? "0" + s : s);
    }
}
