package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Myvoice;
import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.HushengParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengContent;
import cn.melrario.moment.vo.MelrarioHushengList;
import cn.melrario.moment.vo.MyvoiceVo;
import cn.melrario.moment.vo.PinglunParaVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * MelrarioHushengServiceApi: voice posts ("呼声") with comments. Lists: "listbytj" the picked posts,
 * "listbyarea" the posts of an area, "listbyall" all; a published post is listed at once (a post with status "0",
 * under review, is not). Dates are "yyyy/MM/dd HH:mm:ss" (the app's DateTimeUtils.getVocieDate). My voices: voiceType 1
 * published, 2 collected.
 */
public class MelrarioHushengServiceApiHandler extends Base {

	MelrarioHushengServiceApiHandler(Store store) {
		super(store);
	}

	private List<JSONObject> visible() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : store.where("voices", null, null)) {
			if (!"0".equals(v.getString("status"))) {
				out.add(v);
			}
		}
		return Store.newestFirst(out, "pubdate");
	}

	private MelrarioHushengList item(JSONObject v) {
		MelrarioHushengList vo = Store.toVo(v, MelrarioHushengList.class);
		vo.setReply(store.where("voiceComments", "voiceId", v.getString("id")).size());
		return vo;
	}

	/** The name of an area that the app's area choice offers ("" for an unknown code). */
	private String areaName(String code) {
		JSONObject a = store.first("areaNames", "areaCode", code);
		return a != null ? a.getString("areaName") : "";
	}

	private static String now() {
		return Store.now().replace('-', '/');
	}

	public AppHushengList getHsList(String className, int pageSize, int pageNo, String areaCode) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : visible()) {
			if ("listbytj".equals(className) ? "listbytj".equals(v.getString("className"))
					: !"listbyarea".equals(className) || (areaCode != null && v.getString("areaCode") != null
							&& v.getString("areaCode").startsWith(areaCode))) {
				rows.add(v);
			}
		}
		AppHushengList list = new AppHushengList();
		List<MelrarioHushengList> items = new ArrayList<MelrarioHushengList>();
		for (JSONObject v : Store.page(rows, pageNo, pageSize)) {
			items.add(item(v));
		}
		list.setHsl(items);
		list.setPageindex(pageNo < 1 ? 1 : pageNo);
		list.setStatus(1);
		return list;
	}

	public List<MelrarioHushengList> getSsList(String words) {
		List<MelrarioHushengList> out = new ArrayList<MelrarioHushengList>();
		for (JSONObject v : visible()) {
			if (words != null && words.trim().length() > 0 && v.getString("title").contains(words.trim())) {
				out.add(item(v));
			}
		}
		return out;
	}

	public AppHushengDetail getVoiceDetail(String id) {
		AppHushengDetail detail = new AppHushengDetail();
		JSONObject v = store.first("voices", "id", id);
		if (v == null) {
			detail.setStatus(0);
			return detail;
		}
		MelrarioHushengContent content = Store.toVo(v, MelrarioHushengContent.class);
		List<JSONObject> comments = Store.newestFirst(store.where("voiceComments", "voiceId", id), "pubdate");
		content.setCommentcount(comments.size());
		detail.setContent(content);
		detail.setHsc(Store.toVos(Store.page(comments, 1, 10), MelrarioHushengComment.class));
		detail.setReplyStatus(v.getString("replyStatus"));
		detail.setShareUrl(StandInServer.filesUrl() + "voice_" + id + ".html");
		detail.setStatus(1);
		return detail;
	}

	/** Arguments in the order VoiceGetCommentListService sends them: id, page size, page number. */
	public List<MelrarioHushengComment> getHsComment(String id, int pageSize, int pageNo) {
		return Store.toVos(Store.page(Store.newestFirst(store.where("voiceComments", "voiceId", id), "pubdate"),
				pageNo, pageSize), MelrarioHushengComment.class);
	}

	/** Adds a comment; answers its id. */
	public String pinglunHusheng(PinglunParaVo para) throws ApiException {
		if (para == null || store.first("voices", "id", para.getPinglunId()) == null) {
			throw fail("-801", "呼声不存在");
		}
		if (para.getPinglunContent() == null || para.getPinglunContent().trim().length() == 0) {
			throw fail("-802", "评论内容不能为空");
		}
		JSONObject c = new JSONObject();
		c.put("voiceId", para.getPinglunId());
		// the app sends the user id as the nickname: shown as that user's nickname
		JSONObject author = userById(para.getNickname());
		c.put("idname", author != null ? author.getString("nickName") : para.getNickname());
		c.put("content", para.getPinglunContent());
		c.put("pubdate", now());
		return String.valueOf(store.insert("voiceComments", "commentId", c));
	}

	/** Publishes a voice (listed at once, in its area) and records it as the user's published voice; answers its id. */
	public String insertHusheng(HushengParaVo para) throws ApiException {
		JSONObject user = requireUser();
		if (para == null || para.getTitle() == null || para.getContent() == null) {
			throw fail("-803", "标题和内容不能为空");
		}
		JSONObject v = new JSONObject();
		v.put("className", "listbyall");
		v.put("title", para.getTitle());
		v.put("content", para.getContent());
		v.put("author", para.getNickName() != null ? para.getNickName() : user.getString("nickName"));
		v.put("mobile", para.getMobile());
		v.put("realName", para.getRealName());
		String code = para.getAreaInfo() != null ? para.getAreaInfo() : "";
		v.put("areaCode", para.getAreaInfo());
		// the names of the area's city (the code's first 7 digits) and county (a longer code); "" for a whole city
		v.put("areaCity", areaName(code.substring(0, Math.min(7, code.length()))));
		v.put("areaCountry", code.length() > 7 ? areaName(code) : "");
		v.put("pubdate", now());
		v.put("status", "1");
		v.put("replyStatus", "0");
		synchronized (store) {
			int id = 1;
			for (JSONObject o : store.where("voices", null, null)) {
				id = Math.max(id, toInt(o.getString("id"), 0) + 1);
			}
			v.put("id", String.valueOf(id));
			store.table("voices").add(v);
			JSONObject mine = new JSONObject();
			mine.put("userId", user.getInteger("userId"));
			mine.put("voiceId", id);
			mine.put("voiceTitle", para.getTitle());
			mine.put("voiceType", 1);
			mine.put("author", v.getString("author"));
			mine.put("areaCity", v.getString("areaCity"));
			mine.put("areaCountry", v.getString("areaCountry"));
			mine.put("pubdate", v.getString("pubdate"));
			mine.put("creatTime", Store.now());
			store.insert("myVoices", "id", mine);
			return String.valueOf(id);
		}
	}

	/** Collects a voice for the signed-in user (once); answers 1 when it is collected (the app reads only 1 as success). */
	public int insertMyvoice(Myvoice myvoice) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		if (myvoice == null || store.first("voices", "id", myvoice.getVoiceId()) == null) {
			return 0;
		}
		synchronized (store) {
			for (JSONObject m : store.where("myVoices", "userId", owner)) {
				if (String.valueOf(myvoice.getVoiceId()).equals(m.getString("voiceId"))
						&& m.getIntValue("voiceType") == 2) {
					return 1;
				}
			}
			JSONObject row = (JSONObject) JSON.toJSON(myvoice);
			row.put("userId", owner);
			row.put("voiceType", 2);
			if (row.get("creatTime") == null) {
				row.put("creatTime", Store.now());
			}
			store.insert("myVoices", "id", row);
			return 1;
		}
	}

	public List<MyvoiceVo> getMyvoicelist(Integer userId) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		return Store.toVos(Store.newestFirst(store.where("myVoices", "userId", owner), "creatTime"), MyvoiceVo.class);
	}

	/** Removes the user's my-voice rows of these voice ids; answers 1 when any went (the app reads only 1 as success). */
	public int deleteMyvoiceById(Integer userId, List<Integer> voiceIds) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		int n = 0;
		synchronized (store) {
			for (JSONObject m : store.where("myVoices", "userId", owner)) {
				if (voiceIds != null && voiceIds.contains(m.getInteger("voiceId"))) {
					store.delete("myVoices", m);
					n++;
				}
			}
		}
		return n > 0 ? 1 : 0;
	}
}
