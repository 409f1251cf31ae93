/*
 * Places a spike hazard in one of three styles. STANDARD is a row of spike tiles on a static box.
 * ROTATING is a static ball whose drawing spins faster up to a cap. DYNAMIC_ROTATING is a dynamic
 * ball pushed rightwards that rolls under physics. Draw position and rotation live in fields that
 * update advances and draw reads. destroySpike only queues the spike in the caller's
 * objectsToDestroy list.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.StaticEntity;

/**
 * Create spikes that can be standard, can rotate or spawn as rotating.
 */

public class Spike extends StaticEntity {

    private boolean destroyed = false;

    private float angle = 0;
    /**
     * Sprite scale for the ball styles; it doubles the 3, 16, 26 and 32 pixel sizes.
     */
    private float scale = 2;
    private float rotation = 0;
    /**
     * Cap, in radians per update, on the ROTATING spin speed.
     */
    private float maxRotation = 0.2f;

    private TextureRegion texture;
    private float posX, posY;
    private float spriteHeight, spriteWidth;
    private float originX, originY;

    private Array<DungeonEntity> objectsToDestroy;
    private Style style;
    private int numberOfTiles;


    public Spike(World world, Rectangle bounds, TextureAtlas textureAtlasDynamicObjects,
                 int id, Array<DungeonEntity> objectsToDestroy, boolean doubleSpike, Style style) {
        super(DungeonEntity.EntityType.BASIC);

        switch (style) {
            case STANDARD:
                defineRectangle(world, bounds, Constants.BIT_GENERAL_OBJECT, this, true,
                        BodyDef.BodyType.StaticBody, 0);
                texture = textureAtlasDynamicObjects.findRegion("spike");
                posX = bounds.getX() / Constants.PPM;
                // The drawn row sits 3 pixels below the vertical middle of the bounds.
                posY = (bounds.getY() + bounds.getHeight() / 2 - 3) / Constants.PPM;
                break;
            case ROTATING:
                // The collision circle is inset 6 pixels from the bounds corner with a 52-pixel
                // diameter, so it lies inside the 64-pixel sprite.
                defineBall(world, new Ellipse(bounds.getX() + scale * 3,bounds.getY() + scale * 3,
                                scale * 26, scale * 26), Constants.BIT_GENERAL_OBJECT, this, true,
                        BodyDef.BodyType.StaticBody, 0);
                texture = textureAtlasDynamicObjects.findRegion("rotating_spike");
                posX = bounds.getX() / Constants.PPM;
                posY = bounds.getY() / Constants.PPM;
                spriteHeight = scale * 32 / Constants.PPM;
                spriteWidth = scale * 32 / Constants.PPM;
                // The origin is the sprite center, so the sprite spins in place.
                originX = scale * 16 / Constants.PPM;
                originY = scale * 16 / Constants.PPM;
                break;
            case DYNAMIC_ROTATING:
                defineBall(world, new Ellipse(bounds.getX() + scale * 3,bounds.getY() + scale * 3,
                        scale * 26, scale * 26), Constants.BIT_GENERAL_OBJECT, "fdws", false,
                        BodyDef.BodyType.DynamicBody, 19);
                texture = textureAtlasDynamicObjects.findRegion("rotating_spike");
                posX = bounds.getX() / Constants.PPM;
                posY = bounds.getY() / Constants.PPM;
                spriteHeight = scale * 32 / Constants.PPM;
                spriteWidth = scale * 32 / Constants.PPM;
                originX = scale * 16 / Constants.PPM;
                originY = scale * 16 / Constants.PPM;

                getBody().setLinearVelocity(0.4f, 0);
                break;
        }

        this.objectsToDestroy = objectsToDestroy;
        this.style = style;

        setId(id);
        // Number of tiles STANDARD draws. Width 96 gives 3, width 16 rounds up to 1, and widths
        // below 16 give 0, which draws nothing.
        numberOfTiles = Math.round(bounds.getWidth() / 32);
    }

    /**
     * Later calls do nothing, so the spike is queued once however often this is called.
     */
    public void destroySpike() {
        if (!destroyed) {
            objectsToDestroy.add(this);
            destroyed = true;
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (style == Style.STANDARD) {
            for (int i = 0; i < numberOfTiles; i++) {
                batch.draw(texture, posX + (i * 32) / Constants.PPM, posY, 0.32f, 0.1f);
            }
        }
        else if (style == Style.ROTATING || style == Style.DYNAMIC_ROTATING) {
            batch.draw(texture, posX, posY, originX, originY,
                    spriteWidth, spriteHeight, 1, 1, (float) Math.toDegrees(angle));
        }
    }

    @Override
    public void update() {
        super.update();
        if (style == Style.ROTATING) {
            angle += rotation;

            // ROTATING speeds up by 0.003 per update and is clamped to 0.2. The cap is reached on
            // the 67th update, since 66 * 0.003 = 0.198.
            if (rotation < maxRotation) {
                rotation += 0.003f;

                if (rotation > maxRotation)
                    rotation = maxRotation;
            }
        } else if (style == Style.DYNAMIC_ROTATING) {
            // DYNAMIC_ROTATING follows its body; the 0.32 offsets turn the body center into the
            // lower-left draw corner.
            angle = getBody().getAngle();

            posY = getBody().getPosition().y - 0.32f;
            posX = getBody().getPosition().x - 0.32f;
        }

        // Caps rightward speed at 0.4, which also zeroes the vertical velocity. Static bodies do
        // not move, so this only affects the dynamic style.
        if(getBody().getLinearVelocity().x > 0.4f) {
            getBody().setLinearVelocity(0.4f, 0);
        }
    }

    @Override
    public void setPosition(Vector2 position) {
        this.posX = position.x;
        this.posY = position.y;
    }

    @Override
    public Body getBody() {
        return super.getBody();
    }

    public enum Style { STANDARD, ROTATING, DYNAMIC_ROTATING };
}
