/*
 * Runs AndroidLauncher under Robolectric and checks what reaches a test PlayGames: a static
 * signed-in flag and an achievements client whose unlocked list and increments map record calls.
 * Each test builds activities through start, which sets the flag and registers a login monitor
 * before setup runs. The monitor therefore hears the sign-in state that the launcher reports while
 * it is created. The @After reset clears the flag and both records, so one test's unlocks and
 * increments cannot show up in the next.
 */
package com.milaza.dungeonmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Assertions read unlocked and increments from this client, so it must be the same client that
     * the launchers' calls reach.
     */
    private final AchievementsClient client = PlayGames.getAchievementsClient(null);

    /**
     * Without this, a signed-in start or an earlier unlock would carry over into the next test
     * through the shared static state.
     */
    @After
    public void reset() {
        PlayGames.signedIn = false;
        client.unlocked.clear();
        client.increments.clear();
    }

    /**
     * The monitor is added to the bare activity instance before setup() drives the lifecycle, so
     * it is in place when the launcher reports the sign-in state during setup.
     */
    private static AndroidLauncher start(boolean signedIn, List<Boolean> told) {
        PlayGames.signedIn = signedIn;
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
        controller.get().RegisterGooglePlayLoginMonitor(told::add);
        return controller.setup().get();
    }

    @Test
    public void monitorIsToldTheSignInState() {
        List<Boolean> told = new ArrayList<>();
        AndroidLauncher launcher = start(true, told);
        // A signed-in start gives exactly one report, true.
        assertEquals(List.of(true), told);
        assertTrue(launcher.isSignedIn());
        assertEquals("Dungeon Master", launcher.getString(R.string.app_name));

        // The list is cleared so that only the second activity's report is checked.
        told.clear();
        assertFalse(start(false, told).isSignedIn());
        assertEquals(List.of(false), told);
    }

    @Test
    public void achievementsReachTheClientOnlyWhenSignedIn() {
        AndroidLauncher signedOut = start(false, new ArrayList<>());
        signedOut.unlockAchievement("a");
        signedOut.incrementAchievement("b", 2);
        // While signed out, the launcher drops both calls and the client records nothing.
        assertTrue(client.unlocked.isEmpty());
        assertTrue(client.increments.isEmpty());

        AndroidLauncher signedIn = start(true, new ArrayList<>());
        signedIn.unlockAchievement("a");
        signedIn.incrementAchievement("b", 2);
        signedIn.incrementAchievement("b", 3);
        assertEquals(List.of("a"), client.unlocked);
        // Increments for the same id add up in the client: 2 + 3 = 5.
        assertEquals(Map.of("b", 5), client.increments);
    }

    @Test
    public void showAchievementsStartsTheAchievementsScreen() {
        AndroidLauncher launcher = start(false, new ArrayList<>());
        launcher.showAchievements();
        // showAchievements starts its screen for a result, so the intent is read from the
        // for-result queue.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, started.getAction());
    }

    @Test
    public void shareOffersTheStoreLinkAsPlainText() {
        AndroidLauncher launcher = start(false, new ArrayList<>());
        launcher.share();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // share wraps an ACTION_SEND intent in a chooser, and the inner intent travels as the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is SHARE_MESSAGE_PREFIX formatted with the store page link for the app's
        // package id.
        assertEquals(String.format(Constants.SHARE_MESSAGE_PREFIX,
                "https://play.google.com/store/apps/details?id=com.milaza.dungeonmaster"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
