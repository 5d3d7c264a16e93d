/*
 * fastjson JSONObject subclass whose only constructor takes a map; JSON.parseObject builds it from
 * fastjson's result.
 */
package cn.melrario.openx.adapter.com.alibaba.fastjson;

import java.util.Map;

/**
 * openx 内置的 fastjson JSONObject
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
	private static final long serialVersionUID = 1L;

	public JSONObject(Map<String, Object> map) {
		super(map);
	}
}
