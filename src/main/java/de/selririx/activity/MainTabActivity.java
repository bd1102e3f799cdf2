package de.selririx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.WuyaApplication;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.ChatFragment;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.fragment.HomeActivityUtils;
import de.selririx.fragment.ProfileFragment;
import de.selririx.fragment.TimeLineFragment;
import de.selririx.listener.OnHomeNavigationClickListener;
import de.selririx.listener.OnMessageCountListener;
import de.selririx.login.fragment.RegisterGuideUploadAvatarFragment;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.service.StartupService;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the three home tabs. Each tab's fragment is tagged by its menu id, and switching detaches
 * the current one instead of removing it, so a tab keeps its state when the user comes back to it.
 */
public class MainTabActivity extends BaseFragmentActivity 
implements OnHomeNavigationClickListener, OnMessageCountListener {
	
	/**
	 * 是否需要在点击返回键时跳过处理
	 */
	public static boolean skipBackKey = false;

	private Fragment currentFragment;	
	private HomeActivityUtils homeActivityUtils;	
    private ImageView tabIconView;
    private TextView chatUnreadCountView;    
    private View meUnreadDotView;
    private TextView meUnreadCountView;
	
	private BroadcastReceiver updateCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessageCount(true);
		}
	};
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    finish();
		}
    };
    
    /**
     * 首页Tab 切换菜单
     */
    private int currentMenuId = R.id.timeline_navigation;	
	private long lastBackPressTime = 0L;
	/**
	 * The order of this array is the order afterBack uses to map each id to its view in menuViews.
	 */
	private Integer[] menuIds = new Integer[] {
			R.id.timeline_navigation,
			R.id.inbox_navigation,
			R.id.my_navigation };
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, ViewGroup> menuViews = new HashMap<Integer, ViewGroup>(
			menuIds.length);
	
	// 首次 onPause 之前为 true
	private boolean isActive = true;	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_tab;
	}

	@Override
	protected int getContainerId() {
		return R.id.content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {      
      UserInfo user = AuthHelper.getInstance().getCurrentUser();
      // A user without an avatar gets the upload guide, with back interception turned on.
      if (user!= null && user.getAvatar() == null) {
      	Bundle data = new Bundle();
      	data.putBoolean("argument_intercept_back", true);
      	FragmentUtils.startFragmentFromView(this, GuideUploadImageFragment.class, data, null);
      }      
      homeActivityUtils = new HomeActivityUtils(); 
      // The key must match the one written in onSaveInstanceState. A fresh start opens on the chat
      // tab.
      if (null != savedInstanceState) {
    	  currentMenuId = savedInstanceState.getInt("mCurrMenuId");    	  
      }
      else {
    	  currentMenuId = R.id.inbox_navigation;
      }

		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		homeActivityUtils.checkUpdate(this);
		homeActivityUtils.sendReloginIfNeeded(this);
		homeActivityUtils.showHomeDialog(this);		

		// hold screen size
		int width = ViewUtils.getScreenWidth(this);
		WuyaApplication.setScreenWidth(width);

		int height = ViewUtils.getScreenHeight(this);
		WuyaApplication.setScreenHeight(height);
		
		// The push manager is set up only while no push client id is stored.
		if (TextUtils.isEmpty(PushService.getService(AppContext.getContext()).getGetuiPushCid())) {
			PushService.getService(AppContext.getContext()).initPushManager(AppContext.getContext());
		}

		IntentFilter inboxFilter = new IntentFilter("update_count");
		// Any "update_count" broadcast forces a count request past the 10 s throttle. It is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(updateCountReceiver, inboxFilter);	
		
		StartupService.handleVersionUpgrade();		
		
		// gender
		UserInfo userInfo = AuthHelper.getInstance().getCurrentUser();
		if(userInfo != null) {			
			// 设置性别
            AnalyticsManager.getAnalyticsLogger().setGender(userInfo.getGender());
            
			// Without an avatar the user is sent to the avatar guide, and this activity finishes.
			if(userInfo.getAvatar() == null) {
	      	FragmentUtils.startTranslucentFragment(this, new RegisterGuideUploadAvatarFragment(), null);
	      	finish();
	      }
		}
	}
    
	/**
	 * Only "action_home" intents pick a tab. Any other intent shows the timeline. Both paths end
	 * with a count request, which also stamps the request time.
	 */
	private void handleIntent(Intent intent) {
        if (StringUtils.isEqual("action_home", intent.getAction())) {
        	Bundle data = intent.getBundleExtra("de.selririx.activity.EXTRA_INTENT_DATA");
            
        	int menuId = data.getInt("de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID");
        	// Bundle.getInt returns 0 for a missing key, so an absent menu id falls back to the
        	// timeline.
        	if(menuId < 1) {
        		menuId = R.id.timeline_navigation;
        	}
        	
        	showTab(menuId, data);
        	
        	// 如果选中是聊天Tab，立即刷新
        	reloadIfChatTab(menuId);
		}
        else {
        	showTab(R.id.timeline_navigation, null);
        }
              
      requestMessageCount(); 
	}
	
	/**
	 * 如果选中是聊天Tab，立即刷新
	 * @param menuId
	 */
	private void reloadIfChatTab(int menuId) {
		if(menuId == R.id.inbox_navigation) {
    		sendRefreshBroadcast(true);
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// isActive stays true until the first onPause, so the first resume does nothing here.
		// Later resumes re-select the current tab, which goes through switchTabWithTag's same-tab
		// path and sends a refresh instead of a switch.
		if (!isActive) {
			selectMenu(currentMenuId);
		}		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCountReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}	

	@Override
	protected void initFragment() {
		// Must run before handleIntent, because showTab hands menuViews to selectTab.
		afterBack();		
		tabIconView = (ImageView) findViewById(R.id.tab_inbox_icon);
		chatUnreadCountView = (TextView) findViewById(R.id.chat_unread_sum);
		meUnreadCountView = (TextView) findViewById(R.id.myUnreadCount);
		meUnreadDotView = findViewById(R.id.myUnreadLogo);
		// All badges start hidden until the first unread count arrives.
		tabIconView.setVisibility(View.GONE);
		chatUnreadCountView.setVisibility(View.GONE);
		meUnreadCountView.setVisibility(View.GONE);
		meUnreadDotView.setVisibility(View.GONE);		
      handleIntent(getIntent());
	}

	private void afterBack() {
		for (int menuId : menuIds) {
			menuViews.put(menuId, (ViewGroup) findViewById(menuId));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		/* 保存当前选中的菜单图标 */
		outState.putInt("mCurrMenuId", currentMenuId);
	}



    /**
     * 创建新的fragment
     *
     * @param itemId
     * @return
     */
    private Fragment createFragment(int itemId) {
		// Callers must pass one of the three menu ids. Any other id yields null.
		Fragment fragment = null;
       switch (itemId) {
       case R.id.timeline_navigation:
    	   fragment = new TimeLineFragment();  
			break;    	   
	     case R.id.inbox_navigation:
	    	 fragment = new ChatFragment();	  
			break;    
       case R.id.my_navigation:
              fragment = new ProfileFragment();  
			break;              
	      }
       
       return fragment;       
    }  
    
    /**
     * 创建 fragment tag
     * @param itemId
     * @return
     */
    private String buildFragmentTag(int itemId) {
    	// The tag is the prefix plus the decimal menu id. It stays the same across recreation, so
    	// findFragmentByTag can find a restored fragment.
    	return "de.selririx.activity.EXTRA_TAB_NAME|" + itemId;
    }
    
    /**
     * 切换tab页面
     * @param itemId
     * @param fragmentArg
     */
    private void showTab(int itemId, Bundle fragmentArg) {
    	// Set first, so anything reading currentMenuId during the transaction already sees the new
    	// tab.
    	currentMenuId = itemId;
		homeActivityUtils.selectTab(itemId, menuViews);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
      if(null != currentFragment) {
      	transaction.detach(currentFragment);
      }
      
      //查找
      String tag = buildFragmentTag(itemId);
      Fragment fragment = fm.findFragmentByTag(tag);
      if(null == fragment) {  
       	fragment = createFragment(itemId);
       	if(fragmentArg == null) {
       		fragmentArg = new Bundle();
       	}
       	fragment.setArguments(fragmentArg);   
       	transaction.add(R.id.content, fragment, tag);    
      }
      else {
      	// An existing fragment's arguments are replaced in place only when both bundles exist. A
      	// null fragmentArg keeps the previous arguments.
      	if(fragment.getArguments() != null && fragmentArg != null) {
      		fragment.getArguments().clear();
      		fragment.getArguments().putAll(fragmentArg);
      	}
      	transaction.attach(fragment);
      }  
      
      fragmentClassName = fragment.getClass().getName();
      currentFragment = fragment;
		// This lets a switch commit even after state was saved, for example from onNewIntent, at
		// the cost of that transaction not being restored. Executing at once puts the fragment in
		// place before updateActionBar runs.
		transaction.commitAllowingStateLoss();
		fm.executePendingTransactions();
		updateActionBar(); 
    }     
    
    public void onNavigationClick(View view) {
    	selectMenu(view.getId());
    }
    
    private void selectMenu(int menuId) {
    	switch (menuId) {
		case R.id.timeline_navigation:
			onFriendTabClick(R.id.timeline_navigation);
			break;
		case R.id.inbox_navigation:
			onInboxTabClick(R.id.inbox_navigation);
			break;
		case R.id.my_navigation:
			onMyTabClick(R.id.my_navigation);
			break;
		}
    }

	public void onFriendTabClick(int menuId) {
		boolean isUnreadFriend = Variables.isFriendUnread();
		switchTabWithTag(isUnreadFriend, menuId, "c_friend");

	}

	public void onInboxTabClick(int menuId) {

		// Switching to the chat tab always goes ahead. Tapping it while it is already shown
		// refreshes only once a gender is chosen.
		if (currentMenuId != menuId
				|| AuthHelper.getInstance().isGenderChoosed()) {
			boolean isUnreadChat = Variables.isInboxUnread();
			switchTabWithTag(isUnreadChat, menuId, "c_inbox");			
		}

	}

	
	
	public void onMyTabClick(int menuId) {
		boolean isMessageUnread = Variables.isMessageUnread();
        switchTabWithTag(isMessageUnread, menuId, "c_my");
	}
	
	/**
	 * Tapping the current tab sends a refresh that carries haveDot. Switching tabs logs
	 * "MainTabActivity_" plus the tag, for example "MainTabActivity_c_inbox", and refreshes only
	 * when there is an unread dot.
	 */
	private void switchTabWithTag(boolean haveDot, int menuId, String tag) {

		if (currentMenuId == menuId) {
			sendRefreshBroadcast(haveDot);
		} 
		else {
			showTab(menuId, null);
			AnalyticsManager.getAnalyticsLogger().logEvent("MainTabActivity_" + tag);

			if(haveDot){
				sendRefreshBroadcast(haveDot);
			}
		}
	}
	
	private void sendRefreshBroadcast(boolean haveDot) {
		//通知Fragment去加载
		Intent updateIntent = new Intent("reflash_list");
		// The refresh asks for the unread count with forceNew false, so the 10 s throttle applies.
		updateIntent.putExtra("de.selririx.fragment.ARGUMENTS_KEY_EXTRA_NEED_REFRESH", haveDot);
		LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
		
		// 刷新新的消息数
		refreshMessageCount(false); 
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		
		boolean hold = false;
		
		try {
			if (skipBackKey) {
				skipBackKey = false;
			}
			/* 当前界面拦截返回键 */
			else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& keyEvent.getAction() == KeyEvent.ACTION_UP
					&& null != backListener 
					&& backListener.isInterceptBack()) {
				hold = true;
			}
			else if (getSupportFragmentManager().getBackStackEntryCount() <= 0
					&& KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode()
					&& keyEvent.getAction() == KeyEvent.ACTION_UP
					&& keyEvent.getRepeatCount() == 0) {
                  
				/* 两秒内连续按两次返回键退出程序 */
				long currTime = SystemClock.uptimeMillis();
				if (currTime - lastBackPressTime > 2000) {
					Toaster.show(getApplicationContext(),
							R.string.exit_btn_messgae);
					lastBackPressTime = SystemClock.uptimeMillis();
				} 
				else {
					StatisticsManager.getIntance().flush();
					finish();
				}
				hold = true;
			}
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return hold || super.dispatchKeyEvent(keyEvent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}	
	
	/**
	 * 最小获取时间间隔
	 */	
	private final static int MIN_REQUEST_MESSAGE_COUNT_TIME = 1000 * 10;
	
	
	/**
	 * 请求新消息个数
	 */
	private void requestMessageCount() {		
		// The time is stamped both when sending and in the callback, so the throttle counts from
		// whichever is later.
		Variables.setMsgLastTime(System.currentTimeMillis());
		homeActivityUtils.requestUnreadCount(this, getSupportLoaderManager(), new HomeActivityUtils.MessageCountListener() {
			
			@Override
			public void onUnreadCountChanged(int count) {
				Variables.setMsgLastTime(System.currentTimeMillis());  //回调时也刷新时间
				// The badges are redrawn from Variables, not from the count argument.
				onUnreadVisibilityChanged(true);
				onMessageCountChanged(true);
			}
		});
	}
	
	/**
	 * 刷新新消息数
	 * @param forceNew 强制立即更新
	 */
	public void refreshMessageCount(boolean forceNew) {		
		long currentTime = System.currentTimeMillis();
		// Example: last stamp at 100 000 ms and now 108 000 ms gives 8000 ms, which is under 10
		// 000, so the request is skipped unless forced. If the wall clock moves back, the interval
		// goes negative and requests are skipped until it passes 10 000 again.
		long interval = currentTime - Variables.getMsgLastTime();		
		
		// 强制刷新，或距上次请求已超过最小间隔
		if (forceNew || (interval >= MIN_REQUEST_MESSAGE_COUNT_TIME)) {
			requestMessageCount();
		}
	}	
	
	@Override
	public void onUnreadVisibilityChanged(boolean forceRefresh) {		
		int tabMeUnreadCount = Variables.getTabMeUnreadCount();					
		// A numeric count on the "me" tab takes precedence over the dot. The dot shows only while
		// the profile data is incomplete.
		if(tabMeUnreadCount > 0) {
			meUnreadDotView.setVisibility(View.GONE);		
	        String unreadString = Utils.formatCount(tabMeUnreadCount);	        
	        meUnreadCountView.setText(unreadString);
	        meUnreadCountView.setVisibility(View.VISIBLE);  
		}
		else {
			meUnreadCountView.setVisibility(View.GONE);		
			boolean isCompletedData = AuthHelper.getInstance().isCompletedData();
			if(!isCompletedData) {
				meUnreadDotView.setVisibility(View.VISIBLE);		
			}
			else {
				meUnreadDotView.setVisibility(View.GONE);		
			}
		}
	}	

	@Override
	public void onMessageCountChanged(boolean forceNew) {

		int chatUnreadCount = Variables.getChatUnreadCount();	
		if(chatUnreadCount > 0) {
			
			ChatFragment.notifyNewMessages();
			
	        String unreadCountStr = Utils.formatCount(chatUnreadCount);
        		        
	        //刷新聊天页
			chatUnreadCountView.setText(unreadCountStr);
			chatUnreadCountView.setVisibility(View.VISIBLE);
			
			// The chat list is reloaded without animation only for forced updates while the chat
			// tab is shown.
			if(forceNew && (currentMenuId == R.id.inbox_navigation)) {
			    Intent intent = new Intent("fresh_list_no_animation");
				LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
			}
		}
		else {
			chatUnreadCountView.setVisibility(View.GONE);
		}
	}
	

	
	/**
	 * 启动首页 -- 动态
	 * @param m 来源
	 */
    public static void launchTimeline(Context m) {    	
    	launchTimelineWithData(m, new Bundle());
    }
    
	/**
	 * 启动首页 -- 动态
	 * @param m 来源
	 * @param data 数据
	 */
    public static void launchTimelineWithData(Context m, Bundle data) {
    	// The caller's bundle is modified, and any menu id already in it is overwritten.
    	data.putInt("de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID", R.id.timeline_navigation);
    	startWithIntentData(m, data);
    }
    
	/**
	 * 启动首页 -- 私聊
	 * @param m 来源
	 */
    public static void launchChat(Context m) {
    	Bundle data = new Bundle();
    	data.putInt("de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID", R.id.inbox_navigation);
    	startWithIntentData(m, data);
    }

	/**
	 * 启动首页 -- 我
	 * @param m 来源
	 */
    public static void launchProfile(Context m) {
    	Bundle data = new Bundle();
    	data.putInt("de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID", R.id.my_navigation);
    	startWithIntentData(m, data);
	}  
    
	public static void startWithIntentData(Context m, Bundle data) {
		Intent intent = new Intent(m, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With null data no action is set, so handleIntent shows the timeline.
		if(data != null) {
			intent.putExtra("de.selririx.activity.EXTRA_INTENT_DATA", data);	
			intent.setAction("action_home");	
		}	        
		m.startActivity(intent);
	}

   
}
