package com.milaza.dungeonmaster;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop entry point: runs the game in a 1280x720 window with no Play services. Assets are read
 * from the working directory or the class path.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new Dungeon(null), configuration());
    }

    static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dungeon Master");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        return config;
    }
}
