/*
 * Lists PartTime entries as "orgName/postName" rows, each with a delete icon. A click on that icon
 * passes the entry's ocpId to the DeletePartTimeCallBack given at construction. The adapter never
 * removes anything from mList itself, so the list changes only if a caller edits it and refreshes
 * the adapter.
 */
package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.callback.DeletePartTimeCallBack;

import java.util.List;

public class PartTimesAdapter extends BaseAdapter {

    private List<OrgData.PartTime> mList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public, so code outside the adapter can read or replace the callback.
     */
    public DeletePartTimeCallBack mDeletePartTimeCallBack;
    private String mCust_id;

    public PartTimesAdapter(Context context, String cust_id, List<OrgData.PartTime> listPartTimes, DeletePartTimeCallBack deletePartTimeCallBack) {
        inflater = LayoutInflater.from(context);
        mList = listPartTimes;
        this.context = context;
        mCust_id = cust_id;
        mDeletePartTimeCallBack = deletePartTimeCallBack;
    }

    @Override
    public int getCount() {
        // The count is taken live from the caller's list.
        return mList.size();
    }

    @Override
    public OrgData.PartTime getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgData.PartTime partTime = getItem(position);
        OrgViewHodler viewHolder;
        // Inflates the view and looks up its views only for a new row, keeping them in the tag.
        if (convertView == null) {
            viewHolder = new OrgViewHodler();
            convertView = inflater.inflate(R.layout.item_part_time, null);
            viewHolder.item_parttime_info = (TextView) convertView.findViewById(R.id.item_parttime_info);
            viewHolder.item_parttime_edit = (ImageView) convertView.findViewById(R.id.item_parttime_edit);
            viewHolder.item_parttime_delete = (ImageView) convertView.findViewById(R.id.item_parttime_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrgViewHodler) convertView.getTag();
        }

        // The listener is set again on every bind, so a reused row's delete icon reports the entry
        // now at this position and not the one it showed before.
        viewHolder.item_parttime_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeletePartTimeCallBack.deletePartTime(partTime.ocpId);
            }
        });

        // For example, orgName "Sales" and postName "Lead" give "Sales/Lead", and a null field
        // appears as "null".
        viewHolder.item_parttime_info.setText(partTime.orgName + "/" + partTime.postName);
        return convertView;
    }


    /**
     * Kept in each row's tag so that reuse avoids findViewById.
     */
    private class OrgViewHodler {
        TextView item_parttime_info;
        ImageView item_parttime_edit;
        ImageView item_parttime_delete;
    }

}
