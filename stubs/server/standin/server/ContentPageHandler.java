package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * The back end's H5 article pages, GET /pages/content/<contentId>.html: the content row's title and text (contentTex
 * as HTML), with 朗读 / 暂停 / 继续 links that call the app's read-aloud bridge speakJsBridge.postNotification(function,
 * JSON): SpeakNews {speakContent: the article's text, tags dropped}, PauseNews {}, ResumeNews {}. The functions the app
 * calls back (onSpeakNewsEnd, onSpeakOver, onSpeakError, onShareCallback) show a status line. Unknown ids: 404.
 */
class ContentPageHandler implements HttpHandler {

	static final String PATH = "/pages/content/";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring(PATH.length());
		JSONObject content = page.matches("\\d+\\.html")
				? StandInServer.store().first("contents", "contentId", page.substring(0, page.length() - 5)) : null;
		if (!"GET".equals(ex.getRequestMethod()) || content == null) {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + page).getBytes("UTF-8"));
			return;
		}
		String title = content.getString("title");
		String text = content.getString("contentTex") == null ? "" : content.getString("contentTex");
		JSONObject speak = new JSONObject();
		speak.put("speakContent", (title + " " + text.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim());
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
				+ CommentPageHandler.esc(title) + "</title><style>body{margin:0;padding:0 12px;font-size:16px;"
				+ "background:#fff;color:#323232}h1{font-size:20px}.controls a{display:inline-block;margin:0 8px 8px 0;"
				+ "padding:10px 16px;border-radius:4px;background:#b71c06;color:#fff;text-decoration:none}"
				+ "#status{color:#595959}</style><script>function post(f, p) {"
				+ " speakJsBridge.postNotification(f, JSON.stringify(p)); }"
				+ " function showStatus(s) { document.getElementById('status').textContent = s; }"
				+ " function onSpeakNewsEnd() { showStatus('朗读完毕'); }"
				+ " function onSpeakOver() { showStatus('朗读结束'); }"
				+ " function onSpeakError() { showStatus('朗读出错'); }"
				+ " function onShareCallback() { showStatus('已回到本页'); }</script></head><body>"
				+ "<article><h1>" + CommentPageHandler.esc(title) + "</h1>" + text + "</article>"
				+ "<p class=\"controls\">" + link("SpeakNews", speak, "正在朗读") + "朗读</a>"
				+ link("PauseNews", new JSONObject(), "已暂停") + "暂停</a>"
				+ link("ResumeNews", new JSONObject(), "继续朗读") + "继续</a></p>"
				+ "<p id=\"status\"></p></body></html>";
		StandInServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	/** The opening tag of a link that shows the status and calls the bridge function with params. */
	private static String link(String function, JSONObject params, String status) {
		return "<a href=\"javascript:void(0)\" onclick=\"" + CommentPageHandler.esc("showStatus('" + status + "'); post('"
				+ function + "', " + params.toJSONString() + ")") + "\">";
	}
}
