package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.Topic;
import cn.melrario.moment.vo.CommentDetailVo;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** ContentDetailApi: details with their latest comments, and the view, praise and share counters. */
public class ContentDetailApiHandler extends Base {

	ContentDetailApiHandler(Store store) {
		super(store);
	}

	private JSONObject content(Integer id) {
		return store.first("contents", "contentId", id);
	}

	/** Unknown ids answer null (the Api declares no ApiException here). */
	public ContentDetailVo queryContentDetailV2(Integer contentId) {
		JSONObject row = content(contentId);
		if (row == null) {
			return null;
		}
		ContentDetailVo vo = Store.toVo(row, ContentDetailVo.class);
		vo.setReleaseDate(row.getDate("sortDate"));
		vo.setContentTex(uniCode(row.getString("contentTex")));
		List<CommentDetailVo> comments = Store.toVos(Store.page(Store.newestFirst(
				store.where("comments", "contentId", contentId), "createTime"), 1, 10), CommentDetailVo.class);
		vo.setCommentDetailVoList(comments);
		if (vo.getContentExtList() == null) {
			vo.setContentExtList(new ArrayList<ContentExt>());
		}
		if (vo.getNewMediaPath() == null) {
			vo.setNewMediaPath(row.getString("mediaPath"));
		}
		// the content's topic, an empty one when it has none (the video page reads it either way)
		JSONObject topic = store.first("topics", "topicId", row.get("topicId"));
		vo.setTopic(topic == null ? new Topic() : Store.toVo(topic, Topic.class));
		vo.setShareUrl(StandInServer.filesUrl() + "news_" + contentId + ".html");
		return vo;
	}

	/** The body goes out as one backslash-u escape per char, the form StringUtils.getStrFromUniCode reads. */
	static String uniCode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(String.format("\\u%04x", (int) text.charAt(i)));
		}
		return sb.toString();
	}

	public ContentDetailVo queryContentRadioDetail(Integer contentId) throws ApiException {
		ContentDetailVo vo = queryContentDetailV2(contentId);
		if (vo == null) {
			throw fail("-401", "内容不存在");
		}
		return vo;
	}

	public ContentDigestVo getContentDigestInfo(Integer contentId) {
		return Store.toVo(content(contentId), ContentDigestVo.class);
	}

	/** Adds one to the field of the row of table whose key is id; false when there is no such row. */
	private boolean count(String table, String key, Integer id, String field) {
		synchronized (store) {
			JSONObject row = store.first(table, key, id);
			if (row == null) {
				return false;
			}
			row.put(field, row.getIntValue(field) + 1);
			return true;
		}
	}

	public boolean createContentLog(Integer contentId, String type) throws ApiException {
		return count("contents", "contentId", contentId, "viewCount");
	}

	public boolean createContentUps(Integer contentId, String type) throws ApiException {
		return count("contents", "contentId", contentId, "upCount");
	}

	/** A share of a content, or of an activity for channel "ACTIVITY"; remoteIp brings the platform (SHARE_QQ, ...). */
	public boolean createShareLog(Integer contentId, String remoteIp, String channel) throws ApiException {
		boolean activity = "ACTIVITY".equals(channel);
		String key = activity ? "activityId" : "contentId";
		if (!count(activity ? "activities" : "contents", key, contentId, "shareCount")) {
			return false;
		}
		JSONObject log = new JSONObject();
		log.put(key, contentId);
		log.put("channel", channel);
		log.put("platform", remoteIp);
		log.put("time", Store.now());
		store.insert("shareLogs", "id", log);
		return true;
	}
}
