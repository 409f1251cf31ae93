/*
 * Starts the whole game through GameHarness and works the Treasury menu by tapping its actors,
 * which are looked up by field name through reflection. freshTreasury waits for the first
 * Treasury, takes ScreenManager and the preferences from the game, and opens a fresh treasury.
 * reopen, which tests also call themselves, clears the preferences, writes runCounter 1 plus the
 * test's own keys, flushes, has ScreenManager open a new Treasury and stores it in t. click waits
 * until the menu takes input before tapping, and f reads fields of whichever treasury t holds at
 * the time.
 */
package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.field;
import static com.milaza.dungeonmaster.GameHarness.frames;
import static com.milaza.dungeonmaster.GameHarness.onGl;
import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.hud.Balloon;
import com.milaza.dungeonmaster.hud.LevelButton;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.screens.Treasury;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.SoundManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.lwjgl.glfw.GLFW;
import org.junit.Test;

/**
 * The treasury's menu jobs on the desktop start, clicked through its stages as a player would.
 * Each test gets a new treasury (through ScreenManager) on preferences cleared to what it sets.
 */
public class TreasuryTest {
    private Dungeon game;
    private ScreenManager screens;
    private Preferences prefs;
    /**
     * The treasury under test; each reopen replaces it, and f and click read from it.
     */
    private Treasury t;

    @Before
    public void freshTreasury() throws Exception {
        game = GameHarness.start(null);
        waitUntil(() -> game.getScreen() instanceof Treasury, 90);
        screens = field(game, "screenManager");
        prefs = field(game, "prefs");
        // MAPS_UNLOCKED is static and one test sets it to true, so each test resets it before the
        // fresh treasury is built.
        DungeonConfig.MAPS_UNLOCKED = false;
        // No extra keys, so every test starts from preferences that hold only runCounter 1.
        reopen(p -> { });
    }

    @Test
    public void playShowsEachWorldsLevelsOpenedBySavedProgressWithStars() throws Exception {
        // As the expected results read, a key levelN opens button N+1, counting eleven buttons per
        // world: level0 opens Mexico 1, level9 Mexico 10, level12 Egypt 2, level21 Greece 0 and
        // level31 Greece 10.
        reopen(p -> p.putBoolean("level0", true).putInteger("MEXICO_0_stars", 3).putInteger("MEXICO_1_stars", 1)
                .putBoolean("level9", true).putBoolean("level10", true).putBoolean("level12", true)
                .putInteger("EGYPT_2_stars", 2).putBoolean("level21", true).putBoolean("level31", true));
        click("imgPlay");
        click("imgMexicoFlag");
        assertLevels("styleButtonActive", "styleButtonActiveBoss", 0, 1, 10);
        // Stars come from the world's stars keys. Mexico's closed button 2 has no key and shows
        // zero stars.
        assertEquals(Arrays.asList(3, 1, 0), Arrays.asList(stars(0), stars(1), stars(2)));
        click("imgBack");
        click("imgEgyptFlag");
        assertLevels("styleButtonActive_blue", "styleButtonActiveBoss_blue", 0, 2);
        assertEquals(Arrays.asList(0, 2), Arrays.asList(stars(0), stars(2)));
        click("imgBack");
        click("imgGreeceFlag");
        assertLevels("styleButtonActive_yellow", "styleButtonActiveBoss_yellow", 0, 10);
        // Setting the flag only takes effect when the world's buttons are rebuilt, so the test
        // goes back and opens Mexico again, where all eleven buttons must be open.
        DungeonConfig.MAPS_UNLOCKED = true;
        click("imgBack");
        click("imgMexicoFlag");
        assertLevels("styleButtonActive", "styleButtonActiveBoss", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    }

    @Test
    public void levelAndIntroButtonsStartTheirMapWithItsMusic() throws Exception {
        reopen(p -> p.putBoolean("level0", true));
        SoundManager sounds = field(screens, "soundManager");
        click("imgPlay");
        click("imgMexicoFlag");
        // Button index 1 must start MEXICO_MAPS[1], switch to the Mexico music and stop the intro
        // music.
        click(this.<Array<LevelButton>>f("textButtons").get(1));
        waitUntil(() -> game.getScreen() instanceof PlayScreen, 30);
        assertEquals("mexico/mexico02.tmx", field(game.getScreen(), "currentMap"));
        assertTrue(onGl(() -> sounds.mexicoMusic.isPlaying() && !sounds.intro_music.isPlaying()));

        // A new treasury is needed because the current screen is now the PlayScreen.
        reopen(p -> p.putBoolean("level0", true));
        click("imgPlay");
        click("imgMexicoFlag");
        // The intro button starts the intro map, and the world music must not play there.
        click("introButton");
        waitUntil(() -> game.getScreen() instanceof PlayScreen, 30);
        assertEquals("mexico/mexico_intro.tmx", field(game.getScreen(), "currentMap"));
        assertFalse(onGl(() -> sounds.mexicoMusic.isPlaying()));
    }

    @Test
    public void optionsAreAppliedAndSavedOnBack() throws Exception {
        SoundManager sounds = field(screens, "soundManager");
        // With cleared preferences the intro music plays when the treasury opens.
        assertTrue(onGl(() -> sounds.intro_music.isPlaying()));
        click("imgSettings");
        click("musicOption");
        click("lightsOption");
        // Music switches off as soon as its option is tapped, before Back is pressed.
        assertFalse(onGl(() -> sounds.intro_music.isPlaying()));
        click("imgBack");
        // Back saves the preferences. The values expected after one tap each are lights true and
        // music false, while sound, untouched, is true.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(prefs.getBoolean("enable_lights"),
                prefs.getBoolean("enable_music"), prefs.getBoolean("enable_sound")));
        click("imgSettings");
        click("musicOption");
        click("soundOption");
        // Turning music back on restarts the intro music right away. The sound switch is saved on
        // Back and also clears DungeonConfig.PLAY_SOUNDS.
        assertTrue(onGl(() -> sounds.intro_music.isPlaying()));
        click("imgBack");
        assertTrue(prefs.getBoolean("enable_music") && !prefs.getBoolean("enable_sound"));
        assertFalse(DungeonConfig.PLAY_SOUNDS);
    }

    @Test
    public void controlLayoutIsDraggedRestoredMirroredAndSaved() throws Exception {
        Array<Actor> controls = f("controlsGroup");
        Actor left = f("leftInput");
        click("imgSettings");
        click("imgSetupControls");
        // The setup blocks clicks while it opens; a drag sent before that would be dropped.
        waitUntil(() -> !(Boolean) f("blockClick"), 30);
        // Down, drag and up are sent in one GL runnable, so no frame runs between them. The left
        // control is moved from its screen centre to stage point 700,400.
        run(() -> {
            Vector2 from = screenCentre(left);
            Vector2 to = left.getStage().stageToScreenCoordinates(new Vector2(700, 400));
            InputProcessor in = Gdx.input.getInputProcessor();
            in.touchDown((int) from.x, (int) from.y, 0, Buttons.LEFT);
            in.touchDragged((int) to.x, (int) to.y, 0);
            in.touchUp((int) to.x, (int) to.y, 0, Buttons.LEFT);
        });
        // The seventh actor in controlsGroup is the one the test taps to leave the setup, after
        // which the layout must be saved.
        click(controls.get(6));
        // The saved position must lie within 2 of 600,300, which is 100 stage units left of and
        // below the drop point, and DungeonConfig must hold the same values.
        assertTrue(new Vector2(600, 300).epsilonEquals(prefs.getFloat("leftX"), prefs.getFloat("leftY"), 2));
        assertEquals(new Vector2(prefs.getFloat("leftX"), prefs.getFloat("leftY")), DungeonConfig.LEFT_POSITION);

        click("imgSetupControls");
        // In left-handed mode the controls swap sides: the left control takes the punch default
        // and the up control takes the left default.
        click("buttonLeftHanded");
        click(controls.get(6));
        assertTrue(prefs.getBoolean("leftHanded"));
        assertEquals(Constants.PUNCH_POSITION_DEFAULT, DungeonConfig.LEFT_POSITION);
        assertEquals(Constants.LEFT_POSITION_DEFAULT, DungeonConfig.UP_POSITION);

        click("imgSetupControls");
        // The fifth control restores the defaults. Reading leftHanded with a default of true
        // proves that false was actually written.
        click(controls.get(4));
        click(controls.get(6));
        assertFalse(prefs.getBoolean("leftHanded", true));
        assertEquals(Constants.LEFT_POSITION_DEFAULT, new Vector2(prefs.getFloat("leftX"), prefs.getFloat("leftY")));
        assertEquals(Constants.UP_POSITION_DEFAULT, DungeonConfig.UP_POSITION);

        // The window is resized while the setup shows, and a tap still finds its buttons.
        click("imgSetupControls");
        waitUntil(() -> !(Boolean) f("blockClick"), 30);
        // The window shrinks to 640x360 while the setup shows, and the tap is mapped for that
        // size. Getting input back to the treasury's stage means the setup closed.
        GameHarness.resizeWindow(640, 360);
        try {
            GameHarness.click(controls.get(6), 640, 360);
            waitUntil(() -> Gdx.input.getInputProcessor() == f("stage"), 30);
        } finally {
            // Restoring the full size in finally keeps later tests at 1280x720 even when this one
            // fails.
            GameHarness.resizeWindow(1280, 720);
        }
    }

    @Test
    public void infoShowsScrollingCreditsAndBackHidesThem() throws Exception {
        Label credits = f("creditsLabel");
        Actor pane = f("scrollPane");
        click("imgInfo");
        assertTrue(credits.isVisible() && pane.isVisible());
        // The credits font must be one that FreeType generated.
        assertTrue(credits.getStyle().font.getData() instanceof
                com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData);
        // The pane scrolling by itself shows that the credits move without input.
        waitUntil(() -> ((ScrollPane) pane).getScrollY() > 0, 30);
        click("imgBack");
        waitUntil(() -> !pane.isVisible() && !credits.isVisible(), 30);
        // Back must bring the main menu back.
        assertTrue(this.<Actor>f("imgPlay").isVisible());
    }

    @Test
    public void linksOpenTheirAddressesAndExitEndsTheApp() throws Exception {
        List<String> opened = new ArrayList<>();
        Net net = Gdx.net;
        Application app = Gdx.app;
        boolean[] exited = {false};
        // The proxy records each openURI argument. Because the lambda returns the result of add,
        // openURI gets true.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                (p, m, a) -> m.getName().equals("openURI") && opened.add((String) a[0]));
        try {
            for (String link : new String[] {"imgRate", "imgFb", "imgTwitter", "imgWeb"}) click(link);
            // Gdx.app is replaced only for the exit click: exit just sets the flag, and every
            // other call goes on to the real application.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                    new Class<?>[] {Application.class},
                    (p, m, a) -> m.getName().equals("exit") ? exited[0] = true : m.invoke(app, a));
            click("imgExit");
        } finally {
            // Both globals are restored even when a click fails, so later tests use the real ones.
            Gdx.app = app;
            Gdx.net = net;
        }
        // Each of the four link buttons must open exactly one address, in the order they were
        // clicked.
        assertEquals(Arrays.asList("https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER",
                "https://www.facebook.com/examplestudio", "https://www.twitter.com/exampledev",
                "https://www.studio-site.example"), opened);
        assertTrue(exited[0]);
    }

    @Test
    public void achievementsAndShareStayDisabledAndInertWithoutPlayServices() throws Exception {
        for (String name : new String[] {"imgAchievements", "imgShare"}) {
            MenuButton button = f(name);
            assertFalse(button.isEnabled());
            // A disabled button must draw its disabled texture. Tapping it must not start the
            // blocking transition, and the main menu must stay.
            assertSame(field(button, "disabledTexture"), field(button, "texture"));
            click(button);
            frames(2);
            assertFalse((Boolean) f("blockClick"));
        }
        assertTrue(this.<Actor>f("imgPlay").isVisible() && !this.<Actor>f("imgBack").isVisible());
    }

    @Test
    public void rateBalloonShowsOnPickedRunsAndCloseOrDontShowAgainKeepItAway() throws Exception {
        // With runCounter saved as 4 the balloon is not shown. With 3 and balloonToShow 1 it is
        // not shown either, and balloonToShow is then rewritten to 0.
        reopen(p -> p.putInteger("runCounter", 4));
        assertFalse((Boolean) f("displayRateBalloon"));
        reopen(p -> p.putInteger("runCounter", 3).putInteger("balloonToShow", 1));
        assertFalse((Boolean) f("displayRateBalloon"));
        assertEquals(0, prefs.getInteger("balloonToShow", -1));

        // With runCounter 3 and no balloonToShow, the balloon is shown and balloonToShow becomes
        // 1. Close removes it and saves rateClosed, which then keeps it away on run 3.
        reopen(p -> p.putInteger("runCounter", 3));
        Balloon balloon = f("rateBalloon");
        waitUntil(() -> balloon.getStage() != null, 30);
        assertEquals(1, prefs.getInteger("balloonToShow"));
        click(GameHarness.<Actor>field(balloon, "close"));
        assertTrue(balloon.getStage() == null && prefs.getBoolean("rateClosed"));
        reopen(p -> p.putInteger("runCounter", 3).putBoolean("rateClosed", true));
        assertFalse((Boolean) f("displayRateBalloon"));

        // Run 6 also shows the balloon. Its toggle saves rateDisable, which then keeps it away on
        // run 6.
        reopen(p -> p.putInteger("runCounter", 6));
        Balloon again = f("rateBalloon");
        waitUntil(() -> again.getStage() != null, 30);
        click(GameHarness.<Actor>field(again, "toggleButton"));
        assertTrue(prefs.getBoolean("rateDisable"));
        reopen(p -> p.putInteger("runCounter", 6).putBoolean("rateDisable", true));
        assertFalse((Boolean) f("displayRateBalloon"));
    }

    @Test
    public void escapeWalksBackThroughTheMenus() throws Exception {
        click("imgPlay");
        click("imgMexicoFlag");
        // From the level buttons, Escape must lead to menu 3 and then to menu 1, the main menu
        // with its table hidden. From the controls setup it must lead to menu 2 and then to menu
        // 1.
        for (int menu : new int[] {3, 1}) escape(menu);
        waitUntil(() -> this.<Actor>f("imgPlay").isVisible() && !this.<Actor>f("stageTable").isVisible(), 30);
        click("imgSettings");
        click("imgSetupControls");
        for (int menu : new int[] {2, 1}) escape(menu);
        // Leaving the setup must hand input back to the treasury's stage and hide the options.
        assertSame(f("stage"), Gdx.input.getInputProcessor());
        assertFalse(this.<Actor>f("musicOption").isVisible());
    }

    private Vector2 screenCentre(Actor a) {
        // The centre is found in the actor's own coordinates, then converted to stage and then to
        // screen coordinates for the input processor.
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return a.getStage().stageToScreenCoordinates(p);
    }

    /** Waits until the menu takes clicks, then taps the actor's centre through the input processor. */
    private void click(Actor a) throws Exception {
        // The tap waits until the actor is visible, blockClick is false and the blocker is hidden,
        // so it is not lost during a menu transition.
        waitUntil(() -> a.isVisible() && !(Boolean) f("blockClick") && !this.<Actor>f("blocker").isVisible(), 30);
        GameHarness.click(a);
    }

    private void click(String name) throws Exception {
        click(this.<Actor>f(name));
    }

    /** Holds Escape, through the window's key callback, until the treasury shows the menu. */
    private void escape(int menu) throws Exception {
        GameHarness.holdUntil(GLFW.GLFW_KEY_ESCAPE, () -> (Integer) f("currentMenu") == menu, 30);
    }

    /** Clears the preferences, lets setup write some, and has ScreenManager open a new treasury. */
    private void reopen(Consumer<Preferences> setup) throws Exception {
        // The old screen is kept so the wait can tell the new Treasury from the one already
        // showing.
        Screen old = game.getScreen();
        run(() -> {
            // Runs on the GL thread. runCounter 1 is written before setup so a test can override
            // it, and the flush lets the new treasury read the saved values.
            prefs.clear();
            setup.accept(prefs.putInteger("runCounter", 1));
            prefs.flush();
            screens.startTreasury();
        });
        waitUntil(() -> game.getScreen() != old && game.getScreen() instanceof Treasury, 30);
        t = (Treasury) game.getScreen();
    }

    /**
     * Checks all eleven buttons, index 10 being the boss, against the treasury's style objects by
     * reference. For Egypt with 0 and 2 open, button 1 expects styleButtonDisabled and button 10
     * styleButtonDisabledBoss.
     */
    private void assertLevels(String active, String boss, int... open) {
        Array<LevelButton> buttons = f("textButtons");
        for (int i = 0; i < 11; i++) {
            boolean on = false;
            for (int o : open) on |= o == i;
            String style = on ? (i == 10 ? boss : active) : i == 10 ? "styleButtonDisabledBoss" : "styleButtonDisabled";
            assertSame("button " + i, f(style), buttons.get(i).getStyle());
        }
    }

    private int stars(int button) {
        LevelButton b = this.<Array<LevelButton>>f("textButtons").get(button);
        int n = 0;
        // A star counts when its field holds the very object held in starYes.
        for (String s : new String[] {"star1", "star2", "star3"}) if (field(b, s) == field(b, "starYes")) n++;
        return n;
    }

    private <T> T f(String name) {
        return field(t, name);
    }
}
