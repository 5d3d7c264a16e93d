/*
 * Loads each properties file under the classpath folder /properties once, on first lookup, into a
 * static map keyed by file name; later lookups read that map. Load failures become
 * IllegalStateException, and a missing key yields null.
 */
package cn.melrario.moment.rpc.client.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyUtil {
	public static ConcurrentHashMap<String, Properties> sysConfAll = null;
	
	static{
		sysConfAll = new ConcurrentHashMap<String, Properties>();
	}
	
	public static String getProperty(String path,String property){
		try{
			//properties文件加载进内存
			if(!sysConfAll.containsKey(path)){
				Properties m_props = new Properties();
				InputStream inputStream = PropertyUtil.class.getResourceAsStream("/properties/"+path);
				try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream))) {
					m_props.load(bufferReader);
				}
				
				//对读取的数据进行utf-8编译
				for (Enumeration<?> e = m_props.propertyNames(); e.hasMoreElements();) {
					 String key = ((String) e.nextElement()).trim();
					 // Rebuilds each value by encoding it with the platform charset and decoding
					 // those bytes as UTF-8, then trims it.
					 String value = new String(m_props.getProperty(key).toString().getBytes(), "UTF-8").trim();
				     m_props.setProperty(key, value);
		        }
				// When two threads load the same file at once, the first map stored wins.
				sysConfAll.putIfAbsent(path, m_props);
			}
		}catch(Exception e){
			throw new IllegalStateException("Failed to load properties file: " + path, e);
		}
		
		//根据参数返回相应属性值，若参数未找到，则返回null
		return  sysConfAll.get(path).getProperty(property);
	}
	
	/**
	 * 获取系统文件对应的属性地址
	 * @param property 属性
	 * @return 属性值
	 */
	public static String getProperty(String property){
		return getProperty("system.properties", property);
	}
	
	public static void main(String[] args) {
		try{
			System.out.println(getProperty("wechat-config.properties", "appid"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
