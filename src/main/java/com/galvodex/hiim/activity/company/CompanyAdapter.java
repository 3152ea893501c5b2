/*
 * List adapter that shows each CompanyEntity's name in a row inflated from item_company_layout,
 * over a list it holds by reference.
 */
package com.galvodex.hiim.activity.company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.hiim.R;

import java.util.ArrayList;

/**
 * 企业列表
 */
public class CompanyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CompanyEntity> list;

	public CompanyAdapter(Context context, ArrayList<CompanyEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and only their text is rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.company_name)).setText(list.get(position).entname);
		return convertView;
	}
}
