/*
 * An entity with no body that draws the entry-door texture over a fixed map rectangle; in Egypt it
 * uses the blue variant.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;

public class DoorMock extends DungeonEntity {
    private Rectangle rect;
    private TextureRegion texture;

    public DoorMock(Rectangle rect, EntityType type, TextureAtlas atlas) {
        super(type);
        this.rect = rect;
        this.texture = atlas.findRegion("door_start" + (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT ? "_blue" : ""));
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
        // The rectangle is in pixels. Position and size are each divided by PPM, the same
        // conversion the body-backed entities use.
        batch.draw(texture, rect.getX() / Constants.PPM,
                rect.getY() / Constants.PPM,
                (rect.width) / Constants.PPM, (rect.getHeight()) / Constants.PPM);
    }
}
