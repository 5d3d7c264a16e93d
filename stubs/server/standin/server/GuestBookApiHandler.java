package standin.server;

import cn.melrario.moment.exception.ApiException;

import com.alibaba.fastjson.JSONObject;

/** GuestBookApi: feedback, stored. */
public class GuestBookApiHandler extends Base {

	GuestBookApiHandler(Store store) {
		super(store);
	}

	/** Arguments in the order FeedbackService sends them: user, nickname, phone, text. */
	public boolean createFeedBack(Integer userId, String nickName, String phone, String content) throws ApiException {
		if (content == null || content.trim().length() == 0) {
			throw fail("-701", "反馈内容不能为空");
		}
		JSONObject f = new JSONObject();
		f.put("userId", userId);
		f.put("nickName", nickName);
		f.put("phone", phone);
		f.put("content", content);
		f.put("time", Store.now());
		store.insert("feedback", "id", f);
		return true;
	}
}
