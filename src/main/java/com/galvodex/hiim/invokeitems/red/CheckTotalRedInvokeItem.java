/*
 * Fetches an all-time summary from rp/query/all and converts its data object into a
 * RedData.TotalRedDetail through the getTotalRedDetail factory. Unlike the bind and trade items,
 * it logs nothing, sets no message and shows no toast.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Map;

public class CheckTotalRedInvokeItem extends BaseHttpInvokeItemNew{
	public CheckTotalRedInvokeItem() {
		String url = APIConfiguration.getBaseUrl() + "xm-prp/rp/query/all?"+APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("version", "1");
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}
	@Override
	public CheckTotalRedInvokeItemResult getOutput(){
		return (CheckTotalRedInvokeItemResult) GetResultObject();}
	@Override
	protected Object DeserializeResult(String str){
		CheckTotalRedInvokeItemResult result=new CheckTotalRedInvokeItemResult();
		JSONObject json=JSONObject.parseObject(str);
		result.respCode=json.getInteger("respCode");
		result.result=json.getBoolean("result");
		// data is turned back into text and parsed again, so whatever type fastjson gave it
		// becomes a JSONObject. A missing data key yields null and skips the conversion.
		JSONObject jsondata=json.get("data")==null?null:JSON.parseObject(json.get("data").toString());
		if (jsondata !=null){
			result.totalRedDetail=RedData.TotalRedDetail.getTotalRedDetail(jsondata);
		}
		return result;
	}

	public class CheckTotalRedInvokeItemResult extends HttpInvokeResultNew {
		public int respCode;
		public boolean result;
		/**
		 * Starts as an empty TotalRedDetail, so callers get a non-null object even when the reply
		 * has no data.
		 */
		public RedData.TotalRedDetail totalRedDetail =new RedData.TotalRedDetail();
	}

}
