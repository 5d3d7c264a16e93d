/*
 * Provides the shared behaviour of the news detail screens. It themes the title bar, body, reply,
 * like, share, recommendation and promotion areas for day or night from the stored "isNight" flag,
 * renders article HTML into a WebView, and wires the share, comment, like and favourite actions.
 * Network work runs in service objects started on plain threads; those whose reply matters are
 * given mBaseNewsHandler, and each message's what code picks the method that reads that service's
 * result on the main thread. Window brightness follows night mode through a content observer
 * registered in onCreate and removed in onDestroy.
 */
package com.melrario.news.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.CommentDetailVo;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.MelrarioHushengContent;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.NewsRecommendAdapter;
import com.melrario.news.adapter.NewsReplyAdapter;
import com.melrario.news.bean.NewsCollect;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.CollectionDeleteService;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.net.api.CollectionInsertService;
import com.melrario.news.net.api.ShareContentLogService;
import com.melrario.news.net.api.StartAppPicService;
import com.melrario.news.net.api.createContentUpsService;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.news.widget.MyListView;
import com.melrario.news.widget.MyRecommendListView;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.ObservableScrollView;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.news.widget.dialog.TextSizeDialog;
import com.melrario.zhly.R;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Subclasses must call the init methods after their layout is set, because each one looks views up
 * by id. They must also fill mContent before updatePraiseView, initReplyData, updateComment,
 * updateContent's image handling or the share and favourite actions, since all of these
 * dereference it. initTitleView must run before setNewsTitleSize, because that method resizes the
 * date, reads and source views whenever mTitle exists.
 */
public class BaseNewsActivity extends BaseCtrlActivity {

	private static final String TAG = "BaseNewsActivity";

	public static final int SHARE_TO_FRIEND = 1;
	public static final int SHARE_TO_WECHAT = 2;
	public static final int SHARE_TO_SINA = 3;
	public static final int SHARE_TO_QQ = 4;
	/**
	 * Handler on a dedicated HandlerThread created in onCreate, so work posted through it runs off
	 * the main thread.
	 */
	protected Handler mAsyncHandler;

	private ImageView share_image;
	private ImageView back_image;

	private RelativeLayout detail_title_bar_layout;
	private TextView top_text, friend_tv, wechat_tv, sina_tv, qq_tv;
	private View div_left, div_right;
	private TextView reply_more;
	private TextView title;

	protected ImageView mLogo;
	protected ImageView mFavorite, mShare;

	public LinearLayout detail_title_layout;
	protected TextView mTitle, mVoiceTitle;
	protected WebView mWebView, voteWebView;
	protected ContentDetailVo mContent;
	protected String mDefaultReply;
	protected View mTutorialLayer, mReplyLayout;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	GestureDetector mGestureDetector;
	/**
	 * Id of the shown article, kept as a string. It must parse as an integer wherever it reaches
	 * Integer.valueOf: share logging and favourite matching. It starts empty, so share logging is
	 * skipped until initTitleBar(String) or setContentId sets it.
	 */
	private String mContentId = "";
	public View title_bar;
	private ImageView title_back_img;
	/**
	 * Screen size in pixels, captured in onCreate and used only to derive the swipe thresholds.
	 */
	private int mScreenWidth = 0, mScreenHeight = 0;
	/** 最小横向滑动距离 **/
	protected int mHorizontalMinDistance = 100;
	/** 最大纵向滑动距离 **/
	protected int mVerticalMaxDistance = 55;
	private MyListView reply_list;
	private TextView hot_reply_image;
	private MyRecommendListView news_recommend_list;
	/**
	 * Minimum fling speed, in the pixels-per-second units GestureDetector reports, for the
	 * swipe-to-close gesture.
	 */
	protected int mMinVelocity = 20;
	private View mCommentReplyLayout;
	private View mRecommendLayout;
	private View view_news_recommend, view_reply_recommend;
	private View view_news_recommend_top, view_news_recommend_bottom;
	private View view_reply_recommend_top, view_reply_recommend_bottom;
	private NewsReplyAdapter newsReplyAdapter;
	private NewsRecommendAdapter recommendAdapter;
	private View mPraiseLayout;
	private RelativeLayout mPraiseClickView;
	private TextView mPraiseText, mReads;
	private ImageView mPraiseImg;
	private View mShareLayout;
	// 扩散
	private String mShareType = null;
	/**
	 * Mode string sent with every share log; it stays "CONTENT" unless a subclass calls
	 * setShareMode. mShareType above is set by each share branch just before the hand-off and
	 * cleared in mShareCallback, so each log carries the channel of the share that just ended.
	 */
	private String mShareMode = "CONTENT";
	/**
	 * Non-null means the article is currently in the user's favourites. collect() tests it to
	 * choose between insert and delete, and the insert, delete and list handlers set or clear it.
	 */
	protected NewsCollect mCollect;
	protected View mFavoriteLayout;
	protected ObservableScrollView mScrollView;
	private boolean mIsVoiceContent = false;
	/**
	 * Read from the "isNight" preference in onCreate and re-read by several init methods. Every
	 * theming branch and the brightness observer consult it.
	 */
	public boolean isNight;
	public int mIsCollect = 0;
	private TextView mDate, mSource;
	private TextView mReplyBox;
	/**
	 * Pointer tracking state for the pinch handler in initContentView. It holds the number of
	 * fingers down, or -1 after a pinch has already changed the font size, which blocks further
	 * steps until it climbs back to 2.
	 */
	private int mode = 0;// 初始状态
	private ImageView right_image1, right_image2, right_image3;
	private ImageView type_logo1, type_logo2, type_logo3;
	private ImageView recommend_type_logo1, recommend_type_logo2, recommend_type_logo3;
	private ImageView size_image;
	/**
	 * Current font size step, from 1 to 4. It is loaded from "text_size_type" (default 2) in
	 * onCreate and moved by pinch gestures.
	 */
	private int web_Size_Stype;
	/**
	 * Pending Volley requests for the promotion image and its type badge, kept so the previous
	 * request can be cancelled before a new one starts.
	 */
	public com.android.volley.toolbox.ImageLoader.ImageContainer mAdImageRequest, mAdTypeImageRequest;
	private RelativeLayout mRecommendItem1;
	private View mPromotionLayout;
	private FrameLayout promotion_img_layout;
	private TextView mPromotionTitle, mRecommend1;
	private ImageView mPromotionImg, mPromotionType;
	private MyTextView item_comment1, item_comment2, item_comment3, item_origin1, item_origin2, item_origin3;
    
    /**
     * @param shareMode
     *            分享模式
     */
    protected void setShareMode(String shareMode){
        mShareMode = shareMode;
    }

    /**
     * Only a failed upload is logged; a successful share log needs no change on screen.
     */
    private void handleShareLog(ShareContentLogService service){
        if(!service.isOperationSuccess()){
            L.i("upload news share log failed.");
        }
    }
    //点赞记录
    private void handlePraiseLog(createContentUpsService service){
        // The result is a Boolean that is unboxed by the if, so a successful operation must carry
        // a non-null value. A transport failure and a false result are both logged as a failed
        // upload, and the like already shown on screen stays either way.
        if(!service.isOperationSuccess()){
            L.i("Praise upload failed.");
        }else{
            Boolean praise = (Boolean) service.getResult();
            if(praise){
            L.i("Praise upload Success");
            }else{
                L.i("Praise upload failed.");
            }
        }
    }

    /**
     * Main-thread handler that every result-bearing service in this class reports to. msg.obj
     * carries the finished service, and msg.what, a code shared with the service classes, selects
     * which handle method casts and reads it. Codes not listed are ignored.
     */
    private Handler mBaseNewsHandler = new Handler(){
        public void handleMessage(android.os.Message msg){
            // The cast runs before the switch, so every message sent here must carry a
            // BaseRemoteInterface in obj.
            BaseRemoteInterface mInterfaceBase=(BaseRemoteInterface)msg.obj;
            switch(msg.what){
            case 4214:
                handlePraiseLog((createContentUpsService)mInterfaceBase);
                break;
            case 4149:
                handleGetAllCollection((CollectionGetAllService) mInterfaceBase);
                break;
            case 4147:
                handleInsertCollection((CollectionInsertService) mInterfaceBase);
                break;
            case 4148:
                HandleDeleteCollection((CollectionDeleteService) mInterfaceBase);
                break;
            case 4163:
                handleShareLog((ShareContentLogService) mInterfaceBase);
                break;
            }
        }
    };
	private BaseFragmentActivity.RemoteCallback mBaseCallback = new BaseFragmentActivity.RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {
				case 4149 :
					handleGetAllCollection((CollectionGetAllService) mInterfaceBase);
					break;
				case 4147 :
					handleInsertCollection((CollectionInsertService) mInterfaceBase);
					break;
				case 4148 :
					HandleDeleteCollection((CollectionDeleteService) mInterfaceBase);
					break;

			}

		}
	};
	/**
	 * Called by NewsReplyHelper after a send attempt or when its editor closes. The reply text is
	 * kept in mDefaultReply so the next editor opens with it, and setReplyDraft mirrors it into
	 * the reply box.
	 */
	protected NewsReplyHelper.Callback mNewsReplyCallback = new NewsReplyHelper.Callback() {

		@Override
		public void onResult(boolean isSuccess, String reply) {
			// A successful send clears the saved draft; a failed one keeps the text so nothing
			// typed is lost.
			if (isSuccess) {
				mDefaultReply = "";
				setReplyDraft(mReplyBox, mDefaultReply);
			} else {
				mDefaultReply = reply;
				setReplyDraft(mReplyBox, mDefaultReply);
				// 新闻评论提交成功
				MobclickAgent.onEvent(BaseNewsActivity.this, "news_comment_submit_success");
			}
		}

		@Override
		public void onDismiss(String reply) {
			// The draft is stored only while the reply box exists, that is, after initCommentView.
			// Both branches render through setReplyDraft, which empties the box for null or empty
			// text.
			if (mReplyBox != null) {
				mDefaultReply = reply;
				if (reply == null || TextUtils.isEmpty(reply)) {
					setReplyDraft(mReplyBox, reply);
				} else {
					setReplyDraft(mReplyBox, reply);
				}
			}
		}

	};
	/**
	 * Receives the outcome of every MobileShare call made here. All UI work is posted with
	 * runOnUiThread so the callback can arrive on any thread.
	 */
	protected IShareCallback mShareCallback = new IShareCallback() {

		@Override
		public void onShareCallback(int code, final String errMsg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Code 0 means success. Only then is the share logged, and only when
					// mContentId is set, because the log service needs it as an Integer.
					if (code == 0) {
						com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "分享成功", 1);

						if (mContentId == null || TextUtils.isEmpty(mContentId))
							return;
						// Integer.valueOf throws on a non-numeric id; the catch keeps that from
						// reaching the UI thread, and the log is then simply not sent.
						try {
							ShareContentLogService service =
									new ShareContentLogService(Integer.valueOf(mContentId), mShareMode,
											mShareType);
							service.setHandler(mBaseNewsHandler);
							new Thread(service).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String err = "分享失败";
						if (errMsg != null && !TextUtils.isEmpty(errMsg)) {
							err += "，" + errMsg;
						}
						com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, err + "", 0);
					}

					// Cleared for both outcomes, so every share path must set mShareType again
					// before it calls MobileShare.
					mShareType = null;

				}

			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

		// 手机分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// The swipe thresholds scale with the screen. On a 1080 x 1920 display a fling must travel
		// more than 135 px sideways and drift less than 213 px vertically, replacing the defaults
		// of 100 and 55.
		mHorizontalMinDistance = mScreenWidth / 8;
		mVerticalMaxDistance = mScreenHeight / 9;
		// 后台线程
		HandlerThread handlerThread = new HandlerThread(TAG);
		// The thread is started before getLooper is called, because HandlerThread returns a null
		// looper for a thread that is not running.
		handlerThread.start();
		mAsyncHandler = new Handler(handlerThread.getLooper());
		// Step 2 is used when the user never chose a size; setTextSizeType writes the same
		// preference back.
		web_Size_Stype = (int) SPUtils.get(AppContext.getInstance(), "text_size_type", 2);
		// Both the brightness level and the brightness mode are observed, so the window dimming is
		// recomputed when either changes. onDestroy unregisters the observer.
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, BrightnessMode);
		getContentResolver().registerContentObserver(BRIGHTNESS_MODE_URI, true, BrightnessMode);
	}

	/**
	 * 关闭自动亮度
	 */
	public void stopAutoBrightness() {
		// Writes the system-wide brightness mode, not only this window's brightness.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	// 切换昼夜模式
	public void updateDayAndNight() {
		// Re-reads the preference so a toggle made elsewhere takes effect. The brightness applied
		// depends on the value last saved by getScreenBrightness.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if (isNight) {
			// 夜间模式
			setAppScreenBrightness(1);
		} else {
			// 白天模式
			setAppScreenBrightness(0);
		}
	}

	/**
	 * 获取系统屏幕亮度
	 */
	public void getScreenBrightness() {
		// Returns nothing: it snapshots the current system brightness (0 to 255) into the
		// "ScreenBrightness" preference, which setAppScreenBrightness reads later. When the
		// setting is missing, 0 is stored, and night dimming then changes nothing.
		int value = 0;
		ContentResolver cr = getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {

		}
		SPUtils.put(BaseNewsActivity.this, "ScreenBrightness", value);
		L.i("ScreenBrightness", value + "手机默认亮度");
	}

	protected void initTitleBar(String contentId) {
		// The id is stored first, so handleGetAllCollection can match against it when the
		// favourites list arrives.
		mContentId = contentId;
		initTitleBar();
		User user = Config.getInstance().getUser(BaseNewsActivity.this);
		if (user != null) {
			String userId = user.getUserId();
			// A user id holding the literal text "null" is treated like a missing id; any other id
			// must be numeric for Integer.valueOf. The list request runs on its own thread and
			// answers on mBaseNewsHandler.
			if (userId != null && !"null".equals(userId)) {
				CollectionGetAllService service = new CollectionGetAllService(Integer.valueOf(userId));
				service.setHandler(mBaseNewsHandler);
				new Thread(service).start();
			}
		}
	}

	protected void initTitleBar() {
		// 夜间模式
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		
		// The lookups in this block assume the layout has back, share and favourite_layout views.
		// A missing one throws, and the catch skips the rest of the block, while the theming below
		// still runs.
		try{
			findViewById(R.id.back).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (imm != null) {
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    }
					finish();
				}
			});
			back_image = (ImageView)findViewById(R.id.back_image);
			title = (TextView) findViewById(R.id.title);
			title_back_img = (ImageView) findViewById(R.id.title_back_img);
			// 设置返回箭头的背景
			if (title_back_img != null) {
				if (isNight) {
					title_back_img.setImageResource(R.drawable.icon_back_night_normal);
				}
			}
			// 设置文字的颜色
			if (title != null) {
				if (isNight) {
					title.setTextColor(0xff7e7e7e);
				} else {
					title.setTextColor(0xffffffff);
				}
			}
			// 设置分享按钮的布局
			detail_title_bar_layout = (RelativeLayout) findViewById(R.id.detail_title_bar_layout);
			findViewById(R.id.share).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					share();
				}
			});
			share_image = (ImageView)findViewById(R.id.share_image);
			mFavorite = (ImageView)findViewById(R.id.favorite);
			mFavoriteLayout = findViewById(R.id.favorite_layout);
			mFavoriteLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					// Without a login the favourite tap opens the login screen instead; collect()
					// checks the same flag again before it sends anything.
					boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if(!status){
						Bundle bundle=new Bundle();
						IntentSelector.openActivity(BaseNewsActivity.this, UserLoginActivity.class, bundle,
								0, 2);
					}else{
						collect();
					}
					
				}
			});
			RelativeLayout text_layout = (RelativeLayout) findViewById(R.id.text_size_icon);
			if(text_layout != null){
				text_layout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						setVideoPause(true);
						new TextSizeDialog(BaseNewsActivity.this); 
					}
				});
				size_image = (ImageView)findViewById(R.id.size_image);
			}
			initLogo();
		}catch (Exception e) {
			e.printStackTrace();
		}
		title_bar = findViewById(R.id.title_bar);
		if (isNight) {
			if (title_bar != null) {
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
			}
		}else
		{
			if (title_bar != null) {
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
			}
		}
		// 切换按钮背景 判断是否是夜间模式
		if (back_image != null && share_image != null && mFavorite != null && detail_title_bar_layout != null) {
			
			// The detail-style icons are themed only when all four views exist, so layouts without
			// the detail title bar keep their defaults.
			if (isNight) {// 深色
				back_image.setImageResource(R.drawable.btn_back_detail_white_night);
				share_image.setImageResource(R.drawable.btn_share_detail_white_night);
				mFavorite.setImageResource(R.drawable.btn_favorite_detail_white_night);
				detail_title_bar_layout.setBackgroundResource(R.color.white_night);
				// 正文字体大小
				if (size_image != null) {
					size_image.setImageResource(R.drawable.icon_font_top_m);
				}
			} else {
				back_image.setImageResource(R.drawable.btn_back_detail_white);
				share_image.setImageResource(R.drawable.btn_share_detail_white);
				mFavorite.setImageResource(R.drawable.btn_favorite_detail_white);
				detail_title_bar_layout.setBackgroundResource(R.color.white);
				// 正文字体大小
				if (size_image != null) {
					size_image.setImageResource(R.drawable.icon_font_top);
				}

			}
		}
	}

	protected void initLogo() {
		try {
			// Derives the logo variant URL. Everything from ".png" onward is cut off, the rest is
			// normalised by ImageUrlUtils, and "_r.png" is appended, so "x/logo.png" becomes the
			// valid form of "x/logo" plus "_r.png". A URL without ".png" makes substring throw;
			// the catch absorbs that and the logo is not loaded.
			String logoUrl = Config.getInstance().getAreaLogo();
			if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
				logoUrl = logoUrl.substring(0, logoUrl.indexOf(".png"));
				L.i(logoUrl);
				logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl) + "_r.png";
				ImageView logo = (ImageView) findViewById(R.id.logo);
				RequestManager.loadImage(logoUrl, RequestManager.getImageListener(logo,
						Options.getDefaultLogo(), Options.getDefaultLogo()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void initTitleView() {
		
		// 夜间模式
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		detail_title_layout = (LinearLayout) findViewById(R.id.detail_title_layout);
		mDate = (TextView) findViewById(R.id.date);
		mReads = (TextView) findViewById(R.id.reads);
		mSource = (TextView) findViewById(R.id.source);
		FrameLayout news_detail_layout = (FrameLayout) findViewById(R.id.news_detail_layout);
		View news_title_bar_mask = findViewById(R.id.news_title_bar_mask);

		mTitle = (TextView) findViewById(R.id.content_title);

		// The title block starts at the saved font step so it matches the body size chosen
		// earlier.
		int size = (int) SPUtils.get(BaseNewsActivity.this, "text_size_type", 2);
		if (isNight) {
			mDate.setTextColor(0xff999999);
			mReads.setTextColor(0xff999999);
			mSource.setTextColor(0xff999999);
			mTitle.setTextColor(0xffffffff);
			detail_title_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			if (news_title_bar_mask != null) {
				news_title_bar_mask.setBackgroundResource(R.color.coclor_dddddd_night);
			}
			if (news_detail_layout != null) {
				news_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			}
		} else {
			mDate.setTextColor(0xff9d9d9d);
			mReads.setTextColor(0xff9d9d9d);
			mSource.setTextColor(0xff98989e);
			mTitle.setTextColor(0xff0c0c0c);
			detail_title_layout.setBackgroundResource(R.color.coclor_f8f8f8);
			if (news_title_bar_mask != null) {
				news_title_bar_mask.setBackgroundResource(R.color.coclor_dddddd);
			}
			if (news_detail_layout != null) {
				news_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8);
			}
		}

		setNewsTitleSize(size);

	}

	/**
	 * @param Type
	 *            字号改变标题的大小
	 */
	public void setNewsTitleSize(int Type) {
		// Steps 1 to 4 map to integer resources; any other value leaves the current sizes
		// untouched. The voice title and the text title are sized independently, and the date,
		// reads and source views must already exist whenever mTitle does.
		if (mVoiceTitle != null) {
			if (Type == 1) {
				mVoiceTitle.setTextSize(getResources().getInteger(R.integer.news_title_size1));

			} else if (Type == 2) {
				mVoiceTitle.setTextSize(getResources().getInteger(R.integer.news_title_size2));

			} else if (Type == 3) {
				mVoiceTitle.setTextSize(getResources().getInteger(R.integer.news_title_size3));

			} else if (Type == 4) {
				mVoiceTitle.setTextSize(getResources().getInteger(R.integer.news_title_size4));
			}
		}
		if (mTitle != null) {
			if (Type == 1) {
				mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size1));
				mDate.setTextSize(getResources().getInteger(R.integer.news_title_date_size1));
				mReads.setTextSize(getResources().getInteger(R.integer.news_title_date_size1));
				mSource.setTextSize(getResources().getInteger(R.integer.news_title_date_size1));
			} else if (Type == 2) {
				mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size2));
				mDate.setTextSize(getResources().getInteger(R.integer.news_title_date_size2));
				mReads.setTextSize(getResources().getInteger(R.integer.news_title_date_size2));
				mSource.setTextSize(getResources().getInteger(R.integer.news_title_date_size2));
			} else if (Type == 3) {
				mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size3));
				mDate.setTextSize(getResources().getInteger(R.integer.news_title_date_size3));
				mReads.setTextSize(getResources().getInteger(R.integer.news_title_date_size3));
				mSource.setTextSize(getResources().getInteger(R.integer.news_title_date_size3));
			} else if (Type == 4) {
				mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size4));
				mDate.setTextSize(getResources().getInteger(R.integer.news_title_date_size4));
				mReads.setTextSize(getResources().getInteger(R.integer.news_title_date_size4));
				mSource.setTextSize(getResources().getInteger(R.integer.news_title_date_size4));
			}
		}
	}

	/**
	 * Hook for subclasses. updateContent runs it once the body has a content height, or at once
	 * when there is no body.
	 */
	public void onLoadCompleted() {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected void initContentView() {
		// Cookies are turned on for the whole process, including file: URLs, before the WebView is
		// configured.
		CookieManager cookieManager = CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);
		cookieManager.setAcceptCookie(true);
		cookieManager.acceptCookie();
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript must stay on, because setTextSizeType drives the body font through
		// javascript: URLs and updateContent embeds scripts in the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.getSettings().setSansSerifFontFamily("sans-serif");
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollbarOverlay(false);

		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With two or more fingers down the parent is told not to intercept, so a pinch
				// reaches the WebView instead of scrolling the surrounding view.
				if (event.getPointerCount() >= 2) {
					mWebView.getParent().requestDisallowInterceptTouchEvent(true);
				}
				// mode follows the finger count: the first down sets 1, each extra finger adds 1
				// and records the spread, each lifted extra finger subtracts 1, and the last up
				// resets it to 0.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN :
						mode = 1;
						break;
					case MotionEvent.ACTION_UP :
						mode = 0;
						break;
					case MotionEvent.ACTION_POINTER_UP :
						mode -= 1;
						break;
					case MotionEvent.ACTION_POINTER_DOWN :
						oldDist = spacing(event);
						mode += 1;
						break;
					case MotionEvent.ACTION_MOVE :
						// A pinch changes the size by one step once the spread differs from the
						// recorded one by more than 200 px. Fingers 300 px apart spread to 520 px
						// move step 2 to 3 (capped at 4); closing them to 90 px moves it down
						// (floored at 1). Setting mode to -1 then stops the same pinch from
						// stepping again.
						if (mode >= 2) {
							if (event.getPointerCount() >= 2) {
								float newDist = spacing(event);
								if (newDist > oldDist + 200) {
									web_Size_Stype = web_Size_Stype + 1;
									if (web_Size_Stype > 4) {
										web_Size_Stype = 4;
									}
									setTextSizeType(web_Size_Stype);
									mode = -1;
									oldDist = newDist;
								}
								if (newDist < oldDist - 200) {
									web_Size_Stype = web_Size_Stype - 1;
									if (web_Size_Stype < 1) {
										web_Size_Stype = 1;
									}

									setTextSizeType(web_Size_Stype);
									mode = -1;
									oldDist = newDist;
								}
								Log.i("Size", web_Size_Stype + "");
							}
						}
						break;
				}
				// Returning false leaves the event to the WebView, so scrolling and taps keep
				// working while the pinch is tracked.
				return false;
			}
		});
		// The optional vote page gets its own settings and a JavaScript bridge from WebViewUtils.
		// Mixed content mode is set only from API 21, where the setting exists.
		voteWebView = (WebView) findViewById(R.id.vote_webview);
		if (voteWebView != null) {
			voteWebView.getSettings().setJavaScriptEnabled(true);
			WebViewUtils.addverifyWebInterface(voteWebView,BaseNewsActivity.this);
			voteWebView.getSettings().setSupportZoom(true);
			voteWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			voteWebView.getSettings().setDefaultFontSize(15);
			voteWebView.getSettings().setSansSerifFontFamily("sans-serif");
			voteWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			voteWebView.setVerticalScrollBarEnabled(false);
			voteWebView.setHorizontalScrollBarEnabled(false);
			voteWebView.setVerticalScrollbarOverlay(false);
			voteWebView.setHorizontalScrollbarOverlay(false);
			if(Build.VERSION.SDK_INT >=21){
				voteWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			voteWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// 证书无效时不继续加载
					handler.cancel();
				}
			});
		}
		// The chrome client receives mLoadListener; see that field for what a reported completion
		// does.
		mWebView.setWebChromeClient(new MyWebChromeClient(mLoadListener));

	}

	/**
	 * Finger spread in px, recorded at the last pointer-down or size step. It is the baseline for
	 * the 200 px thresholds.
	 */
	private float oldDist;

	/**
	 * 触屏两点间距离
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between the first two pointers; for example (0,0) and (300,400) give
		// 500. Callers must make sure a second pointer exists, since getX(1) needs one; only
		// pointer-down and multi-pointer move paths call it.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * @param sizeType
	 *            字号类型
	 */
	public void setTextSizeType(int sizeType) {
		// The step is saved before it is applied, so the next screen and the next pinch start from
		// it. When the integer resource sub_text_size exceeds 16, the page's setFontSize gets true
		// as a second argument. Values outside 1 to 4 are saved but change nothing on screen.
		SPUtils.put(AppContext.getInstance(), "text_size_type", sizeType);
		if (sizeType == 1) {
			if (getResources().getInteger(R.integer.sub_text_size) > 16) {
				mWebView.loadUrl("javascript:setFontSize(1,true)");
			} else {
				mWebView.loadUrl("javascript:setFontSize(1)");
			}
			setNewsTitleSize(1);
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "小号字体", 3);

		} else if (sizeType == 2) {
			if (getResources().getInteger(R.integer.sub_text_size) > 16) {
				mWebView.loadUrl("javascript:setFontSize(2,true)");
			} else {
				mWebView.loadUrl("javascript:setFontSize(2)");
			}
			setNewsTitleSize(2);
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "标准字体", 3);

		} else if (sizeType == 3) {
			if (getResources().getInteger(R.integer.sub_text_size) > 16) {
				mWebView.loadUrl("javascript:setFontSize(3,true)");
			} else {
				mWebView.loadUrl("javascript:setFontSize(3)");
			}
			setNewsTitleSize(3);
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "大号字体", 3);
		} else if (sizeType == 4) {
			if (getResources().getInteger(R.integer.sub_text_size) > 16) {
				mWebView.loadUrl("javascript:setFontSize(4,true)");
			} else {
				mWebView.loadUrl("javascript:setFontSize(4)");
			}
			setNewsTitleSize(4);
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "超大字体", 3);
		}

	}

	protected void initReplyView() {
		mCommentReplyLayout = findViewById(R.id.reply_newscontent_layout);
		view_reply_recommend = findViewById(R.id.view_reply_recommend);
		view_reply_recommend_top = findViewById(R.id.view_reply_recommend_top);
		view_reply_recommend_bottom = findViewById(R.id.view_reply_recommend_bottom);

		reply_list = (MyListView) findViewById(R.id.reply_list);
		hot_reply_image = (TextView) findViewById(R.id.hot_reply_image);
		reply_more = (TextView) findViewById(R.id.reply_more);

		if (isNight) {
			view_reply_recommend.setBackgroundResource(R.color.item_hot_background_color_night);
			view_reply_recommend_top.setBackgroundResource(R.color.coclor_dddddd_night);
			view_reply_recommend_bottom.setBackgroundResource(R.color.coclor_dddddd_night);
			hot_reply_image.setTextColor((getResources().getColor(R.color.reply_title_img_night)));
			hot_reply_image.setBackgroundResource(R.drawable.bg_comment_night);
			reply_more.setTextColor((getResources().getColor(R.color.reply_item_red_button_night)));
			reply_more.setBackgroundResource(R.drawable.btn_more_comment_night);
			mCommentReplyLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner_night);
		} else {
			view_reply_recommend.setBackgroundResource(R.color.item_hot_background_color_bg);
			view_reply_recommend_top.setBackgroundResource(R.color.coclor_dddddd);
			view_reply_recommend_bottom.setBackgroundResource(R.color.coclor_dddddd);
			hot_reply_image.setTextColor((getResources().getColor(R.color.white)));
			hot_reply_image.setBackgroundResource(R.drawable.bg_comment);
			reply_more.setTextColor((getResources().getColor(R.color.reply_item_red_count)));
			reply_more.setBackgroundResource(R.drawable.btn_more_comment);
			mCommentReplyLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner);
		}

		// Starts hidden; initReplyData shows it only when comments are enabled and at least one
		// exists.
		mCommentReplyLayout.setVisibility(View.GONE);
	}

	protected void initReplyData() {
		// Comments are shown only when getCommentControl is exactly 1 and the embedded list is
		// non-empty; a null switch counts as off. The "more" button passes the whole mContent to
		// the comment list screen under "news_detail".
		Integer commentSwitch = mContent.getCommentControl();
		if (commentSwitch != null && 1 == commentSwitch) {
			List<CommentDetailVo> mReplyList = mContent.getCommentDetailVoList();
			if (mReplyList != null && mReplyList.size() > 0) {
				mCommentReplyLayout.setVisibility(View.VISIBLE);
				newsReplyAdapter = new NewsReplyAdapter(this, mReplyList);
				reply_list.setAdapter(newsReplyAdapter);
				reply_more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("news_detail", mContent);
						IntentSelector.openActivity(BaseNewsActivity.this, NewsCommentListActivity.class,
								bundle, 0, 2);
					}
				});
			} else {
				mCommentReplyLayout.setVisibility(View.GONE);
			}
		} else {
			mCommentReplyLayout.setVisibility(View.GONE);
		}
	}

	protected void initPraiseView() {
		mPraiseLayout = findViewById(R.id.news_praise_layout);
		mPraiseText = (TextView) findViewById(R.id.praise_tx);
		mPraiseImg = (ImageView) findViewById(R.id.praise_img);
		mPraiseClickView = (RelativeLayout) findViewById(R.id.praise_click_view);
		// The like row stays hidden until updatePraiseView decides from the content.
		mPraiseLayout.setVisibility(View.GONE);

	}

	/**
	 * Last like count read from the content. It keeps its previous value (0 at first) when
	 * getUpCount is null.
	 */
	private int praiseCount = 0;

	protected void updatePraiseView() {
		// Visibility is decided twice: the comment switch first, then a missing like count hides
		// the row even when comments are on.
		Integer commentSwitch = mContent.getCommentControl();
		if (commentSwitch != null && 1 == commentSwitch) {
			mPraiseLayout.setVisibility(View.VISIBLE);
		} else {
			mPraiseLayout.setVisibility(View.GONE);
		}
		if (mContent.getUpCount() != null) {
			praiseCount = mContent.getUpCount();
		} else {
			mPraiseLayout.setVisibility(View.GONE);
		}

		String count = StringUtils.CountByCommentCount(praiseCount);
		mPraiseText.setText(count);
		mPraiseClickView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点赞成功数量＋1
				String count = StringUtils.CountByCommentCount(mContent.getUpCount() + 1);
				mPraiseText.setText(count);

				// 点赞之后改变布局
				if (isNight) {
					mPraiseImg.setBackgroundResource(R.drawable.icon_redheart);
				} else {
					mPraiseImg.setBackgroundResource(R.drawable.icon_redheart);
				}
				mPraiseText.setTextColor(0xffd72007);

				mPraiseClickView.setClickable(false);

				// The like is remembered per article under "praise" plus its id. Reopening the
				// article therefore shows it as liked and unclickable, through the check below,
				// without waiting for any server reply.
				SPUtils.put(AppContext.getInstance(), "praise" + mContent.getContentId(), true);
				//上传点赞
		        createContentUpsService service=new createContentUpsService(mContent.getContentId(), "news");
			            service.setHandler(mBaseNewsHandler);
			            new Thread(service).start();
			}
		});

		// Restores the liked look from that preference. A liked article shows the plain server
		// count, without the extra one.
		boolean isPraise =
				(boolean) SPUtils.get(AppContext.getInstance(), "praise" + mContent.getContentId(), false);

		if (isPraise) {// 点过赞
			if (isNight) {
				mPraiseImg.setBackgroundResource(R.drawable.icon_redheart);

			} else {
				mPraiseImg.setBackgroundResource(R.drawable.icon_redheart);

			}
			mPraiseText.setTextColor(0xffd72007);

			mPraiseClickView.setClickable(false);

		}

	}
	public boolean mVideoPause = false;
	public void setVideoPause(boolean status){
		mVideoPause = status;
	}
	public boolean getVideoPause(){
		return mVideoPause;
	}

	protected void initShareView() {
		mShareLayout = findViewById(R.id.news_share_layout);
		// The four inline share icons each raise the video pause flag and call newsShare with
		// their SHARE_TO_ constant.
		mShareToFriend =(ImageView) findViewById(R.id.img_icon_1);
		mShareToWechat = (ImageView)findViewById(R.id.img_icon_2);
		mShareToSina = (ImageView)findViewById(R.id.img_icon_3);
		mShareToQQ = (ImageView)findViewById(R.id.img_icon_4);
		div_left = findViewById(R.id.div_left);
		div_right = findViewById(R.id.div_right);
		top_text = (TextView)findViewById(R.id.top_text);
		friend_tv = (TextView)findViewById(R.id.friend_tv);
		wechat_tv = (TextView)findViewById(R.id.wechat_tv);
		sina_tv = (TextView)findViewById(R.id.sina_tv);
		qq_tv = (TextView)findViewById(R.id.qq_tv);
		// 回调
		mShareToFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setVideoPause(true);
				newsShare(SHARE_TO_FRIEND);
			}
		});
		mShareToWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoPause(true);
				newsShare(SHARE_TO_WECHAT);
			}
		});
		mShareToSina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoPause(true);
				newsShare(SHARE_TO_SINA);
			}
		});
		mShareToQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoPause(true);
				newsShare(SHARE_TO_QQ);
			}
		});

		// 设置夜间模式
		if (isNight) {
			div_left.setBackgroundResource(R.color.coclor_dddddd_night);
			div_right.setBackgroundResource(R.color.coclor_dddddd_night);
			top_text.setTextColor(getResources().getColor(R.color.white));
			friend_tv.setTextColor(getResources().getColor(R.color.white));
			wechat_tv.setTextColor(getResources().getColor(R.color.white));
			sina_tv.setTextColor(getResources().getColor(R.color.white));
			qq_tv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private ImageView mShareToFriend, mShareToWechat, mShareToSina, mShareToQQ;

	/**
	 * Shares through one channel chosen by index. Each branch uses the title override setters when
	 * they are set and otherwise the article title, and sets mShareType first so mShareCallback
	 * can log the channel. Apart from the title default, every branch reads mContent without a
	 * null check.
	 */
	protected void newsShare(int index) {
		// 新闻分享
		MobclickAgent.onEvent(BaseNewsActivity.this, "news_share");
		String title = "示例新闻";
		if (mContent != null)
			title = mContent.getTitle();
		switch (index) {
			case SHARE_TO_FRIEND : {
				mShareType = "SHARE_WXP";
				String content = getShareToWXCircleTitle();
				if (content == null)
					content = mContent.getTitle();
				String shareUrl = mContent.getShareUrl();
				MobileShare.share(BaseNewsActivity.this, title, content, getBitmap(), shareUrl,
						mShareCallback, 4);
			}
				break;
			case SHARE_TO_WECHAT : {
				mShareType = "SHARE_WXF";

				String content = getShareToWXFriendDescr();
				if (content == null)
					content = mContent.getTitle();
				if (getShareToWXFriendTitle() != null)
					title = getShareToWXFriendTitle();
				String shareUrl = mContent.getShareUrl();

				MobileShare.share(BaseNewsActivity.this, content, title, getBitmap(), shareUrl,
						mShareCallback, 2);
			}
				break;
			case SHARE_TO_SINA : {
				mShareType = "SHARE_WB";

				String content = getShareToSinaDescr();
				if (content == null)
					content = "【" + mContent.getTitle() + mContent.getShareUrl() + "】(分享自@示例新闻客户端)";
				MobileShare.share(BaseNewsActivity.this, content, "这里是标题", getBitmap(), "", mShareCallback,
						1);

			}
				break;
			case SHARE_TO_QQ : {
				// shareToQQ takes an image file path rather than a Bitmap. The logo resource is
				// therefore copied into the cache directory as moment_logo_v3.png in 1 KB chunks,
				// replacing any older copy. If the copy fails, a toast is shown and the break
				// skips the share.
				InputStream is = getResources().openRawResource(R.drawable.logo_v3);
				OutputStream os = null;
				try {
					File file = new File(getCacheDir() + File.separator + "moment_logo_v3.png");
					if (file.exists()) {
						file.delete();
					}
					os =
							new FileOutputStream(getCacheDir() + File.separator + "moment_logo_v3.png");
					byte[] buffer = new byte[1024];
					int len = is.read(buffer);
					// read returns -1 at the end of the stream, which ends the loop.
					while (len > 0) {
						os.write(buffer, 0, len);
						len = is.read(buffer);
					}
					os.flush();
					os.close();
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
					break;
				} finally {
					// Closes both streams on every path, including the early break after a
					// failure.
					DrawableManager.closeQuietly(os);
					DrawableManager.closeQuietly(is);
				}

				mShareType = "SHARE_QQ";
				// The QQ title override replaces the article title, and the same text is passed as
				// both the title and the summary.
				String content = mContent.getTitle();
				if (getShareToQQTile() != null) {
					content = getShareToQQTile();
				}

				String shareUrl = mContent.getShareUrl();
				MobileShare.shareToQQ(BaseNewsActivity.this, content, content, getCacheDir() + File.separator
						+ "moment_logo_v3.png", shareUrl, mShareCallback, 6);

			}
				break;
		}
	}

	protected void initRecommendView() {
		mRecommendLayout = findViewById(R.id.recommend_layout);
		view_news_recommend = findViewById(R.id.view_news_recommend);
		view_news_recommend_top = findViewById(R.id.view_news_recommend_top);
		view_news_recommend_bottom = findViewById(R.id.view_news_recommend_bottom);
		MyTextView news_recommend_top_title = (MyTextView) findViewById(R.id.news_recommend_top_title);
		View news_recommend_line1 = findViewById(R.id.news_recommend_line1);
		// This method only themes the section; updateRecommend decides its visibility and fills
		// the list.
		news_recommend_list = (MyRecommendListView) findViewById(R.id.news_recommend_list);

		if (isNight) {
			mRecommendLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner_night);
			view_news_recommend.setBackgroundResource(R.color.item_hot_background_color_night);
			view_news_recommend_top.setBackgroundResource(R.color.coclor_dddddd_night);
			view_news_recommend_bottom.setBackgroundResource(R.color.coclor_dddddd_night);
			news_recommend_top_title.setBackgroundResource(R.color.transparent);
			news_recommend_top_title.setTextColor(0xffffffff);
			news_recommend_line1.setBackgroundResource(R.color.line_color_night_detail);
		} else {
			mRecommendLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner);
			view_news_recommend.setBackgroundResource(R.color.item_hot_background_color_bg);
			view_news_recommend_top.setBackgroundResource(R.color.coclor_dddddd);
			view_news_recommend_bottom.setBackgroundResource(R.color.coclor_dddddd);
			news_recommend_top_title.setBackgroundResource(R.color.transparent);
			news_recommend_top_title.setTextColor(0xff0c0c0c);
			news_recommend_line1.setBackgroundResource(R.color.line_color);
		}
	}

	protected void initCommentView() {
		// The whole setup sits in a try, so a layout without reply_btn or reply_box skips it and
		// mReplyBox stays null, which the draft methods tolerate.
		try {
			RelativeLayout reply_btn = (RelativeLayout) findViewById(R.id.reply_btn);
			if (isNight) {
				reply_btn.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
			}
			reply_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the comment list with mContent under "news_detail", the same hand-off
					// as the "more" link in initReplyData.
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_detail", mContent);
					IntentSelector.openActivity(BaseNewsActivity.this, NewsCommentListActivity.class,
							bundle, 0, 2);
				}
			});
			ImageView reply_img = (ImageView) findViewById(R.id.reply_img);
			if (isNight) {
				reply_img.setImageResource(R.drawable.icon_digital);
			} else {
				reply_img.setImageResource(R.drawable.icon_digital);
			}
			mReplyBox = (TextView) findViewById(R.id.reply_box);
			mReplyBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Tapping the reply box needs a signed-in user; without one a retry tip is
					// shown. The editor is seeded with mDefaultReply so an unsent draft comes
					// back, and mNewsReplyCallback receives the outcome.
					User user = Config.getInstance().getUser(BaseNewsActivity.this);
					if (user == null) {
						com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, BaseNewsActivity.this.getResources()
								.getString(R.string.retry_tip), 2);
					} else {
						// 新闻评论
						MobclickAgent.onEvent(BaseNewsActivity.this, "news_comment_submit");
						NewsCommentVo comment = buildNewsCommentVo(user);
						if (comment == null) {
							com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, BaseNewsActivity.this.getResources()
									.getString(R.string.retry_tip), 2);
						} else {
							NewsReplyHelper helper =
									new NewsReplyHelper(BaseNewsActivity.this, comment, mDefaultReply);
							helper.setCallback(mNewsReplyCallback);
							helper.init();
						}
					}

				}
			});
			mReplyLayout = findViewById(R.id.news_reply);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置夜间模式
		RelativeLayout reply_layout = (RelativeLayout) findViewById(R.id.reply_layout);
		View news_reply_separator_line = findViewById(R.id.news_reply_separator_line);
		if (isNight) {
			if (reply_layout != null && news_reply_separator_line != null) {
				reply_layout.setBackgroundResource(R.color.repaly_layout_night);
				mReplyBox.setBackgroundResource(R.color.repaly_layout_night);
				news_reply_separator_line.setBackgroundResource(R.color.coclor_bbbbbb_night);
			}
		} else {
			if (reply_layout != null && news_reply_separator_line != null) {
				reply_layout.setBackgroundResource(R.color.repaly_layout);
				mReplyBox.setBackgroundResource(R.color.repaly_layout);
				news_reply_separator_line.setBackgroundResource(R.color.coclor_bbbbbb);
			}
		}
	}

	/**
	 * Returns null only for a null user. The user id must be numeric and mContent must be set.
	 * Subclasses can override this to fill more fields before NewsReplyHelper sends the comment.
	 */
	protected NewsCommentVo buildNewsCommentVo(User user) {
		if (user == null) {
			return null;
		}
		NewsCommentVo comment = new NewsCommentVo();
		comment.setCommentUserId(Integer.valueOf(user.getUserId()));
		comment.setCommentUserName(user.getNickName());
		comment.setContentId(mContent.getContentId());

		return comment;
	}

	/**
	 * Shows a non-empty draft behind a coloured "[草稿] " label, redder by day and darker at night.
	 * The span covers only the 5-character prefix: draft "hi" becomes "[草稿] hi" with characters 0
	 * to 4 coloured. Null or empty text clears the box.
	 */
	protected final void setReplyDraft(TextView tv, String reply) {
		if (tv != null) {
			if (reply == null || TextUtils.isEmpty(reply)) {
				tv.setText("");
			} else {
				String prefix = "[草稿] ";
				int end = prefix.length();
				String draft = prefix + reply;
				SpannableStringBuilder sp = new SpannableStringBuilder(draft);
				if (isNight) {
					sp.setSpan(new ForegroundColorSpan(0xff95292a), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} else {
					sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tv.setText(sp);
			}
		}
	}

	protected void updateComment(Integer commentCount) {
		// Shows the reply bar only when the comment switch is 1, with the count formatted by
		// StringUtils.CountByCommentCount.
		Integer commentSwitch = mContent.getCommentControl();
		// 评论开关控制
		if (commentSwitch != null && 1 == commentSwitch) {
			findViewById(R.id.news_reply).setVisibility(View.VISIBLE);
			TextView reply_txt = (TextView) findViewById(R.id.reply_txt);
			if (isNight) {
			}
			String count = StringUtils.CountByCommentCount(commentCount);
			reply_txt.setText(count);
		} else {
			findViewById(R.id.news_reply).setVisibility(View.GONE);
		}

	}

	protected void updateTitle(String title, Date date, String source) {
		mTitle.setText(title);
		// Dates show month, day and time only, for example 03-07 14:05; the date must be non-null.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		mDate.setText(sdf.format(date));
		mSource.setText((CharSequence) source);
	}

	protected void updateTitle(String title, Date date, String source, Integer reads) {
		mTitle.setText(title);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		mDate.setText(sdf.format(date));
		// A null count and any count below 1 both show "0阅读"; other counts use the same compact
		// formatting as comment counts.
		if (reads != null && !(reads < 1)) {
			String count = StringUtils.CountByCommentCount(reads);
			mReads.setText(count + "阅读");
		} else {
			mReads.setText("0阅读");
		}
		mSource.setText((CharSequence) source);
	}

	/**
	 * Decodes the logo again on every call, so each share gets its own bitmap.
	 */
	protected Bitmap getBitmap() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.logo_v3);
	}

	protected void updateRecommend(final List<ContentExt> recommendList) {
		// Hides the section for a null or empty list. A tap rebuilds a ContentDigestVo from the
		// ContentExt at that position, with a link only when it is non-empty and the special type
		// fixed at 0, and lets IntentSelector choose the screen.
		if (recommendList != null && !recommendList.isEmpty()) {
			mRecommendLayout.setVisibility(View.VISIBLE);
			recommendAdapter = new NewsRecommendAdapter(this, recommendList);
			news_recommend_list.setAdapter(recommendAdapter);
			news_recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// 新闻推荐
					MobclickAgent.onEvent(BaseNewsActivity.this, "recommendnews_view");
					ContentExt content = recommendList.get(position);
					if (content != null) {
						ContentDigestVo digest = new ContentDigestVo();
						String link = content.getLink();
						if (link != null && !TextUtils.isEmpty(link)) {
							digest.setH5Link(link);
						}
						digest.setTitleImg(content.getTitleImg());
						digest.setTitle(content.getTitle());
						digest.setContentType(content.getTypeId());
						digest.setSpecialType(0);
						digest.setContentId(content.getContentId());
						IntentSelector.openActivity(BaseNewsActivity.this, digest, 2);
					} else {
						L.e("图文新闻", "获取推荐新闻数据失败");
					}

				}
			});
		} else {
			mRecommendLayout.setVisibility(View.GONE);
		}

	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003c");
	}

	/**
	 * Appends centring to a node's inline style. A missing or empty style gives
	 * "text-align:center;", "color:red" gives "color:red;text-align:center;", and "color:red; " is
	 * trimmed first, so it gets no doubled semicolon.
	 */
	protected String SetImageCenter(Node node) {
		String style = node.attr("style");
		if (style == null || style.equals("")) {
			style = "text-align:center;";
		} else {
			style = style.trim();
			if (String.valueOf(style.charAt(style.length() - 1)).equals(";")) {
				style += "text-align:center;";
			} else {
				style += ";text-align:center;";
			}
		}
		return style;
	}

	/**
	 * Turns article HTML into the page loaded into mWebView. With mContent set, a non-empty image
	 * attribute map selects the placeholder path and otherwise the Jsoup path is used. With
	 * mContent null, melrarioHushengContent must be non-null and only the placeholder logic
	 * applies. Empty content skips loading, calls onLoadCompleted and hides the WebView.
	 */
	protected void updateContent(String content, MelrarioHushengContent melrarioHushengContent) {
		if (content != null && !TextUtils.isEmpty(content)) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels; it is converted to dp below because the generated sizes are
			// written as CSS px.
			int MAXwidth = dm.widthPixels;
			// 动态添加图片
			List<ContentPicture> picList = new ArrayList<ContentPicture>();

			if (mContent != null) {

				// The value saved in imageCookie for this article is escaped because it is spliced
				// into a single-quoted JavaScript string in the page header.
				String picIndex = escapeJsString(AppContext.getInstance().imageCookie.getString("" + mContent.getContentId(), ""));
				if (mContent.getImgAttribute() != null && mContent.getImgAttribute().size() > 0) {
					Map map = new HashMap<String, String>();
					map = mContent.getImgAttribute();
					Iterator iter = map.entrySet().iterator();
					// picList is pre-filled with one shared placeholder per map entry, so each
					// image can be stored at the index named in its key. Every key must be "IMG_"
					// plus an index below the map size, or set throws.
					ContentPicture cp = new ContentPicture();
					for (int m = 0; m < map.size(); m++) {
						picList.add(cp);
					}
					while (iter.hasNext()) {
						// Each entry maps "width", "height", "url" and "desc" to strings. Width
						// and height must be present and numeric, because parseInt throws on the
						// empty default.
						String width = "", height = "", descr = "", imageSrc = "";
						Map.Entry entry = (Map.Entry) iter.next();
						Object key = entry.getKey();
						Object val = entry.getValue();
						Map<String, String> imgmap = new HashMap<String, String>();
						imgmap = (Map) val;
						Iterator iter1 = imgmap.entrySet().iterator();
						while (iter1.hasNext()) {
							Map.Entry entry1 = (Map.Entry) iter1.next();
							String key1 = (String) entry1.getKey();
							String val1 = (String) entry1.getValue();
							if (key1.equals("width")) {
								width = val1;
							}
							if (key1.equals("height")) {
								height = val1;
							}
							if (key1.equals("url")) {
								imageSrc = val1;
							}
							if (key1.equals("desc")) {
								descr = val1;
							}
						}
						// 得到图片比例
						float scale = (float) (Integer.parseInt(height)) / (Integer.parseInt(width));
						// Display box: the available width is the screen width in dp minus 20.
						// Narrower images keep their own size; wider ones shrink to that width and
						// keep their aspect ratio. On a 360 dp screen the limit is 340, so a 1000
						// x 500 image gets 340 x 170 and a 200 x 100 image stays 200 x 100.
						int defaultwidth = Integer.parseInt(width);
						int newwidth = (int) DensityUtils.px2dp(BaseNewsActivity.this, MAXwidth) - 20;
						// The GIF badge scales with the available width against a reference of
						// 750. At 340 the factor is about 0.453, which gives a badge of about 28 x
						// 15.
						float gifscale = (float) ((DensityUtils.px2dp(BaseNewsActivity.this, MAXwidth) - 20) / 750.0);
						int newheight;
						if (defaultwidth < newwidth) { // 小于网页显示宽度使用真实宽高
							newwidth = defaultwidth;
							newheight = Integer.parseInt(height);
						} else { // 大于网页显示宽度使用显示比例宽高
							newheight = (int) (newwidth * scale);
						}
						// The list index comes from the key, so IMG_3 fills slot 3.
						int postion = Integer.parseInt(key.toString().replace("IMG_", ""));

						String posterImg = "";
						// When AppUtils.isShowImg returns true, the box has no click handler and
						// an empty label. Otherwise it gets onclick clickStrong(this, index) and
						// the "[点击下载]" label. In both cases the URL is HTML-encoded for the
						// single-quoted src, and the inner em is 2 px smaller each way to fit the
						// 1 px border that the header CSS gives it.
						if (AppUtils.isShowImg(BaseNewsActivity.this))// 直接显示图片
						{
							posterImg = "<strong name='default_img_strong' class='default_img' " +

							"src='" + TextUtils.htmlEncode(imageSrc) + "' " +
									"style='" + "width:" + newwidth + "px;" + "height:" + newheight + "px;'" +
									">" +

									"<em name='default_img_em' " + "style='" + "width:" + (newwidth - 2) + "px;"
									+ "height:" + (newheight - 2) + "px;" + "'" + ">";

							// 处理GIF图标
							if ("gif".equalsIgnoreCase(imageSrc.substring(imageSrc.length() - 3))) {
								// The badge is added when the last three characters of the URL are
								// gif, in any case; the URL must be at least three characters
								// long.
								if (isNight) {
									posterImg += "<img src='file:///android_asset/icon_gif_night.png' " + "style='"
											+ "width:" + 62.0f * gifscale + "px;" + "height:" + 34.0f * gifscale
											+ "px;'" + " />";
								} else {
									posterImg += "<img src='file:///android_asset/icon_gif.png' " + "style='"
											+ "width:" + 62.0f * gifscale + "px;" + "height:" + 34.0f * gifscale
											+ "px;'" + " />";

								}
							}

							posterImg +=

							"</em>" +

							"<i name='default_img_i'>" +
									"</i>" +

									"</strong>";
						} else {

							posterImg = "<strong name='default_img_strong' class='default_img' " +

							"src='" + TextUtils.htmlEncode(imageSrc) + "' " +
									"style='" + "width:" + newwidth + "px;" + "height:" + newheight + "px;'" +
									" onclick='clickStrong(this," + postion + ");'" + ">" +

									"<em name='default_img_em' " + "style='" + "width:" + (newwidth - 2) + "px;"
									+ "height:" + (newheight - 2) + "px;" + "'" + ">";

							// 处理GIF图标
							if ("gif".equalsIgnoreCase(imageSrc.substring(imageSrc.length() - 3))) {
								if (isNight) {
									posterImg += "<img src='file:///android_asset/icon_gif_night.png' " + "style='"
											+ "width:" + 62.0f * gifscale + "px;" + "height:" + 34.0f * gifscale
											+ "px;'" + " />";
								} else {
									posterImg += "<img src='file:///android_asset/icon_gif.png' " + "style='"
											+ "width:" + 62.0f * gifscale + "px;" + "height:" + 34.0f * gifscale
											+ "px;'" + " />";

								}
							}

							posterImg +=

							"</em>" +

							"<i name='default_img_i'>" +
							"[点击下载]" +
							"</i>" +

							"</strong>";
						}

						// Each image replaces its comment marker "<!--IMG_n-->" in the body. If
						// the marker is absent, the body is unchanged, but the image still enters
						// picList.
						content = content.replace("<!--" + key + "-->", posterImg);
						// 添加img的图说
						ContentPicture contentPicture = new ContentPicture();
						contentPicture.setDescription(descr);
						contentPicture.setImgPath(imageSrc);
						// Overwrites the shared placeholder at the image's own index, so picList
						// ends up in key order whatever the map's iteration order.
						picList.set(postion, contentPicture);

					}
					// The div.divstrong wrapper lets the header CSS style bold text inside the
					// article body only.
					content = " <div class=" + "\"" + "divstrong" + "\"" + ">" + content + "</div> ";
					// 设置图片样式，区分夜间模式
					if (isNight) {
						// The header defines the global contentId and picIndex before common.js
						// loads, then pulls jQuery, jPlayer, styles and a font from assets. The
						// night and day headers differ mainly in colours and in the placeholder
						// logo.
						content = "<script type='text/javascript'>"
								+ "var contentId=" + mContent.getContentId() + ", picIndex='" + picIndex + "';"
								+ "</script>"
								+ "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#ffffff;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#ffffff;}a{color:#3E62A6;}"
								+ "strong{max-width:100%;}img{max-width:100%;margin:0 auto;}"
								+ " .divstrong b{font-weight:bold;color:#999999;}"
								+ ".divstrong strong{font-weight:bold;color:#ffffff;}"
								+ "body,html{margin:0;padding:0;background-color:#444444;}</style>"
								+ "<style type='text/css'>.default_img {position: relative;display: block;margin: 0 auto;"
								+ "background-color: #282828;font-style: normal;font-weight: normal;text-align: center;}"
								+ ".default_img>em {display: block;border: 1px solid #262626;"
								+ "background: url('file:///android_asset/logo_moment_night.png') no-repeat center;"
								+ "font-style: normal;font-weight: normal;}"
								+ ".default_img>em>img {z-index: 9999;position: absolute;right: 10px;bottom: 10px;}"
								+ ".default_img>i {z-index: 9999;position: absolute;top: 10px;left: 10px;color: #5c5c5c;"
								+ "font-size: 13px;font-style: normal;font-weight: normal;}"
								+ ".default_img>img {width: 100%;height: 100%;}</style>"
								+ content;
					} else {
						content = "<script type='text/javascript'>"
								+ "var contentId=" + mContent.getContentId() + ", picIndex='" + picIndex + "';"
								+ "</script>"
								+ "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#464651;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#222222;}a{color:#3E62A6;}"
								+ "strong{max-width:100%;}img{max-width:100%;margin:0 auto;}"
								+ " .divstrong b{font-weight:bold;color:#000000;}"
								+ ".divstrong strong{font-weight:bold;color:#222222;}"
								+ "body,html{margin:0;padding:0;background-color:#f8f8f8;}</style>"
								+ "<style type='text/css'>.default_img {position: relative;display: block;margin: 0 auto;"
								+ "background-color: #EEEEEE;font-style: normal;font-weight: normal;text-align: center;}"
								+ ".default_img>em {position: relative;display: block;border: 1px solid #DDDDDD;"
								+ "background: url('file:///android_asset/logo_moment.png') no-repeat center;"
								+ "font-style: normal;font-weight: normal;}"
								+ ".default_img>em>img {z-index: 9999;position: absolute;right: 10px;bottom: 10px;}"
								+ ".default_img>i {z-index: 9999;position: absolute;top: 10px;left: 10px;color: #777777;"
								+ "font-size: 13px;font-style: normal;font-weight: normal;}"
								+ ".default_img>img {width: 100%;height: 100%;}</style>"
								+ content;

					}

					// Registers image-load completion handling for this article id on the WebView;
					// UIHelper owns the details.
					UIHelper.addWebImageLoadComplete(BaseNewsActivity.this, mWebView, mContent.getContentId()
							.toString());

				} else
					// 没有图片属性的新闻使用如下样式
					{
					// Articles without image attributes get a lighter header, with no contentId or
					// picIndex variables and no placeholder CSS.
					content = " <div class=" + "\"" + "divstrong" + "\"" + ">" + content + "</div> ";
					// 设置图片样式，区分夜间模式
					if (isNight) {
						content = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#ffffff;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#ffffff;}a{color:#3E62A6;}"
								+ "img{max-width:100%;margin:0 auto;}"
								+ ".divstrong b{font-weight:bold;color:#999999;}"
								+ ".divstrong strong{font-weight:bold;color:#999999;}"
								+ "body,html{margin:0;padding:0;background-color:#444444;}</style>"
								+ content;
					} else {
						content = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#464651;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#222222;}a{color:#3E62A6;}"
								+ "img{max-width:100%;margin:0 auto;}"
								+ ".divstrong b{font-weight:bold;color:#000000;}"
								+ ".divstrong strong{font-weight:bold;color:#222222;}"
								+ "body,html{margin:0;padding:0;background-color:#f8f8f8;}</style>"
								+ content;

					}

					// The assembled page is parsed so images can be adjusted. For each image, the
					// centring style is computed from its parent when that is a p, or else from
					// its grandparent when that is a p, and the result is then written to the
					// direct parent's style attribute.
					Document doc = Jsoup.parse(content.replaceAll("<IMG", "<img"));
					Elements es = doc.select("img");
					for (Element e : es) {
						Node node = e.parentNode();
						String style = "";
						if (node.nodeName().equals("p")) {
							style = SetImageCenter(node);
						} else {
							Node _node = node.parentNode();
							if (_node.nodeName().equals("p")) {
								style = SetImageCenter(_node);
							}
						}
						node.attr("style", style);

						// 添加图片点击事件
						String imageSrc = e.attr("src");
						// attr returns an empty string for an absent attribute, so only images
						// without src and those marked momenttype "system" are skipped. Every
						// other image gets a click handler that passes the escaped src to
						// mWebViewImageListener, and it is added to picList for the gallery.
						String imageType = e.attr("momenttype");
						if (imageSrc != null && !TextUtils.isEmpty(imageSrc) && imageType != null
								&& !"system".equals(imageType)) {
							e.attr("onClick", "javascript:mWebViewImageListener.onImageClick('" + escapeJsString(imageSrc) + "')");
							imageSrc = ImageUrlUtils.getValidImageUrl(imageSrc);
							String descr = e.attr("description");
							// 添加img的图说
							ContentPicture cp = new ContentPicture();
							cp.setDescription(descr);
							cp.setImgPath(imageSrc);
							picList.add(cp);
						}

					}

					// 处理超链接
					for (Element e : doc.select("a[href]")) {
						// Images inside links lose their click handler, so a tap follows the link
						// instead of opening the gallery.
						Elements childEs = e.children();
						for (Element child : childEs) {
							if ("img".equals(child.nodeName())) {
								child.removeAttr("onClick");
							}
						}
					}
					// Re-serialises the whole parsed document, header included.
					content = doc.html();
				}
				// The gallery data goes to UIHelper only when at least one image was collected,
				// titled with the article title.
				if (!picList.isEmpty()) {
					ContentDetailVo contentVo = new ContentDetailVo();
					contentVo.setTitle(mContent.getTitle());
					contentVo.setContentPictureList(picList);
					UIHelper.addWebImageShow(BaseNewsActivity.this, mWebView, contentVo);
				}
				if (mWebView == null)
					return;

			} else {
				// Source used when mContent is null. It follows the same placeholder logic without
				// the GIF badges. When its image attribute map is null, the body is loaded as
				// given, with no wrapper or header.
				String picIndex =
						escapeJsString(AppContext.getInstance().imageCookie.getString("" + melrarioHushengContent.getId(), ""));
				if (melrarioHushengContent.getImgAttribute() != null) {
					if (melrarioHushengContent.getImgAttribute().size() > 0) {

						Map map = new HashMap<String, String>();
						map = melrarioHushengContent.getImgAttribute();
						Iterator iter = map.entrySet().iterator();
						ContentPicture cp = new ContentPicture();
						for (int m = 0; m < map.size(); m++) {
							picList.add(cp);
						}

						while (iter.hasNext()) {
							String width = "", height = "", descr = "", imageSrc = "";
							Map.Entry entry = (Map.Entry) iter.next();
							Object key = entry.getKey();
							Object val = entry.getValue();
							Map<String, String> imgmap = new HashMap<String, String>();
							imgmap = (Map) val;
							Iterator iter1 = imgmap.entrySet().iterator();
							while (iter1.hasNext()) {
								Map.Entry entry1 = (Map.Entry) iter1.next();
								// Keys and values are turned into strings by concatenation here,
								// so non-string values such as numbers are accepted, unlike the
								// cast in the mContent path.
								String key1 = entry1.getKey() + "";
								String val1 = entry1.getValue() + "";
								if (key1.equals("width")) {
									width = val1;
								}
								if (key1.equals("height")) {
									height = val1;
								}
								if (key1.equals("url")) {
									imageSrc = val1;
								}
								if (key1.equals("desc")) {
									descr = val1;
								}
							}
							// 得到图片比例
							float scale = (float) (Integer.parseInt(height)) / (Integer.parseInt(width));
							int defaultwidth = Integer.parseInt(width);
							int newwidth = (int) DensityUtils.px2dp(BaseNewsActivity.this, MAXwidth) - 20;
							int newheight;
							if (defaultwidth < newwidth) { // 小于网页显示宽度使用真实宽高
								newwidth = defaultwidth;
								newheight = Integer.parseInt(height);
							} else { // 大于网页显示宽度使用显示比例宽高
								newheight = (int) (newwidth * scale);
							}
							int postion = Integer.parseInt(key.toString().replace("IMG_", ""));

							String posterImg = "";
							if (AppUtils.isShowImg(BaseNewsActivity.this))// 直接显示图片
							{
								posterImg = "<strong name='default_img_strong' class='default_img' " +
								"src='" + TextUtils.htmlEncode(imageSrc) + "' " +

								"style='" + "width:" + newwidth + "px;" + "height:" + newheight + "px;'" +

										">" +

										"<em name='default_img_em' " + "style='" + "width:" + (newwidth - 2) + "px;"
										+ "height:" + (newheight - 2) + "px;" + "'" + ">" +
										"</em>" +

										"<i name='default_img_i'>" +
										"</i>" +

										"</strong>";
							} else {
								posterImg = "<strong name='default_img_strong' class='default_img' " +
								"src='" + TextUtils.htmlEncode(imageSrc) + "' " +

								"style='" + "width:" + newwidth + "px;" + "height:" + newheight + "px;'" +
								" onclick='clickStrong(this," + postion + ");'>" +

										"<em name='default_img_em' " + "style='" + "width:" + (newwidth - 2) + "px;"
										+ "height:" + (newheight - 2) + "px;" + "'" + ">" +
										"</em>" +

										"<i name='default_img_i'>" + "[点击下载]" + "</i>" +

										"</strong>";
							}

							content = content.replace("<!--" + key + "-->", posterImg);
							// 添加img的图说
							ContentPicture contentPicture = new ContentPicture();
							contentPicture.setDescription(descr);
							contentPicture.setImgPath(imageSrc);
							picList.set(postion, contentPicture);

						}
					}

					content = " <div class=" + "\"" + "divstrong" + "\"" + ">" + content + "</div> ";
					// 设置图片样式，区分夜间模式
					if (isNight) {
						content = "<script type='text/javascript'>"
								+ "var contentId=" + melrarioHushengContent.getId() + ", picIndex='" + picIndex + "';"
								+ "</script>"
								+ "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#ffffff;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#ffffff;}a{color:#3E62A6;}"
								+ "strong{max-width:100%;}img{max-width:100%;margin:0 auto;}"
								+ " .divstrong b{font-weight:bold;color:#999999;}"
								+ ".divstrong strong{font-weight:bold;color:#ffffff;}"
								+ "body,html{margin:0;padding:0;background-color:#444444;}</style>"
								+ "<style type='text/css'>.default_img {position: relative;display: block;margin: 0 auto;"
								+ "background-color: #282828;font-style: normal;font-weight: normal;text-align: center;}"
								+ ".default_img>em {display: block;border: 1px solid #262626;"
								+ "background: url('file:///android_asset/logo_moment_night.png') no-repeat center;"
								+ "font-style: normal;font-weight: normal;}"
								+ ".default_img>em>img {z-index: 9999;position: absolute;right: 10px;bottom: 10px;}"
								+ ".default_img>i {z-index: 9999;position: absolute;top: 10px;left: 10px;color: #5c5c5c;"
								+ "font-size: 13px;font-style: normal;font-weight: normal;}"
								+ ".default_img>img {width: 100%;height: 100%;}</style>"
								+ content;

					} else {
						content = "<script type='text/javascript'>"
								+ "var contentId=" + melrarioHushengContent.getId() + ", picIndex='" + picIndex + "';"
								+ "</script>"
								+ "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script>"
								+ "<link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>"
								+ "         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script>"
								+ " <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}"
								+ "body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}"
								+ ".title{font-size:20px; font-weight:bold;}</style>"
								+ "<style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;"
								+ "background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}"
								+ "a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style>"
								+ "<style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#464651;"
								+ "word-break:normal;word-wrap:break-word;}p{color:#222222;}a{color:#3E62A6;}"
								+ "strong{max-width:100%;}img{max-width:100%;margin:0 auto;}"
								+ " .divstrong b{font-weight:bold;color:#000000;}"
								+ ".divstrong strong{font-weight:bold;color:#222222;}"
								+ "body,html{margin:0;padding:0;background-color:#f8f8f8;}</style>"
								+ "<style type='text/css'>.default_img {position: relative;display: block;margin: 0 auto;"
								+ "background-color: #EEEEEE;font-style: normal;font-weight: normal;text-align: center;}"
								+ ".default_img>em {position: relative;display: block;border: 1px solid #DDDDDD;"
								+ "background: url('file:///android_asset/logo_moment.png') no-repeat center;"
								+ "font-style: normal;font-weight: normal;}"
								+ ".default_img>em>img {z-index: 9999;position: absolute;right: 10px;bottom: 10px;}"
								+ ".default_img>i {z-index: 9999;position: absolute;top: 10px;left: 10px;color: #777777;"
								+ "font-size: 13px;font-style: normal;font-weight: normal;}"
								+ ".default_img>img {width: 100%;height: 100%;}</style>"
								+ content;
					}
					UIHelper.addWebImageLoadComplete(BaseNewsActivity.this, mWebView, melrarioHushengContent.getId()
							.toString());
					if (!picList.isEmpty()) {
						ContentDetailVo contentVo = new ContentDetailVo();
						contentVo.setTitle(melrarioHushengContent.getTitle());
						contentVo.setContentPictureList(picList);
						UIHelper.addWebImageShow(BaseNewsActivity.this, mWebView, contentVo);
					}
				}
			}
			if (mWebView != null) {
				mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				// UIHelper supplies the WebViewClient; its flag is true for ordinary articles and
				// false once setVoiceContent(true) has been called.
				mWebView.setWebViewClient(UIHelper.getWebViewClient(BaseNewsActivity.this, !getVoiceContent()));
				mWebView.setVisibility(View.VISIBLE);
				// Polls every 200 ms until the WebView reports a content height above zero, then
				// calls onLoadCompleted once. Until then the runnable reposts itself, and
				// onDestroy's removeCallbacksAndMessages on mHandler stops it.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mWebView.getContentHeight() > 0) {
							mHandler.removeCallbacks(this);
							BaseNewsActivity.this.onLoadCompleted();
							L.i("BaseNewsActivity onLoadCompleted.");
						} else {
							mHandler.postDelayed(this, 200L);
						}
					}
				}, 200L);
			}
		} else {
			onLoadCompleted();
			// Empty content still signals completion, so subclasses waiting on onLoadCompleted are
			// not left waiting.
			mWebView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		// Adds the swipe-to-close gesture and the tutorial overlay after the base views are set
		// up.
		super.initView();
		initFinishGesture();
		initTutorialLayer();
	}

	@Override
	public void showContent(final BackGroundType mBackGroundType) {
		super.showContent(mBackGroundType);
		// The tutorial overlay appears only the first time content is shown for each app version
		// code. The key includes the version code, and the flag is stored as false before the
		// overlay is shown.
		if (BackGroundType.CONTENT == mBackGroundType) {
			if (mTutorialLayer != null) {
				String key = "news_tutorial_layer" + AppUtils.getVersionCode(AppContext.getInstance());
				Boolean showTutorial = (Boolean) SPUtils.get(AppContext.getInstance(), key, true);
				if (showTutorial) {
					SPUtils.put(AppContext.getInstance(), key, false);
					mTutorialLayer.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void initTutorialLayer() {
		try {
			mTutorialLayer = findViewById(R.id.tutorial_layer);
			if (mTutorialLayer != null) {
				mTutorialLayer.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v){
						// Any tap on the overlay dismisses it.
						mTutorialLayer.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initFinishGesture() {
		View rootView;
		try {
			rootView = findViewById(R.id.root_view);
			if (rootView == null)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, "初始化异常", 2);
			return;
		}
		// Long-clickable makes the root view's default handling accept ACTION_DOWN, so it keeps
		// receiving the rest of the gesture while the listener returns false. Multi-finger events
		// skip the detector so a pinch is not read as a fling.
		rootView.setLongClickable(true);
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getPointerCount() <= 1) {
					// mGestureDetector is assigned just below; this listener runs only on later
					// touches, by which time it exists.
					return mGestureDetector.onTouchEvent(event);
				} else {
					return false;
				}
			}
		});
		// Only onFling acts; a right-to-left fling is only logged.
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				// 右向左滑动
				if (e1.getX() - e2.getX() > mHorizontalMinDistance
						&& Math.abs(velocityX) > mMinVelocity) {
					L.i("date_sudu", "  111111");
				} else if (e2.getX() - e1.getX() > mHorizontalMinDistance
						&& Math.abs(velocityX) > mMinVelocity
						&& Math.abs(e2.getY() - e1.getY()) < mVerticalMaxDistance) {
					// 左向右滑动，关闭当前页面
					L.i("date_sudu", "  666666");
					// A rightward fling closes the screen when it travels more than
					// mHorizontalMinDistance, is faster than mMinVelocity and drifts less than
					// mVerticalMaxDistance. On a 1080 x 1920 screen, 200 px right with 100 px
					// drift closes it, while 200 px right with 250 px drift does not.
					finish();
				}
				L.i("date_sudu", velocityX + "");
				L.i("date_x", (e2.getX() - e1.getX()) + "");
				L.i("date_y", (e2.getY() - e1.getY()) + "");
				// Returning false leaves the event to normal handling.
				return false;
			}
		});
	}

	/**
	 * Opens the share dialog only when mContent exists. The dialog's index codes select the same
	 * channel branches and fallbacks as newsShare, and each branch sets mShareType before it calls
	 * MobileShare.
	 */
	protected void share() {
		setVideoPause(true);
		if (mContent != null) {
			ShareDialog dialog = new ShareDialog(this);
			dialog.setOnCallBack(new ShareDialog.CallBack() {

				@Override
				public void onCallBack(int index) {
					// 新闻分享
					MobclickAgent.onEvent(BaseNewsActivity.this, "news_share");
					String title = "示例新闻";
					if (mContent != null)
						title = mContent.getTitle();
					switch (index) {
						case 4099 : {
							mShareType = "SHARE_WXP";
							String content = getShareToWXCircleTitle();
							if (content == null)
								content = mContent.getTitle();
							String shareUrl = mContent.getShareUrl();
							MobileShare.share(BaseNewsActivity.this, title, content, getBitmap(), shareUrl,
									mShareCallback, 4);
						}
							break;
						case 4098 : {
							mShareType = "SHARE_WXF";

							String content = getShareToWXFriendDescr();
							if (content == null)
								content = mContent.getTitle();
							if (getShareToWXFriendTitle() != null)
								title = getShareToWXFriendTitle();
							String shareUrl = mContent.getShareUrl();
							MobileShare.share(BaseNewsActivity.this, content, title, getBitmap(), shareUrl,
									mShareCallback, 2);

						}
							break;
						case 4097 : {
							mShareType = "SHARE_WB";

							String content = getShareToSinaDescr();
							if (content == null)
								content =
										"【" + mContent.getTitle() + mContent.getShareUrl() + "】(分享自@示例新闻客户端)";
							MobileShare.share(BaseNewsActivity.this, content, "这里是标题", getBitmap(), "", mShareCallback,
									1);

						}
							break;
						case 4100 : {
							// 分享到QQ
							InputStream is = getResources().openRawResource(R.drawable.logo_v3);
							OutputStream os = null;
							try {
								File file = new File(getCacheDir() + File.separator
										+ "moment_logo_v3.png");
								if (file.exists()) {
									file.delete();
								}
								os =
										new FileOutputStream(getCacheDir() + File.separator
												+ "moment_logo_v3.png");
								byte[] buffer = new byte[1024];
								int len = is.read(buffer);
								while (len > 0) {
									os.write(buffer, 0, len);
									len = is.read(buffer);
								}
								os.flush();
								os.close();
								is.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
								break;
							} catch (IOException e) {
								e.printStackTrace();
								com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
								break;
							} finally {
								DrawableManager.closeQuietly(os);
								DrawableManager.closeQuietly(is);
							}

							mShareType = "SHARE_QQ";
							String content = mContent.getTitle();
							if (getShareToQQTile() != null) {
								content = getShareToQQTile();
							}

							String shareUrl = mContent.getShareUrl();
							MobileShare.shareToQQ(BaseNewsActivity.this, content, getCacheDir() + File.separator
									+ "moment_logo_v3.png", shareUrl, mShareCallback, 6);

						}
							break;
						default :
							break;
					}

				}

			});

		}

	}
	
	//分享添加标题
		protected void share(final String h5Title) {
			// Variant for pages with their own title. h5Title replaces the article title in the
			// shared text of every channel, while the share URL still comes from mContent. This
			// variant does not raise the video pause flag.
			if (mContent != null) {
				ShareDialog dialog = new ShareDialog(this);
				dialog.setOnCallBack(new ShareDialog.CallBack() {

					@Override
					public void onCallBack(int index) {
						// 新闻分享
						MobclickAgent.onEvent(BaseNewsActivity.this, "news_share");
						String title = "示例新闻";
						switch (index) {
							case 4099 : {
								mShareType = "SHARE_WXP";
								String content = getShareToWXCircleTitle();
								if (content == null)
									content = mContent.getTitle();
								String shareUrl = mContent.getShareUrl();
								MobileShare.share(BaseNewsActivity.this, title, h5Title, getBitmap(), shareUrl,
										mShareCallback, 4);
							}
								break;
							case 4098 : {
								mShareType = "SHARE_WXF";

								String content = getShareToWXFriendDescr();
								if (content == null)
									content = mContent.getTitle();
								if (getShareToWXFriendTitle() != null)
									title = getShareToWXFriendTitle();
								String shareUrl = mContent.getShareUrl();
								MobileShare.share(BaseNewsActivity.this, h5Title, h5Title, getBitmap(), shareUrl,
										mShareCallback, 2);

							}
								break;
							case 4097 : {
								mShareType = "SHARE_WB";

								String content =
										"【" + h5Title + mContent.getShareUrl() + "】(分享自@示例新闻客户端)";
								MobileShare.share(BaseNewsActivity.this, content, "这里是标题", getBitmap(), "", mShareCallback,
										1);

							}
								break;
							case 4100 : {
								// 分享到QQ
								InputStream is = getResources().openRawResource(R.drawable.logo_v3);
								OutputStream os = null;
								try {
									File file = new File(getCacheDir() + File.separator
											+ "moment_logo_v3.png");
									if (file.exists()) {
										file.delete();
									}
									os =
											new FileOutputStream(getCacheDir() + File.separator
													+ "moment_logo_v3.png");
									byte[] buffer = new byte[1024];
									int len = is.read(buffer);
									while (len > 0) {
										os.write(buffer, 0, len);
										len = is.read(buffer);
									}
									os.flush();
									os.close();
									is.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
									break;
								} catch (IOException e) {
									e.printStackTrace();
									com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "分享失败", 0);
									break;
								} finally {
									DrawableManager.closeQuietly(os);
									DrawableManager.closeQuietly(is);
								}

								mShareType = "SHARE_QQ";
								String content = mContent.getTitle();
								if (getShareToQQTile() != null) {
									content = getShareToQQTile();
								}

								String shareUrl = mContent.getShareUrl();
								MobileShare.shareToQQ(BaseNewsActivity.this, h5Title, getCacheDir() + File.separator
										+ "moment_logo_v3.png", shareUrl, mShareCallback, 6);

							}
								break;
							default :
								break;
						}

					}

				});

			}

		}

	protected void collect() {
		// Toggles the favourite. Without a login it opens the login screen. With a user, mCollect
		// decides between inserting a record stamped with the current time and deleting by content
		// id. The icon changes only when the service reply reaches the handle methods.
		if (mContent == null) {
			com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, getString(R.string.retry_tip), 2);
		} else {
			boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
			if(!status){
				Class<UserLoginActivity> c = UserLoginActivity.class;
				Bundle bundle = new Bundle();
				IntentSelector.openActivity(this, c, bundle, 0, 2);
			}else{
				User user = Config.getInstance().getUser(BaseNewsActivity.this);
				// A set login flag without a stored user, user id or content id shows the retry
				// tip instead.
				if (user != null && user.getUserId() != null && mContent.getContentId() != null) {
					if (mCollect == null) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						UserCollection collection = new UserCollection();
						collection.setContentId(mContent.getContentId());
						collection.setContentType(mContent.getContentType());
						collection.setCreatTime(sdf.format(new Date()));
						collection.setTitle(mContent.getTitle());
						collection.setTitleImg(mContent.getTitleImg());
						collection.setUserId(Integer.valueOf(user.getUserId()));
						
						CollectionInsertService service = new CollectionInsertService(collection);
						service.setHandler(mBaseNewsHandler);
						// Runs off the main thread; the reply arrives on mBaseNewsHandler, and
						// handleInsertCollection then updates the icon and mCollect.
						new Thread(service).start();
						
						// 新闻收藏
						MobclickAgent.onEvent(BaseNewsActivity.this, "news_collect");
					} else {
						List<Integer> contentIdList = new ArrayList<Integer>();
						contentIdList.add(mContent.getContentId());
						
						CollectionDeleteService service =
								new CollectionDeleteService(Integer.valueOf(user.getUserId()), contentIdList);
						service.setHandler(mBaseNewsHandler);
						new Thread(service).start();
					}
				} else {
					com.melrario.news.support.utils.T.showShort(BaseNewsActivity.this, BaseNewsActivity.this.getResources().getString(R.string.retry_tip), 2);
				}
			}
		}
	}

	protected void handleInsertCollection(CollectionInsertService service) {
		// An empty NewsCollect is enough as a marker, because collect() only tests it for null.
		// getResult is unboxed, so a successful operation must carry a non-null value.
		if (service != null && service.isOperationSuccess() && service.getResult()) {
			mCollect = new NewsCollect();
			mFavorite.setImageResource(R.drawable.icon_collect_selected);
			com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "收藏成功", 1);
		} else {
			com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "收藏失败，" + "请重试", 0);
		}
	}

	protected void HandleDeleteCollection(CollectionDeleteService service) {
		// Clearing mCollect makes the next tap insert again.
		if (service != null && service.isOperationSuccess() && service.getResult()) {
			mCollect = null;
			if (isNight) {
				mFavorite.setImageResource(R.drawable.icon_collect_night_normal);
			} else {
				mFavorite.setImageResource(R.drawable.icon_collect_pressed);
			}
			com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "取消收藏", 2);
		} else {
			com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
		}
	}

	protected void handleGetAllCollection(CollectionGetAllService service) {
		if (service != null && service.isOperationSuccess()) {
			// Scans the user's favourites for the current article; the first match fills mCollect
			// and shows the selected icon. An empty list shows the unselected icon, and a
			// non-empty list without a match leaves the icon as it was. mContentId must be numeric
			// for the comparison.
			List<UserCollection> collectionList = service.getResult();
			if (collectionList == null || collectionList.isEmpty()) {
				if (isNight) {
					mFavorite.setImageResource(R.drawable.icon_collect_night_normal);
				} else {
					mFavorite.setImageResource(R.drawable.icon_collect_pressed);
				}
			} else {
				for (UserCollection collection : collectionList) {
					if (collection.getContentId().equals(Integer.valueOf(mContentId))) {
						mCollect = new NewsCollect();
						mCollect.setContentId(collection.getContentId().toString());
						mCollect.setContentType(collection.getContentType());
						mCollect.setCreatTime(collection.getCreatTime());
						mCollect.setTitle(collection.getTitle());
						mCollect.setTitleImg(collection.getTitleImg());
						mFavorite.setImageResource(R.drawable.icon_collect_selected);
						return;
					}
				}
			}
		} else {
			L.e("获取新闻收藏列表失败");
		}
	}

	public void initPromotion() {
		try {
			mPromotionLayout = findViewById(R.id.news_promotion_layout);
			promotion_img_layout = (FrameLayout) findViewById(R.id.promotion_img_layout);
			mPromotionImg = (ImageView) findViewById(R.id.promotion_img);
			mPromotionType = (ImageView) findViewById(R.id.progress_type);
			mPromotionTitle = (TextView) findViewById(R.id.promotion_descr);
			// The banner starts hidden; updatePromotion reveals it only after an image loads.
			mPromotionLayout.setVisibility(View.GONE);
	
			mPromotionLayout.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// A tap with an ad link records the click through StartAppPicService on its
					// own thread, with no reply handler. It then opens the link in
					// WebViewActivity, marked as a news link.
					if (mContent != null && mContent.getAdLink() != null && !TextUtils.isEmpty(mContent.getAdLink())) {
						ServiceInfoVo service = new ServiceInfoVo();
						service.setServiceUrl(mContent.getAdLink());
						
						StartAppPicService startAppPicService =
								new StartAppPicService(mContent.getAdId(), "AD_PIC", "APP");
						new Thread(startAppPicService).start();
						
						Bundle bundle = new Bundle();
						bundle.putString("activity_type", "activity_news_external_url");
						bundle.putSerializable("news_detail", service);
						bundle.putBoolean("is_news_link", true);
						IntentSelector.openActivity(BaseNewsActivity.this, WebViewActivity.class, bundle,
								0, 2);
	
					}
				}
			});
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isNight) {
			mPromotionLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner_night);
			promotion_img_layout.setBackgroundResource(R.drawable.bg_news_promotion_banner_night);
			mPromotionTitle.setTextColor(0xFFFFFFFF);
		} else {
			mPromotionLayout.setBackgroundResource(R.drawable.bg_news_promotion_banner);
			promotion_img_layout.setBackgroundResource(R.drawable.bg_news_promotion_banner);
			mPromotionTitle.setTextColor(0xff0c0c0c);
		}

	}

	public void updatePromotion() {
		try {
			if (mContent != null) {
				// Hidden again at the start of each update, so a banner from an earlier ad does
				// not stay up while new images load.
				mPromotionLayout.setVisibility(View.GONE);
				updatePromotionType();
				String adImg = mContent.getAdImg();
				if (adImg != null && !TextUtils.isEmpty(adImg)) {
					// Cancelling the earlier request stops a late response for an older ad from
					// replacing the new one.
					if (mAdImageRequest != null) {
						mAdImageRequest.cancelRequest();
					}
					adImg = ImageUrlUtils.getValidImageUrl(adImg);
					// The request is bounded by the image view's current width, 0 if it has not
					// been laid out yet, and by the screen height.
					int width = mPromotionImg.getWidth();
					int height = ScreenUtils.getScreenHeight(BaseNewsActivity.this);
					com.android.volley.toolbox.ImageLoader.ImageListener listener =
							new com.android.volley.toolbox.ImageLoader.ImageListener() {
	
								@Override
								public void onErrorResponse(VolleyError error) {
									mPromotionLayout.setVisibility(View.GONE);
								}
	
								@Override
								public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
										boolean isImmediate) {
									if (response.getBitmap() != null) {
										mPromotionImg.setImageBitmap(response.getBitmap());
										mPromotionLayout.setVisibility(View.VISIBLE);
										mPromotionImg.setVisibility(View.VISIBLE);
										String title = mContent.getAdTitle();
										String adTypeImg = mContent.getAdTypeImg();
										// The title line appears only for a non-empty ad title;
										// otherwise it is hidden.
										if (title != null && !TextUtils.isEmpty(title)) {
											mPromotionTitle.setVisibility(View.VISIBLE);
											mPromotionTitle.setText(title);
										} else {
											if ((adTypeImg != null && TextUtils.isEmpty(adTypeImg))) {
	
											}
											mPromotionTitle.setVisibility(View.GONE);
										}
									}
								}
							};
	
					mAdImageRequest = RequestManager.loadImage(adImg, listener, width, height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePromotionType() {
		String adTypeImg = mContent.getAdTypeImg();
		if (adTypeImg != null && !TextUtils.isEmpty(adTypeImg)) {
			if (mAdTypeImageRequest != null) {
				mAdTypeImageRequest.cancelRequest();
			}
			adTypeImg = ImageUrlUtils.getValidImageUrl(adTypeImg);
			if (isNight) {
				// Night mode swaps every ".png" in the URL for "_night.png", so "a/tag.png"
				// becomes "a/tag_night.png". A loaded type badge alone is enough to make the
				// banner visible.
				adTypeImg = adTypeImg.replace(".png", "_night.png");
			}

			int width = mPromotionType.getWidth();
			int height = ScreenUtils.getScreenHeight(BaseNewsActivity.this);
			com.android.volley.toolbox.ImageLoader.ImageListener listener =
					new com.android.volley.toolbox.ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mPromotionType.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
								boolean isImmediate) {
							if (response.getBitmap() != null) {
								mPromotionType.setImageBitmap(response.getBitmap());
								mPromotionType.setVisibility(View.VISIBLE);
								mPromotionLayout.setVisibility(View.VISIBLE);
							}
						}
					};
			mAdTypeImageRequest = RequestManager.loadImage(adTypeImg, listener, width, height);
		}
	}

	/**
	 * Optional per-channel share texts set by subclasses. While a field is null, the share paths
	 * fall back to the article title or a built text.
	 */
	private String mShareToWXCircleTitle;
	private String mShareToWXFriendTitle;
	private String mShareToWXFriendDescr;
	private String mShareToSinaDescr;
	private String mShareToQQTitle;

	public void setShareToWXCircleTitle(String shareTitle) {
		mShareToWXCircleTitle = shareTitle;
	}

	public String getShareToWXCircleTitle() {
		return mShareToWXCircleTitle;
	}

	public void setShareToWXFriendTitle(String shareTitle) {
		mShareToWXFriendTitle = shareTitle;
	}

	public String getShareToWXFriendTitle() {
		return mShareToWXFriendTitle;
	}

	public void setShareToWXFriendDescr(String shareDescr) {
		mShareToWXFriendDescr = shareDescr;
	}

	public String getShareToWXFriendDescr() {
		return mShareToWXFriendDescr;
	}

	public void setShareToSinaDescr(String shareDescr) {
		mShareToSinaDescr = shareDescr;
	}

	public String getShareToSinaDescr() {
		return mShareToSinaDescr;
	}

	/**
	 * 设置标题。
	 * 
	 * @param shareToQQTitle
	 */
	public void setShareToQQTitle(String shareToQQTitle) {
		this.mShareToQQTitle = shareToQQTitle;
	}

	public String getShareToQQTile() {
		return mShareToQQTitle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is first passed to MobileShare.onQQActivityResult, before the
		// superclass handles it.
		MobileShare.onQQActivityResult(this, requestCode, resultCode, data);
		L.i("BaseNewsActivity.onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// The WebView is removed from mContentLayout before destroy, so it is no longer in the
		// view tree. It is then nulled, so later callers see null instead of a destroyed view.
		if (mWebView != null) {
			if (mContentLayout != null) {
				try {
					((ViewGroup) mContentLayout).removeView(mWebView);
				} catch (Exception e) {
					L.e(e.getMessage());
				}
			}
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (mBaseNewsHandler != null) {
			// The removeMessages calls are covered by removeCallbacksAndMessages(null), which
			// drops every pending message and runnable, including replies from services still
			// running and, on mHandler, the load poller.
			mBaseNewsHandler.removeMessages(4149);
			mBaseNewsHandler.removeMessages(4147);
			mBaseNewsHandler.removeMessages(4148);
			mBaseNewsHandler.removeMessages(4163);
			mBaseNewsHandler.removeCallbacksAndMessages(null);
		}
		if (mHandler != null) {
			mHandler.removeMessages(4149);
			mHandler.removeMessages(4147);
			mHandler.removeMessages(4148);
			mHandler.removeMessages(4097);
			mHandler.removeCallbacksAndMessages(null);
		}
		// Matches both registrations in onCreate; one unregister removes the observer for both
		// URIs.
		getContentResolver().unregisterContentObserver(BrightnessMode);
		super.onDestroy();
	}

	protected String getContentId() {
		return mContentId;
	}

	protected void setContentId(String contentId) {
		mContentId = contentId;
	}

	/**
	 * updateContent reads this flag and passes its inverse to UIHelper.getWebViewClient, so it
	 * must be set before updateContent runs.
	 */
	protected void setVoiceContent(boolean voiceContent) {
		mIsVoiceContent = voiceContent;
	}

	protected boolean getVoiceContent() {
		return mIsVoiceContent;
	}

	/**
	 * Given to MyWebChromeClient in initContentView; a reported completion runs onLoadCompleted
	 * 500 ms later on mHandler.
	 */
	private MyWebChromeClient.OnLoadCompletedListener mLoadListener =
			new MyWebChromeClient.OnLoadCompletedListener() {

				@Override
				public void onCompleted() {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onLoadCompleted();
						}
					}, 500L);
				}
			};

	/**
	 * Chrome client that holds a completion listener, which setListener can replace.
	 */
	public static class MyWebChromeClient extends WebChromeClient {
		OnLoadCompletedListener mListener;

		public MyWebChromeClient(OnLoadCompletedListener listener) {
			mListener = listener;
		}

		public void setListener(OnLoadCompletedListener listener) {
			this.mListener = listener;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (100 == newProgress) {
				if (mListener != null) {
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public interface OnLoadCompletedListener {

			void onCompleted();
		}
	}

	public void setAppScreenBrightness(int dex) {

		// Changes only this window's brightness. 0 restores the system value. Any other dex dims:
		// with auto brightness on, to a fixed 15/255 (about 0.06); otherwise to a third of the
		// saved system value, so 150 becomes 50, about 0.196. A saved value of 0 leaves the window
		// unchanged, so getScreenBrightness must have run first.
		if (dex == 0) {
			// The value read in this branch is only logged.
			int value = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			getWindow().setAttributes(params);
			L.i("ScreenBrightness", value + "-白天亮度");
		} else {
			int value = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (value != 0) {
				boolean bri = AppBrightnessUtils.isAutoBrightness(this);
				if (bri) {
					params.screenBrightness = 15.0f / 255.0f;
				} else {
					value = value / 3;
					params.screenBrightness = value / 255.0f;
				}
				getWindow().setAttributes(params);
				L.i("ScreenBrightness", value + "-夜间亮度");
			}
		}

	}

	/**
	 * URI of the brightness mode setting; the observer compares against it to tell mode changes
	 * from level changes.
	 */
	private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");

	/**
	 * Created while the activity is constructed, so its Handler and every onChange run on the main
	 * thread. Each change snapshots the system brightness again and reapplies the day or night
	 * level.
	 */
	ContentObserver BrightnessMode = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getScreenBrightness();
			if (isNight) {
				// 夜间模式
				setAppScreenBrightness(1);
			} else {
				// 白天模式
				setAppScreenBrightness(0);
			}

		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The superclass overload forwards to onChange(boolean), so every change is handled
			// there first, and a mode change is then handled a second time here.
			super.onChange(selfChange, uri);
			if (BRIGHTNESS_MODE_URI.equals(uri)) {
				L.i("ScreenBrightness", "亮度模式改变");
				getScreenBrightness();
				if (isNight) {
					setAppScreenBrightness(1);
				} else {
					setAppScreenBrightness(0);
				}
			}
		}
	};

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Every single-pointer event also goes to mGestureDetector, so the swipe-to-close fling is
        // seen even over child views that consume touches.
        boolean isConsume=false;
        if(mGestureDetector != null && ev.getPointerCount()<=1){
            mGestureDetector.onTouchEvent(ev);
            isConsume=super.dispatchTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // A down event has a single pointer, so this branch runs only while mGestureDetector
            // is null. A touch outside the focused EditText then hides the keyboard before normal
            // dispatch.
            View v=getCurrentFocus();
            if(isShouldHideInput(v, ev)){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    if (imm != null) {
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    }
            }
            isConsume=super.dispatchTouchEvent(ev);
        }else{
            // Multi-pointer events go straight to the window; if nothing there consumes them, the
            // activity's onTouchEvent gets a chance.
            if(getWindow().superDispatchTouchEvent(ev)){
                isConsume=true;
            }else{
                isConsume=onTouchEvent(ev);
            }
        }
        return isConsume;
    }
    public  boolean isShouldHideInput(View v, MotionEvent event){
        // Returns true only when v is an EditText and the touch falls outside its rectangle in
        // window coordinates, with exclusive bounds. For a field at (20, 1500) sized 600 x 100, a
        // touch at (300, 1550) keeps the keyboard, while one at (300, 1650) hides it.
        if(v != null && (v instanceof EditText)){
            int[] leftTop={0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left=leftTop[0];
            int top=leftTop[1];
            int bottom=top + v.getHeight();
            int right=left + v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom){
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }else{
                return true;
            }
        }
        return false;
    }
}
