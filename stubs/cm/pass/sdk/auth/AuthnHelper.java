// Stand-in for China Mobile's one-click sign-in SDK (cm.pass.sdk.auth.AuthnHelper). The one-click sign-in needs
// a China Mobile SIM and the operator's network, which this machine does not have: umcLoginByType answers on the
// main looper with a failure resultCode and no "uniqueid". Test side: setTokenForTest(uniqueId, accessToken)
// makes it answer signed in ("resultCode" "103000" with "uniqueid" and "accessToken"); null clears it.
package cm.pass.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    public static final String RESULT_SUCCESS = "103000";
    public static final String RESULT_NO_SIM_OR_OPERATOR = "200002";

    private static AuthnHelper instance;
    private static String testUniqueId;
    private static String testAccessToken;

    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    /** Test side: the sign-in answers with this token (uniqueId null: back to the no-SIM failure). */
    public static synchronized void setTokenForTest(String uniqueId, String accessToken) {
        testUniqueId = uniqueId;
        testAccessToken = accessToken;
    }

    /** One-click sign-in; the answer comes to listener.onGetTokenComplete on the main looper. */
    public void umcLoginByType(String appId, String appKey, int loginType, final TokenListener listener, boolean isUserSelf) {
        final JSONObject result = new JSONObject();
        try {
            synchronized (AuthnHelper.class) {
                if (testUniqueId != null) {
                    result.put("resultCode", RESULT_SUCCESS);
                    result.put("desc", "signed in");
                    result.put("uniqueid", testUniqueId);
                    result.put("accessToken", testAccessToken == null ? "" : testAccessToken);
                    result.put("authType", String.valueOf(loginType));
                } else {
                    result.put("resultCode", RESULT_NO_SIM_OR_OPERATOR);
                    result.put("desc", "no China Mobile SIM / operator network on this device");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
