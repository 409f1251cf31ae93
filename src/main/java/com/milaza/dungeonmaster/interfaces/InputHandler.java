package com.milaza.dungeonmaster.interfaces;

import com.badlogic.gdx.controllers.Controller;

/**
 * Receives gamepad button presses. buttonCode is the pressed button's code.
 */
public interface InputHandler {
    public void keyDown(Controller controller, int buttonCode);
}
