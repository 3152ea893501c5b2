/*
 * Callback that receives the type code of a tapped entry in the "more" panel.
 */
package com.galvodex.hiim.adapter.more;

public interface IMoreOnClickListener {
	public void onMoreClick(int moreType);
}
