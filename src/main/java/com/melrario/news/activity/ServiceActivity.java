/*
 * Shows a grid of service entries loaded from a remote query, and sets window brightness from a
 * stored night-mode flag. onCreate reads the flag, builds the grid, registers the callback and
 * sends ServiceQueryAllService, then adds a one-shot layout listener and applies brightness. The
 * callback puts a successful 4115 result into the adapter. Any failure shows the error background,
 * whose error listener resets to the default background and sends the query again. Tapping an
 * entry hands its item to WebViewActivity through the parent activity, and the Back key is also
 * forwarded to the parent.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.melrario.moment.vo.ServiceInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.ServiceAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ServiceQueryAllService;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 便民服务界面
 */
public class ServiceActivity extends BaseCtrlActivity{

	private static final String TAG = "ServiceActivity";
	private GridView mServiceGrid;
	private ServiceAdapter mAdapter;
	private boolean isNight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		// The stored flag is read only here, with false passed as the default, so a change made
		// elsewhere takes effect only when the activity is created again.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",false);
		// Order matters: initView creates mServiceGrid and mAdapter, which the query callback and
		// addNCompareHeight both use. Any exception is printed and the remaining steps are
		// skipped.
		try {
			initView();
			initData();
			addNCompareHeight();
			updateDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//根据isNight来实现UI 调整. 日间/夜间调整方案
	public void  updateDayAndNight() {
		if(isNight){
			setAppScreenBrightness(1);
		}else {
			setAppScreenBrightness(0);
		}
	}

	//日间和夜间亮度调整
	public void setAppScreenBrightness(int dex){
		// Day (0) clears the window override so the system brightness applies again; any other
		// value dims. In night mode nothing changes while the stored brightness is 0. With auto
		// brightness the window is fixed at 15/255, about 0.06; otherwise a stored 120 becomes 40,
		// and 40/255 is about 0.16.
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
	 * Clearing first keeps a retried query from adding the same entries twice.
	 */
	private void handleServices(List<ServiceInfoVo> servicesList) {
		showContent(BackGroundType.CONTENT);
		mAdapter.clear();
		mAdapter.appendList(servicesList, false);
	}

	@Override
	protected void initData() {
		super.initData();
		// The callback is registered before the request is sent so that the result reaches
		// mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		ServiceQueryAllService service = new ServiceQueryAllService();
		invokeRemoteInterface(service);
	}

	@Override
	protected void initView() {
		super.initView();
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			
			@Override
			public void onError() {
				// The retry first returns to the default background, then repeats the whole query.
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
		mServiceGrid = (GridView) findViewById(R.id.service_grid);
		mAdapter = new ServiceAdapter(this);
		mServiceGrid.setAdapter(mAdapter);
		mServiceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, cast to int, is used as the adapter index instead of the position.
				if (id >= 0) {
					MobclickAgent.onEvent(ServiceActivity.this, "service_view");
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_detail", mAdapter.getItem((int)id));
					Activity acti = getParent();
					// Without a parent activity, the tap records only the analytics event and
					// opens nothing.
					if (acti != null) {
						IntentSelector.openActivity(acti,
								WebViewActivity.class, bundle, 0,
								2);
					}
				}
			}
		});
	}
	private BaseFragmentActivity.RemoteCallback mRemoteCallback =  new BaseFragmentActivity.RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			// A failure shows the error background whatever cmd is; successful results for
			// commands other than 4115 are ignored.
			if (mInterfaceBase.isOperationSuccess()) {
				switch (cmd) {
				case 4115:
					ServiceQueryAllService service = (ServiceQueryAllService) mInterfaceBase;
					List<ServiceInfoVo> serviceList = service.getResult();
					handleServices(serviceList);
					break;
				default:
					break;
				}
			}else {
				showContent(BackGroundType.DEFAULT_ERROR);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the parent activity, when there is one, instead of finishing this one.
			Activity parent = getParent();
			if (parent != null) {
				return parent.onKeyDown(keyCode, event);
			}
		}
		// Other keys, and Back when there is no parent, fall back to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 注册绘制监听，在gridview布局完成后输出其高度信息
	 */
	public void addNCompareHeight(){
	         // The listener stays registered until a layout produces a first child, then removes
	         // itself, so the height figures are taken once with real cells. row is the count
	         // divided by 3 and rounded down, so 7 entries give 2.
	         ViewTreeObserver vto = mServiceGrid.getViewTreeObserver();
	          vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	              @Override
	              public void onGlobalLayout() {
	                  // gridview 行数
	                  int row = mAdapter.getCount() / 3;

	                 View child = mServiceGrid.getChildAt(0);
	                  if(child==null){
	                	  L.i("gridview null child");
	                  }else{
	                	  L.i("gridview child not null");
	                	  
	                      // 注，不要忘记移除该绘制监听
	                      mServiceGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);

	                      L.i("gridview height:" + mServiceGrid.getMeasuredHeight() +  " row:" + row + " child height:" + child.getHeight());
	                  }
	              }
	          });

	      }
}
