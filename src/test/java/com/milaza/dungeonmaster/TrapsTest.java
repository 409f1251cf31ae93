/*
 * Plays small test maps through LevelDriver and checks that each trap or platform does its job: a
 * punched crate splits, two platforms and a path spike travel their guides both ways, a falling
 * platform drops the player and returns, a launcher's arrow kills the player, and a punched switch
 * raises its wall. Each test opens a map with play, reads entities or Box2D bodies, mostly on the
 * GL thread through onGl, and then polls with frames, waitUntil or punchUntil.
 */
package com.milaza.dungeonmaster;

import static com.milaza.dungeonmaster.GameHarness.field;
import static com.milaza.dungeonmaster.GameHarness.frames;
import static com.milaza.dungeonmaster.GameHarness.onGl;
import static com.milaza.dungeonmaster.GameHarness.run;
import static com.milaza.dungeonmaster.GameHarness.waitUntil;
import static com.milaza.dungeonmaster.LevelDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.entities.Arrow;
import com.milaza.dungeonmaster.entities.Crate;
import com.milaza.dungeonmaster.entities.FallingPlatform;
import com.milaza.dungeonmaster.entities.HorizontalPlatform;
import com.milaza.dungeonmaster.entities.MovingWall;
import com.milaza.dungeonmaster.entities.Piece;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.entities.VerticalPlatform;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.PathFollower;

import org.junit.BeforeClass;
import org.junit.Test;

/** Traps and platforms, each on a small map of the tests' own, doing what its class says. */
public class TrapsTest {
    @BeforeClass
    public static void boot() throws Exception {
        // Game map names alternate with test map files, and the tests use play(0) to play(3) for
        // the crate, fall, arrow and wall maps in that order.
        LevelDriver.boot("mexico/mexico01.tmx", "traps_crate.tmx", "mexico/mexico02.tmx", "traps_fall.tmx",
                "mexico/mexico03.tmx", "traps_arrow.tmx", "mexico/mexico04.tmx", "traps_wall.tmx");
    }

    /**
     * Starts the given index of MEXICO_MAPS through ScreenManager on the GL thread, then waits,
     * with a limit of 60, for that map's path to be the one loaded.
     */
    private static void play(int map) throws Exception {
        run(() -> screens().startMap(map, Constants.MEXICO_MAPS));
        waitFor(Constants.MEXICO_MAPS[map], 60);
    }

    /** How many entities of the type the list holds; call on the GL thread. */
    private static int count(String list, Class<?> type) {
        int n = 0;
        for (Object e : LevelDriver.<Array<?>>of(list)) if (type.isInstance(e)) n++;
        return n;
    }

    private static <T> T first(String list, Class<T> type) {
        // Returns null when the list holds no such entity, so body() would then throw a
        // NullPointerException.
        for (Object e : LevelDriver.<Array<?>>of(list)) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    private static Body body(Class<? extends DungeonEntity> type) {
        return first("dynamicEntities", type).getBody();
    }

    @Test
    public void punchedCrateBreaksIntoFourPieces() throws Exception {
        play(0);
        frames(20);
        // After twenty frames the map must hold two crates; punching stops once one is left, and
        // the broken one must leave exactly four Piece entities behind.
        assertEquals(2, (int) onGl(() -> count("dynamicEntities", Crate.class)));
        punchUntil(() -> count("dynamicEntities", Crate.class) == 1, 30);
        assertEquals(4, (int) onGl(() -> count("dynamicEntities", Piece.class)));
    }

    @Test
    public void platformsAndPathSpikeGoToTheEndOfTheirGuidesAndBack() throws Exception {
        play(0);
        Body h = onGl(() -> body(HorizontalPlatform.class)), v = onGl(() -> body(VerticalPlatform.class));
        Body spike = LevelDriver.<Array<PathFollower>>of("pathFollowers").first().getB2body();
        // Highest x or y each reached, whether it came back from there, the lowest it then reached
        // and whether it turned there too.
        float[] far = new float[3], low = {99, 99, 99};
        boolean[] back = new boolean[3], again = new boolean[3];
        float[] now = new float[3];
        // Each frame, back latches once a position falls 0.5 below its highest, low then follows
        // the minimum, and again latches once it rises 0.5 above that low. For the horizontal
        // platform: a peak of 4.88, a drop to 4.3 sets back, low reaches 3.32, and a rise to 3.9
        // sets again. The wait ends only when all three have turned twice.
        waitUntil(() -> {
            now[0] = h.getPosition().x;
            now[1] = v.getPosition().y;
            now[2] = spike.getPosition().y;
            for (int i = 0; i < 3; i++) {
                far[i] = Math.max(far[i], now[i]);
                back[i] |= now[i] < far[i] - 0.5f;
                if (back[i]) low[i] = Math.min(low[i], now[i]);
                again[i] |= back[i] && now[i] > low[i] + 0.5f;
            }
            return again[0] && again[1] && again[2];
        }, 60);
        // Guides: horizontal centre 3.32..4.88, vertical 0.58..2.28, spike path 0.60..2.50. The
        // platforms' speeds (0.47, 0.41) reach their top only by being clamped to it.
        assertEquals(4.88f, far[0], 0.1f);
        assertEquals(2.28f, far[1], 0.1f);
        assertEquals(2.50f, far[2], 0.01f);
        assertEquals(3.32f, low[0], 0.1f);
        assertEquals(0.58f, low[1], 0.1f);
        assertEquals(0.60f, low[2], 0.01f);
        // Its x must still be 5.76, so the spike's path runs along y only.
        assertEquals(5.76f, spike.getPosition().x, 0.001f);
    }

    @Test
    public void fallingPlatformDropsTheStandingPlayerAndComesBack() throws Exception {
        play(1);
        FallingPlatform platform = onGl(() -> first("staticEntities", FallingPlatform.class));
        Body player = LevelDriver.<Player>of("player").getBody();
        // It goes, the player falls through to the floor, and it comes back.
        boolean[] seen = new boolean[2];
        waitUntil(() -> {
            // seen[0] latches once the platform is destroyed, and seen[1] only after that, once
            // the player is below y 0.34. The wait ends when both hold and the platform is back,
            // so a fall before the platform goes does not count.
            boolean gone = field(platform, "isDestroyed");
            seen[0] |= gone;
            seen[1] |= seen[0] && player.getPosition().y < 0.34f;
            return seen[1] && !gone;
        }, 60);
    }

    @Test
    public void launcherShootsAnArrowThatKillsThePlayer() throws Exception {
        play(2);
        // One arrow must be in flight before the player is checked for DEAD.
        waitUntil(() -> count("dynamicEntities", Arrow.class) == 1, 30);
        waitUntil(() -> LevelDriver.<Player>of("player").currentState == Player.State.DEAD, 60);
    }

    @Test
    public void punchedSwitchMovesItsWallUpToItsBoundary() throws Exception {
        play(3);
        Body wall = onGl(() -> body(MovingWall.class));
        frames(30);
        // After thirty frames the wall rests at y 0.8; punching stops once it moves upward, and
        // when its vertical speed is zero again it must stand at 1.5.
        assertEquals(0.8f, wall.getPosition().y, 0.001f);
        punchUntil(() -> wall.getLinearVelocity().y > 0, 30);
        waitUntil(() -> wall.getLinearVelocity().y == 0, 60);
        assertEquals(1.5f, wall.getPosition().y, 0.05f);
    }
}
