/*
 * Keeps phone accounts and device users as rows of the shared Store, with SMS codes, verified
 * phones and tokens in its maps. Registration runs sendPassportSmsCode, then checkPassportSmsCode
 * (which marks the phone verified), then UserPassportRegister, which consumes that mark. Log-in
 * and register hand out a fresh token mapped to the userId, and owner() requires that token for
 * account changes. Reset and phone-change codes also return an smsToken that the later call must
 * echo.
 */
package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.DeviceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.alibaba.fastjson.JSONObject;
import com.melrario.news.support.utils.AESHelper;

import java.util.Map;
import java.util.UUID;

/**
 * UserPassportApi: phone accounts (SMS codes, register, login, logout, passwords, phone change, social binding)
 * and device users. Arguments are read in the order the app's services send them.
 */
public class UserPassportApiHandler extends Base {

	UserPassportApiHandler(Store store) {
		super(store);
	}

	private JSONObject byPhone(String phone) {
		return store.first("users", "phoneNum", phone);
	}

	private UserInfoVo loggedIn(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, user.getInteger("userId"));
		UserInfoVo vo = Store.toVo(user, UserInfoVo.class);
		vo.setToken(token);
		return vo;
	}

	/** Device start: the device's own (tourist) user, made on its first call. */
	public DeviceInfoVo heartBeat(String imei, String osType, String appVersion, String deviceModel, String osVersion,
			String channel) throws ApiException {
		JSONObject user = deviceUser(store, imei);
		user.put("lastSeen", Store.now());
		user.put("osType", osType);
		user.put("appVersion", appVersion);
		return Store.toVo(user, DeviceInfoVo.class);
	}

	/**
	 * Synchronized on the store so two first calls for one imei cannot both insert a user; the
	 * nickname is set after the insert because it needs the id that insert returns.
	 */
	static JSONObject deviceUser(Store store, String imei) {
		synchronized (store) {
			JSONObject user = store.first("users", "imei", imei);
			if (user == null) {
				user = new JSONObject();
				user.put("imei", imei);
				user.put("areaCode", "1018001006");
				int id = store.insert("users", "userId", user);
				user.put("nickName", "游客" + id);
				user.put("userName", "");
			}
			return user;
		}
	}

	public Integer validatePassportMobile(String mobile) throws ApiException {
		return byPhone(dec(mobile)) == null ? 0 : 1;
	}

	public Map<String, Object> sendPassportSmsCode(String mobile) throws ApiException {
		String phone = dec(mobile);
		if (byPhone(phone) != null) {
			throw fail("-201", "该手机号已注册");
		}
		store.newSmsCode(phone);
		return status("1");
	}

	public Map<String, Object> checkPassportSmsCode(String mobile, String code) throws ApiException {
		return status(check(dec(mobile), dec(code)));
	}

	private String check(String phone, String code) {
		if (!store.smsCodes.containsKey(phone)) {
			return "-1";
		}
		if (!store.checkSmsCode(phone, code)) {
			return "-2";
		}
		store.verifiedPhones.add(phone);
		return "1";
	}

	public UserInfoVo UserPassportRegister(String imei, String osType, String appVersion, String loginName,
			String password, String mobile, String qqOpenId, String qqUnionId, String weixinUnionId, String weiboUid,
			String nickName, String avatar) throws ApiException {
		String phone = dec(mobile);
		if (phone == null || !store.verifiedPhones.contains(phone)) {
			throw fail("-202", "请先验证手机号");
		}
		String pwd = secret(password);
		if (pwd == null || pwd.length() < 6) {
			throw fail("-203", "密码至少6位");
		}
		synchronized (store) {
			if (byPhone(phone) != null) {
				throw fail("-201", "该手机号已注册");
			}
			JSONObject user = new JSONObject();
			user.put("phoneNum", phone);
			user.put("userName", dec(loginName));
			user.put("password", pwd);
			user.put("imei", imei);
			user.put("areaCode", "1018001006");
			user.put("qqOpenId", qqOpenId);
			user.put("wxUnionId", weixinUnionId);
			user.put("wbUid", weiboUid);
			user.put("isbingdingQQ", qqOpenId == null ? "0" : "1");
			user.put("isbingdingWX", weixinUnionId == null ? "0" : "1");
			user.put("isbingdingWB", weiboUid == null ? "0" : "1");
			user.put("avatarUrl", avatar);
			int id = store.insert("users", "userId", user);
			user.put("nickName", nickName != null && nickName.length() > 0 ? nickName : "用户" + id);
			store.verifiedPhones.remove(phone);
			store.smsCodes.remove(phone);
			return loggedIn(user);
		}
	}

	public UserInfoVo UserPassportLogin(String imei, String loginName, String password, String qqOpenId,
			String qqUnionId, String qqToken, String weixinOpenId, String weixinUnionId, String weixinToken,
			String weiboUid, String weiboToken) throws ApiException {
		JSONObject user;
		if (loginName != null) {
			user = byPhone(dec(loginName));
			if (user == null || !String.valueOf(secret(password)).equals(user.getString("password"))) {
				throw fail("-100", "手机号或密码错误");
			}
		} else if (qqOpenId != null) {
			user = store.first("users", "qqOpenId", qqOpenId);
		} else if (weixinUnionId != null) {
			user = store.first("users", "wxUnionId", weixinUnionId);
		} else if (weiboUid != null) {
			user = store.first("users", "wbUid", weiboUid);
		} else {
			throw fail("-100", "请输入手机号和密码");
		}
		if (user == null) {
			// an unbound social account: the app goes on to phone registration
			throw fail("-100001", "该账号未绑定手机号");
		}
		return loggedIn(user);
	}

	public UserInfoVo getUserPassportInfo(String userId, String token) throws ApiException {
		Integer owner = token == null ? null : store.tokens.get(token);
		if (owner == null) {
			throw fail("-101", "登录已失效");
		}
		JSONObject user = userById(dec(userId));
		if (user == null || !owner.equals(user.getInteger("userId"))) {
			throw fail("-102", "用户不存在");
		}
		UserInfoVo vo = Store.toVo(user, UserInfoVo.class);
		vo.setToken(token);
		return vo;
	}

	public Map<String, Object> UserPassportLogout(String token) throws ApiException {
		if (token == null || store.tokens.remove(token) == null) {
			return status("0");
		}
		return status("1");
	}

	/** The user of userId, who must be the holder of token. */
	private JSONObject owner(String userId, String token) throws ApiException {
		Integer owner = token == null ? null : store.tokens.get(token);
		if (owner == null) {
			// A missing token or "-1" gives -1002; any other unknown token gives -1001.
			throw fail(token == null || "-1".equals(token) ? "-1002" : "-1001", "登录已失效，请重新登录");
		}
		JSONObject user = userById(dec(userId));
		if (user == null || !owner.equals(user.getInteger("userId"))) {
			throw fail("-1001", "登录已失效，请重新登录");
		}
		return user;
	}

	public String updateUserPassportInfo(String userId, String nickName, String areaCode, String avatarUrl,
			String organizationCode, String token) throws ApiException {
		JSONObject user = owner(userId, token);
		if (nickName != null) {
			user.put("nickName", nickName);
		}
		if (areaCode != null) {
			user.put("areaCode", areaCode);
		}
		if (avatarUrl != null) {
			user.put("avatarUrl", avatarUrl);
		}
		if (organizationCode != null) {
			user.put("organizationCode", organizationCode);
		}
		return "ok";
	}

	/** An id the server holds no user for (the app's visitor "-1" before its device is known) is the device's user. */
	public String updateNickName(String userId, String nickName, String imei) throws ApiException {
		JSONObject user = userById(dec(userId));
		if (user == null) {
			user = deviceUser(store, imei);
		}
		if (user.getString("phoneNum") != null && optionalUser() != user) {
			throw fail("-1001", "登录已失效，请重新登录");
		}
		user.put("nickName", nickName);
		return "ok";
	}

	public Map<String, Object> updatePassportPw(String userId, String mobile, String token, String oldPassword,
			String newPassword) throws ApiException {
		JSONObject user = owner(userId, token);
		if (!String.valueOf(secret(oldPassword)).equals(user.getString("password"))) {
			return status("-1");
		}
		String pwd = secret(newPassword);
		if (pwd == null || pwd.length() < 6) {
			return status("0");
		}
		user.put("password", pwd);
		return status("1");
	}

	public Map<String, Object> sendResetPasswordSmsCode(String mobile) throws ApiException {
		String phone = dec(mobile);
		if (byPhone(phone) == null) {
			throw fail("-204", "该手机号未注册");
		}
		Map<String, Object> m = status("1");
		m.put("smsToken", smsToken(phone, store.newSmsCode(phone)));
		return m;
	}

	public Map<String, Object> validateResetPasswordSmsCode(String mobile, String smsCode) throws ApiException {
		return status(check(dec(mobile), dec(smsCode)));
	}

	public Map<String, Object> forgetPassportPw(String mobile, String smsCode, String smsToken, String newPassword)
			throws ApiException {
		String phone = dec(mobile);
		String code = dec(smsCode);
		JSONObject user = byPhone(phone);
		if (user == null || !store.checkSmsCode(phone, code) || !smsToken(phone, code).equals(smsToken)) {
			return status("-2");
		}
		String pwd = secret(newPassword);
		if (pwd == null || pwd.length() < 6) {
			return status("0");
		}
		user.put("password", pwd);
		store.smsCodes.remove(phone);
		return status("1");
	}

	public Map<String, Object> sendModifyMobileSmsCode(String mobile) throws ApiException {
		String phone = dec(mobile);
		if (byPhone(phone) != null) {
			throw fail("-201", "该手机号已绑定");
		}
		Map<String, Object> m = status("1");
		m.put("smsToken", smsToken(phone, store.newSmsCode(phone)));
		return m;
	}

	public Map<String, Object> updateUserPassportMobile(String userId, String mobile, String smsCode, String smsToken,
			String token) throws ApiException {
		JSONObject user = owner(userId, token);
		String phone = dec(mobile);
		String code = dec(smsCode);
		if (!store.checkSmsCode(phone, code) || !smsToken(phone, code).equals(smsToken)) {
			return status("-2");
		}
		if (byPhone(phone) != null) {
			return status("0");
		}
		user.put("phoneNum", phone);
		store.smsCodes.remove(phone);
		return status("1");
	}

	public Map<String, Object> bingdingPassportSNS(String userId, String mobile, String token, String qqOpenId,
			String qqUnionId, String qqToken, String weixinOpenId, String weixinUnionId, String weixinToken,
			String weiboUid, String weiboToken) throws ApiException {
		JSONObject user = owner(userId, token);
		String[][] kinds = { { qqOpenId, "qqOpenId", "isbingdingQQ" }, { weixinUnionId, "wxUnionId", "isbingdingWX" },
				{ weiboUid, "wbUid", "isbingdingWB" } };
		for (String[] k : kinds) {
			if (k[0] != null) {
				JSONObject other = store.first("users", k[1], k[0]);
				if (other != null && other != user) {
					return status("-1");
				}
				user.put(k[1], k[0]);
				user.put(k[2], "1");
			}
		}
		return status("1");
	}

	/** A password as the app sends it (AESHelper.encrypt); null when it did not come encrypted. */
	private static String secret(String s) {
		return s == null ? null : AESHelper.decrypt(s);
	}

	/** The token that proves a code was sent to this phone (tied to the code). */
	private static String smsToken(String phone, String code) {
		// The result is not random: the same phone and code always give the same hex string, so
		// forgetPassportPw and updateUserPassportMobile recompute it to compare.
		return Integer.toHexString((phone + ":" + code).hashCode());
	}
}
