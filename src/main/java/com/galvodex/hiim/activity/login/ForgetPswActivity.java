/*
 * Runs a two-stage forgotten-password flow inside one activity class, with the stage chosen by the
 * "is_msg" extra. Stage one (the default, true) takes a phone number and a 6-digit code; it can
 * request an SMS code, which starts a 60-second countdown, and it verifies the code through
 * LoginAndRegisterHandle. When the code is correct, stage one starts a new instance in stage two,
 * passes the phone and code as extras, and finishes itself. Stage two checks the two password
 * fields and then calls resetPwd with the carried phone and code. The activity registers itself
 * with the application in onCreate and unregisters in onDestroy, which also cancels the countdown.
 */
package com.galvodex.hiim.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 忘记密码界面
 */
public class ForgetPswActivity extends Activity {
	private TextView login_tv;
	private Button next_btn;// 下一步
	private EditText account_edit;
	private EditText verification_code_edit;
	private EditText pwd_edit;
	private EditText pwd_edit_two;
	private Button get_verification_code_btn;// 获取验证码

	private ImageView hi_login_num_clear;
	private ImageView hi_login_psw_clear;
	private ImageView hi_login_psw_clear_two;

	private QYXApplication application;
	/**
	 * true shows the phone and code rows; false shows the two password rows.
	 */
	private boolean is_msg = true;
	private View loading;
	private LoginAndRegisterHandle loginAndRegisterHandle = new LoginAndRegisterHandle();
	/**
	 * Both are null in stage one; in stage two they hold the extras that stage one set, and
	 * updatePwd sends them.
	 */
	private String phone = null;
	private String msg_code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the application's activity list here and removed in onDestroy.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_forget_psw_layout);
		application = QYXApplication.getInstance_2();
		is_msg = getIntent().getBooleanExtra("is_msg", true);
		phone = getIntent().getStringExtra("phone");
		msg_code = getIntent().getStringExtra("msg_code");
		initView();
		initListener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		loading = findViewById(R.id.loading);
		account_edit = (EditText) findViewById(R.id.account_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_edit_two = (EditText) findViewById(R.id.pwd_edit_two);
		verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		next_btn = (Button) findViewById(R.id.next_btn);
		get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
		// Both branches set the same title; they differ only in the button label and in which rows
		// are visible.
		if (is_msg) {
			((TextView) findViewById(R.id.title_textview)).setText(this
					.getResources().getString(R.string.forget_pwd));
			next_btn.setText(getResources().getString(R.string.next));
			findViewById(R.id.phone_num).setVisibility(View.VISIBLE);
			findViewById(R.id.psw_one).setVisibility(View.GONE);
			findViewById(R.id.psw_two).setVisibility(View.GONE);
			findViewById(R.id.message).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.title_textview)).setText(this
					.getResources().getString(R.string.forget_pwd));
			next_btn.setText(getResources().getString(R.string.reset_pwd));
			findViewById(R.id.phone_num).setVisibility(View.GONE);
			findViewById(R.id.psw_one).setVisibility(View.VISIBLE);
			findViewById(R.id.psw_two).setVisibility(View.VISIBLE);
			findViewById(R.id.message).setVisibility(View.GONE);
		}

		login_tv = (TextView) findViewById(R.id.login_tv);

		hi_login_num_clear = (ImageView) findViewById(R.id.hi_login_num_clear);
		hi_login_psw_clear = (ImageView) findViewById(R.id.hi_login_psw_clear);
		hi_login_psw_clear_two = (ImageView) findViewById(R.id.hi_login_psw_clear_two);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		// 返回登陆
		this.login_tv.setOnClickListener(new View.OnClickListener() {/* 返回登陆界面 */
			public void onClick(View v) {
				finish();
			}
		});

		/* 验证码输入密码界面 下一步 */
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stage two: checks the new password.
				if (!is_msg) {
					String account_pwd = pwd_edit.getText().toString();
					String account_pwd_two = pwd_edit_two.getText().toString();
					if (TextUtils.isEmpty(account_pwd
							)
							|| TextUtils.isEmpty(account_pwd_two) || !account_pwd_two.equals(account_pwd)) {
						// The literal "null" is passed for the fields this stage does not show, so
						// chekInfo passes its phone and code checks and reports the password
						// problem.
						chekInfo("null", "null", account_pwd, account_pwd_two);
					} else {
						// Length must be 6 to 16 inclusive: 5 characters is rejected and 16 is
						// accepted.
						if (!checkPwdLength(account_pwd)) {// 密码位数检测
							QYXApplication.showToast(ForgetPswActivity.this
									.getResources()
									.getString(R.string.pwd_length));
							return;
						}

						// The regex matches any string that contains whitespace. For example, "ab
						// c" and " " match, while "abc" does not.
						boolean mat = account_pwd.matches("^(\\s|.*\\s+.*)$");// 字符串间是否有空格

						if (mat) {
							QYXApplication.showToast(ForgetPswActivity.this
									.getResources().getString(
											R.string.pwd_can_not_contain_space));
							return;
						}
						// 检测密码中是否有中文
						if (account_pwd.getBytes().length != account_pwd
								.length()) {
							QYXApplication
									.showToast(ForgetPswActivity.this
											.getResources()
											.getString(
													R.string.pwd_can_not_contain_chinese_characters));
							return;
						}
						updatePwd(phone, msg_code, account_pwd);
					}
				} else {
					String account_name = account_edit.getText().toString();
					String verification_code = verification_code_edit.getText()
							.toString();
					if (TextUtils.isEmpty(account_name)
							|| TextUtils.isEmpty(verification_code)) {
						// "null" is passed for the hidden password fields, so chekInfo reports a
						// missing phone or code.
						chekInfo(account_name, verification_code, "null",
								"null");
					} else {
						// Removing all spaces and comparing catches a space anywhere in the
						// number. For example, "138 0000" no longer equals itself after removal.
						String temp = account_name.replace(" ", "");
						if (!temp.equals(account_name)) {
							QYXApplication.showToast(ForgetPswActivity.this.getResources().getString(R.string.phone_has_space));
							return;
						}
						temp = verification_code.replace(" ", "");
						// The code must be exactly 6 characters with no spaces; the characters
						// themselves are not checked to be digits.
						if (!temp.equals(verification_code) || verification_code.length() != 6) {
							QYXApplication.showToast(ForgetPswActivity.this.getResources().getString(R.string.code_number_error));
							return;
						}

						// Only a leading "1" and a length of 11 are checked. For example,
						// "13800000000" is accepted and "23800000000" is rejected.
						if (account_name.startsWith("1")
								&& account_name.length() == 11) {
							checkCode(account_name, verification_code);
						} else {
							QYXApplication
									.showToast(ForgetPswActivity.this
											.getResources()
											.getString(
													R.string.phone_number_error));
						}
					}
				}
			}
		});

		// 获取验证码
		get_verification_code_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Requesting a code checks only that the number is non-empty and has no
						// spaces, not the 11-character rule used by next.
						String account_name = account_edit.getText().toString();
						if (!TextUtils.isEmpty(account_name)) {
							String temp = account_name.replace(" ", "");
							if (!temp.equals(account_name)) {
								QYXApplication.showToast(ForgetPswActivity.this.getResources().getString(R.string.phone_has_space));
								return;
							}
							getRegisterCaptcha(account_name);
						} else {
							QYXApplication
									.showToast(ForgetPswActivity.this
											.getResources()
											.getString(
													R.string.phone_number_error));
						}
					}
				});

		hi_login_num_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account_edit.setText("");
			}
		});
		hi_login_psw_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd_edit.setText("");
			}
		});
		hi_login_psw_clear_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd_edit_two.setText("");
			}
		});

	}

	// 验证码按钮倒计时
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 59000 ms left shows "59s".
			get_verification_code_btn.setText((millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			get_verification_code_btn.setEnabled(true);
			get_verification_code_btn.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.button_bg_normal));
			get_verification_code_btn.setText(getResources().getString(R.string.send_code));
		}
	};

	/**
	 * 校验验证码
	 */
	protected void checkCode(final String account_name,
			final String verification_code) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
		} else {
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.checkCode(account_name, verification_code,
					new LoginAndRegisterHandle.ICheckCodeResultListener() {
						@Override
						public void onResult(int status, String msg) {
							// Loading is hidden before the status is checked, so it disappears on
							// both outcomes.
							myHandler.sendEmptyMessage(0);
							if (status == 0) {
								// Reopens this class in stage two and finishes stage one, so Back
								// does not return to code entry.
								Intent intent = new Intent(
										ForgetPswActivity.this,
										ForgetPswActivity.class);
								intent.putExtra("is_msg", false);
								// 找回密码成功，密码输入界面
								intent.putExtra("phone", account_name);
								intent.putExtra("msg_code", verification_code);
								startActivity(intent);
								finish();
							} else {
								QYXApplication.showToast(msg);
							}
						}
					});
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getRegisterCaptcha(String phoneNum) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
		} else {
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.getRegisterCaptcha(phoneNum,
					new LoginAndRegisterHandle.IRegisterCaptchaResultListener() {
						@Override
						public void onRegisterCaptchaResult(int status,
								String msg, String vercode) {
							myHandler.sendEmptyMessage(0);
							// The countdown starts and the button is disabled only on success; the
							// button is enabled again only in the timer's onFinish.
							if (status == 0) {
								if (timer != null) {
									timer.start();
								}
								get_verification_code_btn.setEnabled(false);
								get_verification_code_btn.setTextColor(getResources().getColor(R.color.the_color_white));
								get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.botton_shape_bg_gray));
							} else {
								if (!TextUtils.isEmpty(msg)) {
									QYXApplication.showToast(msg);
								}
							}
						}
					});
		}
	}

	/**
	 * 确定提交
	 */
	private void updatePwd(String mobile_phone, String phone_validate_code,
			final String new_password) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
		} else {
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.resetPwd(mobile_phone,
					phone_validate_code, new_password,
					new LoginAndRegisterHandle.IResetPwdResultListener() {
						@Override
						public void onResult(int status, String msg) {
							myHandler.sendEmptyMessage(0);
							// After a successful reset LoginActivity is opened; this screen is not
							// finished here.
							if (status == 0) {
								Intent intent = new Intent(
										ForgetPswActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								QYXApplication.showToast(msg);
							}
						}
					});
		}
	}

	/**
	 * 重置密码信息检测
	 */
	private void chekInfo(String name, String code, String pwd, String pwd_two) {
		// Reports only the first empty field, checked in the order phone, code, password,
		// confirmation.
		if (TextUtils.isEmpty(name)) {
			QYXApplication.showToast(getResources().getString(
					R.string.phone_number_error));
		} else if (TextUtils.isEmpty(code)) {
			QYXApplication.showToast(getResources().getString(
					R.string.code_number_not_null));
		} else if (TextUtils.isEmpty(pwd)) {
			QYXApplication.showToast(getResources().getString(
					R.string.pwd_not_null));
		} else if (TextUtils.isEmpty(pwd_two)) {
			QYXApplication.showToast("确认密码不能为空");
		} else if (pwd != pwd_two) {
			QYXApplication.showToast("密码与确认的密码需保持一致");
		}
	}

	/**
	 * 密码长度检测
	 */
	private boolean checkPwdLength(String pwd) {
		// Bounds are inclusive: 6 and 16 pass, 5 and 17 fail.
		if (pwd.length() < 6 || pwd.length() > 16) {
			return false;
		} else {
			return true;
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching the button after the
		// activity is destroyed.
		QYXApplication.getInstance_2().removeActivity(this);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
