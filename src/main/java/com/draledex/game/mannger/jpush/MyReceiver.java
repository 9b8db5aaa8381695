/*
 * Handles JPush broadcasts by action string. Only an opened notification takes action. It searches
 * the running tasks for one whose top activity belongs to this app and relaunches that activity's
 * class. If no such task is found, it opens WelcomeActivity instead. The rich-push callback is
 * logged, and the other actions only read extras.
 */
package com.draledex.game.mannger.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draledex.game.page.splash.WelcomeActivity;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	  
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			ActivityManager am = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE); //获取应用 程序管理器
	    	
	    	// Asks for at most 100 running tasks, which Android returns most recent first.
	    	List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
	    	
	    	boolean isExistOk =false;
	    	for (ActivityManager.RunningTaskInfo info : list) {
				
	    		// Matches by package name, so the first task topped by any activity of this app is
	    		// chosen.
	    		if(info.topActivity.getPackageName().equals(context.getPackageName())){
	    			
	    			try {
	    				
	    				
	    				System.out.println("....:"+info.topActivity.getClassName());
	    				
	    				// The top activity's class is loaded by name so that exactly that screen
	    				// is brought back.
	    				Class clazz =	Class.forName(info.topActivity.getClassName());
	    				
	    				Intent home2 = new Intent(context,clazz);
	    				
	    				// NEW_TASK is needed to start an activity from a receiver context.
	    				// SINGLE_TOP reuses the instance already on top instead of stacking a new
	    				// one.
	    				home2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    				
	    				context.startActivity(home2);
	    				
	    				isExistOk =true;
	    				
	    			} catch (ClassNotFoundException e) {
	    				
	    				e.printStackTrace();
	    				
	    				// Returns without falling back to WelcomeActivity, so nothing is launched.
	    				return;
	    			}
	    			
	    			// Stops after the first matching task.
	    			break;
	    		}
	    		
			}
	    	
	    	// Reached when no running task belongs to this app, so the app starts from its welcome
	    	// screen.
	    	if(!isExistOk){
	    		
Intent home2 = new Intent(context,WelcomeActivity.class);
				
				home2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				context.startActivity(home2);
	    		
	    	}
	    	
			
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			//在这里可以做些统计，或者做些其他工作
			Log.i("AA", "用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
		}
	}

}
