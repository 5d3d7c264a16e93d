/*
 * Playback control contract covering playlist open and query, transport, seeking and listener
 * registration.
 */
package com.melrario.news.audio;

public interface PlayerEngine {
	boolean isPlaying();
	void play();
	void pause();
	void stop();
	void openPlaylist(Playlist playlist);
	Playlist getPlaylist();
	void skipTo(int index);
	void prev();
	void next();
	void rewind(int time);
	void forward(int time);  
	void setListener(PlayerEngineListener listener);
	void prevList();
}
