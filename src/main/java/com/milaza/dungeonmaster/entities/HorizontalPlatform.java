/*
 * Moves a kinematic platform body back and forth along x between limits derived from its room
 * rectangle, with speed ramping up and down by DECREMENT each update. A paused platform waits
 * until the player has stood on it, as reported by calls to steppedOn and steppedOff, before it
 * starts; an unpaused one ramps up from zero at once. Two-way platforms reverse at each limit,
 * while one-way platforms halt for good at the first limit they reach. update must be called every
 * frame, since every speed change happens there.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.interfaces.Steppers;

public class HorizontalPlatform extends DynamicEntity implements Steppers {
    private float platformSpeed;
    private float maxLeft, maxRight;
    /**
     * The magnitude the ramp climbs to in either direction, copied from the constructor argument.
     */
    private final float MAX_SPEED;
    private boolean slowDown = false;
    private boolean goingRight = true;
    private boolean paused = false;
    private boolean bSteppedOn = false;
    /**
     * Cleared after the first completed step check, so a paused platform is released only once and
     * later stepping has no effect on it.
     */
    private boolean checkStep = true;
    private boolean oneWay = false;
    private boolean stop = false;
    /**
     * Counts updates in which the player stands on the paused platform with zero vertical
     * velocity; only steppedOff resets it, so the two updates need not be consecutive but must
     * fall within one stay.
     */
    private int stepCounter = 0;

    private final boolean START_LEFT;

    private final static float DECREMENT = 0.2f;

    private Player player;

    public HorizontalPlatform(World world, float platformSpeed, Rectangle rectangle,Rectangle roomRect, TextureAtlas atlas, boolean paused, boolean oneWay, boolean startLeft, Player player) {
        super(rectangle);
        this.platformSpeed = platformSpeed;
        // Limits apply to the body centre in world units, half the platform's width inside each
        // side of the room: a room at x 0 that is 320 pixels wide, with a 64-pixel platform, lets
        // the centre range from 32 to 288 pixels before dividing by PPM.
        this.maxLeft = (roomRect.getX() + rectangle.getWidth() / 2) / Constants.PPM;
        this.maxRight = (roomRect.getX() + roomRect.getWidth() - rectangle.getWidth() / 2) / Constants.PPM;
        this.MAX_SPEED = platformSpeed;
        this.paused = paused;
        this.oneWay = oneWay;
        this.START_LEFT = startLeft;
        this.player = player;

        if (paused) {
            setTexture(atlas.findRegion("platform_large_step_move"));
        } else {
            setTexture(atlas.findRegion("platform_large"));
        }
        defineRectangle(world, rectangle, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f);

        // An unpaused platform starts at zero speed so the ramp in update accelerates it, and
        // startLeft only picks the first direction. A paused platform keeps platformSpeed equal to
        // MAX_SPEED but sets no velocity, so the ramp leaves it still until the step check zeroes
        // the speed.
        if (!paused) {
            if (!startLeft) {
                this.platformSpeed = 0f;
                getBody().setLinearVelocity(this.platformSpeed, 0f);
            } else {
                this.platformSpeed = 0f;
                getBody().setLinearVelocity(this.platformSpeed, 0f);
                this.goingRight = false;
            }
        }
    }

    @Override
    public void update() {
        super.update();

        if (stop) {
            return;
        }

        // Requiring the player's vertical velocity to be exactly zero means only updates where the
        // player is resting, not landing or jumping, count toward the release.
        if (checkStep && paused && this.bSteppedOn && this.player.getBody().getLinearVelocity().y == 0) {
            stepCounter++;

            // On the second qualifying update the platform is released: its speed goes to zero,
            // and the ramp further down accelerates it in the START_LEFT direction from this same
            // update onward.
            if (stepCounter >= 2) {
                checkStep = false;
                if (!START_LEFT) {
                    this.platformSpeed = 0f;
                    getBody().setLinearVelocity(this.platformSpeed, 0f);
                } else {
                    this.platformSpeed = 0f;
                    getBody().setLinearVelocity(this.platformSpeed, 0f);
                    this.goingRight = false;
                }
                stepCounter = 0;
            }
        }

        // Within 0.05 of either limit, speed drops by 0.2 each update, and slowDown blocks the
        // ramp-up below. When speed reaches 0, a two-way platform turns back and a one-way
        // platform stops for good.
        if (getBody().getPosition().x > maxRight - 0.05f && this.platformSpeed > 0f) {
            this.platformSpeed -= DECREMENT;
            slowDown = true;
            getBody().setLinearVelocity(this.platformSpeed, 0f);

            if (!oneWay && this.platformSpeed <= 0f) {
                goingRight = false;
                slowDown = false;
            } else if (oneWay && this.platformSpeed <= 0f) {
                slowDown = false;
                this.platformSpeed = 0f;
                stop = true;
                getBody().setLinearVelocity(0f, 0f);
                return;
            }
        }

        if (getBody().getPosition().x < maxLeft + 0.05f && this.platformSpeed < 0f) {
            this.platformSpeed += DECREMENT;
            slowDown = true;
            getBody().setLinearVelocity(this.platformSpeed, 0f);

            if (!oneWay && this.platformSpeed >= 0f) {
                goingRight = true;
                slowDown = false;
            } else if (oneWay && this.platformSpeed >= 0f) {
                slowDown = false;
                this.platformSpeed = 0f;
                stop = true;
                getBody().setLinearVelocity(0f, 0f);
                return;
            }

        }

        // Each update adds DECREMENT until MAX_SPEED is met; with MAX_SPEED 1 the speed goes 0.2,
        // 0.4, 0.6, 0.8, 1.0 over five updates, clamped if float rounding overshoots, and hitting
        // the top exactly sets slowDown, which stops further ramping.
        if (goingRight) {
            if (this.platformSpeed < MAX_SPEED && !slowDown) {
                this.platformSpeed += DECREMENT;

                if (this.platformSpeed > MAX_SPEED) {
                    this.platformSpeed = MAX_SPEED;
                } else if(this.platformSpeed == MAX_SPEED){
                    slowDown = true;
                }
                getBody().setLinearVelocity(this.platformSpeed, 0f);

            }
            return;
        }

        // Mirror of the branch above with negative speeds, down to -MAX_SPEED.
        if (!goingRight) {
            if (this.platformSpeed > -MAX_SPEED && !slowDown) {
                this.platformSpeed -= DECREMENT;

                if (this.platformSpeed < -MAX_SPEED) {
                    this.platformSpeed = -MAX_SPEED;
                } else if(this.platformSpeed == -MAX_SPEED){
                    slowDown = true;
                }
                getBody().setLinearVelocity(this.platformSpeed, 0f);

            }
            return;
        }

    }

    @Override
    public void steppedOff() {
        this.bSteppedOn = false;
        this.stepCounter = 0;
    }

    @Override
    public void steppedOn() {
        this.bSteppedOn = true;
    }
}
