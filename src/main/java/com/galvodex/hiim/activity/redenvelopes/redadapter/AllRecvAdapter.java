/*
 * List adapter for the receivers of a red envelope. Each row shows one entry of the list given to
 * the constructor: avatar, name, time taken, thank-you note and amount. Inflated rows are reused,
 * and their views are found once and kept in a ViewHolder stored as the row's tag.
 */
package com.galvodex.hiim.activity.redenvelopes.redadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aswife.ui.CircleImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 红包领取详情列表：每个领取人的头像、名字、领取时间、答谢语和金额
 */
public class AllRecvAdapter extends BaseAdapter {

    /**
     * The list passed in is used as is. After changing it, the caller has to call
     * notifyDataSetChanged so the rows refresh.
     */
    private List<RedData.AllRecv> allRecvs;
    private LayoutInflater inflater;

    public AllRecvAdapter(List<RedData.AllRecv> allRecvs, Context context) {
        this.allRecvs = allRecvs;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return allRecvs.size();
    }

    @Override
    public RedData.AllRecv getItem(int position) {
        return allRecvs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id does not follow its entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the list view.
            convertView = inflater.inflate(R.layout.item_all_recv, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.recv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.recv_name);
            holder.time = (TextView) convertView.findViewById(R.id.recv_time);
            holder.amount = (TextView) convertView.findViewById(R.id.recv_amount);
            holder.greeting = (TextView) convertView.findViewById(R.id.recv_greeting);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedData.AllRecv recv = allRecvs.get(position);
        holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(recv.custId, 1), false);
        holder.name.setText(recv.custName);
        // takeTime is stored text holding milliseconds since the epoch and is shown as month-day
        // hour:minute. A null time leaves the field empty.
        holder.time.setText(recv.takeTime == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date(Long.parseLong(recv.takeTime))));
        // The amount is shown as stored, followed by the yuan unit.
        holder.amount.setText(recv.amount + "元");
        holder.greeting.setText(recv.greeting);
        // A row without a note hides the greeting so no blank line is left. Rows are reused, so
        // visibility is set on every bind and not only when the note is empty.
        holder.greeting.setVisibility(TextUtils.isEmpty(recv.greeting) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView name, time, amount, greeting;
    }
}
