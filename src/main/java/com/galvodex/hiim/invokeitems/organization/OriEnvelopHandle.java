/*
 * Wraps the organization-related HTTP calls so each caller fires one request and gets a typed
 * result back through a small callback interface. Each public method builds a specific invoke item
 * from its arguments, wraps it in an HttpTextAsyncTask with request type 0, and adds it to the
 * queue returned by HttpRequestAsyncTaskQueue.getInstance() with an anonymous
 * OnHttpRequestTextListener. On success the handler casts the delivered item back to its concrete
 * type, reads getOutput(), and forwards chosen result fields to the caller's listener. A null
 * output or an OnFail becomes a fixed failure call, mostly with code -1 and false. The class has
 * no fields, so calls share no state and may run in any order.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.invokeitems.GetGroupMessageDetail;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包装类：对组织架构相关的网络接口请求进行简单封装
 */
public class OriEnvelopHandle {
    /**
     * 获取联系人列表
     * @param iOrgUsersListener 操作结果回调接口
     */
    public void getOrgUsers(final IOrgUsersListener iOrgUsersListener) {
        // The item takes no arguments, so the request content is defined entirely by
        // OrgUsersInvokeItem. The same instance is read back in OnSuccess through getOutput().
        OrgUsersInvokeItem orgUsersInvokeItem = new OrgUsersInvokeItem();
        // SetRequestType returns the task itself, which is why it can be chained into the
        // assignment. Every method in this class passes the same value 0.
        HttpTextAsyncTask mTask = new HttpTextAsyncTask(orgUsersInvokeItem).SetRequestType(0);
        // Task and listener are handed to the queue together. From here on the outcome reaches the
        // caller only through the callbacks below, never as a return value of getOrgUsers.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(mTask, new OnHttpRequestTextListener() {
            // Progress is ignored. Callers of this class hear only about the final outcome, never
            // about transferred bytes.
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {

            }
            
            // A transport failure becomes code -1, result false, and null data and map. msg and
            // isCache are not passed on, so the caller sees the same values as for a missing
            // output.
            @Override
            public void OnFail(boolean isCache, String msg) {
                // The listener may be null: the request is still sent and its outcome is simply
                // dropped. Every method in this class follows the same rule.
                if(iOrgUsersListener != null) {
                    iOrgUsersListener.onOrgUsersResult(-1,false, null, null);
                }
            }
            
            // isCache and the raw text str are not used. Only the parsed output held by the invoke
            // item matters here.
            @Override
            public void OnSuccess(HttpInvokeItem httpInvokeItem,
                                  boolean isCache, String str) {
                // The cast succeeds only when the delivered item is an OrgUsersInvokeItem, as the
                // one built above is. Any other item type would throw ClassCastException inside
                // the callback.
                OrgUsersInvokeItem.OrgUsersInvokeItemResult result = ((OrgUsersInvokeItem) httpInvokeItem).getOutput();
                // A null output is mapped to the same failure values OnFail uses, so the listener
                // gets exactly one call either way.
                if(result != null) {
                    if(iOrgUsersListener != null) {
                        // Forwards the server code, the boolean outcome, the JSON data object and
                        // the map unchanged; the map's keys come from OrgUsersInvokeItem.
                        iOrgUsersListener.onOrgUsersResult(result.respCode,result.result, result.data, result.map);
                    }
                } else {
                    if (iOrgUsersListener != null) {
                        iOrgUsersListener.onOrgUsersResult(-1,false, null, null);
                    }
                }
            }
        });
    }




    /**
     * 获取联系人列表回调
     */
    public interface IOrgUsersListener {

        /**
         * On either failure path this receives (-1, false, null, null), so implementations must
         * null-check data and map before reading them.
         */
        void onOrgUsersResult(int code, boolean result,JSONObject data,Map<String, Object> map);
    }

    /**
     * 更新个人信息回调
     */
    public interface IUpdateCustListener {

        /**
         * respMsg is "" on both failure paths, never the transport failure text, so an empty
         * message alone does not show why the update failed.
         */
        void onUpdateCustResult(int code,boolean result, String respMsg);
    }

    /**
     * 创建组织架构回调
     */
    public interface ICreateOrgListener {

        /**
         * data is the String data field of the create output. A null output gives respMsg "" and
         * data "", while OnFail puts the failure text in respMsg and "" in data.
         */
        void onCreateOrgResult(int code, boolean result,String respMsg,String data);
    }

    /**
     * 删除机构回调
     */
    public interface IDeleteOrgListener {
        /**
         * After OnFail respMsg carries the transport failure text; after a null output it is "".
         */
        void onDeleteOrgResult(int code, boolean result,String respMsg);
    }

    /**
     * 删除机构回调
     */
    public interface IRemoveOrgListener {
        /**
         * Filled the same way as the delete callback: the failure text after OnFail, "" after a
         * null output, with code -1 and false in both cases.
         */
        void onRemoveOrgResult(int code, boolean result,String respMsg);
    }

    /**
     * 添加兼职回调
     */
    public interface IAddPartTimeListener {
        /**
         * partTime is null on both failure paths. respMsg is the transport text after OnFail and
         * "" after a null output.
         */
        void onAddPartTimeResult(int code, boolean result,String respMsg,OrgData.PartTime partTime);
    }

    /**
     * 删除兼职回调
     */
    public interface IDeletePartTimeListener {
        /**
         * After OnFail respMsg holds the transport failure text; a null output gives "" instead.
         */
        void onDeletePartTimeResult(int code, boolean result,String respMsg);
    }

    /**
     * 编辑兼任回调
     */
    public interface IEditPartTimeListener {
        /**
         * ocpId and orgId are read from the edit output, not echoed from the request arguments.
         * Both are "" on failure, while respMsg carries the failure text only after OnFail.
         */
        void onEditPartTimeResult(int code, boolean result,String respMsg,String ocpId,String orgId);
    }

    /**
     * 设置常用回调
     */
    public interface ISetOrgLastListener {
        /**
         * Only a code and a flag are delivered; both failure paths give (-1, false).
         */
        void onSetOrgLastResult(int code, boolean result);

    }

    /**
     * 获取企业资料回调
     */
    public interface IEnterpriseListener {
        /**
         * On failure the two selection strings are "" and the list is null. A null list, not an
         * empty selection string, is what marks the failure case.
         */
        void onEnterpriseResult(int code, boolean result,String respMsg,String selectedOrgId,String selectedOrgName,List<OrgData.OrgBasicData> listOrgBasicDatas);
    }

    /**
     * 获取个人资料回调
     */
    public interface IPerInfoListener {
        /**
         * data is null and respMsg is "" on both failure paths, so the transport failure text
         * never reaches this listener.
         */
        void onPerInfoResult(int code, boolean result,String respMsg,OrgData.PerOrgData data);
    }

    /**
     * 保存职位回调
     */

    public interface ISavePostionListener {
        /**
         * Only code and flag arrive; any other content of the save output is not forwarded.
         * Failure gives (-1, false).
         */
        void onSavePositionResult(int code, boolean result);

    }

    /**
     * 添加员工回调
     */
    public interface  IAddEmployeeListener{

        /**
         * data is the JSONObject from the add-employee output and is null on failure. respMsg
         * stays "" even after OnFail.
         */
        void onAddEmployeeResult(int code , boolean result ,String respMsg,JSONObject data);
    }

    /**
     * 添加管理员回调
     */
    public interface IAddAdminListener {
        /**
         * Failure, whether transport or null output, gives (-1, false, "").
         */
        void onAddAdminResult(int code, boolean result, String respMsg);

    }

    /**
     * 删除管理员回调
     */

    public interface IDelAdminListener {
        /**
         * Both failure paths give (-1, false, ""); the transport failure text is dropped.
         */
        void onDelAdminResult(int code, boolean result, String respMsg);

    }

    /**
     * 离开机构回调
     */
    public interface ILeaveOrgListener {
        /**
         * Both failure paths give (-1, false, ""), the same values in each case.
         */
        void onLeaveOrgResult(int code, boolean result, String respMsg);

    }

    /**
     * 设置管理员回调
     */
    public interface ISetManagerListener {
        /**
         * Both failure paths give (-1, false, ""); on success respMsg is the output's respMsg.
         */
        void onSetManagerResult(int code, boolean result, String respMsg);
    }

    /**
     * 查询职位回调
     */
    public  interface InquPositionListener {
        /**
         * Only respCode and result of the position query reach the caller; failure gives (-1,
         * false).
         */
        void onInquPositionResult(int code, boolean result);

    }

    /**
     * 判断是不是管理员回调
     */
    public interface IGetAdminListener {
        /**
         * A failure delivers false, just as a reply whose result is false does. The code, -1 on
         * the failure paths, tells the two apart.
         */
        void onGetAdminResult(int code, boolean result);
    }


    /**
     * 查询枚举回调
     */
    public interface IQueryEnumListener {
        /**
         * On failure all three lists and industryArray are null and respMsg is "", so each
         * collection must be null-checked before use.
         */
        void onQueryEnumResult(int code, boolean result,String respMsg,List<OrgData.OrgEnum> listTypes,List<OrgData.OrgEnum> listIndustries,List<OrgData.OrgEnum> listCounts,JSONArray industryArray);
    }

    /**
     * 添加枚举值回调
     */
    public interface IAddEnumListener {
        /**
         * Code and flag only; failure gives (-1, false).
         */
        void onAddEnumResult(int code, boolean result);
    }

    /**
     * 更新枚举值回调
     */
    public interface IUpdateEnumListener {
        /**
         * Code and flag only; failure gives (-1, false).
         */
        void onUpdateEnumResult(int code, boolean result);
    }

    /**
     * 常用机构排序回调
     */
    public interface ILastestChooseListener {
        /**
         * Code and flag only; failure gives (-1, false).
         */
        void onLastestChooseResult(int code, boolean result);
    }

    /**
     * 查询机构数据回调
     */
    public interface ICheckOrgDataListener {
        /**
         * data is the OrgData.OrgCheck from the output and is null on both failure paths.
         */
        void onCheckOrgDataResult(int code, boolean result, OrgData.OrgCheck data);
    }

    /**
     * 发短信回调
     */
    public interface ISendMsgListener {
        /**
         * respMsg is "" on both failure paths; on success it is the output's respMsg.
         */
        void onSendMsgResult(int code, boolean result, String respMsg);

    }

    /**
     * 查询机构详情回调
     */
    public interface ICheckOrgDetailListener {
        /**
         * Ten values arrive in a fixed order. On failure every JSON argument is null and staffNum
         * and isCurrOrgAdmin are "", so a caller parsing staffNum as a number must handle the
         * empty string.
         */
        void onCheckOrgDetailResult(int code, boolean result, JSONArray adminList,
                                    JSONArray childdepartlist, JSONArray normalCustList, JSONObject depart, String staffNum, String isCurrOrgAdmin, JSONArray myOrgList,
                                    JSONArray managelist);

    }
    /**
     * 改变机构资料回调
     */
    public interface IChangeOrgDataListener {
        /**
         * Code and flag only; failure gives (-1, false).
         */
        void onChangeOrgDataResult(int code, boolean result);
    }

    /**
     * 查询所有机构员工回调
     */
    public interface ICheckAllEmpListener {
        /**
         * allEmplist is null on both failure paths, so an empty array and a failure are
         * distinguishable.
         */
        void onCheckAllEmpResult(int code, boolean result,JSONArray allEmplist);

    }

    /**
     * 新增部门回调
     */
    public interface IAddDepartListener {
        /**
         * Code and flag only; failure gives (-1, false).
         */
        void onAddDepartResult(int code, boolean result);
    }

    /**
     * 查询机构下所有成员回调
     */
    public interface IAllPerInfoListener {
        /**
         * custList is null on failure; on success it is the output's custList as is.
         */
        void onAllPerInfoResult(int code, boolean result, JSONArray custList);
    }

    /**
     * 查询未激活成员回调
     */
    public interface INotActiveListener {
        /**
         * noHeadList is null on failure; on success it is the output's noHeadList.
         */
        void onNotActiveResult(int code, boolean result, JSONArray noHeadList);
    }

    /**
     * 变更管理员权限回调
     */
    public interface IChangePowerListener {
        /**
         * respMsg is "" on both failure paths, so a non-empty message only ever comes from a
         * parsed reply.
         */
        void onChangePowerResult(int code, boolean result, String respMsg);
    }

    /**
     * 获取个人资料
     * @param is_work_mate 是否是同事
     * @param orgId 机构编码
     * @param ocId 人员编码
     * @param targetCustId 目标人员编码
     * @param listener 回调接口
     */
    public void getPerInfo(final boolean is_work_mate,String orgId, String ocId, String targetCustId, final IPerInfoListener listener) {
        // The four arguments go to PerInfoInvokeItem unchanged. No checks happen here, so null or
        // empty ids reach the item as given.
        PerInfoInvokeItem invokeItem = new PerInfoInvokeItem(is_work_mate,orgId,ocId,targetCustId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Same flow as the other handlers: cast the item back, read its output, then
                    // forward it or fall back.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果

                        PerInfoInvokeItem.PerInfoInvokeItemResult result = ((PerInfoInvokeItem) invokeItem).getOutput();
                        // A null output produces the same (-1, false, "", null) call that OnFail
                        // makes.
                        if (result != null) {
                            if (listener != null) {
                                // Forwards respCode, result, respMsg and the PerOrgData object
                                // unchanged.
                                listener.onPerInfoResult(result.respCode,result.result, result.respMsg, result.data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onPerInfoResult(-1,false,"",null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // failureInfo is dropped, so the caller cannot see the transport reason. The
                    // values are identical to those of the null-output branch.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onPerInfoResult(-1,false,"",null);
                        }
                    }
                });
    }

    /**
     * 扫码登录
     * @param picToken 照片token
     * @param listener 回调接口
     */
    public void captureLogin(String picToken, final ICaptureLoginListener listener) {
        // Only the picture token is sent; the item turns it into the request.
        CaptureLoginInvokeItem invokeItem = new CaptureLoginInvokeItem(picToken);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // The capture-login listener has no code parameter, so only the boolean result
                    // and respMsg are forwarded from the output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果

                        CaptureLoginInvokeItem.CaptureLoginInvokeItemResult result = ((CaptureLoginInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onCaptureLoginResult(result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                // Failure gives (false, null). Unlike most methods here, respMsg
                                // is null rather than "", so callers must null-check it.
                                listener.onCaptureLoginResult(false,null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            // Same (false, null) as a missing output; failureInfo is not passed
                            // on.
                            listener.onCaptureLoginResult(false,null);
                        }
                    }
                });
    }

    /**
     * 扫码登录接口回调
     */
    public interface ICaptureLoginListener {
        /**
         * No code is delivered. A false result with a null respMsg is what either failure path
         * produces.
         */
        void onCaptureLoginResult(boolean result, String respMsg);
    }

    /**
     * 更新个人信息
     * @param targetCustId 目标人员编码
     * @param sex 性别
     * @param ocId 人员编码
     * @param nickName 昵称
     * @param orgId 机构编码
     * @param listener 回调接口
     */
    public void updateCust(String targetCustId, String sex, String ocId, String nickName,String orgId, final IUpdateCustListener listener) {
        // Arguments go to the constructor in the order targetCustId, sex, ocId, nickName, orgId.
        // Swapping two String arguments would still compile and send the wrong fields.
        UpdateCustInvokeItem invokeItem = new UpdateCustInvokeItem(targetCustId, sex,ocId,nickName,orgId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Casts back to UpdateCustInvokeItem and forwards respCode, result and respMsg
                    // of its output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果

                        UpdateCustInvokeItem.UpdateCustInvokeItemResult result = ((UpdateCustInvokeItem) invokeItem).getOutput();
                        // A null output is reported as (-1, false, "").
                        if (result != null) {
                            if (listener != null) {
                                listener.onUpdateCustResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onUpdateCustResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // The transport failure text is dropped here, so the caller gets the same (-1,
                    // false, "") as for a null output.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onUpdateCustResult(-1,false,"");
                        }
                    }
                });
    }

    /**
     * 创建机构
     * @param orgName 机构名称
     * @param pid 机构父编码
     * @param type 机构类型
     * @param industry 行业
     * @param scale 规模
     * @param listener 回调接口
     */
    public void createOrg(String orgName,String pid, String type,String industry, String scale, final ICreateOrgListener listener) {
        // Arguments are passed in the order orgName, pid, type, industry, scale. All are Strings,
        // so the compiler does not catch a mix-up.
        CreateOrgInvokeItem invokeItem = new CreateOrgInvokeItem(orgName,pid,type,industry,scale);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result, respMsg and the String data field of the create
                    // output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        CreateOrgInvokeItem.CreateOrgInvokeItemResult result = ((CreateOrgInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "", ""), with no failure text.
                        if (result != null) {
                            if (listener != null) {
                                listener.onCreateOrgResult(result.respCode,result.result, result.respMsg,result.data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCreateOrgResult(-1,false,"","");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Unlike the null-output branch, this passes failureInfo as respMsg. For
                    // example, a failure text "timeout" reaches the listener as (-1, false,
                    // "timeout", "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onCreateOrgResult(-1,false,failureInfo,"");
                        }
                    }
                });
    }

    /**
     * 删除机构
     * @param departId 机构编码
     * @param listener 回调接口
     */
    public void deleteOrg(String departId, final IDeleteOrgListener listener) {
        // Only departId is sent; DeleteOrgInvokeItem builds the request from it.
        DeleteOrgInvokeItem invokeItem = new DeleteOrgInvokeItem(departId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the delete output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        DeleteOrgInvokeItem.DeleteOrgInvokeItemResult result = ((DeleteOrgInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "") without any failure text.
                        if (result != null) {
                            if (listener != null) {
                                listener.onDeleteOrgResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDeleteOrgResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // The transport text is passed as respMsg. For example, failureInfo "timeout"
                    // gives (-1, false, "timeout").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onDeleteOrgResult(-1,false,failureInfo);
                        }
                    }
                });
    }

    /**
     * 删除机构
     * @param departId 机构编码
     * @param listener 回调接口
     */
    public void removeOrg(String departId, final IRemoveOrgListener listener) {
        // Same shape as deleteOrg but a separate request: RemoveOrgInvokeItem and
        // IRemoveOrgListener, again with departId as the only input.
        RemoveOrgInvokeItem invokeItem = new RemoveOrgInvokeItem(departId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the remove output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        RemoveOrgInvokeItem.RemoveOrgInvokeItemResult result = ((RemoveOrgInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "").
                        if (result != null) {
                            if (listener != null) {
                                listener.onRemoveOrgResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onRemoveOrgResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Passes failureInfo through as respMsg, so this path can be told apart from a
                    // null output by its message.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onRemoveOrgResult(-1,false,failureInfo);
                        }
                    }
                });
    }

    /**
     * 添加兼职
     * @param orgId 机构编码
     * @param postName 名称
     * @param ocId 人员编码
     * @param listener 回调接口
     */
    public void addPartTime(String orgId, String postName, String ocId, final IAddPartTimeListener listener) {
        // orgId, postName and ocId are passed in that order to AddPartTimeInvokeItem.
        AddPartTimeInvokeItem invokeItem = new AddPartTimeInvokeItem(orgId, postName, ocId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards the OrgData.PartTime object built by the item along with code, flag
                    // and message.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AddPartTimeInvokeItem.AddPartTimeInvokeItemResult result = ((AddPartTimeInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "", null).
                        if (result != null) {
                            if (listener != null) {
                                listener.onAddPartTimeResult(result.respCode,result.result, result.respMsg, result.partTime);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAddPartTimeResult(-1,false,"",null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // failureInfo becomes respMsg and partTime is null. For example, "timeout"
                    // gives (-1, false, "timeout", null).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onAddPartTimeResult(-1,false,failureInfo,null);
                        }
                    }
                });
    }

    /**
     * 删除兼职
     * @param ocpId 编码
     * @param departId 机构编码
     * @param listener 回调接口
     */
    public void deletePartTime(String ocpId, String departId,final IDeletePartTimeListener listener) {
        // ocpId comes before departId in the constructor call; both are Strings, so order matters.
        DeletePartTimeInvokeItem invokeItem = new DeletePartTimeInvokeItem(ocpId, departId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the delete-part-time output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        DeletePartTimeInvokeItem.DeletePartTimeInvokeItemResult result = ((DeletePartTimeInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onDeletePartTimeResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDeletePartTimeResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Passes failureInfo as respMsg, unlike the "" of the null-output branch.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onDeletePartTimeResult(-1,false,failureInfo);
                        }
                    }
                });
    }

    /**
     * 编辑兼任
     * @param orgId 机构编码
     * @param postName 名称
     * @param ocpId ocp编码
     * @param ocId oc编码
     *  @param listener 回调接口
     */
    public void editPartTime(String orgId, String postName, String ocpId,String ocId, final IEditPartTimeListener listener) {
        // Arguments are passed as orgId, postName, ocpId, ocId. Note that the callback later
        // returns ocpId and orgId from the output, not these arguments.
        EditPartTimeInvokeItem invokeItem = new EditPartTimeInvokeItem(orgId,postName,ocpId,ocId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards five values: code, flag, message and the ocpId and orgId fields of
                    // the output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        EditPartTimeInvokeItem.EditPartTimeInvokeItemResult result = ((EditPartTimeInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "", "", "").
                        if (result != null) {
                            if (listener != null) {
                                listener.onEditPartTimeResult(result.respCode,result.result, result.respMsg,result.ocpId,result.orgId);
                            }
                        } else {
                            if (listener != null) {
                                listener.onEditPartTimeResult(-1,false,"","","");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // failureInfo becomes respMsg and both ids are "". For example, "timeout"
                    // gives (-1, false, "timeout", "", "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onEditPartTimeResult(-1,false,failureInfo,"","");
                        }
                    }
                });
    }

    /**
     * 设置常用
     * @param orgId 机构编码
     * @param listener 回调接口
     */
    public void setOrgLast(String orgId, final ISetOrgLastListener listener) {
        // Only orgId is sent to SetOrgLastInvokeItem.
        SetOrgLastInvokeItem invokeItem = new SetOrgLastInvokeItem(orgId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards just respCode and result; any message in the output is not
                    // delivered.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        SetOrgLastInvokeItem.SetOrgLastInvokeItemResult result = ((SetOrgLastInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onSetOrgLastResult(result.respCode,result.result);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSetOrgLastResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false), so the caller cannot see the failure
                    // text.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onSetOrgLastResult(-1,false);
                        }
                    }
                });
    }

    /**
     * 获取企业资料
     * @param departId 机构编码
     * @param departName 机构名称
     * @param pid 父机构编码
     * @param listener 回调接口
     */
    public void getEnterpriseData(String departId, String departName, String pid, final IEnterpriseListener listener) {
        // departId, departName and pid are passed in that order.
        EnterpriseInvokeItem invokeItem = new EnterpriseInvokeItem(departId, departName, pid);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards code, flag, message, the selected organization id and name, and the
                    // list of OrgData.OrgBasicData.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        EnterpriseInvokeItem.EnterpriseInvokeItemResult result = ((EnterpriseInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "", "", "", null).
                        if (result != null) {
                            if (listener != null) {
                                listener.onEnterpriseResult(result.respCode,result.result, result.respMsg, result.selectedOrgId,result.selectedOrgName,result.listOrgBasicDatas);
                            }
                        } else {
                            if (listener != null) {
                                listener.onEnterpriseResult(-1, false, "","","",null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // The transport failure text is dropped; the values match the null-output
                    // branch.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onEnterpriseResult(-1, false, "","","",null);
                        }
                    }
                });
    }


    /**
     * 保存职位
     * @param otypeName 职位名称
     * @param entId 企业编码
     * @param listener 回调接口
     */
    public void savePosition(String otypeName, String entId, final ISavePostionListener listener) {
        // otypeName and entId are passed to SavePositionInvokeItem in that order.
        SavePositionInvokeItem invokeItem = new SavePositionInvokeItem(otypeName, entId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards only respCode and result of the save output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        SavePositionInvokeItem.SavePositionInvokeItemResult result = ((SavePositionInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onSavePositionResult(result.respCode,result.result);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSavePositionResult(-1, false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onSavePositionResult(-1, false);
                        }
                    }
                });
    }


    /**
     * 添加员工
     * @param phone 手机号
     * @param name 姓名
     * @param position 职位
     * @param department 部门
     * @param pattern 添加方式
     * @param listener 回调接口
     */
    public void addEmployee(String phone, String name, String position, String department, int pattern,final IAddEmployeeListener listener) {
        // pattern is the only int argument; it is passed on with the four Strings in the order
        // phone, name, position, department, pattern.
        AddEmployeeInvokeItem invokeItem = new AddEmployeeInvokeItem(phone,name,position,department,pattern);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards code, flag, message and the JSONObject data of the add-employee
                    // output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AddEmployeeInvokeItem.AddEmployeeInvokeItemResult result = ((AddEmployeeInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, "", null).
                        if (result != null) {
                            if (listener != null) {
                                listener.onAddEmployeeResult(result.respCode,result.result, result.respMsg,result.data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAddEmployeeResult(-1,false,"",null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // failureInfo is dropped; the listener gets the same (-1, false, "", null) as
                    // for a null output.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onAddEmployeeResult(-1,false,"",null);
                        }
                    }
                });
    }

    /**
     * 添加管理员
     * @param postType 职务类型
     * @param custids 人员编码
     * @param ocIds oc编号
     * @param entId 企业编码
     * @param listener 回调接口
     */
    public void addAdmin(String postType, String custids, String ocIds, String entId, final IAddAdminListener listener) {
        // custids and ocIds are single Strings passed through as given, together with postType and
        // entId.
        AddAdminInvokeItem invokeItem = new AddAdminInvokeItem(postType, custids, ocIds, entId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the add-admin output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AddAdminInvokeItem.AddAdminInvokeItemResult result = ((AddAdminInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onAddAdminResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAddAdminResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, ""); the transport text is not passed
                    // on.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onAddAdminResult(-1,false,"");
                        }
                    }
                });
    }

    /**
     * 删除管理员
     * @param postType 职务类型
     * @param ocId oc编号
     * @param orgId 机构编号
     * @param listener 回调接口
     */
    public void deleteAdmin(String postType, String ocId, String orgId, final IDelAdminListener listener) {
        // postType, ocId and orgId are passed in that order.
        DelAdminInvokeItem invokeItem = new DelAdminInvokeItem(postType, ocId, orgId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the delete-admin output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        DelAdminInvokeItem.DelAdminInvokeItemResult result = ((DelAdminInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onDelAdminResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onDelAdminResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onDelAdminResult(-1,false,"");
                        }
                    }
                });
    }

    /**
     * 离开机构
     * @param ocId oc编号
     * @param listener 回调接口
     */
    public void leaveOrg(String ocId, final ILeaveOrgListener listener) {
        // Only ocId is sent to LeaveOrgInvokeItem.
        LeaveOrgInvokeItem invokeItem = new LeaveOrgInvokeItem(ocId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the leave output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        LeaveOrgInvokeItem.LeaveOrgInvokeItemResult result = ((LeaveOrgInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onLeaveOrgResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onLeaveOrgResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onLeaveOrgResult(-1,false,"");
                        }
                    }
                });
    }

    /**
     * 设置管理员
     * @param is_open 是否开启
     * @param userId 人员编号
     * @param departId 机构编号
     * @param listener 回调接口
     */
    public void setManager(String is_open, String userId, String departId, final ISetManagerListener listener) {
        // is_open is a String, not a boolean, and is passed on unchanged with userId and departId.
        SetManageInvokeItem invokeItem = new SetManageInvokeItem(is_open, userId, departId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the set-manager output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        SetManageInvokeItem.SetManageInvokeItemResult result = ((SetManageInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onSetManagerResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSetManagerResult(-1,false,"");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onSetManagerResult(-1,false,"");
                        }
                    }
                });
    }

    /**
     * 查询职位
     * @param entId 企业编码
     * @param inquPositionListener 回调接口
     */
    public void inquPosition(String entId,final InquPositionListener inquPositionListener) {
        // Only entId is sent to InquPositionInvokeItem.
        InquPositionInvokeItem invokeItem = new InquPositionInvokeItem(entId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards only respCode and result; the query's data, if any, does not reach
                    // the caller through this listener.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        InquPositionInvokeItem.InquPositionInvokeItemResult result = ((InquPositionInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (inquPositionListener != null) {
                                inquPositionListener.onInquPositionResult(result.respCode,result.result);
                            }
                        } else {
                            if (inquPositionListener != null) {
                                inquPositionListener.onInquPositionResult(-1,false);

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (inquPositionListener != null) {
                            inquPositionListener.onInquPositionResult(-1,false);
                        }
                    }
                });

    }

    /**
     * 是否管理员
     * @param entId 企业编码
     * @param iGetAdminListener 回调接口
     */
    public void getAdmin(String entId, final IGetAdminListener iGetAdminListener) {
        // Only entId is sent to GetAdminInvokeItem.
        GetAdminInvokeItem invokeItem = new GetAdminInvokeItem(entId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode and the boolean result of the admin check.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        GetAdminInvokeItem.GetAdminInvokeItemResult result = ((GetAdminInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iGetAdminListener != null) {
                                iGetAdminListener.onGetAdminResult(result.respCode,result.result);
                            }
                        } else {
                            if (iGetAdminListener != null) {
                                iGetAdminListener.onGetAdminResult(-1,false);

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Reports (-1, false), the same as a null output, so the caller learns nothing
                    // about admin status on failure.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iGetAdminListener != null) {
                            iGetAdminListener.onGetAdminResult(-1,false);
                        }
                    }
                });


    }

    /**
     * 查询枚举
     * @param classify 枚举类别
     * @param iQueryEnumListener 回调接口
     */
    public void queryEnum(String classify, final IQueryEnumListener iQueryEnumListener) {
        // classify selects which enumeration is queried; it is passed unchanged.
        QueryEnumInvokeItem invokeItem = new QueryEnumInvokeItem(classify);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards seven values from the output: code, flag, message, the three
                    // OrgData.OrgEnum lists and the raw industry JSONArray.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        QueryEnumInvokeItem.QueryEnumInvokeItemResult result = ((QueryEnumInvokeItem) invokeItem).getOutput();
                        // A null output gives -1, false, "" and four nulls.
                        if (result != null) {
                            if (iQueryEnumListener != null) {
                                iQueryEnumListener.onQueryEnumResult(result.respCode,result.result, result.respMsg, result.listTypes, result.listIndustries,result.listCounts,result.industryArray);
                            }
                        } else {
                            if (iQueryEnumListener != null) {
                                iQueryEnumListener.onQueryEnumResult(-1,false,"",null,null,null,null);

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Same seven values as the null-output branch; failureInfo is dropped.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iQueryEnumListener != null) {
                            iQueryEnumListener.onQueryEnumResult(-1,false,"",null,null,null,null);
                        }
                    }
                });

    }

    /**
     * 添加枚举
     * @param value 枚举值
     * @param classify 枚举类别
     * @param sort 排序
     * @param pid 父编码
     * @param iAddEnumListener 回调接口
     */
    public void addEnum(String value, String classify, String sort, String pid, final IAddEnumListener iAddEnumListener) {
        // value, classify, sort and pid are passed in that order.
        AddEnumInvokeItem invokeItem = new AddEnumInvokeItem(value,classify,sort,pid);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards only respCode and result of the add-enum output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AddEnumInvokeItem.AddEnumInvokeItemResult result = ((AddEnumInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iAddEnumListener != null) {
                                iAddEnumListener.onAddEnumResult(result.respCode,result.result);
                            }
                        } else {
                            if (iAddEnumListener != null) {
                                iAddEnumListener.onAddEnumResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iAddEnumListener != null) {
                            iAddEnumListener.onAddEnumResult(-1,false);
                        }
                    }
                });

    }

    /**
     * 更新枚举
     * @param value 枚举值
     * @param classify 枚举类别
     * @param sort 排序
     * @param id 枚举id
     * @param pid 父编码
     * @param iUpdateEnumListener 回调接口
     */
    public void updateEnum(String value, String classify, String sort,String id,String pid,final IUpdateEnumListener iUpdateEnumListener) {
        // Constructor order is value, classify, sort, id, pid. id comes before pid here, unlike
        // addEnum, which has no id.
        UpdateEnumInvokeItem invokeItem = new UpdateEnumInvokeItem(value, classify,sort,id,pid);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards only respCode and result of the update-enum output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        UpdateEnumInvokeItem.UpdateEnumInvokeItemResult result = ((UpdateEnumInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iUpdateEnumListener != null) {
                                iUpdateEnumListener.onUpdateEnumResult(result.respCode,result.result);
                            }
                        } else {
                            if (iUpdateEnumListener != null) {
                                iUpdateEnumListener.onUpdateEnumResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iUpdateEnumListener != null) {
                            iUpdateEnumListener.onUpdateEnumResult(-1,false);
                        }
                    }
                });

    }


    /**
     * 常用机构排序
     * @param pid 机构编码
     * @param iLastestChooseListener 回调
     */
    public void lastestChoose(String pid,final ILastestChooseListener iLastestChooseListener) {
        // Only pid is sent to LastestChooseInvokeItem.
        LastestChooseInvokeItem invokeItem = new LastestChooseInvokeItem(pid);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards only respCode and result.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        LastestChooseInvokeItem.LastestChooseInvokeItemResult result = ((LastestChooseInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iLastestChooseListener != null) {
                                iLastestChooseListener.onLastestChooseResult(result.respCode,result.result);
                            }
                        } else {
                            if (iLastestChooseListener != null) {
                                iLastestChooseListener.onLastestChooseResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iLastestChooseListener != null) {
                            iLastestChooseListener.onLastestChooseResult(-1,false);
                        }
                    }
                });
    }

    /**
     * 刷新机构数据
     * @param iCheckOrgDataListener 回调
     */
    public void checkOrgData(final ICheckOrgDataListener iCheckOrgDataListener) {
        // The item takes no arguments, so what is requested is fixed inside
        // CheckOrgDataInvokeItem.
        CheckOrgDataInvokeItem invokeItem = new CheckOrgDataInvokeItem();
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards code, flag and the OrgData.OrgCheck data object.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        CheckOrgDataInvokeItem.CheckOrgDataInvokeItemResult result = ((CheckOrgDataInvokeItem) invokeItem).getOutput();
                        // A null output gives (-1, false, null).
                        if (result != null) {
                            if (iCheckOrgDataListener != null) {
                                iCheckOrgDataListener.onCheckOrgDataResult(result.respCode,result.result, result.data);

                            }
                        } else {
                            if (iCheckOrgDataListener != null) {
                                iCheckOrgDataListener.onCheckOrgDataResult(-1,false, null);

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Same (-1, false, null) as a null output; failureInfo is dropped.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iCheckOrgDataListener != null) {
                            iCheckOrgDataListener.onCheckOrgDataResult(-1,false, null);
                        }
                    }
                });
    }

    /**
     * 发短信
     * @param entId 企业编码
     * @param mobile 手机号
     * @param iSendMsgListener 回调
     */
    public void sendMsg(String entId,String mobile,final ISendMsgListener iSendMsgListener) {
        // entId and mobile are passed in that order.
        SendMsgInvokeItem invokeItem = new SendMsgInvokeItem(entId,mobile);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards respCode, result and respMsg of the send output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        SendMsgInvokeItem.SendMsgInvokeItemResult result = ((SendMsgInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iSendMsgListener != null) {
                                iSendMsgListener.onSendMsgResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (iSendMsgListener != null) {
                                iSendMsgListener.onSendMsgResult(-1,false, "");
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iSendMsgListener != null) {
                            iSendMsgListener.onSendMsgResult(-1,false, "");
                        }
                    }
                });
    }

    /**
     * 查询机构详情
     * @param departId 机构编码
     * @param members 成员参数
     * @param listener 回调
     */
    public void checkOrgDetail(String departId,int members,final ICheckOrgDetailListener listener) {
        // members is passed on as an int with departId; this method does not check its value.
        CheckOrgDetailInvokeItem invokeItem = new CheckOrgDetailInvokeItem(departId,members);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards ten values from the output, in the listener's order.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        CheckOrgDetailInvokeItem.CheckOrgDetailInvokeItemResult result = ((CheckOrgDetailInvokeItem) invokeItem).getOutput();
                        // A null output gives code -1, false, nulls for every JSON value and ""
                        // for staffNum and isCurrOrgAdmin.
                        if (result != null) {
                            if (listener != null) {
                                // The output fields adminlist and manageList are passed as the
                                // listener's adminList and managelist. Field and parameter
                                // spellings differ, but the positions line up.
                                listener.onCheckOrgDetailResult(result.respCode,result.result, result.adminlist,result.childdepartlist,result.normalCustList,result.depart,result.staffNum,result.isCurrOrgAdmin,result.myOrgList,result.manageList);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCheckOrgDetailResult(-1,false, null,null,null,null,"","",null,null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Same ten values as the null-output branch; failureInfo is not passed on.
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onCheckOrgDetailResult(-1,false, null,null,null,null,"","",null,null);
                        }
                    }
                });
    }

    /**
     * 改变机构资料
     * @param departId 机构编码
     * @param departName 机构名称
     * @param introduce 机构介绍
     * @param listener 回调
     */
    public void changeOrgDataData(String departId,String departName,String introduce,final IChangeOrgDataListener listener) {
        // departId, departName and introduce are passed in that order.
        ChangeOrgDataInvokeItem invokeItem = new ChangeOrgDataInvokeItem(departId,departName,introduce);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards only respCode and result of the change output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        ChangeOrgDataInvokeItem.ChangeOrgDataInvokeItemResult result = ((ChangeOrgDataInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (listener != null) {
                                listener.onChangeOrgDataResult(result.respCode,result.result);
                            }
                        } else {
                            if (listener != null) {
                                listener.onChangeOrgDataResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (listener != null) {
                            listener.onChangeOrgDataResult(-1,false);
                        }
                    }
                });
    }

    /**
     * 查询所有员工
     * @param iCheckAllEmpListener 回调
     */
    public void checkAllEmp(final ICheckAllEmpListener iCheckAllEmpListener) {
        // No arguments; the item defines the whole request.
        CheckAllEmpInvokeItem invokeItem = new CheckAllEmpInvokeItem();
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards code, flag and the allEmplist JSONArray.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        CheckAllEmpInvokeItem.CheckAllEmpInvokeItemResult result = ((CheckAllEmpInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iCheckAllEmpListener != null) {
                                iCheckAllEmpListener.onCheckAllEmpResult(result.respCode,result.result,result.allEmplist);
                            }
                        } else {
                            if (iCheckAllEmpListener != null) {
                                iCheckAllEmpListener.onCheckAllEmpResult(-1,false,null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, null).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iCheckAllEmpListener != null) {
                            iCheckAllEmpListener.onCheckAllEmpResult(-1,false,null);
                        }
                    }
                });
    }

    /**
     * 新增部门
     * @param departName 部门名称
     * @param ocids 人员oc编码
     * @param custids 人员编码
     * @param pid 上级机构编码
     * @param is_create_group 是否创建群组
     * @param iAddDepartListener 回调
     */
    public void addDepart(String departName,String ocids,String custids,String pid,int is_create_group,final IAddDepartListener iAddDepartListener) {
        // is_create_group is an int passed on unchanged with departName, ocids, custids and pid,
        // in that order.
        AddDepartInvokeItem invokeItem = new AddDepartInvokeItem(departName,ocids,custids,pid,is_create_group);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards only respCode and result of the add-department output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AddDepartInvokeItem.AddDepartInvokeItemResult result = ((AddDepartInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iAddDepartListener != null) {
                                iAddDepartListener.onAddDepartResult(result.respCode,result.result);
                            }
                        } else {
                            if (iAddDepartListener != null) {
                                iAddDepartListener.onAddDepartResult(-1,false);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iAddDepartListener != null) {
                            iAddDepartListener.onAddDepartResult(-1,false);
                        }
                    }
                });
    }


    /**
     * 查询机构下所有员工
     * @param departId 机构编码
     * @param iAllPerInfoListener 回调
     */
    public void getAllPerInfo(String departId,final IAllPerInfoListener iAllPerInfoListener) {
        // Only departId is sent to AllPerInfoInvokeItem.
        AllPerInfoInvokeItem invokeItem = new AllPerInfoInvokeItem(departId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {
                    // Forwards code, flag and the custList JSONArray.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        AllPerInfoInvokeItem.AllPerInfoInvokeItemResult result = ((AllPerInfoInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iAllPerInfoListener != null) {
                                iAllPerInfoListener.onAllPerInfoResult(result.respCode,result.result, result.custList);
                            }
                        } else {
                            if (iAllPerInfoListener != null) {
                                iAllPerInfoListener.onAllPerInfoResult(-1,false, null);
                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, null).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iAllPerInfoListener != null) {
                            iAllPerInfoListener.onAllPerInfoResult(-1,false, null);
                        }
                    }
                });
    }


    /**
     * 查询未激活成员
     * @param iNotActiveListener 回调
     */
    public void notActive(final INotActiveListener iNotActiveListener) {
        // No arguments; the item defines the whole request.
        NotActiveInvokeItem invokeItem = new NotActiveInvokeItem();
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards code, flag and the noHeadList JSONArray.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        NotActiveInvokeItem.NotActiveInvokeItemResult result = ((NotActiveInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iNotActiveListener != null) {
                                iNotActiveListener.onNotActiveResult(result.respCode,result.result, result.noHeadList);
                            }
                        } else {
                            if (iNotActiveListener != null) {
                                iNotActiveListener.onNotActiveResult(-1,false, null);

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, null).
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iNotActiveListener != null) {
                            iNotActiveListener.onNotActiveResult(-1,false, null);
                        }
                    }
                });

    }

    /**
     * 变更管理员权限
     * @param custids 人员编码
     * @param entId 企业编码
     * @param iChangePowerListener 回调
     */
    public void changePower(String custids,String entId,final IChangePowerListener iChangePowerListener) {
        // custids and entId are passed in that order.
        ChangePowerInvokeItem invokeItem = new ChangePowerInvokeItem(custids,entId);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem)
                .SetRequestType(0);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task,
                new OnHttpRequestTextListener() {

                    // Forwards respCode, result and respMsg of the change-power output.
                    @Override
                    public void OnSuccess(HttpInvokeItem invokeItem,
                                          boolean isCacheOutput, String outputStr) {
                        // 处理结果
                        ChangePowerInvokeItem.ChangePowerInvokeItemResult result = ((ChangePowerInvokeItem) invokeItem).getOutput();
                        if (result != null) {
                            if (iChangePowerListener != null) {
                                iChangePowerListener.onChangePowerResult(result.respCode,result.result, result.respMsg);
                            }
                        } else {
                            if (iChangePowerListener != null) {
                                iChangePowerListener.onChangePowerResult(-1,false, "");

                            }
                        }
                    }

                    @Override
                    public void OnProgress(long total_bytes,
                                           long downloaded_bytes) {
                        // 进度
                    }

                    // Both failure paths give (-1, false, "").
                    @Override
                    public void OnFail(boolean isCacheOutput,
                                       String failureInfo) {
                        if (iChangePowerListener != null) {
                            iChangePowerListener.onChangePowerResult(-1,false, "");
                        }
                    }
                });

    }

    /**
     * 判断是否创建群聊回调
     */
    public interface IsHaveGroupListener{
        /**
         * stats receives the output's status field, or -1 on failure; msg is "" on failure.
         */
        void onIsHaveGroupResult(int stats ,String msg);
    }

    /**
     * 判断是否创建群聊
     * @param chatid 群聊编码
     * @param isHaveGroupListener 回调
     */
    public void isHaveGroup(String chatid, final IsHaveGroupListener isHaveGroupListener) {
        // Uses GetGroupMessageDetail from the parent invokeitems package rather than an item from
        // this package, with chatid as its only input.
        GetGroupMessageDetail invokeItem = new GetGroupMessageDetail(chatid);
        HttpTextAsyncTask task = new HttpTextAsyncTask(invokeItem).SetRequestType(0);
        // Same queueing pattern as the other methods, with request type 0 and a single anonymous
        // listener.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(task, new OnHttpRequestTextListener() {

            // The output here exposes status and msg instead of respCode and result, so those two
            // fields are what is forwarded.
            @Override
            public void OnSuccess(HttpInvokeItem invokeItem, boolean isCacheOutput, String outputStr) {
                // 处理结果
                GetGroupMessageDetail.GetGroupMessageDetailResult result = ((GetGroupMessageDetail) invokeItem).getOutput();
                // A null output gives (-1, "").
                if (result != null) {
                    if (isHaveGroupListener != null) {
                        isHaveGroupListener.onIsHaveGroupResult(result.status, result.msg);
                    }
                } else {
                    if (isHaveGroupListener != null) {
                        isHaveGroupListener.onIsHaveGroupResult(-1, "");

                    }
                }
            }

            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
                // 进度
            }

            // Reports (-1, ""), identical to a null output; failureInfo is dropped.
            @Override
            public void OnFail(boolean isCacheOutput, String failureInfo) {
                if (isHaveGroupListener != null) {
                    isHaveGroupListener.onIsHaveGroupResult(-1, "");
                }
            }
        });
    }

}
