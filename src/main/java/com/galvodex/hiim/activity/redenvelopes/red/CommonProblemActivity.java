/*
 * Shows the static red-envelope FAQ layout; its back control finishes the activity and returns to
 * whichever screen started it.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvodex.hiim.R;

/**
 * 类说明 	红包常见问题
 */
public class CommonProblemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
