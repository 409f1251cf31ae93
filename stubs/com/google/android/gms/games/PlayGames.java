// Stand-in for the Play Games v2 SDK, which no registry here serves: a sign-in service is not
// rebuilt. It answers "signed out" unless a test sets signedIn, and keeps what it is given.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    /** The sign-in state that every client reports; false means signed out. */
    public static boolean signedIn = false;

    private static final AchievementsClient ACHIEVEMENTS = new AchievementsClient();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS;
    }
}
