/*
 * Translates key events into InputManager state. Left and right are tracked here and folded into
 * one keyboard side value; up and space become held/released flag pairs; R, C, P and Back become
 * one-shot requests. Any key press hides the touch controls. Only keyDown and keyUp act; every
 * callback returns false, which reports the event as unhandled to libGDX.
 */
package com.milaza.dungeonmaster.tools.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.tools.DungeonContactListener;

/**
 * Keyboard input controls:
 * <p>
 * Left/Right arrows - Move
 * Up arrow - Jump
 * Space - Hit
 * P / Back - Pause
 * R - Restart
 * C - Treasury
 */
public class KeyboardInputProcessor implements InputProcessor {

    /**
     * Tracked locally so that holding both arrows can cancel out before the value reaches
     * InputManager.
     */
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private InputManager inputManager;
    private DungeonContactListener contactListener;
    private Player player;
    private OrthographicCamera gameCam;

    public KeyboardInputProcessor(InputManager inputManager,
                                  DungeonContactListener contactListener,
                                  Player player,
                                  OrthographicCamera gameCam) {

        this.inputManager = inputManager;
        this.contactListener = contactListener;
        this.player = player;
        this.gameCam = gameCam;
    }

    /**
     * Handles keypress
     */
    @Override
    public boolean keyDown(int keycode) {

        inputManager.hideTouchInput();

        //Up
        if (keycode == Keys.UP) {

            inputManager.upHeld = true;
            inputManager.upReleased = false;

            //platform jump
            if (player.isPlayerOnVerticalPlatform()) {
                // Marks a platform jump only when the vertical platform under the player is moving
                // up.
                if (player.getBody().getLinearVelocity().y > 0)
                    inputManager.platformJump = true;
            }
        }

        //Left
        if (keycode == Keys.LEFT) {
            leftHeld = true;
            updateInputManagedSideValue();
        }

        //Right
        if (keycode == Keys.RIGHT) {
            rightHeld = true;
            updateInputManagedSideValue();
        }

        //Hit
        if (keycode == Keys.SPACE) {
            inputManager.hitHeld = true;
            inputManager.hitReleased = false;
        }

        //Restart
        if (keycode == Keys.R) {
            // R and C store requests that handleInput later turns into initiateRestart and
            // initiateTreasury; V is honoured only in debug mode.
            inputManager.restartPressed = true;
        } else if (keycode == Keys.C) {
            inputManager.treasuryPressed = true;
        } else if (keycode == Keys.V && DungeonConfig.DEBUG_MODE) {
            inputManager.skipMap = true;
        }

        //Pause
        if (keycode == Keys.P) {
            inputManager.pausePressed();
        }

        //Zoom in
        if (keycode == Keys.A && DungeonConfig.DEBUG_MODE) {
            // Debug-only zoom in 0.1 steps, applied to the game camera field directly.
            gameCam.zoom = gameCam.zoom - 0.1f;
        }

        //Zoom out
        if (keycode == Keys.S && DungeonConfig.DEBUG_MODE) {
            gameCam.zoom = gameCam.zoom + 0.1f;
        }

        //Back key
        if (keycode == Keys.BACK) {
            // The Back key toggles pause the same way as P.
            inputManager.pausePressed();
        }

        return false;
    }

    /**
     * Handles keyup
     */
    @Override
    public boolean keyUp(int keycode) {

        if (keycode == Keys.UP) {
            inputManager.upHeld = false;
            inputManager.upReleased = true;
            // Releasing up also clears the platform-jump mark set on press.
            inputManager.platformJump = false;
        }

        if (keycode == Keys.LEFT) {
            leftHeld = false;
            updateInputManagedSideValue();
            // Movement contact state is cleared on either release, even if the other arrow is
            // still held.
            contactListener.setKeysPressed(false);
        }
        if (keycode == Keys.RIGHT) {
            rightHeld = false;
            updateInputManagedSideValue();
            contactListener.setKeysPressed(false);
        }
        if (keycode == Keys.SPACE) {
            inputManager.hitHeld = false;
            inputManager.hitReleased = true;
        }
        return false;
    }

    // All other InputProcessor method here are required.
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Updates the InputManager with side input information
     */
    private void updateInputManagedSideValue(){

        float leftIntent = 0;
        float rightIntent = 0;

        if(leftHeld)
            leftIntent = -1;
        if(rightHeld)
            rightIntent= 1;

        // Left gives -1 and right gives 1, so holding both sums to 0 and the player stops. The
        // clamp keeps the value within -1 to 1.
        float controlIntent = leftIntent + rightIntent;
        float finalValue = MathUtils.clamp(controlIntent, -1, 1);
        inputManager.setKeyboardSideInput(finalValue);
    }
}
