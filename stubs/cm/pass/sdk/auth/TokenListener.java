// Stand-in for China Mobile's one-click sign-in SDK (cm.pass.sdk.auth.TokenListener): the sign-in answer, a
// JSONObject with "resultCode" (and "uniqueid" / "accessToken" when signed in).
package cm.pass.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
