/*
 * Builds a rotating spike hazard that moves along a path: the PathFollower superclass gets the
 * rotating_spike atlas region and the path settings, then the constructor gives the spike a
 * kinematic ball body in the given world.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.PathFollower;

//Helper class to create rotating spike on path.
//It is built around PathFollower and ball.
public class PathRotatingSpike extends PathFollower {

    public PathRotatingSpike(TextureAtlas textureAtlas, Array<Vector2> path, World world, int startPosition, boolean loop, float maxMoveSpeed, Size size, boolean stopped, int id, boolean boss) {
        super(textureAtlas.findRegion("rotating_spike"), path, loop, maxMoveSpeed, size, stopped, id, boss);
        // A kinematic body moves only by the velocity it is given and is not pushed by gravity or
        // by other bodies.
        defineBall(world, new Ellipse(0, 0, 33, 33), Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f, startPosition, size);
    }
}
