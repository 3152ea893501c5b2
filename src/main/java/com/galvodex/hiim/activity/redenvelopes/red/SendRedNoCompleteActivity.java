/*
 * Opens the shared red envelope detail layout and wires only its common-problem button to
 * CommonProblemActivity; initData does no work, so every other view keeps what item_qizhihongbao
 * defines.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvodex.hiim.R;

/**
 * 类说明 	群红未抢完打开时
 */
public class SendRedNoCompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_qizhihongbao);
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
                Intent intent = new Intent(SendRedNoCompleteActivity.this, CommonProblemActivity.class);
                startActivity(intent);
            }
        });
    }
}
