/*
 * Reports this device to the passport service through its heartBeat call, sending the IMEI, app
 * version, device model, OS version and a distribution id, and keeps the DeviceInfoVo reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;
import cn.melrario.moment.vo.DeviceInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class deviceRegisterService extends BaseRemoteInterface{
    
	private String imei;
	private String osType;
	private String appVersion;
	private String deviceModel;
	private String osVersion;
	private String distributionId;
	
	private DeviceInfoVo bReturn;
	
	public deviceRegisterService(String imei, String appVersion,String deviceModel, String osVersion,String distributionId) {
		this.imei =imei;
		// The OS type is fixed here rather than supplied by the caller; in the remote call it goes
		// second, between imei and appVersion.
		this.osType = "android";
		this.appVersion = appVersion;
		this.deviceModel = deviceModel;
		this.osVersion = osVersion;
		this.distributionId = distributionId;
		this.cmdType_ = NetCommand.DEVICE_REGISTER;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.heartBeat(imei, osType, appVersion, deviceModel, osVersion, distributionId);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public DeviceInfoVo getResult(){
		// Null until ExecuteTask has stored the reply.
		return bReturn;
	}

}
