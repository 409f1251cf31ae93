/*
 * Builds a static box body directly from a map rectangle, outside the entity base classes. The
 * constructor centers the body on the rectangle in world units, adds one fixture with the given
 * category bits and sensor flag, and keeps that fixture so setCategoryFilter can change its
 * category later. getCell maps the body position back to a tile on the map's second layer.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;

public class GeneralObject {
    protected World world;
    protected TiledMap map;
    protected Rectangle bounds;
    protected Body body;
    protected Fixture fixture;
    protected TiledMapTile tile;
    protected String userData;
    private int ID = 0;

    public GeneralObject(World world, TiledMap map, Rectangle bounds, String userData, Short bits, boolean sensor) {
        this.world = world;
        this.map = map;
        this.bounds = bounds;
        BodyDef bdef = new BodyDef();
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        bdef.type = BodyDef.BodyType.StaticBody;
        // Box2D places a body by its origin, which here is the box center, so half the width and
        // height are added to the corner; e.g. x 64 and width 32 give 80 pixels before dividing by
        // PPM.
        bdef.position.set((this.bounds.getX() + this.bounds.getWidth() / 2) / Constants.PPM,
                (this.bounds.getY() + this.bounds.getHeight() / 2) / Constants.PPM);

        body = world.createBody(bdef);
        // setAsBox takes half extents, centered on the body origin.
        shape.setAsBox(this.bounds.getWidth() / 2 / Constants.PPM, this.bounds.getHeight() / 2 / Constants.PPM);
        fdef.shape = shape;
        fdef.filter.categoryBits = bits;
        fdef.isSensor = sensor;
        fixture = body.createFixture(fdef);

        // The string "that" asks for the object itself as user data; any other string is stored as
        // is.
        if (userData.equals("that"))
            fixture.setUserData(this);
        else
            fixture.setUserData(userData);

        try {
            // Box2D copies the shape into the fixture, so it can be disposed here.
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryFilter(short bits) {
        // A fresh Filter replaces the old one, so the mask and group go back to Filter defaults
        // and only the category is set.
        Filter f = new Filter();
        f.categoryBits = bits;
        fixture.setFilterData(f);
    }

    public TiledMapTileLayer.Cell getCell() {
        // Multiplying by PPM gives pixels, and dividing by 32 gives the tile column and row of
        // 32-pixel tiles; e.g. 80 pixels gives index 2. Layer index 1 is the second map layer.
        return ((TiledMapTileLayer) map.getLayers().get(1)).getCell((int) ((body.getPosition().x * Constants.PPM) / 32), (int) ((body.getPosition().y * Constants.PPM) / 32));
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
