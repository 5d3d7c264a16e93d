/*
 * Wraps one Track. The engine compares entries by identity, so the same Track added twice gives
 * two separate entries.
 */
package com.melrario.news.audio;

import java.io.Serializable;

/**
 * 播放列表中的一项
 */
public class PlaylistEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private Track track;

	public PlaylistEntry(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
