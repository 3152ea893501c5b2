/*
 * Converts chat messages between QyxMsg objects and their JSON form. json2QyxMsg and
 * contentJson2Msg copy JSON fields into an existing message, and qyxMsg2Json writes a message's
 * fields out to JSON. serializeOffLineMsg builds a message from an offline record: it parses the
 * record's content string, sets its category, then runs contentJson2Msg and json2QyxMsg in that
 * order on the same content object.
 */
package com.pelvalor.android.message;

import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonToQyxMsg {

	
	/**
	 * Requires mQyxMsg.category to be set already, since it picks which keys to read. Fields of
	 * the matching category are always overwritten, so an absent key yields optString's empty
	 * string or optInt/optLong's 0. The same object is changed and returned.
	 */
	public static QyxMsg json2QyxMsg(QyxMsg mQyxMsg,JSONObject jo){
		if (mQyxMsg.category == MsgContentType.PIC||mQyxMsg.category == MsgContentType.FILE||mQyxMsg.category == MsgContentType.AUDIO) {
			// 如果是图片或者是附件就加入一些属性
			mQyxMsg.file_hash = jo.optString("filehash");
			mQyxMsg.file_id = jo.optString("fileid");
		}
		if (mQyxMsg.category == MsgContentType.PIC) {
			mQyxMsg.pic_width = jo.optString("width");
			mQyxMsg.pic_height = jo.optString("height");
		} else if (mQyxMsg.category == MsgContentType.AUDIO) {
			mQyxMsg.durationTime = jo.optInt("second");
		} else if (mQyxMsg.category == MsgContentType.LOCATION) {
			mQyxMsg.longitude = jo.optString("longitude");
			mQyxMsg.latitude = jo.optString("latitude");
		} else if (mQyxMsg.category == MsgContentType.FILE) {
			mQyxMsg.file_name = jo.optString("name");
			mQyxMsg.file_size = jo.optString("size");
		} else if(mQyxMsg.category == MsgContentType.DELETE_FRIEND) {
			mQyxMsg.from_cust_id = jo.optLong("from_cust_id");
			mQyxMsg.from_cust_name = jo.optString("from_cust_name");
		} else if(mQyxMsg.category == MsgContentType.BUSINESS_CRAD) {
			mQyxMsg.business_crad_id = jo.optString("cust_id");
			mQyxMsg.business_crad_name = jo.optString("cust_name");
			mQyxMsg.business_crad_type = jo.optInt("crad_type");
		} else if(mQyxMsg.category == MsgContentType.RED) {
			mQyxMsg.red_packet_id = jo.optString("packetsid");
			mQyxMsg.content = jo.optString("content");
		} else if (mQyxMsg.category == MsgContentType.RECEIVED_RED_SYSTEM_MSG) {
			// A received-red-packet notice takes its session from session_type/session_id,
			// replacing any chat_type and chat_id set earlier.
			mQyxMsg.content = jo.optString("content");
			mQyxMsg.chat_type = jo.optInt("session_type");
			mQyxMsg.chat_id = jo.optLong("session_id");
			mQyxMsg.from_cust_id = jo.optLong("from_cust_id");
		}
		return mQyxMsg;
	}
	
	/**
	 * A null jo gets a fresh object; a null message returns jo unchanged. Category-specific keys
	 * follow the same names json2QyxMsg reads, so the two round-trip.
	 */
	public static JSONObject qyxMsg2Json(QyxMsg mQyxMsg,JSONObject jo,String topOrgId) throws JSONException {
		if(jo == null){
			jo = new JSONObject();
		}
		
		if(mQyxMsg != null){
			// The same topOrgId is written under both keys.
			jo.put("topOrgId", topOrgId);
			jo.put("entId", topOrgId);
			jo.put("type", mQyxMsg.category);
			jo.put("content", mQyxMsg.content);
			jo.put("from_cust_name", mQyxMsg.from_cust_name);
			jo.put("from_cust_id", mQyxMsg.from_cust_id);
			if (mQyxMsg.category == MsgContentType.LOCATION) {
				jo.put("longitude", mQyxMsg.longitude);
				jo.put("latitude", mQyxMsg.latitude);
			} else if(mQyxMsg.category == MsgContentType.AUDIO){
				jo.put("second", mQyxMsg.durationTime);
			} else if(mQyxMsg.category == MsgContentType.FILE){
				jo.put("name", mQyxMsg.file_name);
				jo.put("size", mQyxMsg.file_size);
			} else if(mQyxMsg.category == MsgContentType.BUSINESS_CRAD) {
				jo.put("cust_id", mQyxMsg.business_crad_id);
				jo.put("cust_name", mQyxMsg.business_crad_name);
				jo.put("crad_type", mQyxMsg.business_crad_type);
			} else if(mQyxMsg.category == MsgContentType.RED) {
				jo.put("packetsid", mQyxMsg.red_packet_id);
				jo.put("content", mQyxMsg.content);
			}
			// File ids and hashes are shared by pictures, files and audio; only pictures add
			// dimensions.
			if (mQyxMsg.category == MsgContentType.PIC
					|| mQyxMsg.category == MsgContentType.FILE
					|| mQyxMsg.category == MsgContentType.AUDIO){
				jo.put("fileid", mQyxMsg.file_id);
				jo.put("filehash", mQyxMsg.file_hash);
				if(mQyxMsg.category == MsgContentType.PIC){
					jo.put("width", mQyxMsg.pic_width);//图片的长宽
					jo.put("height", mQyxMsg.pic_height);
				}
			}
		}
		return jo;
	}
	
	/**
	 * Expects chat_type, from_cust_id, to_cust_id and chat_id as numeric strings; these parses sit
	 * outside any catch, so a bad value throws to the caller.
	 */
	public 	static QyxMsg serializeOffLineMsg(JSONObject json, MessageUtils messageUtils, String cust_id) {
		QyxMsg msg = new QyxMsg();
		msg.msg_type = json.optString("msg_type");
		// Type "9" records keep only ids and numbers; content is not parsed.
		if(msg.msg_type.equals("9")){
			msg.chat_type = Integer.valueOf(json.optString("chat_type"));
			msg.from_cust_id = Long.valueOf(json.optString("from_cust_id"));
			msg.to_cust_id = Long.valueOf(json.optString("to_cust_id"));
			msg.chat_id = Long.valueOf(json.optString("chat_id"));
			msg.msg_id = json.optString("msg_id");
			if (json.has("msg_no")) {
				msg.msg_no = json.optString("msg_no");
			}
		}else{
			msg.chat_type = Integer.valueOf(json.optString("chat_type"));
			msg.from_cust_id = Long.valueOf(json.optString("from_cust_id"));
			msg.to_cust_id = Long.valueOf(json.optString("to_cust_id"));
			msg.chat_id = Long.valueOf(json.optString("chat_id"));
			msg.msg_time = Long.valueOf(json.optString("msg_time"));
			msg.content_json = json.optString("content");
			try {
				// If content is not valid JSON, the catch leaves content_json as the raw string
				// and is_at is never added.
				JSONObject e = new JSONObject(msg.content_json);
				e.put("is_at", 0);
				String pattern = ",";
				Pattern pat = Pattern.compile(pattern);
				// is_at becomes 1 when any comma-separated id equals cust_id, e.g. at_cust_id
				// "12,34" with cust_id "34" gives 1; otherwise it stays 0.
				String[] rs = pat.split(json.optString("at_cust_id"));
				for (int i = 0; i < rs.length; i++) {
					if (rs[i].equals(cust_id)) {
						// 是否在线@
						e.put("is_at", 1);
					}
				}
				msg.content_json = String.valueOf(e);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			msg.msg_id = json.optString("msg_id");
			if (json.has("msg_no")) {
				msg.msg_no = json.optString("msg_no");
			}

			try {
				// Reparses the rewritten content so the is_at flag is part of what later steps
				// see.
				JSONObject js = new JSONObject(msg.content_json);
				msg.content = js.optString("content");
				msg.category = js.optInt("type");
				// contentJson2Msg runs first and json2QyxMsg second, so for the message's category
				// the latter's values win.
				msg = contentJson2Msg(msg, js);
				msg = json2QyxMsg(msg,js);
				// Categories above 10000 get extra parsing from MessageUtils, which may replace
				// msg.
				if (msg.category > 10000) {
					msg = messageUtils.receiveMsgContentJson(js, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return msg;
	}
	
	/**
	 * Unlike json2QyxMsg, this ignores category and sets a field only when its key exists, so
	 * absent keys keep earlier values.
	 */
	public static QyxMsg contentJson2Msg(QyxMsg msg, JSONObject js) {
		if (js.has("second")) {
			String str = js.optString("second");
			// A decimal duration is cut toward zero, e.g. "12.9" gives 12; whole numbers go
			// through optInt.
			if (str.indexOf(".") > -1) {
				double sd = Double.valueOf(str);
				msg.durationTime = (int) sd;
			} else {
				msg.durationTime = js.optInt("second");
			}
		}
		if (js.has("longitude")) {
			msg.longitude = js.optString("longitude");
		}
		if (js.has("latitude")) {
			msg.latitude = js.optString("latitude");
		}
		if(js.has("video")) {
			msg.video = js.optString("video");
		}
		if (js.has("name")) {
			msg.file_name = js.optString("name");
		}
		if (js.has("size")) {
			msg.file_size = js.optString("size");
		}
		if (js.has("filehash")) {
			msg.file_hash = js.optString("filehash");
		}
		if (js.has("fileid")) {
			msg.file_id = js.optString("fileid");
		}
		if (js.has("height")) {
			msg.pic_height = js.optString("height");
		}
		if (js.has("width")) {
			msg.pic_width = js.optString("width");
		}
		// session_id and session_type, when present, replace the chat id and type taken from the
		// outer record.
		if (js.has("session_id")) {
			msg.chat_id = js.optLong("session_id");
		}
		if (js.has("session_type")) {
			msg.chat_type = js.optInt("session_type");
		}
		if(js.has("from_cust_name")){
			msg.from_cust_name = js.optString("from_cust_name");
		}
		if(js.has("from_cust_id")){
			msg.from_cust_id = js.optLong("from_cust_id");
		}
		return msg;
	}
}
