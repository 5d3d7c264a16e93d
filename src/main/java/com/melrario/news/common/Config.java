/*
 * Reads and writes a few app settings stored as code-value rows in the local database, and works
 * out the user's area code. A single instance is created lazily and keeps the DatabaseHelper that
 * AppContext holds at that moment. Each call goes through SysConfigManager or UserManager with a
 * helper. Each setting it writes is a SysConfig row marked valid. The user area code and area logo
 * writers try an update first and insert only when the update reports failure. getAreaCode prefers
 * the registered user's own area code and falls back to the stored setting.
 */
package com.melrario.news.common;

import android.content.Context;
import android.text.TextUtils;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.bean.User;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.database.UserManager;

/**
 * description 获取本地的数据库内容
 *
 */
public class Config {

    private static Config mInstance = null;
    private DatabaseHelper mDBHelper = null;

    private Config() {
        mDBHelper = AppContext.getInstance().getDatabaseHelper();
    }
    /**
     * Builds the instance on the first call only, so AppContext must already hold its
     * DatabaseHelper by then; later calls return the same object.
     */
    public static Config getInstance() {
        if (mInstance == null) {
            mInstance = new Config();
        }
        return mInstance;
    }

    /**
     * 语音关联地区的编码
     * @return
     */
    public String getVoiceAreaCode() {
        SysConfig pushFlagCfg = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_VOICE_AREACODE);
        if (pushFlagCfg != null)
            return pushFlagCfg.getCfgValue();
        return null;
    }

    /**
     * Runs only the update, without the insert fallback that updateUserAreaCode uses; the insert
     * path is the separate insertVoiceAreaCode.
     */
    public boolean updateVoiceAreaCode(String areaCode) {
        SysConfig sysConfig = buildSysConfigObj(Constant.SYS_CONFIG_VOICE_AREACODE, areaCode, Constant.FLAG_VALID);
        return SysConfigManager.getInstance(mDBHelper).updateSysConfig(sysConfig);
    }

    public boolean insertVoiceAreaCode(String areaCode) {
        SysConfig sysConfig = buildSysConfigObj(Constant.SYS_CONFIG_VOICE_AREACODE, areaCode, Constant.FLAG_VALID);
        return SysConfigManager.getInstance(mDBHelper).insertSysConfig(sysConfig);
    }

    /**
     * 修改用户所在地区编码
     * @param areaCode
     * @return
     */
    public boolean updateUserAreaCode(String areaCode) {
        SysConfig sysConfig = buildSysConfigObj(Constant.SYS_CONFIG_USER_AREA_CODE, areaCode, Constant.FLAG_VALID);
        boolean result = SysConfigManager.getInstance(mDBHelper).updateSysConfig(sysConfig);
        // A false update result is treated as a missing row, so the same row is then inserted; the
        // value returned is the result of the last call made.
        if (!result) {
            result = SysConfigManager.getInstance(mDBHelper).insertSysConfig(sysConfig);
        }
        return result;
    }

    /**
     * 更新地区频道Logo
     * @param areaLogo
     * @return
     */
    public boolean updateAreaLogo(String areaLogo) {
        // Null is stored as an empty string, so the row is always written with a non-null value.
        areaLogo = areaLogo == null ? "" : areaLogo;
        SysConfig sysConfig = buildSysConfigObj(Constant.SYS_CONFIG_AREA_LOGO, areaLogo, Constant.FLAG_VALID);
        boolean result = SysConfigManager.getInstance(mDBHelper).updateSysConfig(sysConfig);
        if (!result) {
            result = SysConfigManager.getInstance(mDBHelper).insertSysConfig(sysConfig);
        }
        return result;
    }

    /**
     * 获取地区Logo对应的URL
     * @return
     */
    public String getAreaLogo() {
        String result = null;
        SysConfig logoConfig = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_AREA_LOGO);
        if (logoConfig != null) {
            result = logoConfig.getCfgValue();
        }
        return result;
    }

    /**
     * 获取用户所在地的地区编码
     * @return
     */
    public String getUserAreaCode() {
        String result = null;
        SysConfig sysConfig = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_USER_AREA_CODE);
        if (sysConfig != null) {
            result = sysConfig.getCfgValue();
        }
        return result;
    }

    /**
     * 多字段生成SysConfig对象
     * @param code
     * @param value
     * @param flag
     */
    private SysConfig buildSysConfigObj(String code, String value, String flag) {
        SysConfig result = new SysConfig();
        result.setCfgCode(code);
        result.setCfgValue(value);
        result.setFlag(flag);
        return result;
    }

    /**
     * 获取注册用户信息
     * @return
     */
    public User getUser(Context context) {
        User user = null;
        // The context is only a null guard: a null context returns null without touching the
        // database. The lookup fetches the helper from AppContext again instead of using
        // mDBHelper.
        if (context != null) {
            user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        }
        return user;
    }

    /**
     * 获取注册用户扩展信息
     * @param context
     * @return
     */
    public UserInfoVo getUserInfoVo(Context context) {
        UserInfoVo uservo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfoVO();
        return uservo;
    }

    /**
     * 获取用户所在地区码
     * @param context
     * @return
     */
    public String getAreaCode(Context context) {
        if (context == null) {
            return null;
        } else {
            String areaCode;
            User user = getUser(context);
            // Uses the user's own code when a user exists and that code is non-empty; a missing
            // user or an empty code falls back to the stored row read by getUserAreaCode.
            if ( user != null && (user == null || user.getAreaCode() != null && !TextUtils.isEmpty(user.getAreaCode())) ) {
                areaCode = user.getAreaCode();
            } else {
                Config instance = Config.getInstance();
                areaCode = instance.getUserAreaCode();
            }
            return areaCode;
        }
    }
}
