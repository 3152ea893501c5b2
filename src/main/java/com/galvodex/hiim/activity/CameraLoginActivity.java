/*
 * Shows a confirmation screen for logging in by QR code: the main button sends the "picToken"
 * extra through OriEnvelopHandle.captureLogin while a loading view is shown. On success it shows a
 * toast and closes. On failure it sets login_fail, so the same button instead reopens
 * CaptureActivity and closes this screen. Both cancel controls and the back key only finish the
 * screen. The screen registers itself in the application's activity list in onCreate and removes
 * itself in onDestroy.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.zbar.lib.CaptureActivity;

/**
 * 二维码登录
 *
 */
public class CameraLoginActivity extends Activity {
    // 点击取消或按返回键，关闭此登录界面
    // 登录成功，提示登录成功并关闭界面
    // 登录失败，显示失败信息，按钮显示“重新扫描”，点击进入扫码页面
    private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
    /**
     * Comes from the launching intent and may be null if that extra was not supplied; it is handed
     * to captureLogin as it stands.
     */
    private String picToken;
    private TextView the_btn;//按钮
    private TextView detail1;
    private TextView detail2;
    /**
     * Decides what the_btn does: false sends the login request, true opens a new scan. It is set
     * only in the failure callback and never cleared, because the true branch ends this screen.
     */
    private boolean login_fail = false;
    /**
     * Made visible when captureLogin starts and hidden again at the start of its callback,
     * whatever the result.
     */
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_login_layout);
        QYXApplication.getInstance_2().addActivity(this);
        // Read before the listeners are wired, so any click already sees the token.
        picToken = getIntent().getStringExtra("picToken");
        initView();
        initListener();
    }

    private void initView() {
        the_btn = (TextView) findViewById(R.id.the_btn);
        detail1 = (TextView) findViewById(R.id.detail1);
        detail2 = (TextView) findViewById(R.id.detail2);
        loading=findViewById(R.id.loading);
    }

    private void initListener() {
        ((TextView) findViewById(R.id.title_textview)).setText("二维码登录");
        detail1.setText("管理后台确认登录");
        // With the title bar's back area hidden, the only ways out are cancle, cancel_btn and the
        // back key.
        findViewById(R.id.back_layout).setVisibility(View.GONE);
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        the_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!login_fail) {
                    login(picToken);
                } else {
                    // 重新扫描
                    Intent intent = new Intent(CameraLoginActivity.this, CaptureActivity.class);
                    startActivity(intent);
                    CameraLoginActivity.this.finish();
                }
            }
        });
    }

    /**
     * 扫描登录
     *
     * @param picToken
     */
    protected void login(String picToken) {
        loading.setVisibility(View.VISIBLE);
        oriEnvelopHandle.captureLogin(picToken, new OriEnvelopHandle.ICaptureLoginListener() {
            @Override
            public void onCaptureLoginResult(boolean result, String respMsg) {
                loading.setVisibility(View.GONE);
                if (result) {
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    login_fail = true;
                    // A null reply message falls back to the default failure text, so the length
                    // check below never sees null.
                    if (respMsg == null) respMsg = "登录失败";
                    // 失败信息超过12个字时分两行显示
                    if(respMsg.length()>12){
                        detail1.setText(respMsg.substring(0,12));
                        detail2.setVisibility(View.VISIBLE);
                        detail2.setText(respMsg.substring(12,respMsg.length()));
                    }else{
                        detail1.setText(respMsg);
                        detail2.setVisibility(View.GONE);
                    }
                    the_btn.setText("重新扫描");
                    // After a failure cancel_btn is hidden, leaving the retry button, cancle and
                    // the back key.
                    findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
