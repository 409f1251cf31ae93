/*
 * Loads a fixed set of sound effects and looping music tracks through libGDX when constructed, so
 * the audio backend must be ready and every file present in the internal assets. The sounds and
 * musics arrays group them for bulk stop and dispose. calculateVolume scales an effect by how far
 * a body is from the last player position given to setPlayerPosition. A flag keeps the wall shake
 * loop from being started twice.
 */
package com.milaza.dungeonmaster.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.DungeonConfig;

public class SoundManager
{
    /**
     * Distance, in the body's world units, at which positional volume falls to 0.
     */
    public static final float VOLUME_MAX_X = 2.7f;
    public static final float VOLUME_MAX_Y = 2.7f;

    public Array<Music> musics = new Array<Music>();
    public Array<Sound> sounds = new Array<Sound>();

    public Sound playerJump = Gdx.audio.newSound(Gdx.files.internal("player_jump.wav"));
    public Sound playerKilled = Gdx.audio.newSound(Gdx.files.internal("player_killed.wav"));
    public Sound playerPunch = Gdx.audio.newSound(Gdx.files.internal("player_punch.wav"));
    public Sound breakCrate = Gdx.audio.newSound(Gdx.files.internal("crate_break.wav"));
    public Sound wallSwitch = Gdx.audio.newSound(Gdx.files.internal("wall_switch.wav"));
    public Sound wallSound = Gdx.audio.newSound(Gdx.files.internal("wall_sound.wav"));
    public Sound platformCollapse = Gdx.audio.newSound(Gdx.files.internal("platform_drop.wav"));
    public Sound selectSound = Gdx.audio.newSound(Gdx.files.internal("menu_select.wav"));
    public Sound levelDone = Gdx.audio.newSound(Gdx.files.internal("level_done.wav"));
    public Sound star = Gdx.audio.newSound(Gdx.files.internal("star_acquired.wav"));

    private boolean shakeSoundPlaying = false;

    public Music intro_music = Gdx.audio.newMusic(Gdx.files.internal("menu_music.mp3"));
    public Music mexicoBossMusic = Gdx.audio.newMusic(Gdx.files.internal("mexico_boss.mp3"));
    public Music mexicoMusic = Gdx.audio.newMusic(Gdx.files.internal("mexico_music.mp3"));
    public Music egyptBossMusic = Gdx.audio.newMusic(Gdx.files.internal("egypt_boss.mp3"));
    public Music egyptMusic = Gdx.audio.newMusic(Gdx.files.internal("egypt_music.mp3"));
    public Music greeceBossMusic = Gdx.audio.newMusic(Gdx.files.internal("greece_boss.mp3"));
    public Music greeceMusic = Gdx.audio.newMusic(Gdx.files.internal("greece_music.mp3"));

    private Vector2 playerPosition;

    /**
     * The field initializers have loaded every file before this body runs; each track then gets
     * the configured music volume and is set to loop.
     */
    public SoundManager()
    {
        sounds.addAll(playerJump, playerKilled, playerPunch, breakCrate, wallSwitch, wallSound, platformCollapse,
                selectSound, levelDone, star);

        musics.add(intro_music);
        musics.add(mexicoBossMusic);
        musics.add(mexicoMusic);
        musics.add(greeceBossMusic);
        musics.add(greeceMusic);
        musics.add(egyptBossMusic);
        musics.add(egyptMusic);

        for (Music music : musics)
        {
            music.setVolume(DungeonConfig.MUSIC_VOLUME);
            music.setLooping(true);
        }
    }

    /**
     * Uses the larger of the horizontal and vertical gaps as the distance d and returns 1 - d/2.7,
     * since 1/ratio equals d/2.7. For example, d = 0.9 gives ratio 3 and a volume of about 0.67,
     * while d = 0 gives an infinite ratio and full volume 1. Beyond 2.7, or with no player
     * position set, it returns 0.
     */
    public float calculateVolume(Body body)
    {
        if (playerPosition != null)
        {
            float playerX = playerPosition.x;
            float playerY = playerPosition.y;

            float targetX = body.getWorldCenter().x;
            float targetY = body.getWorldCenter().y;

            float disX = Math.abs(playerX - targetX);
            float disY = Math.abs(playerY - targetY);

            float ratio;
            if (disX > disY)
            {
                if (disX > VOLUME_MAX_X)
                    return 0f;

                ratio = VOLUME_MAX_X / disX;
            }
            else
            {
                if (disY > VOLUME_MAX_Y)
                    return 0f;

                ratio = VOLUME_MAX_Y / disY;
            }

            return 1f - 1f / ratio;
        }
        else
            return 0f;
    }

    public void playShakeSound()
    {
        // The flag keeps repeated calls from stacking extra loops of the wall sound.
        if (!shakeSoundPlaying)
        {
            wallSound.loop(.5f);
            shakeSoundPlaying = true;
        }
    }

    public void stopShakeSound()
    {
        // Sound.stop with no id halts every instance of the wall sound, including one-shot plays.
        wallSound.stop();
        shakeSoundPlaying = false;
    }

    public void stopAllSounds()
    {
        for (Sound sound : sounds)
            sound.stop();
        shakeSoundPlaying = false;
    }

    public void dispose()
    {
        // After this nothing here can be played; a new SoundManager has to be built.
        for (Sound sound : sounds)
            sound.dispose();

        for (Music music : musics)
            music.dispose();
    }

    public void setPlayerPosition(Vector2 position)
    {
        // Keeps the caller's vector itself, so later changes to it move the listening point
        // without another call.
        playerPosition = position;
    }
}
