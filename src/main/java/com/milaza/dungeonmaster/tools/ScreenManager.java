/*
 * Runs the game's screen flow as a deferred state machine. The public methods only set request
 * flags and choose the map list, and checkForChanges, called repeatedly, turns at most one pending
 * request per call into a real screen switch. Each switch disposes the outgoing screen, builds a
 * PlayScreen, Treasury or LevelDoneScreen, and picks the music. The maps array is compared by
 * reference with the Constants lists to know the current world. loadingFinished or jumpToMap must
 * run before the first switch, because they create the SoundManager and fetch the atlas that
 * switches use.
 */
package com.milaza.dungeonmaster.tools;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.Dungeon;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.interfaces.PlayServices;
import com.milaza.dungeonmaster.screens.LevelDoneScreen;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.screens.Treasury;

public class ScreenManager
{
	private Dungeon game;
	private AssetManager assets;
	private OrthographicCamera gameCam;
	private SpriteBatch batch;
	private PlayServices playServices;
	private Preferences prefs;
	private AchievementsManager achievementsManager;

	private SoundManager soundManager;

	private int currentMap = 0;
	private int levelTime = 0;

	private boolean initiateTreasury = false;
	private boolean initiateRestart = false;
	private boolean initiateNextMap = false;
	private boolean initializeJumpToMap = false;
	private boolean initializeLevelDone = false;
	/**
	 * Fade before a next-map switch: it starts at 1 and drops by 0.05 per checkForChanges call, so
	 * the switch comes after roughly twenty calls. It is reset to 1 after every switch.
	 */
	private float fadeOutTimer = 1f;

	private String[] maps;

    public boolean touchControlsShown = true;

	/**
	 * When non-blank, a restart replays this named map instead of maps[currentMap]; startMap,
	 * startIntro and nextMap clear it.
	 */
	private String jumpToMapName;
	private TextureAtlas atlas;

	public ScreenManager(Dungeon game, AssetManager assets, OrthographicCamera gameCam, SpriteBatch batch,
						 PlayServices playServices, Preferences prefs, AchievementsManager achievementsManager)
	{
		this.game = game;
		this.assets = assets;
		this.gameCam = gameCam;
		this.batch = batch;
		this.playServices = playServices;
		this.prefs = prefs;

		this.achievementsManager = achievementsManager;
    }

	/**
	 * Requests are checked in a fixed priority: next map, treasury, restart, jump, level done.
	 * Only the first set flag is handled, and the rest wait for later calls.
	 */
	public void checkForChanges()
	{
		if (initiateNextMap)
		{
			if (fadeOutTimer > 0)
				fadeOutTimer -= .05;
			else
			{
				fadeOutTimer = 0;
				changeScreen(STATES.NEXT_MAP);
			}
		}
		else if (initiateTreasury)
			changeScreen(STATES.TREASURY);
		else if (initiateRestart)
			changeScreen(STATES.RESTART);
		else if (initializeJumpToMap)
			changeScreen(STATES.JUMP_TO_MAP);
		else if (initializeLevelDone)
			changeScreen(STATES.LEVEL_DONE);
	}

	private void changeScreen(STATES state)
	{
		// The old screen is disposed before a new one is set, and soundManager is used without a
		// null check, so it must already exist.
		game.getScreen().dispose();

		soundManager.stopShakeSound();

		switch (state)
		{
			case RESTART:
				if (jumpToMapName != null && jumpToMapName.trim().length() > 0)
					startScreen(jumpToMapName);
				else
					startScreen(maps[currentMap]);

				initiateRestart = false;

				soundManager.stopAllSounds();
				break;
			case TREASURY:
				initiateTreasury = false;
				game.setScreen(new Treasury(gameCam, assets, this, playServices,
                        prefs, soundManager, achievementsManager));

				stopMusic();
				if (DungeonConfig.PLAY_MUSIC)
					soundManager.intro_music.play();

				break;
			case NEXT_MAP:
				initiateNextMap = false;

				// At the last index of a list the flow wraps. Finishing the Mexico list opens
				// intro 1, and Egypt opens intro 2. Any other list (Greece or the intros) returns
				// to the treasury with currentMap at 0.
				if (currentMap == maps.length - 1)
				{
					currentMap = 0;

					if (maps == Constants.MEXICO_MAPS)
					{
						maps = Constants.INTROS;
						currentMap = 1;
						startScreen(Constants.INTROS[1]);
					}
					else if (maps == Constants.EGYPT_MAPS)
					{
						maps = Constants.INTROS;
						currentMap = 2;
						startScreen(Constants.INTROS[2]);
					}
					else
					{
						game.setScreen(new Treasury(gameCam, assets, this, playServices, prefs, soundManager,
								achievementsManager));

						stopMusic();
						if (DungeonConfig.PLAY_MUSIC)
							soundManager.intro_music.play();
					}
				}
				else
				{
					startScreen(maps[++currentMap]);
				}
				break;
			case JUMP_TO_MAP:
				initializeJumpToMap = false;
				if (jumpToMapName != null && jumpToMapName.trim().length() > 0)
					startScreen(jumpToMapName);
				break;
			case LEVEL_DONE:
				initializeLevelDone = false;
				game.setScreen(new LevelDoneScreen(this, levelTime, assets, gameCam,
                        atlas, currentMap, prefs, soundManager, achievementsManager));
                achievementsManager.check();
				break;
		}

		fadeOutTimer = 1f;
	}

	/**
	 * Queues a restart of mapNames[mapIndex], clearing the name so the indexed map plays rather
	 * than an earlier jump target. The intro music is stopped only if the sounds are already
	 * loaded.
	 */
	public void startMap(int mapIndex, String[] mapNames)
	{
		maps = mapNames;

		if (soundManager != null)
			soundManager.intro_music.stop();

		currentMap = mapIndex;
		initiateRestart = true;
		jumpToMapName = null;
	}

	public void startIntro(int introIndex)
	{
		if (soundManager != null)
			soundManager.intro_music.stop();

		maps = Constants.INTROS;
		currentMap = introIndex;
		initiateRestart = true;
		jumpToMapName = null;
	}

	/**
	 * Finishing intro 0, 1 or 2 selects the Mexico, Egypt or Greece list and saves "intro_N". It
	 * then sets currentMap to -1 so the pre-increment in the next-map switch starts at index 0.
	 */
	public void levelDone(int levelTimeSeconds)
	{
		if (maps == Constants.INTROS)
		{
			if (currentMap == 0)
				maps = Constants.MEXICO_MAPS;
			else if (currentMap == 1)
				maps = Constants.EGYPT_MAPS;
			else if (currentMap == 2)
				maps = Constants.GREECE_MAPS;

			prefs.putBoolean("intro_" + currentMap, true);
			prefs.flush();
			currentMap = -1;

			nextMap();
		}
		else
		{
			// Level keys are numbered across worlds with an offset of 0, 11 or 22 taken from
			// CURRENT_WORLD, which startScreen set from the map name; for example, Egypt index 3
			// saves "level14".
			int numberToAdd = 0;
			if (DungeonConfig.CURRENT_WORLD != DungeonConfig.WORLD.MEXICO)
			{
				if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT)
					numberToAdd = 11;
				else if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.GREECE)
					numberToAdd = 22;
			}
			prefs.putBoolean("level" + (currentMap + numberToAdd), true);

			prefs.flush();

			if (DungeonConfig.SHOW_LEVEL_DONE_SCREEN)
			{
				levelTime = levelTimeSeconds;
				initializeLevelDone = true;
			}
			else
				nextMap();
		}
	}

	/**
	 * The world is chosen by substring, testing "egypt" before "greece" and defaulting to Mexico;
	 * names containing "intro" get no music.
	 */
	private void startScreen(String mapName)
	{
		if (mapName.contains("egypt"))
			DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.EGYPT;
		else if (mapName.contains("greece"))
			DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.GREECE;
		else
			DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.MEXICO;

		game.setScreen(new PlayScreen(batch, atlas, gameCam, mapName, this, assets, soundManager, achievementsManager));

		//music
		if (DungeonConfig.PLAY_MUSIC && !mapName.contains("intro"))
			playMusic();
		else
			stopMusic();
	}

	private void playMusic()
	{
		// Index 10 of a world list selects its boss track and lower indices the world track, while
		// anything else, such as the intro list, stops music. A track that is already playing
		// keeps running, so music continues across levels of one world.
		if (maps == Constants.MEXICO_MAPS && currentMap == 10)
		{
			if (!soundManager.mexicoBossMusic.isPlaying())
			{
				stopMusic();
				soundManager.mexicoBossMusic.play();
			}
		}
		else if (maps == Constants.EGYPT_MAPS && currentMap == 10)
		{
			if (!soundManager.egyptBossMusic.isPlaying())
			{
				stopMusic();
				soundManager.egyptBossMusic.play();
			}
		}
		else if (maps == Constants.GREECE_MAPS && currentMap == 10)
		{
			if (!soundManager.greeceBossMusic.isPlaying())
			{
				stopMusic();
				soundManager.greeceBossMusic.play();
			}
		}
		else if (maps == Constants.MEXICO_MAPS && currentMap < 10)
		{
			if (!soundManager.mexicoMusic.isPlaying())
			{
				stopMusic();
				soundManager.mexicoMusic.play();
			}
		}
		else if (maps == Constants.EGYPT_MAPS && currentMap < 10)
		{
			if (!soundManager.egyptMusic.isPlaying())
			{
				stopMusic();
				soundManager.egyptMusic.play();
			}
		}
		else if (maps == Constants.GREECE_MAPS && currentMap < 10)
		{
			if (!soundManager.greeceMusic.isPlaying())
			{
				stopMusic();
				soundManager.greeceMusic.play();
			}
		}
		else
			stopMusic();
	}

	private void stopMusic()
	{
		for (Music music : soundManager.musics)
			music.stop();
	}

	/**
	 * "sprites.pack" must already be loaded in the AssetManager; the treasury is queued as the
	 * first screen.
	 */
	public void loadingFinished()
	{
		atlas = assets.get("sprites.pack", TextureAtlas.class);
		soundManager = new SoundManager();

		initiateTreasury = true;
	}

	public void jumpToMap(String mapName, String[] world)
	{
		soundManager = new SoundManager();
		atlas = assets.get("sprites.pack", TextureAtlas.class);

		maps = world;
		// Putting currentMap at the last index makes the next nextMap take the wrap-around branch.
		currentMap = maps.length - 1;

		this.jumpToMapName = mapName;
		initializeJumpToMap = true;
	}

	public void dispose()
	{
		// Exceptions are printed and swallowed; if the atlas throws, the sound manager is not
		// released.
		try
		{
			if (atlas != null)
				atlas.dispose();

			if (soundManager != null)
				soundManager.dispose();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public int getCurrentMap()
	{
		return currentMap;
	}


	public void nextMap()
	{
		initiateNextMap = true;
		jumpToMapName = null;
	}

	public void restart()
	{
		initiateRestart = true;
	}

	public void startTreasury()
	{
		initiateTreasury = true;
	}

	private enum STATES
	{
		RESTART, NEXT_MAP, TREASURY, JUMP_TO_MAP, LEVEL_DONE
	}

}
