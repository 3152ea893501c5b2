/*
 * Screen for editing the remark name, up to five phone numbers and a memo kept about another user,
 * and for deleting or reporting that user. On start it reads the target id and flags from the
 * intent and fills the fields from locally saved JSON. When is_update is set, it then overwrites
 * them with the non-empty values fetched through RemarkHandle. Saving goes to the server only when
 * the user is in FriendDB; either way the values end up in local config, broadcasts announce the
 * change, and the activity finishes with RESULT_OK. Deleting a friend goes through ContactsHandle
 * and, on success, clears that friend's local records before finishing.
 */
package com.galvodex.hiim.activity.remark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.ContactsHandle;
import com.galvodex.hiim.activity.contacts.ReportContactsOrGroupActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.DeleteFriendsInvokItem;
import com.galvodex.hiim.widget.DialogUtility;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

//设置备注信息页面
public class SetRemarkActivity extends Activity {
	/**
	 * Memo input, capped at 100 characters by its text watcher; remark_describe_count shows how
	 * many characters remain.
	 */
	private EditText remark_describe_edit;
	private TextView remark_describe_count;
	/**
	 * Target user's id from the "to_cust_id" extra; every request and every local record on this
	 * screen is keyed by it.
	 */
	private String custid;
	private EditText remark_name;
	private TopListMsgManager topListMsgManager = new TopListMsgManager();
	private TalkMsgManager msgManager = new TalkMsgManager();
	/**
	 * When true, onCreate also fetches the remark from the server after it loads the local copy.
	 */
	private boolean is_update = false;
	private RemarkHandle mRemarkHandle = new RemarkHandle();
	private View loading;
	private RelativeLayout remark_describe_release;
	private RelativeLayout remark_describe_report;
	private String nickName;
	/**
	 * Cleared in onCreate when FriendDB has no record for custid; it decides whether saving calls
	 * the server or only stores locally.
	 */
	private boolean is_friend = true;
	private int is_changed = 0;
	private EditText phone_edit1, phone_edit2, phone_edit3, phone_edit4,
			phone_edit5;
	private FriendsRequestManager friendsRequestManager = new FriendsRequestManager();
	/**
	 * what 1 shows the loading view and what 0 hides it; the delete flow drives the spinner
	 * through these messages.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			} else if (msg.what == 1) {
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_set_remark_layout);
		if (getIntent() != null && getIntent().hasExtra("to_cust_id")) {
			custid = getIntent().getStringExtra("to_cust_id");
		}
		if (getIntent() != null && getIntent().hasExtra("is_update")) {
			is_update = getIntent().getBooleanExtra("is_update", true);
		}
		if (getIntent() != null && getIntent().hasExtra("nick_name")) {
			nickName = getIntent().getStringExtra("nick_name");
		}
		// initView must run before the local and server loads below, because both write into the
		// views it looks up.
		initView();
		initListener();
		FriendEntity mFriendEntity = FriendDB.getFriend(custid);
		// A missing friend record, or one with an empty cust_id, marks the user as a stranger.
		if (mFriendEntity == null || TextUtils.isEmpty(mFriendEntity.cust_id)) {//陌生人
			is_friend = false;
		}

		// Local values are applied first. getRemark then replaces only the fields for which the
		// server returned non-empty text, so local text survives empty server fields.
		getRemarkInfoByLoca();
		if (is_update) {
			getRemark();
		}
		remark_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				is_changed++;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	protected void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText(R.string.remark_info);
		loading = findViewById(R.id.loading);
		TextView title_right_pl = (TextView) findViewById(R.id.title_right_tv);
		title_right_pl.setText(R.string.save);
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		remark_describe_edit = (EditText) findViewById(R.id.remark_describe_edit);
		remark_describe_count = (TextView) findViewById(R.id.remark_describe_count);
		remark_name = (EditText) findViewById(R.id.remark_name);
		remark_describe_release = (RelativeLayout) findViewById(R.id.remark_describe_release);
		remark_describe_report = (RelativeLayout) findViewById(R.id.remark_describe_report);
		phone_edit1 = (EditText) findViewById(R.id.phone_edit1);
		phone_edit2 = (EditText) findViewById(R.id.phone_edit2);
		phone_edit3 = (EditText) findViewById(R.id.phone_edit3);
		phone_edit4 = (EditText) findViewById(R.id.phone_edit4);
		phone_edit5 = (EditText) findViewById(R.id.phone_edit5);
		// An optional "userName" extra pre-fills the remark name; the local load in onCreate can
		// later replace it with a saved name.
		if (getIntent() != null && getIntent().hasExtra("userName")) {
			remark_name.setText(getIntent().getStringExtra("userName"));
		}
	}

	protected void initListener() {
		findViewById(R.id.back_layout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_right_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String remarkname = remark_name.getText().toString();
						String remarkdescribe = remark_describe_edit.getText()
								.toString();

						// Non-empty phone fields are joined with commas in order and blanks are
						// skipped: fields "", "123", "", "456", "" give "123,456", and five empty
						// fields give "".
						String phonenumber = "";
						String phone1 = phone_edit1.getText().toString();
						String phone2 = phone_edit2.getText().toString();
						String phone3 = phone_edit3.getText().toString();
						String phone4 = phone_edit4.getText().toString();
						String phone5 = phone_edit5.getText().toString();
						if (!TextUtils.isEmpty(phone1)) {
							phonenumber = phone1;
						}

						if (!TextUtils.isEmpty(phone2)) {
							if (TextUtils.isEmpty(phonenumber)) {
								phonenumber = phone2;
							} else {
								phonenumber += "," + phone2;
							}
						}
						if (!TextUtils.isEmpty(phone3)) {
							if (TextUtils.isEmpty(phonenumber)) {
								phonenumber = phone3;
							} else {
								phonenumber += "," + phone3;
							}
						}
						if (!TextUtils.isEmpty(phone4)) {
							if (TextUtils.isEmpty(phonenumber)) {
								phonenumber = phone4;
							} else {
								phonenumber += "," + phone4;
							}
						}
						if (!TextUtils.isEmpty(phone5)) {
							if (TextUtils.isEmpty(phonenumber)) {
								phonenumber = phone5;
							} else {
								phonenumber += "," + phone5;
							}
						}
						// Friends are saved on the server first and stored locally only after
						// status 0; strangers are stored locally straight away.
						if (is_friend) {
							setRemark(remarkname, phonenumber, remarkdescribe);
						} else {
							setRemarkInfoToLoca(remarkname, phonenumber, remarkdescribe);
						}

					}
				});
		remark_describe_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Cutting text longer than 100 characters and calling setText re-enters this
				// watcher, but the new length is exactly 100, so the cut is not repeated; the
				// cursor is then moved to the end.
				String remark_describe = remark_describe_edit.getText()
						.toString();
				if (!TextUtils.isEmpty(remark_describe)) {
					if (remark_describe.length() > 100) {
						remark_describe = remark_describe.substring(0, 100);
						remark_describe_edit.setText(remark_describe);
						remark_describe_edit.setSelection(remark_describe
								.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 30 characters show "70". A negative remainder, possible only before the
				// cut above, is not shown.
				int number = 100 - s.length();
				if (number >= 0) {
					remark_describe_count.setText("" + number);
				}
			}
		});
		remark_describe_release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete and report do nothing when no target id was passed in.
				if (!TextUtils.isEmpty(custid)) {// 删除好友
					deleteFriendsDailog();
				}
			}
		});
		remark_describe_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(custid)) {// 举报操作
					Intent intent = new Intent(SetRemarkActivity.this, ReportContactsOrGroupActivity.class);
					intent.putExtra("to_cust_id", custid);
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 删除好友
	 */
	private void deleteFriendsDailog() {
		// The prompt is the delete_friend string with nickName put into its placeholder; choosing
		// yes starts the delete request.
		DialogUtility.showDialog(this, (MessageFormat.format(
				getResources().getString(R.string.delete_friend), nickName)),
				R.string.yes, R.string.no, true, new IOnBottomDialogListener() {
					@Override
					public void onClicked() {
						deleteFriends();
					}
				});
	}

	/*
	 * 删除好友请求
	 */
	private void deleteFriends() {
		myHandler.sendEmptyMessage(1);
		// The callback hides the spinner on both outcomes; a failure also shows the server's
		// message.
		ContactsHandle.deleteFriends(custid, new OnCommonCallBack() {
			@Override
			public void onSuccess(Object object) {
				myHandler.sendEmptyMessage(0);
				DeleteFriendsInvokItem.DeleteFriendsInvokItemResult results = (DeleteFriendsInvokItem.DeleteFriendsInvokItemResult) object;
				// Only status 0 clears local data and closes the screen; any other status just
				// hides the spinner with no message.
				if (object != null && results.status == 0) {
					QYXApplication.showToast(results.msg);
					FriendDB.deleteFriend(custid);
					// custid must parse as a long here, and as an int for the friend-request
					// cleanup below, or these calls throw NumberFormatException.
					topListMsgManager.deleteByMsg(Long.valueOf(custid), 1);
					msgManager.deleteSingleChatMsg(Long.valueOf(custid),
							Long.valueOf(QYXApplication.getCustId()));
					friendsRequestManager
							.deleteFriendAndRequest(Integer
									.parseInt(custid));
					Intent intent = new Intent(
							BroadcastAction.DELETE_FRIEND_ACTION);
					sendBroadcast(intent);
					finish();
				}
			}

			@Override
			public void onFailed(String message) {
				QYXApplication.showToast(message);
				myHandler.sendEmptyMessage(0);
			}
		});
	}

	//设置备注
	private void setRemark(final String nickName, final String phoneNums, final String memo) {
		// The loading view is shown directly here, and the listener hides it whatever the outcome.
		loading.setVisibility(View.VISIBLE);
		mRemarkHandle.setRemark(custid, nickName, phoneNums, memo, new RemarkHandle.ISetRemarkResultListener() {
			@Override
			public void setRemarkResult(int i, String msg) {
				loading.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(msg)) {
					QYXApplication.showToast(msg);
				}
				// On status 0 the database and broadcasts are updated, and the local save then
				// closes the screen; on failure the screen stays open and shows the server's
				// message.
				if (i == 0) {
					udpateDBAndSendBroadCast(nickName);
					setRemarkInfoToLoca(nickName, phoneNums, memo);
				}
			}
		});
	}

	private void getRemark() {
		loading.setVisibility(View.VISIBLE);
		mRemarkHandle.getRemark(custid, new RemarkHandle.IGetRemarkResultListener() {
			@Override
			public void onGetRemarkResult(int i, String msg, QYXUserEntity mQyxUserEntity) {
				loading.setVisibility(View.GONE);
				// The entity is non-null whenever the status is 0, because RemarkHandle passes
				// null only together with -1.
				if (i == 0) {
					if (!TextUtils.isEmpty(mQyxUserEntity.remarkname)) {
						remark_name.setText(mQyxUserEntity.remarkname);
					}

					if (!TextUtils.isEmpty(mQyxUserEntity.remarkMemo)) {
						remark_describe_edit.setText(mQyxUserEntity.remarkMemo);
					}

					if (!TextUtils.isEmpty(mQyxUserEntity.remarkPhonenumber)) {
						// split with limit -1 keeps trailing empty parts, so any text containing a
						// comma gives at least two elements and phoneArr[1] always exists: "111,"
						// gives ["111", ""]. Parts after the fifth are ignored.
						if (mQyxUserEntity.remarkPhonenumber.indexOf(",") > -1) {
							String[] phoneArr = mQyxUserEntity.remarkPhonenumber.split(",", -1);
							phone_edit1.setText(phoneArr[0]);
							phone_edit2.setText(phoneArr[1]);
							if (phoneArr.length > 2) {
								phone_edit3.setText(phoneArr[2]);
							}
							if (phoneArr.length > 3) {
								phone_edit4.setText(phoneArr[3]);
							}
							if (phoneArr.length > 4) {
								phone_edit5.setText(phoneArr[4]);
							}
						} else {
							phone_edit1.setText(mQyxUserEntity.remarkPhonenumber);
						}
					}
				} else {
					if (!TextUtils.isEmpty(msg)) {
						QYXApplication.showToast(msg);
					}
				}
			}
		});
	}

	/*
	 * 更新数据库和由字段的刷新
	 */
	private void udpateDBAndSendBroadCast(String remark_name) {
		// 从数据库获取这个用户信息，看看数据库是否存有，进行判断。
		FriendEntity friendEntity = FriendDB.getFriend(custid);
		// 修改朋友数据库
		boolean flag = FriendDB.updateFriend(custid, "remarks_name", remark_name);
		// ACTION_REFRESH_FRIEND goes out only when the FriendDB row was actually updated.
		if (flag) {
			Intent intent = new Intent(BroadcastAction.ACTION_REFRESH_FRIEND);
			sendBroadcast(intent);
		}
		// The top-list chat name falls back to the friend's nick_name when the remark is cleared,
		// and to "" when there is no friend record.
		String chat_name = "";
		if (!TextUtils.isEmpty(remark_name)) {
			chat_name = remark_name;
		} else {
			if (friendEntity != null) {
				chat_name = friendEntity.nick_name;
			}
		}
		boolean isTopListFlag = false;
		// 修改置顶消息记录
		if (topListMsgManager.updateTopMsgByField(Long.valueOf(custid), 1,
				"chat_name", chat_name) > 0) {
			isTopListFlag = true;
		}
		Intent intent3 = new Intent(
				BroadcastAction.ACTION_REFRESH_GROUP_OR_FRIEND)
				.putExtra("change_name", remark_name);
		sendBroadcast(intent3);
		// The name-refresh broadcast is sent only if at least one top-list row changed, while the
		// group-or-friend refresh above is always sent.
		if (isTopListFlag) {
			Intent intent2 = new Intent(
					BroadcastAction.ACTION_REFRESH_FRIEND_NAME);
			sendBroadcast(intent2);
		}
	}

	//将备注信息保存到本地
	private void setRemarkInfoToLoca(String remarkName, String phoneNum, String memo) {
		// The keys remark_name, phone_num and memo match the ones getRemarkInfoByLoca reads back,
		// and the phone text keeps its comma-joined form.
		JSONObject json = new JSONObject();
		try {
			json.put("remark_name", remarkName);
			json.put("phone_num", phoneNum);
			json.put("memo", memo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		if (json != null) {
			QYXApplication.config.setStrangerFriendsJson(custid, json.toString());
		}
		// The remark name is also stored on its own under custid, and then two refresh broadcasts
		// are sent.
		QYXApplication.config.setFriendsRemarkName(custid, remarkName);
		sendBroadcast(new Intent(BroadcastAction.REFRESH_TALK_LIST_ACTION));
		sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_GROUP_OR_FRIEND)
				.putExtra("change_name", remarkName));
		// Both save paths end here, so a caller that started this screen for a result gets
		// RESULT_OK and the screen closes right after saving.
		setResult(RESULT_OK);
		finish();
	}

	/*
	 * 从本地保存的备注信息（以custid为键的json）中读取并显示备注名、描述和电话
	 */
	private void getRemarkInfoByLoca() {
		// Reads the JSON that setRemarkInfoToLoca stored under the same custid; nothing is filled
		// when none was saved.
		String messageStr = QYXApplication.config
				.getStrangerFriendsJson(custid);
		if (!TextUtils.isEmpty(messageStr)) {
			try {
				JSONObject jsonObject = new JSONObject(messageStr);
				if (jsonObject != null) {
					if (jsonObject.has("remark_name")) {
						String remarkName = jsonObject
								.optString("remark_name");
						if (!TextUtils.isEmpty(remarkName)) {
							is_changed++;
							remark_name.setText(remarkName);
						}
					}
					if (jsonObject.has("memo")) {
						String memo = jsonObject.optString("memo");
						if (!TextUtils.isEmpty(memo)) {
							remark_describe_edit.setText(memo);
						}
					}
					if (jsonObject.has("phone_num")) {
						String phone_num = jsonObject.optString("phone_num");
						if (!TextUtils.isEmpty(phone_num)) {
							// Phone text is split back into the five fields in the same way as the
							// server value in getRemark.
							if (phone_num.indexOf(",") > -1) {
								String[] phoneArr = phone_num.split(",", -1);
								phone_edit1.setText(phoneArr[0]);
								phone_edit2.setText(phoneArr[1]);
								if (phoneArr.length > 2) {
									phone_edit3.setText(phoneArr[2]);
								}
								if (phoneArr.length > 3) {
									phone_edit4.setText(phoneArr[3]);
								}
								if (phoneArr.length > 4) {
									phone_edit5.setText(phoneArr[4]);
								}
							} else {
								phone_edit1.setText(phone_num);
							}
						}

					}
				}
			} catch (JSONException e) {
				// A malformed saved string is only logged, and fields already set before the
				// failing key keep their values.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removes the instance that onCreate added to the application's activity list.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
