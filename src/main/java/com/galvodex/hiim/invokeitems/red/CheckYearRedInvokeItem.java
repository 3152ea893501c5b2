/*
 * Fetches one page of year-scoped detail from rp/query/year, filtered by a year string and an
 * integer type, and converts the data object into RedData.YearRedDetail. Paging and filtering are
 * set entirely in the request map, and the reply handling matches CheckTotalRedInvokeItem.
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

public class CheckYearRedInvokeItem extends BaseHttpInvokeItemNew {
	public CheckYearRedInvokeItem(String the_year
			,int type
			,int page
) {
		String url = APIConfiguration.getBaseUrl() + "xm-prp/rp/query/year?"+APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("version", "1");
		// page and type are sent as decimal text; for example, page 2 and type 1 become "2" and
		// "1". the_year is sent as given.
		mRequestParams.put("pageNum",String.valueOf(page));
		mRequestParams.put("type", String.valueOf(type));
		mRequestParams.put("year", the_year);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}
	@Override
	public CheckYearRedInvokeItemResult getOutput(){
		return (CheckYearRedInvokeItemResult) GetResultObject();}
	@Override
	protected Object DeserializeResult(String str){
		CheckYearRedInvokeItemResult result=new CheckYearRedInvokeItemResult();
		JSONObject json=JSONObject.parseObject(str);
		result.respCode=json.getInteger("respCode");
		result.result=json.getBoolean("result");
		Object data=json.get("data");
		// data is read once into a local variable and reused. If it is absent, yearRedDetail keeps
		// its empty default instance.
		JSONObject jsondata=data==null?null:JSON.parseObject(data.toString());
		if (jsondata !=null){
			result.yearRedDetail=RedData.YearRedDetail.getYearRedDetail(jsondata);
		}
		return result;
	}

	public class CheckYearRedInvokeItemResult extends HttpInvokeResultNew {
		public int respCode;
		public boolean result;
		public RedData.YearRedDetail yearRedDetail =new RedData.YearRedDetail();
	}

}
