/*
 * Callback receiving a path string when a GIF download succeeds.
 */
package com.galvodex.hiim.callback;

public interface OnDownloadGif {
	public void OnDownloadSuccess(String path);
}
