package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ContentIndexDigestApi: news lists. Lists are newest first by sortDate; "new" with a date gives what is newer
 * than it, "old" with a date what is older, anything else the newest page.
 */
@SuppressWarnings("rawtypes")
public class ContentIndexDigestApiHandler extends Base {

	ContentIndexDigestApiHandler(Store store) {
		super(store);
	}

	/** Newest-first page of rows relative to dateTime as operator asks. */
	static List<JSONObject> pageByDate(List<JSONObject> rows, String dateTime, String operator, int size) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		boolean newer = "new".equals(operator) && dateTime != null && dateTime.length() > 0;
		boolean older = "old".equals(operator) && dateTime != null && dateTime.length() > 0;
		for (JSONObject r : Store.newestFirst(rows, "sortDate")) {
			String d = r.getString("sortDate");
			if ((newer && d.compareTo(dateTime) <= 0) || (older && d.compareTo(dateTime) >= 0)) {
				continue;
			}
			out.add(r);
		}
		return Store.page(out, 1, size < 1 ? 10 : size);
	}

	static List<ContentDigestVo> digests(List<JSONObject> rows) {
		List<ContentDigestVo> list = Store.toVos(rows, ContentDigestVo.class);
		// the real publishing time, where the seed gives none, is the sort time
		for (ContentDigestVo digest : list) {
			if (digest.getRealSortDate() == null) {
				digest.setRealSortDate(digest.getSortDate());
			}
		}
		return list;
	}

	/** Contents of a channel; the local channel (71) holds the contents of the area channels of areaCode. */
	List<JSONObject> channelContents(String channelId, String areaCode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		boolean local = "71".equals(channelId);
		for (JSONObject c : store.where("contents", null, null)) {
			if (local) {
				JSONObject ch = store.first("channels", "channelId", c.get("channelId"));
				if (ch != null && ch.getIntValue("channelType") == 2 && ch.getString("areaCode") != null
						&& ChannelInfoApiHandler.inArea(ch, areaCode)) {
					out.add(c);
				}
			} else if (String.valueOf(channelId).equals(c.getString("channelId"))) {
				out.add(c);
			}
		}
		return out;
	}

	private Map<String, List> list(List<JSONObject> rows, String dateTime, Integer pageSize, String operator) {
		List<JSONObject> banner = new ArrayList<JSONObject>();
		List<JSONObject> rest = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (r.getBooleanValue("isTop")) {
				banner.add(r);
			} else {
				rest.add(r);
			}
		}
		Map<String, List> map = new HashMap<String, List>();
		map.put("bannerList", "old".equals(operator) ? new ArrayList<ContentDigestVo>()
				: digests(Store.newestFirst(banner, "sortDate")));
		map.put("digestList", digests(pageByDate(rest, dateTime, operator, pageSize == null ? 10 : pageSize)));
		map.put("delIdList", new ArrayList<Integer>());
		return map;
	}

	public Map<String, List> queryIndexList(String channelId, String areaCode, String dateTime, Integer pageSize,
			String operator) throws ApiException {
		return list(channelContents(channelId, areaCode), dateTime, pageSize, operator);
	}

	/** A custom channel: its own and its child channels' contents, plus the child channels. */
	public Map<String, List> queryIndividuationList(String channelId, String dateTime, Integer pageSize,
			String operator) throws ApiException {
		List<JSONObject> rows = channelContents(channelId, null);
		List<JSONObject> children = ChannelInfoApiHandler.byPriority(store.where("channels", "parentId", channelId));
		for (JSONObject child : children) {
			rows.addAll(channelContents(child.getString("channelId"), null));
		}
		Map<String, List> map = list(rows, dateTime, pageSize, operator);
		map.put("channelList", Store.toVos(children, ChannelInfoVo.class));
		return map;
	}

	public Map<String, Object> queryPushContentList(String dateTime, String operator) throws ApiException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("digestList", digests(pageByDate(store.where("contents", "push", true), dateTime, operator, 10)));
		return map;
	}

	/** A sub-column: its child columns (or itself, if it has none) and the latest contents of each, by name. */
	public Map<String, Object> queryListByPid(Integer pid) throws ApiException {
		JSONObject col = store.first("channels", "channelId", pid);
		if (col == null) {
			throw fail("-301", "栏目不存在");
		}
		List<JSONObject> children = ChannelInfoApiHandler.byPriority(store.where("channels", "parentId", pid));
		if (children.isEmpty()) {
			children.add(col);
		}
		ChannelMapInfoVo info = new ChannelMapInfoVo();
		info.setChannelId(pid);
		info.setChannelName(col.getString("channelName"));
		info.setTopImgUrl(col.getString("icoUrl"));
		info.setListChannelInfoVo(Store.toVos(children, ChannelInfoVo.class));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ChannelMapInfo", info);
		for (JSONObject child : children) {
			map.put(child.getString("channelName"), digests(pageByDate(channelContents(child.getString("channelId"),
					null), null, null, 10)));
		}
		return map;
	}

	/** The feed of the user's subscribed columns, and the hot columns. */
	public Map<String, Object> querySubCotentList(Integer userId, String dateTime, String operator)
			throws ApiException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : store.where("subscriptions", "userId", userId)) {
			rows.addAll(store.where("contents", "specialChannelId", s.get("channelId")));
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("digestList", digests(pageByDate(rows, dateTime, operator, 10)));
		map.put("hotSubChannel", new UserChannelApiHandler(store).getHotSubUserChannel(userId));
		return map;
	}

	public Map<String, Object> queryListByTopicNew(Integer topicId) throws ApiException {
		JSONObject topic = store.first("topics", "topicId", topicId);
		if (topic == null) {
			throw fail("-302", "专题不存在");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		TopicInfoVo info = new TopicInfoVo();
		info.setTopicId(topicId);
		info.setTopicName(topic.getString("topicName"));
		map.put("TopicInfo", info);
		JSONArray cats = topic.getJSONArray("categories");
		List<ChannelInfoVo> categories = new ArrayList<ChannelInfoVo>();
		info.setListChannelInfoVo(categories);
		for (int i = 0; cats != null && i < cats.size(); i++) {
			JSONObject cat = cats.getJSONObject(i);
			categories.add(Store.toVo(cat, ChannelInfoVo.class));
			map.put(cat.getString("channelName"), digests(Store.newestFirst(
					topicContents(topicId, cat.getInteger("channelId")), "sortDate")));
		}
		return map;
	}

	private List<JSONObject> topicContents(Integer topicId, Integer categoryId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : store.where("contents", "topicId", topicId)) {
			if (c.getIntValue("specialType") != 2
					&& (categoryId == null || categoryId.equals(c.getInteger("topicCategoryId")))) {
				out.add(c);
			}
		}
		return out;
	}

	public List<ContentDigestVo> queryTopicContentsPage(Integer topicId, Integer categoryId, String dateTime,
			Integer pageSize, String operator) throws ApiException {
		return digests(pageByDate(topicContents(topicId, categoryId), dateTime, operator,
				pageSize == null ? 10 : pageSize));
	}

	/** Contents whose title holds the words; each search also counts toward the hot words. */
	public Map<String, Object> searchContentList(String words, String dateTime, Integer pageSize, String operator)
			throws ApiException {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		String w = words == null ? "" : words.trim();
		for (JSONObject c : store.where("contents", null, null)) {
			if (w.length() > 0 && c.getString("title").contains(w)) {
				hits.add(c);
			}
		}
		if (w.length() > 0) {
			synchronized (store) {
				JSONObject hot = store.first("hotWords", "hotWords", w);
				if (hot == null) {
					hot = new JSONObject();
					hot.put("hotWords", w);
					store.table("hotWords").add(hot);
				}
				hot.put("count", hot.getIntValue("count") + 1);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("digestList", digests(pageByDate(hits, dateTime, operator, pageSize == null ? 10 : pageSize)));
		map.put("totalCount", hits.size());
		return map;
	}
}
