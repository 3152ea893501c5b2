/*
 * Builds the "me" tab: the layout is inflated once and kept, and its rows open the profile,
 * favorites, feedback, account binding, update check, settings, homepage, about, classroom and
 * organization-data screens. Each onStart shows the avatar and name from local state and queues a
 * person-info request. Its success callback fills in the signature, grade, organization button and
 * balance, then calls getPersonalMoney to refresh the balance and trade-password flag. onResume
 * registers a broadcast receiver and refreshes the red dot, and onPause unregisters it. The fields
 * user, all_money and settingTradePwd are shared by these callbacks and the click handlers they
 * install.
 */
package com.galvodex.hiim.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.utilities.Utils;
import com.umeng.analytics.MobclickAgent;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.account.BindingAccountActivity;
import com.galvodex.hiim.activity.account.CollectActivity;
import com.galvodex.hiim.activity.organization.all.ChangeOrgActivity;
import com.galvodex.hiim.activity.organization.all.CheckOrgDataActivity;
import com.galvodex.hiim.activity.organization.all.CreateOriActivity;
import com.galvodex.hiim.activity.personl.AboutActivity;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.personl.MeDetailActivity;
import com.galvodex.hiim.activity.personl.OpinionResponseActivity;
import com.galvodex.hiim.activity.personl.SettingActivity;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.activity.redenvelopes.red.MyWalletActivity;
import com.galvodex.hiim.activity.video.YunClassRoomActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.db.UpdateManager;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.person.GetPersonInfoInvokeItem;

import java.math.BigDecimal;

public class MyFragment extends Fragment
{

    /**
     * Root view kept for the fragment's lifetime; onCreateView inflates only while it is null, so
     * every widget field below stays bound to this one tree.
     */
    private View view;
    
    private RoundedImageView my_avatar;

    private TextView my_name;
    private TextView my_city;
    private TextView my_position;
    private TextView my_signature;
    private TextView my_grade;

    private RelativeLayout collect_layout;
    private RelativeLayout yun_layout;
    private RelativeLayout feedback_layout;
    private RelativeLayout binding_account_layout;
    private RelativeLayout update_version;
    private RelativeLayout setting_layout;
    private RelativeLayout about;
    private RelativeLayout myred_layout;
    private TextView account_money;
    private TextView icon_my_homepage;
    /**
     * Balance shown in the balance row and passed to the wallet screen; it stays null until the
     * person-info request succeeds, and the wallet click handlers are installed only after it is
     * set.
     */
    private BigDecimal all_money = null;
   
     // 用于更新红包余额
     private String settingTradePwd = "0";
     /**
      * Fetches the balance and the trade-password flag in getPersonalMoney; its success overwrites
      * all_money and settingTradePwd.
      */
     private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();
    
    /**
     * 组织资料与切换组织布局
     */
    private TextView text_ori_data ;
    private TextView text_change_ori ;
    private RelativeLayout relative_org_data ;
    private RelativeLayout relative_change_create ;
    /**
     * isHaveMsg asks this manager about the current organization id to decide whether the red dot
     * shows.
     */
    protected TopListMsgManager topListMsgManager = new TopListMsgManager();
    // 小红点
    private ImageView is_have_msg;
    // 广播监听
    private MsgReceiver msgReceiver = null;
    /**
     * Profile from the last successful person-info response; the organization and wallet click
     * handlers read it when clicked, not when installed.
     */
    private QYXUserEntity user;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating only once keeps the widget fields and listeners valid when onCreateView runs
        // again for the same fragment instance.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_my_layout, null);
            initView();
            initLisenter();
        }
        
        // The kept view may still be attached to an earlier container, and a view that has a
        // parent cannot be added to another, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
        return view;
    }
    
    /**
     * Binds the widget fields; it must run before initLisenter and onStart, which dereference
     * them.
     */
    private void initView()
    {
        my_avatar = (RoundedImageView) view.findViewById(R.id.my_avatar);
        my_name = (TextView) view.findViewById(R.id.my_name);
        my_signature = (TextView) view.findViewById(R.id.my_signature);
        my_grade = (TextView) view.findViewById(R.id.my_grade);
        collect_layout = (RelativeLayout) view.findViewById(R.id.collect_layout);
        yun_layout = (RelativeLayout) view.findViewById(R.id.yun_layout);
        feedback_layout = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        binding_account_layout = (RelativeLayout) view.findViewById(R.id.binding_account_layout);
        update_version = (RelativeLayout) view.findViewById(R.id.update_version);
        setting_layout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        about = (RelativeLayout) view.findViewById(R.id.about);
        myred_layout = (RelativeLayout) view.findViewById(R.id.myred_layout);
        account_money = (TextView) view.findViewById(R.id.account_money);
        icon_my_homepage = (TextView) view.findViewById(R.id.icon_my_homepage);
        
        text_ori_data = (TextView) view.findViewById(R.id.text_ori_data);
        text_change_ori = (TextView) view.findViewById(R.id.text_change_ori);
        relative_org_data = (RelativeLayout) view.findViewById(R.id.relative_org_data);
        relative_change_create = (RelativeLayout) view.findViewById(R.id.relative_change_create);
        is_have_msg = (ImageView) view.findViewById(R.id.is_have_msg);
       
        
    }
    
    /**
     * Installs only the handlers that need no server data; the organization-switch and wallet rows
     * get theirs later, from the network callbacks.
     */
    private void initLisenter()
    {
    	
    	//头像跳转
        view.findViewById(R.id.my_avatar_grade).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                 Intent intent = new Intent(getActivity(), MeDetailActivity.class);
                 intent.putExtra("cust_id", QYXApplication.getCustId());
                 getActivity().startActivity(intent);
            }
        });
        view.findViewById(R.id.name_company).setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                 Intent intent = new Intent(getActivity(), MeDetailActivity.class);
                 intent.putExtra("cust_id", QYXApplication.getCustId());
                 getActivity().startActivity(intent);
            }
        });
        
        
        //我的收藏
        collect_layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
               Intent intent = new Intent(getActivity(), CollectActivity.class);
               intent.putExtra("is_chatting", false);
               intent.putExtra("is_collect", 0);
               startActivity(intent);
            }
        });
        feedback_layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
               Intent intent = new Intent(getActivity(), OpinionResponseActivity.class);
               startActivity(intent);
                
            }
        });
        binding_account_layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
               Intent intent = new Intent(getActivity(), BindingAccountActivity.class);
               startActivity(intent);
            }
        });
        update_version.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // A new UpdateManager bound to the hosting activity is created on each click.
                UpdateManager updateManager = new UpdateManager(getActivity());
                updateManager.checkUpdate(UpdateManager.CHECK_BY_USER);
                
            }
        });
        setting_layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Passes the current trade-password flag, which is still "0" unless
                // getPersonalMoney has already succeeded.
                intent.putExtra("settingTradePwd", settingTradePwd);
                startActivity(intent);
            }
        });
        icon_my_homepage.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(), HomePageNewActivity.class);
                getActivity().startActivity(intent);
            }
        });
        about.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
            }
        });
        
        
        yun_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
					// 进入新的课程教室
					Intent intent1 = new Intent(
							getActivity(),
							YunClassRoomActivity.class);
					startActivity(intent1);
					
				
			}
		});
        
     // 组织资料
        relative_org_data.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(), CheckOrgDataActivity.class);
                // The organization id is read when clicked, so it reflects any switch made after
                // this listener was installed.
                intent.putExtra("entId", QYXApplication.config.getEntId());
                startActivity(intent);
            }
        });
        
        
        
        
    }
    
    @Override
    public void onStart()
    {
        
        // Avatar and name come from local application state straight away; the request below fills
        // in everything else.
        my_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(QYXApplication.getCustId(), 1),true);
        my_name.setText(QYXApplication.config.getUserName());
      
        GetPersonInfoInvokeItem item = new GetPersonInfoInvokeItem();
       
        // The callbacks update views directly, and OnProgress and OnFail are empty, so after a
        // failed request the rows keep their earlier or layout values.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item)
                .SetRequestType(2), new OnHttpRequestTextListener()
        {
            
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean is_cache, String cacheFilePath)
            {
                GetPersonInfoInvokeItem.GetPersonInfoInvokeItemResult result = ((GetPersonInfoInvokeItem) item).getOutput();
                // Grade names are indexed by awards - 1: awards 1 selects the first entry and
                // awards 10 the last; awards 0 takes its own branch.
                String[] prizes = {"普通会员", "绿宝 ", "红宝", "蓝宝", "黄钻", "蓝钻", "黑钻", "皇冠", "皇冠大使", "皇冠特使"};
                if (result != null)
                {
                    if (result.status == 0)
                    {
                        user = result.user;
                        // Without an organization a hint to join one is shown, otherwise its name.
                        if (user.selectedOrgId.equals("0"))
                        {
                            my_signature.setText("加入组织，交流更方便。");
                        }
                        else
                        {
                            my_signature.setText(QYXApplication.config.getEntName());
                        }
                        if (user.awards == 0)
                        {
                            my_grade.setVisibility(View.GONE);
                        }
                        else
                        {
                        	my_grade.setVisibility(View.GONE);
                            // Example: awards 3 gives prizes[2]; awards above 10 would index past
                            // the end of the ten-entry array.
                            my_grade.setText(prizes[user.awards - 1]);
                        }
                        
                        // 切换组织
                        if (user.selectedOrgId.equals("0"))
                        { 
                            // An organization id of "0" means no organization, so the button
                            // becomes "create"; any other id makes it "switch".
                            setIsHaveOrg(false);
                        }
                        else
                        {
                            setIsHaveOrg(true);
                        }
                        // Re-installed on each successful response; it reads user when clicked, so
                        // with id "0" it opens creation with first_create 1, and otherwise the
                        // switch screen.
                        relative_change_create.setOnClickListener(new OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                if (user.selectedOrgId.equals("0"))
                                {
                                 // 创建组织
                                    Intent intent = new Intent(getActivity(),CreateOriActivity.class);
                                    intent.putExtra("first_create", 1);
                                    startActivity(intent);
                                }
                                else
                                {
                                 // 切换组织
                                    Intent intent = new Intent(getActivity(), ChangeOrgActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                     
                        // Initial balance from the profile; getPersonalMoney may overwrite it.
                        // BigDecimal.toString keeps the scale, so 12.50 is shown as "12.50".
                        all_money = new BigDecimal(user.custBlance);
                        account_money.setText("账户余额：" + all_money.toString()+"元");
                     
                        // First wallet handler, without the trade-password flag; a successful
                        // getPersonalMoney replaces it.
                        myred_layout.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                            	Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                                intent.putExtra("all_money", all_money.toString());     
                                intent.putExtra("mobile", user.mobile);
                                getActivity().startActivity(intent);
                                    
                            }
                        });
                        // Runs only after user is set, so the wallet handler it installs can read
                        // user.mobile.
                        getPersonalMoney();
                    }
                }
            }
            
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes)
            {
            }
            
            @Override
            public void OnFail(boolean is_cache, String strErrorMsg)
            {
            }
        });
        
        super.onStart();
        
    }
    
    // 设置是否加入任何组织时的状态
    private void setIsHaveOrg(boolean isHaveSelectOrg)
    {
        // Swaps the icon and label of the organization button. setCompoundDrawables draws with the
        // drawable's existing bounds, so the bounds are set to its minimum size first; otherwise
        // the icon would not show at its size.
        Drawable drawable;
        if (!isHaveSelectOrg)
        {
            drawable = getResources().getDrawable(R.drawable.icon_create_org);
            text_change_ori.setText("创建组织");
            
        }
        else
        {
            drawable = getResources().getDrawable(R.drawable.icon_change_org);
            text_change_ori.setText("切换组织");
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text_change_ori.setCompoundDrawables(null, drawable, null, null);
    }

    // 判断是否有新消息
    private void isHaveMsg()
    {

        // The dot follows the manager's answer for the current organization id; this runs on every
        // resume and on four of the registered broadcast actions.
        if (topListMsgManager.queryIsHave(QYXApplication.config.getEntId()))
        {
            is_have_msg.setVisibility(View.VISIBLE);
        }
        else
        {
            is_have_msg.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Updates the balance only when respCode is 0 and result is true; otherwise the profile
     * balance and the earlier wallet handler stay in place.
     */
    private void getPersonalMoney() {
    	  redEnvelopsHandle.getRedDetail(new RedEnvelopsHandle.IRedDetailResultListener(){

              @Override
              public void onRedDetailResult(int respCode, boolean result, RedData.RedDetail redDetail) {
                  if (respCode == 0 && result)
                  {
                      // Both values replace the profile-derived ones; settingTradePwd also reaches
                      // the settings screen on its next click.
                      all_money = redDetail.balance;
                  	settingTradePwd = redDetail.settingTradePwd;

                      account_money.setText("账户余额：" + all_money.toString()+"元");
                         
                      // Replaces the handler installed in onStart and adds the trade-password flag
                      // to the extras.
                      myred_layout.setOnClickListener(new OnClickListener()
                          {
                              @Override
                              public void onClick(View arg0)
                              {
                              	Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                                  intent.putExtra("all_money", all_money.toString());
                                  intent.putExtra("settingTradePwd", settingTradePwd);                           
                                  intent.putExtra("mobile", user.mobile);
                                  getActivity().startActivity(intent);
                                      
                              }
                          });                                                   
                  }                               
                  
              }

          });
    }
    

    @Override
    public void onResume()
    {
    	// The receiver is registered on resume and unregistered on pause. The null check
    	// stops repeated resumes from registering duplicates.
    	if(msgReceiver == null){
			IntentFilter filter=new IntentFilter();
			filter.addAction(BroadcastAction.GET_TALKDETAIL_ACTION);
			filter.addAction(BroadcastAction.TAKEING_MSG_TOP_MSG);
			filter.addAction(BroadcastAction.CLEAR_TALK_MSG_ACTION);
			
			filter.addAction(BroadcastAction.ACTION_WITHDRAW_MSG);
	        filter.addAction(BroadcastAction.ACTION_REFRESH_AVATAR);
	        filter.addAction(BroadcastAction.ACTION_REFRESH_FRIEND_NAME);
	        filter.addAction(BroadcastAction.ACTION_CLEAR_MSG_COUNT);
	        filter.addAction(BroadcastAction.ACTION_MSG_DELETE);
    		filter.addAction(BroadcastAction.MSG_ACTION);//注册MSG消息时的通知
    		filter.addAction(BroadcastAction.DISCOVER_UNREAD_COUNT_ACTION);//发现模块获取到未读条数变动时
        
    		msgReceiver =new MsgReceiver();
    		Utils.registerAppReceiver(getActivity(), msgReceiver, filter);
		}
    	// Refreshed on every resume because broadcasts sent while paused were not received.
    	isHaveMsg();
    	// An empty, null or "0" entId counts as no organization. The empty test calls equals on
    	// the literal, so a null id is safe there, and the null test guards the last equals.
    	if(!"".equals(QYXApplication.config.getEntId()) && QYXApplication.config.getEntId() != null
    			&&!QYXApplication.config.getEntId().equals("0"))
    	{
    		setIsHaveOrg(true);
    	}else{
    		setIsHaveOrg(false);
    	}
        super.onResume();
        // Page tracking; it pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyFragment");
    }
    @Override
    public void onPause()
    {
        if (msgReceiver != null)
        {
            getActivity().unregisterReceiver(msgReceiver);
            // Clearing the field lets the next onResume register a new receiver.
            msgReceiver = null;
        }
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }
    

    /**
     * Of the eleven registered actions only four refresh the dot; the other seven are received and
     * have no effect.
     */
    public class MsgReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(BroadcastAction.TAKEING_MSG_TOP_MSG))
			{
				isHaveMsg();
			}
			else if(intent.getAction().equals(BroadcastAction.GET_TALKDETAIL_ACTION))
			{
				isHaveMsg();
			}
	        else if(intent.getAction().equals(BroadcastAction.MSG_ACTION))
			{
				isHaveMsg();
			}
	        else if(intent.getAction().equals(BroadcastAction.DISCOVER_UNREAD_COUNT_ACTION))
	        {
	        	isHaveMsg();
	        }
		}
	}
    
    
}
