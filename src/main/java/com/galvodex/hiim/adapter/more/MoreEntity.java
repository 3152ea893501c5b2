/*
 * Value holder that pairs a drawable and a string resource id with the type code reported when its
 * grid cell is tapped.
 */
package com.galvodex.hiim.adapter.more;

import java.io.Serializable;

public class MoreEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int imageResourceId;
	public int textResourceId;
	public int moreType;

	public MoreEntity(int imageResourceId,int textResourceId,int iType) {
		this.imageResourceId = imageResourceId;
		this.textResourceId = textResourceId;
		this.moreType = iType;
	}
}
