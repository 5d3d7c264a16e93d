/*
 * Shows a bottom dialog with two linked wheels: cities loaded from AreaInfoManager, and counties
 * that are reloaded for whichever city is current. The constructor reads the night-mode flag, then
 * initView inflates and themes the views, shows the dialog and wires the listeners, and initData
 * fills the city wheel and calls updateCounties. Turning the city wheel updates its label and
 * rebuilds the county wheel, while turning the county wheel only updates its label. OK passes the
 * chosen city and, if there is one, the chosen county to CallBack as a list. The blank area,
 * cancel and OK all dismiss the dialog.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.bean.AreaInfo;
import com.melrario.news.database.AreaInfoManager;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 功能：区域选择对话框
 */
public class AreaSelectDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	/** TAG信息 */
	private static final String TAG = "AreaSelectDialog";

	private Context mContext;

	/** 城市滚轮 */
	private WheelView mCityWheel;
	/** 城市存储数据 */
	private AreaInfo[] mCityArray;
	/** 区县滚轮 */
	private WheelView mCountyWheel;
	/** 区县存储数据 */
	private AreaInfo[] mCountyArray;
	private TextView city_selecttext;
	private TextView county_selecttext;
	private TextView cancel, ok;
	private LinearLayout wheel_layout;
	/**
	 * 回调接口，回调选中的信息
	 */
	private CallBack mCallBack;
	/**
	 * Read once in the constructor, so a theme change made while the dialog is open does not
	 * restyle it.
	 */
	private boolean isNight;
	private View topline, bottomline, rightline, leftline;

	public AreaSelectDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		mContext = context;

		// Must be set before initView, which picks drawables and colours from it and passes it to
		// both wheels.
		isNight = (Boolean) SPUtils.get(mContext, "isNight", false);
		initView();
		// initData must run after initView because it fills the wheels and labels that initView
		// looks up.
		initData();
	}

	private void initView() {
		setContentView(R.layout.area_select_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		wheel_layout = (LinearLayout) findViewById(R.id.wheel_layout);
		city_selecttext = (TextView) findViewById(R.id.city_selecttext);
		county_selecttext = (TextView) findViewById(R.id.county_selecttext);
		cancel = (TextView) findViewById(R.id.cancel);
		ok = (TextView) findViewById(R.id.ok);
		topline = findViewById(R.id.top_line);
		bottomline = findViewById(R.id.bottom_line);
		rightline = findViewById(R.id.right_line);
		leftline = findViewById(R.id.left_line);
		if (isNight) {
			ok.setBackgroundResource(R.drawable.dialog_text_button_selector_night);
			cancel.setBackgroundResource(R.drawable.dialog_text_cancel_button_selector_night);
			wheel_layout.setBackgroundResource(R.color.wheel_bg_color_night);
			city_selecttext.setBackgroundResource(R.color.wheel_pressed_color_night);
			county_selecttext.setBackgroundResource(R.color.wheel_pressed_color_night);
			city_selecttext.setTextColor(mContext.getResources().getColor(
					R.color.wheel_pressed_text_color_night));
			county_selecttext.setTextColor(mContext.getResources().getColor(
					R.color.wheel_pressed_text_color_night));
			topline.setBackgroundResource(R.color.wheel_pressed_top_bottom_bg_color_night);
			bottomline.setBackgroundResource(R.color.wheel_pressed_top_bottom_bg_color_night);
			rightline.setBackgroundResource(R.color.wheel_pressed_right_left_bg_color_night);
			leftline.setBackgroundResource(R.color.wheel_pressed_right_left_bg_color_night);
		} else {
			ok.setBackgroundResource(R.drawable.dialog_text_button_selector);
			cancel.setBackgroundResource(R.drawable.dialog_text_cancel_button_selector);
			wheel_layout.setBackgroundResource(R.color.white);
			city_selecttext.setBackgroundResource(R.color.white);
			county_selecttext.setBackgroundResource(R.color.white);
			city_selecttext.setTextColor(mContext.getResources().getColor(
					R.color.wheel_pressed_text_color));
			county_selecttext.setTextColor(mContext.getResources().getColor(
					R.color.wheel_pressed_text_color));
			topline.setBackgroundResource(R.color.wheel_pressed_top_bottom_bg_color);
			bottomline.setBackgroundResource(R.color.wheel_pressed_top_bottom_bg_color);
			rightline.setBackgroundResource(R.color.wheel_pressed_right_left_bg_color);
			leftline.setBackgroundResource(R.color.wheel_pressed_right_left_bg_color);
		}
		// The dialog shows itself during construction, so a caller does not call show(); listeners
		// registered afterwards still apply.
		show();
		//添加视图移除监听
		findViewById(R.id.v_blank).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		mCityWheel = (WheelView) findViewById(R.id.city);
		mCityWheel.addChangingListener(this);
		mCityWheel.setVisibleItems(5);
		mCityWheel.setDayOrNight(isNight);
		mCountyWheel = (WheelView) findViewById(R.id.county);
		mCountyWheel.addChangingListener(this);
		mCountyWheel.setVisibleItems(5);
		mCountyWheel.setDayOrNight(isNight);
	}

	private void initData() {
		
		List<AreaInfo> cityList = AreaInfoManager.getInstance(
				mContext.getApplicationContext()).getCity();

		// Copies the list into an array of exactly its size, which the wheel adapter and the
		// selection code index directly.
		mCityArray = cityList.toArray(new AreaInfo[cityList.size()]);

		ArrayWheelAdapter<AreaInfo> mAdapter = new ArrayWheelAdapter<AreaInfo>(
				mContext, mCityArray,isNight);
		mAdapter.setTextSize(15);
		mAdapter.setTextColor(mContext.getResources().getColor(R.color.red));
		mCityWheel.setViewAdapter(mAdapter);
		// Needs a non-empty city list, because the array is indexed at the wheel's current item.
		city_selecttext.setText(mCityArray[mCityWheel.getCurrentItem()].getArea());
		updateCounties();
	}

	private void updateCounties() {
		// Counties are fetched by the area code of the city currently under the wheel, so this
		// must be called again after every city change.
		int currentCity = mCityWheel.getCurrentItem();
		
		List<AreaInfo> countyList = AreaInfoManager.getInstance(
				mContext.getApplicationContext()).getVoiceCounty(mCityArray[currentCity].getAreaCode());
		
		// Null and empty results both become a zero-length array, so the length checks below and
		// in onClick cover both cases.
		if(countyList == null || countyList.isEmpty()) {
			mCountyArray = new AreaInfo[0];
		} else {
			mCountyArray = countyList.toArray(new AreaInfo[countyList.size()]);
		}
		
		ArrayWheelAdapter<AreaInfo> mAdapter = new ArrayWheelAdapter<AreaInfo>(
				mContext, mCountyArray,isNight);
		mAdapter.setTextSize(15);
		mAdapter.setTextColor(mContext.getResources().getColor(R.color.red));
		mCountyWheel.setViewAdapter(mAdapter);
		// Resets to the first county so that an index left from the previous city is not reused;
		// for example, switching from a city with 8 counties to one with 3 starts at index 0.
		mCountyWheel.setCurrentItem(0);
		// 没有区县时清空显示
		if (mCountyArray.length > 0) {
			county_selecttext.setText(mCountyArray[mCountyWheel.getCurrentItem()].getArea());
		} else {
			// With no counties, the label is cleared so it does not show the previous city's
			// county.
			county_selecttext.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		case R.id.ok:
			// With no callback set, OK only dismisses.
			if (mCallBack != null) {
				List<AreaInfo> areaList = new ArrayList<AreaInfo>();
				
				int currentCity = mCityWheel.getCurrentItem();
				// The list holds the city first, then the county if there is one; a city with no
				// counties gives a one-element list.
				if(currentCity >= 0) {
					AreaInfo city = mCityArray[currentCity];
					areaList.add(city);
				}

				int currentCounty = mCountyWheel.getCurrentItem();
				// The upper bound check covers the zero-length county array, where the wheel can
				// still report item 0.
				if(currentCounty >= 0 && currentCounty < mCountyArray.length) {
					AreaInfo county = mCountyArray[currentCounty];
					areaList.add(county);
				}
				
				mCallBack.onCallBack(areaList);
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * May be called after construction even though the dialog is already showing, since the
	 * callback is read only when OK is tapped.
	 */
	public void setOnCallBack(CallBack c) {
		this.mCallBack = c;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mCityWheel) {
			city_selecttext.setText(mCityArray[wheel.getCurrentItem()].getArea());
			updateCounties();
		} else if (wheel == mCountyWheel) {
			county_selecttext.setText(mCountyArray[wheel.getCurrentItem()].getArea());
		}
	}

	/**
	 * 回调接口，回调信息列表：多级中的各级节点的选中信息
	 */
	public interface CallBack {
		/**
		 * areas is ordered city first, then county; it has one element when the city has no
		 * counties.
		 */
		void onCallBack(List<AreaInfo> areas);
	}
}
