/*
 * Callbacks for something being stepped on and then stepped off.
 */
package com.milaza.dungeonmaster.interfaces;

public interface Steppers {
    void steppedOn();
    void steppedOff();
}
