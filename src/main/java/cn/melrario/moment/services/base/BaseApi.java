/*
 * Contract that pairs a setter for a map of request headers with a boolean userAuthentication
 * check.
 */
package cn.melrario.moment.services.base;

import java.util.Map;

/**
 * 系统接口类，通过setHeadMap传入请求头参数
 */
public interface BaseApi {
	public void setHeadMap(Map<String, String> headers);
	
	public boolean userAuthentication();
}
