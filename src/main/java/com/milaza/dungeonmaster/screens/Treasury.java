/*
 * Runs the game's front-end menu screen over a tiled-map background: a main menu, world selection,
 * a stage grid per world, options, scrolling credits and an editor for on-screen control
 * positions. The constructor builds every actor group once, hides it, and opens the main menu;
 * show and hide helpers then swap groups with visibility and fade actions, while currentMenu
 * records the open page for goBack. Two shared guards handle input: blockClick ignores repeated
 * taps until a transition ends or update() counts 60 frames, and an invisible full-screen blocker
 * swallows touches meanwhile. Tapping an unlocked stage starts a black fade in render(), and the
 * map opens when it ends.
 */
package com.milaza.dungeonmaster.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.ServerNews;
import com.milaza.dungeonmaster.hud.Balloon;
import com.milaza.dungeonmaster.hud.ControlButton;
import com.milaza.dungeonmaster.hud.LevelButton;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.hud.ToggleButton;
import com.milaza.dungeonmaster.interfaces.GooglePlayLoginMonitor;
import com.milaza.dungeonmaster.interfaces.PlayServices;
import com.milaza.dungeonmaster.tools.AchievementsManager;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.SoundManager;

/**
 * Serves as a libGDX Screen driven through render(), and as a login monitor so the achievements
 * button follows sign-in changes reported by the play-services interface between show() and
 * hide().
 */
public class Treasury implements Screen, GooglePlayLoginMonitor {
    private Label creditsLabel;
    private OrthographicCamera gameCam;
    private ScreenManager screenManager;
    private SoundManager soundManager;
    private PlayServices playServices;
    private Preferences prefs;
    private AchievementsManager achievementsManager;
    private TiledMap map;
    private OrthogonalTiledMapRenderer mapRenderer;
    private Viewport controlsViewPort;
    private Stage controlsStage;
    private TextureAtlas atlas;
    private Viewport gamePort;
    private Stage stage;
    private MenuButton imgMexicoFlag;
    private MenuButton imgEgyptFlag;
    private MenuButton imgGreeceFlag;
    private MenuButton imgArtMexico;
    private MenuButton imgArtGreece;
    private MenuButton imgArtefactEgypt;
    private Image imgPillar1;
    private Image imgPillar2;
    private Image imgPillar3;
    private MenuButton imgAchievements;
    private MenuButton imgExit;
    private MenuButton imgFb;
    private MenuButton imgInfo;
    private MenuButton imgPlay;
    private MenuButton imgSettings;
    private MenuButton imgTwitter;
    private MenuButton imgBack;
    private Image imgGameLogo;
    private MenuButton imgRate;
    private MenuButton imgShare;
    private MenuButton imgWeb;
    /**
     * Set only by the constructor on qualifying runs; update() then waits 60 main-menu frames
     * before adding the rate balloon to the stage.
     */
    private boolean displayRateBalloon = false;
    private TextureRegion singlePixelTexture;
    private Balloon rateBalloon;
    private BitmapFont bfont, bfont2;
    /**
     * Three coloured variants of the active stage style, each with a boss counterpart; showLevels
     * picks one pair per world, and disabled buttons are recognised by comparing a button's style
     * reference with styleButtonDisabled or styleButtonDisabledBoss.
     */
    private TextButton.TextButtonStyle styleButtonActive, styleButtonActiveBoss, styleButtonActive_blue, styleButtonActiveBoss_blue, styleButtonActive_yellow, styleButtonActiveBoss_yellow;
    private TextButton.TextButtonStyle styleButtonDisabled, styleButtonDisabledBoss;
    private Label.LabelStyle labelStyle;
    private Label.LabelStyle labelStyle2;
    private Table stageTable;
    private Table worldTable;
    /**
     * Always one of the Constants map arrays; every world check in this class compares it with ==,
     * so it must hold the very array reference, not an equal copy.
     */
    private String[] maps = Constants.MEXICO_MAPS;
    /**
     * The eleven stage buttons in index order, index 10 being the boss; showLevels restyles these
     * same objects for whichever world is selected instead of creating new ones.
     */
    private Array<LevelButton> textButtons = new Array<LevelButton>();
    /**
     * Drives the credits auto-scroll in update(); showInfo sets it when the credits finish fading
     * in and hideInfo clears it.
     */
    private boolean startScrolling = false;
    private Array<Actor> selectWorldGroup = new Array<Actor>();
    private Array<Actor> mainMenuGroup = new Array<Actor>();
    private Array<Actor> selectStageGroup = new Array<Actor>();
    private Array<Actor> optionsGroup = new Array<Actor>();
    private Array<Actor> controlsGroup = new Array<Actor>();
    private Actor leftInput;
    private Actor rightInput;
    private Actor upInput;
    private Actor punchInput;
    private LevelButton introButton;
    private Label selectWorldLabel;
    private Label selectStageLabel;
    /**
     * Invisible 1280 by 720 actor, larger than the 640 by 390 menu stage, so while visible it
     * covers the whole stage and receives every touch; update() brings it to the front each frame
     * it is visible.
     */
    private Actor blocker;
    /**
     * Which page goBack() is leaving; the show helpers set it, and update() counts toward the rate
     * balloon only while it is MAIN_MENU.
     */
    private int currentMenu = MAIN_MENU;
    private static final int NO_MENU = 0;
    private static final int MAIN_MENU = 1;
    private static final int OPTIONS = 2;
    private static final int SELECT_WORLD = 3;
    private static final int SELECT_STAGE = 4;
    private static final int INFO = 5;
    private static final int SETUP_CONTROLS = 6;
    /**
     * Lets the first showMenus call reveal the buttons at once; every later call delays them by
     * 0.3 s.
     */
    private boolean firstLoad = true;
    private ToggleButton lightsOption, musicOption, soundOption;
    private MenuButton imgSetupControls;
    private ScrollPane scrollPane;
    /**
     * When true, render() draws a black overlay whose alpha, fadeValue, grows by 0.04 per frame;
     * at 1.0 the chosen map is started.
     */
    private boolean fadeout = false;
    private float fadeValue = 0.0f;
    /**
     * Stored by buttonClick and passed to screenManager.startMap once the fade reaches full black.
     */
    private int clickedStageIndex = 0;
    private MenuButton buttonLeftHanded;
    /**
     * Whether the control layout is the mirrored one; read from the leftHanded preference by
     * loadSettings and written back by saveControlConfig.
     */
    private boolean leftStyle = false;
    /**
     * Frames spent on the main menu while the balloon is pending, capped at 60.
     */
    private int balloonCounter = 0;
    /**
     * Click handlers set blockClick to ignore further taps; it is cleared by the end of a
     * transition animation or by update() once clickBlockTimer reaches 60 frames.
     */
    private boolean blockClick = false;
    private int clickBlockTimer = 0;

    public Treasury(OrthographicCamera gameCam, AssetManager manager, ScreenManager screenManager, PlayServices playServices,
                    Preferences prefs, SoundManager soundManager, AchievementsManager achievementsManager){
        this.gameCam = gameCam;
        this.screenManager = screenManager;
        this.playServices = playServices;
        this.prefs = prefs;
        this.soundManager = soundManager;
        this.achievementsManager = achievementsManager;

        // Settings load first so leftStyle is known before setupOnScreenControls sets the style
        // button's text and so the option toggles start from the stored values.
        loadSettings();

        // AssetManager.get throws for an asset that was not loaded, so this map, the atlas and
        // both fonts below must already be loaded by whoever builds this screen.
        map = manager.get("maps/mexico/treasury.tmx");
        mapRenderer = new OrthogonalTiledMapRenderer(map);

        // The control editor gets its own stage and viewport; render() draws it after the menu
        // stage, and showControls routes input to it.
        controlsViewPort = new StretchViewport(Constants.V_WIDTH, Constants.V_HEIGHT);
        controlsStage = new Stage(controlsViewPort);

        atlas = manager.get("sprites.pack", TextureAtlas.class);

        // The menu world is 640 by 390 units; the camera centre is x 320 and y 195 - 2 - 0.5 =
        // 192.5, which the map renderer uses as its view.
        gamePort = new StretchViewport(640, 390, gameCam);
        gameCam.position.set(gamePort.getWorldWidth() / 2, gamePort.getWorldHeight() / 2 - 2 - 0.5f, 0);

        stage = new Stage(gamePort);

        float margin = 48;
        // With the 390-unit stage height, topRowY is 295, the y of the upper row of corner
        // buttons.
        float topRowY = stage.getHeight() - 95;

        imgMexicoFlag = new MenuButton(atlas.findRegion("flag_mexico"));
        imgEgyptFlag= new MenuButton(atlas.findRegion("flag_greece"));
        imgGreeceFlag = new MenuButton(atlas.findRegion("flag_egypt"));

        // Worked positions on the 640 by 390 stage: the first flag at x 640 / 7 + 48 ≈ 139.4, the
        // middle one centred on 320, the third at 640 / 7 * 5 - 28 ≈ 429.1, all at y 390 - 256 +
        // 54 = 188.
        imgMexicoFlag.setPosition(stage.getWidth() / 7 + margin, stage.getHeight() - 256 + 54);
        imgEgyptFlag.setPosition(stage.getWidth() / 2 - imgEgyptFlag.getWidth() / 2, stage.getHeight() - 256 + 54);
        imgGreeceFlag.setPosition(stage.getWidth() / 7 * 5 - 28, stage.getHeight() - 256 + 54);

        // Each artefact sits 4 units right of its flag at y 390 - 295 = 95, so the artefact
        // positions depend on the flags being placed first.
        imgArtMexico = new MenuButton(atlas.findRegion("artefact_mexico"), null, false,
                imgMexicoFlag.getX() + 4, stage.getHeight() - 295);

        imgArtGreece = new MenuButton(atlas.findRegion("artefact_greece"), null, false,
                imgEgyptFlag.getX() + 4, stage.getHeight() - 295);

        imgArtefactEgypt = new MenuButton(atlas.findRegion("artefact_egypt"), null, false,
                imgGreeceFlag.getX() + 4, stage.getHeight() - 295);

        // An artefact is drawn black until its world's boss stage is recorded as complete:
        // level10, level21 and level32 are stage index 10 plus the world offsets 0, 11 and 22 that
        // showLevels uses.
        imgArtMexico.setBlack(!prefs.getBoolean("level10", false));
        imgArtGreece.setBlack(!prefs.getBoolean("level21", false));
        imgArtefactEgypt.setBlack(!prefs.getBoolean("level32", false));

        // Captures each flag's position and size after setPosition, so these calls must stay after
        // the placement above.
        imgMexicoFlag.setInitialValues(new Vector2(imgMexicoFlag.getX(), imgMexicoFlag.getY()),
                imgMexicoFlag.getWidth(), imgMexicoFlag.getHeight());

        imgEgyptFlag.setInitialValues(new Vector2(imgEgyptFlag.getX(), imgEgyptFlag.getY()),
                imgEgyptFlag.getWidth(), imgEgyptFlag.getHeight());

        imgGreeceFlag.setInitialValues(new Vector2(imgGreeceFlag.getX(), imgGreeceFlag.getY()),
                imgGreeceFlag.getWidth(), imgGreeceFlag.getHeight());

        imgPillar1 = new Image(atlas.findRegion("pillar"));
        imgPillar2 = new Image(atlas.findRegion("pillar"));
        imgPillar3 = new Image(atlas.findRegion("pillar"));

        // Eight regions for the stage buttons: a plain, blue and yellow active look and a disabled
        // look, each with a boss counterpart.
        TextureAtlas.AtlasRegion styleRegion = atlas.findRegion("treasury_button");
        TextureAtlas.AtlasRegion styleRegionBoss = atlas.findRegion("treasury_button_boss");
        TextureAtlas.AtlasRegion styleRegionActiveBlue = atlas.findRegion("treasury_button_blue");
        TextureAtlas.AtlasRegion styleRegionActiveBossBlue = atlas.findRegion("treasury_button_boss_blue");
        TextureAtlas.AtlasRegion styleRegionActiveYellow = atlas.findRegion("treasury_button_yellow");
        TextureAtlas.AtlasRegion styleRegionActiveBossYellow = atlas.findRegion("treasury_button_boss_yellow");
        TextureAtlas.AtlasRegion styleRegionDisabled = atlas.findRegion("treasury_button_disabled");
        TextureAtlas.AtlasRegion styleRegionDisabledBoss = atlas.findRegion("treasury_button_boss_disabled");

        imgAchievements = new MenuButton(atlas.findRegion("button_achivements"),
                atlas.findRegion("button_achivements_disabled"), false, stage.getWidth() - 90, topRowY);
        imgExit = new MenuButton(atlas.findRegion("button_exit"), null, false, stage.getWidth() - 90, 50);
        imgFb = new MenuButton(atlas.findRegion("button_fb"), null, false, 50, 50);
        imgInfo = new MenuButton(atlas.findRegion("button_info"), null, false, 50, topRowY);
        imgPlay = new MenuButton(atlas.findRegion("button_play"), null, false, stage.getWidth() / 2 - 60, 50);
        imgSettings = new MenuButton(atlas.findRegion("button_settings"), null, false, stage.getWidth() - 90 - 70, 50);
        imgTwitter = new MenuButton(atlas.findRegion("button_twitter"), null, false, 50 + 70, 50);
        imgBack = new MenuButton(atlas.findRegion("button_back"), null, false, 50, 50);
        imgGameLogo = new Image(atlas.findRegion("game_logo"));
        imgRate = new MenuButton(atlas.findRegion("button_rate"), null, false, stage.getWidth() - 160, topRowY);
        imgShare = new MenuButton(atlas.findRegion("button_share"), atlas.findRegion("button_share_disabled"), false, 190, 50);
        imgWeb = new MenuButton(atlas.findRegion("button_web"), null, false, 120, topRowY);
        singlePixelTexture = new TextureRegion(atlas.findRegion("black_pixel"));

        // Sharing goes through the play-services object, so the share button is disabled when none
        // was passed in.
        imgShare.setEnabled(playServices != null);

        // The close and don't-show-again choices are stored under rateClosed and rateDisable, the
        // same keys the run check at the end of the constructor reads.
        rateBalloon = new Balloon.BalloonBuilder("Do you like the game? Please consider rating it", manager, stage, prefs)
                .setPosition(270f, 227f).setDimensions(255, 65)
        .setPointerPosition(Balloon.POINTER_POSITION.UP_RIGHT)
        .setHasClose(true, "rateClosed").setDontShowAgain(true, "rateDisable").build();

        // Achievements stay disabled without a signed-in session; show() and LoginStatusChanged
        // re-evaluate this later.
        if(playServices == null || !playServices.isSignedIn()){
            imgAchievements.setEnabled(false);
        }

        // The select sound plays on every tap, but goBack runs only while no click is blocked, so
        // a double tap during a transition cannot step back two pages.
        imgBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    blockClick = true;
                    goBack();
                }
            }
        });

        stage.addActor(imgBack);

        // Fade-out is switched off only while the back button is first hidden and switched on
        // again afterwards.
        imgBack.setFadeOut(false);
        imgBack.setVisible(false);

        imgBack.setFadeOut(true);

        bfont = manager.get("font/font.fnt", BitmapFont.class);
        bfont2 = manager.get("font/clv2.fnt", BitmapFont.class);

        // AssetManager hands out one shared instance per path, so this 0.4 scale also applies
        // wherever else font/font.fnt is used.
        bfont.getData().setScale(0.4f);

        TextureRegionDrawable buttonDrawable = new TextureRegionDrawable(new TextureRegion(styleRegion));
        TextureRegionDrawable buttonDrawableBoss = new TextureRegionDrawable(new TextureRegion(styleRegionBoss));
        TextureRegionDrawable buttonDrawableActiveBlue = new TextureRegionDrawable(new TextureRegion(styleRegionActiveBlue));
        TextureRegionDrawable buttonDrawableActiveBossBlue = new TextureRegionDrawable(new TextureRegion(styleRegionActiveBossBlue));
        TextureRegionDrawable buttonDrawableActiveYellow = new TextureRegionDrawable(new TextureRegion(styleRegionActiveYellow));
        TextureRegionDrawable buttonDrawableActiveBossYellow = new TextureRegionDrawable(new TextureRegion(styleRegionActiveBossYellow));
        TextureRegionDrawable buttonDrawableDisabled = new TextureRegionDrawable(new TextureRegion(styleRegionDisabled));
        TextureRegionDrawable buttonDrawableDisabledBoss = new TextureRegionDrawable(new TextureRegion(styleRegionDisabledBoss));

        // Each style uses a single drawable for up, down and checked, so a pressed stage button
        // looks the same as a resting one.
        styleButtonActive = new TextButton.TextButtonStyle(buttonDrawable, buttonDrawable, buttonDrawable, bfont);
        styleButtonActiveBoss = new TextButton.TextButtonStyle(buttonDrawableBoss, buttonDrawableBoss, buttonDrawableBoss, bfont);
        styleButtonActive_blue = new TextButton.TextButtonStyle(buttonDrawableActiveBlue, buttonDrawableActiveBlue,
                buttonDrawableActiveBlue, bfont);
        styleButtonActiveBoss_blue = new TextButton.TextButtonStyle(buttonDrawableActiveBossBlue, buttonDrawableActiveBossBlue,
                buttonDrawableActiveBossBlue, bfont);
        styleButtonActive_yellow = new TextButton.TextButtonStyle(buttonDrawableActiveYellow, buttonDrawableActiveYellow,
                buttonDrawableActiveYellow, bfont);
        styleButtonActiveBoss_yellow = new TextButton.TextButtonStyle(buttonDrawableActiveBossYellow, buttonDrawableActiveBossYellow,
                buttonDrawableActiveBossYellow, bfont);

        styleButtonDisabled = new TextButton.TextButtonStyle(buttonDrawableDisabled, buttonDrawableDisabled, buttonDrawableDisabled, bfont);
        styleButtonDisabledBoss = new TextButton.TextButtonStyle(buttonDrawableDisabledBoss, buttonDrawableDisabledBoss, buttonDrawableDisabledBoss, bfont);

        labelStyle = new Label.LabelStyle(bfont, Color.WHITE);
        labelStyle2 = new Label.LabelStyle(bfont2, Color.WHITE);

        // Top-aligned full-screen table that holds only the SELECT STAGE title, 50 units below the
        // top edge.
        stageTable = new Table();
        stageTable.top();
        stageTable.padTop(50.0f);
        stageTable.setFillParent(true);

        // The setup calls need labelStyle and the button styles built above; setupStageGroup
        // creates its buttons with styleButtonDisabled and styleButtonActiveBoss, so this order
        // must be kept.
        setupCredits();

        setupWorldGroup();

        setupStageGroup();

        setupOptionsGroup(atlas);

        setupOnScreenControls(atlas);

        // From here the menu stage receives input; showControls later swaps it for controlsStage
        // and goBack swaps it back.
        Gdx.input.setInputProcessor(stage);

        // Ends with showMenus, so the main menu is what shows after construction, with its buttons
        // revealed immediately because firstLoad is still true.
        setupMainMenuGroup();

        // Only the stage's top-level actors are checked; any whose string form contains
        // PROGRAMMING is moved to the back of the draw order.
        for(Actor a: stage.getActors()){
            if(a.toString().contains("PROGRAMMING")){
                a.toBack();
            }
        }

        // On runs where runCounter is a multiple of 3 and neither rateClosed nor donateClosed is
        // set, balloonToShow flips between 0 and 1, and the balloon is requested only when it was
        // 0. Starting from 0, runCounter values 3, 6, 9 and 12 give show, skip, show, skip;
        // rateDisable suppresses every showing.
        if(prefs.getInteger("runCounter", 0) % 3 == 0){
            if(!prefs.getBoolean("rateClosed", false) &&
                    !prefs.getBoolean("donateClosed", false)){
                if(prefs.getInteger("balloonToShow", 0) == 0){
                    prefs.putInteger("balloonToShow", 1).flush();
                    displayRateBalloon = !prefs.getBoolean("rateDisable", false) &&
                            !prefs.getBoolean("rateClosed", false);
                }else{
                    prefs.putInteger("balloonToShow", 0).flush();
                }
            }
        }

        // Added last, so it is the top child for drawing and hit testing; it stays hidden until a
        // transition raises it.
        blocker = new Actor();
        blocker.setPosition(0, 0);
        blocker.setBounds(0, 0, 1280, 720);
        blocker.setWidth(1280);
        blocker.setHeight(720);

        stage.addActor(blocker);

        blocker.setVisible(false);
    }

    /**
     * Sends an asynchronous GET for a JSON news document; on status 200 the body is parsed into
     * ServerNews and its id, type and message are logged, while other statuses, failures and
     * cancellation are only logged. Nothing on screen changes.
     */
    private void checkforNews() {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl("https://www.studio-site.example/info.json");


        // The listener runs when the networking backend completes the request, not during this
        // call.
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse r) {
                if (r.getStatus().getStatusCode() == 200) {
                    String result = r.getResultAsString();

                    Json json = new Json();

                    ServerNews news = json.fromJson(ServerNews.class, result);

                    Gdx.app.log("ID", "" + news.id);
                    Gdx.app.log("Type", "" + news.type);
                    Gdx.app.log("Message", "" + news.message);
                } else {
                    Gdx.app.log("Request", "Failed");
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log("Error", t.getMessage());
            }

            @Override
            public void cancelled() {
                Gdx.app.log("Request", "canceled");
            }
        });
    }

    /**
     * Builds the four draggable control buttons, an instruction label, a Default button, a style
     * toggle and a back button on controlsStage, all hidden until showControls fades them in.
     * Positions changed here are persisted only when goBack leaves the SETUP_CONTROLS page.
     */
    private void setupOnScreenControls(TextureAtlas atlas){
        leftInput = new ControlButton(ControlButton.ActorInput.LEFT, null, atlas, null, null, true);
        rightInput = new ControlButton(ControlButton.ActorInput.RIGHT, null, atlas, null, null, true);
        upInput = new ControlButton(ControlButton.ActorInput.UP, null, atlas, null, null, true);
        punchInput = new ControlButton(ControlButton.ActorInput.PUNCH, null, atlas, null, null, true);

        Label dragControlsLbl = new Label("Drag controls to set their position", labelStyle);
        dragControlsLbl.setFontScale(0.4f);
        // Centred horizontally, 150 units below the top of the controls stage.
        dragControlsLbl.setPosition(controlsStage.getWidth() / 2 - dragControlsLbl.getWidth() / 2, controlsStage.getHeight() - 150);

        MenuButton btnDefaultPositions =
                new MenuButton(atlas.findRegion("button"), null, false, controlsStage.getWidth() / 2 - 150, controlsStage.getHeight() - 230);

        buttonLeftHanded = new MenuButton(atlas.findRegion("button"), null, false,
                controlsStage.getWidth() / 2 - 150, controlsStage.getHeight() - 330);

        MenuButton btnBackControllerSetup = new MenuButton(atlas.findRegion("button_back"), null, false,
                50 + 40, controlsStage.getHeight() - 150 - 20);

        btnBackControllerSetup.customResize(80, 80);

        btnBackControllerSetup.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                // Same guard as the main back button; from SETUP_CONTROLS goBack saves the layout,
                // hides this group and reopens options.
                if(!blockClick) {
                    blockClick = true;
                    goBack();
                }
            }
        });

        btnDefaultPositions.customResize(300, 60);
        btnDefaultPositions.setText("Default", labelStyle, 0.35f, 80, 15);

        buttonLeftHanded.customResize(300, 60);
        // The label starts as Style - Right and is corrected just below from the leftStyle value
        // loadSettings read.
        buttonLeftHanded.setText("Style - Right", labelStyle, 0.35f, 8, 15);

        if(leftStyle){
            buttonLeftHanded.changeText("Style - Left");
        }else{
            buttonLeftHanded.changeText("Style - Right");
        }

        // Puts all four controls on their Constants defaults and resets the mirrored flag; nothing
        // is stored until back is pressed.
        btnDefaultPositions.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                leftInput.setPosition(Constants.LEFT_POSITION_DEFAULT.x, Constants.LEFT_POSITION_DEFAULT.y);
                rightInput.setPosition(Constants.RIGHT_POSITION_DEFAULT.x, Constants.RIGHT_POSITION_DEFAULT.y);
                upInput.setPosition(Constants.UP_POSITION_DEFAULT.x, Constants.UP_POSITION_DEFAULT.y);
                punchInput.setPosition(Constants.PUNCH_POSITION_DEFAULT.x, Constants.PUNCH_POSITION_DEFAULT.y);

                buttonLeftHanded.changeText("Style - Right");
                leftStyle = false;
            }
        });

        // Each tap flips between the default layout and a mirrored one in which left and punch
        // swap default spots and right and up swap default spots, updating the label and leftStyle
        // to match.
        buttonLeftHanded.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!leftStyle){
                    leftInput.setPosition(Constants.PUNCH_POSITION_DEFAULT.x, Constants.PUNCH_POSITION_DEFAULT.y);
                    rightInput.setPosition(Constants.UP_POSITION_DEFAULT.x, Constants.UP_POSITION_DEFAULT.y);
                    upInput.setPosition(Constants.LEFT_POSITION_DEFAULT.x, Constants.LEFT_POSITION_DEFAULT.y);
                    punchInput.setPosition(Constants.RIGHT_POSITION_DEFAULT.x, Constants.RIGHT_POSITION_DEFAULT.y);

                    buttonLeftHanded.changeText("Style - Left");
                    leftStyle = true;
                }else{
                    leftInput.setPosition(Constants.LEFT_POSITION_DEFAULT.x, Constants.LEFT_POSITION_DEFAULT.y);
                    rightInput.setPosition(Constants.RIGHT_POSITION_DEFAULT.x, Constants.RIGHT_POSITION_DEFAULT.y);
                    upInput.setPosition(Constants.UP_POSITION_DEFAULT.x, Constants.UP_POSITION_DEFAULT.y);
                    punchInput.setPosition(Constants.PUNCH_POSITION_DEFAULT.x, Constants.PUNCH_POSITION_DEFAULT.y);

                    buttonLeftHanded.changeText("Style - Right");
                    leftStyle = false;
                }
            }
        });

        // Holds every editor actor so showControls and hideControls can handle the page as one
        // group.
        controlsGroup.addAll(upInput, punchInput, leftInput, rightInput, btnDefaultPositions, buttonLeftHanded, btnBackControllerSetup,
                dragControlsLbl);

        btnDefaultPositions.setFadeOut(false);
        buttonLeftHanded.setFadeOut(false);
        btnBackControllerSetup.setFadeOut(false);

        for (Actor a: controlsGroup){
            controlsStage.addActor(a);
            a.setVisible(false);
        }

        btnDefaultPositions.setFadeOut(true);
        buttonLeftHanded.setFadeOut(true);
        btnBackControllerSetup.setFadeOut(true);
    }

    /**
     * Copies the lights, music and sound flags and the four control positions from preferences
     * into the static DungeonConfig fields, using the Constants defaults for any missing key;
     * saveControlConfig calls it again so DungeonConfig matches what was just stored.
     */
    private void loadSettings() {
        DungeonConfig.ENABLE_LIGHTS = prefs.getBoolean("enable_lights", false);
        DungeonConfig.PLAY_MUSIC = prefs.getBoolean("enable_music", true);
        DungeonConfig.PLAY_SOUNDS = prefs.getBoolean("enable_sound", true);

        DungeonConfig.LEFT_POSITION = new Vector2(prefs.getFloat("leftX", Constants.LEFT_POSITION_DEFAULT.x),
                                    prefs.getFloat("leftY", Constants.LEFT_POSITION_DEFAULT.y));
        DungeonConfig.RIGHT_POSITION = new Vector2(prefs.getFloat("rightX", Constants.RIGHT_POSITION_DEFAULT.x),
                prefs.getFloat("rightY", Constants.RIGHT_POSITION_DEFAULT.y));
        DungeonConfig.UP_POSITION = new Vector2(prefs.getFloat("upX", Constants.UP_POSITION_DEFAULT.x),
                prefs.getFloat("upY", Constants.UP_POSITION_DEFAULT.y));
        DungeonConfig.PUNCH_POSITION = new Vector2(prefs.getFloat("punchX", Constants.PUNCH_POSITION_DEFAULT.x),
                prefs.getFloat("punchY", Constants.PUNCH_POSITION_DEFAULT.y));
        leftStyle = prefs.getBoolean("leftHanded", false);
    }

    /**
     * Generates a 40-pixel font with a 3-pixel black outline from the bundled TTF, puts the
     * credits text in a yellow, centred label and wraps it in a hidden ScrollPane that showInfo
     * reveals. The generated font is owned by this screen and released in dispose().
     */
    private void setupCredits() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/Coolville.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 40;
        parameter.borderColor = Color.BLACK;
        parameter.borderWidth = 3;
        BitmapFont creditsFont = generator.generateFont(parameter);

        Label.LabelStyle creditsLabelStyle = new Label.LabelStyle(creditsFont, Color.YELLOW);
        creditsLabel = new Label("\nDUNGEON TRAPS MASTER\n\nPROGRAMMING:\nALEX MARLOW\nwww.studio-site.example\n\nDESIGN:\nALEX MARLOW\n\nLOGO AND CHARACTER DESIGN:\nJORDAN VALE\n\nMUSIC BY:\ncomposer-site.example\n\nTorches animation by crawl stone soup\ncrawl.develz.org \n\nPOWERED BY:\nLIBGDX + BOX2D\nlibgdx.badlogicgames.com\nbox2d.org\n\nMaps created using Tiled\nwww.mapeditor.org\n\nSounds generated using sfxr\nwww.drpetter.se/project_sfxr.html\n\nSprites and animation created using Piskel\nwww.piskelapp.com\n\nQ & A\nCan I post gameplay on Youtube \n and monetize it?\nYes\n\nI found a bug, what should I do?\nUse contact form on our site to contact us\n\nWhy ARE THE GRAPHICS CRAPPY?\nBECAUSE I MADE IT, AND I AM NOT DESIGNER\n\nGame, and all of it's content is \n fully free, and it's gonna stay like that.\n\n\n",
                creditsLabelStyle);

        // The generator is needed only to produce the font, which stays usable after the generator
        // is disposed.
        try{
            generator.dispose();
        }catch (Exception e){
            e.printStackTrace();
        }

        creditsLabel.setAlignment(Align.center);
        creditsLabel.setVisible(false);
        creditsLabel.setFontScale(0.7f);
        creditsLabel.setPosition(stage.getWidth() / 2 - creditsLabel.getWidth() / 2, stage.getHeight() / 2 - creditsLabel.getHeight() / 2);

        // The pane spans the full 640-unit width and 390 - 72 = 318 units of height from y 32,
        // leaving a 32-unit strip below and 40 above.
        scrollPane = new ScrollPane(creditsLabel);
        scrollPane.setWidth(stage.getViewport().getWorldWidth());
        scrollPane.setHeight(stage.getViewport().getWorldHeight() - 72);
        scrollPane.setPosition(0, 0 + 32);
        scrollPane.setVisible(false);

        stage.addActor(scrollPane);
    }

    /**
     * Hides the main menu and fades the credits in over 0.5 s; only when that fade ends are the
     * blocker dropped, blockClick cleared and auto-scrolling started.
     */
    private void showInfo(){
        blocker.setVisible(true);

        hideMenus();
        currentMenu = INFO;

        creditsLabel.setVisible(true);

        scrollPane.setVisible(true);

        creditsLabel.addAction(
                Actions.sequence(Actions.alpha(0.0f),
                        Actions.fadeIn(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                blocker.setVisible(false);
                                blockClick = false;

                                startScrolling = true;
                            }
                        })));

        imgBack.setVisible(true);
    }

    /**
     * Fades the credits out over 0.3 s, then hides them, stops scrolling and resets the scroll so
     * the next visit starts at the top; currentMenu changes to MAIN_MENU immediately, before the
     * fade ends.
     */
    private void hideInfo(){
        creditsLabel.addAction(Actions.sequence(Actions.alpha(1.0f),
                Actions.fadeOut(0.3f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        creditsLabel.setVisible(false);
                        scrollPane.setVisible(false);

                        startScrolling = false;
                        scrollPane.setScrollPercentY(0);
                    }
                })));

        currentMenu = MAIN_MENU;
    }

    /**
     * Moves the logo up by scale units over 8 s and then hands over to moveLogoDown, which moves
     * it down 10 units and calls back with 10, so the logo keeps oscillating. Each call only
     * queues an action, so the loop does not deepen the call stack.
     */
    private void moveLogoUp(float scale){
        imgGameLogo.addAction(Actions.sequence(
                Actions.moveBy(0, scale, 8.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveLogoDown();
                    }
                })));
    }

    private void moveLogoDown(){
        imgGameLogo.addAction(Actions.sequence(
                Actions.moveBy(0, -10, 8.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveLogoUp(10);
                    }
                })));
    }

    /**
     * Steps one page back from currentMenu; render() also calls it on the back keys. The blocker
     * goes up first and each show helper drops it when its animation ends, while MAIN_MENU has
     * nothing behind it and lowers it at once. SELECT_STAGE returns to world selection, and
     * OPTIONS, SELECT_WORLD and INFO return to the main menu.
     */
    private void goBack(){
        blocker.setVisible(true);

        switch (currentMenu){
            case MAIN_MENU:
                blocker.setVisible(false);
                break;
            case OPTIONS:
                // The toggle clicks already flipped DungeonConfig; only here are the values
                // written to preferences, read from each button's own toggled state.
                prefs.putBoolean("enable_lights", lightsOption.isToggled());
                prefs.putBoolean("enable_music", musicOption.isToggled());
                prefs.putBoolean("enable_sound", soundOption.isToggled());
                prefs.flush();

                hideOptions();
                showMenus();
                imgBack.setVisible(false);
                break;
            case SELECT_STAGE:
                hideLevels();
                showWorlds();
                break;
            case SELECT_WORLD:
                hideWorlds();
                showMenus();
                imgBack.setVisible(false);
                break;
            case INFO:
                hideInfo();
                showMenus();
                imgBack.setVisible(false);
                break;
            case SETUP_CONTROLS:
                // The layout is saved while the actors still hold the edited coordinates, then
                // input goes back to the menu stage that showControls had taken it from.
                saveControlConfig();
                hideControls();
                showOptions();
                Gdx.input.setInputProcessor(stage);
                break;
        }
    }

    /**
     * Writes each control's x and y and the mirrored flag under the keys loadSettings reads,
     * flushes, and reloads so DungeonConfig positions match what was stored.
     */
    private void saveControlConfig(){
        prefs.putFloat("leftX", leftInput.getX());
        prefs.putFloat("leftY", leftInput.getY());
        prefs.putFloat("rightX", rightInput.getX());
        prefs.putFloat("rightY", rightInput.getY());
        prefs.putFloat("upX", upInput.getX());
        prefs.putFloat("upY", upInput.getY());
        prefs.putFloat("punchX", punchInput.getX());
        prefs.putFloat("punchY", punchInput.getY());
        prefs.putBoolean("leftHanded", leftStyle);
        prefs.flush();

        loadSettings();
    }

    /**
     * Creates the eleven stage buttons and the intro button once; showLevels later changes only
     * their styles and stars per world. Button i is labelled i + 1 and sits at x = column * 96 +
     * 96: indices 0 to 4 on y 224, 5 to 9 on y 128, so index 7 is column 2 at (288, 128). Index 10
     * is the unlabelled boss at (288, 48).
     */
    private void setupStageGroup(){
        selectStageLabel = new Label("SELECT STAGE", labelStyle);

        for(int i = 0; i < 11; i++){
            int column = 0;
            float row = 0;
            // Row 7 times 32 gives y 224 for the first five buttons, and row 4 gives y 128 for the
            // next five.
            if(i >= 5){
                column = i - 5;
                row = 4;
            }else{
                column = i;
                row = 7;
            }

            LevelButton btn = null;

            if(i < 10) {
                btn = new LevelButton(String.valueOf(i + 1), styleButtonDisabled, atlas.findRegion("star"), atlas.findRegion("star_empty"), true);
                btn.setPosition(column * 8 * 12 + 96, row * 32);
            }else{
                btn = new LevelButton("", styleButtonActiveBoss, atlas.findRegion("star"), atlas.findRegion("star_empty"), false);
                btn.setPosition(288, 4 * 12);
            }

            selectStageGroup.add(btn);
            btn.setVisible(false);

            stage.addActor(btn);

            textButtons.add(btn);

            // Final copies let the listener keep this iteration's index and button.
            final int finalI = i;
            final LevelButton finalBtn = btn;
            btn.addListener(new ChangeListener(){
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    playSelect();

                    if(!blockClick) {
                        blockClick = true;

                        // Index 0 opens the world's intro instead of the stage until that world's
                        // intro_N preference is set; N matches the number introClicked passes to
                        // startIntro for the same maps array. Disabled buttons are still filtered
                        // inside introClicked and buttonClick.
                        if(finalI == 0 &&
                                maps == Constants.MEXICO_MAPS &&
                                !prefs.getBoolean("intro_0", false)){
                            introClicked(finalBtn);
                        }else if(finalI == 0 &&
                                maps == Constants.EGYPT_MAPS &&
                                !prefs.getBoolean("intro_1", false)){
                            introClicked(finalBtn);
                        }else if(finalI == 0 &&
                                maps == Constants.GREECE_MAPS &&
                                !prefs.getBoolean("intro_2", false)){
                            introClicked(finalBtn);
                        } else
                            buttonClick(finalI, finalBtn);
                    }
                }
            });
        }

        // A separate intro button at (480, 48), beside the boss button; showLevels makes it active
        // once the world's first stage or intro has been recorded.
        introButton = new LevelButton("0", styleButtonActive, null, null, false);
        introButton.setPosition(480, 48);
        introButton.setVisible(false);
        stage.addActor(introButton);

        introButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                // This check comes before the blockClick guard, so a tap on a disabled intro
                // button neither blocks further clicks nor opens anything.
                if(introButton.getStyle() == styleButtonDisabled)
                    return;

                if(!blockClick) {
                    blockClick = true;
                    introClicked(introButton);
                }
            }
        });

        selectStageLabel.setFontScale(0.7f);
        stageTable.add(selectStageLabel).expandX();

        stage.addActor(stageTable);

        stageTable.setVisible(false);

        stageTable.setVisible(false);
    }

    /**
     * Ignores a button carrying either disabled style, then starts intro 0, 1 or 2 for the Mexico,
     * Egypt or Greece map array; a maps value matching none of them does nothing.
     */
    private void introClicked(Button button) {
        if(button.getStyle() == styleButtonDisabledBoss || button.getStyle() == styleButtonDisabled)
            return;
        else if(maps == Constants.MEXICO_MAPS) {
            screenManager.startIntro(0);
        }else if(maps == Constants.EGYPT_MAPS){
            screenManager.startIntro(1);
        }else if(maps == Constants.GREECE_MAPS){
            screenManager.startIntro(2);
        }
    }

    /**
     * The logo is vertically centred at x 100; the handlers below open external pages, sharing or
     * achievements, and most set blockClick after acting so repeated taps within the next 60
     * frames do nothing.
     */
    private void setupMainMenuGroup(){
        imgGameLogo.setPosition(100, stage.getHeight() / 2 - imgGameLogo.getHeight() / 2);

        imgExit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                // Exit has no blockClick check, so it works even during a transition.
                Gdx.app.exit();
            }
        });

        imgPlay.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    showWorlds();
                    blockClick = true;

                    imgBack.setVisible(true);
                }
            }
        });

        imgSettings.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    blockClick = true;
                    showOptions();
                }
            }
        });

        // Without play services it returns before touching blockClick; otherwise it blocks clicks
        // even when not signed in and opens the achievements view only for a signed-in session.
        imgAchievements.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(playServices == null)
                    return;

                if(!blockClick) {
                    if(playServices.isSignedIn()){
                        playServices.showAchievements();
                    }

                    blockClick = true;
                }
            }
        });

        imgRate.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                    blockClick = true;
                }
            }
        });

        imgShare.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(playServices == null)
                    return;

                if(!blockClick) {
                    playServices.share();
                    blockClick = true;
                }
            }
        });

        imgInfo.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {

                    blockClick = true;
                    showInfo();

                }
            }
        });

        imgFb.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    Gdx.net.openURI("https://www.facebook.com/examplestudio");
                    blockClick = true;
                }
            }
        });

        imgTwitter.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    Gdx.net.openURI("https://www.twitter.com/exampledev");
                    blockClick = true;
                }
            }
        });

        imgWeb.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    Gdx.net.openURI("https://www.studio-site.example");
                    blockClick = true;
                }
            }
        });

        // Membership here decides what showMenus and hideMenus toggle; positions were set in the
        // constructor. The logo is kept out because it is faded rather than simply shown.
        mainMenuGroup.add(imgExit);
        mainMenuGroup.add(imgPlay);
        mainMenuGroup.add(imgSettings);
        mainMenuGroup.add(imgAchievements);
        mainMenuGroup.add(imgInfo);
        mainMenuGroup.add(imgFb);
        mainMenuGroup.add(imgTwitter);
        mainMenuGroup.add(imgRate);
        mainMenuGroup.add(imgShare);
        mainMenuGroup.add(imgWeb);

        for(Actor a: mainMenuGroup){
            stage.addActor(a);
        }

        stage.addActor(imgGameLogo);

        showMenus();
    }

    /**
     * Builds the title table, the three flags with their artefacts and the pillars, all hidden
     * until showWorlds. A flag and the artefact under it call the same show*Levels helper, which
     * carries the blockClick guard.
     */
    private void setupWorldGroup(){
        worldTable = new Table();
        worldTable.top();
        worldTable.padTop(50.0f);
        worldTable.setFillParent(true);

        selectWorldLabel = new Label("SELECT WORLD", labelStyle);
        selectWorldLabel.setFontScale(0.7f);
        worldTable.add(selectWorldLabel).expandX();

        stage.addActor(worldTable);

        worldTable.setVisible(false);

        imgMexicoFlag.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                showMexicoLevels();
            }
        });

        imgArtMexico.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showMexicoLevels();
            }
        });

        imgEgyptFlag.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showEgyptLevels();
            }
        });

        imgArtGreece.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showEgyptLevels();
            }
        });

        imgGreeceFlag.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showGreeceLevels();
            }
        });

        // This artefact sits under imgGreeceFlag and opens the same world
        imgArtefactEgypt.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showGreeceLevels();
            }
        });

        // Each pillar sits 20 units right of its flag's x at y 32, below the artefacts; the first
        // lands near x 159.4.
        imgPillar1.setPosition(imgMexicoFlag.getX() + 32 - 12, 32);
        imgPillar2.setPosition(imgEgyptFlag.getX() + 32 - 12, 32);
        imgPillar3.setPosition(imgGreeceFlag.getX() + 32 - 12, 32);

        selectWorldGroup.add(imgMexicoFlag);
        selectWorldGroup.add(imgEgyptFlag);
        selectWorldGroup.add(imgGreeceFlag);
        selectWorldGroup.add(imgArtGreece);
        selectWorldGroup.add(imgArtefactEgypt);
        selectWorldGroup.add(imgArtMexico);

        imgMexicoFlag.setVisible(false);
        imgEgyptFlag.setVisible(false);
        imgGreeceFlag.setVisible(false);
        imgArtMexico.setVisible(false);
        imgArtGreece.setVisible(false);
        imgArtefactEgypt.setVisible(false);

        stage.addActor(imgMexicoFlag);
        stage.addActor(imgEgyptFlag);
        stage.addActor(imgGreeceFlag);
        stage.addActor(imgArtMexico);
        stage.addActor(imgArtGreece);
        stage.addActor(imgArtefactEgypt);

        imgMexicoFlag.forcedHide();
        imgEgyptFlag.forcedHide();
        imgGreeceFlag.forcedHide();
        imgArtGreece.forcedHide();
        imgArtefactEgypt.forcedHide();
        imgArtMexico.forcedHide();

        imgPillar1.setVisible(false);
        imgPillar2.setVisible(false);imgPillar3.setVisible(false);

        stage.addActor(imgPillar1);
        stage.addActor(imgPillar2);
        stage.addActor(imgPillar3);
    }

    /**
     * Sets the world for this screen through maps and for the rest of the game through
     * DungeonConfig.CURRENT_WORLD, which showLevels also uses as the star-key prefix; repeated
     * taps are ignored until showLevels' fade clears blockClick.
     */
    private void showGreeceLevels() {
        playSelect();

        if(!blockClick) {
            blockClick = true;
            maps = Constants.GREECE_MAPS;
            DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.GREECE;

            showLevels();
        }
    }

    /**
     * Same flow as the Greece helper, for the Egypt map array and world value.
     */
    private void showEgyptLevels(){
        playSelect();

        if(!blockClick) {
            blockClick = true;
            maps = Constants.EGYPT_MAPS;
            DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.EGYPT;

            showLevels();
        }
    }

    /**
     * Same flow again for Mexico, whose first stage is always enabled by showLevels.
     */
    private void showMexicoLevels(){
        playSelect();

        if(!blockClick) {
            blockClick = true;
            maps = Constants.MEXICO_MAPS;
            DungeonConfig.CURRENT_WORLD = DungeonConfig.WORLD.MEXICO;

            showLevels();
        }
    }

    /**
     * Builds the options page: a backdrop scaled to 1.5 times its width and twice its height and
     * centred, three labels with toggles at x 450, and a SETUP CONTROLS button kept outside
     * optionsGroup so showOptions can reveal it only after the group has faded in.
     */
    private void setupOptionsGroup(TextureAtlas atlas){
        TextureAtlas.AtlasRegion optionsEnabledRegion = atlas.findRegion("option_enabled");
        TextureAtlas.AtlasRegion optionsDisabledRegion = atlas.findRegion("option_disabled");
        TextureAtlas.AtlasRegion backdropRegion = atlas.findRegion("dialog_bg");
        Image backdrop = new Image(backdropRegion);
        backdrop.setHeight(backdrop.getHeight() * 2);
        backdrop.setWidth(backdrop.getWidth() * 1.5f);
        backdrop.setPosition(stage.getWidth() / 2 - backdrop.getWidth() / 2, stage.getHeight() / 2 - backdrop.getHeight() / 2);

        // The lights label spans two lines, which is why it is placed at y 258 against its toggle
        // at 275, while the single-line labels share their toggle's y.
        Label lightsLabel = new Label("Enable Lights: \n(FPS drop possible)", labelStyle);
        Label musicLabel = new Label("Enable Music: ", labelStyle);
        Label soundLabel = new Label("Enable Sound: ", labelStyle);

        lightsLabel.setFontScale(0.2f);
        musicLabel.setFontScale(0.2f);
        soundLabel.setFontScale(0.2f);

        // Toggles start from the values loadSettings copied into DungeonConfig.
        lightsOption = new ToggleButton(optionsEnabledRegion, optionsDisabledRegion, 450, 275, DungeonConfig.ENABLE_LIGHTS);
        musicOption = new ToggleButton(optionsEnabledRegion, optionsDisabledRegion, 450, 225, DungeonConfig.PLAY_MUSIC);
        soundOption = new ToggleButton(optionsEnabledRegion, optionsDisabledRegion, 450, 175, DungeonConfig.PLAY_SOUNDS);
        imgSetupControls =
                new MenuButton(atlas.findRegion("button"), null, false, 245, 85);

        imgSetupControls.customResize(150, 30);
        imgSetupControls.setText("SETUP CONTROLS", labelStyle, 0.15f, 8, 0);

        imgSetupControls.setFadeIn(true);

        imgSetupControls.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                if(!blockClick) {
                    blockClick = true;
                    showControls();
                }
            }
        });

        lightsOption.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                // Changes the live setting at once; goBack writes it to preferences when leaving
                // options.
                DungeonConfig.ENABLE_LIGHTS = !DungeonConfig.ENABLE_LIGHTS;
            }
        });

        musicOption.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                // The music toggle also stops or restarts the menu track immediately instead of
                // waiting for a screen change.
                DungeonConfig.PLAY_MUSIC = !DungeonConfig.PLAY_MUSIC;

                if(!DungeonConfig.PLAY_MUSIC){
                    soundManager.intro_music.stop();
                }else{
                    soundManager.intro_music.play();
                }
            }
        });

        soundOption.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSelect();

                DungeonConfig.PLAY_SOUNDS = !DungeonConfig.PLAY_SOUNDS;
            }
        });

        lightsLabel.setPosition(150, 258);
        musicLabel.setPosition(150, 225);
        soundLabel.setPosition(150, 175);

        optionsGroup.add(backdrop);
        optionsGroup.add(lightsLabel);
        optionsGroup.add(musicLabel);
        optionsGroup.add(soundLabel);
        optionsGroup.add(lightsOption);
        optionsGroup.add(musicOption);
        optionsGroup.add(soundOption);

        // Fade-out is switched off only around the initial hide of the setup button, then switched
        // back on.
        imgSetupControls.setFadeOut(false);

        for(Actor a: optionsGroup){
            a.setVisible(false);
            stage.addActor(a);
        }

        stage.addActor(imgSetupControls);
        imgSetupControls.setVisible(false);

        imgSetupControls.setFadeOut(true);
    }

    /**
     * Hides options and the back button, fades every editor actor in over 0.3 s, each fade's end
     * releasing the blocker and blockClick, and gives input to controlsStage so menu-stage buttons
     * ignore taps while the layout is edited; goBack is still reachable from render() through the
     * back keys.
     */
    private void showControls() {
        blocker.setVisible(true);

        hideOptions();
        imgBack.setVisible(false);
        currentMenu = SETUP_CONTROLS;

        for(Actor a: controlsGroup){
            a.setVisible(true);
            a.addAction(Actions.sequence(Actions.alpha(0.0f),
                    Actions.fadeIn(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    blocker.setVisible(false);
                    blockClick = false;
                }
            })));
        }

        Gdx.input.setInputProcessor(controlsStage);
    }

    /**
     * Makes the back button visible again for the options page and returns input to the menu
     * stage.
     */
    private void hideControls() {
        imgBack.setVisible(true);

        for(Actor a: controlsGroup){
            a.setVisible(false);
            a.addAction(Actions.sequence(Actions.alpha(0.0f),
                    Actions.fadeOut(0.3f)));
        }

        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Plays the select sound only when a sound manager exists and sounds are enabled.
     */
    private void playSelect(){
        if(soundManager != null && DungeonConfig.PLAY_SOUNDS){
            soundManager.selectSound.play();
        }
    }

    /**
     * Per-frame logic called from render() before drawing; its counters count frames, so 60 frames
     * lasts one second at 60 fps and longer at lower rates.
     */
    public void update(){
        gameCam.update();
        stage.act();

        // The balloon is added once, when the counter reaches exactly 60 on the main menu; other
        // pages pause the count and hideMenus removes a balloon already shown.
        if(displayRateBalloon) {
            if (balloonCounter < 60 && currentMenu == MAIN_MENU) {
                balloonCounter++;

                if (balloonCounter == 60) {
                    stage.addActor(rateBalloon);
                    rateBalloon.addActors();
                }
            }
        }

        // Keeps the blocker above actors added after it, such as the logo that hideMenus re-adds
        // or the balloon.
        if(blocker.isVisible()){
            blocker.toFront();
        }

        // Fallback release: if no animation callback cleared blockClick, it is cleared along with
        // the blocker after 60 consecutive blocked frames; the counter restarts whenever
        // blockClick is false.
        if(blockClick){
            clickBlockTimer++;

            if(clickBlockTimer >= 60){
                clickBlockTimer = 0;
                blockClick = false;
                blocker.setVisible(false);
            }
        }else{
            clickBlockTimer = 0;
        }

        // At 0.0005 per frame, going from the top to the bottom of the credits takes 2000 frames,
        // about 33 seconds at 60 fps.
        if(startScrolling){
            scrollPane.setScrollPercentY(scrollPane.getScrollPercentY() + 0.0005f);
        }
    }

    @Override
    public void show() {
        // Called each time the screen becomes current, refreshing the achievements button and
        // registering for login changes; hide() removes the registration.
        imgAchievements.setEnabled(playServices != null && playServices.isSignedIn());

        if(playServices != null)
            playServices.RegisterGooglePlayLoginMonitor(this);

        checkForPersistentUnlock();
    }

    /**
     * Adds up the stored star counts of stages 0 to 10 in each of the three worlds, 33 keys of the
     * form world_index_stars built from the world value's string form, and unlocks the persistent
     * achievement at 90 or more. Missing keys count as 0.
     */
    private void checkForPersistentUnlock(){
        int numStars = 0;

        for(int i = 0; i < 11; i++)
            numStars += prefs.getInteger(DungeonConfig.WORLD.MEXICO + "_" + i + "_stars", 0);

        for(int i = 0; i < 11; i++)
            numStars += prefs.getInteger(DungeonConfig.WORLD.GREECE + "_" + i + "_stars", 0);

        for(int i = 0; i < 11; i++)
            numStars += prefs.getInteger(DungeonConfig.WORLD.EGYPT + "_" + i + "_stars", 0);

        if(numStars >= 90){
            achievementsManager.unlockPersistent();
        }
    }

    /**
     * Hides the main menu and fades the title and pillars in after a 0.3 s delay; a Timer fires
     * after 0.3 s to show the flags and artefacts and release the blocker and blockClick, so they
     * appear as the pillars begin fading in.
     */
    private void showWorlds(){
        blocker.setVisible(true);
        currentMenu = SELECT_WORLD;
        hideMenus();
        worldTable.setVisible(true);

        imgPillar1.setVisible(true);
        imgPillar2.setVisible(true);
        imgPillar3.setVisible(true);

        imgPillar1.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f)));

        imgPillar2.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f)));

        imgPillar3.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f)));

        worldTable.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f)
        ));

        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                for(Actor a: selectWorldGroup){
                    a.setVisible(true);
                    blocker.setVisible(false);
                    blockClick = false;
                }
            }
        }, 0.3f);
    }

    /**
     * Queues fade-outs and then sets the title, pillars, flags and artefacts invisible in the same
     * call.
     */
    private void hideWorlds(){
        worldTable.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.fadeOut(0.3f)));

        imgPillar1.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.fadeOut(0.3f)));

        imgPillar2.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.fadeOut(0.3f)));

        imgPillar3.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.fadeOut(0.3f)));

        for(Actor a: selectWorldGroup){
            a.setVisible(false);
        }

        worldTable.setVisible(false);

        imgPillar1.setVisible(false);
        imgPillar2.setVisible(false);
        imgPillar3.setVisible(false);
    }

    /**
     * Sets currentMenu, fades the logo in after 0.2 s over 0.3 s and releases the blocker and
     * blockClick when that fade ends; the buttons appear after 0.3 s, except on the first call,
     * when they appear at once.
     */
    private void showMenus(){
        currentMenu = MAIN_MENU;

        imgGameLogo.setVisible(true);

        imgGameLogo.addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.delay(0.2f),
                Actions.fadeIn(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blocker.setVisible(false);
                        blockClick = false;
                    }
                })));

        if(!firstLoad){
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    for(Actor a: mainMenuGroup)
                        a.setVisible(true);
                }
            }, 0.3f);
        }else{
            for(Actor a: mainMenuGroup)
                a.setVisible(true);

            firstLoad = false;
        }
    }

    /**
     * Hides the buttons and logo; re-adding the logo moves it to the end of the stage's child
     * list, and the rate balloon is removed so it never shows over other pages.
     */
    private void hideMenus(){
        for(Actor a: mainMenuGroup)
            a.setVisible(false);

        imgGameLogo.addAction(Actions.sequence(Actions.alpha(1.0f),
                Actions.fadeOut(0.3f)));
        imgGameLogo.setVisible(false);
        stage.addActor(imgGameLogo);

        rateBalloon.remove();
    }

    /**
     * Swaps the world page for the stage grid, fades it in after 0.3 s and restyles all eleven
     * buttons for the current world. Stages of a world are numbered from startLevel, 0 for Mexico,
     * 11 for Egypt and 22 for Greece, matching the levelN preference keys.
     */
    private void showLevels(){
        blocker.setVisible(true);
        currentMenu = SELECT_STAGE;
        hideWorlds();
        stageTable.setVisible(true);

        stageTable.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blocker.setVisible(false);
                        blockClick = false;
                    }
                })));

        for(Actor a: selectStageGroup) {
            a.setVisible(true);

            a.addAction(Actions.sequence(Actions.alpha(0.0f),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.3f)));
        }

        introButton.setVisible(true);

        introButton.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.delay(0.3f),
                Actions.fadeIn(0.3f)));

        int startLevel;
        TextButton.TextButtonStyle activeStyle;
        TextButton.TextButtonStyle bossStyle;

        if(maps == Constants.EGYPT_MAPS) {
            startLevel = 11;
            activeStyle = styleButtonActive_blue;
            bossStyle = styleButtonActiveBoss_blue;
        }else if(maps == Constants.GREECE_MAPS){
            startLevel = 22;
            activeStyle = styleButtonActive_yellow;
            bossStyle = styleButtonActiveBoss_yellow;

        }else if(maps == Constants.MEXICO_MAPS){
            startLevel = 0;
            activeStyle = styleButtonActive;
            bossStyle = styleButtonActiveBoss;
        }else{
            // A maps value matching no world uses offset 900, so the unlock keys checked start at
            // level899.
            startLevel = 900;
            activeStyle = styleButtonActive;
            bossStyle = styleButtonActiveBoss;
        }

        // Button i of a world with offset s is enabled when levelN with N = i + s - 1 is stored
        // true, missing keys reading false: Egypt's button 0 checks level10, the Mexico boss, and
        // Greece's button 3 checks level24. Mexico's button 0 needs no key, DEBUG_MODE or
        // MAPS_UNLOCKED enable every button, and the last index takes the boss variant.
        for(int i = 0; i < textButtons.size; i++){
            if(maps == Constants.MEXICO_MAPS && i == 0) {
                textButtons.get(i).setStyle(styleButtonActive);
            }
            else {

                // a stage is unlocked once the previous one has been completed
                if (!prefs.getBoolean("level" + (i + startLevel - 1)) && (!DungeonConfig.DEBUG_MODE) && (!DungeonConfig.MAPS_UNLOCKED)) {
                    if (i == textButtons.size - 1)
                        textButtons.get(i).setStyle(styleButtonDisabledBoss);
                    else
                        textButtons.get(i).setStyle(styleButtonDisabled);
                } else {
                    if (i == textButtons.size - 1) {
                        textButtons.get(i).setStyle(bossStyle);
                    } else
                        textButtons.get(i).setStyle(activeStyle);
                }
            }

            // The intro button's state does not depend on i; since && binds tighter than ||, it
            // becomes active when the current world's first stage (level0, level11, level22) or
            // its intro_N flag is stored, or in debug or unlocked mode.
            if(maps == Constants.MEXICO_MAPS &&
                    (prefs.getBoolean("level0") ||
                            prefs.getBoolean("intro_0")) ||
                    maps == Constants.EGYPT_MAPS &&
                            (prefs.getBoolean("level11") ||
                                    prefs.getBoolean("intro_1")) ||
                    maps == Constants.GREECE_MAPS &&
                            (prefs.getBoolean("level22") ||
                            prefs.getBoolean("intro_2")) ||
                    DungeonConfig.DEBUG_MODE ||
                    DungeonConfig.MAPS_UNLOCKED){
                introButton.setStyle(activeStyle);
            }else{
                introButton.setStyle(styleButtonDisabled);
            }

            int numOfStars = 0;

            // Stars are read under the world set by the show*Levels helper that called this; with
            // no world set, or a stored count of 0 or below, the button shows no stars.
            if(prefs != null && DungeonConfig.CURRENT_WORLD != null) {
                numOfStars = prefs.getInteger(DungeonConfig.CURRENT_WORLD + "_" + i + "_stars", 0);
            }

            if(numOfStars > 0){
                textButtons.get(i).setStars(numOfStars);
            }else{
                textButtons.get(i).setStars(0);
            }
        }
    }

    /**
     * Stage buttons and the intro button fade from full alpha over 0.3 s and become invisible at
     * the end through Actions.visible, while the title table is hidden at once.
     */
    private void hideLevels(){
        stageTable.addAction(Actions.sequence(Actions.alpha(0.0f),
                Actions.fadeOut(0.3f)));

        stageTable.setVisible(false);

        for(Actor a: selectStageGroup) {
            a.addAction(Actions.sequence(Actions.alpha(1.0f),
                    Actions.fadeOut(0.3f), Actions.visible(false)));
        }

        introButton.addAction(Actions.sequence(Actions.alpha(1.0f),
                Actions.fadeOut(0.3f), Actions.visible(false)));
    }

    /**
     * Every options actor fades in after 0.4 s over 0.3 s, and each fade's end releases the
     * blocker and blockClick; only the last actor, the sound toggle, also reveals the
     * setup-controls button, so that button appears once the whole group is shown.
     */
    private void showOptions(){
        blocker.setVisible(true);

        currentMenu = OPTIONS;

        hideMenus();

        for(int i = 0; i < optionsGroup.size; i++) {
            if(i < optionsGroup.size - 1) {
                optionsGroup.get(i).addAction(Actions.sequence(Actions.alpha(0.0f),
                        Actions.delay(0.4f), Actions.fadeIn(0.3f), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                blocker.setVisible(false);
                                blockClick = false;
                            }
                        })));

                optionsGroup.get(i).setVisible(true);
            }else if(i == optionsGroup.size - 1){
                optionsGroup.get(i).addAction(Actions.sequence(Actions.alpha(0.0f),
                        Actions.delay(0.4f), Actions.fadeIn(0.3f), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                imgSetupControls.setVisible(true);
                                blocker.setVisible(false);
                                blockClick = false;
                            }
                        })));

                optionsGroup.get(i).setVisible(true);
            }
        }

        imgBack.setVisible(true);
    }

    /**
     * Visibility is set false at once; the setup-controls button is hidden separately because it
     * is not in optionsGroup.
     */
    private void hideOptions(){
        for(Actor a: optionsGroup){
            a.addAction(Actions.sequence(Actions.alpha(1.0f),
                    Actions.fadeOut(0.3f)));
            a.setVisible(false);
        }

        imgSetupControls.setVisible(false);
    }

    @Override
    public void render(float delta) {
        // Logic runs before the clear and draw, so each frame shows the state it just computed.
        update();

        Gdx.gl.glClearColor(0,0,0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Polled here rather than through an input processor, so back works on both stages.
        // Escape is the desktop's back key.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)){
            goBack();
        }

        // The map is drawn first, then the menu stage, then the controls stage, so editor actors
        // sit above the menu; the stage-start overlay is drawn after all of them.
        mapRenderer.setView(gameCam);
        mapRenderer.render();

        stage.draw();

        // The controls stage advances its actions here rather than in update(), once per rendered
        // frame.
        controlsStage.act();

        controlsStage.draw();

        // fadeValue rises 0.04 per frame from 0, so about 25 frames after a stage tap it reaches
        // 1.0, is clamped, and startMap opens the saved index of the current world's maps. The
        // batch alpha is set back to 1 before end so later draws with this batch are not
        // translucent.
        if(fadeout){
            stage.getBatch().begin();
            stage.getBatch().setColor(
                    stage.getBatch().getColor().r,
                    stage.getBatch().getColor().g,
                    stage.getBatch().getColor().b,
                    fadeValue);
            // The overlay covers the 640 by 390 menu world through the menu stage's batch and
            // camera.
            stage.getBatch().draw(singlePixelTexture, 0, 0, stage.getWidth(), stage.getHeight());
            stage.getBatch().setColor(
                    stage.getBatch().getColor().r,
                    stage.getBatch().getColor().g,
                    stage.getBatch().getColor().b,
                    1.0f);
            stage.getBatch().end();

            fadeValue += 0.04;

            if(fadeValue >= 1.0f){
                fadeValue = 1.0f;
                fadeout = false;

                screenManager.startMap(clickedStageIndex, maps);
            }
        }
    }

    /**
     * Both viewports stretch to the new window size; the menu viewport drives gameCam, which the
     * map renderer also uses.
     */
    @Override
    public void resize(int width, int height) {
        gamePort.update(width, height);
        controlsViewPort.update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Stops login callbacks while another screen is current, pairing the registration made in
     * show().
     */
    @Override
    public void hide() {
        if(playServices != null)
            playServices.RemoveGooglePlayLoginMonitor(this);
    }

    /**
     * Releases both stages, the FreeType credits font made in setupCredits, the menu font, the
     * map, its renderer and the balloon; an exception is printed and the releases after it in the
     * block are skipped.
     */
    @Override
    public void dispose() {
        try{
            stage.dispose();
            controlsStage.dispose();
            creditsLabel.getStyle().font.dispose();
            bfont.dispose();
            map.dispose();
            mapRenderer.dispose();
            if(rateBalloon != null){
                rateBalloon.dispose();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A button carrying either disabled style is ignored; an index within the world's map array
     * starts the fade in render(), which opens the map when it completes. The boss index 10 works
     * only when the array holds at least 11 entries.
     */
    private void buttonClick(int stageIndex, LevelButton button) {
        if(button.getStyle() == styleButtonDisabledBoss || button.getStyle() == styleButtonDisabled)
            return;
        else if(stageIndex < maps.length){
            fadeout = true;
            clickedStageIndex = stageIndex;
        }
    }

    /**
     * Called through the monitor registered in show(); the achievements button is enabled exactly
     * while the player is logged in.
     */
    @Override
    public void LoginStatusChanged(boolean isLoggedIn) {
        imgAchievements.setEnabled(isLoggedIn);
    }
}
