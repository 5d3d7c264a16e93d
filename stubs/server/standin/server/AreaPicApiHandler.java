package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.AreaPicVo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** AreaPicApi: start-up pictures of an area and of the areas above it. */
public class AreaPicApiHandler extends Base {

	AreaPicApiHandler(Store store) {
		super(store);
	}

	public List<AreaPicVo> queryAreaPicList(String areaCode) throws ApiException {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : store.where("areaPics", null, null)) {
			if (areaCode != null && areaCode.startsWith(p.getString("areaCode"))) {
				hits.add(p);
			}
		}
		return Store.toVos(hits, AreaPicVo.class);
	}
}
