package com.milaza.dungeonmaster.tools.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.tools.DungeonContactListener;

/**
 * Gamepad layout:
 * A - Up
 * X - Hit
 * Y - Restart
 * Start - Pause
 * Back - Treasury
 * D-pad / left stick - Move
 *
 * This class maps gamepad buttons and axis to the input flags of the InputManager.
 */
public class GamepadInputProcessor implements ControllerListener {

    /**
     * Manages all input state flags
     */
    private final InputManager inputManager;
    /**
     * Represents what the user is currently controlling
     */
    private final Player player;
    private final DungeonContactListener contactListener;

    private float axisValue = 0;

    private float dPadValue = 0;

    public GamepadInputProcessor(InputManager inputManager, Player player, DungeonContactListener contactListener) {
        this.inputManager = inputManager;
        this.player = player;
        this.contactListener = contactListener;
    }

    /**
     * Maps gamepad buttons to game actions
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {

        // Any button press, mapped or not, hides the on-screen touch controls.
        inputManager.hideTouchInput();

        //A
        if (buttonCode == controller.getMapping().buttonA) {

            inputManager.upHeld = true;
            inputManager.upReleased = false;

            //platform jump
            if(player.isPlayerOnVerticalPlatform()) {

                // A platform jump is flagged only while riding a vertical platform that is moving
                // up. Releasing A clears it.
                if (player.getBody().getLinearVelocity().y > 0)
                    inputManager.platformJump = true;
            }

        //X
        } else if (buttonCode == controller.getMapping().buttonX) {

            inputManager.hitHeld = true;
            inputManager.hitReleased = false;

        //Start
        } else if (buttonCode == controller.getMapping().buttonStart) {

            inputManager.pausePressed();

        // BackButton
        } else if (buttonCode == getBackButton(controller)) {

            // The pause menu is closed before the treasury request is raised, leaving pause false.
            inputManager.doUnpause();
            inputManager.initiateTreasury = true;

        //Y
        }else if (buttonCode == controller.getMapping().buttonY) {

            // Y sets initiateRestart directly, bypassing restartPressed and the allowPlayerControl
            // check in handleInput. The pause menu is closed first.
            inputManager.doUnpause();
            inputManager.initiateRestart = true;

        //d-pad left
        }else if (buttonCode == controller.getMapping().buttonDpadLeft) {

            dPadValue = -1;
            handleDirection();

        //d-pad right
        }else if (buttonCode == controller.getMapping().buttonDpadRight) {

            dPadValue = 1;
            handleDirection();

        //unsupported button, ignore
        }
        // Returning false leaves the button event to other controller listeners.
        return false;
    }

    /**
     * Handles release of mapped buttons
     */
    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {

        if (buttonCode == controller.getMapping().buttonA) {

            inputManager.upHeld = false;
            inputManager.upReleased = true;
            inputManager.platformJump = false;

        } else if (buttonCode == controller.getMapping().buttonX) {

            inputManager.hitHeld = false;
            inputManager.hitReleased = true;

        } else if (buttonCode == controller.getMapping().buttonDpadRight || buttonCode == controller.getMapping().buttonDpadLeft) {

            // Releasing either d-pad direction centres the d-pad, even if the other direction is
            // still held.
            dPadValue = 0;
            handleDirection();
        }
        return false;
    }

    /**
     * Handles gamepad axis movement
     */
    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {

        if (axisCode == getLeftAxisX(controller)) {

            // Dead zone: stick values within ±0.2 count as centred. Beyond it the axis snaps to
            // full ±1, and only then are touch controls hidden.
            if (value > 0.2f) {
                axisValue = 1.0f;
                inputManager.hideTouchInput();

            } else if (value < -0.2f) {
                axisValue = -1.0f;
                inputManager.hideTouchInput();

            } else {
                axisValue = 0.0f;
            }

            handleDirection();
        }
        // Unlike the button handlers, axis events are reported as handled.
        return true;
    }

    @Override
    public void connected(Controller controller) {

    }

    @Override
    public void disconnected(Controller controller) {

    }

    /**
     * Returns the axis code of the left stick's X axis; on Android axis 7 is used
     */
    public static int getLeftAxisX(Controller controller) {

        // On Android a fixed axis code is used instead of the controller mapping.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            return 7;
        } else {
            return controller.getMapping().axisLeftX;
        }
    }

    /**
     * Returns the appropriate backButton code depending on the Application type
     */
    public static int getBackButton(Controller controller) {

        // On Android a fixed button code is used instead of the controller mapping.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            return 109;
        } else {
            return controller.getMapping().buttonBack;
        }
    }

    /**
     * Takes the average of the d-pad and left joystick axis movement
     * giving both of those controls equal priority
     */
    private void handleDirection(){

        //Take the average of the two in case both controls are used at the same time
        float weightedAverage = (axisValue + dPadValue) / 2;

        // Example: d-pad right alone gives (0 + 1) / 2 = 0.5, so side input 1. Stick left with
        // d-pad right gives 0, which stops movement.
        if (weightedAverage > 0.1f) {
            inputManager.setGamepadSideInput(1);

        } else if (weightedAverage < -0.1f) {
            inputManager.setGamepadSideInput(-1);

        } else {
            // Centred input also clears the contact listener's keys-pressed flag.
            inputManager.setGamepadSideInput(0);
            contactListener.setKeysPressed(false);
        }
    }
}
