/*
 * Event-bus message carrying a Boolean video-type flag that starts as false.
 */
package com.melrario.news.bean;

public class FragmentChangeByVideoPlayerEventBusModel {
	Boolean videoType = false;

	public Boolean getVideoType() {
		return videoType;
	}

	public void setVideoType(Boolean videoType) {
		this.videoType = videoType;
	}
}
