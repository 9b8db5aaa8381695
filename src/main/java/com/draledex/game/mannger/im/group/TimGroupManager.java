/*
 * Thin static wrappers over the Tencent IM SDK group managers. They cover joining a group by id,
 * joining the lobby group whose id comes from AppConfig with callbacks that only log, and
 * reporting group pendency through the extension manager.
 */
package com.draledex.game.mannger.im.group;

import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

public class TimGroupManager {
	
	
	/**
	 * Forwards all three arguments unchanged, so the outcome reaches the caller only through
	 * timCallBack.
	 */
	public static void joinGroup(final String groupid, String verysion,TIMCallBack timCallBack){
		
		TIMGroupManager.getInstance().applyJoinGroup(groupid, verysion, timCallBack);
		
	}
	
	
	/**
	 * 加入全局群
	 */
	public static void joinGlobalGroup(){
		
		// Joins the group named by AppConfig.lobbyGroupId with an empty reason. Success and failure
		// are only logged.
		TIMGroupManager.getInstance().applyJoinGroup(AppConfig.lobbyGroupId, "", new TIMCallBack() {
			
			@Override
			public void onSuccess() {
				
				LogUtil.debug("yzs", "globle_group_succ");
				
			}
			
			@Override
			public void onError(int code, String desc) {
				
				LogUtil.debug("yzs", "globle_group_error:"+desc);
				
			}
		});
		
	}
	
	
	
	/**
	 * Passes time straight to TIMGroupManagerExt, and the result arrives only through cb.
	 */
	public static void reportPendency(long time, TIMCallBack cb) {
		
		TIMGroupManagerExt groupManager =  TIMGroupManagerExt.getInstance();
		
		groupManager.reportGroupPendency(time, cb);
		
	}
	
	
}
