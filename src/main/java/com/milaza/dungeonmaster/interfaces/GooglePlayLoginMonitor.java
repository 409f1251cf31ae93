/*
 * Callback told the new sign-in state each time it changes.
 */
package com.milaza.dungeonmaster.interfaces;

public interface GooglePlayLoginMonitor {

    public void LoginStatusChanged(boolean signedIn);
}
