/*
 * Builds the GET request that submits user feedback with optional attached files, and parses the
 * server reply into a status and a message. The constructor sorts the attachments by numeric key
 * and writes each one's file id and hash into a JSON array. It URL-encodes that text and the
 * feedback, then appends them with the type and the credentials from APIConfiguration. After the
 * request runs, DeserializeResult turns the body into a FeedbackResult, which getOutput returns.
 */
package com.galvodex.hiim.activity.personl;

import android.text.TextUtils;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.activity.dynamic.FileMessage;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackInvokeItem extends HttpInvokeItem {

	public FeedbackResult getOutput(){
		// Casts whatever DeserializeResult produced, so this is null when the body was not valid
		// JSON.
		return (FeedbackResult) GetResultObject();
	}


	public class FeedbackResult extends HttpInvokeResult{

	}

	public FeedbackInvokeItem(String feedback, ArrayList<FileMessage> fileMessages, int type) {
		String picnames="";
		try {
			if(fileMessages!=null){
				if (fileMessages.size()>0) {
					JSONArray arr = new JSONArray();
					// 按 key 的数值升序排列
					Comparator comp = new Comparator() { 
						public int compare(Object p, Object p2) { 
							FileMessage p1 = (FileMessage) p; 
							FileMessage p22 = (FileMessage) p2; 
							int i=0;
							if(Integer.parseInt(p1.getKey())<Integer.parseInt(p22.getKey())) { 
								i=-1;
							}else if(Integer.parseInt(p1.getKey())==Integer.parseInt(p22.getKey())) { 
								i=0;
							}else if(Integer.parseInt(p1.getKey())>Integer.parseInt(p22.getKey())){ 
								i=1;
							} 
							return i; 
						} 
					}; 
					// Keys compare as integers, so keys 2, 10, 1 end up as 1, 2, 10 rather than in
					// string order. A non-numeric key makes parseInt throw, the catch below logs
					// it, and picnames stays empty, as it does for a null or empty list.
					Collections.sort(fileMessages, comp);
					for (FileMessage fileMessage : fileMessages) {
						JSONObject picObject = new JSONObject();
						picObject.put("fileid", fileMessage.fileid);
						picObject.put("filehash", fileMessage.filehash);
						arr.put(picObject);
					}
					if(arr!=null&&arr.length()>0){
						picnames =arr.toString();
					}
					picnames=arr.toString();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only non-empty values are encoded; a null feedback is appended by the StringBuilder as
		// the text null.
		if (!TextUtils.isEmpty(picnames)) {
			picnames = StringUtils.encodeParams(picnames);
		}
		if (!TextUtils.isEmpty(feedback)) {
			feedback = StringUtils.encodeParams(feedback);	
		}
		StringBuilder builder = new StringBuilder();
		builder.append(APIConfiguration.getBaseUrl());
		builder.append("Xunmai/XMBind/feedbackNew?");
		builder.append("content=").append(feedback);    
		builder.append("&files=").append(picnames);
		builder.append("&type=").append(type); 
		builder.append("&").append(APIConfiguration.getCustIdAndToken());
		SetUrl(builder.toString().trim());
	}
	 @Override
	    protected Object DeserializeResult(String responseBody){
	        FeedbackResult result = new FeedbackResult();
	        JSONObject json = null;
	        try {
	            json = new JSONObject(responseBody);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        if(json == null){
	            result = null;
	        }else{
	            // optInt and optString fall back to 0 and an empty string when a key is missing
	            // from the reply.
	            result.status = json.optInt("status");
	            result.msg = json.optString("msg");
	        }

	        return result;
	    }
}
