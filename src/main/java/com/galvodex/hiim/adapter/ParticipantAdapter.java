/*
 * Feeds an adapter view with group members, optionally followed by placeholder entries that act as
 * add and delete buttons. addDel appends the placeholders whenever a member list is set, and
 * addData inserts new members ahead of them. getView treats cust_id 0 as a placeholder and picks
 * its icon from how far the row is from the end of the list. The list is kept by reference, so the
 * placeholders go into the caller's own list.
 */
package com.galvodex.hiim.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.adapter.QuaviViaAdapter;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends QuaviViaAdapter {

    /**
     * Shared with the caller: the constructor and setData store the given list itself, not a copy.
     */
    public List<GroupMemberEntity> participants = new ArrayList<GroupMemberEntity>();
    private LayoutInflater inflate;
    /**
     * Both flags are fixed at construction, and setData reuses them when it re-adds the
     * placeholders.
     */
    private boolean _isCreator;
    private int _joinStatus;

    public ParticipantAdapter(Activity _activity, List<GroupMemberEntity> _data, boolean isCreator, int joinStatus) {
        inflate = LayoutInflater.from(_activity);
        _isCreator = isCreator;
        _joinStatus = joinStatus;
        this.participants = _data;
        addDel();
    }

    /**
     * Returns the size after the placeholders are appended: 5 members for a creator with join
     * status 1 gives 7.
     */
    public int setData(List<GroupMemberEntity> _data) {
        this.participants = _data;
        addDel();
        notifyDataSetInvalidated();
        return participants.size();
    }

    public void addData(List<GroupMemberEntity> _data) {
        // Steps back over trailing cust_id 0 entries so new members land before the buttons. For
        // [A, B, 0, 0], pos goes 4, 3, 2 and the new items are inserted at index 2.
        int pos = this.participants.size();
        while (pos > 0 && this.participants.get(pos - 1).cust_id == 0)
            pos--;
        this.participants.addAll(pos, _data);
        notifyDataSetInvalidated();
    }

    // 追加占位项，作为添加/删除按钮
    private void addDel() {
        // A creator with join status 1 gets two placeholders (add, then delete), a member with
        // status 1 gets one, and any other status gets none.
        if (_isCreator && _joinStatus == 1) {
            GroupMemberEntity participant = new GroupMemberEntity();
            participants.add(participant);
        }
        if (_joinStatus == 1) {
            GroupMemberEntity participant = new GroupMemberEntity();
            participants.add(participant);
        }
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public GroupMemberEntity getItem(int i) {
        return participants.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TalkDetailViewHolder holder;
        if (view == null) {
            holder = new TalkDetailViewHolder();
            view = inflate.inflate(R.layout.friend_info_for_talk_detail, viewGroup, false);
            holder.avatar = (com.aswife.ui.MaskImageView) view.findViewById(R.id.avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else
            holder = (TalkDetailViewHolder) view.getTag();
        GroupMemberEntity participantEntity = participants.get(i);

        // The row is reset first because a recycled view may still show the previous member's name
        // or a button icon.
        holder.name.setText("");
        holder.avatar.SetSrc(R.drawable.default_avatar);

        if (participantEntity.cust_id == 0) {//0为添加或删除按钮，自己建的，不是请求数据中的
            // For the creator the last row is delete and the one before it is add, matching the
            // order addDel appended them. For a member only the last row gets an icon, the add
            // button.
            if (_isCreator) {//当前用户为群主
                if (i == (participants.size() - 1)) {
                    holder.avatar.SetSrc(R.drawable.icon_delete);
                } else if (i == (participants.size() - 2)) {
                    holder.avatar.SetSrc(R.drawable.icon_add);
                } else if (i == (participants.size() - 1)) {
                    holder.avatar.SetSrc((R.drawable.icon_add));
                }
            } else {//成员
                if (i == (participants.size() - 1)) {
                    holder.avatar.SetSrc(R.drawable.icon_add);
                }
            }
        } else {
            holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(participantEntity.cust_id + "", 1));
            // A remark name the user set for this contact wins, and an empty one falls back to the
            // member's nickname.
            String name = QYXApplication.config.getFriendsRemarkName(participantEntity.cust_id + "");
            if (!TextUtils.isEmpty(name))
                holder.name.setText(name);
            else
                holder.name.setText(participantEntity.nick_name);

        }
        holder.avatar.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Caches the row's views in its tag so recycled rows skip findViewById.
     */
    private class TalkDetailViewHolder {

        public MaskImageView avatar;
        public TextView name;//姓名
    }
}
