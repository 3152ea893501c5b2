/*
 * Helper for the chat screen. It maps messages to row view types, collects picture addresses for
 * the viewer, sizes voice bubbles and runs the long-press menu. The menu copies text itself and
 * hands delete and withdraw to the caller's IDeleteOrWithdrawMsg. Forward opens
 * MessageListActivity for a chosen conversation with a forwardMsg extra, or MyGroupsActivity to
 * pick a group. updateTopMsg refreshes the conversation list after a deletion, and the inner
 * holder classes keep the views of each row type.
 */
package com.galvodex.hiim.activity.talk;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.widget.asyncimage.AsyncImageView;
import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.view.BubbleImageView;
import com.quavivia.android.http.view.BubbleRightImageView;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxMsgView;
import com.pelvalor.android.protocol.QyxTopMsg;
import com.pelvalor.android.weight.view.CircularProgressView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.group.MyGroupsActivity;
import com.galvodex.hiim.adapter.SelectedTalkListAdapter;
import com.galvodex.hiim.adapter.TalkLongClickViewAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.SendFile;
import com.galvodex.hiim.entities.TalkLongClickViewEntity;
import com.galvodex.hiim.invokeitems.talk.OnAttachedListener;
import com.galvodex.hiim.views.LocationView;
import com.galvodex.hiim.views.PlayRecordView;
import com.galvodex.hiim.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的帮助类：消息行的视图类型和ViewHolder，长按菜单（复制、删除、撤回、转发），
 * 删除后更新会话列表，附件上传。
 */
public class MessageListHelper {
	private Context mContext;
	private TalkMsgManager talkMsgManager = new TalkMsgManager();
	private TopListMsgManager topListMsgManager = new TopListMsgManager();
	private MessageUtils messageUtils = new MessageUtils();

	public MessageListHelper(Context context) {
		mContext = context;
	}

	/** 删除或撤回长按的消息 */
	public interface IDeleteOrWithdrawMsg {
		void onDeleteMsg(QyxMsg qyxMsg);

		void onWithdrawMsg(QyxMsg qyxMsg);
	}

	private boolean isMine(QyxMsg msg) {
		// Compared as strings with the logged-in user's id held by the application.
		return String.valueOf(msg.from_cust_id).equals(QYXApplication.getCustId());
	}

	/**
	 * 消息行的视图类型（0-26，与 MessageAdapter 的布局对应）；104（通过好友验证）按收到的文字显示
	 */
	public int getItemViewType(QyxMsg msg) {
		// mine picks the right-hand (sent) or left-hand (received) layout of a pair. For example,
		// a picture gives 7 when sent by this user and 2 otherwise.
		boolean mine = isMine(msg);
		switch (msg.category) {
		// Categories -1, -2 and 0, friend verification, the red-envelope system notice and OA
		// messages map to one type, whoever sent them.
		case -1:
			return 11;
		case -2:
			return 14;
		case 0:
			return 0;
		case MsgContentType.ACCESS_FRIEND_VERIFY:
			return 1;
		case MsgContentType.RECEIVED_RED_SYSTEM_MSG:
			return 19;
		case MsgContentType.PIC:
			return mine ? 7 : 2;
		case MsgContentType.AUDIO:
			return mine ? 8 : 3;
		case MsgContentType.LOCATION:
			return mine ? 9 : 4;
		case MsgContentType.GIF:
		case MsgContentType.GIF_EXP:
			return mine ? 10 : 5;
		case MsgContentType.FILE:
			return mine ? 13 : 12;
		case MsgContentType.BUSINESS_CRAD:
			return mine ? 16 : 15;
		case MsgContentType.RED:
			return mine ? 18 : 17;
		case MsgContentType.REQUEST_VIDEO_CHAT:
		case MsgContentType.REFUSE_VIDEO_CHAT:
		case MsgContentType.BUSY_VIDEO_CHAT:
		case MsgContentType.CANCEL_CALL_VIDEO_CHAT:
			return mine ? 21 : 20;
		case MsgContentType.CARD_LINK:
			return mine ? 23 : 22;
		case MsgContentType.ACTIVITY_COMMON:
			return mine ? 25 : 24;
		case MsgContentType.OA_MSG:
			return 26;
		default:
			if (msg.is_sys == 1) {
				// 好友、群的系统通知
				return 0;
			}
			// Any other category is shown as a plain text row, on the left or right.
			return mine ? 6 : 1;
		}
	}

	/** 聊天中全部图片，供大图浏览 */
	public List<PictureData> getMsgPicMsgNo(ArrayList<QyxMsgView> msgList) {
		List<PictureData> list = new ArrayList<PictureData>();
		for (QyxMsgView view : msgList) {
			if (view.msg.category == MsgContentType.PIC) {
				PictureData data = new PictureData();
				data.setMsg_no(view.msg.msg_no);
				if (!TextUtils.isEmpty(view.msg.file_id)) {
					data.setBigpath(APIConfiguration.getFileDownloadPath(view.msg.file_id, view.msg.file_hash));
				} else {
					data.setBigpath("file://" + view.msg.file_path);
				}
				list.add(data);
			}
		}
		return list;
	}

	/** 语音气泡的宽度：按时长（最长60秒）在总宽的三成到全宽之间 */
	public int getSoundBgWidth(int durationTime, int totalWidth) {
		// The duration is clamped to 0–60. With a width of 400, 30 seconds gives 400 × (0.3 +
		// 0.35) = 260, 0 gives 120, and 90 is treated as 60, giving 400.
		int seconds = Math.max(0, Math.min(durationTime, 60));
		return (int) (totalWidth * (0.3f + 0.7f * seconds / 60f));
	}

	/** 文件消息的图标 */
	public int getTalkFileTypeResId(String fileName) {
		// The same folder icon is returned for any file name.
		return R.drawable.personal_folder;
	}

	/** 删除一条消息后，会话列表显示该会话剩下的最后一条 */
	public void updateTopMsg(QyxMsg msg) {
		long me = Long.parseLong(QYXApplication.getCustId());
		long chatKey;
		QyxMsg last;
		if (msg.chat_type == 2) {
			chatKey = msg.chat_id;
			last = talkMsgManager.queryChatLast(me, 0, msg.chat_id);
		} else {
			// For one-to-one chats, the conversation is keyed by the other party: the receiver
			// when this user sent the message, the sender otherwise.
			chatKey = msg.from_cust_id == me ? msg.to_cust_id : msg.from_cust_id;
			last = talkMsgManager.queryChatLast(me, chatKey, 0);
		}
		topListMsgManager.updateTopMsgByField(chatKey, msg.chat_type, "content",
				last == null ? "" : messageUtils.GetMsgContentTypeName(last));
		mContext.sendBroadcast(new Intent(BroadcastAction.TAKEING_MSG_TOP_MSG));
	}

	/** 上传消息的附件（图片、语音、文件） */
	public void UploadMessageAttachment(Context context, QyxMsg qyxMsg, String chatId, OnAttachedListener listener) {
		// The upload is handled by SendFile, which reports back through the listener.
		new SendFile().upload(qyxMsg, listener);
	}

	/**
	 * 长按消息：菜单有复制（文字）、删除、撤回（自己发出且已送达的）、转发（非系统消息）
	 */
	public boolean viewLongClick(final String chatId, View v, final IDeleteOrWithdrawMsg listener) {
		Object tag = v.getTag();
		if (!(tag instanceof QyxMsgView)) {
			// A long click on a child of the row carries no tag, so the parent row's tag is tried.
			// If neither holds a QyxMsgView, false is returned and the click is not consumed.
			tag = ((View) v.getParent()).getTag();
		}
		if (!(tag instanceof QyxMsgView)) {
			return false;
		}
		final QyxMsg msg = ((QyxMsgView) tag).msg;
		final ArrayList<TalkLongClickViewEntity> items = new ArrayList<TalkLongClickViewEntity>();
		if (msg.category == MsgContentType.TEXT) {
			items.add(new TalkLongClickViewEntity(R.string.talk_copy));
		}
		items.add(new TalkLongClickViewEntity(R.string.talk_delete));
		// Withdraw is offered only for this user's own messages whose send_status is "y" and whose
		// category is not 0.
		if (isMine(msg) && "y".equals(msg.send_status) && msg.category != 0) {
			items.add(new TalkLongClickViewEntity(R.string.talk_withdraw));
		}
		if (msg.category != 0 && msg.is_sys != 1) {
			items.add(new TalkLongClickViewEntity(R.string.talk_forward));
		}
		ListView listView = new ListView(mContext);
		listView.setAdapter(new TalkLongClickViewAdapter(mContext, items));
		final MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setListView(listView);
		builder.create().show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				builder.getDialog().dismiss();
				// The choice is matched by string resource and not by position, because the menu's
				// items differ from message to message.
				int res = items.get(position).resourceId;
				if (res == R.string.talk_copy) {
					ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(ClipData.newPlainText("msg", msg.content));
				} else if (res == R.string.talk_delete) {
					listener.onDeleteMsg(msg);
				} else if (res == R.string.talk_withdraw) {
					listener.onWithdrawMsg(msg);
				} else if (res == R.string.talk_forward) {
					forward(msg);
				}
			}
		});
		return true;
	}

	/**
	 * 转发：选一个最近的会话打开并发出；或到我的群组中选群
	 */
	private void forward(final QyxMsg msg) {
		final ArrayList<QyxTopMsg> talks = new ArrayList<QyxTopMsg>();
		for (QyxTopMsg top : topListMsgManager.query(QYXApplication.config.getEntId())) {
			// Only one-to-one and group conversations are offered as targets.
			if (top.chat_type == 1 || top.chat_type == 2) {
				talks.add(top);
			}
		}
		final SelectedTalkListAdapter adapter = new SelectedTalkListAdapter((android.app.Activity) mContext);
		adapter.setData(talks);
		ListView listView = new ListView(mContext);
		listView.setAdapter(adapter);
		final MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setTitle(R.string.talk_forward_to);
		builder.setListView(listView);
		// The positive button forwards to a group instead, passing the message to the group list
		// as forwardMsg.
		builder.setPositiveButton(R.string.talk_forward_group, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, MyGroupsActivity.class);
				intent.putExtra("forwardMsg", msg);
				mContext.startActivity(intent);
			}
		});
		builder.create().show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedItem(position);
				QyxTopMsg top = adapter.getSelectedItem();
				builder.getDialog().dismiss();
				Intent intent = new Intent(mContext, MessageListActivity.class);
				// When a chat screen is already in the task, CLEAR_TOP removes the activities
				// above it before the chosen chat is shown.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bu = new Bundle();
				// The values are put as strings because MessageListActivity parses chat_id and
				// chatType from string extras.
				bu.putString("chat_id", String.valueOf(top.chat_id));
				bu.putString("chatType", String.valueOf(top.chat_type));
				bu.putString("stranger_name", top.chat_name);
				bu.putParcelable("forwardMsg", msg);
				intent.putExtras(bu);
				mContext.startActivity(intent);
			}
		});
	}

	// ===================== ViewHolder =====================

	public class BaseViewHolder {
		public TextView timeText;
		public ImageView send_status;
		public CircularProgressView send_loading;
		public MaskImageView avatar;
		public TextView received_name;
		public TextView sent_name;
		public View group;
	}

	public class TimeViewHolder extends BaseViewHolder {
	}

	public class SystemViewHolder extends BaseViewHolder {
		public TextView systemText;
	}

	public class RedSystemViewHolder extends BaseViewHolder {
		public TextView redContentText;
	}

	public class UnreadMsgViewHolder extends BaseViewHolder {
	}

	/**
	 * Received holders back the left-hand row types. Each adds the views that its content needs to
	 * the shared ones.
	 */
	public class ReceivedTextViewHolder extends BaseViewHolder {
		public TextView received_text;
	}

	public class ReceivedImageViewHolder extends BaseViewHolder {
		public BubbleImageView received_image;
	}

	public class ReceivedAudioViewHolder extends BaseViewHolder {
		public TextView receied_duration;
		public PlayRecordView received_record;
		public CircularProgressView received_loading;
		public ImageView received_read_status;
	}

	public class ReceivedLocationViewHolder extends BaseViewHolder {
		public LocationView received_location;
	}

	public class ReceivedGifViewHolder extends BaseViewHolder {
		public AsyncImageView received_gif;
	}

	public class ReceivedFileViewHolder extends BaseViewHolder {
		public ImageView received_file_image;
		public TextView received_file_name;
		public TextView received_file_size;
		public TextView download_received_file_status;
	}

	public class ReceivedCradViewHolder extends BaseViewHolder {
		public MaskImageView received_crad_avatar;
		public TextView received_crad_name_text;
		public TextView received_crad_type_text;
	}

	public class ReceivedRedViewHolder extends BaseViewHolder {
		public TextView received_money_content_tv;
	}

	public class ReceivedVideoChatViewHolder extends BaseViewHolder {
		public TextView received_video_chat_content;
	}

	public class ReceivedActivityViewHolder extends BaseViewHolder {
		public LinearLayout top_layout;
		public MaskImageView vote_image;
		public TextView vote_name;
		public TextView vote_time;
		public TextView vote_detail;
		public TextView check_vote_comments;
		public TextView vote_comments_num;
		public TextView vote_pause_num;
		public TextView application_name;
		public View view;
		public RelativeLayout bottom_layout;
	}

	public class ReceivedSystemViewHolder extends BaseViewHolder {
		public TextView vote_detail;
		public View view;
		public RelativeLayout application_bottom;
	}

	/**
	 * Send holders back the right-hand row types, for messages this user sent.
	 */
	public class SendTextViewHolder extends BaseViewHolder {
		public TextView send_text;
	}

	public class SendImageViewHolder extends BaseViewHolder {
		public BubbleRightImageView send_image;
	}

	public class SendAudioViewHolder extends BaseViewHolder {
		public PlayRecordView send_record;
		public TextView send_duration;
	}

	public class SendLocationViewHolder extends BaseViewHolder {
		public LocationView send_Location;
	}

	public class SendGifViewHolder extends BaseViewHolder {
		public AsyncImageView send_gif;
	}

	public class SendFileViewHolder extends BaseViewHolder {
		public ImageView send_file_image;
		public TextView send_file_name;
		public TextView send_file_size;
		public TextView send_file_status;
	}

	public class SendCradViewHolder extends BaseViewHolder {
		public MaskImageView send_crad_avatar;
		public TextView send_crad_name_text;
		public TextView send_crad_type_text;
	}

	public class SendRedViewHolder extends BaseViewHolder {
		public TextView send_money_content_tv;
	}

	public class SendVideoChatViewHolder extends BaseViewHolder {
		public TextView send_video_chat_content;
	}

	public class SendActivityViewHolder extends BaseViewHolder {
		public LinearLayout top_layout;
		public MaskImageView vote_image;
		public TextView vote_name;
		public TextView vote_time;
		public TextView vote_detail;
		public TextView check_vote_comments;
		public TextView vote_comments_num;
		public TextView vote_pause_num;
		public View view;
		public RelativeLayout bottom_layout;
	}
}
