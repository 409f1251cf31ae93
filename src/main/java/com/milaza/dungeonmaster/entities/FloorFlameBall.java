/*
 * A sensor ball that bobs up and down on one spot. update() spins it, kicks it upward with a fixed
 * impulse every 75 ticks, and snaps it back to its start whenever it drops below the start or
 * drifts sideways. Half gravity scale governs the fall back. When a RayHandler is given, a yellow
 * point light is attached to the body.
 */
package com.milaza.dungeonmaster.entities;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class FloorFlameBall extends DynamicEntity {
    /**
     * Starting at 37 makes the first jump come after 38 updates instead of 75.
     */
    private int counter = 37;
    private Vector2 impulse = new Vector2(0, 4.2f);
    private Vector2 initialPosition = new Vector2();

    public FloorFlameBall(Ellipse ellipse, TextureAtlas atlas, World world, RayHandler rayHandler) {
        super(ellipse);
        defineBall(world, ellipse, Constants.BIT_GENERAL_OBJECT, "spikeFloorBallSpike", true, BodyDef.BodyType.DynamicBody, 0);
        setTexture(atlas.findRegion("flame_ball2"));
        getBody().setGravityScale(0.5f);
        initialPosition.set(getBody().getPosition());

        if (rayHandler != null) {
            PointLight light = new PointLight(rayHandler, 8, Color.YELLOW, 0.5f,
                    (getBody().getPosition().x / 100f) + 0.105f, (getBody().getPosition().y / 100f) + 0.105f + 0.05f);
            light.setSoftnessLength(0);
            light.setXray(true);
            light.attachToBody(getBody());
        }
    }

    @Override
    public void update() {
        super.update();
        // Adds 0.5 radians to the angle on every update.
        getBody().setTransform(getBody().getPosition(), getBody().getAngle() + 0.5f);

        // Dropping below the start snaps the ball back and stops it, so each jump begins from rest
        // at the same height.
        if (getBody().getPosition().y < initialPosition.y) {
            getBody().setTransform(initialPosition, getBody().getAngle());
            getBody().setLinearVelocity(0, 0);
        }

        counter++;
        if (counter >= 75) {
            getBody().applyLinearImpulse(impulse, getBody().getWorldCenter(), true);
            counter = 0;
        }

        // Pins x to the start, so the ball moves only vertically.
        if (getBody().getPosition().x != initialPosition.x) {
            getBody().setTransform(initialPosition.x, getBody().getPosition().y, getBody().getAngle());
        }
    }
}
