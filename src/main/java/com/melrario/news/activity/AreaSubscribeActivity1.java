/*
 * Lets the user pick a city and optionally a county from two grids, in one of two modes chosen by
 * the "news_detail" intent extra. In "voice_choice" mode the pick is stored in the voice_code
 * config row. In "subscribe_choice" mode it rewrites the two area news channels and the local user
 * info, then sends a remote user update. initData loads the stored codes and the area lists, then
 * finds the matching grid positions. onItemClick keeps mCityPosition and mCountyPosition current,
 * and saveAreaInfo reads them when the user leaves through ok, back or a key press.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.AreaSubscribeAdapter;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.database.AreaInfoManager;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.support.utils.L;
import com.melrario.news.widget.OtherGridView;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class AreaSubscribeActivity1 extends BaseNewsActivity implements AdapterView.OnItemClickListener {

	public static String TAG = "AreaSubscribeActivity";
	/**
	 * Boolean intent extra: when true, only the ok button is shown and onKeyDown swallows the back
	 * key, so ok is the only way out.
	 */
	public static final String IS_FIRST_RUN = "is_first_run";

	private TextView mTitle;

	private TextView mTip1;
	private TextView mTip2;
	private TextView mCity;
	private TextView mCounty;
	private View mCountyLayout;

	private OtherGridView mCityGridView;
	private OtherGridView mCountyGridView;
	private OtherGridView mSelectedGridView;

	private AreaSubscribeAdapter mCityAdapter;
	private AreaSubscribeAdapter mCountyAdapter;

	private List<AreaInfo> mCityList;
	private List<AreaInfo> mCountyList;

	/**
	 * Indexes into mCityList and mCountyList, with -1 meaning nothing picked; saveAreaInfo writes
	 * nothing while the city index is -1, and a county index of -1 means a city-level choice.
	 */
	private int mCityPosition = -1;
	private int mCountyPosition = -1;

	/**
	 * Codes read from storage by the load methods; initData uses them only to find the starting
	 * positions in the lists.
	 */
	private String mCityCode = "";
	private String mCountyCode = "";

	/**
	 * The two area channel rows, set only in subscribe mode by loadChannelAreaData and rewritten
	 * by saveAreaInfo.
	 */
	private NewsChannel mCityChannel;
	private NewsChannel mCountyChannel;

	/**
	 * The voice_code config row, set only in voice mode; saveAreaInfo writes the chosen code back
	 * into it.
	 */
	private SysConfig mVoiceCfg;
	/**
	 * If the extra matches neither mode, the lists stay null and initData throws in its position
	 * loops, which onCreate turns into the toast and finish.
	 */
	private String mType = "";
	private UserInfoVo mUserInfoVo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_subscribe);
		// A failure while building the screen is printed, shown to the user, and closes the activity.
		try {
			this.initView();
			this.initData();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载地域信息失败", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	@Override
	protected void initTitleBar() {
		this.mTitle = (TextView) this.findViewById(R.id.title);
		View ok = this.findViewById(R.id.ok);
		View back = this.findViewById(R.id.back);
		boolean isFirst = getIntent().getBooleanExtra(IS_FIRST_RUN, false);
		// Both buttons save before finishing; on first run only ok is offered.
		if (isFirst) {
			back.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveAreaInfo();
					AreaSubscribeActivity1.this.finish();
				}
			});
		} else {
			ok.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveAreaInfo();
					AreaSubscribeActivity1.this.finish();
				}
			});
		}
	}

	private void userUpdate() {
		// The callback is registered before the service is invoked so that the service's result
		// reaches mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		UserUpdateService userUpdateService = new UserUpdateService(mUserInfoVo);
		this.invokeRemoteInterface(userUpdateService);
	}

	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int aFlag, BaseRemoteInterface aRemote) {
			switch (aFlag) {
			case 4114: // user update
				UserUpdateService userUpdateService = (UserUpdateService) aRemote;
				// The activity finishes here only when the service reports success; a failed
				// update leaves the screen open.
				if (userUpdateService.isOperationSuccess()) {
					AreaSubscribeActivity1.this.finish();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Writes the current pick for the active mode; the county code wins over the city code
	 * whenever a county is selected.
	 */
	private void saveAreaInfo() {

		if (mCityPosition == -1) {
			L.e(TAG, "当前没有选择地市信息");
		} else {
			AreaInfo city = mCityList.get(mCityPosition);
			String cityCode = city.getAreaCode();
			String countyCode = "";
			boolean isCountySelected = false;
			if (mCountyPosition != -1) {
				isCountySelected = true;
				AreaInfo county = mCountyList.get(mCountyPosition);
				countyCode = county.getAreaCode();
			}

			// Voice mode stores one code only: the county code if a county is picked, else the
			// city code.
			if ("voice_choice".equals(mType)) { // 区域切换
				String areaCode = cityCode;
				if (isCountySelected) {
					areaCode = countyCode;
				}

				mVoiceCfg.setCfgValue(areaCode);
				SysConfigManager.getInstance(
						AppContext.getInstance().getDatabaseHelper())
						.updateSysConfig(mVoiceCfg); // 更新SysConfig表
				this.setResult(RESULT_OK);
			} else if ("subscribe_choice".equals(mType)) { // 区域订阅	
				
				Bundle bundle = new Bundle();
				
				String areaCode = cityCode;
				if (isCountySelected) {
					// Status 1 marks the county channel as subscribed, which is the only value
					// loadChannelAreaData checks to restore the county on the next load.
					mCountyChannel.setmStatus(1);
					mCountyChannel.setName(mCountyList.get(mCountyPosition)
							.getArea());
					mCountyChannel.setAreaCode(countyCode);
					areaCode = countyCode;
				} else {
					// Without a county, only the status changes; the channel keeps its old name
					// and code.
					mCountyChannel.setmStatus(2);
				}
				bundle.putString("AREA_CODE", areaCode);
				// The result reuses the launching intent with AREA_CODE added, holding the same
				// code sent to updateUserInfo.
				setResult(RESULT_OK, getIntent().putExtras(bundle));
				
				mCityChannel.setName(mCityList.get(mCityPosition).getArea());
				mCityChannel.setAreaCode(cityCode);

				List<NewsChannel> channelList = new ArrayList<NewsChannel>();
				channelList.add(mCityChannel);
				channelList.add(mCountyChannel);
				NewsChannelManager
						.getInstance(
								AppContext.getInstance().getDatabaseHelper())
						.updateChannelInfo(channelList); // 更新数据库所有订阅区域
				
				// 更新用户地市信息
				UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
						.updateUserInfo(areaCode);
				// The user info is read again after the local update, so the remote update is
				// built from the stored data as it stands after that write.
				mUserInfoVo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfoVO();

				userUpdate();
			}
		}
	}

	@Override
	protected void initView() {
		this.initTitleBar();
		this.mCity = (TextView) this.findViewById(R.id.city);
		this.mCountyLayout = this.findViewById(R.id.county_layout);
		this.mCounty = (TextView) this.findViewById(R.id.county);
		// Tapping the county label clears the county choice and hides it, going back to city only.
		this.mCounty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCountyLayout.setVisibility(View.GONE);
				mCountyPosition = -1;
				mCountyAdapter.setSelected(mCountyPosition);
			}
		});

		this.mTip1 = (TextView) this.findViewById(R.id.subscribe_tip1);
		this.mTip2 = (TextView) this.findViewById(R.id.subscribe_tip2);

		this.mCityGridView = (OtherGridView) this.findViewById(R.id.city_grid);
		this.mCountyGridView = (OtherGridView) this
				.findViewById(R.id.county_grid);

		this.mCityGridView.setOnItemClickListener(this);
		this.mCountyGridView.setOnItemClickListener(this);
	}

	private void loadVoiceAreaData() {
		mVoiceCfg = SysConfigManager.getInstance(
				AppContext.getInstance().getDatabaseHelper()).getConfigByCode(
				"voice_code");
		// A missing or empty config is logged and leaves the lists null, which ends in the
		// onCreate failure path.
		if (mVoiceCfg == null || mVoiceCfg.getCfgValue() == null
				|| TextUtils.isEmpty(mVoiceCfg.getCfgValue())) {
			L.e(TAG, "加载呼声地域信息为空");
		} else {
			String cfgValue = mVoiceCfg.getCfgValue();
			L.i(TAG, "呼声地域信息：" + mVoiceCfg.getCfgValue());
			// A value longer than 7 characters counts as a county code whose first 7 characters
			// are its city code. With 9 characters, mCityCode gets the first 7 and mCountyCode the
			// whole value. A value of 7 or fewer characters is taken as a city code alone.
			if (cfgValue.length() > 7) {
				mCityCode = cfgValue.substring(0, 7);
				mCountyCode = cfgValue;
			} else {
				mCityCode = cfgValue;
			}

			mCityList = AreaInfoManager.getInstance(AppContext.getInstance())
					.getCity();
			mCountyList = AreaInfoManager.getInstance(AppContext.getInstance())
					.getVoiceCounty(mCityCode);
		}
	}

	private void loadChannelAreaData() {
		List<NewsChannel> channelList = NewsChannelManager
				.getInstance(AppContext.getInstance().getDatabaseHelper())
				.getAreaChannelList();
		// Exactly two area channels are expected. The one whose area code has length 7 is taken as
		// the city channel, checking the first channel, then the second. If neither has that
		// length, both fields stay null and the next line throws.
		if (channelList == null || channelList.isEmpty()
				|| 2 != channelList.size()) {
			L.e(TAG, "获取地域频道信息出错");
		} else {
			String areaCode1 = channelList.get(0).getAreaCode();
			String areaCode2 = channelList.get(1).getAreaCode();
			if (7 == areaCode1.length()) {
				mCityChannel = channelList.get(0);
				mCountyChannel = channelList.get(1);
			} else if (7 == areaCode2.length()) {
				mCityChannel = channelList.get(1);
				mCountyChannel = channelList.get(0);
			}
			mCityCode = mCityChannel.getAreaCode();
			// The status is turned into a string and compared with "1", so only a status of 1
			// restores the county code.
			if ("1".equals(Integer.valueOf(mCountyChannel.getmStatus())
					.toString())) {
				mCountyCode = mCountyChannel.getAreaCode();
			}
			mCityList = AreaInfoManager.getInstance(AppContext.getInstance())
					.getCity();
			mCountyList = AreaInfoManager.getInstance(AppContext.getInstance())
					.getCounty(mCityCode);
		}
	}

	@Override
	protected void initData() {
		mType = this.getIntent().getStringExtra("news_detail");
		if ("subscribe_choice".equals(mType)) { // 区域订阅跳转
			mTitle.setText("市县新闻订阅");
			mTip1.setText("请选择订阅您感兴趣的市县新闻");
			mTip2.setText("当前订阅");
			loadChannelAreaData();
		} else if ("voice_choice".equals(mType)) { // 呼声切换
			mTitle.setText("呼声市县切换");
			mTip1.setText("请选择您感兴趣的市县呼声");
			mTip2.setText("当前选择");
			loadVoiceAreaData();
		}

		mCityAdapter = new AreaSubscribeAdapter(this, mCityList);
		mCityGridView.setAdapter(mCityAdapter);

		mCountyAdapter = new AreaSubscribeAdapter(this, mCountyList);
		mCountyGridView.setAdapter(mCountyAdapter);

		// These loops keep the last match; a code with no match leaves its position at -1.
		for (int i = 0; i < mCityList.size(); i++) {
			if (mCityCode.equals(mCityList.get(i).getAreaCode())) {
				mCityPosition = i;
			}
		}
		for (int i = 0; i < mCountyList.size(); i++) {
			if (mCountyCode.equals(mCountyList.get(i).getAreaCode())) {
				mCountyPosition = i;
			}
		}

		mCityAdapter.setSelected(mCityPosition);
		mCountyAdapter.setSelected(mCountyPosition);

		// The city label is filled and the county layout shown only when their positions were
		// found.
		if (-1 != mCityPosition) {
			mCity.setText(mCityList.get(mCityPosition).getArea());
		}

		if (-1 != mCountyPosition) {
			mCounty.setText(mCountyList.get(mCountyPosition).getArea());
			mCountyLayout.setVisibility(View.VISIBLE);
		} else {
			mCountyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.city_grid:
			// Picking a different city clears the county choice and reloads the county list for
			// the active mode, voice counties or regular counties. Tapping the city that is
			// already selected does nothing.
			if (position != mCityPosition) { // 该项是否已选择
				mCityPosition = position;
				mCountyPosition = -1;
				mCityAdapter.setSelected(position);
				AreaInfo area = mCityList.get(position);
				String cityCode = area.getAreaCode();
				if ("voice_choice".equals(mType)) {
					mCountyList = AreaInfoManager
							.getInstance(AppContext.getInstance())
							.getVoiceCounty(cityCode);
				} else if ("subscribe_choice".equals(mType)) {
					mCountyList = AreaInfoManager
							.getInstance(AppContext.getInstance()).getCounty(
									cityCode);
				}
				mCountyAdapter.setSelected(-1);
				mCountyAdapter.setAreaList(mCountyList);
				mCity.setText(mCityList.get(mCityPosition).getArea());
				mCountyLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.county_grid:
			// Tapping the selected county again toggles it off.
			if (position == mCountyPosition) { // 该项是否已选择
				mCountyPosition = -1;
				mCountyAdapter.setSelected(-1);
				mCountyLayout.setVisibility(View.GONE);
			} else {
				mCountyPosition = position;
				mCountyAdapter.setSelected(position);
				mCounty.setText(mCountyList.get(mCountyPosition).getArea());
				mCountyLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On first run the back key is consumed without saving. Every other key event, not only
		// back, runs saveAreaInfo before the default handling.
		boolean isFirst = getIntent().getBooleanExtra(IS_FIRST_RUN, false);
		if (isFirst && (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		} else {
			saveAreaInfo();
			return super.onKeyDown(keyCode, event);
		}
	}
}
