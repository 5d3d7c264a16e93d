package standin.server;

import cn.melrario.moment.exception.ApiException;

import com.alibaba.fastjson.JSONObject;
import com.melrario.news.support.utils.AESHelper;

import java.util.HashMap;
import java.util.Map;

/** What the handlers share: the store, the caller's user (from the pptoken header) and argument decoding. */
class Base {
	final Store store;

	Base(Store store) {
		this.store = store;
	}

	/** An argument the app sends through AESHelper.encrypt. */
	static String dec(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		String plain = AESHelper.decrypt(s);
		return plain == null ? s : plain;
	}

	static ApiException fail(String code, String msg) {
		return new ApiException(code, msg);
	}

	/** The user whose token the call carries (header pptoken): -1002 without a token, -1001 for a stale one. */
	JSONObject requireUser() throws ApiException {
		String token = StandInServer.header("pptoken");
		if (token == null || token.length() == 0 || "-1".equals(token)) {
			throw fail("-1002", "请先登录");
		}
		Integer userId = store.tokens.get(token);
		if (userId == null) {
			throw fail("-1001", "登录已失效，请重新登录");
		}
		return store.first("users", "userId", userId);
	}

	/** The user of the call if it carries a valid token, else null. */
	JSONObject optionalUser() {
		String token = StandInServer.header("pptoken");
		Integer userId = token == null ? null : store.tokens.get(token);
		return userId == null ? null : store.first("users", "userId", userId);
	}

	JSONObject userById(Object userId) {
		return store.first("users", "userId", userId);
	}

	static Map<String, Object> status(String status) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("status", status);
		return m;
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}
}
