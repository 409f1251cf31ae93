/*
 * Moves a Box2D body and its sprite along a list of waypoints, one fixed step per update call, and
 * spins the sprite as it goes. A subclass builds the body with defineRectangle or defineBall,
 * which place it on a chosen waypoint. After that, update teleports the body toward the current
 * waypoint. Calling updatePrevious before each physics step and interpolate at render time smooths
 * the drawn sprite between steps. At the end of the path the follower loops, stops for good, or in
 * boss mode pauses and reports to the EgyptBoss; addToPath refills the same waypoint array to
 * start a new run.
 */
package com.milaza.dungeonmaster.entities.models;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.bosses.EgyptBoss;

public abstract class PathFollower {
    /**
     * Starts true, is set false by addToPath, and in boss mode becomes true again when the last
     * waypoint is reached with an EgyptBoss set.
     */
    public boolean imDone;

    private Vector2 velocity;
    private float moveSpeed;
    private final float MAX_MOVE_SPEED;
    /**
     * Index into path of the waypoint currently being approached.
     */
    private int waypoint;
    private final boolean LOOP;
    /**
     * The same array is shared with callers through the constructor, setPath and getPath, and
     * addToPath clears and refills it in place.
     */
    private Array<Vector2> path;
    private Vector2 tmp;
    private Vector2 previous;

    /**
     * Only stop() sets this and nothing in this class clears it, so a non-looping, non-boss
     * follower stays still once it finishes.
     */
    private boolean shouldStop;
    private boolean paused;

    private float rotateSpeed;
    /**
     * Number of update calls that only spin the sprite before movement resumes.
     */
    private int moveDelay;
    private static final float MAX_ROTATING_SPEED = 15;

    // pixels per world unit
    private static final float PPM = Constants.PPM;

    private Sprite sprite;
    private Body b2body;

    private EgyptBoss egyptBoss;
    private final boolean bossMode;

    private final int ID;

    public enum Size{SMALL, LARGE}


    /**
     * The path must hold at least one point, because setupSprite places the sprite on path.get(0).
     * A follower created stopped stays still until setPaused(false).
     */
    public PathFollower(final TextureRegion region,Array<Vector2> path,boolean loop,
                        float maxMoveSpeed,final Size size,boolean stopped,int id,boolean boss){
        imDone = true;
        moveSpeed = 0;
        waypoint = 0;
        velocity = new Vector2(0,0);
        tmp = new Vector2();
        previous = new Vector2();
        shouldStop = false;
        rotateSpeed = 0;
        moveDelay = 0;

        this.path = path;
        this.LOOP = loop;
        this.MAX_MOVE_SPEED = maxMoveSpeed;
        this.paused = stopped;
        ID = id;
        bossMode = boss;
        setupSprite(size,region);
    }

    /**
     * LARGE draws the region at twice its pixel size; for example, a 32 px region with a PPM of
     * 100 would be 0.64 units wide, against 0.32 for SMALL.
     */
    private void setupSprite(final Size size,final TextureRegion region){
        sprite = new Sprite(region);
        switch (size){
            case LARGE:
                sprite.setBounds(0,0,(region.getRegionWidth()*2) /PPM,(region.getRegionHeight()*2) /PPM);
                sprite.setPosition(path.get(0).x,path.get(0).y);
                sprite.setOriginCenter();
                break;
            case SMALL:
                sprite.setBounds(0,0,region.getRegionWidth() /PPM,
                        region.getRegionHeight() /PPM);
                sprite.setPosition(path.get(0).x,path.get(0).y);
                sprite.setOriginCenter();
                break;
        }
    }

    protected void defineRectangle(final World world,final Rectangle rec,
                                   final short category,final Object data, boolean sensor,
                                   final BodyDef.BodyType type,final float density,int startPosition){

        // The body starts at the rectangle's centre in world units, but the final setTransform
        // moves it onto the start waypoint, so path points are used as world units directly.
        final float x = (rec.getX()+(rec.getWidth()/2)) / PPM;
        final float y = (rec.getY()+(rec.getHeight()/2)) / PPM;
        final float halfWidth = (rec.getWidth()/2) / PPM;
        final float halfHeight = (rec.getHeight()/2) / PPM;

        // An out-of-range start index falls back to the first waypoint, so startPosition 5 on a
        // 3-point path starts at point 0.
        if (startPosition >= path.size){
            startPosition = 0;
        }

        BodyDef bdef = new BodyDef();
        bdef.position.set(x,y);
        bdef.type = type;
        b2body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth,halfHeight);
        fdef.shape = shape;
        fdef.filter.categoryBits = category;
        fdef.density = density;
        Fixture fixture = b2body.createFixture(fdef);
        fixture.setSensor(sensor);
        fixture.setUserData(data);



        // The fixture holds its own copy of the shape, so the shape can be disposed right after
        // createFixture.
        try{
            shape.dispose();
        }catch (Exception e){
            e.printStackTrace();
        }

        b2body.setTransform(path.get(startPosition).x,path.get(startPosition).y,0);
    }

    /**
     * Alpha 0 shows the position saved by updatePrevious, 1 shows the current body position, and
     * 0.5 shows halfway between. The half-size offset is needed because a sprite's position is its
     * lower-left corner.
     */
    public void interpolate(final float alpha){
        tmp.set(previous);
        tmp.interpolate(b2body.getPosition(),alpha, Interpolation.linear);
        sprite.setPosition(tmp.x - sprite.getWidth() /2,
                tmp.y - sprite.getHeight() /2);
    }

    public void updatePrevious(){
        previous.set(b2body.getPosition());
    }


    protected void defineBall(final World world, final Ellipse ellipse,
                                   final short category, final Object data,
                                   boolean sensor,final BodyDef.BodyType type,
                                   final float density, int startPosition, final Size size){

        final float x = (ellipse.x + (ellipse.width/2)) / PPM;
        final float y = (ellipse.y + (ellipse.height/2)) / PPM;


        if (startPosition >= path.size){
            startPosition = 0;
        }

        BodyDef bdef = new BodyDef();
        bdef.position.set(x,y);
        bdef.type = type;
        b2body = world.createBody(bdef);
        b2body.setSleepingAllowed(true);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        // LARGE uses the full ellipse width as the radius, doubling the circle to match the sprite
        // drawn at twice size.
        switch (size){
            case LARGE:
                shape.setRadius((ellipse.width) / PPM);
                break;
            case SMALL:
                shape.setRadius((ellipse.width/2) / PPM);
                break;
        }

        fdef.shape = shape;
        fdef.filter.categoryBits = category;
        fdef.density = density;
        fdef.isSensor = sensor;
        b2body.createFixture(fdef).setUserData(data);

        try{
            shape.dispose();
        }catch (Exception e){
            e.printStackTrace();
        }

        b2body.setTransform(path.get(startPosition).x,path.get(startPosition).y,0);
    }



    public void draw(final Batch batch){
        sprite.draw(batch);
    }

    public void update(){
        // During the delay the sprite spins up by 0.5 per call and the body does not move.
        if (moveDelay>0){
            if (rotateSpeed < MAX_ROTATING_SPEED){
                rotateSpeed += 0.5;
            }
            sprite.rotate(rotateSpeed);
            moveDelay--;
            return;
        }

        if (!shouldStop && !paused){
            // Outside boss mode each call adds MAX_MOVE_SPEED/60 to the speed and 0.25 to the
            // spin, so from 0 both reach their maxima after 60 calls; boss mode jumps straight to
            // full speed.
            if (rotateSpeed < MAX_ROTATING_SPEED){
                float gradual = MAX_MOVE_SPEED/60.0f;
                if (!bossMode){
                    moveSpeed += gradual;
                }else{
                    moveSpeed = MAX_MOVE_SPEED;
                }

                rotateSpeed += 0.25;
            }else if (rotateSpeed > MAX_ROTATING_SPEED){
                rotateSpeed = MAX_ROTATING_SPEED;
            }else if (rotateSpeed == MAX_ROTATING_SPEED){
                // This covers entering movement already at full spin after a delay, where the ramp
                // branch never runs.
                if (moveSpeed < MAX_MOVE_SPEED)
                    moveSpeed = MAX_MOVE_SPEED;
            }

            sprite.rotate(rotateSpeed);
            // The body is teleported one fixed step toward the waypoint with angle 0, so the spin
            // exists only on the sprite.
            float angle = (float) Math.atan2((path.get(waypoint).y - b2body.getPosition().y)
                    , (path.get(waypoint).x - b2body.getPosition().x));
            velocity.set((float)Math.cos(angle) * moveSpeed,
                    (float)Math.sin(angle) * moveSpeed);
            b2body.setTransform(b2body.getPosition().x + velocity.x * Constants.FIXED_DELTA
                    ,b2body.getPosition().y + velocity.y * Constants.FIXED_DELTA,0);

            if (wayPointReached()){
                // Snapping onto the exact waypoint drops the leftover error before the next
                // heading is computed.
                b2body.setTransform(path.get(waypoint).x,path.get(waypoint).y,0);
                if (waypoint+1 >= path.size){
                    if (LOOP){
                        waypoint=0;
                    }else if(!bossMode) {
                        stop();
                    }else{
                        // Without an EgyptBoss, imDone is left unchanged but the follower still
                        // pauses. addToPath does not clear paused, so a later run also needs
                        // setPaused(false).
                        if (egyptBoss != null){
                            imDone = true;
                            egyptBoss.imDone();
                        }
                        pause();
                    }

                }else
                    waypoint++;

            }

            // The sprite follows the body only while moving; otherwise only interpolate or
            // setPosition move it.
            sprite.setPosition(b2body.getPosition().x - sprite.getWidth() / 2,
                    b2body.getPosition().y - sprite.getHeight() / 2);
        }


    }

    /**
     * Counts as reached when both axis gaps are within one fixed step's travel.
     */
    private boolean wayPointReached(){
        // At zero speed only an exact match counts; if FIXED_DELTA were 1/60, moveSpeed 3 would
        // allow 0.05 per axis.
        return Math.abs(path.get(waypoint).x - b2body.getPosition().x) <= moveSpeed*Constants.FIXED_DELTA &&
                Math.abs(path.get(waypoint).y - b2body.getPosition().y) <= moveSpeed*Constants.FIXED_DELTA;
    }

    /**
     * The new run keeps moveSpeed, rotateSpeed and paused, and starts at the first new point after
     * delay spin-only calls.
     */
    public void addToPath(int delay,Vector2 ... pos){
        path.clear();
        for (Vector2 v: pos){
            path.add(v);
        }
        waypoint = 0;
        moveDelay = delay;
        imDone = false;
    }

    public void setPosition(final float x,final float y){
        // The sprite is moved at once, without waiting for update.
        b2body.setTransform(x,y,b2body.getAngle());
        sprite.setPosition(b2body.getPosition().x - sprite.getWidth() / 2,
                b2body.getPosition().y - sprite.getHeight() / 2);
    }

    private void pause(){
        paused = true;
    }

    private void stop(){
        shouldStop = true;
    }

    public Body getB2body() {
        return b2body;
    }

    public int getID() {
        return ID;
    }

    public Array<Vector2> getPath() {
        return path;
    }

    public void setEgyptBoss(EgyptBoss egyptBoss) {
        this.egyptBoss = egyptBoss;
    }

    public void setPath(Array<Vector2> path) {
        this.path = path;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
