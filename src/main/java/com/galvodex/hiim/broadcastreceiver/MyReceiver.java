/*
 * Handles events from a second push SDK and relays them to the main activity's handler as numbered
 * messages. A new token is forwarded to LoginAndRegisterHandle.startPush with the suffix "1", but
 * only when the device model starts with the checked prefix and the user is logged in. A
 * successful fresh start then posts code 257. Incoming push payloads post code 256, opened
 * notifications post 258, and plugin report results post 259, each carrying a text built from the
 * event.
 */
package com.galvodex.hiim.broadcastreceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle;

/**
 * 位置上报和PUSH消息广播通知示例类。<br>
 * 以及回调类。<br>
 * 
 */
public class MyReceiver extends PushEventReceiver
{

    private LoginAndRegisterHandle loginAndRegisterHandle = new  LoginAndRegisterHandle();

    /**
     * Posts a message to the main activity's handler, if there is one.<br>
     * 
     * @param num int message type
     *            <br>
     * @param msg String message content
     *            <br>
     */
    public void showPushMessage(int num, String msg)
    {
        // The message is dropped without notice when there is no main activity or the activity has
        // no handler; otherwise the code goes in what, the string goes in obj, and delivery
        // happens after 1 ms.
        TabMenuActivity mainActivity = QYXApplication
                .instance().getMainActivity();
        if(null != mainActivity)
        {
            Handler msgNotifyHandler = mainActivity.getHandler();
            if(null != msgNotifyHandler)
            {
                Message message = msgNotifyHandler.obtainMessage();
                message.what = num;
                message.obj = msg;
                msgNotifyHandler.sendMessageDelayed(message, 1);
            }
        }
    }

    /**
     * Token回调接口 <br>
     * void <br>
     * 
     * @param context <br>
     *            Context <br>
     * @param token <br>
     *            后台返回的token <br>
     * @param extras <br>
     *            含belongId，标识token的归属ID <br>
     * 
     * @see android.content.Context <br>
     */
    @Override
    public void onToken(Context context, String token, Bundle extras)
    {
        //belongId token归属ID
        extras.getString("belongId");
        // Only models whose name starts with this prefix forward the token; any other model is
        // only logged.
        if(Build.MODEL.startsWith("HUAWEI")){
            String content = token + "1";
            if (QYXApplication.config.getIsLogin())
            {
                // is_start is true only when the "activity" service is not running.
                if(PushServiceConn.getInstance(context).isServiceRunning("activity")){
                    startPush(false,content);
                }else{
                    startPush(true,content);
                }
            }
        }else{
            Log.e("vvvvv", Build.MODEL);
        }
    }

    private void startPush(final boolean is_start, final String content){
        loginAndRegisterHandle.startPush(is_start,content, new LoginAndRegisterHandle.IStartPushResultListener() {
            @Override
            public void onResult(int status, String msg) {
                // Only a fresh start (is_start true) that returns status 0 posts code 257 with the
                // forwarded content; for example, token "t" is sent and posted as "t1".
                if (is_start) {
                    if(status == 0){
                        showPushMessage(257, content);
                    }
                }
            }
        });
    }
    /**
     * PUSH消息的回调接口<br>
     * 
     * @param context <br>
     *            Context <br>
     * @param msg <br>
     *            推送过来的消息(针对0xC0) <br>
     * @param bundle <br>
     *            通知栏的Extra <br>
     * 
     *            当HMS后台触发以0xC0做为SendMode的Push数据时，将触发此函数调用 <br>
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {
        // The payload is decoded as UTF-8 and shown as a toast before it is posted. Any exception,
        // including one from a null payload, is printed, and the method still returns false.
        try
        {
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
            Log.e("TAG2", content);
            showPushMessage(256, content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 扩展回调接口<br>
     * 
     * @param context <br>
     *            Context <br>
     * @param event <br>
     *            扩展回调的事件 <br>
     * @param extras <br>
     *            事件的数据包 <br>
     *            void <br>
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras)
    {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event))
        {// 通知栏中的通知消息被用户点击回调接口

            // A notification id of 0, which is also the default when the key is absent, cancels
            // nothing.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId)
            {
                NotificationManager manager =
                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.e("TAG3", content);
            showPushMessage(258, content);
        }
        else if (PushReceiver.Event.PLUGINRSP.equals(event))
        {
            // Report type 1 or 2 selects a label. Any other type, including the default -1, leaves
            // the label empty. For example, report type 2 with success gives "TAG report result
            // :true".
            int reportType = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String message = "";
            if (1 == reportType)
            {
                message = "LBS report result :";
            }
            else if (2 == reportType)
            {
                message = "TAG report result :";
            }

            Log.e("TAG4", message + isSuccess);
            showPushMessage(259, message + isSuccess);
        }
        // The superclass handler runs for every event, after the branches above.
        super.onEvent(context, event, extras);
    }

}
