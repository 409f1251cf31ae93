/*
 * Decides when to report game achievements to a play-services interface, reading level progress
 * and one-time flags from a libGDX Preferences store. check() walks each region's level and star
 * entries and unlocks its done and master achievements, while the unlock methods handle single
 * events. Each one-time unlock is guarded by a boolean preference written and flushed right after
 * the unlock call, so each fires at most once per preferences store. Every method does nothing
 * when playServices is null.
 */
package com.milaza.dungeonmaster.tools;

import com.badlogic.gdx.Preferences;
import com.milaza.dungeonmaster.interfaces.PlayServices;

public class AchievementsManager {

    /**
     * Each one-time achievement pairs a preference key, which records that it was sent, with the
     * ID passed to playServices.
     */
    private static final String TRISTAR_PREF = "tristar_ach";
    private static final String TRISTAR = "YOUR_TRISTAR_ACHIEVEMENT_ID";
    private static final String DUO_STAR_PREF = "duo_star_ach";
    private static final String DUO_STAR = "YOUR_DUO_STAR_ACHIEVEMENT_ID";
    private static final String EGYPT_DONE_PREF = "egypt_done_ach";
    private static final String EGYPT_DONE = "YOUR_EGYPT_DONE_ACHIEVEMENT_ID";
    private static final String EGYPT_MASTER_PREF = "egypt_master_ach";
    private static final String EGYPT_MASTER = "YOUR_EGYPT_MASTER_ACHIEVEMENT_ID";
    private static final String GREECE_DONE_PREF = "greece_done_ach";
    private static final String GREECE_DONE = "YOUR_GREECE_DONE_ACHIEVEMENT_ID";
    private static final String GREECE_MASTER_PREF = "greece_master_ach";
    private static final String GREECE_MASTER = "YOUR_GREECE_MASTER_ACHIEVEMENT_ID";
    private static final String MEXICO_MASTER_PREF = "mexico_master_ach";
    private static final String MEXICO_MASTER = "YOUR_MEXICO_MASTER_ACHIEVEMENT_ID";
    private static final String MEXICO_DONE_PREF = "mexico_done_ach";
    private static final String MEXICO_DONE = "YOUR_MEXICO_DONE_ACHIEVEMENT_ID";
    private static final String HELP_IS_ON_THE_WAY_PREF = "help_is_on_the_way_ach";
    private static final String HELP_IS_ON_THE_WAY = "YOUR_HELP_IS_ON_THE_WAY_ACHIEVEMENT_ID";


    /**
     * LOVE_THE_GAME, YOU_CAME_BACK and PERSISTENT have no preference flag, so their increments or
     * unlocks are sent to playServices on every call.
     */
    private static final String LOVE_THE_GAME = "YOUR_LOVE_THE_GAME_ACHIEVEMENT_ID";

    private static final String YOU_CAME_BACK = "YOUR_YOU_CAME_BACK_ACHIEVEMENT_ID";

    private static final String YOU_CAN_WALK_OVER_IT = "YOUR_WALK_OVER_IT_ACHIEVEMENT_ID";
    private static final String YOU_CAN_WALK_OVER_IT_PREF = "walk_over_ach";

    private static final String PERSISTENT = "YOUR_PERSISTENT_ACHIEVEMENT_ID";

    /**
     * May be null; every public path checks it before calling, and then writes no flag, so a later
     * call with services present can still unlock.
     */
    private PlayServices playServices;
    /**
     * Holds both the game's progress entries (levelN booleans, REGION_i_stars integers) and the
     * achievement-sent flags.
     */
    private Preferences prefs;

    public AchievementsManager(PlayServices playServices, Preferences prefs) {
        this.playServices = playServices;
        this.prefs = prefs;
    }

    /**
     * Regions take consecutive blocks of 11 global level numbers: MEXICO level0-level10, EGYPT
     * level11-level21, GREECE level22-level32.
     */
    public void check() {
        // The start value is the region's first global level, e.g. EGYPT with 11 checks level11
        // through level21.
        checkDoneAndMaster("MEXICO", 0);
        checkDoneAndMaster("EGYPT", 11);
        checkDoneAndMaster("GREECE", 22);
    }

    public void incrementRunCount(int runCount) {
        if(playServices != null) {
            playServices.incrementAchievement(YOU_CAME_BACK, 1);
            playServices.incrementAchievement(LOVE_THE_GAME, 1);
        }
    }

    // A region is done when all of its 11 levels are cleared, and mastered when its levels have 3 stars each.
    private void checkDoneAndMaster(String region, int start) {
        // Both flags start true and any single failing entry clears them for good.
        boolean isDone = true;
        boolean isMaster = true;

        for(int i = start; i < start + 11; i++) {
            String level = "level" + i;
            // The one-argument getBoolean returns false for a missing key, so an unplayed level
            // counts as not cleared.
            if (!prefs.getBoolean(level)) {
                isDone = false;
            }
        }

        for(int i = 0; i < 10; i++) {
            // Star counts are keyed per region with a local index, e.g. "GREECE_3_stars", and a
            // missing key reads as 0 stars.
            int stars = prefs.getInteger(region + "_" + i + "_stars", 0);
            if(i < 10 && stars < 3) {
                isMaster = false;
            }
        }

        // The region name picks which pair of achievements applies; the stored flag keeps an
        // already sent unlock from being repeated on later check() calls.
        if(isDone && region.equals("MEXICO") && playServices != null && !prefs.getBoolean(MEXICO_DONE_PREF, false)) {
            playServices.unlockAchievement(MEXICO_DONE);
            putPrefs(MEXICO_DONE_PREF);
        }

        if(isMaster && region.equals("MEXICO") && playServices != null && !prefs.getBoolean(MEXICO_MASTER_PREF, false)) {
            playServices.unlockAchievement(MEXICO_MASTER);
            putPrefs(MEXICO_MASTER_PREF);
        }

        if(isDone && region.equals("EGYPT") && playServices != null && !prefs.getBoolean(EGYPT_DONE_PREF, false)) {
            playServices.unlockAchievement(EGYPT_DONE);
            putPrefs(EGYPT_DONE_PREF);
        }

        if(isMaster && region.equals("EGYPT") && playServices != null && !prefs.getBoolean(EGYPT_MASTER_PREF, false)) {
            playServices.unlockAchievement(EGYPT_MASTER);
            putPrefs(EGYPT_MASTER_PREF);
        }

        if(isDone && region.equals("GREECE") && playServices != null && !prefs.getBoolean(GREECE_DONE_PREF, false)) {
            playServices.unlockAchievement(GREECE_DONE);
            putPrefs(GREECE_DONE_PREF);
        }

        if(isMaster && region.equals("GREECE") && playServices != null && !prefs.getBoolean(GREECE_MASTER_PREF, false)) {
            playServices.unlockAchievement(GREECE_MASTER);
            putPrefs(GREECE_MASTER_PREF);
        }
    }

    public void unlockNeedHelp() {
        if(playServices != null && !prefs.getBoolean(HELP_IS_ON_THE_WAY_PREF, false)) {
            playServices.unlockAchievement(HELP_IS_ON_THE_WAY);
            putPrefs(HELP_IS_ON_THE_WAY_PREF);
        }
    }

    public void unlockTristar() {
        if(playServices != null && !prefs.getBoolean(TRISTAR_PREF, false)) {
            playServices.unlockAchievement(TRISTAR);
            putPrefs(TRISTAR_PREF);
        }
    }

    public void unlockDuoStar() {
        if(playServices != null && !prefs.getBoolean(DUO_STAR_PREF, false)) {
            playServices.unlockAchievement(DUO_STAR);
            putPrefs(DUO_STAR_PREF);
        }
    }

    public void unlockWalkOver() {
        if(playServices != null && !prefs.getBoolean(YOU_CAN_WALK_OVER_IT_PREF, false)) {
            playServices.unlockAchievement(YOU_CAN_WALK_OVER_IT);
            putPrefs(YOU_CAN_WALK_OVER_IT_PREF);
        }
    }

    /**
     * Sends an increment of 100 and then a direct unlock, and keeps no local flag, so both
     * requests go out on every call.
     */
    public void unlockPersistent() {
        if(playServices != null) {
            playServices.incrementAchievement(PERSISTENT, 100);
            playServices.unlockAchievement(PERSISTENT);
        }
    }

    private void putPrefs(String pref) {
        // Flushing at once writes the flag to storage right away, so the guard still holds after a
        // restart.
        prefs.putBoolean(pref, true);
        prefs.flush();
    }

}
