/*
 * Shows a group the user has not joined, built from the "chat_id", "chat_name" and integer
 * "cust_name" extras, with a button to join it. A join through GroupMangerHandler.autoJoinGroup
 * that returns status 0 opens the group chat and closes this screen; any other status shows the
 * returned message, if there is one.
 */
package com.galvodex.hiim.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.text.MessageFormat;

public class NotJoinGroupActivity extends Activity {

	private MaskImageView avatarIv;
	private TextView nameTv;
	private TextView sizeTv;
	private String chatId;
	private String chatName;
	private View loading;// 加载时进度条
	private int custNum;
	private GroupMangerHandler mGroupMangerHandler = new GroupMangerHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_not_join_group);
		chatId = getIntent().getStringExtra("chat_id");
		chatName = getIntent().getStringExtra("chat_name");
		// The member count is an int stored under the key "cust_name"; it defaults to 0 when
		// absent.
		custNum = getIntent().getIntExtra("cust_name", 0);
		initView();
		initListener();
	}

	protected void initView() {
		loading = findViewById(R.id.loading);
		avatarIv = (MaskImageView) findViewById(R.id.avatar_iv);
		nameTv = (TextView) findViewById(R.id.name_tv);
		sizeTv = (TextView) findViewById(R.id.group_size_tv);
		((TextView) findViewById(R.id.title_textview)).setText("");
		avatarIv.SetUrl(APIConfiguration.getAvatarUrlNormal(chatId, 2));
		nameTv.setText(chatName);
		// Fills custNum into the total_count pattern, e.g. 12 members gives the pattern with 12.
		sizeTv.setText(MessageFormat.format(getResources().getString(R.string.total_count),
				custNum));
	}

	protected void initListener() {
		findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.apply_join_group_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a chat id the button does nothing.
				if (!TextUtils.isEmpty(chatId))
					joinGroup();
			}
		});
	}

	private void joinGroup() {
		// The spinner stays up until the callback, which hides it whatever the status.
		loading.setVisibility(View.VISIBLE);
		mGroupMangerHandler.autoJoinGroup(chatId, new GroupMangerHandler.IAutoJoinListener() {

			@Override
			public void onAutoJoinResult(int status, String message) {
				loading.setVisibility(View.GONE);
				if (status == 0) {
					 
					Intent intent = new Intent(NotJoinGroupActivity.this,MessageListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bu=new Bundle();
					bu.putString("chat_id", chatId);
					bu.putString("chatType", "2");
					// The group name is passed as "stranger_name" together with the chat id and
					// chatType "2".
					bu.putString("stranger_name", chatName);
					intent.putExtras(bu);
					startActivity(intent);
					finish();
				} else if(!TextUtils.isEmpty(message)){
					QYXApplication.showToast(message);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
