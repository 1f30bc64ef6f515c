/*
 * Holds the id, key, title and message of one notification, which ServiceReceiver builds from
 * stored text and then displays.
 */
package com.lanmera.post;

public class PushInfo {
	private int id = 0;
	private String title = null;
	private String message = null;
	private String url = null;
	private long time = 0;
	private int[] version = null;
	private String mUniqueName = "";

	public PushInfo() {
	}

	public PushInfo(int id, String uniqueName, String title, String message) {
		this.id = id;
		this.title = title;
		this.message = message;
		mUniqueName = uniqueName;
	}

	/**
	 * This constructor fixes the id at 1 and leaves the unique name empty.
	 */
	public PushInfo(String title, String message) {
		this.id = 1;
		this.title = title;
		this.message = message;
	}
	
	public String getUniqueName(){
		return mUniqueName;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}

	/**
	 * An empty URL is turned into null, so callers need only test for null.
	 */
	public String getUrl() {
		if (url != null && url.equals("")){
			url = null;
		}
		return url;
	}

	public int[] getVersions() {
		return version;
	}

}
