/*
 * A dynamic entity whose body is either a box or a ball, with every fixture setting supplied by
 * the caller. The two constructors differ only in shape, and each sets the given texture after the
 * body exists.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class GeneralDynamicEntity extends DynamicEntity {

    /**
     * The rectangle goes both to the base class and to defineRectangle, which builds the body from
     * it.
     */
    public GeneralDynamicEntity(Rectangle rectangle, World world, short dataBit,
                         Object userData, boolean sensor, BodyDef.BodyType bodyType, float density,
                         TextureRegion textureRegion) {
        super(rectangle);
        defineRectangle(world, rectangle, dataBit, userData, sensor, bodyType, density);
        setTexture(textureRegion);
    }

    public GeneralDynamicEntity(Ellipse ellipse, World world, short dataBit,
                         Object userData, boolean sensor, BodyDef.BodyType bodyType, float density,
                         TextureRegion textureRegion) {
        super(ellipse);
        defineBall(world, ellipse, dataBit, userData, sensor, bodyType, density);
        setTexture(textureRegion);
    }
}
