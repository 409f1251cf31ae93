/*
 * Holds one news item, and the constructor sets type to 0, which matches none of INFO, ALERT or
 * CUSTOM.
 */
package com.milaza.dungeonmaster;

public class ServerNews {

    public static final int INFO = 1;
    public static final int ALERT = 2;
    public static final int CUSTOM = 3;

    public int id;
    public int type;
    public String message;

    public ServerNews() {
        this.id = 0;
        this.type = 0;
        this.message = "";
    }
}
