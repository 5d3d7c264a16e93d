/*
 * Encodes call arguments as one JSON array and decodes answer text into the requested Type, using
 * a private ParserConfig that accepts @type classes only under two package prefixes.
 */
package cn.melrario.openx.client.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;

/**
 * 基于 fastjson 的编解码：参数编码为 JSON 数组，应答按返回值的泛型类型解码
 */
public class FastjsonCodecFactory implements CodecFactory {

	/** 应答中 Map/Object 位置的值带 @type，只接受服务接口所用的 vo/pojo/bean 类 */
	private static final ParserConfig config = new ParserConfig();

	static {
		config.addAccept("cn.melrario.moment.");
		config.addAccept("com.melrario.news.bean.");
	}

	@Override
	public String encode(Object[] args) {
		// Null arguments, as for a no-argument method, are encoded as an empty array, "[]".
		if (args == null) {
			args = new Object[0];
		}
		// Objects that appear more than once are written out in full instead of as fastjson $ref
		// references.
		return JSON.toJSONString(args, SerializerFeature.DisableCircularReferenceDetect);
	}

	@Override
	public Object decode(String text, Type type) {
		return JSON.parseObject(text, type, config);
	}

	@Override
	public String getContentType() {
		return "application/json; charset=UTF-8";
	}
}
