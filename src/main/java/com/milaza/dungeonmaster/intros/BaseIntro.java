/*
 * Scripted level intro driven frame by frame. It pins the camera, draws a backdrop, shows three
 * speech balloons in turn, and moves the player by writing to the shared InputManager as if
 * controls were pressed. A subclass sets the backdrop with setTexture and the texts with
 * setBalloons in its constructor. The screen then calls update once per frame and draw with its
 * batch.
 */
package com.milaza.dungeonmaster.intros;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.hud.Balloon;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.tools.input.InputManager;

public abstract class BaseIntro {
    /**
     * Count of update calls; every scripted step in update is keyed to it rather than to elapsed
     * seconds.
     */
    private int frameCounter = 0;

    private Texture texture;
    private Stage stage;
    private AssetManager assets;
    private Player player;
    private InputManager inputManager;

    private Balloon balloon1;
    private Balloon balloon2;
    private Balloon balloon3;

    public BaseIntro(
            PlayScreen playScreen,
            OrthographicCamera camera,
            Stage stage,
            InputManager inputManager,
            AssetManager assetManager,
            Player player) {

        this.stage = stage;
        this.inputManager = inputManager;
        this.assets = assetManager;
        this.player = player;
        // Camera following is switched off so the fixed position set next stays in place during
        // the intro.
        playScreen.cameraFollowPlayer = false;
        camera.position.set(2.56f, 1.44f, 0);
        camera.update();
    }

    /**
     * Must run before update reaches frame 30, because update adds and removes the balloons
     * without null checks.
     */
    protected void setBalloons(String text1, String text2, String text3) {
        initBalloons(assets, stage, text1, text2, text3);
    }

    private void initBalloons(AssetManager assetManager, Stage stage, String text1, String text2, String text3){
        balloon1 = new Balloon.BalloonBuilder(text1, assetManager, stage, null)
                .setPosition(200f, 400f)
                .setPointerPosition(Balloon.POINTER_POSITION.DOWN_LEFT)
                .setDimensions(750, 250)
                .appendLabelPosition(0, 20).build();

        balloon2 = new Balloon.BalloonBuilder(text2, assetManager, stage, null)
                .setPosition(200f, 400f)
                .setPointerPosition(Balloon.POINTER_POSITION.DOWN_LEFT)
                .setDimensions(600, 200)
                .appendLabelPosition(0, 10)
                .build();

        balloon3 = new Balloon.BalloonBuilder(text3, assetManager, stage, null)
                .setPosition(250f, 400f)
                .setPointerPosition(Balloon.POINTER_POSITION.DOWN_RIGHT)
                .setDimensions(600, 200)
                .appendLabelPosition(0, 10)
                .build();
    }

    /**
     * Dividing the texture size by Constants.PPM turns pixels into world units; nothing is drawn
     * until a texture is set.
     */
    public void draw(SpriteBatch batch) {
        if (texture != null) {
            batch.begin();
            batch.draw(texture, 0, 0, texture.getWidth() / Constants.PPM, texture.getHeight() / Constants.PPM);
            batch.end();
        }
    }

    /**
     * The else-if chain runs at most one action per call. Balloon1 shows from 30 to 150 and
     * balloon2 from 160 to 250. At 280 the player is pushed right, and before 370 the push stops
     * once body x reaches 3.65 while right is held. Hit is held at 370 and released at 371,
     * balloon3 shows from 430 to 490, and at 520 the player walks right again.
     */
    public void update() {
        if (frameCounter == 30)
            stage.addActor(balloon1);
        else
        if (frameCounter == 150)
            balloon1.remove();
        else
        if (frameCounter == 160)
            stage.addActor(balloon2);
        else
        if (frameCounter == 250)
            balloon2.remove();
        else
        if (frameCounter == 280 && !inputManager.isRightHeld())
            inputManager.setTouchSideInput(1f);
        else
        if (frameCounter < 370 && player.getBody().getPosition().x >= 3.65f && inputManager.isRightHeld())
            inputManager.setTouchSideInput(0f);
        else
        if (frameCounter == 370 && player.getBody().getPosition().x >= 3.65f && !inputManager.hitHeld)
            inputManager.hitHeld = true;
        else
        if (frameCounter == 371 && inputManager.hitHeld)
            inputManager.hitHeld = false;
        else
        if (frameCounter == 430)
            stage.addActor(balloon3);
        else
        if (frameCounter == 490)
            balloon3.remove();
        else
        if (frameCounter == 520)
            inputManager.setTouchSideInput(1f);

        // Incremented after the chain, so each frame number matches on a single call.
        frameCounter++;
    }

    public void setTexture(Texture tex) {
        texture = tex;
    }
}
