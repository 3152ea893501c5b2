/*
 * Serializable organization models, each paired with static methods that build it from server
 * JSON. OrgBasicData, OrgEnum and OrgCheck read org.json objects, which throw on bad or missing
 * keys; the rest read fastjson objects, which return null for missing keys. OrgBasicData and
 * OrgEnum add every array element to their result, even one whose parsing failed partway.
 * OrgBasicData also takes its unread count from TopListMsgManager by orgId. PerOrgData is built
 * from PerOrgBasicData and PerPtime, and OrgCheck uses -1 and empty-string defaults to mark values
 * the server left out.
 */
package com.galvodex.hiim.activity.organization;

import com.pelvalor.android.database.TopListMsgManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgData {
	
	
	public static class OrgBasicData implements Serializable {
		
		private static final long serialVersionUID = 1L;

		public String isAdmin;//当前用户是否是管理员，“1”是，“0”不是
		public String custNum;
		public String industry;
		public String introduce;
		public String orgId;
		public String orgName;
		public String scale;
		public String type;
		/**
		 * Stays 0 when parsing fails before the database lookup in the loop is reached.
		 */
		public int unread_count = 0;
		public String avatar;
		public String orgPinYin;
		public String superAdminId;
		public String adminName;
		
		/**
		 * Builds one OrgBasicData per element, in array order, so the result always has
		 * arr.length() entries. Every key except adminName is required: getString throws when a
		 * key is missing, and the catch then skips the remaining fields and the unread lookup, but
		 * the half-filled object is still added.
		 */
		public static List<OrgBasicData> getOrgBasicDatas(JSONArray arr){
			
			// One manager instance serves every lookup in the loop.
			TopListMsgManager entityManager = new TopListMsgManager();
			List<OrgBasicData> list = new ArrayList<OrgBasicData>();
			for (int i = 0; i < arr.length(); i++) {
				OrgBasicData _data = new OrgBasicData();
				try {
					JSONObject _obj = arr.getJSONObject(i);
					_data.custNum = _obj.getString("custNum");
					_data.industry = _obj.getString("industry");
					_data.introduce = _obj.getString("introduce");
					_data.orgId = _obj.getString("orgId");
					_data.orgName = _obj.getString("orgName");
					_data.scale = _obj.getString("scale");
					_data.type = _obj.getString("type");
					_data.isAdmin = _obj.getString("isAdmin");
					_data.avatar = _obj.getString("avatar");
					_data.orgPinYin = _obj.getString("orgPinYin");
					_data.superAdminId = _obj.getString("superAdminId");
					// adminName is optional; when it is absent it becomes an empty string rather
					// than null.
					if(_obj.has("adminName")) {
						_data.adminName = _obj.getString("adminName");
					} else {
						_data.adminName = "";
					}
					//从数据库中获取未读消息
					_data.unread_count = entityManager.querySingle(_data.orgId);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs outside the try, so an element that failed to parse still takes its place
				// in the list and indexes stay aligned with the input array.
				list.add(_data);
			}
			
			return list;
		}
	}
	
	public static class PerOrgBasicData implements Serializable {

		private static final long serialVersionUID = 1L;
		public String ocId;
		public String createTime;
		public String custId;
		public String isChiefMode;
		public String isDimission;
		public String mobile;
		public String nickName;
		public String topOrgId;
		public String email;
		public String orgName;
		public String personalNickName;
		public String sex = "";
		public String signature;
		public String postName;
		public String subOrgName;
		
		/**
		 * fastjson getString returns null for absent keys instead of throwing, so each missing
		 * field ends up null. This includes sex, whose empty-string default is overwritten.
		 */
		public static PerOrgBasicData  getPerOrgBasicData(com.alibaba.fastjson.JSONObject _obj){
			PerOrgBasicData data = new PerOrgBasicData();
			
			data.createTime = _obj.getString("createTime");
			data.custId = _obj.getString("custId");
			data.isChiefMode = _obj.getString("isChiefMode");
			data.isDimission = _obj.getString("isDimission");
			data.mobile = _obj.getString("mobile");
			data.nickName = _obj.getString("nickName");
			data.ocId = _obj.getString("ocId");
			data.topOrgId = _obj.getString("topOrgId");
			data.email = _obj.getString("email");
			data.orgName = _obj.getString("orgName");
			data.personalNickName = _obj.getString("personalNickName");
			data.sex = _obj.getString("sex");
			data.signature = _obj.getString("signature");
			data.postName = _obj.getString("postName");
			data.subOrgName = _obj.getString("subOrgName");
			
			return data;
		}
	}
	
	public static class PerPtime implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String custId;
		public String  isAdmin;
		public String isChiefor;// 是否是管理员/董事长
		public String  isPartTimer;
		public String  orgLevel;
		public String ocId;
		public String ocpId;
		public String orgId;
		public String orgName;
		public String postName;
		
		
		/**
		 * Maps each element to a PerPtime in array order; keys an element lacks become null
		 * fields.
		 */
		public static List<PerPtime> getPerPtimes(com.alibaba.fastjson.JSONArray arr){
			List<PerPtime> list = new ArrayList<OrgData.PerPtime>();
			for (int i = 0 ; i < arr.size(); i++) {
				com.alibaba.fastjson.JSONObject _obj = arr.getJSONObject(i);
				PerPtime data = new PerPtime();
				data.custId = _obj.getString("custId");
				data.isAdmin = _obj.getString("isAdmin");
				data.isChiefor = _obj.getString("isChiefor");
				data.isPartTimer = _obj.getString("isPartTimer");
				data.orgLevel = _obj.getString("orgLevel");
				data.ocId = _obj.getString("ocId");
				data.ocpId = _obj.getString("ocpId");
				data.orgId = _obj.getString("orgId");
				data.orgName = _obj.getString("orgName");
				data.postName = _obj.getString("postName");
				list.add(data);
			}
			
			return list;
		}
	}
	
	public static class PerOrgData implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Starts as an empty PerOrgBasicData, so callers get a non-null cust even when the
		 * response has no cust object.
		 */
		public PerOrgBasicData cust = new PerOrgBasicData();
		public String hasAdministrativeAuthority;
		public com.alibaba.fastjson.JSONArray ptimeList;//顶级上司或者兼职职位信息数组
		/**
		 * Remains this empty list when ptimeList is absent or empty, and ptimeList itself then
		 * stays null.
		 */
		public List<PerPtime> listptimes = new ArrayList<OrgData.PerPtime>();
		
		/**
		 * Fills the parts independently. cust is replaced only when a cust object exists.
		 * hasAdministrativeAuthority is set only when its key is present and is otherwise null.
		 * Both ptime fields are set only when ptimeList has at least one element.
		 */
		public static PerOrgData getPerOrgData(com.alibaba.fastjson.JSONObject _obj){
			PerOrgData orgData = new PerOrgData();
			if(_obj.getJSONObject("cust") != null && !_obj.getJSONObject("cust").equals(""))
				orgData.cust = PerOrgBasicData.getPerOrgBasicData(_obj.getJSONObject("cust"));
			
			if (_obj.containsKey("hasAdministrativeAuthority"))
				orgData.hasAdministrativeAuthority = _obj.getString("hasAdministrativeAuthority");
			
			if(_obj.getJSONArray("ptimeList") != null && _obj.getJSONArray("ptimeList").size() > 0){
				orgData.ptimeList = _obj.getJSONArray("ptimeList");
				orgData.listptimes = PerPtime.getPerPtimes(orgData.ptimeList);
			}
				
			
			return orgData;
		}
		
	}
	
	/**
	 * Has no factory method here; all its fields start null.
	 */
	public static class OrgCustDetail implements  Serializable{
		private static final long serialVersionUID = 1L;
		
		public String ocId;
		public String isChiefor;
		
		public String cust_id;
		
		
		/**
		 * 姓名
		 */
		public String name;
		
	}
	
	public static class OrgEnum implements Serializable{
		private static final long serialVersionUID = 1L;
		public String displayValue;
		public int pid;
		public String realValue;
		public int sort;
		
		/**
		 * Follows the same pattern as getOrgBasicDatas: one entry per element and all four keys
		 * required. An element that throws is still added with the fields set before the failure,
		 * and pid and sort stay 0 if they were not reached.
		 */
		public static List<OrgEnum> getOrgEnums(JSONArray arr){
			
			List<OrgEnum> list = new ArrayList<OrgEnum>();
			for (int i = 0; i < arr.length(); i++) {
				OrgEnum _data = new OrgEnum();
				try {
					JSONObject _obj = arr.getJSONObject(i);
					_data.displayValue = _obj.getString("displayValue");
					_data.pid = _obj.getInt("pid");
					_data.realValue = _obj.getString("realValue");
					_data.sort = _obj.getInt("sort");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(_data);
			}
			
			return list;
		}	
		
	}
	
	public static class PartTime implements Serializable{
		private static final long serialVersionUID = 1L;
		public String ocpId;
		public String orgId;
		public String orgName;
		public String postName;
		
		/** 从第二项开始读取兼职信息 **/
		public static List<PartTime> getPartTimeList(com.alibaba.fastjson.JSONArray arr){
			// Null input returns null rather than an empty list, so callers must check for both.
			if (arr == null)
				return null;
			List<PartTime> list = new ArrayList<PartTime>();
			// Starts at index 1, so a three-element array yields two PartTime objects built from
			// indexes 1 and 2, and a one-element array yields an empty list.
			for (int i = 1; i < arr.size(); i++) {
				PartTime data = new PartTime();
				com.alibaba.fastjson.JSONObject _obj = arr.getJSONObject(i);
				data.ocpId = _obj.getString("ocpId");
				data.orgId = _obj.getString("orgId");
				data.orgName = _obj.getString("orgName");
				data.postName = _obj.getString("postName");
				list.add(data);
			}
			
			return list;
		}
		
		/**
		 * Reads a single entry; unlike the list reader it leaves orgId unset, and null input
		 * returns null.
		 */
		public static PartTime getPartTime(com.alibaba.fastjson.JSONObject _obj){
			if (_obj == null)
				return null;
			PartTime data = new PartTime();
			data.ocpId = _obj.getString("ocpId");
			data.orgName = _obj.getString("orgName");
			data.postName = _obj.getString("postName");
			return data;
		}
	}
	
	public static class OrgCheck implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Each count starts at -1, so a count the server left out can be told apart from a real
		 * zero.
		 */
		public int  activationCount = -1;//  待激活成员数",
		public JSONObject orgDataJson;
		public int haveDirectorCount = -1;// 董事长数",
		public int noneDirectorCount = -1;//无董事长数 
		public int  notActivationCount = -1;//"未激活成员数 
		public String remindMessage = "";//提醒消息
		
		/**
		 * Copies each count and the reminder only when its key is present. orgDataJson is read
		 * last, from "orginfo": when that key is missing, the catch leaves it null but keeps the
		 * counts already read. A present count that is not an integer throws and skips every field
		 * after it.
		 */
		public static OrgCheck getOrgData(JSONObject _obj){
			
			OrgCheck o = new OrgCheck();
			
			try {
				if(_obj.has("activationCount")){
					o.activationCount = _obj.getInt("activationCount");
				}
				if(_obj.has("haveDirectorCount")){
					o.haveDirectorCount = _obj.getInt("haveDirectorCount");
				}
				if(_obj.has("noneDirectorCount")){
					o.noneDirectorCount = _obj.getInt("noneDirectorCount");
				}
				if(_obj.has("notActivationCount")){
					o.notActivationCount = _obj.getInt("notActivationCount");
				}
				if(_obj.has("remindMessage")){
					o.remindMessage = _obj.getString("remindMessage");
				}
				o.orgDataJson = _obj.getJSONObject("orginfo");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			return o;
			
		}
		
	}
	
}
