/*
 * Lets the user pick a sex value, where "1" is shown by the boy icon, "0" by the girl icon and "2"
 * by the "all" icon. By default it saves the choice to the user's own profile. When started with
 * isUpdatePersonalInfo false, it only returns the pick in a result intent and also offers the
 * "all" option. When the intent has "is_org", the save instead updates another customer through
 * OriEnvelopHandle and mirrors the value into FriendDB. Saves show the loading view, and myHandler
 * hides it when the call returns.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalor.android.database.FriendDB;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.invokeitems.person.UpdateInfoInvokItem;

/**
 * 修改性别
 */
public class UpdateSexActivity extends Activity {
    /**
     * Holds the value that decides which check icon is shown at start. It is replaced by the
     * "sex_type" extra in onCreate.
     */
    private String sex = "0";
    private boolean isUpdatePersonalInfo = true;
    private ImageView boy_iv, girl_iv, all_iv;
    private View loading;
    private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_update_sex_layout);
        // Callers must supply "sex_type". The field's initial "0" is overwritten here, and
        // sex.equals below reads the new value directly.
        sex = getIntent().getStringExtra("sex_type");
        isUpdatePersonalInfo = getIntent().getBooleanExtra("isUpdatePersonalInfo", isUpdatePersonalInfo);
        initView();
        initLisenter();

        // A value other than "1", "0" or "2" leaves the icons as the layout defines them.
        if (sex.equals("1")) {
            girl_iv.setVisibility(View.GONE);
            all_iv.setVisibility(View.GONE);
            boy_iv.setVisibility(View.VISIBLE);
        } else if (sex.equals("0")) {
            boy_iv.setVisibility(View.GONE);
            all_iv.setVisibility(View.GONE);
            girl_iv.setVisibility(View.VISIBLE);
        } else if (sex.equals("2")) {
            boy_iv.setVisibility(View.GONE);
            girl_iv.setVisibility(View.GONE);
            all_iv.setVisibility(View.VISIBLE);
        }

        // In pick-only mode the "all" row and its view are shown.
        if (!isUpdatePersonalInfo) {
            findViewById(R.id.update_sex_all_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.all_view).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.sex));
        boy_iv = (ImageView) findViewById(R.id.update_sex_boy_iv);
        girl_iv = (ImageView) findViewById(R.id.update_sex_girl_iv);
        all_iv = (ImageView) findViewById(R.id.update_sex_all_iv);

        loading = findViewById(R.id.loading);
    }

    private void initLisenter() {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Choosing "all" never calls the server. It returns the int 2 in the "sex" extra and
        // closes the screen.
        findViewById(R.id.update_sex_all_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                girl_iv.setVisibility(View.GONE);
                boy_iv.setVisibility(View.GONE);
                all_iv.setVisibility(View.VISIBLE);
                Intent data = new Intent();
                data.putExtra("sex", 2);
                setResult(RESULT_OK, data);
                finish();

            }
        });
        findViewById(R.id.update_sex_boy_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                girl_iv.setVisibility(View.GONE);
                boy_iv.setVisibility(View.VISIBLE);
                all_iv.setVisibility(View.GONE);
                // In save mode the boy choice is sent as the string "1". In pick mode it is
                // returned as the int 1. Callers reading the "sex" extra therefore get an int in
                // pick mode and a String after a save.
                if (isUpdatePersonalInfo) {
                    updateSex("1");
                } else {
                    Intent data = new Intent();
                    data.putExtra("sex", 1);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

        findViewById(R.id.update_sex_girl_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boy_iv.setVisibility(View.GONE);
                all_iv.setVisibility(View.GONE);
                girl_iv.setVisibility(View.VISIBLE);
                if (isUpdatePersonalInfo) {
                    updateSex("0");
                } else {
                    Intent data = new Intent();
                    data.putExtra("sex", 0);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * With no network it returns before the spinner is shown, and the screen stays open.
     */
    private void updateSex(final String value) {
        if (!QYXApplication.is_have_network) {
            QYXApplication.showToast(R.string.no_network);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // The "is_org" extra selects the update for another customer. It uses the to_cust_id, ocId
        // and nickName extras and the enterprise id from the app config.
        if (getIntent().hasExtra("is_org")) {
            oriEnvelopHandle.updateCust(getIntent().getStringExtra("to_cust_id"),
                    String.valueOf(value), getIntent().getStringExtra("ocId"), getIntent()
                    .getStringExtra("nickName"), QYXApplication.config.getEntId(),
                    new OriEnvelopHandle.IUpdateCustListener() {
                        @Override
                        public void onUpdateCustResult(int status, boolean isSuccess,
                                                       String respMsg) {
                            myHandler.sendEmptyMessage(0);
                            // The server's response message is shown whether or not the update
                            // succeeded.
                            Toast.makeText(UpdateSexActivity.this, respMsg, Toast.LENGTH_SHORT)
                                    .show();
                            // Only success with status 0 updates the local friend record's "sex"
                            // column and returns the value as a String. Otherwise the screen stays
                            // open for another try.
                            if (isSuccess && status == 0) {
                                FriendDB.updateFriend(getIntent().getStringExtra("to_cust_id"),
                                        "sex", String.valueOf(value));
                                Intent data = new Intent();
                                data.putExtra("sex", value);
                                setResult(RESULT_OK, data);
                                finish();
                            }

                        }
                    });
        } else {
            // Saves the user's own profile by field name "sex" through the shared person-info
            // helper.
            UpdatePersonInfoCommonHandle.udpatePersonInfo("sex", value + "", new OnCommonCallBack() {

                @Override
                public void onSuccess(Object result) {
                    myHandler.sendEmptyMessage(0);
                    UpdateInfoInvokItem.UpdateInfoInvokItemResult results = (UpdateInfoInvokItem.UpdateInfoInvokItemResult) result;
                    // A null result or non-zero status hides the spinner and keeps the screen open
                    // without a message.
                    if (results != null && results.status == 0) {
                        QYXApplication.showToast(results.msg);
                        Intent data = new Intent();
                        data.putExtra("sex", value);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                }

                @Override
                public void onFailed(String reason) {
                    myHandler.sendEmptyMessage(0);
                    QYXApplication.showToast(reason);
                }
            });
        }
    }

    /**
     * Created during activity construction on the main thread, so it hides the loading view on the
     * main looper. Message 0 is the only one handled.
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

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate so the application instance no longer tracks
        // this screen.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
