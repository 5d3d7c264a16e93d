package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The back end's vote pages of news.cityportal.example, plain HTML from the rows votes and voteOptions; the choices
 * are kept in voteChoices (one per user and vote):
 * GET /vote/<voteId>.html?userid=..&pptoken=..: the question and its options (night colours for isNight=1). For a
 * signed-in user who has not voted, each option links to the same page with option=<optionId> added; that answer
 * records the choice and, on load, calls jsBridge.postNotification('VoteResultInfo', {imageName, resultDesc}) with
 * the counts. A tourist (userid -1, whom the app cannot tell apart) or a wrong pptoken is asked to log in.
 * 详情 calls VoteUrlDetail {url} with the results page GET /vote/<voteId>/result.html, each option's count.
 * Other paths: 404.
 */
class VoteHandler implements HttpHandler {

	static final String PATH = "/vote/";
	private static final String SITE = "https://news.cityportal.example";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring(PATH.length());
		Store store = StandInServer.store();
		boolean result = page.endsWith("/result.html");
		JSONObject vote = store.first("votes", "voteId", page.replaceFirst("(/result)?\\.html$", ""));
		if (!"GET".equals(ex.getRequestMethod()) || vote == null || !page.matches("\\d+(/result)?\\.html")) {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + page).getBytes("UTF-8"));
			return;
		}
		String raw = ex.getRequestURI().getRawQuery();
		Map<String, String> q = StandInServer.query(raw);
		boolean night = !result && "1".equals(q.get("isNight"));
		List<JSONObject> options = store.where("voteOptions", "voteId", vote.get("voteId"));
		JSONObject user = result ? null : CommentPageHandler.user(store, q.get("userid"), q.get("pptoken"));
		JSONObject mine = user == null ? null : choice(store, vote, user);
		boolean voted = false;
		for (JSONObject o : options) {
			if (user != null && mine == null && String.valueOf(o.get("optionId")).equals(q.get("option"))) {
				mine = new JSONObject();
				mine.put("voteId", vote.get("voteId"));
				mine.put("userId", user.get("userId"));
				mine.put("optionId", o.get("optionId"));
				store.insert("voteChoices", "choiceId", mine);
				voted = true;
			}
		}
		StringBuilder counts = new StringBuilder();
		StringBuilder list = new StringBuilder();
		for (JSONObject o : options) {
			int n = 0;
			for (JSONObject c : store.where("voteChoices", "optionId", o.get("optionId"))) {
				n += vote.get("voteId").equals(c.get("voteId")) ? 1 : 0;
			}
			counts.append(counts.length() == 0 ? "" : "，").append(o.getString("title")).append(" ").append(n).append(" 票");
			list.append("<li>");
			if (result) {
				list.append(CommentPageHandler.esc(o.get("title"))).append("：<b>").append(n).append("</b> 票");
			} else if (user != null && mine == null) {
				list.append("<a href=\"").append(CommentPageHandler.esc(page + "?"
						+ (raw == null ? "" : raw.replaceAll("(^|&)option=[^&]*", "") + "&") + "option=" + o.get("optionId")))
						.append("\">").append(CommentPageHandler.esc(o.get("title"))).append("</a>");
			} else {
				list.append(CommentPageHandler.esc(o.get("title")))
						.append(mine != null && o.get("optionId").equals(mine.get("optionId")) ? "（你的选择）" : "");
			}
			list.append("</li>");
		}
		StringBuilder html = new StringBuilder(CommentPageHandler.head("投票", night, "ul{list-style:none;margin:0;padding:0}"
				+ "li{padding:12px 0}li a{display:block}.detail{display:inline-block;padding:12px 0}", "") + "<body");
		if (voted || mine != null && q.get("option") != null) {
			JSONObject info = new JSONObject(true);
			info.put("imageName", vote.getString("imageName"));
			info.put("resultDesc", (voted ? "投票成功！" : "你已投过票。") + counts);
			html.append(" onload=\"").append(CommentPageHandler.esc("post('VoteResultInfo', " + info.toJSONString() + ")"))
					.append("\"");
		}
		html.append("><h3>").append(CommentPageHandler.esc(vote.get("title"))).append(result ? " 投票结果" : "").append("</h3>");
		if (!result && user == null) {
			html.append("<p class=\"meta\">请先登录再投票</p>");
		}
		html.append("<ul>").append(list).append("</ul>");
		if (!result) {
			html.append("<p>").append(CommentPageHandler.link("VoteUrlDetail", "url",
					SITE + PATH + vote.get("voteId") + "/result.html")).append("<span class=\"detail\">详情</span></a></p>");
		}
		StandInServer.send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes("UTF-8"));
	}

	/** The user's choice in this vote, or null. */
	private static JSONObject choice(Store store, JSONObject vote, JSONObject user) {
		for (JSONObject c : store.where("voteChoices", "userId", user.get("userId"))) {
			if (vote.get("voteId").equals(c.get("voteId"))) {
				return c;
			}
		}
		return null;
	}
}
