/*
 * Process-wide state kept in static fields: the camera's name and host address, the playback URL
 * and status flags; ConnectWaiter fills hostAddress.
 */
package com.dorlavia.dvr.ui;

public class AppConstants {
	public static String serverName = null;

	public static String hostAddress = null;

	/** The URL of the video being played. */
	public static String playUrl = null;

	public static boolean  connected = false;

	public static boolean recording = false;

	public static boolean locked = false;

	public static boolean downloading = false;

	public static boolean updating = false;

}
