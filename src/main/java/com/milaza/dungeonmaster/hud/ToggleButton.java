/*
 * A two-state button actor. A click listener flips toggled, act picks the enabled or disabled
 * texture from that flag each frame, and draw renders the chosen region at the position given to
 * the constructor. toggle flips the state from code with the same effect, which shows from the
 * next act.
 */
package com.milaza.dungeonmaster.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Toggle button has two states, which means
 * it will have an enabled texture and a disabled texture
 */
public class ToggleButton extends Actor {

    private TextureRegion enabledTex, disabledTex, currentTex;
    /**
     * The drawing position is fixed at construction. Moving the actor later shifts its hit area
     * but not where draw places the texture.
     */
    private float positionX, positionY;
    private boolean toggled;

    public ToggleButton(TextureRegion enabledTex, TextureRegion disabledTex,
                        float positionX, float positionY, boolean ifOnToStart){
        this.enabledTex = enabledTex;
        this.disabledTex = disabledTex;
        this.positionX = positionX;
        this.positionY = positionY;
        this.toggled = ifOnToStart;

        // Bounds come from the enabled texture, so both textures are drawn at that size.
        setBounds(0, 0, enabledTex.getRegionWidth(),
                enabledTex.getRegionHeight());
        setPosition(positionX, positionY);

        setupListeners();

        // Chosen here as well so that draw has a texture before the first act.
        if(this.toggled)
            currentTex = enabledTex;
        else
            currentTex = disabledTex;
    }

    private void setupListeners(){
        this.addListener(new ClickListener(){
           @Override
            public void clicked(InputEvent event, float x, float y){
               super.clicked(event, x, y);
               toggled = !toggled;
           }
        });
    }

    @Override
    public void act(float delta){
        super.act(delta);

        if(toggled)
            currentTex = enabledTex;
        else
            currentTex = disabledTex;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);

        batch.draw(currentTex, positionX, positionY, getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public boolean isToggled(){
        return toggled;
    }

    public void toggle(){
        toggled = !toggled;
    }

}
