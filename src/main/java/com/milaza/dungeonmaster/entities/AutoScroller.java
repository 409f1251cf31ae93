/*
 * Moves a kinematic sensor body along x at a fixed speed, either right away or after a set number
 * of update ticks, and stops it once it reaches a horizontal border. The constructor starts the
 * motion itself when the delay is zero. Otherwise update() counts ticks up to the delay and then
 * sets the velocity. A border of zero turns the stop check off.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.StaticEntity;

public class AutoScroller extends StaticEntity {
    private float speed;
    private int delay;
    private int delayCounter = 0;
    private final float wBorder;

    public AutoScroller(DungeonEntity.EntityType entityType, Rectangle rect, float speed, World world, float wBorder, int delay) {
        super(entityType);
        this.wBorder = wBorder;
        this.speed = speed;
        this.delay = delay;
        defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, "AutoScrollerSpike", true, BodyDef.BodyType.KinematicBody, 1f);
        if (delay == 0) getBody().setLinearVelocity(speed, 0);
    }

    @Override
    public void update() {
        super.update();
        if (delay != 0) {
            // delayCounter only grows until it equals delay, so the velocity is set once; e.g.
            // delay 3 starts motion on the third update.
            if (delay > delayCounter) {
                delayCounter++;
                if (delayCounter == delay) {
                    getBody().setLinearVelocity(speed, 0);
                }
            }
        }
        // The stop fires when x reaches or passes wBorder. The inner check skips the call once x
        // velocity is already zero.
        if (wBorder != 0 && getBody().getPosition().x >= wBorder) {
            if (getBody().getLinearVelocity().x != 0)
                getBody().setLinearVelocity(0, 0);
        }
    }
}
