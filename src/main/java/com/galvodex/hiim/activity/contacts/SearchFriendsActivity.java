/*
 * Searches the server for users by the phone number or nickname typed in the field. A server error
 * toasts its message, an empty user list shows the no-data text, and a non-empty list opens
 * FriendsListActivity with the users under "result". Empty input, or no network, stops the search
 * before any request is queued.
 */
package com.galvodex.hiim.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.invokeitems.contacts.SearchFriendsByPhoneNumInvokeItem;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

/**
 * 添加朋友：按手机号或昵称查找用户，找到后打开用户列表
 */
public class SearchFriendsActivity extends Activity {
	private EditText searchEdit;
	private TextView noDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_search_friends_layout);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.add_friends);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (EditText) findViewById(R.id.search_edittext);
		noDataText = (TextView) findViewById(R.id.no_data_text);
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and gets the prompt
				// instead of a request.
				search(searchEdit.getText().toString().trim());
			}
		});
	}

	private void search(String text) {
		// Clears the no-data text left by a previous search before the new one is checked or sent.
		noDataText.setVisibility(View.GONE);
		if (TextUtils.isEmpty(text)) {
			QYXApplication.showToast("请输入手机号或者昵称！");
			return;
		}
		// The application's network flag is checked first; when it is false, no request is queued.
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
			return;
		}
		// The search is queued on the shared async HTTP queue, and its outcome arrives in the
		// listener below.
		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(new SearchFriendsByPhoneNumInvokeItem(text, 0)).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
						SearchFriendsByPhoneNumInvokeItem.SearchFriendsByPhoneNumInvokeItemResult result = ((SearchFriendsByPhoneNumInvokeItem) item)
								.getOutput();
						// A null output ends the callback with no toast and no change on screen.
						if (result == null) {
							return;
						}
						if (result.status != 0) {
							QYXApplication.showToast(result.msg);
						} else if (result.users.isEmpty()) {
							noDataText.setVisibility(View.VISIBLE);
						} else {
							Intent intent = new Intent(SearchFriendsActivity.this, FriendsListActivity.class);
							// FriendsListActivity reads this back with getSerializableExtra and
							// casts it to ArrayList<QYXUserEntity>.
							intent.putExtra("result", result.users);
							startActivity(intent);
						}
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnFail(boolean isCache, String reason) {
						// A failed request shows the reason the queue reports.
						QYXApplication.showToast(reason);
					}
				});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
