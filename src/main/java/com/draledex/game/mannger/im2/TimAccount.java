/*
 * Static login and logout over TIMManager; login returns without calling the callback when
 * identify or sig is null.
 */
package com.draledex.game.mannger.im2;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class TimAccount {
	
	public static void login(final String identify, final String sig, final TIMCallBack callback){
		
		if(identify == null || sig == null){
			
			return;
		}
		
		
		TIMManager.getInstance().login(identify, sig, callback);
		
		
	}
	
	public static void logout(final TIMCallBack cb){
		
		TIMManager.getInstance().logout(cb);
	}
	
}
