/*
 * Keeps a simple player: a dynamic box body starting at (0, 1) and a sprite sized from player.png.
 * update copies the body position to the sprite, and updatePrevious saves it. interpolate then
 * blends the saved and current positions by alpha for drawing.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

//Use only for testing. Old version of Player class.
public class PlayerOld extends Sprite {

    private Body b2body;
    /**
     * Converts texture pixels to world units; a 64 pixel wide texture becomes 0.64 wide.
     */
    private static final float PPM = 100;
    /**
     * Half extents for setAsBox, so the box is 0.32 wide and 0.64 tall.
     */
    private static final float BODY_WIDTH = 0.16f;
    private static final float BODY_HEIGHT = 0.32f;
    private Vector2 tmp = new Vector2();
    private Vector2 previous = new Vector2();


    public PlayerOld(World world) {
        defineBody(world);
        Texture texture = new Texture(Gdx.files.internal("player.png"));
        setRegion(texture);
        setBounds(0, 0, texture.getWidth() / PPM, texture.getHeight() / PPM);
    }

    private void defineBody(World world) {

        //define body
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(0, 1);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        b2body = world.createBody(bodyDef);
        // The body is kept awake and in bullet mode, so it is always simulated with continuous
        // collision.
        b2body.setSleepingAllowed(false);
        b2body.setBullet(true);

        //define fixture
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(BODY_WIDTH, BODY_HEIGHT);
        fdef.shape = shape;
        fdef.restitution = 0.3f;

        b2body.createFixture(fdef).setUserData(this);

        //dispose shape
        try {
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    public void updatePrevious() {
        previous.set(b2body.getPosition());
    }

    public void update(){
        // The body centre becomes the sprite's lower-left corner with no offset, so the image is
        // drawn up and to the right of the body.
        this.setX(b2body.getPosition().x);
        this.setY(b2body.getPosition().y);
    }

    public void interpolate(float alpha) {
        tmp.set(previous);
        tmp.interpolate(b2body.getPosition(), alpha, Interpolation.linear);
        this.setX(tmp.x);
        this.setY(tmp.y);
    }

    public Body getBody() {
        return b2body;
    }

}
