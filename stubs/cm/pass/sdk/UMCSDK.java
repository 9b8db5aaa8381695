// Stand-in for China Mobile's one-click sign-in SDK (cm.pass.sdk.UMCSDK): only the debug switch is kept.
package cm.pass.sdk;

public class UMCSDK {
    private static boolean debugMode;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }
}
