/*
 * Parses text with fastjson, then wraps the result's map in the openx JSONObject; a null parse
 * result stays null.
 */
package cn.melrario.openx.adapter.com.alibaba.fastjson;

/**
 * openx 内置的 fastjson 入口，交给 com.alibaba.fastjson 处理
 */
public abstract class JSON {

	public static JSONObject parseObject(String text) {
		com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(text);
		if (object == null) {
			return null;
		}
		return new JSONObject(object);
	}
}
