/*
 * Singleton Observable that turns IM SDK events into observer notifications. On first use, the
 * constructor registers the instance as a message listener with TIMManager. Revocation events
 * reach it only through the config returned by wrapUserConfig. Each incoming message, each
 * manually injected message and each revocation locator goes to observers as a separate
 * notification.
 */
package com.draledex.game.mannger.im2;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

public class MessageObserver extends Observable  implements TIMMessageListener,TIMMessageRevokedListener{
	
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile MessageObserver instance;
	
    private  MessageObserver(){
    	
    	TIMManager.getInstance().addMessageListener(this);
    	
    }
    
    /**
     * The returned wrapper carries the revoke listener, and the original config does not.
     */
    public TIMUserConfig wrapUserConfig(TIMUserConfig config){
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(config);
        ext.setMessageRevokedListener(this);
        return ext;
    }
	
	
	public static MessageObserver getInstance(){
		
		if(instance == null){
			
			synchronized (MessageObserver.class) {
				
				if(instance == null){
					
					instance =  new MessageObserver();
					
				}
				
			}
			
		}
		
		
		return instance;
	}
	

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		
		
		for (TIMMessage timMessage : msgs) {
			
			// Observable.notifyObservers does nothing unless the changed flag is set. The flag is
			// cleared after each notification, so it must be set again for every message.
			setChanged();
			
			notifyObservers(timMessage);
			
		}
		
		
		return false;
		
	}
	
	/**
	 * Lets other code push a message to the same observers as SDK-delivered messages.
	 */
	public void notifyMessage(TIMMessage timMessage) {
		
		setChanged();
		
		notifyObservers(timMessage);
		
		
	}

	@Override
	public void onMessageRevoked(TIMMessageLocator locator) {
		
		setChanged();
		
		// Observers get either a TIMMessage or a TIMMessageLocator here, so they must check the
		// argument's type.
		notifyObservers(locator);

		
	}

}
