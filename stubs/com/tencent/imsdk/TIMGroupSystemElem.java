// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: a group system notice: the
// group it concerns and the bytes the service attached. Only the service side builds one (the public
// constructor is the stand-in's service hook, for TIMManager.deliverGroupMessage).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(String groupId, byte[] userData) {
        this.groupId = groupId;
        this.userData = userData;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
