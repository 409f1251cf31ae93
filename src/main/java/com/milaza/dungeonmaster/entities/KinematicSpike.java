/*
 * Drives a spike as a kinematic body that rises to its placed height, pauses, sinks 0.15 below it,
 * pauses again and repeats. Each update first counts down an initial delay, then starts motion
 * when the body is at rest, snaps the body to the top or bottom once it passes it, and reverses
 * direction after pauseTime updates. A single-tile spike can also shift one tile left on each rise
 * for stepsLeft rises and then jump back. isDangerous reports whether the spike is in its rising
 * or raised phase.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class KinematicSpike extends DynamicEntity {

    private boolean pause = false;
    private boolean goUp = true;

    private boolean dangerous = true;

    private int stepped = 0;

    private final int stepsLeft;
    private final int pauseTime;

    private int pauseCounter;
    private final float initialPositionY;
    private final float initialBottomPositionY;

    private Body body;

    private int numberOfTiles = 1;

    private int delay = 0;
    private int delayUp = 0;
    private int currentDelayUp = 0;

    private final float heightOffset;

    private float width;
    private float height;

    public KinematicSpike(Rectangle rectangle, World world, TextureAtlas atlas, int stepsLeft, int pauseTime, int initialDelay, int delayUp) {
        super(rectangle);

        // Spikes wider than one 32-pixel tile never step sideways.
        if (rectangle.getWidth() > 32) {
            stepsLeft = 0;
        }

        this.stepsLeft = stepsLeft;
        this.pauseTime = pauseTime;
        this.delay = initialDelay;
        this.delayUp = delayUp;

        defineRectangle(world, rectangle, Constants.BIT_GENERAL_OBJECT, this, true, BodyDef.BodyType.KinematicBody, 0f);

        setTexture(atlas.findRegion("spike"));

        this.body = getBody();

        // The placed position is the top of travel; the body is moved 0.15 down so it starts at
        // the bottom and its first move is upward.
        initialPositionY = this.body.getPosition().y;
        this.body.setTransform(this.body.getPosition().x,
                this.body.getPosition().y - 0.15f,
                0);
        initialBottomPositionY = this.body.getPosition().y;

        // Rounded tile count used by draw: a 96-pixel-wide spike draws three tiles.
        this.numberOfTiles = Math.round(rectangle.getWidth() / 32);
        setTextureSize(rectangle.getWidth() / Constants.PPM, 0.1f);

        heightOffset = rectangle.getHeight() / 2 / Constants.PPM;

        width = rectangle.getWidth() / Constants.PPM;
        height = 0.1f;
    }

    @Override
    public void update() {
        super.update();


        if (this.delay > 0) {
            this.delay--;
            return;
        }

        // Velocity is only set while the body is at rest, which happens at start and after each
        // snap below, so a reversal takes effect on the update after a pause ends.
        if (!pause && goUp && this.body.getLinearVelocity().y == 0) {
            this.body.setLinearVelocity(0, 1);
        } else if (!pause && !goUp && this.body.getLinearVelocity().y == 0) {
            this.body.setLinearVelocity(0, -1);
        }


        if (this.body.getPosition().y > initialPositionY && !pause && goUp) {
            this.body.setLinearVelocity(0,0);
            this.body.setTransform(this.body.getPosition().x,
                    initialPositionY,
                    0);
            pause = true;
        }

        if (this.body.getPosition().y < initialBottomPositionY && !pause && !goUp) {
            this.body.setLinearVelocity(0,0);
            this.body.setTransform(this.body.getPosition().x,
                    initialBottomPositionY,
                    0);
            pause = true;
        }

        if (!pause) return;

        // The update that reaches a limit already counts as 1, so with pauseTime 3 the spike waits
        // through counts 1 and 2 and reverses on the third.
        pauseCounter++;
        if (pauseCounter < pauseTime) {
            return;
        } else {
            pause = false;
            pauseCounter = 0;
            goUp = !goUp;
            // The spike counts as dangerous from the start of a rise until the start of the next
            // descent.
            dangerous = goUp;

            // Sideways stepping happens as each rise begins: with stepsLeft 2 the spike rises at
            // its start x, then one tile left, then two tiles left, and on the next rise it jumps
            // back stepsLeft tiles to its start x with the counter reset.
            if (goUp && stepsLeft > 0 && stepped < stepsLeft) {
                this.body.setTransform(this.body.getPosition().x - 32 / Constants.PPM,
                        this.body.getPosition().y,
                        0);
                stepped++;
                return;
            }

            if (goUp && stepsLeft > 0 && stepped == stepsLeft) {
                this.body.setTransform(this.body.getPosition().x + (stepsLeft * 32) / Constants.PPM,
                        this.body.getPosition().y,
                        0);
                stepped = 0;
            }

        }

    }

    @Override
    public void draw(SpriteBatch batch) {
        // Wide spikes draw one 32-pixel tile per tile from the entity's position; a single spike
        // draws one strip centred on the body's x, with its bottom half the rectangle's height
        // below the body centre.
        if (numberOfTiles > 1) {
            for (int i = 0; i < numberOfTiles; i++) {
                batch.draw(getTexture(),
                        getPositionX() + (i * 32) / Constants.PPM,
                        getPositionY(),
                        32 / Constants.PPM,
                        0.1f);
            }
        } else {
            batch.draw(getTexture(), getBody().getPosition().x - width / 2,
                    getBody().getPosition().y - heightOffset,
                    width,
                    height);
        }
    }

    public boolean isDangerous() {
        return dangerous;
    }
}
