/*
 * Passes gamepad button presses to a menu InputHandler and ignores axis motion and button
 * releases.
 */
package com.milaza.dungeonmaster.tools.input;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.milaza.dungeonmaster.interfaces.InputHandler;

/**
 * Forwards gamepad button presses to the menu's InputHandler.
 */
public class MenuInputProcessor implements ControllerListener {

    private final InputHandler inputHandler;

    public MenuInputProcessor(InputHandler inputHandler){
        this.inputHandler = inputHandler;
    }

    /**
     * Passes the pressed button to the InputHandler, if there is one
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode){

        // With no handler, presses are dropped, but they are still reported as handled.
        if (inputHandler != null) {
            inputHandler.keyDown(controller, buttonCode);
        }
        // Returning true reports every press as handled, whether or not a handler exists.
        return true;
    }

    @Override
    public boolean axisMoved (Controller controller, int axisCode, float value) {

        // Stick and trigger motion is not used for menu navigation.
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {

        return false;
    }

    @Override
    public void connected(Controller controller) {

    }

    @Override
    public void disconnected(Controller controller) {

    }
}
