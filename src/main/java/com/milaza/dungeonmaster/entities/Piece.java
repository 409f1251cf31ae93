/*
 * Models one fragment of a broken brick as a short-lived Box2D dynamic box. The constructor builds
 * the body from the bounds and keeps the shared objectsToDestroy list. Each update copies the body
 * position into the draw coordinates. On the third update it kicks the piece sideways and upward,
 * once. When its summed FIXED_DELTA steps reach 1, it adds itself to that list, also once. draw
 * renders the texture at the body's current position and angle.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

import java.util.Random;

//Class that models pieces of Brick Entity.
public class Piece extends DynamicEntity {

    /**
     * Direction codes compared in launch; any value other than LAUNCH_LEFT pushes the piece right.
     */
    public static final int LAUNCH_LEFT = 1;
    public static final int LAUNCH_RIGHT = 0;
    private Body b2body;
    private float stateTimer;
    private boolean isDestroyed;
    private int launchDirection;
    private int launchCounter;
    private boolean launched;
    private TextureRegion texture;
    private float positionX;
    private float positionY;
    private float spriteDrawWidth;
    private float spriteDrawHeight;
    private float originX;
    private float originY;
    private float width;
    private float height;

    private Array<DungeonEntity> objectsToDestroy;



    /**
     * Defines a piece for the level.
     */
    public Piece(Rectangle bounds, int launchDirection, World world, TextureRegion brickPiece,
                 Array<DungeonEntity> objectsToDestroy) {
        super(bounds);
        this.stateTimer = 0;
        this.isDestroyed = false;
        this.launchDirection = 0;
        this.launchCounter = 0;
        this.launched = false;

        definePiece(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), world);

        this.texture = brickPiece;

        // Draw coordinates start at the bounds' centre in world units, and every update replaces
        // them with the body position.
        this.positionX = (bounds.getX() + bounds.getWidth() / 2) / Constants.PPM;
        this.positionY = (bounds.getY() + bounds.getHeight() / 2) / Constants.PPM;
        // setAsBox takes half extents, so the physics box is twice the bounds size; the sprite is
        // drawn at that same doubled size and rotates about its centre.
        this.spriteDrawWidth = bounds.getWidth() * 2;
        this.spriteDrawHeight = bounds.getHeight() * 2;
        this.originX = spriteDrawWidth / 2;
        this.originY = spriteDrawHeight / 2;
        this.width = bounds.width;
        this.height = bounds.height;

        this.objectsToDestroy = objectsToDestroy;
        this.launchDirection = launchDirection;
    }

    private void definePiece(float x, float y, float width, float height, World world) {
        //define body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        b2body = world.createBody(bodyDef);

        //define fixture
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;

        //define shape
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width, height);
        fixtureDef.shape = shape;

        Fixture f1 = b2body.createFixture(fixtureDef);
        f1.setUserData(this);

        //dispose shape
        try {
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setB2body(b2body);
    }

    /**
     * Scales nextFloat, which lies in [0, 1), into [min, max); for example 0.5 with min 0.001 and
     * max 0.002 gives 0.0015. A new Random is created on each call.
     */
    private float randomFloat(float min, float max) {
        Random r = new Random();
        return r.nextFloat() * (max - min) + min;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The body angle is in radians, while the batch expects degrees.
        batch.draw(texture, positionX, positionY, originX, originY, spriteDrawWidth, spriteDrawHeight,
                1f, 1f, (float) Math.toDegrees(b2body.getAngle()));
    }

    @Override
    public void update() {
        super.update();
        // The body position is the box centre; subtracting the half extents width and height gives
        // the lower-left corner that the batch draws from.
        positionX = b2body.getPosition().x - width;
        positionY = b2body.getPosition().y - height;

        // isDestroyed keeps the piece from being added to objectsToDestroy more than once while it
        // goes on receiving updates.
        if (!isDestroyed) {
            stateTimer = stateTimer + Constants.FIXED_DELTA;

            if (stateTimer >= 1f) {
                isDestroyed = true;
                objectsToDestroy.add(this);
            }
        }

        // The impulse waits for the third update and then fires once, guarded by launched.
        launchCounter++;
        if (launchCounter >= 3 && !launched) {
            launch(launchDirection);
            launched = true;
        }
    }

    private void launch(int direction) {
        if (direction == LAUNCH_LEFT) {
            // The horizontal impulse is 0.001 to 0.002 and the upward impulse 0.004 to 0.005. Both
            // act at the centre of mass, so they add no spin.
            b2body.applyLinearImpulse(new Vector2(-randomFloat(0.001f, 0.002f), randomFloat(0.004f, 0.005f)),
                    b2body.getWorldCenter(), true);
        } else {
            b2body.applyLinearImpulse(new Vector2(randomFloat(0.001f, 0.002f), randomFloat(0.004f, 0.005f)),
                    b2body.getWorldCenter(), true);
        }
    }

    @Override
    protected void setPosition(Vector2 new_position) {
        super.setPosition(new_position);
    }

    @Override
    public void updatePrevious() {
        super.updatePrevious();
    }

    @Override
    public void interpolate(float alpha) {
        super.interpolate(alpha);
    }


}
