/*
 * Application subclass whose onCreate sets the static instance, installs LeakCanary, and opens the
 * database helper and nine private SharedPreferences files. It also initializes the image loader
 * and the cache, then starts or stops JPush from the stored switch. Afterwards it holds state
 * shared by activities and services: video-player and network flags, a lazily started Baidu
 * LocationClient whose results go to one registered listener, and audio playback through a
 * PlayerHelper. The static preference fields and instance are assigned only in onCreate, so they
 * are null until the application has been created.
 */
package com.melrario.news;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.audio.PlayerEngine;
import com.melrario.news.audio.PlayerEngineListener;
import com.melrario.news.audio.PlayerHelper;
import com.melrario.news.audio.Playlist;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局应用程序类：数据库、缓存标记、推送、定位、视频播放器与音频播放引擎的持有者
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** 新闻已读标记 */
	public static SharedPreferences newsRead;
	/** 呼声已读标记 */
	public static SharedPreferences VoicesRead;
	/** 列表小图已加载标记 */
	public static SharedPreferences imageSmallCookie;
	/** 视频图片已加载标记 */
	public static SharedPreferences imageVideoCookie;
	/** 轮播图已加载标记 */
	public static SharedPreferences imagesliderCookie;
	/** 图集浏览图片已加载标记 */
	public static SharedPreferences browseimageCookie;
	/** 已提示更新的版本号 */
	public static SharedPreferences updateVersionCode;
	/** 正文图片已加载标记 */
	public SharedPreferences imageCookie;
	/** 设备唯一标识 */
	public SharedPreferences UUID;

	private DatabaseHelper mDatabaseHelper;
	private RefWatcher mRefWatcher;

	/** 当前的视频播放器 */
	private VideoPlayer mPlayer;
	/** 非wifi下是否允许播放视频 */
	private boolean mState = false;
	/** 非wifi下是否允许播放电台 */
	private boolean mRadio = false;
	/** night_on / night_off */
	private String night_type;
	/** wifi_on / wifi_off / network_off, 未收到网络变化广播前为null */
	private String mNetworkType;

	/** 音频播放服务的引擎与意图代理 */
	private PlayerHelper mPlayerHelper = new PlayerHelper();

	private LocationClient mLocationClient;
	private BaiduLocationListener mLocationListener;

	/**
	 * 百度定位回调：同一次定位结果先以BDLocation、再以地址串通知
	 */
	public interface BaiduLocationListener {
		void onReceivLocation(BDLocation location);

		void onReceiveLocation(String addr);
	}

	/**
	 * Reads the listener once into a local, so a concurrent setLocationListener(null) cannot clear
	 * it between the check and the two calls. A null location still reaches the first callback and
	 * sends a null address to the second.
	 */
	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			BaiduLocationListener listener = mLocationListener;
			if (listener != null) {
				listener.onReceivLocation(location);
				listener.onReceiveLocation(location == null ? null : location.getAddrStr());
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so code run later in onCreate can already reach getInstance.
		instance = this;
		mRefWatcher = LeakCanary.install(this);
		mDatabaseHelper = DatabaseHelper.getInstance(this);

		// Each flag store is its own private preferences file, named after its field.
		newsRead = getSharedPreferences("newsRead", Context.MODE_PRIVATE);
		VoicesRead = getSharedPreferences("VoicesRead", Context.MODE_PRIVATE);
		imageSmallCookie = getSharedPreferences("imageSmallCookie", Context.MODE_PRIVATE);
		imageVideoCookie = getSharedPreferences("imageVideoCookie", Context.MODE_PRIVATE);
		imagesliderCookie = getSharedPreferences("imagesliderCookie", Context.MODE_PRIVATE);
		browseimageCookie = getSharedPreferences("browseimageCookie", Context.MODE_PRIVATE);
		updateVersionCode = getSharedPreferences("updateVersionCode", Context.MODE_PRIVATE);
		imageCookie = getSharedPreferences("imageCookie", Context.MODE_PRIVATE);
		UUID = getSharedPreferences("UUID", Context.MODE_PRIVATE);

		// ImageLoader rejects use before init, so this must run before any image request.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CacheUtils.init(this);

		// 推送开关：只有"off"表示关闭
		if ("off".equals(SPUtils.get(this, "push_switch", "on"))) {
			stopPush();
		} else {
			initPush();
		}
		// 推送助手的 Handler 属于创建它的线程：在主线程创建，早于任何后台请求
		JPushHelper.getInstance();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static RefWatcher getRefWatcher(Context context) {
		// Casts the application context, so this works only while AppContext is the declared
		// application class.
		AppContext application = (AppContext) context.getApplicationContext();
		return application.mRefWatcher;
	}

	public DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}

	/**
	 * 启动推送服务
	 */
	public void initPush() {
		JPushInterface.init(this);
		// After an earlier stopPush the service stays stopped, so init alone is not enough;
		// resumePush restarts it.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
	}

	/**
	 * 停止推送服务
	 */
	public void stopPush() {
		JPushInterface.stopPush(this);
	}

	public void setLocationListener(BaiduLocationListener listener) {
		mLocationListener = listener;
	}

	/**
	 * 开始定位，结果交给setLocationListener设置的监听器
	 */
	public void startLocationClient() {
		// Created and registered once; later calls reuse it, so the forwarding listener is never
		// registered twice.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(mBDLocationListener);
		}
		// start is skipped while the client is running, so repeated calls do no harm.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void stopLocationClient() {
		// Does nothing if the client was never created or is not running.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public VideoPlayer getPlayer() {
		return mPlayer;
	}

	public void setPlayer(VideoPlayer player) {
		mPlayer = player;
	}

	public boolean getState() {
		return mState;
	}

	public void setState(boolean state) {
		mState = state;
	}

	public boolean getRadio() {
		return mRadio;
	}

	public void setRadio(boolean radio) {
		mRadio = radio;
	}

	public void setNight_type(String night_type) {
		this.night_type = night_type;
	}

	public String getNetworkType() {
		return mNetworkType;
	}

	public void setNetworkType(String networkType) {
		mNetworkType = networkType;
	}

	/**
	 * 播放引擎接口：服务已发布引擎时直接调用，否则以意图启动AudioPlayerService
	 */
	public PlayerEngine getPlayerEngineInterface() {
		return mPlayerHelper.getPlayerEngineInterface();
	}

	/**
	 * AudioPlayerService发布(或以null撤销)它的引擎
	 */
	public void setConcretePlayerEngine(PlayerEngine engine) {
		mPlayerHelper.setConcretePlayerEngine(engine);
	}

	public void setPlayerEngineListener(PlayerEngineListener listener) {
		// Goes through getPlayerEngineInterface, so the listener is set on whichever engine that
		// call returns.
		getPlayerEngineInterface().setListener(listener);
	}

	public PlayerEngineListener fetchPlayerEngineListener() {
		// Reads PlayerHelper's field directly rather than asking the engine.
		return mPlayerHelper.mPlayerEngineListener;
	}

	public Playlist fetchPlaylist() {
		return mPlayerHelper.mPlaylist;
	}
}
