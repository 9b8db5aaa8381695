// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: group calls. A join
// request is granted at once for the logged-in user (the group is created on first join); errors:
// 6014 not logged in, 10015 empty group id.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    protected TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        // The reason is dropped here; the SDK sends it to the group's admins with the request.
        TIMManager.getInstance().joinGroup(groupId, callback);
    }
}
