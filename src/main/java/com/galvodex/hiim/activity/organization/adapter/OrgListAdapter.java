package com.galvodex.hiim.activity.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.RoundedImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.all.ChangeOrgActivity;
import com.galvodex.hiim.callback.CallBackUtils;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.widget.BottomDialog;

import java.util.List;

/**
 * Lists organisations. The constructor casts the context to ChangeOrgActivity, so any other
 * context throws ClassCastException.
 */
public class OrgListAdapter extends BaseAdapter {

    private List<OrgData.OrgBasicData> mList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds an org id; the row whose orgId parses to this number shows the default marker.
     */
    private int mLastchoose;
    private CallBackUtils.ChangeOrgCallBack mChangeOrgCallBack;
    private ChangeOrgActivity changeOrgActivity;
    private OriEnvelopHandle oriEnvelopHandle=new OriEnvelopHandle();


    public OrgListAdapter(Context context, int lastchoose, List<OrgData.OrgBasicData> listOrgBasicDatas, CallBackUtils.ChangeOrgCallBack changeOrgCallBack) {
        inflater = LayoutInflater.from(context);
        mList = listOrgBasicDatas;
        mLastchoose = lastchoose;
        this.context = context;
        changeOrgActivity = (ChangeOrgActivity) context;
        mChangeOrgCallBack = changeOrgCallBack;
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged before the list
     * is drawn again.
     */
    public void setListData(List<OrgData.OrgBasicData> listOrgBasicDatas) {
        this.mList = listOrgBasicDatas;
    }

    public void setListNotifyData(List<OrgData.OrgBasicData> listOrgBasicDatas) {
        this.mList = listOrgBasicDatas;
        notifyDataSetChanged();

    }

    public void setLastChoose(int lastChoose) {
        mLastchoose = lastChoose;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrgData.OrgBasicData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgData.OrgBasicData orgBasicData = getItem(position);
        OrgViewHodler viewHolder;
        if (convertView == null) {
            viewHolder = new OrgViewHodler();
            convertView = inflater.inflate(R.layout.item_change_org, null);
            viewHolder.text_org_name = (TextView) convertView.findViewById(R.id.text_org_name);
            viewHolder.text_org_scale = (TextView) convertView.findViewById(R.id.text_org_scale);
            viewHolder.text_org_manage = (TextView) convertView.findViewById(R.id.text_org_manage);
            viewHolder.img_org_operate = (ImageView) convertView.findViewById(R.id.img_org_operate);
            viewHolder.text_org_default = (ImageView) convertView.findViewById(R.id.text_org_default);
            viewHolder.img_org = (RoundedImageView) convertView.findViewById(R.id.img_org);
            viewHolder.icon_unread_count= (TextView) convertView.findViewById(R.id.icon_unread_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrgViewHodler) convertView.getTag();
        }
        viewHolder.text_org_name.setText(orgBasicData.orgName);
        viewHolder.text_org_scale.setText("共" + orgBasicData.custNum + "人");
        viewHolder.text_org_manage.setText("管理员：" + orgBasicData.adminName);

        // The badge is hidden when there are no unread items or when this org is the entId held in
        // config.
        if (orgBasicData.unread_count == 0|| orgBasicData.orgId.equals(QYXApplication.config.getEntId())) {
            viewHolder.icon_unread_count.setVisibility(View.GONE);

        }else {
            viewHolder.icon_unread_count.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+", 99 shows "99".
            if (orgBasicData.unread_count>99){
                viewHolder.icon_unread_count.setText("99+");
            }else {
                viewHolder.icon_unread_count.setText(String.valueOf(orgBasicData.unread_count));
            }
        }

        // orgId must parse as an int; a non-numeric id makes getView throw NumberFormatException.
        if (mLastchoose == Integer.parseInt(orgBasicData.orgId)) {
            viewHolder.text_org_default.setVisibility(View.VISIBLE);
        } else {
            viewHolder.text_org_default.setVisibility(View.GONE);
        }
        // When avatar is empty the image view is left untouched.
        if (!TextUtils.isEmpty(orgBasicData.avatar)) {
            viewHolder.img_org.SetUrl(APIConfiguration.getAvatarUrlNormal(orgBasicData.orgId, 3));
        }
        // The listener is replaced on each bind so it captures this row's orgBasicData, not one
        // from a recycled row.
        viewHolder.img_org_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.popOrgDissolution(context, orgBasicData.orgId + "", orgBasicData.superAdminId, new BottomDialog.IClickDissolutionListener() {
                    @Override
                    public void OnDailogChick() {
                        // The loading view is shown before the request and hidden in both result
                        // callbacks, whatever the outcome.
                        changeOrgActivity.setLoadingVisible();
                        // The super admin path calls deleteOrg; anyone else calls removeOrg.
                        if (orgBasicData.superAdminId.equals(QYXApplication.getCustId())) {
                                oriEnvelopHandle.deleteOrg(orgBasicData.orgId + "", new OriEnvelopHandle.IDeleteOrgListener() {
                                @Override
                                public void onDeleteOrgResult(int resultCode, boolean isSuccess, String respMsg) {
                                    Toast.makeText(context, respMsg, Toast.LENGTH_SHORT).show();
                                    changeOrgActivity.setLoadingGone();
                                    // respMsg is toasted either way, but changeOrg runs only when
                                    // isSuccess is true and resultCode is 0.
                                    if (isSuccess&&resultCode==0){
                                        mChangeOrgCallBack.changeOrg();
                                    }
                                }
                            });
                        }else {
                            oriEnvelopHandle.removeOrg(orgBasicData.orgId + "", new OriEnvelopHandle.IRemoveOrgListener() {
                                @Override
                                public void onRemoveOrgResult(int resultCode, boolean isSuccess, String respMsg) {
                                    Toast.makeText(context, respMsg, Toast.LENGTH_SHORT).show();
                                    changeOrgActivity.setLoadingGone();
                                    if (isSuccess&&resultCode==0){
                                        mChangeOrgCallBack.changeOrg();
                                    }

                                }
                            });
                        }
                    }
                });
            }
        });

        return convertView;
    }

    private class OrgViewHodler {
        TextView text_org_name;
        TextView text_org_scale;
        TextView text_org_manage;
        ImageView img_org_operate;
        ImageView text_org_default;
        RoundedImageView img_org;
        TextView icon_unread_count;
    }

}
