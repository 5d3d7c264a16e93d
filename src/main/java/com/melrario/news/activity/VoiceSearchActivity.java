/*
 * Search screen for voice items. The user types a keyword and presses the keyboard's search
 * action, which sends the text to VoiceGetSearchListService. The reply arrives in mRemoteCallback,
 * which passes the list to handleSearch to fill VoiceListAdapter and to switch between the list
 * and the no-result view. Tapping a row opens VoiceDetailActivity with the item's id and records
 * that id in AppContext.VoicesRead. A night flag, read once from preferences in onCreate, recolors
 * the views and lowers the window brightness.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.VoiceListAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.VoiceGetSearchListService;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import java.util.List;

public class VoiceSearchActivity extends BaseCtrlActivity{

	private EditText mSearchBox;

	private View mNoSearchResult;
	private PullToRefreshListView mRefreshableView;
	private VoiceListAdapter mAdapter;
	private ImageView mDelete;
	private ListView mCommentLv;
	private AppHushengDetail mDetail;
	/**
	 * Read once in onCreate, so changing the preference while this screen is open has no effect
	 * until the screen is created again.
	 */
	private boolean isNight;
	private TextView cancel;
	private TextView tip1,tip2;
	private View voice_line;
	private RelativeLayout voice_search_list;
	private ImageView img;
	private LinearLayout edit_layout,voice_search_layout,root_view;//夜间模式显示
	private static final String TAG = "VoiceSearchActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_search);
		isNight = ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)).booleanValue();
		// initView must run first, because updateDayAndNight uses mSearchBox, mRefreshableView and
		// mDelete, and initView assigns them. Any exception here is only printed, which leaves the
		// screen partly set up.
		try {
			initView();
			voice_search_layout = (LinearLayout) findViewById(R.id.voice_search_layout);
			edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
			root_view = (LinearLayout) findViewById(R.id.root_view);
			cancel = (TextView) findViewById(R.id.cancel);
			voice_line = findViewById(R.id.voice_line);
			voice_search_list = (RelativeLayout) findViewById(R.id.voice_search_list);
			img = (ImageView) findViewById(R.id.img);
			tip1 = (TextView) findViewById(R.id.tip1);
			tip2 = (TextView) findViewById(R.id.tip2);
			updateDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// mAdapter is set in initListView, so it is null only if onCreate failed before that
		// point. Redrawing lets rows show changes made while another screen, such as the detail
		// screen, was on top.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
	}
	public void updateDayAndNight() {
		// Only the night branch recolors views. The day branch keeps the layout's own colors and
		// only restores the system brightness.
		if (isNight) {
			voice_search_layout.setBackgroundResource(R.color.white_night);
			root_view.setBackgroundResource(R.color.white_night);
			edit_layout.setBackgroundResource(R.drawable.bg_voice_search_edit_night);
			cancel.setTextColor(-7763575);
			mSearchBox.setTextColor(-7763575);
			voice_line.setBackgroundResource(R.color.separator_line_color_night);
			voice_search_list.setBackgroundResource(R.color.coclor_f8f8f8_night2);
			mRefreshableView.setBackgroundResource(R.color.news_digest_background_color_night);
			mRefreshableView.getRefreshableView().setBackgroundResource(R.color.news_digest_background_color_night);
			mDelete.setImageResource(R.drawable.btn_delete_night_normal);
			img.setImageResource(R.drawable.icon_no_night_result);
			tip1.setTextColor(-7763575);
			tip2.setTextColor(-7763575);
			setAppScreenBrightness(1);
		} else {
			setAppScreenBrightness(0);
		}
	}
	/**
	 * A dex of 0 means day, and any other value means night. Day sets screenBrightness to -1,
	 * which tells Android to follow the system setting. Night acts only when a nonzero
	 * ScreenBrightness is stored: with automatic brightness on it fixes 15/255 (about 0.06),
	 * otherwise it uses a third of the stored value with integer division, so 100 becomes 33 and
	 * 33/255 is about 0.13. A stored 0 leaves the window unchanged.
	 */
	public void setAppScreenBrightness(int dex) {
		if (dex == 0) {// 白天
			int ScreenBrightness = ((Integer) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", Integer.valueOf(0))).intValue();
			android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = -1;
			getWindow().setAttributes(lp);
			L.i("ScreenBrightness", ScreenBrightness + "-白天亮度");
		} else {
			int ScreenBrightness = ((Integer) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", Integer.valueOf(0))).intValue();
			android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (ScreenBrightness != 0) {
				boolean bri = AppBrightnessUtils.isAutoBrightness(this);
				if (bri) {
					lp.screenBrightness = 15f / 255f;
				} else {
					ScreenBrightness /= 3;
					lp.screenBrightness = ScreenBrightness / 255f;
				}
				getWindow().setAttributes(lp);
				L.i("ScreenBrightness", ScreenBrightness + "-夜间亮度");
			}
		}

	}
	@Override
	protected void initView() {
		initSearchView();
		initListView();
	}

	private void initListView() {
		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		// Pull-to-refresh is off, so the list only shows the results of one search.
		mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new VoiceListAdapter(this);
		mRefreshableView.setAdapter(mAdapter);
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, is used as the adapter index. Rows with a negative
				// id, such as list headers, are ignored.
				if (id >= 0) {
					MelrarioHushengList voice = (MelrarioHushengList) mAdapter.getItem((int) id);
					Bundle mBundle = new Bundle();
					mBundle.putString("news_detail", voice.getId());
					IntentSelector.openActivity(VoiceSearchActivity.this, VoiceDetailActivity.class, mBundle, 0, 2);
					// Keyed by the item's id. commit writes synchronously on the UI thread.
					AppContext.VoicesRead.edit().putBoolean(voice.getId() + "", true).commit();
				}
			}
		});
	}
	
	private void initSearchView() {
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(VoiceSearchActivity.this);
				finish();
			}
		});
		mDelete = (ImageView) findViewById(R.id.delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = mSearchBox.getEditableText().toString();
				// Clears the box only when it has text, and the text watcher then hides this
				// button.
				if ((input == null) || TextUtils.isEmpty(input)) {
				} else {
					mSearchBox.setText("");
					
				}
			}
		});
		mSearchBox = (EditText) findViewById(R.id.search_box);
		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				String input = mSearchBox.getEditableText().toString();
				// Input is not trimmed, so a keyword of only spaces is still sent. Returning false
				// for other actions or for empty input lets the keyboard handle them as usual.
				if ((input == null) || TextUtils.isEmpty(input)) {
				} else {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Old results are cleared and the list is shown before the request, so a
						// no-result view left from the previous search disappears while loading.
						mAdapter.clear();
						mNoSearchResult.setVisibility(View.GONE);
						mRefreshableView.setVisibility(View.VISIBLE);
						KeyBoardUtils.closeKeybord(mSearchBox, VoiceSearchActivity.this);
						showLoadingDlg("搜索中,请稍后");
						setOnRemoteCallBack(mRemoteCallback);
						VoiceGetSearchListService service = new VoiceGetSearchListService(input);
						invokeRemoteInterface(service);
						ret = true;
					}
				}
				return ret;
			}
		});
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the delete button visible exactly when the box has text.
				if (s.length() > 0) {
					mDelete.setVisibility(View.VISIBLE);
				} else {
					mDelete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		KeyBoardUtils.openKeybord(mSearchBox, this);
		mNoSearchResult = findViewById(R.id.no_search_result);
	}
	

	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int command, BaseRemoteInterface baseService) {
			switch (command) {
			case 4104:
				// The loading dialog is dismissed before the result is checked, so it closes on
				// failure too. On failure the list stays empty, because it was cleared when the
				// search started, and no view is switched.
				dismissLoadingDlg();
				VoiceGetSearchListService service = (VoiceGetSearchListService) baseService;
				if (service.isOperationSuccess()) {
					List<MelrarioHushengList> result = service.getResult();
					handleSearch(result);
				} else {
					T.showShort(VoiceSearchActivity.this, "搜索失败，请重试", 0);
				}
				break;

			default:
				break;
			}
		}
	};

	private void handleSearch(List<MelrarioHushengList> list) {
		// The adapter gets the box's current text, which may differ from the searched keyword if
		// the user edited it while waiting. Visibility then follows the adapter's count after
		// appending, so a result with no items shows the no-result view.
		mAdapter.clear();
		mAdapter.setSearchKeyWords(mSearchBox.getText().toString());
		mAdapter.appendList(list, true);
		if (mAdapter.getCount() > 0) {
			mNoSearchResult.setVisibility(View.GONE);
			mRefreshableView.setVisibility(View.VISIBLE);
		} else {
			mNoSearchResult.setVisibility(View.VISIBLE);
			mRefreshableView.setVisibility(View.GONE);
		}
	}

}
