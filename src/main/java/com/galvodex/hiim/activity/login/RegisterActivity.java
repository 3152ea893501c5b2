/*
 * Runs one screen for two flows, chosen by the "is_register" intent extra (default true):
 * registering an account, or resetting the password when the extra is false. The code button
 * rejects a phone number with spaces. In register mode it then asks the server whether the number
 * is free before requesting a captcha; in reset mode it requests the captcha directly. The next
 * button validates all fields on the device, then calls registerApp or resetPwd on
 * loginAndRegisterHandle. Each request shows the loading view first, and each result callback
 * hides it again by sending message 0 to myHandler.
 */
package com.galvodex.hiim.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle.ILoginResultListener;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle.IRegisterCaptchaResultListener;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle.IResetPwdResultListener;
import com.galvodex.hiim.entities.QYXUserEntity;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity {
	private QYXApplication application;
	/**
	 * 是否是注册，如果不是注册，则是找回密码
	 */
	private boolean is_register = true;
	/** 加载中 */
	private View loading;
	private EditText account_edit;
	private EditText pwd_edit;
	private EditText pwd_edit_two;
	private EditText verification_code_edit;
	private Button next_btn;
	private Button get_verification_code_btn;
	private TextView hi_user_agreement;//用户协议
	private TextView login_tv;//立即登录
	private ImageView hi_login_num_clear;//清空账号框
    private ImageView hi_login_psw_clear;//清空密码框
    private ImageView hi_login_eye;//密码明文密文交替显示
    private ImageView hi_login_psw_clear_two;//清空密码框2
    private ImageView hi_login_eye_two;//密码明文密文交替显示2
    /**
     * Performs the server requests; each result comes back through the listener object passed to
     * that call.
     */
    private LoginAndRegisterHandle loginAndRegisterHandle = new LoginAndRegisterHandle();
    /**
     * true means pwd_edit masks its text; hi_login_eye flips it, and initView and the eye listener
     * apply it.
     */
    private Boolean is_psw = true;//密码明文密文标识
    private Boolean is_psw_two = true;//密码明文密文标识2

	/**
	 * Only message 0 is handled, and it hides the loading view; every request callback sends it
	 * once a response arrives, and other what values are ignored.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				if(loading != null){
					loading.setVisibility(View.GONE);
				}
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's activity list; onDestroy removes it again, so
		// these two calls must stay paired.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_register_layout);
		application = QYXApplication.getInstance_2();
		// Must be read before initView, which relabels the title and the next button when this is
		// false.
		is_register = getIntent().getBooleanExtra("is_register", true);
		initView();
		initListener();
	}

	private void initView() {
		loading = findViewById(R.id.loading);
		account_edit = (EditText) findViewById(R.id.account_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_edit_two = (EditText) findViewById(R.id.pwd_edit_two);
		verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		next_btn = (Button) findViewById(R.id.next_btn);
		get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
		if(!is_register){
			((TextView)findViewById(R.id.title_textview)).setText(getResources().getString(R.string.reset_pwd));
			next_btn.setText(getResources().getString(R.string.sure));
		}
		hi_user_agreement = (TextView) findViewById(R.id.hi_user_agreement);
		login_tv = (TextView) findViewById(R.id.login_tv);
		hi_login_num_clear = (ImageView) findViewById(R.id.hi_login_num_clear);
		hi_login_psw_clear = (ImageView) findViewById(R.id.hi_login_psw_clear);
		hi_login_eye = (ImageView) findViewById(R.id.hi_login_eye);
		hi_login_psw_clear_two = (ImageView) findViewById(R.id.hi_login_psw_clear_two);
		hi_login_eye_two = (ImageView) findViewById(R.id.hi_login_eye_two);
		
		// Applies the starting mask state; both flags start true, so both password fields open
		// masked.
		if (is_psw) {
            pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
		if(is_psw_two){
			pwd_edit_two.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
            pwd_edit_two.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	private void initListener() {
		findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		login_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		hi_user_agreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, UserAgreeActivity.class);
				startActivity(intent);
			}
		});
		next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account_name = account_edit.getText().toString();
				String account_pwd = pwd_edit.getText().toString();
				String account_pwd_two =pwd_edit_two.getText().toString(); 
				String verification_code = verification_code_edit.getText().toString();
				// This gate needs all four fields non-empty and the two passwords equal; any
				// failure goes to chekInfo, which reports the first problem. Past it, the password
				// is checked in turn for length 6 to 16, then whitespace, then multi-byte
				// characters, before any request is sent.
				if(!TextUtils.isEmpty(account_name) && !TextUtils.isEmpty(account_pwd) && !TextUtils.isEmpty(verification_code) && !TextUtils.isEmpty(account_pwd_two) && account_pwd_two.equals(account_pwd)){
					if(!checkPwdLength(account_pwd)){
						QYXApplication.showToast(getResources().getString(R.string.pwd_length));
					}else{
						// Matches a password that is a single whitespace character or has
						// whitespace anywhere, e.g. "ab cdef" matches while "abcdef" does not.
						boolean mat = account_pwd.matches("^(\\s|.*\\s+.*)$");
						if(mat){
							QYXApplication.showToast(getResources().getString(R.string.pwd_can_not_contain_space));
						}else{
							// A character outside ASCII encodes to more than one byte in the
							// default UTF-8 charset, so the byte count then exceeds the char
							// count; e.g. a 6-char password with one Chinese character is 8 bytes
							// and is rejected.
							int len = account_pwd.getBytes().length;
							if(len != account_pwd.length()){
								QYXApplication.showToast(getResources().getString(R.string.pwd_can_not_contain_chinese_characters));
							}else{
								if(is_register){
							        // Only registration checks the phone format: it must start
							        // with "1" and be exactly 11 characters, with the other
							        // characters unchecked. Reset mode sends the account as typed.
							        if(account_name.startsWith("1") && account_name.length() == 11){
							        	register(account_name, account_pwd, verification_code);
							        }else{
							        	QYXApplication.showToast(getResources().getString(R.string.phone_number_error));
							        }
								}else{
									updatePwd(account_name, verification_code, account_pwd);
								}
							}
						}
					}
				}else{
					chekInfo(account_name, verification_code, account_pwd, account_pwd_two);
				}
			}
		});
		
		get_verification_code_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account_name = account_edit.getText().toString();
				if(!TextUtils.isEmpty(account_name)){
					// Removing spaces and comparing finds any space in the number, e.g. "12 34"
					// becomes "1234", differs, and no request is made.
					String temp = account_name.replace(" ", "");
					if(!temp.equals(account_name)){							
						QYXApplication.showToast(getResources().getString(R.string.phone_has_space));
					}else{
						// Registration first confirms the number is not yet registered, and
						// CheckMobileIsRegister moves on to getRegisterCaptcha only on status 0;
						// reset goes straight to the captcha request.
						if(is_register){
							CheckMobileIsRegister(account_name);
						}else{
							getRegisterCaptcha(account_name);
						}
					}
				}else{
					QYXApplication.showToast(getResources().getString(R.string.phone_number_error));
				}
			}
		});
		
		//清空账号输入框
		hi_login_num_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				account_edit.setText("");				
			}
		});
		
		//清空密码输入框 1
		hi_login_psw_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwd_edit.setText("");				
			}
		});
		hi_login_eye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_psw = !is_psw;
				if (is_psw) {
					//文字变为密文
					pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					//文字变为明文
					pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		
		//清空密码输入框2
		hi_login_psw_clear_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwd_edit_two.setText("");
			}
		});
		//密码2明文密文交替显示
		hi_login_eye_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_psw_two = !is_psw_two;
				if (is_psw_two) {
					//文字变为密文
					pwd_edit_two.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					//文字变为明文
					pwd_edit_two.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getRegisterCaptcha(String phoneNum) {
		// When the application-wide network flag is false, only a toast is shown: no loading view
		// and no request.
		if(!QYXApplication.is_have_network){
			QYXApplication.showToast(R.string.no_network);
		}else{
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.getRegisterCaptcha(phoneNum, new IRegisterCaptchaResultListener() {
				
				@Override
				public void onRegisterCaptchaResult(int status, String msg,
						String vercode) {
					// Hides the loading view through myHandler rather than touching it in the
					// callback.
					myHandler.sendEmptyMessage(0);
					if(status == 0){
						// Status 0 means the captcha was sent: the countdown starts and the button
						// stays disabled until timer.onFinish turns it back on.
						if(timer != null){
							timer.start();
						}
						//灰色
						get_verification_code_btn.setEnabled(false);
						get_verification_code_btn.setTextColor(getResources().getColor(R.color.the_color_white));
						get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.botton_shape_bg_gray));
					}else{
						if(!TextUtils.isEmpty(msg)){
							QYXApplication.showToast(msg);
						}
					}
				}
			});
		}
	}
	
	private void register(String mobile_phone, String pwd, String phone_validate_code){
		if(!QYXApplication.is_have_network){
			QYXApplication.showToast(R.string.no_network);
		}else{
			loading.setVisibility(View.VISIBLE);
			// Sends the application's aeskey along with the credentials; status 0 is success, and
			// any other status shows msg as a toast.
			loginAndRegisterHandle.registerApp(mobile_phone, pwd, phone_validate_code, QYXApplication.getInstance_2().aeskey, new ILoginResultListener() {
				
				@Override
				public void onLoginResult(int status, String msg, QYXUserEntity mQyxUserEntity) {
					myHandler.sendEmptyMessage(0);
					if(status == 0){
						if(mQyxUserEntity != null){
							// Only a non-null user with status 0 or 1 goes on: the push connection
							// starts, the nickname screen opens and this screen finishes. Any
							// other user status ends with no message.
							if(mQyxUserEntity.status == 1 || mQyxUserEntity.status == 0){
								PushServiceConn.getInstance(RegisterActivity.this).startConn();
								Intent intent = new Intent(RegisterActivity.this, EditNicknameActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}else{
						QYXApplication.showToast(msg);
					}
				}
			});
		}
	}
	
	/**
	 * 修改密码
	 */
	private void updatePwd(String mobile_phone, String phone_validate_code, String new_password){
		if(!QYXApplication.is_have_network){
			QYXApplication.showToast(R.string.no_network);
		}else{
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.resetPwd(mobile_phone, phone_validate_code, new_password, new IResetPwdResultListener() {
				
				@Override
				public void onResult(int status, String msg) {
					myHandler.sendEmptyMessage(0);
					// On success the login screen is opened; this activity does not call finish,
					// so it stays on the back stack.
					if(status == 0){
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						QYXApplication.showToast(msg);
					}
				}
			});
		}
	}
	
	/**
	 * Asks the server about the number; status 0 leads to a captcha request for the same number,
	 * and any other status shows msg. The parameter is final so the callback can capture it.
	 */
	private void CheckMobileIsRegister(final String mobile_phone){
		if(!QYXApplication.is_have_network){
			QYXApplication.showToast(R.string.no_network);
		}else{
			loading.setVisibility(View.VISIBLE);
			loginAndRegisterHandle.checkMobileIsRegister(mobile_phone, new IResetPwdResultListener() {
				
				@Override
				public void onResult(int status, String msg) {
					myHandler.sendEmptyMessage(0);
					if(status == 0){
						getRegisterCaptcha(mobile_phone);
					}else{
						QYXApplication.showToast(msg);
					}
				}
			});
		}
	}
	
	/**
	 * A 60-second countdown that ticks each second; it is started only after a captcha request
	 * succeeds and is cancelled in onDestroy.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 45300 ms remaining shows "45s".
			get_verification_code_btn.setText((millisUntilFinished / 1000) + "s");
		}
		
		@Override
		public void onFinish() {
			// Once the minute is up, turns the button back on and restores its normal background
			// and send-code label.
			get_verification_code_btn.setEnabled(true);
			get_verification_code_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_normal));
			get_verification_code_btn.setText(getResources().getString(R.string.send_code));
		}
	};
	
	/**
	 * 检查输入的信息
	 */
	private void chekInfo(String name,String code,String pwd,String pwd_two){
		// Reports only the first failing check, in the order phone, code, password, confirmation,
		// match; the next button calls this when its combined check fails.
		if(TextUtils.isEmpty(name)){
			QYXApplication.showToast(getResources().getString(R.string.phone_number_error));
		}else if(TextUtils.isEmpty(code)){
			QYXApplication.showToast(getResources().getString(R.string.code_number_not_null));
		}else if(TextUtils.isEmpty(pwd)){
			QYXApplication.showToast(getResources().getString(R.string.pwd_not_null));
		}else if(TextUtils.isEmpty(pwd_two)){
			QYXApplication.showToast("确认密码不能为空");
		}else if(pwd != pwd_two){
			QYXApplication.showToast("密码与确认的密码需保持一致");
		}
	}
	
	/**
	 * Accepts lengths 6 through 16 inclusive, counted in chars; e.g. 5 or 17 chars return false.
	 */
	private boolean checkPwdLength(String pwd){
		if(pwd.length() < 6 || pwd.length() > 16){
			return false;
		}else{
			return true;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		// Cancelling stops any pending tick from updating the code button after the activity is
		// destroyed.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
}
