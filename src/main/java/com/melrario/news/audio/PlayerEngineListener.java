/*
 * Callbacks from a player engine; onTrackStart returns a yes-or-no answer, and the others only
 * report events.
 */
package com.melrario.news.audio;

public interface PlayerEngineListener {
	void onTrackChanged(PlaylistEntry entry);
	void onTrackPrepared();
	boolean onTrackStart();
	void onTrackProgress(int msec);
	void onTrackBuffering(int percentage);
	void onTrackStop();
	void onTrackPause();
	void onTrackStreamError();
}
