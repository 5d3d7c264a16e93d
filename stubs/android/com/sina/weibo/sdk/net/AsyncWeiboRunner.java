/*
 * Stand-in for the Sina Weibo SDK (3.x) class of this name (not served by any registry): runs one HTTP request
 * on its own thread and answers the listener on the main thread. There is no Weibo service here: users/show and
 * oauth2/revokeoauth2 of api.weibo.com are answered as Weibo does for the signed-in user (the avatar a picture of the
 * stand-in server's files).
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.melrario.moment.rpc.client.util.PropertyUtil;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public static void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(url, params, httpMethod);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onComplete(body);
							}
						}
					});
				} catch (final WeiboException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onWeiboException(e);
							}
						}
					});
				}
			}
		}, "AsyncWeiboRunner").start();
	}

	static String request(String url, WeiboParameters params, String httpMethod) {
		String local = weiboAnswer(url, params);
		if (local != null) {
			return local;
		}
		HttpURLConnection conn = null;
		try {
			boolean post = "POST".equalsIgnoreCase(httpMethod);
			String query = params == null ? "" : params.encodeUrl();
			String target = url;
			if (!post && query.length() > 0) {
				target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			String body = buf.toString("UTF-8");
			if (code >= 400) {
				throw new WeiboException(body.length() > 0 ? body : "HTTP " + code);
			}
			return body;
		} catch (WeiboException e) {
			throw e;
		} catch (Exception e) {
			throw new WeiboException(e.toString(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A users/show request that carries a uid, and any revokeoauth2 request, get a made-up answer
	 * here, and the network is never used. The Weibo SDK's runner sends these requests to
	 * api.weibo.com. Every other URL falls through to the HttpURLConnection request.
	 */
	private static String weiboAnswer(String url, WeiboParameters params) {
		if (url.startsWith("https://api.weibo.com/2/users/show.json") && params != null && params.get("uid") != null) {
			String uid = String.valueOf(params.get("uid"));
			return "{\"id\":" + uid + ",\"idstr\":\"" + uid + "\",\"name\":\"微博用户" + uid.substring(uid.length() - 4)
					+ "\",\"avatar_hd\":\"" + URI.create(PropertyUtil.getProperty("remote_url")).resolve("/files/wb_"
					+ uid + ".jpg") + "\"}";
		}
		if (url.startsWith("https://api.weibo.com/oauth2/revokeoauth2")) {
			return "{\"result\":\"true\"}";
		}
		return null;
	}
}
