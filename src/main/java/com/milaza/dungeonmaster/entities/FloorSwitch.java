/*
 * A static sensor switch tied to one MovingWall. press() plays the switch sound when sounds are
 * on, lowers and swaps the texture to the pressed look, and calls move() on the wall.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.tools.SoundManager;

public class FloorSwitch extends DungeonEntity {
    private MovingWall wallToMove;
    private TextureAtlas atlas;
    private SoundManager soundManager;

    public FloorSwitch(World world, Rectangle rectangle, TextureAtlas atlas, MovingWall wallToMove, SoundManager soundManager) {
        super(EntityType.BASIC);
        this.wallToMove = wallToMove;
        this.atlas = atlas;
        this.soundManager = soundManager;

        defineRectangle(world, rectangle, Constants.BIT_GENERAL_OBJECT, this, true, BodyDef.BodyType.StaticBody, 0);
        setTexture(atlas.findRegion("floor_switch" + (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT ? "_blue" : "")));
        setDrawHeight(0.14f);
        heightDrawOffset(-0.03f);
    }

    /**
     * Nothing here tracks an earlier press, so each call plays the sound and calls move() again.
     */
    public void press() {
        if (soundManager != null && DungeonConfig.PLAY_SOUNDS) {
            soundManager.wallSwitch.play();
        }

        setDrawHeight(0.1f);
        // The pressed region has no Egypt variant, unlike the unpressed one chosen at
        // construction.
        setTexture(atlas.findRegion("floor_switch_pressed"));
        wallToMove.move();
    }
}
