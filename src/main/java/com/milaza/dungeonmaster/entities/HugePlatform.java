/*
 * Holds a kinematic platform body for the player to ride and draws an extra texture strip on top
 * of it. steppedOn and steppedOff record in the public steppedOn flag whether something is
 * standing on it.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.interfaces.Steppers;

public class HugePlatform extends DynamicEntity implements Steppers {

    public boolean steppedOn = false;

    private TextureRegion texture;
    private TextureAtlas atlas;
    private Rectangle rect;
    private Player player;


    public HugePlatform(Rectangle rect, TextureAtlas atlas, Player player, World world) {
        super(rect);
        this.atlas = atlas;
        this.player = player;
        this.texture = atlas.findRegion("platform_large_step_move");
        this.rect = rect;
        defineRectangle(world, rect, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f);
    }


    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);

        if(this.getBody().getLinearVelocity().y == 0){
            batch.draw(this.texture,(rect.getX() + rect.getWidth() / 2 - 32) / Constants.PPM, this.getBody().getPosition().y + 0.08f , 0.64f, 0.08f);
        } else {
            batch.draw(this.texture,(rect.getX() + rect.getWidth() / 2 - 32) / Constants.PPM, this.getBody().getPosition().y + 0.09f , 0.64f, 0.08f);
        }
    }

    @Override
    public void steppedOff() {
        steppedOn = false;
    }

    @Override
    public void steppedOn() {
        steppedOn = true;
    }
}
