/*
 * Sends one multipart/form-data POST: each param as a text part, then the file at the given path,
 * streamed in chunks while the listener is told the running byte count. The status is then
 * checked, and the body of a 2xx response is read as a string. The instance holds no state, so the
 * shared singleton can be used from any caller.
 */
package com.melrario.news.support.utils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP请求工具类 (multipart/form-data upload)
 *
 */
public class HttpUtility {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static HttpUtility httpUtility = new HttpUtility();

	private HttpUtility() {
	}

	public static HttpUtility getInstance() {
		return httpUtility;
	}

	/**
	 * 上传文件: POSTs every param as a form field plus the file at path. The file part is named
	 * after the value of the "file" param (e.g. "resFile"), or "file" when there is none.
	 *
	 * @return the response body (UTF-8)
	 * @throws IOException on network failure or an HTTP status other than 2xx
	 */
	public String executeUploadTask(String urlStr, Map<String, String> param, String path,
			FileUploaderHttpHelper.ProgressListener listener) throws IOException {
		// A new random boundary for each request, so that it is very unlikely to appear in the
		// file data.
		String boundary = UUID.randomUUID().toString();
		File file = new File(path);
		// Example: with param "file"="resFile" the file part is named resFile. The loop below
		// still sends "file" as a text field too.
		String fileField = param != null && param.get("file") != null ? param.get("file") : "file";

		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the body in 8 KiB chunks without buffering it all or needing
			// its length first.
			conn.setChunkedStreamingMode(8 * 1024);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));

			// The file stream is closed in finally, even when a write fails part way.
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8 * 1024];
				long transferred = 0;
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					transferred += len;
					if (listener != null) {
						// The listener gets the total number of bytes sent so far, not the size of
						// this chunk.
						listener.transferred(transferred);
					}
				}
			} finally {
				is.close();
			}
			// CRLF ends the file data before the closing delimiter, which is the boundary followed
			// by "--".
			out.write(LINE_END.getBytes("UTF-8"));
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Any status outside 200–299 is thrown as an IOException, and completed is not called.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed, HTTP " + code + " " + conn.getResponseMessage());
			}
			// The body is read by the HttpUtility class of another package, which is why its full
			// name is used here.
			String result = com.qualatec.share.weibo.http.HttpUtility.readStream(conn.getInputStream());
			if (listener != null) {
				listener.completed();
			}
			return result;
		} finally {
			// The connection is released on success and on every exception.
			conn.disconnect();
		}
	}
}
