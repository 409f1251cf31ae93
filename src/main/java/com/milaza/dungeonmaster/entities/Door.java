/*
 * A static door sensor in one of three forms chosen by the constructor: a closed exit door, an
 * entry door whose fixture uses the no-collision category, or, for a positive endType, a pillar
 * topped by an artifact. exitAllowed() starts an opening animation on non-entry doors, and
 * update() steps through ten frames of it. In Egypt the door regions use the blue variants.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.StaticEntity;

public class Door extends StaticEntity {
    private static final int END_MEXICO = 1;
    private static final int END_GREECE = 2;
    private static final int END_EGYPT = 3;
    private boolean playAnimation;
    private int frame = 0;
    /**
     * Starts at 3 so that the first animated update switches the texture at once.
     */
    private int delay = 3;
    private String styleAddon = "";
    private TextureRegion pillar;
    private TextureRegion artifact;
    private boolean start;
    private TextureAtlas atlas;
    private int endType;

    public Door(World world, Rectangle rect, TextureAtlas atlas, boolean start, int endType) {
        super(DungeonEntity.EntityType.BASIC);
        this.atlas = atlas;
        this.start = start;
        this.endType = endType;

        if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT) styleAddon = "_blue";

        // endType 0 means an ordinary door, and start picks between the closed exit door and the
        // entry door.
        if (!start && endType == 0) {
            setTexture(atlas.findRegion("door_closed" + styleAddon));
            defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, true, BodyDef.BodyType.StaticBody, 0);
        } else if (start && endType == 0) {
            setTexture(atlas.findRegion("door_start" + styleAddon));
            defineRectangle(world, rect, Constants.BIT_NOTHING, this, true, BodyDef.BodyType.StaticBody, 0);
        } else if (endType > 0) {
            defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, true, BodyDef.BodyType.StaticBody, 0);
            pillar = atlas.findRegion("pillar");
        }

        // endType values 1, 2 and 3 map to the Mexico, Greece and Egypt artifact regions.
        switch (endType) {
            case END_GREECE:
                artifact = atlas.findRegion("artefact_greece");
                break;
            case END_MEXICO:
                artifact = atlas.findRegion("artefact_mexico");
                break;
            case END_EGYPT:
                artifact = atlas.findRegion("artefact_egypt");
                break;
        }
    }

    @Override
    public void update() {
        super.update();
        // The texture advances every third update: after a switch, delay goes 1, 2, 3 and then
        // switches again. Frames door_open0 to door_open9 play, and the animation stops at frame
        // 10.
        if (playAnimation && frame < 10) {
            if (delay == 3) {
                setTexture(atlas.findRegion("door_open" + frame + styleAddon));
                frame++;
                delay = 0;
            }
            delay++;
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (endType == 0) {
            super.draw(batch);
        } else {
            if (pillar != null) {
                // Pillar and artifact are each 0.32 square and centered on the body's x. The
                // pillar ends at the body's y, and the artifact sits directly above it.
                batch.draw(pillar, getBody().getPosition().x - (0.32f / 2), getBody().getPosition().y - 0.32f, 0.32f, 0.32f);
                batch.draw(artifact, getBody().getPosition().x - (0.32f / 2), getBody().getPosition().y, 0.32f, 0.32f);
            }
        }
    }

    /**
     * Entry doors ignore the call, so they never animate.
     */
    public void exitAllowed() {
        if (!start) {
            playAnimation = true;
        }
    }
}
