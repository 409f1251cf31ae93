/*
 * A static platform that, when built to collapse, shakes once the player settles on it, stops
 * colliding after a delay and comes back after a revival time. steppedOn and steppedOff record
 * contact and register the platform with the player. update() then moves through three stages,
 * each timed by FIXED_DELTA: collapse with shaking; destruction, which switches the fixture to the
 * no-collision bit and hides the texture; and revival, which restores both. collapse() starts the
 * sequence directly, even when shouldCollapse is false.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.StaticEntity;
import com.milaza.dungeonmaster.tools.SoundManager;

public class FallingPlatform extends StaticEntity {
    private Player player;

    private boolean isDestroyed = false,
            scheduleDestroy = false,
            scheduleCollapse = false,
            scheduleRevive = false,
            isSteppedOn = false;

    private float stateTimer = 0,
            reviveTimer = 0;
    private boolean shakePlayed = false;
    private boolean shouldCollapse;

    private SoundManager soundManager;

    public FallingPlatform(World world, Rectangle rectangle, TextureAtlas atlas, boolean shouldCollapse, Player player, boolean rounded, boolean drawAbove, SoundManager soundManager) {
        super(DungeonEntity.EntityType.BASIC);
        this.shouldCollapse = shouldCollapse;
        this.player = player;
        this.soundManager = soundManager;

        // Rectangles 32 pixels wide get the small region and any other width gets the large one;
        // collapsing platforms use the falling variants.
        setTexture(shouldCollapse ?
                rectangle.getWidth() == 32 ?
                        atlas.findRegion("platform_small_falling") :
                        atlas.findRegion("platform_large_falling") :
                rectangle.getWidth() == 32 ?
                        atlas.findRegion("platform_small") :
                        atlas.findRegion("platform_large"));

        if (!rounded)
            defineRectangle(world, rectangle, Constants.BIT_FALLING_PLATFORM, this, false, BodyDef.BodyType.StaticBody, 0);
        else
            defineRoundedRectangle(world, rectangle, Constants.BIT_FALLING_PLATFORM, this, false, BodyDef.BodyType.StaticBody, 0);

        drawTexture(drawAbove);
    }

    public void steppedOn() {
        if (shouldCollapse) {
            isSteppedOn = true;
            player.setPlatformToCollapse(this);
        }
    }

    public void steppedOff() {
        if (shouldCollapse) {
            isSteppedOn = false;
            player.setPlatformToCollapse(null);
        }
    }

    @Override
    public void update() {
        super.update();

        // Collapse begins only while the player is on the platform and has zero vertical velocity.
        if (!scheduleCollapse && isSteppedOn && player.getBody().getLinearVelocity().y == 0) {
            scheduleCollapse = true;
        }

        // startShake() runs on every tick of the collapse, but the sound plays once per cycle
        // thanks to shakePlayed.
        if (scheduleCollapse) {
            stateTimer += Constants.FIXED_DELTA;
            startShake();
            if (!shakePlayed) {
                playShake();
                shakePlayed = true;
            }
            // Once the accumulated time passes FALLING_PLATFORM_DELAY, destruction takes over in
            // the block below during this same update.
            if (stateTimer > Constants.FALLING_PLATFORM_DELAY) {
                scheduleCollapse = false;
                scheduleDestroy = true;
                stopShake();
            }
        }

        if (isDestroyed) {
            reviveTimer += Constants.FIXED_DELTA;
            // scheduleRevive is set together with isDestroyed, so this passes once the timer
            // exceeds the revival time. Resetting every flag and timer lets the platform collapse
            // again.
            if (reviveTimer > Constants.FALLING_PLATFORM_REVIVAL_TIMER && scheduleRevive) {
                stopShake();
                scheduleCollapse = false;
                scheduleDestroy = false;
                scheduleRevive = false;
                stateTimer = 0;
                isDestroyed = false;
                shakePlayed = false;
                resetTexturePosition();
                setFixtureBits(Constants.BIT_FALLING_PLATFORM);
                drawTexture(true);
            }
        }

        // Runs once per cycle, because isDestroyed is set inside the block.
        if (scheduleDestroy && !isDestroyed) {
            setFixtureBits(Constants.BIT_NOTHING);

            // Clears the player's reference to this platform; this has an effect only when
            // shouldCollapse is true.
            steppedOff();

            drawTexture(false);
            isDestroyed = true;
            scheduleRevive = true;

            // Revival time is counted from the moment of destruction.
            reviveTimer = 0;
        }
    }

    private void playShake() {
        if (soundManager != null && DungeonConfig.PLAY_SOUNDS) {
            soundManager.platformCollapse.play();
        }
    }

    public void collapse() {
        scheduleCollapse = true;
    }
}
