/*
 * Grid adapter for one page of entries. Each cell shows the entry's drawable as a button
 * background and its string as a label, and a tap passes the entry's type to the shared
 * IMoreOnClickListener. Cells reuse their views through a ViewHolder stored in the view's tag.
 */
package com.galvodex.hiim.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvodex.hiim.R;

import java.util.ArrayList;

public class MoreGridAdapter extends BaseAdapter {
	private ArrayList<MoreEntity> arrayList;
	private LayoutInflater _inflater;
	private IMoreOnClickListener mIMoreOnClickListener;

	public MoreGridAdapter(
			Context context,
			ArrayList<MoreEntity> moreEntities,
			IMoreOnClickListener iMoreOnClickListener
	) {
		this.arrayList = moreEntities;
		this._inflater = LayoutInflater.from(context);
		this.mIMoreOnClickListener = iMoreOnClickListener;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells.
		return (null == arrayList ? 0 : arrayList.size());
	}

	@Override
	public MoreEntity getItem(int position) {
		return (null == arrayList ? null : arrayList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
			{
		ViewHolder viewHolder;
		// Only a fresh view is inflated and has its children looked up; a recycled view brings its
		// ViewHolder back through the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = _inflater.inflate(R.layout.item_more_layout, null);
			viewHolder.type_btn = (Button) convertView
					.findViewById(R.id.type_btn);
			viewHolder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.type_btn.setBackgroundResource(arrayList
				.get(position).imageResourceId);
		viewHolder.type_name.setText(arrayList
				.get(position).textResourceId);
		// The listener is set again on every call because a recycled view may have served another
		// position; the entry for the captured position is read at the moment of the tap.
		viewHolder.type_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				mIMoreOnClickListener.onMoreClick(arrayList.get(position).moreType);
			}
			
		});
		return convertView;
	}

	class ViewHolder {
		private Button type_btn;
		private TextView type_name;
	}
}
