/*
 * Combines a static Box2D body with a rotated sprite for an arrow launcher, and can spawn arrows
 * into a shared entity list. When the launcher is not controlled, update() waits out
 * launcherDelay, then becomes active once the contact listener reports that launchers should
 * activate. It then adds one repeating Arrow to dynamicEntities, and optionally a second one half
 * a destroyAfter period later. A controlled launcher gets fixed timing settings in the constructor
 * and does nothing in update().
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.entities.models.StaticEntity;
import com.milaza.dungeonmaster.tools.DungeonContactListener;

public class ArrowLauncher extends StaticEntity {

    // Arrow Launcher direction
    public static final int FACING_LEFT = 0;
    public static final int FACING_RIGHT = 1;
    public static final int FACING_UP = 2;
    public static final int FACING_DOWN = 3;
    public static final int FROM_PLAYER = 4;

    private static final float ANGLE_90  = 1.5708f;
    private static final float ANGLE_180 = 3.14159f;
    private static final float ANGLE_270 = 4.71239f;

    // Size
    private static final int SPRITE_WIDTH = 31;
    private static final int SPRITE_HEIGHT = 9;

    // Fields
    private Rectangle rect;
    private World world;
    private TextureRegion texture;
    private TextureAtlas atlas;
    private int arrowDirection;
    /**
     * active latches to true and never goes back. shootArrow and secondArrowShot limit each
     * launcher to at most two arrows in total. firstShot starts the second-arrow timer.
     */
    private boolean active, shootArrow, secondArrowShot, firstShot, controlled, fireUp;
    private float firstTimeDelay, arrowSpeed, destroyAfter, arrowDelay, secondArrowDelay, launcherDelay, launcherDelayCounter;
    private boolean twoArrows;

    private DungeonContactListener contactListener;
    private Array<DynamicEntity> dynamicEntities;

    private Sprite sprite;
    private float rotation, positionX, positionY;
    private float spriteDrawWidth;
    private float spriteDrawHeight;
    private float originX;
    private float originY;





    public ArrowLauncher(World world, Rectangle rect, DungeonContactListener contactListener, int arrowDirection, boolean active, float firstTimeDelay,
                         int arrowNumber, float arrowSpeed, float destroyAfter, boolean sensor, float arrowDelay, float launcherDelay, boolean twoArrows, TextureAtlas atlas, Array<DynamicEntity> dynamicEntities,
                         boolean flipX, boolean controlled) {
        super(DungeonEntity.EntityType.STATIC);
        this.shootArrow = true;
        this.secondArrowDelay = 0f;
        this.secondArrowShot = false;
        this.launcherDelayCounter = 0;
        this.rotation = 0;
        this.firstShot = false;
        this.controlled = false;
        this.fireUp = false;

        this.world = world;
        this.rect = rect;
        this.arrowDirection = arrowDirection;
        this.active = active;
        this.firstTimeDelay = firstTimeDelay;
        this.contactListener = contactListener;
        this.arrowSpeed = arrowSpeed;
        this.destroyAfter = destroyAfter;
        this.arrowDelay = arrowDelay;
        this.launcherDelay = launcherDelay;
        this.twoArrows = twoArrows;
        this.dynamicEntities =  dynamicEntities;
        this.atlas = atlas;

        positionX = rect.getX() / Constants.PPM;
        positionY = rect.getY() / Constants.PPM;
        spriteDrawWidth = 0.32f;
        spriteDrawHeight = 0.37f;
        originX = spriteDrawWidth / 2f;
        originY = spriteDrawHeight / 2f;

        // for controlled check
        this.controlled = controlled;
        // These values replace the constructor arguments before anything reads them.
        if (controlled) {
            this.destroyAfter = 2;
            this.arrowDelay = .5f;
            this.launcherDelay = 0;
            this.twoArrows = false;
        }

        // Turn arrow launcher in to entities and assign userData == this
        defineRectangle(world, rect, (short) 4, this,  sensor, BodyDef.BodyType.StaticBody, 0);

        assignTexture(arrowDirection, arrowNumber, flipX);


    }

    /**
     * The rotation and the position offsets depend on the facing. The atlas region name is built
     * from arrowNumber, so an arrowNumber of 2 looks up "arrow_launcher2". The sprite has its size
     * set before it is rotated, positioned and flipped.
     */
    private void assignTexture(int arrowDirection, int arrowNumber, boolean flipX) {
        sprite = new Sprite();

        switch(arrowDirection) {
            case FACING_LEFT:
                rotation = -90;
                positionY += 0.32f;
                positionX -= 0.05f;
                break;
            case FACING_RIGHT:
                rotation = 90;
                positionX += 0.37f;
                break;
            case FACING_DOWN:
                rotation = 0;
                positionY -= 0.05f;

            default:
                rotation = 0;
                break;
        }

        // assign texture
        texture = atlas.findRegion("arrow_launcher" + arrowNumber);

        // assign region
        sprite.setRegion(texture);

        // set the sprite size
        sprite.setBounds(0, 0, spriteDrawWidth, spriteDrawHeight);

        // rotate
        sprite.setRotation(rotation);

        // set position
        sprite.setPosition(positionX, positionY);

        // flip ?
        sprite.flip(flipX, false);

    }

    @Override
    public void draw(SpriteBatch batch) {
        // Draws with the batch's current alpha.
        sprite.draw(batch, batch.getColor().a);
    }

    @Override
    public void update() {
        if (!controlled) {
            updateNotControlled(Constants.FIXED_DELTA);
        }
    }

    /**
     * Once launcherDelayCounter reaches launcherDelay it stops growing, so this gate stays open
     * from then on. A launcherDelay of 0 opens it on the first update.
     */
    private void updateNotControlled(float dt) {

        // Launcher Delay
        if (launcherDelayCounter < launcherDelay) {
            launcherDelayCounter += dt;
        }
        if (launcherDelayCounter >= launcherDelay) {

            // Second Arrow delay if firstShot;
            if (firstShot) {
                secondArrowDelay += dt;
            }

            // Activate Launcher if !controlled
            if (!controlled && contactListener.getActivateLaunchers() && !active) {
                active = true;
            }

            // One shot check
            if (shootArrow && active) {
                shotTheArrow();
                shootArrow = false;
            }

            // Second Arrow check
            if (twoArrows && active && firstShot && !secondArrowShot && secondArrowDelay > destroyAfter / 2) {
                shotTheArrow();
                secondArrowShot = true;
            }

        }
    }

    /**
     * The Arrow is built with repeat set to true and controlled set to false. It takes
     * firstTimeDelay as its first fire delay and arrowDelay as its delay between later shots. The
     * launcher keeps no reference to it, only the shared list does.
     */
    private void shotTheArrow() {

        // Add new arrow to arrow array;
        dynamicEntities.add(new Arrow(world, rect, arrowDirection, firstTimeDelay, true, arrowSpeed, destroyAfter,
                arrowDelay, atlas, false));

        firstShot = true;

    }

}
