/*
 * Simulates one arrow as a Box2D body and draws it as a rotated sprite placed from that body. An
 * uncontrolled arrow fires itself after fireDelay and is marked for destruction after destroyAfter
 * seconds. At that point a repeating arrow is reset to its start by reviveArrow and fires again
 * after regularFireDelay, while any other arrow has its body destroyed. A controlled arrow is
 * parked at (100, 100) without gravity and only acts on outside calls: fireArrow, manualHide,
 * reviveArrow, stuckMove and drop. changeBits turns a spent arrow into a falling, harmless object
 * by swapping its collision mask and enabling gravity. updatePrevious and interpolate blend the
 * last two physics states for drawing.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

import java.util.Random;

public class Arrow extends DynamicEntity {

    public static final int FACING_LEFT = 0;
    public static final int FACING_RIGHT = 1;
    public static final int FACING_UP = 2;
    public static final int FACING_DOWN = 3;
    public static final int FROM_PLAYER = 4;

    private static final float ANGLE_90  = 1.5708f;
    private static final float ANGLE_180 = 3.14159f;
    private static final float ANGLE_270 = 4.71239f;


    private static final int SPRITE_WIDTH = 31;
    private static final int SPRITE_HEIGHT = 9;
    private static final float ORIGIN_X = .15f;
    private boolean setToDestroy, destroyed, bitsChanged, fireArrow, reviveStarted;
    private float arrowSpeed, destroyAfter, destroyTimer, regularFireDelay, fireDelay, delayTimer;
    private boolean hasLeftLauncher, dangerous, controlled, changeTheBits, prepareDrop, dropped;
    private World world;
    private int  mFacing;
    private boolean repeatArrow;
    private Body b2body;
    private float positionX;
    private Vector2 tmp, previous;

    private TextureRegion texture;
    private float previousAngle, angle;
    private float spriteDrawWidth;
    private float spriteDrawHeight;
    private float originX;
    private float originY;
    private float positionY;
    private float dropTime;
    /**
     * Body centre in meters, taken 16 pixels in from the rectangle's corner. reviveArrow returns
     * here each time.
     */
    final private Vector2 startingPosition;

    // facing:
    // - 0 left
    // - 1 right
    // - 2 up
    // - 3 down

    public Arrow(World world, Rectangle rect, int facing, float delay, boolean repeatArrow,
                 float arrowSpeed, float destroyAfter, float regularFireDelay, TextureAtlas atlas, boolean controlled) {
        super(rect);
        // fields
        this.setToDestroy = false;
        this.destroyed = false;
        // Starts true so draw() skips the arrow until the first update() clears it.
        this.reviveStarted = true;
        this.destroyTimer = 0;
        this.bitsChanged = false;
        this.fireArrow = true;
        this.regularFireDelay = 0f;
        this.fireDelay = 1.0f;
        this.delayTimer = 0;

        this.hasLeftLauncher = false;
        this.dangerous = false;
        this.changeTheBits = false;


        this.tmp = new Vector2();

        this.previous = new Vector2();
        this.previousAngle = 0;
        this.angle = 0;

        this.prepareDrop = false;
        this.dropped = false;
        this.dropTime = 0;

        this.world = world;
        this.mFacing = facing;
        this.fireDelay = delay;
        this.repeatArrow = repeatArrow;
        this.arrowSpeed = arrowSpeed;
        this.destroyAfter = destroyAfter;
        this.regularFireDelay = regularFireDelay;
        this.controlled = controlled;

        this.texture = atlas.findRegion("arrow");

        this.positionX = (rect.getX() + 16) / Constants.PPM;
        this.positionY = (rect.getY() + 16) / Constants.PPM;

        this.startingPosition = new Vector2(positionX, positionY);

        // This must come after startingPosition is set, because defineArrow places the body there.
        defineArrow();
        spriteDrawWidth = 0.23f;
        spriteDrawHeight = 0.04f;
        originX = ORIGIN_X;
        originY = 0.02f;

        //set stuff if controlled
        if(controlled) {
            // Parked far outside the play area and weightless until a caller revives it.
            b2body.setTransform(100, 100, 0);
            b2body.setGravityScale(0);
        }

        // rotateArrow runs after the position is captured, so the few centimetres it shifts the
        // body are picked up on the next update.
        setPosition(b2body.getPosition());
        rotateArrow(mFacing);

    }

    @Override
    public void update() {
        // A spent non-repeating arrow's body is gone, so nothing below may touch it.
        if (destroyed) return;

        delayTimer += Constants.FIXED_DELTA;

        // reviveArrow sets this flag, so the arrow stays undrawn for exactly one update, while
        // previous still holds its pre-revive position.
        if (reviveStarted) {
            reviveStarted = false;
        }

        // call the controlled/non-controlled update methods { interpolation etc }
        if (!controlled) {
            updateNotControlled(Constants.FIXED_DELTA);
        }
        else  {
            updateControlled();
        }

        // drop listener
        if (prepareDrop) {
            // dropped is never cleared by anything in this class, so the delayed drop happens at
            // most once per arrow.
            if (!dropped) {
                dropTime -= Constants.FIXED_DELTA;

                if (dropTime <= 0){
                    dropListener();
                    prepareDrop = false;
                    dropped = true;
                }
            }
        }
    }

    /**
     * fireArrow must be false before changeBits is called, or its guard skips the mask change and
     * the impulse.
     */
    private void dropListener() {

        b2body.setGravityScale(1);
        b2body.setTransform(b2body.getWorldCenter(),getRandomAngle(b2body.getAngle()));
        dangerous = false;
        fireArrow = false;
        changeBits();
    }
    /**
     * A random 0 to 0.5 second delay staggers the fall when many arrows drop together.
     */
    public void drop() {
        dropTime = randomFloat(0, .5f);
        prepareDrop = true;
    }
    /**
     * Moves the body down by 0.005 to 0.025 m while keeping its angle, so repeated calls make the
     * arrows sink unevenly.
     */
    public void stuckMove() {
        b2body.setTransform(b2body.getPosition().x, b2body.getPosition().y - randomFloat(.005f, .025f), b2body.getAngle());
    }
    /**
     * Position and angle are only mirrored here. Firing, destroying and repeating are left to
     * outside calls.
     */
    private void updateControlled() {
        if (!destroyed) {
            setPosition(b2body.getPosition());
            angle = b2body.getAngle();
        }

        if (changeTheBits && !bitsChanged) {
            changeBits();
            changeTheBits = false;
        }
    }

    /**
     * Moves the body to the same parking spot that controlled arrows start at.
     */
    public void manualHide() {
        b2body.setTransform(100, 100, 0);
    }
    private void updateNotControlled(float dt) {
        // Destroy arrow if needed
        if (setToDestroy && !destroyed) {
            destroyed = true;
            // reviveArrow immediately sets destroyed back to false, so a repeating arrow never
            // stays destroyed. It only jumps back to its start.
            if (repeatArrow) {
                reviveArrow();
            } else {
                // After this the arrow stays destroyed, and update, updatePrevious and interpolate
                // return before touching the body.
                world.destroyBody(b2body);
            }
        } else if (!destroyed) {
            setPosition(b2body.getPosition());
            angle = b2body.getAngle();
        }

        // Fire the arrow from the launcher
        fireArrow();

        // Auto-destroy the arrow if needed
        destroyListener(dt);

        if (changeTheBits && !bitsChanged) {
            changeBits();
            changeTheBits = false;
        }
    }

    /**
     * Fires only once delayTimer passes fireDelay, and only once per revive because the flag is
     * cleared at the end. The angle is nudged by up to ±0.01 rad and the velocity is set along the
     * facing axis. A controlled arrow's update never calls this method, so for such arrows this
     * outside call is what launches them.
     */
    public void fireArrow() {
        if (delayTimer > fireDelay && fireArrow) {
            switch(mFacing) {
                case FACING_UP:
                    // An upward arrow gets no velocity, but its flag is still cleared below, so it
                    // uses up its shot.
                    break;

                case FACING_LEFT:
                    b2body.setTransform(b2body.getWorldCenter(),getRandomAngle(b2body.getAngle()));
                    b2body.setLinearVelocity(new Vector2(-arrowSpeed,0));
                    dangerous = true;
                    break;

                case FACING_RIGHT:
                    b2body.setTransform(b2body.getWorldCenter(),getRandomAngle(b2body.getAngle()));
                    b2body.setLinearVelocity(new Vector2(arrowSpeed, 0));
                    dangerous = true;
                    break;

                case FACING_DOWN:
                    b2body.setTransform(b2body.getWorldCenter(),getRandomAngle(b2body.getAngle()));
                    b2body.setLinearVelocity(new Vector2(0,-arrowSpeed));
                    dangerous = true;
                    break;

                default:
                    break;

            }
            fireArrow = false;
        }
    }

    @Override
    public void updatePrevious() {
        if (destroyed) return;
        previous.set(b2body.getPosition());
        previousAngle = b2body.getAngle();
    }

    /**
     * The body position is the arrow's centre. Subtracting the draw origin (0.15, 0.02) gives the
     * sprite's lower-left corner, and draw() then rotates around that origin, which is the body
     * centre.
     */
    @Override
    protected void setPosition(Vector2 position) {
        this.positionX = position.x - ORIGIN_X;
        this.positionY = position.y - 0.02f;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (texture != null && !reviveStarted && !destroyed) {
            // Box2D angles are in radians and SpriteBatch expects degrees. The 1.2 by 2 scale
            // enlarges the 0.23 by 0.04 m sprite.
            batch.draw(texture, positionX, positionY, originX, originY, spriteDrawWidth, spriteDrawHeight, 1.2f, 2f, (float)Math.toDegrees(angle));
        }
    }

    /**
     * Blends linearly between the last two physics states. For example, with alpha 0.25, a
     * previous angle of 0 and a current angle of 0.4, the drawn angle is 0.1.
     */
    @Override
    public void interpolate(float alpha) {
        if (destroyed) return;
        tmp.set(previous);
        tmp.interpolate(b2body.getPosition(), alpha, Interpolation.linear);
        setPosition(tmp);
        angle = alpha * b2body.getAngle() + (1.0f - alpha) * previousAngle;
    }

    /**
     * A weightless dynamic body that never sleeps. bullet enables Box2D continuous collision so
     * fast arrows don't pass through thin walls.
     */
    private void defineArrow() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(startingPosition);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = true;
        bodyDef.allowSleep = false;
        b2body = world.createBody(bodyDef); // box2d body
        b2body.setGravityScale(0);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1f;
        fixtureDef.restitution = 0.05f;
        fixtureDef.friction = .5f;

        PolygonShape shape = new PolygonShape();

        // Could use Pixel Per Meters here.
        Vector2[] vertices = new Vector2[5];
        // The point at (-0.15, 0) is the tip, so at angle 0 the arrow points toward -x, which is
        // why FACING_LEFT uses angle 0 and FACING_RIGHT uses π.
        vertices[0] = new Vector2(-.11f,.02f);
        vertices[1] = new Vector2(-.15f,.0f);
        vertices[2] = new Vector2(-.11f,-.02f);
        vertices[3] = new Vector2(.08f,-.02f);
        vertices[4] = new Vector2(.08f,.02f);

        shape.set(vertices);

        fixtureDef.shape = shape;
        fixtureDef.isSensor = false;
        // This second density assignment, 0.1, is the value the fixture is created with.
        fixtureDef.density = 0.1f;
        fixtureDef.filter.categoryBits = Constants.BIT_ARROW;


        Fixture fixture =  b2body.createFixture(fixtureDef);
        // Contact handling can get the Arrow back from the fixture through this user data.
        fixture.setUserData(this);

        // The fixture keeps its own copy of the shape, so the shape can be disposed once the
        // fixture exists.
        try {
            shape.dispose();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the body's angle from the facing and shifts it a few centimetres along that axis. For
     * example, FACING_DOWN uses π/2, which rotates the -x tip to point down. FACING_UP has no
     * case, so it keeps its current position and angle.
     */
    private void rotateArrow(int mFacing) {
        switch(mFacing) {
            case FACING_LEFT:
                b2body.setTransform(new Vector2(b2body.getPosition().x - 0.03f, b2body.getPosition().y),0);
                break;
            case FACING_RIGHT:
                b2body.setTransform(new Vector2(b2body.getPosition().x + 0.04f, b2body.getPosition().y),ANGLE_180);
                break;
            case FACING_DOWN:
                b2body.setTransform(new Vector2(b2body.getPosition().x, b2body.getPosition().y - 0.04f),ANGLE_90);
                break;
        }

    }

    /**
     * Works for controlled and uncontrolled arrows alike. The arrow stops, has all its flags reset
     * and its mask set to -1 so it collides with every category, loses gravity, and goes back to
     * startingPosition. Moving it to the start before rotateArrow keeps the facing offset from
     * adding up over repeated revives.
     */
    public void reviveArrow() {
        this.reviveStarted = true;

        b2body.setLinearVelocity(0,0);
        b2body.setAngularVelocity(0);
        setToDestroy = false;
        destroyed = false;
        bitsChanged = false;
        fireArrow = true;
        delayTimer = 0;
        hasLeftLauncher = false;
        dangerous = false;

        tmp.set(b2body.getPosition());
        previous.set(b2body.getPosition());

        Filter filter = new Filter();
        filter.categoryBits = Constants.BIT_ARROW;
        filter.maskBits = -1;
        for(Fixture fixture : b2body.getFixtureList())
            fixture.setFilterData(filter);

        b2body.setGravityScale(0);
        b2body.setTransform(startingPosition, b2body.getAngle());

        rotateArrow(mFacing);
    }

    /**
     * Returns a value spread evenly within ±0.01 rad of the given angle.
     */
    private float getRandomAngle(float angle) {
        float rot1 = angle - .01f;
        float rot2 = angle + .01f;
        Random rand = new Random();
        return rot1 + rand.nextFloat() * (rot2 - rot1);
    }

    /**
     * Runs once per revive: it replaces the all-category mask with 1052, turns gravity on, and
     * gives horizontal arrows a tiny random push up or down so they don't stay level. Vertical
     * arrows get no push.
     */
    private void changeBits() {

        if (!fireArrow && !bitsChanged) {
            Filter filter = new Filter();
            filter.categoryBits = Constants.BIT_ARROW;
            filter.maskBits = 1052;
            for(Fixture fixture : b2body.getFixtureList()) {
                fixture.setFilterData(filter);
            }
            b2body.setGravityScale(1);

            // give a little impulse up or down
            if (MathUtils.randomBoolean()) {
                switch (mFacing) {
                    case FACING_LEFT:
                    case FACING_RIGHT:
                        b2body.applyLinearImpulse(new Vector2(0, .00001f), new Vector2(0, 0), true);
                        break;
                }
            } else {
                switch (mFacing) {
                    case FACING_LEFT:
                    case FACING_RIGHT:
                        b2body.applyLinearImpulse(new Vector2(0, -.00001f), new Vector2(0, 0), true);
                        break;
                }
            }

            bitsChanged = true;
            dangerous = false;
        }
    }

    private float randomFloat(float min, float max) {
        Random rand = new Random();
        return min + rand.nextFloat() * (max - min);
    }

    /**
     * The timer runs from creation or from the last expiry, not from firing. For example, with
     * fireDelay 2, destroyAfter 3 and regularFireDelay 0.5, a repeating arrow fires at 2 s, resets
     * at 3 s, and fires again 0.5 s later.
     */
    private void destroyListener(float dt) {
        destroyTimer += dt;
        if (destroyTimer > destroyAfter) {
            setToDestroy = true;
            // Only the first shot uses the delay passed to the constructor. Every shot after a
            // reset uses regularFireDelay.
            fireDelay = regularFireDelay;
            destroyTimer = 0;
        }
    }

    // Getters & Setters
    public boolean hasLeftLauncher() { return hasLeftLauncher;}
    public boolean isDangerous() { return dangerous;}
    public void leftLauncher() {hasLeftLauncher = true;}
    /**
     * Only sets a flag. The next update applies changeBits, which does nothing while the arrow
     * still has its shot pending.
     */
    public void prepareBitsChange() {changeTheBits = true;}
}
