/*
 * Moves a chain-drawn wall as a kinematic body up or down until its y passes a boundary, starting
 * a screen shake through ShakeManager in some cases. move starts the first trip; a wall with a
 * positive backSpeed that reaches its upper boundary resets the linked WallSwitch, waits backDelay
 * updates, then returns to its starting y through moveBack. Later calls to move send it up again
 * toward the original boundary. update must run every frame to detect the boundary, stop the shake
 * and drive the delayed return, and only the UP and DOWN directions are acted on.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.tools.ShakeManager;

public class MovingWall extends DynamicEntity {

    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    /**
     * Holds one of the DIRECTION_ constants; move and moveBack rewrite it as the wall reverses.
     */
    private int direction;
    /**
     * Target y of the body centre in world units; moveBack swaps it to initialPosition for a
     * return trip and move restores initialBoundary.
     */
    private float boundary;

    private Rectangle rect;

    private boolean moveStarted = false;
    private boolean boundaryReached = false;

    private ShakeManager shakeManager;
    private float initialPosition;
    private float initialBoundary;
    private float backSpeed;
    private float speed;

    private boolean initiateBack;
    private int backCounter = 0;
    private int backDelay;

    private TextureRegion baseTexture;
    private TextureRegion linkTexture;

    private PathRotatingSpike pathRotatingSpike;

    private WallSwitch wallSwitch;

    private long soundID;

    public MovingWall(World world, Rectangle rect, TextureAtlas atlas, int direction, float boundary, ShakeManager shakeManager, float backSpeed, int backDelay, float speed) {
        super(rect);

        this.direction = direction;
        this.boundary = boundary;
        this.shakeManager = shakeManager;
        this.rect = rect;
        this.backSpeed = backSpeed;
        this.backDelay = backDelay;
        this.speed = speed;

        String color = "";
        if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.GREECE) {
            color = "_yellow";
        } else if(DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT){
            color = "_blue";
        }

        baseTexture = atlas.findRegion("chain02" + color);
        linkTexture = atlas.findRegion("chain01" + color);

        defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f);

        // Saved start y, used by moveBack as the return boundary.
        initialPosition = this.getBody().getPosition().y;
        this.initialBoundary = boundary;
    }

    @Override
    public void update() {

        // Once an upward trip has ended, each update pins the wall to the boundary if it is above
        // it and keeps any linked rotating spike running.
        if (getBody().getPosition().y > boundary && direction == DIRECTION_UP && boundaryReached) {
            getBody().setTransform(getBody().getPosition().x, boundary, getBody().getAngle());
            if(pathRotatingSpike != null){
                pathRotatingSpike.setPaused(false);
            }
        }

        // The first update past the boundary stops the body and the shake; only upward trips with
        // a positive backSpeed schedule the return and reset the switch.
        if (!boundaryReached && getBody().getPosition().y > boundary && direction == DIRECTION_UP) {
            getBody().setLinearVelocity(0, 0);
            boundaryReached = true;
            shakeManager.stopShake();
            if (this.backSpeed > 0f) {

                initiateBack = true;

                if(wallSwitch != null){
                    wallSwitch.resetSwitch();
                }
            }
        } else if (!boundaryReached && getBody().getPosition().y < boundary && direction == DIRECTION_DOWN) {
            getBody().setLinearVelocity(0, 0);
            boundaryReached = true;
            shakeManager.stopShake();
        }

        // The parent update runs only while the wall is still travelling.
        if (!boundaryReached) {
            super.update();
        }

        // Counts updates after an upward trip: with backDelay 60 the wall starts back on the
        // sixtieth update, at backSpeed and without shake.
        if (initiateBack) {
            backCounter++;
            if (backCounter >= backDelay) {
                moveBack(this.backSpeed, false);
                initiateBack = false;
                backCounter = 0;
            }
        }
    }


    @Override
    public void draw(SpriteBatch batch) {

        // first segment, then the chain links above it
        batch.draw(baseTexture, getPositionX(), getPositionY(), 0.32f, 0.32f);
        // Adds one link for each further 32 pixels of height: a 96-pixel wall gives i of 1 and 2,
        // so a base segment plus two links stacked 0.32 apart.
        for (int i = 1; i < rect.getHeight() / 32f; i++) {
            batch.draw(linkTexture, getPositionX(), getPositionY() + i * 0.32f, 0.32f, 0.32f);
        }
    }

    public void move() {

        // On the first call the wall moves in its configured direction, the shake starts only for
        // walls with backSpeed 0, and LEFT or RIGHT walls get no velocity.
        if (!moveStarted) {
            switch (direction) {
                case DIRECTION_UP:
                    getBody().setLinearVelocity(0, speed);
                    if (this.backSpeed == 0f) shakeManager.startShake();
                    break;
                case DIRECTION_DOWN:
                    getBody().setLinearVelocity(0, -speed);
                    if (this.backSpeed == 0f) shakeManager.startShake();
                    break;
            }
            moveStarted = true;

        } else {
            direction = DIRECTION_UP;
            getBody().setLinearVelocity(0, speed);
            initiateBack = false;
            boundaryReached = false;
            boundary = initialBoundary;
        }


    }

    /**
     * Reverses the current vertical direction at the given speed and targets the saved start y, so
     * update stops the body when it gets back there.
     */
    public void moveBack(float speed, boolean withShake) {

        switch (direction) {
            case DIRECTION_DOWN:
                getBody().setLinearVelocity(0, speed);
                if (withShake) shakeManager.startShake();
                direction = DIRECTION_UP;
                break;
            case DIRECTION_UP:
                getBody().setLinearVelocity(0, -speed);
                if (withShake) shakeManager.startShake();
                direction = DIRECTION_DOWN;
                break;
        }
        moveStarted = true;
        boundaryReached = false;
        boundary = initialPosition;
    }

    public void setPathRotatingSpike(PathRotatingSpike pathRotatingSpike) {
        this.pathRotatingSpike = pathRotatingSpike;
    }

    public void setWallSwitch(WallSwitch wallSwitch) {
        this.wallSwitch = wallSwitch;
    }
}
