/*
 * Intro variant that hands its dependencies to BaseIntro, then supplies a backdrop texture and the
 * three balloon lines spoken during the scripted walk.
 */
package com.milaza.dungeonmaster.intros;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.screens.PlayScreen;
import com.milaza.dungeonmaster.tools.input.InputManager;

public class EgyptIntro extends BaseIntro {

    public EgyptIntro(
            PlayScreen playScreen,
            OrthographicCamera camera,
            AssetManager assetManager,
            InputManager inputManager,
            Player player,
            Stage stage) {

        super(playScreen, camera, stage, inputManager, assetManager, player);
        // AssetManager.get throws if this texture was not loaded beforehand, so the asset must be
        // queued and finished before this intro is built.
        setTexture(assetManager.get("maps/greece/greece_intro.png"));
        setBalloons(
                "It is said that this egypt dungeon hides ancient egyptian shield",
                "It would be awesome if I could get my hands on it",
                "Here we go again");
    }
}
