/*
 * Results screen shown after a level ends. It turns the elapsed frame count into a time, rates the
 * run with up to three stars against per-world target times, and saves a better rating to
 * Preferences. The constructor builds every actor and computes the rating. render then waits 15
 * frames, draws the stage and star icons, and reveals earned stars one at a time with a sound.
 * Touch reaches the buttons through the stage, gamepad presses reach keyDown through
 * MenuInputProcessor, and SPACE or R are polled in render; every path ends in a ScreenManager
 * call.
 */
package com.milaza.dungeonmaster.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.interfaces.InputHandler;
import com.milaza.dungeonmaster.tools.AchievementsManager;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.SoundManager;
import com.milaza.dungeonmaster.tools.input.GamepadInputProcessor;
import com.milaza.dungeonmaster.tools.input.MenuInputProcessor;

import java.util.ArrayList;

public class LevelDoneScreen implements Screen, InputHandler {

    /**
     * Lower-left corners of the star icons in viewport coordinates; the batch keeps the stage
     * camera's projection after stage.draw, so these match the stage layout.
     */
    private Vector2 star1Pos = new Vector2(320, 292);
    private Vector2 star2Pos = new Vector2(576, 292);
    private Vector2 star3Pos = new Vector2(832, 292);

    /**
     * starLevel is the earned rating from 0 to 3; starCounter paces the star reveal in render, and
     * showCounter delays the first drawn frame.
     */
    private int showCounter = 0;
    private int starLevel = 0;
    private int starCounter = 0;

    private ScreenManager screenManager;
    private SpriteBatch batch;
    private TextureRegion star1, star2, star3;
    private BitmapFont myFont;
    private Label stageDoneLabel, stageTimeLabel;
    private Label labelTime1, labelTime2, labelTime3;
    private MenuButton bHome, bRestart, bNext;
    MenuInputProcessor menuInputProcessor;
    private TextureAtlas atlas;
    private int mapId;
    private Preferences prefs;
    private AchievementsManager achievementsManager;
    private SoundManager soundManager;

    // stage is scene2d specific, allows for UI to be easier to work with
    private Viewport stageViewPort;
    private Stage stage;

    public LevelDoneScreen(
            ScreenManager screenManager,
            int elapsedFrames,
            AssetManager assetManager,
            OrthographicCamera camera,
            TextureAtlas textureAtlas,
            int mapId,
            Preferences prefs,
            SoundManager soundManager,
            AchievementsManager achievementsManager) {

        this.screenManager = screenManager;
        this.batch = new SpriteBatch();
        this.atlas = textureAtlas;
        this.mapId = mapId;
        this.prefs = prefs;
        this.achievementsManager = achievementsManager;
        this.soundManager = soundManager;

        stageViewPort = new StretchViewport(Constants.V_WIDTH, Constants.V_HEIGHT, camera);
        stage = new Stage(stageViewPort, batch);

        star1 = textureAtlas.findRegion("star_empty");
        star2 = textureAtlas.findRegion("star_empty");
        star3 = textureAtlas.findRegion("star_empty");

        // elapsed time is counted in frames, 30 frames per second
        String timeText;
        int seconds = elapsedFrames / 30;

        // Under 30 seconds the minutes are a fixed 00, and from 30 on they are computed, still 00
        // until 60. Example: 1000 frames gives 33 s with 10 frames left over, and 10 * 33 = 330,
        // so the text is 00:33:330. Leftover frames top out at 29 * 33 = 957.
        if (seconds < 30)
            timeText = "00:" + ((seconds < 10) ? "0" : "") + seconds + ":" + String.format("%03d", ((elapsedFrames % 30) * 33));
        else {
            int minutes = seconds / 60;
            seconds %= 60;

            timeText = ((minutes < 10) ? "0" : "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds + ":" + String.format("%03d", ((elapsedFrames % 30) * 33));
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        myFont = assetManager.get("font/clv2.fnt", BitmapFont.class);
        // The AssetManager hands out one shared font object, so this doubled scale also applies
        // wherever else the font is used.
        myFont.getData().setScale(2f);
        labelStyle.font = myFont;
        labelStyle.fontColor = Color.WHITE;

        // mapId counts from zero, so mapId 0 reads Level 1; ids from 10 up show as the boss level
        // and get no star targets.
        if (mapId < 10)
            stageDoneLabel = new Label("Level " + (mapId + 1) + " Done!", labelStyle);
        else
            stageDoneLabel = new Label("Boss level Done!", labelStyle);
        stageDoneLabel.setPosition(Constants.V_WIDTH / 2 - stageDoneLabel.getWidth() / 2, 600);
        stage.addActor(stageDoneLabel);

        stageTimeLabel = new Label("Time: " + timeText, labelStyle);
        stageTimeLabel.setPosition(Constants.V_WIDTH / 2 - stageTimeLabel.getWidth() / 2, 470);
        stage.addActor(stageTimeLabel);

        // Time labels exist only for regular levels; checkForStars writes into labelTime2 and
        // labelTime3, so it is called under the same mapId < 10 check.
        if (mapId < 10) {
            labelTime1 = new Label(" Any", labelStyle);
            labelTime1.setPosition(star1Pos.x + 14, star1Pos.y - 40);
            labelTime1.setFontScale(1f);
            labelTime1.setWidth(labelTime1.getWidth() / 2f);
            labelTime1.setHeight(labelTime1.getHeight() / 2f);
            stage.addActor(labelTime1);

            labelTime2 = new Label("00:00", labelStyle);
            labelTime2.setPosition(star2Pos.x + 19, star2Pos.y - 40);
            labelTime2.setFontScale(1f);
            labelTime2.setWidth(labelTime2.getWidth() / 2f);
            labelTime2.setHeight(labelTime2.getHeight() / 2f);
            stage.addActor(labelTime2);

            labelTime3 = new Label("00:00", labelStyle);
            labelTime3.setPosition(star3Pos.x + 19, star3Pos.y - 40);
            labelTime3.setFontScale(1f);
            labelTime3.setWidth(labelTime3.getWidth() / 2f);
            labelTime3.setHeight(labelTime3.getHeight() / 2f);
            stage.addActor(labelTime3);
        }

        bHome = new MenuButton(atlas.findRegion("button_home_white"), atlas.findRegion("input_back"));
        bRestart = new MenuButton(atlas.findRegion("button_restart_white"), atlas.findRegion("input_face_top"));
        bNext = new MenuButton(atlas.findRegion("button_resume_white"), atlas.findRegion("input_face_bottom"));

        // Restart sits at x 590, with home 200 to its left and next 200 to its right, both read
        // from bRestart after it is placed.
        bRestart.setPosition(590, 90);
        bHome.setPosition(bRestart.getX() - 200, 90);
        bNext.setPosition(bRestart.getX() + 200, 90);

        bRestart.positionToInitial();
        bHome.positionToInitial();
        bNext.positionToInitial();

        stage.addActor(bNext);
        stage.addActor(bRestart);
        stage.addActor(bHome);

        // Registered with Controllers only in show, and removed in hide and before every
        // navigation, so gamepad presses stop reaching this screen once it is left.
        menuInputProcessor = new MenuInputProcessor(this);

        bHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                openTreasury();
            }
        });
        bRestart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                restartGame();
            }
        });
        bNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playNextMap();
            }
        });

        if (mapId < 10)
            checkForStars(elapsedFrames, mapId, textureAtlas);

        // Touch and mouse input go to the stage so the buttons' ClickListeners fire; gamepad input
        // arrives separately.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Each navigation method first unregisters the gamepad listener and plays the select sound,
     * then asks ScreenManager to switch screens.
     */
    private void playNextMap() {
        clearMenuInputProcessor();
        playSelected();
        screenManager.nextMap();
    }

    private void restartGame() {
        clearMenuInputProcessor();
        playSelected();
        screenManager.restart();
    }

    private void openTreasury() {
        clearMenuInputProcessor();
        playSelected();
        screenManager.startTreasury();
    }

    /**
     * Stays silent when no SoundManager was given or sounds are off in DungeonConfig.
     */
    private void playSelected() {
        if (soundManager != null && DungeonConfig.PLAY_SOUNDS)
            soundManager.selectSound.play();
    }

    /**
     * Reaching stageTimes[0] or less earns three stars, stageTimes[1] or less two, otherwise one.
     * Example: targets {900, 1500} with 1200 frames give two stars and unlock the two-star
     * achievement. With an unmatched world or no entry for mapId it returns early, leaving
     * starLevel 0 and both labels at 00:00.
     */
    private void checkForStars(int elapsedFrames, int mapId, TextureAtlas atlas) {
        ArrayList<Integer[]> timeRecords = null;

        if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.MEXICO)
            timeRecords = Constants.MEXICO_TIMES;
        else if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT)
            timeRecords = Constants.GREECE_TIMES;
        else if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.GREECE)
            timeRecords = Constants.EGYPT_TIMES;
        else
            return;

        if (timeRecords.size() <= mapId)
            return;

        Integer[] stageTimes = timeRecords.get(mapId);
        // The label under the second star shows the two-star limit, and the one under the third
        // shows the stricter three-star limit.
        labelTime2.setText(convertTime(stageTimes[1]));
        labelTime3.setText(convertTime(stageTimes[0]));

        // The key combines the world name and map id; 0 is used when nothing has been saved yet.
        int savedStars = prefs.getInteger(DungeonConfig.CURRENT_WORLD.toString() + "_" + mapId + "_stars", 0);

        if (elapsedFrames <= stageTimes[0]) {
            starLevel = 3;
            achievementsManager.unlockTristar();
        } else if (elapsedFrames <= stageTimes[1]) {
            starLevel = 2;
            achievementsManager.unlockDuoStar();
        } else
            starLevel = 1;

        // Only a better rating is written, so a slower replay never lowers the saved stars; flush
        // persists it at once.
        if (starLevel > savedStars) {
            prefs.putInteger(DungeonConfig.CURRENT_WORLD.toString() + "_" + mapId + "_stars", starLevel);
            prefs.flush();
        }

        // All icons start empty; render swaps in the filled image as the reveal reaches each
        // earned star.
        star1 = atlas.findRegion("star_empty");
        star2 = atlas.findRegion("star_empty");
        star3 = atlas.findRegion("star_empty");
    }

    /**
     * Formats frames as MM:SS with no fraction. Example: 2000 frames is 66 s, which is 1 min 6 s,
     * so the result is 01:06; 900 frames gives 00:30.
     */
    public String convertTime(int frame) {
        int tempSec = frame / 30;

        if (tempSec < 60)
            return "00:" + String.format("%02d", tempSec);
        else {
            int tempMin = tempSec / 60;
            tempSec -= tempMin * 60;
            return String.format("%02d", tempMin) + ":" + String.format("%02d", tempSec);
        }
    }

    @Override
    public void show() {
        // Gamepad presses reach keyDown only while this listener is registered.
        Controllers.addListener(menuInputProcessor);
    }

    @Override
    public void render(float delta) {
        // The first 15 calls return before clearing or drawing, and the star reveal only starts
        // counting after them.
        if (showCounter < 15) {
            showCounter++;
            return;
        }

        Gdx.gl.glClearColor(0.f, 0.f, 0.f, 0.f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // SPACE alone moves on; if R is just pressed in the same frame, restart takes precedence.
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE) && !Gdx.input.isKeyJustPressed(Input.Keys.R)) {
            screenManager.nextMap();
        } else if (Gdx.input.isKeyJustPressed(Input.Keys.R))
            screenManager.restart();

        stage.act();
        stage.draw();

        if (mapId != 10) {
            batch.begin();
            batch.draw(star1, star1Pos.x, star1Pos.y);
            batch.draw(star2, star2Pos.x, star3Pos.y);
            batch.draw(star3, star3Pos.x, star3Pos.y);
            batch.end();
        }

        // starCounter stops at 131, so each reveal point fires once. Stars fill at counts 30, 60
        // and 90 only if starLevel is high enough, with the sound pitch rising from 0.8 to 1.0 to
        // 1.2.
        if (starCounter <= 130) {

            starCounter++;

            if (starCounter == 30 && starLevel >= 1) {
                star1 = atlas.findRegion("star");
                if (soundManager != null && DungeonConfig.PLAY_SOUNDS)
                    soundManager.star.play(0.6f, 0.8f, 0);
            } else if (starCounter == 60 && starLevel >= 2) {
                star2 = atlas.findRegion("star");
                if (soundManager != null && DungeonConfig.PLAY_SOUNDS)
                    soundManager.star.play(0.6f, 1f, 0);
            } else if (starCounter == 90 && starLevel == 3) {
                star3 = atlas.findRegion("star");
                if (soundManager != null && DungeonConfig.PLAY_SOUNDS)
                    soundManager.star.play(0.6f, 1.2f, 0);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the stretch viewport matched to the window so the fixed virtual layout fills it.
        stageViewPort.update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        clearMenuInputProcessor();
    }

    private void clearMenuInputProcessor() {
        Controllers.removeListener(menuInputProcessor);
    }

    @Override
    public void dispose() {
        // Any exception is printed and not rethrown; if one disposal fails, those after it in the
        // block are skipped.
        try {
            batch.dispose();
            stage.dispose();
            myFont.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void keyDown(Controller controller, int buttonCode) {
        // The checks run in order: A or Start goes to the next map, Y restarts, and the back
        // button resolved by GamepadInputProcessor opens the treasury.
        if (buttonCode == controller.getMapping().buttonA || buttonCode == controller.getMapping().buttonStart) {
            playNextMap();
        } else if (buttonCode == controller.getMapping().buttonY) {
            restartGame();
        } else if (buttonCode == GamepadInputProcessor.getBackButton(controller)) {
            openTreasury();
        }
    }
}
