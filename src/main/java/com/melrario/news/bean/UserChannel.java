/*
 * Serializable wrapper that pairs a UserChannelVo with a class id string; both are public fields,
 * also exposed through getters and setters.
 */
package com.melrario.news.bean;

import cn.melrario.moment.vo.UserChannelVo;

public class UserChannel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public UserChannelVo userChannelVo;
    public String classId;
	public UserChannelVo getUserChannelVo() {
		return userChannelVo;
	}
	public void setUserChannelVo(UserChannelVo userChannelVo) {
		this.userChannelVo = userChannelVo;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}

}
