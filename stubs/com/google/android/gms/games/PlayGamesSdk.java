// Stand-in for the Play Games v2 SDK, which no registry here serves: a sign-in service is not
// rebuilt. It holds only what AndroidLauncher calls.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /** Nothing to set up in the stand-in. */
    public static void initialize(Context context) {
    }
}
