/*
 * Wraps each red-envelope request in its invoke item and sends it through the private add helper,
 * which puts an HttpTextAsyncTask on the shared HttpRequestAsyncTaskQueue. add folds the queue's
 * success and failure callbacks into one IItemDone call: success hands back the finished item,
 * failure hands back null plus the reason. Each public method then reads the item's typed output
 * and forwards respCode, result, a message and any parsed data to its listener, using -1 and false
 * when there is no output. The class has no fields, so one instance can issue any number of
 * requests at once.
 */
package com.galvodex.hiim.activity.redenvelopes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.RespCode;
import com.galvodex.hiim.invokeitems.red.BillingInquireInvokeItem;
import com.galvodex.hiim.invokeitems.red.BindActionInvokeItem;
import com.galvodex.hiim.invokeitems.red.BindDataInvokeItem;
import com.galvodex.hiim.invokeitems.red.CancelBindInvokeItem;
import com.galvodex.hiim.invokeitems.red.CheckPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.CheckTotalRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.CheckYearRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.FillMoneyInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireBalanceInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.MoneyGetOutInvokeItem;
import com.galvodex.hiim.invokeitems.red.OpenRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.RedCheckCodeInvokeItem;
import com.galvodex.hiim.invokeitems.red.RedDetailInvokeItem;
import com.galvodex.hiim.invokeitems.red.RedForgetPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendTimeRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SetPayPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.SnatchRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.ThankRedInvokeItem;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

/**
 * 包装类：红包相关的网络接口请求（查询、抢、开、发红包、答谢，红包账户、支付密码、充值、绑定账户、提现、账单、红包记录）。回调在主线程，失败时 respCode 为 -1、result 为 false
 */
public class RedEnvelopsHandle {

    /**
     * 查询一个红包的详情和领取记录（分页）
     */
    public void getInQuireRed(String rpId, String pageNum, final IInQuireRedResultListener listener) {
        // Two kinds of failure reach the listener as (-1, false, message, null): a failed request
        // passes the queue's reason as the message, and a response with a null output passes a
        // null message. With a null listener the request is still sent but its outcome is dropped.
        add(new InquireRedInvokeItem(rpId, pageNum), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                // The cast relies on the success callback handing back the queued
                // InquireRedInvokeItem; item is null only on the failure path, which the ternary
                // catches before casting.
                InquireRedInvokeItem.InquireRedInvokeItemResult result = item == null ? null : ((InquireRedInvokeItem) item).getOutput();
                if (listener != null) {
                    if (result != null) {
                        listener.InQuireRed(result.respCode, result.result, result.respMsg, result.data);
                    } else {
                        listener.InQuireRed(-1, false, failure, null);
                    }
                }
            }
        });
    }

    /**
     * 开红包（领取抢到的红包）
     */
    public void openRed(String rpId, final IOpenRedResultListener listener) {
        add(new OpenRedInvokeItem(rpId), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                // Uses the same mapping as the inquiry above: the output's fields when present,
                // otherwise -1, false, the failure reason and null data.
                OpenRedInvokeItem.OpenRedInvokeItemResult result = item == null ? null : ((OpenRedInvokeItem) item).getOutput();
                if (listener != null) {
                    if (result != null) {
                        listener.onOpenRed(result.respCode, result.result, result.respMsg, result.data);
                    } else {
                        listener.onOpenRed(-1, false, failure, null);
                    }
                }
            }
        });
    }

    /**
     * 抢红包
     */
    public void snatchRed(String rpId, final ISnatchRedResultListener listener) {
        // Snatching and opening are separate requests on the same rpId; this method forwards only
        // the snatch response, and nothing here calls openRed afterwards, so the caller decides
        // whether to open.
        add(new SnatchRedInvokeItem(rpId), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                SnatchRedInvokeItem.SnatchRedInvokeItemResult result = item == null ? null : ((SnatchRedInvokeItem) item).getOutput();
                if (listener != null) {
                    if (result != null) {
                        listener.onSnatchRed(result.respCode, result.result, result.respMsg, result.data);
                    } else {
                        listener.onSnatchRed(-1, false, failure, null);
                    }
                }
            }
        });
    }

    /**
     * 查询红包账户（余额、是否设置了支付密码）
     */
    public void getRedDetail(final IRedDetailResultListener listener) {
        add(new RedDetailInvokeItem(), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                // Only the parsed RedDetail is passed on, never the server message; on failure the
                // listener gets -1, false and a null detail, so callers must null-check it before
                // reading the balance.
                RedDetailInvokeItem.RedDetailInvokeItemResult result = item == null ? null : ((RedDetailInvokeItem) item).getOutput();
                if (listener != null) {
                    if (result != null) {
                        listener.onRedDetailResult(result.respCode, result.result, result.redDetail);
                    } else {
                        listener.onRedDetailResult(-1, false, null);
                    }
                }
            }
        });
    }

    /**
     * 发红包（定时红包用 SendTimeRedInvokeItem）
     */
    public void sendRed(HttpInvokeItem item, final IResultListener listener) {
        // Accepts whichever item the caller built and picks the result type with instanceof, so
        // SendRedInvokeItem and SendTimeRedInvokeItem share one path. A failed request (item null,
        // so both instanceof tests are false), any other item type or a null output all end in
        // (-1, false, null), with the failure reason not forwarded. The listener is used without a
        // null test here, so it must be non-null.
        add(item, new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                if (item instanceof SendRedInvokeItem && ((SendRedInvokeItem) item).getOutput() != null) {
                    SendRedInvokeItem.SendRedInvokeItemResult result = ((SendRedInvokeItem) item).getOutput();
                    listener.onResult(result.respCode, result.result, result.respMsg);
                } else if (item instanceof SendTimeRedInvokeItem && ((SendTimeRedInvokeItem) item).getOutput() != null) {
                    SendTimeRedInvokeItem.SendTimeRedInvokeItemResult result = ((SendTimeRedInvokeItem) item).getOutput();
                    listener.onResult(result.respCode, result.result, result.respMsg);
                } else {
                    listener.onResult(-1, false, null);
                }
            }
        });
    }

    /**
     * 设置支付密码（没有设置过时 oldPwd 为空）
     */
    public void setPayPwd(String oldPwd, String newPwd, final IResultListener listener) {
        add(new SetPayPwdInvokeItem(oldPwd, newPwd), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                SetPayPwdInvokeItem.SetPayPwdInvokeItemResult result = item == null ? null : ((SetPayPwdInvokeItem) item).getOutput();
                // Three ternaries share one call: an output with respCode 0 and result true gives
                // (0, true, respMsg), and no output gives (-1, false, null), so the failure reason
                // is not forwarded. The listener must be non-null. The same pattern recurs in the
                // methods below.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 充值（txnChannel 2 支付宝），reqNo 是之后查询这笔充值用的单号
     */
    public void fillMoney(String amount, String reqNo, final IResultListener listener) {
        // The empty second argument and RespCode.TXN_CHANNEL_ALIPAY are fixed here, so every
        // top-up from this method uses that channel. The caller supplies reqNo and must keep it to
        // pass to inquireBalance.
        add(new FillMoneyInvokeItem(amount, "", reqNo, RespCode.TXN_CHANNEL_ALIPAY), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                FillMoneyInvokeItem.FillMoneyInvokeItemResult result = item == null ? null : ((FillMoneyInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 查询 reqNo 这笔充值是否已支付到账
     */
    public void inquireBalance(String reqNo, final IResultListener listener) {
        add(new InquireBalanceInvokeItem(reqNo), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                InquireBalanceInvokeItem.InquireBalanceInvokeItemResult result = item == null ? null : ((InquireBalanceInvokeItem) item).getOutput();
                // The message is null here even when the server sent one, so callers can tell paid
                // from unpaid only by respCode and result.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, null);
            }
        });
    }

    /**
     * 校验原支付密码
     */
    public void checkPwd(String oldPwd, final IResultListener listener) {
        add(new CheckPwdInvokeItem(oldPwd), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                CheckPwdInvokeItem.CheckPwdInvokeItemResult result = item == null ? null : ((CheckPwdInvokeItem) item).getOutput();
                // Checks the old password on its own, so a password change can be confirmed before
                // setPayPwd sends the new one.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 忘记支付密码：给 mobile 发验证码，校验时用同一个 reqNo
     */
    public void sendPwdCode(String mobile, String reqNo, final IResultListener listener) {
        // reqNo ties this request to the later checkPwdCode call, so the caller must create it
        // once and pass the same value to both.
        add(new RedForgetPwdInvokeItem(mobile, reqNo), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                RedForgetPwdInvokeItem.RedForgetPwdInvokeItemResult result = item == null ? null : ((RedForgetPwdInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 校验验证码，通过后可以不用原密码设置新的支付密码
     */
    public void checkPwdCode(String code, String reqNo, final IResultListener listener) {
        add(new RedCheckCodeInvokeItem(code, reqNo), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                RedCheckCodeInvokeItem.RedCheckCodeInvokeItemResult result = item == null ? null : ((RedCheckCodeInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 绑定提现账户（accType 1 支付宝，2 银行卡）
     */
    public void bindAccount(String accType, String acctNo, String tradePwd, final IResultListener listener) {
        // The account type travels as the string "1" or "2"; BindAccountActivity reads the same
        // accType values back when it lists accounts.
        add(new BindActionInvokeItem(accType, acctNo, tradePwd), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                BindActionInvokeItem.BindActionInvokeItemResult result = item == null ? null : ((BindActionInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 绑定的账户列表（每项 bindId、accType、acctNo）
     */
    public void getBindData(final IDataResultListener<JSONArray> listener) {
        add(new BindDataInvokeItem(), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                BindDataInvokeItem.BindDataInvokeItemResult result = item == null ? null : ((BindDataInvokeItem) item).getOutput();
                // On success data is the output's JSONArray as it is; BindAccountActivity keeps it
                // and looks up bindId by list position, so its order must match the rows shown.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg, result == null ? null : result.data);
            }
        });
    }

    /**
     * 解除绑定
     */
    public void cancelBind(String bindId, final IResultListener listener) {
        add(new CancelBindInvokeItem(bindId), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                CancelBindInvokeItem.CancelBindInvokeItemResult result = item == null ? null : ((CancelBindInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 提现到绑定的账户 bindId
     */
    public void withdraw(String amount, String bindId, String payPwd, String reason, final IResultListener listener) {
        add(new MoneyGetOutInvokeItem(amount, bindId, payPwd, reason), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                MoneyGetOutInvokeItem.MoneyGetOutInvokeItemResult result = item == null ? null : ((MoneyGetOutInvokeItem) item).getOutput();
                // Money leaves the account on this call, and the caller learns the outcome only
                // through respCode and result, so the listener should not assume success on a null
                // message.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 账单（分页，type 0 全部）：data 中 list 每项 bizType、amount、time
     */
    public void getBills(int pageNum, int type, final IDataResultListener<JSONObject> listener) {
        // pageNum and type go to the request unchanged; BillActivity counts pages from 1 and
        // always passes type 0.
        add(new BillingInquireInvokeItem(pageNum, type), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                BillingInquireInvokeItem.BillingInquireInvokeItemResult result = item == null ? null : ((BillingInquireInvokeItem) item).getOutput();
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg, result == null ? null : result.data);
            }
        });
    }

    /**
     * 红包记录：收到和发出的总数、总金额
     */
    public void getTotalRed(final IDataResultListener<RedData.TotalRedDetail> listener) {
        add(new CheckTotalRedInvokeItem(), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                CheckTotalRedInvokeItem.CheckTotalRedInvokeItemResult result = item == null ? null : ((CheckTotalRedInvokeItem) item).getOutput();
                // Here the third argument is the transport failure reason, not the server message,
                // so it is null whenever any response arrived, even when result is false.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, failure, result == null ? null : result.totalRedDetail);
            }
        });
    }

    /**
     * 红包记录：一年中收到（type 1）或发出（type 2）的红包，分页
     */
    public void getYearRed(String year, int type, int page, final IDataResultListener<RedData.YearRedDetail> listener) {
        add(new CheckYearRedInvokeItem(year, type, page), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                CheckYearRedInvokeItem.CheckYearRedInvokeItemResult result = item == null ? null : ((CheckYearRedInvokeItem) item).getOutput();
                // As in getTotalRed, respMsg is the transport failure reason and so is null
                // whenever a response arrived; year, type and page go to the request unchanged.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, failure, result == null ? null : result.yearRedDetail);
            }
        });
    }

    /**
     * 领到红包后给发红包的人答谢
     */
    public void thankRed(String rpId, String greeting, final IResultListener listener) {
        add(new ThankRedInvokeItem(rpId, greeting), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
                ThankRedInvokeItem.ThankRedInvokeItemResult result = item == null ? null : ((ThankRedInvokeItem) item).getOutput();
                // The failure reason is passed as respMsg, so a server refusal arrives with result
                // false and a null message.
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, failure);
            }
        });
    }

    private void add(HttpInvokeItem item, final IItemDone done) {
        // Each call builds a new task and its own anonymous listener, so callbacks never cross
        // between requests.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {

            }

            @Override
            public void OnFail(boolean isCache, String reason) {
                // A null item tells every onDone that the request failed, so each can test item ==
                // null before casting.
                done.onDone(null, reason);
            }

            @Override
            public void OnSuccess(HttpInvokeItem httpInvokeItem, boolean isCache, String str) {
                // The response text is not passed on; callers read the parsed output from the
                // invoke item instead, so the failure argument is always null here.
                done.onDone(httpInvokeItem, null);
            }
        });
    }

    /** item is null when the request failed; failure is then its reason */
    private interface IItemDone {
        void onDone(HttpInvokeItem item, String failure);
    }

    /**
     * Used by calls whose only outcome is success or failure; respCode -1 with result false means
     * there was no usable output.
     */
    public interface IResultListener {
        void onResult(int respCode, boolean result, String respMsg);
    }

    /**
     * respMsg and data are null when there was no output; otherwise they are the output's own
     * values and may still be null.
     */
    public interface IDataResultListener<T> {
        void onResult(int respCode, boolean result, String respMsg, T data);
    }

    public interface IInQuireRedResultListener {
        void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data);
    }

    public interface IOpenRedResultListener {
        void onOpenRed(int respCode, boolean result, String respMsg, JSONObject data);
    }

    public interface ISnatchRedResultListener {
        void onSnatchRed(int respCode, boolean result, String respMsg, JSONObject data);
    }

    public interface IRedDetailResultListener {
        /**
         * redDetail is null only when there was no output; a present detail carries the defaults
         * from RedData.RedDetail for any missing keys.
         */
        void onRedDetailResult(int respCode, boolean result, RedData.RedDetail redDetail);
    }
}
