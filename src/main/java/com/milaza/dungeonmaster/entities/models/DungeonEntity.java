package com.milaza.dungeonmaster.entities.models;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;

/**
 * Base for Box2D-backed entities. Map shapes are in pixels and are divided by 100 into world
 * units; bodies are placed at their centre.
 */
public abstract class DungeonEntity {
	
	public enum EntityType {
		BASIC, DYNAMIC, STATIC;
	}

	// DATA
	private int id; // used to identify an entity
	private EntityType entityType;
	
	// BOX2D
	private Body b2body;
	
	// DRAWING
	private float positionX; // rectangle X
	private float positionY; // rectangle Y
	private float width;
	private float height;
	private Fixture fixture;
	
	// TEXTURE
	private TextureRegion texture;
	private float textureDrawWidth;
	private float textureDrawHeight;
	private float heightDrawOffset = 0f; // used for draw position
	private float widthDrawOffset = 0f;
	
	public DungeonEntity(EntityType entityType) {
		this.entityType = entityType;
	}

	protected void setTexture(TextureRegion texture) {
		this.texture = texture;
	}

	// CREATION
	
	/**
	 * 
	 * @param world
	 * @param rect
	 * @param bits - short
	 * @param userData - the class reference
	 * @param isSensor
	 * @param type - type of entity
	 * @param density
	 */
	protected void defineRectangle(World world, Rectangle rect, short bits, Object userData, boolean isSensor, BodyDef.BodyType type, float density) {
		
		// FixtureDef
		float x = (rect.getX() + rect.getWidth()/2)/Constants.PPM;
		float y = (rect.getY() + rect.getHeight()/2)/Constants.PPM;
		// setAsBox takes half extents, so these fields hold half sizes. e.g. a 64x32 rect at
		// (200,100) gives centre (2.32, 1.16) and halves 0.32, 0.16.
		width = (rect.getWidth()/2) /Constants.PPM;
		height = (rect.getHeight()/2) /Constants.PPM;
		// The full size is kept for drawing.
		textureDrawWidth = (rect.getWidth() /Constants.PPM);
		textureDrawHeight = (rect.getHeight() /Constants.PPM);

		// create the body definition
		BodyDef bdef = new BodyDef();
		bdef.position.set(x, y);
		bdef.type = type;
		b2body = world.createBody(bdef);
		
		// create the fixture definition
		FixtureDef fdef = new FixtureDef();
		
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height); // the size
		fdef.shape = shape;
		fdef.filter.categoryBits = bits;
		fdef.density = density;
		
		// Tie the body and fixture definitions together
		fixture = b2body.createFixture(fdef);
		fixture.setSensor(isSensor);
		fixture.setUserData(userData);
		
		// dispose of the shape once the fixture is set properly
		try{
			// createFixture copies the shape, so it can be freed here.
			shape.dispose();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Needs the body to exist; converts the centre into the bottom-left draw corner.
		setPosition(b2body.getPosition());
	}
	
	protected void defineRoundedRectangle(World world, Rectangle rect, short bits, Object userData, boolean isSensor, BodyDef.BodyType type, float density) {
		
		// FixtureDef
		float x = (rect.getX() + rect.getWidth()/2)/Constants.PPM;
		float y = (rect.getY() + rect.getHeight()/2)/Constants.PPM;
		width = (rect.getWidth()/2) /Constants.PPM;
		height = (rect.getHeight()/2) /Constants.PPM;
		textureDrawWidth = (rect.getWidth() /Constants.PPM);
		textureDrawHeight = (rect.getHeight() /Constants.PPM);
		// Half width in pixels. The shape's thickness is fixed at 0.06 with a peak at 0.04,
		// regardless of rect height, which affects drawing only. e.g. width 128 gives edges at
		// ±0.64 and the bevel at ±0.533.
		float rectOffset = rect.getWidth()/2;

		// create the body definition
		BodyDef bdef = new BodyDef();
		bdef.position.set(x, y);
		bdef.type = type;
		b2body = world.createBody(bdef);
		
		// create the fixture definition
		FixtureDef fdef = new FixtureDef();
		
		// six vertices with bevelled top corners
		PolygonShape shape = new PolygonShape();		
		shape.set( new Vector2[] {
			new Vector2(-rectOffset/Constants.PPM, -.03f),
			new Vector2(-rectOffset/Constants.PPM, .03f),
			
			new Vector2(-rectOffset/1.2f/Constants.PPM, .04f),
			new Vector2(rectOffset/1.2f/Constants.PPM, .04f),
			
			new Vector2(rectOffset/Constants.PPM, .03f),
			new Vector2(rectOffset/Constants.PPM, -.03f)
			});
		
		fdef.shape = shape;
		fdef.filter.categoryBits = bits;
		fdef.density = density;
		
		// Tie the body and fixture definitions together
		fixture = b2body.createFixture(fdef);
		fixture.setSensor(isSensor);
		fixture.setUserData(userData);
		
		// continuous collision for fast movement
		b2body.setBullet(true);
		// The body never sleeps, so it always takes part in simulation.
		b2body.setSleepingAllowed(false);
		
		// dispose of the shape once the fixture is set properly
		try{
			shape.dispose();
		} catch(Exception e) {
			e.printStackTrace();
		}
		setPosition(b2body.getPosition());
	}
	
	protected void defineBall(World world, Ellipse ellipse, short bits, Object userData, boolean isSensor, BodyDef.BodyType type, float density) {
		
		// FixtureDef
		float x = (ellipse.x + ellipse.width/2)/Constants.PPM;
		float y = (ellipse.y + ellipse.height/2)/Constants.PPM;
		
		width = (ellipse.width/2) /Constants.PPM;
		height = (ellipse.height/2) /Constants.PPM;
		textureDrawWidth = (ellipse.width /Constants.PPM);
		textureDrawHeight = (ellipse.height /Constants.PPM);

		// create the body definition
		BodyDef bdef = new BodyDef();
		bdef.position.set(x, y);
		bdef.type = type;
		b2body = world.createBody(bdef);
		b2body.setSleepingAllowed(true);
		
		// create the fixture definition
		FixtureDef fdef = new FixtureDef();
		
		CircleShape shape = new CircleShape();
		// The radius uses the width only; height affects drawing alone.
		shape.setRadius((ellipse.width/2) / Constants.PPM);
		fdef.shape = shape;
		fdef.filter.categoryBits = bits;
		fdef.density = density; // how dense the object is
		fdef.isSensor = isSensor;
		
		// Tie the body and fixture definitions together
		Fixture fixture = b2body.createFixture(fdef);
		// The fixture is held in a local, not the field, so setFixtureBits does not reach a ball's
		// fixture.
		fixture.setUserData(userData);
		
		// dispose of the shape once the fixture is set properly
		try{
			shape.dispose();
		} catch(Exception e) {
			e.printStackTrace();
		}
		setPosition(b2body.getPosition());
	}
	
	// FUNCTIONALITY
	protected void setPosition(Vector2 vector) {
		// widthDrawOffset is not applied here; only DynamicEntity's override uses it.
		positionX = vector.x - width;
		positionY = vector.y - height + heightDrawOffset;
	}
	
	private void resetPosition() {
		setPosition(b2body.getPosition());
	}

	// Used to flip textures
	protected void flipTexture(boolean flipX, boolean flipY) {
		texture.flip(flipX, flipY);
	}
	
	public void draw(SpriteBatch batch){
		if(texture != null) {
			batch.draw(texture, positionX, positionY, textureDrawWidth, textureDrawHeight);
		}
	}

	protected void setFixtureBits(short bits) {
		// The edited filter takes effect only through setFilterData.
		Filter filter = fixture.getFilterData();
		filter.categoryBits = bits; 
		fixture.setFilterData(filter);
	}

	/**
	 * Recomputes the draw position at once through the overridable setPosition, so the body must
	 * already be defined.
	 */
	protected void heightDrawOffset(float offset) {
		this.heightDrawOffset = offset;
		resetPosition();
	}
	
	protected void widthDrawOffset(float offset) {
		this.widthDrawOffset = offset;
		resetPosition();
	}
	
	public Body getBody() {
		return b2body;
	}
	
	public EntityType getEntityType() {
		return entityType;
	}

	public float getHeightDrawOffset() {
		return heightDrawOffset;
	}
	
	public int getId() {
		return id;
	}

	public float getWidthDrawOffset() {
		return widthDrawOffset;
	}

	public void setB2body(Body b2body) {
		this.b2body = b2body;
	}

	protected void setDrawHeight(float textureDrawHeight) {
		this.textureDrawHeight = textureDrawHeight;
	}

	public void setId(int id) {
		this.id = id;
	}

}
