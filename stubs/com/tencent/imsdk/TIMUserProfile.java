// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: a user's profile as the
// relay knows it (set by the service side with TIMManager.setUserProfile; a user who logs in without
// one gets a profile with only the identifier). A message keeps the profile its sender had when sent.
package com.tencent.imsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final Map<String, byte[]> customInfo;

    TIMUserProfile(String identifier, String nickName, Map<String, byte[]> customInfo) {
        this.identifier = identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.customInfo = Collections.unmodifiableMap(
                customInfo == null ? new HashMap<String, byte[]>() : new HashMap<String, byte[]>(customInfo));
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
