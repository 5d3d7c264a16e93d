/*
 * Serializable bean holding an activity's name, logo and URL as plain strings. Each field is set
 * and read only through its own getter and setter, and each is null until set.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 活动
 */
public class Activity implements Serializable {

	/**
	 * Fixed version id, so serialized instances still match while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String activityName;
	private String activityLogo;
	private String activityUrl;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityLogo() {
		return activityLogo;
	}

	public void setActivityLogo(String activityLogo) {
		this.activityLogo = activityLogo;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
}
