/*
 * Dagger members injector that sets the protected userInfo field of a BasePopup from a Provider,
 * calling get() once per injection.
 */
package com.draledex.game.base;

import com.draledex.game.beans.MyUserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInfoInjector implements MembersInjector<BasePopup> {
  private final Provider<MyUserInfo> userInfoProvider;

  public UserInfoInjector(Provider<MyUserInfo> userInfoProvider) {  
    // Only checked when JVM assertions are enabled.
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  public static MembersInjector<BasePopup> create(Provider<MyUserInfo> userInfoProvider) {  
      return new UserInfoInjector(userInfoProvider);
  }

  @Override
  public void injectMembers(BasePopup instance) {  
    // Null targets are rejected with an explicit NullPointerException before the provider is
    // consulted.
    if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userInfo = userInfoProvider.get();
  }      
}
