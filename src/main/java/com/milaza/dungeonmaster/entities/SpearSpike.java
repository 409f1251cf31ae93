/*
 * Moves a spear back and forth along one axis around a center point. The spear moves vertically by
 * default; when horizontal it is drawn turned by -90 degrees. The constructor derives the center
 * from the spawn point and spearPosition, then starts the spear moving. update reverses the
 * velocity whenever the spear passes 0.54 either side of that center.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class SpearSpike extends DynamicEntity {

    private final float SPEAR_LENGTH = 86;
    private final float SPEAR_WIDTH = 5;

    /**
     * These are constant values, which lets them serve as case labels in the switch below.
     */
    private final int CENTER = 0;
    private final int LEFT = 1;
    private final int RIGHT = 2;

    private final boolean HORIZONTAL;

    private Vector2 initialPosition = new Vector2();

    private final float POSITION_OFFSET = 0.54f;
    private final float START_OFFSET;
    private final float SPEED = 0.5f;

    public SpearSpike(Rectangle bounds, World world, TextureAtlas textureAtlas, boolean horizontal, int spearPosition) {
        super(bounds);

        this.HORIZONTAL = horizontal;

        defineRectangle(world, bounds, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f);
        setTexture(textureAtlas.findRegion("spear"));
        setTextureSize(0.09f, 0.96f);

        // Every branch assigns START_OFFSET exactly once, as a final field requires; unknown
        // values behave like CENTER.
        switch (spearPosition) {
            case CENTER: START_OFFSET = 0;
                break;
            case LEFT: START_OFFSET = -POSITION_OFFSET;
                break;
            case RIGHT: START_OFFSET = POSITION_OFFSET;
                break;
            default: START_OFFSET = 0;
                break;
        }

        if(!horizontal) {
            // Shifting the center away from the spawn point sets the starting phase. For example,
            // a vertical RIGHT spear at spawn y 3.0 gets center 2.46 and travels from 1.92 to 3.0,
            // starting at the top and moving down. A LEFT spear starts at the bottom of its range.
            initialPosition.set(getBody().getPosition().x, getBody().getPosition().y - START_OFFSET);
            getBody().setLinearVelocity(0, -SPEED);
            heightDrawOffset(-0.05f);
            widthDrawOffset(-0.02f);
        }
        else {
            initialPosition.set(getBody().getPosition().x - START_OFFSET, getBody().getPosition().y);
            setAngleOffset(-90);
            getBody().setLinearVelocity(SPEED, 0);
            heightDrawOffset(-0.385f);
            widthDrawOffset(-0.455f);
        }


    }

    @Override
    public void update() {
        super.update();

        if(!HORIZONTAL) {
            // The velocity flips only after a bound has been reached, so the spear can pass it by
            // up to one step's travel.
            if(getBody().getPosition().y <= (initialPosition.y - POSITION_OFFSET ))
                getBody().setLinearVelocity(0, SPEED);
            else if (getBody().getPosition().y >= (initialPosition.y+POSITION_OFFSET))
                getBody().setLinearVelocity(0, -SPEED);
        } else {
            if(getBody().getPosition().x >= (initialPosition.x+POSITION_OFFSET))
                getBody().setLinearVelocity(-SPEED, 0);
            else if (getBody().getPosition().x <= (initialPosition.x-POSITION_OFFSET))
                getBody().setLinearVelocity(SPEED, 0);
        }
    }
}
