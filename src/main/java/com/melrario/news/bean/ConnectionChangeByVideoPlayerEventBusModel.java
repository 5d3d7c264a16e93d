/*
 * Event-bus message carrying a connection type string, held in a public field.
 */
package com.melrario.news.bean;

public class ConnectionChangeByVideoPlayerEventBusModel {
	
	public String mConnectionType;

	public String getConnectionType() {
		return mConnectionType;
	}

	public void setConnectionType(String connectionType) {
		mConnectionType = connectionType;
	}
	
	
}
