package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * The back end's comment pages, plain HTML from the comment rows that CommentApi keeps (night colours for isNight=1):
 * GET /momentApi-http/comment/?contentid=..: the content's comments, newest first, each with a 回复 link;
 * GET .../comment/myComment.html?userid=..: that user's comments, each under its article's title;
 * GET .../comment/replyMycomment.html?userid=..: the others' replies to that user's comments, under the article's
 * title.
 * The user of userid must hold pptoken when the store has a token for that user. Links call the app's bridge
 * jsBridge.postNotification(function, JSON): CallReply {contentId, replyCommentId, replyUserId, replyUserName},
 * CallContent {contentId, contentType, specialType}. The uuid parameter is not read. Other paths: 404.
 */
class CommentPageHandler implements HttpHandler {

	static final String PATH = "/momentApi-http/comment/";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> q = StandInServer.query(ex.getRequestURI().getRawQuery());
		boolean list = page.length() == 0;
		if (!"GET".equals(ex.getRequestMethod())
				|| !(list || "myComment.html".equals(page) || "replyMycomment.html".equals(page))) {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + page).getBytes("UTF-8"));
			return;
		}
		boolean night = "1".equals(q.get("isNight"));
		Store store = StandInServer.store();
		StringBuilder html = new StringBuilder(head("评论", night, ".comment{padding:10px 0}p{margin:6px 0}", "")
				+ "<body>");
		JSONObject user = list ? null : user(store, q.get("userid"), q.get("pptoken"));
		String me = user == null ? null : user.getString("userId");
		StringBuilder rows = new StringBuilder();
		// newest first; commentId orders the comments of the same second (the sort is stable)
		for (JSONObject c : Store.newestFirst(Store.newestFirst(list ? store.where("comments", "contentId",
				q.get("contentid")) : store.where("comments", null, null), "commentId"), "createTime")) {
			JSONObject to = c.get("replyCommentId") == null ? null
					: store.first("comments", "commentId", c.get("replyCommentId"));
			boolean mine = me != null && me.equals(c.getString("commentUserId"));
			boolean toMe = me != null && to != null && me.equals(to.getString("commentUserId"));
			if (!(list || ("myComment.html".equals(page) ? mine : toMe && !mine))) {
				continue;
			}
			rows.append("<div class=\"comment\">");
			if (!list) {
				JSONObject content = store.first("contents", "contentId", c.get("contentId"));
				rows.append("<p>").append(link("CallContent", "contentId", c.get("contentId"), "contentType",
						content.get("contentType"), "specialType", content.get("specialType")))
						.append(esc(content.get("title"))).append("</a></p>");
			}
			rows.append("<p class=\"meta\"><b>").append(esc(c.get("commentUserName"))).append("</b> ")
					.append(esc(c.get("createTime"))).append(" · 赞 ").append(c.getIntValue("ups")).append("</p>");
			if (to != null) {
				rows.append("<p class=\"quote\">回复 ").append(esc(to.get("commentUserName"))).append("：")
						.append(esc(to.get("commentText"))).append("</p>");
			}
			rows.append("<p class=\"text\">").append(esc(c.get("commentText"))).append("</p>");
			if (list) {
				rows.append("<p>").append(link("CallReply", "contentId", c.get("contentId"), "replyCommentId",
						c.get("commentId"), "replyUserId", c.get("commentUserId"), "replyUserName",
						c.get("commentUserName"))).append("回复</a></p>");
			}
			rows.append("</div>");
		}
		if (!list && user == null) {
			html.append("<p class=\"meta\">请先登录</p>");
		} else if (rows.length() == 0) {
			html.append("<p class=\"meta\">暂无评论</p>");
		}
		html.append(rows);
		StandInServer.send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes("UTF-8"));
	}

	/** The user of userid; when the store holds a token for that user, pptoken must be one. */
	static JSONObject user(Store store, String userId, String token) {
		JSONObject user = userId == null ? null : store.first("users", "userId", userId);
		if (user == null || store.tokens.containsValue(user.getInteger("userId"))
				&& (token == null || !user.getInteger("userId").equals(store.tokens.get(token)))) {
			return null;
		}
		return user;
	}

	/**
	 * The head of the back end's pages, up to </head>: day or night colours (text, rows' lines, .meta and .quote, links),
	 * then the page's own style, and the script post(f, p) calling jsBridge.postNotification, then the page's own script.
	 */
	static String head(String title, boolean night, String style, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title><style>body{margin:0;padding:0 12px;font-size:15px;background:"
				+ (night ? "#1e1e1e;color:#c8c8c8" : "#fff;color:#323232") + "}.comment,li{border-bottom:1px solid "
				+ (night ? "#3c3d42" : "#e5e5e5") + "}.meta,.quote{font-size:13px;color:" + (night ? "#8a8a8a" : "#767676")
				+ "}a{color:" + (night ? "#f07c6a" : "#d72007") + ";text-decoration:none}" + style
				+ "</style><script>function post(f, p) { jsBridge.postNotification(f, JSON.stringify(p)); }" + script
				+ "</script></head>";
	}

	/** The opening tag of a link that calls the bridge with the named values (as strings). */
	static String link(String function, Object... namesAndValues) {
		JSONObject params = new JSONObject(true);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
		}
		return "<a href=\"javascript:void(0)\" onclick=\"" + esc("post('" + function + "', " + params.toJSONString() + ")")
				+ "\">";
	}

	static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
