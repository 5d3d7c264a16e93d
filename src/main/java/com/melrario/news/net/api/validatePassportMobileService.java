/*
 * Checks a mobile number with the remote UserPassportApi under VALIDATE_MOBILE and exposes the
 * Integer the API returns.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class validatePassportMobileService extends BaseRemoteInterface {

	private Integer bReturn;
	private String mUserMobile;

	public validatePassportMobileService(String userMobile) {
		mUserMobile = userMobile;
		cmdType_ = NetCommand.VALIDATE_MOBILE;
		// The -1 default means getResult gives -1 rather than null when ExecuteTask has not run or
		// threw before assigning.
		bReturn = -1;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		// The remote result replaces the -1 default. If the API returns null, getResult returns
		// null as well.
		bReturn = api.validatePassportMobile(mUserMobile);
	}

	public Integer getResult() {
		return bReturn;
	}
}
