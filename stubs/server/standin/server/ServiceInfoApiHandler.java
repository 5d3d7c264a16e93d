package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Dictionary;
import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.vo.AppInfoVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ServiceInfoApi: convenience services, app config and version, hot search words, dictionary, module logs. */
public class ServiceInfoApiHandler extends Base {

	ServiceInfoApiHandler(Store store) {
		super(store);
	}

	public List<ServiceInfoVo> queryAllService() {
		return Store.toVos(store.where("services", null, null), ServiceInfoVo.class);
	}

	/** The config rows as a key -> value map. */
	public Map<String, Object> getAppConfigInfo(String osType) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (JSONObject row : store.where("appConfig", null, null)) {
			map.put(row.getString("key"), row.get("value"));
		}
		return map;
	}

	/** The newest version. */
	public AppInfoVo getAppInfo() {
		List<JSONObject> versions = Store.newestFirst(store.where("appInfo", null, null), "versionCode");
		return versions.isEmpty() ? null : Store.toVo(versions.get(0), AppInfoVo.class);
	}

	/** The most searched words first, at most limit. */
	public List<SearchHot> querySearchHot(Integer limit) {
		List<JSONObject> hot = Store.newestFirst(store.where("hotWords", null, null), "count");
		return Store.toVos(Store.page(hot, 1, limit == null || limit < 1 ? 10 : limit), SearchHot.class);
	}

	public List<Dictionary> selectDictyByKey(String key) {
		return Store.toVos(store.where("dictionary", "key", key), Dictionary.class);
	}

	public boolean createModelLog(Integer id, String type, String appName) throws ApiException {
		JSONObject log = new JSONObject();
		log.put("modelId", id);
		log.put("type", type);
		log.put("app", appName);
		log.put("time", Store.now());
		store.insert("modelLogs", "id", log);
		return true;
	}
}
