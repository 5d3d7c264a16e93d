/*
 * Shows one news channel's H5 page in a pull-to-refresh WebView and reports over the default
 * EventBus whether the page is scrolled far enough to show a back-to-top button. The channel comes
 * from the constructor, the saved state or the "arguments" bundle. onCreateView inflates the root
 * once, and initView configures the WebView and calls loadUrl. loadUrl adds client, user,
 * night-mode and token parameters to links that match a known prefix. MyWebViewClient then ends
 * the refresh and records the update time, or switches to the error background. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.ActivitiesHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class H5NewsFragment extends BaseCtrlFragment {
	private static final String TAG = "H5NewsFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores mChannel and onCreateView reads it back.
	 */
	private static final String NEWS_CHANNEL = "news_channel";
	/**
	 * Kept for the whole fragment instance and reused by later onCreateView calls, so it must be
	 * detached from its old parent in onDestroyView.
	 */
	private View mRootView;
	private WebView mWebView;
	private PullToRefreshWebView mRefreshableView;
	private PtrClockHeader mPtrClockHeader;
	private NewsChannel mChannel;
	//蒙层
	public View h5_fragment_mask;
	//控制夜间模式的变量
	public boolean isNight;
	/**
	 * Last scrollY read from the WebView, compared with 600 to choose between show_button and
	 * gone_button.
	 */
	private float moveY = 0.0f;
	private View search;
	private float y1 = 0.0f;
	private float y2 = 0.0f;

	/**
	 * Used when the framework re-creates the fragment; mChannel then comes only from the saved
	 * state or the arguments.
	 */
	public H5NewsFragment() {

	}

	/**
	 * A channel given only here is kept across re-creation only through onSaveInstanceState.
	 */
	public H5NewsFragment(NewsChannel channel) {
		mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		// The parent must be a MainTabNewsFragment; any other parent fails the cast, and a null
		// parent throws NullPointerException.
		MainTabNewsFragment tabNewsFragment=(MainTabNewsFragment) this.getParentFragment();
		tabNewsFragment.setMainNewsTitleHideOrShow(1);
		if (savedInstanceState != null) {
			mChannel = (NewsChannel) savedInstanceState
					.getSerializable(NEWS_CHANNEL);
		}
		// Read after the saved state, so a channel under "arguments" overrides the saved one.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChannel = (NewsChannel) bundle.getSerializable("arguments");
		}
		isNight= (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
		// The view is inflated and set up only once per instance. Later calls reset only the
		// refresh mode and return the cached root, so loadUrl does not run again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_h5_news, container,
					false);
			initView(mRootView);
			// initView has already dereferenced mChannel, so a channel must be set by this point.
			L.e("channel name:" + mChannel.getName()
					+ " onCreateView, initView;");
		} else {
			mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		return mRootView;
	}
	/**
	 * Needs h5_fragment_mask from initView; onResume calls it after re-reading isNight.
	 */
	public void updateDayAndNight() {
		if(isNight){
			h5_fragment_mask.setBackgroundResource(R.color.mask_view_coclor_night);
		}else{
			h5_fragment_mask.setBackgroundResource(R.color.mask_view_coclor);
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
        h5_fragment_mask = rootView.findViewById(R.id.h5_fragment_mask);
		// On retry, the content background is restored and the page is requested again.
		setOnLoadDataErrorListener(new BaseCtrlFragment.OnLoadDataErrorListener() {

			@Override
			public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
				loadUrl();
			}
		});
		mRefreshableView = (PullToRefreshWebView) rootView
				.findViewById(R.id.refreshable_view);

		// The inner WebView of the pull-to-refresh wrapper; every setting below applies to it.
		mWebView = mRefreshableView.getRefreshableView();
		// Only pulling from the top refreshes; onPullUpToRefresh is empty.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		search = mRefreshableView.findViewById(R.id.pull_to_refresh_search);
		search.setVisibility(View.GONE);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				loadUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setInitialScale(1);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setDefaultFontSize(15);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// The setter exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Layer type can be set from API 11: hardware from API 19, software for 11 to 18.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// The instance isn't kept. It gets the WebView and mCommentHelperCallback, whose handlers
		// here all do nothing.
		new ActivitiesHelper(getActivity(), mWebView, "activity_share",
				mCommentHelperCallback);
		// Every load goes to the network instead of the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new MyWebViewClient());
		WebViewUtils.addverifyWebInterface(mWebView, getActivity());
		// set last update time
		mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
		// The key is the channel id joined with its area code. -1 is passed here, and
		// onPageFinished writes the real time under the same key.
		mPtrClockHeader.setLastUpdateTime(
				mChannel.getId() + mChannel.getAreaCode(), -1);
		mRefreshableView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(mChannel.getName());
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the WebView still handles the touch and scrolls. Only
				// ACTION_MOVE is checked.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_MOVE: {
						moveY = mWebView.getScrollY();
						// Above 600 posts show_button and below 600 posts gone_button. At exactly
						// 600 nothing is posted and the button keeps its state.
						if(moveY > 600){
                            EventBus.getDefault().post("show_button");
                        }else if(moveY < 600){
                            EventBus.getDefault().post("gone_button");
                        }
						L.i("moveY --- " + mWebView.getScrollY());
                    }
                    break;

				}
				return false;
			}
		});

		// From API 23 every scroll change is checked, not just finger moves, using the same 600
		// threshold.
		if (Build.VERSION.SDK_INT >= 23) { //6.0才用的这个方法
			mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					moveY = mWebView.getScrollY();
					if(moveY > 600){
                        EventBus.getDefault().post("show_button");
                    }else if(moveY < 600){
                        EventBus.getDefault().post("gone_button");
                    }
				}
			});
		}
		loadUrl();
	}

	/**
	 * Jumps to the top at once with scrollTo and hides the button.
	 */
	public void smoothToTop() {
		if (mWebView != null) {
			mWebView.scrollTo(0, 0);
			EventBus.getDefault().post("gone_button");
		}
	}
	/**
	 * Re-checks the current scroll against 600 and needs mWebView to be set.
	 */
	public void isShowView(){
		moveY = mWebView.getScrollY();
		if(moveY > 600){
			EventBus.getDefault().post("show_button");
		}else if(moveY < 600){
			EventBus.getDefault().post("gone_button");
		}
	}

	/**
	 * EventBus calls this on the main thread for every String posted, including this fragment's
	 * own show_button and gone_button. Only "back_top" and the channel name act. Any other tag
	 * needs mChannel to be non-null.
	 */
	public void onEventMainThread(String tag) {
		if (null != tag) {
			if (tag.equals("back_top")) {//小按钮事件点击返回顶部
				smoothToTop();
			} else if (tag.equals(mChannel.getName())) {
				isShowView();
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the child fragment manager via reflection
		try {
			// After detaching, the support Fragment's private mChildFragmentManager is set to
			// null. If the field doesn't exist in the support library in use, the exception is
			// rethrown as RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void loadUrl() {
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
		// The loading dialog is shown only while getIsVisible reports the fragment visible;
		// onInvisible and onPageFinished dismiss it.
		if (getIsVisible()) {
			showLoadingDlg("正在加载...");
		}
		if (mChannel != null) {
			String url = mChannel.getH5Link();
			boolean isMomentUrl = false;
			// Only links that start with one of the VALID_MOMENT_URL_PREFIX entries get the extra
			// parameters. Other links load unchanged.
			for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
				if (url != null && url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
					isMomentUrl = true;
					break;
				}
			}
			if (isMomentUrl) {
				User user = Config.getInstance()
						.getUser(AppContext.getInstance());
				String id = null;
				if (user != null) {
					id = user.getUserId();
				}
				boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
				// When not logged in, the tourist id replaces any stored user id.
				if (!status) {
					id = UserManager.TOURIST_ID;
				}
				String verName = AppUtils.getVersionName(AppContext
						.getInstance());
				// Parameters start with "?" when the link has no query and with "&" otherwise. For
				// example, with no query, user id 42 and day mode, the link gains
				// "?ostype=android&userid=42&appversion=<version>&uuid=<encrypted
				// guid>&pptoken=<token>".
				int index = url.indexOf("?");
				if (-1 == index) {
					// A null or empty id leaves out the userid parameter.
					if (id == null || TextUtils.isEmpty(id)) {
						url += "?ostype=android&appversion=" + verName + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					} else {
						url += "?ostype=android&userid=" + id + "&appversion="
								+ verName + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					}
				} else {
					if (id == null || TextUtils.isEmpty(id)) {
						url += "&ostype=android&appversion=" + verName + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					} else {
						url += "&ostype=android&userid=" + id + "&appversion="
								+ verName + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					}
				}
				//夜间模式下（需要更改一些页面UI如：文字颜色等）
				if (isNight){
					// In night mode "&isNight=1" comes before the token.
					url += "&isNight=1";
				}
				//增加token作为参数
				String token = (String) SPUtils.get(AppContext.getInstance(),
						"user_token","");
				// The token defaults to an empty string, so every matching link ends with
				// "&pptoken=".
				url += "&pptoken=" + token;
			}
			// A channel without an H5 link shows the error background instead of loading.
			if (url != null) {
				mWebView.loadUrl(url);
			} else {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			}
		} else {
			L.e("H5NewsFragment, channel is null");
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Night mode is re-read on every resume. The page URL only picks up the change on the next
		// loadUrl.
		isNight= (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
		updateDayAndNight();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i(TAG, "onDestroyView");
		// The cached root must leave its old parent before the next onCreateView returns it;
		// adding a view that still has a parent throws IllegalStateException.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	@Override
	public void onInvisible() {
		dismissLoadingDlg();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreateView restore the channel after the fragment is re-created.
		outState.putSerializable(NEWS_CHANNEL, mChannel);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// Links ending in ".mp4" go to an external ACTION_VIEW activity and return true, so
			// the WebView doesn't load them, even when no activity exists and only a log is
			// written. All other links return false and load in the WebView.
			if(url.endsWith(".mp4")){
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					L.e("H5NewsFragment, no activity to handle video url");
				}
				result = true;
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Skipped once the fragment is detached and getActivity returns null. Loading
			// about:blank makes onPageFinished end the refresh and show the error background.
			Activity parent = getActivity();
			if(parent != null){
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("about:blank");
                        showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
					}
				});
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoadingDlg();
			// about:blank marks a failed load from onReceivedError, so no update time is recorded.
			if (url != null && url.equals("about:blank")) {
				mRefreshableView.onRefreshComplete();
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			} else {
				mRefreshableView.onRefreshComplete();
				// Uses the same id plus area-code key as initView, now with the current time.
				mPtrClockHeader.setLastUpdateTime(mChannel.getId()
						+ mChannel.getAreaCode(), System.currentTimeMillis());
				mRefreshableView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load, and the page doesn't appear.
			handler.cancel();
		}

	}

	/**
	 * Passed to ActivitiesHelper in initView; each handler here does nothing.
	 */
	private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {
		@Override
		public void onInitNews(String id, String type) {

		}

		@Override
		public void onCommentReplyByType(String contentId, String replyCommentId,
				String replyUserId, String replyUserName, String replyCommentText,
				String commentType) {

		}

		@Override
		public void onCallReplyHidden(String isHidden) {

		}

		@Override
		public void onCallContent(String contentId, String contentType, String specialType) {

		}

		@Override
		public void onCommentReply(String contentId, String replyCommentId, String replyUserId,
				String replyUserName) {

		}
	};
}
