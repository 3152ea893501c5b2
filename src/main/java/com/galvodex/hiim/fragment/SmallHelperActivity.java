/*
 * Shows a screen titled "Hi+小助手" whose back row finishes it. The activity adds itself to the
 * application instance in onCreate and removes itself in onDestroy.
 */
package com.galvodex.hiim.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

public class SmallHelperActivity extends Activity{
	
	private QYXApplication application ;
	/**
	 * Taken from the cust_id extra; it is null when the extra is absent.
	 */
	private String user_custid ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_helper);
		// Paired with removeActivity in onDestroy.
		QYXApplication.getInstance_2().addActivity(this);
		application=QYXApplication.getInstance_2();
		
		user_custid = getIntent().getStringExtra("cust_id");
		
		initView() ;
		initData();
	}
	
	private void initView() {
		
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText("Hi+小助手");
	}

	private void initData() {
		
		findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes only this screen and returns to whatever started it.
				finish();
			}
		});
		
		
		
		
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

}
