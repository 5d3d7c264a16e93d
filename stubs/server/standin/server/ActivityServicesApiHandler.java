package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** ActivityServicesApi: the activity list and taking part in one (once per user). */
public class ActivityServicesApiHandler extends Base {

	ActivityServicesApiHandler(Store store) {
		super(store);
	}

	public List<Activity> queryActivityList() throws ApiException {
		return Store.toVos(store.where("activities", null, null), Activity.class);
	}

	public boolean insertActivityResult(Integer activityId, Integer userId) throws ApiException {
		return insertActivityResult(activityId, userId, null);
	}

	public boolean insertActivityResult(Integer activityId, Integer userId, String lotteryId) throws ApiException {
		if (store.first("activities", "activityId", activityId) == null) {
			throw fail("-601", "活动不存在");
		}
		synchronized (store) {
			for (JSONObject r : store.where("activityResults", "activityId", activityId)) {
				if (String.valueOf(userId).equals(r.getString("userId"))) {
					return false;
				}
			}
			JSONObject r = new JSONObject();
			r.put("activityId", activityId);
			r.put("userId", userId);
			r.put("lotteryId", lotteryId);
			r.put("time", Store.now());
			store.insert("activityResults", "id", r);
			return true;
		}
	}
}
