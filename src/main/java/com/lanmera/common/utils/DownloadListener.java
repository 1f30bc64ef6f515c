/*
 * Callback through which FileUtils.downloadApp hands an update URL to its registered listener.
 */
package com.lanmera.common.utils;

public interface DownloadListener {
    
	public void postUrl(String result);
}
