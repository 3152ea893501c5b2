/*
 * Requests the enterprises the current user belongs to and passes them to a listener as
 * CompanyEntity items built from the server's organisation data.
 */
package com.galvodex.hiim.activity.company;

import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.invokeitems.organization.EnterpriseInvokeItem;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

import java.util.ArrayList;

/**
 * 企业（我所在的组织）列表
 */
public class CompanyHandle {

	/**
	 * 取我所在的企业；失败时列表为空。page、type 为分页与类型（服务端只有一页）
	 */
	public void getMyCompanyList(int page, int type, final IGetMyCompanyListener listener) {
		EnterpriseInvokeItem item = new EnterpriseInvokeItem("", "", "");
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
						EnterpriseInvokeItem.EnterpriseInvokeItemResult result = ((EnterpriseInvokeItem) item).getOutput();
						// The listener always receives a non-null list, which is empty on any
						// failure.
						ArrayList<CompanyEntity> entList = new ArrayList<CompanyEntity>();
						if (result == null) {
							// An unparsed response reports status -1 with an empty message.
							listener.onGetCompanyResult(-1, "", entList);
							return;
						}
						// Entries are copied only when the code is 0 and the result flag is set;
						// otherwise the server's code and message are passed through with an empty
						// list.
						if (result.respCode == 0 && result.result) {
							for (OrgData.OrgBasicData org : result.listOrgBasicDatas) {
								CompanyEntity e = new CompanyEntity();
								e.entid = org.orgId;
								e.entname = org.orgName;
								entList.add(e);
							}
						}
						listener.onGetCompanyResult(result.respCode, result.respMsg, entList);
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnFail(boolean isCache, String reason) {
						// Transport failures also report -1, with the failure reason as the
						// message.
						listener.onGetCompanyResult(-1, reason, new ArrayList<CompanyEntity>());
					}
				});
	}

	public interface IGetMyCompanyListener {
		void onGetCompanyResult(int status, String msg, ArrayList<CompanyEntity> entList);
	}
}
