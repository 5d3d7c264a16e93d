/*
 * Holds the track array that Playlist.addTracks appends; the array may be null or contain nulls,
 * and addTracks skips both.
 */
package com.melrario.news.audio;

import java.io.Serializable;

/**
 * 专辑: 一组曲目
 */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;

	private Track[] tracks;

	public Track[] getTracks() {
		return tracks;
	}

	public void setTracks(Track[] tracks) {
		this.tracks = tracks;
	}
}
