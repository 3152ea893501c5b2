/*
 * Lists the groups stored in the local database and opens or returns the tapped one. A
 * "forwardMsg" extra is passed on into the opened group chat; otherwise an "is_red" extra turns
 * the screen into a picker that returns the group id and hides the create-group button. onCreate
 * shows the spinner, and getData reads the database synchronously and posts messages to myHandler
 * to hide the spinner or show the empty text. Tapping a group also passes its id to
 * GroupMangerHandler.getNewGroup before navigating.
 */
package com.galvodex.hiim.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.protocol.QyxMsg;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.ArrayList;

public class MyGroupsActivity extends Activity{

	private ListView my_groups_list;
	private MyGroupsadapter adapter;
	private View loading;//加载时进度条
	private TextView no_group_tv;
	private GroupMangerHandler groupMangerHandler = new GroupMangerHandler();
	public ArrayList<GroupTalkEntity> groups;
	private GroupTalkDbManager groupTalkDbManager = new GroupTalkDbManager();
	/**
	 * Message to forward; it is only carried along to the chat screen.
	 */
	private QyxMsg forwardMsg;
	/**
	 * Picker mode: a tap returns the group as a result instead of opening its chat.
	 */
	private boolean is_red = false;
	private RelativeLayout title_right_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_list_layout);
		Bundle bu=getIntent().getExtras();

		// A forwardMsg takes precedence, so is_red stays false when both extras are present.
		if(bu!=null && bu.getParcelable("forwardMsg") != null){
			forwardMsg=bu.getParcelable("forwardMsg");
		}else if (bu != null && bu.getBoolean("is_red")) {
			is_red = bu.getBoolean("is_red");
		}
		initView();
		initListener();
		// Shown before getData, which always posts message 0 to hide it again.
		loading.setVisibility(View.VISIBLE);
		getData();
	}

	private void initView() {
		((TextView)findViewById(R.id.title_textview)).setText(getResources().getString(R.string.my_groups));
		((TextView)findViewById(R.id.title_right_tv)).setText(getResources().getString(R.string.create_group));
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		my_groups_list = (ListView) findViewById(R.id.listview);
		no_group_tv = (TextView) findViewById(R.id.no_data_tv);
		no_group_tv.setText(R.string.not_join_any_group);
		loading = findViewById(R.id.loading);
		title_right_layout = (RelativeLayout) findViewById(R.id.title_right_layout);
	}

	private void initListener() {
		// Must run after initView, which binds title_right_layout; picker mode hides the
		// create-group button.
		if (is_red) {
			title_right_layout.setVisibility(View.GONE);
		} else {
			title_right_layout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right_layout.setOnClickListener(new View.OnClickListener() {
         
         @Override         
         public void onClick(View v) {                 
                 // Groups are read only in onCreate, so a group created from here appears once
                 // this screen is opened again.
                 Intent intent = new Intent(MyGroupsActivity.this, AddGroupMemberActivity.class);
                 startActivity(intent);
         }
		});
		my_groups_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GroupTalkEntity gt=(GroupTalkEntity) arg0.getAdapter().getItem(arg2);
				// Passes the group id to getNewGroup with no listener and does not wait for it, in
				// both modes.
				getGroupDetailInfo(gt.group_id+"");
				if (!is_red) {
					Intent intent = new Intent(MyGroupsActivity.this,MessageListActivity.class);
					// CLEAR_TOP brings an existing MessageListActivity in the task to the top and
					// closes the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					String to_id = String.valueOf(gt.group_id);
					Bundle bu=new Bundle();
					bu.putString("chat_id", to_id);
					// The chat is addressed by the group id as a decimal string plus chatType "2",
					// the same pair NotJoinGroupActivity sends after joining.
					bu.putString("chatType", "2");
					if(forwardMsg!=null){
						bu.putParcelable("forwardMsg", forwardMsg);
					}
					intent.putExtras(bu);
					startActivity(intent);
					finish();
				}else{
					// Picker result: "result" holds the group id and "chat_type" is "2".
					Intent data = new Intent();
					data.putExtra("result", String.valueOf(gt.group_id));
					data.putExtra("chat_type", "2");
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void getData() {
		ArrayList<GroupTalkEntity> groups = groupTalkDbManager.queryAlls();
		// Message 0 is always sent and message 1 is also sent for an empty list; both are handled
		// in order on the main thread.
		myHandler.sendEmptyMessage(0);
		if (groups.size() < 1) {
			myHandler.sendEmptyMessage(1);	
		} else {
			// The first load creates the adapter, and later loads only swap its data.
			if (adapter == null) {
				adapter = new MyGroupsadapter(this, groups);
				my_groups_list.setAdapter(adapter);
			} else {
				adapter.setData(groups);
			}
		}
	}

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
				// 0 hides the spinner; 1 shows the no-group text and hides the list. The null
				// checks allow messages handled before the views exist.
				if (msg.what == 0) {
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
				} else if (msg.what == 1) {
					if (no_group_tv != null) {
						no_group_tv.setVisibility(View.VISIBLE);
					}
					if (my_groups_list != null) {
						my_groups_list.setVisibility(View.GONE);
					}
				}
			};
		};

		/**手机返回按键响应*/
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

	/**
	 * Holds the caller's list by reference: addData appends to that same list, and setData swaps
	 * in a new one.
	 */
	class MyGroupsadapter extends BaseAdapter {
		LayoutInflater inflater;
		private ArrayList<GroupTalkEntity> groups;
		
		public MyGroupsadapter(Context mContext, ArrayList<GroupTalkEntity> _groups) {
			inflater = LayoutInflater.from(mContext);
			this.groups = _groups;
		}
		
		public void addData(ArrayList<GroupTalkEntity> _groups){
			groups.addAll(_groups);
			notifyDataSetChanged();
		}
		
		public void setData(ArrayList<GroupTalkEntity> _groups){
			groups = _groups;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Without a list getCount is 0, so no row ever reaches the 0 fallback.
			return groups == null ? 0 : groups.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return groups == null ? 0 : arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupTalkEntity gt = groups.get(position);
			MyGroupsViewHolder holder;
			// A new row inflates the layout and caches its views in a holder tag; a recycled row
			// reuses the holder.
			if (convertView == null) {
				holder = new MyGroupsViewHolder();
				convertView = inflater.inflate(R.layout.my_groups_list_item, null);
				holder.iv = (MaskImageView) convertView.findViewById(R.id.my_groups_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.my_groups_name);
				convertView.setTag(holder);
			} else {
				holder = (MyGroupsViewHolder) convertView.getTag();
			}
			holder.name.setText(gt.group_name);
			// Name and avatar are set on every bind, so a recycled row never keeps the previous
			// group's values.
			holder.iv.SetUrl(APIConfiguration.getAvatarUrlNormal(gt.group_id + "", 2));
			return convertView;
		}

		class MyGroupsViewHolder {
			private TextView name;
			private MaskImageView iv;
		}
	}


	/** 获得某个群的详细信息 */
	private void getGroupDetailInfo(String chatId) {
		// No listener is given, so this screen never sees the outcome.
		groupMangerHandler.getNewGroup(chatId, null);
	}
}
