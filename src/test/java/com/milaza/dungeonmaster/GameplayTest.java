/*
 * Drives the real game through GameHarness with two proxies: a PlayServices proxy that records
 * each call whose method name ends in Achievement, and a Net proxy that records opened URIs. boot
 * starts the game once for the class, waits for the treasury, and preloads the test map on the GL
 * thread so that startMap finds it loaded. Tests start maps through the ScreenManager and wait on
 * game state rather than time, holding keys or tapping actors until the expected change shows. The
 * recorded lists, the preferences and the screen manager are static and shared by every test in
 * the class.
 */
package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.click;
import static com.milaza.dungeonmaster.GameHarness.field;
import static com.milaza.dungeonmaster.GameHarness.frames;
import static com.milaza.dungeonmaster.GameHarness.holdUntil;
import static com.milaza.dungeonmaster.GameHarness.key;
import static com.milaza.dungeonmaster.GameHarness.onGl;
import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.milaza.dungeonmaster.entities.PathDisplay;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.entities.models.PathFollower;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.interfaces.PlayServices;
import com.milaza.dungeonmaster.screens.LevelDoneScreen;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.screens.Treasury;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.input.InputManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the shipped first level to its end, and the test map level_mexico.tmx through the real game: level done,
 * death, pause, input, achievements.
 */
public class GameplayTest {
    /**
     * The path is relative to maps/, so the asset name becomes maps/../testmaps/level_mexico.tmx,
     * and boot loads it under that exact name.
     */
    private static final String MAP = "../testmaps/level_mexico.tmx";
    /**
     * There are three entries so that the level done screen can lead on to indices 1 and 2 within
     * one map list.
     */
    private static final String[] MAPS = {MAP, MAP, MAP};
    /**
     * The list is synchronized because the proxy appends on the GL thread while the test thread
     * reads it.
     */
    private static final List<String> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * URIs arrive from buttons on the GL thread and are read by the test thread.
     */
    private static final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    private static Dungeon game;
    private static ScreenManager sm;
    private static Preferences prefs;

    @BeforeClass
    public static void boot() throws Exception {
        PlayServices recorder = (PlayServices) Proxy.newProxyInstance(PlayServices.class.getClassLoader(),
                new Class<?>[]{PlayServices.class}, (p, m, a) -> {
                    // Records the name, the first argument and, for two-argument calls, the
                    // second, so incrementAchievement with id X and 1 becomes
                    // "incrementAchievement X 1".
                    if (m.getName().endsWith("Achievement")) got.add(m.getName() + " " + a[0] + (a.length > 1 ? " " + a[1] : ""));
                    // Boolean methods answer false, and every other method answers null.
                    return m.getReturnType() == boolean.class ? false : null;
                });
        game = GameHarness.start(recorder);
        // The wait is long because the splash and asset loading run first.
        waitUntil(() -> game.getScreen() instanceof Treasury, 120);
        sm = field(game, "screenManager");
        prefs = field(game, "prefs");
        run(() -> {
            // Net is swapped after boot, so openURI calls from game buttons are recorded instead
            // of opening a browser, and boolean methods report true.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (p, m, a) -> {
                if (m.getName().equals("openURI")) urls.add((String) a[0]);
                return m.getReturnType() == boolean.class ? true : null;
            });
            AssetManager assets = field(game, "assets");
            // finishLoading blocks until the map is in, so it is ready before any test calls
            // startMap.
            assets.load("maps/" + MAP, TiledMap.class);
            assets.finishLoading();
        });
    }

    /** Starts map index i of MAPS (or of the given maps) and waits until the player may move. */
    private static PlayScreen play(int i) throws Exception {
        return play(i, MAPS);
    }

    private static PlayScreen play(int i, String[] maps) throws Exception {
        // The screen is taken before startMap, so playing can tell the new PlayScreen from the old
        // one even when the old one is also a PlayScreen.
        Object before = game.getScreen();
        run(() -> sm.startMap(i, maps));
        return playing(before);
    }

    private static BooleanSupplier leaves(Object screen) {
        return () -> game.getScreen() != screen;
    }

    private static PlayScreen playing(Object before) throws Exception {
        // Besides a new PlayScreen, this waits for allowPlayerControl on the screen's private
        // input manager, so keys sent afterwards act on the player.
        waitUntil(() -> game.getScreen() != before && game.getScreen() instanceof PlayScreen
                && GameHarness.<InputManager>field(game.getScreen(), "inputManager").allowPlayerControl, 60);
        return (PlayScreen) game.getScreen();
    }

    /** Ends the level as the exit does and waits until the level done screen reads keys. */
    private static LevelDoneScreen done(int frames) throws Exception {
        // levelDone takes the play time in frames, and the screen shows it at 30 per second: 600
        // frames reads as 00:20:000 below.
        run(() -> sm.levelDone(frames));
        // Until the private showCounter reaches 15, the test sends the screen no keys or taps.
        waitUntil(() -> game.getScreen() instanceof LevelDoneScreen && (int) field(game.getScreen(), "showCounter") >= 15, 30);
        return (LevelDoneScreen) game.getScreen();
    }

    private static float x(Player p) throws Exception {
        // The body position is read on the GL thread, where the physics steps.
        return onGl(() -> p.getBody().getPosition().x);
    }

    private static String text(Object screen, String label) throws Exception {
        // The label text is copied to a String on the GL thread.
        return onGl(() -> GameHarness.<Label>field(screen, label).getText().toString());
    }

    @Test
    public void playsALevelToItsEnd() throws Exception {
        // The shipped first level, as the treasury starts it.
        run(() -> prefs.remove("level0"));
        // Constants.MEXICO_MAPS is used rather than the test maps, so this runs the shipped first
        // level, and the removal of level0 above makes the last assert show that this run set it.
        PlayScreen s = play(0, Constants.MEXICO_MAPS);
        Player p = field(s, "player");
        DungeonContactListener cl = field(s, "contactListener");
        // This is the starting height that the jump below is measured against.
        float y0 = onGl(() -> p.getBody().getPosition().y);
        // Each key stays down until what it should bring about is there.
        key(GLFW_KEY_RIGHT, GLFW_PRESS);
        // Right stays pressed from the line above, so the player jumps while moving, and up is
        // held until the body is 0.2 above its start.
        holdUntil(GLFW_KEY_UP, () -> p.getBody().getPosition().y > y0 + 0.2f, 30);
        // This presses right again and releases it once x passes 3.0, leaving right up afterwards.
        holdUntil(GLFW_KEY_RIGHT, () -> p.getBody().getPosition().x > 3.0f, 30);
        waitUntil(() -> p.currentState == Player.State.STANDING, 30);
        // Once the player stands, the exit is still closed, and holding space until exitIsAllowed
        // shows that punching opens it.
        assertFalse(onGl(cl::exitIsAllowed));
        holdUntil(GLFW_KEY_SPACE, cl::exitIsAllowed, 30);
        // The player walks right until the level done screen appears, which means leaving through
        // the exit.
        holdUntil(GLFW_KEY_RIGHT, () -> game.getScreen() instanceof LevelDoneScreen, 60);
        assertTrue(prefs.getBoolean("level0"));
    }

    @Test
    public void levelDoneGivesStarsAndLeadsOn() throws Exception {
        play(0);
        // The stored stars are removed after the level starts, so the first done stores a fresh
        // value.
        run(() -> prefs.remove("MEXICO_0_stars"));
        LevelDoneScreen d = done(600);
        assertEquals("Time: 00:20:000", text(d, "stageTimeLabel"));
        assertEquals("00:17", text(d, "labelTime3"));
        assertEquals("00:23", text(d, "labelTime2"));
        // Traced through the labels: 20 s lies between the 17 s and 23 s limits, so it gives 2
        // stars.
        assertEquals(2, (int) field(d, "starLevel"));
        assertEquals(2, prefs.getInteger("MEXICO_0_stars"));
        // R restarts the level, and the key is held until the level done screen is no longer the
        // current screen.
        holdUntil(GLFW_KEY_R, leaves(d), 30);
        playing(d);
        assertEquals(0, sm.getCurrentMap());
        d = done(900);
        // 900 frames is 30 s, which is past 23 s and so gives 1 star, but the stored value stays
        // 2, so the better result is kept.
        assertEquals(1, (int) field(d, "starLevel"));
        assertEquals(2, prefs.getInteger("MEXICO_0_stars"));
        // The restart button leads back to map 0, as R does.
        click(field(d, "bRestart"));
        playing(d);
        assertEquals(0, sm.getCurrentMap());
        d = done(300);
        // 300 frames is 10 s, under 17 s, which gives 3 stars and unlocks both star achievements.
        assertEquals(3, prefs.getInteger("MEXICO_0_stars"));
        assertTrue(got.contains("unlockAchievement YOUR_DUO_STAR_ACHIEVEMENT_ID"));
        assertTrue(got.contains("unlockAchievement YOUR_TRISTAR_ACHIEVEMENT_ID"));
        // Space leads on to the next map, index 1.
        holdUntil(GLFW_KEY_SPACE, leaves(d), 30);
        playing(d);
        assertEquals(1, sm.getCurrentMap());
        d = done(300);
        // The next button leads from index 1 to 2 in the same list.
        click(field(d, "bNext"));
        playing(d);
        assertEquals(2, sm.getCurrentMap());
        d = done(300);
        // The window is resized while the screen shows, and a tap still finds its button.
        GameHarness.resizeWindow(640, 360);
        try {
            // With 640 x 360 passed in, the tap maps stage coordinates onto the smaller window,
            // and the finally block restores 1280 x 720 for later tests even if the tap fails.
            click(field(d, "bHome"), 640, 360);
            waitUntil(() -> game.getScreen() instanceof Treasury, 30);
        } finally {
            GameHarness.resizeWindow(1280, 720);
        }
    }

    /**
     * Holds left until the player's state is DEAD, then waits until the game-over help button is
     * visible and fully faded in, so that taps reach it.
     */
    private static PlayScreen die(PlayScreen s) throws Exception {
        Player p = field(s, "player");
        holdUntil(GLFW_KEY_LEFT, () -> p.currentState == Player.State.DEAD, 30);
        MenuButton yt = field(s, "button_youtube");
        waitUntil(() -> yt.isVisible() && yt.getFadeValue() == 1f, 30);
        return s;
    }

    @Test
    public void spikeKillsAndTheGameOverMenuHelpsRestartsAndGoesHome() throws Exception {
        PlayScreen s = die(play(0));
        click(field(s, "button_youtube"));
        click(field(s, "button_youtube3Stars"));
        // Both help buttons open their links through Gdx.net, and the proxy records them in click
        // order.
        assertEquals(List.of("https://www.youtube.com/watch?v=NN9rewQhWZA&t=0m6s",
                "https://www.youtube.com/watch?v=WcHqNGH9CNY&t=0m6s"), urls);
        assertTrue(got.contains("unlockAchievement YOUR_HELP_IS_ON_THE_WAY_ACHIEVEMENT_ID"));
        click(field(s, "button_restart"));
        PlayScreen again = playing(s);
        // Restart reloads the same test map with the player standing again.
        assertEquals(MAP, field(again, "currentMap"));
        assertEquals(Player.State.STANDING, GameHarness.<Player>field(again, "player").currentState);
        // The player dies again on the restarted screen, and the home button then leads to the
        // treasury.
        click(field(die(again), "button_home"));
        waitUntil(() -> game.getScreen() instanceof Treasury, 30);
    }

    /**
     * Reads the grayscale uniform back from the GL program rather than the Java field, so it shows
     * the value the shader actually holds, and only the first of the 16 floats is used.
     */
    private static float grayscaleUniform(ShaderProgram shader) throws Exception {
        return onGl(() -> {
            FloatBuffer b = BufferUtils.newFloatBuffer(16);
            Gdx.gl.glGetUniformfv(shader.getHandle(), shader.getUniformLocation("grayscale"), b);
            return b.get(0);
        });
    }

    @Test
    public void pausesAndResumesByKeyAndButton() throws Exception {
        PlayScreen s = play(0);
        InputManager im = field(s, "inputManager");
        ShaderProgram shader = field(s, "pauseShader");
        Player p = field(s, "player");
        for (int round = 0; round < 2; round++) {
            // P is held until the grayscale field has faded to 0, which means pause is fully
            // shown.
            holdUntil(GLFW_KEY_P, () -> (float) field(s, "grayscale") <= 0f, 30);
            assertEquals(0f, grayscaleUniform(shader), 0.01f);
            assertTrue(onGl(() -> im.pause && GameHarness.<Label>field(s, "pauseLabel").isVisible()));
            float x = x(p);
            // Right is pressed while paused, and after isRightHeld shows the key arrived, 10
            // frames run before release.
            key(GLFW_KEY_RIGHT, GLFW_PRESS);
            waitUntil(im::isRightHeld, 30);
            frames(10);
            key(GLFW_KEY_RIGHT, GLFW_RELEASE);
            // The position must match exactly, so no physics step moved the player during the
            // pause.
            assertEquals(x, x(p), 0f);
            MenuButton resume = field(s, "button_resume");
            waitUntil(() -> resume.getFadeValue() == 1f, 30);
            BooleanSupplier resumed = () -> !im.pause && (float) field(s, "grayscale") >= 1f;
            // Round 0 resumes through the button and round 1 through P, and both must clear pause
            // and bring grayscale back to 1.
            if (round == 0) click(resume); else holdUntil(GLFW_KEY_P, resumed, 30);
            waitUntil(resumed, 30);
            assertEquals(1f, grayscaleUniform(shader), 0.11f);
        }
    }
    @Test
    public void keyboardGamepadAndTouchButtonsSetTheInputFlags() throws Exception {
        PlayScreen s = play(0);
        InputManager im = field(s, "inputManager");
        ControllerListener pad = field(s, "gamepadInputProcessor");
        // Codes 0 to 19 go to the mapping in constructor order, so every button and axis gets a
        // distinct code.
        ControllerMapping m = new ControllerMapping(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19) {
        };
        // The controller answers only getMapping and gives null for everything else.
        Controller c = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[]{Controller.class},
                (p, method, a) -> method.getName().equals("getMapping") ? m : null);
        // Every flag is set and read inside one GL-thread call, so no frame runs between an event
        // and its assert.
        run(() -> {
            InputProcessor keys = Gdx.input.getInputProcessor();
            keys.keyDown(Keys.LEFT);
            // Keyboard input leaves the touch controls hidden.
            assertTrue(im.isLeftHeld() && !sm.touchControlsShown);
            keys.keyDown(Keys.RIGHT);
            // Left and right held together cancel each other, so neither reads as held.
            assertFalse(im.isLeftHeld() || im.isRightHeld());
            keys.keyUp(Keys.LEFT);
            // Releasing left leaves right held again.
            assertTrue(im.isRightHeld());
            keys.keyUp(Keys.RIGHT);
            keys.keyDown(Keys.UP);
            keys.keyDown(Keys.SPACE);
            assertTrue(im.upHeld && im.hitHeld);
            keys.keyUp(Keys.UP);
            keys.keyUp(Keys.SPACE);
            // Releasing up and space clears the held flags and sets the matching released flags.
            assertTrue(!im.upHeld && im.upReleased && !im.hitHeld && im.hitReleased);
            keys.keyDown(Keys.R);
            keys.keyDown(Keys.C);
            assertTrue(im.restartPressed && im.treasuryPressed);
            keys.keyDown(Keys.P);
            assertTrue(im.pause);
            keys.keyDown(Keys.P);
            // A second P press toggles pause back off.
            assertFalse(im.pause);
            // Flags are cleared so the gamepad asserts below start clean.
            im.restartPressed = im.treasuryPressed = false;

            pad.buttonDown(c, m.buttonDpadLeft);
            assertTrue(im.isLeftHeld());
            // A stick deflection of 0.5 to the right while dpad left is down cancels both, just as
            // the keys did.
            pad.axisMoved(c, m.axisLeftX, 0.5f);
            assertFalse(im.isLeftHeld() || im.isRightHeld());
            pad.buttonUp(c, m.buttonDpadLeft);
            assertTrue(im.isRightHeld());
            pad.axisMoved(c, m.axisLeftX, 0.1f);
            // A deflection of 0.1 no longer counts as right, although 0.5 did.
            assertFalse(im.isRightHeld());
            pad.buttonDown(c, m.buttonA);
            pad.buttonDown(c, m.buttonX);
            assertTrue(im.upHeld && im.hitHeld);
            pad.buttonUp(c, m.buttonA);
            pad.buttonUp(c, m.buttonX);
            assertTrue(im.upReleased && im.hitReleased);
            pad.buttonDown(c, m.buttonStart);
            assertTrue(im.pause);
            pad.buttonDown(c, m.buttonY);
            // Y both unpauses and sets initiateRestart, a different flag from the keyboard's
            // restartPressed.
            assertTrue(!im.pause && im.initiateRestart);
            pad.buttonDown(c, m.buttonBack);
            assertTrue(im.initiateTreasury);
            im.initiateRestart = im.initiateTreasury = false;

            try {
                // setupOnScreenControls is private, so it is invoked by reflection to build the
                // touch buttons that keyboard use had kept hidden.
                Method setup = PlayScreen.class.getDeclaredMethod("setupOnScreenControls");
                setup.setAccessible(true);
                setup.invoke(s);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The direction buttons react to enter and exit events rather than to touchDown and
            // touchUp.
            fire(field(s, "leftInput"), InputEvent.Type.enter);
            assertTrue(im.isLeftHeld());
            fire(field(s, "leftInput"), InputEvent.Type.exit);
            fire(field(s, "rightInput"), InputEvent.Type.enter);
            assertTrue(im.isRightHeld());
            fire(field(s, "rightInput"), InputEvent.Type.exit);
            assertFalse(im.isLeftHeld() || im.isRightHeld());
            fire(field(s, "upInput"), InputEvent.Type.enter);
            fire(field(s, "punchInput"), InputEvent.Type.enter);
            assertTrue(im.upHeld && im.hitHeld);
            fire(field(s, "upInput"), InputEvent.Type.exit);
            fire(field(s, "punchInput"), InputEvent.Type.exit);
            assertTrue(im.upReleased && im.hitReleased);
            Actor pause = field(s, "pauseButton");
            fire(pause, InputEvent.Type.touchDown);
            fire(pause, InputEvent.Type.touchUp);
            // Pressing the pause button pauses the game and hides the button.
            assertTrue(im.pause && !pause.isVisible());
            for (String b : new String[]{"restartInput", "treasuryInput", "settingsInput"}) {
                fire(field(s, b), InputEvent.Type.touchDown);
                fire(field(s, b), InputEvent.Type.touchUp);
            }
            // After the three buttons, pause is off and all three flags are set, with
            // settingsInput setting skipMap.
            assertTrue(!im.pause && im.restartPressed && im.treasuryPressed && im.skipMap);
            // The flags are cleared so that no restart, treasury or skip follows once this call
            // returns.
            im.restartPressed = im.treasuryPressed = im.skipMap = false;
        });
    }

    /**
     * Builds an event at the actor's middle in stage coordinates and fires it straight at the
     * actor, with no stage hit test.
     */
    private static void fire(Actor a, InputEvent.Type type) {
        InputEvent e = new InputEvent();
        e.setType(type);
        e.setTouchFocus(false);
        Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        e.setStageX(v.x);
        e.setStageY(v.y);
        a.fire(e);
    }

    @Test
    public void touchBringsBackTouchControlsHiddenInTheLastLevel() throws Exception {
        play(0);
        // X during the first play hides the touch controls, and the hidden state carries over into
        // the next play.
        run(() -> Gdx.input.getInputProcessor().keyDown(Keys.X));
        PlayScreen s = play(0);
        assertFalse(sm.touchControlsShown);
        // Any tap, here on the time label, shows the touch controls again.
        click(field(s, "timeLabel"));
        assertTrue(sm.touchControlsShown);
    }

    @Test
    public void pathSpikeRunsTheGuidedPathEvenWithFastFrames() throws Exception {
        PlayScreen s = play(0);
        assertArrayEquals(new int[]{1}, field(s, "layersToDraw"));
        assertArrayEquals(new int[]{8}, field(s, "layersToDrawLater"));
        PathFollower spike = GameHarness.<Array<PathFollower>>field(s, "pathFollowers").first();
        PathDisplay guide = null;
        for (Object e : GameHarness.<Array<?>>field(s, "dungeonEntities")) if (e instanceof PathDisplay) guide = (PathDisplay) e;
        assertEquals(0, (int) field(guide, "style"));
        // The first two waypoints share x, so the path begins with a vertical leg.
        assertEquals(spike.getPath().get(0).x, spike.getPath().get(1).x, 0f);
        int turns = onGl(() -> {
            Graphics real = Gdx.graphics;
            // Every frame now reports 0.004 s, so 300 updates cover 1.2 s of game time in small
            // steps, and the real Graphics is restored in finally.
            Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                    (p, m, a) -> m.getName().equals("getDeltaTime") ? 0.004f : m.invoke(real, a));
            int n = 0;
            try {
                for (int i = 0, w = field(spike, "waypoint"); i < 300; i++) {
                    spike.update();
                    // w is compared with its old value before the assignment stores the new one,
                    // so n counts each waypoint change.
                    if (w != (w = field(spike, "waypoint"))) n++;
                }
            } finally {
                Gdx.graphics = real;
            }
            return n;
        });
        // At least six waypoint changes show that the follower keeps moving along the path with
        // tiny frame times.
        assertTrue("waypoints passed: " + turns, turns >= 6);
    }

    @Test
    public void achievementsReachThePlayServices() throws Exception {
        // These two increments were sent while the game booted.
        assertTrue(got.contains("incrementAchievement YOUR_YOU_CAME_BACK_ACHIEVEMENT_ID 1"));
        assertTrue(got.contains("incrementAchievement YOUR_LOVE_THE_GAME_ACHIEVEMENT_ID 1"));
        Player p = field(play(0), "player");
        // Walking the player past x = 2.7 unlocks the walk-over achievement.
        holdUntil(GLFW_KEY_RIGHT, () -> p.getBody().getPosition().x > 2.7f, 30);
        assertTrue(got.contains("unlockAchievement YOUR_WALK_OVER_IT_ACHIEVEMENT_ID"));
        run(() -> {
            // Marks levels 11 to 21 as done and gives 3 stars to indices 0 to 10 in all three
            // worlds, and finishing the level then unlocks Egypt done and master but not Greece
            // done.
            for (int i = 0; i < 11; i++) {
                prefs.putBoolean("level" + (11 + i), true);
                for (String w : new String[]{"MEXICO", "EGYPT", "GREECE"}) prefs.putInteger(w + "_" + i + "_stars", 3);
            }
        });
        done(300);
        assertTrue(got.contains("unlockAchievement YOUR_EGYPT_DONE_ACHIEVEMENT_ID"));
        assertTrue(got.contains("unlockAchievement YOUR_EGYPT_MASTER_ACHIEVEMENT_ID"));
        assertFalse(got.contains("unlockAchievement YOUR_GREECE_DONE_ACHIEVEMENT_ID"));
        run(sm::startTreasury);
        // Starting the treasury sends the persistent unlock, along with an increment of 100.
        waitUntil(() -> got.contains("unlockAchievement YOUR_PERSISTENT_ACHIEVEMENT_ID"), 30);
        assertTrue(got.contains("incrementAchievement YOUR_PERSISTENT_ACHIEVEMENT_ID 100"));
    }
}
