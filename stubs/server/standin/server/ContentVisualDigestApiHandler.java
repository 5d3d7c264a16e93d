package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.ContentDigestVo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ContentVisualDigestApi: radio programmes (contentType 6) and the visual list (pictures 5 and videos 7). */
@SuppressWarnings("rawtypes")
public class ContentVisualDigestApiHandler extends Base {

	ContentVisualDigestApiHandler(Store store) {
		super(store);
	}

	private List<JSONObject> ofTypes(int... types) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : store.where("contents", null, null)) {
			for (int t : types) {
				if (c.getIntValue("contentType") == t) {
					out.add(c);
				}
			}
		}
		return out;
	}

	public List<ContentDigestVo> queryRadioContentList(Integer pageNo) throws ApiException {
		return Store.toVos(Store.page(Store.newestFirst(ofTypes(6), "sortDate"), pageNo == null ? 1 : pageNo, 10),
				ContentDigestVo.class);
	}

	/** The programmes of a station up to the given time, newest first (the player's list). */
	public List<ContentDigestVo> queryRadioContentListV2(Integer stationId, String dateTime) throws ApiException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : ofTypes(6)) {
			if (String.valueOf(stationId).equals(c.getString("specialChannelId"))
					&& (dateTime == null || c.getString("sortDate").compareTo(dateTime) <= 0)) {
				out.add(c);
			}
		}
		return Store.toVos(Store.page(Store.newestFirst(out, "sortDate"), 1, 20), ContentDigestVo.class);
	}

	public Map<String, List> queryRadioList(String areaCode) throws ApiException {
		List<JSONObject> radio = Store.newestFirst(ofTypes(6), "sortDate");
		List<JSONObject> banner = new ArrayList<JSONObject>();
		for (JSONObject c : radio) {
			if (c.getBooleanValue("isTop")) {
				banner.add(c);
			}
		}
		Map<String, List> map = new HashMap<String, List>();
		map.put("bannerList", Store.toVos(banner, ContentDigestVo.class));
		map.put("digestList", Store.toVos(radio, ContentDigestVo.class));
		map.put("delIdList", new ArrayList<Integer>());
		return map;
	}

	public Map<String, List> queryVisualList(String dateTime, Integer pageSize, String operator) throws ApiException {
		Map<String, List> map = new HashMap<String, List>();
		map.put("digestList", Store.toVos(ContentIndexDigestApiHandler.pageByDate(ofTypes(5, 7), dateTime, operator,
				pageSize == null ? 10 : pageSize), ContentDigestVo.class));
		return map;
	}

	public Map<String, List> queryVisualList(Integer pageNo, String userId) throws ApiException {
		Map<String, List> map = new HashMap<String, List>();
		map.put("digestList", Store.toVos(Store.page(Store.newestFirst(ofTypes(5, 7), "sortDate"),
				pageNo == null ? 1 : pageNo, 10), ContentDigestVo.class));
		return map;
	}
}
