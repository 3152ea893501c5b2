/*
 * Shows incoming messages on top of the lock screen. The first message comes from the launching
 * intent's "message" extra. Later ones arrive through MsgReceiver, which adds each to the list
 * adapter and takes a dim wake lock and disables the keyguard. A Timer started in onCreate calls
 * closeWakeLock every 300 ms, so each wake-up taken for a new message is released soon after.
 * onDestroy stops the timer, unregisters the receiver, releases the lock and resets the
 * current-page marker that onResume set.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.utilities.Utils;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.adapter.LockScreenMessageAdapter;
import com.galvodex.hiim.configuration.ShareData;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenMsgActivity extends Activity{
	private ListView new_msg_listview; // 新信息列表
	private ImageView colse_iv;//关闭锁屏消息提示页面
	private MsgReceiver msgReceiver;
	private LockScreenMessageAdapter adapter=null; //消息列表适应器
	private Timer timer=null;
	/**
	 * These four are shared by the Timer thread and the receiver path, which is why
	 * acquireScreenLock and closeWakeLock are synchronized.
	 */
	private PowerManager mPowerManager;//用来唤醒屏幕
	private KeyguardManager mKeyguardManager;
	private PowerManager.WakeLock mWakeLock;//唤醒对象
	private KeyguardManager.KeyguardLock mKeyguardLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//锁屏时也显示本页面并点亮屏幕
		final Window win = getWindow();
		// The flags are put on the window before the content view is attached, so the page can
		// show over the keyguard and light the screen for the first message without a wake lock.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen_msg_layout);
		QYXApplication.getInstance_2().addActivity(this);
		
		initView();//初始化
		initListener();//监听事件
		initData();
		// initData must run first, since adapter is null until then; getExtras() is expected to be
		// non-null here.
		QyxMsg message = getIntent().getExtras().getParcelable("message");
		adapter.addData(message);
		
		// The managers are only needed by acquireScreenLock and closeWakeLock, so fetching them
		// after the first message is added is enough.
		mPowerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		wakeTimer();
	}

	private void initView() {
		colse_iv = (ImageView) findViewById(R.id.colse_iv);
		new_msg_listview=(ListView)findViewById(R.id.new_msg_listview);
	}
	private void initListener() {		
		colse_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockScreenMsgActivity.this.finish();
			}
		});
	}
	
	private void initData() {
		adapter=new LockScreenMessageAdapter(this, new ArrayList<>());
		new_msg_listview.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered again on every resume. It stays
		// registered through pauses until onDestroy.
		if (msgReceiver == null) {//动态注册接收新消息广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(QYXApplication.getInstance_2().getAppPackageName()+".new.msg.show.activity_ACTION");
			msgReceiver = new MsgReceiver();
			Utils.registerAppReceiver(this, msgReceiver, intentFilter);
		}
		// Marks this page as current; onDestroy sets it back to PAGE_NULL.
		ShareData.getInstance().setCurPage(QYXApplication.PAGE.PAGE_LOCKE_SCREEN);
	}

	private synchronized void acquireScreenLock() {
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on rather than only keep
		// it on. A new lock object replaces mWakeLock on each call.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK 
                |PowerManager.ACQUIRE_CAUSES_WAKEUP , "Tag");// 唤醒屏幕
		mWakeLock.acquire();   
		// The keyguard stays disabled until reenableKeyguard is called in closeWakeLock.
		mKeyguardLock=mKeyguardManager.newKeyguardLock("");// 解锁
		mKeyguardLock.disableKeyguard();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 内部广播接收器，只处理新消息通知
	 * 
	 */
	private class MsgReceiver extends BroadcastReceiver {// 广播接收
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The action is checked against the same package-based string that the filter in
			// onResume was built from.
			if (action.equals(QYXApplication.getInstance_2().getAppPackageName()+".new.msg.show.activity_ACTION")) {
				QyxMsg message = intent.getExtras().getParcelable("message");
				// A missing message is ignored and takes no wake lock.
				if(adapter!=null&&message!=null){
					adapter.addData(message);
					acquireScreenLock();
				}				
			}
		}
	}

	private void wakeTimer(){
		timer=new Timer();
		// With a 300 ms period, a lock taken for a message is released at the next tick, at most
		// about 300 ms later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				closeWakeLock();
			}
		}, 300,300);//0.3s后开始，每0.3s释放一次唤醒锁
	}

	@Override
	protected void onDestroy() {
		
		// The timer is stopped first so no further ticks call closeWakeLock after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		
		closeWakeLock();
		QYXApplication.getInstance_2().removeActivity(this);
		
		ShareData.getInstance().setCurPage(QYXApplication.PAGE.PAGE_NULL);
		super.onDestroy();
	}
	
	private synchronized void closeWakeLock() {
		if (mWakeLock != null) {
			// Nulling the wake lock after release makes later ticks skip this step. mKeyguardLock
			// is kept, so reenableKeyguard runs on every call once a message has arrived.
			mWakeLock.release();
			mWakeLock = null;
		}
		if(mKeyguardLock!=null){
			mKeyguardLock.reenableKeyguard();// 重新显示锁屏界面
		}
	}
}
