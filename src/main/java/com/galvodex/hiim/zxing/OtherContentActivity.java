/*
 * Shows the text passed in the launching intent's "content" extra under a fixed dialog title,
 * keeping itself registered with the application's activity list from creation until destruction.
 */
package com.galvodex.hiim.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

public class OtherContentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the application's list holds this screen
        // only while it exists.
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_other_content);
        // Requires the intent to carry extras, since getExtras returns null otherwise.
        String content = getIntent().getExtras().getString("content");
        TextView content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(content);
        TextView title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText(getResources().getString(R.string.dialog_title));

        // The back layout closes the screen the same way as the system back key.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
