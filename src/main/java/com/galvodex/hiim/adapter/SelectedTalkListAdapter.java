/*
 * Lists conversations for the user to choose one, with a check mark on the chosen row. setData
 * wraps each message in SelectedQyxTopMsg, which carries a selected flag. The setSelectedItem
 * overloads move that flag and record the chosen message, which getSelectedItem returns. getView
 * picks the avatar and title by chat type and looks up friend names in FriendDB for non-group
 * chats.
 */
package com.galvodex.hiim.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.adapter.QuaviViaAdapter;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.protocol.QyxTopMsg;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.ArrayList;

public class SelectedTalkListAdapter extends QuaviViaAdapter {
    private ArrayList<SelectedQyxTopMsg> data = new ArrayList<SelectedQyxTopMsg>();
    private LayoutInflater inflater;

    /**
     * The last chosen message. setData leaves it as it was, so it can still refer to a message
     * from an earlier list until a new selection is made.
     */
    private QyxTopMsg _selectedTalk;

    public SelectedTalkListAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<QyxTopMsg> talkEntityArrayList) {
        // Rebuilds the wrappers from scratch, so every row starts unselected.
        data = new ArrayList<SelectedQyxTopMsg>();
        for (QyxTopMsg talkEntity : talkEntityArrayList) {
            data.add(new SelectedQyxTopMsg(talkEntity));
        }
        notifyDataSetChanged();
    }

    public void setSelectedItem(int position) {
        // Single choice: every flag is cleared before one is set. position must be a valid index
        // or get throws.
        for (SelectedQyxTopMsg tag : data) {
            tag.isSelected = false;
        }
        data.get(position).isSelected = true;
        _selectedTalk = data.get(position).talkEntity;
        notifyDataSetChanged();
    }

    public void setSelectedItem(QyxTopMsg topMsg) {
        for (SelectedQyxTopMsg tag : data) {
            // Matches on chat_type and from_cust_id, and every matching row is flagged, so with
            // duplicates the last match becomes the selection. With no match all rows are cleared
            // and _selectedTalk keeps its old value.
            if (tag.talkEntity.chat_type == topMsg.chat_type && tag.talkEntity.from_cust_id == topMsg.from_cust_id) {
                tag.isSelected = true;
                _selectedTalk = tag.talkEntity;
            } else
                tag.isSelected = false;
        }
        notifyDataSetChanged();
    }

    public QyxTopMsg getSelectedItem() {
        return _selectedTalk;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelectedQyxTopMsg getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.pick_talk_item, null);
            holder.image = (com.aswife.ui.MaskImageView) view.findViewById(R.id.talk_image);
            holder.selectedMark = (ImageView) view.findViewById(R.id.talk_selected_mark);
            holder.textView = (TextView) view.findViewById(R.id.talk_name);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        String from_icon;
        String from_name;

        SelectedQyxTopMsg selectedQyxTopMsg = getItem(i);
        QyxTopMsg topMsg = selectedQyxTopMsg.talkEntity;
        if (topMsg.chat_type == 2) {//如果是群聊
            from_icon = APIConfiguration.getAvatarUrlNormal(topMsg.chat_id + "", 2);
            from_name = topMsg.chat_name;

        } else {
            from_icon = APIConfiguration.getAvatarUrlNormal(topMsg.chat_id + "", 1);
            // For a single chat the name comes from the friend database's remark, then its
            // nickname, then the chat name carried by the message.
            FriendEntity entity = FriendDB.getFriend(topMsg.chat_id + "");
            if (!TextUtils.isEmpty(entity.remarks_name))
                from_name = entity.remarks_name;
            else
                from_name = entity.nick_name;

            if (TextUtils.isEmpty(from_name)) {
                // When the fallback chat name equals the current user's name, updateUserInfo is
                // called with this chat id before the chat name is shown.
                if (topMsg.chat_name.equals(QYXApplication.config.getUserName())) {
                    QYXApplication.updateUserInfo(topMsg.chat_id + "");
                }
                from_name = topMsg.chat_name;
            }
        }
        holder.image.SetUrl(from_icon);
        holder.textView.setText(from_name);
        if (selectedQyxTopMsg.isSelected)//如果被选中
        {
            holder.selectedMark.setImageResource(R.drawable.icon_checked);
        } else
            holder.selectedMark.setImageResource(R.drawable.icon_uncheck);
        return view;
    }

    class ViewHolder {
        com.aswife.ui.MaskImageView image;
        TextView textView;
        ImageView selectedMark;
    }

    /**
     * Pairs a message with its row's check state. New wrappers start unselected.
     */
    class SelectedQyxTopMsg {
        public QyxTopMsg talkEntity;
        public boolean isSelected;

        public SelectedQyxTopMsg(QyxTopMsg talkEntity) {
            this.talkEntity = talkEntity;
            this.isSelected = false;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
