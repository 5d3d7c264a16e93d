/*
 * Switches a page between a placeholder background, an error background and its content, and runs
 * remote calls off the main thread. invokeRemoteInterface gives a BaseRemoteInterface this
 * fragment's Handler and starts it on a new Thread. Results come back as Messages to mHandler,
 * which forwards them to the RemoteCallback set through setOnRemoteCallBack. Subclasses call
 * initView on their inflated root before showContent, which uses the views found there. A loading
 * dialog is owned here and released on stop.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.dialog.LoadingDialog;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;

import java.lang.reflect.Field;

/**
 * 
 * Fragment的基类，在此提供加载时的默认背景视图以及加载失败时的背景视图。<br>
 * 调用showContent方法切换默认背景、错误背景与内容视图。<br>
 * 若某一个Fragment不需要显示加载错误以及默认背景视图，建议不要继承此类。

 *
 */
public class BaseCtrlFragment extends Fragment {
	/** 传值key */
	public static final String ARGUMENTS = "arguments";
	/** 传值key */
	public static final String BIGIMGLOGO = "BigImgLogo";
	/** 默认背景 */
	private View mDefaultBackground;
	/**
	 * Found by the content_layout id in initView; visible only in the CONTENT state.
	 */
	protected View mContentLayout;

	/** 默认背景错误背景 */
	private View mDefaultBackgroundError;
	/** 默认背景错误背景的图标 */
	private ImageView mDefaultBackroundErrorImage;
	/** 默认背景的图标 */
	private ImageView mDefaultBackroundImage;

	/** 数据加载加误监听器 */
	private OnLoadDataErrorListener mOnErrorListener;
	/** 加载进度对话框 */
	private LoadingDialog mLoadingDlg;
	protected boolean mIsVisible = false;
	/** 是否是夜间模式 */
	private boolean isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
			"isNight", false);
	/**
	 * 创建Handler用于远程调用时返回数据，当前线程即主线程可直接更行UI
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This Handler is bound to the looper of the thread that built the fragment. Results
			// that arrive once the host activity is gone or finishing are dropped, so the callback
			// never touches a dead screen.
			Activity parent = getActivity();
			if (parent != null && !parent.isFinishing()) {
				// msg.obj must hold the finished BaseRemoteInterface, and setOnRemoteCallBack must
				// have been called before any result arrives.
				BaseRemoteInterface mInterfaceBase = (BaseRemoteInterface) msg.obj;
				mCallback.onRemoteCallback(msg.what, mInterfaceBase);
			}
		}
	};

	/**
	 * 远程调用接口时回调
	 * 
	 * 
	 */
	public interface RemoteCallback {
		/**
		 * 远程调用时调用
		 * 
		 * @param what
		 *            回调时用于区分回调接口
		 * @param result
		 *            返回的数据对象
		 */
		void onRemoteCallback(int what, BaseRemoteInterface result);
	}

	/** 回调 */
	private RemoteCallback mCallback;

	/**
	 * 设置回调事件
	 * 
	 * @param cb
	 */
	public void setOnRemoteCallBack(RemoteCallback cb) {
		mCallback = cb;
	}

	/**
	 * 在子线程中运行远程调用
	 * 
	 * @param mInterfaceBase
	 *            要执行远程调用的类
	 */
	public void invokeRemoteInterface(BaseRemoteInterface mInterfaceBase) {
		// The Handler must be set before the thread starts, since the call posts its result
		// through it; each call gets its own new thread.
		mInterfaceBase.setHandler(mHandler);
		new Thread(mInterfaceBase).start();
	}
	protected void initView(View rootView) {
		// Re-read here because the field initializer ran at construction, and night mode may have
		// changed since then.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
				"isNight", false);
		try {
			// 注入默认背景View
			mDefaultBackground = rootView.findViewById(R.id.default_background);
			// 注入默认错误背景View
			mDefaultBackgroundError = rootView
					.findViewById(R.id.default_background_error);
			mDefaultBackroundImage = (ImageView) rootView
					.findViewById(R.id.default_background_image);
			mDefaultBackroundErrorImage = (ImageView) rootView
					.findViewById(R.id.default_background_image_error);
			// 注入有数据到控件
			mContentLayout = rootView.findViewById(R.id.content_layout);
			if (isNight) {
				// Icons are set only when both background views exist, and in that case both image
				// views must exist too.
				if (null != mDefaultBackground
						&& null != mDefaultBackgroundError) {
					// 设置默认背景色
					mDefaultBackground
							.setBackgroundResource(R.color.news_detail_background_color_night);
					// 设置默认背景色
					mDefaultBackgroundError
							.setBackgroundResource(R.color.news_detail_background_color_night);

					// 设置默认背景图标
					mDefaultBackroundImage
							.setImageResource(R.drawable.text_logo_night);
					mDefaultBackroundErrorImage
							.setImageResource(R.drawable.reload_night);
				}
				// 设置Content有内容
				if (null != mContentLayout) {
					mContentLayout
							.setBackgroundResource(R.color.coclor_f8f8f8_night);
				}

			} else {

				if (null != mDefaultBackground
						&& null != mDefaultBackgroundError) {
					// 设置默认背景色
					mDefaultBackground
							.setBackgroundResource(R.color.news_detail_background_color);
					// 设置默认背景色
					mDefaultBackgroundError
							.setBackgroundResource(R.color.news_detail_background_color);
					// 设置默认背景图标
					mDefaultBackroundImage
							.setImageResource(R.drawable.text_logo);
					mDefaultBackroundErrorImage
							.setImageResource(R.drawable.reload);
				}
				// 设置Content有内容
				if (null != mContentLayout) {
					mContentLayout
							.setBackgroundResource(R.color.coclor_f8f8f8);
				}
			}

			// Tapping the error background calls the listener from setOnLoadDataErrorListener. A
			// layout without the error view throws here, and the catch below then leaves the
			// fragment without that listener.
			mDefaultBackgroundError.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError();
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空 mChildFragmentManager
		try {
			// Clears the support Fragment's private child manager by reflection, so a later
			// getChildFragmentManager builds a new one rather than reusing the one tied to the old
			// host; if the field is missing, detach throws.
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

	@Override
	public void onStop() {
		super.onStop();
		L.i(TAG, "onStop");
		// Dismissed and dropped on stop so the dialog does not outlive the visible screen;
		// showLoadingDlg later builds a new one.
		if (null != mLoadingDlg) {
			mLoadingDlg.dismiss();
			mLoadingDlg = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i(TAG, "onResume");


	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// LeakCanary reports this fragment if it is still reachable after it has been destroyed.
		RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
		refWatcher.watch(this);
	}

	/** 日志标识 */
	private static final String TAG = "BaseCtrlFragment";

	/**
	 * 切换显示默认背景、错误背景或内容
	 * 
	 * @param bgType
	 *            背景类型
	 */
	protected void showContent(BaseCtrlActivity.BackGroundType bgType) {
			// Each named case makes exactly one view VISIBLE; for example, DEFAULT_ERROR gives
			// GONE, VISIBLE and GONE for the placeholder, the error view and the content.
			int isDefaultVisibility = -1;
			int isDefaultErrorVisibility = -1;
			int isContentVisibility = -1;

			switch (bgType) {
			case DEFAULT:
				isDefaultVisibility = View.VISIBLE;
				isDefaultErrorVisibility = View.GONE;
				isContentVisibility = View.GONE;
				break;
			case DEFAULT_ERROR:
				isDefaultVisibility = View.GONE;
				isDefaultErrorVisibility = View.VISIBLE;
				isContentVisibility = View.GONE;
				break;
			case CONTENT:
				isDefaultVisibility = View.GONE;
				isDefaultErrorVisibility = View.GONE;
				isContentVisibility = View.VISIBLE;
				break;
			default:
				break;
			}

			// All three views must have been found by initView, since none is null-checked here.
			mDefaultBackground.setVisibility(isDefaultVisibility);
			mDefaultBackgroundError.setVisibility(isDefaultErrorVisibility);
			mContentLayout.setVisibility(isContentVisibility);
	}

	/**
	 * 设置加载错误时的回调
	 * 
	 * @param listener
	 *            回调接口
	 */
	public void setOnLoadDataErrorListener(OnLoadDataErrorListener listener) {
		mOnErrorListener = listener;
	}

	/**
	 * 
	 * 加载失败时回调
	 * 
	 * 
	 */
	public interface OnLoadDataErrorListener {
		/**
		 * 加载错误时调用
		 */
		void onError();
	}

	public void onVisible() {
	}

	public void onInvisible() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Sets mIsVisible from the stored hint and calls the matching hook. The hint can arrive
		// before the view exists, so hooks must not assume initView has run.
		if (getUserVisibleHint()) {
			this.mIsVisible = true;
			onVisible();
		} else {
			this.mIsVisible = false;
			onInvisible();
		}
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param text
	 *            提示信息
	 */
	public void showLoadingDlg(String text) {
		Activity parent = getActivity();
		// Nothing happens without a live, non-finishing activity, since the dialog needs its
		// window.
		if (parent == null || parent.isFinishing()) {
			return;
		}

		// An open dialog only gets new text; otherwise any leftover is released, and a new dialog
		// is built on the activity and shown.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			// 如果对话框已经显示，刷新消息
			mLoadingDlg.setLoadText(text);
		} else {
			dismissLoadingDlg();
			mLoadingDlg = new LoadingDialog(parent);
			mLoadingDlg.setLoadText(text);
			mLoadingDlg.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissLoadingDlg() {
		Activity parent = getActivity();
		if (parent == null || parent.isFinishing()) {
			return;
		}

		// Only a showing dialog is dismissed and released; one that exists but is not showing
		// stays referenced until showLoadingDlg replaces it.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			L.e("dismissLoadingDlg");
			mLoadingDlg.dismiss();

			mLoadingDlg = null;
		}
	}

	protected boolean getIsVisible() {
		return mIsVisible;
	}

}
