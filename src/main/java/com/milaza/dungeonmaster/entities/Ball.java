/*
 * Builds a dynamic ball body in the general-object category. Its atlas region follows the current
 * world: "ball_blue" for Egypt, "ball_yellow" for Greece and plain "ball" otherwise.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class Ball extends DynamicEntity {
    public Ball(World world, Ellipse ellipse, TextureAtlas atlas) {
        super(ellipse);
        // The entity itself is the user data of a solid (non-sensor) fixture with density 0.67.
        defineBall(world, ellipse, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.DynamicBody, 0.67f);
        setTexture(atlas.findRegion("ball" + (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT ? "_blue" : (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.GREECE ? "_yellow" : ""))));
    }
}
