/*
 * One chat message shared by the protocol layer, the database and the UI; its public fields mirror
 * the MSG table columns. Its Parcelable methods let it travel in intents, such as the broadcasts
 * from BroadCastManage. writeToParcel and the Parcel constructor must handle the fields in the
 * same order and types: 9 ints, 4 longs, then 33 strings. A new field must be added at the same
 * position in both. getMsgNo draws outgoing sequence numbers from a counter shared by the whole
 * class.
 */
package com.pelvalor.android.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条聊天消息（表 MSG 的一行）。字段名与表的列名相同；文字字段默认为空串。
 */
public class QyxMsg implements Parcelable {
	public int _id;
	public int chat_type;
	public int cust_type;
	/**
	 * Content type taken from the JSON "type". GetMsgContentTypeName switches on it, and values
	 * above 10000 go to MessageUtils.receiveMsgContentJson.
	 */
	public int category;
	public int durationTime;
	public int have_read;
	public int is_sys;
	public int video_chat_result;
	public int business_crad_type;
	public long msg_time;
	public long chat_id;
	public long from_cust_id;
	public long to_cust_id;
	/**
	 * Packet sequence number as decimal text. Together with from_cust_id it finds the row when the
	 * send result arrives.
	 */
	public String msg_no = "";
	/**
	 * Packet type as decimal text, for example "5"; this is separate from category.
	 */
	public String msg_type = "";
	public String msg_id = "";
	public String msg_expire_time = "";
	public String content = "";
	public String content_json = "";
	/**
	 * "y" for received or delivered messages, "n" for failed sends, otherwise "".
	 */
	public String send_status = "";
	public String file_path = "";
	public String file_size = "";
	public String video = "";
	public String insert_time = "";
	public String latitude = "";
	public String longitude = "";
	public String from_cust_name = "";
	public String to_cust_name = "";
	public String file_name = "";
	public String file_id = "";
	public String file_hash = "";
	public String pic_width = "";
	public String pic_height = "";
	public String business_crad_id = "";
	public String business_crad_name = "";
	public String red_packet_id = "";
	public String spare_field = "";
	public String spare_field1 = "";
	public String spare_field2 = "";
	public String spare_field3 = "";
	public String spare_field4 = "";
	public String spare_field5 = "";
	public String spare_field6 = "";
	public String spare_field7 = "";
	public String spare_field8 = "";
	public String spare_field9 = "";

	/**
	 * Shared by all instances and changed only under the QyxMsg.class lock in getMsgNo.
	 */
	private static int msg_no_seq = 0;

	public QyxMsg() {
	}

	/**
	 * 新的发送序号：由发送人、接收人、会话和当前时间算出的正整数（报文头中的4字节msg_no）
	 */
	public String getMsgNo(String from, String to, String chat) {
		int seq;
		synchronized (QyxMsg.class) {
			// The value is incremented and copied inside the lock, so this call keeps its own
			// number even if another thread increments right after.
			seq = ++msg_no_seq;
		}
		// nanoTime and seq make each call hash different text. Masking with 0x7fffffff clears the
		// sign bit, so a hash of -5 (0xFFFFFFFB) becomes 2147483643.
		int no = (from + "_" + to + "_" + chat + "_" + System.nanoTime() + "_" + seq).hashCode() & 0x7fffffff;
		// A zero hash is replaced by the counter value, so the result is not "0".
		return String.valueOf(no == 0 ? seq : no);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. One mismatch shifts every later
	 * field.
	 */
	protected QyxMsg(Parcel in) {
		_id = in.readInt();
		chat_type = in.readInt();
		cust_type = in.readInt();
		category = in.readInt();
		durationTime = in.readInt();
		have_read = in.readInt();
		is_sys = in.readInt();
		video_chat_result = in.readInt();
		business_crad_type = in.readInt();
		msg_time = in.readLong();
		chat_id = in.readLong();
		from_cust_id = in.readLong();
		to_cust_id = in.readLong();
		// readString gives back null for a string written as null, so these fields can lose their
		// "" default after a round trip.
		msg_no = in.readString();
		msg_type = in.readString();
		msg_id = in.readString();
		msg_expire_time = in.readString();
		content = in.readString();
		content_json = in.readString();
		send_status = in.readString();
		file_path = in.readString();
		file_size = in.readString();
		video = in.readString();
		insert_time = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		from_cust_name = in.readString();
		to_cust_name = in.readString();
		file_name = in.readString();
		file_id = in.readString();
		file_hash = in.readString();
		pic_width = in.readString();
		pic_height = in.readString();
		business_crad_id = in.readString();
		business_crad_name = in.readString();
		red_packet_id = in.readString();
		spare_field = in.readString();
		spare_field1 = in.readString();
		spare_field2 = in.readString();
		spare_field3 = in.readString();
		spare_field4 = in.readString();
		spare_field5 = in.readString();
		spare_field6 = in.readString();
		spare_field7 = in.readString();
		spare_field8 = in.readString();
		spare_field9 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeInt(chat_type);
		dest.writeInt(cust_type);
		dest.writeInt(category);
		dest.writeInt(durationTime);
		dest.writeInt(have_read);
		dest.writeInt(is_sys);
		dest.writeInt(video_chat_result);
		dest.writeInt(business_crad_type);
		dest.writeLong(msg_time);
		dest.writeLong(chat_id);
		dest.writeLong(from_cust_id);
		dest.writeLong(to_cust_id);
		dest.writeString(msg_no);
		dest.writeString(msg_type);
		dest.writeString(msg_id);
		dest.writeString(msg_expire_time);
		dest.writeString(content);
		dest.writeString(content_json);
		dest.writeString(send_status);
		dest.writeString(file_path);
		dest.writeString(file_size);
		dest.writeString(video);
		dest.writeString(insert_time);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(from_cust_name);
		dest.writeString(to_cust_name);
		dest.writeString(file_name);
		dest.writeString(file_id);
		dest.writeString(file_hash);
		dest.writeString(pic_width);
		dest.writeString(pic_height);
		dest.writeString(business_crad_id);
		dest.writeString(business_crad_name);
		dest.writeString(red_packet_id);
		dest.writeString(spare_field);
		dest.writeString(spare_field1);
		dest.writeString(spare_field2);
		dest.writeString(spare_field3);
		dest.writeString(spare_field4);
		dest.writeString(spare_field5);
		dest.writeString(spare_field6);
		dest.writeString(spare_field7);
		dest.writeString(spare_field8);
		dest.writeString(spare_field9);
	}

	@Override
	public int describeContents() {
		// 0 because none of the fields is a file descriptor.
		return 0;
	}

	/**
	 * Android uses this to rebuild a QyxMsg from a Parcel, such as an intent extra; newArray makes
	 * typed arrays.
	 */
	public static final Creator<QyxMsg> CREATOR = new Creator<QyxMsg>() {
		@Override
		public QyxMsg createFromParcel(Parcel in) {
			return new QyxMsg(in);
		}

		@Override
		public QyxMsg[] newArray(int size) {
			return new QyxMsg[size];
		}
	};
}
