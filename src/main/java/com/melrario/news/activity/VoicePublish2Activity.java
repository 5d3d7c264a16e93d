/*
 * Second step of publishing a public voice: takes the incident area, title and content, and sends
 * them with the current user's id through VoiceInsertService. saveVoice validates the input,
 * builds a fresh HushengParaVo created in initData, registers mRemoteCallback, and then invokes
 * the service. The remote callback closes the loading dialog and, on success, sets RESULT_OK and
 * finishes, which lets the first page close too. onCreate must call initView before binding the
 * remaining views and before updateDayAndNight, which recolours fields that initView binds.
 */
package com.melrario.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.HushengParaVo;

import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.VoiceInsertService;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.dialog.AreaSelectDialog;
import com.melrario.zhly.R;

import java.util.List;

/**
 * 
 * @ClassName: VoicePublish2Activity 
 * @Description: 发表主体信息
 */
public class VoicePublish2Activity extends BaseNewsActivity {
	
	public static final String TAG = "VoicePublish2Activity";
	// 参数
	public static final String KEY_VOICE_PARAMS = "voice_params";
	// 地区
	public static final String KEY_VOICE_AREA = "voice_area";
	
	// 县级
	private TextView mArea;
	// 标题
	private EditText mTitle;
	// 内容
	private EditText mContent;
	// 我选择的地区
	private List<AreaInfo> mSelectedArea;
	// 我选择的
	private AreaInfo mAreaInfo;
	
	private View mOK;
	
	private HushengParaVo mVoiceParam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_publish2);
		
		UIHelper.initWindowByDrawble(this);
		// Called before the remaining views below are bound; initView therefore looks up the
		// confirm button itself rather than using the ok_img field.
		initView();
		diqu_layout = (RelativeLayout) findViewById(R.id.diqu_layout);
		zhuti_layout = (RelativeLayout) findViewById(R.id.zhuti_layout);
		voice_pub2_layout = (LinearLayout) findViewById(R.id.voice_pub2_layout);
		voice_pub2_line1 = findViewById(R.id.voice_pub2_line1);
		voice_pub2_line2 = findViewById(R.id.voice_pub2_line2);
		voice_public_line1 = findViewById(R.id.voice_public_line1);
		area_tip = (TextView) findViewById(R.id.area_tip);
		title_tip = (TextView) findViewById(R.id.title_tip);
		ok_img = (TextView) findViewById(R.id.ok_img);
		back_img = (ImageView) findViewById(R.id.title_back_img);
		ok_img.setTextColor(Color.WHITE);
		// Creates the parameter object that saveVoice fills; it is not taken from the extras the
		// first page put in the intent.
		initData();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();  //普通的动态换肤
		if(isNight){ //判断当前主题
			diqu_layout.setBackgroundResource(R.color.white_night);
			zhuti_layout.setBackgroundResource(R.color.white_night);
			voice_pub2_layout.setBackgroundResource(R.color.white_night);
			voice_pub2_line1.setBackgroundResource(R.color.separator_line_color_night);
			voice_pub2_line2.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line1.setBackgroundResource(R.color.separator_line_color_night);
			area_tip.setTextColor(0xff898989);
			title_tip.setTextColor(0xff898989);
			mArea.setTextColor(0xff898989);
			mTitle.setTextColor(0xff898989);
			mContent.setTextColor(0xff898989);
			mContent.setHintTextColor(0xff5C5C5C);
			mTitle.setHintTextColor(0xff545454);
			mArea.setHintTextColor(0xff545454);
			ok_img.setTextColor(0xff898989);
			back_img.setBackgroundResource(R.drawable.icon_back_night_normal);
		}
	}

	@Override
	protected void initView() {
		initTitleBar();
		
		// 事发地区
		mArea = (TextView) findViewById(R.id.area);
		mArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(VoicePublish2Activity.this);
				
				AreaSelectDialog dlg = new AreaSelectDialog(VoicePublish2Activity.this);
				dlg.setOnCallBack(new AreaSelectDialog.CallBack() {

					@Override
					public void onCallBack(List<AreaInfo> list) {
						// Same handling as on the first page: a non-empty list replaces the
						// selection and is shown as a slash-joined path, while null or empty is
						// ignored.
						if (null != list && !list.isEmpty()) {
							mSelectedArea = list;
							// 最后一个地区
							mAreaInfo = list.get(list.size() - 1);
							L.d(TAG, "当前选择的呼声发表区域：" + mAreaInfo.toString());
							// 当前选择出来的地区信息
							String area = "";
							for (AreaInfo info : list) {
								if (!TextUtils.isEmpty(area)) {
									area = area + "/" + info.toString();
								} else {
									area = info.toString();
								}
							}
							mArea.setText(area);
						}						
					}
				});
			}
		});
		
		// 标题
		mTitle = (EditText) findViewById(R.id.title1);
		mTitle.requestFocus();
		KeyBoardUtils.openKeybord(mTitle, this);

		// 内容
		mContent = (EditText) findViewById(R.id.content);

		// 确定发言
		findViewById(R.id.ok_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap re-runs the full validation and, if it passes, starts a new remote
				// request.
				saveVoice();
			}
		});
	}
	
	@Override
	protected void initData() {
		mVoiceParam = new HushengParaVo();
	}
	
	/**
	 * 保存呼声
	 */
	private void saveVoice(){
		
		String title = mTitle.getText().toString();
		
		// 地区信息
		if (null == mSelectedArea || mSelectedArea.isEmpty()) {
			// The selection list and the displayed text are checked separately; either missing
			// gives the same message.
			T.showShort(this, "请选择事发地区", 2);
			return ;
		}
		
		if (null == mArea || TextUtils.isEmpty(mArea.getText().toString())) {
			T.showShort(this, "请选择事发地区", 2);
			return ;
		}
		
		// 主题
		if (null == title || TextUtils.isEmpty(title)) {
			// Title is checked before content, and the method returns at the first missing value,
			// leaving mVoiceParam untouched.
			T.showShort(this, "请输入主题", 2);
			return ;
		}
		
		// 内容
		String content = mContent.getText().toString();
		if (null == content || TextUtils.isEmpty(content)) {
			T.showShort(this, "请输入发言内容", 2);
			return ;
		}
		
		// 用户信息
		User user = Config.getInstance().getUser(this);
		// A null user means no id can be attached, so nothing is sent and only a failure toast is
		// shown.
		if (null != user) {
			mVoiceParam.setContent(content);
			mVoiceParam.setTitle(title);
			mVoiceParam.setUserId(Integer.valueOf(user.getUserId()));
			
			// 有下级地区时取第二级,否则取第一级
			String code = "";
			// Same level rule as the first page: the second selected level's code if there is one,
			// otherwise the first's.
			if (mSelectedArea.size() > 1) {
				code = mSelectedArea.get(1).getAreaCode();
			} else {
				code = mSelectedArea.get(0).getAreaCode();
			}
			
			mVoiceParam.setAreaInfo(code);
			
			showLoadingDlg("发表中,请稍后");
			// The callback is registered before the request is invoked so that its reply reaches
			// mRemoteCallback.
			setOnRemoteCallBack(mRemoteCallback);
			VoiceInsertService service = new VoiceInsertService(mVoiceParam);
			invokeRemoteInterface(service);
		} else {
			T.showShort(this, "发送失败,请重试~", 0);
		}
	}
	
    /**
     * 初始化Title bar
     */
    @Override
    protected void initTitleBar() {
    	super.initTitleBar();
    	
    	try {
    		findViewById(R.id.share).setVisibility(View.GONE);
    		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            TextView titleTxt = (TextView)findViewById(R.id.title);
            titleTxt.setVisibility(View.VISIBLE);
            if(isNight){
            	titleTxt.setTextColor(0xff898989);
            }
            titleTxt.setText("发表呼声");
            // Only made visible here; its click handler is attached in initView.
            mOK = findViewById(R.id.ok_img);
            mOK.setVisibility(View.VISIBLE);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			// Only command 4120 is handled; any other command falls to default and is ignored.
			switch (cmd) {
				// 发表呼声
				case 4120:
					// Dismissed before checking the outcome, so the loading dialog closes on both
					// success and failure.
					dismissLoadingDlg();
					if (mInterfaceBase.isOperationSuccess()) {
						VoiceInsertService service = (VoiceInsertService)mInterfaceBase;
						String pushId = service.getResult();
						L.i("pushvoiceId", " id="+pushId);
						T.showShort(VoicePublish2Activity.this, "发表成功，请等待审核", 2);
						// RESULT_OK is what VoicePublish1Activity waits for under
						// REQUEST_VOICE_PUBLISH before finishing itself.
						setResult(RESULT_OK);
						finish();
					} else {
						// On failure the page stays open with its input intact, so tapping confirm
						// again retries with the same text.
						T.showShort(VoicePublish2Activity.this, "发表呼声失败", 0);
					}
					break;
	
				default:
					break;
			}
		}
	};
    @Override
    public void finish() {
    	// Hides the keyboard opened for the title field before the activity closes.
    	KeyBoardUtils.closeKeybord(this);
    	super.finish();
    }
    private RelativeLayout diqu_layout,zhuti_layout;
    private LinearLayout voice_pub2_layout;
    private View voice_pub2_line1;
    private View voice_pub2_line2;
    private View voice_public_line1;
    private TextView area_tip,title_tip,ok_img;
    private ImageView back_img;
}
