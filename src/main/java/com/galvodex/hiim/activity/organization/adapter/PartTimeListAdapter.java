/*
 * Shows a read-only list of PerPtime entries, with one row per entry giving the department name
 * and the post name. A level marker is shown only when isChiefor is "1". The list is held by
 * reference and is read each time a row is bound.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;

import java.util.List;

public class PartTimeListAdapter extends BaseAdapter {

    private List<OrgData.PerPtime> mList;
    private LayoutInflater inflater;
    private Context mContext;

    public PartTimeListAdapter(Context context, List<OrgData.PerPtime> listPartTimes) {
        inflater = LayoutInflater.from(context);
        mList = listPartTimes;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count follows the caller's list as it stands when called.
        return mList.size();
    }

    @Override
    public OrgData.PerPtime getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgData.PerPtime partTime = getItem(position);
        OrgViewHodler viewHolder;
        // Inflates the view only for a new row, storing its three views in the tag for reuse.
        if (convertView == null) {
            viewHolder = new OrgViewHodler();
            convertView = inflater.inflate(R.layout.item_part_time_show, null);
            viewHolder.item_detail_depart = (TextView) convertView.findViewById(R.id.item_detail_depart);
            viewHolder.item_detail_position = (TextView) convertView.findViewById(R.id.item_detail_position);
            viewHolder.item_detail_level = (TextView) convertView.findViewById(R.id.item_detail_level);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrgViewHodler) convertView.getTag();
        }
        viewHolder.item_detail_depart.setText(partTime.orgName);
        viewHolder.item_detail_position.setText(partTime.postName);
        // "1" shows the marker and "0" hides it. Any other value leaves the visibility that the
        // reused view had from its previous binding.
        if (partTime.isChiefor.equals("1")){
            viewHolder.item_detail_level.setVisibility(View.VISIBLE);
        }else if (partTime.isChiefor.equals("0")){
            viewHolder.item_detail_level.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Cached in each row's tag so that reuse avoids lookups.
     */
    private class OrgViewHodler {
        TextView item_detail_depart;
        TextView item_detail_position;
        TextView item_detail_level;
    }

}
