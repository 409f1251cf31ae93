/*
 * Starts the game on Android and connects it to Play Games services. onCreate hands a libGDX
 * config and a new Dungeon, given this activity as its PlayServices, to initialize. It then asks
 * the Play Games sign-in client whether the player is already authenticated. The answer arrives
 * asynchronously; it is written to signedIn and pushed to each registered login monitor.
 * Achievement unlocks and increments read that flag, while showing achievements and sharing do
 * not.
 */
package com.milaza.dungeonmaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;
import com.milaza.dungeonmaster.interfaces.GooglePlayLoginMonitor;
import com.milaza.dungeonmaster.interfaces.PlayServices;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import java.util.ArrayList;
import java.util.List;

public class AndroidLauncher extends AndroidApplication implements PlayServices {

	private static final String TAG = "GameHelper";

	private static final int RC_ACHIEVEMENT_UI = 9003;

	private boolean signedIn = false;
	private final List<GooglePlayLoginMonitor> loginMonitors = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		config.useCompass = false;
		config.useGyroscope = false;
		config.useAccelerometer = false;
		initialize(new Dungeon(this), config);

		PlayGamesSdk.initialize(this);
		// Until this callback runs, signedIn stays false, so unlocks or increments made earlier
		// are dropped; a failed task also counts as signed out, and getResult is read only when
		// the task succeeded.
		PlayGames.getGamesSignInClient(AndroidLauncher.this)
				.isAuthenticated()
				.addOnCompleteListener(task -> {
					boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
					signedIn = isAuthenticated;
					notifyConnectionChanged(isAuthenticated);
				});
	}

	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		// Overrides the backend's audio factory so the game gets an AsynchronousAndroidAudio.
		return new AsynchronousAndroidAudio(context, config);
	}

	@Override
	public void unlockAchievement(String achievementId) {
		if (signedIn) {
			PlayGames.getAchievementsClient(AndroidLauncher.this).unlock(achievementId);
		}
	}

	@Override
	public void incrementAchievement(String achievementId, int increment) {
		if (signedIn) {
			PlayGames.getAchievementsClient(AndroidLauncher.this).increment(achievementId, increment);
		}
	}

	@Override
	public void showAchievements() {
		// Not gated on signedIn, unlike the two calls above; the achievements screen opens only if
		// the intent request succeeds.
		PlayGames.getAchievementsClient(AndroidLauncher.this)
				.getAchievementsIntent()
				.addOnSuccessListener(intent -> startActivityForResult(intent, RC_ACHIEVEMENT_UI));
	}

	@Override
	public void share() {
		String shareBody = String.format(Constants.SHARE_MESSAGE_PREFIX, "https://play.google.com/store/apps/details?id=com.milaza.dungeonmaster");
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, Constants.SHARE_TITLE));
	}

	@Override
	public void RegisterGooglePlayLoginMonitor(GooglePlayLoginMonitor loginMonitor) {
		// Duplicates are kept and each entry is notified, while remove drops only the first equal
		// entry.
		loginMonitors.add(loginMonitor);
	}

	@Override
	public void RemoveGooglePlayLoginMonitor(GooglePlayLoginMonitor loginMonitor) {
		loginMonitors.remove(loginMonitor);
	}

	private void notifyConnectionChanged(boolean connected) {
		// Monitors registered after the sign-in check has completed get no call and must read
		// isSignedIn instead; null entries are skipped.
		for (GooglePlayLoginMonitor loginMonitor : loginMonitors) {
			if (loginMonitor != null) {
				loginMonitor.LoginStatusChanged(connected);
			}
		}
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}
}
