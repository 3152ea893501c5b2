/*
 * Keeps one long-lived socket to the chat server for the bound user. A client passes id and token,
 * the service asks GetSocketInvokeItem for an address, and it opens the connection on a single
 * writer thread, logs in and starts heartbeats. Incoming bytes go through MessageHandle, which
 * calls back into this service as IReceivedMsgListener for login replies, kicks, send statuses and
 * messages. A successful login triggers an HTTP fetch of offline messages, and server drops retry
 * after RETRY_MILLIS. conn and both timers are shared by main, writer, timer and socket threads.
 */
package com.galvodex.hiim.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.aidl.IPushService;
import com.pelvalor.android.callback.socket.IReceivedMsgListener;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.message.JsonToQyxMsg;
import com.pelvalor.android.message.MessageHandle;
import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.message.PushServiceShareData;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.MsgHeartBeat;
import com.pelvalor.android.protocol.MsgLoginSend;
import com.pelvalor.android.protocol.MsgRecvStatus;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.MsgTalkSendStatus;
import com.pelvalor.android.protocol.QyxMsg;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.activity.SignInOnOtherDeviceDialog;
import com.galvodex.hiim.activity.group.GroupMangerHandler;
import com.galvodex.hiim.broadcastreceiver.PushMsgReceiverHandle;
import com.galvodex.hiim.invokeitems.GetSocketInvokeItem;
import com.galvodex.hiim.invokeitems.GetUnreadMsgListInvokeItem;
import com.galvodex.hiim.invokeitems.OfflineMsgInvokeItem;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

/**
 * push服务：用 Cust/Init/init 给的地址建立长连接，登录、心跳，收消息（存库、通知、刷新会话列表），
 * 发消息，登录后取回并确认离线消息；被踢下线时提示重新登录。
 */
public class PushService extends Service implements IReceivedMsgListener {
	/**
	 * Serves as both the delay before the first heartbeat and the period after it, so no beat goes
	 * out during the first 30 s after login.
	 */
	private static final long HEART_BEAT_MILLIS = 30 * 1000;
	/** 服务器断开或连不上后，过这么久再连接 */
	public static final long RETRY_MILLIS = 5 * 1000;

	/**
	 * Empty until regRecvMsgCallback sets them. connect does nothing while either is empty, and
	 * open and the heartbeat parse custId as a long.
	 */
	private String custId = "";
	private String token = "";
	/**
	 * Set by setLogout and KickMsg. While it is true, connect, retryLater and open all stop early,
	 * and only setLogout(false) clears it.
	 */
	private boolean isLogout;
	/**
	 * True from the start of connect until the address request fails or open finishes, so
	 * overlapping connect calls do nothing.
	 */
	private boolean connecting;
	/**
	 * Volatile because several threads read it. Null means no connection, and onDisconnect
	 * compares against it to tell a server drop from a local close.
	 */
	private volatile INonBlockingConnection conn;
	/**
	 * Both timers are created and cleared only under the service's monitor.
	 */
	private Timer heartTimer;
	private Timer retryTimer;
	private MessageUtils messageUtils;
	private MessageHandle messageHandle;
	private PushMsgReceiverHandle receiverHandle;
	/**
	 * Main-looper handler used for connect retries, the work in onRecv, offline fetching and the
	 * sign-in dialog.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 网络写在这个线程上，按发送的先后 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();

	private final IPushService.Stub binder = new IPushService.Stub() {
		@Override
		public void regRecvMsgCallback(String cust_id, String access_token) {
			// With the same id and token, the connection is kept, and connect below returns early
			// because conn is set or connecting is true.
			if (!cust_id.equals(custId) || !access_token.equals(token)) {
				// 换了用户或令牌：旧连接作废
				disconnect();
			}
			custId = cust_id;
			token = access_token;
			// Stored here as well because GetUnreadMsgListInvokeItem builds its URL from
			// PushServiceShareData.
			PushServiceShareData.getInstance().setCustId(cust_id);
			PushServiceShareData.getInstance().setToken(access_token);
			connect();
		}

		@Override
		public void setLogout(boolean is_logout) {
			isLogout = is_logout;
			// Logging out closes the socket, and because isLogout is set, any pending address
			// reply or queued open stops instead of reconnecting.
			if (is_logout) {
				disconnect();
			} else {
				// 退出后重新登录的可能是另一个用户或新令牌
				regRecvMsgCallback(QYXApplication.getCustId(), QYXApplication.getAccessToken());
			}
		}

		@Override
		public void sendMessage(QyxMsg msg, String at_content, long ent_id) {
			send(msg, at_content, ent_id);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		messageUtils = new MessageUtils();
		messageHandle = new MessageHandle(messageUtils);
		receiverHandle = new PushMsgReceiverHandle(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// The writer is shut down before disconnecting so that a connect still in flight sees
		// isShutdown. The address reply then stops, and an open already queued closes its new
		// socket instead of keeping it.
		writer.shutdown();
		disconnect();
		super.onDestroy();
	}

	/** 取服务器地址后连接；已连接、正在连接或已退出时不做 */
	private void connect() {
		// Any one condition makes the call a no-op; for example, a second call while the address
		// request is pending just returns.
		if (isLogout || connecting || conn != null || TextUtils.isEmpty(custId) || TextUtils.isEmpty(token)) {
			return;
		}
		connecting = true;
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(new GetSocketInvokeItem()).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String responseString) {
						final GetSocketInvokeItem.GetSocketResult result = ((GetSocketInvokeItem) item).getOutput();
						// Checked again here because logout or onDestroy may have happened while
						// the HTTP request was running, and execute on a shut-down writer would
						// reject the task.
						if (result == null || result.status != 0 || TextUtils.isEmpty(result.ip) || isLogout || writer.isShutdown()) {
							connecting = false;
							retryLater();
							return;
						}
						// Opening on the single writer thread puts the login ahead of any send
						// queued afterwards, since that thread runs tasks in order.
						writer.execute(new Runnable() {
							@Override
							public void run() {
								open(result.ip, result.port);
							}
						});
					}

					@Override
					public void OnProgress(long totalSize, long currentSize) {
					}

					@Override
					public void OnFail(boolean requestCanceled, String responseString) {
						connecting = false;
						retryLater();
					}
				});
	}

	/** 有网络且未退出时，过一会儿再连接、登录（没有网络时等网络恢复的广播） */
	private synchronized void retryLater() {
		// A non-null retryTimer means a retry is already pending, so repeated failures schedule
		// only one.
		if (isLogout || !QYXApplication.is_have_network || retryTimer != null || writer.isShutdown()) {
			return;
		}
		retryTimer = new Timer(true);
		retryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// retryTimer is cleared before connect is posted, so a failure in that attempt can
				// schedule the next retry.
				synchronized (PushService.this) {
					retryTimer = null;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						connect();
					}
				});
			}
		}, RETRY_MILLIS);
	}

	/** 在写线程上：建立连接并登录，开始心跳 */
	private void open(String host, int port) {
		try {
			// Constructing NonBlockingConnection opens the socket here on the writer thread, and
			// an IOException from it lands in the catch below.
			INonBlockingConnection c = new NonBlockingConnection(host, port, new SocketHandler());
			// Holding the monitor keeps disconnect from running between the logout check and the
			// assignment of conn.
			synchronized (this) {
				if (isLogout || writer.isShutdown()) {
					// 已退出或服务已销毁：不再使用这个连接
					c.close();
					return;
				}
				conn = c;
				MsgLoginSend login = new MsgLoginSend();
				// The login carries the numeric custId and the token; the server's answer arrives
				// later through LoginStatusMsg.
				login.cust_id = Long.parseLong(custId);
				login.login_auth = token;
				messageHandle.sendMessage(c, login);
				startHeartBeat();
			}
		} catch (IOException e) {
			Logger.e("push connect failed: " + e.getMessage());
			retryLater();
		} finally {
			// Cleared on every path, including the early close and the IOException, so a later
			// connect is not blocked by it. On success, conn is set, which blocks connect instead.
			connecting = false;
		}
	}

	private void disconnect() {
		INonBlockingConnection c;
		// conn is cleared before the socket is closed, so SocketHandler.onDisconnect finds conn !=
		// c and schedules no reconnect for closes started here.
		synchronized (this) {
			stopHeartBeat();
			if (retryTimer != null) {
				retryTimer.cancel();
				retryTimer = null;
			}
			c = conn;
			conn = null;
		}
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void startHeartBeat() {
		// Stopping first keeps a single heartbeat timer even when login runs again on a new
		// connection.
		stopHeartBeat();
		heartTimer = new Timer(true);
		heartTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				MsgHeartBeat beat = new MsgHeartBeat();
				beat.cust_id = Long.parseLong(custId);
				beat.login_auth = token;
				messageHandle.sendMessage(conn, beat);
			}
		}, HEART_BEAT_MILLIS, HEART_BEAT_MILLIS);
	}

	private synchronized void stopHeartBeat() {
		if (heartTimer != null) {
			heartTimer.cancel();
			heartTimer = null;
		}
	}

	/**
	 * 发送：消息的json按当前字段重写（上传后才有文件id），没有连接或写失败时置为发送失败
	 */
	private void send(final QyxMsg msg, final String at_content, final long ent_id) {
		final MsgTalkSend talk = new MsgTalkSend();
		try {
			// An empty content_json starts from an empty object, so the rewrite below still has a
			// base.
			JSONObject jo = TextUtils.isEmpty(msg.content_json) ? new JSONObject() : new JSONObject(msg.content_json);
			// The organisation id comes from a non-zero ent_id first, then topOrgId in the
			// existing JSON, then the configured enterprise id. For example, ent_id 0 with
			// "topOrgId":"7" gives "7".
			String topOrgId = ent_id != 0 ? String.valueOf(ent_id) : jo.optString("topOrgId", QYXApplication.config.getEntId());
			msg.content_json = JsonToQyxMsg.qyxMsg2Json(msg, jo, topOrgId).toString();
			// The rewritten JSON is saved to the stored message, keyed by msg_no, before the
			// network send.
			new TalkMsgManager().updateMsgJsonByMsgNo(msg.msg_no, msg);
			// A non-numeric or empty org id sends ent_id 0; isDigitsOnly alone would accept the
			// empty string, so the isEmpty check is needed.
			talk.ent_id = TextUtils.isDigitsOnly(topOrgId) && !TextUtils.isEmpty(topOrgId) ? Long.parseLong(topOrgId) : 0;
		} catch (JSONException e) {
			// On a JSONException, the message keeps its old content_json and talk.ent_id keeps its
			// default.
			e.printStackTrace();
		}
		talk.msg_no = Integer.parseInt(msg.msg_no);
		talk.chat_type = (byte) msg.chat_type;
		talk.login_auth = token;
		if (msg.msg_time > 0) {
			talk.msg_time = msg.msg_time;
		}
		talk.chat_id = msg.chat_id;
		talk.from_cust_id = msg.from_cust_id;
		talk.to_cust_id = msg.to_cust_id;
		talk.content = msg.content_json;
		// Length is counted in UTF-8 bytes, not characters: "你好" is 2 characters but 6 bytes.
		talk.content_len = talk.content.getBytes(Charset.forName("UTF-8")).length;
		talk.at_content = at_content == null ? "" : at_content;
		// Counts comma-separated entries, so "11,12,13" gives 3. The empty check is needed because
		// splitting "" yields one element.
		talk.at_length = TextUtils.isEmpty(talk.at_content) ? 0 : talk.at_content.split(",").length;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				// A return of 0 counts as a failed write and is recorded at once. Success is
				// reported only later, when the server's SendStatusMsg arrives.
				if (messageHandle.sendMessage(conn, talk) == 0) {
					new TalkMsgManager().updateFieldMsgByMsgNo("send_status", "n", msg.msg_no);
					sendStatusBroadcast(msg.msg_no, "n");
				}
			}
		});
	}

	private void sendStatusBroadcast(String msg_no, String status) {
		// Receivers get msg_no and send_status, which this class sets to "y" or "n".
		Intent intent = new Intent(BroadcastAction.ACTION_MSG_SEND_STAUTS);
		intent.putExtra("msg_no", msg_no);
		intent.putExtra("send_status", status);
		sendBroadcast(intent);
	}

	/** 登录成功后：取回离线消息，逐条处理，再向服务器确认 */
	private void fetchOfflineMsgs() {
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(new GetUnreadMsgListInvokeItem()).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String responseString) {
						GetUnreadMsgListInvokeItem.GetUnreadMsgListInvokeItemResult result = ((GetUnreadMsgListInvokeItem) item).getOutput();
						// msgs is never null, because GetUnreadMsgListInvokeItem replaces a
						// missing array with an empty one.
						if (result == null || result.status != 0 || result.msgs.length() == 0) {
							return;
						}
						JSONArray msgs = result.msgs;
						StringBuilder ids = new StringBuilder();
						for (int i = 0; i < msgs.length(); i++) {
							QyxMsg msg = JsonToQyxMsg.serializeOffLineMsg(msgs.optJSONObject(i), messageUtils, custId);
							// Offline messages get send status "y", the same value a successful
							// send report gives.
							msg.send_status = "y";
							// The third argument is true only for the last message of the batch;
							// with three messages, only index 2 passes true.
							messageHandle.operRecvMsg(msg, false, i == msgs.length() - 1);
							onRecv(msg);
							// Ids are joined with commas for the confirmation, so ids 5, 6 and 8
							// give "5,6,8".
							ids.append(i == 0 ? "" : ",").append(msg.msg_id);
						}
						// The confirmation is sent once, after the loop, and its outcome is
						// ignored in every callback.
						HttpRequestAsyncTaskQueue.getInstance().AddTask(
								new HttpTextAsyncTask(new OfflineMsgInvokeItem(ids.toString())).SetRequestType(0),
								new OnHttpRequestTextListener() {
									@Override
									public void OnSuccess(HttpInvokeItem item, boolean isCache, String responseString) {
									}

									@Override
									public void OnProgress(long totalSize, long currentSize) {
									}

									@Override
									public void OnFail(boolean requestCanceled, String responseString) {
									}
								});
					}

					@Override
					public void OnProgress(long totalSize, long currentSize) {
					}

					@Override
					public void OnFail(boolean requestCanceled, String responseString) {
					}
				});
	}

	/**
	 * 收到的消息在界面上的处理（主线程）：撤回、删除好友、头像、动态、组织的通知交给 PushMsgReceiverHandle；
	 * 其他消息不在当前聊天中时发通知（锁屏时显示锁屏消息）；然后刷新会话列表
	 */
	private void onRecv(QyxMsg msg) {
		switch (msg.category) {
		case MsgContentType.WITHDRAW_MSG:
			receiverHandle.receiveWithdrawMsg(msg);
			break;
		case MsgContentType.DELETE_FRIEND:
			receiverHandle.receiveDeleteFriend(msg);
			break;
		case MsgContentType.PHOTO_UPDATE:
		case MsgContentType.GROUP_TALK_PHOTO_UPDATE:
			receiverHandle.receivePhotoUpdate(msg, msg.category);
			break;
		case MsgContentType.DYNAMIC_NEW_DYNAMIC_PUBLISH:
			receiverHandle.receiveDynamicNewPublish(msg);
			break;
		case MsgContentType.DYNAMIC_NEW_REPLY:
			receiverHandle.receiveDynamicNewReply(msg);
			break;
		case MsgContentType.ADD_ORG_EMPLOYEE:
			receiverHandle.addOrgEmployee(msg, msg.category);
			break;
		case MsgContentType.DELETE_ORG_EMPLOYEE:
			receiverHandle.deleteOrgEmployee(msg, msg.category);
			break;
		case MsgContentType.DELETE_ORG:
			receiverHandle.deleteOrg(msg, msg.category);
			break;
		case MsgContentType.UPDATE_ORGE_INFO:
			receiverHandle.updateOrgEInfo(msg, msg.category);
			break;
		default:
			// chat_type 2 marks a group chat here. The same test also picks the group id over "0"
			// as the notification key below.
			if (msg.chat_type == 2 && !GroupTalkDbManager.queryExists(msg.chat_id)) {
				// 还不知道的群：取回群资料
				new GroupMangerHandler().getNewGroup(String.valueOf(msg.chat_id), null);
			}
			// No notification is shown for msg_type "9", for the user's own messages or for the
			// chat that is open. A message from another user in a chat that is not open is
			// notified, and then checkPhoneStatus runs.
			if (!"9".equals(msg.msg_type) && !String.valueOf(msg.from_cust_id).equals(QYXApplication.getCustId())
					&& !receiverHandle.isCurrentChat(msg)) {
				receiverHandle.showNotification(msg.chat_type == 2 ? String.valueOf(msg.chat_id) : "0", 1,
						msg.from_cust_name, messageUtils.GetMsgContentTypeName(msg), msg, 0, 0);
				receiverHandle.checkPhoneStatus(msg);
			}
			break;
		}
		// 会话列表在另一线程写入，稍后再通知刷新
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each onRecv call posts its own pair of broadcasts, so an offline batch of three
				// messages yields three refreshes, each about 300 ms after its message.
				sendBroadcast(new Intent(BroadcastAction.REFRESH_TALK_LIST_ACTION));
				sendBroadcast(new Intent(BroadcastAction.TAKEING_MSG_TOP_MSG));
			}
		}, 300);
	}

	@Override
	public void HeartBaetMsg() {
		// Heartbeat replies are only logged.
		Logger.e("push heart beat answered");
	}

	@Override
	public void LoginStatusMsg(int status_code) {
		// Status 0 means the socket login succeeded, and only then are offline messages fetched,
		// on the main thread.
		if (status_code == 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					fetchOfflineMsgs();
				}
			});
		} else {
			// 令牌已失效：断开，提示重新登录
			disconnect();
			// isLogout stays false here, so a later regRecvMsgCallback with a new token can
			// connect again. The dialog gets type 401, while a kick uses type 0.
			showSignInDialog(401);
		}
	}

	@Override
	public void KickMsg(QyxMsg msg) {
		// isLogout is set before disconnecting so that no retry, address reply or queued open
		// reconnects afterwards. setIsLogoutConfig records the logout in the app as well.
		isLogout = true;
		disconnect();
		QYXApplication.setIsLogoutConfig(true);
		showSignInDialog(0);
	}

	@Override
	public void SendStatusMsg(MsgTalkSendStatus msg) {
		// Any non-zero status_code is reported as a failed send.
		sendStatusBroadcast(String.valueOf(msg.msg_no), msg.status_code == 0 ? "y" : "n");
	}

	@Override
	public void RecvMsg(final QyxMsg msg, boolean isOnline, boolean isNewGroup) {
		// The receipt is written at once on the socket callback thread, before the message is
		// handled on the main thread.
		MsgRecvStatus receipt = new MsgRecvStatus();
		receipt.msg_no = Integer.parseInt(msg.msg_no);
		receipt.msg_id = Integer.parseInt(msg.msg_id);
		receipt.chat_type = (byte) msg.chat_type;
		receipt.from_cust_id = msg.from_cust_id;
		receipt.to_cust_id = msg.to_cust_id;
		messageHandle.sendMessage(conn, receipt);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onRecv(msg);
			}
		});
	}

	private void showSignInDialog(final int type) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(PushService.this, SignInOnOtherDeviceDialog.class);
				intent.putExtra("type", type);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/** 连接上的数据交给 MessageHandle 分包；断开时正在发送的消息置为失败，服务器断开的稍后重新连接 */
	private class SocketHandler implements IDataHandler, IDisconnectHandler {
		@Override
		public boolean onData(INonBlockingConnection c) throws IOException {
			// Reads everything currently buffered. MessageHandle.cutAcceptMsg gets the bytes with
			// their count and calls back into this service through IReceivedMsgListener.
			int available = c.available();
			if (available > 0) {
				byte[] bytes = c.readBytesByLength(available);
				messageHandle.cutAcceptMsg(available, bytes, PushService.this, messageUtils);
			}
			return true;
		}

		@Override
		public boolean onDisconnect(INonBlockingConnection c) throws IOException {
			// Only a drop of the current connection clears conn and schedules a retry. A socket
			// closed by disconnect has already been swapped out of conn, so it reaches only the
			// line below.
			if (conn == c) {
				conn = null;
				stopHeartBeat();
				retryLater();
			}
			// Runs for every disconnect, including one started by disconnect or logout.
			messageHandle.updateLastSendingMsgFail();
			return true;
		}
	}
}
