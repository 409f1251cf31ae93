/*
 * Runs a scripted boss fight in which five path-following spikes move between twelve marker points
 * over nine waves of movement, followed by an end countdown and a platform descent. The
 * constructor turns the world's marker rectangles into shared Vector2 points, looks up the five
 * spikes by id and registers this object with each spike. Each update call handles the fight's
 * start, the end countdown and the platform descent before anything else; only when not paused
 * does it queue the current wave's paths on the spikes and then pause itself. imDone lifts that
 * pause only once every tracked spike reports it is done, so waves run strictly one after another.
 */
package com.milaza.dungeonmaster.bosses;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.HugePlatform;
import com.milaza.dungeonmaster.entities.PathRotatingSpike;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.WorldManager;
import com.milaza.dungeonmaster.tools.input.InputManager;

import java.util.HashMap;

/*
This class is responsible for creating various spike movement patterns
 */

public class EgyptBoss {

    /**
     * Keys into the world's rotating spike map; ids 1 to 5 are also the keys the constructor loop
     * puts into listOfSpikes.
     */
    private static final int SPIKE_TOP_LEFT_ID = 1;
    private static final int SPIKE_BOTTOM_LEFT_ID = 2;
    private static final int SPIKE_BOTTOM_RIGHT_ID = 3;
    private static final int SPIKE_TOP_RIGHT_ID = 4;
    private static final int SPIKE_TOP_MIDDLE_ID = 5;

    /**
     * Keys into the path marker map, a numbering separate from the spike ids, though the top right
     * and top middle markers reuse ids 4 and 5; the bottom ids run L3=6, R3=7, L2=8, R2=9 rather
     * than in left-to-right order.
     */
    private static final int MARKER_TOP_LEFT_ID = 1;
    private static final int MARKER_BOTTOM_L1_ID = 2;
    private static final int MARKER_BOTTOM_R1_ID = 3;
    private static final int MARKER_TOP_RIGHT_ID = SPIKE_TOP_RIGHT_ID;
    private static final int MARKER_TOP_MIDDLE_ID = SPIKE_TOP_MIDDLE_ID;
    private static final int MARKER_BOTTOM_L3_ID = 6;
    private static final int MARKER_BOTTOM_L2_ID = 8;
    private static final int MARKER_BOTTOM_R3_ID = 7;
    private static final int MARKER_BOTTOM_R2_ID = 9;
    private static final int MARKER_BOTTOM_MIDDLE_ID = 10;
    private static final int MARKER_TOP_LEFT1_ID = 11;
    private static final int MARKER_TOP_RIGHT1_ID = 12;


    /**
     * These are static, so every EgyptBoss instance shares them and each constructor call
     * overwrites them through setupMarkers; the wave cases pass them to addToPath as world-unit
     * positions.
     */
    private static final Vector2
        MARKER_TOP_MIDDLE = new Vector2(),
    MARKER_TOP_LEFT = new Vector2(),
    MARKER_TOP_LEFT1 = new Vector2(),
    MARKER_TOP_RIGHT = new Vector2(),
        MARKER_TOP_RIGHT1 = new Vector2(),
    MARKER_BOTTOM_L1 = new Vector2(),
    MARKER_BOTTOM_L2 = new Vector2(),
    MARKER_BOTTOM_L3 = new Vector2(),
    MARKER_BOTTOM_R1 = new Vector2(),
    MARKER_BOTTOM_R2 = new Vector2(),
    MARKER_BOTTOM_R3 = new Vector2(),
            MARKER_BOTTOM_MIDDLE = new Vector2();

    /**
     * Filled by setupSpikes from the rotating spike map; every wave case drives these five.
     */
    private PathRotatingSpike SPIKE_BOTTOM_LEFT, SPIKE_BOTTOM_RIGHT, SPIKE_TOP_LEFT,
    SPIKE_TOP_MIDDLE, SPIKE_TOP_RIGHT;

    private boolean bossDefeated = false; //When the boss has been defeated this will be flagged true


    //This array is for tracking when moves are done executing
    //So that the next move can start.
    private Array<PathRotatingSpike> listOfSpikes = new Array<PathRotatingSpike>();

    /**
     * Set once, on the first update after the contact listener reports the fight has started; wave
     * dispatch and the pauseTimer countdown do nothing until then.
     */
    private boolean bossStart = false;
    /**
     * While positive and the fight has started, each update lowers this by one and returns early;
     * wave dispatch needs it to be exactly zero.
     */
    private int pauseTimer = 0;
    /**
     * Set true by every wave case right after queueing paths, and cleared only by imDone when all
     * spikes are finished, which keeps the next wave from starting early.
     */
    private boolean paused = false;
    /**
     * Starts at 1 and is raised by every case; once it passes 10, no case matches and update
     * queues nothing more.
     */
    private int currentWave;
    private boolean camFollowPlayer;

    /**
     * Counts update calls after wave 10 sets prepareEnd, up to 60, before the boss counts as
     * defeated; goingDown marks that the platform descent has begun so the trigger block is not
     * entered again.
     */
    private int endCounter = 0;
    private boolean prepareEnd = false;
    private boolean goingDown = false;

    private HashMap<Integer, Rectangle> pathMarkers;
    private HashMap<Integer, PathRotatingSpike> rotatingSpikes;

    private DungeonContactListener contactListener;
    private HugePlatform hugePlatform;
    private Player player;
    private InputManager inputManager;

    public EgyptBoss(WorldManager worldManager, DungeonContactListener contactListener,
                     Player player, InputManager inputManager)
    {
        currentWave = 1;
        camFollowPlayer = true;

        pathMarkers = worldManager.getPathMarkers();
        rotatingSpikes = worldManager.getPathRotatingSpikes();
        this.contactListener = contactListener;
        this.hugePlatform = worldManager.getHugePlatform();
        this.player = player;
        this.inputManager = inputManager;

        // Both setup calls read the maps fetched above, so they must run after those assignments.
        setupMarkers();
        setupSpikes();



        // Ids 1 to 5 are exactly the five SPIKE_*_ID values, so imDone checks every spike the
        // waves move.
        for (int i = 1;i < 6;i++) {
            listOfSpikes.add(rotatingSpikes.get(i));
        }
    }

    private void setupSpikes() {
        // A missing key gives null here, and the setPosition or setEgyptBoss calls below then
        // throw a NullPointerException.
        SPIKE_TOP_MIDDLE = rotatingSpikes.get(SPIKE_TOP_MIDDLE_ID);
        SPIKE_TOP_LEFT = rotatingSpikes.get(SPIKE_TOP_LEFT_ID);
        SPIKE_BOTTOM_LEFT = rotatingSpikes.get(SPIKE_BOTTOM_LEFT_ID);
        SPIKE_BOTTOM_RIGHT = rotatingSpikes.get(SPIKE_BOTTOM_RIGHT_ID);
        SPIKE_TOP_RIGHT = rotatingSpikes.get(SPIKE_TOP_RIGHT_ID);

        SPIKE_TOP_MIDDLE.setPosition(3.2f,8.4f); //This is where this spike sits
        //before wave 1 in the wave sequence.

        SPIKE_TOP_MIDDLE.setEgyptBoss(this);
        SPIKE_TOP_LEFT.setEgyptBoss(this);
        SPIKE_BOTTOM_LEFT.setEgyptBoss(this);
        SPIKE_BOTTOM_RIGHT.setEgyptBoss(this);
        SPIKE_TOP_RIGHT.setEgyptBoss(this);
    }

    /**
     * Each marker rectangle's corner is divided by Constants.PPM and shifted by 0.16 on both axes;
     * for example, a rectangle at x = 2*PPM gives x = 2.16. All twelve marker ids must be present
     * in pathMarkers, or get returns null and the call throws.
     */
    private void setupMarkers() {
        MARKER_TOP_MIDDLE.set(pathMarkers.get(MARKER_TOP_MIDDLE_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_TOP_MIDDLE_ID).getY()/Constants.PPM+0.16f);
        MARKER_TOP_LEFT.set(pathMarkers.get(MARKER_TOP_LEFT_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_TOP_LEFT_ID).getY()/Constants.PPM+0.16f);
        MARKER_TOP_RIGHT.set(pathMarkers.get(MARKER_TOP_RIGHT_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_TOP_RIGHT_ID).getY()/Constants.PPM+0.16f);
        MARKER_TOP_LEFT1.set(pathMarkers.get(MARKER_TOP_LEFT1_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_TOP_LEFT1_ID).getY()/Constants.PPM+0.16f);
        MARKER_TOP_RIGHT1.set(pathMarkers.get(MARKER_TOP_RIGHT1_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_TOP_RIGHT1_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_L1.set(pathMarkers.get(MARKER_BOTTOM_L1_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_L1_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_L2.set(pathMarkers.get(MARKER_BOTTOM_L2_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_L2_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_L3.set(pathMarkers.get(MARKER_BOTTOM_L3_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_L3_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_R1.set(pathMarkers.get(MARKER_BOTTOM_R1_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_R1_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_R2.set(pathMarkers.get(MARKER_BOTTOM_R2_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_R2_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_R3.set(pathMarkers.get(MARKER_BOTTOM_R3_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_R3_ID).getY()/Constants.PPM+0.16f);
        MARKER_BOTTOM_MIDDLE.set(pathMarkers.get(MARKER_BOTTOM_MIDDLE_ID).getX()/Constants.PPM + 0.16f,
                pathMarkers.get(MARKER_BOTTOM_MIDDLE_ID).getY()/Constants.PPM+0.16f);
    }

    /**
     * The end countdown and the platform logic sit above the paused check, so they keep running
     * while the last wave leaves paused set to true.
     */
    public void update() {
        if(bossStart == false && contactListener.isBossStart()) {
            bossStart = true;
            camFollowPlayer = false;
        }

        // Trace: wave 10 sets prepareEnd; the next 60 calls raise endCounter from 0 to 60 and
        // return; on the call after that, the else branch sets bossDefeated, gives the camera back
        // to the player and returns; later calls skip both branches.
        if(prepareEnd && endCounter < 60) {
            endCounter++;
            return;
        } else if(endCounter >= 60 && !bossDefeated) {
            camFollowPlayer = true;
            bossDefeated = true;
            return;
        }

        if(bossDefeated && !goingDown) {
            if(hugePlatform.steppedOn) { //Player stepped on the huge platform
                // The bounds are strict, so x = 3.15 passes while x = 3.2 or 3.1 does not.
                if(player.getBody().getPosition().x < 3.2f && player.getBody().getPosition().x > 3.1f) { //And player is roughly near enough to center
                    // Requiring zero vertical velocity keeps the descent from starting while the
                    // platform is still moving.
                    if(hugePlatform.getBody().getLinearVelocity().y == 0) {//And huge platform is at rest
                        inputManager.allowPlayerControl = false;
                        // Player control stays off until the platform lands, which is why it is
                        // restored in the landing block below.
                        hugePlatform.getBody().setLinearVelocity(0f, -0.4f);//Then get this moving down
                        player.getBody().setLinearVelocity(0f, 0f);
                        //And make sure not to execute this if statement again...
                        goingDown = true;
                    }
                }
            }
        }

        if(goingDown) {
            // While goingDown stays true, this check runs on every call; once the platform reaches
            // y = 0.16 or lower, it is snapped back to exactly 0.16 and stopped, so any overshoot
            // from the last step is undone.
            if(hugePlatform.getBody().getPosition().y <= 0.16f) {
                hugePlatform.getBody().setTransform(hugePlatform.getBody().getPosition().x,
                        0.16f,0f);
                hugePlatform.getBody().setLinearVelocity(0f, 0f);
                inputManager.allowPlayerControl = true;

            }
        }

        if(paused) return;

        // pauseTimer only counts down after the fight has started; before that, this is skipped
        // and the wave switch is also blocked by bossStart.
        if(bossStart && pauseTimer > 0) {
            pauseTimer--;
            return;
        }


        //Create the individual wave moves!
        if(pauseTimer == 0 && bossStart)
            switch(currentWave) {
                // Moves only the top middle spike, from its preset spot at (3.2, 8.4) to the top
                // middle marker; it is the only case that passes 20 instead of 30 or 45.
                case 1:
                    SPIKE_TOP_MIDDLE.addToPath(20, MARKER_TOP_MIDDLE);
                    SPIKE_TOP_MIDDLE.setPaused(false);
                    currentWave++;
                    setPaused(true);
                    break;
                // Each top corner spike loops down through its side's second and third bottom
                // markers and back to its own top marker, the left and right paths mirroring each
                // other.
                case 2:
                    SPIKE_TOP_LEFT.addToPath(30, MARKER_BOTTOM_L2,
                            MARKER_BOTTOM_L3, MARKER_TOP_LEFT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    SPIKE_TOP_RIGHT.addToPath(30,MARKER_BOTTOM_R2,
                            MARKER_BOTTOM_R3, MARKER_TOP_RIGHT);
                    SPIKE_TOP_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // The bottom spikes trade places, left going to R1 and right to L1, while the top
                // middle spike drops to the bottom middle and returns.
                case 3:
                    SPIKE_TOP_MIDDLE.addToPath(30, MARKER_BOTTOM_MIDDLE, MARKER_TOP_MIDDLE);
                    SPIKE_TOP_MIDDLE.setPaused(false);

                    SPIKE_BOTTOM_LEFT.addToPath(30, MARKER_BOTTOM_R1);
                    SPIKE_BOTTOM_LEFT.setPaused(false);

                    SPIKE_BOTTOM_RIGHT.addToPath(30, MARKER_BOTTOM_L1);
                    SPIKE_BOTTOM_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // The bottom spikes swap back to the sides they started from in wave 3.
                case 4:
                    SPIKE_BOTTOM_LEFT.addToPath(30, MARKER_BOTTOM_L1);
                    SPIKE_BOTTOM_LEFT.setPaused(false);

                    SPIKE_BOTTOM_RIGHT.addToPath(30, MARKER_BOTTOM_R1);
                    SPIKE_BOTTOM_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // The top corner loops from wave 2 run twice each, and the bottom spikes cross,
                // return and cross again, so the bottom left spike ends at R1 and the bottom right
                // at L1 until wave 8 moves them back.
                case 5:
                    //Spike top left
                    SPIKE_TOP_LEFT.addToPath(30,MARKER_BOTTOM_L2, MARKER_BOTTOM_L3,
                            MARKER_TOP_LEFT, MARKER_BOTTOM_L2,
                                            MARKER_BOTTOM_L3, MARKER_TOP_LEFT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    //Spike top right
                    SPIKE_TOP_RIGHT.addToPath(30, MARKER_BOTTOM_R2, MARKER_BOTTOM_R3,
                            MARKER_TOP_RIGHT, MARKER_BOTTOM_R2,
                            MARKER_BOTTOM_R3, MARKER_TOP_RIGHT);
                    SPIKE_TOP_RIGHT.setPaused(false);

                    //Spike BOTTOM left
                    SPIKE_BOTTOM_LEFT.addToPath(30, MARKER_BOTTOM_R1,MARKER_BOTTOM_L1,
                            MARKER_BOTTOM_R1);
                    SPIKE_BOTTOM_LEFT.setPaused(false);

                    //Spike BOTTOM right
                    SPIKE_BOTTOM_RIGHT.addToPath(30, MARKER_BOTTOM_L1,MARKER_BOTTOM_R1,
                            MARKER_BOTTOM_L1);
                    SPIKE_BOTTOM_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // The bottom spikes stay where wave 5 left them; only the three top spikes move,
                // each running its loop twice.
                case 6:
                    //Spike top middle
                    SPIKE_TOP_MIDDLE.addToPath(30, MARKER_BOTTOM_MIDDLE, MARKER_TOP_MIDDLE,
                            MARKER_BOTTOM_MIDDLE, MARKER_TOP_MIDDLE);
                    SPIKE_TOP_MIDDLE.setPaused(false);

                    //Spike top left
                    SPIKE_TOP_LEFT.addToPath(30,MARKER_BOTTOM_L2, MARKER_BOTTOM_L3,
                            MARKER_TOP_LEFT, MARKER_BOTTOM_L2,
                            MARKER_BOTTOM_L3, MARKER_TOP_LEFT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    //Spike top right
                    SPIKE_TOP_RIGHT.addToPath(30, MARKER_BOTTOM_R2, MARKER_BOTTOM_R3,
                            MARKER_TOP_RIGHT, MARKER_BOTTOM_R2,
                            MARKER_BOTTOM_R3, MARKER_TOP_RIGHT);
                    SPIKE_TOP_RIGHT.setPaused(false);
                    currentWave++;
                    setPaused(true);
                    break;
                case 7:
                    /*
                    * Top middle goes to the bottom middle and back up,
                    * top left crosses over to the right via r3, r2,
                    * top right crosses over to the left via l3, l2.
                    * */
                    SPIKE_TOP_MIDDLE.addToPath(30,MARKER_BOTTOM_MIDDLE,
                            MARKER_TOP_MIDDLE);
                    SPIKE_TOP_MIDDLE.setPaused(false);

                    // After this wave, SPIKE_TOP_LEFT sits on the top right marker and
                    // SPIKE_TOP_RIGHT on the top left, and wave 8 queues their paths from those
                    // swapped spots.
                    SPIKE_TOP_LEFT.addToPath(30, MARKER_BOTTOM_R3, MARKER_BOTTOM_R2,
                            MARKER_TOP_RIGHT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    SPIKE_TOP_RIGHT.addToPath(30, MARKER_BOTTOM_L3, MARKER_BOTTOM_L2,
                            MARKER_TOP_LEFT);
                    SPIKE_TOP_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);

                    break;
                // The swapped top spikes loop on the side they now occupy, passing through the
                // extra TOP_LEFT1 and TOP_RIGHT1 markers, and the bottom spikes return to L1 and
                // R1.
                case 8:
                    SPIKE_TOP_MIDDLE.addToPath(30, MARKER_BOTTOM_MIDDLE, MARKER_TOP_MIDDLE);
                    SPIKE_TOP_MIDDLE.setPaused(false);

                    SPIKE_TOP_RIGHT.addToPath(30,MARKER_BOTTOM_L2, MARKER_BOTTOM_L3,
                            MARKER_TOP_LEFT1,MARKER_TOP_LEFT);
                    SPIKE_TOP_RIGHT.setPaused(false);

                    SPIKE_TOP_LEFT.addToPath(30,MARKER_BOTTOM_R2, MARKER_BOTTOM_R3,
                            MARKER_TOP_RIGHT1, MARKER_TOP_RIGHT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    SPIKE_BOTTOM_LEFT.addToPath(30,MARKER_BOTTOM_L1);
                    SPIKE_BOTTOM_LEFT.setPaused(false);

                    SPIKE_BOTTOM_RIGHT.addToPath(30, MARKER_BOTTOM_R1);
                    SPIKE_BOTTOM_RIGHT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // The top spikes cross back to their original corners (top left ends at TOP_LEFT,
                // top right at TOP_RIGHT), while the bottom spikes end on opposite sides, at R1
                // and L1.
                case 9: //Bottom spikes travel up to the top and across to the other side
                    //While top spikes move down and back up to the top
                    SPIKE_BOTTOM_LEFT.addToPath(30,
                            MARKER_TOP_LEFT1,MARKER_BOTTOM_R3,MARKER_TOP_RIGHT,
                            MARKER_BOTTOM_R2,MARKER_BOTTOM_R1);
                    SPIKE_BOTTOM_LEFT.setPaused(false);

                    SPIKE_BOTTOM_RIGHT.addToPath(30,
                            MARKER_TOP_RIGHT1, MARKER_BOTTOM_L3, MARKER_TOP_LEFT, MARKER_BOTTOM_L2,
                            MARKER_BOTTOM_L1);
                    SPIKE_BOTTOM_RIGHT.setPaused(false);

                    SPIKE_TOP_LEFT.addToPath(45, MARKER_BOTTOM_R2,
                            MARKER_BOTTOM_L2,MARKER_TOP_LEFT);
                    SPIKE_TOP_RIGHT.setPaused(false);

                    SPIKE_TOP_RIGHT.addToPath(45,MARKER_BOTTOM_L2,
                            MARKER_BOTTOM_R2, MARKER_TOP_RIGHT);
                    SPIKE_TOP_LEFT.setPaused(false);

                    currentWave++;
                    setPaused(true);
                    break;
                // No spike moves in this wave; it only starts the 60-call end countdown, and the
                // paused flag set here no longer blocks that countdown.
                case 10:
                    prepareEnd = true;
                    currentWave++;
                    setPaused(true);
            }

    }

    //This method tracks when spikes are done with their wave tasks so that the new tasks can be started
    //Every spike in the array must be done before the next wave starts.
    public void imDone() {
        // A single unfinished spike keeps paused true; an empty list would clear it at once.
        for(PathRotatingSpike spike : listOfSpikes) {
            if(!spike.imDone) {
                paused = true; //Something hasn't finished its wave execution
                return;
            }
        }
        paused = false;
    }

    /**
     * False from the fight's start until the end countdown finishes, true otherwise.
     */
    public boolean camFollowPlayer() {
        return camFollowPlayer;
    }

    public boolean isBossDefeated() {
        return bossDefeated;
    }

    /**
     * Every wave case calls this with true; imDone is what clears it while the fight is running.
     */
    public void setPaused(boolean paused) {this.paused = paused;}

}
