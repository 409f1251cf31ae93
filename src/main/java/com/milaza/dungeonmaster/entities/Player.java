/*
 * Drives the player character: a fixed-rotation Box2D body with a solid outline fixture and head
 * and foot sensors, plus a sprite whose frame is chosen from physics and input state. A sword
 * sensor exists only during the second half of a punch. update advances the punch timer, snaps the
 * sprite to the body and picks the frame. interpolate blends between the position saved by
 * updatePrevious and the current one. Contact state (foot contacts, platform flags, dynamic
 * contacts, the platform to collapse) arrives through the setters and is read by getState.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.tools.ShakeManager;
import com.milaza.dungeonmaster.tools.SoundManager;
import com.milaza.dungeonmaster.tools.input.InputManager;

//Class that holds all functionality relative to
//main player entity.
public class Player {

    /**
     * A punch lasts 0.125 of summed fixed steps; the sword fixture appears at half that, 0.0625,
     * and is removed at the end.
     */
    private static final float SWORD_ANIMATION_DURATION = 0.125f;
    private static final float FIXTURE_X_OFFSET = 1f;
    private boolean playerOnVerticalPlatform = false;
    private boolean playerOnHorizontalPlatform = false;
    private boolean brickBroken = false;
    private float swordAnimationTimer = 0f;
    private boolean swordAnimationActive = false;
    private boolean swordCreated = false;
    /**
     * Set from outside through setNumberOfFootContacts; getState treats zero as being in the air.
     */
    private int numberOfFootContacts = 0;
    private Vector2 tmp = new Vector2();
    private Vector2 previous = new Vector2();
    /**
     * Raised and lowered by touchingDynamic and unTouchingDynamic. While it is above zero,
     * getState decides running from the held direction keys, not from velocity.
     */
    private int dynamicContacts = 0;
    private World world;
    private ShakeManager shakeManager;
    private InputManager inputManager;
    private SoundManager soundManager;

    //indie state
    public State currentState;
    private State previousState;
    private float stateTimer;
    private boolean runningRight;
    private Animation<TextureRegion> indieRun;
    private Animation<TextureRegion> indieJump;
    private Animation<TextureRegion> indieFall;
    private Animation<TextureRegion> indiePunch;
    private TextureRegion indianaStand;
    private TextureRegion indianaDead;

    public enum State {FALLING, JUMPING, STANDING, RUNNING, DEAD}

    private Sprite sprite;
    private Body b2body;
    private Fixture swordFixture;
    private FallingPlatform platformToCollapse;

    private boolean indieIsDead;

    public Player(World world, Rectangle storedRectangle, TextureAtlas atlas, ShakeManager shakeManager, InputManager inputManager, SoundManager soundManager) {
        this.world = world;
        this.shakeManager = shakeManager;
        this.inputManager = inputManager;
        this.soundManager = soundManager;
        this.sprite = new Sprite();

        //indie
        this.currentState = State.STANDING;
        this.previousState = State.STANDING;
        this.stateTimer = 0;
        this.runningRight = true;

        // The same frames array is refilled for each animation. The Animation constructor copies
        // the regions into its own array, so clearing frames afterwards leaves the built
        // animations intact.
        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 1; i < 10; i++)
            frames.add(atlas.findRegion("player_walk0" + i));
        indieRun = new Animation<TextureRegion>(0.025f, frames);

        frames.clear();

        for (int i = 1; i < 7; i++)
            frames.add(atlas.findRegion("player_jump0" + i));
        indieJump = new Animation<TextureRegion>(0.05f, frames);

        frames.clear();

        // The fall animation reuses the last three jump frames, 04 to 06.
        for (int i = 4; i < 7; i++)
            frames.add(atlas.findRegion("player_jump0" + i));
        indieFall = new Animation<TextureRegion>(0.05f, frames);

        frames.clear();

        for (int i = 1; i < 4; i++)
            frames.add(atlas.findRegion("player_punch0" + i));
        // Three punch frames at 0.035 last 0.105, shorter than the 0.125 punch. The non-looping
        // lookup stops at the final frame, so that frame is held for the rest of the punch.
        indiePunch = new Animation<TextureRegion>(0.035f, frames);

        frames.clear();

        indianaStand = atlas.findRegion("player_walk01");
        indianaDead = atlas.findRegion("player_dead");
        defineIndiana(storedRectangle);
        sprite.setBounds(0, 0, 0.64f, 0.56f);
        sprite.setRegion(indianaStand);
    }

    private void defineIndiana(Rectangle storedRectangle) {
        BodyDef bdef = new BodyDef();

        if (storedRectangle != null) {
            // Spawns at the rectangle's horizontal centre and 20 pixels above its bottom,
            // converted with PPM; with no rectangle the body starts at the world origin.
            bdef.position.set((storedRectangle.getX() + storedRectangle.width / 2) / Constants.PPM, (storedRectangle.getY() + 20) / Constants.PPM);
        } else {
            bdef.position.set(0f, 0f);
        }

        bdef.type = BodyDef.BodyType.DynamicBody;
        // Bullet mode gives continuous collision checks so a fast body does not tunnel through
        // thin fixtures. Disabling sleep keeps the body simulated while at rest.
        bdef.bullet = true;
        b2body = world.createBody(bdef);
        b2body.setSleepingAllowed(false);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        Vector2[] indianaVertices = new Vector2[6];
        // A 0.24 by 0.46 outline with its origin at the feet. x runs from -0.13 to 0.11, and the
        // two bottom corners are cut in slightly, meeting y = 0 at about -0.129 and 0.109.
        indianaVertices[0] = new Vector2(-0.12881188f, 0f);
        indianaVertices[1] = new Vector2(-0.13f, 0.01f);
        indianaVertices[2] = new Vector2(-0.13f, 0.46f);
        indianaVertices[3] = new Vector2(0.11f, 0.46f);
        indianaVertices[4] = new Vector2(0.11f, 0.01f);
        indianaVertices[5] = new Vector2(0.108811885f, 0f);


        shape.set(indianaVertices);
        fdef.shape = shape;
        fdef.filter.maskBits = 1628;
        fdef.filter.categoryBits = Constants.BIT_INDIANA;
        // fdef is reused from here on, so the head and foot fixtures keep the category and mask
        // bits set above and also pick up density 1 and isSensor.
        b2body.createFixture(fdef).setUserData("indiana");
        fdef.density = 1;


        //dispose shape
        try {
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //create fixture to be used for hitting bricks
        //head leaves part of object and detect only when jump collides with brick

        EdgeShape head = new EdgeShape();
        // The head edge spans x -0.055 to 0.035 at y 0.45, just under the 0.46 top and narrower
        // than the body.
        head.set(new Vector2(-0.055f, 0.45f), new Vector2(0.035f, 0.45f));
        fdef.shape = head;
        fdef.isSensor = true;

        b2body.createFixture(fdef).setUserData("head");
        head.dispose();

        PolygonShape foot = new PolygonShape();
        // Thin sensor box along the body's base, centred at x -0.01, with half sizes of 0.096 by
        // 0.02 in magnitude.
        foot.setAsBox(-0.096f, -0.02f, new Vector2(-0.01f, 0f), 0f);
        fdef.shape = foot;
        fdef.isSensor = true;

        b2body.createFixture(fdef).setUserData("foot");

        //dispose foot shape
        try {
            foot.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //prohibit changing to rotation
        b2body.setFixedRotation(true);
    }

    public void update() {

        // activateSword only sets the flag; the punch actually runs through these update calls,
        // and the timer advances only until it reaches the duration.
        if (swordAnimationActive && (swordAnimationTimer < (SWORD_ANIMATION_DURATION))) {
            swordAnimationTimer = swordAnimationTimer + Constants.FIXED_DELTA;
        }

        // The end check runs before the creation check. Once it resets the timer to 0, the
        // half-way test below fails, so the sword is not rebuilt in the step that destroys it.
        if (swordAnimationTimer >= (SWORD_ANIMATION_DURATION)) {
            swordAnimationActive = false;
            swordAnimationTimer = 0;
            destroySword();
        }

        // The first step that lifts the timer to 0.0625 or more creates the sword; swordCreated
        // then blocks repeats until destroySword clears it.
        if (swordAnimationTimer >= (SWORD_ANIMATION_DURATION / 2) && !swordCreated) {
            createSword();
        }

        // Snaps the sprite to the body position after the step and advances the animation by one
        // fixed step; interpolate can later move the sprite between steps.
        setPosition(b2body.getPosition());
        sprite.setRegion(getFrame(Constants.FIXED_DELTA));
    }

    public void updatePrevious() {
        // Saved before a physics step, this is the starting point interpolate blends from.
        previous.set(b2body.getPosition());
    }

    /**
     * Draws the sprite to the batch.
     *
     * @param batch the sprite batch
     */
    public void draw(SpriteBatch batch) {
        // The batch is begun and ended here, so a caller must not call this between its own begin
        // and end. The batch colour's alpha is used as the sprite's alpha.
        batch.begin();
        sprite.draw(batch, batch.getColor().a);
        batch.end();
    }

    /**
     * Interpolates the sprites position, so it looks smooth at all framerates.
     */
    public void interpolate(float alpha) {
        tmp.set(previous);
        // Linear blend: previous (1, 2), current (1.2, 2) and alpha 0.5 give (1.1, 2).
        tmp.interpolate(b2body.getPosition(), alpha, Interpolation.linear);
        setPosition(tmp);
    }

    /**
     * Sets the position of the sprite, remember, the origin is the center.
     */
    public void setPosition(Vector2 new_position) {
        // The body origin is at the feet. With a 0.64 by 0.56 sprite, position (1, 2) gives a
        // sprite corner at (0.68, 1.985), so the sprite bottom sits 0.015 below the feet.
        sprite.setPosition(new_position.x - (sprite.getWidth() / 2), new_position.y - (sprite.getHeight() / 2) + 0.265f);
    }

    /**
     * Destroys the swordFixture when the swordAnimation ends.
     *
     */
    private void destroySword() {
        if (swordFixture != null) {
            b2body.destroyFixture(swordFixture);
            swordFixture = null;
            // Resetting brickBroken here ties it to the life of one sword fixture.
            brickBroken = false;
        }

        swordCreated = false;
    }

    /**
     * Collapses platformToCollapse platform.
     *
     */
    public void collapsePlatform() {
        if (platformToCollapse != null) {
            platformToCollapse.collapse();
        }
    }

    /**
     * Creates a sword fixture for the player.
     */
    private void createSword() {

        if (swordCreated) {
            return;
        }

        if (swordFixture != null) {
            return;
        }

        float horizonDistance;
        // The sword box sits 0.18 toward the side the player faces and 0.34 up from the feet.
        if (runningRight) {
            horizonDistance = 0.18f;
        } else {
            horizonDistance = -0.18f;
        }

        // A fresh FixtureDef is used, so the sword gets the default collision filter rather than
        // the player's category and mask bits.
        FixtureDef fixdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(Constants.SWORD_WIDTH, Constants.SWORD_HEIGHT, new Vector2(horizonDistance, 0.34f), 0);
        fixdef.shape = shape;
        fixdef.isSensor = true;
        swordFixture = b2body.createFixture(fixdef);
        swordFixture.setUserData("sword");

        //dispose sword shape
        try {
            shape.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        swordCreated = true;
    }

    /**
     * Kills the player.
     *
     */
    public void kill() {

        if (soundManager != null) {
            if (DungeonConfig.PLAY_SOUNDS) {
                soundManager.playerKilled.play();
            }
        }

        currentState = State.DEAD;
        shakeManager.startShake(0.2f);
        indieIsDead = true;
        Filter filter = new Filter();
        // A mask of 0 on every fixture makes the body collide with nothing. With velocity zeroed
        // and an upward impulse of 0.015, it hops and then falls through everything.
        filter.maskBits = 0;

        for (Fixture fixture : b2body.getFixtureList()) {
            fixture.setFilterData(filter);
        }

        b2body.setLinearVelocity(new Vector2(0, 0));
        b2body.applyLinearImpulse(new Vector2(0, 0.015f), b2body.getWorldCenter(), true);
    }

    /**
     * Gets the current frame of the player by his state.
     */
    private TextureRegion getFrame(float deltaTime) {
        currentState = getState();
        TextureRegion region;

        // While a punch is active, its frame, indexed by the punch timer, replaces whatever the
        // state would show.
        if (!swordAnimationActive) {
            switch (currentState) {
                case DEAD:
                    region = indianaDead;
                    break;
                case JUMPING:
                    region = indieJump.getKeyFrame(stateTimer);
                    break;
                case RUNNING:
                    region = indieRun.getKeyFrame(stateTimer, true);
                    break;
                case FALLING:
                    region = indieFall.getKeyFrame(stateTimer);
                    break;
                case STANDING:
                default:
                    region = indianaStand;
                    break;
            }
        } else {
            region = indiePunch.getKeyFrame(swordAnimationTimer);
        }

        //adjust horizontal animation direction
        if ((inputManager.isLeftHeld() && !inputManager.isRightHeld() || !runningRight) && !region.isFlipX()) {
            region.flip(true, false);
            runningRight = false;
        } else if ((inputManager.isRightHeld() && !inputManager.isLeftHeld() || runningRight) && region.isFlipX()) {
            region.flip(true, false);
            runningRight = true;
        }

        //if the current state is the same as the previous state increase the state timer
        //otherwise the state has changed and we need to reset timer
        stateTimer = currentState == previousState ? stateTimer + deltaTime : 0;

        //update previous state
        previousState = currentState;

        //return future frame
        return region;
    }

    /**
     * Gets the current state of the player.
     */
    private State getState() {

        //cancel moving off horizontal platform so it can stabilize on it
        if (!indieIsDead && playerOnHorizontalPlatform && inputManager.isLeftHeld() && inputManager.isRightHeld()) {
            // Holding both keys on a horizontal platform forces standing; the check skips a dead
            // player so DEAD below still wins.
            return State.STANDING;
        }
        //if indie is dead - currentState = dead
        if (indieIsDead) {
            return State.DEAD;
        }
        //if indie moves on the ground, or walks on a horizontal platform or another dynamic body currentState = running
        else if ((!playerOnHorizontalPlatform && dynamicContacts == 0 && numberOfFootContacts > 0 && b2body.getLinearVelocity().x != 0)
                || ((playerOnHorizontalPlatform || dynamicContacts > 0) && (inputManager.isRightHeld() || inputManager.isLeftHeld()))) {
            // On plain ground, running follows nonzero horizontal velocity with the feet touching.
            // On a horizontal platform or a dynamic body, it follows the held keys alone.
            return State.RUNNING;
        }
        //if indie is jumping or falling currentState = jumping
        else if (numberOfFootContacts == 0 && b2body.getLinearVelocity().y != 0) {
            // Any vertical velocity with no foot contacts counts as jumping, so both rising and
            // falling return this state.
            return State.JUMPING;
        }
        //otherwise current state is standing
        return State.STANDING;

    }


    public void activateSword() {
        if (!swordAnimationActive) {
            swordAnimationActive = true;
        }
    }

    public Body getBody() {
        return b2body;
    }

    public int getNumberOfFootContacts() {
        return numberOfFootContacts;
    }

    public boolean isBrickBroken() {
        return brickBroken;
    }

    public boolean isPlayerOnHorizontalPlatform() {
        return playerOnHorizontalPlatform;
    }

    public boolean isPlayerOnVerticalPlatform() {
        return playerOnVerticalPlatform;
    }

    public void setBrickBroken(boolean brickBroken) {
        this.brickBroken = brickBroken;
    }

    public void setNumberOfFootContacts(int numberOfFootContacts) {
        this.numberOfFootContacts = numberOfFootContacts;
    }

    /**
     * Stored for collapsePlatform, which does nothing while this is null.
     */
    public void setPlatformToCollapse(FallingPlatform platformToCollapse) {
        this.platformToCollapse = platformToCollapse;
    }

    public void setPlayerOnHorizontalPlatform(boolean playerOnHorizontalPlatform) {
        this.playerOnHorizontalPlatform = playerOnHorizontalPlatform;
    }

    public void setPlayerOnVerticalPlatform(boolean playerOnVerticalPlatform) {
        this.playerOnVerticalPlatform = playerOnVerticalPlatform;
    }

    public void touchingDynamic() {
        dynamicContacts = dynamicContacts + 1;
    }

    public void unTouchingDynamic() {
        dynamicContacts = dynamicContacts - 1;
    }
}
