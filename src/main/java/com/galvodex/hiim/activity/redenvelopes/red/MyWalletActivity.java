package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.R;

/**
 * 类说明 	我的钱包：显示“我的”页面传来的账户余额（all_money）
 */
public class MyWalletActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text_balance)).setText("¥" + getIntent().getStringExtra("all_money"));
    }
}
