/*
 * Shows the conversations that TopListMsgManager.query returns for the current ent id. The list is
 * re-queried on every onResume and whenever one of three broadcasts arrives. The root view and the
 * receiver are created once and reused across onCreateView calls. Tapping a row updates its @
 * state, calls clearByMsg for that chat, and opens the chat screen for chat types 1, 2 and 4 or
 * the helper screen for any other type. Rows show an avatar, a name, content prefixed when the
 * user is mentioned, a day-aware time, and an unread badge capped at "99+".
 */
package com.galvodex.hiim.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.protocol.QyxTopMsg;
import com.pelvalor.android.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 消息tab：会话列表（表TOP_MSG中当前组织和无组织的会话），收到会话变化的广播时刷新
 */
public class TalkListFragment extends Fragment {
	/**
	 * Cached across onCreateView calls, so scroll position and the adapter survive view
	 * recreation.
	 */
	private View view;
	private ListView talkListView;
	private TextView noDataText;
	private TalkListAdapter adapter;
	private TopListMsgManager topListMsgManager = new TopListMsgManager();
	private RefreshReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only once, so the receiver is registered a single time per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_talk_list_layout, null);
			talkListView = (ListView) view.findViewById(R.id.talk_listview);
			noDataText = (TextView) view.findViewById(R.id.no_data_text);
			adapter = new TalkListAdapter();
			talkListView.setAdapter(adapter);
			talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					openTalk((QyxTopMsg) adapter.getItem(position));
				}
			});
			receiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BroadcastAction.REFRESH_TALK_LIST_ACTION);
			filter.addAction(BroadcastAction.TAKEING_MSG_TOP_MSG);
			filter.addAction(BroadcastAction.GET_TALKDETAIL_ACTION);
			Utils.registerAppReceiver(getActivity(), receiver, filter);
		}
		// The cached view may still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroy() {
		// The receiver is null when onCreateView never ran.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void refresh() {
		// The adapter takes the returned list itself, and the empty notice follows its size.
		ArrayList<QyxTopMsg> list = topListMsgManager.query(QYXApplication.config.getEntId());
		adapter.setData(list);
		noDataText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 单聊、群聊、应用消息打开聊天界面；其它（系统消息）打开小助手 */
	private void openTalk(QyxTopMsg topMsg) {
		// Only rows flagged with is_at 1 are updated before the clear.
		if (topMsg.is_at == 1) {
			topMsg.msg_type = null; // update 的点击分支：清除@标记和@次数
			topListMsgManager.update(topMsg, true);
		}
		// The list is re-queried in onResume when the user returns, so the cleared row shows its
		// new state then.
		topListMsgManager.clearByMsg(topMsg.chat_id, topMsg.chat_type);
		Intent intent;
		if (topMsg.chat_type == 1 || topMsg.chat_type == 2 || topMsg.chat_type == 4) {
			intent = new Intent(getActivity(), MessageListActivity.class);
			// Ids and types are passed as strings even though they are numeric.
			intent.putExtra("chat_id", String.valueOf(topMsg.chat_id));
			intent.putExtra("chatType", String.valueOf(topMsg.chat_type));
			intent.putExtra("stranger_name", getName(topMsg));
		} else {
			intent = new Intent(getActivity(), SmallHelperActivity.class);
			intent.putExtra("cust_id", String.valueOf(topMsg.chat_id));
		}
		startActivity(intent);
	}

	/** 单聊优先显示备注名；群的会话还没有名字时用存下的群名 */
	private static String getName(QyxTopMsg topMsg) {
		// A remark name applies only to single chats. The stored group name is looked up only when
		// a group's chat_name is empty, and a null result becomes "".
		if (topMsg.chat_type == 1) {
			String remark = QYXApplication.config.getFriendsRemarkName(String.valueOf(topMsg.chat_id));
			if (!TextUtils.isEmpty(remark)) {
				return remark;
			}
		}
		if (topMsg.chat_type == 2 && TextUtils.isEmpty(topMsg.chat_name)) {
			String groupName = new GroupTalkDbManager().getGroupName(topMsg.chat_id);
			return groupName == null ? "" : groupName;
		}
		return topMsg.chat_name == null ? "" : topMsg.chat_name;
	}

	/**
	 * msg_time is in seconds and is formatted in the device time zone. A time on today's date
	 * shows as HH:mm, for example "09:05", and any other day shows as MM-dd, for example "03-07".
	 */
	private static String getTime(long seconds) {
		Date date = new Date(seconds * 1000L);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * Any of the three registered actions triggers the same full re-query.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

	private class TalkListAdapter extends BaseAdapter {
		/**
		 * Starts empty so the list view can ask for its count before the first refresh.
		 */
		private ArrayList<QyxTopMsg> list = new ArrayList<QyxTopMsg>();

		void setData(ArrayList<QyxTopMsg> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_talk_list_layout, parent, false);
			}
			// Group chats pass 2 as the avatar type and all other chats pass 1.
			QyxTopMsg topMsg = list.get(position);
			((MaskImageView) convertView.findViewById(R.id.talk_avatar)).SetUrl(
					APIConfiguration.getAvatarUrlNormal(String.valueOf(topMsg.chat_id), topMsg.chat_type == 2 ? 2 : 1));
			((TextView) convertView.findViewById(R.id.talk_name)).setText(getName(topMsg));
			((TextView) convertView.findViewById(R.id.talk_content)).setText(topMsg.is_at == 1 ? getString(R.string.talk_at_me) + topMsg.content : topMsg.content);
			((TextView) convertView.findViewById(R.id.talk_time)).setText(getTime(topMsg.msg_time));
			TextView count = (TextView) convertView.findViewById(R.id.talk_unread_count);
			if (topMsg.msg_count > 0) {
				// A count of 0 or less hides the badge, 1 to 99 are shown exactly, and 100 or more
				// shows "99+".
				count.setText(topMsg.msg_count > 99 ? "99+" : String.valueOf(topMsg.msg_count));
				count.setVisibility(View.VISIBLE);
			} else {
				count.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
