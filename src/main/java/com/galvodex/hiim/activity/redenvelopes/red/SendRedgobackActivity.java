/*
 * Shows the returned-envelope layout and wires its common-problem button to open
 * CommonProblemActivity; initData does no work, so the screen shows only what item_redgoback
 * defines.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvodex.hiim.R;

/**
 * 类说明 	已退回
 */
public class SendRedgobackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_redgoback);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        findViewById(R.id.red_problem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳到常见问题
                Intent intent = new Intent(SendRedgobackActivity.this, CommonProblemActivity.class);
                startActivity(intent);
            }
        });
    }
}
