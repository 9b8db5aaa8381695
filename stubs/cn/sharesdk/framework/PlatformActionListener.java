// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener): the answer to a platform action
// (authorize, showUser); action is Platform.ACTION_*.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
