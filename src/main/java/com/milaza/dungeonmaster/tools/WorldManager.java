/*
 * Builds the physics bodies, lights and game entities of one level from the named object layers of
 * a Tiled map, all inside the constructor. Every layer is optional: for each rectangle or ellipse
 * in a layer, custom properties are read as strings, parsed with a default when absent, and turned
 * into an entity that is appended to one of the caller's lists (dynamic, static, other entities or
 * path followers), or only registered with the Box2D world or the light handler. Layer order
 * matters: spikes are indexed before the wall switches that target them, switches before the
 * moving walls that look them up, and walls before the path spikes and floor switches that link to
 * them. Objects that later game code needs to reach again, such as controlled arrows, moving
 * walls, the map end, path markers, path spikes, the auto scroller and the shared destroy queue,
 * are kept in fields and exposed through getters.
 */
package com.milaza.dungeonmaster.tools;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.Arrow;
import com.milaza.dungeonmaster.entities.ArrowLauncher;
import com.milaza.dungeonmaster.entities.AutoScroller;
import com.milaza.dungeonmaster.entities.Ball;
import com.milaza.dungeonmaster.entities.Crate;
import com.milaza.dungeonmaster.entities.Door;
import com.milaza.dungeonmaster.entities.DoorMock;
import com.milaza.dungeonmaster.entities.FallingPlatform;
import com.milaza.dungeonmaster.entities.FloorFlameBall;
import com.milaza.dungeonmaster.entities.FloorSwitch;
import com.milaza.dungeonmaster.entities.GeneralObject;
import com.milaza.dungeonmaster.entities.HorizontalPlatform;
import com.milaza.dungeonmaster.entities.HugePlatform;
import com.milaza.dungeonmaster.entities.KinematicSpike;
import com.milaza.dungeonmaster.entities.MovingWall;
import com.milaza.dungeonmaster.entities.PathDisplay;
import com.milaza.dungeonmaster.entities.PathRotatingSpike;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.entities.RotatingSpike;
import com.milaza.dungeonmaster.entities.SinSpike;
import com.milaza.dungeonmaster.entities.SpearSpike;
import com.milaza.dungeonmaster.entities.Spike;
import com.milaza.dungeonmaster.entities.VerticalPlatform;
import com.milaza.dungeonmaster.entities.WallSwitch;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.entities.models.PathFollower;
import com.milaza.dungeonmaster.entities.models.StaticEntity;
import com.milaza.dungeonmaster.tools.input.InputManager;

import java.util.HashMap;

/**
 * A utility class that acts as a factory of all entities that are present in the world.
 */
public class WorldManager {
    // Objects queued for destruction, shared with spikes and crates
    private Array<DungeonEntity> objectsToDestroy = new Array<DungeonEntity>();

    // Kept to link created entities with their switches and other objects (e.g. arrows, movingWalls)
    private Array<MovingWall> movingWalls = new Array<MovingWall>();
    /**
     * Holds only the arrows created for controlled launchers; each arrow's id is set to its index
     * in this array at the moment it is added, so ids run 0, 1, 2 in layer order.
     */
    private Array<Arrow> arrows = new Array<Arrow>();
    /**
     * Filled while reading the switch layer and searched later when moving walls match their
     * switchID, so it must be complete before the moving_wall layer is read.
     */
    private Array<WallSwitch> wallSwitches = new Array<WallSwitch>();

    // Path marker rectangles by marker ID
    private HashMap<Integer, Rectangle> pathMarkers = new HashMap<Integer, Rectangle>();

    // Path rotating spikes by marker ID
    private HashMap<Integer, PathRotatingSpike> pathRotatingSpikes = new HashMap<Integer, PathRotatingSpike>();

    /**
     * Set to true as soon as the autoscroller layer holds at least one rectangle; when the layer
     * is absent it stays false and autoScroller stays null.
     */
    private boolean autoScrollerMode = false;
    private AutoScroller autoScroller;

    // Door placed at the map end
    private Door mapEnd;

    /**
     * Holds the platform from the last rectangle of the hugePlatform layer, or null when that
     * layer is missing or empty; every platform built is still added to the dynamic list.
     */
    private HugePlatform hugePlatform;

    /**
     * Creates all entities described by the layers of the map.
     *
     * @param map map level
     * @param world main game box2d world
     * @param atlas map level textures
     * @param player player object that spawned on the level
     * @param rayHandler rayHandler object
     * @param dcl contact listener passed to the arrow launchers
     * @param shakeManager general screen shaker
     * @param dynamicEntities dynamic entities group
     * @param staticEntities static entities group
     * @param dungeonEntities "other entities" group
     * @param pathFollowers a list of all path following objects
     * @param inputManager input manager (currently unused)
     * @param fromSave passed to the path spikes created from path markers
     * @param soundManager sound manager passed to the created entities
     */
    public WorldManager(TiledMap map, World world, TextureAtlas atlas, Player player, RayHandler rayHandler,
                        DungeonContactListener dcl, ShakeManager shakeManager,
                        Array<DynamicEntity> dynamicEntities, Array<StaticEntity> staticEntities,
                        Array<DungeonEntity> dungeonEntities, Array<PathFollower> pathFollowers,
                        InputManager inputManager, boolean fromSave, SoundManager soundManager) {
        // Create a Path Guides for the path rotating spikes
        if (map.getLayers().get("pathRotatingSpike") != null) {
            // The pathRotatingSpike layer is read twice: here only for its guide bodies and path
            // drawings, and again further down to build the spikes themselves from the same
            // rectangles.
            MapObjects objects = map.getLayers().get("pathRotatingSpike").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for(RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                // Set default path follow style
                int pathFollowStyle = 0;
                // An absent followStyle keeps style 0; a value that is not an integer makes
                // Integer.parseInt throw NumberFormatException, which ends the constructor with
                // the level half built, as with every numeric property below.
                Object value = rect.getProperties().get("followStyle");
                if (value != null)
                    pathFollowStyle = Integer.parseInt(value.toString());

                // Should we draw path guides
                boolean drawGuides = true; // default
                value = rect.getProperties().get("drawGuidelines");
                if (value != null)
                    drawGuides = Boolean.parseBoolean(value.toString());

                // The display receives the same follow style as the spike built later from this
                // rectangle, so the drawn path matches the points chosen in the switch further
                // down.
                if (drawGuides)
                    dungeonEntities.add(new PathDisplay(rectangle, pathFollowStyle, atlas, true));
                // The guide body is created whether or not guidelines are drawn, with the
                // BIT_NOTHING category and the tag PathFollowerGuide.
                new GeneralObject(world, map, rectangle, "PathFollowerGuide", Constants.BIT_NOTHING, true);
            }
        }

        // Boss start trigger
        if (map.getLayers().get("bossStart") != null) {
            MapObjects objects = map.getLayers().get("bossStart").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // Each rectangle becomes a world object tagged bossStart with the general-object
                // category bits, so collision handling can tell it apart by that tag.
                new GeneralObject(world, map, rectangle, "bossStart", Constants.BIT_GENERAL_OBJECT, true);
            }
        }

        // Create our Auto Scroller
        if (map.getLayers().get("autoscroller") != null) {
            MapObjects objects = map.getLayers().get("autoscroller").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Object value;

                value = rect.getProperties().get("speed");
                // Speed falls back to 0.3 when the property is absent; wBorder falls back to 0 and
                // the delay to 0.
                float speed = (value != null) ? Float.parseFloat(value.toString()) : 0.300f;

                float wBorder = 0;
                value = rect.getProperties().get("wBorder");
                if (value != null)
                    wBorder = Float.parseFloat(value.toString());

                int start = 0;
                // The map property is named delay but is passed to the AutoScroller as its start
                // value.
                value = rect.getProperties().get("delay");
                if (value != null)
                    start = Integer.parseInt(value.toString());

                Rectangle rectangle = rect.getRectangle();
                // With several rectangles in the layer, each scroller is added to the static list
                // but the field keeps only the last one created.
                autoScroller = new AutoScroller(DungeonEntity.EntityType.BASIC, rectangle, speed, world, wBorder, start);
                staticEntities.add(autoScroller);
                autoScrollerMode = true;
            }
        }

        // Create torches(lamps)
        if (map.getLayers().get("torch" ) != null) {
            for (MapObject mapObject : map.getLayers().get("torch").getObjects()
                    .getByType(RectangleMapObject.class)) {
                Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
                // Torches are skipped entirely when no ray handler is supplied, so a level without
                // lighting loads without torch lights.
                if (rayHandler != null) {
                    // The light sits at the rectangle's center in world units; for example, with a
                    // PPM of 100, a 40 by 40 rectangle at (200, 300) gives lightX = 2 + 0.2 = 2.2
                    // and lightY = 3 + 0.2 = 3.2, before the 0.05 raise below.
                    float lightX = rectangle.getX() / Constants.PPM + rectangle.getWidth() / Constants.PPM / 2f;
                    float lightY = rectangle.getY() / Constants.PPM + rectangle.getHeight() / Constants.PPM / 2f;

                    // Eight rays of yellow light, with a radius equal to the rectangle width in
                    // world units, placed 0.05 world units above the center; the light is not
                    // stored and lives in the ray handler.
                    PointLight torchLight = new PointLight(rayHandler, 8, Color.YELLOW, rectangle.getWidth() / Constants.PPM, lightX, lightY +0.05f);
                    torchLight.setSoftnessLength(0f);
                    // With x-ray on, box2dLight rays are not blocked by bodies, so torches cast no
                    // shadows.
                    torchLight.setXray(true);
                }
            }
        }

        // Map End
        if (map.getLayers().get("end") != null) {
            MapObjects objects = map.getLayers().get("end").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // The artifact property defaults to 0 when absent and is handed to the door.
                Object objArtifactId = rect.getProperties().get("artifact");
                int artifactId = 0;
                if (objArtifactId != null)
                    artifactId = Integer.parseInt(objArtifactId.toString());

                // Each end rectangle makes a door that is added to the static list; mapEnd keeps
                // the last one, or stays null when the layer is missing.
                mapEnd = new Door(world, rectangle, atlas, false, artifactId);
                staticEntities.add(mapEnd);
            }
        }

        // DoorMock
        if (map.getLayers().get("doorMock") != null) {
            MapObjects objects = map.getLayers().get("doorMock").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // Door mocks get no world reference here and go into the other-entities list.
                dungeonEntities.add(new DoorMock(rectangle, DungeonEntity.EntityType.BASIC, atlas));
            }
        }

        // Vp(vertical platform) guides
        ArrayMap<Integer, Rectangle> vpGuides = new ArrayMap<Integer, Rectangle>();
        // Guides are keyed by objId, defaulting to 0, so guides without objId share key 0 and a
        // later guide with the same key replaces the earlier one in the ArrayMap.
        if (map.getLayers().get("vpguide") != null) {
            Array<RectangleMapObject> rects = map.getLayers().get("vpguide").getObjects().getByType(RectangleMapObject.class);
            for(int i=0; i<rects.size; i++) {
                Object value = rects.get(i).getProperties().get("objId");
                int id = 0;
                if (value != null)
                    id = Integer.parseInt(value.toString());
                Rectangle rectangle = rects.get(i).getRectangle();
                vpGuides.put(id, rectangle);

                // Part that handles debugging world lines
                if (DungeonConfig.SHOW_PLATFORM_GUIDELINES) {
                    // Guide bodies are created only when the platform-guideline debug switch is
                    // on; the guide rectangles are kept in the map either way.
                    new GeneralObject(world, map, rectangle, "vpguide", Constants.BIT_NOTHING, true);
                }
            }
        }

        // Vertical platform (moving up and down)
        if (map.getLayers().get("vplatform") != null) {
            MapObjects objects = map.getLayers().get("vplatform").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Object value;

                // objId pairs this platform with the vertical guide of the same id; an absent
                // objId uses 0.
                int objId = 0;
                value = rect.getProperties().get("objId");
                if (value != null)
                    objId = Integer.parseInt(value.toString());

                // Defaults: speed 0.6, not paused, not one-way, not starting down.
                float speed = 0.6f;
                value = rect.getProperties().get("speed");
                if (value != null)
                    speed = Float.parseFloat(value.toString());

                boolean paused = false;
                value = rect.getProperties().get("paused");
                if (value != null)
                    paused = Boolean.parseBoolean(value.toString());

                boolean oneWay = false;
                value = rect.getProperties().get("oneWay");
                if (value != null)
                    oneWay = Boolean.parseBoolean(rect.getProperties().get("oneWay").toString());

                boolean startDown = false;
                value = rect.getProperties().get("startDown");
                if (value != null)
                    startDown = Boolean.parseBoolean(value.toString());

                Rectangle rectangle = rect.getRectangle();
                // ArrayMap.get returns null when no guide has this id, so the platform receives a
                // null guide rectangle in that case.
                Rectangle guideRectangle = vpGuides.get(objId);

                // The player is handed to each platform constructor.
                dynamicEntities.add(new VerticalPlatform(world, speed, rectangle, guideRectangle, atlas, paused, oneWay, startDown, player));
            }
        }

        // Huge platform
        if (map.getLayers().get("hugePlatform") != null) {
            MapObjects objects = map.getLayers().get("hugePlatform").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // Every huge platform is added to the dynamic list; the field keeps the last one.
                hugePlatform = new HugePlatform(rectangle, atlas, player, world);
                dynamicEntities.add(hugePlatform);
            }
        }

        // Hp(horizontal) guides
        ArrayMap<Integer, Rectangle> hpGuides = new ArrayMap<Integer, Rectangle>();
        // Horizontal guides follow the same rules as the vertical ones: objId defaults to 0 and a
        // duplicate id replaces the earlier rectangle.
        if (map.getLayers().get("hpguide") != null) {
            Array<RectangleMapObject> rects = map.getLayers().get("hpguide").getObjects().getByType(RectangleMapObject.class);
            for(int i=0; i<rects.size; i++) {
                Object value = rects.get(i).getProperties().get("objId");
                int id = 0;
                if (value != null)
                    id = Integer.parseInt(value.toString());

                Rectangle rectangle = rects.get(i).getRectangle();
                hpGuides.put(id, rectangle);

                // Part that handles debugging world lines
                if (DungeonConfig.SHOW_PLATFORM_GUIDELINES) {
                    // Debug bodies for horizontal guides appear only when the platform-guideline
                    // switch is on.
                    new GeneralObject(world, map, rectangle, "hpguide", Constants.BIT_NOTHING, true);
                }
            }
        }

        // Horizontal Platform(moving left to right)
        if (map.getLayers().get("hplatform") != null) {
            MapObjects objects = map.getLayers().get("hplatform").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Object value;

                // objId links this platform to the horizontal guide with the same id, defaulting
                // to 0.
                int objId = 0;
                value = rect.getProperties().get("objId");
                if (value != null)
                    objId = Integer.parseInt(value.toString());

                float speed = 0.6f;
                value = rect.getProperties().get("speed");
                if (value != null)
                    speed = Float.parseFloat(rect.getProperties().get("speed").toString());

                boolean paused = false;
                value = rect.getProperties().get("paused");
                if (value != null)
                    paused = Boolean.parseBoolean(rect.getProperties().get("paused").toString());

                boolean oneWay = false;
                value = rect.getProperties().get("oneWay");
                if (value != null)
                    oneWay = Boolean.parseBoolean(rect.getProperties().get("oneWay").toString());

                // goLeft should start moving the platform in left direction
                boolean goLeft = false;
                value = rect.getProperties().get("goLeft");
                if (value != null)
                    goLeft = Boolean.parseBoolean(rect.getProperties().get("goLeft").toString());

                Rectangle rectangle = rect.getRectangle();
                // Null when no horizontal guide carries this objId.
                Rectangle guideRectangle = hpGuides.get(objId);

                HorizontalPlatform platform;
                platform = new HorizontalPlatform(world, speed, rectangle, guideRectangle, atlas,
                        paused, oneWay, goLeft, player);

                dynamicEntities.add(platform);
            }
        }

        // Falling platform(collapse)
        if (map.getLayers().get("fplatform") != null) {
            MapObjects objects = map.getLayers().get("fplatform").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                Object value;

                // Defaults: collapse false, edgy false, drawSprites true.
                boolean collapse = false;
                value = rect.getProperties().get("collapse");
                if (value != null)
                    collapse = Boolean.parseBoolean(value.toString());

                boolean edgy = false;
                value = rect.getProperties().get("edgy");
                if (value != null)
                    edgy = Boolean.parseBoolean(value.toString());

                boolean drawSprites = true;
                value = rect.getProperties().get("drawSprites");
                if (value != null)
                    drawSprites = Boolean.parseBoolean(value.toString());

                // Falling platforms go into the static list and also receive the player and the
                // sound manager.
                staticEntities.add(new FallingPlatform(world, rectangle, atlas, collapse, player, edgy, drawSprites, soundManager));
            }
        }

        // Edge platform
        // Plain static boxes without sprites
        if (map.getLayers().get("edge") != null) {
            MapObjects objects = map.getLayers().get("edge").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                // Create the platform body
                BodyDef bd = new BodyDef();
                // Edges are static Box2D bodies built right here, with no entity object and no
                // sprite, so they appear in none of the caller's lists.
                bd.type = BodyDef.BodyType.StaticBody;
                Body body;
                // Box2D places a body by its center while the map rectangle is given by its
                // corner, so half the width and height is added before scaling; for example, with
                // a PPM of 100, a 100 by 20 box at (0, 0) is centered at (0.5, 0.1).
                bd.position.set((rectangle.getX() + rectangle.getWidth() / 2) / Constants.PPM,
                        (rectangle.getY() + rectangle.getHeight() / 2) / Constants.PPM);

                body = world.createBody(bd);

                PolygonShape edgeBox = new PolygonShape();
                // setAsBox takes half extents, so the 100 by 20 example becomes 0.5 by 0.1 half
                // sizes and spans the full rectangle.
                edgeBox.setAsBox((rectangle.getWidth() / 2) / Constants.PPM, (rectangle.getHeight() / 2) / Constants.PPM);
                FixtureDef fdef = new FixtureDef();
                fdef.shape = edgeBox;
                // Only the category bits are set; the mask stays at the FixtureDef default.
                fdef.filter.categoryBits = Constants.BIT_EDGES;

                Fixture fix = body.createFixture(fdef);
                // The string edges on the fixture is what lets contact code recognize these
                // bodies.
                fix.setUserData("edges");

                try {
                    // Box2D copies the shape into the fixture, so the PolygonShape can be freed
                    // right after createFixture; an exception here is only printed and loading
                    // continues.
                    edgeBox.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // without achievement touch triggers
        if (map.getLayers().get("woAch") != null) {
            MapObjects objects = map.getLayers().get("woAch").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            // Ids count from 1 in the order the layer returns its rectangles, independent of any
            // map property.
            int id = 1;
            for(RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // Each trigger gets a tag built from the counter, so the third rectangle is tagged
                // tAch3 and also gets id 3.
                GeneralObject go = new GeneralObject(world, map, rectangle, "tAch"+id , Constants.BIT_GENERAL_OBJECT, true);
                go.setID(id);

                id++;
            }
        }

        // Spikes
        ArrayMap<Integer, Spike> spikes = new ArrayMap<Integer, Spike>();
        // Spike ids default to the loop index i, which is why an index loop is used here instead
        // of a for-each.
        if (map.getLayers().get("spike") != null) {
            Array<RectangleMapObject> rects = map.getLayers().get("spike").getObjects().getByType(RectangleMapObject.class);
            for(int i=0; i<rects.size; i++) {
                Rectangle rectangle = rects.get(i).getRectangle();

                Spike.Style style = Spike.Style.STANDARD;

                boolean drawSprites;

                Object value = rects.get(i).getProperties().get("drawSprites");
                // Standard spikes are invisible unless drawSprites is set; styles 1 and 2 force
                // drawing on.
                drawSprites = false;
                if (value != null)
                    drawSprites = Boolean.parseBoolean(value.toString());

                int id = i; // default id
                value = rects.get(i).getProperties().get("objId");
                if (value != null)
                    id = Integer.parseInt(value.toString());

                value = rects.get(i).getProperties().get("style");
                if (value != null) {
                    int style_id = Integer.parseInt(value.toString());

                    // Style 0 keeps STANDARD and the drawSprites property; 1 selects ROTATING and
                    // 2 DYNAMIC_ROTATING, both forcing drawSprites; any other value hits continue,
                    // so no spike at all is built for that rectangle.
                    if (style_id == 0)
                        style = Spike.Style.STANDARD;
                    else {
                        if (style_id == 1) // rotating
                            style = Spike.Style.ROTATING;
                        else if (style_id == 2) // dynamic rotating
                            style = Spike.Style.DYNAMIC_ROTATING;
                        else // unknown style, skip this spike
                            continue;
                        drawSprites = true;
                    }

                }

                // The current size of the static list is passed as the spike's index, and the
                // shared destroy queue lets the spike queue itself for removal; the spike is
                // constructed whether or not it is drawn.
                Spike sp = new Spike(world, rectangle, atlas, staticEntities.size, objectsToDestroy, drawSprites, style);
                // Only drawn spikes are added to the static list and the id map, so a wall switch
                // can only target spikes that have sprites; an undrawn spike is not kept in any
                // list here.
                if (drawSprites) {
                    staticEntities.add(sp);
                    // A repeated id replaces the earlier spike in the ArrayMap, so a switch
                    // reaches only the last spike with that id.
                    spikes.put(id, sp);
                }
            }
        }

        if (map.getLayers().get("kinematicSpike") != null) {
            MapObjects objects = map.getLayers().get("kinematicSpike").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                Object value = rect.getProperties().get("stepsLeft");
                // Defaults: stepsLeft 0, pauseTimer 30, delay 0 and delayUp 0, all parsed as
                // integers.
                int stepsLeft = 0;
                if (value != null)
                    stepsLeft = Integer.parseInt(value.toString());

                value = rect.getProperties().get("pauseTimer");
                int pauseTimer = 30;
                if (value != null)
                    pauseTimer = Integer.parseInt(value.toString());

                value = rect.getProperties().get("delay");
                int delay = 0;
                if (value != null)
                    delay = Integer.parseInt(rect.getProperties().get("delay").toString());

                int delayUp = 0;
                value = rect.getProperties().get("delayUp");
                if (value != null)
                    delayUp = Integer.parseInt(rect.getProperties().get("delayUp").toString());

                dynamicEntities.add(new KinematicSpike(rectangle, world, atlas, stepsLeft, pauseTimer, delay, delayUp));
            }
        }

        if (map.getLayers().get("rotatingSpike") != null) {
            MapObjects objects = map.getLayers().get("rotatingSpike").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);

            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                // Default clockwise to true
                boolean clockwise = true;
                // Rotation defaults to clockwise unless the clockwise property is false.
                Object value = rect.getProperties().get("clockwise");
                if (value != null)
                    clockwise = Boolean.parseBoolean(value.toString());

                // The dynamic list itself is passed to each rotating spike along with its other
                // arguments.
                dynamicEntities.add(new RotatingSpike(rectangle, world, atlas, dynamicEntities, clockwise));
            }
        }

        // Clockwise rotating spike on a path
        if (map.getLayers().get("pathRotatingSpike") != null) {
            // Second pass over this layer: the same rectangles now become the spikes that move
            // along the paths whose guides were built above.
            MapObjects objects = map.getLayers().get("pathRotatingSpike").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);

            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                Array<Vector2> points = new Array<Vector2>();

                // Size stays SMALL unless the large property is present and parses as true.
                PathFollower.Size size = PathFollower.Size.SMALL;

                // Set default path follow style
                int pathFollowStyle = 0;
                Object value = rect.getProperties().get("followStyle");
                if (value != null)
                    pathFollowStyle = Integer.parseInt(value.toString());

                // Default path starting spot
                int startSpot = 0;
                // startSpot defaults to 0 and speed to 3.0.
                value = rect.getProperties().get("startSpot");
                if (value != null)
                    startSpot = Integer.parseInt(value.toString());

                // Default speed
                float speed = 3.0f;
                value = rect.getProperties().get("speed");
                if (value != null)
                    speed = Float.parseFloat(value.toString());

                // Special size, should be big size spikes
                value = rect.getProperties().get("large");
                if (value != null && Boolean.parseBoolean(value.toString()))
                    size = PathFollower.Size.LARGE;

                // The follow style turns the rectangle into path points in world units; for
                // example, with a PPM of 100, style 0 on a 20 by 100 rectangle at (40, 0) gives
                // (0.5, 0) and (0.5, 1.0), a bottom-to-top line through the middle.
                switch (pathFollowStyle) {
                    case 0: // UP-DOWN
                        points.add(new Vector2(
                                (rectangle.getX() + rectangle.getWidth() / 2) / Constants.PPM,
                                (rectangle.getY()) / Constants.PPM
                        ));
                        points.add(new Vector2(
                                (rectangle.getX() + rectangle.getWidth() / 2) / Constants.PPM,
                                (rectangle.getY() + rectangle.getHeight()) / Constants.PPM
                        ));
                        break;
                    // Style 1 runs from the middle of the left edge to the middle of the right
                    // edge.
                    case 1: // LEFT-RIGHT
                        points.add(new Vector2(
                                (rectangle.getX()) / Constants.PPM,
                                (rectangle.getY() + rectangle.getHeight() / 2) / Constants.PPM
                        ));
                        points.add(new Vector2(
                                (rectangle.getX() + rectangle.getWidth()) / Constants.PPM,
                                (rectangle.getY() + rectangle.getHeight() / 2) / Constants.PPM
                        ));
                        break;
                    // Style 2 lists the four corners in the order bottom-left, top-left,
                    // top-right, bottom-right.
                    case 2: // SQUARE
                        points.add(new Vector2(
                                ( rectangle.getX() ) / Constants.PPM,
                                 (rectangle.getY()  ) / Constants.PPM)
                        );
                        points.add(new Vector2(
                                ( rectangle.getX() ) / Constants.PPM,
                                ( rectangle.getY() + rectangle.getHeight() ) / Constants.PPM)
                        );
                        points.add(new Vector2(
                                (rectangle.getX() + rectangle.getWidth()) / Constants.PPM,
                                (rectangle.getY() + rectangle.getHeight()) / Constants.PPM)
                        );
                        points.add(new Vector2(
                                ( rectangle.getX() + rectangle.getWidth() ) / Constants.PPM,
                                (rectangle.getY()) / Constants.PPM)
                        );
                        break;
                }

                // A followStyle other than 0, 1 or 2 leaves the point list empty, so no spike is
                // built for that rectangle.
                if (points.size > 0) {
                    // These spikes use the layer's start spot and speed, and fixed values for the
                    // rest, including marker id 0 and fromSave false; they go only into the path
                    // follower list and are not recorded in pathRotatingSpikes.
                    pathFollowers.add(new PathRotatingSpike(atlas, points, world, startSpot, true, speed, size, false, 0, false));
                }
            }
        }

        if (map.getLayers().get("sinSpike") != null) {
            MapObjects objects = map.getLayers().get("sinSpike").getObjects();
            // Sine spikes are read from ellipse objects only, so rectangles in this layer are
            // ignored.
            Array<EllipseMapObject> ellipses = objects.getByType(EllipseMapObject.class);

            for (EllipseMapObject ell : ellipses) {
                Ellipse ellipse = ell.getEllipse();

                // rightToLeft (rtl), default true
                boolean rtl = true;
                // rtl defaults to true; the spike also receives the map and the ray handler.
                Object value = ell.getProperties().get("rtl");
                if (value != null)
                    rtl = Boolean.parseBoolean(value.toString());

                dynamicEntities.add(new SinSpike(ellipse, world, atlas, rtl, map, rayHandler));
            }
        }

        if (map.getLayers().get("spearSpike") != null) {
            MapObjects objects = map.getLayers().get("spearSpike").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);

            for(RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                /// horizontal default = false = vertical
                Object value = rect.getProperties().get("horizontal");
                // Without the horizontal property, or when it is false, the spear is vertical.
                boolean horizontal = value != null && Boolean.parseBoolean(value.toString());

                Rectangle spearRect = null;
                value = rect.getProperties().get("start");
                // start selects the spear's offset along its axis: 1 gives -54, 2 gives +54, and 0
                // or any other value gives 0.
                int position = 0;
                if (value != null)
                    position = Integer.parseInt(value.toString());

                float pos; // start offset of the spear
                if (position == 1)
                    pos = -54f;
                else if (position == 2)
                    pos = 54f;
                else
                    pos = 0;

                // The 5 by 86 spear is centered 16 px right and 16 px up from the marker's corner,
                // then shifted by the offset; for example, a vertical spear at (100, 200) with
                // start 1 gets x = 113.5 and y = 200 - 43 + 16 - 54 = 119, spanning y 119 to 205.
                if (!horizontal)
                    spearRect = new Rectangle(rectangle.getX() + 16f - 2.5f,
                            rectangle.getY() - 43f + 16f + pos,
                            5f, 86f);
                else
                    spearRect = new Rectangle(rectangle.getX() - 43f + 16f + pos,
                            rectangle.getY() + 16f - 2.5f,
                            86f, 5f);

                // The raw start value, not the pixel offset, is handed to the spear as its
                // position.
                dynamicEntities.add(new SpearSpike(spearRect, world, atlas, horizontal, position));
            }
        }

        if (map.getLayers().get("floorFlameBall") != null) {
            MapObjects objects = map.getLayers().get("floorFlameBall").getObjects();
            Array<EllipseMapObject> ellipses = objects.getByType(EllipseMapObject.class);
            for(EllipseMapObject ell : ellipses) {
                Ellipse ellipse = ell.getEllipse();
                // addAll with one argument appends just this single flame ball.
                dynamicEntities.addAll(new FloorFlameBall(ellipse, atlas, world, rayHandler));
            }
        }

        // Crate
        if (map.getLayers().get("crate") != null) {
            // Crate ids start at the current size of the dynamic list and count up, so with 12
            // entities already present the crates get ids 12, 13, 14 and so on.
            int id = dynamicEntities.size;
            MapObjects objects = map.getLayers().get("crate").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                Object value;

                boolean movable = false;
                value = rect.getProperties().get("movable");
                if (value != null)
                    movable = Boolean.parseBoolean(value.toString());

                // Crates default to fixed and destructible; each also gets the shake manager, the
                // shared destroy queue and the dynamic list.
                boolean destructible = true; // is destructible
                value = rect.getProperties().get("destructible");
                if (value != null)
                    destructible = Boolean.parseBoolean(value.toString());

                dynamicEntities.add(new Crate(id++, world, rectangle, atlas, movable, shakeManager, objectsToDestroy, dynamicEntities, destructible, soundManager));
            }
        }

        // Wall Switch
        if (map.getLayers().get("switch") != null) {
            MapObjects objects = map.getLayers().get("switch").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for(RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                Object value;

                boolean allowsExit = false;
                value = rect.getProperties().get("allowsExit");
                if (value != null)
                    allowsExit = Boolean.parseBoolean(value.toString());

                // ID of the spike to destroy
                int spikeToDestroy = -1;
                // -1 means the switch targets no spike; otherwise it names a key in the spike map
                // filled above.
                value = rect.getProperties().get("spikeToDestroy");
                if (value != null)
                    spikeToDestroy = Integer.parseInt(value.toString());

                // color of its wall switch
                String switchColor = "red"; // default color
                value = rect.getProperties().get("switchColor");
                if (value != null)
                    switchColor = value.toString();

                // ID for MovingWall to move
                int wallID = -1;
                // wallID is what moving walls compare their switchID against when they are linked
                // below.
                value = rect.getProperties().get("wallID");
                if (value != null)
                    wallID = Integer.parseInt(value.toString());

                // Create wall switch
                WallSwitch ws = new WallSwitch(world, rectangle, atlas, allowsExit, spikeToDestroy, spikes, switchColor, shakeManager, wallID, soundManager);
                // Each switch goes into the other-entities list and the wallSwitches field, the
                // latter only so the moving walls below can find it.
                dungeonEntities.add(ws);
                wallSwitches.add(ws);
            }
        }

        // MovingWalls
        if (map.getLayers().get("moving_wall") != null) {
            MapObjects objects = map.getLayers().get("moving_wall").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);

            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                Object value;

                // Boundary to stop movement
                float boundary = 0;
                // Defaults: boundary 0, direction 0, switchID -1 (no switch), backSpeed 0,
                // backDelay -1 and speed 0.4.
                value = rect.getProperties().get("boundary");
                if (value != null)
                    boundary = Float.parseFloat(value.toString());

                // Direction to go
                int direction = 0;
                value = rect.getProperties().get("direction");
                if (value != null)
                    direction = Integer.parseInt(value.toString());

                // Default switch ID
                int switchID = -1;
                value = rect.getProperties().get("switchID");
                if (value != null)
                    switchID = Integer.parseInt(value.toString());

                float backSpeed = 0;
                value = rect.getProperties().get("backSpeed");
                if (value != null)
                    backSpeed = Float.parseFloat(value.toString());

                int backDelay = -1;
                value = rect.getProperties().get("backDelay");
                if (value != null)
                    backDelay = Integer.parseInt(value.toString());

                // Move speed
                float speed = 0.4f; // default
                value = rect.getProperties().get("speed");
                if (value != null)
                    speed = Float.parseFloat(value.toString());

                // Create MovingWall object
                MovingWall wall = new MovingWall(world, rectangle, atlas, direction, boundary, shakeManager, backSpeed, backDelay, speed);
                // Walls are kept in movingWalls as well as the dynamic list, because floor
                // switches and path spikes created later link to them through that field.
                movingWalls.add(wall);
                dynamicEntities.add(wall);

                // Only switches created earlier can be found, which is why the switch layer is
                // read before this one.
                if (switchID != -1) {
                    // Search through wall switches and see which one belongs to our switch
                    for (WallSwitch ws : wallSwitches) {
                        // Every switch whose wall id matches gets this wall; if several match, the
                        // wall is given each of them in turn and the last call to setWallSwitch
                        // wins.
                        if (ws.getWallToMoveID() == switchID) {
                            ws.setWallToMove(wall);
                            wall.setWallSwitch(ws);
                        }
                    }
                }
            }
        }

        // PathRotatingSpikes
        Array<Vector2> points = new Array<Vector2>();
        // These are declared outside the marker block so they stay in scope for the whole path
        // loop and the final spike; markerID stays -1 until a marker supplies one.
        PathFollower.Size size = PathFollower.Size.SMALL;
        int markerID = -1;
        if (map.getLayers().get("spikePathMarker") != null) {
            // Settings carry over from one marker to the next unless a marker overrides them
            boolean noSpike = false;
            // Start values for the settings that carry over: noSpike false, large false, speed 3,
            // paused false, independent false.
            boolean large = false;
            float speed = 3;
            boolean paused = false;
            boolean independent = false;

            for (MapObject mapObject : map.getLayers().get("spikePathMarker").getObjects().getByType(RectangleMapObject.class)) {

                Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();

                Object value;

                // A marker without a speed property keeps the speed of the previous marker; for
                // example, markers with speed 5, none, 2 run at 5, 5, 2.
                value = mapObject.getProperties().get("speed");
                if (value != null)
                    speed = Float.parseFloat(value.toString());

                value = mapObject.getProperties().get("paused");
                if (value != null)
                    paused = Boolean.parseBoolean(value.toString());

                value = mapObject.getProperties().get("noSpike");
                if (value != null)
                    noSpike = Boolean.parseBoolean(value.toString());

                value = mapObject.getProperties().get("large");
                if (value != null)
                    large = Boolean.parseBoolean(value.toString());

                // Size is recomputed from the carried-over large flag on every marker.
                size = large == true ? PathFollower.Size.LARGE : PathFollower.Size.SMALL;

                // Separate spike marker
                value = mapObject.getProperties().get("independent");
                // independent also carries over, so once a marker sets it, later markers stay
                // independent until one sets it to false.
                if (value != null)
                    independent = Boolean.parseBoolean(value.toString());

                // MarkerID
                value = mapObject.getProperties().get("markerID");
                // markerID wins over spikeID; with neither, markerID keeps the previous marker's
                // id and this rectangle is not stored in pathMarkers. A repeated id replaces the
                // earlier rectangle.
                if (value != null) {
                    markerID = Integer.parseInt(value.toString());
                    pathMarkers.put(markerID, rectangle);
                }
                else { // fall back to spikeID
                    value = mapObject.getProperties().get("spikeID");
                    if (value != null) {
                        markerID = Integer.parseInt(value.toString());
                        pathMarkers.put(markerID, rectangle);
                    }
                }

                // Every marker gets a BIT_NOTHING body tagged pathMarker, whether or not it
                // carries a spike.
                new GeneralObject(world, map, rectangle, "pathMarker", Constants.BIT_NOTHING, true);

                // Independent markers get their own spike, the others are collected into one path
                if (independent && !noSpike) {
                    // An independent marker starts a fresh point list holding only its own center,
                    // so its spike stands at a single point.
                    points = new Array<Vector2>(); // reset points
                    Vector2 point = new Vector2(
                            (rectangle.getX() + rectangle.getWidth() / 2) / Constants.PPM,
                            (rectangle.getY() + rectangle.getHeight() / 2) / Constants.PPM
                    );
                    points.add(point);

                    // The independent spike takes the current speed, paused state, size and marker
                    // id.
                    createPathSpike(world, atlas, pathFollowers, points, speed, paused, size, markerID, fromSave);
                }
                else if (!noSpike) {
                    // Non-independent markers add their centers to the shared path in layer order;
                    // markers with noSpike add nothing.
                    Vector2 point = new Vector2(
                            (rectangle.getX() + rectangle.getWidth() / 2) / Constants.PPM,
                            (rectangle.getY() + rectangle.getHeight() / 2) / Constants.PPM
                    );
                    points.add(point);
                }

            }

            // One spike is built for the collected path only when the last marker left independent
            // and noSpike false, and it takes the last marker's speed, pause, size and id.
            if (!independent && !noSpike)
                createPathSpike(world, atlas, pathFollowers, points, speed, paused, size, markerID, fromSave);
        }

        // Floor Switch
        if (map.getLayers().get("floor_switch") != null) {
            MapObjects objects = map.getLayers().get("floor_switch").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for(RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();

                // Every floor switch is tied to the first moving wall, so this layer needs at
                // least one moving wall; with none, Array.get throws IndexOutOfBoundsException.
                dungeonEntities.add(new FloorSwitch(world, rectangle, atlas, movingWalls.get(0), soundManager));
            }
        }

        if (map.getLayers().get("ball") != null) {
            MapObjects objects = map.getLayers().get("ball").getObjects();
            Array<EllipseMapObject> ellipsesMapObjects = objects.getByType(EllipseMapObject.class);
            for (EllipseMapObject ellipseMapObject : ellipsesMapObjects) {
                // Balls are read from ellipse objects only.
                dynamicEntities.add(new Ball(world, ellipseMapObject.getEllipse(), atlas));
            }
        }

        if (map.getLayers().get("arrowLauncher") != null) {
            MapObjects objects = map.getLayers().get("arrowLauncher").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Object val;

                // Launcher defaults: direction 1, active, not a sensor, no first delay, 1.0
                // between shots, sprite 0, arrow speed 2, arrows removed after 2, no launcher
                // delay, one arrow, not flipped.
                int startDirection = 1; // default
                val = rect.getProperties().get("arrowDirection");
                if (val != null)
                    startDirection = Integer.parseInt(val.toString());

                boolean active = true;
                val = rect.getProperties().get("active");
                if (val != null)
                    active = Boolean.parseBoolean(val.toString());

                boolean sensor = false;
                val = rect.getProperties().get("sensor");
                if (val != null)
                    sensor = Boolean.parseBoolean(val.toString());

                float firstTimeDelay = 0;
                val = rect.getProperties().get("firstTimeDelay");
                if (val != null)
                    firstTimeDelay = Float.parseFloat(val.toString());

                float delay = 1.0f;
                val = rect.getProperties().get("delay");
                if (val != null)
                    delay = Float.parseFloat(val.toString());

                int sprite = 0; // default sprite
                val = rect.getProperties().get("sprite");
                if (val != null)
                    sprite = Integer.parseInt(val.toString());

                float arrowSpeed = 2f;
                val = rect.getProperties().get("arrowSpeed");
                if (val != null)
                    arrowSpeed = Float.parseFloat(val.toString());

                float destroyAfter = 2f;
                val = rect.getProperties().get("destroyAfter");
                if (val != null)
                    destroyAfter = Float.parseFloat(val.toString());

                float launcherDelay = 0;
                val = rect.getProperties().get("launcherDelay");
                if (val != null)
                    launcherDelay = Float.parseFloat(rect.getProperties().get("launcherDelay").toString());

                boolean hasTwoArrows = false;
                val = rect.getProperties().get("hasTwoArrows");
                if (val != null)
                    hasTwoArrows = Boolean.parseBoolean(rect.getProperties().get("hasTwoArrows").toString());

                boolean flip = false;
                val = rect.getProperties().get("flip");
                if (val != null)
                    flip = Boolean.parseBoolean(val.toString());

                // Controlled launchers also get an arrow placed at the launcher's position
                boolean controlledArrow = false;
                val = rect.getProperties().get("controlled");
                if (val != null)
                    controlledArrow = Boolean.parseBoolean(val.toString());

                Rectangle rectangle = rect.getRectangle();

                // Each launcher receives the contact listener and the dynamic list along with the
                // parsed settings.
                staticEntities.add(new ArrowLauncher(world, rectangle, dcl, startDirection, active, firstTimeDelay,
                        sprite, arrowSpeed, destroyAfter, sensor, delay, launcherDelay, hasTwoArrows, atlas,
                        dynamicEntities, flip, controlledArrow));
                if (controlledArrow) {
                    // The arrow reuses the launcher's rectangle, direction and timings, so it
                    // starts at the launcher's position.
                    Arrow arrow = new Arrow(world, rectangle, startDirection, firstTimeDelay, false,
                            arrowSpeed, destroyAfter, delay, atlas, true);
                    // The id is taken before the add, so it equals the arrow's index in arrows.
                    arrow.setId(arrows.size);
                    arrows.add(arrow);
                    dynamicEntities.add(arrow);
                }
            }
        }

        if (map.getLayers().get("activateLaunchers") != null) {
            MapObjects objects = map.getLayers().get("activateLaunchers").getObjects();
            Array<RectangleMapObject> rects = objects.getByType(RectangleMapObject.class);
            for (RectangleMapObject rect : rects) {
                Rectangle rectangle = rect.getRectangle();
                // Activator areas are only world objects tagged launcherActivator, with the
                // general-object category; they are not added to any list.
                new GeneralObject(world, map, rectangle, "launcherActivator", Constants.BIT_GENERAL_OBJECT, true);
            }
        }

    }

    /**
     * Creates a path rotating spike from the given points and links it to all moving walls.
     *
     * @param world main game world
     * @param atlas map level textures
     * @param pathFollowers all objects that are following paths
     * @param points points that path is established on
     * @param speed speed
     * @param paused should it start paused?
     * @param size what size should pathRotatingSpike be?
     * @param markerID ID of the marker
     * @param fromSave should the state of spike be imported from a save?
     */
    private void createPathSpike(World world, TextureAtlas atlas, Array<PathFollower> pathFollowers, Array<Vector2> points,
                                 float speed, boolean paused, PathFollower.Size size, int markerID, boolean fromSave) {
        // An empty point list builds nothing, so a marker group whose markers all had noSpike
        // yields no spike.
        if (points.size > 0) {
            // Spikes from markers always start at spot 0, with the marker id and the fromSave flag
            // passed through.
            PathRotatingSpike spike  = new PathRotatingSpike(atlas, points, world, 0, false, speed, size, paused, markerID, fromSave);

            pathFollowers.add(spike);
            // Keyed by marker id, so a repeated id, or the default -1, replaces an earlier spike
            // in the map while both stay in pathFollowers.
            pathRotatingSpikes.put(markerID, spike);

            // Each new spike is handed to every moving wall created so far, so with several path
            // spikes each wall receives them in creation order.
            for ( MovingWall mw : movingWalls) {
                mw.setPathRotatingSpike(spike);
            }

        }
    }

    /**
     * Returns the live field, so the caller sees and can change the same array this class filled.
     */
    public Array<Arrow> getArrows() {
        return arrows;
    }

    public AutoScroller getAutoScroller() {
        return autoScroller;
    }

    public HugePlatform getHugePlatform() {
        return hugePlatform;
    }

    public Door getMapEnd() {
        return mapEnd;
    }

    public Array<MovingWall> getMovingWalls() {
        return movingWalls;
    }

    /**
     * Returns the shared queue that spikes and crates were given, so entities they queue show up
     * here for the game loop to remove.
     */
    public Array<DungeonEntity> getObjectsToDestroy() {
        return objectsToDestroy;
    }

    /**
     * Only markers that had a markerID or spikeID appear here.
     */
    public HashMap<Integer, Rectangle> getPathMarkers() {
        return pathMarkers;
    }

    public HashMap<Integer, PathRotatingSpike> getPathRotatingSpikes() {
        return pathRotatingSpikes;
    }

    /**
     * True when at least one auto scroller rectangle was loaded.
     */
    public boolean isAutoScroller() {
        return autoScrollerMode;
    }

}
