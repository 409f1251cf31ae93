/*
 * Builds the game's shared objects at launch, hands them to a ScreenManager, shows a SplashScreen
 * first and keeps a capped launch counter in the "dungeon_settings" preferences. The constructor
 * only stores PlayServices, so render and dispose depend on create having run. On each frame the
 * active screen renders and then the ScreenManager checks for changes.
 */
package com.milaza.dungeonmaster;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.milaza.dungeonmaster.interfaces.PlayServices;
import com.milaza.dungeonmaster.screens.SplashScreen;
import com.milaza.dungeonmaster.tools.AchievementsManager;
import com.milaza.dungeonmaster.tools.ScreenManager;

public class Dungeon extends Game {
	
	private AssetManager assets;
	private SpriteBatch batch;
	private OrthographicCamera gameCam;
	private Preferences prefs;
	private ScreenManager screenManager;
	private PlayServices playServices;

	public Dungeon(PlayServices playServices) {
		this.playServices = playServices;
	}

	@Override
	public void create() {

		// Catching the back key keeps the platform from handling it, so it reaches the game's
		// input instead.
		Gdx.input.setCatchKey(Keys.BACK, true);
		assets = new AssetManager();
		gameCam = new OrthographicCamera();
		batch = new SpriteBatch();
		prefs = Gdx.app.getPreferences("dungeon_settings");
		AchievementsManager achManager = new AchievementsManager(playServices, prefs);
		screenManager = new ScreenManager(this, assets, gameCam, batch, playServices, prefs, achManager);

		SplashScreen splash = new SplashScreen(assets, screenManager);
		// The three time lists are filled before setScreen passes control to the splash screen.
		addTimes();
		setScreen(splash);

		// The count goes up by one per launch but stops at 1000000: a stored 5 becomes 6, while a
		// stored 1000000 stays 1000000. The achievements manager gets the new value before it is
		// saved.
		int count = prefs.getInteger("runCounter",0);
		if (count < 1000000) {
			count++;
		}
		achManager.incrementRunCount(count);
		prefs.putInteger("runCounter", count);
		// Both flags are reset to false on every launch, and flush then writes all pending changes
		// at once.
		prefs.putBoolean("donateClosed", false);
		prefs.putBoolean("rateClosed", false);
		prefs.flush();
	}

	/**
	 * Appends ten pairs to each of the three lists, and in every pair the first value is below the
	 * second, e.g. {17*30,23*30} is {510,690}. Calling this again appends another copy of each
	 * pair.
	 */
	private void addTimes() {
		Constants.MEXICO_TIMES.add(new Integer[]{17*30,23*30});
		Constants.MEXICO_TIMES.add(new Integer[]{16*30,20*30});
		Constants.MEXICO_TIMES.add(new Integer[]{21*30,24*30});
		Constants.MEXICO_TIMES.add(new Integer[]{15*30,25*30});
		Constants.MEXICO_TIMES.add(new Integer[]{11*30,16*30});
		Constants.MEXICO_TIMES.add(new Integer[]{18*30,20*30});
		Constants.MEXICO_TIMES.add(new Integer[]{47*30,64*30});
		Constants.MEXICO_TIMES.add(new Integer[]{21*30,36*30});
		Constants.MEXICO_TIMES.add(new Integer[]{30*30,33*30});
		Constants.MEXICO_TIMES.add(new Integer[]{29*30,39*30});

		Constants.GREECE_TIMES.add(new Integer[]{23*30,27*30});
		Constants.GREECE_TIMES.add(new Integer[]{24*30,27*30});
		Constants.GREECE_TIMES.add(new Integer[]{23*30,32*30});
		Constants.GREECE_TIMES.add(new Integer[]{21*30,27*30});
		Constants.GREECE_TIMES.add(new Integer[]{28*30,37*30});
		Constants.GREECE_TIMES.add(new Integer[]{29*30,45*30});
		Constants.GREECE_TIMES.add(new Integer[]{20*30,36*30});
		Constants.GREECE_TIMES.add(new Integer[]{27*30,37*30});
		Constants.GREECE_TIMES.add(new Integer[]{29*30,38*30});
		Constants.GREECE_TIMES.add(new Integer[]{39*30,46*30});

		Constants.EGYPT_TIMES.add(new Integer[]{14*30,24*30});
		Constants.EGYPT_TIMES.add(new Integer[]{28*30,36*30});
		Constants.EGYPT_TIMES.add(new Integer[]{27*30,33*30});
		Constants.EGYPT_TIMES.add(new Integer[]{20*30,30*30});
		Constants.EGYPT_TIMES.add(new Integer[]{26*30,34*30});
		Constants.EGYPT_TIMES.add(new Integer[]{46*30,55*30});
		Constants.EGYPT_TIMES.add(new Integer[]{19*30,23*30});
		Constants.EGYPT_TIMES.add(new Integer[]{68*30,71*30});
		Constants.EGYPT_TIMES.add(new Integer[]{27*30,33*30});
		Constants.EGYPT_TIMES.add(new Integer[]{51*30,60*30});
	}

	@Override
	public void render() {
		// checkForChanges runs only after the current screen has drawn this frame.
		super.render();
		screenManager.checkForChanges();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void dispose() {
		// An exception from any of these three calls is printed, not thrown. A failure in
		// super.dispose skips the asset and batch disposal, and screenManager.dispose runs either
		// way.
		try {
			super.dispose();
			assets.dispose();
			batch.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		screenManager.dispose();
	}
}
