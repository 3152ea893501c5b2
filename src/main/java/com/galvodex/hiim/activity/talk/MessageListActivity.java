/*
 * One chat screen, serving one-to-one, group and app-message conversations chosen by chat_id and
 * chatType. onCreate loads the first page from the local message table, restores a draft, and
 * wires up text sending, the more-actions pager and hold-to-talk; it also forwards a passed
 * message once. Every outgoing message is built by newMsg and goes through send, which stores it,
 * updates the conversation list and shows it. send then either uploads the attachment or hands the
 * message to the application. A receiver adds incoming messages that isThisTalk accepts and
 * applies send-status, withdraw, @ and download updates; pausing clears unread and destroying
 * saves the draft.
 */
package com.galvodex.hiim.activity.talk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalor.android.database.DraftMsgManager;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.database.TopMsgDBManagement;
import com.pelvalor.android.entity.DraftEntity;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.message.JsonToQyxMsg;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.PageData;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxMsgView;
import com.pelvalor.android.utilities.Utils;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.group.GroupMemberActivity;
import com.galvodex.hiim.adapter.MessageAdapter;
import com.galvodex.hiim.adapter.more.IMoreOnClickListener;
import com.galvodex.hiim.adapter.more.MoreActionHandle;
import com.galvodex.hiim.adapter.more.MoreAdapter;
import com.galvodex.hiim.configuration.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 聊天界面（单聊、群聊、应用消息）。extra：chat_id（对方id、群id或应用id）、chatType（"1"单聊，"2"群聊，"4"应用消息）、
 * stranger_name（标题的备用名）、forwardMsg（打开后转发到本会话的消息）。
 */
public class MessageListActivity extends Activity implements IMoreOnClickListener {
	/**
	 * Number of rows read for the first page.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Marks results from the member picker. onActivityResult passes every other result to
	 * moreActionHandle.
	 */
	private static final int REQUEST_AT = 0x6201;

	private String chat_id;
	/**
	 * 1 is one-to-one, 2 is group, 4 is app messages. The value arrives as a string extra and
	 * defaults to 1.
	 */
	private int chatType;
	private long mineId;
	private ListView listView;
	private EditText editText;
	private ViewPager moreViewPager;
	private MessageAdapter adapter;
	/**
	 * Shared with the adapter, which adds rows to it. getAtIds and the receiver read it directly.
	 */
	private ArrayList<QyxMsgView> msgList = new ArrayList<QyxMsgView>();
	private TalkMsgManager talkMsgManager = new TalkMsgManager();
	private TopListMsgManager topListMsgManager = new TopListMsgManager();
	private TopMsgDBManagement topMsgDBManagement = new TopMsgDBManagement(new MessageUtils());
	private DraftMsgManager draftMsgManager = new DraftMsgManager();
	private MsgReceiver msgReceiver;
	private MoreActionHandle moreActionHandle;
	/** 输入@后选出的群成员：名字对应id */
	private HashMap<String, String> atMembers = new HashMap<String, String>();
	/**
	 * Index just after the typed '@', where the name of the picked member is inserted.
	 */
	private int atPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list_layout);
		QYXApplication.getInstance_2().addActivity(this);
		Bundle extras = getIntent().getExtras();
		chat_id = extras.getString("chat_id");
		chatType = Integer.parseInt(extras.getString("chatType", "1"));
		mineId = Long.parseLong(QYXApplication.getCustId());

		listView = (ListView) findViewById(R.id.talk_listview);
		editText = (EditText) findViewById(R.id.talk_edittext);
		moreViewPager = (ViewPager) findViewById(R.id.talk_more_viewpager);
		((TextView) findViewById(R.id.title_textview)).setText(getTalkName(extras.getString("stranger_name")));

		int isShowName = 0;
		int hasCount = 0;
		if (chatType == 2) {
			// For groups, the local group record decides whether member names are shown and
			// supplies has_count. Without a record, both stay 0.
			GroupTalkEntity group = GroupTalkDbManager.getSingleCircle(Long.parseLong(chat_id));
			if (group != null) {
				isShowName = group.is_show_member_name;
				hasCount = group.has_count;
			}
		}
		adapter = new MessageAdapter(this, msgList, listView, 0, editText, isShowName, chat_id, hasCount);
		listView.setAdapter(adapter);
		// Attachments and voice built by the handler come back through these callbacks, so they
		// follow the same newMsg and send path as text.
		moreActionHandle = new MoreActionHandle(this, new MoreActionHandle.ISender() {
			@Override
			public QyxMsg newMsg() {
				return MessageListActivity.this.newMsg();
			}

			@Override
			public void send(QyxMsg msg) {
				MessageListActivity.this.send(msg, "");
			}
		});
		loadMsgs();

		// A saved draft for this chat is put back in the input box; saveDraft writes it when the
		// screen is destroyed.
		if (draftMsgManager.searchChatId(chat_id)) {
			editText.setText(draftMsgManager.queryByChatId(chat_id).get(0).getMsg_content());
		}
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (chatType == 2) {
			// 群聊：标题栏打开聊天信息；输入@时选出要@的群成员
			findViewById(R.id.title_right_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.title_right_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MessageListActivity.this, TalkDetailActivity.class).putExtra("group_id", chat_id));
				}
			});
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only a single typed '@' opens the picker. Pasting text that contains '@'
					// (count above 1) or deleting text does not open it.
					if (count == 1 && s.charAt(start) == '@') {
						atPosition = start + 1;
						Intent intent = new Intent(MessageListActivity.this, GroupMemberActivity.class);
						intent.putExtra("group_id", chat_id);
						intent.putExtra("type", 2);
						startActivityForResult(intent, REQUEST_AT);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		findViewById(R.id.talk_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					return;
				}
				QyxMsg msg = newMsg();
				msg.category = MsgContentType.TEXT;
				msg.content = text;
				// The @ ids are worked out from the text before the box is cleared.
				send(msg, getAtIds(text));
				editText.setText("");
			}
		});
		findViewById(R.id.talk_more_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager's adapter is created on first use; after that the button only toggles
				// visibility.
				if (moreViewPager.getAdapter() == null) {
					moreViewPager.setAdapter(new MoreAdapter(chatType, MessageListActivity.this, MessageListActivity.this));
				}
				moreViewPager.setVisibility(moreViewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// 按住说话：松开时发出按住的这段语音
		findViewById(R.id.talk_voice_btn).setOnTouchListener(new View.OnTouchListener() {
			private long downTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The press time is kept so that release can pass the held duration. For
					// example, a press at 1000 ms and a release at 4500 ms event time gives 3500
					// ms.
					downTime = event.getEventTime();
					moreActionHandle.startVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					moreActionHandle.sendVoice(event.getEventTime() - downTime);
				}
				// Returning true keeps the rest of the gesture coming to this listener, including
				// ACTION_UP.
				return true;
			}
		});

		QyxMsg forwardMsg = extras.getParcelable("forwardMsg");
		// A forward is sent only on the first creation, not again when the activity is recreated
		// from saved state.
		if (forwardMsg != null && savedInstanceState == null) {
			forward(forwardMsg);
		}
	}

	/** 标题：群名，或好友的备注名、昵称，都没有时用传入的名字 */
	private String getTalkName(String stranger_name) {
		String name = null;
		if (chatType == 2) {
			name = new GroupTalkDbManager().getGroupName(Long.parseLong(chat_id));
		} else {
			FriendEntity friend = FriendDB.getFriend(chat_id);
			if (friend != null) {
				// A remark name takes precedence over the nickname.
				name = TextUtils.isEmpty(friend.remarks_name) ? friend.nick_name : friend.remarks_name;
			}
		}
		return TextUtils.isEmpty(name) ? stranger_name : name;
	}

	/** 第一页消息；未读的比这一页还多时在顶上标出新消息 */
	private void loadMsgs() {
		// One-to-one chats are queried by the other user's id, and group and app chats by the chat
		// id; the unused key is 0.
		long other = chatType == 1 ? Long.parseLong(chat_id) : 0;
		long chat = chatType != 1 ? Long.parseLong(chat_id) : 0;
		PageData page = talkMsgManager.queryMsg(PAGE_SIZE, 0, mineId, other, chat, QYXApplication.config.getEntId());
		adapter.appendMessage(page.getList());
		adapter.time_msg_count = page.time_msg_count;
		String unread = topListMsgManager.queryChatMsgCount(1, Long.parseLong(chat_id), chatType, QYXApplication.config.getEntId());
		int unreadCount = TextUtils.isEmpty(unread) ? 0 : Integer.parseInt(unread);
		// Time-separator rows are not messages. For example, 20 rows with 3 separators give 17
		// messages. With 25 unread, every loaded message is unread, so the new-messages line goes
		// at the top.
		int msgCount = msgList.size() - page.time_msg_count;
		if (unreadCount > 0 && msgCount > 0 && unreadCount >= msgCount) {
			adapter.addUnreadMsgLineToTop();
		}
		clearUnread();
	}

	private void clearUnread() {
		// After the unread count is reset, the broadcast asks the conversation list to refresh.
		topListMsgManager.clearByMsg(Long.parseLong(chat_id), chatType);
		sendBroadcast(new Intent(BroadcastAction.TAKEING_MSG_TOP_MSG));
	}

	/** 本会话的一条新消息（自己发出） */
	private QyxMsg newMsg() {
		QyxMsg msg = new QyxMsg();
		msg.chat_type = chatType;
		msg.from_cust_id = mineId;
		msg.from_cust_name = QYXApplication.config.getUserName();
		if (chatType == 2) {
			msg.chat_id = Long.parseLong(chat_id);
		} else {
			// Group messages are addressed by chat_id, and one-to-one and app messages by
			// to_cust_id; the other field keeps its default.
			msg.to_cust_id = Long.parseLong(chat_id);
		}
		// The message time is in seconds, not milliseconds.
		msg.msg_time = System.currentTimeMillis() / 1000;
		msg.msg_type = "3";
		msg.send_status = "";
		// msg_no is derived from the sender, receiver and chat ids. Later broadcasts for send
		// status, withdraw and download use it to find the row.
		msg.msg_no = msg.getMsgNo(String.valueOf(mineId), String.valueOf(msg.to_cust_id), String.valueOf(msg.chat_id));
		return msg;
	}

	/** 存入消息表和会话列表，显示（发送中），交给push服务发出 */
	private void send(QyxMsg msg, String atIds) {
		try {
			// content_json is built before the insert so the stored row carries it. If JSON
			// building fails, the message is still stored and sent without it.
			msg.content_json = JsonToQyxMsg.qyxMsg2Json(msg, null, QYXApplication.config.getEntId()).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The row id from the insert goes into _id, which DownloadFileActivity uses to update the
		// file path after a download.
		msg._id = (int) talkMsgManager.insertMsg(msg);
		topMsgDBManagement.saveOrupdateTopMsg(msg, true);
		QyxMsgView view = new QyxMsgView();
		view.msg = msg;
		adapter.addMessage(view);
		// A forwarded file keeps the source's file_id, so it skips the upload and goes straight to
		// the application for sending.
		if (!TextUtils.isEmpty(msg.file_path) && TextUtils.isEmpty(msg.file_id)) {
			// 图片、语音、文件：先上传附件，再发出
			adapter.uploadMsg(msg);
		} else {
			QYXApplication.getInstance_2().sendMessage(msg, atIds, 0L);
		}
	}

	/** 转发：同样的内容作为本会话的新消息发出 */
	private void forward(QyxMsg from) {
		// Only content fields are copied. newMsg supplies a fresh sender, target, time and msg_no,
		// so the result is a new message of this chat.
		QyxMsg msg = newMsg();
		msg.category = from.category;
		msg.content = from.content;
		msg.file_id = from.file_id;
		msg.file_hash = from.file_hash;
		msg.file_name = from.file_name;
		msg.file_size = from.file_size;
		msg.file_path = from.file_path;
		msg.pic_width = from.pic_width;
		msg.pic_height = from.pic_height;
		msg.durationTime = from.durationTime;
		msg.latitude = from.latitude;
		msg.longitude = from.longitude;
		msg.business_crad_id = from.business_crad_id;
		msg.business_crad_name = from.business_crad_name;
		msg.business_crad_type = from.business_crad_type;
		send(msg, "");
	}

	/** 文字中"@名字"对应的群成员id（从本会话的消息中找），逗号分隔 */
	private String getAtIds(String text) {
		// Ids for mentions are only collected in group chats.
		if (chatType != 2) {
			return "";
		}
		StringBuilder ids = new StringBuilder();
		for (QyxMsgView view : msgList) {
			QyxMsg m = view.msg;
			// The duplicate check wraps the ids in commas so that one id does not match inside
			// another. For example, "112,5" becomes ",112,5,", which has no ",12,", so 12 is
			// appended. Names from loaded messages are tried first, and the user's own messages
			// are skipped.
			if (!TextUtils.isEmpty(m.from_cust_name) && m.from_cust_id != mineId && text.contains("@" + m.from_cust_name)
					&& ("," + ids + ",").indexOf("," + m.from_cust_id + ",") < 0) {
				ids.append(ids.length() == 0 ? "" : ",").append(m.from_cust_id);
			}
		}
		// Then the members picked through '@' are added, with the same duplicate check.
		for (String name : atMembers.keySet()) {
			if (text.contains("@" + name) && ("," + ids + ",").indexOf("," + atMembers.get(name) + ",") < 0) {
				ids.append(ids.length() == 0 ? "" : ",").append(atMembers.get(name));
			}
		}
		return ids.toString();
	}

	/** 收到的消息是否属于本会话，且在聊天中显示 */
	private boolean isThisTalk(QyxMsg msg) {
		// Rows with msg_type "9", withdraw notices, organization changes and dynamic notices are
		// never shown in a chat, even when they name this chat.
		if ("9".equals(msg.msg_type) || msg.category == MsgContentType.WITHDRAW_MSG
				|| (msg.category >= MsgContentType.ADD_ORG_EMPLOYEE && msg.category <= MsgContentType.UPDATE_ORGE_INFO)
				|| msg.category == MsgContentType.DYNAMIC_NEW_DYNAMIC_PUBLISH || msg.category == MsgContentType.DYNAMIC_NEW_REPLY) {
			return false;
		}
		if (chatType != 1) {
			// Group and app chats match on both chat type and chat id.
			return msg.chat_type == chatType && String.valueOf(msg.chat_id).equals(chat_id);
		}
		// A one-to-one message belongs here when it comes from the other user, or when this user
		// sent it to them.
		return msg.chat_type == 1 && (String.valueOf(msg.from_cust_id).equals(chat_id)
				|| (msg.from_cust_id == mineId && String.valueOf(msg.to_cust_id).equals(chat_id)));
	}

	@Override
	public void onMoreClick(int moreType) {
		moreActionHandle.onMoreClick(moreType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AT && resultCode == RESULT_OK) {
			// The picked name is remembered for getAtIds and inserted after the '@', followed by a
			// space as a separator.
			atMembers.put(data.getStringExtra("cust_name"), data.getStringExtra("cust_id"));
			editText.getText().insert(atPosition, data.getStringExtra("cust_name") + " ");
			return;
		}
		moreActionHandle.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareData.getInstance().setChatId(chat_id);
		// The receiver is registered on the first resume only and stays until onDestroy, so it
		// also gets broadcasts while the screen is paused.
		if (msgReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BroadcastAction.ACTION_MSG_RECIVE);
			filter.addAction(BroadcastAction.ACTION_MSG_SEND_STAUTS);
			filter.addAction(BroadcastAction.ACTION_WITHDRAW_MSG);
			filter.addAction(BroadcastAction.ACTION_MESSAGE_AT);
			filter.addAction(BroadcastAction.UPDATE_DOWNLAOD_FILE_STAUS);
			msgReceiver = new MsgReceiver();
			Utils.registerAppReceiver(this, msgReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The chat id is set in ShareData while the screen is in front and cleared here.
		ShareData.getInstance().setChatId(null);
		adapter.stopPlayRecord();
		// Messages that arrived while the chat was open count as read, so the unread count is
		// reset on leaving.
		clearUnread();
	}

	@Override
	protected void onDestroy() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		saveDraft();
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	/** 输入框中未发出的文字存为草稿，空时删掉草稿 */
	private void saveDraft() {
		String text = editText.getText().toString();
		// Clearing the box removes any stored draft instead of saving an empty one.
		if (TextUtils.isEmpty(text)) {
			draftMsgManager.delete(chat_id);
		} else if (draftMsgManager.searchChatId(chat_id)) {
			draftMsgManager.updateSQLite(chat_id, text);
		} else {
			DraftEntity draft = new DraftEntity();
			draft.setChat_id(chat_id);
			draft.setMsg_content(text);
			draftMsgManager.insert(draft);
		}
	}

	private class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastAction.ACTION_MSG_RECIVE.equals(action)) {
				QyxMsg msg = intent.getParcelableExtra("message");
				if (msg != null && isThisTalk(msg)) {
					QyxMsgView view = new QyxMsgView();
					view.msg = msg;
					adapter.addMessage(view);
				}
			} else if (BroadcastAction.ACTION_MSG_SEND_STAUTS.equals(action)) {
				adapter.updateListViewSendStatus(intent.getStringExtra("msg_no"), intent.getStringExtra("send_status"));
			} else if (BroadcastAction.ACTION_WITHDRAW_MSG.equals(action)) {
				adapter.otherWithdrawMsg(intent.getStringExtra("msg_no"));
			} else if (BroadcastAction.UPDATE_DOWNLAOD_FILE_STAUS.equals(action)) {
				// 文件已下载：这条消息显示为已下载
				for (QyxMsgView view : msgList) {
					// The broadcast from DownloadFileActivity carries msg_no and file_path. Every
					// matching row gets the path so it shows as downloaded.
					if (view.msg.msg_no != null && view.msg.msg_no.equals(intent.getStringExtra("msg_no"))) {
						view.msg.file_path = intent.getStringExtra("file_path");
					}
				}
				adapter.notifyDataSetChanged();
			} else if (BroadcastAction.ACTION_MESSAGE_AT.equals(action)) {
				if (chatType == 2) {
					// An @ request from elsewhere is appended to the input only in group chats.
					editText.append("@" + intent.getStringExtra("cust_name") + " ");
				}
			}
		}
	}
}
