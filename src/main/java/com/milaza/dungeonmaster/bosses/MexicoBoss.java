/*
 * Runs a timed arrow-trap boss fight. The constructor takes the shared arrows and moving walls
 * from the WorldManager and builds ten waves, and start() arms the fight. After that, each call to
 * update() advances one fixed step: waves 0 to 8 go through handleWaves(), which fires, hides and
 * re-arms arrows on a repeating timer. Wave index 9 goes through handleLastWave(), which shakes
 * the screen, drops every arrow, pulls the walls back and sets the defeated flag. The single delay
 * timer is shared by both handlers, and each stage resets it so the next stage waits its own
 * interval.
 */
package com.milaza.dungeonmaster.bosses;

import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.Arrow;
import com.milaza.dungeonmaster.entities.MovingWall;
import com.milaza.dungeonmaster.tools.ShakeManager;
import com.milaza.dungeonmaster.tools.WorldManager;

import java.util.Iterator;

public class MexicoBoss {

    private static final int MAX_WAVES = 10;

    /**
     * Ten arrow lists, indexed by the wave field (0 to 9); each holds references to the same Arrow
     * objects that are in arrows.
     */
    private Array<Array<Arrow>> waves;
    private Array<Arrow> arrows;
    private ShakeManager shakemanager;
    private Array<MovingWall> movingWalls;
    /**
     * start gates update(); fired and arrowsHidden make each step of a wave run once; bossDefeated
     * is the result read through isBossDefeated().
     */
    private boolean arrowsHidden, fired, start, bossDefeated;
    /**
     * Seconds since the current stage began, advanced by Constants.FIXED_DELTA per update and
     * reset by each stage to set the wait before the next one.
     */
    private float delay;

    private int wave;
    /**
     * Counts final-wave stages: 0 and 1 are the two shakes, 2 is the drop, and 3 means the fight
     * is over.
     */
    private int lastShakes;


    public MexicoBoss(WorldManager worldManager, ShakeManager shakemanager) {
        this.waves = new Array<>();
        this.arrowsHidden = false;
        this.fired = false;
        this.start = false;
        this.bossDefeated = false;
        this.delay = 0;
        this.wave = 0;
        this.lastShakes = 0;
        this.arrows = worldManager.getArrows();
        this.shakemanager = shakemanager;
        this.movingWalls = worldManager.getMovingWalls();
        setupWaves();
    }
    /**
     * Each of the first nine waves leaves out one arrow index, which makes a gap in the volley
     * (for example, wave 1 skips index 6 and wave 4 skips index 3). Wave 10 includes every arrow.
     * If the list has fewer arrows than the skipped index, that wave simply contains them all.
     */
    private void setupWaves() {
        // Wave 1
        Array<Arrow> wave1 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 6) {
                wave1.add(arrows.get(i));
            }
        }
        waves.add(wave1);

        // Wave 2
        Array<Arrow> wave2 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 12) {
                wave2.add(arrows.get(i));
            }
        }
        waves.add(wave2);

        // Wave 3
        Array<Arrow> wave3 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 13) {
                wave3.add(arrows.get(i));
            }
        }
        waves.add(wave3);

        // Wave 4
        Array<Arrow> wave4 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 3) {
                wave4.add(arrows.get(i));
            }
        }
        waves.add(wave4);

        // Wave 5
        Array<Arrow> wave5 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 11) {
                wave5.add(arrows.get(i));
            }
        }
        waves.add(wave5);

        // Wave 6
        Array<Arrow> wave6 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 2) {
                wave6.add(arrows.get(i));
            }
        }
        waves.add(wave6);

        // Wave 7
        Array<Arrow> wave7 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 8) {
                wave7.add(arrows.get(i));
            }
        }
        waves.add(wave7);

        // Wave 8
        Array<Arrow> wave8 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 13) {
                wave8.add(arrows.get(i));
            }
        }
        waves.add(wave8);

        // Wave 9
        Array<Arrow> wave9 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            if (i != 2) {
                wave9.add(arrows.get(i));
            }
        }
        waves.add(wave9);

        // Wave 10
        Array<Arrow> wave10 = new Array<>();
        for (int i = 0; i < arrows.size; i++) {
            wave10.add(arrows.get(i));
        }
        waves.add(wave10);
    }

    public void start() {
        if (wave == 0) {
            for (Arrow arrow : waves.get(0)) {
                arrow.reviveArrow();
            }
        }
        start = true;
        // Starting at -1 instead of 0 makes the first volley wait 2 seconds, because handleWaves
        // fires only once delay is above 1.
        delay = -1;
        for (MovingWall wall : movingWalls) {
            wall.move();
        }
    }

    public void update() {

        if (!start) {
            return;
        }

        delay += Constants.FIXED_DELTA;

        // Index 9 is the tenth wave and gets the finale. Past 9, nothing runs.
        if (wave < 9) {
            handleWaves();
        } else if (wave == 9) {
            handleLastWave();
        }
    }

    /**
     * The first branch revives the full wave without firing it and sets delay to 1.5, so 1 second
     * later the arrows are shaken down twice, 1.4 seconds apart (delay reset to 1.1). Then every
     * arrow drops, and 0.5 seconds after that (delay reset to 2) the fight ends. Each branch sets
     * delay below 2.5, so later branches in the same call stay false.
     */
    private void handleLastWave() {
        // Fire last wave
        if (delay > 1 && !fired) {
            for (Arrow arrow : waves.get(wave)) {
                arrow.reviveArrow();
            }
            fired = true;
            delay = 1.5f;
        }

        // first drop
        if (delay > 2.5 && lastShakes < 2) {
            shakemanager.startShake(1f);
            for (Arrow arrow : waves.get(wave)) {
                arrow.stuckMove();
            }
            delay = 1.1f;
            lastShakes += 1;
        }

        // take others out
        if (delay > 2.5 && lastShakes == 2) {

            // all to gravity
            for (Arrow arrow : arrows) {
                arrow.drop();
            }

            delay = 2;
            lastShakes += 1;
        }

        // boss defeated
        if (delay > 2.5 && lastShakes == 3) {
            bossDefeated = true;
            for (MovingWall wall : movingWalls) {
                wall.moveBack(0.4f, true);
            }
            // Clearing start makes update() return early from now on, so this runs once.
            start = false;
        }
    }


    private void handleWaves() {
        // Timeline of one wave with delay starting at 0: at 1 s the wave fires; at 2.5 s its
        // arrows are parked and the wave index advances; at 2.7 s the next wave's arrows are
        // revived and delay goes back to 0.
        if (delay > 1 && !fired && wave < 9) {
            Array<Arrow> waveArrows = waves.get(this.wave);
            for (Arrow arrow : waveArrows) {
                arrow.fireArrow();
            }
            fired = true;
        }

        if (delay > 2.5 && !arrowsHidden && wave < 9) {
            Array<Arrow> waveArrows = waves.get(this.wave);
            for (Arrow arrow : waveArrows) {
                arrow.manualHide();
            }
            arrowsHidden = true;

            // After wave 8, update() hands over to handleLastWave, and the revive block below is
            // never reached for index 9. Clearing fired here is what lets handleLastWave's first
            // branch run.
            if (this.wave == 8) {
                fired = false;
            }
            if (this.wave < 9) {
                this.wave += 1;
            }
        }
        // This runs after the index was incremented, so it revives the next wave, and its arrows
        // sit ready until that wave fires at delay 1.
        if (delay > 2.7f) {
            for (Arrow arrow : waves.get(this.wave)) {
                arrow.reviveArrow();
            }
            // Shakes as waves 4 and 7 are re-armed.
            if (this.wave == 3 || this.wave == 6) {
                this.shakemanager.startShake(0.5f);
            }
            arrowsHidden = false;
            fired = false;
            delay = 0;
        }
    }

    public boolean isBossDefeated() {
        return this.bossDefeated;
    }
}
