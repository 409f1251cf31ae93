/*
 * Boots the real game on the desktop backend with no Play services, waits for the treasury screen,
 * and checks on the GL thread that nothing is left queued and that the atlas, a boss map and the
 * font are loaded. It also checks that the intro music is playing. It then turns music off in the
 * preferences and starts a new treasury, expecting both the shared music flag to drop and the
 * music to stop.
 */
package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.field;
import static com.milaza.dungeonmaster.GameHarness.onGl;
import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.milaza.dungeonmaster.screens.Treasury;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.SoundManager;

import org.junit.Test;

/** The desktop start: splash, asset loading, the treasury and its music. */
public class BootTest {

    @Test
    public void bootsThroughTheSplashToTheTreasuryWithMenuMusic() throws Exception {
        Dungeon game = GameHarness.start(null);
        // The splash and all asset loading come before the treasury, which is why the wait is
        // long.
        waitUntil(() -> game.getScreen() instanceof Treasury, 90);

        AssetManager assets = field(game, "assets");
        ScreenManager screenManager = field(game, "screenManager");
        onGl(() -> {
            // The AssetManager is read on the GL thread, where the game uses it, and an empty
            // queue shows that loading has finished.
            assertEquals(0, assets.getQueuedAssets());
            assertTrue(assets.isLoaded("sprites.pack", TextureAtlas.class));
            assertTrue(assets.isLoaded("maps/greece/greece_boss.tmx", TiledMap.class));
            assertTrue(assets.isLoaded("font/clv2.fnt"));
            return null;
        });
        SoundManager sounds = field(screenManager, "soundManager");
        // The music state is read on the GL thread, between frames.
        assertTrue(onGl(() -> sounds.intro_music.isPlaying()));

        // The treasury reads enable_music when it is created, and a new treasury stops the music.
        run(() -> {
            Gdx.app.getPreferences("dungeon_settings").putBoolean(Constants.PREF_MUSIC, false).flush();
            screenManager.startTreasury();
        });
        // The wait needs both the static DungeonConfig.PLAY_MUSIC off and the intro music stopped,
        // with both read on the GL thread each frame.
        waitUntil(() -> !DungeonConfig.PLAY_MUSIC && !sounds.intro_music.isPlaying(), 30);
    }
}
