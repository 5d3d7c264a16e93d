/*
 * Sends the push registration id to the user-info API for the user named in the request head. It
 * does nothing when there is no head or no "userId" entry, and it keeps no result, so callers only
 * know whether ExecuteTask threw.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.L;

import java.util.Map;

/**
 * 说    明：	推送获得的registratonid存入数据库 
 */
public class JpushIdService extends BaseRemoteInterface {
	
	/**
	 * The registration id is sent exactly as given to the constructor.
	 */
	private String jpushId;
	
	public JpushIdService(String jpushId) {
		cmdType_ = 4164;
		this.jpushId = jpushId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// Both null checks below make the task a silent no-op for a missing head or a missing
		// "userId".
		Map<String, String> head = getHead();
		if(head != null){
			String userId = head.get("userId");
			if (userId != null) {
				UserInfoApi api = RemoteInstance.getRemoteServices(UserInfoApi.class, head);
				// The head stores the user id as a String, so Integer.valueOf parses it here; a
				// non-numeric value throws NumberFormatException.
				boolean b = api.updatePushRgisteredId(Integer.valueOf(userId), jpushId);
				// The boolean is only logged and is not stored, so callers cannot read it.
				L.i("RegistrationIdBoolean", String.valueOf(b));
			}
		}
	}

}
