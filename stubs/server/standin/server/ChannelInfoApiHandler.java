package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.vo.AreaVo;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.SpecialColumnVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ChannelInfoApi: channels by group and area, child channels, special columns (subscribable). */
public class ChannelInfoApiHandler extends Base {

	ChannelInfoApiHandler(Store store) {
		super(store);
	}

	/** Channels of the news groups (not child channels), by priority. */
	List<JSONObject> groupedChannels() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : store.where("channels", null, null)) {
			if (c.get("groupId") != null) {
				out.add(c);
			}
		}
		return byPriority(out);
	}

	static List<JSONObject> byPriority(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.getIntValue("priority") - b.getIntValue("priority");
			}
		});
		return out;
	}

	/** A channel with an area code belongs to that area and the areas under it (codes are prefixes). */
	static boolean inArea(JSONObject channel, String areaCode) {
		String code = channel.getString("areaCode");
		return code == null || code.length() == 0 || (areaCode != null && areaCode.startsWith(code));
	}

	private Map<Object, Object> byGroup(String areaCode, boolean withArea) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		List<ChannelGroup> groups = Store.toVos(store.where("groups", null, null), ChannelGroup.class);
		map.put("momentChannel", groups);
		for (ChannelGroup g : groups) {
			List<ChannelInfoVo> list = new ArrayList<ChannelInfoVo>();
			for (JSONObject c : groupedChannels()) {
				if (g.getGroupId().equals(c.getInteger("groupId")) && (!withArea || inArea(c, areaCode))) {
					ChannelInfoVo vo = Store.toVo(c, ChannelInfoVo.class);
					if (withArea && c.getIntValue("isLocal") == 1 && (vo.getAreaCode() == null || vo.getAreaCode().isEmpty())) {
						vo.setAreaCode(areaCode);	// the local channel (71) is the asked area's
					}
					list.add(vo);
				}
			}
			map.put(g.getGroupId().toString(), list);
		}
		if (withArea) {
			JSONObject best = null;
			for (JSONObject a : store.where("areas", null, null)) {
				String code = a.getString("areaCode");
				if (areaCode != null && areaCode.startsWith(code)
						&& (best == null || code.length() > best.getString("areaCode").length())) {
					best = a;
				}
			}
			if (best != null) {
				map.put("areaInfo", Store.toVo(best, AreaVo.class));
			}
		}
		return map;
	}

	public Map<Object, Object> queryAllChannelByGroupV2(String areaCode) throws ApiException {
		return byGroup(areaCode, true);
	}

	@SuppressWarnings("rawtypes")
	public Map<Object, List> queryAllChannelByGroup(String groupId) throws ApiException {
		Map<Object, List> out = new HashMap<Object, List>();
		for (Map.Entry<Object, Object> e : byGroup(null, true).entrySet()) {
			if (e.getValue() instanceof List) {
				out.put(e.getKey(), (List) e.getValue());
			}
		}
		return out;
	}

	public List<ChannelInfoVo> queryAllChannel() throws ApiException {
		List<ChannelInfoVo> out = new ArrayList<ChannelInfoVo>();
		for (JSONObject c : groupedChannels()) {
			if (c.getIntValue("stuats") != 3) {
				out.add(Store.toVo(c, ChannelInfoVo.class));
			}
		}
		return out;
	}

	public List<ChannelInfoVo> queryAllChannelStuats() throws ApiException {
		return Store.toVos(groupedChannels(), ChannelInfoVo.class);
	}

	public List<ChannelInfoVo> queryNormalChannelByPid(Integer pid) throws ApiException {
		return Store.toVos(byPriority(store.where("channels", "parentId", pid)), ChannelInfoVo.class);
	}

	public SpecialColumnVo querySpecialColumn(Integer id) throws ApiException {
		JSONObject col = store.first("columns", "channelId", id);
		if (col == null) {
			throw fail("-301", "栏目不存在");
		}
		SpecialColumnVo vo = new SpecialColumnVo();
		ChannelInfoVo info = new ChannelInfoVo();
		info.setChannelId(col.getIntValue("channelId"));
		info.setChannelName(col.getString("channelName"));
		info.setIcoUrl(col.getString("channelImg"));
		vo.setChannelInfo(info);
		vo.setDescription(col.getString("channelDesc"));
		vo.setTitleImg(col.getString("titleImg"));
		return vo;
	}

	/** One page (10) of the columns of a class, marked subscribed ("1") for the caller. */
	public List<UserChannelVo> querySpecialList(String classValue, Integer pageNo) throws ApiException {
		return Store.page(UserChannelApiHandler.columns(store, store.where("columns", "groupId", classValue),
				callerId()), pageNo == null ? 1 : pageNo, 10);
	}

	/** Columns whose name contains the words, one page (10). */
	public List<UserChannelVo> searchSpecialList(String words, Integer pageNo) throws ApiException {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject c : store.where("columns", null, null)) {
			if (words != null && c.getString("channelName").contains(words)) {
				hits.add(c);
			}
		}
		return Store.page(UserChannelApiHandler.columns(store, hits, callerId()), pageNo == null ? 1 : pageNo, 10);
	}

	/** The signed-in user, else the userId header (the device user). */
	Integer callerId() {
		JSONObject user = optionalUser();
		if (user != null) {
			return user.getInteger("userId");
		}
		String id = StandInServer.header("userId");
		return id == null || "null".equals(id) ? null : toInt(id, -1);
	}
}
