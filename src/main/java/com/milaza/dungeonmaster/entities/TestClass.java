/*
 * Builds small kinematic box bodies from pixel positions and swings four of them around a moving
 * base box. setupRotateBodies creates the boxes and sets the base drifting. When rotate is set,
 * update then places the four satellites on a circle around the base each step. rotateOldWay takes
 * a separate approach: it turns the first two position vectors around a fixed pixel center.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class TestClass {

    private Body b2body1;
    private Body b2body2;
    private Body b2body3;
    private Body b2body4;
    private Body baseBody;

    /**
     * Positions are in pixels and are divided by 100 into world units when the bodies are made.
     */
    private Vector2 vectorCenter = new Vector2(300f, 120f);
    private Vector2 vectorBody1 = new Vector2(300f, 140f);
    private Vector2 vectorBody2 = new Vector2(300f, 160f);
    private Vector2 vectorBody3 = new Vector2(300f, 180f);
    private Vector2 vectorBody4 = new Vector2(300f, 200f);

    private float rotateSpeed = 1f;
    private float angle = 0;
    private boolean rotate = false;
    private World world;

    public TestClass(World world) {
        this.world = world;
    }


    private void setupRotateBodies(World world) {
        b2body1 = defineRectangle(world, vectorBody1, 5f, 5f);
        b2body2 = defineRectangle(world, vectorBody2, 5f, 5f);
        b2body3 = defineRectangle(world, vectorBody3, 5f, 5f);
        b2body4 = defineRectangle(world, vectorBody4, 5f, 5f);

        baseBody = defineRectangle(world, vectorCenter, 5f, 5f);
        baseBody.setLinearVelocity(0.2f, 0.2f);
    }

    protected Body defineRectangle(World world, Vector2 vector, float width, float height) {

        // Converts pixels to world units at 100 per unit. setAsBox takes half sizes, so 5 by 5
        // becomes a 0.1 by 0.1 box.
        float x = vector.x / 100;
        float y = vector.y / 100;

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        Body body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width / 100f, height / 100f);
        fixtureDef.shape = polygonShape;

        fixtureDef.filter.categoryBits = (short) 8172;
        fixtureDef.density = 0;

        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setSensor(false);
        fixture.setUserData(this);

        // The fixture keeps its own copy of the shape, so the shape can be disposed once the
        // fixture exists.
        try {
            polygonShape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    public void update() {

        if (rotate) {
            rotateOverBody();
        }
    }

    private void rotateOldWay() {
        // This works in pixel space: the offset from the center is turned by rotateSpeed degrees
        // and stored back, so the turn builds up in vectorBody1 itself rather than in angle.
        Vector2 tmp = vectorBody1.cpy().sub(vectorCenter);
        tmp.setAngleDeg(tmp.angleDeg() + (rotateSpeed));
        tmp.add(vectorCenter);
        vectorBody1.set(tmp);
        b2body1.setTransform(vectorBody1.x / 100, vectorBody1.y / 100, 0f);


        tmp = vectorBody2.cpy().sub(vectorCenter);
        tmp.setAngleDeg(tmp.angleDeg() + (rotateSpeed));
        tmp.add(vectorCenter);
        vectorBody2.set(tmp);
        b2body2.setTransform(vectorBody2.x / 100, vectorBody2.y / 100, 0f);
    }

    private void rotateOverBody() {
        // Satellites 1 and 2 go above the base and 3 and 4 below, at 0.2 and 0.4 world units.
        rotateBody(baseBody, b2body1, 0.2f);
        rotateBody(baseBody, b2body2, 0.4f);
        rotateBody(baseBody, b2body3, -0.2f);
        rotateBody(baseBody, b2body4, -0.4f);
    }

    private void rotateBody(Body base, Body second, float y) {

        float x = base.getWorldCenter().x;
        y = base.getWorldCenter().y + y;

        // angle is shared, so one rotateOverBody pass advances it by four degrees and each body
        // lands one degree ahead of the one before.
        angle += rotateSpeed;

        second.setTransform(rotate(base.getWorldCenter(), new Vector2(x, y), angle % 360), 0);
    }

    private Vector2 rotate(Vector2 X, Vector2 Y, float angle) {
        float cosa = (float) Math.cos((float) Math.toRadians(angle));
        float sina = (float) Math.sin((float) Math.toRadians(angle));


        // With Y straight above X, dx is 0 and dy is minus the offset, so the result is X plus
        // (sin a, cos a) times the offset.
        float dx = X.x - Y.x;
        float dy = X.y - Y.y;

        return new Vector2(cosa * dx - sina * dy + X.x, sina * dx - cosa * dy + X.y);
    }
}
