// Stand-in for the Play Games v2 SDK's sign-in client: reports PlayGames.signedIn.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(PlayGames.signedIn));
    }
}
