package cn.melrario.openx.client.impl;

import java.lang.reflect.Type;

/**
 * 请求参数与应答的编解码
 */
public interface CodecFactory {

	/** 把调用参数编码为请求体 */
	String encode(Object[] args);

	/** 把应答文本解码为 type 所指的对象 */
	Object decode(String text, Type type);

	/** 请求体的 Content-Type */
	String getContentType();
}
