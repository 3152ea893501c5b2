/*
 * Lists new messages for the lock screen, each row showing the sender name and a content summary
 * produced by MessageUtils. The adapter keeps the caller's list itself, and addData inserts at
 * index 0, so the newest message is always row 0.
 */
package com.galvodex.hiim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvalor.android.message.MessageUtils;
import com.pelvalor.android.protocol.QyxMsg;
import com.galvodex.hiim.R;

import java.util.ArrayList;

/**
 * 锁屏时的新消息列表：发送人和消息摘要，新的在上
 */
public class LockScreenMessageAdapter extends BaseAdapter {
	/**
	 * Shared with the caller rather than copied, so addData also changes the caller's list.
	 */
	private ArrayList<QyxMsg> msgs;
	private LayoutInflater inflater;
	private MessageUtils messageUtils = new MessageUtils();

	public LockScreenMessageAdapter(Context context, ArrayList<QyxMsg> msgs) {
		this.msgs = msgs;
		inflater = LayoutInflater.from(context);
	}

	public void addData(QyxMsg msg) {
		// Index 0 puts the new message on top, and notifyDataSetChanged makes the list view
		// redraw.
		msgs.add(0, msg);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public QyxMsg getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, and both texts are rewritten on every bind, so no stale
			// text remains.
			convertView = inflater.inflate(R.layout.lock_screen_msg_item, parent, false);
		}
		QyxMsg msg = getItem(position);
		((TextView) convertView.findViewById(R.id.lock_msg_name)).setText(msg.from_cust_name);
		((TextView) convertView.findViewById(R.id.lock_msg_content)).setText(messageUtils.GetMsgContentTypeName(msg));
		return convertView;
	}
}
