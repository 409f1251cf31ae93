/*
 * A crate body that, when marked destructible, breaks into four pieces. destroy() only sets a
 * flag. The next update() adds the crate to the shared objectsToDestroy list and spawns four Piece
 * entities into the shared dynamicEntities list, so the break happens during the update pass.
 * isDestroyed keeps the break from repeating on later updates.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.tools.ShakeManager;
import com.milaza.dungeonmaster.tools.SoundManager;

public class Crate extends DynamicEntity {
    private Rectangle rect;
    private Array<DungeonEntity> objectsToDestroy;
    private boolean isDestroyed = false;
    private boolean scheduledDestroy = false;
    private TextureAtlas atlas;
    private Array<DynamicEntity> dynamicEntities;
    private boolean destructible;
    private float soundVolume = 0;
    private long soundID;
    private SoundManager soundManager;

    private ShakeManager shakeManager;
    private World world;

    public Crate(int id, World world, Rectangle rect, TextureAtlas atlas, boolean movable, ShakeManager shakeManager,
                 Array<DungeonEntity> objectsToDestroy, Array<DynamicEntity> dynamicEntities,
                 boolean destructible, SoundManager soundManager) {
        super(rect);
        this.shakeManager = shakeManager;
        this.rect = rect;
        this.world = world;
        this.atlas = atlas;
        this.destructible = destructible;
        this.soundManager = soundManager;
        setTexture(atlas.findRegion("crate"));

        this.objectsToDestroy = objectsToDestroy;
        this.dynamicEntities = dynamicEntities;

        setId(id);

        // Both branches make a dynamic body; an immovable crate differs only by density 0 instead
        // of 0.27.
        if (movable)
            defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.DynamicBody, 0.27f);
        else
            defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.DynamicBody, 0);

        heightDrawOffset(-0.01f);
    }

    private void breakCrate() {
        if (soundManager != null && DungeonConfig.PLAY_SOUNDS) {
            float volume = soundManager.calculateVolume(getBody());
            // The volume is capped at 0.5; e.g. 0.8 becomes 0.5, while 0.3 stays 0.3.
            volume = (volume > 0.5) ? 0.5f : volume;
            soundManager.breakCrate.play(volume);
        }

        float midX = getBody().getPosition().x;
        float midY = getBody().getPosition().y;
        // Half extents, converted from pixels to world units through PPM.
        float sizeX = (rect.getWidth() / 2) / Constants.PPM;
        float sizeY = (rect.getHeight() / 2) / Constants.PPM;

        shakeManager.startShake(0.1f);

        // Each piece sits a third of the half extent from the center along one diagonal, in the
        // order lower-left, upper-right, upper-left, lower-right. Its width and height are a sixth
        // of the half extent; e.g. sizeX 0.3 gives an offset of 0.1 and a width of 0.05.
        Rectangle r = new Rectangle(midX - sizeX / 3, midY - sizeY / 3, (sizeX / 3) / 2, (sizeY / 3) / 2);
        dynamicEntities.add(new Piece(r, 1, world, atlas.findRegion("crate1"), objectsToDestroy));
        r = new Rectangle(midX + sizeX / 3, midY + sizeY / 3, (sizeX / 3) / 2, (sizeY / 3) / 2);
        dynamicEntities.add(new Piece(r, 0, world, atlas.findRegion("crate2"), objectsToDestroy));
        r = new Rectangle(midX - sizeX / 3, midY + sizeY / 3, (sizeX / 3) / 2, (sizeY / 3) / 2);
        dynamicEntities.add(new Piece(r, 1, world, atlas.findRegion("crate3"), objectsToDestroy));
        r = new Rectangle(midX + sizeX / 3, midY - sizeY / 3, (sizeX / 3) / 2, (sizeY / 3) / 2);
        dynamicEntities.add(new Piece(r, 0, world, atlas.findRegion("crate4"), objectsToDestroy));

        // Renumbers every dynamic entity after the four additions so that each id equals its list
        // index.
        for (int i = 0; i < dynamicEntities.size; i++) dynamicEntities.get(i).setId(i);
    }

    @Override
    public void update() {
        super.update();
        // This runs once. isDestroyed stays true, so later updates and repeated destroy() calls
        // cause no second break.
        if (scheduledDestroy && !isDestroyed) {
            objectsToDestroy.add(this);
            isDestroyed = true;
            breakCrate();
        }
    }

    /**
     * Non-destructible crates ignore the call.
     */
    public void destroy() {
        if (destructible) scheduledDestroy = true;
    }
}
