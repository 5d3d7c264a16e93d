/*
 * Plain data. PlayerEngineImpl uses stream as the MediaPlayer data source and writes duration once
 * the player is prepared; until then duration stays -1.
 */
package com.melrario.news.audio;

import java.io.Serializable;

/**
 * 音频曲目: id为其在列表中的位置, stream为播放地址, duration为时长(毫秒, -1表示未知)
 */
public class Track implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String stream;
	private int duration = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
