/*
 * Game-services bridge covering sign-in state, unlocking and incrementing achievements, sharing,
 * the achievements view, and adding or removing sign-in listeners.
 */
package com.milaza.dungeonmaster.interfaces;

public interface PlayServices {

    boolean isSignedIn();
    public void unlockAchievement(String achievementId);
    public void incrementAchievement(String achievementId, int howMuch);


    public void share();

    public void showAchievements();

    public void RegisterGooglePlayLoginMonitor(GooglePlayLoginMonitor signinMonitor);

    public void RemoveGooglePlayLoginMonitor(GooglePlayLoginMonitor signinMonitor);
}
