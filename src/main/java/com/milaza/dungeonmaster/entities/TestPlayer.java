/*
 * Keeps a dynamic box body for a player and draws a texture at a smoothed position. updatePrevious
 * records the body position and interpolate(alpha) blends it with the current one. Calling
 * updatePrevious before each world step and interpolate before draw therefore draws between the
 * last two steps, while update sets the raw position.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Contains all player entity functions
 */

public class TestPlayer {

    private float positionX, positionY;


    private Vector2 tmp = new Vector2();
    private Vector2 previous = new Vector2();

    /**
     * The texture loads at construction, which needs a live graphics context; its pixel sizes
     * become world units at 100 per unit.
     */
    private Texture texture = new Texture(Gdx.files.internal("player.png"));
    private final float spriteHeight = (float) texture.getHeight() / 100f;
    private final float spriteWidth = (float) texture.getWidth() / 100f;
    /**
     * Half the sprite width, used to center the sprite horizontally on the body.
     */
    private final float spriteDrawWidth = ((float) texture.getWidth() / 100f) / 2f;


    //General
    private static final float BODY_WIDTH = 0.1f;
    private static final float BODY_HEIGHT = 0.25f;


    private Body b2body;

    public TestPlayer(World world) {
        defineBody(world);
    }

    private void defineBody(World world) {
        BodyDef def = new BodyDef();
        def.position.set(0, 1);
        def.type = BodyDef.BodyType.DynamicBody;

        b2body = world.createBody(def);
        b2body.setSleepingAllowed(false);
        // Bullet mode gives the body continuous collision, so fast motion does not tunnel through
        // thin bodies.
        b2body.setBullet(true);

        FixtureDef fDef = new FixtureDef();
        PolygonShape bodyShape = new PolygonShape();

        // These are half sizes, so the box is 0.2 wide and 0.5 tall.
        bodyShape.setAsBox(BODY_WIDTH, BODY_HEIGHT);
        fDef.shape = bodyShape;
        fDef.restitution = 0.3f;

        b2body.createFixture(fDef).setUserData(this);

        try {
            bodyShape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(float delta) {
        setPosition(b2body.getPosition());
    }

    public void updatePrevious() {
        previous.set(b2body.getPosition());
    }

    public void draw(SpriteBatch batch) {
        // Subtracting BODY_HEIGHT puts the sprite's bottom at the bottom of the box.
        batch.draw(texture, positionX - spriteDrawWidth, positionY - BODY_HEIGHT, spriteWidth, spriteHeight);
    }

    public void interpolate(float alpha) {
        tmp.set(previous);
        // alpha 0 gives the previous position and 1 the current one; for example, previous x 1.0,
        // current x 1.2 and alpha 0.5 draw at 1.1.
        tmp.interpolate(b2body.getPosition(), alpha, Interpolation.linear);
        setPosition(tmp);
    }

    public void setPosition(Vector2 position) {
        positionX = position.x;
        positionY = position.y;
    }



}
