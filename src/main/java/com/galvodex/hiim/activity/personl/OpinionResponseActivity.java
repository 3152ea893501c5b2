/*
 * Sends the text in opinion_edit as feedback of type 1, with an empty attachment list, through
 * UpdateRQCommonHandle. While the request is in flight the loading view shows and the send action
 * is disabled; the callback undoes both. The screen closes only on status 0.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.dynamic.FileMessage;

import java.util.ArrayList;

/**
 * 意见反馈：提交一段文字
 */
public class OpinionResponseActivity extends Activity {
	/** 反馈类型：意见反馈 */
	private static final int TYPE_OPINION = 1;
	private UpdateRQCommonHandle updateRQCommonHandle = new UpdateRQCommonHandle();
	private EditText opinion_edit;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_opinion_response);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_opinion));
		opinion_edit = (EditText) findViewById(R.id.opinion_edit);
		loading = findViewById(R.id.loading);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = opinion_edit.getText().toString();
		// Whitespace-only input is rejected, but the text is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			QYXApplication.showToast(getResources().getString(R.string.input_text_not_null));
			return;
		}
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
			return;
		}
		loading.setVisibility(View.VISIBLE);
		// Disabled so a second press cannot send a duplicate while the first request is pending.
		findViewById(R.id.title_right_layout).setEnabled(false);
		updateRQCommonHandle.sendFeedback(content, new ArrayList<FileMessage>(), TYPE_OPINION,
				new UpdateRQCommonHandle.IFeedbackResult() {
					@Override
					public void onFeedbackResult(int status, String respMsg) {
						loading.setVisibility(View.GONE);
						findViewById(R.id.title_right_layout).setEnabled(true);
						// 请求失败时 sendFeedback 已提示
						if (status != -1 && !TextUtils.isEmpty(respMsg)) {
							QYXApplication.showToast(respMsg);
						}
						// Any other status keeps the screen and the typed text, so the user can
						// resend.
						if (status == 0) {
							finish();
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
