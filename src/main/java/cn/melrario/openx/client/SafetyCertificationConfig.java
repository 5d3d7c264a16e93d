/*
 * Lazily created process-wide singleton holding a user token and a device code, which is a random
 * UUID generated once when the instance is built. getInstance is synchronized, so concurrent first
 * calls still produce a single instance.
 */
package cn.melrario.openx.client;

import java.util.UUID;

/**
 * 安全认证信息：设备码与用户令牌，随每次调用作为头信息发出
 */
public class SafetyCertificationConfig {

	private static SafetyCertificationConfig instance;

	private String deviceCode = UUID.randomUUID().toString();
	private String userToken;

	public static synchronized SafetyCertificationConfig getInstance() {
		if (instance == null) {
			instance = new SafetyCertificationConfig();
		}
		return instance;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getUserToken() {
		return userToken;
	}
}
