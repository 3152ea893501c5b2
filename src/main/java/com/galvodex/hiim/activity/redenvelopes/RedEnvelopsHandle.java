package com.galvodex.hiim.activity.redenvelopes;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.invokeitems.red.FillMoneyInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireBalanceInvokeItem;
import com.galvodex.hiim.invokeitems.red.InquireRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.OpenRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.RedDetailInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendTimeRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SetPayPwdInvokeItem;
import com.galvodex.hiim.invokeitems.red.SnatchRedInvokeItem;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

/**
 * 包装类：红包相关的网络接口请求（查询、抢、开、发红包，红包账户、支付密码、充值）。回调在主线程，失败时 respCode 为 -1、result 为 false
 */
public class RedEnvelopsHandle {

    /**
     * 查询一个红包的详情和领取记录（分页）
     */
    public void getInQuireRed(String rpId, String pageNum, final IInQuireRedResultListener listener) {
        add(new InquireRedInvokeItem(rpId, pageNum), new IItemDone() {
            @Override
            public void onDone(HttpInvokeItem item, String failure) {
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
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, result == null ? null : result.respMsg);
            }
        });
    }

    /**
     * 充值（txnChannel 2 支付宝），reqNo 是之后查询这笔充值用的单号
     */
    public void fillMoney(String amount, String reqNo, final IResultListener listener) {
        add(new FillMoneyInvokeItem(amount, "", reqNo, 2), new IItemDone() {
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
                listener.onResult(result == null ? -1 : result.respCode, result != null && result.result, null);
            }
        });
    }

    private void add(HttpInvokeItem item, final IItemDone done) {
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {

            }

            @Override
            public void OnFail(boolean isCache, String reason) {
                done.onDone(null, reason);
            }

            @Override
            public void OnSuccess(HttpInvokeItem httpInvokeItem, boolean isCache, String str) {
                done.onDone(httpInvokeItem, null);
            }
        });
    }

    /** item is null when the request failed; failure is then its reason */
    private interface IItemDone {
        void onDone(HttpInvokeItem item, String failure);
    }

    public interface IResultListener {
        void onResult(int respCode, boolean result, String respMsg);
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
        void onRedDetailResult(int respCode, boolean result, RedData.RedDetail redDetail);
    }
}
