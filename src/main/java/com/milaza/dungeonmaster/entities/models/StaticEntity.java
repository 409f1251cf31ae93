/*
 * Base for static dungeon entities whose texture can be hidden and made to shake up and down in
 * place. Once a subclass builds its body with defineRectangle or defineRoundedRectangle, the rest,
 * raised and lowered positions are taken from that body. While shaking is on, update cycles
 * through these positions on each fixed step.
 */
package com.milaza.dungeonmaster.entities.models;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;

public abstract class StaticEntity extends DungeonEntity{
    private boolean drawTexture;
    private float shakeTimer;
    private boolean shakeUp;
    private boolean shake;
    private Vector2 positionShakeDown;
    private Vector2 positionShakeUp;
    private Vector2 positionShake;
    private static final float SHAKE_OFFSET = 0.02F;

    public StaticEntity(EntityType type){
        // The type argument is ignored, so every instance is built as EntityType.STATIC.
        super(EntityType.STATIC);
        drawTexture = true;
        shakeTimer = 0;
        shakeUp = false;
        shake = false;
    }
    @Override
    protected void defineRectangle(World world, Rectangle rec, short category, Object data, boolean sensor, BodyDef.BodyType type, float density) {
        // Density is forced to 0 here, while defineRoundedRectangle passes it on.
        super.defineRectangle(world, rec, category, data, sensor, type, 0);
        // These positions are fixed at creation, so moving the body later does not move them.
        // update must not run with shaking on before a define method has set them.
        positionShakeDown = new Vector2(getBody().getPosition().x,getBody().getPosition().y-SHAKE_OFFSET);
        positionShakeUp = new Vector2(getBody().getPosition().x,getBody().getPosition().y+SHAKE_OFFSET);
        positionShake = new Vector2(getBody().getPosition().x,getBody().getPosition().y);
    }

    @Override
    protected void defineRoundedRectangle(World world, Rectangle rec, short category, Object data, boolean sensor, BodyDef.BodyType type, float density) {
        super.defineRoundedRectangle(world, rec, category, data, sensor, type, density);
        positionShakeDown = new Vector2(getBody().getPosition().x,getBody().getPosition().y-SHAKE_OFFSET);
        positionShakeUp = new Vector2(getBody().getPosition().x,getBody().getPosition().y+SHAKE_OFFSET);
        positionShake = new Vector2(getBody().getPosition().x,getBody().getPosition().y);
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (drawTexture)
            super.draw(batch);

    }

    public void update() {
        if (shake){
            // SHAKE_OFFSET also serves as the time between flips. If FIXED_DELTA were 1/60,
            // positions would run centre, down, centre, up, as the timer passes 0.02 on every
            // second call and resets.
            shakeTimer+=Constants.FIXED_DELTA;
            if (shakeUp&&shakeTimer>SHAKE_OFFSET){
                setPosition(positionShakeUp);
                shakeTimer=0;
                shakeUp = false;
            }else if(!shakeUp&&shakeTimer>SHAKE_OFFSET){
                setPosition(positionShakeDown);
                shakeTimer=0;
                shakeUp = true;
            }else{
                setPosition(positionShake);
            }
        }
    }

    protected void resetTexturePosition(){
        // Passes the body's current position to setPosition, for example after stopShake.
        setPosition(getBody().getPosition());
    }

    protected void drawTexture(boolean b){
        drawTexture = b;
    }

    protected void startShake(){
        shake = true;
    }

    protected void stopShake(){
        // Stopping leaves whichever position update last applied.
        shake = false;
    }
}
