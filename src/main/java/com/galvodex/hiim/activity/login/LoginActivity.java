/*
 * Collects a phone number and password, checks them locally, and sends them through
 * LoginAndRegisterHandle.loginApp together with the application's AES key. The login button's
 * listener runs the checks in order and calls login only when all of them pass. login shows the
 * loading view and disables the button until the callback returns. On success it stores the key
 * and a timestamp in shared preferences, initializes the emoji data, records the selected
 * organization and opens TabMenuActivity. A 1102 status instead opens a wrong-password dialog that
 * can lead on to password recovery.
 */
package com.galvodex.hiim.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.QuaviViaWeightApplication;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.utilities.QyxEmoji;
import com.galvodex.hiim.utils.SharedPreferencesUtils;
import com.galvodex.hiim.widget.BottomDialog;
import com.galvodex.hiim.widget.MyDialog;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {
    private EditText account_edit, pwd_edit;
    private Button Login_btn;
    private TextView register_tv;
    /**
     * The handler has no fields of its own, so each login simply queues a new request through this
     * one instance.
     */
    private LoginAndRegisterHandle loginAndRegisterHandle = new LoginAndRegisterHandle();
    private QYXApplication qyxApplication;
    /**
     * True while the password field masks its text. initView reads it for the starting mode, and
     * the eye button flips it.
     */
    private Boolean is_psw=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application's activity list here and removed again in onDestroy, so
        // the two calls must stay paired.
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_login_layout);
        qyxApplication = QYXApplication.getInstance_2();
        initView();
        initListener();
        // Prefills the account with the phone number that loginApp stores after a successful
        // login, and places the cursor after its last character.
        String phoneNum = QYXApplication.getUserMobilePhone();
        if (!TextUtils.isEmpty(phoneNum)) {
            account_edit.setText(phoneNum);
            account_edit.setSelection(phoneNum.length());
        }
    }

    /**
     * Each clear button empties one field, and the eye button toggles password visibility.
     */
    private ImageView hi_login_num_clear, hi_login_psw_clear, hi_login_eye;

    private void initView() {
        loading = this.findViewById(R.id.loading);
        account_edit = (EditText) findViewById(R.id.account_edit);
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);
        Login_btn = (Button) findViewById(R.id.login_btn);
        register_tv = (TextView) findViewById(R.id.register_tv);
        hi_login_num_clear = (ImageView) findViewById(R.id.hi_login_num_clear);
        hi_login_psw_clear = (ImageView) findViewById(R.id.hi_login_psw_clear);
        hi_login_eye = (ImageView) findViewById(R.id.hi_login_eye);
        // is_psw is true at creation, so the field starts masked with TYPE_CLASS_TEXT plus the
        // password variation. The visible branch sets only the visible-password variation.
        if (is_psw) {
            pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Loading overlay that login shows and that only myHandler's message 0 hides again.
     */
    private View loading;
    /**
     * A Handler built with no Looper argument binds to the creating thread, here the main thread.
     * Login's callback posts message 0 here to hide the loading view, and any other what value is
     * ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loading != null) loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initListener() {
        //注册
        register_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.forget_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, ForgetPswActivity.class);
                intent.putExtra("is_msg", true);
                startActivity(intent);
            }
        });

        //登录
        Login_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first, so with no connection no field is validated and no
                // request is sent.
                boolean is_have_network = Utils.isNetworkConnected(QYXApplication.getAppContext());
                if (!is_have_network) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                String account = account_edit.getText().toString();
                String pwd = pwd_edit.getText().toString();
                // Checks run in this order: empty account or password, a password of only
                // whitespace, a non-ASCII character, any whitespace, then length. The first
                // failing check shows its toast and stops.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_and_pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(pwd.trim())){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Android's default charset is UTF-8, so a character outside ASCII takes more
                    // than one byte. For example, "abc中" has 4 characters but 6 bytes and is
                    // rejected.
                    if (pwd.getBytes().length != pwd.length()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.pwd_can_not_contain_chinese_characters), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Matches a lone whitespace character or text with whitespace in it, for
                    // example "ab c" or "ab ".
                    boolean mat = pwd.matches("^(\\s|.*\\s+.*)$");
                    if (mat) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.pwd_can_not_contain_space), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Length must be 6 to 16 inclusive. A failing length only shows a toast, so no
                    // request is sent and the keyboard stays open.
                    if (!checkPwdLength(pwd)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.pwd_length), Toast.LENGTH_SHORT).show();
                    } else {
                        login(account, pwd);
                        hideSoftKeyboard();
                    }
                }
            }
        });

        hi_login_num_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                account_edit.setText("");
            }
        });
        hi_login_psw_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pwd_edit.setText("");
            }
        });
        hi_login_eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tap flips is_psw and reapplies the matching input type, using the same pair
                // of types as initView.
                is_psw = !is_psw;
                if (is_psw) {
                    pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//吧其他类型转化成密码
                } else {
                    pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    /**
     * 登录方法
     *
     * @param account 用户输入的账号
     * @param pwd 用户输入的密码
     */
    private void login(final String account, final String pwd) {
        // The button stays disabled until onLoginResult runs, which blocks a second request while
        // one is queued.
        loading.setVisibility(View.VISIBLE);
        Login_btn.setEnabled(false);
        // Read once, so the same key goes into the request and, after success, into preferences
        // and the emoji setup.
        final String aesKeyString = QYXApplication.getInstance_2().aeskey;
        loginAndRegisterHandle.loginApp(account, pwd, aesKeyString, LoginActivity.this, new LoginAndRegisterHandle.ILoginResultListener() {
            @Override
            public void onLoginResult(int status, String msg, QYXUserEntity mQyxUserEntity) {
                // The button is re-enabled and the loading view hidden for every outcome, before
                // status is examined.
                Login_btn.setEnabled(true);
                myHandler.sendEmptyMessage(0);
                if (status == 0) {
                    // A status 0 reply still needs a user whose own status is 0 or 1. Otherwise
                    // the server message is shown, and only when it is non-empty.
                    if (mQyxUserEntity != null&&(mQyxUserEntity.status==1||mQyxUserEntity.status==0)) {
                        SharedPreferencesUtils.saveString(LoginActivity.this,"aeskey",aesKeyString);
                        // Saves the login time in milliseconds, as a string, under oldTime.
                        SharedPreferencesUtils.saveString(LoginActivity.this, "oldTime", String.valueOf(System.currentTimeMillis()));
                        QyxEmoji emoji = new QyxEmoji();
                        QuaviViaWeightApplication.getInstance().initData(qyxApplication, emoji._texts, emoji._resourceId,aesKeyString);
                        // The selected organization's id and name become the current enterprise in
                        // the shared config before the main screen opens.
                        QYXApplication.config.setEntId(mQyxUserEntity.selectedOrgId);
                        QYXApplication.config.setEntName(mQyxUserEntity.selectedOrgName);
                        startChat();
                    }else {
                        if (!TextUtils.isEmpty(msg)) Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else if (status == 1102) {
                    pwdErrorDialog();
                } else {
                    // Any other status, including -1 from the handler for a failed or unparsed
                    // request, shows msg as it is.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 忘记密码弹出框
     */
    private void forgetPwdDialog() {
        // Confirming opens ForgetPswActivity with is_msg true and closes the login screen. The
        // forget link set up in initListener opens the same screen but keeps login open.
        BottomDialog.showBottomDialog(this, getResources().getString(R.string.found_pwd_by_phone), null, getResources().getString(R.string.cancel), getResources().getColor(R.color.the_main_color_selected), new IOnBottomDialogListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(LoginActivity.this, ForgetPswActivity.class);
                intent.putExtra("is_msg", true);
                startActivity(intent);
                finish();
            }
        }, null);
    }

    /**
     * 密码错误弹出框
     */
    private void pwdErrorDialog() {
        // The positive button only dismisses. The negative button dismisses and then chains into
        // forgetPwdDialog.
        MyDialog.Builder alertDialog = new MyDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.pwd_error));
        alertDialog.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.forget_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                forgetPwdDialog();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the password field's window token, then pauses the calling
        // thread for 20 ms.
        imm.hideSoftInputFromWindow(pwd_edit.getWindowToken(), 0);
        try {
            Thread.sleep(20);// 开启隐藏窗口的延迟
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证密码输入长度
     *
     * @param pwd 密码
     * @return true表示长度在6到16之间，false表示不符合规范
     */
    private boolean checkPwdLength(String pwd) {
        // For example, "abc123" (6 characters) passes, while a 5- or 17-character password fails.
        return pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * 开始聊天
     */
    private void startChat() {
        // The push connection starts and isLogin is set before TabMenuActivity opens, and finish
        // removes the login screen from the back stack.
        PushServiceConn.getInstance(this).startConn();
        Intent intent = new Intent(this, TabMenuActivity.class);
        QYXApplication.config.setIsLogin(true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the application's list no longer holds this
        // activity.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
