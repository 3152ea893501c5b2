/*
 * Pairs one playback URL with the display name of its quality level.
 */
package com.galvodex.hiim.activity.video;

/**
 * 视频清晰度：播放地址与名称
 */
public class VideoLevel {
	public String url;
	public String name;

	public VideoLevel(String url, String name) {
		this.url = url;
		this.name = name;
	}
}
