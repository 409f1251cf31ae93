package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.entities.models.PathFollower;

//Helper class to create rotating spike on path.
//It is built around PathFollower and ball.
public class PathRotatingSpike extends PathFollower {

    public PathRotatingSpike(TextureAtlas textureAtlas, Array<Vector2> vertices, World world, int id, boolean invisible, float deadZone, Size size, boolean repeatForever, int amountOfShiftsInTrajectoryPerSecond, boolean pingPong) {
        super(textureAtlas.findRegion("rotating_spike"), vertices, invisible, deadZone, size, repeatForever, amountOfShiftsInTrajectoryPerSecond, pingPong);
        // A kinematic body ignores gravity and impulses, so it moves only when its position or
        // velocity is set directly.
        defineBall(world, new Ellipse(0, 0, 33, 33), (short) 8172, this, false, BodyDef.BodyType.KinematicBody, 0f, id, size);
    }
}
