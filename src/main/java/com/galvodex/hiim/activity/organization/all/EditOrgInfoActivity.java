/*
 * Edits one text value, chosen by the integer extra "update_type": an organization or department
 * name (100), its introduction (200), a part-time position (102), a position (103, 106) or a name
 * (104). onCreate reads the intent extras, then initView picks the visible input, its length cap,
 * hint and title, and initLisenter wires the save button to a branch per type. Types 100 and 200
 * go through updateInfo to changeOrgDataData, 104 calls updateCust and updates FriendDB, 106 calls
 * editPartTime, and 102 and 103 only hand the text back. Each saved value returns to the caller
 * through setResult with RESULT_OK.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.utilities.Utils;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

public class EditOrgInfoActivity extends Activity  {

	/**
	 * Spinner shown while changeOrgDataData is pending; it is hidden again through myHandler's
	 * message 0.
	 */
	private View loading;
	// 修改的信息类型 100 organization name
	// 200 organization introduce
	private int update_type = -1;
	// 更新前的信息
	private String oldStr = "";
	private TextView titleTextView;
	// 组织的名字
	private String org_name = "";
	// 组织的简介
	private String org_introduce ="";

	private EditText edit_info_edittext;
	private EditText edit_info_edittext_introduce;
	private RelativeLayout input_name;

	/**
	 * One instance serves the changeOrgDataData, updateCust and editPartTime calls.
	 */
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/**
	 * Sent to changeOrgDataData and editPartTime; when it equals the config's enterprise id, a
	 * successful org update also renames the enterprise in config.
	 */
	private String departId="";
	private String ocId="";
	/**
	 * Chooses department or organization wording for the hint and title of types 100 and 200.
	 */
	private boolean is_depart = false;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_edit_org_info_layout);
		// Extras are read before initView because initView copies org_name and org_introduce into
		// the inputs.
		org_name = getIntent().getStringExtra("org_name");
		org_introduce = getIntent().getStringExtra("org_introduce");
		departId = getIntent().getStringExtra("departId");
		if(getIntent().hasExtra("ocId")) {
			ocId = getIntent().getStringExtra("ocId");
		}
		if(getIntent().hasExtra("is_depart")) {
			is_depart = getIntent().getBooleanExtra("is_depart",false);
		}
		initView();
		initLisenter();
	}

	private void initView() {
		loading = findViewById(R.id.loading);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		edit_info_edittext = (EditText) findViewById(R.id.edit_info_edittext);
		edit_info_edittext_introduce = (EditText) findViewById(R.id.edit_info_edittext_introduce);
		((TextView) findViewById(R.id.title_right_tv)).setText(R.string.save);
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		update_type = getIntent().getIntExtra("update_type", -1);
		oldStr = getIntent().getStringExtra("oldStr");
		input_name = (RelativeLayout) findViewById(R.id.input_name);

		// Type 100 shows only the name row, capped at 32 characters.
		if (update_type == 100) {// update org_name and org_introduce
			input_name.setVisibility(View.VISIBLE);
			edit_info_edittext_introduce.setVisibility(View.GONE);
			edit_info_edittext.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(32)
			});

			if(is_depart) {
				edit_info_edittext.setHint(getResources().getString(R.string.input_department_name));
				titleTextView.setText(getResources().getString(R.string.department_name));
			} else {
				edit_info_edittext.setHint(getResources().getString(R.string.input_ori_name));
				titleTextView.setText(getResources().getString(R.string.org_name));
			}

			if (!TextUtils.isEmpty(org_name)) {
				edit_info_edittext.setText(org_name);
			}
			if (!TextUtils.isEmpty(org_introduce)) {
				edit_info_edittext_introduce.setText(org_introduce);
			}
		}
		else if (update_type == 200) {
			// Type 200 shows only the introduction box, capped at 200 characters.
			input_name.setVisibility(View.GONE);
			edit_info_edittext_introduce.setVisibility(View.VISIBLE);
			edit_info_edittext_introduce.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(200)
			});

			if(is_depart) {
				edit_info_edittext_introduce.setHint(getResources().getString(R.string.input_depart_introduce));
				titleTextView.setText(getResources().getString(R.string.depart_detail));
			} else {
				edit_info_edittext_introduce.setHint(getResources().getString(R.string.input_org_introduce));
				titleTextView.setText(getResources().getString(R.string.org_introduce));
			}

			// The hidden name field is still filled here: the save handler rejects an empty name
			// field before looking at the type, so type 200 saves only when org_name or oldStr is
			// non-empty.
			if (!TextUtils.isEmpty(org_name)) {
				edit_info_edittext.setText(org_name);
			}
			if (!TextUtils.isEmpty(org_introduce)) {
				edit_info_edittext_introduce.setText(org_introduce);
			}

		}
		else if(update_type == 102) {
			// Types 102, 103, 104 and 106 all use the name row with a 20-character cap and differ
			// only in hint, title and save branch.
			input_name.setVisibility(View.VISIBLE);
			edit_info_edittext_introduce.setVisibility(View.GONE);
			edit_info_edittext.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(20)
			});
			edit_info_edittext.setHint(getResources().getString(R.string.add_parttime_position));
			titleTextView.setText(getResources().getString(R.string.add_parttime_position));
		}
		else if(update_type == 103 || update_type ==106) {
			input_name.setVisibility(View.VISIBLE);
			edit_info_edittext_introduce.setVisibility(View.GONE);
			edit_info_edittext.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(20)
			});
			edit_info_edittext.setHint(getResources().getString(R.string.edit_position));
			titleTextView.setText(getResources().getString(R.string.edit_position));
		}
		else if(update_type == 104) {
			input_name.setVisibility(View.VISIBLE);
			edit_info_edittext_introduce.setVisibility(View.GONE);
			edit_info_edittext.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(20)
			});
			edit_info_edittext.setHint(getResources().getString(R.string.input_name));
			titleTextView.setText(getResources().getString(R.string.input_name));
		}
		// setText passes through the length filter set above. For types 102 to 106 the text is at
		// most 20 chars, so the cursor lands at the end. For type 100 the text is at most 32
		// chars and the cursor also lands at the end of the filtered text.
		if (!TextUtils.isEmpty(oldStr)) {
			// oldStr replaces any org_name put into the name field above.
			edit_info_edittext.setText(oldStr);
			// Example: a 25-character oldStr under a 20-character cap leaves 20 characters, so the
			// cursor goes to the real text length, not to 25, which would be out of range.
			if(oldStr.length() >= 20) {
				edit_info_edittext.setSelection(edit_info_edittext.getText().length());
			}else {
				edit_info_edittext.setSelection(oldStr.length());
			}

		}
		Utils.showSoftKeyboard(edit_info_edittext);
	}


	private void initLisenter() {
		// Watchers are attached after initView set the starting text, so that setText raises no
		// toast; afterwards the toast repeats on each change while the text sits at the cap.
		edit_info_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				// Only type 100 allows 32 characters here; every other type is warned at 20.
				if (update_type == 100) {
					if (arg0.length() >= 32) {
						Toast.makeText(EditOrgInfoActivity.this,"输入内容最多不能超过32字",
								Toast.LENGTH_SHORT)
								.show();
					}
				}
				else {
					if (arg0.length() >= 20) {
						Toast.makeText(EditOrgInfoActivity.this, getResources().getString(R.string.count_limit), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		edit_info_edittext_introduce
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
						if (arg0.length() >= 200) {
							Toast.makeText(EditOrgInfoActivity.this, "输入内容最多不能超过200字",
									Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
												  int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
		findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Utils.hideSoftKeyboard(edit_info_edittext);
						finish();
					}
				});
		findViewById(R.id.title_right_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Both fields are read for every type, but only 100 and 200 send the
						// introduction.
						final String content_name = edit_info_edittext.getText()
								.toString();
						final String content_introduce = edit_info_edittext_introduce
								.getText().toString();
						// This empty check runs before the type dispatch, so it applies to every
						// type, including 200.
						if (TextUtils.isEmpty(content_name)) {
							Toast.makeText(EditOrgInfoActivity.this,  getResources().getString(R.string.input_text_not_null), Toast.LENGTH_SHORT).show();
						}
						else if(update_type == 100) {
							// Type 100 compares with org_name, not oldStr, to decide whether
							// anything changed.
							if (content_name.equals(org_name)) {
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}
							else {
								// With the network flag set, the screen sets its result and closes
								// at once without waiting for the server; without it updateInfo
								// has shown a toast and the screen stays open.
								updateInfo(content_name, content_introduce);
								if (!QYXApplication.is_have_network) {
									return;
								}
								Intent data = new Intent();
								if (update_type == 100) {
									data.putExtra("result", edit_info_edittext.getText().toString());
								} else if (update_type == 200) {
									data.putExtra("result", edit_info_edittext_introduce
											.getText().toString());
								}
								setResult(RESULT_OK, data);
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}
						}
						else if(update_type == 102|| update_type == 103){
							// Types 102 and 103 make no network call; the new text goes back under
							// "position_name".
							if(content_name.equals(oldStr)) {
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}else {
								Intent data = new Intent();
								data.putExtra("position_name", edit_info_edittext.getText().toString());
								setResult(RESULT_OK, data);
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();

							}
						}
						else if(update_type == 104) {
							if(content_name.equals(oldStr)) {
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}else {
								// Sends the name with cust_id, sex and ocId read straight from the
								// intent plus the config's enterprise id; the screen stays open
								// until the callback.
								oriEnvelopHandle.updateCust(getIntent().getStringExtra("cust_id"), getIntent().getStringExtra("sex") ,getIntent().getStringExtra("ocId")
										,edit_info_edittext.getText().toString(),QYXApplication.config.getEntId(), new OriEnvelopHandle.IUpdateCustListener() {
											@Override
											public void onUpdateCustResult(int status, boolean result, String respMsg) {
												Toast.makeText(EditOrgInfoActivity.this,respMsg,Toast.LENGTH_SHORT).show();
												// On success the local friend record's nick_name
												// becomes the new text, and the screen closes.
												if(result && status ==0) {
													FriendDB.updateFriend(getIntent().getStringExtra("cust_id"),"nick_name",edit_info_edittext.getText().toString());
													Intent data = new Intent();
													data.putExtra("cust_name",edit_info_edittext.getText().toString());
													setResult(RESULT_OK, data);
													Utils.hideSoftKeyboard(edit_info_edittext);
													finish();
												}
											}
										});
							}
						}
						else if(update_type ==106){
							if(content_name.equals(oldStr)) {
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}else {
								// Type 106 closes only when the server reports success (result true
								// and status 0). On failure the toast shows respMsg and the user
								// stays here to retry.
								oriEnvelopHandle.editPartTime(departId,edit_info_edittext.getText().toString(),getIntent().getStringExtra("ocpId"),ocId,
										new OriEnvelopHandle.IEditPartTimeListener() {
											@Override
											public void onEditPartTimeResult(int status, boolean result, String respMsg, String ocpId, String orgId) {
												// The server message is shown whether the edit
												// succeeded or failed.
												Toast.makeText(EditOrgInfoActivity.this,respMsg,Toast.LENGTH_SHORT).show();
												if(result && status == 0) {
													Intent data = new Intent();
													data.putExtra("position", edit_info_edittext.getText().toString());
													setResult(RESULT_OK, data);
													Utils.hideSoftKeyboard(edit_info_edittext);
													finish();
												}
											}
										});
							}
						}
						else if(update_type == 200) {
							// Type 200 compares the introduction with org_introduce and hides the
							// keyboard from the introduction box.
							if(content_introduce.equals(org_introduce)) {
								Utils.hideSoftKeyboard(edit_info_edittext_introduce);
								finish();
							}else {
								// Both the name and the introduction are sent, so the organization
								// name is resubmitted unchanged.
								updateInfo(content_name, content_introduce);
								if (!QYXApplication.is_have_network) {
									return;
								}
								Intent data = new Intent();
								if (update_type == 100) {
									data.putExtra("result", edit_info_edittext.getText().toString());
								} else if (update_type == 200) {
									data.putExtra("result", edit_info_edittext_introduce
											.getText().toString());
								}
								setResult(RESULT_OK, data);
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}
						}

					}
				});
		// Clears only the name field, never the introduction box.
		findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edit_info_edittext.setText("");
			}
		});
	}
	/**
	 * Created with the constructing thread's looper; the changeOrgDataData callback hides the
	 * spinner by sending message 0 here.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && loading != null) {
				loading.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * With no network it only shows a toast and leaves the spinner hidden; otherwise it shows the
	 * spinner and submits departId with both texts.
	 */
	private void updateInfo(final String content_name, final String content_introduce) {
		if (!QYXApplication.is_have_network) {
			Toast.makeText(EditOrgInfoActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		} else {
			loading.setVisibility(View.VISIBLE);
			oriEnvelopHandle.changeOrgDataData(departId,content_name,content_introduce,
					new OriEnvelopHandle.IChangeOrgDataListener() {
						@Override
						public void onChangeOrgDataResult(int status,
														  boolean result) {
							// Sent before the result check, so the spinner hides on failure too.
							myHandler.sendEmptyMessage(0);
							if (result && status == 0) {
								// TextUtils.equals accepts null on either side, so a missing
								// departId simply does not match.
								if(TextUtils.equals(QYXApplication.config.getEntId(),departId)) {
									QYXApplication.config.setEntName(content_name);
								}

								// The title is replaced by the new name text just before the
								// screen closes.
								titleTextView.setText(edit_info_edittext
										.getText().toString());
								Intent data = new Intent();
								if (update_type == 100) {
									data.putExtra("result", edit_info_edittext.getText().toString());
								} else if (update_type == 200) {
									data.putExtra("result", edit_info_edittext_introduce
											.getText().toString());
								}
								setResult(RESULT_OK, data);
								Utils.hideSoftKeyboard(edit_info_edittext);
								finish();
							}
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// Closes through finish before the default back handling runs.
		Utils.hideSoftKeyboard(edit_info_edittext);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity registration made in onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

}
