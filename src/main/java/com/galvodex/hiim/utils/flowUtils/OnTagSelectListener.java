/*
 * Callback FlowTagLayout invokes after each tag click while selection is enabled.
 */
package com.galvodex.hiim.utils.flowUtils;

import java.util.List;

/**
 * 标签选中变化：selectedList为选中标签的位置，按选中的先后排列
 */
public interface OnTagSelectListener {
	void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
