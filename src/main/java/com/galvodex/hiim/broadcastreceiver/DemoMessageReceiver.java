/*
 * Receives push SDK callbacks and keeps the latest registration id, alias, account, topic and
 * accepted time window in instance fields, logging them as they change. Message callbacks record
 * only the topic or the alias. Command results record whatever a successful command returned.
 * Then, if a registration id is known and the user is logged in, the id is forwarded to
 * LoginAndRegisterHandle.startPush with the suffix "2". The register-result callback records the
 * id without forwarding it.
 */
package com.galvodex.hiim.broadcastreceiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle;

import java.util.List;

public class DemoMessageReceiver extends PushMessageReceiver
{

    private String mRegId;

    private String mAlias;

    private String mAccount;

    private String mTopic;

    private String mStartTime;

    private String mEndTime;

    /**
     * One handle per receiver instance, used only to forward the push registration.
     */
    private LoginAndRegisterHandle loginAndRegisterHandle = new  LoginAndRegisterHandle();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {

        // A non-empty topic takes priority, and the alias is read only when the message has no
        // topic; an empty value never clears either field.
        if (!TextUtils.isEmpty(message.getTopic()))
        {
            mTopic = message.getTopic();
        }
        else if (!TextUtils.isEmpty(message.getAlias()))
        {
            mAlias = message.getAlias();
        }

        Log.e("6666", String.valueOf(mTopic));
        Log.e("677777", String.valueOf(mAlias));

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {

        // Same topic-before-alias rule as for pass-through messages.
        if (!TextUtils.isEmpty(message.getTopic()))
        {
            mTopic = message.getTopic();
        }
        else if (!TextUtils.isEmpty(message.getAlias()))
        {
            mAlias = message.getAlias();
        }

        Log.e("44444444", String.valueOf(mTopic));
        Log.e("55555555", String.valueOf(mAlias));

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {

        if (!TextUtils.isEmpty(message.getTopic()))
        {
            mTopic = message.getTopic();
        }
        else if (!TextUtils.isEmpty(message.getAlias()))
        {
            mAlias = message.getAlias();
        }

        Log.e("222222", String.valueOf(mTopic));
        Log.e("333333", String.valueOf(mAlias));

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message)
    {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null for the absent arguments, so a command with
        // a single argument leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Each branch updates its field only when the result code is 0; any other code keeps the
        // previous value. An unknown command changes nothing but still reaches the forwarding step
        // below.
        if ("register".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mRegId = cmdArg1;
            }

        }
        else if ("set-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAlias = cmdArg1;
            }

        }
        else if ("unset-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAlias = cmdArg1;
            }

        }
        else if ("set-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
            }

        }
        else if ("unset-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
            }

        }
        else if ("subscribe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mTopic = cmdArg1;
            }

        }
        else if ("unsubscibe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mTopic = cmdArg1;
            }

        }
        else if ("accept-time".equals(command))
        {
            // The accept-time command carries two arguments, which are stored as the start and the
            // end of the window.
            if (message.getResultCode() == 0L)
            {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }

        }

        Log.e("/////", String.valueOf(mRegId));
        Log.e("888", String.valueOf(mAlias));
        Log.e("9999", String.valueOf(mAccount));
        Log.e("0000", String.valueOf(mTopic));
        Log.e("zzzzzz", String.valueOf(mStartTime));
        Log.e("xxxxxx", String.valueOf(mEndTime));

        // The id gets the suffix "2" before it is forwarded; an id of "abc" is sent as "abc2".
        String content = mRegId + "2";
        // Nothing is sent unless a registration id is known and the user is logged in. is_start
        // is true only when the "activity" service is not running.
        if (!TextUtils.isEmpty(mRegId) && QYXApplication.config.getIsLogin())
        {
            if(PushServiceConn.getInstance(context).isServiceRunning("activity")){
                startPush(false,content);
            }else{
                startPush(true,content);
            }
        }
    }

    /**
     * Hands the content to LoginAndRegisterHandle.startPush; the returned status and message are
     * ignored here.
     */
    private void startPush(final boolean is_start, final String content){
        loginAndRegisterHandle.startPush(is_start,content, new LoginAndRegisterHandle.IStartPushResultListener() {
            @Override
            public void onResult(int status, String msg) {

            }
        });
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {

        // Records a successful registration id the same way onCommandResult does, but never
        // forwards it.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mRegId = cmdArg1;
            }

        }

        Log.e("1111", String.valueOf(mRegId));
    }
}
