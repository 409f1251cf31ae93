/*
 * Intro variant that passes its dependencies up to BaseIntro, then picks a backdrop image and
 * three lines for the speech balloons.
 */
package com.milaza.dungeonmaster.intros;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.tools.input.InputManager;

public class MexicoIntro extends BaseIntro {

    public MexicoIntro(
            PlayScreen playScreen,
            OrthographicCamera camera,
            AssetManager assetManager,
            InputManager inputManager,
            Player player,
            Stage stage) {
        super(playScreen, camera, stage, inputManager, assetManager, player);

        // The backdrop must already be loaded in the AssetManager or get throws; setBalloons has
        // to run here, before update reaches frame 30.
        setTexture(assetManager.get("maps/mexico/mexico_intro.png"));
        setBalloons(
                "This Maya temple holds ancient mask used by Maya warriors",
                "I must add it to my collection",
                "This is going to be fun");

    }
}
