/*
 * Sends one HTTP request per call and returns its body as UTF-8 text. executeNormalTask encodes
 * the map with encodeParams, then either appends it to the URL for a GET or writes it as a form
 * body for a POST, and reads the answer with readStream. Statuses outside 200 to 299 and I/O
 * errors surface as WeiboException.
 */
package com.qualatec.share.weibo.http;

import com.weibo.net.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 新浪微博接口的HTTP请求（单例）
 */
public class HttpUtility {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static HttpUtility httpUtility = new HttpUtility();

	private HttpUtility() {
	}

	public static HttpUtility getInstance() {
		return httpUtility;
	}

	/**
	 * GET时参数拼在地址后，POST时以表单提交；返回响应文本，非2xx时抛出带响应内容的异常
	 */
	public String executeNormalTask(HttpMethod httpMethod, String url, Map<String, String> param)
			throws WeiboException {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(param);
			if (httpMethod == HttpMethod.Post) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			} else {
				// An empty query leaves the URL as it is. Otherwise the query is joined with & if
				// the URL already has a ?, else with ?, so a URL ending in ?x=1 plus k=v ends in
				// ?x=1&k=v.
				String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
				conn = (HttpURLConnection) new URL(fullUrl).openConnection();
				conn.setRequestMethod("GET");
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (httpMethod == HttpMethod.Post) {
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				return readStream(conn.getInputStream());
			}
			// The error stream can be null when there is no body. readStream then gives an empty
			// string, so a bare 404 becomes the message "HTTP 404 " with a trailing space.
			String body = readStream(conn.getErrorStream());
			throw new WeiboException("HTTP " + code + " " + body);
		} catch (IOException e) {
			throw new WeiboException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String encodeParams(Map<String, String> param) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Key and value are URL-encoded in UTF-8 and joined in the map's iteration order,
				// so a=1, b=null, c="x y" gives a=1&c=x+y.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** The whole stream as UTF-8 text ("" for none); the stream is closed. */
	public static String readStream(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return baos.toString("UTF-8");
	}
}
