/*
 * Lets the user pick a city and, optionally, a county from two grids, in one of two modes set by
 * the "news_detail" intent extra. In "voice_choice" mode the chosen code is written to the
 * "voice_code" system config. In "subscribe_choice" mode it is saved to preferences, the user
 * table and Config, sent to the server when user info exists, and used to fetch the channel list.
 * onCreate runs initView, which calls initTitleBar, then initData, which loads the area lists and
 * marks the stored selection. onItemClick moves the shared mCityPosition and mCountyPosition, and
 * saveAreaInfo reads them back. The subscribe path closes when the channel-list broadcast reaches
 * mReceiver, which is registered only between onResume and onPause.
 */
package com.melrario.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.AreaSubscribeAdapter;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.common.Config;
import com.melrario.news.database.AreaInfoManager;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.melrario.news.service.RemoteIntentService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.OtherGridView;
import com.melrario.zhly.R;

import java.util.List;

/**
 * <pre>
 *     desc   : 地区订阅、呼声
 * </pre>
 */
public class AreaSubscribeActivity extends BaseNewsActivity implements AdapterView.OnItemClickListener {

    public static String TAG = "AreaSubscribeActivity";
    public final static String IS_FIRST_RUN = "is_first_run";

    /**
     * The same string is passed to RemoteIntentService.startService as both action and filter and
     * is registered in registerReceiver, so the service's result broadcast comes back to
     * mReceiver.
     */
    private final String ACTION_FILTER_GET_CHANNEL_LIST = RemoteIntentService.getBroadcastFilter(
            "action_get_remote_news_channel_list:", this);
    private final String ACTION_FILTER_GET_USER = RemoteIntentService.getBroadcastFilter(
            "action_user_login:", this);

    private OtherGridView mCityGridView, mCountyGridView, mSelectedGridView;
    private TextView mCity, mCounty, mTitle, mTip1, mTip2;
    private View mCountyLayout;

    private AreaSubscribeAdapter mCityAdapter, mCountyAdapter;

    private List<AreaInfo> mCityList, mCountyList;
    /**
     * Indexes into mCityList and mCountyList, with -1 meaning nothing chosen. A county index only
     * fits the county list of the current city, so it is reset to -1 whenever the city changes.
     */
    private int mCityPosition = -1, mCountyPosition = -1;
    /**
     * These start as "" so the matching loops in initData can call equals on them even when the
     * load step left them unset. A county code is set only when the stored code is longer than 7
     * characters.
     */
    private String mCityCode = "", mCountyCode = "";
    /**
     * Comparisons are written as literal.equals(mType), so a missing extra (null) matches neither
     * mode instead of throwing.
     */
    private String mType = "";  // 呼声、订阅标识
    private SysConfig mVoiceCfg;
    private UserInfoVo mUserInfoVo;
    private NewsChannel mCityChannel, mCountyChannel;
    private TextView ok;
    private boolean isNight;
    private ScrollView area_scr_layout;
    private TextView shizou_text;
    private TextView quxian_text;
    private View left_red1,left_red2;
    private ImageView area_delete_img;
    private ImageView title_back_img;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the channel-list action is acted on here; other registered actions fall through
            // without effect.
            if (intent.getAction().equals(ACTION_FILTER_GET_CHANNEL_LIST)) {
                dismissLoadingDlg();
                // The finished request object comes back serialized under the
                // "REMOTE_INTENT_SERVICE_BROADCAST_RESULT" extra, and its success flag is only
                // logged.
                ChannelInfoByGroupServiceV3_RemoteApi api = (ChannelInfoByGroupServiceV3_RemoteApi) intent
                        .getSerializableExtra("REMOTE_INTENT_SERVICE_BROADCAST_RESULT");
                if (api.isOperationSuccess()) {
                    L.i(TAG,"getting channel list succeed.");
                } else {
                    L.i(TAG,"getting channel list failed.");
                }
                // Closes on both success and failure. saveChannelAreaInfo already called
                // setResult, so the caller gets RESULT_OK with AREA_CODE either way.
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_subscribe);

        // Read before initView and updateDayAndNight because initTitleBar and the colour code both
        // branch on this flag.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
        UIHelper.initWindowByDrawble(this);
        // If any step throws, the stack trace is printed and the activity stays open with whatever
        // views and data were already set up.
        try {
            // initView must come first: initData writes to mTitle, mTip1 and mTip2, which are
            // found there. updateDayAndNight also needs the views looked up on the following
            // lines.
            initView();
            area_scr_layout = (ScrollView) findViewById(R.id.area_scr_layout);
            shizou_text=(TextView) findViewById(R.id.shizou_text);
            quxian_text=(TextView) findViewById(R.id.quxian_text);
            left_red1 = findViewById(R.id.left_red1);
            left_red2 = findViewById(R.id.left_red2);
            area_delete_img = (ImageView) findViewById(R.id.area_delete_img);
            title_back_img = (ImageView) findViewById(R.id.title_back_img);
            initData();
            updateDayAndNight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // The night branch restyles every looked-up view. The day branch sets only backgrounds and
        // a few text colours, leaving the rest at their layout defaults.
        if(isNight){
            area_scr_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mTip1.setTextColor(0xff777777);
            mTip2.setTextColor(0xff898989);
            shizou_text.setTextColor(0xff797979);
            quxian_text.setTextColor(0xff797979);
            mCity.setBackgroundResource(R.drawable.subscribe_item_bg_night);
            mCity.setTextColor(0xff95292a);
            mCounty.setTextColor(0xff95292a);
            mCounty.setBackgroundResource(R.drawable.subscribe_item_bg_night);
            left_red1.setBackgroundResource(R.color.subscribe_selected_text_color_night);
            left_red2.setBackgroundResource(R.color.subscribe_selected_text_color_night);
            area_delete_img.setImageResource(R.drawable.btn_delete_red_night_normal);
            title_back_img.setImageResource(R.drawable.icon_back_night_normal);
            mTitle.setTextColor(0xff7e7e7e);
            ok.setTextColor(0xff898989);
        }else{
            area_scr_layout.setBackgroundResource(R.color.coclor_f8f8f8);
            mTip1.setTextColor(0xff0c0c0c);
            mTip2.setTextColor(0xff2E2E2E);
            shizou_text.setTextColor(0xff0c0c0c);
            quxian_text.setTextColor(0xff0c0c0c);
            mCity.setBackgroundResource(R.drawable.subscribe_item_bg);
            mCounty.setBackgroundResource(R.drawable.subscribe_item_bg);
            ok.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initTitleBar() {
        mTitle = (TextView) findViewById(R.id.title);
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        if (isNight){
            if(title_bar != null)
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
        }else{
            if(title_bar != null)
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
        }
        ok = (TextView) findViewById(R.id.ok_img);
        View back = findViewById(R.id.back);
        // On first run the back control is hidden and ok is shown; otherwise the reverse. Either
        // control goes through saveAreaInfo, so there is a single save path.
        if (getIntent().getBooleanExtra(IS_FIRST_RUN, false)) {
            back.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAreaInfo();
                }
            });
        } else {
            ok.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAreaInfo();
                }
            });
        }
    }

    /**
     * 更新用户订阅信息通知服务器
     */
    private void userUpdate() {
        // The callback is set before the request is invoked so that its result is routed to
        // mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(new UserUpdateService(mUserInfoVo));
    }

    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface instanceBase) {
            switch (cmd) {
                // Command code 4114 is treated as the UserUpdateService result; any other command
                // is ignored.
                case 4114: {
                    UserUpdateService userUpdateService = (UserUpdateService) instanceBase;
                    // Only success is logged, and a failed update changes nothing locally.
                    if (userUpdateService.isOperationSuccess()) {
                        L.i(TAG,"update user succeed.");
                    }
                    break;
                }
                default:
                    break;

            }
        }

    };

    /**
     * 点击确定按保存所选区县信息
     */
    private void saveAreaInfo() {
        // With no city chosen the activity closes without calling setResult, so the caller gets
        // the default result and nothing is saved.
        if (mCityPosition == -1) {
            L.e(TAG , "当前没有选择地市信息");
            finish();
        } else {
            boolean isCountySel = false;     //是否选择区县
            AreaInfo city = mCityList.get(mCityPosition);
            String cityCode = city.getAreaCode();
            String countyCode = "";
            if (mCountyPosition != -1) {
                isCountySel = true;
                AreaInfo county = mCountyList.get(mCountyPosition);
                countyCode = county.getAreaCode();
            }
            if ("voice_choice".equals(mType)) {  //呼声
                // The more specific code wins: a chosen county's code replaces the city code.
                String areaCode = (isCountySel == true) ? countyCode : cityCode;
                mVoiceCfg.setCfgValue(areaCode);
                SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateSysConfig(mVoiceCfg);
                setResult(RESULT_OK);
                finish();
            } else if ("subscribe_choice".equals(mType)) {     //订阅城市
                saveChannelAreaInfo(cityCode, countyCode, isCountySel);
            }
        }
    }

    /**
     * 保存地域信息修改，选择地市区县后更新用户
     */
    private void saveChannelAreaInfo(String cityCode, String countyCode, boolean isCountySel) {
        Bundle bundle = new Bundle();
        String areaCode = cityCode;
        // The city code is always stored. The county key is set to the county code or cleared to
        // "", so a county from an earlier choice never lingers once only a city is picked.
        SPUtils.put(this,"area_citycode",cityCode);
        if (isCountySel) {
            areaCode = countyCode;
            SPUtils.put(this,"area_countcode",countyCode);
        }else{
            SPUtils.put(this,"area_countcode","");
        }

        bundle.putString("AREA_CODE", areaCode);
        // The result is the launching intent with AREA_CODE added. It is set before the remote
        // steps so that it is delivered whenever the activity finishes.
        setResult(RESULT_OK, getIntent().putExtras(bundle));

        /**
         * 本地存储
         * */
        boolean ret = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(areaCode);
        if(!ret) {
            // When updateUserInfo returns false, Config takes the new code; when it returns true,
            // Config's user area code is cleared to "".
            Config.getInstance().updateUserAreaCode(areaCode);
        }else{
            Config.getInstance().updateUserAreaCode("");
        }

        // Fetched after the Config update above, so any server update carries the new area. With
        // no user info the server step is skipped.
        mUserInfoVo = Config.getInstance().getUserInfoVo(this);
        if (mUserInfoVo != null) {
            userUpdate();
        }

        // 更新栏目
        showLoadingDlg("更新地域中，请稍候...");
        // The loading dialog stays up until mReceiver dismisses it, and that close depends on the
        // receiver being registered, which is true only while the activity is resumed.
        ChannelInfoByGroupServiceV3_RemoteApi api = new ChannelInfoByGroupServiceV3_RemoteApi(areaCode);
        RemoteIntentService.startService(this, ACTION_FILTER_GET_CHANNEL_LIST, api, ACTION_FILTER_GET_CHANNEL_LIST);
    }

    @Override
    protected void initView() {
        // Called here so mTitle and ok exist before initData and updateDayAndNight use them.
        initTitleBar();

        mCity = (TextView) findViewById(R.id.city);
        mCountyLayout = findViewById(R.id.county_layout);
        mCounty = (TextView) findViewById(R.id.county);
        // Tapping the current-county label clears the county choice and hides the label, leaving
        // only the city selected.
        mCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountyLayout.setVisibility(View.GONE);
                mCountyPosition = -1;
                mCountyAdapter.setSelected(mCountyPosition);
            }
        });

        mTip1 = (TextView) findViewById(R.id.subscribe_tip1);
        mTip2 = (TextView) findViewById(R.id.subscribe_tip2);

        mCityGridView = (OtherGridView) findViewById(R.id.city_grid);
        mCountyGridView = (OtherGridView) findViewById(R.id.county_grid);

        mCityGridView.setOnItemClickListener(this);
        mCountyGridView.setOnItemClickListener(this);
    }


    /**
     * 加载呼声地域：配置值超过7位时前7位为地市编码，整体为区县编码
     */
    private void loadVoiceAreaData() {
        // The stored value is a city code or a county code. Example: a 9-character value gives its
        // first 7 characters as mCityCode and the whole value as mCountyCode, while a 7-character
        // value sets only mCityCode.
        mVoiceCfg = SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getConfigByCode("voice_code");
        String cfgValue = "";
        if (mVoiceCfg != null && mVoiceCfg.getCfgValue() != null && !TextUtils.isEmpty(mVoiceCfg.getCfgValue())) {
            cfgValue = mVoiceCfg.getCfgValue();
            L.i(TAG, "呼声地域信息：" + mVoiceCfg.getCfgValue());
            if (cfgValue.length() > 7) {
                mCityCode = cfgValue.substring(0, 7);
                mCountyCode = cfgValue;
            } else {
                mCityCode = cfgValue;
            }
            // The area database is re-copied before any query, and the same order is used in
            // loadChannelAreaData.
            AreaInfoManager.getInstance(AppContext.getInstance()).reCopyDB(AppContext.getInstance());
            mCityList = AreaInfoManager.getInstance(AppContext.getInstance()).getCity();
            // Voice mode draws counties from getVoiceCounty, while subscribe mode uses getCounty,
            // both in this load and in onItemClick.
            mCountyList = AreaInfoManager.getInstance(AppContext.getInstance()).getVoiceCounty(mCityCode);
        } else {
            L.e(TAG,"加载呼声地域信息为空");
        }
    }

    /**
     * The area code is looked up first from locally subscribed channels, then from Config's user
     * area code. If neither has one, the activity closes.
     */
    private void loadChannelAreaData() {
        // 获取本地已订阅地域
        String areaCode = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getLocalChannelAreaCode();
        // 没有订阅时，获取用户地域
        if (areaCode == null || TextUtils.isEmpty(areaCode)) {
            areaCode = Config.getInstance().getUserAreaCode();
            if (areaCode == null || TextUtils.isEmpty(areaCode)) {
                L.e("loadChannelAreaData, null area code");
                finish();
                return;
            }
        }

        // A 7-character code is a city. A longer code is a county whose first 7 characters give
        // its city; for example, a 9-character code sets both fields. Anything shorter closes the
        // activity.
        if (7 == areaCode.length()) {
            mCityCode = areaCode;
        } else if (7 < areaCode.length()) {
            mCityCode = areaCode.substring(0, 7);
            mCountyCode = areaCode;
        } else {
            L.e("loadChannelAreaData, invalid area code");
            finish();
            return;
        }

        // 复制地域到本地
        AreaInfoManager.getInstance(AppContext.getInstance()).reCopyDB(AppContext.getInstance());
        // 获取地域信息
        mCityList = AreaInfoManager.getInstance(AppContext.getInstance()).getCity();
        mCountyList = AreaInfoManager.getInstance(AppContext.getInstance()).getCounty(mCityCode);
    }

    @Override
    protected void initData() {
        // Picks the mode that sets the titles and loader below and that later decides how counties
        // are reloaded and how saveAreaInfo stores the choice.
        mType = getIntent().getStringExtra("news_detail");

        if ("subscribe_choice".equals(mType)) {
            mTitle.setText("市县新闻订阅");
            mTip1.setText("请选择订阅您感兴趣的市县新闻");
            mTip2.setText("当前订阅");
            loadChannelAreaData();
        } else if ("voice_choice".equals(mType)) {
            mTitle.setText("呼声市县切换");
            mTip1.setText("请选择您感兴趣的市县呼声");
            mTip2.setText("当前选择");
            loadVoiceAreaData();
        }

        mCityAdapter = new AreaSubscribeAdapter(this, mCityList);
        mCityGridView.setAdapter(mCityAdapter);
        mCountyAdapter = new AreaSubscribeAdapter(this, mCountyList);
        mCountyGridView.setAdapter(mCountyAdapter);

        // There is no break, so if codes repeat the last match wins. With no match the position
        // stays -1 and nothing is highlighted.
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
        if (-1 != mCityPosition) {
            mCity.setText(mCityList.get(mCityPosition).getArea());
        }
        // The county label is shown only when the stored county code matched an entry in the
        // loaded county list.
        if (-1 != mCountyPosition) {
            mCounty.setText(mCountyList.get(mCountyPosition).getArea());
            mCountyLayout.setVisibility(View.VISIBLE);
        } else {
            mCountyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener and are told apart by view id.
        switch (parent.getId()) {
            case R.id.city_grid:
                // Re-tapping the selected city does nothing. A new city drops the county choice,
                // reloads the county list for the current mode and hides the county label.
                if (position != mCityPosition) {
                    mCityPosition = position;
                    //现在市级changed，就不选择县级了
                    mCountyPosition = -1;
                    mCityAdapter.setSelected(position);
                    AreaInfo area = mCityList.get(position);
                    String cityCode = area.getAreaCode();
                    if ("voice_choice".equals(mType)) {
                        mCountyList = AreaInfoManager.getInstance(AppContext.getInstance()).getVoiceCounty(cityCode);
                    } else if ("subscribe_choice".equals(mType)) {
                        mCountyList = AreaInfoManager.getInstance(AppContext.getInstance()).getCounty(cityCode);
                    }
                    // The highlight is cleared before the list is swapped, so no old index is
                    // shown against the new counties.
                    mCountyAdapter.setSelected(-1);
                    mCountyAdapter.setAreaList(mCountyList);
                    mCity.setText(mCityList.get(mCityPosition).getArea());
                    mCountyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.county_grid:
                // Tapping the selected county again toggles it off, and tapping another one
                // selects it and shows its name.
                if(position==mCountyPosition){
                    mCountyPosition = -1;
                    mCountyAdapter.setSelected(-1);
                    mCountyLayout.setVisibility(View.GONE);
                }else{
                    mCountyPosition = position;
                    mCountyAdapter.setSelected(position);
                    mCounty.setText(mCountyList.get(mCountyPosition).getArea());
                    mCountyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean ret;
        // On first run the back key is swallowed, so the only way out is the ok button. Otherwise
        // back saves the selection first; other keys only go on to super.
        if (getIntent().getBooleanExtra(IS_FIRST_RUN, false) && keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                saveAreaInfo();
            }
            // After a save on back, super still runs, so the default back handling may close the
            // activity before the channel-list broadcast arrives.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Registers both actions on one receiver through LocalBroadcastManager, so only broadcasts
     * sent within this app are received.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FILTER_GET_CHANNEL_LIST);
        filter.addAction(ACTION_FILTER_GET_USER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so exactly one registration exists while the
        // activity is in front.
        registerReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
