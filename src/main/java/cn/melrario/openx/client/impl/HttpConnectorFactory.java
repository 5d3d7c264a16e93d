/*
 * Performs one blocking HTTP POST per remote call and turns the reply into an Answer. send encodes
 * the arguments through the CodecFactory, posts them with the configured headers, and reads the
 * UTF-8 body. It then decodes the body against a ParameterizedType Answer<T> that is built from
 * the method's generic return type and cached per Method. A connection, HTTP status or decoding
 * failure leaves send as an RpcException whose code is -1, the HTTP status, or -2. send
 * dereferences codecFactory and connectionUrl, so both must be set first.
 */
package cn.melrario.openx.client.impl;

import cn.melrario.openx.client.model.RpcException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于 HTTP 的连接：POST 到 connectionUrl/接口简单名/方法名，
 * 头信息作为 HTTP 头，参数编码为请求体，应答为 {"ok":true,"result":..} 或 {"ok":false,"code":..,"msg":..}
 */
public class HttpConnectorFactory {

	/** 服务端用它区分同名同参数个数的重载方法 */
	public static final String PARAM_TYPES_HEADER = "Openx-Param-Types";

	/**
	 * Shared by all instances and threads; keyed by Method, so overloads get separate entries.
	 */
	private static final Map<Method, Type> answerTypes = new ConcurrentHashMap<Method, Type>();

	private String connectionUrl;
	private int timeout;
	private CodecFactory codecFactory;
	/**
	 * Starts empty; setHeaderMap may set it to null, which send tolerates.
	 */
	private Map<String, String> headerMap = new HashMap<String, String>();

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setCodecFactory(CodecFactory codecFactory) {
		this.codecFactory = codecFactory;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

	/**
	 * 发送一次调用，返回解码后的应答；传输错误抛 RpcException
	 */
	public Answer<?> send(Class<?> service, Method method, Object[] args) {
		// Encoding runs before any connection is opened, so an encoding exception propagates
		// unwrapped.
		String body = codecFactory.encode(args);
		String text;
		HttpURLConnection conn = null;
		try {
			// For example, connectionUrl "base", service UserService and method getUser give
			// "base/UserService/getUser"; the interface's package is not part of the path.
			URL url = new URL(connectionUrl + "/" + service.getSimpleName() + "/" + method.getName());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// HttpURLConnection treats a timeout of 0, which is the int default here, as no
			// timeout.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestProperty("Content-Type", codecFactory.getContentType());
			conn.setRequestProperty(PARAM_TYPES_HEADER, paramTypes(method));
			if (headerMap != null) {
				for (Map.Entry<String, String> e : headerMap.entrySet()) {
					// Entries with a null key or a null value are skipped.
					if (e.getKey() != null && e.getValue() != null) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// This RpcException is not an IOException, so it bypasses the catch below and keeps
			// the HTTP status as its code.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new RpcException(String.valueOf(status), "服务器错误(HTTP " + status + ")", null);
			}
			text = read(conn.getInputStream());
		} catch (IOException e) {
			// Connection, write and read failures all map to code -1.
			throw new RpcException("-1", "网络连接失败：" + e.getMessage(), e);
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure.
				conn.disconnect();
			}
		}
		Answer<?> answer;
		try {
			// The cast sits inside the try, so a ClassCastException is also reported as code -2.
			answer = (Answer<?>) codecFactory.decode(text, answerType(method));
		} catch (RuntimeException e) {
			throw new RpcException("-2", "应答格式错误：" + e.getMessage(), e);
		}
		// Covers bodies that decode to null, such as an empty body or the literal null.
		if (answer == null) {
			throw new RpcException("-2", "应答为空", null);
		}
		return answer;
	}

	/**
	 * Joins Class.getName of each parameter with commas; for example (String, int[]) gives
	 * "java.lang.String,[I", and a method with no parameters gives an empty string.
	 */
	private static String paramTypes(Method method) {
		StringBuilder sb = new StringBuilder();
		for (Class<?> c : method.getParameterTypes()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(c.getName());
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Copies in 4 KB chunks until end of stream, then decodes the whole buffer as UTF-8 at
		// once, so multi-byte characters split across chunks stay intact.
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	/** Answer<方法的泛型返回类型>，每个方法只建一次（解码器按类型缓存） */
	private static Type answerType(Method method) {
		// Two threads may build the same entry at once; the results are equal, so the second put
		// does no harm.
		Type type = answerTypes.get(method);
		if (type == null) {
			Type result = method.getGenericReturnType();
			// void has no value to decode, so its result is read as Object.
			if (result == void.class) {
				result = Object.class;
			} else if (result instanceof Class && ((Class<?>) result).isPrimitive()) {
				// Boxes a primitive by reading element 0 of a new one-element array: int gives
				// int[1], Array.get returns Integer 0, so the type becomes Integer.class.
				result = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance((Class<?>) result, 1), 0).getClass();
			}
			type = new AnswerType(result);
			answerTypes.put(method, type);
		}
		return type;
	}

	/** 应答信封 */
	public static class Answer<T> {
		/**
		 * Filled by the decoder; ok decides whether result or code and msg are meaningful.
		 */
		private boolean ok;
		private String code;
		private String msg;
		private T result;

		public boolean isOk() {
			return ok;
		}

		public void setOk(boolean ok) {
			this.ok = ok;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public T getResult() {
			return result;
		}

		public void setResult(T result) {
			this.result = result;
		}
	}

	private static class AnswerType implements ParameterizedType {
		private final Type[] args;

		AnswerType(Type result) {
			args = new Type[] { result };
		}

		@Override
		public Type[] getActualTypeArguments() {
			// Returns a copy so callers cannot change the cached type's array.
			return args.clone();
		}

		@Override
		public Type getRawType() {
			return Answer.class;
		}

		@Override
		public Type getOwnerType() {
			// Answer is nested in HttpConnectorFactory, so that class is its owner.
			return HttpConnectorFactory.class;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and hash follow the single type argument, so two AnswerTypes for the same
			// result type are interchangeable.
			return o instanceof AnswerType && Arrays.equals(args, ((AnswerType) o).args);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(args);
		}
	}
}
