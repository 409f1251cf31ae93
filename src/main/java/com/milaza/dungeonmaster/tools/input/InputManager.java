/*
 * Holds the input flags that the keyboard, gamepad and touch processors write, and turns them into
 * changes to the player's physics body each time handleInput runs. Side input from the three
 * sources is stored separately, averaged in calculateMovement and reduced to the private
 * left/right held and released flags that handleInput consumes. Pause state and the pause menu's
 * visibility change together through pausePressed, doPause and doUnpause. The player, pause label
 * and menu buttons arrive through setters after construction, and these methods use them without
 * null checks, except for pauseButton.
 */
package com.milaza.dungeonmaster.tools.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.interfaces.OnScreenTouchHandler;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.SoundManager;

/**
 * Tracks user input flags and controls player state and character actions
 */
public class InputManager {

    public boolean platformJump = false;
    /**
     * Consumed by handleInput, which clears it after one sword activation, so a held button
     * strikes once per press.
     */
    public boolean hitHeld = false;
    public boolean upHeld = false;
    public boolean hitReleased = false;
    /**
     * Stays true after release until the next up press; handleInput uses it to end the current
     * jump and allow a new one.
     */
    public boolean upReleased = false;
    /**
     * Turned into initiateRestart by handleInput, which then clears this flag.
     */
    public boolean restartPressed = false;
    public boolean treasuryPressed = false;
    public boolean pause = false;
    public boolean settingsPressed = true;
    public boolean initiateRestart = false;
    public boolean initiateTreasury = false;
    public boolean skipMap = false;
    /**
     * Gates movement, jumping, hitting, and the restart and treasury requests in handleInput.
     */
    public boolean allowPlayerControl = false;

    private MenuButton homeButton, restartButton, resumeButton;
    private Actor pauseButton;
    private Label pauseLabel;
    private Player player;
    private DungeonContactListener contactListener;
    private SoundManager soundManager;
    private OnScreenTouchHandler touchHandler;

    // Maintained for checking if player had released controls,
    // so the player can be decelerated once
    private boolean leftReleased = false;
    private boolean rightReleased = false;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean initialJump = false;
    /**
     * Counts the updates in which the current jump has been extended; it is compared against
     * jumpLimit.
     */
    private int jumpTime = 0;

    // Number of updates the jump can be extended while up is held
    private int jumpLimit = 6;

    // Prevents the player from extending the jump
    // once the jump extension has ended
    private boolean blockJump = false;

    /**
     * Last side value from each source; the three are averaged on every change.
     */
    private float gamepadSideValue = 0;
    private float keyboardSideValue = 0;
    private float touchSideValue = 0;

    /**
     * Starts true, so the first hideTouchInput call notifies the handler.
     */
    private boolean touchControlsShown = true;

    public void showTouchInput(){

        // Notifies the handler only when the state actually changes, so repeated calls have no
        // further effect.
        if(touchHandler != null && !touchControlsShown) {
            touchHandler.touchControlsEnabled();
            touchControlsShown = true;
        }
    }

    /**
     * Every key or button press calls this, but the handler is told only once until showTouchInput
     * runs.
     */
    public void hideTouchInput(){

        if(touchHandler != null && touchControlsShown) {
            touchHandler.touchControlsDisabled();
            touchControlsShown = false;
        }
    }

    public InputManager(DungeonContactListener contactListener, SoundManager soundManager, OnScreenTouchHandler touchHandler){
        this.contactListener = contactListener;
        this.soundManager = soundManager;
        this.touchHandler = touchHandler;
    }

    /**
     * Applies player state deceleration or acceleration depending on key up/down flags
     */
    public void handleInput() {

        // Restart and treasury handling below still runs while paused.
        if (!pause && allowPlayerControl) {

            if (leftHeld && rightHeld){

                contactListener.setKeysPressed(false);

                // if player is not on a platform and
                // both keys were pressed
                // decelerate
                if(!player.isPlayerOnHorizontalPlatform())
                    player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x / 6, player.getBody().getLinearVelocity().y);

                return;
            }

            // The impulse is applied only while x velocity is at or above -INDIANA_SPEED, so
            // repeated updates stop pushing once that speed is passed.
            if (leftHeld && player.getBody().getLinearVelocity().x >= -Constants.INDIANA_SPEED){
                player.getBody().applyLinearImpulse(new Vector2(-0.003f, 0), player.getBody().getWorldCenter(), true);
                contactListener.setKeysPressed(true);
            }
            if (rightHeld && player.getBody().getLinearVelocity().x <= Constants.INDIANA_SPEED){
                player.getBody().applyLinearImpulse(new Vector2(0.003f, 0), player.getBody().getWorldCenter(), true);
                contactListener.setKeysPressed(true);
            }

            if (hitHeld) {
                player.activateSword();
                hitHeld = false;
            }
            // Cuts horizontal speed once, for example from 1.2 to 0.2. calculateMovement sets both
            // release flags and clears only the held side, so any side-input change also leaves
            // the opposite release flag set for the next update.
            if (leftReleased) {
                player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x / 6, player.getBody().getLinearVelocity().y);
                leftReleased = false;
            }
            if (rightReleased) {
                player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x / 6, player.getBody().getLinearVelocity().y);
                rightReleased = false;
            }

            // Resets the jump state on release so the next up press from the ground can start a
            // new jump.
            if (upReleased && initialJump) {
                initialJump = false;
                jumpTime = 0;
                blockJump = false;
            }
            // A new jump needs at least one foot contact, no jump in progress and no block from an
            // earlier jump that has not been released.
            if (upHeld && contactListener.getNumberOfFootContacts() > 0 && !initialJump && !blockJump) {
                // start of a jump from the ground
                contactListener.setWoAchTouched(0);
                if(soundManager!=null && DungeonConfig.PLAY_SOUNDS)soundManager.playerJump.play(0.5f);
                initialJump = true;

                // Both vertical-platform branches return early, so the extension step below is
                // skipped in the update that starts the jump.
                if(player.isPlayerOnVerticalPlatform()) {

                    if (player.getBody().getLinearVelocity().y > 0) {
                        player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 2.1f);

                        // we're on a platform moving up
                        jumpLimit = 9;
                        // With a limit of 9 instead of 6, a jump from a rising platform can be
                        // extended for three more updates.
                        return;
                    }
                    else if (player.getBody().getLinearVelocity().y <= 0){

                        // platform is standing still or moving down
                        player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 2.1f);
                        jumpLimit = 6;
                        return;
                    }

                // standing still on a horizontal platform
                // jumps straight up
                } else if(player.isPlayerOnHorizontalPlatform() && !leftHeld && !rightHeld){

                    // Clears horizontal velocity so the jump goes straight up.
                    player.getBody().setLinearVelocity(0f, 2.1f);
                    jumpLimit = 6;

                // otherwise jump and collapse the platform the player stands on
                }else {

                    player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 2.1f);
                    jumpLimit = 6;
                    player.collapsePlatform();
                }
            }
            // Each update that keeps up held while the body is still rising resets y velocity to
            // the jump speed. With jumpLimit 6, this happens in at most six updates.
            if (upHeld && !blockJump && initialJump && jumpTime < jumpLimit && player.getBody().getLinearVelocity().y > 0) {
                player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, Constants.INDIANA_JUMP_SPEED);
                jumpTime++;
            } else {
                // Once extension stops for any reason, the jump stays blocked until up is
                // released.
                if (initialJump) {
                    blockJump = true;
                }
            }
        }

        // A restart is requested only once, because restartPressed is cleared. treasuryPressed is
        // not cleared here, so initiateTreasury is set again on each call while it stays true.
        if ((restartPressed && !initiateRestart && allowPlayerControl)) {
            initiateRestart = true;
            restartPressed = false;
        } else if (treasuryPressed && allowPlayerControl){
            initiateTreasury = true;
        }
    }

    /**
     * Toggles the pause menu
     */
    public void pausePressed() {
        // Pausing is ignored while the player is dead or a treasury transition has been requested.
        if (player.currentState != Player.State.DEAD && !initiateTreasury) {
            // The toggle flips pause and tests its new value. Starting from false with the label
            // hidden, pause becomes true and the menu is shown; a second press flips it back to
            // false and hides the menu.
            if ((pause ^= true) && !pauseLabel.isVisible()) {
                doPause();

            } else if(!pause && pauseLabel.isVisible()) {

                doUnpause();
            }
        }
    }

    // Shows the pause menu
    public void doPause(){

        pause = true;
        pauseLabel.setVisible(true);
        restartButton.setVisible(true);
        homeButton.setVisible(true);
        resumeButton.setVisible(true);

        // The pause button is optional, so it is changed only when it has been set.
        if(pauseButton != null)
            pauseButton.setVisible(false);
    }

    // Hides the pause menu
    public void doUnpause(){

        pause = false;
        pauseLabel.setVisible(false);
        homeButton.setVisible(false);
        restartButton.setVisible(false);
        resumeButton.setVisible(false);

        if(pauseButton != null)
            pauseButton.setVisible(true);
    }

    // Methods below handle input tracking from multiple sources
    //------------------------------------------------------------------------------------------------------------------
    public void setGamepadSideInput(float gamepadSideValue) {

        // Each source setter recomputes movement at once, so the held flags always reflect the
        // latest value from all three sources.
        this.gamepadSideValue = gamepadSideValue;
        calculateMovement();
    }

    public void setKeyboardSideInput(float keyboardSideValue) {

        this.keyboardSideValue = keyboardSideValue;
        calculateMovement();
    }

    public void setTouchSideInput(float touchSideValue) {

        this.touchSideValue = touchSideValue;
        calculateMovement();
    }

    /**
     * Takes all 3 sources into account
     * to correctly determine intended player controls
     */
    private void calculateMovement(){

        //Take the average of the three in case several controls are used at the same time
        float weightedAverage = (keyboardSideValue + touchSideValue + gamepadSideValue) / 3f;

        // Clears both held flags and marks both directions released before at most one direction
        // is set held again.
        ResetInput();

        // The sum is divided by 3, so keyboard 1 alone gives 0.33 and selects right. Keyboard 1
        // with gamepad -1 gives 0, so neither direction is held.
        if (weightedAverage > 0.1f) {
            rightHeld = true;
            rightReleased = false;

        } else if (weightedAverage < -0.1f) {
            leftHeld = true;
            leftReleased = false;

        } else {
            contactListener.setKeysPressed(false);
        }
    }
    //------------------------------------------------------------------------------------------------------------------

    private void ResetInput() {
        rightHeld = false;
        rightReleased = true;
        leftHeld = false;
        leftReleased = true;
    }

    public boolean isLeftHeld() {
        return leftHeld;
    }

    public boolean isRightHeld() {
        return rightHeld;
    }

    public boolean isTouchControlsShown() {
        return touchControlsShown;
    }

    public void setHomeButton(MenuButton homeButton) {
        this.homeButton = homeButton;
    }

    public void setPauseButton(Actor pauseButton) {
        this.pauseButton = pauseButton;
    }

    public void setPauseLabel(Label pauseLabel) {
        this.pauseLabel = pauseLabel;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setRestartButton(MenuButton restartButton) {
        this.restartButton = restartButton;
    }

    public void setResumeButton(MenuButton resumeButton) {
        this.resumeButton = resumeButton;
    }
}
