// Stand-in for China Mobile's one-click sign-in SDK (cm.pass.sdk.UMCSDK): the debug switch (nothing logs here).
package cm.pass.sdk;

public class UMCSDK {
    public static void setDebugMode(boolean debug) {
    }
}
