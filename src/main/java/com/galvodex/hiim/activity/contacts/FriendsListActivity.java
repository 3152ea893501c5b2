/*
 * Lists the users passed in the "result" extra through SearchResultUserListAdatper, and tapping a
 * row opens UserDetailActivity for that user's custid. The activity adds itself to the
 * application's activity list in onCreate and removes itself in onDestroy.
 */
package com.galvodex.hiim.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.adapter.SearchResultUserListAdatper;
import com.galvodex.hiim.entities.QYXUserEntity;

import java.util.ArrayList;

/**
 * 查找到的用户列表（extra result：用户列表），点一个打开其资料
 */
public class FriendsListActivity extends Activity {
	/**
	 * Reading the serialized extra back as ArrayList<QYXUserEntity> is an unchecked cast, hence
	 * the suppression.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the application's list holds this screen
		// only while it exists.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_friends_list_layout);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.search_result);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		// SearchFriendsActivity fills this extra with the users of a non-empty search result.
		ArrayList<QYXUserEntity> users = (ArrayList<QYXUserEntity>) getIntent().getSerializableExtra("result");
		listView.setAdapter(new SearchResultUserListAdatper(this, users));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The user is taken from the adapter at the tapped position, so the row and the
				// opened profile always refer to the same entry.
				QYXUserEntity user = (QYXUserEntity) parent.getAdapter().getItem(position);
				Intent intent = new Intent(FriendsListActivity.this, UserDetailActivity.class);
				intent.putExtra("cust_id", user.custid);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
