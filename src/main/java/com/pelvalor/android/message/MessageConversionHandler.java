/*
 * Converts between the push connection's byte frames and message objects. cutBytesToMsgs validates
 * one whole frame's end markers, length field and XOR check code, then decodes the body by
 * msg_type into the matching message class. The parse…ToBytes methods lay out a body in a
 * ByteBuffer and pass it to toFrame, which adds the header and end marker. Both directions share
 * checkCode and the fixed-width auth helpers, so a body written by one side reads back through the
 * other. Numbers are big-endian, which is ByteBuffer's default order.
 */
package com.pelvalor.android.message;

import com.pelvalor.android.protocol.Constants;
import com.pelvalor.android.protocol.MsgBase;
import com.pelvalor.android.protocol.MsgHeartBeat;
import com.pelvalor.android.protocol.MsgLoginSend;
import com.pelvalor.android.protocol.MsgLoginStatus;
import com.pelvalor.android.protocol.MsgRecvStatus;
import com.pelvalor.android.protocol.MsgTalkSend;
import com.pelvalor.android.protocol.MsgTalkSendStatus;
import com.pelvalor.android.protocol.MsgUnRead;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 报文与消息对象的转换。报文：0x02，包体长度(4，大端)，msg_no(4)，msg_type(1)，msg_id(4)，
 * 校验码(1，包体各字节异或)，包体，0x03；整个报文为16 + 包体长度字节。
 * 包体（数字均为大端）：
 * 1 登录、6 心跳：login_type(1) login_auth(37，不足补0) cust_id(8)；
 * 2 登录结果：status_code(4)；
 * 3 发送、5 收到、7 下线通知：chat_type(1) login_type(1) login_auth(37) msg_expire_time(4) msg_time(8)
 *   chat_id(8) from_cust_id(8) to_cust_id(8) content_len(4) ent_id(8) at_length(4)
 *   content(content_len，UTF-8) 被@的人(at_length个8字节id)；
 * 4 发送结果：status_code(1) from_cust_id(8) msg_time(8)；
 * 8 收到回执：chat_type(1) from_cust_id(8) to_cust_id(8) recv_status(4)；
 * 9 已读：chat_type(1) from_cust_id(8) to_cust_id(8) chat_id(8) msg_time(8)。
 */
public class MessageConversionHandler {
	/**
	 * Fifteen header bytes (start marker 1, length 4, msg_no 4, msg_type 1, msg_id 4, check code
	 * 1) plus the 1-byte end marker, so the body starts at index 15.
	 */
	private static final int HEAD_LEN = 16;
	/**
	 * Width of every login_auth field: shorter values are zero-padded and longer ones are cut.
	 */
	private static final int AUTH_LEN = 37;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 把一个完整报文还原为消息；报文格式、长度、校验码不对或类型未知时抛出IOException
	 */
	public static ArrayList<MsgBase> cutBytesToMsgs(byte[] bytes) throws IOException {
		// Checks size and both markers before any field is read, so a short array fails here
		// rather than in ByteBuffer.
		if (bytes == null || bytes.length < HEAD_LEN || bytes[0] != Constants.MSG_START_SIGN
				|| bytes[bytes.length - 1] != Constants.MSG_END_SIGN) {
			throw new IOException("bad frame");
		}
		ByteBuffer head = ByteBuffer.wrap(bytes);
		head.get();
		int len = head.getInt();
		// The length field must equal the real body size; for example, a 26-byte array must
		// declare 10.
		if (len != bytes.length - HEAD_LEN) {
			throw new IOException("bad length " + len);
		}
		int msg_no = head.getInt();
		byte msg_type = head.get();
		int msg_id = head.getInt();
		byte check_code = head.get();
		// The check code covers the body only. With len 10 it is the XOR of bytes 15 to 24.
		if (checkCode(bytes, HEAD_LEN - 1, len) != check_code) {
			throw new IOException("bad check code");
		}
		// slice() makes the body view start at position 0 and end before the end marker, so
		// remaining() counts body bytes only.
		ByteBuffer body = ByteBuffer.wrap(bytes, HEAD_LEN - 1, len).slice();
		MsgBase msg;
		try {
			switch (msg_type) {
			case 1: {
				MsgLoginSend m = new MsgLoginSend();
				m.login_type = body.get();
				m.login_auth = getAuth(body);
				m.cust_id = body.getLong();
				msg = m;
				break;
			}
			case 2: {
				MsgLoginStatus m = new MsgLoginStatus();
				m.status_code = body.getInt();
				msg = m;
				break;
			}
			case 3:
			case 5:
			case 7: {
				MsgTalkSend m = new MsgTalkSend();
				m.chat_type = body.get();
				m.login_type = body.get();
				m.login_auth = getAuth(body);
				m.msg_expire_time = body.getInt();
				m.msg_time = body.getLong();
				m.chat_id = body.getLong();
				m.from_cust_id = body.getLong();
				m.to_cust_id = body.getLong();
				m.content_len = body.getInt();
				m.ent_id = body.getLong();
				m.at_length = body.getInt();
				// Bad lengths are reported as IOException here instead of as a negative array size
				// or an underflow partway through.
				if (m.content_len < 0 || m.at_length < 0 || m.content_len > body.remaining()) {
					throw new IOException("bad content length");
				}
				byte[] content = new byte[m.content_len];
				body.get(content);
				m.content = new String(content, UTF8);
				StringBuilder at = new StringBuilder();
				// The mentioned ids are joined with commas, so ids 12 and 34 become "12,34" and
				// zero ids give "".
				for (int i = 0; i < m.at_length; i++) {
					if (i > 0) {
						at.append(",");
					}
					at.append(body.getLong());
				}
				m.at_content = at.toString();
				msg = m;
				break;
			}
			case 4: {
				MsgTalkSendStatus m = new MsgTalkSendStatus();
				m.status_code = body.get();
				m.from_cust_id = body.getLong();
				m.msg_time = body.getLong();
				msg = m;
				break;
			}
			case 6: {
				MsgHeartBeat m = new MsgHeartBeat();
				m.login_type = body.get();
				m.login_auth = getAuth(body);
				m.cust_id = body.getLong();
				msg = m;
				break;
			}
			case 8: {
				MsgRecvStatus m = new MsgRecvStatus();
				m.chat_type = body.get();
				m.from_cust_id = body.getLong();
				m.to_cust_id = body.getLong();
				m.recv_status = body.getInt();
				msg = m;
				break;
			}
			case 9: {
				MsgUnRead m = new MsgUnRead();
				m.chat_type = body.get();
				m.from_cust_id = body.getLong();
				m.to_cust_id = body.getLong();
				m.chat_id = body.getLong();
				m.msg_time = body.getLong();
				msg = m;
				break;
			}
			default:
				throw new IOException("unknown msg_type " + msg_type);
			}
		} catch (BufferUnderflowException e) {
			throw new IOException("short body for msg_type " + msg_type);
		}
		// Extra bytes after the last field are also rejected, so the body length must match the
		// type exactly.
		if (body.hasRemaining()) {
			throw new IOException("long body for msg_type " + msg_type);
		}
		// Header values are copied last, after the body has been decoded without error.
		msg.msg_type = msg_type;
		msg.len = len;
		msg.msg_no = msg_no;
		msg.msg_id = msg_id;
		msg.check_code = check_code;
		ArrayList<MsgBase> msgs = new ArrayList<MsgBase>();
		// Always exactly one message per call.
		msgs.add(msg);
		return msgs;
	}

	public static byte[] parseLoginMsgToBytes(MsgLoginSend msg) {
		// The body holds type 1, the 37-byte auth and an 8-byte id: 46 bytes written.
		ByteBuffer body = ByteBuffer.allocate(Constants.MSG_LOGIN_LEN - HEAD_LEN);
		body.put(msg.login_type);
		putAuth(body, msg.login_auth);
		body.putLong(msg.cust_id);
		return toFrame(msg, body.array());
	}

	public static byte[] parseHeatBeatMsgToBytes(MsgHeartBeat msg) {
		ByteBuffer body = ByteBuffer.allocate(Constants.MSG_HEART_BEAT_LEN - HEAD_LEN);
		body.put(msg.login_type);
		putAuth(body, msg.login_auth);
		body.putLong(msg.cust_id);
		return toFrame(msg, body.array());
	}

	/** 发送的消息（类型3），服务器也用它转发（类型5、7） */
	public static byte[] parseTalkSendMsgToBytes(MsgTalkSend msg) {
		// Content length is counted in UTF-8 bytes, not characters, so two Chinese characters give
		// 6.
		byte[] content = msg.content == null ? new byte[0] : msg.content.getBytes(UTF8);
		ArrayList<Long> at = new ArrayList<Long>();
		if (msg.at_content != null) {
			// Blank entries are skipped, so "12,,34" sends two ids. A non-numeric entry makes
			// Long.valueOf throw NumberFormatException.
			for (String id : msg.at_content.split(",")) {
				if (id.trim().length() > 0) {
					at.add(Long.valueOf(id.trim()));
				}
			}
		}
		// The fixed fields written below take 91 bytes, followed by the content and 8 bytes per
		// mentioned id.
		ByteBuffer body = ByteBuffer.allocate(Constants.MSG_TALK_SEND_LEN - HEAD_LEN + content.length + 8 * at.size());
		body.put(msg.chat_type);
		body.put(msg.login_type);
		putAuth(body, msg.login_auth);
		body.putInt(msg.msg_expire_time);
		body.putLong(msg.msg_time);
		body.putLong(msg.chat_id);
		body.putLong(msg.from_cust_id);
		body.putLong(msg.to_cust_id);
		body.putInt(content.length);
		body.putLong(msg.ent_id);
		body.putInt(at.size());
		body.put(content);
		for (Long id : at) {
			body.putLong(id);
		}
		return toFrame(msg, body.array());
	}

	public static byte[] parseRecvStatusMsgToBytes(MsgRecvStatus msg) {
		ByteBuffer body = ByteBuffer.allocate(Constants.MSG_RECV_STATUS_LEN - HEAD_LEN);
		body.put(msg.chat_type);
		body.putLong(msg.from_cust_id);
		body.putLong(msg.to_cust_id);
		body.putInt(msg.recv_status);
		return toFrame(msg, body.array());
	}

	public static byte[] parseTalkSendReadMsgToBytes(MsgUnRead msg) {
		// Chat type (1 byte) and four 8-byte numbers: 1 + 32 = 33 bytes.
		ByteBuffer body = ByteBuffer.allocate(33);
		body.put(msg.chat_type);
		body.putLong(msg.from_cust_id);
		body.putLong(msg.to_cust_id);
		body.putLong(msg.chat_id);
		body.putLong(msg.msg_time);
		return toFrame(msg, body.array());
	}

	private static byte[] toFrame(MsgBase msg, byte[] body) {
		ByteBuffer frame = ByteBuffer.allocate(HEAD_LEN + body.length);
		frame.put(Constants.MSG_START_SIGN);
		// The header's length field is the body size alone, matching the check in cutBytesToMsgs.
		frame.putInt(body.length);
		frame.putInt(msg.msg_no);
		frame.put(msg.msg_type);
		frame.putInt(msg.msg_id);
		// Computed over the body only, the same range cutBytesToMsgs verifies.
		frame.put(checkCode(body, 0, body.length));
		frame.put(body);
		frame.put(Constants.MSG_END_SIGN);
		return frame.array();
	}

	private static byte checkCode(byte[] bytes, int offset, int len) {
		byte code = 0;
		for (int i = offset; i < offset + len; i++) {
			// XOR of all bytes in range. For bytes 0x01 and 0x03 the code is 0x02, and an empty
			// range gives 0.
			code ^= bytes[i];
		}
		return code;
	}

	private static void putAuth(ByteBuffer body, String auth) {
		byte[] b = auth == null ? new byte[0] : auth.getBytes(UTF8);
		byte[] fixed = new byte[AUTH_LEN];
		// Copies at most 37 bytes and leaves the rest zero, so a null auth becomes 37 zero bytes.
		System.arraycopy(b, 0, fixed, 0, Math.min(b.length, AUTH_LEN));
		body.put(fixed);
	}

	private static String getAuth(ByteBuffer body) {
		byte[] fixed = new byte[AUTH_LEN];
		body.get(fixed);
		int n = 0;
		// The value ends at the first zero byte; a 37-byte auth with no zero uses the full field.
		while (n < AUTH_LEN && fixed[n] != 0) {
			n++;
		}
		return new String(fixed, 0, n, UTF8);
	}
}
