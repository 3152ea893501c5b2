/*
 * Shows one row per category, each holding a title from mItemStrings and a FlowTagLayout of
 * OrgEnum tags in single-choice mode. Positions index mList and mItemStrings together, so
 * mItemStrings needs at least getCount() entries. Picking a tag joins the realValue and
 * displayValue fields of the selected tags and passes both strings to the FlowItemCallBack
 * supplied at construction.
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
import com.galvodex.hiim.callback.FlowCallBack;
import com.galvodex.hiim.utils.flowUtils.FlowTagLayout;
import com.galvodex.hiim.utils.flowUtils.OnTagSelectListener;
import com.galvodex.hiim.utils.flowUtils.TagAdapter;

import java.util.List;

public class OrgIndustriesAdapter extends BaseAdapter {

    /**
     * Row titles, read by the same position as mList.
     */
    private String[] mItemStrings;
    private LayoutInflater inflater;
    private List<List<OrgData.OrgEnum>> mList;
    private Context mContext;
    /**
     * Replaced on every getView call, so it always points to the tag adapter of the row bound most
     * recently.
     */
    private TagAdapter mSizeTagAdapter;
    /**
     * Passed unchanged to every TagAdapter created for the rows.
     */
    private String mRealValue;
    private FlowCallBack.FlowItemCallBack mFlowItemCallBack;
    private ViewGroup.MarginLayoutParams lp;

    public OrgIndustriesAdapter(Context context, List<List<OrgData.OrgEnum>> listData, String[] itemStrings, String selected,FlowCallBack.FlowItemCallBack flowItemCallBack) {
        inflater = LayoutInflater.from(context);
        mList = listData;
        mContext = context;
        mFlowItemCallBack = flowItemCallBack;
        mRealValue = selected;
        mItemStrings=itemStrings;

        lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 14;
        lp.bottomMargin = 14;

    }

    @Override
    public int getCount() {
        // The count comes from mList only, so a shorter mItemStrings makes the title lookup in
        // getView throw ArrayIndexOutOfBoundsException.
        return mList.size();
    }

    @Override
    public List<OrgData.OrgEnum>  getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final List<OrgData.OrgEnum> orgEnum = getItem(position);
        OrgViewHodler viewHolder;
        if (convertView == null) {
            viewHolder = new OrgViewHodler();
            convertView = inflater.inflate(R.layout.item_industry, null);
            viewHolder.fa_text_industry = (TextView) convertView.findViewById(R.id.fa_text_industry);
            viewHolder.item_flowlayout = (FlowTagLayout) convertView.findViewById(R.id.item_flowlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrgViewHodler) convertView.getTag();
        }

        viewHolder.fa_text_industry.setText(mItemStrings[position]);

            // A new TagAdapter is made on every bind, even for a reused row, so tags from the row
            // it showed earlier are not kept. The layout then receives this adapter and a new
            // listener.
            mSizeTagAdapter = new TagAdapter(mContext,mRealValue);
        viewHolder.item_flowlayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        viewHolder.item_flowlayout.setAdapter(mSizeTagAdapter);
        viewHolder.item_flowlayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // A null or empty selection, for example after a tag is cleared, does not call the
                // callback.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    StringBuilder displayValue=new StringBuilder();
                    // Values are joined with no separator, so indexes pointing at realValue "a"
                    // and "b" would produce "ab". In single mode the list holds only one index.
                    for (int i : selectedList) {
                        sb.append(((OrgData.OrgEnum) parent.getAdapter().getItem(i)).realValue);
                        displayValue.append(((OrgData.OrgEnum) parent.getAdapter().getItem(i)).displayValue);
                    }
                    mFlowItemCallBack.flowItemClick(sb.toString(),displayValue.toString());
                }
            }
        });

        // The row's enums are given to the tag adapter after it is attached to the layout.
        mSizeTagAdapter.onlyAddAll(orgEnum);


        return convertView;
    }

    private class OrgViewHodler {
        TextView fa_text_industry;
        FlowTagLayout item_flowlayout;
    }

}
