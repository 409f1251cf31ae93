/*
 * Moves a spinning ball straight across the map at constant speed while it bobs on a sine wave,
 * and resets it to its spawn point once it passes the map edge. The constructor sets the velocity
 * once and may attach a light. update rewrites only y and the angle, so the x motion comes from
 * the velocity alone.
 */
package com.milaza.dungeonmaster.entities;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;

public class SinSpike extends DynamicEntity {

    private final float SPEED = 1.5f;
    private double time = 0;
    private float reposition = 0;

    private Vector2 startingPosition;
    int mapWidth = 0;
    private boolean rtl;
    float rightBorder;

    public SinSpike(Ellipse ellipse, World world, TextureAtlas textureAtlas, boolean rtl, TiledMap map, RayHandler rayHandler) {
        super(ellipse);

        startingPosition = new Vector2();
        this.rtl = rtl;
        defineBall(world, ellipse, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 90);
        setTexture(textureAtlas.findRegion("flame_ball"));

        startingPosition.set(ellipse.x / Constants.PPM, ellipse.y / Constants.PPM);
        // Tiled stores the map width in tiles. With 32-pixel tiles the right border sits one tile
        // past the map: width 40 gives 41 * 32 = 1312 pixels, divided by PPM. Only left-to-right
        // balls set it.
        mapWidth = map.getProperties().get("width", Integer.class);

        if (rtl)
            getBody().setLinearVelocity(-SPEED, 0);
        else {
            getBody().setLinearVelocity(SPEED, 0);
            rightBorder = ((mapWidth + 1) * 32) / Constants.PPM;
        }

        // The light is optional; attachToBody makes it follow the ball.
        if(rayHandler != null) {
            float x = getBody().getPosition().x / 100f + 0.105f;
            float y = getBody().getPosition().y / 100f + 0.105f;
            PointLight light = new PointLight(rayHandler, 8, Color.YELLOW, 0.7f, x, y + 0.05f);
            light.setSoftnessLength(0);
            light.setXray(true);
            light.attachToBody(getBody());
        }
    }

    @Override
    public void update() {
        super.update();
        // time grows by 0.1 per update, so y = start + sin(time) / 2 swings 0.5 either side and a
        // full swing takes about 63 updates. The angle grows by 1 radian per update.
        time += 0.1f;

        reposition = (float) Math.sin(time);

        getBody().setTransform(getBody().getPosition().x, startingPosition.y + (reposition / 2), getBody().getAngle() + 1);

        // A leftward ball resets once x drops below -1. setTransform keeps the velocity, so the
        // ball starts over from its spawn point.
        if (rtl && getBody().getPosition().x < -1) {
            getBody().setTransform(startingPosition, 0);
            time = 0;
            reposition = 0;
            clearVectors();
        } else if (!rtl && getBody().getPosition().x > rightBorder) {
            getBody().setTransform(startingPosition, 0);
            time = 0;
            reposition = 0;
            clearVectors();
        }
    }

}
