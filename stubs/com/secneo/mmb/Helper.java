// Stand-in for the Bangcle/SecNeo app-protection helper (com.secneo.mmb.Helper): install does nothing here.
package com.secneo.mmb;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
    }
}
