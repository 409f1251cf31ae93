/*
 * Base for moving Box2D entities: it draws a rotated texture and smooths rendering between physics
 * steps. It shadows the parent's texture and position fields and overrides setTexture, setPosition
 * and draw. Because of this, the parent's body creation and draw-offset setters update these
 * fields. update copies the body pose directly, while updatePrevious stores a snapshot that
 * interpolate blends with the current pose.
 */
package com.milaza.dungeonmaster.entities.models;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.milaza.dungeonmaster.Constants;

public abstract class DynamicEntity extends DungeonEntity {
	
	// TEXTURE
	private TextureRegion texture;
	
	// ANGLE OFFSET
	private float angleOffset = 0;
	
	// BOX2D POSITIONS
	private Vector2 tmp = new Vector2();
	private Vector2 previous = new Vector2();
	private float previousAngle = 0;
	private float angle = 0;
	
	// DRAWING VALUES
	private float positionX;				// bottom left corner, X
	private float positionY;				// bottom left corner, Y
	private float spriteDrawWidth;
	private float spriteDrawHeight;
	private float width;
	private float height;
	private float originX;
	private float originY;
	
	
	public DynamicEntity(Ellipse ellipse) {
		super(EntityType.DYNAMIC);

		// Until a body exists and setPosition runs, these hold the shape's centre rather than its
		// corner.
		positionX = (ellipse.x + ellipse.width/2)/Constants.PPM;
		positionY = (ellipse.y + ellipse.height/2)/Constants.PPM;
		spriteDrawWidth = ellipse.width / Constants.PPM;
		spriteDrawHeight = ellipse.height / Constants.PPM;
		originX = spriteDrawWidth/2;	// rotation origin, relative to the sprite
		originY = spriteDrawHeight/2;
		// Half extents, matching the Box2D box half-size; setPosition subtracts them from the body
		// centre.
		width = (ellipse.width/2) /Constants.PPM;
		height = (ellipse.height/2) /Constants.PPM;
	}

	public DynamicEntity(Rectangle rect) {
		super(EntityType.DYNAMIC);
		
		positionX = (rect.getX() + rect.getWidth()/2)/Constants.PPM;
		positionY = (rect.getY() + rect.getHeight()/2)/Constants.PPM;
		spriteDrawWidth = rect.getWidth() / Constants.PPM;
		spriteDrawHeight = rect.getHeight() / Constants.PPM;
		originX = spriteDrawWidth/2;	// rotation origin, relative to the sprite
		originY = spriteDrawHeight/2;
		width = (rect.getWidth()/2) /Constants.PPM;
		height = (rect.getHeight()/2) /Constants.PPM;
	}

	public void update(){
		setPosition(getBody().getPosition());
		angle = getBody().getAngle();
	}

	public void updatePrevious() {
		previous.set(getBody().getPosition());
		previousAngle = getBody().getAngle();
	}
	
	@Override
	protected void setPosition(Vector2 vector) {
		// Body centre minus half extent gives the bottom-left corner, and the draw offsets then
		// shift the texture.
		positionX = vector.x - width + getWidthDrawOffset();
		positionY = vector.y - height + getHeightDrawOffset();
	}
	
	
	public void setTextureSize(float width, float height) {
		this.spriteDrawWidth = width;
		this.spriteDrawHeight = height;
		// Centres a texture of a different size on the body. Example: body 0.32 wide, texture 0.48
		// gives an offset of -0.08, so 0.08 hangs past each side.
		widthDrawOffset(-(width - this.width*2)/2);
		heightDrawOffset(-(height - this.height*2)/2);
	}
	
	@Override
	protected void setTexture(TextureRegion texture) {
		this.texture = texture;
	}
	
	@Override
	public void draw(SpriteBatch batch) {
		if(texture != null) {
			// Box2D gives radians and the batch wants degrees. angleOffset adds a fixed rotation,
			// and the centre origin makes the sprite turn about the body.
			batch.draw(texture, positionX, positionY, originX, originY, spriteDrawWidth, spriteDrawHeight, 1, 1, angleOffset + (float) Math.toDegrees(angle));
		}
	}

	// USED IN GAME
	public void interpolate(float alpha) {
		tmp.set(previous);
		// alpha 0 yields the stored snapshot and alpha 1 the current body position, with linear
		// blending in between.
		tmp.interpolate(getBody().getPosition(), alpha, Interpolation.linear);
		setPosition(tmp);
		// Same linear blend for the angle, weighted by alpha toward the current value.
		angle = getBody().getAngle() * alpha + previousAngle * (1.0f - alpha);
	}
	
	protected void clearVectors() {
		// Sets both vectors to the current position, so a following interpolate gives that
		// position for any alpha; previousAngle is left as is.
		tmp.set(getBody().getPosition());
		previous.set(getBody().getPosition());
	}
	
	public float getPositionX() {
		return positionX;
	}
	
	public float getPositionY() {
		return positionY;
	}
	
	public TextureRegion getTexture() {
		return texture;
	}
	

	public void setAngleOffset(float offset) {
		this.angleOffset = offset;
	}
}
