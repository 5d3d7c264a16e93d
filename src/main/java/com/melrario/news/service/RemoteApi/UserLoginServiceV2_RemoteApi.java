/*
 * Logs this device in through UserInfoApi.userLoginV2. The constructor gathers device and app
 * identifiers once via initParams, and ExecuteTask later sends them. When the server returns a
 * user and no user is registered locally, any saved area code is attached to that user, cleared
 * from Config and pushed with updateUser. The user is then stored through UserManager. getResult
 * returns the server's user, or null before the call or when nothing came back.
 */
package com.melrario.news.service.RemoteApi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DeviceUtils;
import com.melrario.news.support.utils.L;

import java.util.UUID;

/**
 * UserLoginServiceV2类
 * <p/>
 * 用于向server端请求用户登录
 */
public class UserLoginServiceV2_RemoteApi extends BaseRemoteInterface {
    private String mGuid;
    private String mOsType;
    private String mAppVersion;
    private String mDeviceModel;
    private String mOsVersion;
    private String mChannelId;
    private String mPhone;

    private UserInfoVo mUserInfoVo;
    private AppContext mAppContext;
    /**
     * mAppContext must be assigned before initParams runs, since initParams reads system services
     * and the database through it. All request values are fixed at construction time.
     */
    public UserLoginServiceV2_RemoteApi() {
        super();
        mAppContext = AppContext.getInstance();
        
        initParams();
    }

    @Override
    protected void ExecuteTask() throws Exception {

        // Builds a client for UserInfoApi carrying the headers from getHead(). The same client is
        // reused below for updateUser.
        UserInfoApi userInfoClient  = RemoteInstance.getRemoteServices(UserInfoApi.class, getHead());
        mUserInfoVo = userInfoClient.userLoginV2(mGuid, mOsType, mAppVersion, mDeviceModel, mOsVersion, mChannelId, mPhone);

        if (mUserInfoVo != null) {
            L.e("UserLoginServiceV2, success");
            DatabaseHelper dbHelper = AppContext.getInstance().getDatabaseHelper();

            boolean bRegister = UserManager.getInstance(dbHelper).isRegister();
            // 获取原来areaCode
            String areaCode = Config.getInstance().getUserAreaCode();
            // Only a first-time login stores the user. When a user is already registered, nothing
            // local changes and the area code stays in Config.
            if(!bRegister) {

            	if (areaCode != null && !TextUtils.isEmpty(areaCode)) {
                    mUserInfoVo.setAreaCode(areaCode);
                    // The local area code is cleared before updateUser is called, so it is gone
                    // even if that update later fails or throws.
                    Config.getInstance().updateUserAreaCode("");
                    L.e("UserLoginServiceV2, clear user area code");
                    String result = userInfoClient.updateUser(mUserInfoVo);
                    if (result.equalsIgnoreCase("ok")) {
                    }
                }
            	
                // Runs whether or not an area code was present, as long as no user was registered.
                UserManager.getInstance(dbHelper).insertUserInfo(mUserInfoVo);
            }
        }
    }

    public UserInfoVo getResult() {
        return mUserInfoVo;
    }


    /**
     * Fills every request field. The guid comes from the telephony device ID; if that is empty, it
     * falls back to the stored user's guid, and if no user is stored, to a fresh random UUID.
     */
    public void initParams() {
        TelephonyManager tm =
                (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        mGuid = tm.getDeviceId();
        if (mGuid == null || TextUtils.isEmpty(mGuid)) {
            User user = UserManager.getInstance(mAppContext.getDatabaseHelper()).getUserInfo();
            if (user == null) {
                mGuid = UUID.randomUUID().toString();
            } else {
                mGuid = user.getGuid();
            }
        }
        L.d("guid: " + mGuid);
        mOsType = "android";
        mAppVersion = AppUtils.getVersionName(mAppContext);
        mDeviceModel = android.os.Build.MODEL;
        mOsVersion = Build.VERSION.RELEASE;
        // The int from getChannelId becomes its decimal text, for example 1000001001 gives
        // "1000001001", or "-1" when the lookup failed.
        mChannelId = new Integer(getChannelId()).toString();
        mPhone = DeviceUtils.getPhoneNumber(mAppContext);

        // Null or empty values are replaced by a single space, so each of these parameters is sent
        // as a non-empty string.
        if (mDeviceModel == null || mDeviceModel.isEmpty()) {
            mDeviceModel = " ";
        }
        if (mOsVersion == null || mOsVersion.isEmpty()) {
            mOsVersion = " ";
        }
        if (mChannelId == null || mChannelId.isEmpty()) {
            mChannelId = " ";
        }
        if (mPhone == null || mPhone.isEmpty()) {
            mPhone = " ";
        }
    }
    /**
     * Reads the integer meta-data key MOMENT_CHANNEL from the app's manifest, with a default of
     * 1000001001 when the key is absent. Returns -1 if the package lookup fails or metaData is
     * null, which surfaces as the caught NullPointerException.
     */
    public int getChannelId() {
        try {
            ApplicationInfo appInfo = AppContext.getInstance().getPackageManager()
                    .getApplicationInfo(AppContext.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            int channelId = appInfo.metaData.getInt("MOMENT_CHANNEL",1000001001);
            return channelId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return -1;
    }
}
