/*
 * Holds global, mutable settings as public static fields that any code can read or change at
 * runtime: world choice, debug overlays, audio, shaders, on-screen control positions and map
 * testing options.
 */
package com.milaza.dungeonmaster;

import com.badlogic.gdx.math.Vector2;

public class DungeonConfig {
    public enum WORLD {
        MEXICO,
        EGYPT,
        GREECE
    }
    /**
     * Stays null until something assigns a world.
     */
    public static DungeonConfig.WORLD CURRENT_WORLD;
    public static boolean SHOW_DEBUG_LINES = false;
    public static boolean SHOW_PHYSICS_UPDATE_FPS = false;
    public static boolean SHOW_FPS = false;

    public static boolean PLAY_MUSIC = true;
    public static float MUSIC_VOLUME = 0.15f;
    public static boolean PLAY_SOUNDS = true;
    public static boolean ENABLE_SHAKE_SHADER = true;
    public static boolean ENABLE_FLASH_SHADER = true;
    public static boolean ENABLE_LIGHTS = false;

    public static boolean ENABLE_GOOGLE_PLAY = true;

    public static boolean SHOW_LEVEL_DONE_SCREEN = true;
    public static boolean SHOW_PLATFORM_GUIDELINES = true;
    /**
     * Each position is one shared Vector2, so changing it in place changes it for every reader.
     */
    public static Vector2 LEFT_POSITION = new Vector2(50, 10);
    public static Vector2 RIGHT_POSITION = new Vector2(260, 10);
    public static Vector2 UP_POSITION = new Vector2(1020, 10);
    public static Vector2 PUNCH_POSITION = new Vector2(800, 10);

    public static boolean DEBUG_MODE = false;

    public static boolean MAPS_UNLOCKED = false;
    public static boolean START_MAP = false;
    /**
     * Refers to the same array as Constants.MEXICO_MAPS, not a copy.
     */
    public static String[] TEST_MAPS = Constants.MEXICO_MAPS;
    public static String START_MAP_NAME = "mexico/mexico01.tmx";

}
