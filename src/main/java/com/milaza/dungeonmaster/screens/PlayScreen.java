/*
 * Runs one playable map. It loads the Tiled map named by currentMap and builds a Box2D world and
 * its entities through WorldManager. Each frame it advances physics in fixed 1/30 s steps and
 * interpolates entity positions, then draws map layers, entities, the player and the HUD stage,
 * and finally the fade overlays. Shared flags (fadeIn, fadeOut, pause, switchTo) link HUD button
 * listeners, InputManager requests and the contact listener's level-done signal to a fade to black
 * that ends in a ScreenManager call. show() must run before render(), because it creates the
 * world, renderer, stage and input wiring that every later method uses; hide() and dispose() take
 * that setup down again.
 */
package com.milaza.dungeonmaster.screens;

import box2dLight.RayHandler;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.bosses.EgyptBoss;
import com.milaza.dungeonmaster.bosses.MexicoBoss;
import com.milaza.dungeonmaster.entities.AutoScroller;
import com.milaza.dungeonmaster.entities.Door;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.entities.models.PathFollower;
import com.milaza.dungeonmaster.entities.models.StaticEntity;
import com.milaza.dungeonmaster.hud.ControlButton;
import com.milaza.dungeonmaster.hud.MenuButton;
import com.milaza.dungeonmaster.interfaces.InputHandler;
import com.milaza.dungeonmaster.interfaces.OnScreenTouchHandler;
import com.milaza.dungeonmaster.intros.EgyptIntro;
import com.milaza.dungeonmaster.intros.GreeceIntro;
import com.milaza.dungeonmaster.intros.MexicoIntro;
import com.milaza.dungeonmaster.tools.AchievementsManager;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.ScreenManager;
import com.milaza.dungeonmaster.tools.ShakeManager;
import com.milaza.dungeonmaster.tools.SoundManager;
import com.milaza.dungeonmaster.tools.WorldManager;
import com.milaza.dungeonmaster.tools.YoutubeLinkHelper;
import com.milaza.dungeonmaster.tools.input.GamepadInputProcessor;
import com.milaza.dungeonmaster.tools.input.InputManager;
import com.milaza.dungeonmaster.tools.input.KeyboardInputProcessor;
import com.milaza.dungeonmaster.tools.input.MenuInputProcessor;

import java.util.Iterator;

/**
 * Serves as the Screen shown for a map. As the InputHandler, its keyDown skips an intro. As the
 * OnScreenTouchHandler, it adds or removes the movement buttons.
 */
public class PlayScreen implements Screen, InputHandler, OnScreenTouchHandler {

    /**
     * The screen starts with fadeIn true and fadeValue 1, so the first frames reveal the map from
     * black. Any exit request raises fadeOut, and when that fade completes the switchTo target is
     * opened.
     */
    private boolean fadeOut = false;
    private boolean fadeIn = true;
    private boolean shake = false;
    private boolean infiniteShake = false;
    /**
     * bossActivated and bossDone make the Mexico boss start, and the exit opening on a boss
     * defeat, happen once each.
     */
    private boolean bossActivated = false;
    private boolean bossDone = false;
    /**
     * Set once the death menu is laid out, so the buttons are not moved and shown again on every
     * frame.
     */
    private boolean gameOverMenuShown = false;
    /**
     * When false, cameraUpdate uses the boss or auto-scroller camera rules instead of trailing the
     * player; the boss code in handleUpdate switches it.
     */
    public boolean cameraFollowPlayer = true;
    /**
     * Guards the ScreenManager switch in handleFade so it runs once, even though fadeValue stays
     * at 1 after the fade-out ends.
     */
    private boolean endMapSequenceStarted = false;
    /**
     * These three modes are fixed in show() from the map name or from WorldManager. They change
     * the HUD layout, the input wiring and the camera rules.
     */
    private boolean autoScrollerMode = false;
    private boolean introMode = false;
    private boolean bossMode = false;

    private OrthogonalTiledMapRenderer mapRenderer;
    private SpriteBatch batch;

    /**
     * Seconds of real time not yet used up by fixed physics steps. What remains after the steps
     * sets the interpolation factor.
     */
    private double accumulator;
    /**
     * Wall-clock time in seconds at the previous render, read from TimeUtils.millis().
     */
    private double currentTime;

    private World world;

    private RayHandler rayHandler;
    private Player player;

    private OrthographicCamera camera;
    private TiledMap map;
    private Viewport gamePort;
    private Stage stage;
    private Viewport stageViewPort;
    private TextureAtlas atlas;
    private Label fpsLabel, pauseLabel, timeLabel;
    private Image needHelpLabel;
    private BitmapFont myFont;
    private ShaderProgram shakeShader;
    private ShaderProgram pauseShader;
    private ShakeManager shakeManager;
    private InputManager inputManager;
    private SoundManager soundManager;
    private AchievementsManager achievementsManager;

    private MenuButton button_restart;
    private MenuButton button_home;
    private MenuButton button_resume;
    private MenuButton button_youtube;
    private MenuButton button_youtube3Stars;
    private MenuButton button_skip;

    private DungeonContactListener contactListener;

    private AutoScroller autoScroller;

    private MexicoIntro mexicoIntro;
    private GreeceIntro greeceIntro;
    private EgyptIntro egyptIntro;
    private MexicoBoss mexicoBoss;
    private EgyptBoss egyptBoss;
    private boolean exitIsOpen;
    private boolean pause;

    /**
     * WorldManager fills these lists in show(). Each entity's id must equal its index in its own
     * list; destroyEntities relies on this and restores it after each removal.
     */
    private Array<DynamicEntity> dynamicEntities = new Array<DynamicEntity>();
    private Array<StaticEntity> staticEntities = new Array<StaticEntity>();
    private Array<DungeonEntity> dungeonEntities = new Array<DungeonEntity>();
    private Array<PathFollower> pathFollowers = new Array<PathFollower>();

    // FPS counter/update:
    private int mCounter = 0;
    /**
     * Counts physics steps while the player has control and is alive. At 30 steps per second it
     * becomes the time shown in timeLabel and the value passed to levelDone.
     */
    private int levelTime = 0;
    /**
     * Seconds of timed screen shake left. handleShaders lowers it by Constants.FIXED_DELTA on each
     * rendered frame.
     */
    private float timeCount = 0;

    private float step60 = 1 / 60f;
    /**
     * The fixed physics step. The world, the timer and the entity updates advance 30 times per
     * second of wall-clock time, whatever the render rate.
     */
    private float step30 = 1 / 30f;
    private Box2DDebugRenderer b2dr;
    private ScreenManager screenManager;
    /**
     * Time since death, raised by Constants.FIXED_DELTA on each rendered frame. It stops counting
     * at 100.
     */
    private float restartTime = 0;
    /**
     * Level size in world units, set in show() as the tile count times 0.32.
     */
    private float levelWidth = 0, levelHeight = 0;
    private int countPhy = 0; // physics update count
    /**
     * Rendered frames since the player died, capped at 40. The grayscale pass begins once it
     * reaches 30.
     */
    private int deadTimer = 0;
    /**
     * Phase of the red death flash: true while redTransparency rises to
     * RED_TRANSPARENCY_MAX_VALUE, false while it falls back to 0.
     */
    private boolean redFlash = true;
    private float redTransparency = 0;
    /**
     * Start of the current one-second window, in milliseconds, for the physics-rate log. Setting
     * it to 0 makes updateInterpolate open a new window.
     */
    private long current = 0;
    /**
     * Sent to the pause shader's grayscale uniform and stepped by 0.1 per frame between 0 and 1.
     * Once it passes 1 the normal batch shader is restored.
     */
    private float grayscale = 1;

    private TextureRegion singlePixelRedTexture;
    private TextureRegion singlePixelBlackTexture;

    /**
     * Alpha of the full-screen black overlay; 1 is fully black and 0 is invisible.
     */
    private float fadeValue = 1;
    /**
     * The screen to open when the fade-out ends: RESTART, TREASURY or NEXT_MAP.
     */
    private int switchTo = 0;
    private static final int RESTART = 0, TREASURY = 1, NEXT_MAP = 2;
    private static final float RED_TRANSPARENCY_MAX_VALUE = 0.7f;
    /**
     * Indices of the tile layers among all the map's layers, split by the "drawLater" name rule
     * in show().
     */
    private int[] layersToDraw, layersToDrawLater;
    /**
     * These controls are created only by setupOnScreenControls, which runs on Android outside
     * intros, so they can be null. The code that removes or re-adds them checks for that.
     */
    private Actor rightInput;
    private Actor leftInput;
    private Actor punchInput;
    private Actor upInput;
    private Actor pauseButton;
    private String currentMap;
    private Actor restartInput, settingsInput, treasuryInput;
    private ControllerListener gamepadInputProcessor;
    private AssetManager assets;
    /**
     * Debug switches copied from DungeonConfig once, at construction.
     */
    private final boolean showPhysicsUpdate;
    private final boolean use_lights;
    private final boolean renderBox2dLines;
    private final boolean showFPS;

    /**
     * Stores the shared objects passed in by the caller and compiles the pause shader. The map,
     * world and HUD are built later, in show().
     */
    public PlayScreen(SpriteBatch batch, TextureAtlas atlas, OrthographicCamera camera,
                      String currentMap,
                      ScreenManager screenManager,
                      AssetManager assets, SoundManager soundManager,
                      AchievementsManager achievementsManager) {

        this.batch = batch;
        this.camera = camera;
        this.currentMap = currentMap;
        this.screenManager = screenManager;
        this.atlas = atlas;
        this.assets = assets;
        this.soundManager = soundManager;
        this.achievementsManager = achievementsManager;

        showPhysicsUpdate = DungeonConfig.SHOW_PHYSICS_UPDATE_FPS;
        use_lights = DungeonConfig.ENABLE_LIGHTS;
        renderBox2dLines = DungeonConfig.SHOW_DEBUG_LINES;
        showFPS = DungeonConfig.SHOW_FPS;

        // With pedantic off, setting a uniform that the shader does not declare is ignored instead
        // of throwing.
        ShaderProgram.pedantic = false;
        pauseShader = new ShaderProgram(
                Gdx.files.internal("shaders/pause-vert.glsl").readString(),
                Gdx.files.internal("shaders/pause-frag.glsl").readString());

    }

    @Override
    public void show() {

        b2dr = new Box2DDebugRenderer();
        shakeManager = new ShakeManager();

        Rectangle indianaSpawnPoint = null;
        // The map must already be loaded in the AssetManager under "maps/" followed by currentMap.
        map = assets.get("maps/" + currentMap);

        // Takes the spawn rectangle from the layer named indiana. If there are several rectangles
        // the last one wins; if there is no such layer, the player uses the fixed rectangle
        // further down.
        if (map.getLayers().get("indiana") != null) {
            Iterator<RectangleMapObject> iterator = map.getLayers().get("indiana").getObjects().getByType(RectangleMapObject.class).iterator();
            while (iterator.hasNext()) {
                indianaSpawnPoint = iterator.next().getRectangle();
            }
        }

        Array<TiledMapTileLayer> tiledMapTileLayers = map.getLayers().getByType(TiledMapTileLayer.class);
        Array<Integer> layers = new Array<Integer>();
        Array<Integer> laters = new Array<Integer>();

        // Indices count all the map's layers, as the renderer does. A tile layer whose name contains
        // "drawLater" goes into the second pass, drawn over the entities.
        for (int i = 0; i < tiledMapTileLayers.size; i++) {
            if(tiledMapTileLayers.get(i).getName().contains("drawLater")) {
                laters.add(map.getLayers().getIndex(tiledMapTileLayers.get(i)));
            } else {
                layers.add(map.getLayers().getIndex(tiledMapTileLayers.get(i)));
            }
        }

        // The values are copied into int arrays because the renderer's render(int[]) method takes
        // primitive layer indices.
        layersToDraw = new int[layers.size];
        layersToDrawLater = new int[laters.size];

        for(int i = 0; i < laters.size; i++) {
            layersToDrawLater[i] = laters.get(i);
        }

        for(int i = 0; i < layers.size; i++) {
            layersToDraw[i] = layers.get(i);
        }

        // The contact listener and the InputManager refer to each other. The listener is created
        // first and is handed the InputManager right after that is built.
        contactListener = new DungeonContactListener();

        // The map is drawn in world units: one map pixel becomes 1/PPM, which matches the Box2D
        // body coordinates.
        float unitScale = 1 / Constants.PPM;
        mapRenderer = new OrthogonalTiledMapRenderer(map, unitScale, batch);
        inputManager = new InputManager(contactListener, soundManager, this);

        contactListener.setInputManager(inputManager);

        // The camera shows a fixed 5.12 by 2.88 world-unit area stretched to fit the window.
        // apply() sets the camera's viewport size, which the spawn clamp below reads.
        gamePort = new StretchViewport(5.12f, 2.88f, camera);
        gamePort.apply();

        // Gravity points down the y axis. The second argument lets resting bodies sleep.
        world = new World(new Vector2(0, -Constants.GRAVITY), true);
        world.setContactListener(contactListener);

        // light here: don't forget to include in dispose.
        if (use_lights) {
            // This runs before WorldManager is built because rayHandler is passed to it; with
            // lights off, rayHandler stays null.
            defineLight();
        }

        if (indianaSpawnPoint != null) {
            player = new Player(world, indianaSpawnPoint, atlas, shakeManager, inputManager, soundManager);
        } else {
            // Fallback spawn rectangle, used when the map has no indiana layer.
            player = new Player(world, new Rectangle(32, 64, 64, 64), atlas, shakeManager, inputManager, soundManager);
        }

        KeyboardInputProcessor keyboardInputProcessor = new KeyboardInputProcessor(inputManager, contactListener, player, camera);

        // WorldManager fills the four entity lists and provides the auto-scroller and the map end.
        // The last-but-one argument is true when the map name contains "boss".
        worldManager = new WorldManager(map, world, atlas, player, rayHandler, contactListener, shakeManager,
                dynamicEntities,
                staticEntities,
                dungeonEntities,
                pathFollowers,
                inputManager,
                currentMap.contains("boss"), soundManager);

        if (worldManager.isAutoScroller()) {
            autoScrollerMode = true;
            autoScroller = worldManager.getAutoScroller();
        }

        contactListener.setPlayer(player);
        contactListener.setAchievementsManager(achievementsManager);
        MapProperties mapProperties = map.getProperties();

        // The map size in tiles times 0.32 gives world units; for example, a map 40 tiles wide is
        // 12.8 units wide.
        levelWidth = mapProperties.get("width", Integer.class) * 0.32f;
        levelHeight = mapProperties.get("height", Integer.class) * 0.32f;

        // The HUD stage works in virtual pixels and shares the game's SpriteBatch.
        stageViewPort = new StretchViewport(Constants.V_WIDTH, Constants.V_HEIGHT);
        stage = new Stage(stageViewPort, batch);

        singlePixelRedTexture = new TextureRegion(atlas.findRegion("red_pixel"));
        singlePixelBlackTexture = new TextureRegion(atlas.findRegion("black_pixel"));

        // Intro and boss modes are picked by substrings of the map file name. At most one intro
        // object is created here, and handleDraw and handleUpdate drive whichever one is non-null.
        if (currentMap.contains("mexico_intro")) {
            introMode = true;
            mexicoIntro = new MexicoIntro(this, camera, assets, inputManager, player, stage);
        } else if (currentMap.contains("egypt_intro")) {
            introMode = true;
            greeceIntro = new GreeceIntro(this, camera, assets, inputManager, player, stage);
        } else if (currentMap.contains("greece_intro")) {
            introMode = true;
            egyptIntro = new EgyptIntro(this, camera, assets, inputManager, player, stage);
        }

        if (currentMap.contains("mexico_boss.tmx")) {
            bossMode = true;
            mexicoBoss = new MexicoBoss(worldManager, shakeManager);
        }

        if (currentMap.contains("egypt_boss.tmx")) {
            bossMode = true;
            egyptBoss = new EgyptBoss(worldManager, contactListener, player, inputManager);
        }

        // This boss map has no boss object; its exit is allowed from the start.
        if (currentMap.contains("greece_boss.tmx")) {
            bossMode = true;
            contactListener.setAllowExit(true);
        }

        // Puts the camera on the spawn point and clamps it, so the first frame does not show
        // anything outside the level.
        if (indianaSpawnPoint != null && cameraFollowPlayer) {
            camera.position.x = indianaSpawnPoint.getX() / Constants.PPM;
            camera.position.y = indianaSpawnPoint.getY() / Constants.PPM;

            float camXOffset = camera.viewportWidth / 2;
            float camYOffset = camera.viewportHeight / 2;
            boundary(camera, camXOffset, camYOffset, levelWidth - (camXOffset * 2), levelHeight - (camYOffset * 2));
        }

        // On-screen controls are built on Android only, and not for intros.
        if (Gdx.app.getType() == Application.ApplicationType.Android && !introMode) {
            setupOnScreenControls();
        }

        // The stage is added first, so HUD buttons take touches before the keyboard processor sees
        // them.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyboardInputProcessor);

        // Gameplay maps install keyboard and gamepad handling. Intro maps leave touch input to the
        // stage, which setupHUD makes the input processor, and use a menu gamepad processor that
        // is given this screen.
        if (!introMode) {
            Gdx.input.setInputProcessor(inputMultiplexer);
            gamepadInputProcessor = new GamepadInputProcessor(inputManager, player, contactListener);
        } else {
            gamepadInputProcessor = new MenuInputProcessor(this);
        }

        Controllers.addListener(gamepadInputProcessor);
        // setupHUD must run before the InputManager setters below, because it creates the label
        // and buttons they receive. pauseButton is created only by setupOnScreenControls, so it is
        // null on other platforms and in intros.
        setupHUD();

        inputManager.setPlayer(player);
        inputManager.setPauseLabel(pauseLabel);
        inputManager.setHomeButton(button_home);
        inputManager.setRestartButton(button_restart);
        inputManager.setResumeButton(button_resume);
        inputManager.setPauseButton(pauseButton);

        // A door entity is placed at the spawn point and drawn along with the other dungeon
        // entities.
        if (indianaSpawnPoint != null) {
            Door door = new Door(world, indianaSpawnPoint, atlas, true, 0);
            dungeonEntities.add(door);
        }

        // The shake shader becomes the batch's default shader. handleDraw swaps in the pause
        // shader while paused or dead, and swaps back once the grayscale returns to 1.
        if (DungeonConfig.ENABLE_SHAKE_SHADER) {
            ShaderProgram.pedantic = false;
            shakeShader = new ShaderProgram(
                    Gdx.files.internal("shaders/shake-vert.glsl"),
                    Gdx.files.internal("shaders/shake-frag.glsl"));

            batch.setShader(shakeShader);

        } else {
            batch.setShader(null);
        }

        // Any touch on the stage asks InputManager to reveal the touch input; the event then
        // continues through the normal ClickListener handling.
        stage.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                inputManager.showTouchInput();

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Whether the movement buttons are shown carries over between screens through
        // screenManager.touchControlsShown.
        if (screenManager.touchControlsShown) {
            touchControlsEnabled();
        } else {
            inputManager.hideTouchInput();
        }

    }

    /**
     * Builds a kinematic box 0.32 by 0.1 world units centred at (x, y); setAsBox takes half
     * extents.
     */
    private void createSampleBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        Body body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.16f, 0.05f);

        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = Constants.BIT_GENERAL_OBJECT;

        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setSensor(false);
        fixture.setUserData("TestBre");

        // The shape can be released once the fixture exists, because Box2D copies the shape into
        // the fixture.
        try {
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in show(). Each physics step asks it for the queue of objects to destroy and, when the
     * exit opens, for the map end.
     */
    private WorldManager worldManager;

    /**
     * Builds the HUD on the stage: the FPS and time labels, the pause and need-help overlays, and
     * the menu buttons, all of which start hidden or in place.
     */
    private void setupHUD() {

        Table table = new Table();
        table.top().left();
        table.setFillParent(true);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        myFont = assets.get("font/font.fnt", BitmapFont.class);
        // Fonts from the AssetManager are shared instances, so the scales set here apply wherever
        // else these fonts are used.
        myFont.getData().setScale(1);
        labelStyle.font = myFont;
        labelStyle.fontColor = Color.WHITE;

        fpsLabel = new Label("60", labelStyle);

        table.pad(10f, 10f, 0f, 0f);

        if (showFPS && !introMode) {
            table.add(fpsLabel);
        }

        pauseLabel = new Label("PAUSED", labelStyle);
        // Centres the label horizontally and places it one label height above the vertical centre.
        pauseLabel.setPosition(stage.getWidth() / 2 - pauseLabel.getWidth() / 2, stage.getHeight() / 2 + pauseLabel.getHeight());
        pauseLabel.setVisible(false);

        needHelpLabel = new Image(atlas.findRegion("need_help"));
        needHelpLabel.setWidth(581);
        needHelpLabel.setHeight(80);
        needHelpLabel.setPosition(stage.getWidth() / 2 - needHelpLabel.getWidth() / 2, 130);
        needHelpLabel.setVisible(false);

        BitmapFont timeFont = assets.get("font/clv2.fnt", BitmapFont.class);
        timeFont.getData().setScale(1.5f);

        Label.LabelStyle timeLabelStyle = new Label.LabelStyle();
        timeLabelStyle.font = timeFont;
        timeLabelStyle.fontColor = Color.WHITE;

        timeLabel = new Label("0:00", timeLabelStyle);
        timeLabel.setWrap(false);
        timeLabel.setAlignment(Align.center);
        // Top centre of the virtual screen, one and a half label heights below the top edge.
        timeLabel.setPosition(Constants.V_WIDTH / 2 - timeLabel.getWidth() / 2, Constants.V_HEIGHT - timeLabel.getHeight() * 1.5f);

        // The timer is not shown on intro or boss maps, though levelTime still counts there.
        if (!introMode && !bossMode) {
            stage.addActor(timeLabel);
        }

        stage.addActor(table);
        stage.addActor(pauseLabel);
        stage.addActor(needHelpLabel);

        // Restart, home and resume sit in a row around the centre, 125 virtual pixels apart, with
        // home on the left and resume on the right.
        button_restart = new MenuButton(atlas.findRegion("button_restart"), null, false, stage.getWidth() / 2 - 53, stage.getHeight() / 2 - 53, atlas.findRegion("input_face_top"));

        button_restart.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // A click counts only when the button is fully faded in and no screen fade is
                // running. Restart then starts the fade-out whose end calls
                // screenManager.restart().
                if (button_restart.getFadeValue() == 1f && !fadeIn && !fadeOut) {
                    super.clicked(event, x, y);
                    playSelectSound();
                    fadeOut = true;
                    switchTo = RESTART;
                    inputManager.allowPlayerControl = false;
                }
            }
        });

        button_home = new MenuButton(atlas.findRegion("button_home"), null, false, stage.getWidth() / 2 - 53 - 125, stage.getHeight() / 2 - 53, atlas.findRegion("input_back"));

        button_home.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (button_home.getFadeValue() == 1f && !fadeIn && !fadeOut) {
                    super.clicked(event, x, y);
                    playSelectSound();
                    fadeOut = true;
                    switchTo = TREASURY;
                    inputManager.allowPlayerControl = false;
                }
            }
        });

        button_resume = new MenuButton(atlas.findRegion("button_resume"), null, false, stage.getWidth() / 2 - 53 + 125, stage.getHeight() / 2 - 53, atlas.findRegion("input_start"));

        button_resume.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Resume toggles pause through InputManager instead of fading out.
                if (button_resume.getFadeValue() == 1f && !fadeIn && !fadeOut) {
                    super.clicked(event, x, y);
                    playSelectSound();
                    inputManager.pausePressed();
                }
            }
        });

        // Off boss maps, the two help buttons sit 70 pixels left and right of centre. On boss maps
        // the 3-star button is never added, so the single help button is centred.
        float buttonOffset = 70;
        float offsetPosition = !bossMode ? stage.getWidth() / 2 - 53 - buttonOffset : stage.getWidth() / 2 - 53;

        button_youtube = new MenuButton(atlas.findRegion("help_yt"), null, false, offsetPosition, 10);

        button_youtube.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (button_youtube.getFadeValue() == 1f && !fadeIn && !fadeOut) {
                    super.clicked(event, x, y);
                    playSelectSound();
                    achievementsManager.unlockNeedHelp();

                    // The URL depends on this map and on the ScreenManager's current map. A blank
                    // result opens nothing, but the achievement above is still unlocked.
                    String ytURL = YoutubeLinkHelper.getURL(currentMap, screenManager.getCurrentMap(), false);

                    if (ytURL.trim().length() > 0) {
                        Gdx.net.openURI(ytURL);
                    }
                }
            }
        });

        button_youtube3Stars = new MenuButton(atlas.findRegion("help_yt_3s"), null, false, stage.getWidth() / 2 - 53 + buttonOffset, 10);

        button_youtube3Stars.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (button_youtube3Stars.getFadeValue() == 1f && !fadeIn && !fadeOut) {
                    super.clicked(event, x, y);
                    playSelectSound();
                    achievementsManager.unlockNeedHelp();

                    String ytURL = YoutubeLinkHelper.getURL(currentMap, screenManager.getCurrentMap(), true);

                    if (ytURL.trim().length() > 0) {
                        Gdx.net.openURI(ytURL);
                    }

                }
            }
        });

        // making a button to skip the intro.
        if (introMode) {
            // Intros get a flashing skip button near the bottom right. The stage becomes the sole
            // input processor so that the button can be clicked.
            button_skip = new MenuButton(atlas.findRegion("button_skip"), null, false, stage.getWidth() - 250, 10);
            button_skip.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    skipIntro();
                }
            });
            stage.addActor(button_skip);
            button_skip.setFlash(true);
            Gdx.input.setInputProcessor(stage);
        }

        stage.addActor(button_home);
        stage.addActor(button_restart);
        stage.addActor(button_resume);
        stage.addActor(button_youtube);

        if (!bossMode) {
            stage.addActor(button_youtube3Stars);
        }

        // All menu buttons start hidden. The pause flow through InputManager and the death menu in
        // handleGameStates bring them back.
        button_home.forcedHide();
        button_restart.forcedHide();
        button_resume.forcedHide();

        button_youtube.forcedHide();
        button_youtube3Stars.forcedHide();

    }

    /**
     * Ends the intro at once with a level time of 0. Setting the input processor to null means no
     * further clicks reach this screen.
     */
    private void skipIntro() {
        playSelectSound();
        screenManager.levelDone(0);
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Plays the select sound only when a SoundManager exists and sounds are enabled.
     */
    private void playSelectSound() {
        if (soundManager != null && DungeonConfig.PLAY_SOUNDS) {
            soundManager.selectSound.play();
        }
    }

    /**
     * The four movement buttons are always created here but added only when touch controls are
     * shown, so touchControlsEnabled can add them later.
     */
    private void setupOnScreenControls() {
        leftInput = new ControlButton(ControlButton.ActorInput.LEFT, inputManager, atlas,
                player, contactListener,
                false);

        rightInput = new ControlButton(ControlButton.ActorInput.RIGHT,
                inputManager, atlas,
                player, contactListener,
                false);

        upInput = new ControlButton(ControlButton.ActorInput.UP,
                inputManager, atlas,
                player, contactListener,
                false);

        punchInput = new ControlButton(ControlButton.ActorInput.PUNCH,
                inputManager, atlas,
                player, contactListener,
                false);

        if (screenManager.touchControlsShown) {
            stage.addActor(rightInput);
            stage.addActor(leftInput);
            stage.addActor(punchInput);
            stage.addActor(upInput);
        }

        // Restart, settings and treasury shortcuts are placed along the top right and added to the
        // stage only in debug mode.
        restartInput = new ControlButton(ControlButton.ActorInput.RESTART,
                inputManager, atlas, player, contactListener, false);
        restartInput.setPosition(stage.getWidth() - 360, stage.getHeight() - 100);

        settingsInput = new ControlButton(ControlButton.ActorInput.SETTINGS,
                inputManager, atlas, player, contactListener, false);
        settingsInput.setPosition(stage.getWidth() - 240, stage.getHeight() - 100);

        treasuryInput = new ControlButton(ControlButton.ActorInput.TREASURY,
                inputManager, atlas, player, contactListener, false);
        treasuryInput.setPosition(stage.getWidth() - 480, stage.getHeight() - 100);

        if (DungeonConfig.DEBUG_MODE) {
            stage.addActor(restartInput);
            stage.addActor(settingsInput);
            stage.addActor(treasuryInput);
        }


        // The click listener added here only plays the select sound for the pause button.
        pauseButton = new ControlButton(ControlButton.ActorInput.PAUSE, inputManager, atlas, player, contactListener,
                false);

        pauseButton.setPosition(stage.getWidth() - 120, stage.getHeight() - 120);

        pauseButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                playSelectSound();

            }
        });

        stage.addActor(pauseButton);

    }

    /**
     * Creates the Box2DLights handler for this world, with shadows turned off.
     */
    private void defineLight() {
        int numberOfRays = 120;
        int rayLength = 68;
        rayHandler = new RayHandler(world, numberOfRays, rayLength);
        rayHandler.setShadows(false);
    }

    /**
     * For each frame: clear the screen, advance the stage actors, run fixed-step physics and
     * interpolation, set the shaders and draw. Unless paused, it then moves the camera and checks
     * the game states. The fade overlay is drawn last so it covers everything, the HUD included.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Stage.act() with no argument uses the frame delta, capped at 1/30 s.
        stage.act();

        updateInterpolate();
        // The shader and game-state timers advance by Constants.FIXED_DELTA on each rendered
        // frame, not by the real elapsed time.
        handleShaders(Constants.FIXED_DELTA);
        handleDraw();

        if (!pause) {
            cameraUpdate();
            handleGameStates(Constants.FIXED_DELTA);
        }

        if (renderBox2dLines) {
            b2dr.render(world, camera.combined);
        }

        handleFade();
    }

    /**
     * Draws the black overlay and steps fadeValue by 0.04 per frame, so a full fade in or out
     * takes 25 frames. When a fade-out reaches 1, it makes one ScreenManager call chosen by
     * switchTo.
     */
    private void handleFade() {

        // fadeIn / Fade out
        if (fadeIn && fadeValue > 0) {

            // The overlay uses stage coordinates because stage.draw(), earlier in this frame, left
            // the stage camera's projection on the batch.
            batch.begin();
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, fadeValue);
            batch.draw(singlePixelBlackTexture, 0, 0, stage.getWidth(), stage.getHeight());
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
            batch.end();

            fadeValue -= 0.04f;

            if (fadeValue < 0) {
                fadeValue = 0;
            }

        } else if (fadeIn && fadeValue <= 0) {

            // On the frame after the overlay disappears, the fade-in ends and the player gets
            // control.
            fadeValue = 0;
            fadeIn = false;

            inputManager.allowPlayerControl = true;
        }

        if (fadeOut) {
            batch.begin();
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, fadeValue);
            batch.draw(singlePixelBlackTexture, 0, 0, stage.getWidth(), stage.getHeight());
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
            batch.end();
        }

        // A fade-out that starts at 0 rises by 0.04 per frame and reaches 1 after 25 frames. The
        // next frame then performs the switch.
        if (fadeOut && fadeValue < 1) {
            fadeValue += 0.04f;

            if (fadeValue > 1) {
                fadeValue = 1;
            }

        } else if (fadeOut && fadeValue >= 1 && !endMapSequenceStarted) {

            fadeValue = 1;
            fadeOut = false;
            endMapSequenceStarted = true;

            // NEXT_MAP passes levelTime, counted in thirtieths of a second. Any other value falls
            // back to the treasury.
            switch (switchTo) {
                case RESTART:
                    screenManager.restart();
                    break;
                case TREASURY:
                    screenManager.startTreasury();
                    break;
                case NEXT_MAP:
                    screenManager.levelDone(levelTime);
                    break;
                default:
                    screenManager.startTreasury();
                    break;
            }


        }

    }

    /**
     * While timeCount is positive, or an endless shake is active, the shake shader gets a new
     * random distortion of up to 0.04 on each axis every frame. Otherwise the distortion is set to
     * zero.
     */
    private void handleShaders(float deltaTime) {

        if (timeCount > 0) {
            shake = true;
            timeCount -= deltaTime;
        } else {
            shake = false;
        }

        // shakeShader is null when DungeonConfig disables the shake shader, so nothing is bound in
        // that case.
        if (shakeShader != null) {
            if (shake || infiniteShake) {
                shakeShader.bind();
                shakeShader.setUniformf("u_distort", MathUtils.random(0.04f), MathUtils.random(0.04f));
            } else {
                shakeShader.bind();
                shakeShader.setUniformf("u_distort", 0f, 0f);
            }
        }

    }

    /**
     * Draws the game world with the game camera, then the HUD and the red death overlay with the
     * stage camera. It also runs the grayscale transition for pause and death.
     */
    private void handleDraw() {

        // setView also puts the game camera's projection on the shared batch, which the entity
        // drawing below relies on.
        mapRenderer.setView(camera);

        // deadTimer counts frames since death and stops at 40; the grayscale effect waits until it
        // reaches 30.
        if (player.currentState == Player.State.DEAD) {
            if (deadTimer < 40) {
                deadTimer++;
            }
        }

        // While paused, or after 30 frames dead, the pause shader is used. grayscale falls by 0.1
        // per frame to 0 when paused, but after a death it falls only once restartTime reaches 1.
        if (pause || (player.currentState == Player.State.DEAD && deadTimer >= 30)) {

            if (player.currentState == Player.State.DEAD && restartTime >= 1f) {
                if (grayscale > 0) {
                    grayscale -= 0.1;
                } else {
                    grayscale = 0f;
                }
            } else if (pause) {
                if (grayscale > 0) {
                    grayscale -= 0.1;
                } else {
                    grayscale = 0f;
                }
            }

            pauseShader.bind();
            batch.setShader(pauseShader);
            pauseShader.setUniformf("grayscale", grayscale);

        } else {

            // After resuming, grayscale climbs by 0.1 per frame with the pause shader still bound.
            // Once it passes 1 it is set to 1 and the batch returns to the shake shader or the
            // default.
            if (grayscale < 1f) {
                grayscale += 0.1;
                pauseShader.bind();
                batch.setShader(pauseShader);
                pauseShader.setUniformf("grayscale", grayscale);
            } else if (grayscale > 1f) {
                grayscale = 1f;
                if (shakeShader != null) {
                    batch.setShader(shakeShader);
                } else {
                    batch.setShader(null);
                }
            }
        }

        // The intro scene is drawn before the map layers, so map tiles appear over it.
        if (mexicoIntro != null) {
            mexicoIntro.draw(batch);
        } else if (greeceIntro != null) {
            greeceIntro.draw(batch);
        } else if (egyptIntro != null) {
            egyptIntro.draw(batch);
        }

        // First pass: every tile layer whose name lacks drawLater.
        mapRenderer.render(layersToDraw);

        // Box2DLights put the shadows here.
        if (use_lights) {
            rayHandler.render();
        }

        batch.begin();

        // All entities draw in one batch pass in list order: dungeon, dynamic, static, then path
        // followers. Entities from later lists appear on top.
        for (DungeonEntity entity : dungeonEntities) {
            entity.draw(batch);
        }

        for (DynamicEntity entity : dynamicEntities) {
            entity.draw(batch);
        }

        for (StaticEntity entity : staticEntities) {
            entity.draw(batch);
        }

        for (PathFollower pathFollower : pathFollowers) {
            pathFollower.draw(batch);
        }

        batch.end();

        // "drawLater" layers go over the entities.
        mapRenderer.render(layersToDrawLater);

        // The player is drawn after the drawLater layers, so it appears in front of them.
        player.draw(batch);

        // While paused or dead, the HUD stage is drawn without the grayscale shader.
        if (pause || player.currentState == Player.State.DEAD) {
            batch.setShader(null);
        }

        // Stage.draw() sets the batch projection to the stage camera; the red overlay below and
        // the black fade in handleFade depend on that.
        stage.draw();

        // red fade in / out on player death.

        if (player.currentState == Player.State.DEAD) {

            batch.begin();
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, redTransparency);
            batch.draw(singlePixelRedTexture, 0, 0, stage.getWidth(), stage.getHeight());
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
            batch.end();

            // The red overlay rises by 0.1 per frame to 0.7, then falls by 0.1 per frame to 0 and
            // stays there. Because of the clamp, the value lands exactly on the maximum, so the
            // equality test below works despite float rounding.
            if (redFlash && redTransparency < RED_TRANSPARENCY_MAX_VALUE) {

                redTransparency += 0.1f;

                if (redTransparency > RED_TRANSPARENCY_MAX_VALUE) {
                    redTransparency = RED_TRANSPARENCY_MAX_VALUE;
                }

            } else if (redTransparency == RED_TRANSPARENCY_MAX_VALUE && redFlash) {
                redFlash = false;
            } else if (!redFlash && redTransparency > 0) {
                redTransparency -= 0.1f;

                if (redTransparency < 0) {
                    redTransparency = 0;
                }

            }
        }
    }

    /**
     * Turns requests from InputManager, the player's death and the contact listener into fade-outs
     * with a target, and manages the death menu.
     */
    private void handleGameStates(float deltaTime) {

        // Refreshes the FPS text on every 60th rendered frame.
        if (++mCounter == 60) {
            fpsLabel.setText("" + Gdx.graphics.getFramesPerSecond());
            mCounter = 0;
        }

        // Restart and treasury requests are taken only when no fade-out is running, so the first
        // request decides switchTo. A skip request waits until the fade-in is done.
        if (inputManager.initiateRestart && !fadeOut) {
            fadeOut = true;
            fadeIn = false;
            switchTo = RESTART;
            inputManager.allowPlayerControl = false;
        }

        if (inputManager.initiateTreasury && !fadeOut) {
            fadeOut = true;
            fadeIn = false;
            switchTo = TREASURY;
            inputManager.allowPlayerControl = false;
        }

        if (inputManager.skipMap && !fadeIn) {
            fadeOut = true;
            switchTo = NEXT_MAP;
            inputManager.allowPlayerControl = false;
        }

        // restartTime stops growing at 100, which ends this block for the rest of the screen's
        // life.
        if (player.currentState == Player.State.DEAD && restartTime < 100) {

            restartTime += deltaTime;

            // Debug builds restart on their own once restartTime reaches 2, instead of showing the
            // menu.
            if (DungeonConfig.DEBUG_MODE) {

                if (restartTime >= 2) {
                    fadeOut = true;
                    switchTo = RESTART;
                }

            } else {

                // Once restartTime reaches 1 after death, the menu appears a single time. Home and
                // restart move 70 pixels to either side of centre, the help buttons and label
                // show, and the touch, debug and pause controls leave the stage.
                if (restartTime >= 1 && !gameOverMenuShown) {

                    gameOverMenuShown = true;
                    button_home.setVisible(true);
                    button_restart.setVisible(true);

                    // always show, even on boss levels:
                    button_home.setPosition(stage.getWidth() / 2 - 53 - 70, button_home.getY());
                    button_restart.setPosition(stage.getWidth() / 2 - 53 + 70, button_home.getY());
                    // The buttons' new places are passed to setInitialPosition after they are
                    // moved.
                    button_home.setInitialPosition(button_home.getX(), button_home.getY());
                    button_restart.setInitialPosition(button_restart.getX(), button_restart.getY());

                    button_youtube.setVisible(true);
                    button_youtube3Stars.setVisible(true);
                    needHelpLabel.setVisible(true);

                    if (leftInput != null) {
                        leftInput.remove();
                    }

                    if (rightInput != null) {
                        rightInput.remove();
                    }

                    if (punchInput != null) {
                        punchInput.remove();
                    }

                    if (upInput != null) {
                        upInput.remove();
                    }

                    if (restartInput != null) {
                        restartInput.remove();
                    }

                    if (settingsInput != null) {
                        settingsInput.remove();
                    }

                    if (treasuryInput != null) {
                        treasuryInput.remove();
                    }

                    if (pauseButton != null) {
                        pauseButton.remove();
                    }
                }
            }
        }

        // A finished level plays its sound (not in intros) and fades out to the next map. The
        // !fadeOut guard keeps this to one trigger.
        if (contactListener.isLevelDone() && !fadeOut) {

            if (soundManager != null && DungeonConfig.PLAY_SOUNDS && !introMode) {
                soundManager.levelDone.play();
            }

            fadeOut = true;
            switchTo = NEXT_MAP;
            inputManager.allowPlayerControl = false;
        }

    }

    /**
     * Removes the bodies that WorldManager queued, after the world step, since Box2D does not
     * allow destroying bodies while it steps or reports contacts. Each entity leaves its list by a
     * swap with the last element and a pop, and then the list's ids are renumbered.
     */
    private void destroyEntities() {

        Iterator<DungeonEntity> iterator = worldManager.getObjectsToDestroy().iterator();

        while (iterator.hasNext()) {

            DungeonEntity entity = iterator.next();
            int count = 0;

            switch (entity.getEntityType()) {

                    /*
                     * Going to use Array.pop()
                     * Use swap() to move the instance that we want to dispose to the end of
                     * the array.
                     * Then crank up the count and delete.
                     */

                case DYNAMIC:

                    // Example: with ids 0 to 4, removing id 1 swaps it with 4 to give [0,4,2,3,1].
                    // pop leaves [0,4,2,3], and the loop renumbers the former 4 as id 1. This
                    // needs the entity's id to equal its current index.
                    int id = entity.getId();
                    int lastIndex = dynamicEntities.size - 1;

                    dynamicEntities.swap(id, lastIndex);
                    world.destroyBody(entity.getBody());

                    dynamicEntities.pop();

                    for (DynamicEntity ent : dynamicEntities) {
                        ent.setId(count);
                        count++;
                    }

                    break;

                case BASIC:

                    int basicId = entity.getId();
                    int basicLastIndex = dungeonEntities.size - 1;

                    dungeonEntities.swap(basicId, basicLastIndex);
                    world.destroyBody(entity.getBody());

                    dungeonEntities.pop();

                    for (DungeonEntity ent : dungeonEntities) {
                        ent.setId(count);
                        count++;
                    }

                    break;

                case STATIC:

                    int staticId = entity.getId();
                    int staticLastIndex = staticEntities.size - 1;

                    staticEntities.swap(staticId, staticLastIndex);
                    world.destroyBody(entity.getBody());

                    staticEntities.pop();

                    for (StaticEntity ent : staticEntities) {
                        ent.setId(count);
                        count++;
                    }

                    break;

                // Entities of other types stay in their lists, though their queued entries are
                // still cleared below.
                default:
                    break;
            }

        }

        // The queue is emptied so that no entity is processed twice.
        if (worldManager.getObjectsToDestroy().size > 0) {
            worldManager.getObjectsToDestroy().clear();
        }

    }

    // Fixed-step physics updates, with the remainder used to interpolate rendering.
    private void updateInterpolate() {

        // Opens the physics-rate logging window on the first call and after each log line.
        current = current == 0 ? System.currentTimeMillis() : current;

        double newTime = TimeUtils.millis() / 1000.0;
        // Frame time is capped at 0.25 s, so one frame runs at most 7 steps of 1/30 s (0.25 /
        // 0.0333 is about 7.5). currentTime starts at 0, so the first frame is capped this way
        // too.
        float frameTime = (float) Math.min(newTime - currentTime, 0.25);
        currentTime = newTime;

        accumulator += frameTime;

        // Each pass uses up 1/30 s. For example, with 0.05 s accumulated, one step runs and 0.0167
        // s carries over.
        while (accumulator >= step30) {
            if (showPhysicsUpdate) {
                if (System.currentTimeMillis() - current > 1000) {
                    Gdx.app.log("Physics update: ", countPhy + ", FPS: " + Gdx.graphics.getFramesPerSecond());
                    current = 0;
                    countPhy = 0;
                } else {
                    countPhy++;
                }
            }

            handleUpdate();
            accumulator -= step30;

            // A new timed shake is copied into timeCount and cleared in the ShakeManager, so it
            // starts only once.
            if (shakeManager.getShakeDuration() > 0) {
                engageShake(shakeManager.getShakeDuration());
                shakeManager.startShake(0);
            }

            // When no timed shake is pending, infiniteShake follows whether the ShakeManager
            // reports a started shake.
            if (shakeManager.getShakeDuration() == 0) {
                infiniteShake = shakeManager.shakeStarted();
            }

            // The shake sound plays while any shake is active and the game is not paused;
            // otherwise it is stopped.
            if ((shake || infiniteShake) && !pause && DungeonConfig.PLAY_SOUNDS) {
                soundManager.playShakeSound();
            } else {
                soundManager.stopShakeSound();
            }

        }

        // The blend factor is the leftover fraction of a step, in [0, 1). For example, 0.0167 s
        // left gives 0.5, and that value is passed to every interpolate call.
        if (!pause) {
            for (DynamicEntity entity : dynamicEntities) {
                entity.interpolate((float) (accumulator / step30));
            }

            for (PathFollower pathFollower : pathFollowers) {
                pathFollower.interpolate((float) (accumulator / step30));
            }

            player.interpolate((float) (accumulator / step30));
        }
    }

    /**
     * One fixed physics step: input, intro scripts, the timer, entity updates, the world step,
     * deferred destruction, exit and boss logic, and finally the pause state for the next step.
     */
    private void handleUpdate() {

        if (soundManager != null && DungeonConfig.PLAY_SOUNDS) {
            soundManager.setPlayerPosition(player.getBody().getWorldCenter());
        }

        // Input is still handled while paused, so the game can be unpaused; it stops after death.
        if (player.currentState != Player.State.DEAD) {
            inputManager.handleInput();
        }

        if (!pause) {

            if (mexicoIntro != null) {
                mexicoIntro.update();
            } else if (greeceIntro != null) {
                greeceIntro.update();
            } else if (egyptIntro != null) {
                egyptIntro.update();
            }

            // The timer counts only while the player has control and stays below 1000000. For
            // example, levelTime 2745 gives 91 seconds, shown as 1:31.
            if (inputManager.allowPlayerControl && levelTime < 1000000) {

                if (player.currentState != Player.State.DEAD) {
                    levelTime++;
                }

                int seconds = levelTime / 30;
                int minutes = seconds / 60;
                seconds = seconds % 60;
                String minutesString = String.valueOf(minutes);
                String secondsString = String.format("%02d", seconds);
                timeLabel.setText(minutesString + ":" + secondsString);
            }

            // updatePrevious saves the last state before update, so interpolate has two states to
            // blend between.
            for (DynamicEntity entity : dynamicEntities) {
                entity.updatePrevious();
                entity.update();
            }

            for (StaticEntity entity : staticEntities) {
                entity.update();
            }

            for (PathFollower pathFollower : pathFollowers) {
                pathFollower.updatePrevious();
                pathFollower.update();
            }

            player.updatePrevious();
            player.update();

            if (use_lights) {
                rayHandler.setCombinedMatrix(camera);
                rayHandler.update();
            }

            // Advances the world by 1/30 s with 6 velocity and 2 position iterations, after all
            // the entity updates.
            world.step(step30, 6, 2);

            destroyEntities();

            // On maps other than the Mexico boss, the exit opens once, with a shake of duration 1,
            // when the contact listener allows it.
            if (!exitIsOpen && contactListener.exitIsAllowed() && mexicoBoss == null) {
                worldManager.getMapEnd().exitAllowed();
                exitIsOpen = true;
                shakeManager.startShake(1f);
            }

            if (mexicoBoss != null && player.currentState != Player.State.DEAD) {
                mexicoBoss.update();

                // The boss starts once, when the contact listener reports the launchers activated.
                // The camera then stops following the player and pans as set in cameraUpdate.
                if (contactListener.getActivateLaunchers() && !bossActivated) {
                    mexicoBoss.start();
                    cameraFollowPlayer = false;
                    bossActivated = true;
                }

                // Defeat opens the exit once and gives the camera back to the player.
                if (mexicoBoss.isBossDefeated() && !bossDone) {
                    cameraFollowPlayer = true;
                    worldManager.getMapEnd().exitAllowed();
                    contactListener.setAllowExit(true);
                    bossDone = true;
                }
            }

            if (egyptBoss != null && player.currentState != Player.State.DEAD) {
                egyptBoss.update();
                // The Egypt boss decides on every step whether the camera follows the player.
                cameraFollowPlayer = egyptBoss.camFollowPlayer();

                if (egyptBoss.isBossDefeated() && !bossDone) {
                    worldManager.getMapEnd().exitAllowed();
                    contactListener.setAllowExit(true);
                    // If the player is already at the exit door when the boss falls, the level
                    // ends at once.
                    if (contactListener.atExitDoor) {
                        contactListener.setLevelDone(true);
                    }
                    bossDone = true;
                }
            }

        }

        // Pause is read after the step, so a pause request takes effect from the next step and
        // render.
        pause = inputManager.pause;

    }

    /**
     * Moves the camera toward a target, then clamps it to the level except in intros. Nothing
     * moves once the player is dead.
     */
    private void cameraUpdate() {
        Vector3 position = camera.position;

        if (player.currentState != Player.State.DEAD) {

            if (!cameraFollowPlayer || autoScrollerMode) {

                if (bossActivated && mexicoBoss != null) {
                    // Mexico boss: the camera moves right 0.04 units per frame until x reaches
                    // 4.48, where it is held.
                    if (camera.position.x < 4.48) {
                        position.x += 0.04f;
                    } else {
                        position.x = 4.48f;
                    }
                } else if (egyptBoss != null) {

                    // Egypt boss: the camera moves 0.04 units per frame on each axis toward (3.2,
                    // 4.3), without overshooting.
                    if (camera.position.x < 3.2f) {
                        position.x += 0.04f;
                        if (position.x > 3.2) {
                            position.x = 3.2f;
                        }
                    } else if (camera.position.x > 3.2f) {
                        position.x -= 0.04f;
                        if (position.x < 3.2f) {
                            position.x = 3.2f;
                        }
                    }

                    if (camera.position.y < 4.3f) {
                        position.y += 0.04f;
                        if (position.y > 4.3f) {
                            position.y = 4.3f;
                        }
                    } else if (camera.position.y > 4.3f) {
                        position.y -= 0.04f;
                        if (position.y < 4.3f) {
                            position.y = 4.3f;
                        }
                    }

                } else if (autoScrollerMode) {

                    // Auto-scroller: the target x puts the scroller's body 0.25 units left of the
                    // view's left edge. Each frame closes 20% of the gap on each axis.
                    position.x += (autoScroller.getBody().getPosition().x - position.x + camera.viewportWidth / 2 + 0.25f) * 0.2f;
                    position.y += (player.getBody().getPosition().y - position.y) * 0.2f;
                }
            } else {
                // Follows the player, closing 20% of the remaining gap each frame; for example, a
                // gap of 1.0 becomes 0.8, then 0.64.
                position.x += (player.getBody().getPosition().x - position.x) * 0.2f;
                position.y += (player.getBody().getPosition().y - position.y) * 0.2f;
            }

            float camXOffset = camera.viewportWidth / 2;
            float camYOffset = camera.viewportHeight / 2;

            if(!introMode) {
                boundary(
                        camera, camXOffset, camYOffset, levelWidth - (camXOffset * 2),
                        levelHeight - (camYOffset * 2)
                );
            }

        }
    }

    // Keeps the camera inside the level bounds.
    private void boundary(Camera camera, float xMin, float yMin, float xRange, float yRange) {

        Vector3 position = camera.position;

        // xMin and yMin are half the view size, and the ranges are the level size minus the view
        // size, so the centre stays at least half a view from each edge. For example, a 12.8-unit
        // level with a 5.12-unit view keeps x between 2.56 and 10.24.
        if (position.x < xMin) {
            position.x = xMin;
        }

        // The bottom limit lets the view drop 0.3 units below the level's bottom edge.
        if (position.y + 0.3f < yMin) {
            position.y = yMin - 0.3f;
        }

        if (position.x > xMin + xRange) {
            position.x = xMin + xRange;
        }

        if (position.y > yMin + yRange) {
            position.y = yMin + yRange;
        }

        camera.position.set(position);
        // camera.update() recomputes the combined matrix that setView uses on the next draw.
        camera.update();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports follow the window size, and the batch gets the game camera's matrix.
        gamePort.update(width, height);
        stageViewPort.update(width, height);
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * The Screen lifecycle pause and resume do nothing here; in-game pause lives in the pause
     * field, copied from InputManager.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {

        // Removes the controller listener so gamepad events stop reaching this screen once it is
        // hidden.
        if (gamepadInputProcessor != null) {
            Controllers.removeListener(gamepadInputProcessor);
        }
    }

    @Override
    public void dispose() {

        // Releases the world, lights, debug renderer, stage, map renderer, map, shaders and font;
        // the lights exist only when use_lights is set. An exception is printed and skips the
        // releases after it.
        try {
            world.dispose();
            if (use_lights) {
                rayHandler.dispose();
            }
            if (b2dr != null) {
                b2dr.dispose();
            }
            stage.dispose();
            mapRenderer.dispose();
            map.dispose();

            if (shakeShader != null) {
                shakeShader.dispose();
            }

            if (pauseShader != null) {
                pauseShader.dispose();
            }
            myFont.dispose();
        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Gamepad button A skips the intro; the button is read from the controller's own mapping.
     */
    @Override
    public void keyDown(Controller controller, int buttonCode) {
        if (buttonCode == controller.getMapping().buttonA) {
            skipIntro();
        }
    }

    /**
     * Takes the movement buttons off the stage and records the choice on ScreenManager for later
     * screens.
     */
    @Override
    public void touchControlsDisabled() {

        if (leftInput != null) {
            leftInput.remove();
        }

        if (rightInput != null) {
            rightInput.remove();
        }

        if (punchInput != null) {
            punchInput.remove();
        }

        if (upInput != null) {
            upInput.remove();
        }

        screenManager.touchControlsShown = false;

    }

    /**
     * Adds the movement buttons back. libGDX's addActor first removes an actor from its old
     * parent, so calling this while they are shown does not add them twice.
     */
    @Override
    public void touchControlsEnabled() {

        if (leftInput != null) {
            stage.addActor(leftInput);
        }

        if (rightInput != null) {
            stage.addActor(rightInput);
        }

        if (punchInput != null) {
            stage.addActor(punchInput);
        }

        if (upInput != null) {
            stage.addActor(upInput);
        }

        screenManager.touchControlsShown = true;

    }

    /**
     * Starts a timed shake; handleShaders counts timeCount down on each rendered frame.
     */
    private void engageShake(float duration) {
        shake = true;
        timeCount = duration;
    }


}
