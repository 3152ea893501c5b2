/*
 * Supplies tag TextViews for FlowTagLayout from a list of OrgData.OrgEnum items, and tells it
 * which items match the value passed at construction. onlyAddAll replaces the list and notifies
 * observers, which makes the layout rebuild its tags and re-apply pre-selection.
 */
package com.galvodex.hiim.utils.flowUtils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签的数据：每项显示OrgEnum的displayValue，realValue等于构造时给出的值的项预先选中
 */
public class TagAdapter extends BaseAdapter {

	private final Context mContext;
	private final String mSelectedValue;
	private final List<OrgData.OrgEnum> mList = new ArrayList<OrgData.OrgEnum>();

	public TagAdapter(Context context, String selectedRealValue) {
		mContext = context;
		mSelectedValue = selectedRealValue;
	}

	/** 用给出的项替换全部数据 */
	public void onlyAddAll(List<OrgData.OrgEnum> datas) {
		mList.clear();
		mList.addAll(datas);
		notifyDataSetChanged();
	}

	/** 该位置的项是否预先选中 */
	boolean isPreSelected(int position) {
		// A null or empty value pre-selects nothing; otherwise every item whose realValue equals
		// it is pre-selected.
		return mSelectedValue != null && mSelectedValue.length() > 0
				&& mSelectedValue.equals(mList.get(position).realValue);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids follow list order and change when onlyAddAll reorders
		// items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// FlowTagLayout passes null, so a new TextView is built on each call from there.
		TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 12dp side and 6dp top and bottom padding, converted to pixels for the current density.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
		int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
		tag.setPadding(h, v, h, v);
		tag.setGravity(Gravity.CENTER);
		tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tag.setBackgroundResource(R.drawable.flow_tag_bg);
		tag.setText(mList.get(position).displayValue);
		return tag;
	}
}
