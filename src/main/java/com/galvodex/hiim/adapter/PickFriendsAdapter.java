/*
 * Shows friends to pick, each with a three-state mark, and lets the caller read and change that
 * state by cust_id. Both lookups scan the list in order and stop at the first entry whose cust_id
 * matches. getView turns the state into a checked, unchecked or grey icon.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.SelectedFriendEntity;

import java.util.ArrayList;

/**
 * 好友选择列表的adapter
 */
public class PickFriendsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * Held by reference, so state changes made through setSelectUser are written into the caller's
     * own entities.
     */
    private ArrayList<SelectedFriendEntity> list;

    public PickFriendsAdapter(Context _mContext, ArrayList<SelectedFriendEntity> _list) {
        mInflater = LayoutInflater.from(_mContext);
        list = _list;
    }

    /**
     * 给adapter赋值
     *
     * @param _list list
     */
    public void setData(ArrayList<SelectedFriendEntity> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    /**
     * 设置选中或未选中
     *
     * @param custId 要更改选中状态的的custid
     */
    public void setSelectUser(String custId, int _selectedStatus) {
        // Needs a non-null list. When no entry matches, nothing changes but the view is still
        // refreshed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).friend.cust_id.equals(custId)) {
                list.get(i).selectedStatus = _selectedStatus;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 当前用户是否被选中
     *
     * @param custId
     * @return 0灰色，不可选中，1可选中但没选择，2已经选中
     */
    public int isSelected(String custId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).friend.cust_id.equals(custId)) {
                return list.get(i).selectedStatus;
            }
        }
        // An id that is not in the list counts as selectable but not chosen (1).
        return 1;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but setSelectUser, isSelected and getView still need it
        // non-null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedFriendEntity entity = list.get(position);
        PickFriendsViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pick_friends_list_item_layout, parent, false);
            holder = new PickFriendsViewHolder();
            holder.avatar = (MaskImageView) convertView.findViewById(R.id.friend_avatar_iv);
            holder.seleced_friend_iv = (ImageView) convertView.findViewById(R.id.selected_friend_iv);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (PickFriendsViewHolder) convertView.getTag();
        }

        // The remark name takes precedence, and an empty one falls back to the nickname.
        if (!TextUtils.isEmpty(entity.friend.remarks_name))
            holder.name.setText(entity.friend.remarks_name);
        else
            holder.name.setText(entity.friend.nick_name);
        holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(entity.friend.cust_id, 1));

        // 2 draws the checked icon, 1 the unchecked one, and any other value, such as 0, the grey
        // icon.
        if (entity.selectedStatus == 2) {
            holder.seleced_friend_iv.setImageResource(R.drawable.icon_checked);
        } else if (entity.selectedStatus == 1) {
            holder.seleced_friend_iv.setImageResource(R.drawable.icon_uncheck);
        } else holder.seleced_friend_iv.setImageResource(R.drawable.icon_gray);


        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows reuse these views.
     */
    private class PickFriendsViewHolder {
        private MaskImageView avatar;
        private TextView name;
        private ImageView seleced_friend_iv;
    }
}
