package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;

/**
 * POST multipart/form-data (the avatar upload): keeps the first file part and answers what FileUploadResult
 * reads: {"code":"0000","body":"<normal>;<small>;<cover>"} (three URLs served by GET /files/).
 */
class UploadHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject answer = new JSONObject();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = StandInServer.readAll(ex.getRequestBody());
		byte[] file = null;
		String ext = "jpg";
		int b = type == null ? -1 : type.indexOf("boundary=");
		if ("POST".equals(ex.getRequestMethod()) && b >= 0) {
			String boundary = type.substring(b + 9).replace("\"", "").trim();
			String text = new String(body, "ISO-8859-1");
			int at = text.indexOf("filename=");
			if (at >= 0) {
				int nameEnd = text.indexOf("\r\n", at);
				String name = text.substring(at + 9, nameEnd).replace("\"", "").trim();
				int dot = name.lastIndexOf('.');
				if (dot >= 0 && dot < name.length() - 1) {
					ext = name.substring(dot + 1);
				}
				int start = text.indexOf("\r\n\r\n", at) + 4;
				int end = text.indexOf("\r\n--" + boundary, start);
				if (start >= 4 && end > start) {
					file = Arrays.copyOfRange(body, start, end);
				}
			}
		}
		if (file == null) {
			answer.put("code", "1001");
			answer.put("body", "no file");
		} else {
			String base = "upload_" + System.currentTimeMillis();
			Store store = StandInServer.store();
			store.files.put(base + "." + ext, file);
			store.files.put(base + "_s." + ext, file);
			store.files.put(base + "_c." + ext, file);
			String url = StandInServer.filesUrl();
			answer.put("code", "0000");
			answer.put("body", url + base + "." + ext + ";" + url + base + "_s." + ext + ";" + url + base + "_c." + ext);
		}
		StandInServer.send(ex, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes("UTF-8"));
	}
}
