/*
 * Main screen with a bottom bar of six text tabs built in code. Each tab's fragment is created the
 * first time its tab is selected, added with a fixed tag, and after that only hidden or shown. On
 * recreation the fragments are found again by tag and the saved tab index is selected again. The
 * activity also colors the bar for day or night mode, and it routes photo results to a registered
 * OnPhotoListener and all other results to the news fragment. It binds push aliases, starts
 * DaemonService, and forwards push-notification intents from both onCreate and onNewIntent.
 */
package com.melrario.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.AppManager;
import com.melrario.news.Interface.IRegisterPhotoListener;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.Interface.OnPhotoListener;
import com.melrario.news.fragment.MainTabFindFragment;
import com.melrario.news.fragment.MainTabMediaFragment;
import com.melrario.news.fragment.MainTabMineFragment;
import com.melrario.news.fragment.MainTabNewsFragment;
import com.melrario.news.fragment.MainTabReadFragment;
import com.melrario.news.fragment.MainTabZBFragment;
import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.jpush.NotificationHelper;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DoubleClickExitHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

/**
 * 主界面：底部标签栏切换 新闻/视频/发现/读报/直播/我的 六个Fragment（show/hide）。
 */
public class MainActivityWithFragment extends BaseFragmentActivity implements IRegisterPhotoListener, IUpdateTopBarStatus {

	private static final String TAG = "MainActivityWithFragment";

	private static final String CURRENT_TAB = "current_tab";

	private static final int TAB_NEWS = 0;

	/**
	 * TAB_TAGS, TAB_NAMES and the cases of createFragment share one index order; a change to one
	 * needs the same change in the others.
	 */
	private static final String[] TAB_TAGS = { "tab_news", "tab_media", "tab_find", "tab_read", "tab_zb", "tab_mine" };

	private static final String[] TAB_NAMES = { "新闻", "视频", "发现", "读报", "直播", "我的" };

	/** 是否是夜间模式（我的页面切换后写入并调用updateDayAndNight） */
	public boolean isNight;

	private LinearLayout mTabBar;
	private View mTabBarLine;
	private TextView[] mTabButtons = new TextView[TAB_NAMES.length];
	private Fragment[] mFragments = new Fragment[TAB_NAMES.length];
	/**
	 * -1 means no tab has been shown yet, so the first switchTab never takes its early return.
	 */
	private int mCurrentTab = -1;

	private OnPhotoListener mPhotoListener;

	private DoubleClickExitHelper mDoubleClickExitHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_with_fragment);
		AppManager.getAppManager().addActivity(this);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

		// Must come before switchTab and applyDayAndNight, which use mTabButtons, mTabBar and
		// mTabBarLine.
		initTabBar();

		// 恢复时FragmentManager已重建各个Fragment，按tag取回
		FragmentManager fm = getSupportFragmentManager();
		// Reusing the restored fragments keeps switchTab from adding a second copy under the same
		// tag.
		for (int i = 0; i < TAB_TAGS.length; i++) {
			mFragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
		}
		int tab = TAB_NEWS;
		if (savedInstanceState != null) {
			tab = savedInstanceState.getInt(CURRENT_TAB, TAB_NEWS);
		}
		switchTab(tab);

		applyDayAndNight();

		// 设置别名和标签（JPushHelper绑定在主线程）
		JPushHelper.getInstance().setAliasAndTags();
		// Runs on every onCreate; startService on a service that is already running only delivers
		// another start command.
		startService(new Intent(this, com.melrario.news.service.DaemonService.class));

		// 推送打开时携带的extras
		NotificationHelper.getInstance(this).postNotification(getIntent());
	}

	/**
	 * 底部标签栏：每个标签一个文字按钮，平分宽度
	 */
	private void initTabBar() {
		mTabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
		mTabBarLine = findViewById(R.id.main_tab_line);
		// Clears any children declared in the layout so only the generated tabs remain.
		mTabBar.removeAllViews();
		int padding = DensityUtils.dp2px(this, 12);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(TAB_NAMES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(0, padding, 0, padding);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(index);
				}
			});
			// Width 0 with weight 1 gives each of the six tabs one sixth of the bar.
			mTabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mTabButtons[i] = tab;
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new MainTabNewsFragment();
		case 1:
			return MainTabMediaFragment.newInstance();
		case 2:
			return new MainTabFindFragment();
		case 3:
			return new MainTabReadFragment();
		case 4:
			return new MainTabZBFragment();
		// Index 5 and any out-of-range index fall through to the Mine tab.
		default:
			return new MainTabMineFragment();
		}
	}

	/**
	 * 显示第index个标签，其余已添加的隐藏；首次显示时才创建。
	 */
	private void switchTab(int index) {
		// Selecting the current tab again does nothing, so no empty transaction is committed.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// Only visible fragments are hidden; after recreation with tab 2 saved, for example,
			// any restored fragment that is still visible is hidden here before tab 2 is shown.
			if (i != index && mFragments[i] != null && !mFragments[i].isHidden()) {
				ft.hide(mFragments[i]);
			}
		}
		if (mFragments[index] == null) {
			mFragments[index] = createFragment(index);
			// The tag lets onCreate find this fragment again after recreation.
			ft.add(R.id.main_fragment_container, mFragments[index], TAB_TAGS[index]);
		} else {
			ft.show(mFragments[index]);
		}
		// Does not throw if the state was already saved, but such a transaction may be lost on
		// restore.
		ft.commitAllowingStateLoss();
		mCurrentTab = index;
		// Runs after mCurrentTab changes so the new tab gets the highlight color.
		updateTabTextColors();
	}

	/**
	 * 切换昼夜模式：标签栏按isNight换色（各标签页在自己的onResume或显示时读取新模式）。
	 */
	public void updateDayAndNight() {
		// Reads nothing itself: isNight must already hold the new value.
		applyDayAndNight();
	}

	private void applyDayAndNight() {
		if (isNight) {
			mTabBar.setBackgroundResource(R.color.white_night);
			mTabBarLine.setBackgroundResource(R.color.separator_line_color_night);
		} else {
			mTabBar.setBackgroundResource(R.color.white);
			mTabBarLine.setBackgroundResource(R.color.separator_line_color);
		}
		updateTabTextColors();
	}

	private void updateTabTextColors() {
		for (int i = 0; i < mTabButtons.length; i++) {
			if (i == mCurrentTab) {
				// The selected tab gets one fixed color; the others get one of two colors chosen
				// by isNight.
				mTabButtons[i].setTextColor(0xffd81e06);
			} else {
				mTabButtons[i].setTextColor(isNight ? 0xff7e7e7e : 0xff333333);
			}
		}
	}

	/**
	 * 视频全屏时隐藏底部标签栏
	 */
	@Override
	public void updateTopBarStatus(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		// The divider line is hidden or shown together with the bar.
		mTabBar.setVisibility(visibility);
		mTabBarLine.setVisibility(visibility);
	}

	@Override
	public void registerPhotoListener(OnPhotoListener listener) {
		mPhotoListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 8193:// 拍照
		case 8194:// 选择图片
		case 8195:// 裁剪
			// Results are ignored unless resultCode is RESULT_OK and a listener is registered; the
			// request code picks the take-photo, zoom or final-result callback.
			if (RESULT_OK == resultCode && mPhotoListener != null) {
				if (requestCode == 8193) {
					mPhotoListener.onTakePhotoGraph(data);
				} else if (requestCode == 8194) {
					mPhotoListener.onPhotoZoom(data);
				} else {
					mPhotoListener.onPhotoResult(data);
				}
			}
			break;
		default:
			// 频道管理(256)、地区切换(257)、声音地区(258)由新闻标签处理
			if (mFragments[TAB_NEWS] != null) {
				mFragments[TAB_NEWS].onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
		// super runs after both branches, so FragmentActivity's own result dispatch still happens.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this newer intent.
		setIntent(intent);
		NotificationHelper.getInstance(this).postNotification(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving before any tab was shown stores the news tab instead of -1.
		outState.putInt(CURRENT_TAB, mCurrentTab < 0 ? TAB_NEWS : mCurrentTab);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled entirely by DoubleClickExitHelper, and its return value is passed
			// on.
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UIHelper.settintManagerWithMainNull();
	}
}
