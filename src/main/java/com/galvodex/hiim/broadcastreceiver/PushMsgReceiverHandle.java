/*
 * Turns incoming push messages into local effects on the device. It wakes a lock-screen activity,
 * posts system notifications that follow the user's sound, vibration and notice settings and each
 * chat's mute flag, and applies withdraw, friend-deletion, dynamic, avatar, @-mention and
 * organization events to the local databases and config. Most handlers end by sending a broadcast
 * so that open screens reload. State is shared through static application fields such as the
 * running notification counter and the config, and through the arrayList field, which a withdrawal
 * overwrites. getCurrentActivity uses reflection to find a foreground activity that the
 * organization handlers can use to show dialogs.
 */
package com.galvodex.hiim.broadcastreceiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quavivia.android.http.cache.HttpStreamCache;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.entity.OrgEmpolleyEntity;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.protocol.QyxTopMsg;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.LockScreenMsgActivity;
import com.galvodex.hiim.activity.MainActivity;
import com.galvodex.hiim.activity.organization.all.ChangeOrgActivity;
import com.galvodex.hiim.callback.CallBackUtils;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.configuration.ShareData;
import com.galvodex.hiim.widget.DialogUtility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiverHandle{

	private Context mContext;
	private TopListMsgManager topListMsgManager=new TopListMsgManager();
	private TalkMsgManager talkMsgManager=new TalkMsgManager();
	/**
	 * Replaced wholesale by the top-list query in receiveWithdrawMsg, so it only holds the result
	 * of the latest withdrawal.
	 */
	protected ArrayList<QyxTopMsg> arrayList=new ArrayList<QyxTopMsg>();
	private FriendsRequestManager mFriendsRequestManager=new FriendsRequestManager();
	private OrgEmpolleyManager mOrgEmpolleyManager=new OrgEmpolleyManager();
	/**
	 * Used by addOrgEmployee to reload the full organization data when the current user is the one
	 * added.
	 */
	private QYXApplication application = QYXApplication.getInstance_2();//获取application对象
	
	
	/**
	 * mContext supplies string resources, builds notifications and sends the organization refresh
	 * broadcasts; other broadcasts go through the application context instead.
	 */
	public PushMsgReceiverHandle(Context context){
		mContext = context;
	}
	/**
	 * 检查手机状态
	 */
	public void checkPhoneStatus(QyxMsg message) {
		// A video chat request (REQUEST_VIDEO_CHAT) never wakes the lock screen.
		if(message.category!=MsgContentType.REQUEST_VIDEO_CHAT){
			// When the screen is off, LockScreenMsgActivity is started with the message.
			// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
			// context, not from an Activity.
			PowerManager pm = (PowerManager) QYXApplication.getInstance_2().getApplicationContext().getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if(!isScreenOn){
				Intent mIntent = new Intent(QYXApplication.getAppContext(), LockScreenMsgActivity.class);
				mIntent.putExtra("message", message);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				QYXApplication.getAppContext().startActivity(mIntent);
			}
			//启动锁屏界面的广播
			if(ShareData.getInstance().getCurPage() == QYXApplication.PAGE.PAGE_LOCKE_SCREEN){
				// Runs independently of the screen check, so with the screen off and the lock page
				// current, both the activity start and this broadcast happen. The action is the
				// package name plus a fixed suffix.
				Intent intent = new Intent(QYXApplication.getInstance_2().getAppPackageName() + ".new.msg.show.activity_ACTION");
				intent.putExtra("message", message);
				QYXApplication.getAppContext().sendBroadcast(intent);
			}
		}
	}
	
	
	/**
	 * Returns true only when the resolved peer or chat id, as a string, equals ShareData's current
	 * chat id. For chat_type 2, chat_id is the key. Otherwise the peer is whichever side is not
	 * the current user. For example, from 5, to 9 with current user 5 gives "9"; a null current
	 * chat id gives false.
	 */
	public boolean isCurrentChat(QyxMsg reciveMsg)
	{	
		boolean result = true;
		long to_id = 0;
		if(reciveMsg.chat_type == 2)
		{
			to_id = reciveMsg.chat_id ;
		}
		else
		{
			// getCustId is a String, so the long id is turned into text before comparing.
			if (new StringBuilder().append(reciveMsg.from_cust_id).toString().equals(QYXApplication.getCustId()))
				to_id = reciveMsg.to_cust_id;
			else
				to_id = reciveMsg.from_cust_id;

		}

		String cur_chatid = ShareData.getInstance().getChatId();
		if(!new StringBuilder().append(to_id).toString().equals(cur_chatid))
			result = false;
		
		return result;
		
	}
	
    /**
     * notification_sum is a static running total that keeps growing across calls and feeds the
     * ticker through unread_msg_tip. Content longer than 30 characters is cut; a 45-character text
     * becomes its first 30 plus "...". A non-empty sender name is then prefixed as "name : ".
     */
    public  void showNotification(String chat_id,int num , String from_cust_name,String content,QyxMsg message,int info_id, int module_id) {
    	QYXApplication.notification_sum  += num;
    	int notify_num = QYXApplication.notification_sum;
    	
    	if(content.length() > 30)
    		content = content.substring(0,30) + "...";
		
		if(!TextUtils.isEmpty(from_cust_name)){
				content = from_cust_name + " : " + content;
    	}

		showSysNotification(chat_id,QYXApplication.getInstance_2().getAppPackageName() + ".activity.MainActivity" , 0, mContext, mContext.getResources().getString(R.string.app_name), MessageFormat.format(mContext.getResources().getString(R.string.unread_msg_tip), notify_num), content,System.currentTimeMillis(),message,info_id,module_id);
	}
    
    @SuppressLint("InlinedApi")
	private  void showSysNotification(String chat_id, String activityName,int intentType, Context context, String contentTitle, String ticket, String contentText,long when,QyxMsg message,int info_id,int module_id) {	
		// The launcher action and category plus the extras let MainActivity tell it was opened
		// from a notification and where to route. The flags clear any existing task.
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class); 
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("notification", true);
		intent.putExtra("category",message.category);
		intent.putExtra("msg_type",message.msg_type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("module_id", module_id);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	
		
        // Category 11 gives 1; 28, 100 and 102 give 2; 29 gives 3; everything else gives 0. The
        // same code is the PendingIntent request code and the notification id. Messages in one
        // group therefore replace each other's notification, and FLAG_UPDATE_CURRENT refreshes the
        // extras.
        int request_code = 0;
        if(message.category==11){
        	request_code = 1;
        }else if(message.category==28||message.category==100||message.category==102){
        	request_code = 2;
        }else if(message.category==29){
        	request_code = 3;
        }
		PendingIntent pendingIntent = PendingIntent.getActivity(context, request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Decoded on every call and recycled at the end of the method, after notify has run.
        Bitmap bm = BitmapFactory.decodeResource(QYXApplication.getAppContext().getResources(), R.drawable.icon_app_logo);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(bm)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setTicker(ticket).setAutoCancel(true).setContentIntent(pendingIntent)
	            .setWhen(when)
	            .setOngoing(true);
		        
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        //用户设置参数,1开启,0关闭(声音,震动,满屏提示)
        int is_sound = QYXApplication.config.getMsgVoice();
        int is_shock = QYXApplication.config.getMsgShake();
        int new_msg_notice = QYXApplication.config.getMsgNotice();
        
        // A chat_id other than empty or "0" is treated as a circle. If that circle has is_remind
        // 1, only the banner is suppressed and sound and vibration are kept. Without a chat_id, a
        // friend with is_remind 1 turns all three off.
        if(!TextUtils.isEmpty(chat_id) && !chat_id.equals("0")){
        	GroupTalkDbManager  groupTalkDbManager=new GroupTalkDbManager();	
        	if (groupTalkDbManager.getSingleCircle(Long.valueOf(chat_id)).is_remind == 1 ) {
        		new_msg_notice = 0;
        	}
        	
        } else {
        	FriendEntity entity = FriendDB.getFriend(new StringBuilder().append(message.from_cust_id).toString());
        	if(entity != null){
        		if (entity.is_remind == 1) {
        			new_msg_notice = is_shock = is_sound = 0;
        		}
        	}
        }
        
        //声音
        if (is_sound == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS);
        }
        //@ 当前用户
        boolean is_at = false;
        // Finding "@" plus the user's name anywhere in the content overrides every mute. It forces
        // vibration with sound and lights at the checks below, and forces posting.
        if (message.content.indexOf("@" + QYXApplication.config.getUserName()) != -1) {
			is_at = true;
		}
        long[] vibreate = {500,500};
        //震动
        if (is_shock == 1 || is_at) {
            builder.setVibrate(vibreate);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        if(is_shock == 1 && is_sound == 1 || is_at) {
        	builder.setVibrate(vibreate);
        	builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS);
        }
        if(is_shock == 0 && is_sound == 0 && !is_at) {
        	builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        if(new_msg_notice == 1 || is_at) {
        	 // Assigning flags replaces whatever the builder set, ongoing included, leaving only
        	 // FLAG_AUTO_CANCEL.
        	 Notification notify=builder.getNotification();
             notify.flags = Notification.FLAG_AUTO_CANCEL; 
             // Uses request_code as the id, so a later notification in the same category group
             // replaces the earlier one.
             mNotificationManager.notify(request_code, notify);
		}
        
        if (bm != null && !bm.isRecycled()) {  
	        bm.recycle();  
	    }  
    }    
    
    
    /**
     * 收到撤回消息
     */
    public void receiveWithdrawMsg(QyxMsg message){
    	
    	// msg_no stays "" when content_json is empty, lacks "msgno" or fails to parse. The other
    	// JSON keys overwrite the message's fields, so later steps use the withdrawn message's
    	// sender and session.
    	String msg_no = "";
    	if(!TextUtils.isEmpty(message.content_json)){
    		try {
    			JSONObject jsonObject = new JSONObject(message.content_json);
				if(jsonObject != null){
					
					if(jsonObject.has("msgno")){
						msg_no = jsonObject.optString("msgno");
					}
					if(jsonObject.has("from_cust_id")){
						message.from_cust_id = jsonObject.optLong("from_cust_id");
					}
					if(jsonObject.has("session_type")){
						message.chat_type = jsonObject.optInt("session_type");
					}
					if(jsonObject.has("session_id")){
						message.chat_id = jsonObject.optInt("session_id");
					}
					if(jsonObject.has("from_cust_name")){
						message.from_cust_name = jsonObject.optString("from_cust_name");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	
    	//自己在群聊中撤回的消息不处理
    	if(message.chat_type == 2 && message.from_cust_id == Long.valueOf(QYXApplication.getCustId())){
			// The check relies on chat_type and from_cust_id as possibly rewritten from
			// content_json above.
			return;  
    	}
    	
    	// The sender name from content_json, if present, is inserted into the withdraw_one_msg
    	// string, which becomes the new preview and message text.
    	String content = MessageFormat.format(mContext.getString(R.string.withdraw_one_msg), "''" + message.from_cust_name+"''");

    	// Reads the session list of the current enterprise. For each entry whose msg_no matches,
    	// that session's row is found by the message's chat_id and chat_type, not the entry's. Its
    	// content becomes the notice, its category becomes "1" and its sender name is cleared. An
    	// empty msg_no updates nothing.
    	arrayList=topListMsgManager.query(QYXApplication.config.getEntId());
    		for(int i=0;i<arrayList.size();i++){
    			if(!TextUtils.isEmpty(msg_no)){
    				if(arrayList.get(i).msg_no.equals(msg_no)){
    					topListMsgManager.updateTopMsgByField(message.chat_id, message.chat_type, "content", content);
    					topListMsgManager.updateTopMsgByField(message.chat_id, message.chat_type, "category", "1");
    					topListMsgManager.updateTopMsgByField(message.chat_id, message.chat_type, "from_cust_name", "");
    				}
    			}
    		}
    		
        // The stored message with this msg_no is overwritten by this blank message carrying
        // category 0 and the notice as content. content_json is copied only when present.
        QyxMsg qyxMsg=new QyxMsg();
        qyxMsg.cust_type = 1;
        qyxMsg.msg_type = "";
        qyxMsg.from_cust_name = "";
        qyxMsg.to_cust_name = "";
        qyxMsg.content_json = "";
        qyxMsg.send_status="";
        qyxMsg.category=0;           
        qyxMsg.content=content;
        // 更新扩展数据
        if (!TextUtils.isEmpty(message.content_json)) {
			qyxMsg.content_json = message.content_json;
		}
        talkMsgManager.updateMsgByMsgNo(msg_no, qyxMsg);
    	Intent intent = new Intent(BroadcastAction.ACTION_WITHDRAW_MSG);
    	intent.putExtra("msg_no", msg_no);
    	QYXApplication.getAppContext().sendBroadcast(intent);
    }
    
    
    /**
     * 被好友删除
     * @param message
     */
    public void receiveDeleteFriend(QyxMsg message){
    	//删除好友表
    	FriendDB.deleteFriend(new StringBuilder().append(message.from_cust_id).toString());
    	//删除会话列表
    	topListMsgManager.deleteByMsg(message.from_cust_id, 1);
    	//删除对话列表
    	talkMsgManager.deleteSingleChatMsg(message.from_cust_id,Long.valueOf(QYXApplication.getCustId()));
    	//删除好友请求表、
    	mFriendsRequestManager.deleteFriendAndRequest((int)message.from_cust_id);
    	
    	//通知
    	Intent intent = new Intent(BroadcastAction.DELETE_FRIEND_ACTION);
    	// Sent after the friend row, the type-1 session, the single-chat messages and the friend
    	// requests are all deleted, so receivers reload already-cleaned data.
    	QYXApplication.getAppContext().sendBroadcast(intent);
    }
    
    
    /**
     * 动态新回复
     * @param message
     */
    public void receiveDynamicNewReply(QyxMsg message){
    	
    	// The unread count is read, incremented and written back; a stored 3 becomes 4. The sender
    	// id is kept as the latest.
    	QYXApplication.config.setDynamicUnreadMsgCustId(new StringBuilder().append(message.from_cust_id).toString());
    	int num = QYXApplication.config.getDynamicUnreadMsgCount();
    	num++;
    	QYXApplication.config.setDynamicUnreadMsgCount(num);
    	
    	//通知动态页面更新
      	Intent intent = new Intent(BroadcastAction.DISCOVER_UNREAD_COUNT_ACTION);
    	QYXApplication.getAppContext().sendBroadcast(intent);

    }
    
    public void receiveDynamicNewPublish(QyxMsg message){
    	// Unlike a reply, a new publish leaves the unread count unchanged and only records the
    	// sender. The same refresh broadcast follows.
    	QYXApplication.config.setDynamicLastSendCustId(new StringBuilder().append(message.from_cust_id).toString());//上一次发布动态的id
    	
    	//通知动态页面更新
      	Intent intent = new Intent(BroadcastAction.DISCOVER_UNREAD_COUNT_ACTION);
    	QYXApplication.getAppContext().sendBroadcast(intent);

    }
    
    
    public void receivePhotoUpdate(QyxMsg message,int msgContentType){
				int packtype=1;
				// Content type GROUP_TALK_PHOTO_UPDATE uses pack type 2 and every other type uses 1. Both the normal
				// and the big avatar entries are cleared so the next load fetches again.
				if(msgContentType == MsgContentType.GROUP_TALK_PHOTO_UPDATE){
					packtype=2;
				}else{
					packtype=1;
				}
				//清除之前的缓存
				String small=APIConfiguration.getAvatarUrlNormal(new StringBuilder().append(message.from_cust_id).toString(), packtype);
				String big=APIConfiguration.getAvatarUrlBig(new StringBuilder().append(message.from_cust_id).toString(), packtype);
				// The cache is keyed by URL, so both sizes for this id and pack type are dropped.
				HttpStreamCache.getInstance().ClearCacheBitmap(small);
				HttpStreamCache.getInstance().ClearCacheBitmap(big);
				//更新头像的广播
				Intent intent=new Intent(BroadcastAction.ACTION_REFRESH_AVATAR);
				// The broadcast carries no extras, so receivers are not told whose avatar changed.
				QYXApplication.getAppContext().sendBroadcast(intent);
    }
    
    
    public  void  receivedAtMsg(QyxMsg message){
    	long to_id = 0;
    	// For chat_type 1 the session key is the sender; for any other type it is chat_id. The
    	// matching session row gets is_at set to "1".
    	if(message.chat_type == 1){
    		to_id = message.from_cust_id;
    	}else{
    		to_id = message.chat_id;
    	}
    	topListMsgManager.updateTopMsgByField(to_id, message.chat_type, "is_at", "1");
    }
 
    
    
    
    /**
     *组织工作圈(员工变动-)
     *加人
     */
    public void addOrgEmployee(QyxMsg message,int msgContentType){
    	//自己加入组 	刷新组织列表
		if(!TextUtils.isEmpty(message.content_json)){
			try {
				JSONObject json = new JSONObject(message.content_json);//content 转 json
				// getString throws JSONException when "custId" is missing, which skips both
				// branches. The refresh broadcast below is sent either way, even when content_json
				// is empty.
				if(json.getString("custId").equals(QYXApplication.getCustId())){
					//自己加入,刷新组织列表
					application.getOrgData(new CallBackUtils.RefreshOrgDataCallBack() {
						
						@Override
						public void refreshOrg() {
						}
					});
				}else{
					// Any other member's data from the JSON is inserted or updated locally.
					OrgEmpolleyEntity orgEmpolleyEntity = OrgEmpolleyEntity.getData(json);
					Log.e("json", String.valueOf(json));
					OrgEmpolleyManager.insertOrUpdate(orgEmpolleyEntity);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 发送组织更新
		Intent refreshIntent_up = new Intent(
				BroadcastAction.ACTION_REFRESH_FRIEND);
		mContext.sendBroadcast(refreshIntent_up);
    }
    
    /**
     * 获得当前的activity实例
     * @return
     */
    public static Activity getCurrentActivity(){
    	// Reads the private mActivities map of android.app.ActivityThread and returns the first
    	// record, in the map's iteration order, whose paused field is false. The result is null if
    	// no activity is unpaused or if any of the caught reflection steps fails.
    	Class activityThreadClass;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field  activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map)activitiesField.get(activityThread);
			
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				
				if(!pausedField.getBoolean(activityRecord)){
					Field activityField  = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity)activityField.get(activityRecord);
					return activity;
				}
			}
				
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    	
		return null;
    	
    }
    /**
     * 删人
     */
    public void deleteOrgEmployee(QyxMsg message,int msgContentType){
    	// Looked up before parsing so that the dialog below has a foreground activity.
    	Context context = getCurrentActivity();
		if(!TextUtils.isEmpty(message.content_json)){
			try {
				JSONObject json = new JSONObject(message.content_json);
				// The member row is deleted by topOrgId and custId before any check, so it is
				// removed even when the member is someone else.
				mOrgEmpolleyManager.delete(json.getString("topOrgId"),json.getString("custId"));
				
				// Only when the removed member is the current user and the organization is the
				// selected enterprise is the selection reset to "0" and an empty name. The dialog
				// then appears only if an activity was found, and confirming opens
				// ChangeOrgActivity.
				if(json.getString("custId").equals(QYXApplication.getCustId())&&json.getString("topOrgId").equals(QYXApplication.config.getEntId())){
					QYXApplication.config.setEntId("0");
					QYXApplication.config.setEntName("");
						if(context != null) DialogUtility.showDialogRemind(context, "提示！", "所选组织已退出，请重新选择！",
			    					context.getResources().getString(R.string.sure),
			    					new IOnBottomDialogListener() {
			    				
			    				@Override
			    				public void onClicked() {
			    					Intent intent = new Intent(context,ChangeOrgActivity.class);
			    					context.startActivity(intent);
			    				}
			    			});
						 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 发送组织更新
		Intent refreshIntent_up = new Intent(
				BroadcastAction.ACTION_REFRESH_FRIEND);
		mContext.sendBroadcast(refreshIntent_up);
	
    }
    
    /**
     * 解散组织
     */
    public void deleteOrg(QyxMsg message,int msgContentType){
    	
    	Context context = getCurrentActivity();
		if(!TextUtils.isEmpty(message.content_json)){
			try {
				JSONObject json = new JSONObject(message.content_json);
				// The whole organization is deleted locally for any sender. The reset and dialog
				// additionally need the message's custId to be the current user.
				mOrgEmpolleyManager.deleteOrg(json.getString("topOrgId"));
				
				if(json.getString("custId").equals(QYXApplication.getCustId())&&json.getString("topOrgId").equals(QYXApplication.config.getEntId())){
					QYXApplication.config.setEntId("0");
					QYXApplication.config.setEntName("");
					if(context != null) DialogUtility.showDialogRemind(context, "提示！", "所选组织已解散，请重新选择！",
	    					context.getResources().getString(R.string.sure),
	    					new IOnBottomDialogListener() {
	    				
	    				@Override
	    				public void onClicked() {
	    					Intent intent = new Intent(context,ChangeOrgActivity.class);
	    					context.startActivity(intent);
	    				}
	    			});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 发送组织更新
		Intent refreshIntent_up = new Intent(
				BroadcastAction.ACTION_REFRESH_FRIEND);
		mContext.sendBroadcast(refreshIntent_up);

    }
    
    /**
     * 组织信息修改
     */
    public void  updateOrgEInfo(QyxMsg message,int msgContentType){
    	if(!TextUtils.isEmpty(message.content_json)){
    		try {
    			JSONObject json = new JSONObject(message.content_json);
    			// The entity parsed from the JSON updates the stored row. A parse failure skips
    			// the update, but the refresh broadcast is still sent.
    			OrgEmpolleyEntity orgEmpolleyEntity=OrgEmpolleyEntity.getData(json);
    			OrgEmpolleyManager.updateSQLite(orgEmpolleyEntity);
    		} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		// 发送组织更新
		Intent refreshIntent_up = new Intent(
				BroadcastAction.ACTION_REFRESH_FRIEND);
		mContext.sendBroadcast(refreshIntent_up);

    }


}
