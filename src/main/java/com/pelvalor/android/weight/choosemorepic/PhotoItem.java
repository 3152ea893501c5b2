/*
 * Serializable holder for the file path of one picture picked from the album. The path is fixed
 * when the item is built.
 */
package com.pelvalor.android.weight.choosemorepic;

import java.io.Serializable;

/**
 * 相册中选中的一张图片
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
