package com.galvodex.hiim.activity.group;

import android.os.Bundle;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.AddOrgHeadMembersActivity;

/**
 * 发起群聊 / 添加群成员: the friend picker of AddOrgHeadMembersActivity, titled for groups. With
 * the extra group_id the picked friends are added to that group, otherwise a group is created.
 */
public class AddGroupMemberActivity extends AddOrgHeadMembersActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_textview)).setText(getIntent().hasExtra("group_id")
				? R.string.add_group_member : R.string.create_group);
	}
}
