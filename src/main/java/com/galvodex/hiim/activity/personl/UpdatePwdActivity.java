/*
 * Lets the user change their login password: it checks three text fields locally, sends the change
 * to the server on the shared HTTP task queue, and on success ends the session and opens the login
 * screen. A click on the title bar's save area runs checkPwdLength, then checkPwd, then updatePwd.
 * The HTTP listener hides the loading view by posting message 0 to myHandler. The save area is
 * disabled while a request is pending, and it is re-enabled on the no-network, failure and
 * error-message paths. The activity registers with the application instance in onCreate and
 * unregisters in onDestroy.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.invokeitems.person.UpdatePwdInvokItem;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends Activity {
    private EditText old_pwd_edit, new_pwd_edit_one, new_pwd_edit_two;
    private View loading;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_update_pwd_layout);
        // Registers this screen with the application instance. exitApp later calls
        // ClearAllActivity on that same instance, and onDestroy removes the registration.
        QYXApplication.getInstance_2().addActivity(this);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.update_login_pwd));
        ((TextView) findViewById(R.id.title_right_tv)).setText(getResources().getString(R.string.save));
        // The save action sits in the title bar's right slot, which is hidden by default in the
        // layout and shown only here.
        findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);

        old_pwd_edit = (EditText) findViewById(R.id.old_pwd_edit);
        new_pwd_edit_one = (EditText) findViewById(R.id.new_pwd_edit_one);
        new_pwd_edit_two = (EditText) findViewById(R.id.new_pwd_edit_two);
        loading = findViewById(R.id.loading);
    }

    private void initListener() {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });


        findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String old_pwd = old_pwd_edit.getText().toString();
                String new_pwd = new_pwd_edit_one.getText().toString();
                String confirmPassword = new_pwd_edit_two.getText().toString();
                // The "empty" message appears only when all three fields are empty. If only some
                // are empty, the check falls through to the length test, because an empty string
                // has length 0, which is below 6. For example, an empty old password with both new
                // fields filled shows the length message.
                if (TextUtils.isEmpty(old_pwd) && TextUtils.isEmpty(new_pwd) && TextUtils.isEmpty(confirmPassword)) {
                    QYXApplication.showToast(getResources().getString(R.string.pwd_not_null));
                } else if (checkPwdLength(old_pwd) && checkPwdLength(new_pwd) && checkPwdLength(confirmPassword)) {
                    boolean isValid = checkPwd(old_pwd, new_pwd, confirmPassword);
                    if (isValid) {
                        // Disabling the save area before the request stops a second tap from
                        // queuing a duplicate request. Every path that must allow a retry turns it
                        // back on.
                        findViewById(R.id.title_right_layout).setEnabled(false);
                        updatePwd(old_pwd, new_pwd, confirmPassword);
                    }
                } else {
                    QYXApplication.showToast(getResources().getString(R.string.pwd_length));
                    return;
                }
            }
        });
    }

    private void updatePwd(String old_pwd, String new_pwd, String confirmPassword) {
        // Returns before the loading view is shown, so only the save area needs restoring here.
        if (!QYXApplication.is_have_network) {
            QYXApplication.showToast(R.string.no_network);
            findViewById(R.id.title_right_layout).setEnabled(true);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        UpdatePwdInvokItem item = new UpdatePwdInvokItem(old_pwd, new_pwd, confirmPassword);
        // The listener's callbacks run after the request finishes. Hiding the spinner goes through
        // myHandler rather than touching the view directly.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {

            @Override
            public void OnSuccess(HttpInvokeItem item, boolean from_cache, String result) {
                myHandler.sendEmptyMessage(0);
                UpdatePwdInvokItem.UpdatePwdInvokItemResult output = ((UpdatePwdInvokItem) item)
                        .getOutput();

                // Status 0 marks success. The screen finishes and the server's message is shown,
                // then exitApp stops the chat service and jumps to login, because the old
                // credentials are no longer valid.
                if (output != null && output.status == 0) {
                    finish();
                    QYXApplication.showToast(output.msg);
                    exitApp();
                } else {
                    // A non-zero status re-enables the save area and shows the server message only
                    // when that message is present.
                    if (!(output == null || TextUtils.isEmpty(output.msg))) {
                        findViewById(R.id.title_right_layout).setEnabled(true);
                        QYXApplication.showToast(output.msg);
                    }
                }
            }

            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {

            }

            @Override
            public void OnFail(boolean from_cache, String reason) {
                // A transport failure re-enables saving, hides the spinner and shows the failure
                // reason as given by the HTTP layer.
                findViewById(R.id.title_right_layout).setEnabled(true);
                myHandler.sendEmptyMessage(0);
                QYXApplication.showToast(reason);
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled on the main looper. Message 0 is the only one it acts on.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 退出应用
     */
    private void exitApp() {
        // 1 停止消息service
        PushServiceConn.getInstance(this).stopChatService();

        // 2 跳转到登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        // 3 清除通知栏上的提示
        QYXApplication.notification_sum = 0;
        // Resets the app's unread notification count and removes the status bar notification
        // posted with id 0 and no tag.
        NotificationManager mNotificationManager = (NotificationManager) QYXApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);

        // 4 设置是否检测客户状态标识为false
        QYXApplication.IS_CHECK_CUST_STATUS = false;
        // Runs last, after the login screen has been started, so the login activity is launched
        // before the application's tracked activities are cleared.
        QYXApplication.getInstance_2().ClearAllActivity();
    }

    private boolean checkPwdLength(String weatherPassword) {
        boolean result = false;
        // The range is 6 to 16 inclusive, counted in UTF-16 chars. For example, "abc12" (5) fails
        // and a 16-character password passes.
        if (weatherPassword.length() >= 6 && weatherPassword.length() <= 16) {
            result = true;
        }
        return result;
    }

    private boolean checkPwd(String old_pwd, String new_pwd, String confirmPassword) {
        boolean result = false;
        // With Android's default UTF-8 charset, the byte count equals the char count only when
        // every char is ASCII. For example, "密码123" has 5 chars but encodes to 9 bytes, so it is
        // rejected. The old, new and confirm fields are checked in that order, and only the first
        // failure is shown.
        if (old_pwd.getBytes().length != old_pwd.length()) {
            QYXApplication.showToast(getResources().getString(R.string.old_pwd_can_not_contain_chinese_characters));
        } else if (new_pwd.getBytes().length != new_pwd.length()) {
            QYXApplication.showToast(getResources().getString(R.string.new_pwd_can_not_contain_chinese_characters));
        } else if (confirmPassword.getBytes().length != confirmPassword.length()) {
            QYXApplication.showToast(getResources().getString(R.string.sure_pwd_can_not_contain_chinese_characters));
        } else if (!new_pwd.equals(confirmPassword)) {
            QYXApplication.showToast(getResources().getString(R.string.two_pwd_not_same));
        } else if (new_pwd.equals(confirmPassword) && new_pwd.equals(old_pwd)) {
            QYXApplication.showToast(getResources().getString(R.string.new_old_pwd_same));
        } else {
            // Only the ASCII space is stripped, so tabs pass this test. For example, "pass word1"
            // becomes "password1", which no longer matches, so a toast is shown. The old password
            // is not checked for spaces.
            String tempnew = new_pwd.replace(" ", "");
            String tempconfirm = confirmPassword.replace(" ", "");
            if (!tempnew.equals(new_pwd) || !tempconfirm.equals(confirmPassword)) {
                QYXApplication.showToast(R.string.pwd_can_not_contain_space);
            } else
                result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishing before the default back handling makes sure the screen closes.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

}
