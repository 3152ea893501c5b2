/*
 * Lists users from a search, each row with an avatar fetched by custid and a name. The name is the
 * remark the user gave that contact, read from the app config, or the nickname when no remark is
 * set. A null list is shown as empty.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;

import java.util.ArrayList;

/**
 * 搜索结果的adapter
 */
public class SearchResultUserListAdatper extends BaseAdapter {
    private LayoutInflater mInflater;

    private ArrayList<QYXUserEntity> list;

    public SearchResultUserListAdatper(Context context, ArrayList<QYXUserEntity> _list) {
        mInflater = LayoutInflater.from(context);
        list = _list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dereferences the list without a null check. With a null list getCount returns 0, so the
        // list view asks for no rows.
        QYXUserEntity user = list.get(position);
        UserViewHodler holder;
        if (convertView == null) {
            holder = new UserViewHodler();
            convertView = mInflater.inflate(R.layout.user_list_item_layout, parent, false);
            holder.avatar = (MaskImageView) convertView.findViewById(R.id.user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHodler) convertView.getTag();
        }
        holder.avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(user.custid,1));
        // An empty or missing remark falls back to the user's nickname.
        String name = QYXApplication.config.getFriendsRemarkName(user.custid);
        if (TextUtils.isEmpty(name))
            holder.name.setText(user.nickname);
        else
            holder.name.setText(name);
        return convertView;
    }

    /**
     * Holds the avatar and name views found once per inflated row.
     */
    class UserViewHodler {
        private MaskImageView avatar;
        private TextView name;
    }
}
