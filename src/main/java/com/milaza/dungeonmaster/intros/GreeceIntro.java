/*
 * Intro variant that forwards its dependencies to BaseIntro and then sets its own backdrop and
 * three balloon texts.
 */
package com.milaza.dungeonmaster.intros;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.tools.input.InputManager;

public class GreeceIntro extends BaseIntro {

    public GreeceIntro(
            PlayScreen playScreen,
            OrthographicCamera camera,
            AssetManager assetManager,
            InputManager inputManager,
            Player player,
            Stage stage) {

        super(playScreen, camera, stage, inputManager, assetManager, player);

        // The texture is fetched from the AssetManager, which fails unless it was loaded already;
        // the balloon texts appear in the order passed.
        setTexture(assetManager.get("maps/egypt/egypt_intro.png"));
        setBalloons(
                "Legends say this ancient greek dungeon contains old spartan sword",
                "It will be great addon to my treasury",
                "I need to be careful");
    }
}
