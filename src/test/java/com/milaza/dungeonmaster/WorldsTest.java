/*
 * Runs world progression through LevelDriver, with each world's intro, first and boss maps
 * replaced by test maps. finishBoss ends a boss map the way its exit would, takes
 * LevelDoneScreen's next map and skips the intro that follows, so one test can chain Mexico to
 * Egypt to Greece and on to the Treasury. Other tests watch an intro's balloons and check what
 * each boss waits for before it starts. Calls that change screens go through run on the GL thread,
 * followed by waitFor or waitUntil.
 */
package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.field;
import static com.milaza.dungeonmaster.GameHarness.frames;
import static com.milaza.dungeonmaster.GameHarness.onGl;
import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;
import static com.milaza.dungeonmaster.LevelDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milaza.dungeonmaster.bosses.EgyptBoss;
import com.milaza.dungeonmaster.entities.Arrow;
import com.milaza.dungeonmaster.entities.PathRotatingSpike;
import com.milaza.dungeonmaster.hud.Balloon;
import com.milaza.dungeonmaster.screens.LevelDoneScreen;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.screens.Treasury;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.WorldManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** World progression, intros and bosses, each on the tests' own maps. */
public class WorldsTest {
    @BeforeClass
    public static void boot() throws Exception {
        // The boot list alternates game map paths with test map files, and several game maps share
        // traps_room.tmx and traps_intro.tmx.
        LevelDriver.boot("mexico/mexico_intro.tmx", "traps_intro.tmx", "egypt/egypt_intro.tmx", "traps_intro.tmx",
                "greece/greece_intro.tmx", "traps_intro.tmx", "mexico/mexico01.tmx", "traps_room.tmx",
                "egypt/egypt01.tmx", "traps_room.tmx", "greece/greece01.tmx", "traps_room.tmx",
                "mexico/mexico_boss.tmx", "traps_mexico_boss.tmx", "egypt/egypt_boss.tmx", "traps_egypt_boss.tmx",
                "greece/greece_boss.tmx", "traps_room.tmx");
    }

    private static Preferences prefs() {
        // Reads the preferences of the game that LevelDriver started.
        return field(game, "prefs");
    }

    /** Text of the balloon on the current screen's stage, or null; call on the GL thread. */
    private static String balloon() {
        // Returns the text of the first Balloon among the stage's actors.
        for (Actor actor : LevelDriver.<Stage>of("stage").getActors())
            if (actor instanceof Balloon) return ((Balloon) actor).getText();
        return null;
    }

    /**
     * Ends the boss map as PlayScreen does at its exit, takes LevelDoneScreen's next, waits for the
     * next intro's first balloon, and skips the intro.
     */
    private static void finishBoss(String[] world, String boss, String nextIntro) throws Exception {
        // Index 10 of a world's map array is its boss map.
        run(() -> screens().startMap(10, world));
        waitFor(boss, 60);
        run(() -> screens().levelDone(90));
        waitUntil(() -> game.getScreen() instanceof LevelDoneScreen, 60);
        run(() -> screens().nextMap());
        waitFor(nextIntro, 60);
        // Skip is tapped only once the intro's first balloon is showing.
        waitUntil(() -> balloon() != null, 60);
        click(of("button_skip"));
    }

    @Test
    public void bossMapLeadsThroughTheNextIntroIntoTheNextWorldAndGreeceEndsInTheTreasury() throws Exception {
        finishBoss(Constants.MEXICO_MAPS, "mexico/mexico_boss.tmx", "egypt/egypt_intro.tmx");
        waitFor("egypt/egypt01.tmx", 60);
        // Skipping the Egypt intro must load Egypt's first level and make Egypt the current world.
        assertEquals(DungeonConfig.WORLD.EGYPT, DungeonConfig.CURRENT_WORLD);

        finishBoss(Constants.EGYPT_MAPS, "egypt/egypt_boss.tmx", "greece/greece_intro.tmx");
        waitFor("greece/greece01.tmx", 60);
        assertEquals(DungeonConfig.WORLD.GREECE, DungeonConfig.CURRENT_WORLD);
        // Both boss wins and both skipped intros must have left their keys saved.
        assertTrue(onGl(() -> prefs().getBoolean("level10") && prefs().getBoolean("level21")
                && prefs().getBoolean("intro_1") && prefs().getBoolean("intro_2")));

        run(() -> screens().startMap(10, Constants.GREECE_MAPS));
        waitFor("greece/greece_boss.tmx", 60);
        run(() -> screens().levelDone(90));
        waitUntil(() -> game.getScreen() instanceof LevelDoneScreen, 60);
        // level32 must already be saved while LevelDoneScreen shows, before next is taken.
        assertTrue(onGl(() -> prefs().getBoolean("level32")));
        run(() -> screens().nextMap());
        // Greece is the last world, so its next map leads back to the Treasury.
        waitUntil(() -> game.getScreen() instanceof Treasury, 60);
    }

    @Test
    public void introShowsItsThreeBalloonsWalksThroughItsExitAndStartsItsWorld() throws Exception {
        run(() -> screens().startIntro(0));
        PlayScreen intro = waitFor("mexico/mexico_intro.tmx", 60);
        List<String> shown = new ArrayList<>();
        // Collects each new balloon text until the screen leaves the intro map, with a limit of
        // 180; exactly three distinct texts must appear, the first naming Maya.
        waitUntil(() -> {
            if (game.getScreen() != intro) return true;
            String text = balloon();
            if (text != null && !shown.contains(text)) shown.add(text);
            return false;
        }, 180);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).contains("Maya"));
        waitFor("mexico/mexico01.tmx", 60);
        assertEquals(DungeonConfig.WORLD.MEXICO, DungeonConfig.CURRENT_WORLD);
        // Leaving the intro must start Mexico's first level and save intro_0.
        assertTrue(onGl(() -> prefs().getBoolean("intro_0")));
    }

    @Test
    public void mexicoBossFiresItsWavesOnceTheLaunchersAreTouched() throws Exception {
        run(() -> screens().startMap(10, Constants.MEXICO_MAPS));
        waitFor("mexico/mexico_boss.tmx", 60);
        Arrow arrow = LevelDriver.<WorldManager>of("worldManager").getArrows().first();
        Body body = field(arrow, "b2body");
        // Sixty frames after loading, the boss has not started and the first arrow is still parked
        // at x 100.
        frames(60);
        assertFalse(field(of("mexicoBoss"), "start"));
        assertEquals(100f, body.getPosition().x, 0.1f);

        // The player walks until the boss's start flag is set. The arrow is then at 5.76 and must
        // become dangerous and fly to below x 5.
        walkUntil(() -> field(field(game.getScreen(), "mexicoBoss"), "start"), 60);
        assertEquals(5.76f, body.getPosition().x, 0.05f);
        waitUntil(() -> arrow.isDangerous() && body.getPosition().x < 5f, 60);
    }

    @Test
    public void egyptBossMovesItsPathSpikesOnceBossStartIsTouched() throws Exception {
        run(() -> screens().startMap(10, Constants.EGYPT_MAPS));
        waitFor("egypt/egypt_boss.tmx", 60);
        // The sixth path spike, at index 5, is the top middle one, and it stays at y 8.4 until the
        // boss starts.
        PathRotatingSpike topMiddle = LevelDriver.<WorldManager>of("worldManager").getPathRotatingSpikes().get(5);
        EgyptBoss boss = of("egyptBoss");
        frames(60);
        assertEquals(8.4f, topMiddle.getB2body().getPosition().y, 0.001f);

        // Walking stops as soon as the contact listener reports the boss start.
        walkUntil(() -> LevelDriver.<DungeonContactListener>of("contactListener").isBossStart(), 60);
        // The top spike goes down to its marker, and only then does the next wave start.
        waitUntil(() -> (int) field(boss, "currentWave") >= 3, 120);
        // By wave 3 the top spike must be down at y 3.36, and the camera no longer follows the
        // player.
        assertEquals(3.36f, topMiddle.getB2body().getPosition().y, 0.01f);
        assertFalse(boss.camFollowPlayer());
    }

    @Test
    public void greeceBossExitIsOpenFromTheStart() throws Exception {
        run(() -> screens().startMap(10, Constants.GREECE_MAPS));
        waitFor("greece/greece_boss.tmx", 60);
        // The exit is open on load, so walking into it ends the map with LevelDoneScreen.
        assertTrue(of("exitIsOpen"));
        walkUntil(() -> game.getScreen() instanceof LevelDoneScreen, 60);
    }
}
