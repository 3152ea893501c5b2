package com.galvodex.hiim.red;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle;
import com.galvodex.hiim.activity.redenvelopes.red.SendQizhiRedActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.adapter.MessageAdapter;
import com.galvodex.hiim.invokeitems.red.FillMoneyInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireBalanceInvokeItem;
import com.galvodex.hiim.invokeitems.red.OpenRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SetPayPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.SnatchRedInvokeItem;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.protocol.QyxMsgView;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

import host.Host;
import stubserver.ChatSocket;
import stubserver.GroupData;
import stubserver.RedState;
import stubserver.StubServer;
import stubserver.User;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps of the red-envelope tests: other users' clients (through the app's invoke items), groups, the payment. */
final class RedSteps {
	static final String PAY_PWD = "123456";
	private static int reqNo = 1;

	private RedSteps() {
	}

	static User user(String mobile, String nickname) {
		User u = Accounts.newUser(mobile, "secret1");
		u.text.put("nickname", nickname);
		return u;
	}

	/** Runs an invoke item through the app's request queue, as the user logged in to the app. */
	static <T extends HttpInvokeItem> T run(T item) {
		final boolean[] done = {false};
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnProgress(long total, long downloaded) {
					}

					@Override
					public void OnSuccess(HttpInvokeItem i, boolean isCache, String s) {
						done[0] = true;
					}

					@Override
					public void OnFail(boolean isCache, String reason) {
						done[0] = true;
					}
				});
		Host.waitFor(() -> done[0], 10000);
		return item;
	}

	/** The app's client becomes the user's (the login item, as the login screen runs it). */
	static void logIn(User u) {
		final int[] status = {-2};
		new LoginAndRegisterHandle().loginApp(u.mobile, "secret1", "", RuntimeEnvironment.getApplication(),
				(s, msg, entity) -> status[0] = s);
		Host.waitFor(() -> status[0] != -2, 10000);
	}

	/** The user starts the app (logged out), logs in and opens the chat with the person or group. */
	static Activity chat(User u, String chatId, String chatType) {
		QYXApplication.setIsLogoutConfig(true);
		Accounts.logInFromStart(u.mobile, "secret1");
		Host.waitFor(() -> ChatSocket.isOnline(u.custid), 10000);
		if ("2".equals(chatType)) {
			Host.waitFor(() -> GroupTalkDbManager.queryExists(Long.parseLong(chatId)), 10000);
		}
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
				.putExtra("chat_id", chatId).putExtra("chatType", chatType).putExtra("stranger_name", "老板"));
	}

	/** The user starts the app (logged out), logs in, opens the Me tab and, once the balance shows, the wallet. */
	static Activity wallet(User u) {
		QYXApplication.setIsLogoutConfig(true);
		Activity tabs = Accounts.logInFromStart(u.mobile, "secret1");
		Host.click(R.id.tab_my);
		TextView money = tabs.findViewById(R.id.account_money);
		Host.waitFor(() -> money.getText().toString().contains(u.balance.setScale(2).toPlainString()), 10000);
		return Host.click(R.id.myred_layout);
	}

	/** Waits for the red-envelope message in the chat, taps it (received or sent) and returns its text. */
	static String tapEnvelope(Activity chat) {
		ListView list = chat.findViewById(R.id.talk_listview);
		MessageAdapter adapter = (MessageAdapter) list.getAdapter();
		Host.waitFor(() -> {
			for (QyxMsgView v : adapter._msgList) {
				if (v.msg.category == 32) {
					return true;
				}
			}
			return false;
		}, 10000);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).msg.category == 32) {
				ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
				View received = row.findViewById(R.id.group);
				(received != null ? received : row.findViewById(R.id.sent_group)).performClick();
				TextView text = row.findViewById(received != null ? R.id.received_money_content_tv : R.id.send_money_content_tv);
				return text.getText().toString();
			}
		}
		return null;
	}

	static String newReqNo() {
		return "req" + System.nanoTime() + "_" + (reqNo++);
	}

	/** The logged-in user sets the pay password and recharges; the payer pays (the test tells the payment service). */
	static void payPwdAndRecharge(String amount) {
		run(new SetPayPwdInvokeItem("", PAY_PWD));
		String no = newReqNo();
		run(new FillMoneyInvokeItem(amount, "", no, 2));
		StubServer.store().red.billing.paid = true;
		run(new InquireBalanceInvokeItem(no));
	}

	/** The logged-in user sends an envelope; returns the result and leaves its rpId in lastRpId(). */
	static SendRedInvokeItem.SendRedInvokeItemResult send(String recvId, String rpType, String getType, int num,
			String total, String single, String pwd) {
		return run(new SendRedInvokeItem(recvId, pwd, String.valueOf(num), total, single, newReqNo(), rpType, getType,
				"1", "恭喜发财")).getOutput();
	}

	static String lastRpId() {
		List<String> ids = new ArrayList<String>(StubServer.store().red.envelopes.keySet());
		return ids.get(ids.size() - 1);
	}

	static RedState.Envelope envelope(String rpId) {
		return StubServer.store().red.envelopes.get(rpId);
	}

	/** The logged-in user takes a share as the app does: snatch, then open. */
	static void snatchAndOpen(String rpId) {
		run(new SnatchRedInvokeItem(rpId));
		run(new OpenRedInvokeItem(rpId));
	}

	static GroupData.Group group(User owner, User... others) {
		synchronized (StubServer.store()) {
			GroupData.Group g = StubServer.store().groups.create("红包群", owner.custid);
			List<String> ids = new ArrayList<String>();
			for (User u : others) {
				ids.add(u.custid);
			}
			StubServer.store().groups.join(StubServer.store(), g, owner, ids);
			return g;
		}
	}

	/** The message's content JSON as the server posts it into the chat. */
	static String contentJson(String rpId, User from) {
		JSONObject o = new JSONObject();
		o.put("rpId", rpId);
		o.put("from_cust_id", from.custid);
		o.put("from_cust_name", from.nickname());
		o.put("getType", "1");
		o.put("intelligence_first", "0");
		o.put("answer", "");
		o.put("content", "恭喜发财");
		return o.toJSONString();
	}

	/** The claim detail of a group envelope as the chat opens it (not yet loaded: is_first 0). */
	static Intent groupDetail(String rpId, User from, int inquireRed) {
		return new Intent(RuntimeEnvironment.getApplication(), SendQizhiRedActivity.class)
				.putExtra("chatType", 2).putExtra("is_first", 0).putExtra("inquire_red", inquireRed)
				.putExtra("rpId", rpId).putExtra("content", "恭喜发财").putExtra("content_json", contentJson(rpId, from));
	}

	@SafeVarargs
	static <T> List<T> classes(T... s) {
		return Arrays.asList(s);
	}
}
