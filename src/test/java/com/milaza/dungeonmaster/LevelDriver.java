package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.screens.Treasury;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.input.InputManager;

import org.lwjgl.glfw.GLFW;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Boots the game to its treasury, puts the tests' own maps (src/test/resources/testmaps) into the
 * game's AssetManager under the names the game asks for, and drives the running PlayScreen.
 */
final class LevelDriver {
    static Dungeon game;

    private LevelDriver() {
    }

    /** Starts the game and installs the maps: pairs of game name (under maps/) and test map. */
    static void boot(String... namesAndMaps) throws Exception {
        game = GameHarness.start(null);
        waitUntil(() -> game.getScreen() instanceof Treasury, 120);
        Map<String, String> testMaps = new HashMap<>();
        for (int i = 0; i < namesAndMaps.length; i += 2)
            testMaps.put("maps/" + namesAndMaps[i], "testmaps/" + namesAndMaps[i + 1]);
        run(() -> {
            AssetManager assets = GameHarness.field(game, "assets");
            assets.setLoader(TiledMap.class, new TmxMapLoader(name -> Gdx.files.internal(testMaps.getOrDefault(name, name))));
            for (String name : testMaps.keySet()) {
                if (assets.isLoaded(name)) assets.unload(name);
                assets.load(name, TiledMap.class);
            }
            assets.finishLoading();
        });
    }

    static ScreenManager screens() {
        return GameHarness.field(game, "screenManager");
    }

    /** Waits until the named map plays and the player has control after the fade-in. */
    static PlayScreen waitFor(String map, int seconds) throws Exception {
        waitUntil(() -> game.getScreen() instanceof PlayScreen && map.equals(GameHarness.field(game.getScreen(), "currentMap"))
                && input().allowPlayerControl, seconds);
        return (PlayScreen) game.getScreen();
    }

    /** A private field of the current screen. */
    static <T> T of(String name) {
        return GameHarness.field(game.getScreen(), name);
    }

    static InputManager input() {
        return of("inputManager");
    }

    /** Holds the right arrow until the condition holds. */
    static void walkUntil(BooleanSupplier condition, int seconds) throws Exception {
        GameHarness.holdUntil(GLFW.GLFW_KEY_RIGHT, condition, seconds);
    }

    /** Holds space until the punch has brought about the condition. */
    static void punchUntil(BooleanSupplier condition, int seconds) throws Exception {
        GameHarness.holdUntil(GLFW.GLFW_KEY_SPACE, condition, seconds);
    }

    /** A touch down and up on the middle of the actor, as the stage delivers a click. */
    static void click(Actor actor) throws Exception {
        run(() -> {
            Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(actor.getStage());
                event.setStageX(c.x);
                event.setStageY(c.y);
                actor.fire(event);
            }
        });
    }
}
