/*
 * Plain mutable request record. Callers set actionType to one of the ACTION_ codes, fill args and,
 * if needed, startTime, then hand it over.
 */
package com.games.caps.bedam.core;

/**
 * One task for FunctionService. args depends on actionType (see FunctionService.processAction).
 * startTime is a System.currentTimeMillis() value: 0 or a past time runs as soon as possible, a
 * future time waits in the queue ordered by TimeComparator.
 */
public class ImageRequest {
	public static final int ACTION_UNKNOWN = 0;
	public static final int ACTION_DOWNLOAD_JSON = 1;
	public static final int ACTION_DOWNLOAD_IMAGE = 2;
	public static final int ACTION_READY_MESSAGE = 3;
	public static final int ACTION_START_MESSAGE = 4;
	public static final int ACTION_START_DATA_MESSAGE = 5;
	public static final int ACTION_LAUNCHER_MESSAGE = 6;
	public static final int ACTION_AD_LOCATION = 7;
	public static final int ACTION_AD_CACHE = 8;

	/**
	 * Until the creator sets them, the fields hold ACTION_UNKNOWN, null args and startTime 0.
	 */
	public int actionType = ACTION_UNKNOWN;
	public Object[] args;
	public long startTime = 0;
}
