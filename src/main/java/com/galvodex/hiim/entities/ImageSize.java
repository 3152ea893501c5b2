/*
 * Serializable so that a list of sizes can travel as an Intent extra, as the camera request in
 * MoreActionHandle does.
 */
package com.galvodex.hiim.entities;

import java.io.Serializable;

/**
 * 拍照后需要保存的图片尺寸
 */
public class ImageSize implements Serializable {
	private static final long serialVersionUID = 1L;

	public int width;
	public int height;
	/** 该尺寸图片文件名的后缀 */
	public String suffix;

	public ImageSize(int width, int height, String suffix) {
		this.width = width;
		this.height = height;
		this.suffix = suffix;
	}
}
