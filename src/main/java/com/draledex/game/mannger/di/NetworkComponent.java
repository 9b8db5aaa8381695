/*
 * Declares the single injection entry point for BaseRequest objects; Factory.create builds it as a
 * DaggerNetworkComponent around a new NetworkModule for the given application.
 */
package com.draledex.game.mannger.di;

import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseRequest;

/**
 * 网络请求 组件
 */

public interface NetworkComponent {

    void inject(BaseRequest request);

    final class Factory {
        public static NetworkComponent create(BaseApplication application) {
            return DaggerNetworkComponent.builder()
                    .networkModule(new NetworkModule(application))
                    .build();
        }
    }
}
