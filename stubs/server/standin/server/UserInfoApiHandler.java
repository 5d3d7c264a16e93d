/*
 * Answers user-info calls from the Store's users rows: log-ins return the guid's tourist user from
 * UserPassportApiHandler.deviceUser; updates edit the stored row in place, a phone user's only
 * when optionalUser() is that very row.
 */
package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.UserInfoVo;

import com.alibaba.fastjson.JSONObject;

/** UserInfoApi: device log-in (the device's tourist user), user lookup and updates, push id, start area. */
public class UserInfoApiHandler extends Base {

	UserInfoApiHandler(Store store) {
		super(store);
	}

	public UserInfoVo userLogin(String guid, String osType, String appVersion) throws ApiException {
		return Store.toVo(UserPassportApiHandler.deviceUser(store, guid), UserInfoVo.class);
	}

	public UserInfoVo userLoginV2(String guid, String osType, String appVersion, String deviceModel, String osVersion,
			String channel, String phone) throws ApiException {
		JSONObject user = UserPassportApiHandler.deviceUser(store, guid);
		user.put("osType", osType);
		user.put("appVersion", appVersion);
		user.put("deviceModel", deviceModel);
		return Store.toVo(user, UserInfoVo.class);
	}

	public UserInfoVo getUserInfo(Long userId) throws ApiException {
		JSONObject user = userById(userId);
		if (user == null) {
			throw fail("-102", "用户不存在");
		}
		return Store.toVo(user, UserInfoVo.class);
	}

	public String updateUser(UserInfoVo vo) throws ApiException {
		JSONObject user = vo.getUserId() == null ? null : userById(vo.getUserId());
		if (user == null) {
			throw fail("-102", "用户不存在");
		}
		if (user.getString("phoneNum") != null && optionalUser() != user) {
			throw fail("-1001", "登录已失效，请重新登录");
		}
		if (vo.getNickName() != null) {
			user.put("nickName", vo.getNickName());
		}
		if (vo.getAreaCode() != null) {
			user.put("areaCode", vo.getAreaCode());
		}
		if (vo.getAvatarUrl() != null) {
			user.put("avatarUrl", vo.getAvatarUrl());
		}
		return "ok";
	}

	public boolean updatePushRgisteredId(Integer userId, String registeredId) {
		JSONObject user = userById(userId);
		if (user == null) {
			return false;
		}
		user.put("pushId", registeredId);
		return true;
	}

	public boolean updateInitAreaByUserId(Integer userId, String areaCode) {
		JSONObject user = userById(userId);
		if (user == null || areaCode == null) {
			return false;
		}
		user.put("areaCode", areaCode);
		return true;
	}
}
