package com.milaza.dungeonmaster;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.milaza.dungeonmaster.interfaces.PlayServices;

import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real Dungeon in an LWJGL3 window (under Xvfb in CI) on a thread of its own, and lets a
 * test run code on the GL thread between frames. One application per test JVM: surefire forks a
 * new JVM for each test class. Preferences go to a fresh folder for each JVM.
 */
public final class GameHarness {
    private static Dungeon game;

    private GameHarness() {
    }

    /** Starts the game once per JVM, with the given Play services (null as on the desktop). */
    public static synchronized Dungeon start(PlayServices playServices) throws Exception {
        if (game != null) return game;
        File prefsDir = Files.createTempDirectory("dungeon-prefs").toFile();
        game = new Dungeon(playServices);
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
        config.setPreferencesConfig(prefsDir.getAbsolutePath() + "/", FileType.Absolute);
        Thread thread = new Thread(() -> new Lwjgl3Application(game, config), "gdx");
        thread.setDaemon(true);
        thread.start();
        waitUntil(() -> Gdx.app != null && game.getScreen() != null, 60);
        return game;
    }

    /** Runs the call on the GL thread before the next frame and returns its result. */
    public static <T> T onGl(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    public static void run(Runnable action) throws Exception {
        onGl(() -> {
            action.run();
            return null;
        });
    }

    /** Lets the game render n more frames. */
    public static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            onGl(() -> null);
        }
    }

    /** Renders frames until the condition, read on the GL thread, holds. */
    public static void waitUntil(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onGl(condition::getAsBoolean)) return;
            if (Gdx.app == null) Thread.sleep(50);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    /** Resizes the window, as a user may, and lets the game take in the new size. */
    public static void resizeWindow(int w, int h) throws Exception {
        run(() -> Gdx.graphics.setWindowedMode(w, h));
        waitUntil(() -> Gdx.graphics.getWidth() == w && Gdx.graphics.getHeight() == h, 30);
        frames(5);
    }

    /** Reads a private field, walking up the class chain. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    /** A key as GLFW reports it: queued for the input processor and seen by isKeyJustPressed. */
    public static void key(int glfwKey, int action) throws Exception {
        run(() -> keyOnGl(glfwKey, action));
    }

    private static void keyOnGl(int glfwKey, int action) {
        try {
            Method m = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
            m.setAccessible(true);
            m.invoke(Gdx.input, 0L, glfwKey, 0, action, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the key down until the condition, read on the GL thread, holds, and lets it go in that
     * same call. A press and release on consecutive frames can miss the game: PlayScreen steps its
     * physics and input at 30 Hz, so at 60 fps every other frame runs no step.
     */
    public static void holdUntil(int glfwKey, BooleanSupplier condition, int seconds) throws Exception {
        boolean[] up = {false};
        key(glfwKey, GLFW.GLFW_PRESS);
        try {
            waitUntil(() -> {
                if (!condition.getAsBoolean()) return false;
                keyOnGl(glfwKey, GLFW.GLFW_RELEASE);
                return up[0] = true;
            }, seconds);
        } finally {
            if (!up[0]) key(glfwKey, GLFW.GLFW_RELEASE);
        }
    }

    /**
     * A touch down and up on the middle of the actor through the current input processor, made as
     * soon as a touch there reaches the actor rather than one over it (say, one still fading out).
     */
    public static void click(Actor a) throws Exception {
        click(a, 0, 0);
    }

    /**
     * As click(a), but with w and h above 0 the touch lands where a window of w x h pixels shows
     * the actor's middle, for a stage stretched over the whole window.
     */
    public static void click(Actor a, int w, int h) throws Exception {
        waitUntil(() -> {
            Vector2 m = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            Actor hit = a.getStage() == null ? null : a.getStage().hit(m.x, m.y, true);
            if (hit == null || !hit.isDescendantOf(a)) return false;
            Vector2 v = w > 0 ? new Vector2(m.x / a.getStage().getWidth() * w, h - m.y / a.getStage().getHeight() * h)
                    : a.getStage().stageToScreenCoordinates(m);
            Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, 0);
            return true;
        }, 30);
    }
}
