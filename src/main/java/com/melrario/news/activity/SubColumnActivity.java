/*
 * Shows the sub-columns of one column as a three-column grid and pads the grid with placeholder
 * cells. The column id arrives as the string extra "news_detail" and the title as
 * "subcolumn_name". initData sends SubcolumnGetListServiceV2, and the callback passes a successful
 * 4161 result to handleServices. For a non-empty list, handleServices fills the adapter and
 * registers a one-shot layout listener; it measures the first cell, appends placeholders to fill
 * the last row and the screen, sets the scroll lock read by the touch listener, and shows the
 * content 150 ms later. Taps on placeholders are ignored.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.SubColumnAdapter;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.SubcolumnGetListServiceV2;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面类
 * 子栏目
 */
public class SubColumnActivity extends BaseCtrlActivity {
	private static final String TAG = "SubColumnActivity";
	private GridView mGridView;
	private SubColumnAdapter mAdapter;//GridView里面的Adapter
	/**
	 * The padding arithmetic assumes the grid lays out exactly this many columns per row.
	 */
	private final int NUM_COLUMNS = 3;
	/**
	 * Written by the layout listener and read by the touch listener; it is true when all cells fit
	 * within the screen.
	 */
	private boolean mDisableScroll = false;
	private TextView title;
	private ImageView title_back_img;
	private View sub_mask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcolumn);
		UIHelper.initWindowByDrawble(this);
		try {
			initView();
			// updateDayAndNight uses title_back_img and title, which initTitleBar sets inside
			// initView, so initView and these lookups must run before it.
			title_back_img = (ImageView) findViewById(R.id.title_back_img);
			sub_mask = findViewById(R.id.sub_mask);
			initData();
			updateDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//根据isNight来实现UI 调整. 日间/夜间调整方案
	public void  updateDayAndNight() {
		// Night mode also recolours the grid background, the back icon and the title text (opaque
		// grey 0xff7e7e7e). Day mode only restores brightness and keeps the layout's own colours.
		if(isNight){
			setAppScreenBrightness(1);
			mGridView.setBackgroundResource(R.color.white_night2);
			title_back_img.setImageResource(R.drawable.icon_back_night_normal);
			title.setTextColor(0xff7e7e7e);
		}else {
			setAppScreenBrightness(0);
		}
	}

	//日间和夜间亮度调整
	public void setAppScreenBrightness(int dex){
		// Day clears the window override. Night leaves brightness alone when the stored value is
		// 0, uses 15/255 under auto brightness, and otherwise uses a third of the stored value:
		// 255 becomes 85, which is 85/255, about 0.33.
		if(dex==0){
			//获得保存的当前手机亮度值
			int value = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
			//获得当前窗体对象
			WindowManager.LayoutParams params = getWindow().getAttributes();
			//设置当前window亮度值
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			//将设置应用到当前window
			getWindow().setAttributes(params);
			L.i( "ScreenBrightness", value + "-\u767d\u5929\u4eae\u5ea6");
		}else{
			//获得保存的当前手机亮度值
			int value = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
			// 获得当前窗体对象
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (value != 0) {
				// 查看当前的系统亮度设置是否为自动调节
				boolean bri = AppBrightnessUtils.isAutoBrightness(this);
				if (bri) {
					// 自动调节时按固定的夜间亮度来设置
					params.screenBrightness = 15 / 255.0f;
				} else {
					// 当前值进行三分之一调节
					value = value / 3;
					// 当前window亮度值(float0.0~1.0)
					params.screenBrightness = value / 255.0f;
				}
				// 将设置应用到当前window
				getWindow().setAttributes(params);
				L.i( "ScreenBrightness", value + "-\u591c\u95f4\u4eae\u5ea6");
			}
		}
	}

	/**
	 * 处理获取的子栏目服务
	 * 
	 * @param service
	 */
	private void handleServices(SubcolumnGetListServiceV2 service) {
		// Each failed check shows the error background and returns, leaving the adapter's earlier
		// contents untouched.
		if (!service.isOperationSuccess()) {
			showContent(BackGroundType.DEFAULT_ERROR);
			return;
		}
		
		ChannelMapInfoVo result = service.getSubColumnInfo();
		if (null == result) {
			showContent(BackGroundType.DEFAULT_ERROR);
			return;
		}
		
		List<ChannelInfoVo> columnList = result.getListChannelInfoVo();
		if (null == columnList) {
			showContent(BackGroundType.DEFAULT_ERROR);
			return;
		}
		
		mAdapter.clear();
		mAdapter.appendList(columnList, false);
		// An empty list has no cell to measure, so content is shown at once without padding. A
		// non-empty list stays hidden until the layout listener shows it.
		if (columnList.isEmpty()) {
			showContent(BackGroundType.CONTENT);
			return;
		}
		
		registerLayoutListener();
	}

	@Override
	protected void initData() {
		super.initData();
		String columnId = getIntent().getStringExtra("news_detail");
		// A missing id shows a short retry hint and the error background without sending any
		// request.
		if (null == columnId) {
			T.showShort(this, getResources().getString(R.string.retry_tip), 2);
			showContent(BackGroundType.DEFAULT_ERROR);
			return;
		}
		setOnRemoteCallBack(mRemoteCallback);
		// The id comes as text, and Integer.valueOf throws NumberFormatException when it is not a
		// decimal integer.
		SubcolumnGetListServiceV2 service = new SubcolumnGetListServiceV2(Integer.valueOf(columnId), "new");
		invokeRemoteInterface(service);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleBar();
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
		
		mGridView = (GridView) findViewById(R.id.service_grid);
		mAdapter = new SubColumnAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id >= 0) {
					ChannelInfoVo column = mAdapter.getItem((int)id);
						// Placeholder cells carry the INVALID display type, so this comparison
						// keeps taps on padding from opening anything.
						if (!Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString().equals(column.getDisplayType())) {
							IntentSelector.openSubColumn(SubColumnActivity.this, column);
						}
					}
			}
		});
		
		//停止拖动
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While scrolling is locked only ACTION_MOVE is consumed, so down and up events
				// still reach the grid and item taps keep working.
				return mDisableScroll && (event.getAction() == MotionEvent.ACTION_MOVE ? true : false);
			}
		});
	}
	
	private void initTitleBar(){
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		// The title bar's background follows the night flag and is set only when the view is
		// found.
		if (isNight) {
			if (title_bar != null) {
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
			}
		}else {
			if (title_bar != null) {
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
			}
		}
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		String columnName = getIntent().getStringExtra("subcolumn_name");
		// Without the extra, the title keeps the layout's own text.
		if(columnName!=null){
			title.setText(columnName);
		}

		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private BaseFragmentActivity.RemoteCallback mRemoteCallback =  new BaseFragmentActivity.RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			if (mInterfaceBase.isOperationSuccess()) {
				switch (cmd) {
				case 4161:
					SubcolumnGetListServiceV2 service = (SubcolumnGetListServiceV2) mInterfaceBase;
					handleServices(service);
					break;
				default:
					break;
				}
			}else {
				showContent(BackGroundType.DEFAULT_ERROR);
			}
		}
	};
	
	/**
	 * 注册绘制监听以在view被绘制的时候获取外部视图的长、宽等值
	 */
	public void registerLayoutListener() {
		ViewTreeObserver vto = mGridView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				
					// Cell height is known only once the first child exists. Removing the listener
					// at that point stops the later layout, caused by the appended placeholders,
					// from padding the grid again.
					View child = mGridView.getChildAt(0);
					if (child == null) {
						L.i("gridview null child");
					} else {
						// 这里根据itemView和屏幕的高度，已经总条数，排放列数求需要补齐的空视图数量
						// 注，不要忘记移除该绘制监听
						mGridView
								.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						L.i("gridview child not null");

						int h = child.getHeight();

						// Rows are rounded up: 7 items give 2 + 1 = 3 rows.
						int row = mAdapter.getCount() / NUM_COLUMNS
								+ (mAdapter.getCount() % NUM_COLUMNS != 0 ? 1 : 0);

						L.i("gridview height:" + mGridView.getMeasuredHeight() + " row:" + row + " child height:" + h);

						//当内容的高度小于容器高度时禁止滚动，并补充空视图填满屏幕。
						
						int butterflyRemainer = row * child.getHeight();
						// The available height is the whole screen height minus the title bar's
						// height.
						int clientHeight = ScreenUtils.getScreenHeight(SubColumnActivity.this) - findViewById(R.id.title_bar).getHeight();
						int butterflies = 0;
						// Example: 7 items of height 200 with clientHeight 1700 give content 600
						// and overflow 1100. overflowRows is 5 + 1 = 6, so there are 6 × 3 + 2 =
						// 20 placeholders. That makes 27 items in 9 rows, 1800 high, which covers
						// the screen, and scrolling is locked.
						if (butterflyRemainer < clientHeight) {
							mDisableScroll = true;
							//总溢出高度计算
							int overflowHeight = clientHeight - butterflyRemainer;
							//溢出行计算
							int overflowRows = overflowHeight / h + (overflowHeight % h != 0 ? 1 : 0);
							//溢出行数*列数，再加上补齐最后一行所差的item数量
							butterflies = overflowRows * NUM_COLUMNS + (mAdapter.getCount() % NUM_COLUMNS == 0 ? 0 : NUM_COLUMNS - mAdapter.getCount() % NUM_COLUMNS);
						} else {
							// Content taller than the screen stays scrollable and only the last
							// row is completed: 10 items give 3 − 1 = 2 placeholders.
							mDisableScroll = false;
							butterflies =  mAdapter.getCount() % NUM_COLUMNS == 0 ? 0 : NUM_COLUMNS - mAdapter.getCount() % NUM_COLUMNS;
						}

						if (butterflies > 0) {
							// Each placeholder is a new ChannelInfoVo whose only set field is the
							// INVALID display type.
							ArrayList<ChannelInfoVo> butterflyList = new ArrayList<ChannelInfoVo>();
							for (int i = 0; i < butterflies; i++) {
								ChannelInfoVo columnInfoVo = new ChannelInfoVo();
								columnInfoVo.setDisplayType(Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString());
								butterflyList.add(columnInfoVo);
							}
							mAdapter.appendList(butterflyList, true);
						}
						
						// 稍微延迟一段时间让新增的View能够显示
						mGridView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
									// For a non-empty list, this is the only place the content
									// background is shown.
									showContent(BackGroundType.CONTENT);
							}
						}, 150);
					}
				}
		});
	}

}
