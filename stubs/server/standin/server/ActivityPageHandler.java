package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * The back end's activity pages, plain HTML from the activities rows (the list of ActivityServicesApi):
 * GET /pages/activity/: the activities, each a link to its page (the page of the 活动 channel);
 * GET /pages/activity/<activityId>.html: the activity's name, logo and description (activityDesc, if the row has one),
 * with share controls that call jsBridge.postNotification(function, JSON) of ActivitiesHelper (WeixinFriendShare,
 * WeixinJSShare, SinaWeiboShare, QQShare: {activity_id, title, link, desc, img_url, phoneNum, is_update}), and on load
 * RequestUserid (the app answers loadUserId(id)) and verifyJsBridge's getJurisdiction (the app answers
 * onVerifyJurisdiction(code); the page shows that a code came and decodes nothing); a 登录 control calls
 * requireUserToLogin (the app answers transferUserDataToWeb(uuid, userId, token)). Other paths: 404.
 */
class ActivityPageHandler implements HttpHandler {

	static final String PATH = "/pages/activity/";

	private static final String STYLE = "p{margin:8px 0}img{max-width:100%}a{display:inline-block;padding:8px 12px 8px 0}";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring(PATH.length());
		JSONObject activity = page.matches("\\d+\\.html")
				? StandInServer.store().first("activities", "activityId", page.substring(0, page.indexOf('.')))
				: null;
		if (!"GET".equals(ex.getRequestMethod()) || page.length() > 0 && activity == null) {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + page).getBytes("UTF-8"));
			return;
		}
		StringBuilder html = new StringBuilder();
		if (activity == null) {
			html.append(CommentPageHandler.head("活动", false, STYLE, "")).append("<body><h2>活动</h2>");
			for (JSONObject a : StandInServer.store().where("activities", null, null)) {
				html.append("<p><a href=\"").append(a.getIntValue("activityId")).append(".html\">")
						.append(CommentPageHandler.esc(a.get("activityName"))).append("</a></p>");
			}
		} else {
			String name = CommentPageHandler.esc(activity.get("activityName"));
			String desc = activity.getString("activityDesc");
			JSONObject share = new JSONObject(true);
			share.put("activity_id", activity.getString("activityId"));
			share.put("title", activity.getString("activityName"));
			share.put("link", activity.getString("activityUrl"));
			share.put("desc", desc == null ? activity.getString("activityName") : desc);
			share.put("img_url", activity.getString("activityLogo"));
			share.put("phoneNum", "");
			share.put("is_update", "0");
			html.append(CommentPageHandler.head(activity.getString("activityName"), false, STYLE,
					"function verify(f, p) { verifyJsBridge.postNotification(f, JSON.stringify(p)); }"
					+ "function show(id, text) { document.getElementById(id).textContent = text; }"
					+ "function loadUserId(id) { show('user', id ? '用户 ' + id : '未登录'); }"
					+ "function transferUserDataToWeb(uuid, userId, token) { show('user', '用户 ' + userId); }"
					+ "function onVerifyJurisdiction(code) {"
					+ " show('access', code == 'netException' ? '网络异常，未能验证' : '已收到验证码'); }"))
					.append("<body onload=\"verify('getJurisdiction', {}); post('RequestUserid', {})\">")
					.append("<h2>").append(name).append("</h2><img src=\"")
					.append(CommentPageHandler.esc(activity.get("activityLogo"))).append("\" alt=\"").append(name)
					.append("\">");
			if (desc != null) {
				html.append("<p>").append(CommentPageHandler.esc(desc)).append("</p>");
			}
			html.append("<p class=\"meta\">用户：<span id=\"user\">未登录</span> · 访问：<span id=\"access\">验证中</span></p>")
					.append("<p>").append(control("verify('requireUserToLogin', {})", "登录")).append("</p><p>分享到：")
					.append(control("post('WeixinFriendShare', " + share + ")", "微信好友"))
					.append(control("post('WeixinJSShare', " + share + ")", "朋友圈"))
					.append(control("post('SinaWeiboShare', " + share + ")", "新浪微博"))
					.append(control("post('QQShare', " + share + ")", "QQ")).append("</p>");
		}
		StandInServer.send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes("UTF-8"));
	}

	private static String control(String call, String label) {
		return "<a href=\"javascript:void(0)\" onclick=\"" + CommentPageHandler.esc(call) + "\">" + label + "</a>";
	}
}
