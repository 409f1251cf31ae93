/*
 * Holds the game's shared fixed values: preference keys, the virtual screen size and default
 * on-screen button layout, physics tuning, property names for map objects, collision category
 * values, share text and the ordered map file lists for each region. Nothing here has behaviour;
 * callers read the fields by name. Changing a string value breaks any lookup of data saved or
 * authored under the old key. The three times lists start empty, and being final fixes only their
 * references, so other code can add to them.
 */
package com.milaza.dungeonmaster;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Constants {

    // sound settings
    public static final String PREF_MUSIC = "enable_music";
    public static final String PREF_SOUND = "enable_sound";

    //about screen text
    public static final String CREDITS =
            "\n" +
            "DUNGEON TRAPS MASTER\n" +
            "\n" +
            "PROGRAMMING:\n" +
            "JOHN DOE\n" +
            "www.studio.example\n\n" +
            "DESIGN:\n" +
            "JOHN DOE\n\n" +
            "LOGO AND CHARACTER DESIGN:\n" +
            "JANE ROE\n\n" +
            "MUSIC BY:\n" +
            "music.example\n\n" +
            "Torches animation by crawl stone soup\n" +
            "crawl.develz.org \n" +
            "\n" +
            "POWERED BY:\n" +
            "LIBGDX + BOX2D\n" +
            "libgdx.badlogicgames.com\n" +
            "box2d.org\n\n" +
            "Maps created using Tiled\n" +
            "www.mapeditor.org\n\n" +
            "Sounds generated using sfxr\n" +
            "www.drpetter.se/project_sfxr.html\n\n" +
            "Sprites and animation created using Piskel\n" +
            "www.piskelapp.com\n" +
            "\n" +
            "Q & A\n" +
            "Can I post gameplay on Youtube \n and monetize it?\n" +
            "Yes\n\n" +
            "I found a bug, what should I do?\n" +
            "Use contact form on our site to contact us\n\n" +
            "Why ARE THE GRAPHICS CRAPPY?\n" +
            "BECAUSE I MADE IT, AND I AM NOT DESIGNER\n\n" +
            "Game, and all of it's content is \n fully free, and it's gonna stay like that.\n\n\n";

    //prefs, ui
    public static final String PREF_FPS = "enable_fps";
    /**
     * The X/Y keys from PREF_LEFT_X to PREF_PUNCH_Y each hold one coordinate for the four
     * on-screen buttons whose default positions follow below.
     */
    public static final String PREF_LIGHTS = "enable_lights";
    public static final String PREF_DONT_SHOW_DONATE = "donateDisable";
    public static final String PREF_DONT_SHOW_RATE = "rateDisable";
    public static final String PREF_LEFT_HANDED = "leftHanded";
    public static final String PREF_LEFT_X = "leftX";
    public static final String PREF_LEFT_Y = "leftY";
    public static final String PREF_RIGHT_X = "rightX";
    public static final String PREF_RIGHT_Y = "rightY";
    public static final String PREF_UP_X = "upX";
    public static final String PREF_UP_Y = "upY";
    public static final String PREF_PUNCH_X = "punchX";
    public static final String PREF_PUNCH_Y = "punchY";
    public static final String PREF_RATE_CLOSED = "rateClosed";
    public static final String PREF_DONATE_CLOSED = "donateClosed";

    public static final String PREF_LEVEL = "level";

    //virtual size
    public static final int V_WIDTH = 1280;
	/**
	 * 1280 by 720 gives a 16:9 virtual area, and the default button positions below are computed
	 * from V_WIDTH.
	 */
	public static final int V_HEIGHT = 720;

    //on-screen button size
    public static final float BUTTON_SIZE = 200;

    //default on-screen button positions
    public static final Vector2 LEFT_POSITION_DEFAULT = new Vector2(50, 10);
    /**
     * Worked layout: the left button sits at x 50, and the right button at 50 + 200 + 10 = 260,
     * leaving a 10-unit gap after the left button's width of 200. All four buttons share y 10.
     * Vector2 is mutable, so calling set on one of these shared instances would move that default
     * for every reader.
     */
    public static final Vector2 RIGHT_POSITION_DEFAULT = new Vector2(50 + BUTTON_SIZE + 10, 10);
    /**
     * Up lands at 1280 - 60 - 200 = 1020, so its right edge at 1220 is 60 units from the right
     * side.
     */
    public static final Vector2 UP_POSITION_DEFAULT = new Vector2(V_WIDTH - 60 - BUTTON_SIZE, 10);
    /**
     * Punch lands at 1280 - 60 - 400 - 20 = 800 and ends at 1000, which leaves a 20-unit gap
     * before the up button at 1020.
     */
    public static final Vector2 PUNCH_POSITION_DEFAULT = new Vector2(V_WIDTH - 60 - 2 * BUTTON_SIZE - 20, 10);

	public static final float PPM = 100;
	/**
	 * 0.016 is slightly under 1/60 (about 0.01667), so sixty steps add up to 0.96 rather than a
	 * full 1.
	 */
	public static final float FIXED_DELTA = 0.016f;

    public static final String SETTINGS_NAME = "dungeon_settings";

    public static final String INTRO_WATCHED = "intro_";

    //used as objects identifiers

    public static final String CRATE = "crate";
    /**
     * These values are not written in one style: some are camelCase, some all lower case, and
     * moving_wall uses an underscore. Each value must therefore be copied exactly rather than
     * derived from the field name.
     */
    public static final String EDGE = "edge";
    public static final String SWITCH = "switch";
    public static final String AUTO_SCROLLER = "autoscroller";
    public static final String TORCH = "torch";
    public static final String SPIKE = "spike";
    public static final String FLASH_TRIGGER = "flashtrigger";
    public static final String HUGE_PLATFORM = "hugePlatform";
	public static final String H_PLATFORM = "hplatform";
	public static final String V_PLATFORM = "vplatform";
	public static final String F_PLATFORM = "fplatform";
	public static final String ARROW_LAUNCHER = "arrowLauncher";
	public static final String KINEMATIC_SPIKES = "kinematicSpike";
	public static final String FLAME_BALL_FLOOR = "floorFlameBall";

	public static final String DOOR_MOCK = "doorMock";
	public static final String INDIANA = "indiana";
	public static final String BALL = "ball";
	public static final String MOVING_WALL = "moving_wall";
	/**
	 * PATH_FOLLOW_SPEED has the same value, "speed", as PLATFORM_SPEED and MOVING_WALL_SPEED, so
	 * all three name one and the same key.
	 */
	public static final String PATH_FOLLOW_ID = "markerID";
	public static final String PATH_FOLLOW_SPEED = "speed";

	public static final String ROTATING_SPIKES = "rotatingSpike";
	public static final String PATH_ROTATING_SPIKE = "pathRotatingSpike";
	public static final String SPEAR_SPIKE = "spearSpike";
	public static final String SIN_SPIKE = "sinSpike";
	public static final String BOSS_START = "bossStart";

	//both directions for the platform
	public static final String PLATFORM_SPEED = "speed";
	public static final String PLATFORM_ONE_WAY = "oneWay";
	public static final String PLATFORM_START_LEFT = "goLeft";
	/**
	 * PLATFORM_PAUSED and PATH_FOLLOW_PAUSED both hold "paused", so platforms and path followers
	 * read their paused setting under one key name.
	 */
	public static final String PLATFORM_PAUSED = "paused";
	public static final String PLATFORM_COLLAPSE = "collapse";
	public static final String PLATFORM_EDGY = "edgy";
	public static final String PLATFORM_START_DOWN = "startDown";

	//switch color
	public static final String SWITCH_COLOR = "switchColor";

	public static final float FLASH_DURATION = 2f;
	public static final float FLASH_SPEED = 0.05f;

	public static final String BALLOON_TO_SHOW = "balloonToShow";

	//alter gravity here
	public static final float GRAVITY = 9.81f;

	public static final String OBJECT_ID = "objId";

	public static final String FLOOR_SWITCH = "floor_switch";

	//for crate
	public static final String CRATE_MOVABLE = "movable";
	public static final String CRATE_DESTRUCTIBLE = "destructible";

	//moving spiked wall is listed here
	public static final String MOVING_WALL_BACK_SPEED = "backSpeed";
	public static final String MOVING_WALL_SPEED = "speed";
	public static final String MOVING_WALL_SWITCH_ID = "switchID";
	public static final String MOVING_WALL_BOUNDARY = "boundary";
	public static final String MOVING_WALL_BACK_DELAY = "backDelay";
	public static final String MOVING_WALL_DIRECTION = "direction";
	public static final String MOVING_WALL_ALLOW_BACK = "allowBack";

	public static final float FOOT_SIZE = 6.4f;

	public static final float HEAD_SIZE = 3f;

	//player character
	public static final float INDIANA_BODY_WIDTH = 8f;
	public static final float INDIANA_BODY_HEIGHT = 23f;
	public static final float INDIANA_SPEED = 1.3f;
	public static final float INDIANA_JUMP_SPEED = 3f;
	public static final float INDIANA_JUMP_TIME = 12f;
	public static final float INDIANA_INITIAL_JUMP_IMPULSE = 0.023f;

	//start and endings
	public static final String HP_GUIDE = "hpguide";
	public static final String VP_GUIDE = "vpguide";
	public static final String END = "end";
	public static final String END_TYPE = "artifact";

	//sin spike direction
	public static final String SIN_SPIKE_DIRECTION = "rtl";

	//spear
	public static final String SPEAR_START = "start";
	public static final String SPEAR_HORIZONTAL = "horizontal";

	//used for falling platform
	public static final float FALLING_PLATFORM_REVIVAL_TIMER = 1f;
	public static final float FALLING_PLATFORM_DELAY = 0.25f;

	//arrows
	public static final String ARROW_LAUNCHER_SPRITE = "sprite";
	public static final String ARROW_LAUNCHER_SPRITE_FLIP = "flip";
	public static final String ARROW_LAUNCHER_TWO_ARROWS = "hasTwoArrows";
	public static final String ARROW_LAUNCHER_DELAY = "launcherDelay";
	public static final String ARROW_LAUNCHER_SENSOR = "sensor";
	public static final String ARROW_LAUNCHER_CONTROLLED = "controlled";
	//allow launcher to be activated
	public static final String ARROW_LAUNCHER_ACTIVATOR = "activateLaunchers";
	//arrow direction
	public static final String ARROW_DIRECTION = "arrowDirection";

	//arrow args
	//time btw arrows from one launcher
	public static final String ARROW_DELAY = "delay";
	public static final String ARROW_SPEED = "arrowSpeed";
	public static final String ARROW_FIRST_TIME_DELAY = "firstTimeDelay";
	public static final String ARROW_DESTROY_AFTER = "destroyAfter";

	/**
	 * The value "active" differs from ARROW_LAUNCHER_ACTIVATOR's "activateLaunchers", so the two
	 * are separate keys despite their similar names.
	 */
	public static final String ARROW_LAUNCHER_ACTIVE = "active";

	//door
	public static final String EXIT_SWITCH = "allowsExit";

	//rotating spike args
	public static final String ROTATING_SPIKE_CLOCKWISE = "clockwise";

	//spike style
	public static final String SPIKE_STYLE = "style";

	//path follower args
	public static final String PATH_FOLLOW_WALL_ID = "wallId";
	public static final String PATH_FOLLOW_SPIKE_ID = "spikeID";
	public static final String PATH_FOLLOW_DRAW_GUIDELINES = "drawGuidelines";
	public static final String PATH_FOLLOW_INDEPENDENT = "independent";
	public static final String PATH_FOLLOW_STYLE = "followStyle";
	/**
	 * These three are int codes rather than strings. Their values 0, 1 and 2 are distinct, and any
	 * value outside that range matches none of them.
	 */
	public static final int LEFT_RIGHT = 1;
	public static final int UP_DOWN = 0;
	public static final int LINE_FOLLOW = 2;

	//SWITCH args
	public static final String SWITCH_TRIGGER_ID = "spikeToDestroy";
	//path start spot
	public static final String PATH_START_AT = "startSpot";
	//wall id for switch
	public static final String SWITCH_WALL_ID = "wallID";

	//used to pause timer
	public static final String SPIKE_PAUSE_TIMER = "pauseTimer";
	//steps left
	public static final String SPIKE_STEPS_LEFT = "stepsLeft";
	//spikes size
	public static final String PATH_FOLLOW_LARGE = "large";
	//paused path follower
	public static final String PATH_FOLLOW_PAUSED = "paused";
	//spike delays
	public static final String SPIKE_DELAY = "delay";
	/**
	 * SPIKE_DELAY above holds "delay", the same value as ARROW_DELAY, so spikes and arrows read
	 * their delay under one key name.
	 */
	public static final String SPIKE_DELAY_UP = "delayUp";
	public static final String PATH_FOLLOW_NO_SPIKE = "noSpike";
	
	public static final String PATH_SPIKE_MARKER = "spikePathMarker";
	public static final String PATH_SPIKE_START = "pathSpikeStart";

	public static final String RUN_COUNTER = "runCounter";

	//auto scroller args
	public static final String AUTO_SCROLLER_W_BORDER = "wBorder";

	//sword size
	public static final float SWORD_WIDTH = 0.13f;
	public static final float SWORD_HEIGHT = 0.02f;
	//collision category bits
	public static final short BIT_NOTHING = 0, BIT_INDIANA = 2, BIT_EDGES = 4, BIT_GROUND = 8, BIT_BRICKS = 16,
			BIT_PLATFORM = 64,BIT_FALLING_PLATFORM = 512, BIT_ARROW = 1024, BIT_FLASH_TRIGGER = 4086,
			BIT_SWITCH = 16344, BIT_GENERAL_OBJECT = 8172;

	public static final String DRAW_SPRITES = "drawSprites";

	//share text
	public static final String SHARE_MESSAGE_PREFIX = "Check out Dungeon Traps Master %s It's free game that does not contain any ads nor micro-transactions";
	/**
	 * SHARE_MESSAGE_PREFIX has exactly one %s, which String.format in the launcher fills with the
	 * store link. SHARE_TITLE is the heading of the share chooser.
	 */
	public static final String SHARE_TITLE = "Share!";

	//last map is always boss
	public static final String[] MEXICO_MAPS = {"mexico/mexico01.tmx", "mexico/mexico02.tmx", "mexico/mexico03.tmx",
			"mexico/mexico04.tmx", "mexico/mexico05.tmx", "mexico/mexico06.tmx", "mexico/mexico07.tmx",
			"mexico/mexico08.tmx", "mexico/mexico09.tmx", "mexico/mexico10.tmx", "mexico/mexico_boss.tmx"};

	/**
	 * Each region array holds 11 paths: ten numbered levels at indexes 0 to 9 and the boss map at
	 * index 10. An index taken from a level number must therefore stay within 0 to 10.
	 */
	public static final String[] EGYPT_MAPS = {"egypt/egypt01.tmx", "egypt/egypt02.tmx", "egypt/egypt03.tmx",
			"egypt/egypt04.tmx", "egypt/egypt05.tmx", "egypt/egypt06.tmx", "egypt/egypt07.tmx",
			"egypt/egypt08.tmx", "egypt/egypt09.tmx", "egypt/egypt10.tmx", "egypt/egypt_boss.tmx"};

	public static final String[] GREECE_MAPS = {"greece/greece01.tmx", "greece/greece02.tmx", "greece/greece03.tmx",
			"greece/greece04.tmx", "greece/greece05.tmx", "greece/greece06.tmx", "greece/greece07.tmx",
			"greece/greece08.tmx", "greece/greece09.tmx", "greece/greece10.tmx", "greece/greece_boss.tmx"};

	/**
	 * There is one intro per region, in the order mexico, egypt, greece, which is the same order
	 * as the three map arrays above.
	 */
	public static final String[] INTROS = {"mexico/mexico_intro.tmx", "egypt/egypt_intro.tmx", "greece/greece_intro.tmx"};

	/**
	 * The times lists are declared in the order mexico, greece, egypt, unlike INTROS and the map
	 * arrays. Each entry is an Integer array, and all three lists are empty until other code adds
	 * to them.
	 */
	public static final ArrayList<Integer[]> MEXICO_TIMES = new ArrayList<Integer[]>();
	public static final ArrayList<Integer[]> GREECE_TIMES = new ArrayList<Integer[]>();
	public static final ArrayList<Integer[]> EGYPT_TIMES = new ArrayList<Integer[]>();
}
