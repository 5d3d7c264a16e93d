package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory data of the stand-in server: named tables of JSON rows seeded from seed.json (beside this class
 * on the class path), plus users' tokens and SMS codes. Rows carry the property names of the app's VOs, so a
 * row turns into a VO with toVo.
 */
public class Store {

	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	final java.util.Set<String> verifiedPhones = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
	/** token -> userId */
	final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();
	/** files uploaded (name -> bytes), served by GET /files/<name> */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();

	/** The text with the shipped files' links to this server (port 18089) on the run's port. */
	static String onThisPort(String text) {
		return text.replace("http://127.0.0.1:18089/", StandInServer.filesUrl().replace("/files/", "/"));
	}

	static Store load() {
		Store s = new Store();
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in == null) {
				throw new IllegalStateException("seed.json not found beside " + Store.class.getName());
			}
			JSONObject seed = JSON.parseObject(onThisPort(new String(StandInServer.readAll(in), "UTF-8")));
			for (String table : seed.keySet()) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray arr = seed.getJSONArray(table);
				for (int i = 0; i < arr.size(); i++) {
					rows.add(arr.getJSONObject(i));
				}
				s.tables.put(table, rows);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Rows whose field equals value (compared as strings); all rows when field is null. */
	synchronized List<JSONObject> where(String name, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (field == null || String.valueOf(value).equals(String.valueOf(row.get(field)))) {
				out.add(row);
			}
		}
		return out;
	}

	synchronized JSONObject first(String name, String field, Object value) {
		List<JSONObject> rows = where(name, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds the row with the next free integer id in idField; returns that id. */
	synchronized int insert(String name, String idField, JSONObject row) {
		int max = 0;
		for (JSONObject r : table(name)) {
			Integer id = r.getInteger(idField);
			if (id != null && id > max) {
				max = id;
			}
		}
		row.put(idField, max + 1);
		table(name).add(row);
		return max + 1;
	}

	synchronized boolean delete(String name, JSONObject row) {
		return table(name).remove(row);
	}

	static <T> T toVo(JSONObject row, Class<T> type) {
		return row == null ? null : row.toJavaObject(type);
	}

	static <T> List<T> toVos(List<JSONObject> rows, Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (JSONObject row : rows) {
			out.add(row.toJavaObject(type));
		}
		return out;
	}

	/** Newest first by the given field (numbers or "yyyy-MM-dd HH:mm:ss" strings compare in order). */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.get(field);
				Object y = b.get(field);
				if (x instanceof Number && y instanceof Number) {
					return Double.compare(((Number) y).doubleValue(), ((Number) x).doubleValue());
				}
				return String.valueOf(y).compareTo(String.valueOf(x));
			}
		});
		return out;
	}

	/** Page pageNo (from 1) of pageSize rows; pageNo < 1 counts as 1. */
	static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		if (pageSize < 1) {
			pageSize = 10;
		}
		int from = (pageNo - 1) * pageSize;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	/** Makes, keeps and logs a 6-digit SMS code for the phone. */
	String newSmsCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	boolean checkSmsCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
