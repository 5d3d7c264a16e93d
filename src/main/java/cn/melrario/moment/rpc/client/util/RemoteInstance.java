/*
 * Builds client proxies for remote service interfaces over HTTP with fastjson encoding. Each
 * static call creates a fresh RemoteInstance whose factory gets a connector aimed at the
 * remote_url from system.properties, then asks the factory for a proxy of the given interface. The
 * header map always receives deviceCode and userToken from the shared certification config.
 */
package cn.melrario.moment.rpc.client.util;

import cn.melrario.openx.client.OpenxServiceFactory;
import cn.melrario.openx.client.SafetyCertificationConfig;
import cn.melrario.openx.client.impl.CodecFactory;
import cn.melrario.openx.client.impl.FastjsonCodecFactory;
import cn.melrario.openx.client.impl.HttpConnectorFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取远程服务
 */
public class RemoteInstance {
	/**
	 * Each RemoteInstance has its own factory, so a call on another thread never takes one whose
	 * connector is not set yet.
	 */
	private OpenxServiceFactory openxServiceFactory  =  null;
	/**
	 * Headers sent by the connector; either set by the caller or created on the first getHeader
	 * call.
	 */
	private Map<String, String> headerMap;

	public RemoteInstance(){
		//初始化factory
		openxServiceFactory = new OpenxServiceFactory();
		openxServiceFactory.setMaxThreadNum(2);
		
		//通过factory来获取connector
		HttpConnectorFactory httpConnectorFactory = makeHttpConnectorFactory(); 
        
		openxServiceFactory.setConnectorFactory(httpConnectorFactory);
	}

	/**
	 * 现在使用请基于http并使用fastjson协议
	 * @return HttpConnectorFactory
	 */
	private HttpConnectorFactory makeHttpConnectorFactory() {
		//使用基于fastjson的Codec
        CodecFactory codecFactory = new FastjsonCodecFactory();
        
		HttpConnectorFactory httpConnectorFactory = new HttpConnectorFactory();

		//指定url前缀
		httpConnectorFactory.setConnectionUrl(
		        PropertyUtil.getProperty("system.properties", "remote_url"));
		// 15000 goes to the connector as its timeout, fixed for every instance.
		httpConnectorFactory.setTimeout(15000);
		
		//指定编解码方式
		httpConnectorFactory.setCodecFactory(codecFactory);
		
		httpConnectorFactory.setHeaderMap(getHeader());
		return httpConnectorFactory;
	}

	/**
	 * 获取远程服务的实例对象
	 * @param interfaceClass
	 * @param headerMap 头信息
	 * @return Object
	 */
	public static <T> T getRemoteServices(Class<T> interfaceClass, Map<String, String> headerMap){
		RemoteInstance r = new RemoteInstance();
		// The header must be set before getService, which adds the two tokens into the caller's
		// map, so that map itself is changed, and hands it to the connector in place of the map
		// built in the constructor.
		r.setHeader(headerMap);
		Object object = r.getService(interfaceClass);
		// cast throws ClassCastException if the factory returns something not of the requested
		// type.
		return interfaceClass.cast(object);
	}

	/**
	 * 获取远程服务的实例对象,不含头信息
	 * @param interfaceClass
	 * @return Object
	 */
	public static <T> T getRemoteServices(Class<T> interfaceClass){
		RemoteInstance r = new RemoteInstance();
		Object object = r.getService(interfaceClass);
		return interfaceClass.cast(object);
	}

	/**
	 * 获取远程服务的实例对象
	 * @param interfaceClass
	 * @return Object
	 */
	private Object getService(Class<?> interfaceClass){
		openxServiceFactory.getConnectorFactory().setHeaderMap(getHeader());
		return openxServiceFactory.getService(interfaceClass);
	}


	/**此处可拓展设置消息头信息*/
	private Map<String, String> getHeader() {
		if(headerMap==null){
			headerMap = new HashMap<String, String>();
		}
		headerMap.put("deviceCode", SafetyCertificationConfig.getInstance().getDeviceCode());
		headerMap.put("userToken", SafetyCertificationConfig.getInstance().getUserToken());
		return headerMap;
	}

	private void setHeader(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

}
