/*
 * Callbacks for when on-screen touch controls are switched off or on.
 */
package com.milaza.dungeonmaster.interfaces;

public interface OnScreenTouchHandler {

    public void touchControlsDisabled();
    public void touchControlsEnabled();
}
