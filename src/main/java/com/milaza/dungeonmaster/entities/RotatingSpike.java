/*
 * Builds a rotating trap: a kinematic center body with four chain links and two spike balls.
 * setupObjects creates the children and hands them to the caller through objectsToAdd. The
 * references are kept so that each update can reposition every child with setTransform on a circle
 * around the center's world center. The links sit at 0.23 and 0.47 from the center and the spikes
 * at 0.79, on either side. The clockwise flag only picks the sign of the angular step.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

/**
 * Rotating object that has 2 spikes attached at both ends.
 */

public class RotatingSpike extends DynamicEntity {

    /**
     * Degrees added to angle on each rotateBody call; the constructor sets it to 0.3 or -0.3.
     */
    private float rotateSpeed = -0.3f;
    private float angle = 0;
    private boolean doRotate = false;

    private DynamicEntity link1, link2, link3, link4;
    private DynamicEntity spike1, spike2;

    /**
     * Gap, in bounds units, between neighbouring pieces in the starting layout.
     */
    private final float distance = 8;
    private final float reduceDistance = 0.09f;

    public RotatingSpike(Rectangle bounds, World world, TextureAtlas textureAtlasDynamicObjects, Array<DynamicEntity> objectsToAdd, boolean clockwise) {
        super(bounds);

        // A positive step turns clockwise: rotate places a child at (cx + sin a * r, cy + cos a *
        // r), so at 0 degrees it is straight above the center and at 90 degrees it is to the
        // right.
        if (clockwise)
            rotateSpeed = 0.3f;
        else
            rotateSpeed = -0.3f;

        setTexture(textureAtlasDynamicObjects.findRegion("chain_center"));

        defineRectangle(world, bounds, Constants.BIT_NOTHING, "nothing", true,
                BodyDef.BodyType.KinematicBody, 0);

        setupObjects(bounds, world, textureAtlasDynamicObjects, objectsToAdd);

    }

    private void setupObjects(Rectangle bounds, World world, TextureAtlas textureAtlasDynamicObjects, Array<DynamicEntity> objectsToAdd) {

        // These rectangles only set where the children are created, because the first update moves
        // every child to its offset from the center. The upper pieces stack upwards from the top
        // edge, each 16 high plus distance.
        Rectangle rectBounds = new Rectangle(bounds.getX() + distance, bounds.getY() + bounds.getHeight() + distance, 16, 16);
        objectsToAdd.add(link1 = new GeneralDynamicEntity(rectBounds, world, Constants.BIT_NOTHING, "nothing", true,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_link")));


        rectBounds = new Rectangle(rectBounds.getX(), rectBounds.getY() + rectBounds.getHeight() + distance, 16, 16);
        objectsToAdd.add(link2 = new GeneralDynamicEntity(rectBounds, world, Constants.BIT_NOTHING, "nothing", true,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_link")));


        Ellipse ellipse = new Ellipse(bounds.getX() + 4, rectBounds.getY() + rectBounds.getHeight() + distance, 22, 22);
        objectsToAdd.add(spike1 = new GeneralDynamicEntity(ellipse, world, Constants.BIT_GENERAL_OBJECT, "Spike", false,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_spike")));

        // The lower chain starts below the bottom edge and stacks downwards, mirroring the upper
        // one.
        rectBounds = new Rectangle(bounds.getX() + distance, bounds.getY() - bounds.getHeight() + distance, 16, 16);
        objectsToAdd.add(link3 = new GeneralDynamicEntity(rectBounds, world, Constants.BIT_NOTHING, "nothing", true,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_link")));


        rectBounds = new Rectangle(rectBounds.getX(), rectBounds.getY() - rectBounds.getHeight() - distance, 16, 16);
        objectsToAdd.add(link4 = new GeneralDynamicEntity(rectBounds, world, Constants.BIT_NOTHING, "nothing", true,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_link")));


        ellipse = new Ellipse(bounds.getX() + 4, rectBounds.getY() - 25 - distance, 22, 22);
        objectsToAdd.add(spike2 = new GeneralDynamicEntity(ellipse, world, Constants.BIT_GENERAL_OBJECT, "Spike", false,
                BodyDef.BodyType.KinematicBody, 0, textureAtlasDynamicObjects.findRegion("chain_spike")));


        spike2.setTextureSize(0.43f, 0.42f);
        spike1.setTextureSize(0.43f, 0.42f);

    }

    private void rotateBody(Body base, Body second, float y) {

        float x = base.getWorldCenter().x;
        y = base.getWorldCenter().y + y;

        // angle is shared, so every call advances it. One update moves it by six steps, and each
        // child lands one step past the previous child.
        angle += rotateSpeed;

        // The child's own angle is set to 0, so it orbits without turning. angle % 360 keeps the
        // value bounded and is negative when rotateSpeed is negative.
        second.setTransform(rotate(base.getWorldCenter(), new Vector2(x, y), angle % 360), 0);
    }

    private Vector2 rotate(Vector2 X, Vector2 Y, float angle) {
        float cosa = (float) Math.cos((float) Math.toRadians(angle));
        float sina = (float) Math.sin((float) Math.toRadians(angle));

        // With Y straight above X, dx is 0 and dy is minus the offset r, so the result reduces to
        // (X.x + sin a * r, X.y + cos a * r). For example, r = 0.47 and a = 90 give X plus (0.47,
        // 0).
        float dx = X.x - Y.x;
        float dy = X.y - Y.y;

        return new Vector2(cosa * dx - sina * dy + X.x, sina * dx - cosa * dy + X.y);
    }

    @Override
    public void update() {
        rotateBody(getBody(), link1.getBody(), 0.22999999f);
        rotateBody(getBody(), link2.getBody(), 0.47f);
        rotateBody(getBody(), spike1.getBody(), 0.78999996f);
        rotateBody(getBody(), link3.getBody(), -0.22999999f);
        rotateBody(getBody(), link4.getBody(), -0.47f);
        rotateBody(getBody(), spike2.getBody(), -0.78999996f);

        // The base update runs only after all six children have been moved.
        super.update();
    }
}
