/*
 * Splits the bytes that arrive on a socket into framed packets, decodes them into protocol
 * messages, and routes each one by type to the listener and to the chat, group, friend and
 * unknown-message managers. It also serialises outgoing messages and writes them to an xSocket
 * connection. cutAcceptMsg appends input to one reusable buffer, and g_read_offset records how
 * many bytes of it are filled between calls, so a packet split across reads is finished by a later
 * call. Each complete frame goes through acceptMsg, and received talk messages then go to
 * operRecvMsg, which picks a manager from the content JSON "type".
 */
package com.pelvalor.android.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.callback.socket.IReceivedMsgListener;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.message.manage.BroadCastManage;
import com.pelvalor.android.message.manage.FriendMsgManage;
import com.pelvalor.android.message.manage.GroupMsgManage;
import com.pelvalor.android.message.manage.SendMsgStatusManage;
import com.pelvalor.android.message.manage.UnKnownMsgManage;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.Constants;
import com.pelvalor.android.protocol.MsgBase;
import com.pelvalor.android.protocol.MsgHeartBeat;
import com.pelvalor.android.protocol.MsgLoginSend;
import com.pelvalor.android.protocol.MsgLoginStatus;
import com.pelvalor.android.protocol.MsgRecvStatus;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.MsgTalkSendStatus;
import com.pelvalor.android.protocol.MsgUnRead;
import com.pelvalor.android.protocol.QyxMsg;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xsocket.connection.INonBlockingConnection;

/** 消息处理类
 */
@SuppressLint("DefaultLocale")
public class MessageHandle {
	private MessageUtils messageUtils = null;
	/**
	 * Made in the constructor before the group and friend managers, because both receive this same
	 * instance and pass their chat messages through it.
	 */
	private ChatMsgManage mChatMsgManage = null;// 聊天消息管理类
	private GroupMsgManage mGroupMsgManage = null;// 群组消息管理类
	private FriendMsgManage mFriendMsgManage = null;// 好友消息管理类
	private GroupTalkDbManager mGroupTalkDbManager = null;// 群组、会话基本信息管理
	private TalkMsgManager talkMsgManager = null;// 消息表操作类
	private UnKnownMsgManage mUnKnownMsgManage = null; // 网络消息未知类型管理
	private SendMsgStatusManage mSendMsgStatusManage = null; // 发送端消息状态管理类

	/**
	 * 报文头大小
	 */
	private int g_head_len =16;
	/**
	 * 读取数据总长度
	 */
	private int g_read_offset = 0;
	/**
	 * 缓冲区长度
	 */
	private int g_recv_len = 20480;
	/**
	 * Not read anywhere in this class.
	 */
	private int is_delete=1;
	/** 总数据包：缓冲区存储结构: sd.stx + sd.len + sd.data + sd.etx */
	private byte[] g_recv_buffer = new byte[g_recv_len];
	/** 包开始标志 */
	private byte g_start=Constants.MSG_START_SIGN;
	/** 包结束标志 */
	private byte g_end=Constants.MSG_END_SIGN;

	public MessageHandle(MessageUtils messageUtils) {
		this.messageUtils = messageUtils;
		mGroupTalkDbManager = new GroupTalkDbManager();
		talkMsgManager = new TalkMsgManager();
		mUnKnownMsgManage = new UnKnownMsgManage();
		// Must come before the next two lines, which pass mChatMsgManage on. Reordering would hand
		// them null.
		mChatMsgManage = new ChatMsgManage(messageUtils);
		mGroupMsgManage = new GroupMsgManage(mChatMsgManage);
		mFriendMsgManage = new FriendMsgManage(mChatMsgManage, messageUtils);
		mSendMsgStatusManage = new SendMsgStatusManage();
	}

	/**
	 * 将正在发送的消息状态置为未推送成功
	 */
	public void updateLastSendingMsgFail() {
		// Delegates to TalkMsgManager, which marks every message still being sent as failed in the
		// message table.
		talkMsgManager.updateAllMsgSendFail();
	}

	/**
	 * 处理接收到的数据。
	 */
	public boolean cutAcceptMsg(int available_len, byte[] available_bytes,IReceivedMsgListener mIReceivedMsgListener,MessageUtils messageUtils) {
		// A length of -1 skips all work. The method still returns true, and it returns true on
		// every path.
		if (available_len != -1) {
			int available_read_len = 0;
			while (available_read_len < available_len) {
				// Free space left in the buffer. For example, with 20000 bytes held and 1000
				// available, only 480 are copied this pass, and the outer loop copies the rest
				// once parsed frames have been removed.
				int read_len = g_recv_len - g_read_offset; // 缓冲区空余长度
				if (read_len > available_len - available_read_len) { // 剩余数据不足空余长度时只读剩余数据
					read_len = available_len - available_read_len;
				}
				System.arraycopy(available_bytes, available_read_len, g_recv_buffer, g_read_offset, read_len);
				g_read_offset += read_len;
				available_read_len += read_len;
				int begin = 0;
				// A frame is one start-sign byte, a 4-byte big-endian data length, and more header
				// bytes up to 16 in total plus the data. The last byte of the frame must be the
				// end sign.
				while (begin < g_read_offset) {
					byte startByte = g_recv_buffer[begin];
					if (startByte != g_start) { // 数据包头校验不通过,缓冲区除去异常数据
						cutBadData(begin);
						// cutBadData moves the next candidate start sign to index 0, so scanning
						// restarts from the front of the buffer.
						begin = 0;
						continue;// 返回循环
					}
					int offset = 1;
					// Fewer than five bytes are buffered from begin, so the length field is not
					// complete yet. Parsing waits for more input.
					if (begin + offset + 4 > g_read_offset) {
						break;
					}
					// 读取数据包的包长度
					byte[] len_bytes = Arrays.copyOfRange(g_recv_buffer, begin+ offset, begin+ offset + 4);
					int data_len = byte2int(len_bytes);
					// The largest accepted data length is 20480 - 16 = 20464, so a valid frame
					// always fits in the buffer. A length with the top bit set decodes as negative
					// and is dropped here.
					if (data_len < 0 || data_len > g_recv_len - g_head_len) { // 包长度超出缓冲区范围
						cutBadData(begin);
						begin = 0;
						continue;
					}
					// For example, a data length of 100 gives a 116-byte frame, and its end sign
					// is checked at begin + 115.
					int msg_total_len = g_head_len + data_len;
					// The frame is only partly received. It stays in the buffer and is completed
					// by a later call.
					if (begin+ msg_total_len > g_read_offset) {
						break;
					}
					byte endByte = g_recv_buffer[begin+ msg_total_len - 1];
					if (endByte != g_end) {
						cutBadData(begin);
						begin = 0;
						continue;
					}
					byte[] msg_bytes = Arrays.copyOfRange(g_recv_buffer, begin, begin+ msg_total_len);
					acceptMsg(msg_bytes,mIReceivedMsgListener,messageUtils);
					begin = begin+ msg_total_len;
				}
				if (begin > 0) {// 数组复制，保留未处理完的数据
					// Shifts the unparsed tail to index 0 so that g_read_offset again counts the
					// valid bytes from the start.
					System.arraycopy(g_recv_buffer, begin, g_recv_buffer, 0, g_read_offset - begin);
					g_read_offset -= begin;
				}
			}
		}
		return true;
	}
	/**
	 * 数据格式校验,除去异常包头，使数组第一个字节为包头
	 *
	 * @param begin 异常数据的起始位置
	 */
	private void cutBadData(int begin) {
		// 处理异常的包头
		boolean found = false;
		// 查找下一包的包头
		for (int i = begin + 1; i < g_read_offset; i++) {
			// Only bytes from the next start sign onward are kept. Everything before that index is
			// discarded, including data ahead of begin.
			if (g_recv_buffer[i] == g_start) {
				System.arraycopy(g_recv_buffer, i, g_recv_buffer, 0, g_read_offset - i);
				g_read_offset -= i;
				found = true;
				break;
			}
		}
		if (!found) {
			// No further start sign exists, so every buffered byte is dropped and a fresh buffer
			// is allocated.
			g_read_offset = 0;
			g_recv_buffer = new byte[g_recv_len];
		}
	}
	private int byte2int(byte[] bytes) {
		int result = 0;
		if (bytes.length == 1) {
			result = bytes[0] & 0xFF;
		} else {
			// Reads four bytes big-endian. For example, 00 00 01 2C gives 300.
			result = bytes[0] & 0xFF;
			result = (result << 8) | (bytes[1] & 0xFF);
			result = (result << 8) | (bytes[2] & 0xFF);
			result = (result << 8) | (bytes[3] & 0xFF);
		}
		return result;
	}
	/**
	 * 消息分类
	 * @param bytes
	 * @param mIReceivedMsgListener
	 */
	private void acceptMsg(byte[] bytes,IReceivedMsgListener mIReceivedMsgListener,MessageUtils messageUtils) {
		// A null or empty frame is ignored.
		if (bytes == null || bytes.length <= 0) {
			return;
		}
		ArrayList<MsgBase> msgs = null;
		try {
			// One frame may decode to several messages, and they are handled in order. An
			// IOException here stops the whole frame, and the listener is not told.
			msgs = MessageConversionHandler.cutBytesToMsgs(bytes);
			for (MsgBase msg : msgs) {
				Log.e("msg_type", String.valueOf(msg.msg_type)); // 消息类型
				if (msg.msg_type == 6) {// 心跳包响应
					mIReceivedMsgListener.HeartBaetMsg();
				} else if (msg.msg_type == 2) {
					MsgLoginStatus loginStatusMsg = (MsgLoginStatus) msg;
					int statusCode = loginStatusMsg.status_code;
					mIReceivedMsgListener.LoginStatusMsg(statusCode);
				} else if (msg.msg_type == 7) {
					// This type is converted and broadcast, then reported through KickMsg.
					QyxMsg qyxMsg = messageUtils.MsgBaseToQyxMsg(msg);
					BroadCastManage.sendRecvMsgBroadcast(qyxMsg, true);
					mIReceivedMsgListener.KickMsg(qyxMsg);
				} else if (msg.msg_type == 4) {// 消息：发送结果
					// The send result is handed to SendMsgStatusManage before the listener is
					// told.
					mSendMsgStatusManage.operSendStatusMsg(msg);
					MsgTalkSendStatus sendStatusMsg = (MsgTalkSendStatus) msg;
					if (sendStatusMsg != null) {
						mIReceivedMsgListener.SendStatusMsg(sendStatusMsg);
					}
				} else if (msg.msg_type == 5) {
					QyxMsg qyxMsg = messageUtils.MsgBaseToQyxMsg(msg);
					// The message is stored and dispatched first. The group-existence check then
					// decides whether the listener sees it as coming from a new group.
					operRecvMsg(qyxMsg, true, true);
					boolean isNewGroup = false;
					if (qyxMsg.chat_type == 2 && !GroupTalkDbManager.queryExists(qyxMsg.chat_id)) {
						isNewGroup = true;
					}
					mIReceivedMsgListener.RecvMsg(qyxMsg, true,isNewGroup);
				} else if (msg.msg_type == 9) {
					QyxMsg qyxMsg = messageUtils.MsgBaseToQyxMsg(msg);
					operRecvMsg(qyxMsg, true,true);
					boolean isNewGroup = false;
					if (qyxMsg.chat_type == 2 && !GroupTalkDbManager.queryExists(qyxMsg.chat_id)) {
						isNewGroup = true;
					}
					mIReceivedMsgListener.RecvMsg(qyxMsg, true,isNewGroup);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 不同类型的消息数据操作
	 */
	public void operRecvMsg(QyxMsg message, boolean is_online_msg, boolean is_last_msg) {

		// 解析json
		JSONObject json = null;
		try {
			// A parse failure leaves json null, and the message then takes the plain chat path at
			// the end.
			json = new JSONObject(message.content_json);
			// 发送人全称
			if (json.has("from_cust_name")) {
				message.from_cust_name = json.optString("from_cust_name");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Logger.e("operRecvMsg JSONException:" + e1.getMessage());
		}
		if (json != null) {

			// For chat type 1 sent by someone other than the current user, the recipient is set to
			// the current customer id. For chat type 4, the conversation id becomes the sender id.
			if (message.chat_type == 1
					&& !String.valueOf(message.from_cust_id).equals(QuaviViaApplication.getCustId())) {

				message.to_cust_id = Long.valueOf(QuaviViaApplication.getCustId());

			} else if (message.chat_type == 4) {

				message.chat_id = message.from_cust_id;
			}


			// optInt returns 0 when "type" is missing. Zero matches no listed value and is not
			// above 10000, so such a message goes to operChatMsg.
			int type = json.optInt("type");
			Log.e("type", String.valueOf(type));

			if (type == 200 || type == MsgContentType.QIUT_GROUP_TALK || type == MsgContentType.ALTER_GROUP_TALK_NAME
					|| type == MsgContentType.ALTER_GROUP_TALK_INTRO || type == MsgContentType.APPLY_JOIN_GROUP_TALK
					|| type == MsgContentType.GROUP_TALK_DELETE || type == MsgContentType.GROUP_TALK_PHOTO_UPDATE
					|| type == MsgContentType.ACCEPT_JOIN_ORG) {
				// 群组系统消息
				mGroupMsgManage.operGroupSysMsg(message, is_online_msg, is_last_msg);

			} else if (type == MsgContentType.ACCESS_FRIEND_VERIFY || type == MsgContentType.FRIEND_INVITE
					|| type == MsgContentType.REGISTER_INVITE || type == MsgContentType.REGISTER_SUCCESSED
					|| type == 14 || type == MsgContentType.RECOMMEND_FRIENDS || type == MsgContentType.DELETE_FRIEND) {
				// 好友系统消息
				mFriendMsgManage.operFriendSysMsg(message, is_online_msg, is_last_msg);

			} else if (type == 1 || type == 2 || type == 3 || type == 4
					|| type == MsgContentType.DYNAMIC_NEW_DYNAMIC_PUBLISH || type == MsgContentType.DYNAMIC_NEW_REPLY) {
				// 信息推送消息
				operInfoSysPushMsg(message, is_online_msg, is_last_msg);

			} else if (type == MsgContentType.OA_APPROVAL || type == MsgContentType.OA_EXPENSE
					|| type == MsgContentType.OA_NOTICE || type == MsgContentType.OA_TASK
					|| type == MsgContentType.ACTIVITY_COMMON || type == MsgContentType.OA_MSG) {
				// 聊天消息
				mChatMsgManage.operChatMsg(message, is_online_msg, is_last_msg);

			} else {
				// Content types above 10000 that are not listed above go through the unknown-type
				// handling. All other unlisted types are treated as chat messages.
				if (type > 10000) {
					unknowMsg(type, message, is_online_msg, is_last_msg);
				} else {
					mChatMsgManage.operChatMsg(message, is_online_msg, is_last_msg);
				}

			}

		} else {
			mChatMsgManage.operChatMsg(message, is_online_msg, is_last_msg);
		}
	}

    /**
     * 处理信息推送的消息；
     * @param message
     * @param is_online_msg
     * @param is_last_msg
     */
    private void operInfoSysPushMsg(QyxMsg message, boolean is_online_msg, boolean is_last_msg)
    {
        try {
            JSONObject json = new JSONObject(message.content_json);
            // Builds a new QyxMsg from the content JSON and passes that on. A JSON failure is only
            // printed, and the message is not handed on.
            QyxMsg qyxMsg = JsonToQyxMsg.contentJson2Msg(message, json);
            mChatMsgManage.operChatMsg(qyxMsg, is_online_msg, is_last_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
	 * 未知类型消息：按配置保存未知类型或转为会话消息，否则发送广播
	 *
	 * @param type
	 * @param message
	 * @param is_online_msg
	 * @param is_last_msg
	 */
	private void unknowMsg(int type, QyxMsg message, boolean is_online_msg, boolean is_last_msg) {
		Logger.e("SDK未知消息类型 :" + type);
		boolean is_notic_msg = true;
		// 保存未知类型
		boolean isSaveToSystemInfo = messageUtils.isSaveToSystemInfo(Integer.valueOf(type));
		if (isSaveToSystemInfo) {
			mUnKnownMsgManage.operUnknownMsgContentType(message);
		}
		// 保存未知类型消息
		boolean isSaveTotalkMsgInfo = messageUtils.isSaveToTalkMsgInfo(Integer.valueOf(type));
		if (isSaveTotalkMsgInfo) {
			is_notic_msg = false;
			operInfoSysPushMsg(message, is_online_msg, is_last_msg);
		}
		// A broadcast is sent only when the type is not converted into a talk message.
		if (is_notic_msg) {
			BroadCastManage.sendRecvMsgBroadcast(message, true);
		}

	}

	/** 发送消息
	 * @param conn 连接
	 * @param msgbase 待发送的消息
	 * @return 发送失败返回0，否则返回1
	 */
	public int sendMessage(INonBlockingConnection conn, MsgBase msgbase) {
        // A null message returns 1 without writing anything, the same value as a successful send.
        if (msgbase == null) {
            return 1;
        }
        byte[] bytes;
        if (msgbase.msg_type == 1) {
            bytes = MessageConversionHandler.parseLoginMsgToBytes((MsgLoginSend) msgbase);
            Logger.e("MsgLoginSend:" + ((MsgLoginSend) msgbase).toString());
        } else if (msgbase.msg_type == 8) {
            bytes = MessageConversionHandler.parseRecvStatusMsgToBytes((MsgRecvStatus) msgbase);
            Logger.e("MsgRecvStatus:" + ((MsgRecvStatus) msgbase).toString());
        } else if (msgbase.msg_type == 3) {
            bytes = MessageConversionHandler.parseTalkSendMsgToBytes((MsgTalkSend) msgbase);
            Logger.e("MsgTalkSend:" + ((MsgTalkSend) msgbase).toString());
        } else if (msgbase.msg_type == 9) {
            bytes = MessageConversionHandler.parseTalkSendReadMsgToBytes((MsgUnRead) msgbase);
            Logger.e("MsgUnRead:" + ((MsgUnRead) msgbase).toString());
        } else if (msgbase.msg_type == 6) {
            bytes = MessageConversionHandler.parseHeatBeatMsgToBytes((MsgHeartBeat) msgbase);
        } else {
            Logger.e("sendMessages other msg");
            return 1;
        }
        // Checked after serialisation, so a closed or null connection returns 0 whichever message
        // type was given.
        if (conn == null || !conn.isOpen()) {
            Logger.e("sendMessages Exception sendMessage conn null:" + conn);
            return 0;
        }
        try {
            if (bytes == null || conn == null) {
                Logger.e("sendMessages Exception bytes null");
                return 0;
            }
            // Writes the whole serialised frame, then flushes it. Any I/O failure below is logged
            // and returns 0.
            conn.write(bytes, 0, bytes.length);
            conn.flush();
            return 1;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Logger.e("sendMessages Exception SocketTimeoutException" + e.getMessage());
            return 0;
        } catch (ClosedChannelException e) {
            e.printStackTrace();
            Logger.e("sendMessages Exception ClosedChannelException" + e.getMessage());
            return 0;
        } catch (BufferOverflowException e) {
            e.printStackTrace();
            Logger.e("sendMessages Exception BufferOverflowException" + e.getMessage());
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("sendMessages Exception IOException" + e.getMessage());
            return 0;
        }
    }
}
