package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

/**
 * The pages of the app's web tabs, plain HTML whose items call jsBridge.postNotification('openH5Link', {h5Link,
 * shareFlag}) with a page of this server, and its FAQ page:
 * GET /discovery/index.html (news.example, 发现): the store's H5 contents (/pages/content/<contentId>.html), its
 * activities (/pages/activity/<activityId>.html) and its web channels (their h5Link);
 * GET /h5/lyrb (www.cnepaper.com, 读报), standing for an outside e-paper site: the newest 本报 contents and the
 * weather page;
 * GET /vyuan/plugin.php (www.vyuan8.com, 直播; the query is not read), standing for an outside live site: the 直播
 * channel's page and the video contents;
 * GET /faq/ (news.example of the Mine tab, mobile.news.example of the old Mine screen): the 常见问题 page.
 * Night colours for isNight=1, which the tabs add after the path itself when their link has no query. Other paths:
 * 404.
 */
class WebTabPageHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean night = path.endsWith("&isNight=1")
				|| "1".equals(StandInServer.query(ex.getRequestURI().getRawQuery()).get("isNight"));
		path = path.replace("&isNight=1", "");
		Store store = StandInServer.store();
		String site = StandInServer.filesUrl().replace("/files/", "/");
		String title;
		String outside = "";
		StringBuilder items = new StringBuilder();
		if ("GET".equals(ex.getRequestMethod()) && "/discovery/index.html".equals(path)) {
			title = "发现";
			items.append("<h3>H5</h3><ul>");
			for (JSONObject c : store.where("contents", null, null)) {
				if (c.get("h5Link") != null) {
					items.append(item(site + "pages/content/" + c.get("contentId") + ".html", "1", c.get("title"),
							c.get("description")));
				}
			}
			items.append("</ul><h3>活动</h3><ul>");
			for (JSONObject a : store.where("activities", null, null)) {
				items.append(item(site + "pages/activity/" + a.get("activityId") + ".html", "1", a.get("activityName"),
						null));
			}
			items.append("</ul><h3>频道</h3><ul>");
			for (JSONObject ch : store.where("channels", "channelType", 3)) {
				items.append(item(ch.getString("h5Link"), "1", ch.get("channelName"), null));
			}
		} else if ("GET".equals(ex.getRequestMethod()) && "/h5/lyrb".equals(path)) {
			title = "日报 电子版";
			outside = "<!-- Stands for the outside e-paper site www.cnepaper.com; served by the stand-in back end. -->";
			items.append("<ul>").append(item(StandInServer.filesUrl() + "weather.html", "0", "天气", null))
					.append("</ul><h3>第01版 要闻</h3><ul>");
			List<JSONObject> articles = Store.newestFirst(store.where("contents", "origin", "本报"), "sortDate");
			for (JSONObject c : articles.subList(0, Math.min(5, articles.size()))) {
				items.append(item(site + "pages/content/" + c.get("contentId") + ".html", "1", c.get("title"),
						c.get("description")));
			}
		} else if ("GET".equals(ex.getRequestMethod()) && "/vyuan/plugin.php".equals(path)) {
			title = "直播";
			outside = "<!-- Stands for the outside live site www.vyuan8.com; served by the stand-in back end. -->";
			JSONObject live = store.first("channels", "channelName", "直播");
			items.append("<ul>").append(item(live.getString("h5Link"), "1", live.get("channelName"), null))
					.append("</ul><h3>回放</h3><ul>");
			for (JSONObject c : store.where("contents", "contentType", 7)) {
				items.append(item(site + "pages/content/" + c.get("contentId") + ".html", "1", c.get("title"),
						c.get("description")));
			}
		} else if ("GET".equals(ex.getRequestMethod()) && "/faq/".equals(path)) {
			title = "常见问题";
			items.append("<ul><li><b>怎样登录？</b><p>在“我的”中点“登录后可以评论、收藏和发布呼声”，用手机号和密码登录；"
					+ "新用户用手机号和短信验证码注册。</p></li><li><b>怎样订阅栏目？</b><p>在栏目页点“订阅”，"
					+ "已订阅的栏目在“我的订阅”中。</p></li><li><b>怎样换字号和夜间模式？</b><p>在“我的”中点“字体大小”，"
					+ "或打开“夜间模式”。</p></li>");
		} else {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
			return;
		}
		String html = outside + CommentPageHandler.head(title, night,
				"ul{list-style:none;padding:0}li{padding:10px 0}p{margin:4px 0}a{font-size:16px}",
				" function resetImgPosition() {} /* the tabs call it on resume */") + "<body><h2>" + title + "</h2>" + items
				+ "</ul></body></html>";
		StandInServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	/** An item whose link opens the page in the app's H5 detail. */
	private static String item(String h5Link, String shareFlag, Object title, Object description) {
		return "<li>" + CommentPageHandler.link("openH5Link", "h5Link", h5Link, "shareFlag", shareFlag)
				+ CommentPageHandler.esc(title) + "</a>"
				+ (description == null ? "" : "<p class=\"meta\">" + CommentPageHandler.esc(description) + "</p>")
				+ "</li>";
	}
}
